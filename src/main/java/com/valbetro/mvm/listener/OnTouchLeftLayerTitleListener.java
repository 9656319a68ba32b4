/*
 * Handles touches on the title bar of a left-layer container. Dragging resizes the container
 * through the activity's mLeftLayoutAdt, and lifting the finger saves the size. A long press made
 * without a large move captures an image of the container for a user with left-window permission.
 * The constructor registers this object on the given view group, so onTouch tracks positions that
 * onLongClick later compares.
 */
package com.valbetro.mvm.listener;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;

public class OnTouchLeftLayerTitleListener implements View.OnLongClickListener, View.OnTouchListener{
	private final String TAG = "OnTouchLeftLayerTitleListener";
	private final int MOVE_THRESHOLD = 5;
	private final float MOVE_FACTOR_USE = 3; // 마우스 드래그 인식 최대 이동거리보다 클경우는 비율로 계산한다.
	private final float MOVE_FACTOR = 1.5f; // 무빙에 나눗셈 비율
	ConferenceRoomActivity cr = null;
	// dragging resizes the container, a long click without moving captures it
	private int resizeY;
    private int moveY;
    private int startY;

	private Context mContext;
	private GestureDetectorCompat mDetector;
	public ViewGroup viewGroup;
	private ViewGroup mContainer;

	private boolean bControlEnabled = false;

	/**
	 * The context must be a ConferenceRoomActivity, because both handlers use cr. Registering
	 * replaces any touch and long-click listeners already on viewGroup.
	 */
	public OnTouchLeftLayerTitleListener(Context context, ViewGroup viewGroup, ViewGroup container) {
		mContext = context;

		if(mContext instanceof ConferenceRoomActivity){
			cr = (ConferenceRoomActivity)mContext;
		}

		this.viewGroup = viewGroup;

		viewGroup.setOnTouchListener(this);
		viewGroup.setOnLongClickListener(this);

		mContainer = container;

		mDetector = new GestureDetectorCompat(context,new GestureListener());
	}

	float prevX;
	float prevY;
	float deltaXsum = 0.0f;
	float deltaYsum = 0.0f;

	boolean bTouchStarted = false;
	boolean bTouchMoving = false;
	boolean bDragStarted = false;
	boolean bRightClicked = false;
	boolean bWheelStarted = false;


	private void touchStart() {
		bTouchStarted = true;
	}
	private void touchStop() {
		bTouchStarted = false;
		deltaXsum = deltaYsum = 0.0f;
	}
	
	@Override
	public boolean onLongClick(View v) {	    
	    // Compares the view's screen Y at touch-down with its Y at the last move. For example,
	    // with a top_menu_height of 48 px, a start of 300 and a move of 320, the difference of 20
	    // is under 48, so the capture runs. Returning true consumes the long click.
	    if( Math.abs(startY - moveY) < cr.getResources().getDimensionPixelSize(R.dimen.top_menu_height) ){
	        
	    	if(cr.mRoom.getMe().hasAuthForLeftWindow()) {
	    		cr.ui.mLeftLayoutAdt.captureImage(mContainer);
	    		return true;
	    	}
	    }
	    
        return false;
	}


	@Override
    public boolean onTouch(View v, MotionEvent event) {
	    Log.d("onTouch",event.toString());
	    int[] location = new int[2];
	    // This is the view's own position on screen, not the finger's.
	    v.getLocationOnScreen(location);
	    
	    switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = location[1];
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = location[1];
                // Subtracts half the menu height from the touch Y, which is relative to the view,
                // so the finger sits mid-bar. With getY 100 and a height of 48, resizeY is 76. The
                // integer division truncates odd heights: 49/2 is 24.
                resizeY = (int) (event.getY() - mContext.getResources().getDimensionPixelSize(R.dimen.top_menu_height) / 2);
                
                cr.ui.mLeftLayoutAdt.setChildViewSize(mContainer, resizeY);
                break;
            case MotionEvent.ACTION_UP:
                cr.ui.mLeftLayoutAdt.setSaveChildViewSize();
                break;
        }
		// Returning false leaves the event unconsumed, so the view's own handling still detects
		// the long click.
		return false;
	}
	class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// wheel
			if(!bControlEnabled) return false;

			if(!bWheelStarted) {
				bWheelStarted = true;
				return true;
			}

			if(bWheelStarted) {
				int delta = Math.round(distanceY);
				if(Math.abs(delta) > 0) {
					if(Math.abs(delta) > MOVE_FACTOR) {
						bRightClicked = bTouchStarted = false;
					}
				}
			}
			return true;
		}

	}

}
