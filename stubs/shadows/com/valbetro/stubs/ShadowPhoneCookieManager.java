// Stand-in for the phone's WebView cookie store where Robolectric's differs: a phone's WebView
// (Chromium) skips a null cookie value, and Robolectric's RoboCookieManager throws on it.
// MainWebViewFragment.loadInitUrl sets the cookie it read, null when none was stored for that address.
package com.valbetro.stubs;

import android.webkit.CookieManager;
import android.webkit.RoboCookieManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(CookieManager.class)
public class ShadowPhoneCookieManager {
    private static CookieManager sInstance;

    @Implementation
    protected static synchronized CookieManager getInstance() {
        if (sInstance == null) {
            sInstance = new RoboCookieManager() {
                @Override
                public void setCookie(String url, String value) {
                    if (value != null) super.setCookie(url, value);
                }
            };
        }
        return sInstance;
    }

    @Resetter
    public static synchronized void reset() {
        sInstance = null;
    }
}
