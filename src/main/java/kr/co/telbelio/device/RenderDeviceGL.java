/*
 * The constructor takes the native-filled buffer and its fixed frame size and sets up two gesture
 * detectors. Touch events that the owner passes to putOnTouchEvent update the volatile zoom and
 * pan fields on the UI thread. On the GL thread, onSurfaceCreated builds the shader program, three
 * textures and the quad attributes once per context, and onDrawFrame uploads all three planes on
 * every draw and passes pan and zoom to the shader as uZoom.
 */
package kr.co.telbelio.device;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a planar YUV420 frame (Y plane, then U, then V, width*height*3/2 bytes) from a buffer that
 * native code fills, each time updateRequest is called. Pinch and pan zoom into the picture. A size
 * of 0x0 draws black.
 */
public class RenderDeviceGL extends GLSurfaceView implements GLSurfaceView.Renderer {
	/**
	 * onScale keeps the zoom between 1 and this value.
	 */
	private static final float MAX_ZOOM = 4.0f;

	/**
	 * Scales the full-view quad by uZoom.z and shifts it by uZoom.xy: at zoom 2 the quad spans
	 * -2..2, so half the picture's width and height is in view.
	 */
	private static final String VERTEX_SHADER =
			"attribute vec2 aPos; attribute vec2 aTex; uniform vec3 uZoom; varying vec2 vTex;\n" +
			"void main() { gl_Position = vec4(aPos * uZoom.z + uZoom.xy, 0.0, 1.0); vTex = aTex; }";
	// BT.601 video range to RGB.
	private static final String FRAGMENT_SHADER =
			"precision mediump float; varying vec2 vTex; uniform sampler2D uY, uU, uV;\n" +
			"void main() {\n" +
			"  float y = 1.164 * (texture2D(uY, vTex).r - 0.0625);\n" +
			"  float u = texture2D(uU, vTex).r - 0.5, v = texture2D(uV, vTex).r - 0.5;\n" +
			"  gl_FragColor = vec4(y + 1.596 * v, y - 0.391 * u - 0.813 * v, y + 2.018 * u, 1.0);\n" +
			"}";
	// x, y, s, t for a strip covering the view, the first row of the frame at the top.
	private static final float[] QUAD = { -1, -1, 0, 1,  1, -1, 1, 1,  -1, 1, 0, 0,  1, 1, 1, 0 };

	/**
	 * Read on the GL thread at every draw, so each draw shows whatever native code has written by
	 * then.
	 */
	private final ByteBuffer mYuvBuffer;
	/**
	 * Fixed at construction; they must match the frame layout in the buffer.
	 */
	private final int mWidth;
	private final int mHeight;

	/**
	 * Direct and in native order because GL reads the vertex data from outside the Java heap.
	 */
	private final FloatBuffer mQuad;
	/**
	 * Y, U and V textures, bound to texture units 0, 1 and 2 in that order.
	 */
	private final int[] mTextures = new int[3];
	private int mProgram;

	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mPanDetector;
	/**
	 * Zoom factor and the picture's centre offset in view units (-1..1), kept so no edge of the
	 * picture moves inside the view.
	 */
	private volatile float mZoom = 1.0f;
	private volatile float mPanX = 0.0f;
	private volatile float mPanY = 0.0f;

