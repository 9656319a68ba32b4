/*
 * Builds an alert dialog on a custom layout with a title, a message, an optional sub-message and
 * either an OK/Cancel row or a three-button row. Text setters can run before or after onCreate:
 * until isCreated is set they only store values in fields, and onCreate replays the stored values
 * once the views exist. Every button runs its listener, if one is set, and then dismisses the
 * dialog. The Cancel button is visible only while a cancel listener is set. A tap outside the
 * window closes the dialog only when both the cancelable flag and the outside-touch flag are true.
 */
package com.valbetro.mvm.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valbetro.common.util.MVUtil;
import com.valbetro.ezViewX.R;

/**
 * 커스텀 알럿 다이얼로그 <br>
 * setCancelListener() 미사용시 Ok버튼만 표시됩니다. <br>
 * setThreeBtn()을 사용하면 세 개의 버튼이 적용됩니다. <br> 
 */
public class CustomAlertDialog extends AlertDialog
{
	/**
	 * 확인을 선택했을 때 동작하는 리스너
	 */
	public interface OnOkListener {
		/**
		 * Also used as the callback type for each of the three buttons in the three-button row.
		 */
		void onOk(DialogInterface dialog);
	}

	/**
	 * 취소를 선택했을 때 동작하는 리스너
	 */
	public interface OnCancelListener {
		void onCancel(DialogInterface dialog);
	}

	protected Context mContext;

	/**
	 * All listeners are optional; a null listener means the button only dismisses the dialog.
	 */
	protected OnOkListener mOnOkListener = null;
	protected OnCancelListener mOnCancelListener = null;
	protected OnOkListener mOnBtn1Listener = null;
	protected OnOkListener mOnBtn2Listener = null;
	protected OnOkListener mOnBtn3Listener = null;

	/**
	 * Switches the setters between storing a value for later and writing it straight to the views.
	 */
	protected boolean isCreated = false;
	/**
	 * Copies of the framework flags, kept so the root click handler can check them.
	 */
	protected boolean isCancelable = true;
	protected boolean canCancelOutside = true;
	/**
	 * Values set before onCreate, replayed there; null means nothing was set.
	 */
	protected String titleText = null;
	protected String msgText = null;
	protected String msgSubText = null;
	protected String cancelText = null;
	protected String okText = null;

	protected ViewGroup mRoot;
	protected ViewGroup mWindow;
	protected TextView mTitleTv;
	protected TextView mMsgTv;
	protected TextView mMsgSubTv;
	protected ViewGroup mInputLayer;
	protected EditText mInputEt;
	protected EditText mInputEtSub;
	protected ViewGroup mCancelBtn;
	protected TextView mCancelTv;
	protected ViewGroup mOkBtn;
	protected TextView mOkTv;
	protected ViewGroup mTwoBtn;
	protected ViewGroup mThreeBtn;
	protected ViewGroup mBtn1;
	protected TextView mBtn1Tv;
	protected ViewGroup mBtn2;
	protected TextView mBtn2Tv;
	protected ViewGroup mBtn3;
	protected TextView mBtn3Tv;

	public CustomAlertDialog(Context context) {
		super(context, R.style.DialogBase);
		this.mContext = context;
	}

	public void setOkListener(OnOkListener listener) {
		mOnOkListener = listener;
		// Giving an OK listener also makes the dialog non-cancelable, so the back key no longer
		// closes it.
		setCancelable(false);
	}

