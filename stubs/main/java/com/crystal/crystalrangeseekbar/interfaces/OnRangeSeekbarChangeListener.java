// Stands in for crystalrangeseekbar's OnRangeSeekbarChangeListener: told the two thumb values of a range bar.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {

    /**
     * Both values are whole numbers (Integer) between 0 and the bar's maximum, minValue <= maxValue.
     */
    void valueChanged(Number minValue, Number maxValue);
}
