package com.valbetro.mvm.app;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 선택시트 다이얼로그.
 *
 */
public class SelectListDialog extends BaseDialog
        implements SelectListAdapter.OnMenuListener {
    /**
     * Item ids double as view types, so this bounds the ids a list may use. Index ids allow at
     * most 1000 items.
     */
    static final int MENU_TYPE_COUNT = 1000;

    private ConferenceRoomActivity mConfRoomActivity;
    private Context mContext;
    private SelectListAdapter mAdapter;
    private SelectListListener mListener;
    private ViewGroup mContainer;
    private ListView mLvMenu;
    private int mMaxHeightPixels;


    /**
     * 선택 이벤트 리스너 등록 메서드.
     *
     * @param listener .
     */
    public void setOnContextDialogListener(SelectListListener listener) {
        mListener = listener;
    }

    /**
     * 선택시트 생성자.
     *
     * @param context .
     * @param height .
     */
    public SelectListDialog(Context context, int height) {
        super(context);
        mContext = context;
        // The list height is capped at half the given height, e.g. 1080 gives 540 px.
        mMaxHeightPixels = height / 2;
        // For any other context mConfRoomActivity stays null, and construction still succeeds.
        try {
            mConfRoomActivity = (ConferenceRoomActivity) context;
        }
        catch(ClassCastException e) {
            mConfRoomActivity = null;
            Log.d("mvm", "SelectListDialog: not ConferenceRoomActivity");
        }
        mAdapter = new SelectListAdapter(mContext, new ArrayList<>(), SelectListDialog.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_list);

        mContainer = findViewById(R.id.dialog_select_list_container);
        mLvMenu = findViewById(R.id.dialog_select_list_lv);
        mLvMenu.setAdapter(mAdapter);

        SelectListDialog _this = SelectListDialog.this;
        mLvMenu.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> {
            // Layout passes with unchanged bounds are ignored. Capping the height triggers one
            // more layout, and that pass is then within the limit.
            if (l == oldL && t == oldT && r == oldR && b == oldB) return;

            if (v.getHeight() > _this.mMaxHeightPixels) {
                ViewGroup.LayoutParams layoutParams = _this.mLvMenu.getLayoutParams();
                layoutParams.height = _this.mMaxHeightPixels;
                _this.mLvMenu.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * 텍스트 배열 메뉴 보여주기. 문자열 배열을 입력하면 배열 요소에 따라 메뉴 항목이
     * 생성된다. 그리고 각 메뉴 항목에는 배열 요소의 인덱스가 id로 설정되어 메뉴 항목선택
     * 이벤트에 그대로 id 값이 전달된다.
     *
     * @param items .
     */
    public void show(String[] items) {
        // The dialog is shown first. Null or empty items dismiss it again at once.
        super.show();
        if (mAdapter != null && items != null && items.length != 0) {
            mAdapter.updateMenuList(getMenuList(items));
        } else {
            dismiss();
        }
    }

    private List<SelectList> getMenuList(String[] items) {
        List<SelectList> list = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            // Each item's id is its array index, and that index is what onSelect receives.
            list.add(new SelectList(i, R.layout.item_dialog_select_list, items[i]));
        }
        return list;
    }

    /**
     * 텍스트 배열과 id 배열(int) 메뉴 보여주기. 문자열 배열과 id 배열을 입력하면 메뉴
     * 항목 갯수는 문자열 배열 갯수에 준하며 문자열과 아이디가 매칭된다. 그리고 두
     * 배열 요소 갯수가 일치하지 않을 경우 아무런 메뉴도 보여주지 않는다. 이 경우는 아이디
     * 설정에 더욱 주목을 요한다.
     *
     * @param items .
     */
    public void show(String[] items, Object[] ids) {
        super.show();
        if (mAdapter != null && items != null && items.length != 0) {
            mAdapter.updateMenuList(getMenuListWithValue(items, ids));
        } else {
            dismiss();
        }
    }

    private List<SelectList> getMenuListWithValue(String[] items, Object[] ids) {
        List<SelectList> list = new ArrayList<>();
        // ids must be non-null. If the lengths differ the list is empty, and the dialog stays open
        // with no rows.
        if (items.length == ids.length) {
            for (int i = 0; i < items.length; i++) {
                list.add(new SelectList(i, R.layout.item_dialog_select_list, items[i], ids[i]));
            }
        }
        return list;
    }

    /**
     * 선택시트 메뉴 항목 리스너.
     *
     * @param id .
     */
    @Override
    public void onClickMenu(int id) {
        // Without a listener the selection is dropped. The dialog never dismisses itself here.
        if (mListener == null) return;
        mListener.onSelect(id);
    }

    /**
     * 선택시트 리스너 인터페이스.
     */
    public interface SelectListListener {
        void onSelect(int id);
    }

    /**
     * 선택시트 컬러풀 설정
     *
     */
    public void setColorful(boolean bUseColorful, int mainColor, int subColor) {
        // With colorful mode on, every title must contain a newline (see
        // SelectListAdapter.getView).
        mAdapter.bUseColorful = bUseColorful;
        mAdapter.mColorfulMainColor = mainColor;
        mAdapter.mColorfulSubColor = subColor;
    }

    /**
     * 선택시트 항목.
     *
     */
    public class SelectList {
        private int mId;
        private int mLayoutId;
        private String mTitle;
        private Object mValue;

        public SelectList(int id, int layoutId, String title) {
            mId = id;
            mLayoutId = layoutId;
            mTitle = title;
            mValue = null;
        }

        public SelectList(int id, int layoutId, String title, Object value) {
            mId = id;
            mLayoutId = layoutId;
            mTitle = title;
            mValue = value;
        }

        public int getId() {
            return mId;
        }

        public int getLayoutId() {
            return mLayoutId;
        }

        public String getTitle() {
            return mTitle;
        }

        public Object getValue() {
            return mValue;
        }
    }
}
