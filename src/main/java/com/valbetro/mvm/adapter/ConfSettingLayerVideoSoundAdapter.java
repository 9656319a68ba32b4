/*
 * Drives the video-and-sound section of a conference settings panel. The constructor looks up the
 * quality rows and the echo-cancel row inside a given container and sends all their clicks to one
 * shared listener. setVideoQualityInfo supplies per-type quality tables and renders the room's
 * current choices into the row labels, while refresh shows or hides rows from the same web option.
 * A host who taps a quality row gets a list dialog; the pick is written into the web option, sent
 * through the activity's library manager and re-rendered. The echo-cancel row toggles its selected
 * state and sends the matching value; most of this needs the context to be a
 * ConferenceRoomActivity.
 */
package com.valbetro.mvm.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.app.SelectListDialog;
import com.valbetro.mvm.manager.MvProtocolVersionManager;
import com.valbetro.mvm.model.VideoQualityInfo;
import com.valbetro.mvm.model.VideoQualityInfoItem;
import com.valbetro.mvm.model.room.ConfRoomWebOption;
import com.valbetro.mvm.setting.Setting;

public class ConfSettingLayerVideoSoundAdapter
{
    Context				mContext;
    ViewGroup			mContainer;
    /**
     * Set only when the constructor's context is a ConferenceRoomActivity; while it is null,
     * refresh, loadWebOption and the click listener return without doing anything.
     */
    ConferenceRoomActivity cr				= null;
	Setting				mSetting			= null;

    public ViewGroup conf_setting_videosound_video_quality_btn;
    public ViewGroup conf_setting_videosound_doc_quality_btn;
    public ViewGroup conf_setting_videosound_media_quality_btn;
    public ViewGroup conf_setting_videosound_desktop_quality_btn;
    public ViewGroup conf_setting_videosound_echo_cancel_btn;
    public TextView conf_setting_videosound_video_quality_txt;
    public TextView conf_setting_videosound_doc_quality_txt;
    public TextView conf_setting_videosound_media_quality_txt;
    public TextView conf_setting_videosound_desktop_quality_txt;
    /**
     * One builder is reused for every label that loadWebOption writes; it is cleared at the start
     * of each loop pass, which drops both the previous text and its spans.
     */
    private SpannableStringBuilder mMessageBuilder = new SpannableStringBuilder();
    /**
     * The click listener and getVideoQualtyInfo index this by position (0 video, 1 document, 2
     * media, 3 desktop), so it needs at least four entries in that order; loadWebOption instead
     * switches on each entry's type.
     */
    VideoQualityInfo	mVideoQualityInfo[];

    /**
     * The echo-cancel toggle sends DISABLE_ECHO_CANCEL (2) or ENABLE_ECHO_CANCEL (3) through
     * sendConfOption.
     */
    public final int DISABLE_ECHO_CANCEL_NO_CHANGE	= 0;
    public final int ENABLE_ECHO_CANCEL_NO_CHANGE	= 1;
    public final int DISABLE_ECHO_CANCEL = 2;
    public final int ENABLE_ECHO_CANCEL = 3;

