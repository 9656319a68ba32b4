/*
 * Manages two left-side panels of four slots each. Outside ViewGroups are moved ("fixed") into
 * these slots and later returned to their original parents ("unfixed"). Each panel keeps a list of
 * ParentChildSet records whose order matches slot order. fixChild appends a record and moves the
 * child into the slot at that index, unfixChild reverses it, and alignChild refixes a panel so its
 * children fill slots from the front again. refresh shows only the slots backed by a visible child
 * and splits the container height among them. Drag and drop uses a parallel grid of blank overlay
 * slots as drop targets, and slot heights are saved and restored as percentages.
 */
package com.valbetro.mvm.adapter;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.SparseArray;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valbetro.common.MvConstants;
import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.model.ParentChildSet;
import com.valbetro.mvm.setting.Setting;

import java.util.ArrayList;
import java.util.HashMap;

public class LeftLayoutAdapter {
	/**
	 * There are MAX_PANEL panels of MAX_SIZE slots each, and init reads exactly this many child
	 * views from each panel layout.
	 */
	public static final int MAX_PANEL 		= 2;
	public static final int MAX_SIZE 		= 4;

	/**
	 * Set only when the context is a ConferenceRoomActivity; init and most methods dereference it,
	 * so the adapter needs that activity as its context.
	 */
	ConferenceRoomActivity cr = null;
	public ViewGroup 						mContainer;

	// 패널 ( 2개 Panel )
	public HashMap<Integer, ArrayList<ParentChildSet>> mDataMap = new HashMap<Integer, ArrayList<ParentChildSet>>();

	// 패널 ( 2개 Panel )
	public HashMap<Integer, ArrayList<ViewGroup>> mViewMap	= new HashMap<Integer, ArrayList<ViewGroup>>();

	// 패널 블랭크 ( 2개 Panel )
	public HashMap<Integer, ArrayList<ViewGroup>> mBlankViewMap	= new HashMap<Integer, ArrayList<ViewGroup>>();

	private HashMap<Integer, ViewGroup> mPanelMap = new HashMap<Integer, ViewGroup>();//패널 레이아웃 라인
	private HashMap<Integer, ViewGroup> mBlankPanelMap = new HashMap<Integer, ViewGroup>();//블랭크 패널 레이아웃 라인

	/**
	 * Every child currently fixed in any panel; hasFixedChild reads it and unfixChild removes from
	 * it.
	 */
	private ArrayList<ViewGroup>			mFixedList	 = new ArrayList<ViewGroup>();
	private boolean mPerformedLongPress;

	private final Handler mHandler = new Handler();
	/**
	 * Updated only by the layout listener on a size change; until then refresh gives every slot
	 * height 0.
	 */
	private int mContainerHeight;

	Setting mSetting;
	Context mContext;

	private float mTouchX = 0;
	private float mTouchY = 0;
	private float x = 0;
	private float y = 0;
	private int resizeY;
	/**
	 * Written by setChildViewSize with the slot of the child being resized.
	 */
	private ViewGroup parent;
	/**
	 * The child being dragged, set by captureImage and read by the drop handler.
	 */
	public ViewGroup selectChild;

	public boolean isMoving = false;


	public LeftLayoutAdapter(Context context, ViewGroup container) {
		this.mContext = context;
		if(mContext instanceof ConferenceRoomActivity) cr = (ConferenceRoomActivity)mContext;
		this.mContainer = container;
		mSetting = Setting.getInstance(mContext);

		// init must run before refresh, because refresh reads the slot lists that init builds.
		init();
		refresh();
	}

