package com.valbetro.mvm.doclist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbetro.android.common.util.AndroidUtil;
import com.valbetro.ezViewX.R;

import java.io.File;
import java.util.List;

/**
 * 익스플로러 창 어댑터
 */
public class ExplorerListAdapter extends ArrayAdapter<String> {

	// Explorer Adapter Listener
	private ExplorerAdapterListener mListener;

	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * Item names and paths are parallel lists. The same index describes the same entry, so the
	 * path list must be at least as long as the name list.
	 */
	private List<String> mExplorerItemList = null;
	private List<String> mExplorerPathList = null;
	
	/**
	 * Both fields are overwritten on every getView and hold only the last bound row.
	 */
	boolean mIsDirectory;
	private String mExplorerFileName; 

	public ExplorerListAdapter(Context mainContext, int tvResId, List<String> objects, List<String> path) {

		super(mainContext, tvResId, objects);

		mContext = mainContext;
		mExplorerItemList = objects;
		mExplorerPathList = path;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Viewholder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.explorer_list_row, null);
			holder = new Viewholder();
			holder.icon = (ImageView) convertView.findViewById(R.id.explorer_icon);
			holder.name = (TextView) convertView.findViewById(R.id.explorer_text);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}

		mExplorerFileName = mExplorerItemList.get(position);
		File file = new File(mExplorerPathList.get(position));
		// This checks the file system on every bind.
		mIsDirectory = file.isDirectory();

		if ( mIsDirectory ) {
			holder.icon.setBackgroundResource(R.drawable.icon_13);
		} else {

			// Takes the text after the last '.', for example "report.pdf" gives "pdf". A name
			// without a dot yields the whole name. The match ignores case. A non-pdf file
			// clears the icon, so a recycled row does not keep the previous one.
			String fileType2 = mExplorerFileName.substring(mExplorerFileName
					.lastIndexOf('.') + 1, mExplorerFileName.length());

			if (fileType2.equalsIgnoreCase("pdf")) {
				holder.icon.setBackgroundResource(R.drawable.icon_04);
			} else {
				holder.icon.setBackgroundResource(0);
			}
		}

		holder.name.setText(mExplorerFileName);

		String explorerPath = mExplorerPathList.get(position);
		String explorerName = mExplorerItemList.get(position);
	
		boolean isFolder = new File(mExplorerPathList.get(position)).isDirectory();
		
		return convertView;
	}

	public void setExplorerListAdapterListener(ExplorerAdapterListener listener) {
		this.mListener = listener;
	}

	public class Viewholder {
		public ImageView icon;
		public TextView name;
	}

	private boolean isTablet(){
		return AndroidUtil.isTablet(this.mContext);
	}

	//Explorer Adapter Listener
	public interface ExplorerAdapterListener {
		
		// 문서 공유 클릭시 반응 (explorerPath, fileName)
		public void onShareFile(String explorerPath, String fileName);
		
		// 사회자권한 가져오기
		public boolean getMyCurrentBoardAuthInfo();
		
		/**
		 * 문서 클릭 시 문서 preview 보여주기
		 */
		public void onShowPreview(String explorerPath, String explorerName);

	}
}
