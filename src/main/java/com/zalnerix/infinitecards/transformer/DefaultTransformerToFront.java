/*
 * Animates a card between stack slots: for each completed fraction it sets the card's scale, a
 * flip about the X axis from 180 to 0 degrees, and an upward offset from its start and end slots.
 */
package com.zalnerix.infinitecards.transformer;

import android.view.View;

import com.zalnerix.infinitecards.AnimationTransformer;

public class DefaultTransformerToFront implements AnimationTransformer {
    @Override
    public void transformAnimation(View page, float percentageComplete, int width, int height, int
            fromPos, int toPos) {
        int delta = fromPos - toPos;
        // Scale runs from 0.8 - 0.1 * fromPos to 0.8 - 0.1 * toPos; from slot 2 to 0 it grows from
        // 0.6 to 0.8.
        float scale = 0.8f - (fromPos * 0.1f) + (0.1f * percentageComplete * delta);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setRotationX(180 * (1 - percentageComplete));
        if (percentageComplete < 0.5) {
            page.setTranslationY(-height * (0.8f - scale) * 0.5f - width * 0.02f * fromPos - height
                    * percentageComplete);
        } else {
            page.setTranslationY(-height * (0.8f - scale) * 0.5f - width * (0.02f * fromPos - 0.02f
                    * percentageComplete * delta) - height * (1 - percentageComplete));
        }
    }

    @Override
    public void transformInterpolatedAnimation(View page, float percentageComplete, int width, int
            height, int fromPos, int toPos) {

    }
}
