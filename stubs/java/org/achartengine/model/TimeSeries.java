// Stand-in for the AChartEngine charting library (a renderer that no registry serves): one series of points.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class TimeSeries {
    private final String mTitle;
    final List<double[]> mPoints = new ArrayList<>();

    public TimeSeries(String title) {
        mTitle = title;
    }

    public synchronized void add(double x, double y) {
        mPoints.add(new double[]{x, y});
    }

    public synchronized void clear() {
        mPoints.clear();
    }

    public synchronized List<double[]> getPoints() {
        return new ArrayList<>(mPoints);
    }
}
