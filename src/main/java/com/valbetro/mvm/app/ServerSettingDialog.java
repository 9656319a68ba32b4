/*
 * Lets the user edit the web server URL, the video server URL and port, and two CPS values held in
 * the Setting singleton. The fields are refilled from Setting whenever the dialog window gains
 * focus. Save validates the input, writes it to Setting, calls the optional OnSaveListener and
 * dismisses, while Cancel only cancels.
 */
package com.valbetro.mvm.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valbetro.ezViewX.R;
import com.valbetro.mvm.setting.Setting;

public class ServerSettingDialog extends BaseDialog implements View.OnClickListener {

	private EditText url, secondCps, firstCps;
	private EditText videoServerUrl, videoServerPort;

	private Setting setting;

	private OnSaveListener onSaveListener;

	public ServerSettingDialog(Context context) {
		super(context);
		setting = Setting.getInstance(getContext());
		// Only the buttons close the dialog; taps outside it are ignored.
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.old_dialog_server_setting);

		url = (EditText) findViewById(R.id.setting_webServerUrl);
		videoServerUrl = (EditText) findViewById(R.id.setting_videoServerUrl);
		videoServerPort = (EditText) findViewById(R.id.setting_videoServerPort);
		firstCps = (EditText) findViewById(R.id.setting_firstcps);
		secondCps = (EditText) findViewById(R.id.setting_secondcps);

		findViewById(R.id.btn_server_cancel).setOnClickListener(this);
		findViewById(R.id.btn_server_save).setOnClickListener(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on every focus gain, not only the first, so the fields show the stored values again
		// each time the window regains focus.
		if (hasFocus) {
			url.setText(setting.getWebServerUrl());
			videoServerUrl.setText(setting.getVideoServerUrl());
			videoServerPort.setText(setting.getVideoServerPort() + "");
			firstCps.setText(setting.getFirstCps());
			secondCps.setText(setting.getSecondCps());

			((EditText) findViewById(R.id.setting_versionInfo)).setText(setting.
                    getVersionName());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_server_cancel:
			cancel();
			break;

		case R.id.btn_server_save:
			// The listener runs only after saveCheck has saved, and the dialog stays open when the
			// check fails.
			if (saveCheck()) {
				if (onSaveListener != null) {
					onSaveListener.save();
				}

				dismiss();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Checks the fields in order and stops at the first failure, showing a toast and focusing that
	 * field. Nothing is written to Setting unless all three checks pass.
	 */
	private boolean saveCheck() {
		String _url = url.getText().toString();
		_url = _url.trim();
		// Only the prefix is checked after trimming, so a value starting with "https" also passes
		// while one starting with "www" fails.
		if (!_url.startsWith("http")) {
			showBaseToast("URL" + getContext().getString(R.string.msg_confirmValue1), true);
			url.requestFocus();
			return false;
		}

		String _videoUrl = videoServerUrl.getText().toString();
		_videoUrl = _videoUrl.trim();
		if (_videoUrl.isEmpty()) {
			showBaseToast("PROXY" + getContext().getString(R.string.msg_confirmValue2), true);
			videoServerUrl.requestFocus();
			return false;
		}

		// The port must parse as an int: "8080" gives 8080, while "80a" or an empty field fails
		// the check.
		int _videoPort = -1;
		String tempVideoPort = videoServerPort.getText().toString().trim();
		try {
			_videoPort = Integer.parseInt(tempVideoPort);
		} catch (NumberFormatException e) {
			showBaseToast("PROXYPORT" + getContext().getString(R.string.msg_confirmValue2), true);
			videoServerPort.requestFocus();
			return false;
		}

		// The two CPS values are stored trimmed, without validation.
		String _firstCps = firstCps.getText().toString().trim();
		String _secondCps = secondCps.getText().toString().trim();

		setting.setWebServerUrl(_url);
		setting.setVideoServerUrl(_videoUrl);
		setting.setVideoServerPort(_videoPort);

		setting.setFirstCps(_firstCps);
		setting.setSecondCps(_secondCps);
		setting.save();

		return true;
	}

	public void setOnSaveListener(OnSaveListener onSaveListener) {
		this.onSaveListener = onSaveListener;
	}

	public interface OnSaveListener {
		void save();
	}

}
