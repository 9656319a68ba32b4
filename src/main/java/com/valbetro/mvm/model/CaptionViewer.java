/*
 * Positions and styles a caption overlay, then shows caption text either statically (optionally
 * blinking, then hidden) or as a vertical auto-scroll. parseCaptionInfo turns the string fields
 * into fractions and ratios. setWindow then sizes the view and caches mViewHeight. setTextProperty
 * must run after setWindow, because the font size comes from that height. parseCaptionText hands
 * off to showCaption, and parseCaptionCommand pauses, resumes or clears what is showing. Static
 * captions use a java.util.Timer whose ticks are posted to the UI thread. Scroll captions wait for
 * the text view's next layout, then animate the scroll view's scrollY. mPauseAnim is shared by
 * both paths.
 */
package com.valbetro.mvm.model;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbetro.ezViewX.R;
import com.valbetro.mvm.model.caption.CaptionCommand;
import com.valbetro.mvm.model.caption.CaptionInfo;
import com.valbetro.mvm.model.caption.CaptionText;
import com.valbetro.mvm.widget.CustomScrollView;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

public class CaptionViewer {
	public static final String TAG = "CaptionViewer";
	
	private Context mContext;
	private ObjectAnimator mAutoScrollAnim;
	/**
	 * Play time saved when a scroll caption is paused, so resume can jump back to the same
	 * position.
	 */
	private long mCurrentAnimPlayTime;
	/**
	 * 0 means static and 1 means scroll; pause and resume use this to pick which mechanism to
	 * control.
	 */
	private int mCurrentMotionShowType;
	
	private View mView;
	private ViewGroup mBackground;
	private ViewGroup mTextParent;
	private TextView mTextView;
	private CustomScrollView mScrollView;
	private TextView mTextSizer;
	/**
	 * Spacers whose height is set to the view height in setWindow; they are shown only while a
	 * scroll caption runs.
	 */
	private View mUpperBlank, mUnderBlank;
	
    private float mScreenWidth, mScreenHeight;
    private int mViewHeight;
    
    private int mTextViewHeight;
    private int mTextLineCount;
    
    public CaptionInfo mCaptionInfo;

    // CaptionInfo data
    private int captionID;
    
    private float windowWidth;
    private float windowHeight;
    private float windowX;
    private float windowY;
    private int windowColor;
    private float windowTransparency;
    private String fontName;
    private float fontSize;
    private int fontShape;                              // 0:None, 1:Italic, 2:Bold
    private int fontColor;
    private int fontBackColor;
    private int paragraphHorizontal;
    private int paragraphVertical; 
    private float paragraphLineInterval;
    private float paragraphCharInterval;
    private int paragraphPadding;
    
    private float linesInWindow;
    private float RealHeightBy100SP;        // 100SP 글꼴의 실제 높이
    private float mFontHeight;
    private float mLineHeight;

    // CaptionText data
    private int mMotion1, mMotion2, mMotion3;
    
    private Timer mHideTimer = null;
    private int mHideTimerCount = 0;
    private int mHideRepeatCount = 0;
    
    /**
     * Set by the pause command. It stops the hide timer from counting and stops the scroll end
     * listener from dropping mAutoScrollAnim, so resume still has an animator.
     */
    private boolean mPauseAnim = false; 
    
    /**
     * Set by showCaption for scroll captions and used once by the layout listener, so the scroll
     * starts only after the new text has been measured.
     */
    private boolean bNeedScrollAction = false;
    
