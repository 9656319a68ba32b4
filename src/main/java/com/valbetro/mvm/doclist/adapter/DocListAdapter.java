/*
 * Feeds an ExpandableListView with document groups and their children by turning each display
 * position into an agenda key and then into the stored model object. Groups are looked up through
 * an ordered key list, and children through each group's own key list. A separate child-to-group
 * key map lets a folder row be highlighted when one of its children is the selected agenda. Row
 * taps, long presses and the "more" button are routed to a DocListAdapterListener, which must be
 * set through setDocListAdapterListener before any row is bound, because every bind asks it for
 * the presider permission.
 */
package com.valbetro.mvm.doclist.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbetro.ezViewX.R;
import com.valbetro.mvm.doclist.app.DocListMoreDialog;
import com.valbetro.mvm.doclist.model.DocListChildren;
import com.valbetro.mvm.doclist.model.DocListGroup;

import java.util.LinkedList;

public class DocListAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;

	// 최상위 부모 Array
	private final SparseArray<DocListGroup> groups;

	/**
	 * Ordered group agenda keys: index i holds the key of the group shown at group position i.
	 */
	private LinkedList<Integer> mGroupAgendaKeyListForAdapter;
	/**
	 * Maps a child's numeric agenda key to the numeric key of the group that holds it; it is read
	 * only to highlight a folder whose child is selected.
	 */
	private SparseArray<Integer> mGroupAgendaKeyArrayByChildAgendaKey;
	
	// Adapter Listener
	private DocListAdapterListener mListener;

	// 최상위 부모 객체
	private Activity activity;

	// 선택 아젠다Info
	private String selectedAgenda;

	public DocListAdapter(Activity act, SparseArray<DocListGroup> groups, 
			LinkedList<Integer> groupAgendaKeyListForAdapter,
			SparseArray<Integer> groupAgendaKeyArrayByChildAgendaKey) {
		activity = act;
		this.groups = groups;
		inflater = activity.getLayoutInflater();
		mGroupAgendaKeyListForAdapter = groupAgendaKeyListForAdapter;
		mGroupAgendaKeyArrayByChildAgendaKey = groupAgendaKeyArrayByChildAgendaKey;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Two-step lookup: the group position gives a group key, then the group's own child key
		// list at childPosition gives a child key, and that key indexes the group's children map.
		DocListGroup docListGroup = groups.get(mGroupAgendaKeyListForAdapter
				.get(groupPosition));
		return docListGroup.getChildren()
				.get((Integer) docListGroup.getmChildAgendaKeyListForAdapter().get(
						childPosition));
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		Viewholder holder = null;

		if (convertView == null) {
			// Group rows use the same row layout; the child branch differs only in the icon margin
			// set below.
			convertView = inflater.inflate(R.layout.item_doc_list_row, null);
			holder = new Viewholder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.child_icon);

			// Children 문서 아이콘 Margin을 그룹과 다르게 적용
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.icon
					.getLayoutParams();
			// Moves the child icon right by one icon size so children appear indented under their
			// group. This runs only on inflate, because a recycled child row already carries the
			// margin.
			params.leftMargin = (int) activity.getResources().getDimension(R.dimen.doclist_icon_size);
			holder.icon.setLayoutParams(params);

			holder.name = (TextView) convertView.findViewById(R.id.child_text);
			holder.more = (ImageView) convertView.findViewById(R.id.child_more);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}

		final DocListChildren children = (DocListChildren) getChild(
				groupPosition, childPosition);

		final String agenda = children.getAgenda();
		final String name = children.getChild_name();

		// 문서명 Setting
		holder.name.setText(name);

		// 문서 리스트에서 특정 아젠다를 눌렀을 때 후 선택된 아젠다 피드백
		if (selectedAgenda != null
				&& children.getAgenda().equals(selectedAgenda)) {
			holder.name.setTextColor(activity.getResources().getColor(
					R.color.multiview_blue));
		} else if (selectedAgenda != null) {
			// When no agenda has been selected yet, the text color is left as the layout or an
			// earlier bind set it.
			holder.name.setTextColor(activity.getResources().getColor(
					R.color.multiview_white));
		}

		if (children != null) {
			setIcon(holder.icon, children.getType());
		}

		// Tapping a child asks the listener for a preview and then shares it with isFile false; a
		// file group row makes the same pair of calls with isFile true.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 하부 문서 클릭 시 프리뷰 불러오기
				mListener.onShowPreview(agenda, name);
				mListener.onShareFile(agenda, false);
			}
		});
		
		// Without presider permission the more button is dimmed to half opacity and disabled. Both
		// states are set on every bind because the view may be recycled.
		if (!mListener.getMyCurrentBoardAuthInfo()) {
			holder.more.setAlpha((float) 0.5);
			holder.more.setEnabled(false);
		} else {
			holder.more.setAlpha((float) 1.0);
			holder.more.setEnabled(true);
		}

		holder.more.setOnClickListener(v -> {
			DocListMoreDialog mDocListMoreDialog = new DocListMoreDialog(
					activity);
			mDocListMoreDialog.setPresiderDialogListener(mListener);
			// Child rows are always passed as non-folders, so no group object is handed to the
			// dialog.
			mDocListMoreDialog.setSeletedAgendaInfo(agenda, name, false, null);
			mDocListMoreDialog.show();
		});

		// 사회자 권한이 없으면 롱클릭을 소비
		convertView.setOnLongClickListener(v -> {
			// Returning true consumes the long press so nothing further reacts to it; returning
			// false lets the list's default long-click handling run for presiders.
			boolean IsPresider = mListener.getMyCurrentBoardAuthInfo();

			if (IsPresider) {
				return false;
			} else {
				return true;
			}

		});

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Counts the entries in the group's children map, reached through the same position-to-key
		// list that getGroup uses.
		DocListGroup document =

		groups.get(mGroupAgendaKeyListForAdapter.get(groupPosition));

		return document.getChildren().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		DocListGroup group = groups.get(mGroupAgendaKeyListForAdapter
				.get(groupPosition));
		return group;
	}

	@Override
	public int getGroupCount() {
		// Counts the stored groups; getGroup resolves each position below this count through the
		// key list.
		return groups.size();
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {


		Viewholder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_doc_list_row, null);
			holder = new Viewholder();
			holder.icon = (ImageView) convertView.findViewById(R.id.child_icon);
			holder.name = (TextView) convertView.findViewById(R.id.child_text);
			holder.more = (ImageView) convertView.findViewById(R.id.child_more);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}

		DocListGroup group = (DocListGroup) getGroup(groupPosition);


		final String name = group.getGroup_name();
		final String agenda = group.getAgenda();
		// Numeric key parsed from the group's own agenda, compared below against the parent key
		// stored for the selected child.
		final int groupAgendaKey = makeAgendaKey(group.getAgenda());

		// focus를 위한 코드
		int selectedAgendaKey = 0;

		// Stays 0 when nothing is selected; the highlight check below also requires selectedAgenda
		// to be non-null.
		if (selectedAgenda != null) {
			selectedAgendaKey = makeAgendaKey(selectedAgenda);
		}

		if (group != null) {

			// Rows of type 8 hide the more button with INVISIBLE, which keeps its space in the
			// layout so the row text stays aligned.
			if (group.getType() == 8) {
				holder.more.setVisibility(View.INVISIBLE);
			} else {
				holder.more.setVisibility(View.VISIBLE);
			}

			// Folders show one of two fixed icons depending on whether they are expanded, while
			// file groups get a type-based icon from setIcon.
			if (group.isFolder()) {
				if (isExpanded) {
					holder.icon.setBackgroundResource(R.drawable.icon_12);
				} else {
					holder.icon.setBackgroundResource(R.drawable.icon_13);
				}
			} else {
				setIcon(holder.icon, group.getType());
			}
			holder.name.setText(group.getGroup_name());

			// 문서 리스트에서 특정 아젠다를 눌렀을 때 후 선택된 아젠다 피드백
			if (selectedAgenda != null
					&& (group.getAgenda().equals(selectedAgenda) ||
					(mGroupAgendaKeyArrayByChildAgendaKey.get(selectedAgendaKey) != null && 
					mGroupAgendaKeyArrayByChildAgendaKey.get(selectedAgendaKey) == groupAgendaKey))) {
				// Reached when the group itself is selected, or when the selected agenda's key
				// maps to this group's key. The Integer from the map is unboxed for the
				// comparison, so a selected child "x_7" mapped to 3 highlights the group whose
				// agenda ends in "_3".
				holder.name.setTextColor(activity.getResources().getColor(
						R.color.multiview_blue));
			} else if (selectedAgenda != null) {
				holder.name.setTextColor(activity.getResources().getColor(
						R.color.multiview_white));
			}

			if (!mListener.getMyCurrentBoardAuthInfo()) {
				holder.more.setAlpha((float) 0.5);
				holder.more.setEnabled(false);
			} else {
				holder.more.setAlpha((float) 1.0);
				holder.more.setEnabled(true);
			}

			holder.more.setOnClickListener(v -> {
				DocListMoreDialog mDocListMoreDialog = new DocListMoreDialog(
						activity);
				mDocListMoreDialog.setPresiderDialogListener(mListener);

				// Folders pass true together with the group object to the dialog; files pass false
				// and null, as child rows do.
				if (group.isFolder()) {

					mDocListMoreDialog.setSeletedAgendaInfo(agenda, name, true,
							group);

				} else {

					mDocListMoreDialog.setSeletedAgendaInfo(agenda, name,
							false, null);

				}
				mDocListMoreDialog.show();
			});
		}

		// 파일 클릭이나 폴더 클릭에 따라 변화를 주는 클릭 리스너
		if (!group.isFolder()) {
			convertView.setClickable(true);
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mListener.onShowPreview(agenda, name);
					mListener.onShareFile(agenda, true);
				}
			});
		} else {
			convertView.setClickable(true);
			convertView.setOnClickListener(v -> {
				// isExpanded is the value captured when this row was bound, and the listener
				// receives its opposite, so a tap toggles the folder.
				if (isExpanded) {
					mListener.onExpand(groupPosition, false);
				} else {
					mListener.onExpand(groupPosition, true);
				}
			});
		}

		convertView.setOnLongClickListener(v -> {
			// A group whose agenda ends in key 0 always swallows the long press, whatever the
			// permission.
			if (groupAgendaKey == 0) {
				return true;
			}

			boolean IsPresider = mListener.getMyCurrentBoardAuthInfo();

			if (IsPresider) {
				return false;
			} else {
				return true;
			}

		});
		
		return convertView;
	}
	
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are never selectable; child taps are handled entirely by the row click listener
		// set in getChildView.
		return false;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Only stores the agenda string; the colors change when rows are bound again, for example
	 * after notifyDataSetChanged.
	 */
	public void notifySelectedFile(String selectedAgenda) {
		this.selectedAgenda = selectedAgenda;
	}

	public void setDocListAdapterListener(DocListAdapterListener mListener) {
		this.mListener = mListener;
	}

	/**
	 * 그룹 아젠다키 복원
	 */
	private int makeAgendaKey(String agenda) {
		// Parses the digits after the last underscore, so "doc_12" gives 12. With no underscore,
		// lastIndexOf returns -1 and the whole string is parsed. A non-numeric tail throws
		// NumberFormatException.
		int key = Integer.parseInt(agenda.substring(agenda.lastIndexOf("_") + 1));
		return key;
	}

	private void setIcon(ImageView view, int type) {
		// Types 0 to 20 each map to the drawable with the same number. Any other value leaves the
		// previous background, which a recycled row may still show.
		switch (type) {
		case 0:
			view.setBackgroundResource(R.drawable.icon_00);
			break;
		case 1:
			view.setBackgroundResource(R.drawable.icon_01);
			break;
		case 2:
			view.setBackgroundResource(R.drawable.icon_02);
			break;
		case 3:
			view.setBackgroundResource(R.drawable.icon_03);
			break;
		case 4:
			view.setBackgroundResource(R.drawable.icon_04);
			break;
		case 5:
			view.setBackgroundResource(R.drawable.icon_05);
			break;
		case 6:
			view.setBackgroundResource(R.drawable.icon_06);
			break;
		case 7:
			view.setBackgroundResource(R.drawable.icon_07);
			break;
		case 8:
			view.setBackgroundResource(R.drawable.icon_08);
			break;
		case 9:
			view.setBackgroundResource(R.drawable.icon_09);
			break;
		case 10:
			view.setBackgroundResource(R.drawable.icon_10);
			break;
		case 11:
			view.setBackgroundResource(R.drawable.icon_11);
			break;
		case 12:
			view.setBackgroundResource(R.drawable.icon_12);
			break;
		case 13:
			view.setBackgroundResource(R.drawable.icon_13);
			break;
		case 14:
			view.setBackgroundResource(R.drawable.icon_14);
			break;
		case 15:
			view.setBackgroundResource(R.drawable.icon_15);
			break;
		case 16:
			view.setBackgroundResource(R.drawable.icon_16);
			break;
		case 17:
			view.setBackgroundResource(R.drawable.icon_17);
			break;
		case 18:
			view.setBackgroundResource(R.drawable.icon_18);
			break;
		case 19:
			view.setBackgroundResource(R.drawable.icon_19);
			break;
		case 20:
			view.setBackgroundResource(R.drawable.icon_20);
			break;
		}

	}

	/**
	 * Holds a row's three views in its tag so that recycled rows skip findViewById.
	 */
	public class Viewholder {
		public ImageView icon;
		public TextView name;
		public ImageView more;
	}

	// 어댑터 리스너 인터페이스
	public interface DocListAdapterListener {

		/**
		 * 문서 폴더 타이틀 클릭 시 반응
		 */
		public void onExpand(int groupPosition, boolean IsExpand);

		/**
		 * 문서 클릭 시 반응
		 */
		public void onShowPreview(String agenda, String name);

		/**
		 * 문서 삭제 클릭시 반응 (agenda)
		 */
		public void onDeleteFile(String agenda);

		/**
		 * 문서 이름 변경 클릭시 반응 (agenda, new name, isFolder)
		 */
		public void onRenameFile(String agenda, String new_name, boolean isFolder);

		/**
		 * 문서 공유 클릭시 반응 (agenda, isFile)
		 */
		public void onShareFile(String agenda, boolean isFile);

		/**
		 * 사회자의 권한 정보를 가져옴
		 */
		public boolean getMyCurrentBoardAuthInfo();

		public void onShowBaseToast(String message);
	}

}
