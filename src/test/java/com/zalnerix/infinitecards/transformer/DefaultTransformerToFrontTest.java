/*
 * Checks under Robolectric that DefaultTransformerToFront sets a plain View's scale, X rotation
 * and vertical offset to fixed values when its second argument is 0f and when it is 1f.
 */
package com.zalnerix.infinitecards.transformer;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DefaultTransformerToFrontTest {

    @Test
    public void movesTheCardFromItsSlotToTheFront() {
        // A real View needs an application context, which the Robolectric runner supplies.
        View card = new View(RuntimeEnvironment.getApplication());
        DefaultTransformerToFront transformer = new DefaultTransformerToFront();

        transformer.transformAnimation(card, 0f, 100, 200, 2, 0);
        assertEquals(0.6f, card.getScaleX(), 1e-5);
        assertEquals(0.6f, card.getScaleY(), 1e-5);
        assertEquals(180f, card.getRotationX(), 1e-4);
        // The expected offset is built from the call's 200, 100 and 2 arguments: -200·0.2·0.5 -
        // 100·0.02·2 = -20 - 4 = -24.
        assertEquals(-200 * 0.2f * 0.5f - 100 * 0.02f * 2, card.getTranslationY(), 1e-3);

        // Past half way it lowers the card again into the front slot.
        transformer.transformAnimation(card, 1f, 100, 200, 2, 0);
        assertEquals(0.8f, card.getScaleX(), 1e-5);
        assertEquals(0f, card.getRotationX(), 1e-4);
        assertEquals(0f, card.getTranslationY(), 1e-3);
    }
}
