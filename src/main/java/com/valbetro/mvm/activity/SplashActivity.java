/*
 * Shows a splash or blank screen, obtains the mandatory runtime permissions, sets up the log file
 * and then hands the launching intent over to LoginActivity. onCreate picks the layout and delay.
 * checkPermissionAndStartActivity then either posts a delayed START_MAIN_ACTIVITY message to
 * mHandler or asks for permissions. The answer to that request arrives in
 * onRequestPermissionsResult, which posts the same message with no delay. The handler starts
 * LoginActivity and finishes this activity, and onDestroy drops any message still pending.
 * Meanwhile an inner SurfaceView, once its surface exists, reads the GL maximum texture size into
 * DrawState.
 */
package com.valbetro.mvm.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valbetro.common.MvConstants;
import com.valbetro.ezViewX.R;
import com.valbetro.mvm.draw.DrawState;
import com.valbetro.mvm.setting.LogFileManager;

import java.nio.IntBuffer;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL10;

import org.apache.log4j.Logger;

/************************************************************************
 * This is First activity that displays Splash image.
 *
 ************************************************************************/
public class SplashActivity extends BaseActivity{

    private Logger mLog = Logger.getLogger("MV_AOS");

    /**
     * Message code that mHandler reacts to; onDestroy removes pending messages with this code.
     */
    private static final int START_MAIN_ACTIVITY = 1;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * with any other code are ignored.
     */
    private static final int PERMISSIONS_REQUEST_RESULT = 101;
    /**
     * Request code handed to moveApplicationSetting when a permission is denied.
     */
    private static final int REQUEST_CODE_SETTING_ACTIVITY = 10;

    @Override
    /************************************************************************
     * Displays Splash image.
     ***********************************************************************/
    protected void onCreate(Bundle savedInstanceState)
    {
        // Writes a separator, then one line at each log4j level from fatal down to trace, before
        // anything else runs in onCreate.
        mLog.info("==================================================================");
        mLog.info("==================================================================");
        mLog.fatal("fatal");
        mLog.error("error");
        mLog.warn("warn");
        mLog.info("info");
        mLog.debug("debug");
        mLog.trace("trace");
        super.onCreate(savedInstanceState);
        mLog.trace("START");

        // MvConstants.SHOW_SPLASH picks the layout and how long to wait: 1000 ms with the splash
        // image, 500 ms with the blank layout. The delay only applies on the paths that make no
        // permission request.
        if( MvConstants.SHOW_SPLASH ) {
            setContentView(R.layout.activity_splash);
            checkPermissionAndStartActivity(1000);
        } else {
            setContentView(R.layout.activity_blank);
            checkPermissionAndStartActivity(500);
        }

        // Passing 0 for both animations turns off the window transition into this activity.
        this.overridePendingTransition(0, 0);

        //get max texture size
        RelativeLayout rl = (RelativeLayout)findViewById(R.id.sample_texture);
        // The view does its work in surfaceCreated, which only fires once it is attached to
        // sample_texture and its surface exists. Both layouts must contain that id, or
        // findViewById returns null and addView fails.
        GetMaxTextureSize mSurfaceView = new GetMaxTextureSize(this);
        rl.addView(mSurfaceView);
    }


    /************************************************************************
     * 필수 권한 목록
     ***********************************************************************/
    @SuppressLint("InlinedApi")
    private static final String[] MANDATORY_PERMISSIONS = {
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };


