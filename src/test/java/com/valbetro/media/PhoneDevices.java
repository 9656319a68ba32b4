package com.valbetro.media;

import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.stubs.PhoneHost;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import kr.co.telbelio.device.CameraDeviceGL;
import kr.co.telbelio.device.RenderDeviceGL;

/** The phone's camera and screen as the media tests see them. */
final class PhoneDevices {
    private PhoneDevices() {
    }

    /** The camera view's surface comes up, as on a phone, and the camera the app then opens. */
    static Camera startCamera(ConferenceRoomActivity cr, PhoneHost phone) {
        CameraDeviceGL view = find(cr.ui.mLocalVideoView, CameraDeviceGL.class);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
        phone.run(200);
        return (Camera) field(view, "mCamera");
    }

    /** A camera frame (NV21) of one grey level. */
    static byte[] frame(int width, int height, int level) {
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) level);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        return frame;
    }

    /** The first luma sample of the picture a render view draws. */
    static int luma(RenderDeviceGL view) {
        return ((ByteBuffer) field(view, "mYuvBuffer")).get(0) & 0xFF;
    }

    /** A finger taps the view once (a single tap, so the double-tap time passes). */
    static void tap(View v, PhoneHost phone) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        phone.run(500);
    }

    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
