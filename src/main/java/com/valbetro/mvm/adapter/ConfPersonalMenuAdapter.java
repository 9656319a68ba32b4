/*
 * Wires the conference room's personal menu buttons to their actions and decides which buttons are
 * shown. The constructor looks up each button on the conference room activity and registers one
 * shared click listener on all of them. That listener dispatches on view identity to a handler for
 * each button. refresh reads the room's web option, the host flag, channel authority, user type,
 * room type and settings to show or hide each button, and refreshConferenceBtn swaps the start and
 * stop image according to the global conference-started flag. Handlers send commands through the
 * activity's library manager or open dialogs stored on the activity's ui object.
 */
package com.valbetro.mvm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.valbetro.common.MvConstants;
import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.app.CallDialog;
import com.valbetro.mvm.app.CustomAlertDialog;
import com.valbetro.mvm.app.MsgDialog;
import com.valbetro.mvm.manager.MvProtocolVersionManager;
import com.valbetro.mvm.model.room.ConfRoomWebOption;
import com.valbetro.mvm.setting.Setting;

public class ConfPersonalMenuAdapter {

	Context mContext;
	/**
	 * Set only when the context is a ConferenceRoomActivity; every view lookup, visibility rule
	 * and handler goes through it.
	 */
	ConferenceRoomActivity cr = null;
	ViewGroup mContainer;
	Setting mSetting;
	
	public ConfPersonalMenuAdapter(Context context, ViewGroup container){
		
		mContext=context;
		if(mContext instanceof ConferenceRoomActivity) cr = (ConferenceRoomActivity) mContext;
		mContainer = container;
		mSetting = Setting.getInstance(mContext);
		
		// Views are found on the activity, not on the container, so the activity's layout must
		// already hold these ids when this object is built.
		conf_personal_menu_allmic = cr.findViewById(R.id.conf_personal_menu_allmic);
		conf_personal_menu_conference= cr.findViewById(R.id.conf_personal_menu_conference);
		conf_personal_menu_reqpresenter= cr.findViewById(R.id.conf_personal_menu_reqpresenter);
		conf_personal_menu_reqattender = cr.findViewById(R.id.conf_personal_menu_reqattender);
		conf_personal_menu_backaudience = cr.findViewById(R.id.conf_personal_menu_backaudience);
		conf_personal_menu_notice=cr.findViewById(R.id.conf_personal_menu_notice);
		conf_personal_menu_allmessage= cr.findViewById(R.id.conf_personal_menu_allmessage);
		conf_personal_menu_videoreject= cr.findViewById(R.id.conf_personal_menu_videoreject);
		conf_personal_menu_recode= cr.findViewById(R.id.conf_personal_menu_recode);
		conf_personal_menu_localview= cr.findViewById(R.id.conf_personal_menu_localview);
		conf_personal_menu_call= cr.findViewById(R.id.conf_personal_menu_mrs_call);

		// All eleven views share one listener, which tells them apart by reference, so these
		// fields must keep the exact views registered here.
		conf_personal_menu_allmic.setOnClickListener(onClick);
		conf_personal_menu_conference.setOnClickListener(onClick);
		conf_personal_menu_reqpresenter.setOnClickListener(onClick);
		conf_personal_menu_reqattender.setOnClickListener(onClick);
		conf_personal_menu_backaudience.setOnClickListener(onClick);
		conf_personal_menu_notice.setOnClickListener(onClick);
		conf_personal_menu_allmessage.setOnClickListener(onClick);
		conf_personal_menu_videoreject.setOnClickListener(onClick);
		conf_personal_menu_recode.setOnClickListener(onClick);
		conf_personal_menu_localview.setOnClickListener(onClick);
		conf_personal_menu_call.setOnClickListener(onClick);

		init();
	}
	
	void init(){

	}
	
	/*
	 * 4.버튼
	 */
	public View conf_personal_menu_allmic;//1 모든 회원 마이크 끄기
	public View conf_personal_menu_conference;//2 회의 시작
	public View conf_personal_menu_reqpresenter;//3 프레젠터 요청
	public View conf_personal_menu_reqattender;//4 Request Attender
	public View conf_personal_menu_backaudience;//5 Back to Audience
	public View conf_personal_menu_notice;//6 공지사항
	public View conf_personal_menu_allmessage;//7 전체쪽지
	public View conf_personal_menu_videoreject;//8 영상수신거부
	public View conf_personal_menu_recode;//9 회의 녹화
	public View conf_personal_menu_localview;//10 미리보기
	public View conf_personal_menu_call;//11 Call

