// Stand-in for the AChartEngine charting library (a renderer that no registry serves): the chart's axes,
// colours and one renderer per series. Only what CallInfoFragment sets is kept; the rest is accepted.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the X range, X title, colours, X grid flag, label size and series renderers behind plain
 * getters; all other settings are dropped.
 */
public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> mRenderers = new ArrayList<>();
    private double mXMin, mXMax;
    private int mBackgroundColor, mGridColor;
    private boolean mShowGridX;
    private float mLabelsTextSize = 12;
    private String mXTitle = "";

    public void addSeriesRenderer(XYSeriesRenderer renderer) { mRenderers.add(renderer); }
    public List<XYSeriesRenderer> getSeriesRenderers() { return mRenderers; }
    public void initAxesRange(int scales) { mXMin = 0; mXMax = 0; }
    public void setXAxisMin(double min) { mXMin = min; }
    public double getXAxisMin() { return mXMin; }
    public void setXAxisMax(double max) { mXMax = max; }
    public double getXAxisMax() { return mXMax; }
    public void setXTitle(String title) { mXTitle = title; }
    public String getXTitle() { return mXTitle; }
    /**
     * The title is ignored, unlike AChartEngine, which keeps it for the Y axis.
     */
    public void setYTitle(String title) { }
    public void setBackgroundColor(int color) { mBackgroundColor = color; }
    public int getBackgroundColor() { return mBackgroundColor; }
    public void setGridColor(int color) { mGridColor = color; }
    public int getGridColor() { return mGridColor; }
    public void setShowGridX(boolean show) { mShowGridX = show; }
    public boolean isShowGridX() { return mShowGridX; }
    public void setZoomButtonsVisible(boolean visible) { }
    public void setZoomEnabled(boolean x, boolean y) { }
    public void setPanEnabled(boolean enabled) { }
    public void setShowLegend(boolean show) { }
    public void setAxisTitleTextSize(float size) { }
    public void setLabelsTextSize(float size) { mLabelsTextSize = size; }
    public float getLabelsTextSize() { return mLabelsTextSize; }
}
