/*
 * Shows FixSeatItem rows in one of two layouts: a seat-type row with a label, or a user row with
 * id and name, chosen by whether the item's name is null. A check mark image is shown for each
 * item whose check flag is set. A row click reports its position to OnFixListener, as a type click
 * or a user click by the same null-name test. The list reference can be replaced with
 * updateFixedList, after which the rows are redrawn.
 */
package com.valbetro.mvm.app.context;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbetro.ezViewX.R;

import java.util.ArrayList;
import java.util.List;

public class FixSeatAdapter extends ArrayAdapter<FixSeatItem> {
    private Context mContext;
    private OnFixListener mOnFixListener;

    /**
     * Holds the same list object the caller passes in, so check flags the caller sets on its items
     * appear after notifyDataSetChanged.
     */
    private List<FixSeatItem> fixSeatItemList = new ArrayList<FixSeatItem>();

    public FixSeatAdapter(Context context, int resource, List<FixSeatItem> list, OnFixListener listener) {
        super(context, resource, list);
        mContext = context;
        fixSeatItemList = list;
        mOnFixListener = listener;
    }

    public void updateFixedList(List<FixSeatItem> list) {
        fixSeatItemList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts from this field rather than the superclass storage, so after updateFixedList the
        // count follows the new list.
        return fixSeatItemList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        Context context = parent.getContext();
        final FixSeatItem mFixSeatItem = fixSeatItemList.get(position);

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(mFixSeatItem.name == null)
                v = vi.inflate(R.layout.fixseat_show_item, parent, false);
            else
                v = vi.inflate(R.layout.fixseat_show_id_item, parent, false);
        }

        ImageView image = (ImageView) v.findViewById(R.id.adapterImageView);
        TextView fixseat = (TextView) v.findViewById(R.id.adapterTextView1);
        TextView fixSeatID = (TextView) v.findViewById(R.id.id_adapterTextView1);
        TextView fixSeatName = (TextView) v.findViewById(R.id.id_adapterTextView2);
        if(mFixSeatItem.name == null) {
            fixseat.setText(mFixSeatItem.seat);
        } else {
            fixSeatID.setText(mFixSeatItem.id);
            fixSeatName.setText(mFixSeatItem.name);
        }

        if (mFixSeatItem.check){
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.INVISIBLE);
        }

        // position is captured on each bind, so the callback index matches the row as last drawn.
        v.setOnClickListener((view) -> {
            if(mFixSeatItem.name == null ) {
                mOnFixListener.onClickTypeItem(position);
            }
            else
                mOnFixListener.onClickUserItem(position);
        });

        return v;
    }

    /**
     * Positions passed here index the list the adapter was built with or last updated with.
     */
    interface OnFixListener {
        void onClickTypeItem(int position);
        void onClickUserItem(int position);
    }
}
