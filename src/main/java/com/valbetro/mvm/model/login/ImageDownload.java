/*
 * Downloads an image over HTTP into a local folder on a background thread and reports the saved
 * path or the error through a callback. The caller sets the callback, then runs the task with the
 * URL and the file name as its two arguments. The callback is called from doInBackground, so it
 * runs on the worker thread, not the UI thread. A static helper instead reads an image URL
 * straight into a Bitmap.
 */
package com.valbetro.mvm.model.login;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.log4j.lf5.util.StreamUtils;

import com.valbetro.common.util.MVUtil;

public class ImageDownload extends AsyncTask<String, Integer, String>{
	private static final int IO_BUFFER_SIZE = 16*1024; 
	/**
	 * When null, a finished download reports nothing and a failure only prints its stack trace.
	 */
	private ImageDownloadCallback mCallback = null;
	String appPath;
	String savePath;
	
	public ImageDownload(String mAppPath, String mSavePath){
		this.appPath = mAppPath;
		this.savePath = mSavePath;
	}
	
	public interface ImageDownloadCallback{
		void downloadSuccess(String filePath);
		void downloadFailed(String filePath, String errMsg);
	}

	public void setImageDownloadCallback( ImageDownloadCallback callback )
	{
		mCallback = callback;
	}

	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}
	
	@Override
	protected String doInBackground(String... aurl) {
		File appDir = new File(appPath);
		if(!appDir.exists())
		{
			appDir.mkdirs();
		}
		File dir = new File(savePath);
		if(!dir.exists())
		{
			dir.mkdirs();
		}
		
		String imgPath = aurl[0];
		// With fewer than two arguments this index throws before the try block, so no callback is
		// made.
		String fileName = aurl[1];
		String savedPath = savePath+"/"+fileName;
		HttpURLConnection conn = null;
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {

			URL url = new URL(imgPath);
			conn = (HttpURLConnection)url.openConnection();
			// Calling getResponseCode sends the request before the body stream is opened.
			conn.getResponseCode();
			
			File localFile = new File(savedPath);
			
			inputStream = conn.getInputStream();
			fileOutputStream = new FileOutputStream(localFile);
			byte[] byteBuffer = new byte[1024];
			int byteRead = -1;
			// Copies in 1 KB chunks until read returns no more bytes.
			while( (byteRead = inputStream.read(byteBuffer)) > 0 )
			{
				fileOutputStream.write(byteBuffer,0, byteRead);
			}
			// Closing and the success callback sit inside try, so a close failure reports
			// downloadFailed; finally then closes everything again quietly.
			fileOutputStream.close();
			inputStream.close();
			conn.disconnect();
			
			if( mCallback != null )
				mCallback.downloadSuccess(savedPath);

		} catch (Exception e) {
			e.printStackTrace();
			if( mCallback != null)
				mCallback.downloadFailed(savedPath, e.toString());
		} finally {
			MVUtil.closeQuietly(fileOutputStream);
			MVUtil.closeQuietly(inputStream);
			if( conn != null )
				conn.disconnect();
		}

		// Always returns null; the result goes only through the callback.
		return null;
	}

	/**
	 * Runs on the calling thread and buffers the whole response in memory through 16 KB buffers
	 * before decoding. Returns null on an IOException or when the bytes cannot be decoded as an
	 * image.
	 */
	public static Bitmap loadBitmap(String url){
		final BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bitmap = null;
		InputStream in = null;

		try {
			in = new BufferedInputStream(new URL(url).openStream(), IO_BUFFER_SIZE);
			final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			final BufferedOutputStream out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
			StreamUtils.copy(in, out);
			// flush moves the buffered bytes into dataStream before toByteArray reads them.
			out.flush();

			final byte[] data = dataStream.toByteArray();
			bitmap = BitmapFactory.decodeByteArray(data,0,data.length,options);
			in.close();
			out.close();

		} catch (IOException e) {
			Log.e("mvm", "Could not load Bitmap from: " + url);
		} finally {
			MVUtil.closeQuietly(in);
		}

		return bitmap;

	} 
	
}
