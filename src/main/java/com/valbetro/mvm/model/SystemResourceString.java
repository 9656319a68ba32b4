/*
 * Snapshot of localized conference prompt strings, looked up once from the given Context's
 * resources in the constructor. The fields are public and keep those values unless reassigned, so
 * a later locale change is not reflected.
 */
package com.valbetro.mvm.model;

import android.content.Context;

import com.valbetro.ezViewX.R;

public class SystemResourceString {
	public String name = "";
	public String ask_start = "";
	public String ask_end = "";
	public String ask_exit = "";
	public String end = "";
	public String alert_start = "";
	public String ask_end_close = "";
	
	public SystemResourceString(Context pContext)
	{
		name = pContext.getResources().getString(R.string.room_name);
		ask_start = pContext.getResources().getString(R.string.msg_request_start_conf);
		ask_end = pContext.getResources().getString(R.string.msg_request_end_conf);
		ask_exit = pContext.getResources().getString(R.string.msg_confirmConfLeave);
		end = pContext.getResources().getString(R.string.msg_conf_close);
		// alert_start has no resource lookup and stays empty.
		alert_start = "";
		ask_end_close = pContext.getResources().getString(R.string.msg_request_close_conf);
	}
}
