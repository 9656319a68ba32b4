/*
 * Shows a received all-user message (type 0), a notice (type 1), or a compose box for sending an
 * all-user message (type 2), and sends notices and messages through the ConferenceRoomActivity the
 * dialog was created with. onCreate looks up the views, calls setForm to lay the dialog out for
 * msgType, and then wires the listeners. Later show() calls rerun setForm, so a reused instance
 * starts again from its current message and type. setTwoButtonForm switches between a read-only
 * view with one OK button and an editable view with cancel and send buttons. A host viewing a
 * notice can edit it, which sends the edited text as the new notice, or remove it after a
 * confirmation.
 */
package com.valbetro.mvm.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbetro.common.util.MVUtil;
import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;

import org.apache.commons.lang3.StringUtils;

/**
 * 공지,메세지를 표시합니다.
 * type : MSG_TYPE_ALLMESSAGE(0) 전체메세지, MSG_TYPE_NOTICE(1) 공지사항, MSG_TYPE_SEND_ALLMESSAGE(2) 전체메세지 보내기
 */
public class MsgDialog extends BaseDialog {
    public static final int MSG_TYPE_ALLMESSAGE = 0; //전체메세지
    public static final int MSG_TYPE_NOTICE = 1; //공지사항
    public static final int MSG_TYPE_SEND_ALLMESSAGE = 2; //전체메세지 보내기

    /**
     * Null unless the context is a ConferenceRoomActivity. The notice form and the send and remove
     * paths dereference it, so those uses need such a context.
     */
    private ConferenceRoomActivity cr;
    private EditText dialog_message;
    private Button btn1_ok;
    private Button btn2_cancel;
    private Button btn2_confirm;
    /**
     * Text shown in the field. It is updated after a notice is sent or removed, so a later show()
     * displays the current notice.
     */
    private String message;
    private String name;
    private int msgType;
    private boolean bInit = false;
    protected Context mContext;

    private TextView titleMsg;
    private ViewGroup titleBackground;
    private ViewGroup sendByLayout;
    private TextView sendByTv;
    private ImageView titleImg;
    private ImageButton titleEditBtn;
    private ImageButton noticeEndBtn;