    public CaptionViewer(Context context, View view, int screenWidth, int screenHeight) {
    	mContext = context;
    	mView = view;
    	mScreenWidth = screenWidth;
    	mScreenHeight = screenHeight;
    	
    	mBackground = (ViewGroup) mView.findViewById(R.id.caption_viewer_bg);
    	mTextParent = (ViewGroup) mView.findViewById(R.id.caption_viewer_text_parent);
    	mTextView = (TextView) mView.findViewById(R.id.caption_viewer_text_view);
    	mTextSizer = (TextView) mView.findViewById(R.id.caption_viewer_text_sizer);
    	mTextView.setVisibility(View.INVISIBLE);
    	mTextSizer.setVisibility(View.INVISIBLE);
    	mScrollView = (CustomScrollView) mView.findViewById(R.id.caption_viewer_scroll_view);

    	mUpperBlank = mView.findViewById(R.id.caption_viewer_scroll_upper_blank);
    	mUnderBlank = mView.findViewById(R.id.caption_viewer_scroll_under_blank);

    	mTextView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
    		public void onLayoutChange(View v, int left, int top, int right, int bottom, 
    				int oldLeft, int oldTop, int oldRight, int OldBottom) {
    			
    			// Resets the flag first, so later layouts of the same caption do not start a
    			// second scroll.
    			if(bNeedScrollAction) {
    				bNeedScrollAction = false;
    				mTextViewHeight = mTextView.getHeight();
    				ScrollAction();
    			}
    		}
    	});
    }
 
    // CaptionInfo 파싱
	public void parseCaptionInfo(CaptionInfo captionInfo) {
		if(captionInfo == null) {
			return;
		}
		mCaptionInfo = captionInfo;
		
		// Every field arrives as a string. A non-numeric value makes parseInt throw
		// NumberFormatException, and any field parsed before it keeps its new value.
		captionID = Integer.parseInt(mCaptionInfo.captionID);
		// Geometry is given in percent of the screen, so "50" becomes 0.5.
		windowWidth = (float) Integer.parseInt(mCaptionInfo.windowWidth) / 100f;
		windowHeight = (float) Integer.parseInt(mCaptionInfo.windowHeight) / 100f;
		windowX = (float) Integer.parseInt(mCaptionInfo.windowX) / 100f;
		windowY = (float) Integer.parseInt(mCaptionInfo.windowY) / 100f;
		windowColor = Color.parseColor(mCaptionInfo.windowColor);
		// Transparency is turned into an alpha value, so "30" gives 0.7.
		windowTransparency = (100f - (float) Integer.parseInt(mCaptionInfo.windowTransparency)) / 100f;
		fontName = mCaptionInfo.fontName;
		
		// 1페이지의 글자 높이가 전체 윈도우 높이에 비해 reMaxPageHeightRatio(전체의 몇%) 가 되는 비율
		float reMaxPageHeightRatio = 1.2f; 	// 이 값을 기준으로 적용
		// For example, "50" gives 1.2 × 0.5 = 0.6, while "90" gives 1.08 and is clamped to 1.0
		// below.
		fontSize = reMaxPageHeightRatio * ((float) Integer.parseInt(mCaptionInfo.fontSize) / 100f);
		// 상수계산 값이 1 이상이면 1로 제한함 (100%넘기지 않기위해)
		if(fontSize >= 1f) fontSize = 1.0f;
		
		fontShape = Integer.parseInt(mCaptionInfo.fontShape);
		fontColor = Color.parseColor(mCaptionInfo.fontColor);
		fontBackColor = Color.parseColor(mCaptionInfo.fontBackColor);
		paragraphHorizontal = Integer.parseInt(mCaptionInfo.paragraphHorizontal);
		paragraphVertical = Integer.parseInt(mCaptionInfo.paragraphVertical); 
		// Line interval "5" becomes 5 × 10 / 100 = 0.5, meaning extra spacing of half the font
		// height.
		paragraphLineInterval = (float) Integer.parseInt(mCaptionInfo.paragraphLineInterval) * (float)10 / (float)100;
		paragraphCharInterval = (float) Integer.parseInt(mCaptionInfo.paragraphCharInterval) * (float)10 / (float)100;
		paragraphPadding = Integer.parseInt(mCaptionInfo.paragraphPadding);
		
        // 윈도우 높이에 들어가는 행수
		linesInWindow = 100f / ((float)Integer.parseInt(mCaptionInfo.fontSize) + (float)Integer.parseInt(mCaptionInfo.fontSize) * paragraphLineInterval);
	}
	
	// CaptionText 파싱
	public void parseCaptionText(CaptionText captionText) {
		if(captionText == null) {
			return;
		}
		int motionShowType = Integer.parseInt(captionText.motionShowType);
		int motionTime = Integer.parseInt(captionText.motionTime);
		int motionRepeat = Integer.parseInt(captionText.motionRepeat);
		
		String captionString = captionText.text.replace("\r\n", "\n");
		// Stored so later pause and resume commands act on the right mechanism.
		mCurrentMotionShowType = motionShowType;
		showCaption(motionShowType, motionTime, motionRepeat, captionString);

	}

	// CaptionCommand 파싱
	public void parseCaptionCommand(CaptionCommand captionCommand) {
		if(captionCommand == null) {
			return;
		}
		// 1 pauses, 2 resumes and 3 clears; any other code does nothing.
		switch(Integer.parseInt(captionCommand.cmd)) {
			case 1 :	// 일시정지
				if(mCurrentMotionShowType == 0) {
					mPauseAnim = true; 
				} else if(mCurrentMotionShowType == 1 && mAutoScrollAnim != null) {
					mPauseAnim = true; 
					// The flag is set before cancel, so the end callback that cancel fires keeps
					// the animator reference.
					mCurrentAnimPlayTime = mAutoScrollAnim.getCurrentPlayTime();
					mAutoScrollAnim.cancel();
				}
				break;
			case 2 :	// 재개
				if(mCurrentMotionShowType == 0) {
					mPauseAnim = false;
				} else if(mCurrentMotionShowType == 1 && mAutoScrollAnim != null) {
					mPauseAnim = false;
					// start() restarts from zero, and setCurrentPlayTime then jumps to the saved
					// position.
					mAutoScrollAnim.start();
					mAutoScrollAnim.setCurrentPlayTime(mCurrentAnimPlayTime);
				}
				break;
			case 3 :	// 지우기
				clearPrevCaption();
				break;
		}
	}

	// 최초 디스플레이 영역 설정
	public void setWindow(){
		if(mView == null) {
			return;
		}
		// The cast assumes mView sits in a FrameLayout; any other parent type throws
		// ClassCastException.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mView.getLayoutParams();
		// For example, a 1920 px wide screen with windowWidth 0.5 gives a width of 960 px.
		layoutParams.width = (int) (mScreenWidth * windowWidth);
		layoutParams.height = (int) (mScreenHeight * windowHeight);
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		mView.setLayoutParams(layoutParams);
		
        mView.setX(mScreenWidth * windowX);
        mView.setY(mScreenHeight *windowY);
        
        mBackground.setBackgroundColor(windowColor);
        mBackground.setAlpha(windowTransparency);
        
        // Cached for setTextSize and for the scroll target in scrollCaption.
        mViewHeight = layoutParams.height; 
        mUpperBlank.getLayoutParams().height = mViewHeight;
        mUnderBlank.getLayoutParams().height = layoutParams.height;
        mUpperBlank.setVisibility(View.GONE);
        mUnderBlank.setVisibility(View.GONE);
	}
	
	// 텍스트뷰 초기설정
	public void setTextProperty(){
		setTextSize(fontSize);
		
		mTextView.setTextColor(fontColor);

		setTextLineSpace(paragraphLineInterval);
		
		int gravity;
		switch(fontShape) {
			case 1: 
				mTextView.setTypeface(null, Typeface.ITALIC); 
				break;
			case 2: 
				mTextView.setTypeface(null, Typeface.BOLD); 
				break;
			default: 
				mTextView.setTypeface(null, Typeface.NORMAL); 
				break;
		}
		
		switch(paragraphHorizontal) {
			case 1: 
				gravity = Gravity.LEFT;
				// Padding is applied only on the side the text is aligned to.
				mView.setPadding(paragraphPadding, 0, 0, 0);
				break;
			case 2: 
				gravity = Gravity.RIGHT;
				mView.setPadding(0, 0, paragraphPadding, 0);
				break;
			default: 
				gravity = Gravity.CENTER_HORIZONTAL;
				mView.setPadding(0, 0, 0, 0);
				break;
		}
		mTextView.setGravity(gravity);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
        params.gravity = gravity;
        mTextView.setLayoutParams(params);
		setAlignVertical(false);
	}
	
	void setTextSize(float scale) {
		// scale 을 해당 view의 높이에 대한 비율로 텍스트 사이즈 결정
		float xx = scale;
		// For example, mViewHeight 300 and scale 0.6 give 180 / (0.0798 + 1.175) ≈ 143.4 px; scale
		// 1.0 gives about 229.4 px.
		mFontHeight =  mViewHeight*xx / (xx * 0.133f + 1.175f);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontHeight);
	}
	
	void setTextLineSpace(float ratio) {
		// Uses mFontHeight from setTextSize, so it must be called after it; for example, 143.4 px
		// × 0.5 adds about 71.7 px per line.
		mLineHeight = mFontHeight * ratio;
		mTextView.setLineSpacing(mLineHeight, 1.0f);
	}
	
	private void setAlignVertical(boolean bScroll) {
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mTextParent.getLayoutParams();
		// Scrolling always pins the text to the top, whatever paragraphVertical says.
		if(bScroll) {
			layoutParams.gravity = Gravity.TOP;
		} else {
			switch(paragraphVertical) {
				case 1: 
					layoutParams.gravity = Gravity.TOP;
					break;
				case 2: 
					layoutParams.gravity = Gravity.BOTTOM;
					break;
				default: 
					layoutParams.gravity = Gravity.CENTER_VERTICAL;
					break;
			}
		}
        mTextParent.setLayoutParams(layoutParams);
	}
	
    //------------------------------------------------------------//
    
	// 이전 캡션을 제거한다.(타이머 등 연관되는 애니메이션 까지 리셋)
	void clearPrevCaption() {
		// Cleared so a new caption does not start in a frozen state.
		mPauseAnim = false;
		
		// hideCaption 타이머가 있는 경우 제거됨
		if(mHideTimer != null) {
			mHideTimer.cancel();
			mHideTimer = null;
			mHideTimerCount = 0;
			mHideRepeatCount = 0;
		}
		
		// scrollCaption 의 애니메이션이 있는 경우 이를 스톱한다.
		if(mAutoScrollAnim != null) {
			ObjectAnimator animation = mAutoScrollAnim;
			mAutoScrollAnim = null;
	        animation.cancel();
		}
		
		// 텍스트뷰를 리셋시킴
		mTextView.setText("");
		mTextView.setVisibility(View.GONE);
		
		// 스크롤 영역 떨림현상 개선위해 
		mUpperBlank.setVisibility(View.GONE);
		mUnderBlank.setVisibility(View.GONE);

		mScrollView.clearAnimation();
		// Returns to the top, so the next scroll starts from 0.
		mScrollView.setScrollY(0);
	}
	
	// 원하는 애니메이션 방식에 따라서 캡션을 보여주는 호출함수
    public void showCaption(int motion1, int motion2, int motion3, String strCaption) {
    	clearPrevCaption();
    	
    	// 전달받은 스트링을 텍스트뷰에 저장하고
    	mTextView.setVisibility(View.VISIBLE);
    	mTextView.setText(strCaption);
    	
    	// 줄바꿈 개수로 라인수를 카운팅함
    	mTextLineCount = StringUtils.countMatches(strCaption, "\n") + 1;
    	
    	// 동작유형 3가지를 멤버변수 및 파라미터로 저장
    	mMotion1 = motion1; mMotion2 = motion2; mMotion3 = motion3;
    	
    	// 보여주는 방법이 Static 일 경우 즉시 디스플레이 되며, hide 실행
    	if(mMotion1 == 0) {
    	    bNeedScrollAction = false;
    	    setAlignVertical(false);
    	    
			// Here motion2 is the wait in seconds and motion3 is the repeat count.
			hideCaption(mMotion2, mMotion3);
    	} 
		// Scroll 의 경우 사이즈 계산 후 디스플레이 되며, scroll 실행
    	// 정확한 view의 높이측정을 위해 layout change 를 옵저빙 함
    	else {
    	    // Setting the text above triggers a layout, and the listener then starts ScrollAction
    	    // with the measured height.
    	    bNeedScrollAction = true;
    	}
    }
 
    private void ScrollAction() {
        setAlignVertical(true);
        // This overrides motionRepeat, so a scroll caption always plays exactly once.
        mMotion3 = 1;
        scrollCaption(mMotion2, mMotion3);
    }
    
    // waitSecond 이후 캡션을 숨기고 repeat 횟수만큼 깜빡이는 Flashing 함수
    public void hideCaption(final int waitSecond, final int repeat) {
    	// If either value is zero, no timer is created and the caption stays visible until it is
    	// cleared.
    	if(waitSecond == 0 || repeat == 0) {
    		return;
    	}
    	mHideTimer = new Timer();
    	mHideTimerCount = 0;
    	mHideRepeatCount = 1;
    	
        // Timer 명령 실행
    	TimerTask TaskMotion = new TimerTask() {
    		@Override
    		public void run() {
    			((Activity) mContext).runOnUiThread(new Runnable()
    			{
    				public void run() {
    					if(mPauseAnim == false) {
                        	mHideTimerCount ++; 
    					}
    					
                    	// Trace for wait 3 and repeat 2: after 3 ticks the text hides, after 3
                    	// more it reappears and the repeat count reaches 2, and after 3 more it
                    	// hides and the timer stops. With repeat 1 the text just hides after the
                    	// wait.
                    	if(mHideTimerCount >= waitSecond) {
                    		if(mHideRepeatCount >= repeat) {
    							if (mTextView != null) {
    								mTextView.setVisibility(View.INVISIBLE);
    							}
    							
    							if(mHideTimer != null) {
    								mHideTimer.cancel();
    								mHideTimer = null;
    							}
                    		} else if(mHideRepeatCount < repeat) {
    							if(mTextView != null) {
                					if(mTextView.getVisibility() == View.VISIBLE) {
                						mTextView.setVisibility(View.INVISIBLE);
                					} else {
                						mTextView.setVisibility(View.VISIBLE);
                						mHideRepeatCount ++;
                					}
    								
    								mHideTimerCount = 0;
    							}
                    		}
                    	}
    				}
    			});
    		}
    	};
		
    	// 설정한 시간간격으로 함수를 실행 (깜빡임 초기 시간 , 깜빡임 간격 시간)
    	mHideTimer.scheduleAtFixedRate(TaskMotion, 1000, 1000);   	
    }
    
    // speed 값에 비례하는 시간 동안 캡션을 스크롤하는 함수
    public void scrollCaption(int speed, final int repeat) {
		int lineCount = mTextView.getLineCount();
		// For example, speed 5, 3 lines and 6.67 lines per window give 0.5 × 9.67 × 1000 ≈ 4833
		// ms.
		final int fnDuration = (int) ((float)speed / 10f * (mTextLineCount + linesInWindow) * 1000f);
        Log.d(TAG, "scrollCaption === mTextLineCount:" + mTextLineCount + " linesInWindow:" + linesInWindow);
        Log.d(TAG, "scrollCaption === duration(all):" + fnDuration);
 
        mUpperBlank.setVisibility(View.VISIBLE);
        mUnderBlank.setVisibility(View.VISIBLE);
        
        final AnimatorListenerAdapter animationEndListener = 
				new AnimatorListenerAdapter() {
	        	@Override
				public void onAnimationEnd(Animator animation) {
	        		// cancel() also ends up here, so a paused animator is kept for resume while a
	        		// finished one is dropped.
	        		if(mPauseAnim == false) {
	        			mAutoScrollAnim = null;
	        		}
				}
		};

		
		// Posted so the height is read after any pending layout of the text view.
		mScrollView.post(new Runnable() {
			@Override
			public void run() {
			// Scrolls past the full text height plus one view height.
			int newTarget = mTextView.getHeight() + mViewHeight;
	 		mAutoScrollAnim = ObjectAnimator.ofInt(mScrollView, "scrollY", newTarget);
	 		mAutoScrollAnim.setInterpolator(new LinearInterpolator());
	 		mAutoScrollAnim.setDuration(fnDuration);
	 		mAutoScrollAnim.addListener(animationEndListener);

	 		// -1 is ValueAnimator.INFINITE; otherwise repeat − 1 extra cycles gives repeat plays
	 		// in total.
	 		if(repeat == 0) {
	 			mAutoScrollAnim.setRepeatCount(-1); 
	 		} else {
	 			mAutoScrollAnim.setRepeatCount(repeat-1);
	 		}
	 		
	 		mAutoScrollAnim.start(); 
			}
		});
    }
}