	/**
	 * A view that matches none of the fields is ignored; the video-reject, local-view and call
	 * handlers receive the clicked view so they can toggle its selected state.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(view ==conf_personal_menu_allmic){
				onClick_allmic();
			}else if(view ==conf_personal_menu_conference){
				onClick_conference();
			}else if(view ==conf_personal_menu_reqpresenter){
				onClick_reqpresenter();
			}else if(view ==conf_personal_menu_reqattender){
				onClick_reqattender();
			}else if(view ==conf_personal_menu_backaudience){
				onClick_backaudience();
			}else if(view ==conf_personal_menu_notice){
				onClick_notice();
			}else if(view ==conf_personal_menu_allmessage){
				onClick_allmessage();
			}else if(view ==conf_personal_menu_videoreject){
				onClick_videoreject(view);
			}else if(view ==conf_personal_menu_recode){
				onClick_recode();
			}else if(view ==conf_personal_menu_localview){
				onClick_localview(view);
			} else if(view ==conf_personal_menu_call){
				onClick_callview(view);
			}
		}
	};
	
	public void refresh(){
		ConfRoomWebOption mWebOption = cr.mRoom.getWebOption();
		// With no web option yet, refresh returns before touching any button, so every button
		// keeps its previous visibility.
		if(mWebOption == null)
			return;
		
		setBtnVisible(conf_personal_menu_allmic, cr.amIHost()); //1
		// Needs the presenter feature, channel authority and a user type other than 2; user type 2
		// gets the attender and audience pair below instead.
		setBtnVisible(conf_personal_menu_reqpresenter, mWebOption.bPresenterUse && cr.mRoom.amIHaveChannelAuth() && cr.mReqConfParam.getUserType() != 2);//3

		refreshConferenceBtn();
		
		setBtnVisible(conf_personal_menu_notice, cr.mSetting.mPersonalBtnNoticeUse&&cr.amIHost());
		setBtnVisible(conf_personal_menu_allmessage, cr.mSetting.mPersonalBtnAllMessageUse&&cr.amIHost());
		setBtnVisible(conf_personal_menu_videoreject, cr.mSetting.mPersonalBtnVideoRejectUse && mWebOption.bVideoUse && cr.mRoom.amIHaveChannelAuth());
		setBtnVisible(conf_personal_menu_recode, cr.mSetting.mPersonalBtnRecordUse&&cr.amIHost() && mWebOption.bServerRecordUse);
		// The local preview button is offered only while the activity's mode is 0.
		setBtnVisible(conf_personal_menu_localview, cr.mSetting.mPersonalBtnLocalViewUse && cr.mMode==0);
		setBtnVisible(conf_personal_menu_call, cr.amIHost() && mWebOption.bCallHWUse);
		
		// audience buttons need a newer room protocol version
		if(MvProtocolVersionManager.getInstance().overRoomVer(711, 5)) {
			// For user type 2 with the audience feature on, room type 1 shows request-attender and
			// room type 0 shows back-to-audience, so at most one of the two appears. Below the
			// protocol version check, both stay hidden.
			setBtnVisible(conf_personal_menu_reqattender, mWebOption.bAudienceUse && cr.mReqConfParam.getUserType() == 2 && cr.mRoom.getRoomType() == 1);//4
			setBtnVisible(conf_personal_menu_backaudience, mWebOption.bAudienceUse && cr.mReqConfParam.getUserType() == 2 && cr.mRoom.getRoomType() == 0);//5
		}else {
			setBtnVisible(conf_personal_menu_reqattender, false);//4
			setBtnVisible(conf_personal_menu_backaudience, false);//5
		}

	}
	
	/**
	 * A hidden button is also disabled, and showing a button resets alpha to 1. A request-attender
	 * button dimmed by setBtnEnable comes back enabled at full alpha on the next refresh that
	 * shows it.
	 */
	void setBtnVisible(View v, boolean visible){

		if(visible){
			v.setVisibility(ViewGroup.VISIBLE);
			v.setEnabled(true);
			v.setAlpha(1.0f);
		}else{
			v.setVisibility(ViewGroup.GONE);
			v.setEnabled(false);
		}
	}
	
