/*
 * Static helpers for an Android client. They prepare image files on storage and convert colors
 * between BGR strings and ints. They parse JSON messages for drawings, media sharing and
 * permissions, and do file, HTTP, bitmap, keyboard, text-masking and audio work. Two static fields
 * are shared by every caller: one Gson instance and one Context. setContext must run before any
 * method that reads the Context. Those methods are makeAgendaDirectory, makeBlurImages,
 * downloadFileFromURL, getStatusBarHeight, getDp and playAudio. Most methods stand alone; a few
 * reuse each other, as parseRect uses parseJsonData and the downloads use closeQuietly.
 */
package com.valbetro.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valbetro.common.MvConstants;
import com.valbetro.ezViewX.R;
import com.valbetro.mvm.model.DrawData;
import com.valbetro.mvm.model.MVRect;
import com.valbetro.mvm.model.MediaShareInfo;
import com.valbetro.mvm.model.VideoPosition;
import com.valbetro.mvm.model.user.ConfUser;
import com.valbetro.mvm.response.RoleAuthInfoResponse;
import com.valbetro.mvm.response.TypeAuthInfoResponse;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MVUtil {
    /**
     * Log tag used by getExifOrientation when EXIF data cannot be read.
     */
    private final static String TAG = "mvm_util";

    /**
     * One Gson instance is reused by every JSON method here instead of building a new one per
     * call.
     */
    private static Gson mGson = new Gson();

    /**
     * Set only by setContext and read by the resource, cache-dir, window and density helpers; it
     * stays null until setContext is called.
     */
    private static Context mContext;

    public static Context getContext() {
        return mContext;
    }

    /**
     * Creates the per-key directory, then points the four global mixer background paths at fixed
     * file names under the mixer image directory. Each bundled drawable is written out as a JPEG
     * only when its file is absent, so existing files are kept. The paths are assigned before any
     * existence check because the checks read them.
     */
    public static void makeAgendaDirectory(String mInviteKey) {
        File file = new File(MvConstants.EXTERNAL_APP_PATH + mInviteKey);
        if (!file.exists()) {
            file.mkdirs();
        }

        MvConstants.MIXER_BG_PATH =  MvConstants.MIXER_BG_IMG_PATH + "mixer_bg.jpg";
        MvConstants.MIXER_LEFT_BG_PATH =  MvConstants.MIXER_BG_IMG_PATH + "mixer_left_bg.jpg";
        MvConstants.MIXER_NO_CAM_BG_PATH =  MvConstants.MIXER_BG_IMG_PATH + "mixer_no_cam_bg.jpg";
        MvConstants.MIXER_STOP_CAM_BG_PATH =  MvConstants.MIXER_BG_IMG_PATH + "mixer_stop_cam_bg.jpg";

        File fileImg = new File(MvConstants.MIXER_BG_IMG_PATH );
            if (!fileImg.exists()) {
                fileImg.mkdirs();
            }

        // Only this file is removed by deleteMixerImage, so a later call here regenerates just
        // this one image.
        File fileImgBg = new File(MvConstants.MIXER_BG_PATH);
            if (!fileImgBg.exists()) {
                drawableToJpg(mContext.getResources(), R.drawable.video640, fileImgBg.getAbsolutePath());
            }

        File fileImgBggLeft= new File(MvConstants.MIXER_LEFT_BG_PATH );
            if (!fileImgBggLeft.exists()) {
                drawableToJpg(mContext.getResources(), R.drawable.leftseat640, fileImgBggLeft.getAbsolutePath());
            }

        File fileImgNoCamBgg= new File(MvConstants.MIXER_NO_CAM_BG_PATH );
            if (!fileImgNoCamBgg.exists()) {
                drawableToJpg(mContext.getResources(), R.drawable.nocam640, fileImgNoCamBgg.getAbsolutePath());
            }

        File fileImgStopCamBgg= new File(MvConstants.MIXER_STOP_CAM_BG_PATH );
            if (!fileImgStopCamBgg.exists()) {
                drawableToJpg(mContext.getResources(), R.drawable.stopcam640, fileImgStopCamBgg.getAbsolutePath());
            }



    }

    /**
     * Removes only the main mixer background file; the next makeAgendaDirectory call writes it
     * again from the bundled drawable.
     */
    public static void deleteMixerImage(){
        File fileBlurImg = new File( MvConstants.MIXER_BG_PATH );
        if( fileBlurImg.exists()) {
            fileBlurImg.delete();
        }
    }

    /**
     * Pads the sequence to two digits, so 3 gives BLUR_PATH + "03.png" and 10 gives BLUR_PATH +
     * "10.png".
     */
    public static String getBlurPath( int nSeq ){
        return MvConstants.BLUR_PATH + String.format("%02d", nSeq ) + ".png";
    }



    /**
     * Writes blur images 1 to 10 as PNG files into the blur directory, skipping any that already
     * exist, so repeated calls cost only existence checks.
     */
    public static void makeBlurImages() {

        File dir = new  File( MvConstants.BLUR_PATH );
        if( !dir.exists() ){
            dir.mkdirs();
        }

        for( int nSeq = 1; nSeq <= 10; nSeq++ ) {
            File fileBlurImg = new File( getBlurPath( nSeq ) );
            if ( !fileBlurImg.exists() ) {
                // Starts at the first drawable so sequence 1, which has no case below, still maps
                // to blur_01.
                int resImg =  R.drawable.blur_01;
                switch ( nSeq ){
                    case 2:
                        resImg = R.drawable.blur_02;
                        break;
                    case 3:
                        resImg = R.drawable.blur_03;
                        break;
                    case 4:
                        resImg = R.drawable.blur_04;
                        break;
                    case 5:
                        resImg = R.drawable.blur_05;
                        break;
                    case 6:
                        resImg = R.drawable.blur_06;
                        break;
                    case 7:
                        resImg = R.drawable.blur_07;
                        break;
                    case 8:
                        resImg = R.drawable.blur_08;
                        break;
                    case 9:
                        resImg = R.drawable.blur_09;
                        break;
                    case 10:
                        resImg = R.drawable.blur_10;
                        break;
                }
                drawableToPng(mContext.getResources(), resImg, fileBlurImg.getAbsolutePath());
            }
        }

    }

    /**
     * Decodes a drawable resource and writes it at JPEG quality 100, replacing any existing file.
     * Any exception is printed and swallowed, so the caller cannot tell whether the file was
     * written.
     */
    public static void drawableToJpg( Resources res, int resource, String strFileName){
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(res, resource);
            File file = new File(strFileName);
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // The decoded bitmap is only needed for this one write, so its pixel memory is
            // released right away.
            bitmap.recycle();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same as drawableToJpg but writes lossless PNG; the quality value has no effect for PNG.
     */
    public static void drawableToPng( Resources res, int resource, String strFileName){
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(res, resource);
            File file = new File(strFileName);
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            bitmap.recycle();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads the first two bytes as a little-endian signed 16-bit value widened to int; bytes
     * {0x34, 0x12} give 0x1234 = 4660. The array needs at least two bytes, or ByteBuffer throws
     * BufferUnderflowException.
     */
    public static int getLaserPointerCoordi(byte[] data)
    {
        ByteBuffer bfInt = ByteBuffer.wrap(data);
        bfInt.order(ByteOrder.LITTLE_ENDIAN);
        return bfInt.getShort();
    }

    /**
     * Returns true only when the log directory was missing and this call created it. It returns
     * false both when the directory already exists and when creation fails.
     */
    public static boolean makeLogDirectory() {
        File file = new File(MvConstants.LOG_PATH);
        if (!file.exists()) {
            if (file.mkdirs()) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Looks up the file-path column of a content URI through the content resolver. It returns null
     * when the query yields no cursor or no rows. The cursor is closed in every case by the
     * finally block.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static <T> T parseJsonData(String jsonString, Class<T> clazz) {
        return mGson.fromJson(jsonString, clazz);
    }

    /**
     * Serializes the JSONObject back to text so the shared Gson instance can bind it to the target
     * class.
     */
    public static <T> T parseJsonData(JSONObject jsonObject, Class<T> clazz) {
        return mGson.fromJson(jsonObject.toString(), clazz);
    }

    public static <T> List<?> test(String jsonString, Object tArray, Class arrayListClass, Class<T> clazz) {
        List<T> list;
        list = new ArrayList<>();
        return list;
    }

    /**
     * Formats the int as at least six uppercase hex digits; values with high bits set give more,
     * so 0xFF112233 becomes "#FF112233".
     */
    public static String getHexColor(int nColor) {
        String strColor = "#" + String.format("%06X", nColor);
        return strColor;

    }

    /**
     * Masks off everything above the low 24 bits, so 0xFF112233 gives "112233" with no '#' prefix.
     */
    public static String rgbToHexColor(int nColor) {
        String strColor = String.format("%06X", (0xFFFFFF & nColor));
        return strColor;
    }

    /**
     * Fills a MediaShareInfo from JSON keys; only fileName is optional, all other keys are
     * required. On a JSONException the fields set so far keep their values and the object is still
     * returned, never null.
     */
    public static Object parseMediaJson(String jsonString) {
        MediaShareInfo mediaShare = new MediaShareInfo();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            mediaShare.setUserIndex(jsonObject.getInt("userIndex"));
            mediaShare.setTotalPlayTime(jsonObject.getInt("totalPlayTime"));
            mediaShare.setCurrentPlayTime(jsonObject.getInt("currentPlayTime"));
            if (!jsonObject.isNull("fileName")) mediaShare.setFileName(jsonObject.getString("fileName"));
            mediaShare.setVideo(jsonObject.getBoolean("isVideo"));
            mediaShare.setMove(jsonObject.getBoolean("isMove"));
            mediaShare.setMute(jsonObject.getBoolean("isMute"));
            mediaShare.setPlayState(jsonObject.getInt("playState"));
            mediaShare.setVolume(jsonObject.getInt("volume"));
            mediaShare.setState(jsonObject.getBoolean("isState"));
            mediaShare.setSpeed(jsonObject.getInt("speed"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mediaShare;
    }

    /**
     * Splits a packed RGB int into three bytes, so 0x102030 gives {0x10, 0x20, 0x30}. Channel
     * values above 127 become negative Java bytes.
     */
    public static byte[] rgbToByteArray(int rgb) {
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = (rgb >> 0) & 0xFF;
        return new byte[] { (byte) r, (byte) g, (byte) b };
    }


    /**
     * 외곽선 처리를 위해 색상 값 구함
     */
    public static int getOutLineColor(int rgb) {
        // Darkens each channel by 30 and clamps at zero. For example 0x1E5080 gives r = 30-30 = 0,
        // g = 80-30 = 50 and b = 128-30 = 98, and Color.rgb returns them as an opaque color.
        int r = ((rgb >> 16) & 0xFF) - 30;
        int g = ((rgb >> 8) & 0xFF) - 30;
        int b = ((rgb >> 0) & 0xFF) - 30;
        r = r < 0 ? 0 : r;
        g = g < 0 ? 0 : g;
        b = b < 0 ? 0 : b;
        return Color.rgb(r, g, b);
    }

    /**
     * Keeps the first four characters, such as "0x00", and appends the swapped color digits. So
     * "0x00112233" becomes "0x00332211", which Integer.decode can read.
     */
    public static String bgrToRgbPrefix(String bgrColor){
        return bgrColor.substring(0,4) + bgrToRgb( bgrColor );

    }

    /**
     * Expects at least ten characters with three two-digit hex pairs at offsets 4, 6 and 8. It
     * swaps the first and third pairs, so "0x00112233" yields "332211".
     */
    public static String bgrToRgb(String bgrColor){
        String strRgb = "";
        String strR = bgrColor.substring(4,6);
        String strG = bgrColor.substring(6,8);
        String strB = bgrColor.substring(8,10);

        strRgb = strB + strG + strR;
        return strRgb;
    }

    /**
     * Builds "#RRGGBB" from the swapped digits, and Color.parseColor returns it as a fully opaque
     * color int.
     */
    public static int bgrToRgbInt(String bgrColor){
        String strRgb = "#" + bgrToRgb( bgrColor );
        return Color.parseColor( strRgb );
    }

    /**
     * Parses one drawing message into DrawData. The color arrives as a BGR hex string and is
     * stored as an RGB int. On a JSONException the partly filled object is still returned.
     */
    public static DrawData parseDrawData(String jsonString) {
        DrawData drawData = new DrawData();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            drawData.setDrawType(jsonObject.getInt("drawType"));
            drawData.setFigureType(jsonObject.getInt("figureType"));
            drawData.setBrush(jsonObject.getBoolean("isBrush"));
            drawData.setThickness(jsonObject.getInt("thickness"));
            drawData.setPointCount(jsonObject.getInt("pointCount"));
            drawData.setColor(Integer.decode( bgrToRgbPrefix( jsonObject.getString("color") )));
            drawData.setFontSize(jsonObject.getDouble("fontSize"));
            drawData.setText(jsonObject.getString("text"));
            drawData.setAgenda(jsonObject.getString("agenda"));
            drawData.setShow(jsonObject.getBoolean("isShow"));
            List<int[]> pointList;
            // Turns the point list into line segments. Each entry holds a point and the next
            // point, and the last entry repeats its own point. For example [[1,2],[3,4]] becomes
            // [1,2,3,4] and [3,4,3,4].
            JSONArray arrayPoints = jsonObject.getJSONArray("points");
            pointList = new ArrayList<>();
            int len = arrayPoints.length();
            JSONArray arrayPoint1 = null;
            JSONArray arrayPoint2 = null;
            int[] arrayPoint = null;
            for (int i = 0; i < len; i++) {
                arrayPoint1 = arrayPoints.getJSONArray(i);
                arrayPoint = new int[4];
                arrayPoint[0] = arrayPoint1.getInt(0);
                arrayPoint[1] = arrayPoint1.getInt(1);
                if (i < len - 1) {
                    arrayPoint2 = arrayPoints.getJSONArray(i + 1);
                    arrayPoint[2] = arrayPoint2.getInt(0);
                    arrayPoint[3] = arrayPoint2.getInt(1);
                } else {
                    arrayPoint[2] = arrayPoint1.getInt(0);
                    arrayPoint[3] = arrayPoint1.getInt(1);
                }
                pointList.add(arrayPoint);
            }
            drawData.setPoints(pointList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return drawData;
    }

    /**
     * Parses an array of drawing messages. It skips entries flagged isUndo and entries whose
     * drawType is 173. Unlike parseDrawData, it does not read isShow. A JSONException stops the
     * loop, and the entries collected so far are returned.
     */
    public static List<DrawData> parseDrawDataMulti(String jsonString) {
        List<DrawData> listDrawData = new ArrayList<>();

        try {
            JSONArray array = new JSONArray(jsonString);

            for(int nSeq = 0; nSeq < array.length(); nSeq++){
                DrawData drawData = new DrawData();
                JSONObject jsonObject = array.getJSONObject( nSeq );

                if( jsonObject.getBoolean("isUndo") ){
                    continue;
                }
                // Entries with this drawType are left out of the result; the value is matched as
                // it appears in the data.
                if( jsonObject.getInt("drawType") == 173 ){
                    continue;
                }

                drawData.setDrawType(jsonObject.getInt("drawType"));
                drawData.setFigureType(jsonObject.getInt("figureType"));
                drawData.setBrush(jsonObject.getBoolean("isBrush"));
                drawData.setThickness(jsonObject.getInt("thickness"));
                drawData.setPointCount(jsonObject.getInt("pointCount"));
                drawData.setColor(Integer.decode( bgrToRgbPrefix( jsonObject.getString("color") )));
                drawData.setFontSize(jsonObject.getDouble("fontSize"));
                drawData.setText(jsonObject.getString("text"));
                drawData.setAgenda(jsonObject.getString("agenda"));
                List<int[]> pointList;
                JSONArray arrayPoints = jsonObject.getJSONArray("points");
                pointList = new ArrayList<>();
                int len = arrayPoints.length();
                JSONArray arrayPoint1 = null;
                JSONArray arrayPoint2 = null;
                int[] arrayPoint = null;
                // Same segment pairing as parseDrawData: each point is joined to its successor,
                // and the last point is joined to itself.
                for (int i = 0; i < len; i++) {
                    arrayPoint1 = arrayPoints.getJSONArray(i);
                    arrayPoint = new int[4];
                    arrayPoint[0] = arrayPoint1.getInt(0);
                    arrayPoint[1] = arrayPoint1.getInt(1);
                    if (i < len - 1) {
                        arrayPoint2 = arrayPoints.getJSONArray(i + 1);
                        arrayPoint[2] = arrayPoint2.getInt(0);
                        arrayPoint[3] = arrayPoint2.getInt(1);
                    } else {
                        arrayPoint[2] = arrayPoint1.getInt(0);
                        arrayPoint[3] = arrayPoint1.getInt(1);
                    }
                    pointList.add(arrayPoint);
                }
                drawData.setPoints(pointList);
                listDrawData.add( drawData );
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listDrawData;
    }

    /**
     * Binds each element of a JSON array to the given class with Gson. It returns null if the text
     * is not a JSON array. If a later element fails, the array is returned with null in the slots
     * that were not filled.
     */
    public static Object[] parseJsonArrayData(String jsonString, Class clazz) {
        Object arrData[] = null;
        JSONObject jsonObject = null;
        JSONArray array = null;

        try {
            array = new JSONArray(jsonString);
            arrData = new Object[array.length()];
            for (int i = 0; i < array.length(); i++) {
                jsonObject = array.getJSONObject(i);
                arrData[i] = (mGson.fromJson(jsonObject.toString(), clazz));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return arrData;
    }

    /**
     * Uses the count of "roleType" substrings to decide the JSON shape. Exactly one match is
     * parsed as a single object and wrapped in a one-element list. Any other count, including
     * zero, is parsed as a JSON array.
     */
    public static List<RoleAuthInfoResponse> parseRoleAuthArray(String jsonString) {
        List<RoleAuthInfoResponse> roleList = null;
        int count = StringUtils.countMatches(jsonString, "roleType");
        if (count == 1) {
            roleList = new ArrayList<>();
            RoleAuthInfoResponse roleAuthInfo = mGson.fromJson(jsonString, new TypeToken<RoleAuthInfoResponse>() {
            }.getType());
            roleList.add(roleAuthInfo);
        } else {
            roleList = mGson.fromJson(jsonString, new TypeToken<ArrayList<RoleAuthInfoResponse>>() {
            }.getType());
        }
        return roleList;
    }

    /**
     * Same shape detection as parseRoleAuthArray, keyed on the "userType" substring.
     */
    public static List<TypeAuthInfoResponse> parseTypeAuthArray(String jsonString) {
        List<TypeAuthInfoResponse> typeList = null;
        int count = StringUtils.countMatches(jsonString, "userType");
        if (count == 1) {
            typeList = new ArrayList<>();
            TypeAuthInfoResponse roleAuthInfo = mGson.fromJson(jsonString, new TypeToken<TypeAuthInfoResponse>() {
            }.getType());
            typeList.add(roleAuthInfo);
        } else {
            typeList = mGson.fromJson(jsonString, new TypeToken<ArrayList<TypeAuthInfoResponse>>() {
            }.getType());
        }
        return typeList;
    }

    public static JSONObject parseStringToJSON(String jsonString) throws JSONException {
        return new JSONObject(jsonString);
    }

    /**
     * Parses the JSON, then replaces each listed key whose value is a String with that string
     * decoded as an int. So "0x00FF00" becomes 65280 and "#FF0000" becomes 16711680. Missing, null
     * and non-string values are left unchanged.
     */
    public static JSONObject decodeColorStringToRgbInt(String strJson, String... keys) throws JSONException {
        JSONObject jsonObject = parseStringToJSON(strJson);
        for (String key : keys) {
            if (!jsonObject.isNull(key)) {
                Object object = jsonObject.get(key);
                // Compares the exact runtime class, so only real String values are decoded;
                // numbers already stored as ints are skipped.
                if (object.getClass() == String.class) {
                    jsonObject.put(key, Integer.decode((String) object).intValue());
                }
            }
        }
        return jsonObject;
    }





    /**
     * Deletes a directory tree depth-first. Children are removed before their parent because
     * File.delete fails on a non-empty directory. A path that does not exist is a no-op.
     */
    public static void removeCachedShareFile(String path) {

        File dir = new File(path);

        if( !dir.exists() ){
            return;
        }

        File[] childFileList = dir.listFiles();

        for(File childFile : childFileList){
            if(childFile.isDirectory()){
                removeCachedShareFile(childFile.getAbsolutePath());
            }else{
                childFile.delete();
            }
        }

        dir.delete();

    }




    /**
     * Maps the EXIF orientation tag to a clockwise rotation of 0, 90, 180 or 270 degrees. An
     * unreadable file, a missing tag, or any other orientation value, such as a mirrored one,
     * gives 0.
     */
    public static int getExifOrientation(String filepath){
        int degree = 0;
        ExifInterface exif = null;
        try{
            exif = new ExifInterface( filepath );
        }catch( IOException e ){
            Log.e(TAG, "getExifOrientation : can't read exif");
        }

        if( exif != null ){
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

            if(orientation != -1){
                if(orientation == ExifInterface.ORIENTATION_ROTATE_90){
                    degree = 90;
                }
                else if(orientation == ExifInterface.ORIENTATION_ROTATE_180){
                    degree = 180;
                }
                else if(orientation == ExifInterface.ORIENTATION_ROTATE_270){
                    degree = 270;
                }
            }
        }

        return degree;
    }

    /**
     * With inJustDecodeBounds set, only the image header is read and no pixels are allocated.
     * BitmapFactory reports -1 for width and height when the file cannot be decoded. If an
     * exception is thrown, {0, 0} is returned.
     */
    public static int[] getBitmapSize(String filepath){
        int[] pictureSizeArray = {0,0};
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filepath, opt);

            pictureSizeArray[0] = opt.outWidth;
            pictureSizeArray[1] = opt.outHeight;

        }catch (Exception e){}

        return  pictureSizeArray;
    }


    /**
     * Returns the largest power of two up to 16 that does not exceed the input: 10 gives 8, 1000
     * gives 16, and 1 or less gives 1.
     */
    public static int calcInSampleSize( int nOrgWidth ){

        int nInSampleSize = 1;

        if( nOrgWidth >= 16 ){  // 원본 이미지 크기 기준으로 insamplesize 결정
            nInSampleSize = 16;
        }else if( nOrgWidth >= 8 ){
            nInSampleSize = 8;
        }else if( nOrgWidth >= 4 ){
            nInSampleSize = 4;
        }else if( nOrgWidth >= 2 ){
            nInSampleSize = 2;
        }
        return nInSampleSize;
    }



    /**
     * Writes the bitmap at quality 50, which only affects JPEG because PNG ignores the quality
     * value. createNewFile leaves an existing file in place, and the FileOutputStream then
     * truncates it. The stream is always closed in the finally block.
     */
    public static void saveImage(String strFileName, Bitmap bmpImage, Bitmap.CompressFormat fmtJpegPng ){
        OutputStream fOut = null;
        File file = new File(strFileName);
        try {
            file.createNewFile();
            fOut = new FileOutputStream(file);
            bmpImage.compress(fmtJpegPng, 50, fOut);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Reads the connection's response line by line. Empty lines are dropped, and every other line
     * is trimmed and appended with no separator, so lines "a" and "  b" give "ab". Socket and I/O
     * errors are logged and rethrown; a failure while closing is only logged.
     */
    public static String sendForGet(HttpURLConnection con) throws IOException {

        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;

        try {
            br = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String strLine = null;

            while ((strLine = br.readLine()) != null) {
                if (!"".equals(strLine)) {
                    sb.append(strLine.trim());
                }
            }

        } catch (SocketException se) {
            Log.e("ShareModule", " sendForGet() SocketException : " + se.getMessage(), se);
            throw se;
        } catch (IOException ie) {
            Log.e("ShareModule", " sendForGet() IOException : " + ie.getMessage(), ie);
            throw ie;
        } finally {

            if (br != null) {
                try {
                    br.close();
                } catch (IOException ie) {
                    Log.e("ShareModule", "sendForGet : close() : " + ie.getMessage(), ie);
                }
            }

        }
        return sb.toString();
    }

    /**
     * Downloads the file identified by linkUrl into external storage as "mv_" + version + ".apk".
     * It creates the directory if needed and deletes any earlier file of that name first. Errors
     * are printed only, and both streams are closed quietly in every case.
     */
    public static void downloadNewestVersion(String newVersionString, String linkUrl) {
        File file;
        InputStream is = null;
        OutputStream os = null;
        try {
            URL url = new URL(MvConstants.UPDATE_ADDR + "/filedownload.do?seq=" + linkUrl);
            is = url.openStream();

            file = new File(MvConstants.EXTERNAL_STORAGE_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(MvConstants.EXTERNAL_STORAGE_PATH + "mv_" + newVersionString + ".apk");
            if (file.exists()) {
                file.delete();
            }
            os = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read returns -1 at end of stream; a 0 return also ends
            // the loop.
            while ((len = is.read(buf)) > 0) {
                os.write(buf, 0, len);
            }
            os.flush();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(is);
            closeQuietly(os);
        }
    }

    /**
     * Copies the URL's content into the app cache directory under targetFileName and returns that
     * file. On an IOException it returns null, and the finally block still closes both streams.
     */
    public static File downloadFileFromURL(URL url, String targetFileName) {
        File file = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            is = url.openStream();
            file = new File(mContext.getCacheDir() + File.separator + targetFileName);
            os = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) > 0) {
                os.write(buf, 0, len);
            }
            os.flush();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(is);
            closeQuietly(os);
        }
        return file;
    }

    /**
     * Accepts null and prints, instead of throwing, any error from close, so it can sit in finally
     * blocks after a stream has already been closed.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports whether the Wi-Fi network is connected or connecting, based on the network info for
     * TYPE_WIFI.
     */
    public static boolean isUseWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo.isConnectedOrConnecting();
    }

    public static void setContext(Context context) {
        mContext = context;
    }

    /**
     * The top of the window's visible display frame is the height covered by the status bar. The
     * stored Context must be an Activity, or the cast throws ClassCastException.
     */
    public static int getStatusBarHeight() {
        Rect rect = new Rect();
        Window window = ((Activity) mContext).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    /**
     * Builds a log path from a yyyyMMdd_HHmmss timestamp in the device's local time, so names sort
     * in time order and calls in different seconds get different names.
     */
    public static String getNativeLogFilename() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Calendar calendar = Calendar.getInstance();
        return MvConstants.LOG_PATH + "MV_LIB_" + sdf.format(calendar.getTime()) + ".log";
    }

    /**
     * Copies one byte per read and write call, so time grows with file size. I/O errors are
     * printed only.
     */
    public static void fileCopy(String originFileName, String copyFileName) {
        try {
            FileInputStream ins = new FileInputStream(originFileName);
            FileOutputStream outs = new FileOutputStream(copyFileName);

            int data = 0;
            while ((data = ins.read()) != -1) {
                outs.write(data);
            }
            ins.close();
            outs.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the lowercased text after the last dot: "Photo.JPG" gives "jpg". With no dot,
     * lastIndexOf returns -1, so the whole name is returned lowercased, as "README" gives
     * "readme".
     */
    public static String fileTypeName(String file) {
        return file.substring(file.lastIndexOf(".") + 1, file.length()).toLowerCase();
    }

    /**
     * Scans upward from nChannel for the first value no user holds. For users on channels 3 and 4,
     * starting at 3 returns 5. It returns 0 when every value below 65535 is taken. Each candidate
     * checks the whole list, so the cost is users times candidates.
     */
    public static int getBlankChannelIndex(List<ConfUser> listUsers, int nChannel) {
        boolean isInuse = false;
        int i;

        while (nChannel < 65535) {
            isInuse = false;
            for (i = 0; i < listUsers.size(); i++) {
                if (listUsers.get(i).getChannel() == nChannel) {
                    isInuse = true;
                }
            }
            if (!isInuse) {
                return nChannel;
            }
            nChannel++;
        }
        return 0;
    }

    /**
     * Edges count as inside: the test is inclusive on left, right, top and bottom.
     */
    public static boolean isTouchInside(VideoPosition videoPosition, float x, float y) {
        if ((x >= videoPosition.getLeft()) && (x <= videoPosition.getLeft() + videoPosition.getWidth()) && (y >= videoPosition.getTop()) && (y <= videoPosition.getTop() + videoPosition.getHeight())) {
            return true;
        }
        return false;
    }

    /**
     * Converts a JSON left/top/width/height object into an android Rect of left, top, right and
     * bottom. When Gson yields null, the all-zero rect is returned.
     */
    public static Rect parseRect(String info) {
        Rect rect = new Rect(0, 0, 0, 0);
        MVRect mvRect = parseJsonData(info, MVRect.class);
        if (mvRect != null) {
            // Despite the names w and h, these hold the left and top offsets; right and bottom are
            // derived from them.
            int w = mvRect.getLeft();
            int h = mvRect.getTop();
            rect = new Rect(w, h, w + mvRect.getWidth(), h + mvRect.getHeight());
        }
        return rect;
    }

    /**
     * Expects "year/month/day-hour:minute:second" and returns epoch milliseconds in the device's
     * time zone. The month is made zero-based to match Calendar. Malformed input throws
     * NumberFormatException or NoSuchElementException.
     */
    public static long parseTime(String strDate) {
        String[] words = strDate.split("-");
        StringTokenizer st = new StringTokenizer(words[0], "/");
        Calendar mCal;

        int y = Integer.parseInt(st.nextToken());
        int m = Integer.parseInt(st.nextToken()) - 1;
        int d = Integer.parseInt(st.nextToken());

        st = new StringTokenizer(words[1], ":");
        int ho = Integer.parseInt(st.nextToken());
        int mi = Integer.parseInt(st.nextToken());
        int s = Integer.parseInt(st.nextToken());

        mCal = Calendar.getInstance();
        mCal.set(y, m, d, ho, mi, s);

        return mCal.getTimeInMillis();
    }

    /**
     * Multiplies the argument by the display density and truncates, so 10 at density 2.0 gives 20
     * and 3 at 1.5 gives 4.
     */
    public static int getDp(int px) {
        return (int) (px * mContext.getResources().getDisplayMetrics().density);
    }

    /**
     * Converts every element in place and returns the same array it was given.
     */
    public static String[] ChangeParseData(String[] astrInput) {
        for (int i = 0; i < astrInput.length; i++) {
            astrInput[i] = ChangeParseData(astrInput[i]);
        }
        return astrInput;
    }

    /**
     * Maps three placeholder characters back to '&', '=' and '|', and copies all other characters
     * unchanged. For example "a¢b£c¤d" becomes "a&b=c|d".
     */
    public static String ChangeParseData(String strInput) {

        StringBuilder strB = new StringBuilder();
        for (int i = 0; i < strInput.length(); i++) {
            char ch = strInput.charAt(i);

            if (ch == '¢') {
                strB.append('&');
            } else if (ch == '£') {
                strB.append('=');
            } else if (ch == '¤') {
                strB.append('|');
            } else {
                strB.append(ch);
            }
        }
        strInput = strB.toString();
        return strInput;
    }

    /**
     * Matches the scheme anywhere in the string, not only at the start; null gives false.
     */
    public static boolean isContainProtocol(String url) {
        if (url == null) {
            return false;
        }
        return (url.contains("http://") || url.contains("https://"));
    }

    /**
     * Counts dots by comparing the length before and after removing them; two or more dots give
     * true. So "a.b.c" is true and "a.b" is false.
     */
    public static boolean isContainURL(String url) {
        int nStart = url.length();
        int nEnd = url.replace(".", "").length();
        if (nStart - nEnd < 2) {
            return false;
        }
        return true;
    }

    public static boolean isContainSlash(String url) {
        if (url == null) {
            return false;
        } else {
            return url.contains("/");
        }
    }

    /**
     * Does nothing when no view has focus, because the input method needs a target view.
     */
    public static void openSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Hides the keyboard using the focused view's window token and then clears focus, so the view
     * does not bring it back up.
     */
    public static void closeSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            view.clearFocus();
        }
    }

    /**
     * Returns the input method's isAcceptingText, which reflects whether an editor is connected to
     * it.
     */
    public static boolean isOpenSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return inputMethodManager.isAcceptingText();
    }

    /**
     * Returns null when the file is missing. decodeFile also returns null for a file it cannot
     * decode.
     */
    public static Bitmap getBitmapFromFilePath(String filePath) {
        File imgFile = new File(filePath);
        if (imgFile.exists()) {
            return BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        } else {
            return null;
        }
    }

    /**
     * Returns the value of the first matching header only; it returns null when none match. A
     * header whose name is null is skipped.
     */
    public static String GetCookie(Header[] headers) {
        String result = null;
        for (Header h : headers) {
            if (h.getName() != null) {
                if (h.getName().toLowerCase().contains("set-cookie")) { // header names are case-insensitive
                    result = h.getValue();
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Orders strings by ascending length; subtracting the lengths cannot overflow because both are
     * non-negative.
     */
    public static class StringLengthListSort implements Comparator<String> {
        @Override
        public int compare(String str1, String str2) {
            return str1.length() - str2.length();
        }
    }

    /**
     * Masks every listed word found in the input with asterisks of the same length. The words are
     * read as comma-separated entries from an EUC-KR file. If the file cannot be read, the input
     * is returned unchanged.
     */
    public static String getProhibitWord(String fileName, String input) {
        BufferedReader bf = null;
        List<String> list;
        String strLine;
        String strMaskingTexts[];

        list = new ArrayList<>();
        strMaskingTexts = new String[1];
        try {
            bf = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "euc-kr"));
            int nMax = 0;
            while ((strLine = bf.readLine()) != null) {
                strMaskingTexts = strLine.split(",");
                for (int k = 0; k < strMaskingTexts.length; k++) {
                    list.add(strMaskingTexts[k]);
                    if (nMax < strMaskingTexts[k].length()) {
                        nMax = strMaskingTexts[k].length();
                    }
                }
            }
            bf.close();
        } catch (IOException e) {
            e.printStackTrace();
            return input;
        }

        // Sorting by length and walking the list from the end masks longer words first. For words
        // "ab" and "abc", input "xabcx" becomes "x***x" before "ab" is tried, so it no longer
        // matches.
        Collections.sort(list, new StringLengthListSort());

        String strOri;
        StringBuilder strMasking = new StringBuilder();
        for (int k = list.size() - 1; k >= 0; k--) {
            strOri = input;
            // A null input skips every word and is returned as null.
            if (strOri == null) {
                continue;
            } else if (strOri.contains(list.get(k))) {
                strMasking.setLength(0);
                for (int ss = 0; ss < list.get(k).length(); ss++) {
                    strMasking.append("*");
                }
                input = strOri.replace(list.get(k), strMasking.toString());
            }
        }
        return input;
    }

    /**
     * Copies the audio file into a temp file in the cache dir and plays it on the voice-call
     * stream. It returns the started player, which the caller owns and must release. On any
     * exception the player is released and null is returned.
     */
    public static MediaPlayer playAudio(String strUrl) {
        byte[] byteArray;
        File file;
        BufferedInputStream bufferedInputStream;
        FileOutputStream fileOutputStream;
        File mpFile;
        MediaPlayer mp = null;

        try {
            mpFile = File.createTempFile("sample", "mp3", mContext.getCacheDir());
            mpFile.deleteOnExit();
            file = new File(strUrl);
            // The whole file is read with a single read call into a buffer sized from
            // file.length().
            byteArray = new byte[(int) file.length()];

            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            bufferedInputStream.read(byteArray, 0, byteArray.length);
            bufferedInputStream.close();

            fileOutputStream = new FileOutputStream(mpFile);
            fileOutputStream.write(byteArray);
            fileOutputStream.close();
            FileInputStream fis = null;

            mp = new MediaPlayer();
            fis = new FileInputStream(mpFile);

            // MediaPlayer allows the descriptor to be closed once setDataSource returns, so the
            // stream is closed right after.
            try {
                mp.setDataSource(fis.getFD());
            } finally {
                fis.close();
            }

            mp.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            mp.prepare();
            mp.start();

            return mp;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mp != null) {
            mp.release();
        }
        return null;
    }
}
