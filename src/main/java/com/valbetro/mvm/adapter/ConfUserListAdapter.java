/*
 * Binds each conference participant to a list row, showing a role or in/out icon, a
 * client-platform icon, a name colored by state, camera and microphone status, and board and chat
 * permission icons. getView inflates a row only when no recycled view is given, caches its child
 * views in a ViewHolder stored as the view's tag, then repaints every icon on each call. When the
 * context is a ConferenceRoomActivity, that activity supplies each user's position and the web
 * options that decide which device buttons are shown. Button taps go to the listener set through
 * setConfUserListAdapterListener, and setUnitCnt should be called before rows are drawn because
 * the in/out choice compares against it.
 */
package com.valbetro.mvm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbetro.common.MvConstants;
import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.model.user.ConfUser;

import java.util.List;

public class ConfUserListAdapter extends ArrayAdapter<ConfUser> {
    private Context mContext;
    private int mResId;
    /**
     * Threshold for the in/out icon: a user whose activity-reported position is at or past this
     * count gets the out icon; it starts at 0, so before setUnitCnt every user with position 0 or
     * more shows as out.
     */
    private int mUnitCnt;
    private ConferenceRoomActivity mConferenceRoomActivity;

    public ConfUserListAdapter(Context context, int resource, List<ConfUser> items) {
        super(context, resource, items);
        mContext = context;
        mResId = resource;
        // Only an activity context gives user positions and web options; with any other context
        // those checks are skipped, so rows use the in icon and keep button visibility as
        // inflated.
        if (context instanceof ConferenceRoomActivity) {
            mConferenceRoomActivity = (ConferenceRoomActivity) context;
        }
    }

    public void setUnitCnt(int cnt) {
        mUnitCnt = cnt;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Children are looked up only for a new row; a recycled row reuses the holder kept in its
        // tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(mResId, null);

            holder = new ViewHolder();
            holder.root = (ViewGroup) convertView;
            holder.type_btn = (ViewGroup) convertView.findViewById(R.id.conf_userlist_item_type_parent);
            holder.type = (ImageView) convertView.findViewById(R.id.conf_userlist_item_type);
            holder.clientType = (ImageView) convertView.findViewById(R.id.conf_userlist_item_client_type);
            // The client-type icon starts hidden; tapping the type area swaps it with the role
            // icon.
            holder.clientType.setVisibility(View.GONE);
            holder.name = (TextView) convertView.findViewById(R.id.conf_userlist_item_name);
            holder.camera = (ImageView) convertView.findViewById(R.id.conf_userlist_item_camera);
            holder.mic = (ImageView) convertView.findViewById(R.id.conf_userlist_item_mic);
            holder.palette = (ImageView) convertView.findViewById(R.id.conf_userlist_item_board);
            holder.chatting = (ImageView) convertView.findViewById(R.id.conf_userlist_item_chat);
            // The tap targets and visibility changes use each icon's parent container, so the
            // whole container responds, not just the image.
            holder.camera_btn = (ViewGroup) holder.camera.getParent();
            holder.mic_btn = (ViewGroup) holder.mic.getParent();
            holder.palette_btn = (ViewGroup) holder.palette.getParent();
            holder.chatting_btn = (ViewGroup) holder.chatting.getParent();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ConfUser item = getItem(position);
        if (item != null) {
            // Example: after setUnitCnt(4), a user at position 4 gets the out icon and one at
            // position 3 the in icon.
            if (mConferenceRoomActivity != null && mConferenceRoomActivity.getUserPosition(item.getChannel()) >= mUnitCnt) {
                holder.type.setImageResource(R.drawable.r07_user_out);
            } else {
                holder.type.setImageResource(R.drawable.r07_user_in);
            }
            // Runs after the in/out icon is set, so roles 2 to 4 replace it, role 5 repaints the
            // in icon with a white tint, and any other role keeps the in/out icon.
            updateRole(holder, item.getDisplayName(), item.getDisplayRole());
            updateClientType(holder, item.getClientType());
        }
        // The own entry is checked first, so it stays blue even when away.
        if (item.isMe()) {
            holder.name.setTextColor(getContext().getResources().getColor(R.color.multiview_blue));
        } else if (item.isAwayUser()) {
            holder.name.setTextColor(getContext().getResources().getColor(R.color.multiview_gray));
        } else {
            holder.name.setTextColor(getContext().getResources().getColor(R.color.multiview_white));
        }
        // device 0: camera
        if (item.isDeviceAvailable(0)) {
            if (item.isDeviceOn(0)) {
                holder.camera.setImageResource(R.drawable.r07_cam);
            } else {
                holder.camera.setImageResource(R.drawable.r07_camoff);
            }
            // Away overrides the on state, so an away user's available camera always shows as off.
            if (item.isAwayUser()) {
                holder.camera.setImageResource(R.drawable.r07_camoff);
            }
        } else {
            holder.camera.setImageResource(R.drawable.r07_cam_none);
        }
        // device 1: microphone
        if (item.isDeviceAvailable(1)) {
            if (item.isDeviceOn(1)) {
                holder.mic.setImageResource(R.drawable.r07_mic);
            } else {
                holder.mic.setImageResource(R.drawable.r07_micoff);
            }
            if (item.isAwayUser()) {
                holder.mic.setImageResource(R.drawable.r07_micoff);
            }
        } else {
            holder.mic.setImageResource(R.drawable.r07_mic_none);
        }
        if (item.hasAuthForBoard()) {
            holder.palette.setImageResource(R.drawable.r07_palette);
        } else {
            holder.palette.setImageResource(R.drawable.r07_palette_off);
        }
        if (item.hasAuthForChat()) {
            holder.chatting.setImageResource(R.drawable.r07_chat);
        } else {
            holder.chatting.setImageResource(R.drawable.r07_chat_off);
        }
        // All four buttons get their visibility set on every bind, so a recycled row never keeps
        // the visibility from an earlier bind.
        if (mConferenceRoomActivity != null) {
            holder.camera_btn.setVisibility(mConferenceRoomActivity.mRoom.getWebOption().bLeftButtonCamera ? View.VISIBLE : View.GONE);
            holder.mic_btn.setVisibility(mConferenceRoomActivity.mRoom.getWebOption().bLeftButtonMic ? View.VISIBLE : View.GONE);
            holder.palette_btn.setVisibility(mConferenceRoomActivity.mRoom.getWebOption().bLeftButtonDraw ? View.VISIBLE : View.GONE);
            holder.chatting_btn.setVisibility(mConferenceRoomActivity.mRoom.getWebOption().bLeftButtonChat ? View.VISIBLE : View.GONE);
        }

        // Lambdas need effectively final captures; holder is assigned in two branches, so it and
        // the adapter are copied to final locals.
        final ViewHolder holder1 = holder;
        final ConfUserListAdapter adapter = ConfUserListAdapter.this;
        if (mIsPresider) {
            boolean enablePresider = MvConstants.ENABLE_PRESIDER;
        }
        // Listeners are replaced on each bind so a recycled row's taps refer to the user now
        // shown, not the one it held before.
        holder.type_btn.setOnClickListener(v -> {
            if (holder1.type.getVisibility() == View.VISIBLE) {
                holder1.type.setVisibility(View.GONE);
                holder1.clientType.setVisibility(View.VISIBLE);
            } else {
                holder1.type.setVisibility(View.VISIBLE);
                holder1.clientType.setVisibility(View.GONE);
            }
        });
        holder.camera_btn.setOnClickListener(v -> {
            // The listener is read at tap time, so one set after rows are bound still receives
            // taps; with none set, taps do nothing.
            if (adapter.mListener != null) {
                adapter.mListener.onClickCamera(item);
            }
        });
        holder.mic_btn.setOnClickListener(v -> {
            if (adapter.mListener != null) {
                adapter.mListener.onClickMic(item);
            }
        });
        holder.palette_btn.setOnClickListener(v -> {
            if (adapter.mListener != null) {
                adapter.mListener.onClickDraw(item, holder1);
            }
        });
        holder.chatting_btn.setOnClickListener(v -> {
            if (adapter.mListener != null) {
                adapter.mListener.onClickChat(item, holder1);
            }
        });
        return convertView;
    }

