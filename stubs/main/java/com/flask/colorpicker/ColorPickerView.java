// Stands in for the QuadFlask colour picker's ColorPickerView: a wheel of colour swatches, a tap picks one.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * The swatches sit on rings around a white centre: the hue turns around each ring and the
 * saturation grows ring by ring, so the outer ring holds the full colours. The outer ring has
 * density swatches, the inner rings fewer. The picked swatch is drawn with a ring around it.
 */
public class ColorPickerView extends View {

    /**
     * How the swatches are drawn. FLOWER, the only kind here: round swatches that grow towards
     * the rim.
     */
    public enum WHEEL_TYPE {
        FLOWER
    }

    private int density = 10;
    private WHEEL_TYPE wheelType = WHEEL_TYPE.FLOWER;
    private int selectedColor = Color.WHITE;
    private OnColorSelectedListener listener;

    // One entry per swatch, rebuilt when the density changes: colour, ring (0 = centre) and angle.
    private int[] colors;
    private int[] rings;
    private float[] angles;
    private int ringCount;

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mark = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context) {
        super(context);
        mark.setStyle(Paint.Style.STROKE);
        mark.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        buildSwatches();
    }

    public void setDensity(int density) {
        this.density = density;
        buildSwatches();
        invalidate();
    }

    public void setWheelType(WHEEL_TYPE wheelType) {
        this.wheelType = wheelType;
        invalidate();
    }

    public void setInitialColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public Integer[] getAllColors() {
        Integer[] all = new Integer[colors.length];
        for (int i = 0; i < colors.length; i++) {
            all[i] = colors[i];
        }
        return all;
    }

    private void buildSwatches() {
        ringCount = Math.max(1, density / 3);
        int total = 1;
        for (int r = 1; r <= ringCount; r++) {
            total += swatchesOnRing(r);
        }
        colors = new int[total];
        rings = new int[total];
        angles = new float[total];

        colors[0] = Color.WHITE;
        int i = 1;
        for (int r = 1; r <= ringCount; r++) {
            int count = swatchesOnRing(r);
            float saturation = (float) r / ringCount;
            for (int k = 0; k < count; k++) {
                float hue = 360f * k / count;
                colors[i] = Color.HSVToColor(new float[]{hue, saturation, 1f});
                rings[i] = r;
                angles[i] = (float) Math.toRadians(hue);
                i++;
            }
        }
    }

    private int swatchesOnRing(int ring) {
        return Math.max(3, density * ring / ringCount);
    }

    private float ringSpacing() {
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        return maxRadius / (ringCount + 0.6f);
    }

    private float swatchX(int i) {
        return getWidth() / 2f + (float) Math.cos(angles[i]) * rings[i] * ringSpacing();
    }

    private float swatchY(int i) {
        return getHeight() / 2f + (float) Math.sin(angles[i]) * rings[i] * ringSpacing();
    }

    private float swatchRadius(int i) {
        float spacing = ringSpacing();
        if (rings[i] == 0) {
            return spacing * 0.35f;
        }
        // FLOWER: the swatches grow towards the rim, but never past their neighbours.
        float grown = spacing * (0.25f + 0.23f * rings[i] / ringCount);
        float arc = (float) (Math.PI * rings[i] * spacing / swatchesOnRing(rings[i]));
        return Math.min(grown, arc * 0.9f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A square wheel as wide as it is allowed to be.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int picked = -1;
        for (int i = 0; i < colors.length; i++) {
            fill.setColor(colors[i]);
            canvas.drawCircle(swatchX(i), swatchY(i), swatchRadius(i), fill);
            if (colors[i] == selectedColor) {
                picked = i;
            }
        }
        // The white centre gets a grey rim so it shows on a light dialog.
        mark.setColor(Color.LTGRAY);
        canvas.drawCircle(swatchX(0), swatchY(0), swatchRadius(0), mark);
        if (picked >= 0) {
            mark.setColor(Color.DKGRAY);
            canvas.drawCircle(swatchX(picked), swatchY(picked), swatchRadius(picked) + mark.getStrokeWidth(), mark);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int nearest = -1;
            float best = Float.MAX_VALUE;
            for (int i = 0; i < colors.length; i++) {
                float dx = event.getX() - swatchX(i);
                float dy = event.getY() - swatchY(i);
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                if (distance < best) {
                    best = distance;
                    nearest = i;
                }
            }
            // A tap counts when it lands within about half a ring of a swatch.
            if (nearest >= 0 && best <= ringSpacing() * 0.6f) {
                selectedColor = colors[nearest];
                invalidate();
                if (listener != null) {
                    listener.onColorSelected(selectedColor);
                }
            }
            performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
