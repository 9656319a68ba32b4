/*
 * Keeps a two-level document list of top-level files and folders of child files, keyed by the
 * integer suffix of each agenda string, and shows it in an expandable list with drag-to-reorder, a
 * page preview and a PDF file explorer. Rows are loaded through createDocList, removed or renamed
 * through deleteDocList and renameDocList, and moved through procBoardOrder; all of them edit the
 * same three structures the list adapter is built from. A drop on the list changes nothing
 * locally: orderFile turns it into a BoardOrder for the drag-and-drop listener, and the local move
 * happens in procBoardOrder. The list view and the adapter and explorer listeners must be supplied
 * before the dialog is created, because onCreate uses them at once.
 */
package com.valbetro.mvm.doclist.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.SparseArray;
import android.view.DragEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.BaseActivity;
import com.valbetro.mvm.app.BaseDialog;
import com.valbetro.mvm.doclist.adapter.DocListAdapter;
import com.valbetro.mvm.doclist.adapter.ExplorerListAdapter;
import com.valbetro.mvm.doclist.adapter.ExplorerPreviewListAdapter;
import com.valbetro.mvm.doclist.draw.PreviewImageViewZoomScroll;
import com.valbetro.mvm.doclist.model.BoardOrder;
import com.valbetro.mvm.doclist.model.BoardOrderAgendaSet;
import com.valbetro.mvm.doclist.model.DocListChildren;
import com.valbetro.mvm.doclist.model.DocListGroup;
import com.valbetro.mvm.doclist.model.DocListPageInfo;
import com.valbetro.mvm.draw.ZoomView;
import com.valbetro.mvm.model.BoardData;
import com.valbetro.mvm.widget.NonScrollExpandableListView;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Shown full screen; permission checks, deletions and previews are all routed through the adapter
 * and explorer listeners set from outside, while rows can be loaded and edited before the dialog
 * is first shown.
 */
public class DocListDialog extends BaseDialog implements View.OnClickListener {

    /**
     * The hosting context is cast to Activity for the adapter and to BaseActivity for alert
     * dialogs, so the dialog must be created with a BaseActivity.
     */
    private Context mContext;

    /**
     * Agenda of the current selection; it drives highlighting through notifySelectedFile, the
     * position figures in getDocListPageInfo and the tablet preview. While it is null,
     * getDocListPageInfo searches for key 0.
     */
    public String mSelectedAgenda;
    private String mPreviewAgenda, mPreviewTitle;
    /**
     * Held weakly so the dialog does not keep the page image alive; showPreviewPage reads it once
     * and then drops the reference.
     */
    private WeakReference<Bitmap> mPreviewBitmap;
    private String mExplorerFilePath, mExplorerFileName;
    private ArrayList<Bitmap> mImgBitmapArrayforExplorerPreview;

    /**
     * Key of the folder opened by the latest level-1 row in createDocList; later level-2 rows are
     * attached to it, so each folder's first child must arrive before its other children.
     */
    private int mCurrentFolderAgendaKey = 0;
    /**
     * Set on long press to the key of the dragged group or child and its flat row position;
     * orderFile reads both when the drop arrives.
     */
    private int mKeyOfDragedAgenda, mFlatPositionOfDragedAgenda;

    /**
     * Not looked up from the layout; it must be supplied through setListView before onCreate,
     * which sets its adapter straight away.
     */
    private NonScrollExpandableListView mListView;
    private View mExplorerLayer, mPreviewLayer, mExplorerPreviewLayer;
    private RelativeLayout mExplorerPreviewImg, mDocListAddBtn;
    private ListView mExplorerListView, mExplorerPreviewListView;

    private View mExplorerPreviewShareBtn, mPreviewShareBtn;
    private TextView mExplorerPreviewTitleTV, mPreviewTitleTV;
    private ImageView mPreviewImgIV;

    /* 파일탐색기 중첩 변수 */
    private List<String> mExplorerItemList = null, mExplorerPathList = null;
    /**
     * The explorer shows no '..' entry at this storage root, and every listing opened from the add
     * dialog starts at the public downloads folder.
     */
    private String mRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    private String mInitPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

    private ZoomView mZoomView;

    private DocListDragAndDropListener mDragAndDropListener;
    private DocListAddDialog mDocListAddDialog;
    private DocListAdapter mDocListAdapter;
    private ExplorerListAdapter mExplorerListAdapter;
    private ExplorerPreviewListAdapter mExplorerPreviewListAdapter;
    private DocListAdapter.DocListAdapterListener mDocListAdapterListener;
    private ExplorerListAdapter.ExplorerAdapterListener mExplorerAdapterListener;
    private DocListDragEventListener mDragEventListener;
    private PreviewImageViewZoomScroll mPreviewZoomScroll;

    /**
     * Top-level rows by agenda key. A plain file is stored under its own key; a folder is stored
     * under the key of its first child and carries that child's agenda, so whenever the first
     * child changes the folder must move to the new key here, in the order list and in the child
     * map.
     */
    private SparseArray<DocListGroup> mGroups;
    /**
     * Display order of top-level rows as agenda keys; group position n in the list view is the key
     * at index n, which is how packed group positions are turned into items.
     */
    private LinkedList<Integer> mGroupAgendaKeyListForAdapter;
    /**
     * Maps each folder child's key to the key its folder is stored under; a file outside any
     * folder has no entry. Example: a folder with children 12 and 15 is stored under 12 and this
     * map holds 12 to 12 and 15 to 12.
     */
    private SparseArray<Integer> mGroupAgendaKeyArrayByChildAgendaKey;

    /**
     * Which kind of row the current drag started from; both are cleared after each drop.
     */
    private boolean mIsDragGroup, mIsDragChild;

    /**
     * Receives the move a drop describes; nothing in the dialog changes until procBoardOrder is
     * called with an order.
     */
    public interface DocListDragAndDropListener {
        public void onBoardOrder(BoardOrder boardOrder);
    }

    /**
     * The collections are created here rather than in onCreate so createDocList, deleteDocList and
     * procBoardOrder can fill and edit them before the dialog is first shown.
     */
    public DocListDialog(Context context) {
        super(context);
        mContext = context;

        mGroups = new SparseArray<DocListGroup>();
        mGroupAgendaKeyListForAdapter = new LinkedList<Integer>();
        mGroupAgendaKeyArrayByChildAgendaKey = new SparseArray<Integer>();
        mIsDragGroup = false;
        mIsDragChild = false;
        mDragEventListener = new DocListDragEventListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.old_dialog_doc_list_tablet);

        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // The adapter is given the three collections this class edits, and the adapter listener
        // must already be set because it is handed over here only.
        mDocListAdapter = new DocListAdapter((Activity) mContext, mGroups, mGroupAgendaKeyListForAdapter, mGroupAgendaKeyArrayByChildAgendaKey);
        mDocListAdapter.setDocListAdapterListener(mDocListAdapterListener);

        mListView.setAdapter(mDocListAdapter);
        // Every group starts expanded, so folder children appear as rows below their folder
        // header.
        for (int i = 0; i < mDocListAdapter.getGroupCount(); i++)
            mListView.expandGroup(i);

        // Records the item the drag starts from before starting it: a child's key comes from its
        // folder's ordered child list, a group's from the top-level order list. The flat position
        // lets a drop on the same row be recognised. Returning true consumes the long press.
        mListView.setOnItemLongClickListener((arg0, view, position, id) -> {
            int index;
            int itemType = NonScrollExpandableListView.getPackedPositionType(id);
            if (itemType == NonScrollExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                index = NonScrollExpandableListView.getPackedPositionChild(id);
                int groupIndex = NonScrollExpandableListView.getPackedPositionGroup(id);
                mKeyOfDragedAgenda = mGroups.get(mGroupAgendaKeyListForAdapter.get(groupIndex)).getmChildAgendaKeyListForAdapter().get(index);

                mIsDragChild = true;
                mIsDragGroup = false;
            } else if (itemType == NonScrollExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                index = NonScrollExpandableListView.getPackedPositionGroup(id);
                mKeyOfDragedAgenda = mGroupAgendaKeyListForAdapter.get(index);

                mIsDragGroup = true;
                mIsDragChild = false;
            }

            mFlatPositionOfDragedAgenda = position;

            // The flat position travels as plain text in the clip and as the local state; the drop
            // handler reads neither and uses the fields set above.
            ClipData data = new ClipData("" + position, new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, new ClipData.Item("" + position));
            View.DragShadowBuilder shadowBuilder = new MvDragShadowBuilder(view);
            view.startDrag(data, shadowBuilder, "" + position, 0);

            return true;
        });

        mListView.setOnDragListener(mDragEventListener);

        findViewById(R.id.doc_list_cancel_btn).setOnClickListener(this);

        mPreviewLayer = findViewById(R.id.doc_list_preview);
        mPreviewImgIV = (ImageView) findViewById(R.id.doc_list_preview_image);
        // Touches feed the zoom-and-scroll helper; returning false leaves the event unconsumed so
        // the view still gets it.
        mPreviewZoomScroll = new PreviewImageViewZoomScroll(mPreviewImgIV);
        mPreviewImgIV.setOnTouchListener((v, event) -> {
            mPreviewZoomScroll.onTouch(event);
            return false;
        });

        mPreviewTitleTV = (TextView) findViewById(R.id.doc_list_preview_name);
        mPreviewShareBtn = findViewById(R.id.doc_list_preview_share_btn);
        mPreviewShareBtn.setOnClickListener(this);

        mExplorerLayer = findViewById(R.id.explorer_layer);