	public void setCancelListener(OnCancelListener listener) {
		// Before creation the listener is only stored, and the call at the end of onCreate applies
		// the visibility.
		if (isCreated) {
			if (listener == null) {
				mCancelBtn.setVisibility(View.GONE);
				// With Cancel hidden, OK spans the full bottom and gets the background rounded on
				// both bottom corners; otherwise it gets right-bottom rounding next to Cancel.
				mOkTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_rounded_bottom_gray));
			} else {
				mCancelBtn.setVisibility(View.VISIBLE);
				mOkTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_rounded_right_bottom_gray));
			}
		}
		mOnCancelListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_custom_alert);

		mRoot = findViewById(R.id.dialog_custom_root);
		mRoot.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				WindowManager.LayoutParams attr = getWindow().getAttributes();
				// Caps the window width at MVUtil.getDp(300) whenever the root measures wider,
				// keeping the current height; narrower layouts keep their own width.
				if(v.getMeasuredWidth() > MVUtil.getDp(300)){
					getWindow().setLayout(MVUtil.getDp(300), attr.height);
				}
			}
		});

		mWindow = findViewById(R.id.dialog_custom_window);
		mTitleTv = findViewById(R.id.dialog_custom_title);
		// The title stays hidden unless setTitle is called.
		mTitleTv.setVisibility(View.GONE);

		mMsgTv = findViewById(R.id.dialog_custom_msg);
		mMsgSubTv = findViewById(R.id.dialog_custom_msg_sub);
		mMsgSubTv.setVisibility(View.GONE);
		mInputLayer = findViewById(R.id.dialog_custom_input_layer);
		mInputLayer.setVisibility(View.GONE);
		mInputEt = findViewById(R.id.dialog_custom_input_edittext);
		mInputEtSub = findViewById(R.id.dialog_custom_input_edittext_sub);
		mInputEtSub.setVisibility(View.GONE);

		mCancelBtn = findViewById(R.id.dialog_custom_cancel_btn);
		mCancelTv = findViewById(R.id.dialog_custom_cancel_text);
		mOkBtn = findViewById(R.id.dialog_custom_ok_btn);
		mOkTv = findViewById(R.id.dialog_custom_ok_text);
		mTwoBtn = findViewById(R.id.dialog_custom_two_btn);
		mTwoBtn.setVisibility(View.VISIBLE);
		mThreeBtn = findViewById(R.id.dialog_custom_three_btn);
		// The two-button row is the default, and only setThreeBtn switches to the three-button
		// row.
		mThreeBtn.setVisibility(View.GONE);
		mBtn1 = findViewById(R.id.dialog_custom_btn1);
		mBtn1Tv = findViewById(R.id.dialog_custom_btn1_text);
		mBtn2 = findViewById(R.id.dialog_custom_btn2);
		mBtn2Tv = findViewById(R.id.dialog_custom_btn2_text);
		mBtn3 = findViewById(R.id.dialog_custom_btn3);
		mBtn3Tv = findViewById(R.id.dialog_custom_btn3_text);

		// Set before the replay below, so the setters called there write directly to the views.
		isCreated = true;

		// The root fills the space around the window, so a tap on it counts as a touch outside the
		// window.
		mRoot.setOnClickListener(v -> {
            if (isCancelable && canCancelOutside) {
                dismiss();
            }
        });

		// An empty handler consumes taps on the window itself, so they never reach the root's
		// dismiss handler.
		mWindow.setOnClickListener(v -> { });

		// The listener runs before dismiss, so it can still read the dialog's state.
		mCancelBtn.setOnClickListener(v -> {
            if(mOnCancelListener != null) {
                mOnCancelListener.onCancel(this);
            }
            dismiss();
        });

		mOkBtn.setOnClickListener(v -> {
            if(mOnOkListener != null) {
                mOnOkListener.onOk(this);
            }
            dismiss();
        });

		mBtn1.setOnClickListener(v -> {
            if(mOnBtn1Listener != null) {
                mOnBtn1Listener.onOk(this);
            }
            dismiss();
        });

		mBtn2.setOnClickListener(v -> {
            if(mOnBtn2Listener != null) {
                mOnBtn2Listener.onOk(this);
            }
            dismiss();
        });

		mBtn3.setOnClickListener(v -> {
            if(mOnBtn3Listener != null) {
                mOnBtn3Listener.onOk(this);
            }
            dismiss();
        });

		if( titleText != null ) {
			setTitle( titleText );
		}
		if( msgText != null ) {
			setMessage( msgText );
		}
		if( msgSubText != null ) {
			setSubMessage( msgSubText );
		}
		if( okText != null ) {
			setOkText( okText );
		}
		if( cancelText != null ) {
			setCancelText( cancelText );
		}

		// Always run last, so a dialog with no cancel listener shows only the OK button.
		setCancelListener( mOnCancelListener );
	}

	@Override
	public void setCancelable(boolean cancelable) {
		// Stored first, so the root click handler follows the same rule as the back key.
		isCancelable = cancelable;
		super.setCancelable( isCancelable );
	}

	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		canCancelOutside = cancel;
		super.setCanceledOnTouchOutside( canCancelOutside );
	}

	@Override
	public void show() {
		super.show();
	}

	/**
	 * Sets both default button labels, but the Cancel button is still shown only when a cancel
	 * listener is set.
	 */
	public void show(String message) {
		setMessage(message);
		setOkText( mContext.getString(R.string.ok) );
		setCancelText( mContext.getString(R.string.cancel) );
		show();
	}

	public void setTitle(String title) {
		if (isCreated) {
			// The title view is hidden by default, so it is made visible whenever a title is
			// applied.
			mTitleTv.setVisibility(View.VISIBLE);
			mTitleTv.setText( title );
		} else {
			titleText = title;
		}
	}

	public void setMessage(String msg) {
		if (isCreated) {
			mMsgTv.setText( msg );
		} else {
			msgText = msg;
		}
	}

	public void setSubMessage(String msgSub) {
		if (isCreated) {
			mMsgSubTv.setVisibility(View.VISIBLE);
			mMsgSubTv.setText( msgSub );
			// With a sub-message present, the main message is switched to bold.
			mMsgTv.setTypeface(null, Typeface.BOLD);
		} else {
			msgSubText = msgSub;
		}
	}

	public void setBtnsText( int okResId, int cancelResId ) {
		// Resource ids are resolved to strings here and then passed to the String overload.
		setBtnsText( mContext.getString(okResId), mContext.getString(cancelResId) );
	}

	public void setBtnsText( String okStr, String cancelStr ) {
		setOkText( okStr );
		setCancelText( cancelStr );
	}

	public void setOkText( String okStr ) {
		if( isCreated ) {
			mOkTv.setText(okStr);
		} else {
			okText = okStr;
		}
	}

	public void setCancelText( String cancelStr ) {
		if( isCreated ) {
			mCancelTv.setText( cancelStr );
		} else {
			cancelText = cancelStr;
		}
	}

	/**
	 * Writes straight to the views, so it must run after onCreate; it also makes the dialog
	 * non-cancelable and swaps the two-button row for the three-button row.
	 */
	public void setThreeBtn(String btn1, String btn2, String btn3, OnOkListener onBtn1, OnOkListener onBtn2, OnOkListener onBtn3) {
		setCancelable(false);
		mTwoBtn.setVisibility(View.GONE);
		mThreeBtn.setVisibility(View.VISIBLE);
		mOnBtn1Listener = onBtn1;
		mOnBtn2Listener = onBtn2;
		mOnBtn3Listener = onBtn3;

		mBtn1Tv.setText(btn1);
		mBtn2Tv.setText(btn2);
		mBtn3Tv.setText(btn3);
	}
}
