/*
 * A dialog for editing a conference configuration object in place. show(config) calls
 * Dialog.show(), which runs onCreate the first time, so initLayout binds every widget before
 * setConfInfo copies the object's values into them. After that, checkbox and spinner listeners
 * write each change straight into the same object. The OK button copies the text fields, frame
 * rate, mixer level and several flags back, then passes the object to the registered listener.
 * Three tab headers switch which of three settings panels is visible. setCpsVersion only has an
 * effect if it is called before the first show, because initLayout reads it once.
 */
package com.valbetro.mvm.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.valbetro.android.common.util.AndroidUtil;
import com.valbetro.ezViewX.R;
import com.valbetro.mvm.model.ConfConfig;

public class ConfConfigDialog extends BaseDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Receives the edited object on OK. If it is null, OK only closes the dialog and nothing is
	 * copied back from the text fields.
	 */
	private ConfConfigDialogListener mListener;
	
	private EditText mConfigTitle;
	private EditText mConfigPassword;
	private CheckBox mFramerateChk;
	private CheckBox mAudioChk;
	private CheckBox mShareChk;
	private CheckBox mBoardChk;
	private CheckBox mChatChk;
	private CheckBox mEraseAllChk;
	private CheckBox mHostCloseChk;
	private CheckBox mEchoCancel;
	private CheckBox mRecordChk;
	private CheckBox mSaveAndPrintChk;
	private CheckBox mMessageChk;
	private Button mCancelBtn;
	private Button mOkBtn;
	private Spinner mCaptureSizeSpinner;
	private Spinner mVideoDefinitionSpinner;
	private Spinner mMaxuserSpinner;
	private SeekBar mFramerateSeekBar;
	private TextView mFramerateTextView;
	private CheckBox mMixerLevelCheckBox;
	private SeekBar mMixerLevelSeekBar;
	private TextView mMixerLevelTextView;
	
	/**
	 * Last mixer level loaded from the config or confirmed with OK. Unchecking the mixer box
	 * resets the seek bar to this value.
	 */
	private int mMixerLevel;
	/**
	 * The caller's object, not a copy. Every listener mutates it directly, so edits made before
	 * Cancel also stay in it.
	 */
	private ConfConfig mConfConfig;
	
	private Context mContext;
	int maxUser;
	/**
	 * Cached frame rate. 0 means it has not been loaded from the config yet. dismiss() restores
	 * the seek bar and label from it.
	 */
	int framerate;

	private String[] mMaxUserArr = new String[0];
	private RelativeLayout mDefaultSetting;
	private RelativeLayout mVideoSetting;
	private RelativeLayout mAttendanceAuthSetting;
	private TextView mDefaultSettingTxt;
	private TextView mVideoSettingTxt;
	private TextView mAttendanceAuthSettingTxt;
	private TextView mMaxUserTxT;

	
	private LinearLayout mDefaultSettingLayout;
	private ScrollView mVideoSettingLayout;
	private ScrollView mAttendanceAuthLayout;
	private CheckBox mShareOptionChk;
	private CheckBox mScreenShareChk;

	private ArrayAdapter<String> mMaxuserAdapter;

	/**
	 * Read only inside initLayout to choose whether the mixer level row is shown.
	 */
	private int mCpsVersion;


	/**
	 * Uses the Holo light dialog theme. Keeps the context for string arrays, adapters and the
	 * title text.
	 */
	public ConfConfigDialog(Context context) {
		super(context, android.R.style.Theme_Holo_Light_Dialog);
		mContext = context;

	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tablets get the tablet layout. Phones get the mobile layout, and the window is stretched
		// to fill the screen.
		if(AndroidUtil.isTablet(getContext())){
			setContentView(R.layout.old_dialog_presider_conf_config);
		}else{
			setContentView(R.layout.old_dialog_presider_conf_config_mobile);
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		
		initLayout();
	}

	@SuppressLint("NewApi")
	private void initLayout() {
		// The three tab headers share mMenuClickListener, which tells them apart by view id.
		mDefaultSetting = (RelativeLayout) findViewById(R.id.btn_default_setting);
		mVideoSetting = (RelativeLayout) findViewById(R.id.btn_video_setting);
		mAttendanceAuthSetting = (RelativeLayout) findViewById(R.id.btn_attendance_auth_setting);

		mDefaultSetting.setOnClickListener(mMenuClickListener);
		mVideoSetting.setOnClickListener(mMenuClickListener);
		mAttendanceAuthSetting.setOnClickListener(mMenuClickListener);


		mDefaultSettingTxt = (TextView) findViewById(R.id.text_default_setting);
		mVideoSettingTxt = (TextView) findViewById(R.id.text_video_setting);
		mAttendanceAuthSettingTxt = (TextView) findViewById(R.id.text_attendance_auth_setting);
		mMaxUserTxT = (TextView) findViewById(R.id.maxuser_text);

		
		mDefaultSettingLayout = (LinearLayout) findViewById(R.id.default_setting_layout);
		mVideoSettingLayout = (ScrollView) findViewById(R.id.video_setting_layout);
		mAttendanceAuthLayout = (ScrollView) findViewById(R.id.attendance_auth_setting_layout);
		
		mConfigTitle = (EditText) findViewById(R.id.conf_config_title);
		mConfigPassword = (EditText) findViewById(R.id.conf_config_password);
		mCancelBtn = (Button) findViewById(R.id.conf_config_cancel_btn);
		mOkBtn = (Button) findViewById(R.id.conf_config_ok_btn);
		
		mCancelBtn.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
		
		mAudioChk = (CheckBox) findViewById(R.id.conf_config_audio);
		mBoardChk = (CheckBox) findViewById(R.id.conf_config_board);
		mChatChk = (CheckBox) findViewById(R.id.conf_config_chat);
		mEraseAllChk = (CheckBox) findViewById(R.id.conf_config_erase_all);
		mHostCloseChk = (CheckBox) findViewById(R.id.conf_config_host_close);
		mEchoCancel = (CheckBox) findViewById(R.id.echo_cancel_checkbox);
		mRecordChk = (CheckBox) findViewById(R.id.conf_config_record);
		mSaveAndPrintChk = (CheckBox) findViewById(R.id.conf_config_save_and_print);
		mShareChk = (CheckBox) findViewById(R.id.conf_config_share);
		mMessageChk = (CheckBox) findViewById(R.id.conf_config_message);
		
		// setChecked calls in setConfInfo also fire these listeners, which just write back the
		// value that was read.
		mAudioChk.setOnCheckedChangeListener(this);
		mBoardChk.setOnCheckedChangeListener(this);
		mChatChk.setOnCheckedChangeListener(this);
		mEraseAllChk.setOnCheckedChangeListener(this);
		mHostCloseChk.setOnCheckedChangeListener(this);
		mEchoCancel.setOnCheckedChangeListener(this);
		mRecordChk.setOnCheckedChangeListener(this);
		mSaveAndPrintChk.setOnCheckedChangeListener(this);
		mShareChk.setOnCheckedChangeListener(this);
		mMessageChk.setOnCheckedChangeListener(this);

		
		mFramerateChk = (CheckBox) findViewById(R.id.conf_config_framerate_check);
		mFramerateChk.setOnCheckedChangeListener(this);
		
		mCaptureSizeSpinner = (Spinner) findViewById(R.id.capture_size_spinner);
		mCaptureSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The capture size is stored as the spinner position in text form. For example,
				// position 2 is stored as "2", and setConfInfo parses it back as an index.
				mConfConfig.setCaptureSize(Integer.toString(position));
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		mVideoDefinitionSpinner = (Spinner) findViewById(R.id.video_definition_spinner);
		mVideoDefinitionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// quality is 1-based, spinner position is 0-based
				mConfConfig.setQuality(Integer.toString(position + 1));
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		mFramerateTextView = (TextView) findViewById(R.id.frame_value);
		mFramerateSeekBar = (SeekBar) findViewById(R.id.frame_seekbar);
		mFramerateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress is 0-based and the shown rate is 1-based, so progress 14 shows "15".
				// The text label, not the seek bar, is what OK and the frame rate checkbox read.
				mFramerateTextView.setText(Integer.toString(progress + 1));
			}
		});
		
		mMaxuserSpinner = (Spinner) findViewById(R.id.maxuser_spinner);
		mMaxuserSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The max user count is the 1-based position. For example, position 4 gives 5
				// users, which matches the "1".."N" labels built in setMaxUser.
				mConfConfig.setMaxuser(position + 1);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		mMixerLevelCheckBox = (CheckBox) findViewById(R.id.conf_config_mixerlevel_check);
		// The lambda reads mMixerLevelSeekBar when it runs, so binding the seek bar a few lines
		// later is enough.
		mMixerLevelCheckBox.setOnCheckedChangeListener((button, checked) -> {
			if(checked){	
				mMixerLevelSeekBar.setEnabled(true);
			} else {
				mMixerLevelSeekBar.setEnabled(false);
				// Unchecking drops any unconfirmed drag and shows mMixerLevel again. For example,
				// a level of 3 sets the progress to 2.
				mMixerLevelSeekBar.setProgress(mMixerLevel - 1);
			}
		});
		
		mMixerLevelSeekBar = (SeekBar) findViewById(R.id.mixerlevel_seekbar);
		mMixerLevelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The same 1-based offset as the frame rate: progress 0 shows "1".
				mMixerLevelTextView.setText(Integer.toString(progress + 1));
			}
		});

		
		mMixerLevelTextView = (TextView) findViewById(R.id.mixerlevel_value);

		Log.e("harborline", "cpsver : " + mCpsVersion);
		// mixer level settings are only shown from this server version on
		if(mCpsVersion >= 61617){
			findViewById(R.id.conf_config_mixerlevel_layout).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.conf_config_mixerlevel_layout).setVisibility(View.GONE);
		}
		
		TextView title = (TextView)findViewById(R.id.config_presider_conf_title);
		title.setText(mContext.getString(R.string.title));


	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.conf_config_framerate_check:
			if (isChecked) {
				// On the first check, the cached rate is taken from the config. For example, the
				// string "20" gives framerate 20, progress 19 and the label "20".
				if (framerate == 0) {
					framerate = Integer.parseInt(mConfConfig.getFramerate());
				}

				mFramerateSeekBar.setEnabled(true);
				mFramerateSeekBar.setProgress(framerate - 1);

				mFramerateTextView.setText(Integer.toString(framerate));
			} else {
				mFramerateSeekBar.setEnabled(false);
				
				// Caches the rate shown at the moment the box is unchecked, so checking it again
				// restores that value instead of reloading it from the config.
				framerate = Integer.parseInt(mFramerateTextView.getText().toString());
				
			}
			break;
		
		case R.id.conf_config_share:
			mConfConfig.setShare(isChecked);
			break;
		case R.id.conf_config_board:
			mConfConfig.setBoard(isChecked);
			break;
		case R.id.conf_config_audio:
			mConfConfig.setAudio(isChecked);
			break;
		case R.id.conf_config_chat:
			mConfConfig.setTextChat(isChecked);
			break;
		case R.id.conf_config_host_close:
			mConfConfig.setHostClose(isChecked);
			break;
		case R.id.conf_config_erase_all:
			mConfConfig.setEraseAll(isChecked);
			break;
		case R.id.echo_cancel_checkbox:
			if (isChecked) {
				// The checkbox maps to 3 when checked and 2 when unchecked. setConfInfo only shows
				// this row when the stored value is 2 or higher.
				mConfConfig.setEchoCancel(3);
			} else {
				mConfConfig.setEchoCancel(2);
			}
			break;
		case R.id.conf_config_record:
			mConfConfig.setRecord(isChecked);
			break;
		case R.id.conf_config_save_and_print:
			mConfConfig.setSaveAndPrint(isChecked);
			break;
		case R.id.conf_config_message:
			mConfConfig.setMessage(isChecked);
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.conf_config_ok_btn:
			if (mListener != null) {
				mConfConfig.setTitle(mConfigTitle.getText().toString());
				mConfConfig.setPassword(mConfigPassword.getText().toString());
				
				// An unchecked frame rate is stored as "0". setConfInfo reads any value above 0 as
				// checked, so this round-trips to an unchecked box.
				if (mFramerateChk.isChecked()) {
					framerate = Integer.parseInt(mFramerateTextView.getText().toString());
					mConfConfig.setFramerate(mFramerateTextView.getText().toString());
				} else {
					mConfConfig.setFramerate(Integer.toString(0));
				}
				
				// The empty-text check guards Integer.parseInt, which would throw on "". When the
				// box is unchecked, the stored level stays as it was, but the checked flag is
				// still written below.
				if (mMixerLevelCheckBox.isChecked() && mMixerLevelTextView.getText().toString().length() != 0) {
					mMixerLevel = Integer.parseInt(mMixerLevelTextView.getText().toString());
					mConfConfig.setMixerLevel(mMixerLevel);
				}
				
				mConfConfig.setMixerLevelChecked(mMixerLevelCheckBox.isChecked());
				// These flags are read again from the boxes here. Host close, message and echo
				// cancel are only written by onCheckedChanged.
				mConfConfig.setAudio(mAudioChk.isChecked());
				mConfConfig.setShare(mShareChk.isChecked());
				mConfConfig.setBoard(mBoardChk.isChecked());
				mConfConfig.setTextChat(mChatChk.isChecked());
				mConfConfig.setSaveAndPrint(mSaveAndPrintChk.isChecked());
				mConfConfig.setRecord(mRecordChk.isChecked());
				mConfConfig.setEraseAll(mEraseAllChk.isChecked());
				
				mListener.onConfirm(mConfConfig);
			}
			dismiss();
			break;
		case R.id.conf_config_cancel_btn:
			dismiss();
			break;
		}
	}
	
	/**
	 * Selected state for the left tab: rounded-left background and white text, with its panel
	 * shown. mMenuClickListener has already cleared all three tabs.
	 */
	private void setDefaultSettingMenu() {
		mDefaultSettingTxt.setBackgroundResource(R.drawable.corner_presider_conf_config_tab_left);
		mDefaultSettingTxt.setTextColor(0xffffffff);
		mDefaultSettingLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The middle tab has no rounded drawable, so it is selected with a solid dark background
	 * instead.
	 */
	private void setVideoSettingMenu() {
		mVideoSettingTxt.setBackgroundColor(Color.rgb(23, 23, 23));
		mVideoSettingTxt.setTextColor(0xffffffff);
		mVideoSettingLayout.setVisibility(View.VISIBLE);
	}

	private void setAttendanceSettingMenu() {
		mAttendanceAuthSettingTxt.setBackgroundResource(R.drawable.corner_presider_conf_config_tab_right);
		mAttendanceAuthSettingTxt.setTextColor(0xffffffff);
		mAttendanceAuthLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Tab switcher. It first resets all three headers to the unselected look (no background, dark
	 * text) and hides all three panels, then selects only the clicked one. This keeps exactly one
	 * panel visible.
	 */
	View.OnClickListener mMenuClickListener = new View.OnClickListener() {
		
		@SuppressLint("NewApi")
		public void onClick(View v) {
			
			mDefaultSettingTxt.setBackground(null);
			mDefaultSettingTxt.setTextColor(Color.rgb(23, 23, 23));
			mVideoSettingTxt.setBackground(null);
			mVideoSettingTxt.setTextColor(Color.rgb(23, 23, 23));
			mAttendanceAuthSettingTxt.setBackground(null);
			mAttendanceAuthSettingTxt.setTextColor(Color.rgb(23, 23, 23));
			
			mDefaultSettingLayout.setVisibility(View.GONE);
			mVideoSettingLayout.setVisibility(View.GONE);
			mAttendanceAuthLayout.setVisibility(View.GONE);


			switch (v.getId()) {
			case R.id.btn_default_setting:
				setDefaultSettingMenu();
				break;
			case R.id.btn_video_setting:
				setVideoSettingMenu();
				break;
			case R.id.btn_attendance_auth_setting:
				setAttendanceSettingMenu();
				break;


			}
		}
	};
	
	/**
	 * super.show() has to come first: it triggers onCreate on the first show, and setConfInfo uses
	 * widget fields that are null until initLayout runs.
	 */
	public void show(ConfConfig config) {
		super.show();
		setConfInfo(config);
	}
	
	@SuppressLint("DefaultLocale")
	public void setConfInfo(ConfConfig config) {
		mConfConfig = config;
		mHostCloseChk.setChecked(mConfConfig.isHostClose());
		mAudioChk.setChecked(mConfConfig.isAudio());
		mBoardChk.setChecked(mConfConfig.isBoard());
		mChatChk.setChecked(mConfConfig.isTextChat());
		mEraseAllChk.setChecked(mConfConfig.isEraseAll());
		mConfigTitle.setText(mConfConfig.getTitle());
		mConfigPassword.setText(mConfConfig.getPassword());
		mRecordChk.setChecked(mConfConfig.isRecord());
		mSaveAndPrintChk.setChecked(mConfConfig.isSaveAndPrint());
		mShareChk.setChecked(mConfConfig.isShare());
		mMessageChk.setChecked(mConfConfig.isMessage());
		
		Resources res = mContext.getResources();
		// 화면 용량 관련
		String[] captureSizeArr = res.getStringArray(R.array.conf_config_capture_size_arr);
		ArrayAdapter<String> captureSizeAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item,
				captureSizeArr);
		captureSizeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_bluecheckbtn);
		mCaptureSizeSpinner.setAdapter(captureSizeAdapter);
		// getCaptureSize must parse as an integer that is a valid index into the capture size
		// array, otherwise the selection fails.
		mCaptureSizeSpinner.setSelection(Integer.parseInt(mConfConfig.getCaptureSize()));
		
		// 동영상 해상도 관련
		String[] videoDefinitionArr = res.getStringArray(R.array.conf_config_video_def_arr);
		ArrayAdapter<String> videoDefinitionAdapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_dropdown_item, videoDefinitionArr);
		videoDefinitionAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_bluecheckbtn);
		mVideoDefinitionSpinner.setAdapter(videoDefinitionAdapter);
		// The stored quality is 1-based, so a quality of "3" selects position 2.
		mVideoDefinitionSpinner.setSelection(Integer.parseInt(mConfConfig.getQuality()) - 1);
		if (Integer.parseInt(mConfConfig.getFramerate()) > 0) {
			mFramerateChk.setChecked(true);
		} else {
			mFramerateChk.setChecked(false);
		}
		
		mMixerLevelCheckBox.setChecked(mConfConfig.isMixerLevelChecked());
		
		// The seek bar is set from the config level minus one, and that level is also kept in
		// mMixerLevel for later resets.
		mMixerLevelSeekBar.setProgress(mConfConfig.getMixerLevel() - 1);
		mMixerLevel = mConfConfig.getMixerLevel();
		
		setMaxUser();
		
		//ECHO CANCEL 옵션 처리
		if(mConfConfig.getEchoCancel() == 0){
			findViewById(R.id.echo_cancel_top).setVisibility(View.GONE);
			mEchoCancel.setChecked(false);
			mConfConfig.setEchoCancel(0);
		}else if(mConfConfig.getEchoCancel() == 1){
			findViewById(R.id.echo_cancel_top).setVisibility(View.GONE);
			mEchoCancel.setChecked(true);
			mConfConfig.setEchoCancel(1);
		}else if(mConfConfig.getEchoCancel() == 2){
			findViewById(R.id.echo_cancel_top).setVisibility(View.VISIBLE);
			mEchoCancel.setChecked(false);
		}else{
			findViewById(R.id.echo_cancel_top).setVisibility(View.VISIBLE);
			mEchoCancel.setChecked(true);
		}
	}
	
	public void setConfConfigDialogListener(ConfConfigDialogListener listener) {
		mListener = listener;
	}
	
	public interface ConfConfigDialogListener {
		public void onConfirm(ConfConfig config);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		mFramerateSeekBar.setProgress(framerate - 1);
		mFramerateTextView.setText(Integer.toString(framerate));

	}

	@SuppressLint("DefaultLocale")
	private void setMaxUser() {		
		int mMaxSelectUser = mConfConfig.getMaxSelectUserCount();
		if(mMaxSelectUser == 1){
			mMaxSelectUser = mConfConfig.getMaxuser();
		}
		mMaxUserArr = new String[mMaxSelectUser];
		for(int i = 1 ; i <= mMaxSelectUser ; i++){
			mMaxUserArr[i - 1] = Integer.toString(i);
		}
		
		mMaxuserAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item,
				mMaxUserArr);
		mMaxuserAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_bluecheckbtn);
		mMaxuserSpinner.setAdapter(mMaxuserAdapter);
		// Preselects the current max user. The value must lie between 1 and the list size to be a
		// valid position.
		mMaxuserSpinner.setSelection(mConfConfig.getMaxuser() - 1);
		
		String maxString = Integer.toString(mMaxSelectUser);
		mMaxUserTxT.setText("(1 ~ " + maxString + ")");
	}


	/**
	 * Only stores the value in maxUser. It does not change the spinner or its label.
	 */
	public void setMaxUserText(int config) {
		int num = config;
		this.maxUser = num;
	}

	public boolean isTablet() {
		return AndroidUtil.isTablet(mContext);
	}

	/**
	 * Must be called before the first show, because initLayout compares this value once to choose
	 * whether the mixer level row is shown.
	 */
	public void setCpsVersion(int version) {
		mCpsVersion = version;
	}
}
