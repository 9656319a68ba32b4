/*
 * Adds a text input box to CustomAlertDialog and pushes the soft keyboard up when the dialog is
 * shown. show clears the box, opens the dialog, makes the window focusable for input methods and
 * posts a delayed focus request. The box's focus listener then opens the keyboard. getText reports
 * blank input as null.
 */
package com.valbetro.mvm.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valbetro.common.util.MVUtil;

public class TextInputDialog extends CustomAlertDialog {

	public static final int SET_FOCUS_TEXTBOX = 10001;
	
	/**
	 * Handles the delayed SET_FOCUS_TEXTBOX message from show; the Handler is bound to the looper
	 * of the thread that creates the dialog.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what) {
			case SET_FOCUS_TEXTBOX:
				mTextBox.requestFocus();
				break;
			}
			return false;
		}
	});
	
	private EditText mTextBox;

	public TextInputDialog(Context context, String msgText) {
		super(context);
		this.msgText = msgText;
		// Created in the constructor rather than in onCreate, so the setters can configure it
		// before the dialog is first shown.
		mTextBox = new EditText(context);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT,
        		ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.setMargins(MVUtil.getDp(40), MVUtil.getDp(0), MVUtil.getDp(40), MVUtil.getDp(15));
        mTextBox.setLayoutParams(layoutParams2);
        mTextBox.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);  // 부분화면만 나오게 (전체화면이되면 밑에서부터 나오는 거라 UI가 이상해짐)
        mTextBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean bFocus) {
				if(bFocus) {
					InputMethodManager inputMethodManager =
							(InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					
					// Each time the box gains focus, including through the delayed request from
					// show, the keyboard is requested with SHOW_FORCED.
					inputMethodManager.showSoftInput((EditText)mTextBox,
							InputMethodManager.SHOW_FORCED);
				}
			}
        });
        // Inserts the box at child index 2 of mWindow.
        mWindow.addView(mTextBox, 2);
    }
    
	@Override
    public void show()
    {    	
		// Clears any text left from an earlier use before the dialog reappears.
		setText("");
		super.show();
		
		// Focus is requested 500 ms later, once the window is up.
		handler.sendEmptyMessageDelayed(SET_FOCUS_TEXTBOX, 500);

		Window win = getWindow();
		// Clearing these two flags lets the window take focus and input-method input, which the
		// keyboard needs.
		win.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE  |
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
    
    /**
     * 입력창 EditText 객체를 얻는다.
     * @return EditText
     */
    public EditText getEditText() {
    	return mTextBox;
    }
    
    /**
     * 입력창 최대 줄수를 설정한다.
     * @param count 줄수
     */
    public void setEditTextMaxLines(int count) {
    	mTextBox.setMaxLines(count);
    }
    
    /**
     * 입력창 최대 길이를 설정한다.
     * @param count 길이
     */
    public void setEditTextMaxLength(int count) {
        // Replaces any existing filters with a single length limit.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(count);
        mTextBox.setFilters(FilterArray);
    }    
    
    public String getText() {
    	// Blank or whitespace-only input gives null; otherwise the untrimmed text comes back, so "
    	// ab " is returned as "  ab ".
    	return (mTextBox.getText() == null ||
    			mTextBox.getText().toString().trim().length() == 0 ? null :
    				mTextBox.getText().toString());
    }
    
    public void setText(String text) {
    	if(mTextBox != null) {
    		// A null value is stored as an empty string.
    		if(text == null) {
    			text = "";
    		}
    		mTextBox.setText(text);
    	}
    }

}
