/*
 * Binds the personal settings panel inside the given container, fills its toggles and font seekbar
 * from static MvConstants flags, and writes each user change back to those flags and to the
 * "pref_statusbar" or "pref_setting" SharedPreferences files. The constructor looks up every view,
 * attaches one shared click listener and one seek listener, records whether the context is a
 * MainActivity or a ConferenceRoomActivity, and only then calls load(), which needs the views
 * already bound. Changes that affect the conference status bar are pushed to the room's UI only
 * when the context is a ConferenceRoomActivity. Confirming an alias sends a rename request through
 * the room's library manager.
 */
package com.valbetro.mvm.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valbetro.common.MvConstants;
import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.activity.MainActivity;
import com.valbetro.mvm.model.room.ConfRoomWebOption;
import com.valbetro.mvm.setting.Setting;

import org.apache.commons.lang3.StringUtils;

public class ConfSettingLayerPersonalAdapter {
    Context mContext = null;
    ViewGroup mContainer = null;
    Setting mSetting = null;

    /**
     * Set in the constructor by an instanceof check on the context; cr guards every call into
     * conference room UI below.
     */
    MainActivity ma = null;
    ConferenceRoomActivity cr = null;

    public ViewGroup conf_setting_personal_alias_box = null;
    public ViewGroup conf_setting_personal_alias_confirm = null;
    public EditText conf_setting_personal_alias_input = null;
    public ViewGroup conf_setting_personal_userinfo_btn = null;
    public ViewGroup conf_setting_personal_highlight_btn = null;
    public ViewGroup conf_setting_personal_autohide_btn = null;
    public ViewGroup conf_setting_personal_policy_btn = null;

    public SeekBar conf_setting_personal_userinfo_font_seekbar = null;

    public TextView conf_setting_personal_version_txt = null;

    public ConfSettingLayerPersonalAdapter(Context context, ViewGroup container){
        this.mContext = context;
        this.mContainer = container;
        this.mSetting = Setting.getInstance(mContext);

        // The container must hold every one of these ids, because the listener calls that follow
        // dereference each result without a null check.
        conf_setting_personal_alias_box = (ViewGroup) mContainer.findViewById(R.id.conf_setting_personal_alias_box);
        conf_setting_personal_alias_confirm = (ViewGroup) mContainer.findViewById(R.id.conf_setting_personal_alias_confirm);
        conf_setting_personal_alias_input = (EditText) mContainer.findViewById(R.id.conf_setting_personal_alias_input);
        conf_setting_personal_userinfo_btn = (ViewGroup) mContainer.findViewById(R.id.conf_setting_personal_userinfo_btn);
        conf_setting_personal_highlight_btn = (ViewGroup) mContainer.findViewById(R.id.conf_setting_personal_highlight_btn);
        conf_setting_personal_autohide_btn = (ViewGroup) mContainer.findViewById(R.id.conf_setting_personal_autohide_btn);
        conf_setting_personal_policy_btn = (ViewGroup) mContainer.findViewById(R.id.conf_setting_personal_policy_btn);
        conf_setting_personal_userinfo_font_seekbar = (SeekBar) mContainer.findViewById(R.id.conf_setting_personal_userinfo_font_seekbar);
        conf_setting_personal_version_txt = (TextView) mContainer.findViewById(R.id.conf_setting_personal_version_txt);

        conf_setting_personal_alias_confirm.setOnClickListener(onClick);
        conf_setting_personal_userinfo_btn.setOnClickListener(onClick);
        conf_setting_personal_highlight_btn.setOnClickListener(onClick);
        conf_setting_personal_autohide_btn.setOnClickListener(onClick);
        conf_setting_personal_policy_btn.setOnClickListener(onClick);
        conf_setting_personal_userinfo_font_seekbar.setOnSeekBarChangeListener(onSeek);

        // These casts run after the listeners are attached, which is fine because the listeners
        // fire only on later user input.
        if (mContext instanceof MainActivity) {ma = (MainActivity) mContext;}
        if (mContext instanceof ConferenceRoomActivity) {cr = (ConferenceRoomActivity) mContext;}

        load();
    }