    public MsgDialog(Context context, String message, String name, int msgType) {
        super(context);
        mContext = context;
        if(mContext instanceof ConferenceRoomActivity) {
            cr = (ConferenceRoomActivity) mContext;
        }
        this.message = message;
        this.name = name;
        this.msgType = msgType;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        // bInit is false before the first onCreate, which calls setForm itself. So this path only
        // resets a dialog that was already created, for example back to read-only after editing.
        if(bInit) {
            setForm();
        }
        super.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_msg);
        getItems();
        setForm();
        setListeners();
    }

    void getItems(){
        dialog_message = findViewById(R.id.dialog_message);
        titleMsg = findViewById(R.id.titleMsg);
        titleBackground = findViewById(R.id.titleBackground);
        sendByLayout = findViewById(R.id.sendByLayout);
        sendByTv = findViewById(R.id.sendByTv);
        titleImg = findViewById(R.id.titleImg);
        titleEditBtn = findViewById(R.id.titleEditBtn);
        btn1_ok = findViewById(R.id.btn1_ok);
        btn2_cancel = findViewById(R.id.btn2_cancel);
        btn2_confirm = findViewById(R.id.btn2_confirm);
        noticeEndBtn = findViewById(R.id.noticeEndBtn);
        noticeEndBtn.setVisibility(View.GONE);
        bInit = true;
    }


    void setForm(){
        // Resets the edit state: the sender line and edit button are hidden, edit is unselected,
        // and only the OK button shows. noticeEndBtn is not reset here; only getItems hides it.
        sendByLayout.setVisibility(View.GONE);
        titleEditBtn.setVisibility(View.GONE);
        titleEditBtn.setSelected(false);
        setTwoButtonForm(false);
        // A null message leaves the field's current text as it is.
        if(dialog_message != null && message != null) {
            dialog_message.setText(message);
            dialog_message.setMovementMethod(new ScrollingMovementMethod()); //스크롤이 가능하도록 스크롤설정으로 지정
        }

        if(msgType == MSG_TYPE_ALLMESSAGE){
            titleImg.setImageResource(R.drawable.message);
            titleMsg.setText(R.string.string_msg_title_message);
            titleBackground.setBackgroundColor(mContext.getResources().getColor(R.color.multiview_black));
            sendByLayout.setVisibility(View.VISIBLE);
            sendByTv.setText(name);
        } else if(msgType == MSG_TYPE_NOTICE){
            // A notice keeps the layout's default title and shows the edit and end buttons only to
            // the host.
            if(cr.amIHost()){
                titleEditBtn.setVisibility(View.VISIBLE);//공지사항 수정 버튼 visible
                noticeEndBtn.setVisibility(View.VISIBLE);//공지사항 삭제 버튼 visible
            }
        } else if(msgType == MSG_TYPE_SEND_ALLMESSAGE){
            titleImg.setImageResource(R.drawable.message);
            titleMsg.setText(R.string.string_msg_title_message_write);
            titleBackground.setBackgroundColor(mContext.getResources().getColor(R.color.multiview_black));
            setTwoButtonForm(true);
            btn2_confirm.setText(R.string.send);
        }
    }

    /**
     * true makes the field editable and shows cancel and send; false makes it read-only with only
     * OK.
     */
    void setTwoButtonForm(boolean b){
        if(b){
            dialog_message.setEnabled(true);
            btn1_ok.setVisibility(View.GONE);
            btn2_cancel.setVisibility(View.VISIBLE);
            btn2_confirm.setVisibility(View.VISIBLE);
        } else {
            dialog_message.setEnabled(false);
            btn1_ok.setVisibility(View.VISIBLE);
            btn2_cancel.setVisibility(View.GONE);
            btn2_confirm.setVisibility(View.GONE);
        }
    }

    //edittext 가 입력 없으면 disable 로 바뀌도록
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override

        public void afterTextChanged(Editable s) {

            // Send is disabled while the field is empty. The watcher is added after the first
            // setForm, so setListeners applies it once to the initial text as well.
            if(s==null || s.length()==0){

                if(btn2_confirm!=null) btn2_confirm.setEnabled(false);

            }else{

                if(btn2_confirm!=null) btn2_confirm.setEnabled(true);

            }

        }

    };

    void setListeners(){
        dialog_message.addTextChangedListener(mTextWatcher);
        mTextWatcher.afterTextChanged(dialog_message.getText());
        // Toggling the selection switches to editing, and both the edit and end buttons are then
        // hidden, so the edit form stays until the dialog is shown again.
        titleEditBtn.setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
            setTwoButtonForm(v.isSelected());

            noticeEndBtn.setVisibility(View.GONE);
            titleEditBtn.setVisibility(View.GONE);
        });
        btn1_ok.setOnClickListener(v -> {
            dismiss();
        });
        btn2_cancel.setOnClickListener(v -> {
            dismiss();
        });
        btn2_confirm.setOnClickListener(v -> {
            //edittext 에 입력된 text 를 보내줌. 메세지 발송
            String text = dialog_message.getText().toString();

            //공지사항
            if(msgType == MSG_TYPE_NOTICE) {

                // A notice is sent with first argument 1 and the sender's display name. The sent
                // text becomes message and, when mNoticeWindowType is 1, is also shown as the
                // title notice.
                cr.mMvLibManager.sendNoticeMsg(1, 0, 0, cr.mRoom.getMe().getDisplayName(), text);
                message = text;
                if(cr.mRoom.getWebOption().mNoticeWindowType == 1) {
                    cr.ui.showTitleNotice(true, message);
                }
                dismiss();
            }
            //전체메세지
            else if(msgType == MSG_TYPE_SEND_ALLMESSAGE) {

                String text2 = text;

                //금칙어 사용 여부에 따른 변환
                if(cr.mRoom.getWebOption().bProhibitWordUse) {
                    // When prohibited-word filtering is on, the text is passed through
                    // MVUtil.getProhibitWord together with the path of the first etc_word entry.
                    // The result is then sent with first argument 0.
                    String str = cr.mEtcFileManager.etc_word.get(0).path;
                    text2 = MVUtil.getProhibitWord(str, text);
                }

                cr.mMvLibManager.sendNoticeMsg(0, 0, 0, cr.mRoom.getMe().getDisplayName(), text2);
                dismiss();
            }
        });
        noticeEndBtn.setOnClickListener(v -> {
            //아무것도 없을시 리턴
            if (StringUtils.isEmpty(dialog_message.getText().toString())) return;

            // After the user confirms, an empty notice is sent, the title notice is hidden when
            // mNoticeWindowType is 1, and the field is cleared before dismissing. Declining does
            // nothing.
            cr.showBaseAlertDialog(cr.getString(R.string.is_remove_notice),
                (dialog) -> {
                    cr.mMvLibManager.sendNoticeMsg(1, 0, 0, cr.mRoom.getMe().getDisplayName(), "");

                    if(cr.mRoom.getWebOption().mNoticeWindowType == 1) {
                        cr.ui.showTitleNotice(false, "");
                    }

                    setMessage("");
                    dismiss();
                }, (dialog) -> {
                });
        });
    }

    /**
     * Turns null into an empty string. Needs the views that onCreate looks up.
     */
    public void setMessage(String s){
        if(s==null)s="";
        message = s;
        dialog_message.setText(message);
    }
}