    public ConfSettingLayerVideoSoundAdapter(Context context, ViewGroup container)
    {
        mContext = context;

        // Any other context leaves cr null, which turns most of the class into a no-op.
        if ( mContext instanceof ConferenceRoomActivity)
            cr = (ConferenceRoomActivity) mContext;

        mContainer = container;
        mSetting = Setting.getInstance( mContext);;
        conf_setting_videosound_video_quality_btn = (ViewGroup) mContainer.findViewById(R.id.conf_setting_videosound_video_quality_btn);
        conf_setting_videosound_doc_quality_btn = (ViewGroup) mContainer.findViewById(R.id.conf_setting_videosound_doc_quality_btn);
        // The document row is hidden as soon as it is found; refresh never shows it, and nothing
        // else in this class sets it visible.
        conf_setting_videosound_doc_quality_btn.setVisibility(View.GONE);
        conf_setting_videosound_media_quality_btn = (ViewGroup) mContainer.findViewById(R.id.conf_setting_videosound_media_quality_btn);
        conf_setting_videosound_desktop_quality_btn = (ViewGroup) mContainer.findViewById(R.id.conf_setting_videosound_desktop_quality_btn);
        conf_setting_videosound_echo_cancel_btn = (ViewGroup) mContainer.findViewById(R.id.conf_setting_videosound_echo_cancel_btn);

        conf_setting_videosound_video_quality_txt = (TextView) mContainer.findViewById(R.id.conf_setting_videosound_video_quality_txt);
        conf_setting_videosound_doc_quality_txt = (TextView) mContainer.findViewById(R.id.conf_setting_videosound_doc_quality_txt);
        conf_setting_videosound_media_quality_txt = (TextView) mContainer.findViewById(R.id.conf_setting_videosound_media_quality_txt);
        conf_setting_videosound_desktop_quality_txt = (TextView) mContainer.findViewById(R.id.conf_setting_videosound_desktop_quality_txt);

        // One listener serves all five rows and tells them apart by comparing view references.
        conf_setting_videosound_video_quality_btn.setOnClickListener(onClick);
        conf_setting_videosound_doc_quality_btn.setOnClickListener(onClick);
        conf_setting_videosound_media_quality_btn.setOnClickListener(onClick);
        conf_setting_videosound_desktop_quality_btn.setOnClickListener(onClick);
        conf_setting_videosound_echo_cancel_btn.setOnClickListener(onClick);
    }

    /**
     * Sets row visibility from the room's web option; call it again after that option changes.
     */
    public void refresh()
    {
    	if ( cr == null)
    		return;
    	
    	ConfRoomWebOption webOption = cr.mRoom.getWebOption();
    	// Without a web option, the rows keep their current state. Media and desktop rows are
    	// shown only when mRoomMode holds exactly 1 at index 2 and index 4 respectively; any other
    	// value hides them.
    	if ( webOption == null)
    		return;
    	
    	// video btn
    	setBtnEnable( conf_setting_videosound_video_quality_btn, webOption.bVideoUse );
    	
    	// media
    	setBtnEnable( conf_setting_videosound_media_quality_btn, webOption.mRoomMode.get(2).intValue() == 1 );
    	
    	// desktop
    	setBtnEnable( conf_setting_videosound_desktop_quality_btn, webOption.mRoomMode.get(4).intValue() == 1 );
    }

    /**
     * Sets both the enabled flag and the visibility, so a disabled row also leaves the layout
     * (GONE takes no space) rather than showing greyed out.
     */
    void setBtnEnable( View v, boolean bEnable )
    {
    	v.setEnabled(bEnable);
    	if ( bEnable )
    	{
    		v.setVisibility(View.VISIBLE);
    	}
    	else 
    	{
    		v.setVisibility(View.GONE);
    	}
    }

    /**
     * The row's selected state mirrors the option's echo-cancel flag; the click listener later
     * flips this same state, so it stands for the current setting.
     */
    public void loadEchoCancel(ConfRoomWebOption webOption)
    {
        conf_setting_videosound_echo_cancel_btn.setSelected(webOption.bEchoCancelUse);
    }

    /**
     * Stores the array reference and renders the labels right away, so this call must come after
     * cr and its room are available.
     */
    public void setVideoQualityInfo( VideoQualityInfo videoQualityInfo[])
    {
        mVideoQualityInfo = videoQualityInfo;

        loadWebOption();
    }

    /**
     * Maps a mode to a table: 0, 1 and 2 use the same index, mode 4 uses table 3, and any other
     * mode (including 3) returns null. Stored qualities are 1-based, so mode 4 with
     * mDesktopQuality 2 returns mVideoQualityInfo[3].getItem(1). It reads cr without checking it
     * for null.
     */
    public VideoQualityInfoItem getVideoQualtyInfo(int mode)
    {
        ConfRoomWebOption webOption = cr.mRoom.getWebOption();
        switch( mode)
        {
            case 0 :
                return mVideoQualityInfo[0].getItem( webOption.mVideoQuality - 1);
            case 1 :
                return mVideoQualityInfo[1].getItem( webOption.mDocQuality - 1);
            case 2 :
                return mVideoQualityInfo[2].getItem( webOption.mMediaQuality - 1);
            case 4 :
                return mVideoQualityInfo[3].getItem( webOption.mDesktopQuality - 1);
        }
        return null;
    }

