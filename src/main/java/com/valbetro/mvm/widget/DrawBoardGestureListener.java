/*
 * Turns gestures on a ShareDrawBoardView into board actions. A confirmed single tap toggles the
 * menu at the tap point mapped through the view's matrix, and a double tap fits the page. A fast
 * horizontal fling either toggles the secondary video or, in DRAW_ZOOM mode, turns the page. The
 * board's context must be a ConferenceRoomActivity, and setImageViewZoomScroll must be called
 * before any zoom-mode fling, because its matrix decides whether the page edge has been reached.
 */
package com.valbetro.mvm.widget;

import android.graphics.Matrix;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.valbetro.common.util.MVUtil;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.draw.DrawState;
import com.valbetro.mvm.draw.ImageViewZoomScroll;
import com.valbetro.mvm.draw.ShareDrawBoardView;

public class DrawBoardGestureListener extends GestureDetector.SimpleOnGestureListener {

    private ShareDrawBoardView dv;
    private ImageViewZoomScroll izc;
    private static final String TAG = "DrawBoardGesture";

    private float SWIPE_DISTANCE_THRESHOLD;
    private float SWIPE_VELOCITY_THRESHOLD;

    public DrawBoardGestureListener(ShareDrawBoardView dv) {
        this.dv = dv;
        // A fling counts only if its horizontal travel exceeds the first limit and its horizontal
        // speed exceeds the second, both obtained from MVUtil.getDp.
        this.SWIPE_DISTANCE_THRESHOLD = MVUtil.getDp(50);
        this.SWIPE_VELOCITY_THRESHOLD = MVUtil.getDp(100);
    }

    public void setImageViewZoomScroll(ImageViewZoomScroll izc) {
        this.izc = izc;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        dv.handleMenuToggle(dv.getXforMatrix(e),dv.getYforMatrix(e)) ;
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        dv.setPageFit();
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float startX = e1.getX();
        float endX = e2.getX();

        float deltaX = endX - startX;
        float deltaY = e2.getY() - e1.getY();
        float deltaXr = startX - endX;

        ConferenceRoomActivity context = (ConferenceRoomActivity)dv.mContext;

        if(context==null) return false;

        // Horizontal travel must beat vertical travel, so a fling of 120 px across and 130 px down
        // is ignored.
        if (Math.abs(deltaX) > Math.abs(deltaY)
                && deltaX > SWIPE_DISTANCE_THRESHOLD
                && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD){
            // 왼쪽에서 오른쪽으로 drag하는 touch event가 들어온 경우
            Log.d(TAG, "swipe Left -> Right");
            // right swipe이면 secondary view display toggle 시도
            if (deltaX > 0) {
                // A true result means the secondary video took the swipe, so no page is turned.
                if(context.toggleSecondaryVideo(true, startX)) return true;
            }

            // 12000: page mode
            if (dv.getCurrentDrawMode() == DrawState.DRAW_ZOOM){
                float[] mm = new float[9];
                izc.getMatrix().getValues(mm);
                float scaleX = mm[Matrix.MSCALE_X];
                float scaledbitmapWidth = dv.getBitmapWidth() * scaleX;
                float canvasWidth = context.getCanvasSize().x;
                // When the scaled page is narrower than the canvas, the whole width is visible and
                // the swipe goes back a page. For example, a 1000 px bitmap at scale 0.8 on a 1080
                // px canvas is 800 px wide.
                if(canvasWidth>scaledbitmapWidth){
                    Log.d(TAG, "goPrePage : scaled");
                    context.goPrePage();
                } else {
                    // Otherwise the page turns back only when the image's left edge is within 2 px
                    // of the canvas edge. At transX -200 the fling is consumed with no page
                    // change.
                    if(Math.abs(mm[Matrix.MTRANS_X])<=2){
                        Log.d(TAG, "goPrePage : matrix moved x-axis");
                        context.goPrePage();
                    } else {
                        Log.d(TAG, "goPrePage : nothing");
                    }
                }
                return true;
            }
        } else {
            // This branch is also reached when a left-to-right fling fails its limits; these
            // reverse-direction tests then fail too, and false is returned.
            if ( Math.abs(deltaXr) > Math.abs(deltaY)
                    && deltaXr > SWIPE_DISTANCE_THRESHOLD
                    && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                // 오른쪽에서 왼쪽으로 drag하는 touch event가 들어온 경우
                Log.d(TAG, "swipe Right -> Left");

                if (dv.getCurrentDrawMode() == DrawState.DRAW_ZOOM){
                    float[] mm = new float[9];
                    izc.getMatrix().getValues(mm);
                    float scaleX = mm[Matrix.MSCALE_X];
                    float transX = mm[Matrix.MTRANS_X];
                    float scaledbitmapWidth = dv.getBitmapWidth() * scaleX;
                    float canvasWidth = context.getCanvasSize().x;

                    if(canvasWidth>scaledbitmapWidth){
                        // canvas 크기 보다 abs scale이 크기가 작아서 화면상에 canvasWidth=(canvasWidth - scaledbitmapWidth)인 공백이 왼쪽/오른쪽에 생기는 상태, matrix trans 값 의미 없음
                        Log.d(TAG, "goNextPage : scaled");
                        context.goNextPage();
                    } else {
                        // Scaled width minus the leftward offset gives the image's right edge.
                        // With width 2000, transX -930 and canvas 1080 it is 1070, inside the
                        // canvas, so the next page loads; transX -500 gives 1500 and nothing
                        // happens.
                        if(scaledbitmapWidth-Math.abs(transX)<= context.getCanvasSize().x){
                            Log.d(TAG, "goNextPage : matrix moved x-axis");
                            context.goNextPage();
                        } else {
                            Log.d(TAG, "goNextPage : nothing");
                        }
                    }
                    // Zoom-mode flings are consumed whether or not the page changed; outside zoom
                    // mode this direction returns false.
                    return true;
                } else{ return false; }

            }
        }
        return false;
    }
}
