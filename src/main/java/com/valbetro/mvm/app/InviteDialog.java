/*
 * Shows a layout with an editable input field, a hidden error line, and join, cancel and "again"
 * buttons, and forwards each press to the listener registered for it. The views are looked up in
 * onCreate, which Dialog runs during the first show(). So showMinText, getEditText, setEditText
 * and setTitleText need the dialog to have been shown first. The listener setters can be called
 * before or after show, because the click handlers read the listener fields only at click time.
 * The join handler also hides the soft keyboard, and the again handler runs its own listener and
 * then triggers the join handler.
 */
package com.valbetro.mvm.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valbetro.common.util.MVUtil;
import com.valbetro.ezViewX.R;

public class InviteDialog extends Dialog {


    public InviteDialog(Context context) {
        super(context, R.style.DialogBase);
        this.mContext = context;
    }
    /**
     * Kept so that onCreate can reach the input method service when it wires the join button.
     */
    protected Context mContext;

    protected OnOkListener mOnOkListener = null;
    protected OnCancelListener mCancelListener = null;
    protected OnAgainListener mAgainListener = null;

    /**
     * Registering any of the three listeners also turns off back-key cancelling through
     * setCancelable(false). The isCancelable field is not touched, so the root-click check reads
     * that field on its own.
     */
    public void setOkListener(OnOkListener listener) {
        mOnOkListener = listener;
        setCancelable(false);
    }

    public void setCancelListener(OnCancelListener listener) {
        mCancelListener = listener;
        setCancelable(false);
    }

    public void setAgainListener(OnAgainListener listener){
        mAgainListener = listener;
        setCancelable(false);
    }

    /**
     * A click on the root area dismisses only when both isCancelable and canCancelOutside are
     * true; canCancelOutside follows setCanceledOnTouchOutside.
     */
    protected boolean isCreated = false;
    protected boolean isCancelable = true;
    protected boolean canCancelOutside = false;
    protected String titleText = null;
    protected String msgText = null;
    protected String msgSubText = null;
    protected String okText = null;
    protected String cancelText = null;

    protected ViewGroup mRoot;
    protected ViewGroup mWindow;
    protected TextView mTitleTv;

    protected EditText mInputEt;
    protected EditText mInputMin;
    protected ViewGroup mInputLayer;
    protected ViewGroup mInputMinLayer;

    protected ViewGroup mTwoBtn;
    protected ViewGroup mThreeBtn;

    protected ViewGroup mOkBtn;
    protected ViewGroup mCancelBtn;
    protected ViewGroup mAgainBtn;

    protected ViewGroup mBtn1;
    protected ViewGroup mBtn2;
    protected ViewGroup mBtn3;
    protected TextView mOkTv;
    protected TextView mCancelTv;
    protected TextView mBtn1Tv;
    protected TextView mBtn2Tv;
    protected TextView mBtn3Tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_custom_alert_invite);
        mRoot = (ViewGroup) findViewById(R.id.dialog_custom_invite_root);
        // 다이얼로그 폭을 최대 300dp로 제한
        mRoot.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Runs after every layout pass of the root. When the measured width exceeds
                // getDp(300), the window width is set to that value and the window's current
                // height is kept; narrower layouts are left as they are.
                if(v.getMeasuredWidth() > MVUtil.getDp(300)){
                    getWindow().setLayout(MVUtil.getDp(300), lp.height);
                }
            }
        });

        mWindow = (ViewGroup) findViewById(R.id.dialog_custom_invite_window);
        mTitleTv = (TextView) findViewById(R.id.dialog_custom_invite_title);
        mInputEt = (EditText) findViewById(R.id.dialog_custom_input_edittext_invite);
        mInputMinLayer = (ViewGroup) findViewById(R.id.dialog_custom_input_layer_invite_error);
        // INVISIBLE rather than GONE keeps the error line's space reserved, so showMinText reveals
        // it without shifting the buttons.
        mInputMinLayer.setVisibility(View.INVISIBLE);
        mOkBtn = (ViewGroup) findViewById(R.id.dialog_invite_join_btn);
        View bg =findViewById(R.id.dialog_invite_join_bg);
        bg.setClipToOutline(true);
        mCancelBtn = (ViewGroup) findViewById(R.id.dialog_invite_cancel_btn);
        mAgainBtn = (ViewGroup) findViewById(R.id.dialog_invite_not_agiain_btn);

        // 키보드 제어
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The listener runs first and receives this dialog. The dialog is not dismissed here, so
        // closing it after OK is up to the listener.
        mOkBtn.setOnClickListener(v -> {
            if (mOnOkListener != null) {
                mOnOkListener.onOk(this);
            }
            //확인 버튼 클릭시 키보드 내림
            inputMethodManager.hideSoftInputFromWindow(mInputEt.getWindowToken(), 0);
        });

        mCancelBtn.setOnClickListener(v -> {
            if (mCancelListener != null) {
                mCancelListener.onCancel(this);
            }
        });

        // When a listener is set, the again action is followed by performClick on the join button,
        // so the OK listener also runs and the keyboard is hidden; without a listener the button
        // does nothing.
        mAgainBtn.setOnClickListener(v -> {
            if (mAgainListener != null) {
                mAgainListener.onAgain(this);
                mOkBtn.performClick();
            }
        });

        // With canCancelOutside at its default of false, clicks on the root are ignored.
        mRoot.setOnClickListener(v -> {
            if (isCancelable && canCancelOutside) {
                dismiss();
            }
        });
    }

    /**
     * Makes the reserved error line visible; nothing in this class hides it again.
     */
    public void showMinText(){
        mInputMinLayer.setVisibility(View.VISIBLE);
    }

    public String getEditText(){
        return mInputEt.getText().toString();
    }

    public void setEditText(String text){
        mInputEt.setText(text);
    }

    public void setTitleText(String title){
        mTitleTv.setText(title);
    }

    /**
     * Keeps a copy of the flag for the root click handler, then passes it on so that Dialog's own
     * outside-touch handling matches.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancelable) {
        canCancelOutside = cancelable;
        super.setCanceledOnTouchOutside(cancelable);
    }


    @Override
    public void show() {
        super.show();
    }

    public interface OnOkListener {
        void onOk(DialogInterface dialog);
    }

    public interface OnCancelListener {
        void onCancel(DialogInterface dialog);
    }

    public interface OnAgainListener{
        void onAgain(DialogInterface dialog);
    }
}