    /**
     * Rebuilds each quality label from the stored tables and the web option. The first part of the
     * label, up to the display name's length, is bold, and the part after it is gray.
     */
    public void loadWebOption()
    {
        if ( cr == null)
            return;

        ConfRoomWebOption webOption = cr.mRoom.getWebOption();
        // This color is applied to the trailing part of every label built below.
        final int gray = cr.getResources().getColor(R.color.multiview_gray);

        // Each table entry updates only the label that matches its type, so a missing table simply
        // leaves that label untouched.
        for ( int i=0; i<mVideoQualityInfo.length; i++)
        {
            String displayName;
            String displaySettingName;
            mMessageBuilder.clear();
            switch( mVideoQualityInfo[i].type)
            {
                case video :
                    // Only the upper bound is checked. With 3 items, quality 3 gives index 2 and
                    // renders, while quality 4 gives index 3, fails the test, and leaves the label
                    // as it was.
                    if ( (webOption.mVideoQuality - 1) < mVideoQualityInfo[i].items.length )
                    {
                        displayName = mVideoQualityInfo[i].items[ webOption.mVideoQuality - 1].displayName;
                        displaySettingName = mVideoQualityInfo[i].items[webOption.mVideoQuality - 1].displaySettingString;
                        // replace the Korean quality labels with the localized ones
                        if(displaySettingName.contains("저화질"))
                        {
                            displaySettingName = displaySettingName.replace("저화질", mContext.getString(R.string.LANG_VIDEOQUALITY_LOW));
                            displayName = "[" + mContext.getString(R.string.LANG_VIDEOQUALITY_LOW) + "]";
                        }
                        // The three checks run one after another, so when a string holds more than
                        // one marker, displayName comes from the last one that matched. Rebuilding
                        // displayName from the localized word keeps the bold span as long as the
                        // replaced prefix.
                        if(displaySettingName.contains("일반화질"))
                        {
                            displaySettingName = displaySettingName.replace("일반화질", mContext.getString(R.string.LANG_VIDEOQUALITY_STANDARD));
                            displayName = "[" + mContext.getString(R.string.LANG_VIDEOQUALITY_STANDARD) + "]";
                        }
                        if(displaySettingName.contains("고화질"))
                        {
                            displaySettingName = displaySettingName.replace("고화질", mContext.getString(R.string.LANG_VIDEOQUALITY_HIGH));
                            displayName = "[" + mContext.getString(R.string.LANG_VIDEOQUALITY_HIGH) + "]";
                        }
                        mMessageBuilder.append(displaySettingName);
                        // For example, a display name of 5 characters makes characters 0 to 4 bold
                        // and leaves character 5 unstyled; the gray span then runs from character
                        // 6 to the end. This relies on displayName being a prefix of
                        // displaySettingName followed by one separator character.
                        mMessageBuilder.setSpan(new StyleSpan(Typeface.BOLD),
                                0, displayName.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mMessageBuilder.setSpan(new ForegroundColorSpan(gray),
                                displayName.length() + 1, mMessageBuilder.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Clearing first and then appending leaves only the new styled text in the
                        // view.
                        conf_setting_videosound_video_quality_txt.setText("");
                        conf_setting_videosound_video_quality_txt.append(mMessageBuilder);
                    }
                    break;
                case document :
                	// Below protocol version 714, the document label is not rendered at all and
                	// keeps its previous text.
                	if ( MvProtocolVersionManager.getInstance().getCpsVersion() < 714 )
                		break;
                	// Same steps as the video case, keyed on mDocQuality and written to the
                	// document label.
                	if ( (webOption.mDocQuality - 1) < mVideoQualityInfo[i].items.length )
                    {
                        displayName = mVideoQualityInfo[i].items[ webOption.mDocQuality - 1].displayName;
                        displaySettingName = mVideoQualityInfo[i].items[webOption.mDocQuality - 1].displaySettingString;
                        if(displaySettingName.contains("저화질"))
                        {
                            displaySettingName = displaySettingName.replace("저화질", mContext.getString(R.string.LANG_VIDEOQUALITY_LOW));
                            displayName = "[" + mContext.getString(R.string.LANG_VIDEOQUALITY_LOW) + "]";
                        }
                        if(displaySettingName.contains("일반화질"))
                        {
                            displaySettingName = displaySettingName.replace("일반화질", mContext.getString(R.string.LANG_VIDEOQUALITY_STANDARD));
                            displayName = "[" + mContext.getString(R.string.LANG_VIDEOQUALITY_STANDARD) + "]";
                        }
                        if(displaySettingName.contains("고화질"))
                        {
                            displaySettingName = displaySettingName.replace("고화질", mContext.getString(R.string.LANG_VIDEOQUALITY_HIGH));
                            displayName = "[" + mContext.getString(R.string.LANG_VIDEOQUALITY_HIGH) + "]";
                        }
                        mMessageBuilder.append(displaySettingName);
                        mMessageBuilder.setSpan(new StyleSpan(Typeface.BOLD),
                                0, displayName.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mMessageBuilder.setSpan(new ForegroundColorSpan(gray),
                                displayName.length() + 1, mMessageBuilder.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        conf_setting_videosound_doc_quality_txt.setText("");
                        conf_setting_videosound_doc_quality_txt.setText(mMessageBuilder);
                    }
                    break;
                case media :
                    // Same steps as the video case, keyed on mMediaQuality and written to the
                    // media label.
                    if ( (webOption.mMediaQuality - 1) < mVideoQualityInfo[i].items.length )
                    {
                        displayName = mVideoQualityInfo[i].items[ webOption.mMediaQuality - 1].displayName;
                        displaySettingName = mVideoQualityInfo[i].items[webOption.mMediaQuality - 1].displaySettingString;
                        if(displaySettingName.contains("저화질"))
                        {
                            displaySettingName = displaySettingName.replace("저화질", mContext.getString(R.string.LANG_VIDEOQUALITY_LOW));
                            displayName = "[" + mContext.getString(R.string.LANG_VIDEOQUALITY_LOW) + "]";
                        }
                        if(displaySettingName.contains("일반화질"))
                        {
                            displaySettingName = displaySettingName.replace("일반화질", mContext.getString(R.string.LANG_VIDEOQUALITY_STANDARD));
                            displayName = "[" + mContext.getString(R.string.LANG_VIDEOQUALITY_STANDARD) + "]";
                        }
                        if(displaySettingName.contains("고화질"))
                        {
                            displaySettingName = displaySettingName.replace("고화질", mContext.getString(R.string.LANG_VIDEOQUALITY_HIGH));
                            displayName = "[" + mContext.getString(R.string.LANG_VIDEOQUALITY_HIGH) + "]";
                        }
                        mMessageBuilder.append(displaySettingName);
                        mMessageBuilder.setSpan(new StyleSpan(Typeface.BOLD),
                                0, displayName.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mMessageBuilder.setSpan(new ForegroundColorSpan(gray),
                                displayName.length() + 1, mMessageBuilder.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        conf_setting_videosound_media_quality_txt.setText("");
                        conf_setting_videosound_media_quality_txt.setText(mMessageBuilder);
                    }
                    break;
                case desktop :
                    // Same steps as the video case, keyed on mDesktopQuality and written to the
                    // desktop label.
                    if ( (webOption.mDesktopQuality - 1) < mVideoQualityInfo[i].items.length )
                    {
                        displayName = mVideoQualityInfo[i].items[ webOption.mDesktopQuality - 1].displayName;
                        displaySettingName = mVideoQualityInfo[i].items[webOption.mDesktopQuality - 1].displaySettingString;
                        if(displaySettingName.contains("저화질"))
                        {
                            displaySettingName = displaySettingName.replace("저화질", mContext.getString(R.string.LANG_VIDEOQUALITY_LOW));
                            displayName = "[" + mContext.getString(R.string.LANG_VIDEOQUALITY_LOW) + "]";
                        }
                        if(displaySettingName.contains("일반화질"))
                        {
                            displaySettingName = displaySettingName.replace("일반화질", mContext.getString(R.string.LANG_VIDEOQUALITY_STANDARD));
                            displayName = "[" + mContext.getString(R.string.LANG_VIDEOQUALITY_STANDARD) + "]";
                        }
                        if(displaySettingName.contains("고화질"))
                        {
                            displaySettingName = displaySettingName.replace("고화질", mContext.getString(R.string.LANG_VIDEOQUALITY_HIGH));
                            displayName = "[" + mContext.getString(R.string.LANG_VIDEOQUALITY_HIGH) + "]";
                        }
                        mMessageBuilder.append(displaySettingName);
                        mMessageBuilder.setSpan(new StyleSpan(Typeface.BOLD),
                                0, displayName.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mMessageBuilder.setSpan(new ForegroundColorSpan(gray),
                                displayName.length() + 1, mMessageBuilder.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        conf_setting_videosound_desktop_quality_txt.setText("");
                        conf_setting_videosound_desktop_quality_txt.setText(mMessageBuilder);
                    }
                    break;
            }
        }
    }

    /**
     * The echo-cancel row is open to anyone; the quality rows open a picker only for the host and
     * show a toast to everyone else.
     */
    View.OnClickListener onClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if ( cr == null)
                return;

            if ( v == conf_setting_videosound_echo_cancel_btn )
            {
                // The state is flipped first and then read, so the value sent is the new state: a
                // row that was unselected becomes selected and sends 3.
                v.setSelected( !v.isSelected() );
                if( v.isSelected())
                    cr.mMvLibManager.sendConfOption(4576, ENABLE_ECHO_CANCEL);
                else
                    cr.mMvLibManager.sendConfOption(4576, DISABLE_ECHO_CANCEL);
            }
            else
            {
                // Only the host may change quality options.
                if(cr.amIHost())
                {
                    String items[] = null;
                    // The row picks its table by position in mVideoQualityInfo; each of the four
                    // quality rows sets items, so the dialog always gets an array here.
                    if( v == conf_setting_videosound_video_quality_btn )
                        items = mVideoQualityInfo[0].getItemDisplayStrings(mContext);
                    else if( v == conf_setting_videosound_doc_quality_btn )
                        items = mVideoQualityInfo[1].getItemDisplayStrings(mContext);
                    else if( v == conf_setting_videosound_media_quality_btn )
                        items = mVideoQualityInfo[2].getItemDisplayStrings(mContext);
                    else if( v == conf_setting_videosound_desktop_quality_btn )
                        items = mVideoQualityInfo[3].getItemDisplayStrings(mContext);

                    // The dialog is built from the activity and its screen height, and shows white
                    // and gray colors for the list.
                    final SelectListDialog selectList = new SelectListDialog(cr, cr.ui.mScreenHeight);
                    selectList.setColorful(true,
                            cr.getResources().getColor(R.color.WHITE),
                            cr.getResources().getColor(R.color.multiview_gray));
                    selectList.setOnContextDialogListener(new SelectListDialog.SelectListListener() {
                        @Override
                        public void onSelect(int which) {
                            // Dialog rows are 0-based and stored qualities are 1-based, so picking
                            // the first row (which 0) stores 1, which loadWebOption reads back as
                            // items[0].
                            int opt = which + 1;

                            if (v == conf_setting_videosound_video_quality_btn) {
                                // The local web option is updated before the option is sent, so
                                // the loadWebOption call below shows the new choice without
                                // waiting for any reply.
                                cr.mRoom.getWebOption().mVideoQuality = opt;
                                cr.mMvLibManager.sendConfOption(4256, opt);
                            } else if (v == conf_setting_videosound_doc_quality_btn) {
                                cr.mRoom.getWebOption().mDocQuality = opt;
                                cr.mMvLibManager.sendConfOption(4272, opt);
                            } else if (v == conf_setting_videosound_media_quality_btn) {
                                cr.mRoom.getWebOption().mMediaQuality = opt;
                                cr.mMvLibManager.sendConfOption(4288, opt);
                            } else if (v == conf_setting_videosound_desktop_quality_btn) {
                                cr.mRoom.getWebOption().mDesktopQuality = opt;
                                cr.mMvLibManager.sendConfOption(4320, opt);
                            }

                            // The labels are re-rendered before the dialog closes; this rebuilds
                            // all labels, not only the one that changed.
                            loadWebOption();
                            selectList.dismiss();
                        }
                    });
                    selectList.show(items);
                }
                else
                {
                    // Non-hosts see only a toast; no option is changed or sent.
                    cr.showBaseToast(cr.getString(R.string.no_auth_presider), false);
                }

            }
        }
    };
}
