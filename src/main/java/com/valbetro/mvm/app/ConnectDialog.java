/*
 * Shows a full-screen connection message dialog that does not dim the screen behind it and is not
 * closed by a touch outside it.
 */
package com.valbetro.mvm.app;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.valbetro.ezViewX.R;

public class ConnectDialog extends BaseDialog
{
	Context mContext;
		
	public ConnectDialog(Context context) {
		super(context);
		this.mContext = context;
		// Touches outside the content are ignored, so the dialog closes only through code or other
		// dialog controls.
		setCanceledOnTouchOutside(false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_connect);

		if(getWindow() != null) {
			getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);// 배경을 어둡게 하지 않습니다.
		}
	}
	
	public void setMessage(String msg) {
		// The view is looked up from the content set in onCreate, so this works only after the
		// dialog has been created.
		TextView messageView = findViewById(R.id.reconnect_msg);
		messageView.setText(msg);
	}
}
