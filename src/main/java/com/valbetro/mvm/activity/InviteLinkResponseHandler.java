/*
 * Handles the asynchronous HTTP reply for an invite link. On success it stores inviteLink on the
 * activity and calls onDynamicLinkClick. On any failure it posts an alert with the invite-failure
 * message through the activity's handler. A reply without a readable inviteLink string is sent
 * down the JSON failure path, so the user sees the same alert.
 */
package com.valbetro.mvm.activity;

import android.content.DialogInterface;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.valbetro.common.util.MVUtil;
import com.valbetro.ezViewX.R;
import com.valbetro.mvm.model.UsiResult;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

class InviteLinkResponseHandler extends JsonHttpResponseHandler {
    final ConferenceRoomActivity activity;

    InviteLinkResponseHandler(ConferenceRoomActivity conferenceRoomActivity) {
        this.activity = conferenceRoomActivity;
    }

    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        MVUtil.parseJsonData(response, UsiResult.class);
        try {
            this.activity.inviteLink = response.getString("inviteLink");
            this.activity.onDynamicLinkClick();
        } catch (JSONException e) {
            this.activity.logE(e.getMessage(), e);
            // Passes a null body to the JSON onFailure overload, so a bad success reply ends in
            // the same alert as a transport failure.
            onFailure(statusCode, headers, e, (JSONObject) null);
        }
    }

    /**
     * String-body failure. Both overloads post the same alert through the activity's handler
     * rather than showing it from the library's callback thread.
     */
    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
        super.onFailure(statusCode, headers, res, t);
        this.activity.mHandler.post(new Runnable() {
            public void run() {
                String toast = InviteLinkResponseHandler.this.activity.getResources().getString(R.string.LANG_MSG_INVITE_FAIL);
                ConferenceRoomActivity conferenceRoomActivity = InviteLinkResponseHandler.this.activity;
                conferenceRoomActivity.showBaseAlertDialog(toast, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, null);
            }
        });
    }

    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        this.activity.mHandler.post(new Runnable() {
            public void run() {
                String toast = InviteLinkResponseHandler.this.activity.getResources().getString(R.string.LANG_MSG_INVITE_FAIL);
                ConferenceRoomActivity conferenceRoomActivity = InviteLinkResponseHandler.this.activity;
                conferenceRoomActivity.showBaseAlertDialog(toast, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, null);
            }
        });
    }

    /**
     * Returning false leaves the HTTP library in its asynchronous callback mode.
     */
    public boolean getUseSynchronousMode() {
        return false;
    }
}
