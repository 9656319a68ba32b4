/*
 * Base activity that the app's screens extend. onCreate installs an uncaught-exception handler and
 * crash reporting, pins the font scale to 1.0, and registers the activity with ProcessManager. It
 * also attaches a BaseView whose orientation callbacks lead to saveOrientation writing into the
 * shared Setting. onDestroy unregisters the activity, so ExitApp can end whatever is still
 * registered. Other members are helpers for subclasses: toasts and alert dialogs, recursive show
 * and hide of view trees, and a string-key-to-id map for views built in code. There are also
 * resolvers that turn document URIs into file paths, and getCommonReqParams, which parses a
 * URL-encoded launch string into a ReqConfWebParam.
 */
package com.valbetro.mvm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.valbetro.android.common.util.AndroidUtil;
import com.valbetro.common.ExceptionHandler;
import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MVUtil;
import com.valbetro.ezViewX.R;
import com.valbetro.mvm.app.CustomAlertDialog;
import com.valbetro.mvm.app.InviteDialog;
import com.valbetro.mvm.manager.DeviceManager;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.mvm.setting.Setting;
import com.valbetro.mvm.widget.BaseView;
import com.valbetro.mvm.widget.SoftKeyboardDetectorView;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Implements OrientationChangeListener so the BaseView added in onCreate can report rotations;
 * onConfigurationChanged routes through the same onOrientationChange, so both paths end in
 * saveOrientation.
 */
