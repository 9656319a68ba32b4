/*
 * Backs a grid of color swatches, each a button from gridview_item whose background is the color
 * string at that position. A tap parses the same string again and reports the resulting int to the
 * OnColorPickerGridListener passed in.
 */
package com.valbetro.mvm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.valbetro.ezViewX.R;

import java.util.ArrayList;

public class ColorPickerGridAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds color strings in a form Color.parseColor accepts, such as "#FF0000". An unparsable
     * entry throws IllegalArgumentException when its row is bound.
     */
    private ArrayList<String> mItems = new ArrayList<>();
    public OnColorPickerGridListener onColorPickerGridListener;

    public interface OnColorPickerGridListener {
        void onClickPickerColor(int color);
    }

    public ColorPickerGridAdapter(Context context, ArrayList<String> itemList, OnColorPickerGridListener listener) {
        mContext = context;
        mItems = itemList;
        onColorPickerGridListener = listener;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            convertView = layoutInflater.inflate(R.layout.gridview_item, parent, false);
        }
        final Button button = (Button)convertView.findViewById(R.id.gridViewButton);
        // The listener is replaced on every bind, so a recycled button reports the color of the
        // position it now shows. For example, "#00FF00" yields 0xFF00FF00.
        button.setBackgroundColor(Color.parseColor(mItems.get(position)));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int color = Color.parseColor(mItems.get(position));
                onColorPickerGridListener.onClickPickerColor(color);
            }
        });
        return convertView;
    }
}
