/*
 * Hosts the app's main WebView. It configures the WebView, loads the initial URL and turns web
 * events into numbered messages for MainActivity.mHandler. onCreate must run before onCreateView,
 * because the bridge, the listener and loadInitUrl all use mActivity and mSetting set there.
 * JavaScript calls arrive through MultiViewWebBridge into mWebEventListener. Each call either
 * forwards a code with its payload to the activity or posts CHANGE_URL to the local handler, which
 * loads the session page. MvWebViewClient steers navigation, the refresh spinner and the splash,
 * and cookies are synced on pause/resume and after each page on pre-Lollipop devices.
 */
package com.valbetro.mvm.fragment;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.valbetro.ezViewX.R;
import com.valbetro.mvm.MvApplication;
import com.valbetro.mvm.activity.MainActivity;
import com.valbetro.mvm.app.BaseFragment;
import com.valbetro.mvm.model.LoginParams;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.mvm.setting.Setting;
import com.valbetro.mvm.webkit.MultiViewWebBridge;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * WebView Controller
 */
public class MainWebViewFragment extends BaseFragment {
    private Logger mLog = Logger.getLogger("MV_AOS");
    private MainActivity mActivity;
    private SwipeRefreshLayout mWebViewSwipe;
    private ViewGroup mWebViewSplash;
    private WebView mWebView;
    private Setting mSetting;
    private MultiViewWebBridge mWebBridge;
    public static final int CHANGE_URL = 100;
    /**
     * When true, conference join, create and close parameters are flagged with isScheme 1 before
     * being forwarded.
     */
    public boolean isWebload = false;
    /**
     * The Handler is bound to the looper of the thread that constructs the fragment. Bridge
     * callbacks post CHANGE_URL here so that loadUrl runs on that thread, whichever thread the
     * callback arrives on. Returning false lets the Handler's own empty handleMessage run as well.
     */
    Handler handler = new Handler( new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if( msg.what == CHANGE_URL ) {
                String url = (String)msg.obj;
                mWebView.loadUrl(url);
            }

            return false;
        }
    });

    /**
     * Stores the credentials alongside the URL in the arguments bundle, but loadInitUrl reads only
     * initUrl. Arguments are required, because loadInitUrl calls getArguments without a null
     * check.
     */
    public static MainWebViewFragment newInstance(String initUrl, String userId, String userPwd, String ssoType) {
        MainWebViewFragment f = new MainWebViewFragment();
        Bundle args = new Bundle();
        args.putString("initUrl", initUrl);
        args.putString("userId", userId);
        args.putString("userPwd", userPwd);
        args.putString("ssoType", ssoType);
        f.setArguments(args);
        return f;
    }

    public static MainWebViewFragment newInstance(String initUrl) {
        MainWebViewFragment f = new MainWebViewFragment();
        Bundle args = new Bundle();
        args.putString("initUrl", initUrl);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mLog.trace("START");
        super.onCreate(savedInstanceState);

        mActivity = (MainActivity) getActivity();
        mSetting = Setting.getInstance(mActivity);

        mLog.trace("END");
    }

    @Override
    public void onPause() {
        super.onPause();

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().stopSync();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().startSync();
        }
    }

    /**
     * The session page of a web host for a user, with both query values encoded; null only if
     * UTF-8 is missing.
     */
    private String sessionSettingUrl(String userId, String webUrl) {
        // URLEncoder form-encodes both values. For example, user "a b" and host "h:8080" become
        // userNickId=a+b&HOSTNM=h%3A8080.
        try {
            return mSetting.getWebServerUrl() + "/m/sessionSetting.do?userNickId="+URLEncoder.encode(userId, "UTF-8")+"&HOSTNM="+URLEncoder.encode(webUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    MultiViewWebBridge.WebEventListener mWebEventListener = new MultiViewWebBridge.WebEventListener() {
        @Override
        public void onLogin(LoginParams loginParam) {
            Log.i(MultiViewWebBridge.WebEventListener.class.getSimpleName(), "onLogin " + loginParam.toString());

            // The activity is told about every login with its parameters, even when the checks
            // below stop the session-page load.
            Message msg = new Message();
            msg.what = 50000;
            msg.obj = loginParam;
            mActivity.mHandler.sendMessage(msg);

            String userId = loginParam.getUserid();
            String weburl = loginParam.getWeburl();
            // Only an exact empty string stops the load here.
            if ("".equals(userId) || "".equals(weburl))
                return;
            // The server URL must be updated before sessionSettingUrl, which builds the session
            // page on that new host.
            mSetting.setWebServerUrl("http://"+weburl);

            msg = new Message();
            msg.what = CHANGE_URL;
            msg.obj = sessionSettingUrl(userId, weburl);
            if (msg.obj == null)
                return;
            handler.sendMessage(msg);
        }

        @Override
        public void onConfJoin(ReqConfWebParam reqConfWebParam) {
            if( isWebload )
                reqConfWebParam.setIsScheme( 1 );
            Log.i(MultiViewWebBridge.WebEventListener.class.getSimpleName(), "onConfJoin " + reqConfWebParam.toString());

            Message msg = new Message();
            msg.what = 50001;
            msg.obj = reqConfWebParam;
            mActivity.mHandler.sendMessage(msg);
        }

        @Override
        public void onConfCreate(ReqConfWebParam reqConfWebParam) {
            // Create follows the same flag-then-forward path as join, with code 50002.
            if( isWebload )
                reqConfWebParam.setIsScheme( 1 );
            Log.i(MultiViewWebBridge.WebEventListener.class.getSimpleName(), "onConfCreate " + reqConfWebParam.toString());

            Message msg = new Message();
            msg.what = 50002;
            msg.obj = reqConfWebParam;
            mActivity.mHandler.sendMessage(msg);
        }

        @Override
        public void onConfClose(ReqConfWebParam reqConfWebParam) {
            if( isWebload )
                reqConfWebParam.setIsScheme( 1 );
            Log.i(MultiViewWebBridge.WebEventListener.class.getSimpleName(), "onConfClose " + reqConfWebParam.toString());

            Message msg = new Message();
            msg.what = 50010;
            msg.obj = reqConfWebParam;
            mActivity.mHandler.sendMessage(msg);
        }

        @Override
        public void onSessionExpire() {
            Log.i(MultiViewWebBridge.WebEventListener.class.getSimpleName(), "onSessionExpire");
            mActivity.mHandler.sendEmptyMessage(50007);
        }

        @Override
        public void onLogin() {
            Log.i(MultiViewWebBridge.WebEventListener.class.getSimpleName(), "onLogin");
            mActivity.mHandler.sendEmptyMessage(50000);
        }

        @Override
        public void onLogin( String userId, String webUrl ) {
            Log.i(MultiViewWebBridge.WebEventListener.class.getSimpleName(), "onLogin "+userId+" , "+webUrl);
            mActivity.mHandler.sendEmptyMessage(50000);

            Message msg = new Message();
            msg.what = CHANGE_URL;
            msg.obj = sessionSettingUrl(userId, webUrl);
            if (msg.obj == null)
                return;
            handler.sendMessage(msg);
        }

        @Override
        public void onLogout() {
            mActivity.setLogout();
        }

        @Override
        public void onSetting() {
            mActivity.showSetting();
        }

    };

    @Override
    @SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface"})
    @SuppressWarnings("deprecation")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLog.trace("START");

        // The bridge must exist, with its listener set, before it is registered as a JavaScript
        // interface below.
        mWebBridge = new MultiViewWebBridge( mActivity );
        mWebBridge.setOnWebEventListener( mWebEventListener );

        View view = inflater.inflate(R.layout.fragment_main_webview, container, false);

        mWebView = (WebView) view.findViewById(R.id.main_webview_01);
        mWebViewSwipe = (SwipeRefreshLayout) view.findViewById(R.id.main_webView_swipe);
        mWebViewSplash = (ViewGroup) view.findViewById( R.id.main_webview_splash );
        ImageView logo = view.findViewById(R.id.splash_logo);
        mActivity.loadSplashLogo(logo);

        WebSettings settings = mWebView.getSettings();

        // common settings
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//window.open
        settings.setLightTouchEnabled(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(false);
        String orgUserAgentString = settings.getUserAgentString();
        // The suffix is appended to the stock user agent, so the pages can recognize this native
        // client.
        settings.setUserAgentString(orgUserAgentString + " NATIVE Android EZVIEWX");

        settings.setDomStorageEnabled(true);  // localStorage
        settings.setUseWideViewPort(true);    // viewport(meta tag) and wide viewport funtionality
        settings.setLoadWithOverviewMode(true);  // zoom out to fit content width
        settings.setDefaultFontSize(12);
        settings.setTextZoom(100);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        mWebView.setLayerType( View.LAYER_TYPE_HARDWARE, null );

        // The same bridge object is exposed under two JavaScript names, so scripts may call
        // either.
        mWebView.addJavascriptInterface(mWebBridge, "AJInterface");
        mWebView.addJavascriptInterface(mWebBridge, "callbackHandler"); // add interface
        mWebView.setWebViewClient(new MvWebViewClient( mWebBridge ));
        mWebView.setWebChromeClient(new MvChromeClient());

        // The first load comes after both clients are installed, so it goes through
        // MvWebViewClient and MvChromeClient.
        loadInitUrl();

        mWebViewSwipe.setOnRefreshListener(() -> reload());

        mLog.trace("END");

        return view;
    }

    public void loadInitUrl() {
        // A missing or blank initUrl loads nothing and sends no 50000.
        String url = getArguments().getString("initUrl", "").trim();
        if(!url.isEmpty()) {
            logD("load initUrl : " + url);
            if(url.contains("/rest/api/login")) {
                try {
                    // The language is refreshed from the system before building the query. The
                    // login token and language are appended after "?" as encoded values.
                    mSetting.mLanguage = MvApplication.getSystemLanguage();
                    url += ("?token=" + URLEncoder.encode(mSetting.mLoginToken, "UTF-8") + "&language=" + URLEncoder.encode(mSetting.mLanguage, "UTF-8"));
                    mWebView.loadUrl(url);
                } catch (UnsupportedEncodingException e) {
                    // If encoding fails, no page loads, but 50000 is still sent below.
                    e.printStackTrace();
                }
            } else {
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);

                Map <String, String> m = new HashMap<String, String>();
                // Cookies stored for the server's loginProcessing path are sent as a "Set-Cookie"
                // request header and also set on the server root URL, so the root page sees the
                // login session.
                String cook = cookieManager.getCookie(mSetting.getWebServerUrl()+"/login/loginProcessing");
                m.put("Set-Cookie", cook);

                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                    CookieSyncManager.getInstance().startSync();
                }
                cookieManager.setCookie(mSetting.getWebServerUrl(), cook);

                mWebView.loadUrl(url, m);
            }
            // Sent for each non-empty initUrl, whichever branch ran.
            mActivity.mHandler.sendEmptyMessage(50000);
        }
    }

    public void reload() {
        if(mWebView != null) {
            mWebView.reload();
        }
    }

    /**
     * Alerts are never shown by the WebView. The text goes to the activity as code 50009, and
     * confirm() lets the script continue past the alert.
     */
    private class MvChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Message msg = new Message();
            msg.what = 50009;
            msg.obj = message;
            try {
                mActivity.mHandler.sendMessage(msg);
            } catch(Exception e) {
                e.printStackTrace();
            }
            result.confirm();
            return true;
        }
    }

    private class MvWebViewClient extends WebViewClient {
        MultiViewWebBridge mBridge;
        public MvWebViewClient( MultiViewWebBridge _bridge ) {
            mBridge = _bridge;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            logD("#MvWebViewClient:shouldOverrideUrlLoading url : " + url);

            // Any URL containing "logout=1" is replaced by the server's login page with the logout
            // flag, whatever its host.
            if (url.contains("logout=1")) {
                url = mSetting.getWebServerUrl() + "/m/login.do?logout=1";
            }

            if(url.contains("intent://")) {
                if( mBridge != null )
                    mBridge.webToApp( url );
            } else {
                if (mWebViewSwipe != null && !mWebViewSwipe.isRefreshing()) {
                    // The spinner is shown 200 px from the top, with the end offset kept at its
                    // current value. It is skipped if a refresh is already running.
                    mWebViewSwipe.setProgressViewOffset(false, 200, mWebViewSwipe.getProgressViewEndOffset());
                    mWebViewSwipe.setRefreshing(true);
                }

                // The pre-login page is not loaded; the activity's relogin flow takes over
                // instead.
                if (url.contains("/login/preLoginPage")) {
                    mActivity.reLogin();
                } else {
                    view.loadUrl(url);
                }
            }

            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            try {
                mActivity.mHandler.sendEmptyMessage(50008);
            } catch(Exception e) {
                e.printStackTrace();
            }

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            logD("#MvWebViewClient:onPageFinished url : " + url);

            // Cookies are written to storage after each page, by CookieSyncManager before Lollipop
            // and by CookieManager.flush from Lollipop on.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }

            // The splash is hidden only on the room list or create pages or the teacher, student
            // or parent today-list pages, and only when the URL has no "/invite/".
            if( !url.contains("/invite/") && (url.contains("/room/listPage") || url.contains("/room/createPage") || url.contains("/lesson/teacherTodayListPage") || url.contains("/lesson/studentTodayListPage") || url.contains("/lesson/parentsTodayListPage")) ) {
                if (mWebViewSplash != null)
                    mWebViewSplash.setVisibility(View.GONE);
            }

            // The spinner stays on for ".do" pages and token login URLs and is cleared by the next
            // page that has neither.
            if( !url.contains(".do") && !url.contains("?token=") ) {
                if( mWebViewSwipe != null )
                    mWebViewSwipe.setRefreshing(false);
            }
            // Records the finish time in epoch milliseconds.
            mSetting.mLastWebLoadTime = new Date(System.currentTimeMillis()).getTime();
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler sslErrorHandler, SslError error) {
            // Any SSL error cancels that load.
            sslErrorHandler.cancel();
        }
    }

    /**
     * Null until onCreateView has run.
     */
    public WebView getWebView() {
        return mWebView;
    }
}