	/**
	 * Unlike setBtnVisible, this keeps the button visible and dims it to half alpha while it is
	 * disabled.
	 */
	public void setBtnEnable(View v, boolean enable){
		v.setEnabled(enable);		
		if(enable){
			v.setAlpha(1.0f);
		}else{
			v.setAlpha(0.5f);
		}
	}

	
	void onClick_allmic(){
		// Without control authority for my display role the click does nothing; "yes" turns every
		// user's mic off through setDeviceAllUser(1, false, false), and "no" does nothing.
		if(cr.mRoom.getRoleAuthInfo(cr.mRoom.getMe().getDisplayRole()).hasAuthForControl()){
			CustomAlertDialog Popdialog = cr.showBaseAlertDialog(cr.getString(R.string.mic_off_all),
					dialog -> cr.setDeviceAllUser(1, false, false), dialog ->{});
			Popdialog.setBtnsText(R.string.yes, R.string.no);
			Popdialog.setSubMessage(cr.getString(R.string.mic_off_all_sub));
		}
	}
	
	void onClick_conference(){
		if(!MvConstants.CONFERENCE_STARTED){
			CustomAlertDialog Popdialog = cr.showBaseAlertDialog("");
			
			String s= cr.getString(R.string.msg_request_start_conf);
			// A server-supplied resource string replaces the built-in prompt when one is present.
			if(cr.ui.mSystemResourceString !=null){
				s = cr.ui.mSystemResourceString.ask_start;
			}		
			
			Popdialog.setMessage(s);
			// conference option command: start
			Popdialog.setOkListener(dialog -> cr.mMvLibManager.sendConfOption(8256, 2));
			Popdialog.setOkText(cr.getString(R.string.yes));
			Popdialog.setCancelListener(dialog -> {});
			Popdialog.setCancelText(cr.getString(R.string.no));
			Popdialog.show();
		}else{
			showConfEndPopup();		
		}
		// This runs as soon as the dialog is shown and does not wait for the answer, so the icon
		// reflects the flag as it stands at click time.
		refreshConferenceBtn();
	}
	public void showConfEndPopup(){
		CustomAlertDialog Popdialog = cr.showBaseAlertDialog("");
		
		String s= cr.getString(R.string.msg_request_end_conf);
		if(cr.ui.mSystemResourceString !=null){
			s = cr.ui.mSystemResourceString.ask_end;
		}		
		
		Popdialog.setMessage(s);
		// conference option command: end
		Popdialog.setOkListener(dialog -> cr.mMvLibManager.sendConfOption(8256, 4));
		Popdialog.setOkText(cr.getString(R.string.yes));
		Popdialog.setCancelListener(dialog -> {});
		Popdialog.setCancelText(cr.getString(R.string.no));
		Popdialog.show();
	}
	
	public void refreshConferenceBtn(){
		if(!MvConstants.CONFERENCE_STARTED){
			// Before the start, the host sees the start button only while the web option's start
			// time is 0; once started, the host always sees it as a stop button. Non-hosts never
			// see it.
			setBtnVisible(conf_personal_menu_conference, cr.amIHost() && cr.mRoom.getWebOption().mConfStartTime == 0);
			((ImageButton)conf_personal_menu_conference).setImageResource(R.drawable.r05_conference_start_selector);
		}else{
			setBtnVisible(conf_personal_menu_conference, cr.amIHost());
			((ImageButton)conf_personal_menu_conference).setImageResource(R.drawable.r05_conference_stop_selector);
		}
	}
	
	void onClick_reqpresenter(){//프레젠터 요청
		
		if(!conf_personal_menu_reqpresenter.isSelected()){
			if(cr.amIHost()){
				cr.mMvLibManager.sendConfRole(cr.mRoom.getMe().getUserIndex(), 65535, cr.mRoom.getMe().getChannel(), 5, 1);
			}else{
				if(cr.mRoom.getWebOption().bPresenterGetFree){//프리하게 프리젠터  하도록 설정 경우는 방장이 아니면 클릭과 동시에 권한을 얻는다.
					cr.mMvLibManager.sendConfRole(cr.mRoom.getMe().getUserIndex(), 65535, cr.mRoom.getMe().getChannel(), 5, 1);
				}else{
					cr.mMvLibManager.sendConfRole(cr.mRoom.getMe().getUserIndex(), 65535, cr.mRoom.getMe().getChannel(), 5, 2);
				}
			}
			conf_personal_menu_reqpresenter.setSelected(true);
		}else{
			if(cr.mRoom.getMe().isPresenter())cr.mMvLibManager.sendConfRole(cr.mRoom.getMe().getUserIndex(), 65535, cr.mRoom.getMe().getChannel(), 5, 0);
			conf_personal_menu_reqpresenter.setSelected(false);
		}
	}

