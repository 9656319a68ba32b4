/*
 * Turns touch gestures into pan and pinch-zoom on an ImageView by editing one Matrix and applying
 * it to the view. onTouch snapshots the matrix when a finger lands and rebuilds it from that
 * snapshot on each move, while the fit, scale and scroll setters write it directly. Each of these
 * paths ends in matrixTuning, which keeps the image edges against the view, centres a smaller
 * image and rolls back a scale outside the min/max range. The zoom mode and scroll are static, so
 * all instances share them.
 */
package com.valbetro.mvm.draw;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ImageViewZoomScroll {

	private String TAG = "ImageViewZoomScroll";

	private ImageView mImgView;
	private Matrix mMatrix = new Matrix();
	/**
	 * Copy taken at gesture start; each move rebuilds mMatrix from it, so offsets and ratios are
	 * measured from the start, not from the previous event.
	 */
	private Matrix mSavedMatrix = new Matrix();

	/**
	 * PAGE_FIT and WIDTH_FIT are marker values stored in mCurrentZoomScale to select a fit mode;
	 * any other stored value is used as the scale itself.
	 */
	private static final float PAGE_FIT = 81.92f;
	private static final float WIDTH_FIT = 40.96f;

	private PointF mStart = new PointF();
	private PointF mMid = new PointF();
	private final int NONE = 0;
	private final int DRAG = 1;
	private final int ZOOM = 2;
	private int mMode = NONE;
	private float mOldDist = 1f;

	private float mMinZoomScale = 0.25f;
	private float mMaxZoomScale = 25.0f;

	private int mImageWidth;
	private int mImageHeight;

	/**
	 * Last matrix accepted by matrixTuning; a later scale outside the allowed range is rolled back
	 * to its scale and translation.
	 */
	private Matrix mSavedMatrix2 = new Matrix();

	private static float mCurrentScrollX;
	private static float mCurrentScrollY;
	public static float mCurrentZoomScale = WIDTH_FIT;
	
	public OnTouchUpPositionListener onTouchUpPositionListener;
	public interface OnTouchUpPositionListener{
		public void onTouchUp(float[] pos);
		public void onTouchZoom(float[] zoom);
	}

	public ImageViewZoomScroll(ImageView imgView) {
		this.mImgView = imgView;
	}

	public int getImageWidth() {
		return mImageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.mImageWidth = imageWidth;
	}

	public int getImageHeight() {
		return mImageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.mImageHeight = imageHeight;
	}
	
	public boolean onTouch(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mSavedMatrix.set(mMatrix);
			mStart.set(event.getX(), event.getY());
			mMode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mOldDist = spacing(event);
			// A gap of 10 px or less is ignored, which keeps the later newDist / mOldDist ratio
			// off tiny divisors; the mode then stays as it was.
			if (mOldDist > 10f) {
				mSavedMatrix.set(mMatrix);
				midPoint(mMid, event);
				mMode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
			if(onTouchUpPositionListener !=null){
				float[] pos = new float[9];
				mMatrix.getValues(pos);
				onTouchUpPositionListener.onTouchUp(pos);
				onTouchUpPositionListener.onTouchZoom(pos);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting either finger ends the gesture, so the remaining finger does not pan until a
			// new ACTION_DOWN.
			mMode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mMode == DRAG) {
				// Translation is the total offset from mStart applied to the snapshot: a finger
				// moved from (100,100) to (160,80) shifts the snapshot by (60,-20).
				mMatrix.set(mSavedMatrix);
				mMatrix.postTranslate(event.getX() - mStart.x, event.getY()
						- mStart.y);
			} else if (mMode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					mMatrix.set(mSavedMatrix);
					// Ratio of current to starting finger gap, applied on the snapshot around the
					// starting midpoint: 100 px growing to 150 px gives 1.5, so a snapshot scale
					// of 0.5 becomes 0.75.
					float scale = (newDist / mOldDist);
					mMatrix.postScale(scale, scale, mMid.x, mMid.y);
					
					if(onTouchUpPositionListener !=null){
						matrixTuning(mImageWidth, mImageHeight);
						float[] zoom = new float[9];
						mMatrix.getValues(zoom);
						onTouchUpPositionListener.onTouchZoom(zoom);
					}
				}
			}
			break;
		}
		// Runs for every action, so even a plain tap re-clamps the matrix and reapplies it to the
		// view.
		matrixTuning(mImageWidth, mImageHeight);
		mImgView.setImageMatrix(mMatrix);
		return true;
	}

	public float getmMinZoomScale() {
		return mMinZoomScale;
	}

	public void setmMinZoomScale(float mMinZoomScale) {
		this.mMinZoomScale = mMinZoomScale;
	}

	public float getmMaxZoomScale() {
		return mMaxZoomScale;
	}

	public void setmMaxZoomScale(float mMaxZoomScale) {
		this.mMaxZoomScale = mMaxZoomScale;
	}

	public Matrix getMatrix() {
		return mMatrix;
	}

	public void setMatrix(Matrix mMatrix) {
		this.mMatrix = mMatrix;
	}

	private boolean isImageSmallThanView() {
		if (mImageWidth < mImgView.getWidth()
				&& mImageHeight < mImgView.getHeight()) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isImageWidthSmallThanViewWidth() {
		if (mImageWidth < mImgView.getWidth()) {
			return true;
		} else {
			return false;
		}
	}

	public void setWidthFit() {
		setCurrentZoomScale(WIDTH_FIT);
		resetMatrix();
		
		Drawable d = mImgView.getDrawable();
		if (d != null) {
			mImageWidth = d.getIntrinsicWidth();
			mImageHeight = d.getIntrinsicHeight();
		}
		// View width over image width: a 2160 px image in a 1080 px view gives 0.5; an image
		// narrower than the view stays at 1.0 and matrixTuning centres it.
		float scale = (float) mImgView.getWidth() / (float) mImageWidth;
		if (isImageWidthSmallThanViewWidth()) {
			scale = 1.0f;
		}
		setImageScale(mImageWidth, mImageHeight, scale, true);
		setImageScroll(0, 0);
	}
	
	public void setPageFit() {
		setCurrentZoomScale(PAGE_FIT);
		resetMatrix();
		
		int bmWidth = mImgView.getWidth();
		int bmHeight = mImgView.getHeight();
		
		Drawable d = mImgView.getDrawable();
		if (d != null) {
			mImageWidth = d.getIntrinsicWidth();
			mImageHeight = d.getIntrinsicHeight();
		}

		float scaleX = (float) mImageWidth / (float) mImageHeight;

		float bmScaleX = (float) bmWidth / (float) bmHeight;

		float scale = 1.0f;
		// NaN comes from 0/0, i.e. a zero image or view size, and falls back to scale 1.
		if (Float.isNaN(scaleX) || Float.isNaN(bmScaleX)) {
			scale = 1.0f;
		} else {
			// A smaller image aspect than the view's means the image is relatively taller, so
			// height decides: 1000x2000 in 1080x1920 gives 0.5 < 0.5625 and scale 1920/2000 =
			// 0.96, leaving a 960 px width to be centred.
			if (scaleX < bmScaleX) {
				scale = (float) bmHeight / (float) mImageHeight;
			} else {
				scale = (float) bmWidth / (float) mImageWidth;
			}
		}
		setImageScale(mImageWidth, mImageHeight, scale, true);
		setImageScroll(0, 0);
	}
	
	public void setImageScale(int imageWidth, int imageHeight, float scale,
			boolean translate) {
		if (scale < mMinZoomScale) {
			scale = mMinZoomScale;
		}
		if (scale > mMaxZoomScale) {
			scale = mMaxZoomScale;
		}
		float[] f = new float[9];
		mMatrix.getValues(f);
		this.mImageWidth = imageWidth;
		this.mImageHeight = imageHeight;
		// Only the two scale entries change; the existing translation is kept and then clamped by
		// matrixTuning.
		f[Matrix.MSCALE_X] = scale;
		f[Matrix.MSCALE_Y] = scale;
		mMatrix.setValues(f);
		matrixTuning(mImageWidth, mImageHeight);
		mImgView.setImageMatrix(mMatrix);
		mImgView.invalidate();
	}

	public float getImageScale() {
		float[] f = new float[9];
		mMatrix.getValues(f);
		// Reads the X scale alone, since every path here writes X and Y with the same value.
		float scale = f[Matrix.MSCALE_X];
		return scale;
	}

	public void syncMatrix(Matrix matrix, int imageWidth, int imageHeight) {
		this.mImageWidth = imageWidth;
		this.mImageHeight = imageHeight;
		// Adopts the caller's Matrix object itself, so the resets and edits below change it for
		// the caller too.
		mMatrix = matrix;
		if(getCurrentZoomScale() == WIDTH_FIT){
			setWidthFit();
		}else if(getCurrentZoomScale() == PAGE_FIT){
			setPageFit();
		}else{
			setImageScale(imageWidth, imageHeight, getCurrentZoomScale(), true);
		}
	}

	public void setDefaultMatrix(int imageWidth, int imageHeight) {
		resetMatrix();
		this.mImageWidth = imageWidth;
		this.mImageHeight = imageHeight;
		if(getCurrentZoomScale() == WIDTH_FIT){
			setWidthFit();
		}else if(getCurrentZoomScale() == PAGE_FIT){
			setPageFit();
		}else{
			setImageScale(imageWidth, imageHeight, getCurrentZoomScale(), true);
		}
	}

	private void resetMatrix() {
		mMatrix.reset();
		mSavedMatrix.reset();
		// Also clears the rollback baseline, so a range rollback right after a reset returns to
		// identity.
		mSavedMatrix2.reset();
	}

	public void restoreZoomScale(float zoomScale) {
		if (zoomScale == getCurrentZoomScale()) {
			return;
		}
		setCurrentZoomScale(zoomScale);
		refresh();
	}

	public void refresh() {
		if (getCurrentZoomScale() == WIDTH_FIT) {
			setWidthFit();
		}else if (getCurrentZoomScale() == PAGE_FIT) {
			setPageFit();
		} else {
			setImageScale(mImageWidth, mImageHeight, getCurrentZoomScale(), true);
		}
	}

	public void setImageScroll(float x, float y) {
		mCurrentScrollX = x;
		mCurrentScrollY = y;
		float[] f = new float[9];
		mMatrix.getValues(f);
		// Scroll is in image pixels and translation in view pixels: scrolling x to 100 at scale 2
		// gives MTRANS_X -200, which matrixTuning may then clamp.
		f[Matrix.MTRANS_X] = -(mCurrentScrollX * f[Matrix.MSCALE_X]);
		f[Matrix.MTRANS_Y] = -(mCurrentScrollY * f[Matrix.MSCALE_Y]);
		mMatrix.setValues(f);
		matrixTuning(mImageWidth, mImageHeight);
		mImgView.setImageMatrix(mMatrix);
		mImgView.invalidate();
	}

	@SuppressWarnings("unused")
	private void matrixTuning(int imageWidth, int imageHeight) {
		float[] f = new float[9];
		mMatrix.getValues(f);

		float[] f2 = new float[9];
		mSavedMatrix2.getValues(f2);

		int width = mImgView.getWidth();
		int height = mImgView.getHeight();

		this.mImageWidth = imageWidth;
		this.mImageHeight = imageHeight;

		float imageSizeX = (float) mImageWidth * f[Matrix.MSCALE_X];
		float imageSizeY = (float) mImageHeight * f[Matrix.MSCALE_Y];

		float transX = f[Matrix.MTRANS_X];
		float transY = f[Matrix.MTRANS_Y];

		// Clamps translation so no empty gap shows past the right edge and then the left: a 2000
		// px wide image at scale 1 in a 1080 px view allows MTRANS_X from -920 to 0.
		if (transX < -(imageSizeX - width)) {
			f[Matrix.MTRANS_X] = -(imageSizeX - width);
		}
		if (f[Matrix.MTRANS_X] > 0) {
			f[Matrix.MTRANS_X] = 0;
		}
		if (transY < -(imageSizeY - height)) {
			f[Matrix.MTRANS_Y] = -(imageSizeY - height);
		}
		if (f[Matrix.MTRANS_Y] > 0) {
			f[Matrix.MTRANS_Y] = 0;
		}

		if (f[Matrix.MTRANS_X] > 0) {
			f[Matrix.MTRANS_X] = f2[Matrix.MTRANS_X];
		}
		if (f[Matrix.MTRANS_Y] > 0) {
			f[Matrix.MTRANS_Y] = f2[Matrix.MTRANS_Y];
		}

		// An out-of-range scale restores both scale and translation together from the last
		// accepted matrix.
		if (f[Matrix.MSCALE_X] > mMaxZoomScale
				|| f[Matrix.MSCALE_Y] > mMaxZoomScale) {
			f[Matrix.MSCALE_X] = f2[Matrix.MSCALE_X];
			f[Matrix.MSCALE_Y] = f2[Matrix.MSCALE_Y];
			f[Matrix.MTRANS_X] = f2[Matrix.MTRANS_X];
			f[Matrix.MTRANS_Y] = f2[Matrix.MTRANS_Y];
		}
		if (f[Matrix.MSCALE_X] < mMinZoomScale
				|| f[Matrix.MSCALE_Y] < mMinZoomScale) {
			f[Matrix.MSCALE_X] = f2[Matrix.MSCALE_X];
			f[Matrix.MSCALE_Y] = f2[Matrix.MSCALE_Y];
			f[Matrix.MTRANS_X] = f2[Matrix.MTRANS_X];
			f[Matrix.MTRANS_Y] = f2[Matrix.MTRANS_Y];
		}

		imageSizeX = (float) mImageWidth * f[Matrix.MSCALE_X];
		imageSizeY = (float) mImageHeight * f[Matrix.MSCALE_Y];

		// A scaled size below the view is centred; width / 2 is integer division, so a 1081 px
		// view uses 540.
		if (imageSizeX < width) {
			f[Matrix.MTRANS_X] = width / 2 - imageSizeX / 2;
		}
		if (imageSizeY < height) {
			f[Matrix.MTRANS_Y] = height / 2 - imageSizeY / 2;
		}
		mMatrix.setValues(f);
		mSavedMatrix2.set(mMatrix);
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Writes the static field, so the mode changes for every instance at once.
	 */
	public synchronized void setCurrentZoomScale(float mCurrentZoomScale) {
		ImageViewZoomScroll.mCurrentZoomScale = mCurrentZoomScale;
	}

	public float getCurrentZoomScale() {
		return mCurrentZoomScale;
	}
}
