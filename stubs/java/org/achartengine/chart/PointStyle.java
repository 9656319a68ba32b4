// Stand-in for the AChartEngine charting library (a renderer that no registry serves): point styles.
package org.achartengine.chart;

public enum PointStyle {
    SQUARE, CIRCLE
}
