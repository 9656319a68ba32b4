/*
 * Hosts a web page shared in a conference, with an address bar, back, forward, refresh and hand
 * buttons around an MvWebView. onCreateView inflates and finds the views and sets up the web view;
 * onViewCreated then attaches the WebViewClient and click handlers, and loads any URL that
 * changeUrl queued before the web view existed. The bAuth flag, set through setClickable, decides
 * whether the address bar shows URLs and whether the controls respond. Loads from the address bar,
 * changeUrl and intercepted links go through loadUrl, which can also send the URL to the other
 * participants. onOrientationChanged and resize size the root view from the tMargin and bMargin
 * values.
 */
package com.valbetro.mvm.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbetro.common.util.MVUtil;
import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.app.BaseFragment;
import com.valbetro.mvm.webkit.MvWebView;
import com.valbetro.mvm.widget.ShareViewGestureListener;

public class WebShareFragment extends BaseFragment {
	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Puts the margins in the arguments bundle under "tMargin" and "bMargin", which onCreateView
	 * reads back; arguments are kept when the framework recreates the fragment.
	 */
	public static WebShareFragment newInstance(int tMargin, int bMargin) {

		WebShareFragment frag = new WebShareFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("tMargin",tMargin);
		bundle.putInt("bMargin",bMargin);
		frag.setArguments(bundle);

		return frag;
	}

	public ImageView mBtnBack;
	public ImageView mBtnForward;
	public ImageView mBtnRefresh;
	public ImageButton mBtnHand;
	public Button mUrlSendBtn;
	private MvWebView mWebView;
	private EditText mUrlText;
	private GestureDetector mGestureDetector;
	private View mView;
	private int tMargin;
	private int bMargin;
	/**
	 * Share permission flag, set only by setClickable; it controls whether the address bar shows
	 * URLs and whether intercepted links are loaded.
	 */
	public boolean bAuth;
	private ConferenceRoomActivity cr;

	/**
	 * Set by changeUrl when it is called before onCreateView has created the web view;
	 * onViewCreated loads it.
	 */
	private String mPendingUrl; // pending url

