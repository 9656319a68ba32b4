// Stand-in for the AChartEngine charting library (a renderer that no registry serves): the series to draw.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
    private final List<TimeSeries> mSeries = new ArrayList<>();

    public void addSeries(TimeSeries series) {
        mSeries.add(series);
    }

    public List<TimeSeries> getSeries() {
        return mSeries;
    }
}
