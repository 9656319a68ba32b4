/*
 * Receives messages posted from web page JavaScript and turns them into app callbacks. postMessage
 * checks the raw string for logout, settings and window-close commands, and hands anything else to
 * webToApp. webToApp has the hosting BaseActivity parse the string into a ReqConfWebParam and
 * dispatches conference create, join or close events. Listeners are plain fields set through the
 * setters, so callbacks reach only the listener registered last.
 */
package com.valbetro.mvm.webkit;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.valbetro.common.util.MVUtil;
import com.valbetro.mvm.activity.BaseActivity;
import com.valbetro.mvm.model.LoginParams;
import com.valbetro.mvm.model.ReqConfWebParam;

public class MultiViewWebBridge {

    private MultiViewWebBridge.WebEventListener mWebEventListener;
    private MultiViewWebBridge.WebCloseListener mWebCloseListener;
    private Context mContext;
    private String mCpsIp;

    public MultiViewWebBridge (Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public void postMessage(String param) {
        Log.d("MV WebBridge", "#postMessage:" + param);

        // Matching is by substring and the tests run in this order, so a message holding several
        // command markers is handled by the first one that matches; for example
        // "command=logout&command=avset" only logs out.
        if (param.contains("command=logout")) {
            if (mWebEventListener != null) mWebEventListener.onLogout();
        } else if (param.contains("command=avset")) {
            if (mWebEventListener != null) mWebEventListener.onSetting();
        } else if (param.contains("command=windowClose")) {
            if (mWebCloseListener != null) mWebCloseListener.onCloseWebView();
        } else {
            webToApp(param);
        }
    }

    @JavascriptInterface
    public void webToApp(String param) {
        // The context must be a BaseActivity. Any exception from the cast, the parsing, the
        // directory creation or a listener call is caught and printed, so none propagates back to
        // the JavaScript caller.
        try {
            ReqConfWebParam params = ((BaseActivity)mContext).getCommonReqParams(param);
            MVUtil.makeAgendaDirectory(params.getConfcode());

            // open and openJoin both create a conference and differ only in the join check, 0
            // versus 1. An unknown command does nothing beyond making the agenda directory.
            if ("open".equals(params.getCommand())) {
                params.setJoinCheck(0);
                mWebEventListener.onConfCreate(params);
            } else if ("openJoin".equals(params.getCommand())) {
                params.setJoinCheck(1);
                mWebEventListener.onConfCreate(params);
            } else if ("join".equals(params.getCommand())) {
                mWebEventListener.onConfJoin(params);
            } else if ("close".equals(params.getCommand())) {
                mWebEventListener.onConfClose(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnWebEventListener(MultiViewWebBridge.WebEventListener listener) {
        mWebEventListener = listener;
    }

    public void setOnWebCloseListener(MultiViewWebBridge.WebCloseListener listener) {
        mWebCloseListener = listener;
    }

    public interface WebEventListener {
        void onLogin();
        void onLogin(String id, String pwd);
        void onLogin(LoginParams params);
        void onLogout();
        void onSetting();
        void onSessionExpire();
        void onConfCreate(ReqConfWebParam param);
        void onConfJoin(ReqConfWebParam param);
        void onConfClose(ReqConfWebParam param);
    }

    public interface WebCloseListener {
        void onCloseWebView();
    }
}
