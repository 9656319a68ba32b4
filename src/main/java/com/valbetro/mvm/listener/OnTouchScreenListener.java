/*
 * A FrameLayout that is its own touch, click and long-click listener, turning gestures into
 * mouse-like calls on mTouchScreenEvent. A tap gives OnClick; a long press gives OnLBtnDown, and
 * the finger lifting gives OnLBtnUp. A single-finger move gives OnMove, a second finger going down
 * gives a right click when lifted, and a multi-finger scroll gives OnWheel through
 * GestureDetectorCompat. Every handler returns early until setControlEnabled(true), and
 * mTouchScreenEvent must be set before enabling, because it is called without a null check.
 */
package com.valbetro.mvm.listener;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.valbetro.common.util.MVUtil;

public class OnTouchScreenListener extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener{
	
	private final String TAG = "OnTouchScreenListener";
	private final int MOVE_THRESHOLD = 5;
	private final float MOVE_FACTOR_USE = 3; // 마우스 드래그 인식 최대 이동거리보다 클경우는 비율로 계산한다.
	private final float MOVE_FACTOR = 1.5f; // 무빙에 나눗셈 비율
	public TouchScreenEvent mTouchScreenEvent;
	private GestureDetectorCompat mDetector;
	private boolean bControlEnabled = false;
	
	public OnTouchScreenListener(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		this.setOnTouchListener(this);
		this.setOnClickListener(this);
		this.setOnLongClickListener(this);
		
		mDetector = new GestureDetectorCompat(getContext(), new GestureListener());
	}

	public void setControlEnabled(boolean bControlEnabled) {
		this.bControlEnabled = bControlEnabled;
	}

	/**
	 * prevX and prevY hold the last finger position; the sums collect adjusted deltas until the
	 * next OnMove report resets them.
	 */
	float prevX, prevY;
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
	public void onClick(View v) {
		if(!bControlEnabled) return;
		if(bTouchStarted) {
			mTouchScreenEvent.OnClick();
			bTouchStarted = false;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if(!bControlEnabled) return false;
		if(bTouchStarted) {
			mTouchScreenEvent.OnLBtnDown();

			bDragStarted = true;
			return true;
		}
		
		return false;
	}

	@Override
    public boolean onTouch(View v, MotionEvent event) {

		if(!bControlEnabled) return false;
		
		int pointCount = event.getPointerCount();
		
		if( pointCount == 1 ) {
			float currentX = event.getX();
			float currentY = event.getY();
			// The deltas are computed before the switch; on ACTION_DOWN, prev is stale, but the
			// deltas are not used there.
			float deltaX = (currentX - prevX);
			float deltaY = (currentY - prevY);

			switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	                touchStart();
	                prevX = event.getX();
	                prevY = event.getY();
	                break;
				case MotionEvent.ACTION_MOVE:

	                if (bTouchStarted || bTouchMoving) {
	                	// sensitivity adjudstment!(dragging is noisy)
        				if(Math.abs(deltaX) > MOVE_FACTOR_USE) {
        					// A 6 px step becomes 6 / 1.5 = 4; a 2 px step is at most 3, so it
        					// stays unchanged.
        					deltaX /= MOVE_FACTOR;
                    	}
	                	if(Math.abs(deltaY) > MOVE_FACTOR_USE) {
	                		deltaY /= MOVE_FACTOR;
	                	}

	                	deltaXsum += deltaX;
	                	deltaYsum += deltaY;

	                	// Reporting starts once either sum passes MVUtil.getDp(MOVE_THRESHOLD),
	                	// and after that it happens on every move. touchStop zeroes the sums, so
	                	// each OnMove carries the motion since the last one, and it clears
	                	// bTouchStarted, so no click or long press follows.
	                	if(bTouchMoving || Math.abs(deltaXsum) > MVUtil.getDp(MOVE_THRESHOLD) || Math.abs(deltaYsum) > MVUtil.getDp(MOVE_THRESHOLD)) {
	                		mTouchScreenEvent.OnMove(deltaXsum, deltaYsum);
	                		bTouchMoving = true;
	                		touchStop();
	                	}

	                    prevX = currentX;
	                    prevY = currentY;
	                }
					return true;
		        case MotionEvent.ACTION_UP:
		        	// ACTION_DOWN and ACTION_UP fall through to return false, so the view's own
		        	// touch handling still sees them and can raise onClick and onLongClick.
		        	bTouchMoving = false;
		        	if (bDragStarted) {
		        		bDragStarted = false;
		        		mTouchScreenEvent.OnLBtnUp();
		        	}
		        	if(bRightClicked) {
		        		bRightClicked = false;
		        		mTouchScreenEvent.OnRightClick();
		        	}
		        	if(bWheelStarted) {
		        		bWheelStarted = false;
		        	}
		            break;
			}
		}//end if( pointCount == 1 ) 
		else if(pointCount > 1) {
			if(pointCount == 2) {
		        // ACTION_MASK removes the pointer-index bits from the action. A second finger
		        // going down marks a right click for the next up and cancels the tap.
		        if((event.getAction()&MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
		        	bRightClicked = true;
		    		bTouchStarted = false;
		        	return true;
		        }
			}
			// All other multi-finger events go to the detector, which drives onScroll below.
			mDetector.onTouchEvent(event);
			return true;
		}
		else {
			return false;
		}
		return false;
	}

	class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// wheel
			if(!bControlEnabled) return false;

			// The first scroll only arms the wheel, so its distance is dropped.
			if(!bWheelStarted) {
				bWheelStarted = true;
				return true;
			}

			if(bWheelStarted) {
				// distanceY is rounded and doubled: 3.4 becomes OnWheel(6), and a value that
				// rounds to 0 sends nothing. A step of 2 or more cancels a pending right click and
				// tap.
				int delta = Math.round(distanceY);
				if(Math.abs(delta) > 0) {
					mTouchScreenEvent.OnWheel(delta * 2);
					if(Math.abs(delta) > MOVE_FACTOR) {
						bRightClicked = bTouchStarted = false;
					}
				}
			}
			return true;
		}

	}
	
	/**
	 * The callbacks that the listener reports; all are invoked on the UI thread from the touch
	 * handlers above.
	 */
	public interface TouchScreenEvent {
		public void OnClick();
		public void OnRightClick();
		public void OnLBtnDown();
		public void OnLBtnUp();
		public void OnMove(float deltaX, float deltaY);
		public void OnWheel(int delta);
	}
}
