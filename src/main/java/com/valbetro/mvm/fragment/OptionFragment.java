/*
 * Builds the settings screen, with two navigation depths tracked in mDepth. Depth 0 is the main
 * option list, and depth 1 is the status bar panel that hosts StatusbarSettingFragment. Each
 * control writes its value into shared MvConstants fields and reports it through
 * OnSettingSaveListener. Several handlers call that listener without a null check, so
 * setOnSettingSaveListener must be called before the user interacts. onCreateView wires the views
 * and then calls init, which restores their state from MvConstants. back and done either close the
 * panel or close the whole fragment.
 */
package com.valbetro.mvm.fragment;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valbetro.common.MvConstants;
import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.activity.MainActivity;
import com.valbetro.mvm.app.BaseFragment;

public class OptionFragment extends BaseFragment {

	private final static String TAG = "OptionFragment";

	private CheckBox mUseMyMarkSwitch;
	private CheckBox mUseHideTitleSwitch;

	private Button mCompleteButton;
	private Button mBackButton;
	/**
	 * Child fragment placed inside mStatusbarLayout by the transaction in onCreateView.
	 */
	private StatusbarSettingFragment mStatusbarSettingFragment;
	private LinearLayout mStatusbarLayout;
	private LinearLayout mScreenSettingLayout;
	/**
	 * Navigation level read by back(): 0 is the main list and 1 means a sub-panel in
	 * mCurrentFragment is open; it stays -1 until onCreateView runs.
	 */
	private int mDepth = -1;
	private TextView mTitleTextView;
	private TextView mVersion;

	private String[] mTimeStrs;
	private TextView mHideTitleTextView;
	private AlertDialog mTimeListDialog;
	private ListView mTimeListView;
	private RelativeLayout mHideTitleUseLayout;
	/**
	 * The sub-panel open at depth 1; init and back hide it.
	 */
	private ViewGroup mCurrentFragment;
	private OnSettingSaveListener mListener;

	//for layout mode view
	private RadioButton mScreenModePIP;
	private RadioButton mScreenModeMixing;
	//Layout Mode Click Area
	private TextView mTxtModePip;
	private TextView mTxtModeMixing;
	// Separtor
	private View mSeparator;

	private View mView;
	// privacyPolicyClick
	private  RelativeLayout mPrivacyPolicyClick;

	private ScrollView mFragScroll;

	// chatSend click
	private  RelativeLayout mChatSendMail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mDepth = 0;

		// Common 값 중 시간 리스트
		mTimeStrs = getResources().getStringArray(R.array.envSetting_hidetitle_array);

		mView = inflater.inflate(R.layout.fragment_option, container, false);

		mView.setOnClickListener(v -> {
            Log.d(TAG, "DEBUG TOUCHEVENT:: mView onClick");
        });

		//init Layout mode view
		mTxtModePip =  (TextView)  mView.findViewById(R.id.txt_mode_pip);
		// Tapping a label checks its radio, which runs the mode listeners attached in init.
		mTxtModePip.setOnClickListener(v -> {
            mScreenModePIP.setChecked(true);
        });

		mTxtModeMixing =  (TextView)  mView.findViewById(R.id.txt_mode_mixing);
		mTxtModeMixing.setOnClickListener(v -> {
            mScreenModeMixing.setChecked(true);
        });

		//mode change
		mScreenModePIP		= (RadioButton) mView.findViewById(R.id.statusbar_setting_screen_mode_pip);
		mScreenModeMixing   = (RadioButton) mView.findViewById(R.id.statusbar_setting_screen_mode_mixing);


		mSeparator			= mView.findViewById(R.id.separator);

		// 버전 명시
		mVersion = (TextView) mView.findViewById(R.id.version_text);
		try {
			// Shows the app's own versionName; if the package lookup fails, the view keeps its
			// layout text.
			PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			mVersion.setText(info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		mTitleTextView = (TextView) mView.findViewById(R.id.title);

		mScreenSettingLayout = (LinearLayout) mView.findViewById(R.id.layout_screenSettingView);
		// Opens the status bar panel as depth 1; phones also change the title, while tablets keep
		// theirs.
		mScreenSettingLayout.setOnClickListener(v -> {
            Log.d(TAG, "DEBUG TOUCHEVENT:: mScreenSettingLayout onClick");
            mCurrentFragment = mStatusbarLayout;

            mStatusbarLayout.setVisibility(View.VISIBLE);
            mDepth = 1;

            if (!isTablet()) {
                mTitleTextView.setText(getString(R.string.setting_statusbar_title_user_name_enable));
            }
        });

		mUseMyMarkSwitch = (CheckBox) mView.findViewById(R.id.toggle_use_my_mark);
		mUseMyMarkSwitch.setChecked(MvConstants.SETTING_STATUSBAR_USE_MY_MARK);
		// The shared MvConstants flag is written before the listener is told, so code reading the
		// constant sees the new value.
		mUseMyMarkSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Log.d(TAG, "DEBUG TOUCHEVENT:: mUseMyMarkSwitch onCheckedChanged " + isChecked);
            MvConstants.SETTING_STATUSBAR_USE_MY_MARK = isChecked;
            mListener.onSaveUseMyMark(isChecked);
        });

