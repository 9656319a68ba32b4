/*
 * Binds SelectListDialog.SelectList items to list rows and turns row taps into menu ids for an
 * OnMenuListener. Each row is inflated from the item's own layout. Its text is either centered
 * plain text or, when bUseColorful is set, split into a bold heading and a smaller second line
 * colored with mColorfulMainColor and mColorfulSubColor. updateMenuList swaps the whole list and
 * refreshes the view.
 */
package com.valbetro.mvm.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valbetro.common.util.MVUtil;
import com.valbetro.ezViewX.R;

import java.util.List;

/**
 * 선택시트 어댑터.
 *
 */
public class SelectListAdapter extends BaseAdapter {
    interface OnMenuListener {
        void onClickMenu(int id);
    }

    /**
     * Read on every getView, so changing it or the two colors applies to rows bound afterward.
     */
    public boolean bUseColorful = false;

    public int mColorfulMainColor = Color.BLACK;
    public int mColorfulSubColor = Color.GRAY;

    private Context mContext;
    private LayoutInflater mInflater;
    private List<SelectListDialog.SelectList> mMenuList;
    private OnMenuListener mListener;
    /**
     * One builder is shared by all rows and cleared before each colorful bind.
     */
    private SpannableStringBuilder mMessageBuilder;

    SelectListAdapter(Context context, List<SelectListDialog.SelectList> menuList,
                      OnMenuListener listener) {
        mMessageBuilder = new SpannableStringBuilder();

        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuList = menuList;
        mListener = listener;
    }

    public void updateMenuList(List<SelectListDialog.SelectList> menuList) {
        mMenuList = menuList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMenuList.size();
    }

    @Override
    public SelectListDialog.SelectList getItem(int position) {
        return mMenuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The view type is the item id, so ids must lie between 0 and 999 (MENU_TYPE_COUNT is
        // 1000). A recycled row is only reused for an item with the same id, which keeps the
        // inflated layout matching the item.
        return SelectListDialog.MENU_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return mMenuList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SelectListDialog.SelectList selectList = mMenuList.get(position);
        if (convertView == null) {
            // A row is inflated only when it is fresh; a recycled one already has its item's
            // layout because view types follow ids.
            convertView = mInflater.inflate(selectList.getLayoutId(), parent, false);
        }
        // The listener is set on every bind, so a recycled row reports the item it now shows.
        convertView.setOnClickListener(v -> procClickMenu(selectList));

        TextView tvTitle = convertView.findViewById(R.id.dialog_select_list_text);

        if(!bUseColorful) {
            tvTitle.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            tvTitle.setText(selectList.getTitle());
        }
        else {
            tvTitle.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            String s = selectList.getTitle();
            // The title is split at its first newline. Characters before it get bold and the main
            // color; characters after it get the sub color at 12 dp. For "Title\nsub", pos is 5,
            // so 0 to 5 is the heading and 6 to 9 is the second line.
            int pos = s.indexOf("\n");
            mMessageBuilder.clear();
            mMessageBuilder.append(s);

            mMessageBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mMessageBuilder.setSpan(new ForegroundColorSpan(mColorfulMainColor), 0, pos,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mMessageBuilder.setSpan(new ForegroundColorSpan(mColorfulSubColor), pos + 1, mMessageBuilder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mMessageBuilder.setSpan(new AbsoluteSizeSpan(MVUtil.getDp(12)), pos + 1, mMessageBuilder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The view is cleared first, then the styled builder is appended.
            tvTitle.setText("");
            tvTitle.append(mMessageBuilder);
        }
        return convertView;
    }

    private void procClickMenu(SelectListDialog.SelectList selectList) {
        int id = selectList.getId();
        // An item with a value reports that value, which must be an Integer for the cast to unbox.
        // Otherwise it reports its id, which for show(String[]) is the list index.
        if(selectList.getValue() != null) {
            mListener.onClickMenu((int)selectList.getValue());
        }
        else {
            mListener.onClickMenu(selectList.getId());
        }
    }
}
