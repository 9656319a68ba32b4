/*
 * Binds the toggles that choose which buttons the conference room's personal menu offers, and
 * keeps each toggle's selection in a matching Setting field. The constructor finds the five
 * toggles, attaches one click listener, caches each toggle's parent row, loads the selections from
 * Setting, then hides the role-dependent rows. Each click flips the toggle, stores the new flag,
 * saves Setting and refreshes the room's personal menu adapter.
 */
package com.valbetro.mvm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.setting.Setting;

public class ConfSettingLayerPersonalMenuAdapter {
    Context mContext = null;
    ViewGroup mContainer = null;
    Setting mSetting = null;
    /**
     * Set only when the context is a ConferenceRoomActivity; the click handler uses cr without a
     * check, so clicks depend on that context.
     */
    ConferenceRoomActivity cr = null;

    public ViewGroup conf_setting_personal_menu_notice_btn = null;
    public ViewGroup conf_setting_personal_menu_allmessage_btn = null;
    public ViewGroup conf_setting_personal_menu_videoreject_btn = null;
    public ViewGroup conf_setting_personal_menu_record_btn = null;
    public ViewGroup conf_setting_personal_menu_localview_btn = null;

    /**
     * Parent rows are cached so that visibility changes hide the whole enclosing row rather than
     * just the toggle.
     */
    public ViewGroup notice_parent = null;
    public ViewGroup allmessage_parent = null;
    public ViewGroup videoreject_parent = null;
    public ViewGroup record_parent = null;
    public ViewGroup localview_parent = null;


    public ConfSettingLayerPersonalMenuAdapter(Context context, ViewGroup container){
        this.mContext = context;
        if(context instanceof ConferenceRoomActivity){cr = (ConferenceRoomActivity)mContext;}

        this.mContainer = container;
        this.mSetting = Setting.getInstance(mContext);
        this.conf_setting_personal_menu_notice_btn = (ViewGroup) mContainer.findViewById(R.id.conf_setting_personal_menu_notice_btn);
        this.conf_setting_personal_menu_allmessage_btn = (ViewGroup) mContainer.findViewById(R.id.conf_setting_personal_menu_allmessage_btn);
        this.conf_setting_personal_menu_videoreject_btn = (ViewGroup) mContainer.findViewById(R.id.conf_setting_personal_menu_videoreject_btn);
        this.conf_setting_personal_menu_record_btn = (ViewGroup) mContainer.findViewById(R.id.conf_setting_personal_menu_record_btn);
        this.conf_setting_personal_menu_localview_btn = (ViewGroup) mContainer.findViewById(R.id.conf_setting_personal_menu_localview_btn);

        this.conf_setting_personal_menu_notice_btn.setOnClickListener(onClick);
        this.conf_setting_personal_menu_allmessage_btn.setOnClickListener(onClick);
        this.conf_setting_personal_menu_videoreject_btn.setOnClickListener(onClick);
        this.conf_setting_personal_menu_record_btn.setOnClickListener(onClick);
        this.conf_setting_personal_menu_localview_btn.setOnClickListener(onClick);

        // Each toggle's parent must be a ViewGroup for these casts to succeed.
        notice_parent = (ViewGroup)conf_setting_personal_menu_notice_btn.getParent();
        allmessage_parent = (ViewGroup)conf_setting_personal_menu_allmessage_btn.getParent();
        videoreject_parent = (ViewGroup)conf_setting_personal_menu_videoreject_btn.getParent();
        record_parent = (ViewGroup)conf_setting_personal_menu_record_btn.getParent();
        localview_parent = (ViewGroup)conf_setting_personal_menu_localview_btn.getParent();

        init();
        // The panel starts with the notice, all-message and record rows hidden.
        setWithRole(false);
    }
    /**
     * setSelected does not fire the click listener, so loading here neither saves nor refreshes
     * anything.
     */
    void init(){
        conf_setting_personal_menu_notice_btn.setSelected(mSetting.mPersonalBtnNoticeUse);
        conf_setting_personal_menu_allmessage_btn.setSelected(mSetting.mPersonalBtnAllMessageUse);
        conf_setting_personal_menu_videoreject_btn.setSelected(mSetting.mPersonalBtnVideoRejectUse);
        conf_setting_personal_menu_record_btn.setSelected(mSetting.mPersonalBtnRecordUse);
        conf_setting_personal_menu_localview_btn.setSelected(mSetting.mPersonalBtnLocalViewUse);
    }
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Flips the selection before reading it, so selected is the new state stored below.
            view.setSelected(!view.isSelected());
            boolean selected = view.isSelected();
            if (view == conf_setting_personal_menu_notice_btn) {
                mSetting.mPersonalBtnNoticeUse = selected;
            } else
            if (view == conf_setting_personal_menu_allmessage_btn) {
                mSetting.mPersonalBtnAllMessageUse = selected;
            } else
            if (view == conf_setting_personal_menu_videoreject_btn) {
                mSetting.mPersonalBtnVideoRejectUse = selected;
            } else
            if (view == conf_setting_personal_menu_record_btn) {
                mSetting.mPersonalBtnRecordUse = selected;
            } else
            if (view == conf_setting_personal_menu_localview_btn) {
                mSetting.mPersonalBtnLocalViewUse = selected;
                // Turning off the local view button while the menu's local view is active clicks
                // it first, so the local view does not stay active once the button is disabled.
                if(!selected){
                    if(cr.ui.mPersonalMenuAdt.conf_personal_menu_localview.isSelected()){
                        cr.ui.mPersonalMenuAdt.conf_personal_menu_localview.performClick();
                    }
                }
            }
            // Saves after each toggle and then refreshes the menu, so the menu reads the updated
            // flags.
            mSetting.save();
            cr.ui.mPersonalMenuAdt.refresh();
        }
    };
    /**
     * Shows or hides only the notice, all-message and record rows; the video reject and local view
     * rows are never changed here.
     */
    public void setWithRole(boolean visible){
        if(visible){
            notice_parent.setVisibility(View.VISIBLE);
            allmessage_parent.setVisibility(View.VISIBLE);
            record_parent.setVisibility(View.VISIBLE);
        }else{
            notice_parent.setVisibility(View.GONE);
            allmessage_parent.setVisibility(View.GONE);
            record_parent.setVisibility(View.GONE);
        }
    }
}
