/*
 * Extends the custom alert with one or two text fields whose input is passed to a listener when OK
 * is pressed. Setters store values in fields while mInputEt is still null, and onCreate replays
 * them after super.onCreate has found the views. onCreate replaces the base OK and Cancel handlers
 * so that both hide the soft keyboard, and OK does nothing while the first field is empty. A
 * TextWatcher keeps OK disabled whenever that field is empty. OK delivers the text to
 * OnInputListener when one is set, and to OnTwoInputListener otherwise.
 */
package com.valbetro.mvm.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 커스텀 입력 다이얼로그<br> 
 */
public class CustomAlertInputDialog extends CustomAlertDialog
{
	/**
	 * OK 클릭시 동작하는 리스너
	 */
	public interface OnInputListener {
		void onInput( DialogInterface dialog, String str );
	}

	/**
	 * 두개의 EditText와 OK 클릭시 동작하는 리스너
	 */
	public interface OnTwoInputListener {
		void onTwoInput( DialogInterface dialog, String str, String str2 );
	}

	private OnInputListener onInputListener;
	private OnTwoInputListener onTwoInputListener;
	private String msg, hint, hintSub;
	private String editOption;
	/**
	 * -1 marks an option that was never set, so onCreate skips it.
	 */
	private int maxLines = -1;
	private int inputType = -1;
	private int inputMaxLength = -1;
	private String edittext;
	private String edittextsub;
	private boolean isEditFocus = false;
	private boolean isEditSubUse = false;

	public CustomAlertInputDialog(Context context, String msg, String hint ) {
		super(context);
		this.mContext = context;
		this.msg = msg;
		this.hint = hint;
		// Neither the back key nor a tap outside closes this dialog; the user must press a button.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	public void setOnInputListener(OnInputListener onInputListener) {
		this.onInputListener = onInputListener;
	}

