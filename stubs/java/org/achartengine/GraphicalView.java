// Stand-in for the AChartEngine charting library (a renderer that no registry serves): a plain view that
// draws each series' points as a line in its renderer's colour, within the x range the renderer sets,
// the y range fitted to the points shown.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.List;

/**
 * Unlike AChartEngine, which draws axes, labels and a legend, this stub draws only a background,
 * optional grid lines and each series' dots and lines. It also ignores the renderer's y range,
 * scaling y from 0 up to the largest point, or to 1 at least.
 */
public class GraphicalView extends View {
    private final XYMultipleSeriesDataset mDataset;
    private final XYMultipleSeriesRenderer mRenderer;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        mDataset = dataset;
        mRenderer = renderer;
    }

    public void repaint() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mRenderer.getBackgroundColor());
        float w = getWidth(), h = getHeight();
        double xMin = mRenderer.getXAxisMin(), xRange = Math.max(1, mRenderer.getXAxisMax() - xMin);
        double yMax = 1;
        for (TimeSeries series : mDataset.getSeries()) {
            for (double[] p : series.getPoints()) {
                yMax = Math.max(yMax, p[1]);
            }
        }
        if (mRenderer.isShowGridX()) {
            mPaint.setColor(mRenderer.getGridColor());
            for (int i = 0; i <= 4; i++) {
                canvas.drawLine(0, h * i / 4, w, h * i / 4, mPaint);
            }
        }
        List<XYSeriesRenderer> renderers = mRenderer.getSeriesRenderers();
        for (int s = 0; s < mDataset.getSeries().size() && s < renderers.size(); s++) {
            mPaint.setColor(renderers.get(s).getColor());
            float px = -1, py = -1;
            for (double[] p : mDataset.getSeries().get(s).getPoints()) {
                if (p[0] < xMin || p[0] > xMin + xRange) {
                    continue;
                }
                float x = (float) ((p[0] - xMin) / xRange * w);
                float y = (float) (h - p[1] / yMax * h);
                if (px >= 0) {
                    canvas.drawLine(px, py, x, y, mPaint);
                }
                canvas.drawCircle(x, y, 3, mPaint);
                px = x;
                py = y;
            }
        }
    }
}
