/*
 * Shows a dialog with three ways to add a document: taking a photo through the host conference
 * room's canvas fragment, picking an image from the gallery, or opening a single local PDF. Each
 * option dismisses the dialog first and then hands off to the context the dialog was built with,
 * so picker results arrive in that Activity's onActivityResult.
 */
package com.valbetro.mvm.doclist.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.app.BaseDialog;

public class DocListAddDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Held so onClick can reach the host. The gallery and PDF branches cast it to Activity, and
     * that cast throws ClassCastException if the dialog was built with a non-Activity context.
     */
    private Context mContext;
    private RelativeLayout mCam, mImg, mPdf;

    //UI
    public interface DocListAddListener {
        void onShowExplorerList();
    };
    private DocListAddListener mListener;

    public DocListAddDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_doclist_add);

        mCam = (RelativeLayout) findViewById(R.id.doclist_add_cam);
        mImg = (RelativeLayout) findViewById(R.id.doclist_add_img);
        mPdf = (RelativeLayout) findViewById(R.id.doclist_add_pdf);

        mCam.setOnClickListener(this);
        mImg.setOnClickListener(this);
        mPdf.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.doclist_add_cam: { //사진 찍기
                dismiss();
                // When the host is not a ConferenceRoomActivity, the photo option only closes the
                // dialog.
                if (mContext instanceof ConferenceRoomActivity) {
                    ConferenceRoomActivity mRoom = ((ConferenceRoomActivity) mContext);
                    mRoom.ui.mCanvasFragment.doTakePhotoAction();
                }
                break;
            }
            case R.id.doclist_add_img: { //앨범 사진 업로드
                dismiss();
                //Intent를 이용해서 미디어 갤러리를 띄운다.
                Intent intent = new Intent(Intent.ACTION_PICK); //ACTION_PICK : 데이터를 선택하여 리턴함
                // Request code 200 identifies the gallery pick in the host's onActivityResult, and
                // 201 below identifies the PDF pick.
                intent.setType("image/*");
                ((Activity)mContext).startActivityForResult(intent, 200);
                break;
            }
            case R.id.doclist_add_pdf: { //PDF 업로드
                dismiss();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("application/pdf");
                // Only one document may be chosen, and only from storage on the device.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                ((Activity)mContext).startActivityForResult(intent, 201);
            }
            break;
        }
    }

    public void setDocListAddListener(DocListAddListener listener) {
        mListener = listener;
    }
}