	/**
	 * Read only in onViewCreated, so it must be assigned before the view is created; if it is
	 * assigned later, the send button keeps onClickSend.
	 */
	public View.OnClickListener mUrlSendListener = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_webshare, container, false);

		if (getArguments() != null) {
			// The fallback is the field's current value, so a missing key keeps any value from
			// setMargin, or zero.
			tMargin = getArguments().getInt("tMargin", tMargin);
			bMargin = getArguments().getInt("bMargin", bMargin);
		}

		if (getActivity() instanceof ConferenceRoomActivity) {
			// cr stays null when the fragment is hosted by another activity.
			cr = (ConferenceRoomActivity)getActivity();
		}

		// web view
		mWebView = (MvWebView)mView.findViewById(R.id.webshare_webview);
		mGestureDetector = new GestureDetector(getActivity(), new ShareViewGestureListener(getActivity()));
		mWebView.setGestureDetector(mGestureDetector);

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setUserAgentString("Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0");
		// Every load fetches from the network instead of the cache.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.getSettings().setSupportMultipleWindows(true);

		// A wide viewport with overview mode makes a page first appear zoomed out to fit the view
		// width.
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);

		// url bar
		mUrlText = (EditText)mView.findViewById(R.id.webshare_addressbar);
		mUrlText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's search action runs the send button's listener, whether that is
				// the external one or onClickSend. mUrlSendBtn is assigned below, before any key
				// can be pressed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					mUrlSendBtn.performClick();
					return true;
				}
				return false;
			}

		});
		mUrlSendBtn = (Button)mView.findViewById(R.id.webshare_sendurlbtn);

		mBtnBack = (ImageView)mView.findViewById(R.id.webshare_btn_back);
		mBtnForward = (ImageView)mView.findViewById(R.id.webshare_btn_forward);
		mBtnRefresh = (ImageView)mView.findViewById(R.id.webshare_btn_refresh);
		mBtnHand = (ImageButton)mView.findViewById(R.id.webshare_btn_hand);

		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Returning true from shouldOverrideUrlLoading stops the WebView from loading the link
		// itself. With auth or a pending cr.urlGET, the link goes through loadUrl so it can be
		// sent out, and both flags are cleared. Otherwise mWebView.bTouch decides: true blocks the
		// navigation, false lets the WebView load it normally.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean bRet = true;
				if(bAuth == true || cr.urlGET) {
					loadUrl(url);
					cr.urlGET = false;
					mWebView.bTouch = false;
					return true;
				}else {
					bRet = mWebView.bTouch;
				}
				return bRet;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});

		// load pending url
		if(mPendingUrl != null) {
			// This runs after the client is set, so links in the queued page are intercepted too.
			loadUrl(mPendingUrl);
		}

		// use the externally supplied send listener if one was set
		if(mUrlSendListener != null) {
			mUrlSendBtn.setOnClickListener(mUrlSendListener);
		} else {
			mUrlSendBtn.setOnClickListener((View v) -> {
				onClickSend();
			});
		}


		mBtnBack.setOnClickListener((View v) -> {
			// Does nothing without history. The bar shows the URL only to a user with auth and is
			// cleared for others.
			if(!mWebView.canGoBack()){
				return;
			}
			mWebView.goBack();
			if(bAuth == true) {
				mUrlText.setText(mWebView.getUrl());
			}else {
				mUrlText.setText("");
			}
		});

		mBtnForward.setOnClickListener((View v) -> {
			if(!mWebView.canGoForward()) {
				return;
			}
			mWebView.goForward();
			if(bAuth == true) {
				mUrlText.setText(mWebView.getUrl());
			}else {
				mUrlText.setText("");
			}
		});

		mBtnRefresh.setOnClickListener((View v) -> {
			mWebView.reload();
		});
		mBtnHand.setOnClickListener((View v) -> {
			// Toggles the button's selected state and copies it into the web view's bUseBaseTouch.
			boolean state = mBtnHand.isSelected();
			mBtnHand.setSelected(!state);

			mWebView.bUseBaseTouch = mBtnHand.isSelected();
		});
	}

	public String onClickSend() {
		clearNewWebView();

		String url = mUrlText.getText().toString();
		if ( !MVUtil.isContainProtocol(url) ) {
			url = "http://" + url;
		}
		loadUrl(url);

		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mUrlText.getWindowToken(), 0);
		mUrlText.clearFocus();

		return url;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The layout is resized for orientation only when isTablet() is false.
		if(isTablet() == false) {
			onOrientationChanged();
		}
	}

	@SuppressLint("RtlHardcoded")
	public void onOrientationChanged() {

		// The width becomes the short side and the height becomes the long side. For a 1080x1920
		// portrait display with a 60 px status bar, width is 1080 and height is 1860, with no
		// swap. For 1920x1080 in landscape, height is 1020 and the two are swapped to width 1020
		// and height 1920.
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int width = metrics.widthPixels;
		int height = metrics.heightPixels - MVUtil.getStatusBarHeight();
		int temp;
		if(width > height) {
			temp = width;
			width = height;
			height = temp;
		}

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		int rotation = display.getRotation();

		// The cast requires the root view's parent to be a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mView.getLayoutParams();

		// In landscape, the sides are applied the other way round; using the landscape example,
		// the view is 1920 wide and 1020 minus both margins high.
		if(rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) { // 세로
			params.width = width;
			params.height= height - bMargin - tMargin;
		}else { // 가로
			params.width = height;
			params.height = width - bMargin - tMargin;
		}

		params.topMargin = tMargin;
		mView.setLayoutParams(params);
	}

	/**
	 * Before onCreateView, mWebView is null, so the URL is only stored.
	 */
	public void changeUrl(String url) {
		if(mWebView == null) {
			mPendingUrl = url;
			return;
		}
		loadUrl(url);
	}

	/**
	 * Removes any child views that were added to the web view.
	 */
	public void clearNewWebView() {
		if(mWebView.getChildCount() != 0) {
			mWebView.removeAllViews();
		}
	}

	/**
	 * The address bar is filled and then cleared for a user without auth, so only a user with
	 * share permission sees the URL. The prefixed URL is sent through sendBoardUrl only when the
	 * host is a ConferenceRoomActivity, the user hasAuthForShare, and mWebView.bTouch is set.
	 */
	private void loadUrl(String url) {
		mUrlText.setText(url);
		if( !MVUtil.isContainProtocol(url) ) {
			url = "http://" + url;
		}

		if(bAuth == false)
			mUrlText.setText("");
		mWebView.loadUrl(url);

		if(getActivity() instanceof ConferenceRoomActivity) {
			ConferenceRoomActivity activity = (ConferenceRoomActivity)getActivity();
			if(activity.mRoom.getMe().hasAuthForShare() && mWebView.bTouch){
				activity.mMvLibManager.sendBoardUrl(url);
			}
		}
	}

	/**
	 * Only stores the values; they take effect at the next onOrientationChanged or resize.
	 */
	public void setMargin(int tMargin, int bMargin) {
		this.tMargin = tMargin;
		this.bMargin = bMargin;
	}

	/**
	 * 공유권한이 있으면 url 보기와 버튼 클릭을 허락한다.
	 */
	public void setClickable(boolean useable) {
		bAuth = useable;
		if(useable) {
			mUrlText.setText(mWebView.getUrl());
			mBtnBack.setClickable(useable);
			mBtnForward.setClickable(useable);
			mBtnRefresh.setClickable(useable);
			mUrlSendBtn.setEnabled(useable);
			setUseableEditText(mUrlText,useable);
		}else {
			mUrlText.setText("");
			mBtnBack.setClickable(useable);
			mBtnForward.setClickable(useable);
			mBtnRefresh.setClickable(useable);
			mUrlSendBtn.setEnabled(useable);
			setUseableEditText(mUrlText,useable);
		}
	}
	/**
	 * Turning off focusability as well as enabled keeps the field from taking focus and opening
	 * the keyboard.
	 */
	private void setUseableEditText(EditText text, boolean useable) {
		text.setClickable(useable);
		text.setEnabled(useable);
		text.setFocusable(useable);
		text.setFocusableInTouchMode(useable);
	}

	@SuppressLint("RtlHardcoded")
	public void resize(int width, int height, int margin) {
		// Posting defers the change until the view is processed on the UI thread. Top and bottom
		// margins come from the fields and the left margin comes from the argument.
		mView.post(() -> {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mView.getLayoutParams();
			params.width = width;
			params.height = height;
			params.topMargin = tMargin;
			params.bottomMargin = bMargin;
			params.leftMargin = margin;


			mView.setLayoutParams(params);
		});

	}
}