    public void load(){
        boolean isMainActivity = mContext instanceof MainActivity;
        // The toggle shows the inverse of the disable flag, so a disabled status bar content
        // appears as an unselected button.
        conf_setting_personal_userinfo_btn.setSelected(MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE? false : true);
        // Inverse of the seekbar mapping in onStopTrackingTouch; for example, a stored size of
        // 14.5 gives 145 - 100 = 45, and 45 maps back to 10 + 4.5 = 14.5.
        int progress = (int) (MvConstants.SETTING_STATUSBAR_CONTENT_SIZE * 10.0F - 100.0F);
        conf_setting_personal_userinfo_font_seekbar.setProgress(progress);
        // Runs after the toggle's state is set so that the seekbar can only be dragged while
        // status bar content is on.
        conf_setting_personal_userinfo_font_seekbar.setEnabled(conf_setting_personal_userinfo_btn.isSelected());
        conf_setting_personal_highlight_btn.setSelected(MvConstants.SETTING_STATUSBAR_USE_MY_MARK);
        conf_setting_personal_autohide_btn.setSelected(MvConstants.SETTING_HIDETITLE_USE);
        // Shows the installed package's versionName; if the package cannot be found, the exception
        // is printed and the text is left as it was.
        try {
            String versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            conf_setting_personal_version_txt.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * Refreshes only the status bar toggle and the seekbar, and also sets the toggle's own enabled
     * state from its selection, so an off toggle is disabled as well.
     */
    public void loadWithoutSetting(){
        conf_setting_personal_userinfo_btn.setSelected(MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE? false : true);
        boolean active = conf_setting_personal_userinfo_btn.isSelected();
        conf_setting_personal_userinfo_btn.setEnabled(active);
        conf_setting_personal_userinfo_font_seekbar.setEnabled(active);
    }
    /**
     * Requires opt to be non-null with at least one tag mode entry; the only visible effect is a
     * refresh of the room's setting layer when hosted by a conference room.
     */
    public void loadWebOption(ConfRoomWebOption opt){
        final int mode = opt.mTagMode[0];
        if(cr != null){
            cr.ui.mSettingLayerAdt.refresh();
        }
    }

    public void setAliasText(String text){
        conf_setting_personal_alias_input.setText(text);
    }
    /**
     * Dispatches by identity against the bound views, so a view that is not one of the five
     * buttons is ignored.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view == conf_setting_personal_alias_confirm){
                String nick = conf_setting_personal_alias_input.getText().toString();
                // An empty field sends nothing, but whitespace passes because isEmpty does not
                // trim.
                if(StringUtils.isEmpty(nick)){return;}
                if(cr != null){
                    // Renames the local user by index; outside a conference room the confirm does
                    // nothing.
                    cr.mMvLibManager.sendChangeAlias(cr.me().getUserIndex(), nick);
                }
            }else
            if(view == conf_setting_personal_userinfo_btn){
                // Flips the selection first, so every value read afterwards is the new state.
                view.setSelected(!view.isSelected());
                boolean selected = view.isSelected();
                conf_setting_personal_userinfo_font_seekbar.setEnabled(selected);
                // Stored inverted to match the disable meaning of the flag and of the "disable"
                // preference key.
                MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE = !view.isSelected();
                // apply() writes asynchronously, and the static flag already holds the new value
                // for readers in this process.
                SharedPreferences.Editor pref_statusbar = mContext.getSharedPreferences("pref_statusbar", Context.MODE_PRIVATE).edit();
                pref_statusbar.putBoolean("disable", MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE);
                pref_statusbar.apply();
                if (cr != null) {
                    cr.ui.mStatusBarLayer.updateAllViews();
                }
            }else
            if(view == conf_setting_personal_highlight_btn){
                view.setSelected(!view.isSelected());
                MvConstants.SETTING_STATUSBAR_USE_MY_MARK = view.isSelected();
                SharedPreferences.Editor pref_setting = mContext.getSharedPreferences("pref_setting", Context.MODE_PRIVATE).edit();
                pref_setting.putBoolean("use_my_mark", MvConstants.SETTING_STATUSBAR_USE_MY_MARK);
                pref_setting.apply();
                if (cr != null) {
                    cr.ui.mStatusBarLayer.updateAllViews();
                }
            }else
            if(view == conf_setting_personal_autohide_btn){
                // Auto hide is only saved here; no UI refresh is pushed to the room.
                view.setSelected(!view.isSelected());
                MvConstants.SETTING_HIDETITLE_USE = view.isSelected();
                SharedPreferences.Editor pref_setting = mContext.getSharedPreferences("pref_setting", Context.MODE_PRIVATE).edit();
                pref_setting.putBoolean("hidetitle_use", MvConstants.SETTING_HIDETITLE_USE);
                pref_setting.apply();
            }
            else if (view == conf_setting_personal_policy_btn) {
                // Raises the static privacy policy flag before opening the agreement page in an
                // external viewer through ACTION_VIEW.
                MvConstants.PRIVACYPOLICY = true;
                Uri uri = Uri.parse("http://svc.vendor.example/shop/service/agreement.php?&key=1");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
            }
        }
    };
    /**
     * Only onStopTrackingTouch acts, so the font size is saved and pushed once per drag instead of
     * on every intermediate step.
     */
    SeekBar.OnSeekBarChangeListener onSeek = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // progress maps to a font size of 10 + progress / 10
            MvConstants.SETTING_STATUSBAR_CONTENT_SIZE = ((float) 10 + ((float)seekBar.getProgress()/10));
            onNameSizeChanged(MvConstants.SETTING_STATUSBAR_CONTENT_SIZE);
        }
    };
    /**
     * Persists the size under "font_size" in "pref_statusbar" and, inside a conference room, tells
     * the UI to redraw the status bar; any exception from that notification is printed and
     * swallowed.
     */
    public void onNameSizeChanged(float fontSize) {
        SharedPreferences.Editor pref = mContext.getSharedPreferences("pref_statusbar", Context.MODE_PRIVATE).edit();
        pref.putFloat("font_size", fontSize);
        pref.apply();

        try {
            if (cr != null) {
                cr.ui.notifyStatusBarChange();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