	/**
	 * With renderWhenDirty a frame is drawn only on updateRequest; otherwise continuously.
	 */
	public RenderDeviceGL(Context context, boolean renderWhenDirty, ByteBuffer yuvBuffer, int width, int height) {
		super(context);
		mYuvBuffer = yuvBuffer;
		mWidth = width;
		mHeight = height;
		mQuad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		mQuad.put(QUAD).position(0);

		setEGLContextClientVersion(2);
		setRenderer(this);
		// In when-dirty mode a frame is drawn only when requestRender is called.
		setRenderMode(renderWhenDirty ? RENDERMODE_WHEN_DIRTY : RENDERMODE_CONTINUOUSLY);

		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Example: at zoom 1 a spread with scale factor 5 gives 5, clamped to 4.
				float zoom = Math.max(1.0f, Math.min(MAX_ZOOM, mZoom * detector.getScaleFactor()));
				// The point under the fingers stays where it is.
				float fx = 2.0f * detector.getFocusX() / getWidth() - 1.0f;
				// Flipped, because view y grows downwards while GL y grows upwards.
				float fy = 1.0f - 2.0f * detector.getFocusY() / getHeight();
				// Keeps the focus point fixed: new pan = f + (pan - f) * new / old. Example: pan
				// 0, focus x 0.5, zoom 1 to 2 gives 0.5 + (0 - 0.5) * 2 = -0.5, and the picture
				// point at 0.5 stays there, since 0.5 * 2 - 0.5 = 0.5.
				setZoom(zoom, fx + (mPanX - fx) * zoom / mZoom, fy + (mPanY - fy) * zoom / mZoom);
				return true;
			}
		});
		mPanDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the old position minus the new one, so subtracting it moves the
				// picture with the finger; y is added because GL y runs upwards. Multiplying by 2
				// / view size turns pixels into -1..1 units.
				setZoom(mZoom, mPanX - 2.0f * distanceX / getWidth(), mPanY + 2.0f * distanceY / getHeight());
				return true;
			}
		});
	}

	private void setZoom(float zoom, float panX, float panY) {
		// The quad's half size is the zoom, so its edges stay outside the view while |pan| is at
		// most zoom - 1; at zoom 1 the pan is forced to 0.
		float limit = zoom - 1.0f;
		mZoom = zoom;
		mPanX = Math.max(-limit, Math.min(limit, panX));
		mPanY = Math.max(-limit, Math.min(limit, panY));
	}

	public void updateRequest() {
		requestRender();
	}

	public void show() {
		// Shows the view that hide made invisible.
		setVisibility(VISIBLE);
	}

	public void hide() {
		// INVISIBLE keeps the view's place in the layout.
		setVisibility(INVISIBLE);
	}

	public void resetTouch() {
		// Back to the whole picture, redrawn at once even in when-dirty mode.
		setZoom(1.0f, 0.0f, 0.0f);
		requestRender();
	}

	public void putOnTouchEvent(MotionEvent event) {
		// Both detectors see every event, so a pinch and a pan can both act on it.
		mScaleDetector.onTouchEvent(event);
		mPanDetector.onTouchEvent(event);
		// Redraws so the new zoom and pan show at once.
		requestRender();
	}

	private static int loadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Runs on the GL thread each time a context is created, so the program and textures are
		// made again after the context is lost.
		mProgram = GLES20.glCreateProgram();
		GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
		GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
		GLES20.glLinkProgram(mProgram);
		GLES20.glUseProgram(mProgram);

		GLES20.glGenTextures(3, mTextures, 0);
		String[] samplers = { "uY", "uU", "uV" };
		for (int i = 0; i < 3; i++) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[i]);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			// Edge clamping lets GLES 2.0 sample textures whose sizes are not powers of two.
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			// Sampler i reads from texture unit i.
			GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, samplers[i]), i);
		}
		// Rows are packed with no padding; e.g. width 350 gives U and V rows of 175 bytes, which
		// the default alignment of 4 would misread.
		GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);

		int pos = GLES20.glGetAttribLocation(mProgram, "aPos");
		int tex = GLES20.glGetAttribLocation(mProgram, "aTex");
		// Stride 16 bytes is four floats per vertex: position at float 0, texture coordinate at
		// float 2.
		mQuad.position(0);
		GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 16, mQuad);
		mQuad.position(2);
		GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 16, mQuad);
		GLES20.glEnableVertexAttribArray(pos);
		GLES20.glEnableVertexAttribArray(tex);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// The quad fills this whole viewport, so the frame is stretched to the view's shape.
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		// Returns after the clear, which is how a 0x0 size shows black.
		if (mWidth <= 0 || mHeight <= 0 || mYuvBuffer == null)
			return;

		// The U and V planes are a quarter of the Y plane each and follow it.
		int ySize = mWidth * mHeight;
		// Example: 640x480 puts U at 307200 and V at 384000, for 460800 bytes in all.
		int[] offsets = { 0, ySize, ySize + ySize / 4 };
		for (int i = 0; i < 3; i++) {
			// The chroma planes are half as wide and half as high.
			int w = i == 0 ? mWidth : mWidth / 2;
			int h = i == 0 ? mHeight : mHeight / 2;
			// A duplicate, so moving its position leaves the shared buffer's own position alone.
			ByteBuffer plane = mYuvBuffer.duplicate();
			plane.position(offsets[i]);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[i]);
			// Luminance puts each byte in the r channel, which the shader reads.
			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane);
		}
		GLES20.glUniform3f(GLES20.glGetUniformLocation(mProgram, "uZoom"), mPanX, mPanY, mZoom);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}
}
