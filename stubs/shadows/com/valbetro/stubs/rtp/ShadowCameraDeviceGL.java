// Stand-in for the native RTP engine behind CameraDeviceGL's natives (see RtpEngine): the camera,
// preview and RGB565 buffers, the capture settings, and each camera frame, which the engine turns
// into the preview picture (then asks the view to draw it) and the encoder's input.
package com.valbetro.stubs.rtp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.nio.ByteBuffer;

import kr.co.telbelio.device.CameraDeviceGL;

@Implements(CameraDeviceGL.class)
public class ShadowCameraDeviceGL extends ShadowSurfaceView {
    @RealObject
    private CameraDeviceGL realCamera;

    @Implementation
    protected void nativeSetPreviewBuffer(int hook, int ch, ByteBuffer pixel, int size) {
        RtpEngine e = RtpEngine.get(hook);
        if (e != null) e.setPreviewBuffer(ch, realCamera, pixel);
    }

    @Implementation
    protected void nativeSetPreviewRotateDegree(int hook, int ch, int degree) {
        RtpEngine e = RtpEngine.get(hook);
        if (e != null) e.setPreviewRotateDegree(ch, degree);
    }

    /** The stand-in makes no RGB565 copy of the preview, so it keeps no buffer for one. */
    @Implementation
    protected void nativeSetRGB565Buffer(int hook, int ch, ByteBuffer pixel, int size) {
    }

    @Implementation
    protected boolean nativeGetRGB565(int hook, int ch, int w, int h, boolean flag) {
        return false;
    }

    @Implementation
    protected boolean nativeSetCameraData(int hook, int ch, int size, int w, int h, boolean reserveI, boolean yv12, boolean isHWCodec) {
        RtpEngine e = RtpEngine.get(hook);
        return e != null && e.cameraData(ch, w, h, yv12);
    }

    @Implementation
    protected void nativeSetCameraBuffer(int hook, int ch, ByteBuffer pixel, int size) {
        RtpEngine e = RtpEngine.get(hook);
        if (e != null) e.setCameraBuffer(ch, pixel);
    }

    @Implementation
    protected void nativeSetCameraCaptureSize(int hook, int ch, int w, int h) {
        RtpEngine e = RtpEngine.get(hook);
        if (e != null) e.setCaptureSize(ch, w, h);
    }

    @Implementation
    protected void nativeSetFrontCamUse(int hook, int ch, boolean useFront) {
        RtpEngine e = RtpEngine.get(hook);
        if (e != null) e.setFrontCamera(ch, useFront);
    }

    /** Face rectangles would steer the engine's face effects, which the stand-in has none of. */
    @Implementation
    protected void nativeSetFaceRect(int hook, int ch, int left, int top, int right, int bottom, int width, int height) {
    }

    @Implementation
    protected void nativeSetPreviewMirror(int hook, int ch, boolean mirror) {
        RtpEngine e = RtpEngine.get(hook);
        if (e != null) e.setPreviewMirror(ch, mirror);
    }

    @Implementation
    protected void nativeChangeEncInfo(int hook, int ch, int width, int height, int bitrate, int fps) {
        RtpEngine e = RtpEngine.get(hook);
        if (e != null) e.changeEncInfo(ch, width, height, bitrate, fps);
    }

    @Implementation
    protected int nativeGetCameraProcWidth(int hook, int ch) {
        RtpEngine e = RtpEngine.get(hook);
        return e == null ? 0 : e.getProcWidth(ch);
    }

    @Implementation
    protected int nativeGetCameraProcHeight(int hook, int ch) {
        RtpEngine e = RtpEngine.get(hook);
        return e == null ? 0 : e.getProcHeight(ch);
    }

    @Implementation
    protected void nativeHidePreview(int hook, int ch, boolean hide) {
        RtpEngine e = RtpEngine.get(hook);
        if (e != null) e.setPreviewHidden(ch, hide);
    }

    @Implementation
    protected void nativeSetUseNativeVideoEncoder(int hook, int ch, boolean use) {
        RtpEngine e = RtpEngine.get(hook);
        if (e != null) e.setNativeEncoder(ch, use);
    }
}