	/* Request Attender
	 * 일반 회원이 참석으로 변경 요구
	*/
	void onClick_reqattender(){
		// The button is disabled and dimmed right after sending, so the request cannot be repeated
		// while the waiting dialog, kept on the ui object, is up.
		cr.mMvLibManager.sendRequestUserOption(cr.me().getUserIndex(), 16464, 1);
		setBtnEnable(conf_personal_menu_reqattender, false);
		cr.ui.mRequestAttenderDialog = cr.showBaseAlertDialog(cr.getString(R.string.LANG_MSG_WAIT_ENTER));
	}
	
	/* Back to Audience
	 * 참석에서 관전으로 변경 
	 */
	void onClick_backaudience(){
		// Uses sendUserOption with value 2 rather than the request call used for attender, and
		// leaves button state unchanged.
		cr.mMvLibManager.sendUserOption(cr.me().getUserIndex(), 16464, 2);
	}
	
	void onClick_notice(){//공지사항
		
		// Once created, the notice dialog is reused; later clicks show the same instance instead
		// of building a new one from the room's current notice.
		if(cr.ui.mNoticeDialog !=null){
			cr.ui.mNoticeDialog.show();
		}else{
			cr.ui.mNoticeDialog= new MsgDialog(cr,cr.mRoom.mNotice, cr.mRoom.getMe().getDisplayName() ,1);	
			cr.ui.mNoticeDialog.show();
		}
	}
	
	void onClick_allmessage(){//전체쪽지
		
		// The message dialog is always rebuilt with empty text, and any existing one is dismissed
		// first so only one instance remains on the ui object.
		if(cr.ui.mMsgSendDialog !=null){
			cr.ui.mMsgSendDialog.dismiss();
		}
		
		cr.ui.mMsgSendDialog= new MsgDialog(cr,"", cr.mRoom.getMe().getDisplayName(),2);	
		
		cr.ui.mMsgSendDialog.show();
	}
	
	void onClick_videoreject(View v){//영상 수신 설정
		// The selection flips first, and the new state becomes the pause flag: selected pauses
		// incoming video. The status bar is then redrawn.
		v.setSelected(!v.isSelected());
		boolean on = v.isSelected();
		
		cr.mMvLibManager.pauseRecvVideo(on);
		
		cr.ui.mStatusBarLayer.updateAllViews();
	}
	
	void onClick_recode(){
		
		ConfRoomWebOption mWebOption = cr.mRoom.getWebOption();
		
		// Nothing happens when server recording is off or starts automatically; stopping is also
		// blocked when recording ends automatically. The selected state changes at once, while
		// bServerRecording is not changed here.
		if(mWebOption.bServerRecordUse== false) return;
		if(mWebOption.bServerRecordAutoStart) return;
		
		if(mWebOption.bServerRecording == false){
			cr.mMvLibManager.sendConfServerRecord(true);
			conf_personal_menu_recode.setSelected(true);
		}else{
			if(mWebOption.bServerRecordAutoEnd) return;
			cr.mMvLibManager.sendConfServerRecord(false);
			conf_personal_menu_recode.setSelected(false);
		}
	}
	
	void onClick_localview(View v){
		
		// Selected shows the local video view and unselected hides it.
		v.setSelected(!v.isSelected());
		
		if(v.isSelected()){
			cr.ui.setLocalVideoViewVisibility(true);
		}else{
			cr.ui.setLocalVideoViewVisibility(false);
		}
		
	}
	
	void onClick_callview(View v){
		// Selecting builds and shows a new CallDialog each time; unselecting dismisses the one
		// stored on the ui object.
		v.setSelected(!v.isSelected());
		
		if(v.isSelected()){
			cr.ui.mCallDialog = new CallDialog(cr.ui.mContext);
			cr.ui.mCallDialog.show();
		}else{
			cr.ui.mCallDialog.dismiss();
		}
	}

}
