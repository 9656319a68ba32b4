/*
 * Shows a one-to-one chat window with a single conference participant inside a
 * ConferenceRoomActivity. The constructor records the peer and can seed the log with a first
 * incoming line. onCreate then looks up the views, lays them out and wires the listeners, in that
 * order, because each later step reads the view fields that getItems sets. Typed text goes out
 * through cr.mMvLibManager.sendTransMsg and is echoed with addMessage, which callers can also use
 * for incoming lines. Open dialogs are tracked per peer in cr.ui.mMsgPersonalDialogHashMap, and
 * the one whose input has focus is published as cr.ui.mCurrentMsgPersonalDialog.
 */
package com.valbetro.mvm.app;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valbetro.common.util.MVUtil;
import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.model.user.ConfUser;

import java.util.Map;

public class MsgPersonalDialog extends BaseDialog {
    private boolean bInit = false;
    protected Context mContext;
    public ViewGroup root;
    public  ViewGroup box;
    private ViewGroup message_window;
    private ScrollView msg_scrollview;
    private ViewGroup btn_close;
    private TextView title;     // 대화 상대 이름
    private TextView message_textview;   // 메시지 창
    private EditText send_message_et;
    private ImageButton btn_send;

    private int msgType;
    private String message;

    /**
     * Stays null unless the context is a ConferenceRoomActivity, yet setForm, the listeners and
     * addMessage all dereference it, so the dialog must be created from that activity.
     */
    private ConferenceRoomActivity cr;
    private ConfUser mConfUser;
    /**
     * Name and user index of the peer: the name becomes the title and the index is the target
     * passed to sendTransMsg.
     */
    private String mSendUserName;
    private int mSendUserIndex;

    /**
     * Reused as scratch text: the constructor seeds it with the first line, and addMessage clears
     * and refills it for each new line.
     */
    private SpannableStringBuilder mMessageBuilder;

