/*
 * Shows statistics for a running call: codec names, frame rate, video resolutions, upload and
 * download bandwidth, total data used, and a live line chart of the two rates. A caller must run
 * init with an Activity context and an inflated view first, because onCreateView only returns that
 * stored view and every setter uses the widgets init looks up. Each setvalue call writes the text
 * fields and passes the two integer rates to updateGraph. updateGraph adds them at an incrementing
 * sample index and slides the visible x range. clearData resets the text to a loading string,
 * empties both series and restarts the index at zero.
 */
package com.valbetro.mvm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbetro.common.MvConstants;
import com.valbetro.ezViewX.R;
import com.valbetro.mvm.app.BaseFragment;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class CallInfoFragment extends BaseFragment {
    /**
     * Built once in init from the shared dataset and renderer, so series changes appear after
     * repaint without building a new view.
     */
    private GraphicalView mGraph;
    private TextView mCodec_video, mCodec_audio, mTvFrameRate, mTotal_bandwidth_up, mTotal_bandwidth_down, mBandwidth_total_usage;
    private TextView mVideo_resolution_up, mVideo_resolution_down;
    private int mScreenHeight, mScreenWidth, mUpColor, mDownColor;
    /**
     * X value for the next sample; updateGraph raises it by one per call and clearData sets it
     * back to 0.
     */
    private int mTimeStamp = 0;
    private Activity mActivity;
    private View mView;
    private LinearLayout mCallInfoLayout;
    /**
     * Added to the dataset upload first, download second, matching the order the renderers are
     * added, so the red square style applies to upload.
     */
    private TimeSeries mUpData = new TimeSeries("Upload");
    private TimeSeries mDownData = new TimeSeries("Download");
    private XYMultipleSeriesDataset mSeriesDataset = new XYMultipleSeriesDataset();
    private XYSeriesRenderer mUpRenderer = new XYSeriesRenderer();
    private XYSeriesRenderer mDownRenderer = new XYSeriesRenderer();
    private XYMultipleSeriesRenderer mSeriesRenderer = new XYMultipleSeriesRenderer();

    /**
     * The context is cast to Activity, so any other Context type throws ClassCastException here.
     */
    public void init(Context context, View view) {
        mActivity = (Activity) context;
        mView = view;
        mCallInfoLayout = (LinearLayout) mView.findViewById(R.id.callinfo_fragment_parent_layout);
        mCallInfoLayout.setEnabled(false);
        // Swallow clicks so they don't reach the closing background layout
        mCallInfoLayout.setOnClickListener(v -> {

        });

        // Tapping the outer layout closes the fragment through the listener; nothing happens when
        // no listener is set.
        mView.findViewById(R.id.callinfo_fragment_layout).setOnClickListener(v -> {
            if (onCloseFragmentListener != null) {
                onCloseFragmentListener.close();
            }
        });

        mCodec_video = (TextView) mView.findViewById(R.id.callinfo_video);
        mVideo_resolution_up = (TextView) mView.findViewById(R.id.callinfo_video_resolution_up);
        mVideo_resolution_down = (TextView) mView.findViewById(R.id.callinfo_video_resolution_down);
        mCodec_audio = (TextView) mView.findViewById(R.id.callinfo_audio);
        mTvFrameRate = (TextView) mView.findViewById(R.id.callinfo_send_framerate);


        mTotal_bandwidth_up = (TextView) mView.findViewById(R.id.callinfo_total_bandwidth_up);
        mTotal_bandwidth_down = (TextView) mView.findViewById(R.id.callinfo_total_bandwidth_down);
        mBandwidth_total_usage = (TextView) mView.findViewById(R.id.callinfo_bandwidth_total_usage);

        // getGraphicalView reads colours through mActivity, so it must run after mActivity is
        // assigned above.
        mGraph = getGraphicalView();
        FrameLayout layout = (FrameLayout) mView.findViewById(R.id.callinfo_visual_representation);
        layout.addView(mGraph);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // Returns the view given to init instead of inflating one, which is null if init has not
        // run.
        return mView;
    }

    /**
     * Makes width the smaller side in portrait and the larger in landscape; for example 1920 by
     * 1080 in portrait becomes width 1080, height 1920, and other orientation values change
     * nothing.
     */
    private void swapScreenValuesIfNeed() {
        switch (mActivity.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (mScreenWidth > mScreenHeight) {
                    int temp = mScreenWidth;
                    mScreenWidth = mScreenHeight;
                    mScreenHeight = temp;
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (mScreenWidth < mScreenHeight) {
                    int temp = mScreenWidth;
                    mScreenWidth = mScreenHeight;
                    mScreenHeight = temp;
                }
                break;
            default:
                break;
        }
    }

    public void updateGraph(int y1, int y2) {
        mUpData.add(mTimeStamp, y1);
        mDownData.add(mTimeStamp, y2);

        mSeriesRenderer.initAxesRange(1);

        // Show a sliding window of the last 10 samples
        int x = Math.max(0, mTimeStamp - 10);
        // The window trails the newest sample: at mTimeStamp 15 it shows 5 to 15, while for the
        // first ten samples it stays at 0 to 10.
        mSeriesRenderer.setXAxisMin(x);
        mSeriesRenderer.setXAxisMax(x + 10);
        mGraph.repaint();

        // Raised after plotting, so the first sample sits at x 0.
        mTimeStamp++;
    }

    /**
     * Sets the axis back to 0 to 10, the same window updateGraph shows before ten samples exist.
     */
    public void clearData()
    {
        String text = mActivity.getString(R.string.callinfo_loading);
        mCodec_video.setText(text);
        mVideo_resolution_up.setText(text);
        mVideo_resolution_down.setText(text);
        mCodec_audio.setText(text);
        mTvFrameRate.setText(text);
        mTotal_bandwidth_up.setText(text);
        mTotal_bandwidth_down.setText(text);
        mBandwidth_total_usage.setText(text);

        mUpData.clear();
        mDownData.clear();
        mSeriesRenderer.setXAxisMin(0);
        mSeriesRenderer.setXAxisMax(10);
        mGraph.repaint();

        mTimeStamp =0;
    }

    private GraphicalView getGraphicalView() {
        mSeriesDataset.addSeries(mUpData);
        mSeriesDataset.addSeries(mDownData);

        mUpColor = Color.RED;
        mUpRenderer.setColor(mUpColor);
        mUpRenderer.setPointStyle(PointStyle.SQUARE);
        mUpRenderer.setFillPoints(true);

        mDownColor = mActivity.getResources().getColor(R.color.multiview_deep_blue);
        mDownRenderer.setColor(mDownColor);
        mDownRenderer.setPointStyle(PointStyle.CIRCLE);
        mDownRenderer.setFillPoints(true);

        mSeriesRenderer.setXTitle("Time('s)");
        mSeriesRenderer.setYTitle("");
        mSeriesRenderer.setBackgroundColor(Color.BLACK);
        mSeriesRenderer.setGridColor(Color.LTGRAY);
        mSeriesRenderer.setZoomButtonsVisible(false);
        mSeriesRenderer.setZoomEnabled(false, false);
        mSeriesRenderer.setShowGridX(true);
        mSeriesRenderer.setPanEnabled(false);
        mSeriesRenderer.addSeriesRenderer(mUpRenderer);
        mSeriesRenderer.addSeriesRenderer(mDownRenderer);
        mSeriesRenderer.setShowLegend(false);
        mSeriesRenderer.setAxisTitleTextSize(12);
        mSeriesRenderer.setLabelsTextSize(12);

        // The chart keeps references to these dataset and renderer objects, which later updates
        // change in place.
        return ChartFactory.getLineChartView(mActivity, mSeriesDataset, mSeriesRenderer);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    private void changeOrientation() {
        try
        {
            // For example, a phone 1080 wide gives blocks of 180, four of them end at 720, and the
            // item centre is 810; a tablet 1400 wide with JSP_WEB false gives 200, five blocks,
            // 1000 and 1100.
            int block_size = !isTablet()?mScreenWidth / 6:(!MvConstants.JSP_WEB?mScreenWidth / 7:mScreenWidth / 8);
            int num_block = !isTablet()?4:(!MvConstants.JSP_WEB?5:6);
            int footer_location = block_size * num_block;
            int item_location = footer_location + block_size / 2;
            int v_gap = 0;
            int arror_loc = item_location - v_gap;

            int controlview_location = 0 + (0);

            if (isTablet()) {
                // Measuring with 0 for both specs means unspecified, so the measured width is the
                // layout's natural content width.
                mCallInfoLayout.measure(0, 0);
                int layout_width = mCallInfoLayout.getMeasuredWidth();
                FrameLayout.LayoutParams linearLayoutParams = (FrameLayout.LayoutParams) mCallInfoLayout.getLayoutParams();
                // Center the layout horizontally over the footer item
                linearLayoutParams.leftMargin = arror_loc - layout_width / 2 - controlview_location;
            }
        } catch (Exception e) {
            // Any failure, such as layout params that are not FrameLayout params, is printed and
            // no margin is changed.
            e.printStackTrace();
        }
    }


    public  void setResolution( String up, String down )
    {
        mVideo_resolution_up.setText(up);
        mVideo_resolution_down.setText(down);
    }

    /**
     * bw and tbw feed the upload and download values; the casts truncate toward zero, so 512.9
     * shows as 512 Kbps and the graph gets 512 too.
     */
    public void setvalue(String videocodec, String audiocodec, int fps, float bw,
            float tbw, float bytes_count, float rbytes_cnt) {

        mCodec_video.setText(videocodec);
        mCodec_audio.setText(audiocodec);
        mTvFrameRate.setText(String.valueOf(fps));

        // The two byte counts are summed as given and formatted with one decimal in the default
        // locale, so 1.25 and 2.5 show as 3.8 MB.
        mBandwidth_total_usage.setText(String.format("%.1f MB", (bytes_count + rbytes_cnt )));

        int up = (int) (bw);
        int down2 = (int) (tbw);

        mTotal_bandwidth_up.setText(String.format("%d Kbps", up));
        mTotal_bandwidth_down.setText(String.format("%d Kbps", down2));
        updateGraph(up, down2);
    }
}
