/*
 * Builds a new ImageView for each page the ViewPager asks for, starts a Glide load of that list
 * entry into it, and removes it when the pager drops the page. The returned view is itself the
 * page key, so isViewFromObject only has to compare identity.
 */
package com.seltevik.info.Status;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

/**
 * One full image per page. Items are image URLs (ViewImageStatusActivity) or file paths
 * (ViewMyWorkActivity); Glide takes both as strings.
 */
public class ImageCustomPagerAdapter extends PagerAdapter {
    Activity mActivity;
    ArrayList<String> list_image;

    public ImageCustomPagerAdapter(Activity activity, ArrayList<String> list_image) {
        mActivity = activity;
        // Keeps the caller's list rather than a copy, so getCount reflects later edits made to
        // that list.
        this.list_image = list_image;
    }

    @Override
    public int getCount() {
        return list_image.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mActivity);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // DiskCacheStrategy.ALL caches both the source and the resized result on disk, so swiping
        // back to a page can load from cache instead of fetching again.
        Glide.with(mActivity).load(list_image.get(position)).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