    public MsgPersonalDialog(Context context, ConfUser user, String msg) {
        super(context);

        mMessageBuilder = new SpannableStringBuilder();
        mContext = context;

        if(context instanceof ConferenceRoomActivity) {
            cr = (ConferenceRoomActivity) context;
        }

        // Back presses do not close the dialog; btn_close is the way out, and it also removes the
        // dialog from the per-peer map.
        setCancelable(false);

        if(user != null) {
            mConfUser = user;

            mSendUserName = user.getDisplayName();
            mSendUserIndex = user.getUserIndex();
            mMessageBuilder.clear();
            // An empty first message leaves the builder empty, which setForm treats as a fresh
            // conversation, so it focuses the input.
            if(!msg.isEmpty()) {
                mMessageBuilder.append(mConfUser.getDisplayName() + " > " + msg);
                mMessageBuilder.append("\n");
            }
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_personal_msg);

        getItems();

        setForm();

        setListeners();

        // The dialog fills the whole screen, and SOFT_INPUT_ADJUST_RESIZE makes the keyboard
        // shrink the layout instead of covering the input.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT );

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    void getItems() {
        root = (ViewGroup) this.findViewById(R.id.dialog_personal_msg_root);

        box = (ViewGroup) findViewById(R.id.dialog_personal_msg_box);
        title = findViewById(R.id.titleMsg);
        btn_close = (ViewGroup) findViewById(R.id.btn_close);
        btn_send = findViewById(R.id.btn_send);
        msg_scrollview = (ScrollView) findViewById(R.id.msg_scrollview);
        message_window = (ViewGroup) findViewById(R.id.message_window);
        message_textview = (TextView) findViewById(R.id.message_textview);

        send_message_et = (EditText) findViewById(R.id.send_message);

        bInit = true;
    }

    void setForm() {
        ViewGroup.LayoutParams sco_lp = box.getLayoutParams();
        // The chat box is 30 percent of the screen width, so a screen 1920 px wide gives a box of
        // 576 px.
        sco_lp.width = (int) (cr.ui.mScreenWidth * 0.3f);

        box.setLayoutParams(sco_lp);
        title.setText(mSendUserName);
        message_textview.setText(mMessageBuilder.toString());    // 이전 메시지가 display되도록.
        send_message_et.setText("");
        if(mMessageBuilder.length() == 0) { // 메시지가 없는 경우에만 포커스를 맞춘다.
            send_message_et.setFocusableInTouchMode(true);
            send_message_et.requestFocus();

            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(send_message_et, 0);
        }
        else {
            // When a first line was seeded, the input stays unfocused so the keyboard does not
            // open over it.
            send_message_et.clearFocus();
        }
    }

    void setListeners() {
        MsgPersonalDialog _this = this;

        send_message_et.setOnFocusChangeListener((v, hasFocus) -> {
            Log.d("onFocusChange", v.toString() + " " + hasFocus );

            // Publishes this dialog as the current one only while its input has focus, and resets
            // the field to null when focus leaves.
            if (hasFocus) {
                _this.cr.ui.mCurrentMsgPersonalDialog = _this;
            } else {
                _this.cr.ui.mCurrentMsgPersonalDialog = null;
            }
        });


        send_message_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The IME Send action and a hardware Enter key both go through btn_send. Focus
                // then returns to the input so several lines can be typed in a row, and returning
                // true consumes the event.
                if (i == EditorInfo.IME_ACTION_SEND || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    btn_send.performClick();
                    send_message_et.requestFocus();

                    return true;
                }
                return false;
            }
        });

        root.setOnClickListener((View v) -> {
            // A tap on the background hides the keyboard and clears focus, but only when the
            // activity reports the keyboard as shown.
            if(_this.cr.mIsKeyboardShown) {
                InputMethodManager imm = (InputMethodManager) _this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                v.clearFocus();
            }
        });

        btn_close.setOnClickListener((View v) -> {
            // Removes this peer's entry. If any entries remain, it reopens the dialog from the
            // last entry the loop visits, then dismisses this one.
            if(_this.mConfUser != null) _this.cr.ui.mMsgPersonalDialogHashMap.remove(_this.mConfUser);
            if(_this.cr.ui.mMsgPersonalDialogHashMap.size() != 0) {
                MsgPersonalDialog dialog = null;
                for (Map.Entry<ConfUser, MsgPersonalDialog> entry : _this.cr.ui.mMsgPersonalDialogHashMap.entrySet()){
                    dialog = entry.getValue();
                }
                if(dialog != null) dialog.show();
            }
            _this.dismiss();
        });


        btn_send.setOnClickListener((View v) -> {
            String msg = _this.send_message_et.getText().toString();

            if (msg.isEmpty()) return;


            // When the room enables the prohibited-word option, the text is filtered with the word
            // list at the first entry of etc_word before it is sent.
            if(_this.cr.mRoom.getWebOption().bProhibitWordUse){
                msg = MVUtil.getProhibitWord(cr.mEtcFileManager.etc_word.get(0).path, msg);
            }

            _this.cr.mMvLibManager.sendTransMsg(_this.mSendUserIndex, msg);
            // Echoes the line under the local user's display name, so addMessage colors it blue.
            _this.addMessage(_this.cr.mRoom.getMe().getDisplayName(), msg);

            _this.send_message_et.setText("");
        });
    }

    public void addMessage(String sendUserName, String message) {
        String _message = sendUserName + " > " + message;

        // Clearing leaves only the new line in the builder; the full log builds up in
        // message_textview through append.
        mMessageBuilder.clear();
        mMessageBuilder.append(_message);
        mMessageBuilder.append("\n");

        int blue = mContext.getResources().getColor(R.color.multiview_blue);

        // The line is colored blue when the sender name equals the local user's display name. For
        // example, "A > hi\n" gets a span from 0 to 7 when A is the local name.
        if(cr.mRoom.getMe().getDisplayName().equals(sendUserName)) {
            mMessageBuilder.setSpan(new ForegroundColorSpan(blue),
                    0, mMessageBuilder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        message_textview.append(mMessageBuilder);

        // Scrolls to the bottom so the newest line stays visible.
        msg_scrollview.fullScroll(View.FOCUS_DOWN);
    }

}