		// Hidden Title Layout
		mUseHideTitleSwitch = (CheckBox) mView.findViewById(R.id.toggle_use_hidetitle);
		// Shows or hides the time row and its separator together; when turned on, it scrolls to
		// the bottom after layout so the newly shown row is visible.
		mUseHideTitleSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Log.d(TAG, "DEBUG TOUCHEVENT:: mUseHideTitleSwitch onCheckedChanged " + isChecked);
            mHideTitleUseLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            mSeparator.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            mListener.onSaveUseHideTitle(isChecked);

            if (mUseHideTitleSwitch.isChecked()) {
                mFragScroll.post(() -> mFragScroll.fullScroll(View.FOCUS_DOWN));
            }
        });

		// privacyPolicy click listener
		mPrivacyPolicyClick = (RelativeLayout) mView.findViewById(R.id.main_privacyPolicy);
		// Sets the PRIVACYPOLICY flag before starting a view intent for the policy page.
		mPrivacyPolicyClick.setOnClickListener(v -> {
            // 새 액티비티를 열어서 웹페이지 띄우기
            Log.d(TAG, "privacyPolicy click");

            MvConstants.PRIVACYPOLICY =true;
            String url = "http://svc.provider.example/shop/service/agreement.php?&key=1";
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        });

		// chatSendMail click listener
		 mChatSendMail = (RelativeLayout) mView.findViewById(R.id.chat_sendMail);
		 mChatSendMail.setOnClickListener(v -> {
             Log.d(TAG, "chatSend click");

            mListener.onChatMessageSend();

         });
		 // Under MainActivity the mail row is hidden, so onChatMessageSend is only reachable from
		 // other hosts.
		 if (getActivity() instanceof MainActivity)
			 mChatSendMail.setVisibility(View.GONE);

		mFragScroll = (ScrollView) mView.findViewById(R.id.frag_scroll);

		// hidden title
		mTimeListView = new ListView(getActivity());
		mTimeListView.setAdapter(new ArrayAdapter(getActivity(), R.layout.hide_textview, mTimeStrs));
		mTimeListView.setBackgroundColor(Color.WHITE);
		mTimeListView.setOnItemClickListener((parent, view, position, id) -> {
            Log.d(TAG, "DEBUG TOUCHEVENT:: mTimeListView onItemClick " + position);
            mListener.onSaveHideTitleTime(position);
            mHideTitleTextView.setText(mTimeStrs[position]);
            mTimeListDialog.dismiss();
        });
		AlertDialog.Builder timeAlertDialogBuilder = new AlertDialog.Builder(getActivity());
		timeAlertDialogBuilder.setTitle(R.string.envSetting_hidetitle_txt);
		mTimeListDialog = timeAlertDialogBuilder.create();
		mTimeListDialog.setView(mTimeListView);
		// Touching outside does not dismiss the dialog; it closes after a choice or when cancelled
		// with the back key.
		mTimeListDialog.setCanceledOnTouchOutside(false);

		mHideTitleTextView = (TextView) mView.findViewById(R.id.text_hidetitle_use);
		mHideTitleUseLayout = (RelativeLayout) mView.findViewById(R.id.layout_hidetitle_use);
		mHideTitleUseLayout.setOnClickListener(v -> {
            Log.d(TAG, "DEBUG TOUCHEVENT:: mHideTitleUseLayout onClickListener");
            mTimeListDialog.show();
        });

		mCompleteButton = (Button) mView.findViewById(R.id.button_complete);
		mCompleteButton.setOnClickListener(v -> {
            Log.d(TAG, "DEBUG TOUCHEVENT:: mCompleteButton onClick");
            done();
        });

		mBackButton = (Button) mView.findViewById(R.id.button_back);
		mBackButton.setOnClickListener(v -> {
            Log.d(TAG, "DEBUG TOUCHEVENT:: mBackButton onClick");
            back();
        });

		mStatusbarSettingFragment =  new StatusbarSettingFragment(this);
		mStatusbarLayout = (LinearLayout) mView.findViewById(R.id.fragment_statusbar);
		// The tag holds the panel's last seen visibility for the global layout listener. When the
		// panel changes to anything other than VISIBLE, for example when back() hides it,
		// onStatusBarSettingChanged fires once. Becoming visible only updates the tag.
		mStatusbarLayout.setTag(mStatusbarLayout.getVisibility());
		mStatusbarLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            int newVisibility = mStatusbarLayout.getVisibility();
            if (newVisibility != (int) mStatusbarLayout.getTag()) {
                if (newVisibility != View.VISIBLE) {
                    mListener.onStatusBarSettingChanged();
                }

                mStatusbarLayout.setTag(newVisibility);
            }
        });



		// commit is asynchronous, so the child fragment's view appears in the container after this
		// method returns.
		FragmentTransaction aset = getFragmentManager().beginTransaction();
		aset.add(R.id.fragment_statusbar, mStatusbarSettingFragment);
		aset.commit();

		// On tablets the panel's top margin is removed.
		if (isTablet()) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mStatusbarLayout.getLayoutParams();
			params.topMargin = 0;
		}

		mStatusbarLayout.setTop(mBackButton.getHeight());

		// init runs last because it uses every view looked up above.
		init();
		return mView;
	}

	/**
	 * Restores the screen from MvConstants and returns to depth 0, and it can be called again to
	 * reset. SETTING_HIDETITLE_TIME must be a valid index into mTimeStrs.
	 */
	public void init() {
		// If the stored value differs from the switch's current state, the switch listener fires
		// and reports it back through onSaveUseHideTitle.
		mUseHideTitleSwitch.setChecked(MvConstants.SETTING_HIDETITLE_USE);
		mHideTitleTextView.setText(mTimeStrs[MvConstants.SETTING_HIDETITLE_TIME]);
		mHideTitleUseLayout.setVisibility(MvConstants.SETTING_HIDETITLE_USE ? View.VISIBLE : View.GONE);
		mSeparator.setVisibility(MvConstants.SETTING_HIDETITLE_USE ? View.VISIBLE : View.GONE);
		mDepth = 0;

		if (mCurrentFragment != null)
			mCurrentFragment.setVisibility(View.GONE);

		// Phones reset the back label and the main title; tablets keep theirs.
		if (!isTablet()) {
			mBackButton.setText("");
			mTitleTextView.setText(getString(R.string.confmenu_env_setting));
		}

		if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
			mScreenModePIP.setChecked(true);
		}
		else {
			mScreenModeMixing.setChecked(true);
		}

		// Under ConferenceRoomActivity the labels stop taking clicks and the radios are disabled,
		// so the mode is shown but cannot be changed there.
		if (getActivity() instanceof MainActivity){
			mTxtModePip.setClickable(true);
			mTxtModeMixing.setClickable(true);
			mScreenModePIP.setClickable(true);
			mScreenModeMixing.setClickable(true);
		}
		else if(getActivity() instanceof ConferenceRoomActivity){
			mTxtModePip.setClickable(false);
			mTxtModeMixing.setClickable(false);
			mScreenModePIP		.setEnabled(false);
			mScreenModeMixing   .setEnabled(false);
		}

		// On the first call these listeners are attached after the radios were checked above, so
		// restoring the mode reports nothing. Checking PIP sets the PIP and non-mixing flags,
		// clears server mixing and reports 0. Checking mixing inverts the two mixing flags and
		// reports 1. Unchecking updates the flags without a callback.
		mScreenModePIP.setOnCheckedChangeListener((buttonView, isChecked) -> {
            MvConstants.DEPLOY_IS_PIP_MODE = isChecked;
            MvConstants.DEPLOY_IS_NON_MIXING_MODE = isChecked;
            MvConstants.DEPLOY_IS_SERVER_MIXING_MODE = ! isChecked;
            if (mListener != null && isChecked) {
                mListener.onModeChanged(0);
            }
        });
		mScreenModeMixing.setOnCheckedChangeListener((buttonView, isChecked) -> {
            MvConstants.DEPLOY_IS_NON_MIXING_MODE = ! isChecked;
            MvConstants.DEPLOY_IS_SERVER_MIXING_MODE = isChecked;
            if (mListener != null && isChecked) {
                mListener.onModeChanged(1);
            }
        });

		// Scrolls to the top after the pending layout so the reset screen starts at its first row.
		mFragScroll.post(() -> mFragScroll.fullScroll(View.FOCUS_UP));
	}

	/**
	 * The complete button behaves exactly like back.
	 */
	private void done() {
		back();
	}

	/**
	 * At depth 0 the whole settings screen closes through BaseFragment's close listener, and under
	 * MainActivity the menu state is restored. At depth 1 only the open panel is hidden, which the
	 * layout listener turns into onStatusBarSettingChanged, and depth returns to 0.
	 */
	public void back() {
		if (mDepth == 0) {
			onCloseFragmentListener.close();

			if(getActivity() instanceof MainActivity)
				((MainActivity)getActivity()).restoreMenuState();

		} else if (mDepth == 1) {
			if (mCurrentFragment != null) {
				mCurrentFragment.setVisibility(View.GONE);
				mCurrentFragment = null;
				mDepth = 0;

				if (!isTablet()) {
					mBackButton.setText("");
					mTitleTextView.setText(getString(R.string.confmenu_env_setting));
				}
			}
		}
	}

	public void setOnSettingSaveListener(OnSettingSaveListener listener) {
		mListener = listener;
	}

	/**
	 * Host callbacks for each setting; onModeChanged receives 0 for PIP and 1 for mixing.
	 */
	public interface OnSettingSaveListener {
		public void onChatMessageSend();
		public void onSaveUseMyMark(boolean isUse);

		public void onSaveUseHideTitle(boolean isUse);

		public void onSaveHideTitleTime(int position);

		public void onStatusBarSettingChanged();

		public void onModeChanged(int choise);
	}
}