        findViewById(R.id.explorer_title_layer_cancel_btn).setOnClickListener(this);

        mExplorerPreviewLayer = findViewById(R.id.explorer_preview);
        mExplorerPreviewImg = (RelativeLayout) findViewById(R.id.explorer_preview_image);
        mExplorerPreviewShareBtn = findViewById(R.id.explorer_preview_share_btn);
        mExplorerPreviewTitleTV = (TextView) findViewById(R.id.explorer_preview_name);

        mExplorerPreviewShareBtn.setOnClickListener(this);

        // Explorer preview pages are listed in a view created here, wrapped in a ZoomView limited
        // to 3x and inserted first in the preview container, so it is drawn beneath the
        // container's other children.
        mExplorerPreviewListView = new ListView(mContext);
        mZoomView = new ZoomView(mContext);
        mZoomView.setMaxZoom(3f);
        mZoomView.addView(mExplorerPreviewListView);
        mExplorerPreviewImg.addView(mZoomView, 0);

        mExplorerListView = (ListView) findViewById(R.id.explorer_listView);
        if (mExplorerListView != null) {
            // Positions index the path list built by getExplorerDir, including the '..' entry at
            // position 0 when present. A readable directory replaces the listing, an unreadable
            // one is ignored, and a file is recorded and passed to the explorer listener to build
            // its preview.
            mExplorerListView.setOnItemClickListener((parent, view, position, id) -> {
                File file = new File(mExplorerPathList.get(position));

                if (file.isDirectory()) {
                    if (file.canRead())
                        getExplorerDir(mExplorerPathList.get(position));
                } else {
                    mExplorerFileName = file.getName();
                    mExplorerFilePath = mExplorerPathList.get(position);
                    mExplorerAdapterListener.onShowPreview(mExplorerFilePath, mExplorerFileName);
                }
            });
        }

        mDocListAddBtn = (RelativeLayout) findViewById(R.id.doc_list_add_btn);
        mDocListAddBtn.setOnClickListener(this);

        mDocListAddDialog = new DocListAddDialog(mContext);
        // Opening the explorer from the add dialog is refused without edit permission for the
        // current board; otherwise the listing restarts at the downloads folder each time.
        mDocListAddDialog.setDocListAddListener(() -> {

            if (!mDocListAdapterListener.getMyCurrentBoardAuthInfo()) {
                return;
            }

            getExplorerDir(mInitPath);
            mExplorerLayer.setVisibility(View.VISIBLE);
        });