public class BaseActivity extends Activity implements
		BaseView.OrientationChangeListener {

	public static final String TAG = "mvm";

	/**
	 * log4j logger used for trace output in getCommonReqParams, separate from the android Log
	 * helpers below that share the "mvm" tag.
	 */
	private Logger mLog = Logger.getLogger("MV_AOS");

	// * Activity Result Code
	public static final int ACTIVITY_RESULT_CODE_NOTHING = -1;
	public static final int ACTIVITY_RESULT_CODE_LOGOUT = 100;
	public static final int ACTIVITY_RESULT_CODE_KILL_APP = -99;

	/**
	 * Set once in the constructor and prefixed to every logX message, so lines under the shared
	 * tag show which activity wrote them.
	 */
	private final String TITLE;

	// *** Class Manage
	public DeviceManager mDeviceManager;

	/**
	 * Created lazily by getDynamicViewId; holds key-to-id entries, while mDynamicKeyValueArray
	 * holds the reverse id-to-key lookup.
	 */
	private Map<String, Integer> mDynamicKeyMap = null;

	private SparseArray<String> mDynamicKeyValueArray;
	/**
	 * Reset to 0 in onCreate and incremented at the end of every onResume; a subclass that calls
	 * super.onResume() first sees 1 on its first resume.
	 */
	private int mResumeCount; // * 현재 Activity Resume 횟수를 Count

	protected Setting mSetting;

	private SoftKeyboardDetectorView mSoftKeyboardDetectorView;

	/**
	 * The last toast shown by showBaseToast, kept so the next call can cancel it before showing a
	 * new one.
	 */
	private Toast baseToast;

	protected final void logI(final String msg) {
		Log.i(TAG, TITLE + msg);
	}

	protected final void logD(final String msg) {
		Log.d(TAG, TITLE + msg);
	}

	protected final void logW(final String msg) {
		Log.w(TAG, TITLE + msg);
	}

	/**
	 * Uses the throwable's own toString as the message, so the log line carries the exception
	 * class and message before the stack trace.
	 */
	protected final void logE(final Throwable t) {
		logE(t.toString(), t);
	}

	protected final void logE(final String msg, final Throwable t) {
		Log.e(TAG, TITLE + msg, t);
	}

	/**
	 * getClass() returns the runtime subclass, so TITLE becomes "[" plus the concrete activity's
	 * fully qualified name plus "]".
	 */
	public BaseActivity() {
		TITLE = "[" + getClass().getName() + "]";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		logD("onCreate");

		// This is process-wide, so every activity creation replaces the default handler with one
		// bound to the newest activity; it runs before super.onCreate so failures there are
		// covered too.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

		super.onCreate(savedInstanceState);

		// Crash reporting is initialised on every activity creation, not only once per process.
		Fabric.with(this, new Crashlytics());

		// Applied early so views inflated by the subclass after super.onCreate are measured with
		// the fixed scale.
		adjustFontScale(getResources().getConfiguration());

		MVUtil.setContext(this);

		// Paired with deleteActivity in onDestroy; ExitApp relies on this registry to end all live
		// activities.
		ProcessManager.getInstance().addActivity(this);

		// The BaseView is added as an extra full-size child of the decor view and calls
		// onOrientationChange back on this activity.
		BaseView baseView = new BaseView(this);
		baseView.setOrientationChangedListener(this);
		((ViewGroup) getWindow().getDecorView()).addView(baseView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		mResumeCount = 0;

		// CookieSyncManager is only created below API 21; from API 21 on the platform's
		// CookieManager persists cookies itself and this class is deprecated.
		if (Build.VERSION.SDK_INT < 21) {
			CookieSyncManager.createInstance(this);
		}

		// Setting is obtained with the application context; DeviceManager receives both this
		// activity and that Setting.
		mSetting = Setting.getInstance(getApplicationContext());
		mDeviceManager = new DeviceManager(this, mSetting);
	}

	// 시스템 글씨 크기 설정 고정되도록!
	public void adjustFontScale(Configuration configuration) {
		// Forces fontScale to 1.0 and makes scaledDensity equal density, so sp sizes behave like
		// dp and the system font-size setting is ignored; e.g. density 3.0 with a system scale of
		// 1.3 still gives scaledDensity 3.0.
		configuration.fontScale = (float) 1.0;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Without a window manager the method returns before any resources are updated.
		if (wm == null) {
			return;
		}
		wm.getDefaultDisplay().getMetrics(metrics);
		// Recomputed after reading the real display metrics so the sp-to-pixel factor matches the
		// current display.
		metrics.scaledDensity = configuration.fontScale * metrics.density;
		getBaseContext().getResources().updateConfiguration(configuration, metrics);
	}

	/**
	 * Each call adds a new full-size detector over the content with addContentView and replaces
	 * the field reference; earlier detectors stay in the view hierarchy.
	 */
	protected final void setSoftKeyboardDetector(final SoftKeyboardDetectorView.OnSoftKeyboardListener listener) {
		mSoftKeyboardDetectorView = new SoftKeyboardDetectorView(this);

		mSoftKeyboardDetectorView.setOnSoftKeyboardListener(listener);

		addContentView(mSoftKeyboardDetectorView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		logD("onOptionsItemSelected : " + item);
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		logD("onSaveInstanceState : " + outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		logD("onRestoreInstanceState : " + savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onStart() {
		logD("onStart");
		super.onStart();
	}

	@Override
	protected void onResume() {
		logD("onResume");
		super.onResume();

		// When the ONLY_WIFI_FLAG constant is true and Wi-Fi is not in use, an alert is shown; the
		// one-argument lambda selects the OnOkListener overload, so pressing OK finishes this
		// activity and the dialog is non-cancelable.
		if (!MVUtil.isUseWifi(this) && MvConstants.ONLY_WIFI_FLAG == true) {
			showBaseAlertDialog(getString(R.string.msg_use_wifi), dialog -> finish(), null);
		}
		// Counted even when the Wi-Fi alert was shown.
		mResumeCount++;
	}

	@Override
	protected void onPause() {
		logD("onPause");
		super.onPause();
	}

	@Override
	protected void onStop() {
		logD("onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		logD("onDestroy");
		super.onDestroy();

		// Removes this activity from the registry filled in onCreate, so ExitApp does not try to
		// end it again.
		ProcessManager.getInstance().deleteActivity(this);
	}

	@Override
	protected void onRestart() {
		logD("onRestart");
		super.onRestart();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@SuppressLint("ShowToast")
	protected final Toast getBaseToast() {
		// Builds a fresh toast with no text on every call and stores it; callers set text and show
		// it themselves, which is why the show-toast lint check is suppressed.
		return baseToast = Toast.makeText(this, null, Toast.LENGTH_SHORT);
	}

	public final void showBaseToast(final Object object) {
		showBaseToast(object, false);
	}

	/**
	 * Cancelling the previous toast first makes rapid calls replace rather than queue;
	 * object.toString() means a null object throws NullPointerException.
	 */
	public final void showBaseToast(final Object object, final boolean longToast) {
		if (baseToast != null) {
			baseToast.cancel();
		}
		Toast toast = getBaseToast();
		toast.setDuration(longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.setText(object.toString());
		toast.show();
		baseToast = toast;
	}

	public CustomAlertDialog showBaseAlertDialog(final String msg) {
		// The cast picks the OnOkListener overload, since a bare null would match both
		// three-argument overloads.
		return showBaseAlertDialog(msg, (CustomAlertDialog.OnOkListener) null, null);
	}

	public CustomAlertDialog showBaseAlertDialog(final String msg, final CustomAlertDialog.OnOkListener okListener,
			final CustomAlertDialog.OnCancelListener cancelListener) {
		// A null message shows nothing and returns null, so callers must check the result before
		// using it.
		if (msg == null)
			return null;

		CustomAlertDialog alertDialog = new CustomAlertDialog(this);
		alertDialog.setOkListener(okListener);
		alertDialog.setCancelListener(cancelListener);
		// With an OK listener the dialog cannot be dismissed with the back key, so the listener is
		// sure to be reached through OK; without one, it can be dismissed freely.
		if (okListener != null) {
			alertDialog.setCancelable(false);
		} else {
			alertDialog.setCancelable(true);
		}

		alertDialog.show(msg);

		return alertDialog;
	}

	/**
	 * The same dialog for DialogInterface.OnClickListener callers: which is BUTTON_POSITIVE for ok
	 * and BUTTON_NEGATIVE for cancel.
	 */
	public CustomAlertDialog showBaseAlertDialog(final String msg, final DialogInterface.OnClickListener okListener,
			final DialogInterface.OnClickListener cancelListener) {
		// The which-argument is fixed to the matching button constant; null listeners stay null,
		// so a null okListener still yields a cancelable dialog.
		return showBaseAlertDialog(msg, okListener == null ? null : dialog -> okListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE),
				cancelListener == null ? null : dialog -> cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE));
	}

	public InviteDialog showInviteDialog() {
		InviteDialog inviteDialog = new InviteDialog(this);
		// Touches outside the dialog do not dismiss it.
		inviteDialog.setCanceledOnTouchOutside(false);
		inviteDialog.show();

		return inviteDialog;
	}

	protected final DisplayMetrics getDisplayMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/**
	 * Lets subclasses tell a first resume (1) from a return to the screen (2 or more).
	 */
	protected final int getResumeCount() {
		return mResumeCount;
	}

	public boolean isTablet() {
		return AndroidUtil.isTablet(this);
	}

	protected void expandTouchArea(final View view, final int expandPixel) {
		AndroidUtil.expandTouchArea(view, expandPixel);
	}

	/**
	 * Recurses into ViewGroups and sets GONE only on leaf views; groups keep their own visibility.
	 * E.g. a layout holding a TextView and a nested layout with an ImageView hides both leaves
	 * while both layouts stay VISIBLE.
	 */
	protected void hideView(final View target) {
		if (target == null)
			return;

		if (target instanceof ViewGroup) {
			ViewGroup section = (ViewGroup) target;
			int childCount = section.getChildCount();
			for (int i = 0; i < childCount; i++)
				hideView(section.getChildAt(i));
		} else {
			target.setVisibility(View.GONE);
		}
	}

	/**
	 * Mirrors hideView: only leaves become VISIBLE, so a group that is itself GONE stays hidden.
	 */
	protected void showView(View target) {
		if (target == null)
			return;

		if (target instanceof ViewGroup) {
			ViewGroup section = (ViewGroup) target;
			int childCount = section.getChildCount();
			for (int i = 0; i < childCount; i++)
				showView(section.getChildAt(i));
		} else {
			target.setVisibility(View.VISIBLE);
		}
	}

	protected String getImageRealPath(final Uri contentUri) {
		return MVUtil.getRealPathFromURI(this, contentUri);
	}

	/**
	 * Returns a stable id per key, handed out in order from 900000: the first new key gets 900000,
	 * the next 900001, and repeating a key returns its earlier id. The maps are created under a
	 * lock on this activity with a second null check, and lookup plus insert run under the map's
	 * lock.
	 */
	protected final int getDynamicViewId(final String key) {
		if (mDynamicKeyMap == null) {
			synchronized (BaseActivity.this) {
				if (mDynamicKeyMap == null) {
					mDynamicKeyMap = new HashMap<String, Integer>();
					mDynamicKeyValueArray = new SparseArray<String>();
				}
			}
		}
		synchronized (mDynamicKeyMap) {
			Integer val = mDynamicKeyMap.get(key);
			if (val == null) {
				// Ids derive from the current map size, so they stay distinct because this class
				// never removes entries.
				val = 900000 + mDynamicKeyMap.size();
				mDynamicKeyMap.put(key, val);
				mDynamicKeyValueArray.put(val, key);
			}
			return val;
		}
	}

	/**
	 * Reverse lookup; returns null for an id never handed out, and before any getDynamicViewId
	 * call the array is still null, so this throws NullPointerException.
	 */
	protected final String getDynamicViewKey(final int key) {
		return mDynamicKeyValueArray.get(key);
	}

	protected final boolean isApplicationBroughtToBackground() {
		return AndroidUtil.isApplicationBroughtToBackground(this);
	}

	/**
	 * Uses the logo bitmap held in Setting when present, else the bundled drawable.
	 */
	public void loadSplashLogo(ImageView logo) {
		if (logo == null)
			return;

		if (mSetting.mLogoBitmap != null) {
			logo.setImageBitmap(mSetting.mLogoBitmap);
		} else {
			logo.setImageResource(R.drawable.login_logo_x);
		}

		// The view must already have layout params, since they are changed in place; getDimension
		// returns pixels, truncated to int.
		ViewGroup.LayoutParams logoParams = logo.getLayoutParams();
		if (isTablet()) {
			logoParams.width = (int) getResources().getDimension(R.dimen.login_logo_tablet_width);
			logoParams.height = (int) getResources().getDimension(R.dimen.login_logo_tablet_height);
		} else {
			logoParams.width = (int) getResources().getDimension(R.dimen.login_logo_phone_width);
			logoParams.height = (int) getResources().getDimension(R.dimen.login_logo_phone_height);
		}
		logo.setLayoutParams(logoParams);
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// This only runs for configuration changes the activity declares it handles itself;
		// otherwise the platform recreates the activity.
		int newOrientation = newConfig.orientation;

		onOrientationChange(newOrientation);
	}

	@Override
	public void onOrientationChange(int newOrientation) {
		// The reported orientation is not used; saveOrientation reads the display's actual
		// rotation instead.
		saveOrientation();
	}

	/**
	 * Requests a landscape orientation from the saved bSensorLandscapeLeft flag, then requests
	 * SCREEN_ORIENTATION_SENSOR_LANDSCAPE, which is the request left in effect.
	 */
	protected void loadOrientation() {
		if (mSetting.bSensorLandscapeLeft) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}

	/**
	 * Returns early while mSetting is still null; otherwise records which landscape side the
	 * device is on.
	 */
	protected void saveOrientation() {
		if (mSetting == null)
			return;

		WindowManager win = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		int rotation = win.getDefaultDisplay().getRotation();

		// Tablets map rotations 0 and 90 to true and 180 and 270 to false, so every rotation sets
		// the flag.
		if (isTablet()) {
			switch (rotation) {
			case Surface.ROTATION_0:
			case Surface.ROTATION_90:
				mSetting.bSensorLandscapeLeft = true;
				break;

			case Surface.ROTATION_180:
			case Surface.ROTATION_270:
				mSetting.bSensorLandscapeLeft = false;
				break;
			}
		} else {
			// Phones change the flag only at 90 (true) and 270 (false); at 0 and 180 the previous
			// value is kept.
			switch (rotation) {
			case Surface.ROTATION_0:
				break;

			case Surface.ROTATION_90:
				mSetting.bSensorLandscapeLeft = true;
				break;

			case Surface.ROTATION_180:
				break;

			case Surface.ROTATION_270:
				mSetting.bSensorLandscapeLeft = false;
				break;
			}
		}
		// Persists Setting on every call, even when the flag did not change.
		mSetting.save();
	}

	// ----------------------------------------------------------
	// * ACTION VIEW 관련 모듈... */
	/** Determines whether the given uri authority is ImgDocument. */
	public static boolean isImgDocument(Uri uri) {
		// Matches the media documents provider authority exactly; a URI without an authority gives
		// false.
		return ("com.android.providers.media.documents".equals(uri.getAuthority()));
	}

	public static boolean isDownloadsDocument(final Uri uri) {
		return ("com.android.providers.downloads.documents".equals(uri.getAuthority()));
	}

	/**
	 * Uses contains, so any authority that includes either string matches; a URI without an
	 * authority makes getAuthority return null and this throws NullPointerException.
	 */
	public static boolean isDriveDocument(final Uri uri) {
		return (uri.getAuthority().contains("com.google.android.apps.docs.storage"))
				|| (uri.getAuthority().contains("com.microsoft.skydrive.content.external"));
	}

	public static boolean isExternalDocument(final Uri uri) {
		return ("com.android.externalstorage.documents".equals(uri.getAuthority()));
	}

	public static boolean isPathSDCardType(final Uri uri) {
		// True when the first path segment is "external"; a URI with no path segments throws
		// IndexOutOfBoundsException.
		return ("external".equals(uri.getPathSegments().get(0)));
	}

	/**
	 * Reads the _data column of the first matching row as a file path, or returns null when the
	 * query yields no cursor or no rows.
	 */
	public static String getDataColumn(ContentResolver resolver, Uri uri, String selection,
			String[] selectionArgs) {
		Cursor cursor = null;
		final String column = "_data";
		final String[] projection = { column };

		try {
			cursor = resolver.query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				// The cursor is still closed by the finally block if this throws for a missing
				// column.
				final int index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(index);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * Document ids here have the form type:id; the part after the colon becomes the _id in the
	 * external images table, e.g. image:42 queries _id=42.
	 */
	public static String getImagePath(ContentResolver resolver, Uri uri) {
		Uri contentUri = null;

		final String docId = getDocumentId(uri);
		final String[] split = docId.split(":");
		final String type = split[0];

		contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		final String selection = "_id=?";
		// An id without a colon throws ArrayIndexOutOfBoundsException at split[1].
		final String[] selectionArgs = new String[] { split[1] };

		return getDataColumn(resolver, contentUri, selection, selectionArgs);
	}

	/**
	 * External-storage document ids have the form volume:relative/path; e.g.
	 * primary:Download/a.pdf becomes the external storage directory plus /Download/a.pdf.
	 */
	public static String getExternalPath(Uri uri) {
		final String docId = getDocumentId(uri);
		final String[] split = docId.split(":");

		final String sdState = Environment.getExternalStorageState();
		final String sdPath;
		if (sdState.equals(Environment.MEDIA_MOUNTED)) {
			sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			sdPath = "unmounted";
		}

		// The volume part is not consulted, and when storage is not mounted the literal prefix
		// "unmounted" is returned in place of a directory.
		return sdPath + "/" + split[1];
	}

	/**
	 * Expects a path shaped /document/<id>; getPathSegments returns decoded segments, so
	 * /document/image%3A42 yields image:42. Any other shape throws IllegalArgumentException.
	 */
	public static String getDocumentId(final Uri uri) {
		final List<String> paths = uri.getPathSegments();
		if (paths.size() < 2 || !"document".equals(paths.get(0))) {
			throw new IllegalArgumentException("Not a document: " + uri);
		}
		return paths.get(1);
	}

	/**
	 * Only numeric download ids work: the id is appended to the public downloads URI and its _data
	 * column read; a non-numeric id returns null.
	 */
	public static String getDownloadsImagePath(ContentResolver resolver, Uri uri) {
		final String id = getDocumentId(uri);
		try {
			final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
					Long.valueOf(id));

			return getDataColumn(resolver, contentUri, null, null);
		} catch (NumberFormatException e) {
			Log.e("TAG", "NumberFormatException : " + e);
			return null;
		}
	}

	/**
	 * Copies the content behind the URI into a PdfDownload folder on external storage, named after
	 * the URI's last path segment, and returns the copy's absolute path, or null if opening or
	 * copying throws.
	 */
	public static String getDrivePath(ContentResolver resolver, Uri uri) {
		final String sdState = Environment.getExternalStorageState();
		final String sdPath;
		if (sdState.equals(Environment.MEDIA_MOUNTED)) {
			sdPath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/PdfDownload";
		} else {
			sdPath = "unmounted/PdfDownload";
		}

		File file = new File(sdPath);

		if (!file.exists()) {
			file.mkdirs();
		}

		String fileName = uri.getLastPathSegment();
		if (fileName != null) {
			// Keeps only the text after the last separator of the decoded segment; with no last
			// segment the name becomes the string "null".
			fileName = new File(fileName).getName();
		}

		file = new File(sdPath + "/" + fileName);

		try (FileOutputStream os = new FileOutputStream(file);
				BufferedOutputStream bos = new BufferedOutputStream(os)) {

			// Opened inside the output try, so the output file is created before the source is
			// opened.
			try (InputStream is = resolver.openInputStream(uri)) {
				byte[] buffer = new byte[8 * 1024];
				int read;
				// read returns -1 at end of stream; zero-length reads just loop again.
				while ((read = is.read(buffer)) >= 0) {
					bos.write(buffer, 0, read);
				}

				bos.flush();
			} finally {
				// Runs before try-with-resources closes the streams, so the descriptor is synced
				// even when the copy throws.
				os.getFD().sync();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		file = new File(sdPath, file.getName());

		int fileSize = (int) (file.length() / 1024);
		int megaFileSize = Integer.parseInt(String.valueOf(fileSize));

		if (megaFileSize > 1024) {
			try {
				resolver.openInputStream(uri);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		return file.getAbsolutePath();
	}

	/**
	 * Decodes the whole image behind the URI into a full-size Bitmap through a read-only
	 * descriptor; returns null when the URI cannot be opened or cannot be decoded.
	 */
	public static Bitmap getDriveImagePath(ContentResolver resolver, Uri uri) {
		Bitmap result = null;

		ParcelFileDescriptor parcelFileDescriptor;
		try {
			parcelFileDescriptor = resolver.openFileDescriptor(uri, "r");
			FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
			result = BitmapFactory.decodeFileDescriptor(fileDescriptor);
			parcelFileDescriptor.close();
		} catch (FileNotFoundException e) {
			Log.e("TAG", "FileNotFoundException : " + e);
		} catch (IOException e) {
			Log.e("TAG", "IOException : " + e);
		}

		return result;
	}

	// ----------------------------------------------------------

	protected void moveApplicationSetting(int requestCode) {
		// Opens the system details screen for this app's package; NO_HISTORY and
		// EXCLUDE_FROM_RECENTS keep that screen out of the back stack and the recents list.
		Intent i = new Intent();
		i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.setData(Uri.parse("package:" + getPackageName()));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		// Because FLAG_ACTIVITY_NEW_TASK is set, the platform does not wait for the screen to
		// close: the result for requestCode arrives at once, canceled.
		startActivityForResult(i, requestCode);
	}

	/**
	 * Parses key=value pairs joined by &, e.g. command=join&serverInfo=h|5000. Parsing stops at
	 * the first invalid field and returns the object with errMsg set to a prefix plus a tag such
	 * as (serverInfo size:1/2). Fields after that point stay unset.
	 */
	public ReqConfWebParam getCommonReqParams(final String paramStr) {
		StringBuilder builder = new StringBuilder();
		// Localized validation-error prefix; every error path appends its own tag to it.
		builder.append(getString(R.string.LANG_ERROR_LOGIN_SCHEME_VALIDATION));

		ReqConfWebParam reqConfWebParam = new ReqConfWebParam();

		try {
			// UTF-8 decoding 처리
			String decodedString = URLDecoder.decode(paramStr, "utf-8");
			// 비밀번호가 포함된 userInfo 값은 로그에 남기지 않는다.
			String maskedString = decodedString.replaceAll("(^|&)userInfo=[^&]*", "$1userInfo=***");
			// The regex anchors on the start or &, so only a whole userInfo key is masked:
			// a=1&userInfo=g|1|0|u|p|n becomes a=1&userInfo=***.
			mLog.trace("#scheme UTF-8 decoded ===== " + maskedString);
			logI("#scheme UTF-8 decoded ===== " + maskedString);

			// The -1 limit keeps trailing empty entries, so "a=1&" yields two items; the empty one
			// is skipped below.
			String[] array = decodedString.split("[&]", -1);

			StringBuilder tempBuilder = new StringBuilder();
			for (int i = 0; i < array.length; i++) {
				// The per-line log masks userInfo by prefix as well.
				tempBuilder.append("\n").append(array[i].startsWith("userInfo=") ? "userInfo=***" : array[i]);
			}

			logI("\n===== #scheme UTF-8 decoded ===== " + tempBuilder.toString());

			String itemArray[] = null;
			String itemInfoArray[] = null;

			for (int i = 0; i < array.length; ++i) {
				// Limit 2 splits only at the first =, so values containing = stay whole, e.g.
				// webInfo=x?a=b keeps x?a=b.
				itemArray = array[i].split("[=]", 2);

				// Items without = are ignored.
				if (itemArray.length < 2)
					continue;

				// Checked outside the chain below, so it takes effect whatever comes after; a
				// later command item overwrites the webLoad command, and this overwrites an
				// earlier one.
				if ("redirecUrl".equals(itemArray[0]) && (itemArray[1] != null)) {
					reqConfWebParam.setCommand("webLoad");
					reqConfWebParam.setDirectWebInfo(itemArray[1]);
				}

				if ("command".equals(itemArray[0])) {
					// An empty command ends parsing with an error.
					if (StringUtils.isEmpty(itemArray[1])) {
						builder.append("(command:null)");
						reqConfWebParam.setErrMsg(builder.toString());
						return reqConfWebParam;
					}
					reqConfWebParam.setCommand(itemArray[1]);
				} else if ("serverInfo".equals(itemArray[0])) {
					if (StringUtils.isEmpty(itemArray[1])) {
						builder.append("(serverInfo:null)");
						reqConfWebParam.setErrMsg(builder.toString());
						return reqConfWebParam;
					}

					// Fields split on | with -1, so h| counts two fields, then pass through
					// MVUtil.ChangeParseData before the length checks. The IP and port are
					// required, and the IP must be non-empty.
					itemInfoArray = itemArray[1].split("[|]", -1);
					itemInfoArray = MVUtil.ChangeParseData(itemInfoArray);

					if (itemInfoArray.length < 2) {
						builder.append("(serverInfo size:").append(itemInfoArray.length).append("/2)");

						reqConfWebParam.setErrMsg(builder.toString());
						return reqConfWebParam;
					} else {
						if (itemInfoArray[0].isEmpty()) {
							builder.append(getString(R.string.LANG_ERROR_LOGIN_NULL_SERVER_IP));
							builder.append("(TCPS ip:null)");
							reqConfWebParam.setErrMsg(builder.toString());
							return reqConfWebParam;
						} else {
							reqConfWebParam.setCpsip(itemInfoArray[0]);
							reqConfWebParam.setCpsport(itemInfoArray[1]);

							// A third field, when present, is the second IP.
							if (itemInfoArray.length <= 2)
								continue;

							reqConfWebParam.setSecondIp(itemInfoArray[2]);
						}
					}
				} else if ("confInfo".equals(itemArray[0])) {
					// Requires conference code, template name and title; a fourth field, when
					// numeric, sets the same-open-join value.
					itemInfoArray = itemArray[1].split("[|]", -1);
					itemInfoArray = MVUtil.ChangeParseData(itemInfoArray);

					if (itemInfoArray.length < 3) {
						builder.append("(confInfo size:").append(itemInfoArray.length).append("/3)");

						reqConfWebParam.setErrMsg(builder.toString());
						return reqConfWebParam;
					} else {
						if (itemInfoArray[0].isEmpty()) {
							builder.append(getString(R.string.LANG_ERROR_LOGIN_NULL_CONFCODE));
							builder.append("(confCode:null)");
							reqConfWebParam.setErrMsg(builder.toString());
							return reqConfWebParam;
						} else {
							reqConfWebParam.setConfcode(itemInfoArray[0]);
						}
						reqConfWebParam.setTemplateNm(itemInfoArray[1]);
						reqConfWebParam.setConftitle(itemInfoArray[2]);
						// A non-numeric fourth field is logged and skipped rather than failing the
						// parse.
						try {
							if (itemInfoArray.length > 3 && !itemInfoArray[3].isEmpty()) {
								reqConfWebParam.setConfSameOpenJoin(Integer.parseInt(itemInfoArray[3]));
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				} else if ("joinInfo".equals(itemArray[0])) {
					// Requires conference code and user type; the code must be non-empty.
					itemInfoArray = itemArray[1].split("[|]", -1);
					itemInfoArray = MVUtil.ChangeParseData(itemInfoArray);

					if (itemInfoArray.length < 2) {
						builder.append("(joinInfo size:").append(itemInfoArray.length).append("/2)");

						reqConfWebParam.setErrMsg(builder.toString());
						return reqConfWebParam;
					} else {
						if (itemInfoArray[0].isEmpty()) {
							builder.append(getString(R.string.LANG_ERROR_LOGIN_NULL_CONFCODE));
							builder.append("(confCode:null)");
							reqConfWebParam.setErrMsg(builder.toString());
							return reqConfWebParam;
						} else {
							reqConfWebParam.setConfcode(itemInfoArray[0]);
						}
						if (!itemInfoArray[1].isEmpty()) {
							// A non-numeric user type throws to the outer catch, giving a
							// (NumberFormatException) error.
							reqConfWebParam.setUserType(Integer.parseInt(itemInfoArray[1]));
						}
					}
				} else if ("userInfo".equals(itemArray[0])) {
					if (StringUtils.isEmpty(itemArray[1])) {
						builder.append("(userInfo:null");
						reqConfWebParam.setErrMsg(builder.toString());
						return reqConfWebParam;
					}

					// Needs six fields: group code, company code, database status, user id,
					// password and user name.
					itemInfoArray = itemArray[1].split("[|]", -1);
					itemInfoArray = MVUtil.ChangeParseData(itemInfoArray);

					if (itemInfoArray.length < 6) {
						builder.append("(userInfo size:").append(itemInfoArray.length).append("/6)");
						reqConfWebParam.setErrMsg(builder.toString());
						return reqConfWebParam;
					} else {
						reqConfWebParam.setGroupcode(itemInfoArray[0]);

						if (!itemInfoArray[1].isEmpty()) {
							reqConfWebParam.setCompanyCode(Integer.parseInt(itemInfoArray[1]));
						}

						reqConfWebParam.setDbStatus(itemInfoArray[2]);
						reqConfWebParam.setUserid(itemInfoArray[3]);
						reqConfWebParam.setUserpwd(itemInfoArray[4]);

						// The user name is kept only when the status field is "0"; any other value
						// stores an empty name.
						if ("0".equals(itemInfoArray[2])) {
							reqConfWebParam.setUserName(itemInfoArray[5]);
						} else {
							reqConfWebParam.setUserName("");
						}
					}
				} else if ("confOption".equals(itemArray[0])) {
					// The whole value goes through MVUtil.ChangeParseData without splitting.
					reqConfWebParam.setConfOption(MVUtil.ChangeParseData(itemArray[1]));
				} else if ("webInfo".equals(itemArray[0])) {
					reqConfWebParam.setWebURL(itemArray[1]);
				} else if ("confInfoEx".equals(itemArray[0])) {
					reqConfWebParam.setConfInfoEx(itemArray[1]);
				}

				else if ("clientInfo".equals(itemArray[0])) {
					// Writes static MvConstants fields, so the values outlive this object and
					// apply process-wide. Field 0 is ignored, and fields 1 to 3 each apply only
					// when present and non-empty.
					itemInfoArray = itemArray[1].split("[|]", -1);
					itemInfoArray = MVUtil.ChangeParseData(itemInfoArray);

					if (itemInfoArray.length < 2) {
					} else {
						if (!itemInfoArray[1].isEmpty()) {
							MvConstants.CLIENT_INFO_THEME = Integer.parseInt(itemInfoArray[1]);
							mLog.trace("CLIENT_INFO_THEME : " + MvConstants.CLIENT_INFO_THEME);
						}
					}

					if (itemInfoArray.length < 3) {
					} else {
						if (!itemInfoArray[2].isEmpty()) {
							MvConstants.CLIENT_INFO_BUTTON = Integer.parseInt(itemInfoArray[2]);
							mLog.trace("CLIENT_INFO_BUTTON : " + MvConstants.CLIENT_INFO_BUTTON);
						}
					}

					if (itemInfoArray.length < 4) {
					} else {
						if (!itemInfoArray[3].isEmpty()) {
							MvConstants.CLIENT_INFO_APP_MODE = Integer.parseInt(itemInfoArray[3]);
							mLog.trace("CLIENT_INFO_APP_MODE : " + MvConstants.CLIENT_INFO_APP_MODE);
						}
					}
				} else if ("directWebInfo".equals(itemArray[0])) {
					reqConfWebParam.setDirectWebInfo(itemArray[1]);
				} else if ("companyInfo".equals(itemArray[0])) {
					itemInfoArray = itemArray[1].split("[|]", -1);
					itemInfoArray = MVUtil.ChangeParseData(itemInfoArray);

					// With fewer than three fields COMPANY_INFO_SITE_ID keeps its previous value.
					if (itemInfoArray.length < 3) {
					} else {
						// An empty site id becomes 0, so a present third field always sets the
						// site id.
						if (itemInfoArray[2] == null || itemInfoArray[2].isEmpty()) {
							// 없는 경우, 기본값으로 설정한다.
							itemInfoArray[2] = Integer.toString(0);
						}

						if (!itemInfoArray[2].isEmpty()) {
							MvConstants.COMPANY_INFO_SITE_ID = Integer.parseInt(itemInfoArray[2]);
						}
						mLog.trace("COMPANY_INFO_SITE_ID : " + MvConstants.COMPANY_INFO_SITE_ID);
					}
				}

			}

		} catch (Exception e) {
			// Bad % escapes make URLDecoder throw IllegalArgumentException and non-numeric fields
			// throw NumberFormatException; both end here with the exception's simple class name
			// appended.
			e.printStackTrace();
			builder.append("(").append(e.getClass().getSimpleName()).append(")");
			reqConfWebParam.setErrMsg(builder.toString());
		}

		// On success errMsg is never set here, so the same object type serves both outcomes.
		return reqConfWebParam;
	}

	// --------------------------

	protected void goPlayStoreAndExitApp() {
		// If no app handles the store intent, startActivity throws ActivityNotFoundException and
		// ExitApp is not reached.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
				+ getPackageName())));

		ExitApp();
	}

	/**
	 * 모든 Activity를 종료한다.
	 */
	public void ExitApp() {
		Log.d(TAG, "ExitApp()");

		// Ends every activity still registered through onCreate, this one included.
		ProcessManager.getInstance().allEndActivity();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds no items; returning true keeps the menu enabled for subclasses that add entries.
		return true;
	}
}
