// Stands in for CoordinatorTabLayout (cn.hugeterry): a header image over a tab strip for a ViewPager, image and colour per tab.
package cn.hugeterry.coordinatortablayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Built as: an app bar holding a collapsing header (the image, with a toolbar pinned on top and
 * the title) and the tab strip under it; the children given in XML (the ViewPager) scroll below
 * the app bar. A Toolbar given as a child in XML becomes the pinned toolbar, so the activity's
 * toolbar sits over the header; without one the header makes its own.
 */
public class CoordinatorTabLayout extends CoordinatorLayout {

    private final AppBarLayout appBarLayout;
    private final CollapsingToolbarLayout collapsingLayout;
    private final ImageView headerImage;
    private final TabLayout tabLayout;
    private Toolbar toolbar;

    private int[] imageArray;
    private int[] colorArray;

    public CoordinatorTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;

        appBarLayout = new AppBarLayout(context);
        collapsingLayout = new CollapsingToolbarLayout(context);
        headerImage = new ImageView(context);
        tabLayout = new TabLayout(context);

        headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        CollapsingToolbarLayout.LayoutParams imageParams = new CollapsingToolbarLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageParams.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PARALLAX);
        collapsingLayout.addView(headerImage, imageParams);

        collapsingLayout.setExpandedTitleColor(Color.WHITE);
        collapsingLayout.setCollapsedTitleTextColor(Color.WHITE);
        AppBarLayout.LayoutParams collapsingParams = new AppBarLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (180 * dp));
        collapsingParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        appBarLayout.addView(collapsingLayout, collapsingParams);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabTextColors(Color.argb(0xB0, 0xFF, 0xFF, 0xFF), Color.WHITE);
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        appBarLayout.addView(tabLayout, new AppBarLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Added before the XML children, which the inflater adds after this constructor.
        addView(appBarLayout, new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int toolbarHeight = (int) (56 * getResources().getDisplayMetrics().density);
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child == appBarLayout) {
                continue;
            }
            if (child instanceof Toolbar && toolbar == null) {
                toolbar = (Toolbar) child;
                toolbarHeight = child.getLayoutParams().height;
                removeViewAt(i);
                continue;
            }
            // The pager (and any other content) lies under the app bar and scrolls it away.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            if (params.getBehavior() == null) {
                params.setBehavior(new AppBarLayout.ScrollingViewBehavior());
            }
        }
        if (toolbar == null) {
            toolbar = new Toolbar(getContext());
        }
        CollapsingToolbarLayout.LayoutParams toolbarParams = new CollapsingToolbarLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, toolbarHeight);
        toolbarParams.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);
        collapsingLayout.addView(toolbar, toolbarParams);
    }

    /**
     * Makes the activity's status bar translucent. AppCompat keeps the content below it.
     */
    public CoordinatorTabLayout setTransulcentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        return this;
    }

    /**
     * The title is drawn by the header: large over the image, then in the toolbar once the header
     * has collapsed. The toolbar's own title is cleared so it is not shown twice.
     */
    public CoordinatorTabLayout setTitle(String title) {
        collapsingLayout.setTitle(title);
        toolbar.setTitle(null);
        return this;
    }

    /**
     * true puts a back arrow on the toolbar that acts as the Back key. false leaves the toolbar's
     * navigation button as it is (the activity may have put its menu toggle there).
     */
    public CoordinatorTabLayout setBackEnable(Boolean enable) {
        if (enable) {
            DrawerArrowDrawable arrow = new DrawerArrowDrawable(getContext());
            arrow.setProgress(1f);
            toolbar.setNavigationIcon(arrow);
            toolbar.setNavigationContentDescription("Back");
            toolbar.setNavigationOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Activity) getContext()).onBackPressed();
                }
            });
        }
        return this;
    }

    /**
     * imageResIds: the header image for each tab; colorResIds: colour resources for each tab,
     * used for the tab strip and the collapsed header.
     */
    public CoordinatorTabLayout setImageArray(int[] imageResIds, int[] colorResIds) {
        imageArray = imageResIds;
        colorArray = colorResIds;
        return this;
    }

    /**
     * One tab per page, titled by the adapter's getPageTitle; the header follows the selected tab.
     */
    public CoordinatorTabLayout setupWithViewPager(ViewPager viewPager) {
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        showTab(viewPager.getCurrentItem());
        return this;
    }

    private void showTab(int position) {
        if (imageArray != null && position < imageArray.length) {
            headerImage.setImageResource(imageArray[position]);
        }
        if (colorArray != null && position < colorArray.length) {
            int color = ContextCompat.getColor(getContext(), colorArray[position]);
            tabLayout.setBackgroundColor(color);
            collapsingLayout.setContentScrimColor(color);
        }
    }
}
