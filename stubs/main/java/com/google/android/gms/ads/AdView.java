// Stands in for Google Mobile Ads' AdView: a banner slot that never gets an ad and takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * There is no ad server here: nothing is loaded and the banner stays empty.
     */
    public void loadAd(AdRequest request) {
    }

    /**
     * An empty banner: zero size when the layout asks for wrap_content, the given size otherwise.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }
}
