/*
 * Drives an ImageView's image matrix for a zoomable, scrollable preview. Touch gestures drag and
 * pinch-zoom the matrix, and the fit methods compute a fit-to-width or fit-to-page scale from the
 * view and drawable sizes. Every change ends in matrixTuning, which clamps translation to the
 * image edges, undoes scales outside the limits by restoring the last tuned matrix, centres an
 * image smaller than the view, and records the result as the new last tuned matrix. The current
 * zoom is static and so shared by every instance. It holds either a real scale or one of two fit
 * markers, and refresh, syncMatrix and setDefaultMatrix re-run the matching fit or scale from it.
 */
package com.valbetro.mvm.doclist.draw;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PreviewImageViewZoomScroll {

    /**
     * Marker values stored as the current zoom to mean width fit or page fit. In this class they
     * are compared against the stored zoom and never applied as a scale.
     */
    private static final float WIDTH_FIT = 40.96f;
    private static final float PAGE_FIT = 81.92f;

    private Matrix mMatrix = new Matrix();
    private Matrix mSavedMatrix = new Matrix();
    /**
     * Copy of the matrix after the last matrixTuning pass. Tuning falls back to its translation or
     * scale when a new value goes out of range.
     */
    private Matrix mSavedMatrix2 = new Matrix();

    private PointF mStart = new PointF();
    private PointF mMid = new PointF();
    private final int NONE = 0;
    private final int DRAG = 1;
    private final int ZOOM = 2;

    private int mMode = NONE;
    /**
     * Finger spacing at the start of a pinch; the live scale is the current spacing divided by it.
     */
    private float mOldDist = 1f;

    private ImageView mImgView;
    private float mMinZoomScale = 0.25f;
    private float mMaxZoomScale = 20f;
    private boolean mIsTablet = false;

    private int mImageWidth;
    private int mImageHeight;

    public PreviewImageViewZoomScroll(ImageView imgView) {
        mImgView = imgView;
    }

    public int getImageWidth() {
        return this.mImageWidth;
    }

    public void setImageWidth(int width) {
        this.mImageWidth = width;
    }

    public int getImageHeight() {
        return this.mImageHeight;
    }

    public void setImageHeight(int height) {
        this.mImageHeight = height;
    }

    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN: {
                // Every move rebuilds the matrix from this snapshot, so offsets are measured from
                // where the finger first went down rather than added up event by event.
                mSavedMatrix.set(mMatrix);
                mStart.set(event.getX(), event.getY());
                mMode = DRAG;
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                mOldDist = spacing(event);
                // A second finger closer than 10 px to the first is ignored. This keeps drag mode
                // and avoids a near-zero divisor for the scale.
                if (mOldDist > 10f) {
                    mSavedMatrix.set(mMatrix);
                    midPoint(mMid, event);
                    mMode = ZOOM;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (mMode == DRAG) {
                    mMatrix.set(mSavedMatrix);
                    mMatrix.postTranslate(event.getX() - mStart.x, event.getY() - mStart.y);
                } else if (mMode == ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        mMatrix.set(mSavedMatrix);
                        // Example: fingers starting 100 px apart and now 250 px apart give a scale
                        // of 2.5, applied around the midpoint saved at pinch start.
                        float scale = newDist / mOldDist;
                        mMatrix.postScale(scale, scale, mMid.x, mMid.y);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // Lifting any extra finger ends the gesture. The remaining finger does not drag
                // again until a new ACTION_DOWN.
                mMode = NONE;
                break;
            }

        }

        // Every event, including ones no case handles, passes through tuning before the matrix
        // reaches the view.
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

    /**
     * Returns the live matrix, not a copy, so changes made through it show at the next
     * setImageMatrix.
     */
    public Matrix getMatrix() {
        return mMatrix;
    }

    public void setMatrix(Matrix m) {
        mMatrix = m;
    }


    /**
     * Compares unscaled pixel sizes. The tablet rule in page fit uses it to show an image that
     * already fits at its natural size.
     */
    private boolean isImageSmallThanView() {
        return mImageWidth < mImgView.getWidth() && mImageHeight < mImgView.getHeight();
    }

    private boolean isImageWidthSmallThanViewWidth() {
        return mImageWidth < mImgView.getWidth();
    }

    public void setWidthFit() {
        setCurrentZoomScale(WIDTH_FIT);
        resetMatrix();

        Drawable drawable = mImgView.getDrawable();
        if (drawable != null) {
            mImageWidth = drawable.getIntrinsicWidth();
            mImageHeight = drawable.getIntrinsicHeight();
        }
        // Example: a 1080 px wide view and a 2160 px wide image give 0.5. A view not yet laid out
        // gives 0. A zero image width with a laid-out view gives infinity, which setImageScale
        // clamps to the maximum.
        float fitWidthHeight = (float) mImgView.getWidth() / (float) mImageWidth;
        // On tablets, an image narrower than the view, or a zero result, is shown at scale 1
        // instead of being stretched.
        if (mIsTablet == true && (isImageWidthSmallThanViewWidth() || fitWidthHeight == 0)) {
            fitWidthHeight = 1.0f;
        }
        setImageScale(mImageWidth, mImageHeight, fitWidthHeight, true);
        setImageScroll(0, 0);
    }

    public void setPageFit() {
        setCurrentZoomScale(PAGE_FIT);
        resetMatrix();

        float fitWidthHeight;
        int viewWidth = mImgView.getWidth();
        int viewHeight = mImgView.getHeight();

        Drawable drawable = mImgView.getDrawable();
        if (drawable != null) {
            mImageWidth = drawable.getIntrinsicWidth();
            mImageHeight = drawable.getIntrinsicHeight();
        }

        // Example: a 1000x2000 image (ratio 0.5) in a 1000x1000 view (ratio 1) is relatively
        // taller, so it fits the height at 1000/2000 = 0.5, while a relatively wider image fits
        // the width. A 0/0 ratio gives NaN and falls back to 1.
        float imageRatio = (float) mImageWidth / (float) mImageHeight;
        float viewRatio = (float) viewWidth / (float) viewHeight;

        if (Float.isNaN(imageRatio) || Float.isNaN(viewRatio)) {
            fitWidthHeight = 1.0f;
        } else {
            if (imageRatio < viewRatio) {
                //이미지 높이에 맞추고 가로는 비율로 축소 시키면 이미지세로가 축소될때 뷰보다 작아짐
                fitWidthHeight = (float) viewHeight / (float) mImageHeight;
            } else {
                fitWidthHeight = (float) viewWidth / (float) mImageWidth;
            }
        }

        if (mIsTablet == true && (isImageSmallThanView() || fitWidthHeight == 0)) {
            fitWidthHeight = 1.0f;
        }
        setImageScale(mImageWidth, mImageHeight, fitWidthHeight, true);
        setImageScroll(0, 0);
    }

    /**
     * Writes the clamped scale straight into the matrix, keeping its translation, then tunes and
     * applies it. At a scale of 1 or less the scroll resets to the top-left, and tuning then
     * centres any axis where the image is smaller than the view.
     */
    public void setImageScale(int width, int height, float scale, boolean fix) {
        if (scale < mMinZoomScale) {
            scale = mMinZoomScale;
        }

        if (scale > mMaxZoomScale) {
            scale = mMaxZoomScale;
        }

        float[] matrixValue = new float[9];
        mMatrix.getValues(matrixValue);

        mImageWidth = width;
        mImageHeight = height;
        matrixValue[Matrix.MSCALE_X] = scale;
        matrixValue[Matrix.MSCALE_Y] = scale;

        mMatrix.setValues(matrixValue);
        matrixTuning(mImageWidth, mImageHeight);
        mImgView.setImageMatrix(mMatrix);

        if (scale <= 1) {
            setImageScroll(0, 0);
        }
    }

    public void syncMatrix(Matrix matrix, int nImageW, int nImageH) {
        mImageWidth = nImageW;
        mImageHeight = nImageH;
        // Keeps the caller's Matrix object itself, so later changes made here also change the
        // caller's matrix. The stored zoom then decides whether to refit or to reapply a plain
        // scale.
        mMatrix = matrix;

        if (getCurrentZoomScale() == WIDTH_FIT) {
            setWidthFit();
        } else if (getCurrentZoomScale() == PAGE_FIT) {
            setPageFit();
        } else {
            setImageScale(nImageW, nImageH, getCurrentZoomScale(), true);
        }
    }

    public void setDefaultMatrix(int width, int height) {
        // Clears all three matrices so the fit or scale starts from identity, with no leftover
        // translation or fallback values.
        resetMatrix();

        mImageWidth = width;
        mImageHeight = height;

        if (getCurrentZoomScale() == WIDTH_FIT) {
            setWidthFit();
        } else if (getCurrentZoomScale() == PAGE_FIT) {
            setPageFit();
        } else {
            setImageScale(mImageWidth, mImageHeight, getCurrentZoomScale(), true);
        }
    }

    private void resetMatrix() {
        mMatrix.reset();
        mSavedMatrix.reset();
        mSavedMatrix2.reset();
    }

    public void restoreZoomScale(float scale) {
        // Skips the refit when the stored zoom already matches, so the current scroll position is
        // kept.
        if (scale == getCurrentZoomScale()) {
            return;
        }
        setCurrentZoomScale(scale);
        refresh();
    }

    public void refresh() {
        if (getCurrentZoomScale() == WIDTH_FIT) {
            setWidthFit();
        } else if (getCurrentZoomScale() == PAGE_FIT) {
            setPageFit();
        } else {
            setImageScale(mImageWidth, mImageHeight, getCurrentZoomScale(), true);
        }
    }

    /**
     * These are static, so zoom and scroll are shared across instances. The initial zoom equals
     * PAGE_FIT, which makes page fit the default mode.
     */
    private static float mCurrentZoomScale = 81.92f;
    private static float mCurrentScrollX = 0.0f;
    private static float mCurrentScrollY = 0.0f;
    public void setImageScroll(float dx, float dy) {
        mCurrentScrollX = dx;
        mCurrentScrollY = dy;

        float[] matrixValue = new float[9];
        mMatrix.getValues(matrixValue);

        // Scroll offsets are in image pixels and become negative translation in view pixels. For
        // example, dx 100 at scale 2 moves the image 200 px left before tuning clamps it.
        matrixValue[Matrix.MTRANS_X] = (-dx * matrixValue[Matrix.MSCALE_X]);
        matrixValue[Matrix.MTRANS_Y] = (-dy * matrixValue[Matrix.MSCALE_Y]);

        mMatrix.setValues(matrixValue);
        matrixTuning(mImageWidth, mImageHeight);
        mImgView.setImageMatrix(mMatrix);
    }

    private void matrixTuning(int width, int height) {
        float[] matrixValue = new float[9];
        mMatrix.getValues(matrixValue);
        float[] matrixValueTemp = new float[9];
        mSavedMatrix2.getValues(matrixValueTemp);

        int viewWidth = mImgView.getWidth();
        int viewHeight = mImgView.getHeight();

        mImageWidth = width;
        mImageHeight = height;
        float imageScaleWidth = matrixValue[Matrix.MSCALE_X] * mImageWidth;
        // The image's right and bottom edges may not come inside the view. With a 1000 px view and
        // an image scaled to 1500 px, an x translation below -500 is raised to -500.
        float imageScaleHeight = matrixValue[Matrix.MSCALE_Y] * mImageHeight;

        // X 축 tuning
        if (matrixValue[Matrix.MTRANS_X] < (viewWidth - imageScaleWidth)) {
            matrixValue[Matrix.MTRANS_X] = (viewWidth - imageScaleWidth);
        }

        // Y축 tuning
        if (matrixValue[Matrix.MTRANS_Y] < (viewHeight - imageScaleHeight)) {
            matrixValue[Matrix.MTRANS_Y] = (viewHeight - imageScaleHeight);
        }

        // X 최소,최대 tuning
        if (matrixValue[Matrix.MTRANS_X] > 0) {
            // A positive offset would leave a gap at the left edge, so the last tuned offset
            // replaces it; the top edge is handled the same way below.
            matrixValue[Matrix.MTRANS_X] = matrixValueTemp[Matrix.MTRANS_X];
        }

        // Y 최소,최대 tuning
        if (matrixValue[Matrix.MTRANS_Y] > 0) {
            matrixValue[Matrix.MTRANS_Y] = matrixValueTemp[Matrix.MTRANS_Y];
        }

        // 최대 줌 확대
        if (matrixValue[Matrix.MSCALE_X] > mMaxZoomScale ||
                matrixValue[Matrix.MSCALE_Y] > mMaxZoomScale      ) {
            // A scale outside the limits restores both scale and translation from the last tuned
            // matrix, undoing the whole step rather than clamping it.
            matrixValue[Matrix.MSCALE_X] = matrixValueTemp[Matrix.MSCALE_X];
            matrixValue[Matrix.MSCALE_Y] = matrixValueTemp[Matrix.MSCALE_Y];
            matrixValue[Matrix.MTRANS_X] = matrixValueTemp[Matrix.MTRANS_X];
            matrixValue[Matrix.MTRANS_Y] = matrixValueTemp[Matrix.MTRANS_Y];
        }

        // 최소 중 축소
        if (matrixValue[Matrix.MSCALE_X] < mMinZoomScale ||
                matrixValue[Matrix.MSCALE_Y] < mMinZoomScale) {
            matrixValue[Matrix.MSCALE_X] = matrixValueTemp[Matrix.MSCALE_X];
            matrixValue[Matrix.MSCALE_Y] = matrixValueTemp[Matrix.MSCALE_Y];
            matrixValue[Matrix.MTRANS_X] = matrixValueTemp[Matrix.MTRANS_X];
            matrixValue[Matrix.MTRANS_Y] = matrixValueTemp[Matrix.MTRANS_Y];
        }

        // Centre with the scale left after the zoom limits
        imageScaleWidth = matrixValue[Matrix.MSCALE_X] * mImageWidth;
        imageScaleHeight = matrixValue[Matrix.MSCALE_Y] * mImageHeight;

        // Example: a 400 px wide scaled image in a 1000 px view gets translation 500 - 200 = 300.
        // The view half uses integer division, so a 1001 px view also gives 500.
        if (imageScaleWidth < viewWidth) {
            matrixValue[Matrix.MTRANS_X] = ((viewWidth / 2) - (imageScaleWidth / 2));
        }

        if (imageScaleHeight < viewHeight) {
            matrixValue[Matrix.MTRANS_Y] = ((viewHeight / 2) - (imageScaleHeight / 2));
        }

        mMatrix.setValues(matrixValue);
        // Recorded as the fallback for the next tuning pass.
        mSavedMatrix2.set(mMatrix);
    }

    private float spacing(MotionEvent event) {
        // Uses only pointers 0 and 1, so a third finger does not affect the spacing or the
        // midpoint.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    public synchronized void setCurrentZoomScale(float scale) {
        mCurrentZoomScale = scale;
    }

    public float getCurrentZoomScale() {
        return mCurrentZoomScale;
    }


    public void setIsTablet(boolean isTablet) {
        mIsTablet = isTablet;
    }
}