	public void setOnTwoInputListener(OnTwoInputListener onTwoInputListener) {
		this.onTwoInputListener = onTwoInputListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// After super.onCreate the views exist and isCreated is true, so the replayed setters
		// write directly to the views.
		super.onCreate(savedInstanceState);
		mInputLayer.setVisibility( View.VISIBLE );

		if( msg != null ) {
			setMessage( msg );
		}

		if( hint != null ) {
			setHint( hint );
		}

		// A stored sub hint means setSubEditText ran before creation, and calling it again now
		// makes the second field visible.
		if( hintSub != null ) {
			setSubEditText( hintSub );
		}

		if( editOption != null ) {
			setEditOption( editOption );
		}

		if( inputType != -1 ) {
			setInputType( inputType );
		}

		if( maxLines != -1 ) {
			setEditTextMaxLines( maxLines );
		}

		if( inputMaxLength != -1 ) {
			setEditTextMaxLength( inputMaxLength );
		}

		if( edittext != null ) {
			setText( edittext );
		}

		if( edittextsub != null ) {
			setSubText( edittextsub );
		}

		// Replaces the base OK handler; with an empty first field it returns without dismissing,
		// while the second field may be empty.
		mOkBtn.setOnClickListener(v -> {
            if ( mInputEt.getText().toString().isEmpty() ) {
                return;
            }
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow( mInputEt.getWindowToken(), 0);
            // Only one listener is called, and OnInputListener takes priority when both are set.
            if (onInputListener != null) {
                onInputListener.onInput( CustomAlertInputDialog.this, mInputEt.getText().toString() );
            } else if (onTwoInputListener != null) {
                onTwoInputListener.onTwoInput( CustomAlertInputDialog.this, mInputEt.getText().toString(), mInputEtSub.getText().toString() );
            }
            dismiss();
        });

		// Replaces the base Cancel handler so the keyboard is hidden before the dialog closes.
		mCancelBtn.setOnClickListener(v -> {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow( mInputEt.getWindowToken(), 0);
            if (mOnCancelListener != null) {
                mOnCancelListener.onCancel(CustomAlertInputDialog.this);
            }
            dismiss();
        });

		// Gaining focus opens the soft keyboard; the delayed requestFocus in show() triggers this.
		mInputEt.setOnFocusChangeListener((v, hasFocus) -> {
            isEditFocus = hasFocus;
            if (isEditFocus) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mInputEt, 2);
            }
        });

		 mInputEt.addTextChangedListener( mTextWatcher );
		 // Sets OK's initial state from any replayed text, because the watcher fires only on later
		 // edits.
		 if( mInputEt.getText() == null || mInputEt.getText().length() == 0 ) {
			 mOkBtn.setEnabled(false);
			 mOkTv.setEnabled(false);
		 } else {
			 mOkBtn.setEnabled(true);
			 mOkTv.setEnabled(true);
		 }
	}

	@Override
	public void show() {
		super.show();
		Window win = getWindow();
		// Clearing these flags lets the dialog window take focus and receive keyboard input.
		win.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Focus is requested 500 ms after showing, and the focus listener then opens the keyboard.
		mWindow.postDelayed(() -> {
            mInputEt.requestFocus();
        },500);
	}

	public EditText getEditText() {
		return mInputEt;
	}

	public void setEditOption( String editOption ) {
		if( mInputEt != null ) {
			// Stored until creation when the field does not exist yet, then applied in onCreate.
			mInputEt.setPrivateImeOptions( editOption );
		} else {
			this.editOption = editOption;
		}
	}

	public void setInputType( int inputType ) {
		if( mInputEt != null ) {
			mInputEt.setInputType( inputType );
		} else {
			this.inputType = inputType;
		}
	}

	public void setEditTextMaxLines( int lines ) {
		if( mInputEt != null ) {
			mInputEt.setMaxLines( lines );
		} else {
			maxLines = lines;
		}
	}

	public void setEditTextMaxLength( int length ) {
		if( mInputEt != null ) {
			// The same length filter goes on both fields; for example, a length of 10 caps each
			// field at 10 characters.
			InputFilter[] fArray = new InputFilter[1];
			fArray[0] = new InputFilter.LengthFilter( length );
			mInputEt.setFilters( fArray );
			if( mInputEtSub != null ) {
				mInputEtSub.setFilters( fArray );
			}
		} else {
			inputMaxLength = length;
		}
	}

	public String getText() {
		String str = null;
		// Returns null for empty or whitespace-only input; any other input is returned untrimmed,
		// so "  ab " comes back as "  ab ".
		if (mInputEt.getText() != null && mInputEt.getText().toString().trim().length() != 0)
		{
			str = mInputEt.getText().toString();
		}

		return str;

	}

	public void setText( String text ) {
		if( mInputEt != null ) {
			// A null value clears the live field, while a null stored before creation is skipped
			// during the replay.
			if( text == null ) {
				text = "";
			}
			mInputEt.setText(text);
		} else {
			edittext = text;
		}
	}

	public void setHint(String hint) {
		if( mInputEt != null ) {
			// Before creation the hint is stored, and onCreate applies it.
			mInputEt.setHint( hint );
		} else {
			this.hint = hint;
		}
	}

	public void setSubText( String text ) {
		if( mInputEtSub != null ) {
			if( text == null ) {
				text = "";
			}
			mInputEtSub.setText(text);
		} else {
			edittextsub = text;
		}
	}

	/**
	 * Edit Text sub를 사용한다.
	 * @param hint	hint
	 */
	public void setSubEditText( String hint) {

		// Before creation only the hint is kept, and onCreate calls this again to show the second
		// field with it.
		if( mInputEtSub == null ) {
			isEditSubUse = true;
			hintSub = hint;
		} else {
			mInputEtSub.setVisibility(View.VISIBLE);
			mInputEtSub.setHint(hint);
		}

	}

	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Enables or disables both the OK container and its label, so they always share one
			// state.
			if(s == null || s.length() == 0) {
				mOkBtn.setEnabled(false);
				mOkTv.setEnabled(false);
			} else {
				mOkBtn.setEnabled(true);
				mOkTv.setEnabled(true);
			}
		}
	};
}
