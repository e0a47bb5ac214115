// Stands in for sliding-root-nav's SlidingRootNavBuilder: puts a side menu beside an activity's content (a DrawerLayout here).
package com.yarolegovich.slidingrootnav;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * inject() takes what setContentView put in the activity, wraps it in a DrawerLayout and adds the
 * menu layout as the drawer on the start side, so the menu's views are found with
 * Activity.findViewById. The toolbar's navigation button opens and shuts it; so does a swipe
 * from the edge.
 */
public class SlidingRootNavBuilder {

    // The key under which the open state is kept in the activity's saved state.
    private static final String KEY_MENU_OPENED = "com.yarolegovich.slidingrootnav.menu_opened";

    private final Activity activity;
    private Toolbar toolbar;
    private boolean menuOpened;
    private boolean contentClickableWhenMenuOpened = true;
    private Bundle savedState;
    private int menuLayoutRes;

    public SlidingRootNavBuilder(Activity activity) {
        this.activity = activity;
    }

    public SlidingRootNavBuilder withToolbarMenuToggle(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    public SlidingRootNavBuilder withMenuOpened(boolean opened) {
        this.menuOpened = opened;
        return this;
    }

    public SlidingRootNavBuilder withContentClickableWhenMenuOpened(boolean clickable) {
        this.contentClickableWhenMenuOpened = clickable;
        return this;
    }

    /**
     * With a saved state from an earlier instance, the menu comes back open or shut as it was,
     * whatever withMenuOpened said.
     */
    public SlidingRootNavBuilder withSavedState(Bundle state) {
        this.savedState = state;
        return this;
    }

    public SlidingRootNavBuilder withMenuLayout(int layoutRes) {
        this.menuLayoutRes = layoutRes;
        return this;
    }

    public SlidingRootNav inject() {
        ViewGroup contentFrame = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentFrame.getChildAt(0);
        contentFrame.removeView(content);

        final DrawerLayout drawer = new DrawerLayout(activity) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // Shut menu, or content that takes no taps while the menu is open: DrawerLayout's
                // own handling (a tap on the content shuts the menu). Otherwise a touch outside
                // the menu goes on to the content.
                if (contentClickableWhenMenuOpened && isDrawerOpen(GravityCompat.START)
                        && !isTouchOnMenu(this, ev)) {
                    return false;
                }
                return super.onInterceptTouchEvent(ev);
            }
        };
        drawer.addView(content, new DrawerLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        View menu = LayoutInflater.from(activity).inflate(menuLayoutRes, drawer, false);
        DrawerLayout.LayoutParams menuParams = (DrawerLayout.LayoutParams) menu.getLayoutParams();
        menuParams.gravity = GravityCompat.START;
        drawer.addView(menu, menuParams);

        contentFrame.addView(drawer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        boolean open = savedState != null ? savedState.getBoolean(KEY_MENU_OPENED, false) : menuOpened;
        if (open) {
            drawer.openDrawer(GravityCompat.START, false);
        }
        keepOpenStateOnSave(drawer);

        if (toolbar != null) {
            // The toggle shows the menu icon and opens or shuts the menu on a tap.
            toolbar.setNavigationContentDescription("Menu");
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity, drawer, toolbar, 0, 0);
            drawer.addDrawerListener(toggle);
            toggle.syncState();
        }

        return new SlidingRootNav() {
            @Override
            public void closeMenu() {
                drawer.closeDrawer(GravityCompat.START);
            }
        };
    }

    private static boolean isTouchOnMenu(DrawerLayout drawer, MotionEvent ev) {
        View menu = drawer.getChildAt(1);
        return ev.getX() >= menu.getLeft() && ev.getX() < menu.getRight();
    }

    /**
     * Writes whether the menu is open into the activity's saved state, for withSavedState in the
     * next instance.
     */
    private void keepOpenStateOnSave(final DrawerLayout drawer) {
        final Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                if (a == activity) {
                    outState.putBoolean(KEY_MENU_OPENED, drawer.isDrawerOpen(GravityCompat.START));
                }
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }
        });
    }
}
