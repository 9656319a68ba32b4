/*
 * Shows a grid of selectable conference layouts inside a GridLayout the caller passes in, with one
 * cell per LayoutSettingInfo. Each cell is an ImageButton overlaid with a DrawView and a TextView
 * showing the layout's video count. setLayoutList rebuilds the grid and fills three view lists in
 * the same order as mDataList, so setButtonSelected can recolor each cell by index. A tap by the
 * host highlights that layout and reports its id through ConfLayoutDialogListener, while other
 * users get a toast. Only setLayoutType changes the committed selection, and dismissing the dialog
 * resets the highlight back to it.
 */
package com.valbetro.mvm.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.model.DrawView;
import com.valbetro.mvm.model.LayoutSettingInfo;

import java.util.ArrayList;

/**
 * 
 * 컨페런스 화면 레이아웃 설정 팝업
 *
 */
public class ConfLayoutDialog extends BaseDialog implements View.OnClickListener
{
	/** 세미나-비디오 컨페러스 룸 */
	public static final int CONFTYPE_SEMINAR_VIDEO = 1;
	
	/** 기본안 */
	private static final int MENU_DEFAULT_LAYOUT = 0;
	
	/**
	 * Set only when the constructing context is a ConferenceRoomActivity; the click handler uses
	 * it to check host rights and to show the toast.
	 */
	private ConferenceRoomActivity cr;
	
	/**
	 * The constructor casts the caller's view to this type, so passing any other view type throws
	 * ClassCastException.
	 */
	private GridLayout mGridLayout;
	private int currentMenu;
	/**
	 * These lists are rebuilt on every setLayoutList call, and entry i of each belongs to
	 * mDataList[i].
	 */
	private ArrayList<View> mViewList;
	private ArrayList<TextView> mTextViewList;
	private ArrayList<DrawView> mDrawViewList;
	private ConfLayoutDialogListener mListener;
	
	private int dialogHeight;
	
	private int dialogWidth;
	/**
	 * rows is derived from the video count only while it is still 0; for example, 7 layouts with
	 * cols 3 give 7 / 3 + 1 = 3.
	 */
	private int cols, rows;	
	public LayoutSettingInfo[] mDataList;
	
	/** 선택된 레이아웃 정보 */
	private int mSelectedVideo = -1;
	
	/**
	 * Layout id currently highlighted in the grid; a tap changes it without touching
	 * mSelectedVideo.
	 */
	private int tempSelectedVideo = -1;
	
	private final int COLOR_TEXT_DEFAULT = Color.WHITE;
	private final int COLOR_LINE_DEFAULT = Color.argb(0xff, 0x7d, 0x7d, 0x7d);
	/**
	 * Highlight color shared by the selected cell's lines and its count text.
	 */
	private final int COLOR_SELECTED = Color.argb(0xff, 0x00, 0x74, 0xeb);
	
	public interface ConfLayoutDialogListener	{
		/**
		 * 선택된 레이아웃 알리기
		 * @param LayoutId : 선택된 레이아웃 ID
		 */
		public void onConfirm(int LayoutId);
	}
	