        // Lists the downloads folder once and applies whatever selection was set before the dialog
        // was shown, which may still be null.
        getExplorerDir(mInitPath);
        notifySelectedFile(mSelectedAgenda);
    }

    public void setListView(NonScrollExpandableListView listView) {
        mListView = listView;
    }

    /**
     * The null check lets this run before onCreate has found the views.
     */
    public void uploadDone() {
        if (mExplorerLayer != null) {
            mExplorerLayer.setVisibility(View.INVISIBLE);
            mExplorerPreviewLayer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only these two ids are handled here, and each first requires edit permission for the
        // current board.
        switch (v.getId()) {
            case R.id.conf_leftLayer_doclist_open_btn:
                if (!mDocListAdapterListener.getMyCurrentBoardAuthInfo())
                {
                    return;
                }
                mDocListAddDialog.show();
                break;

            case R.id.conf_leftLayer_doclist_all_delete_btn:
            {
                if (!mDocListAdapterListener.getMyCurrentBoardAuthInfo())
                {
                    return;
                }

                ((BaseActivity) mContext).showBaseAlertDialog(mContext.getString(R.string.msg_delete_all),
                        (dialog1) -> {
                            if (mDocListAdapterListener == null)
                                return;
                            if (!mDocListAdapterListener.getMyCurrentBoardAuthInfo()) {
                                return;
                            }
                            // Deletes every top-level row except the one at index 0, always taking
                            // index 1. A key with no group is dropped from the list here; for a
                            // real group the loop moves on only once onDeleteFile has removed or
                            // replaced that entry, as deleteDocList does for a file at once, or
                            // for a folder one child at a time.
                            while (mGroupAgendaKeyListForAdapter.size() > 1) {
                                Integer keyIntegerValue = mGroupAgendaKeyListForAdapter.get(1);
                                DocListGroup groupItem = mGroups.get(keyIntegerValue.intValue());
                                Log.d("###LYS", "###LYS While : " + groupItem);

                                if (groupItem != null) {
                                    String agenda = groupItem.getAgenda();
                                    // The selection is set to each agenda just before its deletion
                                    // callback.
                                    mSelectedAgenda = agenda;
                                    mDocListAdapterListener.onDeleteFile(mSelectedAgenda);
                                    Log.d("###LYS", "###LYS");
                                } else {
                                    Log.d("###LYS", "###LYS Continue");
                                    mGroupAgendaKeyListForAdapter.remove(1);
                                }
                            }
                            notifyDataSetChanged();
                        },
                        (dialog1) -> {

                        });
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // With isTablet returning true, back first closes the explorer together with its preview
        // and reloads the selected item's preview; otherwise the dialog's default back handling
        // runs.
        if (!isTablet() && mPreviewLayer.getVisibility() == View.VISIBLE)
            mPreviewLayer.setVisibility(View.INVISIBLE);
        else if (!isTablet() && mExplorerPreviewLayer.getVisibility() == View.VISIBLE)
            mExplorerPreviewLayer.setVisibility(View.INVISIBLE);
        else if (mExplorerLayer.getVisibility() == View.VISIBLE) {
            mExplorerLayer.setVisibility(View.INVISIBLE);

            if (isTablet()) {
                mExplorerPreviewLayer.setVisibility(View.INVISIBLE);
                initTabletPreviewPage();
            }

        } else
            super.onBackPressed();
    }

    /**
     * A folder child yields its folder's key, anything else its own key; e.g. child 'x_15' of the
     * folder stored under 12 gives 12, and a top-level file 'x_8' gives 8.
     */
    public int getGroupKey(String agenda) {
        int agendaKey = makeAgendaKey(agenda);

        Integer groupKey = mGroupAgendaKeyArrayByChildAgendaKey.get(agendaKey);
        return (groupKey == null) ? agendaKey : groupKey;
    }

    /**
     * The file index picks the level: 0 a top-level file, 1 a folder together with its first
     * child, 2 another child of the folder opened by the latest level-1 row; other values are
     * ignored. A level-0 row with empty title and folder is the whiteboard, added only if its key
     * is absent, while other level-0 rows are appended without that check.
     */
    public void createDocList(BoardData boardData) {
        int level, type;
        String agenda, title, folder;

        agenda = boardData.getAgenda();
        title = boardData.getTitle();
        folder = boardData.getFolder();
        level = boardData.getFileIndex();
        type = boardData.getFileType();

        int agendaKey = makeAgendaKey(agenda);
        switch (level) {
            case 0:
                if (title.length() == 0 && folder.length() == 0) {
                    DocListGroup docListGroup = new DocListGroup(mContext.getString(R.string.whiteboard), agenda, false, type);
                    if (mGroups.get(agendaKey) == null) {
                        mGroups.append(agendaKey, docListGroup);
                        mGroupAgendaKeyListForAdapter.add(agendaKey);
                    }
                } else {
                    DocListGroup docListGroup = new DocListGroup(title, agenda, false, type);
                    mGroups.append(agendaKey, docListGroup);
                    mGroupAgendaKeyListForAdapter.add(agendaKey);
                }
                break;
            case 1: {
                // A folder starts under its first child's key and that child maps to itself; e.g.
                // a level-1 row with agenda 'a_7' creates folder 7 holding child 7 and makes 7 the
                // current folder.
                DocListGroup docListGroup = new DocListGroup(folder, agenda, true, type);
                docListGroup.getChildren().append(agendaKey, new DocListChildren(title, agenda, type));

                mGroups.append(agendaKey, docListGroup);

                mCurrentFolderAgendaKey = agendaKey;

                mGroupAgendaKeyListForAdapter.add(agendaKey);
                mGroupAgendaKeyArrayByChildAgendaKey.append(agendaKey, agendaKey);
                mGroups.get(mCurrentFolderAgendaKey).getmChildAgendaKeyListForAdapter().add(Integer.valueOf(agendaKey));
                break;
            }
            case 2: {
                // Needs an earlier level-1 row: the child goes into the folder under
                // mCurrentFolderAgendaKey and maps to that folder's key.
                mGroups.get(mCurrentFolderAgendaKey).getChildren().append(agendaKey, new DocListChildren(title, agenda, type));

                mGroupAgendaKeyArrayByChildAgendaKey.append(agendaKey, mCurrentFolderAgendaKey);
                mGroups.get(mCurrentFolderAgendaKey).getmChildAgendaKeyListForAdapter().add(Integer.valueOf(agendaKey));
                break;
            }
            default:
                break;
        }

    }

    /**
     * An agenda that is neither a top-level key nor a mapped child is ignored. A key with no
     * group, or a group with children (a folder stored under this child's key), is removed as a
     * folder child; a childless group is removed as a top-level file.
     */
    public synchronized void deleteDocList(String agenda) {
        int agendaKey = makeAgendaKey(agenda);
        if (mGroups.get(agendaKey) == null && mGroupAgendaKeyArrayByChildAgendaKey.get(agendaKey) == null) {
            return;
        }
        if (mGroups.get(agendaKey) == null || mGroups.get(agendaKey).getChildren().size() != 0) {
            DocListGroup docListGroup = mGroups.get(mGroupAgendaKeyArrayByChildAgendaKey.get(agendaKey));
            int prevSize = docListGroup.getChildren().size();

            docListGroup.getChildren().remove(agendaKey);

            // The scan is bounded by the child count read before the removal, while the ordered
            // key list still holds the deleted key until it is found.
            for (int i = 0; i < prevSize; i++) {
                if (docListGroup.getmChildAgendaKeyListForAdapter().get(i).intValue() == agendaKey) {
                    docListGroup.getmChildAgendaKeyListForAdapter().remove(i);
                    // Removing the first child changes the folder's key. If no children remain,
                    // the folder leaves mGroups and the order list; otherwise the next child
                    // becomes representative. Example: folder 12 with children 12, 15, 18 loses 12
                    // and becomes folder 15 with child 15's agenda, children 15 and 18 map to 15,
                    // and the order slot that held 12 now holds 15.
                    if (i == 0) {
                        if (docListGroup.getChildren().size() == 0) {
                            mGroups.remove(mGroupAgendaKeyArrayByChildAgendaKey.get(agendaKey));
                            for (int j = 0, size = mGroupAgendaKeyListForAdapter.size(); j < size; j++) {
                                // The child map still holds the folder key here, because the
                                // mapping for agendaKey is removed only after the match.
                                if (mGroupAgendaKeyListForAdapter.get(j).intValue() == mGroupAgendaKeyArrayByChildAgendaKey.get(agendaKey)) {
                                    mGroupAgendaKeyListForAdapter.remove(j);
                                    mGroupAgendaKeyArrayByChildAgendaKey.remove(agendaKey);
                                    return;
                                }
                            }
                            // Reached when the folder key is not in the order list; the child's
                            // mapping is still cleared before returning.
                            mGroupAgendaKeyArrayByChildAgendaKey.remove(agendaKey);
                            return;
                        } else {
                            // 해당 그룹의 대표책자 변경
                            int newRepresentativeAgendaKey = docListGroup.getmChildAgendaKeyListForAdapter().get(0).intValue();
                            docListGroup.setAgenda(docListGroup.getChildren().get(newRepresentativeAgendaKey).getAgenda());
                            for (int k = 0, size = docListGroup.getChildren().size(); k < size; k++) {
                                int tempKey = docListGroup.getmChildAgendaKeyListForAdapter().get(k).intValue();
                                mGroupAgendaKeyArrayByChildAgendaKey.append(tempKey, newRepresentativeAgendaKey);
                            }
                            // The folder is added under the new key before the old key is removed,
                            // so both keys point to the same object in between.
                            mGroups.append(newRepresentativeAgendaKey, docListGroup);
                            for (int l = 0, size = mGroupAgendaKeyListForAdapter.size(); l < size; l++) {
                                if (mGroupAgendaKeyListForAdapter.get(l).intValue() == agendaKey) {
                                    mGroupAgendaKeyListForAdapter.set(l, newRepresentativeAgendaKey);
                                }
                            }
                            mGroups.remove(agendaKey);
                        }
                    }
                    // For a child that was not first only its own mapping goes; the folder keeps
                    // its key.
                    mGroupAgendaKeyArrayByChildAgendaKey.remove(agendaKey);
                    break;
                }
            }
        } else {
            // Only a group not flagged as a folder is removed, and every order slot holding its
            // key is taken out by index.
            if (!mGroups.get(agendaKey).isFolder()) {
                mGroups.remove(agendaKey);
                for (int i = 0; i < mGroupAgendaKeyListForAdapter.size(); i++) {
                    if (mGroupAgendaKeyListForAdapter.get(i).intValue() == agendaKey) {
                        mGroupAgendaKeyListForAdapter.remove(i);
                    }
                }
            }
        }
    }

    /**
     * A childless group is renamed directly whatever isGroup says. Otherwise isGroup chooses
     * between the folder stored under this key, so the agenda must be the folder's first child,
     * and the child inside its folder; a missing entry leaves everything unchanged. The preview
     * title follows when the renamed agenda is the one previewed.
     */
    public void renameDocList(String agenda, String title, boolean isGroup) {
        int agendaKey = makeAgendaKey(agenda);
        if (mGroups.get(agendaKey) == null && mGroupAgendaKeyArrayByChildAgendaKey.get(agendaKey) == null) {
            return;
        }
        if (mGroups.get(agendaKey) != null && mGroups.get(agendaKey).getChildren().size() == 0) {
            mGroups.get(agendaKey).setGroup_name(title);
        } else {
            if (isGroup) {
                if (mGroups.get(agendaKey) == null) {
                    return;
                }
                mGroups.get(agendaKey).setGroup_name(title);
            } else {
                if (mGroups.get(mGroupAgendaKeyArrayByChildAgendaKey.get(agendaKey)) == null) {
                    return;
                }
                mGroups.get(mGroupAgendaKeyArrayByChildAgendaKey.get(agendaKey)).getChildren().get(agendaKey).setChild_name(title);
            }
        }

        if (agenda.equals(mPreviewAgenda)) {
            mPreviewTitleTV.setText(title);
        }
    }

    /**
     * The first argument goes to the list view as a group position, and the flag chooses expand
     * for true and collapse for false.
     */
    public void expandGroup(int groupAgendaKey, boolean isAnimation) {
        if (isAnimation)
            mListView.expandGroup(groupAgendaKey);
        else
            mListView.collapseGroup(groupAgendaKey);
    }

    /**
     * Turns a drop into one BoardOrder for the drag-and-drop listener; local data is not changed
     * here. Visible rows are tested in turn, and the first row that the drop falls on and that
     * matches a case sends the order and ends the scan. Each order names a base agenda, which
     * procBoardOrder places the item after, or under which it becomes the first child when the
     * base level is 1, plus two level numbers (0 file, 1 folder, 2 folder child), the base row's
     * then the dragged item's.
     */
    private void orderFile(float x, float y) {
        int count = mListView.getChildCount();
        // Child views are counted from the first visible row, so firstIndex + i is the flat
        // position used to read each row's packed type.
        int firstIndex = mListView.getFirstVisiblePosition();

        for (int i = 0; i < count; i++) {
            int cur_groupPosition = 0;
            int prev_type, cur_type, next_type;
            View v = mListView.getChildAt(i);

            int top = v.getTop();
            int bottom = v.getBottom();

            cur_type = NonScrollExpandableListView.getPackedPositionType(mListView.getExpandableListPosition(firstIndex + i));

            // Rows outside the visible range are not read and keep 0; at i == 0 a group-above test
            // can match that default, which is why those branches return when i is 0.
            prev_type = 0;
            if (i > 0)
                prev_type = NonScrollExpandableListView.getPackedPositionType(mListView.getExpandableListPosition(firstIndex + i - 1));

            next_type = 0;
            if (i < count - 1)
                next_type = NonScrollExpandableListView.getPackedPositionType(mListView.getExpandableListPosition(firstIndex + i + 1));

            // Each row's hit band is widened by 15 pixels on both sides, so neighbouring bands
            // overlap and the earlier row is tried first. Example: a row from 100 to 160 accepts y
            // above 85 up to 175.
            if (y > (top - 15) && y <= (bottom + 15)) {
                // A drop on the dragged row itself sends nothing; it re-expands every group and
                // returns without refreshing the adapter.
                if (firstIndex + i == mFlatPositionOfDragedAgenda) {
                    for (int j = 0; j < mDocListAdapter.getGroupCount(); j++)
                        expandGroup(j, true);
                    return;

                } else if (mIsDragGroup) {
                    // The upper half of a row places the dragged group before that row, stated as
                    // after the row above; the lower half places it after this row.
                    DocListGroup groupItem = mGroups.get(mKeyOfDragedAgenda);
                    BoardOrderAgendaSet[] agendaSet;
                    String baseAgenda;

                    if (cur_type == NonScrollExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                        if (y < (top + bottom) / 2) {
                            //2. 현재 오브젝트가 그룹이고 위쪽 1/2 인 경우

                            //위 로우가 그룹인 경우
                            if (prev_type == NonScrollExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                                if (i == 0) {
                                    return;
                                }
                                // The row above a group header belongs to the previous group, so
                                // the base is the key one slot earlier in the order list.
                                cur_groupPosition = NonScrollExpandableListView.getPackedPositionGroup(mListView.getExpandableListPosition(firstIndex + i));

                                baseAgenda = mGroups.get(mGroupAgendaKeyListForAdapter.get(cur_groupPosition - 1)).getAgenda();
                                agendaSet = new BoardOrderAgendaSet[1];
                                agendaSet[0] = new BoardOrderAgendaSet(groupItem.getAgenda());
                                mDragAndDropListener.onBoardOrder(new BoardOrder(baseAgenda, groupItem.isFolder() ? 1 : 0, groupItem.isFolder() ? 1 : 0, true, 1, agendaSet));
                                break;

                            } else if (prev_type == NonScrollExpandableListView.PACKED_POSITION_TYPE_CHILD) { //위 로우가 차일드인 경우
                                if (groupItem.isFolder()) {  //현재 드래그 하고 있는 로우가 폴더인 경우 무시
                                    showAlertDialog(mContext.getString(R.string.msg_folder_cannot_move));
                                    return;
                                }
                                cur_groupPosition = NonScrollExpandableListView.getPackedPositionGroup(mListView.getExpandableListPosition(firstIndex + i));
                                int cur_agendaKey = mGroupAgendaKeyListForAdapter.get(cur_groupPosition - 1);
                                DocListGroup curGroupItem = mGroups.get(cur_agendaKey);

                                // The child row above sits in the previous folder, whose key is at
                                // cur_groupPosition - 1; its child index comes from that row's own
                                // packed position.
                                int cur_childPosition = NonScrollExpandableListView.getPackedPositionChild(mListView.getExpandableListPosition(firstIndex + i - 1));
                                int curChildAgendaKey = curGroupItem.getmChildAgendaKeyListForAdapter().get(cur_childPosition);
                                baseAgenda = curGroupItem.getChildren().get(curChildAgendaKey).getAgenda();
                                agendaSet = new BoardOrderAgendaSet[1];
                                agendaSet[0] = new BoardOrderAgendaSet(groupItem.getAgenda());
                                mDragAndDropListener.onBoardOrder(new BoardOrder(baseAgenda, 2, groupItem.isFolder() ? 1 : 0, true, 1, agendaSet));
                                break;
                            }

                        } else { //3. 현재 오브젝트가 그룹이고 아래쪽 1/2 인 경우

                            //아래 로우가 그룹인 경우
                            if (next_type == NonScrollExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                                cur_groupPosition = NonScrollExpandableListView.getPackedPositionGroup(mListView.getExpandableListPosition(firstIndex + i));
                                // With another group directly below, the dragged item goes after
                                // this group at the same top level.
                                baseAgenda = mGroups.get(mGroupAgendaKeyListForAdapter.get(cur_groupPosition)).getAgenda();
                                agendaSet = new BoardOrderAgendaSet[1];
                                agendaSet[0] = new BoardOrderAgendaSet(groupItem.getAgenda());
                                mDragAndDropListener.onBoardOrder(new BoardOrder(baseAgenda, groupItem.isFolder() ? 1 : 0, groupItem.isFolder() ? 1 : 0, true, 1, agendaSet));
                                break;

                                //아래 로우가 차일드인 경우
                            } else if (next_type == NonScrollExpandableListView.PACKED_POSITION_TYPE_CHILD) {

                                //현재 드래그 하고 있는 로우가 폴더인 경우 무시
                                if (groupItem.isFolder()) {
                                    showAlertDialog(mContext.getString(R.string.msg_folder_cannot_move));
                                    return;
                                }

                                // A child row below means this header is an expanded folder, so
                                // the dragged file becomes its first child: the base is the folder
                                // with level 1 and the flag false. That flag is false only in
                                // orders whose base level is 1.
                                cur_groupPosition = NonScrollExpandableListView.getPackedPositionGroup(mListView.getExpandableListPosition(firstIndex + i));
                                int curAgendaKey = mGroupAgendaKeyListForAdapter.get(cur_groupPosition);
                                DocListGroup curGroupItem = mGroups.get(curAgendaKey);
                                baseAgenda = curGroupItem.getAgenda();
                                agendaSet = new BoardOrderAgendaSet[1];
                                agendaSet[0] = new BoardOrderAgendaSet(groupItem.getAgenda());
                                mDragAndDropListener.onBoardOrder(new BoardOrder(baseAgenda, 1, 0, false, 1, agendaSet));
                                break;
                            }
                        }

                    } else if (cur_type == NonScrollExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                        //현재 드래그 하고 있는 로우가 폴더인 경우 무시
                        if (groupItem.isFolder()) {
                            showAlertDialog(mContext.getString(R.string.msg_folder_cannot_move));
                            return;
                        }

                        //현재 Base 로우의 Group Position 및 Group Item 구함
                        cur_groupPosition = NonScrollExpandableListView.getPackedPositionGroup(mListView.getExpandableListPosition(firstIndex + i));

                        int cur_childPosition = NonScrollExpandableListView.getPackedPositionChild(mListView.getExpandableListPosition(firstIndex + i));

                        int cur_agendaKey = mGroupAgendaKeyListForAdapter.get(cur_groupPosition);

                        DocListGroup curGroupItem = mGroups.get(cur_agendaKey);

                        // On a child row the dragged file follows the child above, or becomes the
                        // folder's first child when the row above is the folder header; the lower
                        // half places it after this child.
                        if (y < (top + bottom) / 2) { //6. 현재 오브젝트가 차일드이고 위쪽 1/2 인 경우

                            if (prev_type == NonScrollExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                                int index = curGroupItem.getmChildAgendaKeyListForAdapter().get(cur_childPosition - 1);

                                baseAgenda = curGroupItem.getChildren().get(index).getAgenda();
                                agendaSet = new BoardOrderAgendaSet[1];
                                agendaSet[0] = new BoardOrderAgendaSet(groupItem.getAgenda());
                                mDragAndDropListener.onBoardOrder(new BoardOrder(baseAgenda, 2, groupItem.isFolder() ? 1 : 0, true, 1, agendaSet));

                                // 위 로우가 차일드가 아닌 경우
                            } else {
                                baseAgenda = curGroupItem.getAgenda();
                                agendaSet = new BoardOrderAgendaSet[1];
                                agendaSet[0] = new BoardOrderAgendaSet(groupItem.getAgenda());
                                mDragAndDropListener.onBoardOrder(new BoardOrder(baseAgenda, 1, 0, false, 1, agendaSet));
                            }

                        } else { //현재 오브젝트가 차일드이고 아래쪽 1/2 인 경우
                            int index = curGroupItem.getmChildAgendaKeyListForAdapter().get(cur_childPosition);

                            baseAgenda = curGroupItem.getChildren().get(index).getAgenda();
                            agendaSet = new BoardOrderAgendaSet[1];
                            agendaSet[0] = new BoardOrderAgendaSet(groupItem.getAgenda());
                            mDragAndDropListener.onBoardOrder(new BoardOrder(baseAgenda, 2, groupItem.isFolder() ? 1 : 0, true, 1, agendaSet));
                        }
                        break;
                    }
                } else if (mIsDragChild) {
                    // The dragged child is found through its folder's key in the child map. Every
                    // order here has source level 2, and a base level of 0 takes the child out of
                    // its folder as a top-level file.
                    DocListChildren childItem = mGroups.get(mGroupAgendaKeyArrayByChildAgendaKey.get(mKeyOfDragedAgenda)).getChildren().get(mKeyOfDragedAgenda);
                    BoardOrderAgendaSet[] agendaSet;
                    String baseAgenda;

                    if (cur_type == NonScrollExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                        if (y < (top + bottom) / 2) {    //4. 현재 오브젝트가 그룹이고 위쪽 1/2 인 경우
                            if (prev_type == NonScrollExpandableListView.PACKED_POSITION_TYPE_GROUP) {    //위 로우가 그룹인 경우
                                if (i == 0) {
                                    return;
                                }

                                cur_groupPosition = NonScrollExpandableListView.getPackedPositionGroup(mListView.getExpandableListPosition(firstIndex + i));

                                // A drop on the top half of a header whose row above is also a
                                // header makes the child a top-level file after the previous
                                // group.
                                baseAgenda = mGroups.get(mGroupAgendaKeyListForAdapter.get(cur_groupPosition - 1)).getAgenda();
                                agendaSet = new BoardOrderAgendaSet[1];
                                agendaSet[0] = new BoardOrderAgendaSet(childItem.getAgenda());
                                mDragAndDropListener.onBoardOrder(new BoardOrder(baseAgenda, 0, 2, true, 1, agendaSet));
                                break;
                            } else if (prev_type == NonScrollExpandableListView.PACKED_POSITION_TYPE_CHILD) { //위 로우가 차일드인 경우
                                // The child row above belongs to the previous folder, so both the
                                // group and child positions come from that row's packed position.
                                cur_groupPosition = NonScrollExpandableListView.getPackedPositionGroup(mListView.getExpandableListPosition(firstIndex + i - 1));
                                int cur_childPosition = NonScrollExpandableListView.getPackedPositionChild(mListView.getExpandableListPosition(firstIndex + i - 1));
                                DocListGroup curGroupItem = mGroups.get(mGroupAgendaKeyListForAdapter.get(cur_groupPosition));
                                int cur_agendaKey = curGroupItem.getmChildAgendaKeyListForAdapter().get(cur_childPosition);
                                DocListChildren curChildItem = curGroupItem.getChildren().get(cur_agendaKey);

                                baseAgenda = curChildItem.getAgenda();
                                agendaSet = new BoardOrderAgendaSet[1];
                                agendaSet[0] = new BoardOrderAgendaSet(childItem.getAgenda());
                                mDragAndDropListener.onBoardOrder(new BoardOrder(baseAgenda, 2, 2, true, 1, agendaSet));
                                break;
                            }
                        } else { //5. 현재 오브젝트가 그룹이고 아래쪽 1/2 인 경우
                            if (next_type == NonScrollExpandableListView.PACKED_POSITION_TYPE_GROUP) { //아래 로우가 그룹인 경우
                                cur_groupPosition = NonScrollExpandableListView.getPackedPositionGroup(mListView.getExpandableListPosition(firstIndex + i));

                                baseAgenda = mGroups.get(mGroupAgendaKeyListForAdapter.get(cur_groupPosition)).getAgenda();
                                agendaSet = new BoardOrderAgendaSet[1];
                                agendaSet[0] = new BoardOrderAgendaSet(childItem.getAgenda());
                                mDragAndDropListener.onBoardOrder(new BoardOrder(baseAgenda, 0, 2, true, 1, agendaSet));
                                break;
                            } else if (next_type == NonScrollExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                                // The row below is this folder's first child, whose agenda is also
                                // the folder's; base level 1 makes the dragged child the new first
                                // child.
                                cur_groupPosition = NonScrollExpandableListView.getPackedPositionGroup(mListView.getExpandableListPosition(firstIndex + i + 1));
                                int cur_childPosition = NonScrollExpandableListView.getPackedPositionChild(mListView.getExpandableListPosition(firstIndex + i + 1));
                                DocListGroup curGroupItem = mGroups.get(mGroupAgendaKeyListForAdapter.get(cur_groupPosition));
                                int cur_agendaKey = curGroupItem.getmChildAgendaKeyListForAdapter().get(cur_childPosition);
                                DocListChildren curChildItem = curGroupItem.getChildren().get(cur_agendaKey);

                                baseAgenda = curChildItem.getAgenda();
                                agendaSet = new BoardOrderAgendaSet[1];
                                agendaSet[0] = new BoardOrderAgendaSet(childItem.getAgenda());
                                mDragAndDropListener.onBoardOrder(new BoardOrder(baseAgenda, 1, 2, false, 1, agendaSet));
                                break;
                            }
                        }
                    } else if (cur_type == NonScrollExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                        //현재 Base 로우의 Group Position 및 Group Item 구함
                        cur_groupPosition = NonScrollExpandableListView.getPackedPositionGroup(mListView.getExpandableListPosition(firstIndex + i));

                        int cur_childPosition = NonScrollExpandableListView.getPackedPositionChild(mListView.getExpandableListPosition(firstIndex + i));
                        DocListGroup curGroupItem = mGroups.get(mGroupAgendaKeyListForAdapter.get(cur_groupPosition));

                        // curChildItem is filled only when a neighbouring child is chosen to
                        // follow; the upper-half case with a header above sends its own order and
                        // leaves the loop.
                        DocListChildren curChildItem = null;
                        //7. 현재 오브젝트가 차일드이고 위쪽 1/2 인 경우
                        if (y < (top + bottom) / 2) {
                            if (prev_type == NonScrollExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                                int index = curGroupItem.getmChildAgendaKeyListForAdapter().get(cur_childPosition - 1);
                                curChildItem = curGroupItem.getChildren().get(index);

                            } else if (prev_type == NonScrollExpandableListView.PACKED_POSITION_TYPE_GROUP) { // 위 로우가 그룹인 경우
                                agendaSet = new BoardOrderAgendaSet[1];
                                agendaSet[0] = new BoardOrderAgendaSet(childItem.getAgenda());
                                mDragAndDropListener.onBoardOrder(new BoardOrder(curGroupItem.getAgenda(), 1, 2, false, 1, agendaSet));
                                break;
                            }
                        } else { //8. 현재 오브젝트가 차일드이고 아래쪽 1/2 인 경우
                            curChildItem = curGroupItem.getChildren().get(curGroupItem.getmChildAgendaKeyListForAdapter().get(cur_childPosition));
                        }
                        // Shared order for the child cases above: follow curChildItem inside its
                        // folder at level 2.
                        agendaSet = new BoardOrderAgendaSet[1];
                        agendaSet[0] = new BoardOrderAgendaSet(childItem.getAgenda());
                        mDragAndDropListener.onBoardOrder(new BoardOrder(curChildItem.getAgenda(), 2, 2, true, 1, agendaSet));
                        break;
                    }
                }
            }
        }

        // The adapter is refreshed whether or not an order was sent.
        notifyDataSetChanged();
    }

    /**
     * The selection is stored even before onCreate; the adapter is told once it exists.
     */
    public void notifySelectedFile(String agenda) {
        mSelectedAgenda = agenda;
        if (mDocListAdapter != null) {
            mDocListAdapter.notifySelectedFile(mSelectedAgenda);
        }

        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        if (mDocListAdapter != null) {
            mDocListAdapter.notifyDataSetChanged();
        }

        if (mExplorerListAdapter != null) {
            mExplorerListAdapter.notifyDataSetChanged();
        }
    }

    public void setDocListAdapterListener(DocListAdapter.DocListAdapterListener listener) {
        this.mDocListAdapterListener = listener;
    }

    /**
     * Flattens the list in display order, each folder contributing its children, and reports the
     * selection's 1-based position, the total count and neighbouring agendas. Both passes stop at
     * the first order-list key that has no group.
     */
    public DocListPageInfo getDocListPageInfo() {
        LinkedList<String> agendaList = new LinkedList<String>();

        int selectedFileKey = 0;
        String previousAgenda, nextAgenda, firstAgenda, representativeAgenda, lastAgenda;

        if (mSelectedAgenda != null) {
            selectedFileKey = makeAgendaKey(mSelectedAgenda);
        }

        // Counts items up to and including the selected one; if the selection is not found it ends
        // as the total count. Example: file A, folder [B, C], file D with C selected gives 3.
        int numOfSheets = 0;
        boolean isPass = false;
        for (int i = 0; i < mGroupAgendaKeyListForAdapter.size() && mGroups.get(mGroupAgendaKeyListForAdapter.get(i)) != null; i++) {
            if (mGroups.get(mGroupAgendaKeyListForAdapter.get(i)).isFolder()) {
                for (int j = 0; j < mGroups.get(mGroupAgendaKeyListForAdapter.get(i)).getChildren().size(); j++) {
                    numOfSheets++;
                    // The Integer from the key list is unboxed for this comparison, so values are
                    // compared.
                    if (mGroups.get(mGroupAgendaKeyListForAdapter.get(i)).getmChildAgendaKeyListForAdapter().get(j) == selectedFileKey) {
                        isPass = true;
                        break;
                    }
                }
                if (isPass) {
                    break;
                }
            } else {
                numOfSheets++;
                if (mGroupAgendaKeyListForAdapter.get(i) == selectedFileKey) {
                    break;
                }
            }
        }

        int numOfFiles = 0;
        // Folders add their child map size to the count, while the agenda list walks the ordered
        // child keys; the two agree while both hold the same children.
        for (int i = 0; i < mGroupAgendaKeyListForAdapter.size(); i++) {
            DocListGroup groupItem = mGroups.get(mGroupAgendaKeyListForAdapter.get(i));
            if (groupItem == null)
                break;

            if (groupItem.isFolder()) {
                numOfFiles += groupItem.getChildren().size();

                for (int j = 0; j < groupItem.getmChildAgendaKeyListForAdapter().size(); j++) {
                    String agenda = groupItem.getChildren().get(groupItem.getmChildAgendaKeyListForAdapter().get(j)).getAgenda();
                    agendaList.add(agenda);
                }

            } else {
                numOfFiles++;
                String agenda = mGroups.get(mGroupAgendaKeyListForAdapter.get(i)).getAgenda();
                agendaList.add(agenda);
            }
        }

        previousAgenda = nextAgenda = null;

        // Previous and next wrap around the ends: with agendas [A, B, C, D] and A selected,
        // previous is D and next is B. If the selection is absent both stay null.
        for (int i = 0; i < agendaList.size(); i++) {
            if (agendaList.get(i).equals(mSelectedAgenda)) {
                previousAgenda = ((i > 0) ? agendaList.get(i - 1) : agendaList.get(agendaList.size() - 1));
                nextAgenda = ((i < (agendaList.size() - 1)) ? agendaList.get(i + 1) : agendaList.get(0));
            }
        }

        if (agendaList.size() != 0) {
            firstAgenda = agendaList.get(0);
            lastAgenda = agendaList.get(agendaList.size() - 1);
            // With the selection found this is the selected agenda itself, since numOfSheets is
            // its 1-based position in the same flattened order.
            representativeAgenda = agendaList.get(numOfSheets - 1);
        } else {
            firstAgenda = representativeAgenda = lastAgenda = null;
        }

        return new DocListPageInfo(numOfSheets, numOfFiles, previousAgenda, nextAgenda, firstAgenda, representativeAgenda, lastAgenda);
    }

    /**
     * Shows the bitmap from setPreviewBitmap with the title from setPreviewElement, so
     * setPreviewElement must come first. An image wider than tall is fitted to width, any other to
     * the page; if the weak reference was already cleared, the title and buttons update but the
     * image view keeps its old content. The reference is then dropped and a collection is
     * requested.
     */
    private void showPreviewPage() {
        invalidateBtnUI();
        mPreviewTitleTV.setText(mPreviewTitle);

        if (mPreviewBitmap.get() != null) {
            mPreviewImgIV.setImageBitmap(mPreviewBitmap.get());

            if (mPreviewBitmap.get().getWidth() > mPreviewBitmap.get().getHeight())
                mPreviewZoomScroll.setWidthFit();
            else
                mPreviewZoomScroll.setPageFit();
        }

        mPreviewShareBtn.setVisibility(View.VISIBLE);
        mPreviewLayer.setVisibility(View.VISIBLE);

        mPreviewBitmap = null;
        System.gc();
    }

    /**
     * Uses the bundled whiteboard drawable in place of a bitmap and always fits to width; the
     * title comes from setPreviewElement.
     */
    public void showWhiteBoardPreviewPage() {
        mPreviewTitleTV.setText(mPreviewTitle);
        mPreviewImgIV.setImageResource(R.drawable.whiteboard);
        mPreviewZoomScroll.setWidthFit();
        mPreviewLayer.setVisibility(View.VISIBLE);
    }

    public void setPreviewElement(String agenda, String title) {
        mPreviewAgenda = agenda;
        mPreviewTitle = title;
    }

    /**
     * Shows the preview at once, so it must run after onCreate has found the preview views.
     */
    public void setPreviewBitmap(WeakReference<Bitmap> previewBitmap) {
        mPreviewBitmap = previewBitmap;
        showPreviewPage();
    }

    /**
     * Dims to 60% opacity and disables the three action buttons when the adapter listener reports
     * no edit permission for the current board, and restores them otherwise. Before onCreate the
     * views are null and the call returns early; after that the adapter listener must be set.
     */
    public void invalidateBtnUI() {

        if (mPreviewShareBtn == null || mDocListAddBtn == null || mExplorerPreviewShareBtn == null)
            return;

        if (!mDocListAdapterListener.getMyCurrentBoardAuthInfo()) {
            mPreviewShareBtn.setAlpha(0.6f);
            mPreviewShareBtn.setClickable(false);

            mDocListAddBtn.setAlpha(0.6f);
            mDocListAddBtn.setClickable(false);

            mExplorerPreviewShareBtn.setAlpha(0.6f);
            mExplorerPreviewShareBtn.setClickable(false);
        } else {
            mPreviewShareBtn.setAlpha(1f);
            mPreviewShareBtn.setClickable(true);

            mDocListAddBtn.setAlpha(1f);
            mDocListAddBtn.setClickable(true);

            mExplorerPreviewShareBtn.setAlpha(1f);
            mExplorerPreviewShareBtn.setClickable(true);
        }
    }

    public void setDragAndDropListener(DocListDragAndDropListener listener) {
        this.mDragAndDropListener = listener;
    }

    /**
     * Applies one move to the local structures and refreshes the adapter; only the first agenda of
     * the set is moved, and an empty base agenda means no move. Indices are found first: for a
     * group its order-list slot, for a child its folder's slot and its index in that folder's
     * child list; those that do not apply stay -1.
     */
    public void procBoardOrder(BoardOrder boardOrder) {
        String baseAgenda, curAgenda;

        if (boardOrder.getBaseAgenda().length() == 0) {
            return;
        }

        curAgenda = boardOrder.getAgendaSet()[0].getAgenda();
        baseAgenda = boardOrder.getBaseAgenda();

        int curAgendaKey = makeAgendaKey(curAgenda);
        int baseAgendaKey = makeAgendaKey(baseAgenda);

        int cur_indexOfGroupKeyArray, cur_indexOfGroupKeyArrayForChild, cur_indexOfChildKeyArray;
        int base_indexOfGroupKeyArray, base_indexOfGroupKeyArrayForChild, base_indexOfChildKeyArray;

        DocListGroup curGroupItem;
        DocListChildren curChildItem;
        DocListGroup baseGroupItem;
        // An agenda counts as a group only when it is a top-level key and the order gives level 0
        // or 1; a folder's first child shares its folder's key, so level 2 is what sends it down
        // the child path.
        if (mGroups.get(curAgendaKey) != null && (boardOrder.getSourceLevel() == 0 || boardOrder.getSourceLevel() == 1)) {
            cur_indexOfGroupKeyArray = -1;
            // These scans do not stop at a match, so the last matching slot wins; each key is
            // meant to appear once in the order list.
            for (int i = 0; i < mGroupAgendaKeyListForAdapter.size(); i++) {
                if (mGroupAgendaKeyListForAdapter.get(i).intValue() == curAgendaKey) {
                    cur_indexOfGroupKeyArray = i;
                }
            }
            cur_indexOfGroupKeyArrayForChild = -1;
            cur_indexOfChildKeyArray = -1;
        } else {
            cur_indexOfGroupKeyArrayForChild = -1;
            for (int i = 0; i < mGroupAgendaKeyListForAdapter.size(); i++) {
                if (mGroupAgendaKeyListForAdapter.get(i).equals(mGroupAgendaKeyArrayByChildAgendaKey.get(curAgendaKey))) {
                    cur_indexOfGroupKeyArrayForChild = i;
                }
            }
            cur_indexOfGroupKeyArray = -1;
            cur_indexOfChildKeyArray = -1;
            for (int i = 0; i < mGroups.get(mGroupAgendaKeyArrayByChildAgendaKey.get(curAgendaKey)).getmChildAgendaKeyListForAdapter().size(); i++) {
                if (mGroups.get(mGroupAgendaKeyArrayByChildAgendaKey.get(curAgendaKey)).getmChildAgendaKeyListForAdapter().get(i).intValue() == curAgendaKey) {
                    cur_indexOfChildKeyArray = i;
                }
            }
        }

        if (mGroups.get(baseAgendaKey) != null && (boardOrder.getBaseLevel() == 0 || boardOrder.getBaseLevel() == 1)) {
            base_indexOfGroupKeyArray = -1;
            for (int i = 0; i < mGroupAgendaKeyListForAdapter.size(); i++) {
                if (mGroupAgendaKeyListForAdapter.get(i).intValue() == baseAgendaKey) {
                    base_indexOfGroupKeyArray = i;
                }
            }
            base_indexOfGroupKeyArrayForChild = -1;
            base_indexOfChildKeyArray = -1;
        } else {
            base_indexOfGroupKeyArrayForChild = -1;
            for (int i = 0; i < mGroupAgendaKeyListForAdapter.size(); i++) {
                Integer groupKey = mGroupAgendaKeyListForAdapter.get(i);
                if (groupKey.equals(mGroupAgendaKeyArrayByChildAgendaKey.get(baseAgendaKey))) {
                    base_indexOfGroupKeyArrayForChild = i;
                }
            }
            base_indexOfGroupKeyArray = -1;
            base_indexOfChildKeyArray = -1;
            for (int i = 0; i < mGroups.get(mGroupAgendaKeyArrayByChildAgendaKey.get(baseAgendaKey)).getChildren().size(); i++) {
                if (mGroups.get(mGroupAgendaKeyArrayByChildAgendaKey.get(baseAgendaKey)).getmChildAgendaKeyListForAdapter().get(i).intValue() == baseAgendaKey) {
                    base_indexOfChildKeyArray = i;
                }
            }
        }

        int sourceLevel = boardOrder.getSourceLevel();
        int baseLevel = boardOrder.getBaseLevel();

        switch (sourceLevel) { //Source Agenda Level
            case 0:    //Group
                switch (baseLevel) {    //Base Agenda Level
                    case 0:
                        // After removing the source, a base that stood after it has moved up one
                        // slot, so inserting at the old base index lands right after the base.
                        // Example: [A, B, C, D] moving A after C gives [B, C, D] and then [B, C,
                        // A, D]; moving D after A inserts at 1 for [A, D, B, C].
                        mGroupAgendaKeyListForAdapter.remove(cur_indexOfGroupKeyArray);
                        if (cur_indexOfGroupKeyArray < base_indexOfGroupKeyArray) {
                            mGroupAgendaKeyListForAdapter.add(base_indexOfGroupKeyArray, curAgendaKey);
                        } else {
                            mGroupAgendaKeyListForAdapter.add(base_indexOfGroupKeyArray + 1, curAgendaKey);
                        }
                        break;

                    // The file becomes the folder's first child and so its representative: the
                    // folder takes the file's agenda, every child is remapped to the file's key,
                    // the folder is stored under that key over the file's own group, and the
                    // folder's slot now holds it. The old folder key is then removed, and the
                    // file's former slot goes by index, since remove with an int argument removes
                    // by position and picks the right one of the two equal keys.
                    case 1:
                        curGroupItem = mGroups.get(curAgendaKey);
                        baseGroupItem = mGroups.get(baseAgendaKey);

                        baseGroupItem.getChildren().append(curAgendaKey, new DocListChildren(curGroupItem.getGroup_name(), curGroupItem.getAgenda(), curGroupItem.getType()));
                        baseGroupItem.getmChildAgendaKeyListForAdapter().add(0, Integer.valueOf(curAgendaKey));

                        mGroupAgendaKeyArrayByChildAgendaKey.append(curAgendaKey, baseAgendaKey);

                        baseGroupItem.setAgenda(curGroupItem.getAgenda());
                        for (int i = 0, size = baseGroupItem.getChildren().size(); i < size; i++) {
                            mGroupAgendaKeyArrayByChildAgendaKey.append(baseGroupItem.getmChildAgendaKeyListForAdapter().get(i).intValue(), curAgendaKey);
                        }

                        mGroups.append(curAgendaKey, baseGroupItem);
                        mGroupAgendaKeyListForAdapter.set(base_indexOfGroupKeyArray, curAgendaKey);

                        //값을 이동 시켰으니 원본 삭제
                        mGroups.remove(baseAgendaKey);
                        mGroupAgendaKeyListForAdapter.remove(cur_indexOfGroupKeyArray);
                        break;

                    // The file group is turned into a child placed just after the base child and
                    // mapped to the base child's folder, then its group and order slot are
                    // dropped.
                    case 2:
                        DocListGroup typeConverterItem = mGroups.get(curAgendaKey);
                        DocListGroup targetGroupItem = mGroups.get(mGroupAgendaKeyArrayByChildAgendaKey.get(baseAgendaKey));
                        targetGroupItem.getChildren().append(
                                curAgendaKey,
                                new DocListChildren(typeConverterItem.getGroup_name(), typeConverterItem.getAgenda(), typeConverterItem.getType())
                        );

                        targetGroupItem.getmChildAgendaKeyListForAdapter().add(base_indexOfChildKeyArray + 1, Integer.valueOf(curAgendaKey));

                        mGroupAgendaKeyArrayByChildAgendaKey.append(curAgendaKey, mGroupAgendaKeyArrayByChildAgendaKey.get(baseAgendaKey));

                        mGroups.remove(curAgendaKey);
                        mGroupAgendaKeyListForAdapter.remove(cur_indexOfGroupKeyArray);
                        break;

                    default:
                        break;
                }
                break;

            // A folder moves only among top-level rows; any other base level leaves it in place.
            case 1:    //Folder
                switch (baseLevel) {
                    case 1:
                        mGroupAgendaKeyListForAdapter.remove(cur_indexOfGroupKeyArray);
                        if (cur_indexOfGroupKeyArray < base_indexOfGroupKeyArray) {
                            mGroupAgendaKeyListForAdapter.add(base_indexOfGroupKeyArray, curAgendaKey);
                        } else {
                            mGroupAgendaKeyListForAdapter.add(base_indexOfGroupKeyArray + 1, curAgendaKey);
                        }
                        break;

                    default:
                        break;
                }

                break;

            // curGroupAgendaKeyOfCurChildAgenda is the child's folder key before any change. The
            // base's folder key is read only when the base is not a top-level key or is a folder;
            // otherwise it stays -1.
            case 2:    //Child
                curGroupItem = mGroups.get(mGroupAgendaKeyArrayByChildAgendaKey.get(curAgendaKey));
                curChildItem = curGroupItem.getChildren().get(curAgendaKey);

                int curGroupAgendaKeyOfCurChildAgenda = mGroupAgendaKeyArrayByChildAgendaKey.get(curAgendaKey);

                int baseGroupAgendaKeyOfBaseChildAgenda = -1;
                if (mGroups.get(baseAgendaKey) == null || mGroups.get(baseAgendaKey).isFolder()) {
                    baseGroupAgendaKeyOfBaseChildAgenda = mGroupAgendaKeyArrayByChildAgendaKey.get(baseAgendaKey);
                }

                switch (baseLevel) {
                    case 0:
                        // The child leaves its folder and becomes a top-level file after the base.
                        // If it was first, the folder is removed when empty or moved to its new
                        // first child's key, and the old folder key is removed before the child's
                        // own key is reused for its new group.
                        curGroupItem.getChildren().remove(curAgendaKey);
                        curGroupItem.getmChildAgendaKeyListForAdapter().remove(cur_indexOfChildKeyArray);

                        mGroupAgendaKeyArrayByChildAgendaKey.remove(curAgendaKey);

                        boolean transition_to_1depth = false;

                        if (cur_indexOfChildKeyArray == 0) {
                            if (curGroupItem.getChildren().size() == 0) {
                                mGroups.remove(curAgendaKey);
                                mGroupAgendaKeyListForAdapter.remove(cur_indexOfGroupKeyArrayForChild);
                                transition_to_1depth = true;
                            } else {
                                int representativeAgendaKey = curGroupItem.getmChildAgendaKeyListForAdapter().get(0);
                                curGroupItem.setAgenda(curGroupItem.getChildren().get(representativeAgendaKey).getAgenda());

                                mGroups.append(curGroupItem.getmChildAgendaKeyListForAdapter().get(0), curGroupItem);
                                mGroups.remove(curGroupAgendaKeyOfCurChildAgenda);
                                mGroupAgendaKeyListForAdapter.set(cur_indexOfGroupKeyArrayForChild, curGroupItem.getmChildAgendaKeyListForAdapter().get(0));

                                for (int i = 0, size = curGroupItem.getChildren().size(); i < size; i++) {
                                    int temp = curGroupItem.getmChildAgendaKeyListForAdapter().get(i);
                                    mGroupAgendaKeyArrayByChildAgendaKey.append(temp, curGroupItem.getmChildAgendaKeyListForAdapter().get(0));
                                }
                            }
                        }
                        DocListGroup docListGroup = new DocListGroup(curChildItem.getChild_name(), curChildItem.getAgenda(), false, curChildItem.getType());

                        mGroups.append(curAgendaKey, docListGroup);

                        // When the folder left the order list from a slot before the base, the
                        // base has moved up one, so inserting at the old base index still lands
                        // after it. Example: [F, X, Y] with F emptied and base Y at 2: removing F
                        // gives [X, Y], and adding at 2 gives [X, Y, new].
                        if (transition_to_1depth == false) {
                            mGroupAgendaKeyListForAdapter.add(base_indexOfGroupKeyArray + 1, curAgendaKey);
                        } else {
                            if (cur_indexOfGroupKeyArrayForChild < base_indexOfGroupKeyArray)
                                mGroupAgendaKeyListForAdapter.add(base_indexOfGroupKeyArray, curAgendaKey);
                            else
                                mGroupAgendaKeyListForAdapter.add(base_indexOfGroupKeyArray + 1, curAgendaKey);
                        }

                        break;

                    case 1:
                        // Dropping a child onto its own folder as first child does nothing if it
                        // is already first; otherwise it moves to the front and the folder is
                        // re-keyed to it.
                        if (curGroupAgendaKeyOfCurChildAgenda == baseAgendaKey) {
                            if (cur_indexOfChildKeyArray == 0) {
                                break;
                            } else {
                                curGroupItem.getmChildAgendaKeyListForAdapter().remove(cur_indexOfChildKeyArray);
                                curGroupItem.getmChildAgendaKeyListForAdapter().add(0, Integer.valueOf(curAgendaKey));
                                curGroupItem.setAgenda(curGroupItem.getChildren().get(curGroupItem.getmChildAgendaKeyListForAdapter().get(0)).getAgenda());
                                mGroups.append(curGroupItem.getmChildAgendaKeyListForAdapter().get(0), curGroupItem);
                                mGroups.remove(curGroupAgendaKeyOfCurChildAgenda);
                                mGroupAgendaKeyListForAdapter.set(cur_indexOfGroupKeyArrayForChild, curGroupItem.getmChildAgendaKeyListForAdapter().get(0));

                                for (int i = 0, size = curGroupItem.getChildren().size(); i < size; i++) {
                                    int temp = curGroupItem.getmChildAgendaKeyListForAdapter().get(i);
                                    mGroupAgendaKeyArrayByChildAgendaKey.append(temp, curGroupItem.getmChildAgendaKeyListForAdapter().get(0));
                                }
                            }
                        } else {
                            // Leaving the old folder follows the same first-child rules; when the
                            // old folder is removed from a slot before the target, the target's
                            // slot index is lowered by one. The child then becomes the target
                            // folder's first child and the target is re-keyed to the child's key,
                            // as when a file is dropped on a folder.
                            curGroupItem.getChildren().remove(curAgendaKey);
                            curGroupItem.getmChildAgendaKeyListForAdapter().remove(cur_indexOfChildKeyArray);
                            if (cur_indexOfChildKeyArray == 0) {
                                if (curGroupItem.getChildren().size() == 0) {
                                    mGroups.remove(curAgendaKey);
                                    mGroupAgendaKeyListForAdapter.remove(cur_indexOfGroupKeyArrayForChild);
                                    if (cur_indexOfGroupKeyArrayForChild < base_indexOfGroupKeyArray)
                                        base_indexOfGroupKeyArray--;
                                } else {
                                    curGroupItem.setAgenda(curGroupItem.getChildren().get(curGroupItem.getmChildAgendaKeyListForAdapter().get(0)).getAgenda());

                                    mGroups.append(curGroupItem.getmChildAgendaKeyListForAdapter().get(0), curGroupItem);
                                    mGroups.remove(curGroupAgendaKeyOfCurChildAgenda);
                                    mGroupAgendaKeyListForAdapter.set(cur_indexOfGroupKeyArrayForChild, curGroupItem.getmChildAgendaKeyListForAdapter().get(0));

                                    for (int i = 0, size = curGroupItem.getChildren().size(); i < size; i++) {
                                        int temp = curGroupItem.getmChildAgendaKeyListForAdapter().get(i);
                                        mGroupAgendaKeyArrayByChildAgendaKey.append(temp, curGroupItem.getmChildAgendaKeyListForAdapter().get(0));
                                    }
                                }
                            }
                            baseGroupItem = mGroups.get(baseAgendaKey);

                            baseGroupItem.getChildren().append(curAgendaKey, curChildItem);
                            baseGroupItem.getmChildAgendaKeyListForAdapter().add(0, Integer.valueOf(curAgendaKey));

                            mGroupAgendaKeyArrayByChildAgendaKey.append(curAgendaKey, baseAgendaKey);

                            baseGroupItem.setAgenda(curChildItem.getAgenda());
                            for (int i = 0, size = baseGroupItem.getChildren().size(); i < size; i++) {
                                mGroupAgendaKeyArrayByChildAgendaKey.append(baseGroupItem.getmChildAgendaKeyListForAdapter().get(i).intValue(), curAgendaKey);
                            }
                            DocListGroup docListGroup1 = mGroups.get(baseAgendaKey);
                            mGroups.append(curAgendaKey, docListGroup1);
                            mGroupAgendaKeyListForAdapter.set(base_indexOfGroupKeyArray, curAgendaKey);

                            //값을 이동 시켰으니 원본 삭제
                            mGroups.remove(baseAgendaKey);
                        }
                        break;

                    case 2:
                        // Reorder inside one folder. The insertion index is the base index when
                        // the child came from before it and base + 1 otherwise, so it is at least
                        // 1 and the moved child never becomes first; only moving the first child
                        // away needs a re-key. Example: children [a, b, c, d] moving a after c
                        // gives [b, c, a, d], and the folder moves to b's key.
                        if (curGroupAgendaKeyOfCurChildAgenda == baseGroupAgendaKeyOfBaseChildAgenda) {
                            // 같은 그룹 안에서 순서만 변경
                            curGroupItem.getmChildAgendaKeyListForAdapter().remove(cur_indexOfChildKeyArray);
                            if (cur_indexOfChildKeyArray < base_indexOfChildKeyArray) {
                                curGroupItem.getmChildAgendaKeyListForAdapter().add(base_indexOfChildKeyArray, Integer.valueOf(curAgendaKey));
                            } else {
                                curGroupItem.getmChildAgendaKeyListForAdapter().add(base_indexOfChildKeyArray + 1, Integer.valueOf(curAgendaKey));
                            }
                            if (cur_indexOfChildKeyArray == 0) {
                                curGroupItem.setAgenda(curGroupItem.getChildren().get(curGroupItem.getmChildAgendaKeyListForAdapter().get(0)).getAgenda());

                                mGroups.append(curGroupItem.getmChildAgendaKeyListForAdapter().get(0), curGroupItem);
                                mGroups.remove(curGroupAgendaKeyOfCurChildAgenda);
                                mGroupAgendaKeyListForAdapter.set(cur_indexOfGroupKeyArrayForChild, curGroupItem.getmChildAgendaKeyListForAdapter().get(0));

                                for (int i = 0, size = curGroupItem.getChildren().size(); i < size; i++) {
                                    int temp = curGroupItem.getmChildAgendaKeyListForAdapter().get(i);
                                    mGroupAgendaKeyArrayByChildAgendaKey.append(temp, curGroupItem.getmChildAgendaKeyListForAdapter().get(0));
                                }
                            }
                        } else {
                            // The child leaves its folder under the same first-child rules and is
                            // inserted after the base child; the base folder keeps its key because
                            // the new child never lands first there.
                            curGroupItem.getChildren().remove(curAgendaKey);
                            curGroupItem.getmChildAgendaKeyListForAdapter().remove(cur_indexOfChildKeyArray);
                            if (cur_indexOfChildKeyArray == 0) {
                                if (curGroupItem.getChildren().size() == 0) {
                                    mGroups.remove(curAgendaKey);
                                    mGroupAgendaKeyListForAdapter.remove(cur_indexOfGroupKeyArrayForChild);
                                } else {
                                    curGroupItem.setAgenda(curGroupItem.getChildren().get(curGroupItem.getmChildAgendaKeyListForAdapter().get(0)).getAgenda());

                                    mGroups.append(curGroupItem.getmChildAgendaKeyListForAdapter().get(0), curGroupItem);
                                    mGroups.remove(curGroupAgendaKeyOfCurChildAgenda);
                                    mGroupAgendaKeyListForAdapter.set(cur_indexOfGroupKeyArrayForChild, curGroupItem.getmChildAgendaKeyListForAdapter().get(0));

                                    for (int i = 0, size = curGroupItem.getChildren().size(); i < size; i++) {
                                        int temp = curGroupItem.getmChildAgendaKeyListForAdapter().get(i);
                                        mGroupAgendaKeyArrayByChildAgendaKey.append(temp, curGroupItem.getmChildAgendaKeyListForAdapter().get(0));
                                    }
                                }
                            }

                            baseGroupItem = mGroups.get(baseGroupAgendaKeyOfBaseChildAgenda);
                            baseGroupItem.getChildren().append(curAgendaKey, curChildItem);
                            baseGroupItem.getmChildAgendaKeyListForAdapter().add(base_indexOfChildKeyArray + 1, Integer.valueOf(curAgendaKey));
                            mGroupAgendaKeyArrayByChildAgendaKey.append(curAgendaKey, baseGroupAgendaKeyOfBaseChildAgenda);
                        }
                        break;

                    default:
                        break;
                }

                break;

            default:
                break;
        }

        notifyDataSetChanged();
    }

    /**
     * Returns 0 for a childless top-level key and 2 for anything else, including a folder's first
     * child, whose key is also the folder's; 1 is never returned.
     */
    public int getSourceLevelOfAgenda(String agenda) {
        int sourceLevel;

        int agendaKey = makeAgendaKey(agenda);

        if ((mGroups.get(agendaKey) != null) && (mGroups.get(agendaKey).getChildren().size() == 0)) {
            sourceLevel = 0;
        } else {
            sourceLevel = 2;
        }

        return sourceLevel;
    }

    /**
     * Asks the adapter listener to show the selection with its display name. A file group gives
     * its group name; a folder key or a key with no group is looked up as a child; an agenda found
     * in neither place shows nothing. Nothing happens with no selection or before onCreate, while
     * the zoom helper is still null.
     */
    public void initTabletPreviewPage() {
        if (isTablet() && mSelectedAgenda != null && mPreviewZoomScroll != null) {
            String title;

            mPreviewZoomScroll.setIsTablet(true);

            int agendaKey = makeAgendaKey(mSelectedAgenda);
            DocListGroup group = mGroups.get(agendaKey);

            if (group == null || group.isFolder()) {
                if (mGroupAgendaKeyArrayByChildAgendaKey.get(agendaKey) != null) {
                    title = ((DocListChildren) mGroups.get(mGroupAgendaKeyArrayByChildAgendaKey.get(agendaKey)).getChildren().get(agendaKey)).getChild_name();
                } else {
                    return;
                }
            } else {
                title = mGroups.get(agendaKey).getGroup_name();
            }

            mDocListAdapterListener.onShowPreview(mSelectedAgenda, title);
        }
    }

    // 항상 태블릿 레이아웃으로 동작
    private boolean isTablet() {
        return true;
    }

    /**
     * The key is the integer after the last underscore, e.g. 'board_3_42' gives 42; with no
     * underscore the whole string is parsed, and a non-numeric suffix throws NumberFormatException
     * to the caller.
     */
    private int makeAgendaKey(String agenda) {
        return Integer.parseInt(agenda.substring(agenda.lastIndexOf("_") + 1));
    }

    /**
     * Requires the context to be a BaseActivity, as the delete-all confirmation does.
     */
    private void showAlertDialog(String message) {
        ((BaseActivity) mContext).showBaseAlertDialog(message);
    }

    /**
     * Returning true for every event, including the start of a drag, keeps the list receiving that
     * drag's later events; only a drop is acted on, and the drag flags are reset after orderFile
     * so the next long press sets them afresh.
     */
    private class DocListDragEventListener implements View.OnDragListener {

        @Override
        public boolean onDrag(View v, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DROP:
                    // Drop coordinates are relative to the list view, matching the row tops and
                    // bottoms orderFile compares them with.
                    float x = event.getX();
                    float y = event.getY();

                    orderFile(x, y);
                    mIsDragChild = false;
                    mIsDragGroup = false;
                    break;
            }
            return true;
        }
    }

    private class MvDragShadowBuilder extends View.DragShadowBuilder {
        private Drawable shadow;

        public MvDragShadowBuilder(View v) {
            super(v);
            // Snapshots the pressed row once at drag start; the row must have a non-zero size,
            // since Bitmap.createBitmap rejects zero dimensions.
            Bitmap dragCacheBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(dragCacheBitmap));
            shadow = new BitmapDrawable(mContext.getResources(), dragCacheBitmap);
        }

        @Override
        public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
            int width, height;
            width = getView().getWidth();
            height = getView().getHeight();

            shadow.setBounds(0, 0, width, height);

            outShadowSize.set(width, height);

            // The finger sits at the shadow's centre; e.g. a 400 x 80 row gives a touch point of
            // (200, 40).
            outShadowTouchPoint.set(width / 2, height / 2);
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            shadow.draw(canvas);
        }
    }

    /**
     * Rebuilds the explorer listing as two parallel lists, display names and absolute paths at the
     * same index, and replaces the explorer adapter. Only subdirectories and names ending in
     * '.pdf' are kept, and the suffix test is case-sensitive.
     */
    private void getExplorerDir(String dirPath) {
        mExplorerItemList = new ArrayList<String>();
        mExplorerPathList = new ArrayList<String>();

        File f = new File(dirPath);
        File[] files = f.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isDirectory()) {
                    return true;
                } else if (file.getName().endsWith(".pdf")) {
                    return true;
                } else {
                    return false;
                }
            }

        });

        // Every directory except the storage root gets a '..' entry at index 0 pointing to its
        // parent.
        if (!dirPath.equals(mRoot)) {
            mExplorerPathList.add(f.getParent());
            mExplorerItemList.add("..");
        }

        // 읽을 수 없는 경로면 listFiles 가 null 을 돌려줌
        if (files != null) {
            // Entries appear in the order listFiles returns them, which the platform does not
            // promise to be sorted.
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                mExplorerPathList.add(file.getAbsolutePath());
                mExplorerItemList.add(file.getName());
            }
        }

        // A new adapter is built on every navigation, and the explorer listener must be set
        // beforehand because it is handed over here.
        mExplorerListAdapter = new ExplorerListAdapter(mContext, R.layout.explorer_list_row, mExplorerItemList, mExplorerPathList);
        mExplorerListAdapter.setExplorerListAdapterListener(mExplorerAdapterListener);
        mExplorerListView.setAdapter(mExplorerListAdapter);
    }

    public void setExplorerAdapterListener(ExplorerListAdapter.ExplorerAdapterListener listener) {
        this.mExplorerAdapterListener = listener;
    }

    /**
     * Shows the given page bitmaps in the zoomable explorer preview list under the file name and
     * refreshes the buttons for the current permission; it must run after onCreate, which creates
     * the preview list.
     */
    public void showExplorerPreviewBitmap(ArrayList<Bitmap> imgBitmaps, String fileName) {
        mImgBitmapArrayforExplorerPreview = imgBitmaps;
        mExplorerPreviewListAdapter = new ExplorerPreviewListAdapter(mContext, R.layout.explorer_preview_list_row, mImgBitmapArrayforExplorerPreview);
        mExplorerPreviewListView.setAdapter(mExplorerPreviewListAdapter);
        mExplorerPreviewListAdapter.notifyDataSetChanged();
        invalidateBtnUI();
        mExplorerPreviewTitleTV.setText(fileName);
        mExplorerPreviewLayer.setVisibility(View.VISIBLE);
    }


}
