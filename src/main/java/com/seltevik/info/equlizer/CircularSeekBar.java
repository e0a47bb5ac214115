package com.seltevik.info.equlizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.seltevik.info.sjmyphotomusicplayer.R;

/**
 * A round seek bar: a ring with an arc from the top, clockwise, up to the progress and a thumb at
 * its end. Dragging around the ring sets the progress and tells the listener.
 */
public class CircularSeekBar extends View {

    public interface OnSeekChangeListener {
        void onProgressChange(CircularSeekBar view, int newProgress);
    }

    private int maxProgress = 100;
    private int progress = 0;
    private OnSeekChangeListener mListener;

    private Paint trackPaint;
    private Paint progressPaint;
    private Paint thumbPaint;
    private RectF arcRect = new RectF();
    private float strokeWidth;
    private float thumbRadius;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        strokeWidth = 6 * density;
        thumbRadius = 9 * density;

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.white));

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(ContextCompat.getColor(context, R.color.orange));
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setSeekBarChangeListener(OnSeekChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The ring sits inside the view with room for the thumb.
        float radius = Math.min(cx, cy) - thumbRadius;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        canvas.drawCircle(cx, cy, radius, trackPaint);
        float sweep = maxProgress > 0 ? 360f * progress / maxProgress : 0;
        // 0 degrees in Canvas is 3 o'clock, so -90 starts the arc at the top.
        canvas.drawArc(arcRect, -90, sweep, false, progressPaint);

        double angle = Math.toRadians(sweep - 90);
        canvas.drawCircle(cx + (float) (radius * Math.cos(angle)),
                cy + (float) (radius * Math.sin(angle)), thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Keeps a scrolling parent from taking the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                float dx = event.getX() - getWidth() / 2f;
                float dy = event.getY() - getHeight() / 2f;
                // Angle clockwise from the top, 0..360.
                double degrees = Math.toDegrees(Math.atan2(dx, -dy));
                if (degrees < 0) {
                    degrees += 360;
                }
                int newProgress = (int) Math.round(degrees / 360 * maxProgress);
                // A drag across the top stops at the end it came from instead of jumping from
                // full to empty or back.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (progress > maxProgress * 3 / 4 && newProgress < maxProgress / 4) {
                        newProgress = maxProgress;
                    } else if (progress < maxProgress / 4 && newProgress > maxProgress * 3 / 4) {
                        newProgress = 0;
                    }
                }
                if (newProgress != progress) {
                    progress = newProgress;
                    if (mListener != null) {
                        mListener.onProgressChange(this, progress);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