	public ConfLayoutDialog(Context context, int cols, View view) {
		super(context);
		if(context instanceof ConferenceRoomActivity) {
			cr = (ConferenceRoomActivity)context;
		}
		mGridLayout = (GridLayout) view;
		setCols(cols);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initLayout();
		
		setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Discards any uncommitted highlight, so the next show() highlights the value last
				// passed to setLayoutType.
				tempSelectedVideo = mSelectedVideo;
			}
		});
	}

	private void initLayout() {
		currentMenu = MENU_DEFAULT_LAYOUT;
	}
	
	/**
	 * Linear search that returns the first entry with a matching id, or null when none matches; it
	 * needs setLayoutList to have stored a non-null array first.
	 */
	public LayoutSettingInfo getLayoutInfo(int layoutId) {
		for(int i=0; i<mDataList.length; i++) {
			if (mDataList[i].getLayoutID() == layoutId) {
				return mDataList[i];
			}
		}
		return null;
	}
	
	public void setLayoutList(LayoutSettingInfo[] list) {
		// A null list leaves the previous grid and data untouched.
		if(list == null) return;
		
		mDataList = list;
		// Rebuilds every cell from mDataList, which must be assigned before this call.
		setDefalutLayoutList(mDataList.length);
		for (int i = 0; i < mDataList.length; i++) {
			LayoutSettingInfo info = list[i];
		}
		// Reapplies the highlight so the new cells match tempSelectedVideo.
		setButtonSelected();
	}
	
	/**
	 * 기본 레이아웃 설정
	 */
	private void setDefalutLayoutList(int videoCount)	{
		// cols must be nonzero before this runs, because rows divides by it.
		mViewList = new ArrayList<View>();
		mDrawViewList = new ArrayList<DrawView>();
		mTextViewList = new ArrayList<TextView>();
		if(rows == 0) rows = videoCount / cols + 1;
		
		// Clears the old cells so that repeated calls replace the grid instead of appending to it.
		mGridLayout.removeAllViews();
		mGridLayout.setColumnCount(cols);
		// 레이아웃 리스트 추가
		for (int i = 0; i < videoCount; i++) {	//mDataList.length : 레이아웃 개수
			// Inflates without a parent; the cell's FrameLayout still sits inside the inflated
			// root until it is detached below.
			View view = getLayoutInflater().inflate(R.layout.item_layoutlist_base, null);
			FrameLayout layout = view.findViewById(R.id.conf_btn_layout_base);
			makeGridImage(layout, mDataList[i]);
			ImageButton btn = (ImageButton) layout.getChildAt(0);
			// The button's view id becomes the layout id, and the click handler reads it back as
			// the chosen layout.
			btn.setId(mDataList[i].getLayoutID());
			btn.setOnClickListener(mClickListener);

			((ViewGroup) layout.getParent()).removeAllViews();
			mGridLayout.addView(layout);
			mViewList.add(layout);
		}
	}
	
	@SuppressLint("NewApi")
	private void makeGridImage(FrameLayout layout, LayoutSettingInfo info) {
		ImageButton btn = (ImageButton) layout.getChildAt(0);
		ViewGroup.LayoutParams l = btn.getLayoutParams();
		// The DrawView copies the button's layout params and has a transparent background, so it
		// draws the layout outline over the button.
		DrawView v = new DrawView(getContext(), layout, info, COLOR_LINE_DEFAULT);
		v.setLayoutParams(l);
		v.setBackgroundColor(Color.argb(0, 0, 0, 0));		
		layout.addView(v);

		// Appended in the order of the caller's loop, which keeps this list aligned with
		// mDataList.
		mDrawViewList.add(v);
		
		TextView text = new TextView(getContext());
		text.setLayoutParams(l);
		// With a null info the count text stays empty, but the cell is still added.
		if(info!= null){
			text.setText(String.valueOf(info.getVideoCount()));
		}
		text.setTextSize(60f);
		Typeface face = Typeface.defaultFromStyle(Typeface.BOLD);
		text.setTypeface(face);
		text.setTextColor(COLOR_TEXT_DEFAULT);
		text.setGravity(Gravity.CENTER);
		layout.addView(text);
		mTextViewList.add(text);
	}
	
	/**
	 * 선택 상태에 따라 레이아웃 리스트 색상 갱신
	 */
	void setButtonSelected()	{
		if(mDataList==null || mDataList.length==0) return;

		for (int i = 0; i < mDataList.length; i++) {
			// Every cell whose id equals tempSelectedVideo gets the selected color, and all other
			// cells revert to the defaults.
			if (mDataList[i].getLayoutID() == tempSelectedVideo) {
				// 선택된 레이아웃 색상 변경
				mDrawViewList.get(i).setDrawColor(COLOR_SELECTED);
				mTextViewList.get(i).setTextColor(COLOR_SELECTED);
			}else{
				// 선택 되지 않은 레이아웃 색상 변경
				mDrawViewList.get(i).setDrawColor(COLOR_LINE_DEFAULT);
				mTextViewList.get(i).setTextColor(COLOR_TEXT_DEFAULT);
			}
		}
	}
	
	View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only the host can change the highlighted layout; anyone else gets a message and the
			// selection stays the same.
			if(cr.amIHost()){				
				int id = v.getId();
				tempSelectedVideo = id;			
				setButtonSelected();
				
				if (mListener != null)	{				
					// The listener receives the tapped id, but mSelectedVideo is not updated here.
					mListener.onConfirm(tempSelectedVideo);
				}				
			}else{
				cr.showBaseToast(cr.getString(R.string.no_auth_presider), false);
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		v.getId();
	}
	
	@Override
	public void show() {
		// Colors are refreshed after showing, because the highlight may have changed through
		// setLayoutType or a dismiss.
		super.show();
		
		setButtonSelected();
	}

	public void setCols(int cols) {
		this.cols = cols;
	}
	
	public void setConfLayoutDialogListener(ConfLayoutDialogListener listener) {
		mListener = listener;		
	}
	
	/** 선택된 레이아웃 설정 */
	public void setLayoutType(int layoutID) {
		// Setting both fields makes this id the highlighted one and the one restored on dismiss.
		tempSelectedVideo = layoutID;
		mSelectedVideo = layoutID;		
		setButtonSelected();
	}
	public int getLayoutType() {
		// Returns the committed id, not a layout tapped since the last setLayoutType call.
		return mSelectedVideo;
	}
}
