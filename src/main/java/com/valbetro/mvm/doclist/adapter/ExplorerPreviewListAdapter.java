/*
 * Shows one preview bitmap per row in an ImageView whose height is fixed at 70% of the screen
 * height when the row is first inflated. Bitmaps are read by position from the list passed to the
 * constructor, which is also the list the base ArrayAdapter counts. Each bitmap is wrapped in a
 * BitmapDrawable for display.
 */
package com.valbetro.mvm.doclist.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valbetro.android.common.util.AndroidUtil;
import com.valbetro.ezViewX.R;

import java.util.ArrayList;

/**
 * 익스플로러창 미리보기 이미지 어댑터
 */
public class ExplorerPreviewListAdapter extends ArrayAdapter<Bitmap> {

	private int imgViewWidth;
	/**
	 * These two fields hold the size of the most recently bound bitmap and are overwritten on
	 * every getView call.
	 */
	private int imgViewHeight;

	private Context mContext;
	private LayoutInflater mInflater;

	int mScreenHeight;

	private ArrayList<Bitmap> mImgBitmapArrayforExplorerPreview = new ArrayList<Bitmap>();


	public ExplorerPreviewListAdapter(Context context, int resourceId, ArrayList<Bitmap> imgBtimapArray) {

		super(context, resourceId, imgBtimapArray);

		// Screen height in pixels, read once at construction; a screen 1920 pixels tall gives rows
		// 1344 pixels high.
		mScreenHeight = context.getResources().getDisplayMetrics().heightPixels;
		mContext = context;
		mImgBitmapArrayforExplorerPreview = imgBtimapArray;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Viewholder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.explorer_preview_list_row,
					null);

			holder = new Viewholder();

			holder.bitmap = (ImageView) convertView.findViewById(R.id.explorer_preview_bimap);

			// 높이를 화면 높이의 70%로 설정
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.bitmap.getLayoutParams();
			// Set only on inflate; recycled rows keep the height they already have.
			params.height = (int) (mScreenHeight * 0.7);
			holder.bitmap.setLayoutParams(params);

			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}

		ViewGroup.LayoutParams params =  holder.bitmap.getLayoutParams();

		imgViewWidth = mImgBitmapArrayforExplorerPreview.get(position).getWidth();
		imgViewHeight = mImgBitmapArrayforExplorerPreview.get(position).getHeight();

		// Wrapping the bitmap with the context's resources lets the drawable scale it for the
		// display density.
		holder.bitmap.setImageDrawable(new BitmapDrawable(mContext.getResources(), mImgBitmapArrayforExplorerPreview.get(position)));
		return convertView;

	}

	public class Viewholder {
		public ImageView bitmap;
	}

	private boolean isTablet(){

		return AndroidUtil.isTablet(this.mContext);

	}

}