	public void init() {

		mPanelMap.put( 0, (ViewGroup)mContainer.findViewById(R.id.left_layout_panel_1) );
		mPanelMap.put( 1, (ViewGroup)mContainer.findViewById(R.id.left_layout_panel_2) );

		mBlankPanelMap.put( 0, (ViewGroup)cr.findViewById(R.id.left_layout_panel_1_blank) );
		mBlankPanelMap.put( 1, (ViewGroup)cr.findViewById(R.id.left_layout_panel_2_blank) );

		// For each panel, create empty record lists and capture the first MAX_SIZE children of the
		// panel and of its blank twin as slots.
		for (int i = 0; i < MAX_PANEL; i++) {
			mDataMap.put(i, new ArrayList<ParentChildSet>() );
			mViewMap.put(i, new ArrayList<ViewGroup>() );
			mBlankViewMap.put(i, new ArrayList<ViewGroup>() );

			for (int j =0; j < MAX_SIZE; j++) {
				mViewMap.get(i).add( (ViewGroup)mPanelMap.get(i).getChildAt(j) );
				mBlankViewMap.get(i).add( (ViewGroup)mBlankPanelMap.get(i).getChildAt(j) );
			}
		}

		mContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// Only a width or height change counts; a move that keeps the same size does not
				// trigger the refresh below.
				boolean changed = ((right - left) != (oldRight - oldLeft)) || ((bottom - top) != (oldBottom - oldTop));
				if (changed) {
					mContainerHeight = v.getHeight();

					cr.refreshVideo();
					cr.ui.notifyStatusBarChange();
				}
			}
		});
	}

	/* 패널 Refresh */
	public void refresh() {
		for (int i=0; i < MAX_PANEL; i++)
		{
			int cntPanel = 0;

			for (int j=0; j < MAX_SIZE; j++)
			{
				ViewGroup vg = mViewMap.get(i).get(j);
				int nVisible = View.GONE;
				// A slot is shown only if the panel has a record at that index and its child is
				// visible. Slot j is tied to record j, which is why alignChild keeps the views
				// packed.
				if (mDataMap.get(i).size() > j) {
					nVisible = mDataMap.get(i).get(j).child.getVisibility();
				}

				vg.setVisibility( nVisible );
				if (nVisible==View.VISIBLE) {
					cntPanel++;
				}
			}


			mPanelMap.get(i).setVisibility(cntPanel == 0? View.GONE : View.VISIBLE);

			if (cntPanel != 0) {
				for (int j=0; j < MAX_SIZE; j++) {
					// Every slot gets the same share, e.g. a height of 900 with 3 visible slots
					// gives 300 each; GONE slots take no space.
					mViewMap.get(i).get(j).getLayoutParams().height = (int) (mContainerHeight / (float) cntPanel);
				}
			}
		}
	}

	public boolean fixChild(ViewGroup child) {
		// Picks the panel with fewer records, with ties going to panel 0; e.g. counts of 2 and 1
		// send the child to panel 1.
		int leftPanelCount = mDataMap.get(0).size();
		int rightPanelCount = mDataMap.get(1).size();
		int panelIndex = 0;

		if (leftPanelCount == rightPanelCount) {
			panelIndex = 0;
		} else {
			panelIndex = (leftPanelCount < rightPanelCount) ? 0 : 1;
		}

		return fixChild(panelIndex, child);
	}

	public boolean fixChild(int panelIndex, ViewGroup child) {
		// The child must have a parent, which is stored as the place unfixChild returns it to.
		if (child == null || panelIndex >= MAX_PANEL) return false;

		ViewGroup parent = (ViewGroup)child.getParent();
		if (parent==null) {
			return false;
		}

		mDataMap.get(panelIndex).add(new ParentChildSet(parent, child));

		// The new record is normally last, so the child goes into the next free slot, and the same
		// index links the record and the slot.
		int indexOfChild = getChildIndex(panelIndex, child);
		parent.removeView(child);
		ViewGroup vg = mViewMap.get(panelIndex).get(indexOfChild);
		vg.addView(child);
		mDataMap.get(panelIndex).get(indexOfChild).new_parent = vg;

		mFixedList.add(child);

		refresh();

		return true;
	}

	// 특정 패널에 추가
	public boolean fixChild(int panelIndex, ViewGroup child, int panelId) {
		// 알 수 없는 id 면 그대로 두어 뒤로 밀리는 자식이 없게 함
		int pos = panelId;

		// 해당 자식 대신 위치 할 곳의 pos 값 구하기
		switch ( panelId ) {
			// Maps a blank slot id to position 0–3. Any other id keeps its own large value, so the
			// loop below collects no followers and the child is simply appended.
			case R.id.left_layout_panel_sub1_blank: pos = 0; break;
			case R.id.left_layout_panel_sub2_blank: pos = 1; break;
			case R.id.left_layout_panel_sub3_blank: pos = 2; break;
			case R.id.left_layout_panel_sub4_blank: pos = 3; break;
		}

		// 해당 패널에 뒤로 밀리는 자식 들 backup
		ArrayList<ViewGroup> following = new ArrayList<ViewGroup>();

		for (int i = 0; i < mViewMap.get(panelIndex).size(); i++) {
			if (mViewMap.get(panelIndex).get(i).getChildAt(0) != null) {
				// Collect the children in slots at or after the drop position, in slot order.
				if ( i >= pos ) {//들어갈 자리 이후에 자식들
					following.add( (ViewGroup)mViewMap.get(panelIndex).get(i).getChildAt(0) );
				}
			}
		}

		for (int i = 0; i < following.size(); i++) {
			// Unfixing with refresh re-packs the panel after each removal, so only the children
			// before pos remain.
			unfixChild( following.get(i), true );
		}

		// Appending the new child and then the followers in their old order inserts it at pos;
		// e.g. A,B,C dropped on sub2 gives followers B,C and the final order A,X,B,C.
		fixChild(panelIndex, child);

		for (int i = 0; i < following.size(); i++) {
			fixChild(panelIndex, following.get(i));
		}

		return true;
	}

	public int getChildPanel(ViewGroup child) {
		// Returns the first panel whose records hold this exact child, or -1 if the child is not
		// fixed.
		for (int i=0; i < MAX_PANEL; i++) {
			for (int j=0; j < mDataMap.get(i).size(); j++) {
				if (child == mDataMap.get(i).get(j).child) {
					return i;
				}
			}
		}
		return -1;
	}

	public int getChildIndex(int panelIndex, ViewGroup child)
	{
		// Returns -1 for an unknown panel index (including -1 from getChildPanel) or when the
		// child is absent.
		if (mDataMap.get(panelIndex) != null) {
			for (int i=0; i < mDataMap.get(panelIndex).size(); i++) {
				if (child.equals(mDataMap.get(panelIndex).get(i).child)) {
					return i;
				}
			}
		}

		return -1;
	}

	public void unfixChild(ViewGroup child, boolean isRefresh)
	{
		// Where the child is found, it goes back to its original parent and its record is removed,
		// which shifts later records down one index.
		for (int i=0; i < mDataMap.size(); i++) {
			int idx = getChildIndex(i, child);
			if (idx != -1) {
				mDataMap.get(i).get(idx).new_parent.removeView(child);
				mDataMap.get(i).get(idx).old_parent.addView(child);
				mDataMap.get(i).remove(idx);

				mFixedList.remove(child);

				// After that shift, later records point one slot lower than the slots that still
				// hold their views, so alignChild re-packs them.
				if (isRefresh) alignChild(i);
			}
		}
		// Runs even when the child was not fixed, so the call then acts as a plain refresh.
		refresh();
	}

	public void unfixAllChild() {
		// Returns the four known left layers to their original parents without re-packing.
		unfixChild(cr.ui.mChatLayerContainer, false);
		unfixChild(cr.ui.mUserListLayerCotnainer, false);
		unfixChild(cr.ui.mLeftLayerDocListContainer, false);
		unfixChild(cr.ui.mLeftLayerVideo, false);
	}

	/* 패널의 자식들을 앞에서부터 다시 배치 */
	public void alignChild(int panelIndex) {
		ArrayList<ViewGroup> arr = new ArrayList<ViewGroup>();

		// Gather the views from occupied slots in slot order; e.g. slots [A, empty, C] yield A, C.
		for (int i = 0; i < mViewMap.get(panelIndex).size(); i++) {
			if (mViewMap.get(panelIndex).get(i).getChildCount() != 0) {
				arr.add( (ViewGroup)mViewMap.get(panelIndex).get(i).getChildAt(0) );
			}
		}

		for (int i = 0; i < arr.size(); i++) {
			// Unfix without refresh so this does not recurse into alignChild; afterwards the panel
			// has no records.
			unfixChild(arr.get(i), false);
		}

		for (int i = 0; i < arr.size(); i++) {
			// Refixing in the same order puts the views in slots 0, 1, … to match their new record
			// indexes.
			fixChild(panelIndex, arr.get(i) );
		}
	}

	/* fixChild가 되었는지 여부 */
	public boolean hasFixedChild(ViewGroup child) {
		return mFixedList.contains(child);
	}

	public void setChildViewSize(ViewGroup child, int deltaHeight) {
		// An unfixed child gives panel -1 and index -1, and a child in slot 0 has no slot before
		// it; both cases reach the return below.
		int panel = getChildPanel(child);
		int cnt = getChildIndex(panel, child);
		ViewGroup target = null;

		// Search backwards for the nearest visible earlier slot; it grows while the child's slot
		// shrinks by the same amount, so the panel total stays the same.
		if(cnt > 0){
			// 앞쪽에서 보이는 가장 가까운 뷰 찾기
			for(int i = cnt -1; i >= 0; i--) {
				target = mViewMap.get(panel).get(i);
				if(target!= null && target.getVisibility() == View.VISIBLE)	break;
				target = null;
			}
		}

		if(target == null) return;

		parent = mViewMap.get(panel).get(cnt);

		ViewGroup.LayoutParams targetLayout = target.getLayoutParams();
		// Both slots must stay above one top-menu height, or the whole step is ignored.
		if(targetLayout.height + deltaHeight <=  1 *  cr.getResources().getDimensionPixelSize(R.dimen.top_menu_height)) return;		//최소값 체크를 위한 최소값 이상일 경우


		ViewGroup.LayoutParams parentLayout = parent.getLayoutParams();
		if(parentLayout.height - deltaHeight <=  1 *  cr.getResources().getDimensionPixelSize(R.dimen.top_menu_height)) return;

		targetLayout.height += deltaHeight;
		target.setLayoutParams(targetLayout);

		parentLayout.height -= deltaHeight;
		parent.setLayoutParams(parentLayout);
		if(cr.mRoom.getWebOption().mWindowMode  == 0) {
			setSaveChildViewSize();
		}
	}

	// Shared Preference에 LeftLayer 높이 정보 저장.
	public void setSaveChildViewSize() {

		if(cr.mRoom.getWebOption().mWindowMode == 1) return;

		SparseArray<ArrayList<String>> fixChild = new SparseArray<>();

		// Mode 0 uses the video list and any other mode uses the share list. In each entry,
		// element 0 is a type code and element 4 is a height percent.
		if(cr.mMode == 0){
			fixChild = cr.mVideoMode;
		}else {
			fixChild = cr.mShareMode;
		}

		for(int i =0; i< MAX_PANEL; i++) {
			for(int j=0; j< mViewMap.get(i).size(); j++){
				ViewGroup target = null;
				int key=0;
				if(mViewMap.get(i).get(j).getChildAt(0) != null) {
					target = (ViewGroup) mViewMap.get(i).get(j).getChildAt(0);
					// Type codes are 1 video, 2 document list, 3 user list and 4 anything else.
					if(target == cr.ui.mLeftLayerVideo){
						key = getLeftKey(fixChild, 1);
					} else if (target == cr.ui.mLeftLayerDocListContainer) {
						key = getLeftKey(fixChild, 2);
					} else if (target == cr.ui.mUserListLayerCotnainer) {
						key = getLeftKey(fixChild, 3);

					} else {
						key = getLeftKey(fixChild, 4);
					}

					// 상단/하단 메뉴 설정 상태에 따라 높이를 빼고 비율 계산
					ViewGroup.LayoutParams lp = mViewMap.get(i).get(j).getLayoutParams();
					// Usable height is the root height minus the top menu when mWindowFixMenu[2]
					// is set, and minus the bottom menu when mWindowFixMenu[0] is set.
					float rootLayoutHeight = cr.ui.mRootLayout.getHeight()  ;
					if(cr.mRoom.getWebOption().mWindowFixMenu[2] != 0)
						rootLayoutHeight -= (int)cr.getResources().getDimension(R.dimen.top_menu_height);
					if(cr.mRoom.getWebOption().mWindowFixMenu[0] != 0)
						rootLayoutHeight -= (int)cr.getResources().getDimension(R.dimen.bottom_menu_height);

					// The percent is truncated; e.g. a 300 px slot in a 1000 px root with a 100 px
					// top menu gives 300/900*100 = 33.
					int height = (int)((lp.height  / rootLayoutHeight) * 100) ;
					if(cr.mMode == 0){
						cr.mVideoMode.get(key).set(4,  String.valueOf(height));
						if(cr.mRoom.getWebOption().mWindowMode  == 0)
							mSetting.setVideoFixList(cr.convertString(cr.mVideoMode));
					}else{
						cr.mShareMode.get(key).set(4,  String.valueOf(height));
						if(cr.mRoom.getWebOption().mWindowMode  == 0)
							mSetting.setNoVideoFixList(cr.convertString(cr.mShareMode));
					}
				}
			}
		}
	}

	// Shared Preference에 LeftLayer 높이 정보 set
	public void setFixChildViewSize(SparseArray<ArrayList<String>> fixedList) {

		// LEFT_LAYER_SIZE_CHANGE 가 true 면 기존 값과 무관하게 dimen 너비 값으로 변환
		if(MvConstants.LEFT_LAYER_SIZE_CHANGE){
			cr.ui.mPanel1.getLayoutParams().width =  cr.getResources().getDimensionPixelSize(R.dimen.wisecamp_left_layer_width);
			cr.ui.mPanel2.getLayoutParams().width =  cr.getResources().getDimensionPixelSize(R.dimen.wisecamp_left_layer_width);
			cr.ui.mChatLayerContainer.getLayoutParams().width =  cr.getResources().getDimensionPixelSize(R.dimen.wisecamp_left_layer_width);
			cr.ui.mUserListLayerCotnainer.getLayoutParams().width = cr.getResources().getDimensionPixelSize(R.dimen.wisecamp_left_layer_width);
			cr.ui.mLeftLayerDocListContainer.getLayoutParams().width = cr.getResources().getDimensionPixelSize(R.dimen.wisecamp_left_layer_width);
			cr.ui.mLeftLayerVideoContainer.getLayoutParams().width =  cr.getResources().getDimensionPixelSize(R.dimen.wisecamp_left_layer_width);
		}

		// For each entry, element 1 picks the panel (0 means panel 0, anything else panel 1) and
		// element 4 is the stored height.
		for ( int i=0; i < fixedList.size(); i++ ) {
			ArrayList<String> arr = fixedList.get( fixedList.keyAt(i) );
			ViewGroup child = null;
			String fixChild =  arr.get(0);

			switch (fixChild){
				case "1":child = cr.ui.mLeftLayerVideo; break;
				case "2":child = cr.ui.mLeftLayerDocListContainer; break;
				case "3":child = cr.ui.mUserListLayerCotnainer; break;
				case "4":child = cr.ui.mChatLayerContainer;break;
			}

			// When the panels have not been laid out yet, this falls back to panel 2, then to the
			// root height minus the fixed menus.
			int panel_height = cr.findViewById(R.id.left_layout_panel_1).getHeight();
			if(panel_height == 0)
				panel_height = cr.findViewById(R.id.left_layout_panel_2).getHeight();

			if(panel_height == 0) {
				panel_height = cr.ui.mRootLayout.getHeight();

				if(cr.mRoom.getWebOption().mWindowFixMenu[2] != 0)
					panel_height -= (int)cr.getResources().getDimension(R.dimen.top_menu_height);
				if(cr.mRoom.getWebOption().mWindowFixMenu[0] != 0)
					panel_height -=  (int)cr.getResources().getDimension(R.dimen.bottom_menu_height);

			}
			int panel = 1;
			if((int) Float.parseFloat(arr.get(1)) == 0){
				panel = 0;
			}

			// The child must already be fixed in that panel, because its index picks the slot to
			// size.
			int index = getChildIndex(panel, child);

			int height = (int)Float.parseFloat(arr.get(4));

			// 저장 값이 높이보다 크면 /100
			if(height > panel_height)
				height /= 100;
			// Values above the panel height are first divided by 100, then scaled as a percent;
			// e.g. 33 on a 900 px panel gives 297, and 5000 becomes 50 and then 450.
			height = (height * panel_height) /100;


			mViewMap.get(panel).get(index).getLayoutParams().height = height;
		}
	}

	public void captureImage(ViewGroup child){

		// Starts a system drag with a plain-text ClipData and a shadow from the activity's
		// builder; the blank slots shown next act as drop targets.
		ClipData.Item item = new ClipData.Item(0 +"");
		ClipData dragData = new ClipData(0 +"", new String[] { ClipDescription.MIMETYPE_TEXT_PLAIN }, item);
		child.startDrag(dragData, cr.new MvDragShadowBuilder(child), 0 + "", 0);
		selectChild = child;
		isMoving = true;

		showLeftBlank(selectChild);

	}

	public void showLeftBlank(ViewGroup selectChild) {

		int selectPanel = getChildPanel(selectChild);
		cr.ui.mLeftLayoutBlank.setVisibility(View.VISIBLE);
		int panel_3 = 0;
		int cntPanel = 0;

		for(int i=0; i < MAX_PANEL; i++)
		{
			for(int j=0; j < mViewMap.get(i).size(); j++)
			{
				// Each blank slot gets its own listener, so each one receives drag events.
				mBlankViewMap.get(i).get(j).setOnDragListener(new LeftLayoutAdapter.DragListener());

				// In the dragged child's own panel, every occupied slot shows its blank.
				if(selectPanel == i ){	//선택된 뷰가 동일한 패널에 있을때
					if(mViewMap.get(i).get(j).getChildAt(0) != null){
						if(mViewMap.get(i).get(j).getChildAt(0) == selectChild){
							mBlankViewMap.get(i).get(j).setVisibility(View.VISIBLE);
						}else{

							mBlankViewMap.get(i).get(j).setVisibility(View.VISIBLE);
						}
					}

				}else { //선택된 뷰가 다른 패널에 있을때
					// In other panels, occupied blanks are shown and counted, and panel_3 ends as
					// the last such panel.
					if(mViewMap.get(i).get(j).getChildAt(0) != null){

						mBlankViewMap.get(i).get(j).setVisibility(View.VISIBLE);
						cntPanel++;
					}
					panel_3 = i;
				}
			}
		}
		// Also shows the next blank after them as an append target; e.g. 2 children there reveal
		// blanks 0, 1 and 2.
		mBlankViewMap.get(panel_3).get(cntPanel).setVisibility(View.VISIBLE);
	}

	public void hideLeftBlank() {
		for(int i=0; i < MAX_PANEL; i++)
		{
			for(int j=0; j < mViewMap.get(i).size(); j++)
			{
				mBlankViewMap.get(i).get(j).setVisibility(View.GONE);
			}
		}
	}

	public class DragListener implements View.OnDragListener{

		@Override
		public boolean onDrag(View view, DragEvent event) {

			int action = event.getAction();

			// Every case returns true; accepting ACTION_DRAG_STARTED is what lets the view receive
			// the later events.
			switch (action){
				case DragEvent.ACTION_DRAG_STARTED:

					Log.d("DragClickListener", "ACTION_DRAG_STARTED");
					break;

				case DragEvent.ACTION_DRAG_ENTERED:

					Log.d("DragClickListener", "ACTION_DRAG_ENTERED");
					view.setBackground(ContextCompat.getDrawable(cr, R.drawable.bg_corner_panel_blank));
					break;

				case DragEvent.ACTION_DRAG_EXITED:

					Log.d("DragClickListener", "ACTION_DRAG_EXITED");
					view.setBackground(ContextCompat.getDrawable(cr, R.color.dark_gray_overlay));
					break;

				case DragEvent.ACTION_DROP:
					Log.d("DragClickListener", "ACTION_DROP");
					// Removes the child from its current panel first, then inserts it at this
					// blank's position in the panel whose blank layout holds the view.
					unfixChild(selectChild, true);

					int panelIndex = (view.getParent() == cr.findViewById(R.id.left_layout_panel_1_blank)) ? 0 : 1;
					fixChild(panelIndex, selectChild, view.getId());

					cr.deleteLeftLayer(selectChild, cr.mMode == 0 ? 0 : 1);
					cr.insertLeftLayer(selectChild, cr.mMode == 0 ? 0 : 1);
					break;

				case DragEvent.ACTION_DRAG_ENDED:

					Log.d("DragClickListener", "ACTION_DRAG_ENDED");
					// ACTION_DRAG_ENDED reaches every listener that accepted the drag, so this
					// cleanup runs once per blank.
					isMoving = false;
					cr.insertLeftLayer(selectChild, cr.mMode == 0 ? 0 : 1);

					hideLeftBlank();

					cr.ui.mLeftLayoutBlank.setVisibility(View.GONE);
					view.setBackground(ContextCompat.getDrawable(cr, R.color.dark_gray_overlay));
					break;
			}

			return true;
		}
	}

	public int getLeftKey(SparseArray<ArrayList<String>> fixChild, int type) {
		// Returns the key of the first entry whose element 0 parses to type, or 0 when the list is
		// empty or nothing matches; element 0 must be an integer string.
		if(fixChild.size() == 0) return 0;
		for(int i=0; i< fixChild.size(); i++){

			if(type == Integer.parseInt(fixChild.get(fixChild.keyAt(i)).get(0)))
				return fixChild.keyAt(i);

		}
		return 0;
	}

}
