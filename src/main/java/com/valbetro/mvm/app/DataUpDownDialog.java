package com.valbetro.mvm.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valbetro.ezViewX.R;

/**
 * Full-screen translucent progress dialog for uploading or converting conference material. It
 * shows a message, an optional page counter "(current/total)", a percent and a close button.
 */
public class DataUpDownDialog extends Dialog{

    private TextView mPercent;
    private TextView mPages;
    private ImageButton mCloseBtn;
    private TextView mMessageTextView;

    private int mCurrentPage = 0;
    private int mTotPage;
    private Context  mContext;

    public DataUpDownDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mContext = context;

        // 다른 부분 클릭하지 못하게 설정
        setCancelable(false);

        // The layout is set in the constructor, so the views below exist before the first show().
        setContentView(R.layout.dialog_data_updown);

        mCloseBtn = findViewById(R.id.dialog_close_btn);
        mCloseBtn.setOnClickListener(v -> {
            cancel();
        });

        mPercent = findViewById(R.id.dialog_progress);
        mPages = findViewById(R.id.dialog_page);

        mMessageTextView = findViewById(R.id.message_textview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
    }

    public void setDialogAttr(String title, boolean isCancel, int value) {
        setCancelable(isCancel);
    }



    /**
     * 페이지 값 초기화
     */
    public void initPage(){
        mTotPage = 0;
        mCurrentPage = 0;
        mPages.setText("");
    }

    /**
     * 총 업로드할 페이지 설정
     */
    public void setTotPage(int page){
        mTotPage = page;
    }

    /**
     * 현재 페이지를 증가시키고 다이얼로그에 (현재/전체) 페이지를 표시함
     */
    public void updateCurrentPage(){
        mPages.setVisibility(View.VISIBLE);
        // The counter is raised before it is drawn. After initPage() the first call shows "(1/N)".
        // Call setTotPage() first, or the total reads 0.
        mCurrentPage++;
        mPages.setText("(" + mCurrentPage + "/" + mTotPage + ")");
    }

    /**
     * 진행상황에 따른 퍼센트 표시해줌
     * -1 값이 넘어오면 퍼센트 표시를 "" 처리함
     */
    public void setProgressPercent(int progress){
        // The close button appears only once progress is reported. Both show methods hide it
        // again.
        mCloseBtn.setVisibility(View.VISIBLE);

        // -1 일때는 "" 처리함
        if(progress == -1){ mPercent.setText(""); }
        else { mPercent.setText(progress + "%"); }
    }

    /**
     * 메시지 띄워줌
     * @param type  (true = 파일 변환, false = 파일 업로드)  회의 자료 변환, 업로드에 대한 메시지 구분 플래그 값
     */
    public void show(boolean type) {
        super.show();
        mCloseBtn.setVisibility(View.GONE);

        // 업로드
        if(!type){
            mMessageTextView.setText(mContext.getString(R.string.msg_upload_conference_data));
            mPages.setVisibility(View.VISIBLE);
            mPercent.setVisibility(View.VISIBLE);
        } else {  // 변환
            mMessageTextView.setText(mContext.getString(R.string.msg_conversion_conference_data));
            // Conversion mode hides the percent. The upload branch and defaultShow() make it
            // visible again on a reused instance.
            mPercent.setVisibility(View.GONE);
            mPages.setVisibility(View.GONE);
        }
    }

    /**
     * 업로드 메시지로 다이얼로그를 띄워줌 (페이지 표시 없음)
     */
    public void defaultShow(){
        super.show();

        mMessageTextView.setText(mContext.getString(R.string.msg_upload_conference_data));
        mPages.setVisibility(View.GONE);
        mPercent.setVisibility(View.VISIBLE);
        mCloseBtn.setVisibility(View.GONE);
    }
}
