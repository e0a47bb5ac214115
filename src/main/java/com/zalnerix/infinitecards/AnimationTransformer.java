package com.zalnerix.infinitecards;

import android.view.View;

/**
 * Moves a card view between two slots as an animation runs from 0 to 1.
 */
public interface AnimationTransformer {

    void transformAnimation(View page, float percentageComplete, int width, int height, int
            fromPos, int toPos);

    void transformInterpolatedAnimation(View page, float percentageComplete, int width, int
            height, int fromPos, int toPos);
}