    /************************************************************************
     * 권한 체크 후 메인액티비티 실행
     ***********************************************************************/
    private void checkPermissionAndStartActivity(int delay) {

        // With permission checks off, or below API 23 where permissions are granted at install,
        // the log file is configured first and the start message is posted after delay ms.
        if(!MvConstants.CHECK_PERMISSION) {
            String path = LogFileManager.getInstance().configure();
            LogFileManager.getInstance().setLogFileMV_AOS(path);
            mHandler.sendEmptyMessageDelayed(START_MAIN_ACTIVITY, delay);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23 the request is asynchronous, and the delay argument is not used on
                // this path. The flow continues in onRequestPermissionsResult.
                requestPermissions(MANDATORY_PERMISSIONS, PERMISSIONS_REQUEST_RESULT);
            } else {
                String path = LogFileManager.getInstance().configure();
                LogFileManager.getInstance().setLogFileMV_AOS(path);
                mHandler.sendEmptyMessageDelayed(START_MAIN_ACTIVITY, delay);
            }
        }
    }


    /************************************************************************
     * 권한이 허용시 다음단계 진행. 미허용시 앱 종료하고 권한 설정 하도록 한다.
     ***********************************************************************/
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull final int[] grantResults) {

        // A single denied entry is enough to stop the launch. An empty grantResults array leaves
        // this false, so the app carries on as if all permissions were granted.
        boolean isRejectedPermission = false;
        switch (requestCode) {
            case PERMISSIONS_REQUEST_RESULT:
                Log.d("mvm", "Permission , " + Arrays.toString(grantResults) + ", " + Arrays.toString(permissions));
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        isRejectedPermission = true;
                        break;
                    }
                }

                if (isRejectedPermission) {
                    //권한이 없음
                    Toast.makeText(SplashActivity.this, "어플리케이션 이용시 권한을 해제해 주십시오.", Toast.LENGTH_SHORT).show();
                    // After handing off to moveApplicationSetting, the splash finishes without
                    // ever posting START_MAIN_ACTIVITY.
                    moveApplicationSetting(REQUEST_CODE_SETTING_ACTIVITY);
                    finish();
                } else {
                    // All permissions are granted: configure the log file, then start at once with
                    // no splash delay.
                    String path = LogFileManager.getInstance().configure();
                    LogFileManager.getInstance().setLogFileMV_AOS(path);
                    mHandler.sendEmptyMessage(START_MAIN_ACTIVITY);
                }
                break;
        }
    }


    /************************************************************************
     * 메인 액티비티 실행
     ***********************************************************************/
    private final Handler mHandler = new Handler((msg) -> {
        if(msg.what == START_MAIN_ACTIVITY)
        {
            // Without a data URI a fresh intent is used. With one, the launching intent itself is
            // redirected to LoginActivity, so its data and extras reach that activity.
            if(getIntent().getData() == null) {
                startActivity( new Intent( SplashActivity.this, LoginActivity.class ) );
            }
            else {
                Intent intent = getIntent();
                intent.setClass(SplashActivity.this, LoginActivity.class);
                startActivity(intent);
            }
            // The zero transition avoids an animation between the two screens, and finishing
            // removes the splash from the back stack.
            SplashActivity.this.overridePendingTransition(0, 0);
            finish();
        }
        // Returning false lets Handler.handleMessage run as well, which is not overridden here.
        return false;
    });

    @Override
    protected void onDestroy() {
        // If the activity is destroyed before the delay ends, this keeps a queued message from
        // starting LoginActivity afterwards.
        mHandler.removeMessages(START_MAIN_ACTIVITY);
        super.onDestroy();
    }


    /*******************************************************************/
    //GetMaxTextureSize
    /*******************************************************************/
    class GetMaxTextureSize extends SurfaceView implements SurfaceHolder.Callback {

        public GetMaxTextureSize(Context context) {
            super(context);
            // Registers itself so that surfaceCreated is called when the surface is ready.
            this.getHolder().addCallback(this);
        }

        @SuppressLint("NewApi")
        private void setMaxTextureSize() {
            int maxTextureSize;
            // EGL14 exists from API 17. This path builds its own offscreen ES 2.0 context, so the
            // query works without any context being current.
            if (Build.VERSION.SDK_INT > 16) {
                EGLDisplay eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
                int[] version = new int[2];
                // Writes the EGL major version into version[0] and the minor version into
                // version[1].
                EGL14.eglInitialize(eglDisplay, version, 0, version, 1);
                int[] configAttributes = {
                        EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
                        EGL14.EGL_LEVEL, 0,
                        EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                        EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                        EGL14.EGL_NONE
                };
                EGLConfig[] configs = new EGLConfig[1];
                int[] numConfigs = new int[1];
                // Asks for at most one RGB, ES2-renderable pbuffer config; configs[0] is the first
                // match.
                EGL14.eglChooseConfig(eglDisplay, configAttributes, 0, configs, 0, configs.length, numConfigs, 0);
                EGLConfig eglConfig = configs[0];
                // A 64x64 pbuffer is enough because only a GL state query is made and nothing is
                // drawn.
                int[] surfaceAttributes = {EGL14.EGL_WIDTH, 64, EGL14.EGL_HEIGHT, 64, EGL14.EGL_NONE};
                EGLSurface eglSurface = EGL14.eglCreatePbufferSurface(eglDisplay, eglConfig, surfaceAttributes, 0);
                int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
                EGLContext eglContext = EGL14.eglCreateContext(eglDisplay, eglConfig, EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
                EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
                int[] maxSize = new int[1];
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);
                // Unbinds the context before destroying the surface and context, then terminates
                // the display to release the EGL resources.
                EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                EGL14.eglDestroySurface(eglDisplay, eglSurface);
                EGL14.eglDestroyContext(eglDisplay, eglContext);
                EGL14.eglTerminate(eglDisplay);
                maxTextureSize = maxSize[0];
            } else {
                // Before API 17 the value is read through whatever EGL10 context is current on
                // this thread.
                EGL10 egl = (EGL10) javax.microedition.khronos.egl.EGLContext.getEGL();
                javax.microedition.khronos.egl.EGLContext eglContext = egl.eglGetCurrentContext();
                GL10 gl = (GL10) eglContext.getGL();
                IntBuffer maxSize = IntBuffer.allocate(1);
                gl.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize);
                maxTextureSize = maxSize.get();
            }
            // A value left at 0 because nothing was written leaves DrawState unchanged. Otherwise
            // the same value bounds both sides, e.g. a reported 4096 gives 4096x4096.
            if(maxTextureSize > 0) {
                DrawState.IMG_WIDTH = maxTextureSize;
                DrawState.IMG_HEIGHT = maxTextureSize;
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            // Runs each time the surface is created, so the query repeats if the view's surface is
            // recreated.
            setMaxTextureSize();
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        }
    }
}
