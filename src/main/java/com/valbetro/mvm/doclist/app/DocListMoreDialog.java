/*
 * Shows a more-options dialog for one selected document entry, offering rename and delete. Before
 * the dialog is shown, the caller stores the entry's key, display name, folder flag and group with
 * setSeletedAgendaInfo, and the adapter listener with setPresiderDialogListener. Both are needed
 * because onCreate prints the stored name and onClick calls the listener directly. Each action
 * closes this dialog, checks board permission through the listener, and opens a confirmation. It
 * checks permission again on confirm before passing the change to the listener.
 */
package com.valbetro.mvm.doclist.app;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.BaseActivity;
import com.valbetro.mvm.app.BaseDialog;
import com.valbetro.mvm.doclist.adapter.DocListAdapter;
import com.valbetro.mvm.doclist.model.DocListChildren;
import com.valbetro.mvm.doclist.model.DocListGroup;

public class DocListMoreDialog extends BaseDialog implements View.OnClickListener {
    
    private Context mContext;
    
    private RelativeLayout mRename, mDelete;
    
    private TextView mFileName;

    //현재 선택된 파일의 정보 (by Agenda key)
    private String mSelectedAgenda, mSelectedAgendaName;
    /**
     * Group of the selected row. When it is non-null and the folder flag is set, delete removes
     * the group's child agendas instead of the single stored key.
     */
    private DocListGroup mSelectedFolder;
    private boolean mIsFolder;
    
    //UI
    private DocListAdapter.DocListAdapterListener mListener;
    
    
    public DocListMoreDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_doclist_more);

        mFileName = (TextView) findViewById(R.id.doclist_more_file_name);
        mRename = (RelativeLayout) findViewById(R.id.doclist_more_rename);
        mDelete = (RelativeLayout) findViewById(R.id.doclist_more_delete);

        // Shows the name stored before the dialog was first created; a later setSeletedAgendaInfo
        // call does not update this text.
        mFileName.setText(mSelectedAgendaName);
        mRename.setOnClickListener(this);
        mDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.doclist_more_rename: { //새 이름으로 변경
                dismiss();
                // Permission is checked here so the prompt is skipped when it is denied, and again
                // when OK is pressed, so the result at that moment decides.
                if(!mListener.getMyCurrentBoardAuthInfo()){
                    return;
                }
                AlertDialog.Builder rename_alert = new AlertDialog.Builder(mContext);
                rename_alert.setTitle(mContext.getString(R.string.notice));;
                rename_alert.setMessage(mContext.getString(R.string.msg_rename_data));
                final EditText name = new EditText(mContext);
                name.setText(mSelectedAgendaName); //현재 이름 보여주기
                name.setSelection(name.length()); //커서 맨 끝으로
                rename_alert.setView(name);
                rename_alert.setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                    if(!mListener.getMyCurrentBoardAuthInfo()) {
                        return;
                    }
                    String temp = name.getText().toString();
                    // An emptied field drops the rename silently. The folder flag is passed on so
                    // the listener can tell the two kinds of entry apart.
                    if (temp.length() == 0) return;
                    if (mListener != null) {
                        if (mIsFolder) {
                            mListener.onRenameFile(mSelectedAgenda, temp, true);
                        } else {
                            mListener.onRenameFile(mSelectedAgenda, temp, false);
                        }
                    }
                });
                rename_alert.setNegativeButton(R.string.cancel, null);
                rename_alert.show();
            }
            break;
            case R.id.doclist_more_delete: { //파일 삭제
                dismiss();
                if(!mListener.getMyCurrentBoardAuthInfo()){
                    return;
                }
                // The message uses one of three templates, each filled with the selected name:
                // folder when the flag is set and a group is stored, file when the flag is set
                // without a group, and page otherwise.
                String notice = "";
                if (mIsFolder) {
                    if (mSelectedFolder != null) {
                        notice = String.format(mContext.getString(R.string.msg_delete_folder), mSelectedAgendaName);
                    } else {
                        notice = String.format(mContext.getString(R.string.msg_delete_file), mSelectedAgendaName);
                    }
                } else {
                    notice = String.format(mContext.getString(R.string.msg_delete_page), mSelectedAgendaName);
                }
                ((BaseActivity)mContext).showBaseAlertDialog(notice, dialog -> {
                    if (mListener != null) {
                        if(!mListener.getMyCurrentBoardAuthInfo()){
                            return;
                        }
                        if (mIsFolder && mSelectedFolder != null) {
                            // The child count is read once before the loop. Each pass reads the
                            // key at position 0 of the group's adapter key list and passes that
                            // child's agenda to onDeleteFile.
                            int length = mSelectedFolder.getChildren().size();
                            for (int i = 0; i < length; i++) {
                                int key = mSelectedFolder.getmChildAgendaKeyListForAdapter().get(0);
                                DocListChildren children = mSelectedFolder.getChildren().get(key);
                                mListener.onDeleteFile(children.getAgenda());
                            }
                        } else {
                            // Reached for a plain entry and for a folder entry stored without a
                            // group.
                            mListener.onDeleteFile(mSelectedAgenda);
                        }
                    }
                }, dialog -> {

                });
            }
            break;
        }
    }

    /**
     * Only stores values. Rename and delete act on whatever was stored last, while the title shows
     * the name stored before creation.
     */
    public void setSeletedAgendaInfo(String agenda, String agendaInfo, boolean isFolder, DocListGroup folder) {
        mSelectedAgenda = agenda;
        mSelectedAgendaName = agendaInfo;
        mIsFolder = isFolder;
        mSelectedFolder = folder;
    }
    
    public void setPresiderDialogListener(DocListAdapter.DocListAdapterListener listener) {
        mListener = listener;
    }

}
