/*
 * Relative layout that resizes itself on pinch gestures. Touches go to a ScaleGestureDetector,
 * whose listener multiplies a running scale factor, clamps it, and rewrites the layout params as
 * the first captured size times that factor. After each resize the registered onScaleCallback is
 * notified. resetScale returns the view to the captured size.
 */
package com.valbetro.mvm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class ZoomableRelativeLayout extends RelativeLayout implements View.OnTouchListener {
    public ScaleGestureDetector getSGD() {
        return SGD;
    }

    private ScaleGestureDetector SGD;

    private Context mContext;

    /**
     * When false, onTouch skips the detector and onScale ignores events.
     */
    private boolean isEnableZoom = true;

    /**
     * Base size, captured by the first layout that yields a nonzero width or height. Every resize
     * is relative to this base, not to the current size.
     */
    private float height = 0, width;
    private float scale = 1;
    int left, right, top, bottom;
    private float minScale = 0.5f;
    private float maxScale = 3.0f;
    private onScaleCallback mScaleCallback;

    public ZoomableRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public ZoomableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setEnableZoom(boolean isEnableZoom) {
        this.isEnableZoom = isEnableZoom;
    }

    private void init(Context context){
        setOnTouchListener(this);
        this.mContext = context;
        SGD = new ScaleGestureDetector(context, new ScaleListener());
    }

    public float getScale() {
        return scale;
    }

    /**
     * Only stores the factor. The size changes on the next pinch, which multiplies from this
     * value.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public void resetScale(){
        this.scale = 1f;
        setSize(scale);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if(width == 0 && height == 0){
            width = getWidth();
            height = getHeight();
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = bottom;
        }

    }

    /**
     * Returns false on both paths, so this listener never consumes the touch.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if(isEnableZoom) SGD.onTouchEvent(motionEvent);
        else return false;

        return false;
    }

    /**
     * The parent must lay this view out with FrameLayout.LayoutParams, or the cast throws
     * ClassCastException.
     */
    private void setSize(float scale){
        FrameLayout.LayoutParams lparam = (FrameLayout.LayoutParams)this.getLayoutParams();
        actSetSize(lparam, scale);
    }

    /**
     * Example: a base of 1080x600 at scale 1.5 gives 1620x900. A scale callback must be set before
     * any resize, including resetScale, because it is called without a null check.
     */
    private void actSetSize(FrameLayout.LayoutParams layoutParams, float scale){
        layoutParams.width = (int)(width*scale);
        layoutParams.height = (int)(height*scale);
        setLayoutParams(layoutParams);
        Log.e("onScale: ",scale+" "+width+" "+height+" "+layoutParams.width+" "+layoutParams.height);
        mScaleCallback.onScale();
    }

    public void setScaleCallback(onScaleCallback onScaleCallback){
        this.mScaleCallback = onScaleCallback;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if(!isEnableZoom) return false;

            // Factors compound across the events of one pinch. Example: scale 2.8 with factor 1.2
            // gives 3.36, which the clamp below cuts to 3.0.
            scale *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            scale = Math.max(minScale, Math.min(scale, maxScale));

            setSize(scale);
            return true;
        }
    }

    public interface onScaleCallback{
        public void onScale();
    }
}
