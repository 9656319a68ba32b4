/*
 * Binds a list of CallData entries to rows of call_dailog_item, each showing an id text with a
 * call button and an edit button. Clicks go to the callEditListener given to the constructor and
 * carry the entry's number rather than its row position. updateCallList swaps in a new list and
 * tells the view to rebind.
 */
package com.valbetro.mvm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valbetro.ezViewX.R;
import com.valbetro.mvm.app.context.CallData;

import java.util.ArrayList;
import java.util.List;

public class CallDailogAdapter extends ArrayAdapter<CallData> {
    private Context mContext;
    private callEditListener mCallEditListener;
    /**
     * Holds the caller's list by reference, so row count and contents follow later changes to that
     * list. The initial empty list is replaced in the constructor.
     */
    private List<CallData> callItemList = new ArrayList<>();

    public CallDailogAdapter(Context context, int textViewResourceId, List<CallData> objects, callEditListener listener) {
        super(context, textViewResourceId, objects);
        mContext = context;
        callItemList = objects;
        mCallEditListener = listener;
    }

    /**
     * Both callbacks receive CallData.getNumber() of the clicked entry, whatever the parameter is
     * called.
     */
    public interface callEditListener {
        void onClickCall(int position);
        void onClickEdit (int position);
    }

    public void updateCallList(List<CallData> arr) {
        // getCount and getView read only this field, so the new list alone drives the rows after
        // the refresh.
        callItemList = arr;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.callItemList.size();
    }


    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an entry's id changes when entries before it are added or
        // removed.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Context context = parent.getContext();
        // Captured for this bind so that the click listeners below refer to this entry.
        CallData entry = callItemList.get(position);

        // Rows are recycled. Text and both click listeners are set again on every bind, so a
        // reused row reports the number of the entry it shows now (CallDialog matches entries by number).
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.call_dailog_item, parent, false);
        }

        TextView callInfoTv = (TextView) convertView.findViewById(R.id.call_info_tv);
        Button channelBtn = (Button) convertView.findViewById(R.id.call_channel_btn);
        Button editBtn = (Button) convertView.findViewById(R.id.call_edit_btn);


        callInfoTv.setText(callItemList.get(position).getid());

        channelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallEditListener.onClickCall(entry.getNumber());
            }
        });

        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallEditListener.onClickEdit(entry.getNumber());
            }
        });
        return convertView;
    }
}
