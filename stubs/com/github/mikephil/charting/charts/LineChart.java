// Stand-in for MPAndroidChart's LineChart (the library is not served here): a plain view that keeps
// the data, axes and listeners it is given and draws each data set as a plain line.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class LineChart extends View {
    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ComponentBase description = new ComponentBase();
    private final ComponentBase legend = new ComponentBase();
    private final ChartTouchListener touchListener = new ChartTouchListener();
    private OnChartGestureListener gestureListener;
    private OnChartValueSelectedListener valueSelectedListener;
    private Highlight[] highlighted;
    /**
     * The stub only stores these flags and handles no touches, so no zoom, drag or highlight ever
     * happens, unlike MPAndroidChart.
     */
    private boolean doubleTapToZoomEnabled = true, pinchZoom = true, scaleEnabled = true, highlightPerDrag = true;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private Float viewX;
    private final float[] extraOffsets = new float[4];

    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public LineData getData() { return data; }
    public void setData(LineData data) { this.data = data; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public ComponentBase getDescription() { return description; }
    public ComponentBase getLegend() { return legend; }
    public ChartTouchListener getOnTouchListener() { return touchListener; }
    public OnChartGestureListener getOnChartGestureListener() { return gestureListener; }
    public void setOnChartGestureListener(OnChartGestureListener l) { gestureListener = l; }
    public OnChartValueSelectedListener getOnChartValueSelectedListener() { return valueSelectedListener; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { valueSelectedListener = l; }
    public boolean isDoubleTapToZoomEnabled() { return doubleTapToZoomEnabled; }
    public void setDoubleTapToZoomEnabled(boolean enabled) { doubleTapToZoomEnabled = enabled; }
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }
    public void setHighlightPerDragEnabled(boolean enabled) { highlightPerDrag = enabled; }
    public Highlight[] getHighlighted() { return highlighted; }
    public void highlightValues(Highlight[] highlights) { highlighted = highlights; invalidate(); }
    public void setVisibleXRangeMaximum(float range) { visibleXRangeMaximum = range; }
    public void moveViewToX(float x) { viewX = x; invalidate(); }
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left; extraOffsets[1] = top; extraOffsets[2] = right; extraOffsets[3] = bottom;
    }

    public float getXChartMin() { return data == null ? 0f : data.getXMin(); }
    public float getXChartMax() { return data == null ? 0f : data.getXMax(); }
    public float getLowestVisibleX() {
        float min = getXChartMin(), max = getXChartMax();
        float x = viewX == null ? min : viewX;
        return Math.max(min, Math.min(x, max - Math.min(visibleXRangeMaximum, max - min)));
    }
    public float getHighestVisibleX() { return Math.min(getXChartMax(), getLowestVisibleX() + visibleXRangeMaximum); }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data this stub draws nothing, while MPAndroidChart's chart draws its no-data
        // text.
        if (data == null) return;
        float density = getResources().getDisplayMetrics().density;
        float left = extraOffsets[0] * density, top = extraOffsets[1] * density;
        float w = getWidth() - left - extraOffsets[2] * density, h = getHeight() - top - extraOffsets[3] * density;
        float xFrom = getLowestVisibleX(), xRange = getHighestVisibleX() - xFrom;
        if (xRange <= 0f) xRange = 1f;
        // The y scale runs from zero to the largest entry, not over the axis range that
        // MPAndroidChart computes.
        float yMax = data.getYMax() > 0f ? data.getYMax() : 1f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(2 * density);
        // Only a straight line between each pair of neighbouring entries is drawn; the axes,
        // labels, grid lines, legend, description, circles, fills and highlights that
        // MPAndroidChart draws are all left out.
        for (LineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            for (int i = 1; i < set.getEntries().size(); i++) {
                Entry a = set.getEntries().get(i - 1), b = set.getEntries().get(i);
                canvas.drawLine(left + (a.getX() - xFrom) / xRange * w, top + h - a.getY() / yMax * h,
                        left + (b.getX() - xFrom) / xRange * w, top + h - b.getY() / yMax * h, paint);
            }
        }
    }
}
