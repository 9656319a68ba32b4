/*
 * Builds a list adapter whose rows each come from a ContextMenu entry, inflating that entry's own
 * layout and wiring a row or button click according to which of three known layouts it uses. Where
 * the layout shows a checked state, a click flips the entry's checked flag and redraws its
 * indicator. It then passes the event through procClickMenu to the OnMenuListener given at
 * construction, either as a plain click or as a checked change. The menu list can be swapped at
 * any time with updateMenuList, and setIsHostChangeAvailable gates toggling of the entry whose id
 * is 1.
 */
package com.valbetro.mvm.app.context;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valbetro.ezViewX.R;
import com.valbetro.mvm.app.context.ContextDialog.ContextMenu;

import java.util.List;

/**
 * @project EzViewX
 * @brief Custom multi-type adapter for {@link ContextMenu}.
 */
public class ContextMenuAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<ContextMenu> mMenuList;
    private Context mContext;
    private OnMenuListener mListener;

    /**
     * Starts true, so the entry with id 1 can be toggled until setIsHostChangeAvailable(false) is
     * called.
     */
    private boolean mIsHostChangeAvailable = true;

    ContextMenuAdapter(Context context, List<ContextMenu> mMenuList, OnMenuListener listener) {
        this.mContext = context;
        // The inflater is fetched once here and reused for every row built in getView.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mMenuList = mMenuList;
        this.mListener = listener;
    }

    /** @brief Update the menu list, and refresh the UI. */
    public void updateMenuList(List<ContextMenu> sMenuList) {
        // Keeps the caller's list reference rather than a copy, so the caller's later changes
        // appear on the next redraw.
        mMenuList = sMenuList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMenuList.size();
    }

    @Override
    public ContextMenu getItem(int position) {
        return mMenuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView keeps one recycle pool per view type and needs getItemViewType to fall in 0 to
        // 999, so every menu id must stay below 1000.
        return 1000;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the id as the view type means a recycled convertView only ever comes from an entry
        // with the same id, so the layout inflated below is reused only for that id.
        return mMenuList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ContextMenu menu = mMenuList.get(position);
        if (convertView == null) {
            //ContextMenu의 layout에 따라서 inflate.
            convertView = mInflater.inflate(menu.getLayoutId(), parent, false);
        }

        //메뉴이름 설정.
        final TextView menuTv = (TextView) convertView.findViewById(R.id.dialog_context_menu_tv);
        menuTv.setText(menu.getTitle());
        // Clears a listener left on a recycled row; the on/off and disabled layouts set none on
        // the row itself, so their rows don't react to a row click.
        convertView.setOnClickListener(null);
        switch (menu.getLayoutId()) {

            case R.layout.dialog_auth_menu_check: {
                final ImageView iconIv= (ImageView) convertView.findViewById(R.id.dialog_auth_menu_ic_check);

                // Shows the stored state before any click, e.g. an entry already checked appears
                // with its icon visible after a list refresh.
                iconIv.setVisibility(menu.isChecked() ? View.VISIBLE : View.INVISIBLE);

                convertView.setOnClickListener(view -> {

                    //진행자 변경 Disable
                    if ( menu.getId() == 1 && !mIsHostChangeAvailable ){
                        Toast.makeText(
                                mContext,
                                "진행자를 변경할 수 없습니다.",
                                Toast.LENGTH_SHORT
                        ).show();

                        // Returning here leaves the checked state and icon untouched and skips the
                        // listener, so a refused toggle has no effect beyond the toast.
                        return;
                    }

                    //Context menu Item 상태 변환.
                    menu.setChecked(!menu.isChecked());
                    //눈모양 아이콘 변경.
                    iconIv.setVisibility(menu.isChecked() ? View.VISIBLE : View.INVISIBLE);
                    // Runs after the flip, so onChecked receives the new state, e.g. an unchecked
                    // entry reports true.
                    procClickMenu(menu);
                });
                break;
            }
            case R.layout.dialog_auth_menu_on_off: {
                final Button button = (Button) convertView.findViewById(R.id.dialog_auth_menu_btn_check);
                //onOff 버튼 이미지 변경.
                button.setBackgroundResource(menu.isChecked() ? R.drawable.btn_switch_on : R.drawable.btn_switch_off);
                // The click goes on the switch button only, not the whole row.
                button.setOnClickListener(view -> {
                    //Context menu Item 상태 변환.
                    menu.setChecked(!menu.isChecked());
                    //onOff 버튼 이미지 변경.
                    button.setBackgroundResource(menu.isChecked() ? R.drawable.btn_switch_on : R.drawable.btn_switch_off);
                    procClickMenu(menu);
                });
                break;
            }
            case R.layout.dialog_auth_menu_disabled: {
                //do nothing
                break;
            }
            // Any other layout is treated as a plain menu item.
            default: {
                //기본 메뉴는 항목 클릭으로 이벤트 전달.
                convertView.setOnClickListener(view -> procClickMenu(menu));
                break;
            }
        }
        //비활성 메뉴는 회색 글씨로 표시.
        if (menu.isEnabled()) {
            convertView.setEnabled(true);
            menuTv.setTextColor(mContext.getResources().getColor(R.color.BLACK));
        } else {
            convertView.setEnabled(false);
            menuTv.setTextColor(mContext.getResources().getColor(R.color.multiview_gray));
        }

        return convertView;
    }

    /** Propagate the menu adapter event to the listener. */
    private void procClickMenu(ContextMenu menu) {

        // Entries flagged as common layout report only their id through onClickMenu; all others
        // report their id and current checked state through onChecked.
        if (menu.mIsCommonLayout) {
            mListener.onClickMenu(menu.getId());
        } else {
            //체크 상태가 바뀌는 메뉴는 onChecked로 전달.
            mListener.onChecked(menu.getId(), menu.isChecked());
        }
    }

    //Set 진행자 변경 Enable or Disable
    public void setIsHostChangeAvailable(boolean isAvailable){
        mIsHostChangeAvailable = isAvailable;
    }

    /**
     * Implemented by the owner of the adapter to receive the events sent from procClickMenu.
     */
    interface OnMenuListener {
        void onClickMenu(int id);
        void onChecked(int id, boolean isChecked);
    }
}