    private void updateRole(ViewHolder holder, String name, int role) {
        // The tint is cleared first because a recycled row may still carry the white filter from a
        // role-5 user.
        holder.type.setColorFilter(null);
        holder.name.setText(name);
        switch (role) {
            case 2:
                holder.type.setImageResource(R.drawable.r07_vip);
                break;
            case 3:
                holder.type.setImageResource(R.drawable.r07_presider);
                break;
            case 4:
                holder.type.setImageResource(R.drawable.r07_subpresider);
                break;
            case 5:
                holder.type.setImageResource(R.drawable.r07_user_in);
                holder.type.setColorFilter(getContext().getResources().getColor(R.color.multiview_white));
                break;
            default:
                break;
        }
    }

    /**
     * Codes 3 and 4 share one icon, as do 5 and 6; any other code sets resource 0 so a recycled
     * row does not show the previous user's platform.
     */
    private void updateClientType(ViewHolder holder, int clientType) {
        switch (clientType) {
            case 1:
                holder.clientType.setImageResource(R.drawable.r07_window);
                break;
            case 2:
                holder.clientType.setImageResource(R.drawable.r07_mac);
                break;
            case 3:
            case 4:
                holder.clientType.setImageResource(R.drawable.r07_android);
                break;
            case 5:
            case 6:
                holder.clientType.setImageResource(R.drawable.r07_apple);
                break;
            default:
                holder.clientType.setImageResource(0);
                break;
        }
    }

    /**
     * Public so draw and chat callbacks receive the row's views along with the user.
     */
    public static class ViewHolder {
        public ViewGroup root;
        public ViewGroup type_btn;
        public ImageView type;
        public ImageView clientType;
        public TextView name;

        public ViewGroup camera_btn;
        public ImageView camera;
        public ViewGroup mic_btn;
        public ImageView mic;
        public ViewGroup palette_btn;
        public ImageView palette;
        public ViewGroup chatting_btn;
        public ImageView chatting;
    }

    private boolean mIsPresider = false;

    public void setIsPresider(boolean v) {
        mIsPresider = v;
    }

    private boolean mUseAlias = false;

    public void setUseAlias(boolean v) {
        mUseAlias = v;
    }

    /**
     * Receives taps on a row's buttons; getView passes only the user for camera and mic, and the
     * row holder too for draw and chat.
     */
    public interface ConfUserListAdapterListener {
        public void onClickMore(ConfUser item);

        public void onClickCamera(ConfUser item);

        public void onClickMic(ConfUser item);

        public void onClickDraw(ConfUser item, ViewHolder holder);

        public void onClickChat(ConfUser item, ViewHolder holder);
    }

    public ConfUserListAdapterListener mListener;

    public void setConfUserListAdapterListener(ConfUserListAdapterListener l) {
        mListener = l;
    }
}
