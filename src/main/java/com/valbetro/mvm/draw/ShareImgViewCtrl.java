/*
 * Shows a background bitmap in an ImageView and keeps a ShareDrawBoardView overlay aligned with it
 * through one shared ImageViewZoomScroll. The public load methods recycle any earlier bitmap,
 * decode new pixels from bytes or a resource, and pass them to the private changeImageBitmap. That
 * method displays the bitmap, resets the zoom matrix to its size, initializes the board once, and
 * then shows or hides the overlay. Touch-up and zoom events from the zoom helper are forwarded to
 * the board, and the remaining methods delegate fit, scale and scroll calls to it.
 */
package com.valbetro.mvm.draw;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class ShareImgViewCtrl {
	/**
	 * Holds a bitmap only while a load is running; each load method sets it back to null when it
	 * finishes.
	 */
	private WeakReference<Bitmap> mBitmap = null;
	public ImageViewZoomScroll mImageZoomScroll = null;
	
	private boolean isStartBoardView = false;
	public Context mContext = null;
	public ImageView mImgView = null;
	public ShareDrawBoardView mShareDrawBoardView = null;
	
	/**
	 * The second view is cast to ShareDrawBoardView, so it must be one or the constructor throws
	 * ClassCastException. The board gets the same zoom helper that drives mImgView, which keeps
	 * both on one matrix.
	 */
	public ShareImgViewCtrl(Context context, ImageView imgView,	ImageView view) {
		mContext = context;
		mImgView = imgView;
		mShareDrawBoardView = (ShareDrawBoardView) view;
		mImageZoomScroll = new ImageViewZoomScroll(mImgView);
		mShareDrawBoardView.setImageZoomScrollObject(mImageZoomScroll);
		
		mImageZoomScroll.onTouchUpPositionListener = new ImageViewZoomScroll.OnTouchUpPositionListener() {
			@Override
			public void onTouchUp(float[] rect01) {
				mShareDrawBoardView.sendRect01(rect01);
			}
			@Override
			public void onTouchZoom(float[] rect01) {
				mShareDrawBoardView.onZoom(rect01);
			}
		};
	}

	/*
	 * mShareDrawBoardView 그림을 그릴 수 있도록 초기작업을 수행한다.
	 * */ 
	public void initShareDrawBoardView() {
		mShareDrawBoardView.init(mContext);
	}

	public void drawImagePit(){
		refresh();
	}

	/**
	 * Requires mBitmap to hold a live bitmap, or an NPE is thrown, which the callers catch. The
	 * matrix is reset before the board reads it so the overlay starts at the image's default
	 * position. A null shareKey hides the overlay instead of sending it the bitmap.
	 */
	private void changeImageBitmap(String shareKey, int isSketch) {
		mImgView.setImageDrawable(null);
		Bitmap bmp = mBitmap.get();

		mImgView.setImageBitmap(bmp);
		mImgView.invalidate();
		
		mImageZoomScroll.setDefaultMatrix(bmp.getWidth(), bmp.getHeight());
		
		if (isStartBoardView == false) {
			isStartBoardView = true;
			initShareDrawBoardView();
		}
		
		if (shareKey != null) {
			mShareDrawBoardView.setVisibility(View.VISIBLE);
			mShareDrawBoardView.changeBitmap(mImageZoomScroll.getMatrix(),
					mBitmap.get().getWidth(), mBitmap.get().getHeight(), shareKey, isSketch);
		}
		else	mShareDrawBoardView.setVisibility(View.INVISIBLE);
	
	}
	
	/**
	 * 이미지 mbytes화면을 보여준다.
	 * @param mbytes
	 */
	public void changeImageBitmap(byte[] mbytes, String shareKey) {
		// The old bitmap is recycled before decoding so two full images are not held at once.
		// Undecodable bytes make decodeByteArray return null, and the NPE this causes in
		// changeImageBitmap is logged here.
		ByteArrayInputStream bais = null;
		try {
			if(mImgView != null) mImgView.setImageBitmap(null);
			if(mBitmap != null) {
				if(null != mBitmap.get() && !mBitmap.get().isRecycled()){
					mBitmap.get().recycle();
				}
			    mBitmap.clear();
			}
			mBitmap = null;
			System.gc();
			
			bais = new ByteArrayInputStream(mbytes);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(bais, null, options);

			int width = options.outWidth; 
			int height = options.outHeight;
			
			boolean isGif = "image/gif".equals(options.outMimeType);

			BitmapFactory.Options options1 = new BitmapFactory.Options();
			
			options1.inSampleSize = 1;
			options1.inPurgeable = true;
			options1.inDither = true;
			
			mBitmap = new WeakReference<Bitmap>(BitmapFactory.decodeByteArray(mbytes, 0, mbytes.length, options1));
			changeImageBitmap(shareKey, 1);
			mBitmap = null;
			System.gc();
		} catch(NullPointerException npe) {
			Log.d(this.getClass().getSimpleName(), "ShareImgViewCtgrl changeImageBitmap()"+ npe.getMessage(), npe);
		} finally {
			if(bais != null) {
				try {
					bais.close();
				} catch (IOException e) {
					Log.d(this.getClass().getSimpleName(), "ShareImgViewCtgrl changeImageBitmap()"+ e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * The resource is scaled to a fixed 1600x1200 whatever its shape, so an 800x600 image is
	 * doubled on each axis and a 400x400 one is stretched.
	 */
	public void changeImageBitmap(int resId, String shareKey) {
		try {
			if(mImgView != null) mImgView.setImageBitmap(null);
			if(mBitmap != null) {
				if(null != mBitmap.get() && !mBitmap.get().isRecycled()){
					mBitmap.get().recycle();
				}
			    mBitmap.clear();
			}
			mBitmap = null;
			System.gc();
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPurgeable = true;
			opt.inDither = true;
			Resources r = mContext.getResources();
			Bitmap map = BitmapFactory.decodeResource(r, resId, opt);
			mBitmap = new WeakReference<Bitmap>(Bitmap.createScaledBitmap(map, 1600, 1200, false));
			changeImageBitmap(shareKey, 1);
			mBitmap = null;
			System.gc();
		} catch(NullPointerException npe) {
			Log.d(this.getClass().getSimpleName(), "ShareImgViewCtgrl changeImageBitmap()"+ npe.getMessage(), npe);
		}
	}

	/**
	 * Returns null after any completed load, because the load methods clear mBitmap.
	 */
	public Bitmap getBackImgBitmap() {
		if (mBitmap == null) return null;
		return mBitmap.get();
	}

	public Bitmap getDrawImgBitmap() {
		return mShareDrawBoardView.getBitmap();
	}

	/**
	 * Recycles only a bitmap that is still referenced and not yet recycled.
	 */
	public void close() {
		if(null != mBitmap && null != mBitmap.get() && !mBitmap.get().isRecycled()){
			mBitmap.get().recycle();
		}
		mBitmap = null;
	}

	public void refresh(){
		mShareDrawBoardView.refresh();
	}

	public void setWidthFit(){
		mShareDrawBoardView.setWidthFit();
	}

	public void setPageFit(){
		mShareDrawBoardView.setPageFit();
	}

	public void setImageZoomScale(float scale) {
		mShareDrawBoardView.setImageZoomScale(scale);
	}
	
	/**
	 * The scale is read through the board's own zoom reference.
	 */
	public float getImageMatrixScale() {
		return mShareDrawBoardView.mImageZoomScrollRef.getImageScale();
	}
	
	public void setImageScroll(int x, int y){
		mShareDrawBoardView.setImageScroll(x, y);
	}
}
