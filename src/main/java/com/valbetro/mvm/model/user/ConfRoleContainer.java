/*
 * Tracks a participant's roles as one main role (VIP, presider or sub-presider, with 1 meaning
 * none) and one sub role (presenter, or 1), each with the AuthInfo registered for it. add and
 * remove keep the current role codes and their maps in step. getRoleAuth ORs together the
 * permission sets of the current roles. The display methods turn the codes into a role code, or
 * into a localized label read from Android string resources through MVUtil's context.
 */
package com.valbetro.mvm.model.user;

import android.util.Log;

import com.valbetro.common.util.MVUtil;
import com.valbetro.ezViewX.R;

import java.util.HashMap;
import java.util.Map;

// Role codes: 1 personal, 2 VIP, 3 presider, 4 sub-presider, 5 presenter, 6 VAD
public class ConfRoleContainer {

    private static final String TAG = "ConfRoleContainer";

    /**
     * getRoleAuth reads only the current main role's entry, though the map can still hold entries
     * for main roles that were added before a later one.
     */
    private int mMainRole;
    private Map<Integer, AuthInfo> mMainRoleAuth;
    private int mSubRole;
    private Map<Integer, AuthInfo> mSubRoleAuth;

    public ConfRoleContainer() {
        mMainRole = 1;
        mMainRoleAuth = new HashMap<>();
        mSubRole = 1;
        mSubRoleAuth = new HashMap<>();
    }

    public boolean hasRole() {
        return mMainRole != 1 ||
                mSubRole != 1;
    }

    /**
     * Starts from an all-false set, so with no roles every flag is false. A role with no stored
     * AuthInfo merges as null, which getMergedAuth treats as all false. Example: sub role 5 and
     * main role 3 give the OR of the presenter and presider sets.
     */
    public AuthInfo getRoleAuth() {
        AuthInfo authInfo = new AuthInfo();

        if(mSubRole != 1) {
            switch (mSubRole) {
                case 1:
                    break;
                case 5:
                    authInfo = authInfo.getMergedAuth(mSubRoleAuth.get(mSubRole));
                    break;
            }
        }

        switch (mMainRole) {
            case 1:
                break;

            case 3:
            case 4:
            case 2:
                authInfo = authInfo.getMergedAuth(mMainRoleAuth.get(mMainRole));
                break;

            // Reached for main-role codes outside 1 to 4, such as 6, which add never sets; logging
            // is the only effect, and any sub-role permissions merged above are still returned.
            default:
                Log.e(TAG, "Unknown MainRole at ConfRoleContainer.getRoleAuth method : mMainRole=" + mMainRole);
                break;
        }

        return authInfo;
    }

    /**
     * Adding a main role replaces the current one, and re-adding the same role replaces its stored
     * AuthInfo; codes 1, 6 and any others are logged and ignored.
     */
    public void add(int role, AuthInfo authInfo) {
        switch (role) {
            case 2:
                mMainRole = role;
                mMainRoleAuth.put(role, authInfo);
                break;

            case 5:
                mSubRole = role;
                mSubRoleAuth.put(role, authInfo);
                break;

            case 3:
            case 4:
                mMainRole = role;
                mMainRoleAuth.put(role, authInfo);
                break;

            default:
                Log.e(TAG, "Unknown role at ConfRoleContainer.add method : role=" + role);
                break;
        }
    }

    /**
     * Removing a main role resets the slot to 1 only when that role is the current one, without
     * falling back to another entry left in the map; removing 5 always resets the sub role.
     */
    public void remove(int role) {
        switch (role) {
            case 2:
                if(mMainRole == role) mMainRole = 1;
                mMainRoleAuth.remove(role);
                break;

            case 5:
                mSubRole = 1;
                mSubRoleAuth.remove(role);
                break;

            case 3:
            case 4:
                if(mMainRole == role) mMainRole = 1;
                mMainRoleAuth.remove(role);
                break;

            default:
                Log.e(TAG, "Unknown role at ConfRoleContainer.remove method : role=" + role);
                break;
        }
    }

    /**
     * The main role takes precedence over the sub role: main 3 with sub 5 gives 3, main 1 with sub
     * 5 gives 5, and no roles gives 1.
     */
    public int getDisplayRole() {
        switch (mMainRole) {
            case 2:
            case 3:
            case 4:
                return mMainRole;

            default:
                return mSubRole;
        }
    }

    public String getDisplayRoleName() {
        return getDisplayRoleName(hasRole(), mMainRole, mSubRole);
    }

    /**
     * Returns an empty string when hasRole is false; otherwise it returns a parenthesised label in
     * which a main role of 2, 3, 4 or 6 takes precedence over the sub role. Main 1 with sub 5
     * gives the presenter label, and combinations with no matching case give "()".
     */
    public static String getDisplayRoleName(boolean hasRole, int mainRole, int subRole) {
        StringBuilder sb = new StringBuilder();

        if(hasRole) {
            sb.append("(");

            switch (mainRole) {
                case 1:
                    switch (subRole) {
                        case 1:
                            break;

                        case 5:
                            sb.append(MVUtil.getContext().getString(R.string.string_presenter));
                            break;

                        default:
                            break;
                    }
                    break;

                case 2:
                    sb.append(MVUtil.getContext().getString(R.string.string_vip));
                    break;

                case 6:
                    sb.append(MVUtil.getContext().getString(R.string.string_vad));
                    break;

                case 3:
                    sb.append(MVUtil.getContext().getString(R.string.string_presider));
                    break;


                case 4:
                    sb.append(MVUtil.getContext().getString(R.string.string_subpresider));
                    break;

                default:
                    break;
            }

            sb.append(")");
        }

        return sb.toString();
    }

    public boolean hasPresenter() {
        return mSubRole == 5;
    }

    public boolean hasPresider() {
        return mMainRole == 3;
    }

    public boolean hasSubPresider() {
        return mMainRole == 4;
    }

    public boolean hasVIP() {
        return mMainRole == 2;
    }

    @Override
    public String toString() {
        return "ConfRoleContainer{" +
                "mMainRole=" + mMainRole +
                ", mMainRoleAuth=" + mMainRoleAuth +
                ", mSubRole=" + mSubRole +
                ", mSubRoleAuth=" + mSubRoleAuth +
                '}';
    }
}
