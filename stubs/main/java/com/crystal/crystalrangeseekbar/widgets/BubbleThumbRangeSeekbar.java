// Stands in for crystalrangeseekbar's BubbleThumbRangeSeekbar: a bar with two thumbs that pick a whole-number range.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

/**
 * The range runs from 0 to the maximum (100 until setMaxValue). The left thumb is the start, the
 * right one the end; a touch takes the nearer thumb and drags it, and the thumb held grows into a
 * bubble. The listener hears the values on every move, and after setMaxValue, which puts the
 * thumbs back at both ends.
 */
public class BubbleThumbRangeSeekbar extends View {

    private static final int NONE = 0, MIN_THUMB = 1, MAX_THUMB = 2;

    private float maxValue = 100f;
    private int selectedMin = 0;
    private int selectedMax = 100;
    private int pressedThumb = NONE;
    private OnRangeSeekbarChangeListener listener;

    private final float thumbRadius;
    private final float barHeight;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BubbleThumbRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * dp;
        barHeight = 4 * dp;
        barPaint.setColor(Color.GRAY);
        rangePaint.setColor(Color.rgb(0xFF, 0x98, 0x00));
        thumbPaint.setColor(Color.rgb(0xE6, 0x51, 0x00));
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.listener = listener;
    }

    public BubbleThumbRangeSeekbar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        selectedMin = 0;
        selectedMax = Math.round(maxValue);
        invalidate();
        notifyListener();
        return this;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.valueChanged(Integer.valueOf(selectedMin), Integer.valueOf(selectedMax));
        }
    }

    // The thumbs' centres run from one thumb radius (the bubble's) inside each edge.
    private float left() {
        return getPaddingLeft() + thumbRadius * 1.5f;
    }

    private float right() {
        return getWidth() - getPaddingRight() - thumbRadius * 1.5f;
    }

    private float valueToX(int value) {
        float fraction = maxValue > 0 ? value / maxValue : 0f;
        return left() + fraction * (right() - left());
    }

    private int xToValue(float x) {
        float fraction = (x - left()) / (right() - left());
        fraction = Math.max(0f, Math.min(1f, fraction));
        return Math.round(fraction * maxValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (thumbRadius * 3) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float minX = valueToX(selectedMin);
        float maxX = valueToX(selectedMax);

        canvas.drawRect(left(), cy - barHeight / 2, right(), cy + barHeight / 2, barPaint);
        canvas.drawRect(minX, cy - barHeight / 2, maxX, cy + barHeight / 2, rangePaint);
        canvas.drawCircle(minX, cy, pressedThumb == MIN_THUMB ? thumbRadius * 1.5f : thumbRadius, thumbPaint);
        canvas.drawCircle(maxX, cy, pressedThumb == MAX_THUMB ? thumbRadius * 1.5f : thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float toMin = Math.abs(event.getX() - valueToX(selectedMin));
                float toMax = Math.abs(event.getX() - valueToX(selectedMax));
                // With both thumbs on one spot, the one that can still move that way is taken.
                if (toMin < toMax || (toMin == toMax && event.getX() < valueToX(selectedMin))) {
                    pressedThumb = MIN_THUMB;
                } else {
                    pressedThumb = MAX_THUMB;
                }
                // Keep a scrolling parent from taking the drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                moveThumb(event.getX());
                pressedThumb = NONE;
                invalidate();
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressedThumb = NONE;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveThumb(float x) {
        int value = xToValue(x);
        int oldMin = selectedMin;
        int oldMax = selectedMax;
        if (pressedThumb == MIN_THUMB) {
            selectedMin = Math.min(value, selectedMax);
        } else if (pressedThumb == MAX_THUMB) {
            selectedMax = Math.max(value, selectedMin);
        }
        invalidate();
        if (selectedMin != oldMin || selectedMax != oldMax) {
            notifyListener();
        }
    }
}
