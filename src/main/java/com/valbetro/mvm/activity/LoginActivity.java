/*
 * Runs the app's entry screen. It lays out the login form, then runs a startup chain before
 * revealing that form: invite-link lookup, an optional version check, launch-URI handling and
 * stored auto-login. onCreate starts the chain through checkInvite, whose success and failure
 * callbacks both call checkUpdate, which reaches checkSchemeAndAutoLogin directly, after a version
 * check finds no change, or after the update prompt is declined. A separate path lets the user
 * type a server and company address, which two REST calls and a logo download resolve before the
 * form is shown again. Boolean fields carry state between these asynchronous steps, and mSetting
 * persists server, company, credentials and logo.
 */
package com.valbetro.mvm.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MVUtil;
import com.valbetro.common.util.MvManagerSingleton;
import com.valbetro.ezViewX.R;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvlib.interfaces.IMvLibListener;
import com.valbetro.mvm.app.CustomAlertDialog;
import com.valbetro.mvm.app.CustomAlertInputDialog;
import com.valbetro.mvm.app.InviteDialog;
import com.valbetro.mvm.manager.StoreUpdateManager;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.mvm.model.login.ImageDownload;
import com.valbetro.mvm.model.login.companyInfoResponse;
import com.valbetro.mvm.model.login.companyskinResponse;
import com.valbetro.mvm.model.login.ezviewLoginResponse;
import com.valbetro.mvm.net.EvRequest;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    private Logger mLog = Logger.getLogger("MV_AOS");

    public MvLibManager mMvManager;
    private final IMvLibListener mMvListener = null ;

    /**
     * Non-cancellable dialog shown while an update package downloads; initComponent rebuilds it
     * unless a download is already running, and downloadFromMUpdate nulls it after dismissal.
     */
    private AlertDialog			mUpdateDialog;
    /**
     * Kept so the confirm dialog can be dismissed at once when it is created while the activity is
     * finishing.
     */
    private CustomAlertDialog   mUpdateConfirmDialog;

    private EditText            mLoginIdInputEt;
    private EditText            mLoginPwdInputEt;
    private ImageView           mLoginLogoView;
    /**
     * Parent of the logo whose LinearLayout weight and bottom padding setLogoPosition adjusts per
     * device type and orientation.
     */
    private ViewGroup           mLoginLogoViewParent;

    /**
     * Root of the login form; it starts GONE and is made visible only once startup decides no
     * auto-login or launch-URI flow takes over, or after a login or child activity returns.
     */
    ViewGroup    	    mLoginParentView;
    private ViewGroup mLoginInputWindow;
    /**
     * Its selected state mirrors whether the server-address dialog is open, so the click handler
     * can toggle between the two windows.
     */
    private ViewGroup mLoginServerSettingBtn;
    private Button              mLoginBtn;

    /**
     * Set once a launch-URI flow has started a child activity; onActivityResult then exits the app
     * instead of showing the login form.
     */
    private boolean             mRunByScheme = false;
    /**
     * Prevents checkScheme from starting the conference activity twice and blocks auto-login;
     * cleared in onResume so a later scheme launch can start again.
     */
    private boolean             mConfActivityStarted = false;

    /**
     * loadLoginSettings arms auto-login only while this is still false.
     */
    private boolean 			mActivityResultFlag = false;

    /**
     * Armed by loadLoginSettings when saved credentials allow it, consumed and cleared by
     * checkAutoLogin so auto-login is tried at most once.
     */
    private boolean				mAutoLoginFlag = false;

    CustomAlertInputDialog mLoginInputServerWindow;
    private ReqConfWebParam     mReqConfParam;

    /**
     * True while an update prompt is pending; checkAutoLogin refuses to auto-login while it is
     * set, and declining the prompt clears it.
     */
    boolean bNewVersionPopup = false;
    /**
     * True from the start of downloadFromMUpdate until the download call returns; written on the
     * download thread, it suppresses new update prompts and the rebuild of mUpdateDialog.
     */
    private boolean bDoingUpdate = false;

    /**
     * Set when Firebase returned a dynamic link, which makes checkScheme treat the launch as a
     * web-load request even without intent data.
     */
    private boolean bInviteFirebase = false;
    /**
     * Set when the join flow must first ask for a display name, so checkScheme does not start the
     * conference activity itself; the invite dialog's OK handler does.
     */
    private boolean bInvite = false;
    /**
     * Dynamic link from Firebase, passed on as the direct web info for the web-load command.
     */
    private Uri deepLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUI, whose findViewById calls would otherwise return
        // null.
        setContentView(R.layout.activity_login);

        initUI();

        // Runs after initUI because it writes into the id field that initUI looks up.
        loadLoginSettings();

        MVUtil.makeBlurImages();

        // Starts the asynchronous startup chain; the login form stays hidden until a later step
        // reveals it.
        checkInvite();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables checkScheme's launch guard once this screen is back in front.
        mConfActivityStarted = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Reapplies logo weights when the system delivers a configuration change to this activity
        // instead of recreating it.
        setLogoPosition(newConfig);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Marks that a child activity returned, which loadLoginSettings checks before arming
        // auto-login.
        mActivityResultFlag = true;
        // -99 from a child ends the whole app; every other code either clears the password (100)
        // or, for a launch-URI session, also exits.
        if (resultCode == -99) {
            ExitApp();
        } else {
            if (resultCode == 100) {
                // Clearing is posted to the UI thread and null-checked because the field may not
                // have been looked up yet.
                runOnUiThread(() -> {
                    if (mLoginPwdInputEt != null)
                        mLoginPwdInputEt.setText("");
                });
            }
            if (mRunByScheme) ExitApp();
            else {
                if (mLoginParentView != null)
                    mLoginParentView.setVisibility(View.VISIBLE);
            }
        }
    }


    private void loadLoginSettings() {
        // The saved id is prefilled only when the user chose to keep it.
        if (mSetting.isSaveId()) {
            mLoginIdInputEt.setText(mSetting.getLoginId());
        }
        if (mSetting.isAutoLogin()) {
            // Auto-login needs a stored password and member status, so saving just the id never
            // triggers it.
            if (StringUtils.isNotEmpty(mSetting.getLoginPwd()) && mSetting.isMember() && !mActivityResultFlag) {
                mAutoLoginFlag = true;
            }
        }
    }


    private void setLogoPosition(Configuration config) {

        if (mLoginLogoViewParent != null) {

            // The cast requires the parent to sit in a LinearLayout; weight has no meaning
            // otherwise.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLoginLogoViewParent.getLayoutParams();

            // Tablets: weight 1.35 in portrait, 2.0 in landscape, 80 dp bottom padding either way.
            // Phones: 1.2 with 80 dp in portrait, 2.0 with only 20 dp in landscape, where height
            // is scarce.
            if (isTablet()) {

                if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    params.weight = 1.35f;
                    mLoginLogoViewParent.setPadding(0, 0, 0, MVUtil.getDp(80));
                } else {
                    params.weight = 2.0f;
                    mLoginLogoViewParent.setPadding(0, 0, 0, MVUtil.getDp(80));
                }
            } else {

                if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    params.weight = 1.2f;
                    mLoginLogoViewParent.setPadding(0, 0, 0, MVUtil.getDp(80));
                } else {
                    params.weight = 2.0f;
                    mLoginLogoViewParent.setPadding(0, 0, 0, MVUtil.getDp(20));
                }

            }

            // Reassigning the params is what makes the parent request a new layout with the
            // changed weight.
            mLoginLogoViewParent.setLayoutParams(params);
        }

    }

    private void initUI() {

        initComponent();

        // Must run after initComponent and before setLogoPosition, which needs
        // mLoginLogoViewParent found here.
        initComponentEzView();

        setLogoPosition(getResources().getConfiguration());
    }


    private void initComponent() {

        mLoginIdInputEt = (EditText) findViewById(R.id.login_input_id);
        mLoginPwdInputEt = (EditText) findViewById(R.id.login_input_pwd);

        // While a download is running, the visible update dialog must not be replaced, or it could
        // no longer be dismissed.
        if (!bDoingUpdate) {
            if (mUpdateDialog != null){
                mUpdateDialog.dismiss();
                mUpdateDialog = null;
            }
            // Any earlier instance is dismissed first so no orphaned window is left on screen.
            mUpdateDialog = new AlertDialog.Builder(this)
                    .setView(View.inflate(getApplicationContext(), R.layout.update_dialog, null))
                    .create();
            mUpdateDialog.setCanceledOnTouchOutside(false);
            // Returning true consumes every key, including Back, so the user cannot close the
            // dialog mid-download.
            mUpdateDialog.setOnKeyListener((dialog, keyCode, event) -> true);
        }

        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);

            TextView tv = (TextView) findViewById(R.id.login_version_view);
            // The version label uses the installed package's versionName; if the package lookup
            // fails, the label keeps its layout text.
            tv.setText(getString(R.string.version_text, packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    void initComponentEzView() {

        mLoginParentView = (ViewGroup) findViewById(R.id.login_parent_view);
        mLoginParentView.setOnClickListener((view) -> {
            // Tapping outside the inputs hides the soft keyboard.
            MVUtil.closeSoftKeyboard(this);
        });
        // Hidden until startup chooses between auto-login, a launch-URI flow and the manual form.
        mLoginParentView.setVisibility(View.GONE);

        // Tablet and phone layouts carry separate logo views; only one is visible, and
        // mLoginLogoView points at it so the logo code needs no branching.
        if (isTablet()) {
            mLoginLogoView = (ImageView) findViewById(R.id.login_logo_view_tablet);
            findViewById(R.id.login_logo_view_tablet).setVisibility(View.VISIBLE);
            findViewById(R.id.login_logo_view).setVisibility(View.GONE);
        } else {
            mLoginLogoView = (ImageView) findViewById(R.id.login_logo_view);
            findViewById(R.id.login_logo_view_tablet).setVisibility(View.GONE);
            findViewById(R.id.login_logo_view).setVisibility(View.VISIBLE);
        }

        mLoginLogoViewParent = (ViewGroup) findViewById(R.id.login_logo_view_parent);

        if (!MvConstants.M_UPDATE_ENABLE
                && !MvConstants.PLAYSTORE_UPDATE_CHECK) {

        }

        mLoginInputWindow = (ViewGroup) findViewById(R.id.login_input_window);
        // Created before loadServerText runs, which fills this dialog's text field.
        mLoginInputServerWindow = createInputServerWindow();

        mLoginServerSettingBtn = (ViewGroup) findViewById(R.id.login_server_setting_btn);
        mLoginServerSettingBtn.setOnClickListener((view) -> {
            // Toggle first, then show the login window only when the button ended up unselected,
            // so selected means the server dialog is open.
            view.setSelected(!view.isSelected());
            setLoginWindow(!view.isSelected());
        });

        mLoginBtn = (Button) findViewById(R.id.btn_login);
        mLoginBtn.setOnClickListener((view) -> {

            // Disabled for 500 ms to ignore repeated taps that would send duplicate login
            // requests.
            mLoginBtn.setEnabled(false);
            mLoginBtn.postDelayed(() -> {
                if (mLoginBtn != null) mLoginBtn.setEnabled(true);
            }, 500L);

            // Spaces are stripped from the id only; the password is sent exactly as typed.
            ezViewLogin(mLoginIdInputEt.getText().toString().replace(" ", ""), mLoginPwdInputEt.getText().toString());
        });

        findViewById(R.id.login_use_and_privacy_btn).setOnClickListener((view) -> {
            // Sets the shared flag before leaving for the agreement page, for whatever reads it
            // elsewhere.
            MvConstants.PRIVACYPOLICY = true;
            Uri addressUri = Uri.parse("http://svc.vendor.example/shop/service/agreement.php?&key=1");
            Intent intent = new Intent(Intent.ACTION_VIEW, addressUri);
            // started from the application context, so a new task is required
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
        });

        loadServerText();


    }


    private CustomAlertInputDialog createInputServerWindow() {

        CustomAlertInputDialog alertDialog = new CustomAlertInputDialog(
                this,
                getString(R.string.string_login_server_address_title),
                getString(R.string.string_login_server_address_hint)
        );
        // Passes an option string to the dialog's input field.
        alertDialog.setEditOption("defaultInputmode=english;");
        alertDialog.setOnInputListener((dialog, value) -> {
            // Every entered value goes through onClickLoginServer, which validates and splits it.
            onClickLoginServer(value);

        });
        alertDialog.setCancelListener(dialog -> onCancelInputServer());
        alertDialog.setCancelable(true);
        // Dismissed straight away so the dialog starts hidden; setLoginWindow(false) is what shows
        // it.
        alertDialog.dismiss();

        return alertDialog;
    }

    private void onCancelInputServer() {
        // Restores the last saved address before the form is shown again, discarding the text the
        // user abandoned.
        loadServerText();
        setLoginWindow(true);
    }

    private void loadServerText() {

        // With no saved company, the field is empty; otherwise it shows server and company joined
        // by "/", the same form onClickLoginServer splits apart.
        if (mSetting.mCompanyUrl.isEmpty()) {
            mLoginInputServerWindow.setText("");
        } else {
            mLoginInputServerWindow.setText(mSetting.mWebServerUrl + "/" + mSetting.mCompanyUrl);
        }

    }

    private void setLoginWindow(boolean show) {

        if (!show) {
            mLoginInputWindow.setVisibility(View.GONE);
            mLoginServerSettingBtn.setSelected(true);

            mLoginInputServerWindow.show();

            // With no company saved there is nothing to log into, so cancelling the server dialog
            // exits the app; once one exists, cancelling returns to the login form.
            if (mSetting.mCompanyUrl.isEmpty()) {
                mLoginInputServerWindow.setCancelListener(null);
                mLoginInputServerWindow.setOnCancelListener(dialog -> ExitApp());
            } else {
                mLoginInputServerWindow.setCancelListener(dialog -> onCancelInputServer());
                mLoginInputServerWindow.setOnCancelListener(dialog -> onCancelInputServer());
            }
        } else {
            mLoginInputWindow.setVisibility(View.VISIBLE);
            mLoginServerSettingBtn.setSelected(false);
            mLoginInputServerWindow.dismiss();
        }
    }

    private void checkInvite(){
        // Both the success and failure listeners call checkUpdate, so startup continues whether or
        // not a dynamic link was found.
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Only a non-null link marks the launch as an invite; a null result is
                        // treated like no link.
                        if (pendingDynamicLinkData != null && pendingDynamicLinkData.getLink() != null) {
                            bInviteFirebase = true;

                            deepLink = pendingDynamicLinkData.getLink();

                            Log.d("mvm", "getDynamicLink:onSuccess : " + deepLink.toString());
                            Log.i("mvm", "Firebase Invite DeepLink : " + deepLink.toString());
                            checkUpdate();
                        } else {
                            Log.d("mvm", "getDynamicLink:onFailure : LinkData is null.");
                            checkUpdate();
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d("mvm", "getDynamicLink:onFailure", e);
                        checkUpdate();
                    }
                });
    }

    private void checkUpdate() {
        // The Play Store check takes precedence; the custom update server is used only when that
        // is off, and with neither, startup goes straight to scheme and auto-login handling.
        if (MvConstants.PLAYSTORE_UPDATE_CHECK) {
            checkVersionFromPlayStore();
        } else {
            if (MvConstants.M_UPDATE_ENABLE) {
                checkVersionFromMUpdate();
            } else {
                checkSchemeAndAutoLogin();
            }
        }
    }

    private void checkVersionFromMUpdate() {

        // Network I/O runs on a worker thread; every outcome is posted back with runOnUiThread.
        Thread thread = new Thread(() -> {

            try {

                URL url = new URL(MvConstants.UPDATE_ADDR + "/newestVersion.do?deviceType=2&packageName=" + MvConstants.UPDATE_PACKAGE_NAME);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                String response = MVUtil.sendForGet(conn);

                // An empty reply is treated as no update available, and startup continues.
                if (response.trim().length() == 0) {
                    runOnUiThread(this::checkSchemeAndAutoLogin);
                    return;
                }

                JSONObject jsonObject = new JSONObject(response);
                // getString throws when a key is absent; the catch below then continues startup
                // the same way as an empty reply.
                final String newestVersion = jsonObject.getString("version");
                final String newestSeq = jsonObject.getString("seq");

                // A null or empty version or seq also skips the update prompt.
                if (!StringUtils.isNotEmpty(newestVersion)
                        || !StringUtils.isNotEmpty(newestSeq)) {

                    runOnUiThread(this::checkSchemeAndAutoLogin);
                    return;
                }

                String tmpVersionName = mSetting.getVersionName();
                // The current version compared is the part before the first "-": for "2.1.0-beta"
                // it is "2.1.0"; a name without "-" is used whole.
                String[] arrVersionName = tmpVersionName.split("-");

                String currentVersion = tmpVersionName;

                // only the part before the first "-" is compared
                if (arrVersionName.length >= 2) {
                    currentVersion = arrVersionName[0];
                }

                // Any difference between the two strings prompts, whichever is newer: local
                // "2.1.0" against served "2.0.9" also shows the dialog.
                if (!currentVersion.equals(newestVersion.trim())) {
                    // Set before posting the prompt so a later checkAutoLogin will not auto-login
                    // behind it.
                    bNewVersionPopup = true;
                    runOnUiThread(() -> {
                        Map<String, String> hashMap = new HashMap<>();
                        hashMap.put("version", newestVersion);
                        hashMap.put("seq", newestSeq);
                        showUpdateConfirmDialog(hashMap);
                    });
                } else {
                    runOnUiThread(this::checkSchemeAndAutoLogin);
                }

            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(this::checkSchemeAndAutoLogin);
            }
        });
        thread.start();

    }

    private void checkVersionFromPlayStore() {

        Thread thread = new Thread(() -> {

            mLog.trace("START");
            // The callback either prompts with the store version or continues startup; only
            // needUpdate posts to the UI thread.
            StoreUpdateManager storeUpdateManager = new StoreUpdateManager(LoginActivity.this, new StoreUpdateManager.StoreUpdateCallback() {
                @Override
                public void needUpdate(final String version) {

                    bNewVersionPopup = true;
                    runOnUiThread(() -> {
                        Map<String, String> hashMap = new HashMap<>();
                        hashMap.put("version", version);
                        showUpdateConfirmDialog(hashMap);
                    });
                }

                @Override
                public void needNotUpdate() {
                    bNewVersionPopup = false;
                    checkSchemeAndAutoLogin();
                }
            });
            storeUpdateManager.execute();
        });
        thread.start();

        try {
            // The calling thread waits here until the worker thread has run
            // StoreUpdateManager.execute and finished.
            thread.join();
        } catch (InterruptedException ignore) {
        }

    }

    final void showUpdateConfirmDialog(Map<String, String> versionInfo) {
        mLog.trace("START");
        // No second prompt while a download is in progress.
        if (bDoingUpdate) return;

        // The message shows the new version with a "v" prefix between the two explanatory strings.
        mUpdateConfirmDialog = showBaseAlertDialog(
                getString(R.string.msg_exist_new_version)
                        + "\n"
                        + "v" + versionInfo.get("version")
                        + "\n"
                        + getString(R.string.msg_confirm_download_update_file),
                dialog -> {

                    // Confirming sends the user to the store when the store check is in use,
                    // otherwise downloads from the update server using version and seq.
                    if (MvConstants.PLAYSTORE_UPDATE_CHECK) {
                        goPlayStoreAndExitApp();
                    } else {
                        downloadFromMUpdate(versionInfo);
                    }

                },
                dialog -> {
                    // Declining clears the pending flag first so checkAutoLogin may auto-login.
                    bNewVersionPopup = false;
                    checkSchemeAndAutoLogin();
                });
        // A dialog created while the activity is finishing is closed at once.
        if (isFinishing()) mUpdateConfirmDialog.dismiss();
    }

    private void downloadFromMUpdate(Map<String, String> versionInfo) {

        mUpdateDialog.show();

        // Set on the UI thread before the worker starts, so a prompt raised meanwhile is ignored.
        bDoingUpdate = true;
        new Thread(() -> {

            mLog.trace("START");
            // Runs on the worker thread with the version and seq from the server reply.
            MVUtil.downloadNewestVersion(versionInfo.get("version"), versionInfo.get("seq"));

            bDoingUpdate = false;

            runOnUiThread(() -> {
                mUpdateDialog.dismiss();
                mUpdateDialog = null;
            });

            // The package path is rebuilt from the version, for example version "2.1.0" gives
            // "mv_2.1.0.apk" under EXTERNAL_STORAGE_PATH.
            File f = new File(MvConstants.EXTERNAL_STORAGE_PATH + "mv_" + versionInfo.get("version") + ".apk");

            // From Android N, file URIs may not leave the app, so the installer gets a
            // FileProvider content URI plus a read grant; older versions take the plain file URI
            // with the APK MIME type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(LoginActivity.this, MvConstants.FILE_PROVIDER_NAME, f);
                Intent i = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                i.setData(contentUri);
                i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(i);
            } else {
                Uri contentUri = Uri.fromFile(f);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(contentUri, "application/vnd.android.package-archive");
                startActivity(i);
            }
        }).start();

    }

    final void checkSchemeAndAutoLogin() {

        // When checkScheme handles the launch, the splash and auto-login are skipped entirely.
        boolean useScheme = checkScheme();

        if(!useScheme) {
            if (MvConstants.CLIENT_INFO_THEME != 2) {
                findViewById(R.id.login_splash).setVisibility(View.VISIBLE);
            }
            checkAutoLogin();
        }
    }

    private boolean checkScheme() {
        mLog.trace("START");
        logD("LoginActivity checkScheme");

        // Scheme handling needs both the feature switch and either launch data or a Firebase
        // invite.
        if(!MvConstants.USE_SCHEME) return false;
        if(getIntent().getData() == null && !bInviteFirebase) return false;

        try {
            String params = "";
            if (getIntent().getData() != null) {
                mLog.trace("#scheme URI ===== " + getIntent().getData().toString());
                logI("#scheme URI ===== " + getIntent().getData().toString());
                params = getIntent().getData().toString();
                params = params.substring(params.indexOf("?") + 1, params.length());
            }
            ReqConfWebParam reqConfParams = getCommonReqParams(params);

            // An invite overrides whatever command the query carried with a web load of the deep
            // link.
            if (bInviteFirebase) {
                reqConfParams.setCommand("webLoad");
                reqConfParams.setDirectWebInfo(deepLink.toString());
                mLog.trace("#scheme URI ===== Firebase ===== " + reqConfParams.toString());
                logI("#scheme URI ===== Firebase ===== " + reqConfParams.toString());
            }

            // A parse error is shown, the app exits when it is dismissed, and true is returned so
            // auto-login does not run behind the alert.
            if (reqConfParams.getErrMsg() != null) {
                runOnUiThread(() -> {
                    showBaseAlertDialog(reqConfParams.getErrMsg(), dialog -> ExitApp(), null);
                });
                return true;
            }

            int nTheme = MvConstants.CLIENT_INFO_THEME;
            reqConfParams.setIsScheme(1);
            Intent intent = null;

            // Every command opens the conference room except webLoad, which opens MainActivity.
            intent = new Intent(this, ConferenceRoomActivity.class);

            if("webLoad".equals(reqConfParams.getCommand())) {
                intent = new Intent(this, MainActivity.class);
            }

            // A null command makes this String switch throw; the catch below then returns false
            // and normal login runs.
            switch (reqConfParams.getCommand()) {
                case "openJoin":
                    intent.putExtra("roomOpenType", 0);
                    reqConfParams.setJoinCheck(1);
                    intent.putExtra("reqConfParam", reqConfParams);
                    break;
                case "open":
                    // Opened without joining, as the web bridge's "open" does.
                    reqConfParams.setJoinCheck(0);
                    intent.putExtra("roomOpenType", 0);
                    intent.putExtra("reqConfParam", reqConfParams);
                    break;
                // Guest joins set the guest flag and fall through to the ordinary join handling.
                case "confJoinGuest":
                    reqConfParams.setIsGuest(1);
                case "join":
                    // A user name of "0" means no name was supplied, so the user is asked for one
                    // unless they chose not to see that prompt again.
                    if (reqConfParams.getUserName().equals("0") && !mSetting.getDoNotSeeAgain()) {
                        bInvite = true;
                        runOnUiThread(() -> {

                            final InviteDialog dialog = showInviteDialog();

                            if (!mSetting.getInviteName().equals("")) {
                                dialog.setEditText(mSetting.getInviteName());
                            }

                            final Intent finalIntent = new Intent(this, ConferenceRoomActivity.class);

                            dialog.setOkListener(dialog1 -> {
                                reqConfParams.setUserName(dialog.getEditText());

                                // Names shorter than 2 characters keep the dialog open with a
                                // hint; valid names are saved for next time before the conference
                                // starts.
                                if (dialog.getEditText().length() < 2) {
                                    dialog.showMinText();
                                } else {
                                    finalIntent.putExtra("roomOpenType", 1);
                                    finalIntent.putExtra("reqConfParam", reqConfParams);
                                    mSetting.setInviteName(dialog.getEditText());
                                    startActivityForResult(finalIntent, 1);
                                    dialog.dismiss();
                                }
                            });

                            dialog.setCancelListener(dialog12 -> ExitApp());

                            dialog.setAgainListener(dialog13 -> mSetting.setDoNotSeeAgain(true));
                        });
                    } else {
                        // With the prompt suppressed, the last saved invite name replaces "0".
                        if (reqConfParams.getUserName().equals("0") && mSetting.getDoNotSeeAgain()) {
                            reqConfParams.setUserName(mSetting.getInviteName());
                        }
                        intent.putExtra("roomOpenType", 1);
                        intent.putExtra("reqConfParam", reqConfParams);
                    }
                    break;
                case "close":
                    intent.putExtra("roomOpenType", 3);
                    intent.putExtra("reqConfParam", reqConfParams);
                    break;
                case "webLoad":
                    // Web loads carry only the direct web info, not the full request parameters.
                    intent.putExtra("roomOpenType", 1);
                    intent.putExtra("directWebInfo", reqConfParams.getDirectWebInfo());
                    break;
                default:
                    break;
            }

            MVUtil.makeAgendaDirectory(reqConfParams.getConfcode());

            // Skipped when a conference was already started or the invite dialog will start it.
            if (!mConfActivityStarted && !bInvite) {
                logD("LoginActivity checkScheme : start ConferenceRoom");
                startActivityForResult(intent, 1);
            }

            // Both flags are set even when nothing was started here, so a later result exits the
            // app and auto-login stays blocked.
            mConfActivityStarted = true;
            mRunByScheme = true;

            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void checkAutoLogin() {
        logD("checkAutoLogin");
        // Auto-login runs only when it is armed, no child was launched and no update prompt is
        // pending; otherwise the form is shown.
        if (!mConfActivityStarted && mAutoLoginFlag && !bNewVersionPopup) {
            ezViewLogin(mSetting.getLoginId(), mSetting.getLoginPwd());
        } else {
            runOnUiThread(() -> {
                mLoginParentView.setVisibility(View.VISIBLE);

                // With no server or company saved, the user must enter an address first; otherwise
                // the company logo is loaded, which ends by showing the login window.
                if (mSetting.mCompanyUrl.isEmpty() && mSetting.mWebServerUrl.isEmpty())  {
                    setLoginWindow(false);
                } else {
                    loadCompanyLogo();
                }
            });
        }

        // Cleared on every path so auto-login is attempted at most once.
        bNewVersionPopup = false;
        mAutoLoginFlag = false;
    }

    private void onClickLoginServer(String companyUrl) {

        companyUrl = companyUrl.replace(" ", "");

        if (companyUrl.isEmpty()) {
            showBaseAlertDialog(getString(R.string.string_login_server_address_alert));
            return;
        }

        // Input with neither a slash nor a URL form is taken as a bare company name on the default
        // server.
        if (!MVUtil.isContainSlash(companyUrl) && !MVUtil.isContainURL(companyUrl)) {

            getCompanyInfo(MvConstants.SERVER_ADDR, companyUrl);

        } else {

            // Splitting on "://" separates an optional protocol: one part means none was given,
            // two mean one was given, and more are rejected.
            String[] arrCompanyUrl = companyUrl.split("://");
            String hostPath;

            if (arrCompanyUrl.length == 1) {
                hostPath = arrCompanyUrl[0];
            } else if (arrCompanyUrl.length == 2) {
                hostPath = arrCompanyUrl[1];
            } else {
                showBaseAlertDialog(getString(R.string.LANG_CHECK_COMPANY));
                return;
            }

            // The part after any protocol must still contain a slash separating server from
            // company.
            if (!MVUtil.isContainSlash(hostPath)) {
                showBaseAlertDialog(getString(R.string.LANG_CHECK_COMPANY));
            } else {
                int idx = -1;
                idx = companyUrl.lastIndexOf("/");
                String serverUrl = companyUrl.substring(0, idx);
                companyUrl = companyUrl.substring(idx + 1, companyUrl.length());

                if (!MVUtil.isContainProtocol(serverUrl)) {
                    serverUrl = "http://" + serverUrl;
                }

                getCompanyInfo(serverUrl, companyUrl);
            }

        }

    }

    private void getCompanyInfo(final String serverUrl, final String companyUrl) {

        AsyncHttpClient client = new AsyncHttpClient();

        JSONObject jsonParams = new JSONObject();
        try {
            // The request body carries the full server/company string, while the path is posted to
            // the server part alone.
            jsonParams.put("companyUrl", serverUrl + "/" + companyUrl);

            StringEntity entity = new StringEntity(jsonParams.toString(), "UTF-8");
            String url = serverUrl + "/rest/api/companyInfo";

            // One retry with a 1000 ms timeout, so a wrong address fails quickly.
            client.setMaxRetriesAndTimeout(1, 1000);
            client.post(getApplicationContext(), url, entity, "application/json", new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.d("mvm", "getCompanyInfo onSuccess : " + statusCode);

                    companyInfoResponse companyInfo = MVUtil.parseJsonData(response, companyInfoResponse.class);

                    // A non-200 success and a failure both fall back to the server URL as connect
                    // URL; only a 200 reply supplies its own connectUrl. Every path saves and then
                    // requests the logo.
                    if (statusCode != 200) {
                        mSetting.mWebServerUrl = serverUrl;
                        mSetting.mConnectUrl = serverUrl;
                        mSetting.mCompanyUrl = companyUrl;
                        mSetting.save();
                    } else {
                        mSetting.mWebServerUrl = serverUrl;
                        mSetting.mConnectUrl = companyInfo.connectUrl;
                        mSetting.mCompanyUrl = companyUrl;
                        mSetting.save();
                    }

                    getCompanyLogo(mSetting.mConnectUrl, mSetting.mCompanyUrl);
                }

                @Override
                public boolean getUseSynchronousMode() {
                    return false;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.d("mvm", "getCompanyInfo onFailure : " + statusCode);

                    mSetting.mWebServerUrl = serverUrl;
                    mSetting.mConnectUrl = serverUrl;
                    mSetting.mCompanyUrl = companyUrl;
                    mSetting.save();

                    getCompanyLogo(mSetting.mConnectUrl, mSetting.mCompanyUrl);
                }
            });

        } catch (JSONException e) {
            logE(e.getMessage(), e);
        }

    }

    private void getCompanyLogo(final String serverUrl, final String companyUrl) {

        AsyncHttpClient client = new AsyncHttpClient();

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("companyUrl", companyUrl);
            jsonParams.put("appName", "M");
            StringEntity entity = new StringEntity(jsonParams.toString(), "UTF-8");

            // The skin is requested from the connect URL chosen by getCompanyInfo.
            String url = serverUrl + "/rest/api/companyskin";

            client.setMaxRetriesAndTimeout(1, 1000);
            client.post(getApplicationContext(), url, entity, "application/json", new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.d("mvm", "getCompanyLogo onSuccess : " + statusCode);

                    if (statusCode == 200) {

                        String logoUrl;
                        companyskinResponse companyInfo = MVUtil.parseJsonData(response, companyskinResponse.class);
                        logoUrl = serverUrl + companyInfo.loginLogoImgUrl;

                        downloadLogoFile(logoUrl, companyInfo.companyId);

                    }
                }

                @Override
                public boolean getUseSynchronousMode() {
                    return false;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.d("mvm", "getCompanyLogo onFailure : " + statusCode);

                    // Status 500 or 0 report that login is impossible; 400, 404 and all others ask
                    // the user to check the company. Either way the server dialog reopens after
                    // the alert.
                    String errMsg = getString(R.string.LANG_CHECK_COMPANY);
                    switch (statusCode) {
                        case 400:
                        case 404:
                            break;
                        case 500:
                        case 0:
                            errMsg = getString(R.string.string_cannot_login);
                            break;
                        default:
                            break;
                    }

                    final String finalErrMsg = errMsg;
                    runOnUiThread(() -> showBaseAlertDialog(finalErrMsg, dialog -> mLoginInputServerWindow.show(), null));

                }
            });

        } catch (JSONException e) {
            logE(e.getMessage(), e);
        }

    }


    void downloadLogoFile(String url, String companyId) {
        final String localRootPath = MvConstants.INTERNAL_APP_PATH;
        final String localPath = MvConstants.INTERNAL_APP_PATH + "logo";
        // The file is named after the company id, for example id "42" gives "42.jpg" in the logo
        // folder.
        final String fileName = companyId + ".jpg";

        ImageDownload imageDownload = new ImageDownload(localRootPath, localPath);
        imageDownload.setImageDownloadCallback(new ImageDownload.ImageDownloadCallback() {
            @Override
            public void downloadSuccess(String filePath) {
                Log.d("mvm", "getCompanyLogo downloadSuccess : " + filePath);
                // Success and failure both end in loadCompanyLogo, so the login window appears
                // either way; failure clears the saved path to fall back to the default logo.
                mSetting.mLogoFilePath = filePath;
                mSetting.save();
                loadCompanyLogo();
            }

            @Override
            public void downloadFailed(String srcPath, String destPath) {
                Log.d("mvm", "getCompanyLogo downloadFailed : " + srcPath + " --- " + destPath);
                mSetting.mLogoFilePath = "";
                mSetting.save();
                loadCompanyLogo();
            }
        });
        // The thread-pool executor lets this download run in parallel with other AsyncTasks
        // instead of waiting in the serial queue.
        imageDownload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, fileName);

    }


    private void loadCompanyLogo() {
        String path = mSetting.mLogoFilePath;

        if (StringUtils.isEmpty(path)) {
            loadLogoDefault();
        } else {
            loadLogoFile(path);
        }
    }

    private void loadLogoDefault() {

        // Posted to the UI thread because download callbacks may arrive elsewhere.
        runOnUiThread(() -> {
            mLoginLogoView.setImageResource(R.drawable.login_logo_x);
            // Clearing the cached bitmap keeps it consistent with the default logo now displayed.
            mSetting.mLogoBitmap = null;
            loadSplashLogo((ImageView) findViewById(R.id.splash_logo));
            setLoginWindow(true);
        });

    }

    private void loadLogoFile(String path) {

        final Bitmap bitmap = MVUtil.getBitmapFromFilePath(path);

        // A missing or zero-width bitmap clears the saved path and uses the default; this also
        // rules out dividing by zero width below.
        if (bitmap == null || bitmap.getWidth() == 0) {
            mSetting.mLogoFilePath = "";
            mSetting.save();
            loadLogoDefault();
            return;
        }

        runOnUiThread(() -> {

            // Measuring with zero (UNSPECIFIED) specs gives the view a measured width before the
            // first layout pass.
            mLoginLogoView.measure(0, 0);

            // The scale fits the bitmap to the target width: target 300 px and a 600x200 bitmap
            // give ratio 0.5, and the scaled bitmap is 300x100 because both axes use the same
            // factor.
            float ratio;
            if (isTablet())
                ratio = ((float)getResources().getDimension(R.dimen.login_logo_tablet_width)) / bitmap.getWidth();
            else
                ratio = ((float)mLoginLogoView.getMeasuredWidth()) / bitmap.getWidth();

            Matrix m = new Matrix();
            m.postScale(ratio, ratio);

            Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

            mLoginLogoView.setImageBitmap(resizeBitmap);

            // The scaled bitmap is cached in settings before the splash logo is loaded.
            mSetting.mLogoBitmap = resizeBitmap;
            loadSplashLogo((ImageView) findViewById(R.id.splash_logo));

            setLoginWindow(true);

        });

    }


    private void ezViewLogin(final String id, final String pw) {

        // Empty id or password shows an alert without sending a request; auto-login passes stored
        // values through the same checks.
        if (id.isEmpty()) {
            showBaseAlertDialog(getString(R.string.string_check_login_id));
            return;
        }

        if (pw.isEmpty()) {
            showBaseAlertDialog(getString(R.string.string_check_login_password));
            return;
        }

        EvRequest.getInstance(getApplicationContext()).ezViewLogin(id, pw, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                ezviewLoginResponse loginInfo = MVUtil.parseJsonData(response, ezviewLoginResponse.class);

                if (loginInfo.success) {

                    // A successful login opens MainActivity with request code 0 and the
                    // credentials as extras; its result returns to onActivityResult.
                    final Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    intent.putExtra("userRealId", id);
                    intent.putExtra("userPw", pw);

                    startActivityForResult(intent, 0);
                    // Zero animations make the switch to the main screen immediate.
                    overridePendingTransition(0, 0);
                } else {
                    runOnUiThread(() -> {
                        showBaseAlertDialog(loginInfo.errorMessage);
                        // The form is revealed because it stays hidden during an auto-login
                        // attempt.
                        mLoginParentView.setVisibility(View.VISIBLE);
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                // Only 401 changes the message to a failed-login text; 404 and every other status
                // keep the cannot-login message.
                String errorMessage = getString(R.string.string_cannot_login);

                switch (statusCode) {
                    case 401:
                        errorMessage = getString(R.string.LANG_LOGIN_FAILED);
                        break;
                    case 404:
                        break;
                }

                final String errMsg = errorMessage;
                runOnUiThread(() -> {
                    showBaseAlertDialog(errMsg);
                    mLoginParentView.setVisibility(View.VISIBLE);
                });
            }
        });

    }

}
