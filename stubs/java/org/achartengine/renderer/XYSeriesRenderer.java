// Stand-in for the AChartEngine charting library (a renderer that no registry serves): how one series is drawn.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
    private int mColor;
    private PointStyle mPointStyle = PointStyle.SQUARE;
    private boolean mFillPoints;

    public void setColor(int color) { mColor = color; }
    public int getColor() { return mColor; }
    public void setPointStyle(PointStyle style) { mPointStyle = style; }
    public PointStyle getPointStyle() { return mPointStyle; }
    public void setFillPoints(boolean fill) { mFillPoints = fill; }
    public boolean isFillPoints() { return mFillPoints; }
}
