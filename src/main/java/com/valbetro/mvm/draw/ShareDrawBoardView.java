/*
 * An Android image view that keeps a shared whiteboard bitmap, draws local touch input onto it,
 * and replays drawing commands received from other participants. Local pen, brush, eraser,
 * straight-line, figure, text and stamp input is painted into an offscreen Canvas and also packed
 * as SendDrawData for OnBoardDrawListener. Incoming DrawData goes through draw(), which dispatches
 * on its type code to the same bitmap-painting helpers. Coordinates move between three spaces:
 * view pixels, bitmap pixels (view pixels mapped back through the mDrawZoomScroll matrix) and
 * transmitted values (bitmap pixels multiplied by mRate). A second group of methods keeps
 * mCurrentRect, the visible bitmap region, in step with the image container's layout size and with
 * the zoom and scroll of mImageZoomScrollRef. Callers must run setImageZoomScrollObject,
 * setFragment, setSpace, setBoardParent, init and changeBitmap before touch or drawing, because
 * those paths dereference the objects these calls set.
 */
package com.valbetro.mvm.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valbetro.common.util.MVUtil;
import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.fragment.CanvasFragment;
import com.valbetro.mvm.model.DrawData;
import com.valbetro.mvm.model.SendDrawData;
import com.valbetro.mvm.widget.DrawBoardGestureListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Canvas 전용 뷰
 *
 */
public class ShareDrawBoardView extends AppCompatImageView {
    /**
     * Set by the one-argument constructor and by init. drawStamp and handleMenuToggle cast it to
     * ConferenceRoomActivity, so it must be that activity.
     */
    public Context mContext;

    private String TAG = "mvm:ShareDrawBoardView";
    public CanvasFragment mCanvasFragment; // 상위 프래그먼트
    public boolean bFitSpaceWidth = false; // 공간너비에 맞춤 시 true
    /**
     * getBitmap returns null when this reference is null. onDraw also checks get() for null before
     * painting.
     */
    private WeakReference<Bitmap> mBitmap = null; // 도화지 역할
    /**
     * Offscreen canvas bound to the bitmap by changeBitmap. Committed strokes, received data,
     * text, check images and stamps are all painted through it, so they persist across frames.
     */
    private Canvas mCanvas = null; // Bitmap 변경관리 객체
    /**
     * Assigned only in onDraw, and only while a remote pointer is shown.
     */
    private Canvas mChange = null; // onDraw Canvas 객체
    /**
     * Paint for everything written onto the bitmap from received data and from committed figures
     * and text. Its xfermode, color, alpha and width are changed per command, so each helper sets
     * what it needs first.
     */
    private Paint mPaint = null; // 그림속성 변경객체
    private Paint mClearPaint = new Paint(); // 전체삭제용 객체
    /**
     * Paint for the local live stroke. onDraw scales its width to the zoom, and touch_up restores
     * the unscaled width before committing.
     */
    private Paint mDrawPaint = null; // 선그리기용 객체
    /**
     * Used for the live straight-line and figure previews in onDraw and for committing straight
     * lines in drawStraight.
     */
    private Paint mFigurePaint = null; // 도형그리기용 객체
    private int mBitmapWidth = 0; // 비트맵 가로폭 저장변수
    private int mBitmapHeight = 0; // 비트맵 세로폭 저장변수
    /**
     * Path built from received points by DrawLineStart, DrawLineMove and DrawLine. Each new
     * received stroke resets it.
     */
    private Path mPath = new Path();
    /**
     * Local freehand stroke in bitmap coordinates. It is built during touch_move.
     */
    private Path mDrawPath = new Path();
    /**
     * Screen-space copy of mDrawPath, filled in onDraw. drawProc resets it on every move so it
     * holds the current stroke only once.
     */
    private Path mMatrixPath = new Path();
    private int mDrawMode = DrawState.DRAW_ZOOM; // 현재 그림 모드 (12000: 일반모드)
    private int mDrawColor = Color.parseColor(DrawState.DRAW_COLOR); // 그림 펜 색상
    private int mDrawStrokeWidth = DrawState.DRAW_STROKE; // 그림 펜 굵기
    private int mDrawStrokePenWidth = DrawState.DRAW_STROKE; // 펜 모드 굵기
    private int mDrawStrokeBrushWidth = DrawState.DRAW_STROKE; // 브러쉬 모드 굵기
    private int mDrawStraightType = DrawState.DRAW_STRAIGHT_TYPE; // 직선 그리기 타입
    private int mDrawFigureType = DrawState.DRAW_FIGURE_TYPE; // 도형 그리기 타입
    /**
     * Integer divisor between transmitted and bitmap coordinates. Incoming values are divided by
     * it and outgoing values are multiplied by it. Nearly every user replaces 0 with 1 first, to
     * avoid dividing by zero. For example, with mRate 2 a received x of 801 becomes bitmap x 400
     * by integer division.
     */
    private int mRate = 1; // 현재 화면과 도화지 크기 비율
    private int mInitialRate = 0; // 처음 그려지는 이미지의 비율 값
    /**
     * Remote pointer position in transmitted coordinates. Type 162 sets it; type 175, clearBitmap
     * and changeBitmap clear it. onDraw draws the pointer icon only while it is non-null.
     */
    private int[] mPointPoint = null; // 포인터 표시 좌표
    /**
     * Remote laser position, set or cleared by type 172 depending on data.isShow().
     */
    private int[] mLaserPoint = null; // 레이저 표시 좌표
    /**
     * Bitmap coordinates of the last ACTION_UP in text mode. sendText uses them as the text box
     * origin.
     */
    private float mTextPointX; // 텍스트 입력창 좌표
    private float mTextPointY; // 텍스트 입력창 좌표
    private GestureDetector gestureDetector; // 도화지 제스쳐 리스너

    // 다른 포인트 정보
    private List<int[]> mDrawList; // 그림 그린 정보 저장 좌표들
    /**
     * Created only when a pen stroke starts. Its companion mDrawList holds the rounded bitmap
     * points of the stroke in progress; null there means nothing is pending to send.
     */
    private List<int[]> mEraseList; // 그림 지운 정보 저장 좌표들
    /**
     * Previous point of the freehand stroke. drawProc sets both to -1 when a second finger lands,
     * and touch_move then ignores further moves.
     */
    private float startX, startY; // 좌표값 저장 변수
    /**
     * Anchor and current drag point of a straight line or figure, in bitmap coordinates. touch_up
     * sets them back to 0 after committing.
     */
    private float fstartX, fstartY, fendX, fendY; // 도형 좌표값 저장 변수
    /**
     * The sender subtracts half of this (35) from each eraser point in makeDrawLine, and receivers
     * add 35 back in drawRecvLine, DrawLineStart and DrawPoint.
     */
    private int mEraserWidth = 70; // 화질에 상관없이 고정된 지우개 굵기

    /**
     * A segment is added only when x or y has moved by at least this much since the last point.
     */
    private static final float TOUCH_TOLERANCE = 1;  // touchMove 허용 범위
    private String mPageCode;

    /**
     * Stored in bitmap pixels. setImageRect turns it into the container size, zoom and scroll.
     */
    public Rect mCurrentRect; // 현재 화면에 보이는 이미지 영역
    /**
     * One-shot override: refreshShowingRect applies it in place of mCurrentRect once, then clears
     * it.
     */
    public Rect mLastZoomRect;
    /**
     * One-shot override consumed the same way, but by refreshAsyncRect.
     */
    public Rect mLastZoomRectOnAsync;
    public float mCurrentRectScale = 1.0f;
    /**
     * Index into the activity's stamp list. It is sent as the figure type of a type 174 command.
     */
    public int mCurrentStamp; // 현재 선택된 도장 인덱스

    /**
     * 비트맵 해제
     */
    public void deleteBitmap(){
        // Drops only the reference and does not recycle the bitmap. onDraw then returns early, so
        // the view shows nothing until changeBitmap supplies a new bitmap.
        mBitmap=null;
        invalidate();
    }

    /**
     * 레이아웃 변경 시 View 새로고침
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // refresh dereferences mImageZoomScrollRef, so setImageZoomScrollObject must run before
        // the first layout pass.
        refresh();
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * 상위 프래그먼트 객체 세팅용 함수
     * @param fragment 세팅객체
     */
    public void setFragment(CanvasFragment fragment){
        mCanvasFragment = fragment;
    }

    /**
     * 이미지소유 View 저장객체
     */
    public View mCanvasUsingSpace;
    public void setSpace(View space){
        mCanvasUsingSpace = space;
        // Each call adds one more listener to the given view, so calling setSpace repeatedly
        // registers duplicates.
        mCanvasUsingSpace.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Re-applies the visible rect only when the container bounds actually moved or
                // resized. A layout pass that leaves them unchanged does nothing.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    // 영역 크기가 변경되었을 때 이미지 영역 재설정
                    refreshShowingRect();
                }
            }
        });
    }

    /**
     * imageView 상위 View 저장객체
     */
    public View mImageUsingSpace;
    public void setBoardParent(View space){
        mImageUsingSpace = space;
    }



    /**
     * 이미지 스케일, 스크롤 조정객체
     */
    private ImageViewZoomScroll mDrawZoomScroll;
    public ImageViewZoomScroll mImageZoomScrollRef;   // 줌스크롤 조정 객체

    /**
     * 현재 비트맵 반환
     */
    public Bitmap getBitmap(){
        // A null reference means no bitmap has been set, or it was dropped by deleteBitmap or
        // close.
        if(mBitmap==null){
            return null;
        }else {
            return mBitmap.get();
        }
    }

    /**
     * 현재 비트맵 너비 반환
     */
    public int getBitmapWidth(){
        return mBitmapWidth;
    }

    /**
     * 현재 비트맵 높이 반환
     */
    public int getBitmapHeight(){
        return mBitmapHeight;
    }
    /**
     * 메시지 리스너로부터 받은 그림 데이터를 그리기 위한 함수
     */
    public void draw(DrawData data){
        // Invalidates right away. The two-argument overload lets a caller replay many items and
        // redraw once.
        draw(data,true);
    }

    /**
     * 메시지 리스너로부터 받은 그림 데이터를 그리기 위한 함수
     */
    public void draw(DrawData data, boolean isInvalidate){
        // Commands for another agenda are ignored. The agenda is read before the try block, so a
        // null agenda throws to the caller instead of being logged.
        if(!data.getAgenda().equals(mPageCode)){
            // 같은 아젠다가 아닐때는 그리지 않음
            return;
        }
        // Clears any CLEAR xfermode left on mPaint by an earlier eraser replay, so the next
        // command draws normally.
        setEraser(false);
        // Any failure inside a handler, such as a missing point or a null canvas, is logged and
        // only that command is dropped.
        try {
            switch (data.getDrawType()){
                case 161: // 도화지 전체 지우기
                    clearBitmap();
                    break;
                case 162: // 포인터 표시
                    List<int[]> points = data.getPoints();
                    mPointPoint = points.get(0);
                    // isInvalidate matters only for types 162, 164, 169 and 172. Every other
                    // branch's helper invalidates the view itself.
                    if(isInvalidate){
                        invalidate();
                    }
                    break;
                case 163: // 줌 배율/스크롤 위치 동기화
                    points = data.getPoints();
                    // Only the last point of the list is used as the scroll position.
                    int[] point = points.get(points.size() - 1);
                    // The scale is sent as a percentage: 150 becomes 1.5f. A value of 0 keeps the
                    // current scale and only scrolls.
                    if (data.getZoomScaleInt() != 0) {
                        float zoomScale = data.getZoomScaleInt() / 100f;
                        mImageZoomScrollRef.restoreZoomScale(zoomScale);
                    }
                    setImageScroll(point[0],point[1]);
                    break;
                case 164: // 지우개 상태이동
                    // The eraser stroke is drawn with mPaint in CLEAR mode, so it turns bitmap
                    // pixels transparent.
                    setEraser(true);
                    drawRecvLine(data,isInvalidate);
                    break;
                case 165: // 도화지에 텍스트 입력
                    drawText(data);
                    break;
                case 169: // 선 상태이동
                    setEraser(false);
                    drawRecvLine(data, isInvalidate);
                    break;
                case 170: // 도화지에 체크 이미지 그리기
                    drawCheckImg(data);
                    break;
                case 171: // 도형 그리기 작업 초기화
                    // Loads color, thickness and miter joins into mPaint first. The non-local
                    // figure helpers then derive their outline color from that paint color.
                    drawFigureStart(data);
                    switch (data.getFigureType()) {
                        case 7: // 도형 사각형 그리기
                            drawQuadrangle(data, false, false);
                            break;
                        case 8: // 도형 원 그리기
                            drawCircle(data, false, false);
                            break;
                        case 9: // 도형 삼각형 그리기
                            drawTriangle(data, false, false);
                            break;
                        case 10: // 도형 채우기 사각형 그리기
                            drawQuadrangle(data, true, false);
                            break;
                        case 11: // 도형 채우기 원 그리기
                            drawCircle(data, true, false);
                            break;
                        case 12: // 도형 채우기 삼각형 그리기
                            drawTriangle(data, true, false);
                            break;
                    }
                    break;
                case 172: // 레이저 포인터
                    if (data.isShow()) {
                        // While hidden, the laser is cleared so onDraw stops drawing the icon.
                        mLaserPoint = (int[]) data.getPoints().get(0);
                    } else {
                        mLaserPoint = null;
                    }
                    if(isInvalidate){
                        invalidate();
                    }
                    break;
                case 173: // 전체 도화지 삭제
                    // Same wipe as type 161, plus the onResetDraw notification.
                    clearBitmap();
                    mOnBoardDrawListener.onResetDraw();
                    break;
                case 174: // 도장 그리기
                    drawStamp(data);
                    break;
                case 175: // 포인터 지우기
                    mPointPoint = null;
                    invalidate();
                    break;
            }
        } catch (Exception e){
            Log.e(TAG, e.toString(), e);
        }
    }

    /**
     * 서버로부터 받은 좌표데이터로 그리기
     * 받은 좌표데이터를 현재 보드사이즈 비율로 변환해서 그리도록함
     */
    private void drawRecvLine(DrawData data) {
        // Convenience overload that always invalidates after the stroke is drawn.
        drawRecvLine(data,true);
    }


    /**
     * 서버로부터 받은 좌표데이터로 그리기
     * 받은 좌표데이터를 현재 보드사이즈 비율로 변환해서 그리도록함
     */
    private void drawRecvLine(DrawData data, boolean isInvalidate) {
        List<int[]> points = data.getPoints();
        int size = points.size();

        // Received eraser thickness is replaced with the fixed local width, whatever the sender
        // put in the data.
        if (data.getDrawType() == 164) {
            data.setThickness(mEraserWidth);
        }
        // The first point starts the path, or is drawn as a single dot when it is the only point.
        // Middle points add smoothed curve segments, and the last point closes the path and
        // strokes it onto the bitmap. Middle and last points are read as four values each.
        for (int i = 0; i < size; i++) {
            int[] point = points.get(i);
            if (i == 0) {
                if (size > 1) {
                    DrawLineStart(data);
                } else {
                    DrawPoint(data);
                }
            } else if (i < size - 1) {
                // Adds back the half-width that the sender subtracted. The arrays are changed in
                // place, so passing the same DrawData again would shift the points a second time.
                if (data.getDrawType() == 164) {
                    point[0] = point[0] + mEraserWidth / 2;
                    point[1] = point[1] + mEraserWidth / 2;
                    point[2] = point[2] + mEraserWidth / 2;
                    point[3] = point[3] + mEraserWidth / 2;
                }
                DrawLineMove(point); // 좌표데이터를 현재 도화지사이즈 비율로 적용
            } else {
                if (data.getDrawType() == 164) {
                    point[0] = point[0] + mEraserWidth / 2;
                    point[1] = point[1] + mEraserWidth / 2;
                    point[2] = point[2] + mEraserWidth / 2;
                    point[3] = point[3] + mEraserWidth / 2;
                }
                DrawLine(point); // 좌표데이터를 현재 도화지사이즈 비율로 적용
            }
        }
        if(isInvalidate){
            invalidate();
        }
    }

    /**
     * 도화지에 텍스트 그리기
     */
    private void drawText(DrawData data) {
        // Coordinates arrive in transmitted units and are divided by mRate. Font size is scaled by
        // 1.5 and divided by mRate; for example, size 45 at mRate 1 gives a text size of 67.5.
        mRate = (mRate == 0) ? 1 : mRate;
        float textSize = (float) data.getFontSize() * 1.5f / mRate;

        mPaint.setXfermode(null);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(data.getColor());
        mPaint.setTextSize(textSize);
        mPaint.setTextScaleX(0.95f); // 글자 가로 스케일 설정값
        mPaint.setAlpha(255);

        List<int[]> points = data.getPoints();
        int[] startPoints = points.get(0);
        int[] endPoints = points.get(1);

        // Line advance is the paint's font spacing minus mRate*10. The wrap width is the received
        // box width in bitmap pixels, but never less than one font spacing.
        float fontSpace = mPaint.getFontSpacing() - (mRate * 10);
        float textWidth = (endPoints[0] - startPoints[0]) / mRate;
        if (textWidth < (mPaint.getFontSpacing()) / mRate) {
            textWidth = mPaint.getFontSpacing() / mRate;
        }

        // Carriage returns are dropped and text is split on newlines. Java's split discards
        // trailing empty strings, while empty lines in the middle still advance y by one line.
        String text = data.getText().replace("\r", "");
        String[] split = text.split("\n");
        float x = (float) startPoints[0] / mRate;
        // Starts the baseline mRate*5 pixels above the box top. The loop adds one line advance
        // before each draw, so the first baseline sits one advance below the box top.
        float y = startPoints[1] / mRate - (mRate * 5);

        for (String line : split) {
            while (true) {
                // breakText returns how many characters fit in textWidth. The rest of the line is
                // carried into the next pass, so long lines wrap until nothing remains.
                int breakCount = mPaint.breakText(line, true, textWidth, null);
                String drawText = line.substring(0, breakCount);
                line.trim().length();
                y = (y + fontSpace / 1);
                mCanvas.drawText(drawText, x, y, mPaint);
                line = line.substring(breakCount);
                if (line.isEmpty()) {
                    break;
                }
            }
        }
        invalidate();
    }

    /**
     * 서버로부터 받은 좌표데이터로 그리기
     * 포인터 그리기용
     */
    private void drawPointImg(Canvas canvas) {
        // 매트릭스정보 가져오기
        float[] mMatrixValues = new float[9];
        // Maps the transmitted point to view pixels: divide by mRate, multiply by the matrix
        // scale, then add the matrix translation. For example, point 400 at mRate 2, scale 1.5 and
        // translation 30 gives 200*1.5+30 = 330.
        Matrix matrix = mDrawZoomScroll.getMatrix();
        matrix.getValues(mMatrixValues);

        mRate = (mRate == 0) ? 1 : mRate;
        float x = mPointPoint[0] / mRate * mMatrixValues[0] + mMatrixValues[2];
        float y = mPointPoint[1] / mRate * mMatrixValues[4] + mMatrixValues[5];

        // 이미지를 컨트롤한작업
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.r07_boardmode_img_boton);

        if (bitmap != null && bitmap.getWidth() != 0) {
            // The icon's right edge lines up with the point, and its top with the point's y.
            float drawX = x - bitmap.getWidth();
            canvas.drawBitmap(bitmap, drawX, y, null);
            bitmap.recycle(); // 해제
        }
    }

    /**
     * 서버로부터 받은 좌표데이터로 그리기
     * 레이저 포인터 그리기용
     */
    private void drawLaserPointer(Canvas canvas) {
        // 매트릭스정보 가져오기
        float[] mMatrixValues = new float[9];
        // Same view mapping as the pointer. y is then raised by (scaleY/10 + 1)*7 pixels; for
        // example, at scale 1 it is raised 7.7 pixels.
        Matrix matrix = mDrawZoomScroll.getMatrix();
        matrix.getValues(mMatrixValues);

        mRate = (mRate == 0) ? 1 : mRate;
        float x = mLaserPoint[0] / mRate * mMatrixValues[0] + mMatrixValues[2];
        float y = mLaserPoint[1] / mRate * mMatrixValues[4] + mMatrixValues[5]
                - (mMatrixValues[4] / 10f + 1f) * 7f;

        // 이미지를 컨트롤한작업
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.r07_boardmode_img_pointer);

        if (bitmap != null && bitmap.getWidth() != 0) {
            // The laser icon is centered on the adjusted point.
            float drawX = x - (bitmap.getWidth() / 2);
            float drawY = y - (bitmap.getHeight() / 2);
            canvas.drawBitmap(bitmap, drawX, drawY, null);
            bitmap.recycle(); // 해제
        }
    }

    /**
     * 도화지에 체크 이미지 그리기
     */
    private void drawCheckImg(DrawData data) {
        // Unlike the pointer overlays, the check mark is painted into the bitmap, so it stays
        // until the board is cleared.
        mRate = (mRate == 0) ? 1 : mRate;

        List<int[]> points = data.getPoints();
        int[] point = points.get(0);

        // 이미지를 컨트롤한작업
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.r07_boardmode_img_check);

        if (bitmap != null && bitmap.getWidth() != 0) {
            // The point is divided by mRate into bitmap pixels and the image is centered on it.
            // The half sizes use integer division before the float cast.
            float x = point[0] / mRate - (float) (bitmap.getWidth() / 2);
            float y = point[1] / mRate - (float) (bitmap.getHeight() / 2);
            mCanvas.drawBitmap(bitmap, x, y, null);
            invalidate();
            bitmap.recycle(); // 해제
        }
    }

    /**
     * 도화지에 도장 이미지 그리기
     */
    private void drawStamp(DrawData data) {
        mRate = (mRate == 0) ? 1 : mRate;

        List<int[]> points = data.getPoints();
        int[] point = points.get(0);

        // 이미지를 컨트롤한작업
        ConferenceRoomActivity currentActivity = (ConferenceRoomActivity) mContext;
        // The stamp file is looked up by using the command's figure type as an index into the
        // activity's stamp list.
        Bitmap bitmap = MVUtil.getBitmapFromFilePath(currentActivity.mEtcFileManager.etc_stamp.get(data.getFigureType()).path);

        if (bitmap != null && bitmap.getWidth() != 0) {
            float x = point[0] / mRate - (float) (bitmap.getWidth() / 2);
            float y = point[1] / mRate - (float) (bitmap.getHeight() / 2);
            mCanvas.drawBitmap(bitmap, x, y, null);
            invalidate();
            bitmap.recycle(); // 해제
        }
    }

    /**
     * 도화지 좌표위에 사각형도형 드로잉함수 <br>
     * 서버로부터 받은 좌표데이터로 그리기
     * @param active true면 내부채우기 형식으로 표시
     */
    private void drawQuadrangle(DrawData data, boolean active, boolean isMyData) {
        // isMyData selects the local pen color and width. Otherwise the outline color comes from
        // MVUtil.getOutLineColor applied to the color drawFigureStart put into mPaint.
        mRate = (mRate == 0) ? 1 : mRate;
        int outLineColor;
        if (isMyData) {
            outLineColor = mDrawColor;
            mPaint.setStrokeWidth(mDrawStrokeWidth);
            mPaint.setColor(mDrawColor);
        } else {
            outLineColor = MVUtil.getOutLineColor(mPaint.getColor());
        }

        List<int[]> points = data.getPoints();
        int[] point = points.get(0);

        // points.get(0) carries left, top, right, bottom in transmitted units, each divided by
        // mRate with integer division.
        Rect rect = new Rect(point[0] / mRate, point[1] / mRate, point[2] / mRate, point[3] / mRate);
        if (active) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(outLineColor);
            mCanvas.drawRect(rect, mPaint);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(outLineColor);
            mCanvas.drawRect(rect, mPaint);
        }

        // Restores mPaint to its default stroke setup after the figure. This also resets its color
        // and width.
        resetPaint();

        invalidate();
    }

    /**
     * 도화지 좌표위에 원형도형 드로잉함수 <br>
     * 서버로부터 받은 좌표데이터로 그리기
     * @param active true면 내부채우기 형식으로 표시
     */
    private void drawCircle(DrawData data, boolean active, boolean isMyData) {
        mRate = (mRate == 0) ? 1 : mRate;
        int outLineColor;
        if (isMyData) {
            outLineColor = mDrawColor;
            mPaint.setStrokeWidth(mDrawStrokeWidth);
            mPaint.setColor(mDrawColor);
        } else {
            outLineColor = MVUtil.getOutLineColor(mPaint.getColor());
        }

        List<int[]> points = data.getPoints();
        int[] point = points.get(0);

        // Same four-value box as the rectangle, used as the oval's bounds.
        RectF rect = new RectF(point[0] / mRate, point[1] / mRate, point[2] / mRate, point[3] / mRate);
        if (active) {
            mPaint.setStyle(Paint.Style.FILL);
            mCanvas.drawOval(rect, mPaint);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(outLineColor);
            mCanvas.drawOval(rect, mPaint);
        }

        invalidate();
    }

    /**
     * 도화지 좌표위에 삼각형도형 드로잉함수 <br>
     * 서버로부터 받은 좌표데이터로 그리기
     * @param active true면 내부채우기 형식으로 표시
     */
    private void drawTriangle(DrawData data, boolean active, boolean isMyData) {
        mRate = (mRate == 0) ? 1 : mRate;
        int outLineColor;
        if (isMyData) {
            outLineColor = mDrawColor;
            mPaint.setStrokeWidth(mDrawStrokeWidth);
            mPaint.setColor(mDrawColor);
        } else {
            outLineColor = MVUtil.getOutLineColor(mPaint.getColor());
        }

        List<int[]> points = data.getPoints();
        int[] point = points.get(0);

        // 삼각점
        int[] p1 = new int[2];
        // The apex is the midpoint of the top edge, and the base runs along the bottom edge. For
        // the box (0,0,100,80) the apex is (50,0) and the base runs from (0,80) to (100,80).
        p1[0] = point[0] + (point[2] - point[0]) / 2;
        p1[1] = point[1];

        Path path = new Path();

        if (active) {
            mPaint.setStyle(Paint.Style.FILL);
            path.moveTo(p1[0] / mRate, p1[1] / mRate);
            path.lineTo(point[0] / mRate, point[3] / mRate);
            path.lineTo(point[2] / mRate, point[3] / mRate);
            path.lineTo(p1[0] / mRate, p1[1] / mRate);
            mCanvas.drawPath(path, mPaint);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(outLineColor);
            mPaint.setStyle(Paint.Style.STROKE);
            path.moveTo(p1[0] / mRate, p1[1] / mRate);
            path.lineTo(point[0] / mRate, point[3] / mRate);
            path.lineTo(point[2] / mRate, point[3] / mRate);
            path.lineTo(p1[0] / mRate, p1[1] / mRate);
            mCanvas.drawPath(path, mPaint);
        }

        invalidate();
    }

    /**
     * 도화지에 도형그리기 초기값 세팅용 함수
     */
    public void drawFigureStart(DrawData data) {
        // Must be called before the figure helpers handle a received figure, because with isMyData
        // false they keep this width and derive their color from this paint color.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(data.getThickness());
        mPaint.setColor(data.getColor());
        // Miter joins keep rectangle and triangle corners sharp instead of the rounded joins used
        // for freehand lines.
        mPaint.setStrokeJoin(Paint.Join.MITER);
        mPaint.setAlpha(255);
        mPath.reset();
    }

    /**
     * View 전체 삭제 함수
     */
    public void clearBitmap() {
        // Fills the whole bitmap with the CLEAR xfermode, making every pixel transparent. mBitmap
        // must hold a live bitmap, or get() returns null and this throws.
        setEraser(true);
        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.right = mBitmap.get().getWidth();
        rect.bottom = mBitmap.get().getHeight();

        mPaint.setStyle(Paint.Style.FILL);
        mCanvas.drawRect(rect, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPointPoint = null;
        // resetPaint also clears the xfermode, so the eraser mode set above does not leak into
        // later drawing.
        resetPaint();
        invalidate();
    }

    private void resetPaint() {
        // Paint.reset sets black color, zero width (hairline) and no xfermode, and then the stroke
        // defaults are applied again. Callers set color and width again before drawing.
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 백그라운드 지우기 함수
     * 서버에 지우기 알림 후 도화지 초기화
     */
    public void sendClear() {
        // Sends type 161 with no points, so peers wipe their boards, then wipes locally and drops
        // any pending stroke points.
        SendDrawData data = new SendDrawData();
        data.setAgenda(mPageCode);
        data.setBrush(false);
        data.setColor(MVUtil.rgbToByteArray(mDrawColor));
        data.setDrawType(161);
        data.setPointCount(0);
        int[][] points = new int[0][0];
        data.setPoints(points);
        data.setThickness(0);

        mOnBoardDrawListener.onSendDraw(data);
        clearBitmap();
        mDrawList = null;
    }

    /**
     * 보드판면 전체 지우기
     */
    public Rect clearCanvas() {
        // Only prepares mClearPaint in CLEAR fill mode and returns the full-bitmap rect. The
        // caller does the actual drawing.
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.right = mBitmap.get().getWidth();
        rect.bottom = mBitmap.get().getHeight();
        mClearPaint.setStyle(Paint.Style.FILL);
        return rect;
    }

    /**
     * 지우기 활성/비활성화 함수
     */
    public void setEraser(boolean isActive) {
        // CLEAR makes later mPaint draws erase to transparent. null restores normal source-over
        // drawing.
        if (isActive) {
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            mPaint.setXfermode(null);
        }
    }

    /**
     * 도화지에 선그리기 시작
     */
    public void DrawLineStart(DrawData data) {
        mRate = (mRate == 0) ? 1 : mRate;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(data.getThickness());
        mPaint.setColor(data.getColor());

        // Brush strokes are drawn at alpha 150 so overlapping marks stay see-through. Pen strokes
        // are opaque at 255.
        int alpha = data.isBrush() ? 150 : 255;
        mPaint.setAlpha(alpha);
        mPath.reset();
        mRate = (mRate == 0) ? 1 : mRate;
        List<int[]> points = data.getPoints();
        int[] point = points.get(0);
        // Receiving side of the eraser half-width offset for the stroke's first point.
        if (data.getDrawType() == 164) {
            point[0] = point[0] + (mEraserWidth / 2);
            point[1] = point[1] + (mEraserWidth / 2);
        }
        mPath.moveTo(point[0] / mRate, point[1] / mRate);
    }

    /**
     * 도화지에 선그리기 이동
     */
    public void DrawLineMove(int[] point) {
        mRate = (mRate == 0) ? 1 : mRate;
        // Works on integer-divided values. For {10,20,30,40} at mRate 2, the control point is
        // (5,10) and the end point is ((15+5)/2, (20+10)/2) = (10,15). Moves below TOUCH_TOLERANCE
        // add nothing.
        float dx = Math.abs(point[2] / mRate - point[0] / mRate);
        float dy = Math.abs(point[3] / mRate - point[1] / mRate);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            mPath.quadTo(point[0] / mRate, point[1] / mRate, (point[2] / mRate + point[0] / mRate) / 2,
                    (point[3] / mRate + point[1] / mRate) / 2);
        }
    }

    /**
     * 도화지에 선그리기 종료
     */
    public void DrawLine(int[] point) {
        mRate = (mRate == 0) ? 1 : mRate;
        // Ends at the last point's second pair, then strokes the whole path built since
        // DrawLineStart onto the bitmap.
        mPath.lineTo(point[2] / mRate, point[3] / mRate);
        mPath.lineTo(point[2] / mRate, point[3] / mRate);
        mCanvas.drawPath(mPath, mPaint);
    }

    /**
     * 도화지에 선그리기 (점 찍기)
     */
    public void DrawPoint(DrawData data) {
        mRate = (mRate == 0) ? 1 : mRate;
        // A single-point stroke is drawn as one dot whose size follows the thickness and the
        // paint's cap.
        mPaint.setStrokeWidth(data.getThickness());
        mPaint.setColor(data.getColor());
        // Brush일 경우 반투명
        int alpha = data.isBrush() ? 150 : 255;
        mPaint.setAlpha(alpha);
        mPath.reset();
        List<int[]> points = data.getPoints();
        int[] point = points.get(0);
        if (data.getDrawType() == 164) {
            point[0] = point[0] + (mEraserWidth / 2);
            point[1] = point[1] + (mEraserWidth / 2);
        }
        mPath.moveTo(point[0] / mRate, point[1] / mRate);
        mCanvas.drawPoint(point[0] / mRate, point[1] / mRate, mPaint);
        invalidate();
    }

    /**
     * mDrawList holds the rounded bitmap points of the local stroke. sendPointData sends them and
     * sets the list back to null.
     */
    public void makeDrawLineStart() {
        mDrawList = null;
        mDrawList = new ArrayList<int[]>();
    }

    /**
     * Only the pen start creates this list.
     */
    public void makeEraseLineStart() {
        mEraseList = null;
        mEraseList = new ArrayList<int[]>();
    }

    /**
     * 도화지에 선그리기 좌표정보 저장용
     */
    public void makeDrawLine(float x, float y) {
        // Eraser points are stored 35 pixels up and left, because receivers add half the eraser
        // width back. For example, x 100.4 is stored as round(65.4) = 65.
        if (mDrawMode == DrawState.DRAW_ERASER) {
            // 지우개의 경우 받는 쪽에서 굵기의 절반만큼 보정하므로 미리 빼서 저장
            x = x - (mEraserWidth / 2);
            y = y - (mEraserWidth / 2);
        }

        // Points are rounded to whole bitmap pixels before they are stored.
        int[] points = {Math.round(x), Math.round(y)};
        mDrawList.add(points);
    }

    /**
     * 사용자가 선 그렸을 때 서버에 전송
     */
    public void sendPointData(int drawType, boolean isBrush) {
        // A null list also covers setMode calling touch_up after the stroke was already sent, so
        // the same stroke is not sent twice.
        if (mDrawList == null) { // 이미 전송된 경우
            return;
        }
        SendDrawData data = new SendDrawData();

        data.setAgenda(mPageCode);
        data.setBrush(isBrush);
        data.setColor(MVUtil.rgbToByteArray(mDrawColor));
        data.setDrawType(drawType);
        data.setPointCount(mDrawList.size());

        mRate = (mRate == 0) ? 1 : mRate;
        int[][] points = new int[data.getPointCount()][2];
        for (int i = 0; i < data.getPointCount(); i++) {
            int[] point = mDrawList.get(i);
            // Multiplies by mRate into transmitted units. For example, bitmap (120,45) at mRate 2
            // is sent as (240,90).
            points[i][0] = point[0] * mRate; // 선 좌표정보 저장, 도화지 비율 적용
            points[i][1] = point[1] * mRate;
        }

        data.setPoints(points);
        // Thickness is read from mDrawPaint, which touch_up has just set back to the unscaled
        // mDrawStrokeWidth. For eraser strokes, receivers replace it with their own eraser width.
        data.setThickness(Math.round(mDrawPaint.getStrokeWidth()));

        mOnBoardDrawListener.onSendDraw(data);
        mDrawList = null;
    }

    /**
     * 도형 그릴때 서버에 전송 (내 도화지)
     */
    public void sendFigureData(int figureType) {
        int[][] drawPoints = new int[2][2];
        // The cast applies to the coordinate alone and truncates it, then the result is multiplied
        // by mRate. For example, 120.7 at mRate 2 is sent as 240.
        drawPoints[0][0] = (int) fstartX * mRate;
        drawPoints[0][1] = (int) fstartY * mRate;
        drawPoints[1][0] = (int) fendX * mRate;
        drawPoints[1][1] = (int) fendY * mRate;

        SendDrawData data = new SendDrawData();
        data.setAgenda(mPageCode);
        data.setDrawType(171);
        data.setBrush(false);
        data.setThickness(mDrawStrokeWidth);
        data.setPointCount(2);
        data.setColor(MVUtil.rgbToByteArray(mDrawColor));
        data.setFigureType(figureType);
        data.setPoints(drawPoints);
        data.setFontSize(0);
        data.setText("");

        mOnBoardDrawListener.onSendDraw(data);
    }

    /**
     * 텍스트 컨트롤러로 입력/수정한 텍스트 서버로 전송
     */
    public void sendText(String text) {
        // Text is measured at a fixed size of 45, the same size sent as the font size, so
        // receivers can scale it the same way in drawText.
        mDrawPaint.setTextSize(45);
        mDrawPaint.setColor(mDrawColor);
        mDrawPaint.setStyle(Paint.Style.FILL);
        float contentWidth = mBitmapWidth * mRate;

        // 비교를 위해 최대 문자 그릴 사이즈를 측정
        float textWidth = contentWidth - mTextPointX;
        float fontSpace = (int) mDrawPaint.getFontSpacing() + 3;
        int lineCount = 0;

        // 개행처리
        text = text.replace("\r", "");
        String[] split = text.split("\n");
        StringBuilder sb = new StringBuilder();
        for (String line : split) {
            while (true) { 
                int breakCount = mDrawPaint.breakText(line, true, textWidth, null);
                String drawText = line.substring(0, breakCount);
                float text_size = mTextPointY + (fontSpace / 1.4f) + (fontSpace * (lineCount));
                if (mTextPointX <= mBitmapWidth && text_size <= mBitmapHeight) {
                    sb.append(drawText);
                    lineCount++;
                    line = line.substring(breakCount);
                    if (line.isEmpty()) {
                        break;
                    }
                    else{
                        // Wrapped pieces are joined with CRLF and every source line ends with
                        // CRLF, so the receiver's split on newlines rebuilds the same lines.
                        sb.append("\r\n");
                    }
                }
                else{
                    // Once a piece would pass the bottom of the bitmap, the rest of that source
                    // line is dropped.
                    break;
                }
            }
            sb.append("\r\n");
        }
        String retTxt = sb.toString();

        SendDrawData data = new SendDrawData();

        data.setAgenda(mPageCode);
        data.setBrush(false);
        data.setColor(MVUtil.rgbToByteArray(mDrawColor));
        data.setDrawType(165);

        // Start and end corners go out in transmitted units. The end is clamped to the bitmap size
        // times mRate, and its height grows with lineCount.
        int[][] points = new int[2][2];
        points[0][0] = (int) mTextPointX * mRate;
        points[0][1] = (int) mTextPointY * mRate;
        points[1][0] = (int) (mTextPointX + textWidth) * mRate;
        points[1][0] = Math.min(points[1][0], mBitmapWidth * mRate);
        points[1][1] = (int) (mTextPointY + (fontSpace * lineCount)) * mRate;
        points[1][1] = Math.min(points[1][1], mBitmapHeight * mRate);
        data.setPointCount(points.length);
        data.setPoints(points);
        data.setThickness(Math.round(mDrawPaint.getStrokeWidth()));
        data.setText(retTxt);
        data.setFontSize(45);
        mOnBoardDrawListener.onSendDraw(data);

        // Draws locally with the same points and text that were sent, so the local result is
        // wrapped the same way receivers wrap it.
        DrawData draw = new DrawData();
        draw.setFontSize(45);
        draw.setColor(mDrawColor);
        draw.setText(retTxt);
        draw.setPoints(Arrays.asList(points));
        drawText(draw);
    }

    /**
     * zoom함수에서 사용할 사각 정보 설정
     */
    public void sendRect01(float[] mMatrixValues) {
        // A zero scale means the matrix is not set up yet. No rect is computed and nothing is
        // sent.
        if (mMatrixValues[0] == 0) {
            return;
        }
        setNewImageRect(mMatrixValues);
        // Passes the recomputed rect, or the pending mLastZoomRect that refreshShowingRect
        // applied, to the listener.
        mOnBoardDrawListener.onSendRect02(mCurrentRect);
    }

    /**
     * 새로운 이미지 사각 정보를 계산
     */
    private void setNewImageRect(float[] mMatrixValues) {
        // 스케일값 확인
        float scale = mMatrixValues[0];
        if (scale == 0) {
            return;
        }

        // 매트릭스정보 가져오기
        float scaleX = mMatrixValues[2];
        float scaleY = mMatrixValues[5];
        // Maps the view's top-left corner back through the matrix: left = -translation / scale.
        // For example, scale 2 with translation -300 gives left 150; a container 1000 wide then
        // shows 500 bitmap pixels, so the rect spans 150 to 650.
        float startPointX = (float) scaleX / scale * -1;
        float startPointY = (float) scaleY / scale * -1;
        ViewGroup.LayoutParams layoutParams = mImageUsingSpace.getLayoutParams();
        int setRecordWidth = Math.abs(layoutParams.width);
        int setRecordHeight = Math.abs(layoutParams.height);
        int imageWidth = Math.round((float) setRecordWidth / scale);
        int imageHeight = Math.round((float) setRecordHeight / scale);
        mCurrentRect = new Rect(Math.round(startPointX), Math.round(startPointY),
                Math.round(startPointX + imageWidth), Math.round(startPointY + imageHeight));
        Log.d(TAG, "setNewImageRect: " + mCurrentRect.toString());
        // When the visible area covers the whole bitmap, the rect snaps to the full bitmap so that
        // margins outside the image are not passed on.
        if(isZoomedOut()){
            // 보이는 영역이 이미지 전체를 포함할 때는 무조건 0,0부터 이미지사이즈까지 설정하도록함
            mCurrentRect = new Rect(0, 0, getBitmapWidth(), getBitmapHeight());
            Log.d(TAG, "setNewImageRect: " + mCurrentRect.toString());
        }
        // Applies the new rect, unless a pending mLastZoomRect replaces it there.
        refreshShowingRect();
    }
    // ================================================/

    public ShareDrawBoardView(Context context) {
        this(context, null, 0);
        // Runs after the three-argument constructor, so this is the only constructor that sets
        // mContext. The others leave it null until init.
        mContext = context;
    }

    public ShareDrawBoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareDrawBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The paints exist from construction. init creates them again.
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Called on every frame, so any redraw hides the palette sub-menu. mCanvasFragment must be
        // set before the first draw.
        mCanvasFragment.hidePaletteSubMenu();

        // Keeps the working width in step with the width chosen for the current pen or brush mode.
        if (mDrawMode == DrawState.DRAW_LINE) { // 펜 그리기
            mDrawStrokeWidth = mDrawStrokePenWidth;
        }
        if (mDrawMode == DrawState.DRAW_LINE_HIGHLIGHTER) { // 브러쉬 그리기
            mDrawStrokeWidth = mDrawStrokeBrushWidth;
        }
        if (mBitmap == null) {
            return;
        }

        // 비트맵이 해제된 경우 방어
        if (mBitmap.get() == null) {
            return;
        }

        try {
            // In drawing modes, the board is drawn through the zoom matrix, then the live stroke
            // and any straight-line or figure preview are drawn in screen space on top.
            if (mDrawMode != DrawState.DRAW_ZOOM) { // 그리기 모드일때
                // 매트릭스정보 가져오기
                Matrix matrix = mDrawZoomScroll.getMatrix();
                float[] mMatrixValues = new float[9];
                matrix.getValues(mMatrixValues);

                canvas.drawBitmap(mBitmap.get(), matrix, null); // 매트릭스 적용된 비트맵 그리기
                // Appends the live bitmap-space stroke mapped into screen space. drawProc resets
                // mMatrixPath on each move, so the preview holds one copy of the stroke.
                mMatrixPath.addPath(mDrawPath, matrix); // 매트릭스를 적용시킨 path 생성

                float matrixScaleX = mMatrixValues[Matrix.MSCALE_X];
                float matrixScaleY = mMatrixValues[Matrix.MSCALE_Y];

                // 그리기 굵기 배율 적용
                float multStroke = mDrawStrokeWidth * matrixScaleX;
                // The eraser width stays fixed at 70 screen pixels at any zoom.
                if (mDrawMode == DrawState.DRAW_ERASER) {
                    // 지우개 굵기 고정
                    matrixScaleX = 1f;
                    multStroke = mEraserWidth * matrixScaleX;
                }

                // 펜/브러쉬/지우개 그리기 타입 설정
                mDrawPaint.setStrokeWidth(multStroke);

                // No eraser preview is drawn, because touch_move already writes the eraser path
                // into the bitmap.
                if (mDrawMode != DrawState.DRAW_ERASER) {
                    canvas.drawPath(mMatrixPath, mDrawPaint);
                }

                canvas.save();
                // With the translation applied here, multiplying bitmap coordinates by the matrix
                // scale puts previews where the matrix-mapped bitmap shows them.
                canvas.translate(mMatrixValues[Matrix.MTRANS_X], mMatrixValues[Matrix.MTRANS_Y]);
                // 직선 그리기
                if (mDrawMode == DrawState.DRAW_STRAIGHT) {
                    Path straightPath = new Path();
                    mFigurePaint.setColor(mDrawColor);
                    mFigurePaint.setStyle(Paint.Style.STROKE);
                    mFigurePaint.setStrokeWidth(multStroke);

                    switch (mDrawStraightType) {
                        case 13:
                            straightPath.moveTo(fstartX * matrixScaleX, fstartY * matrixScaleY);
                            straightPath.lineTo(fendX * matrixScaleX, fendY * matrixScaleY);
                            canvas.drawPath(straightPath, mFigurePaint);
                            break;
                        case 14:
                            straightPath.moveTo(fstartX * matrixScaleX, fstartY * matrixScaleY);
                            // Type 14 snaps to the axis with the larger movement. A drag from
                            // (10,10) to (50,30) moves 40 across and 20 down, so it draws
                            // horizontally to (50,10).
                            if (Math.abs((int) (fstartX - fendX)) > Math.abs((int) (fstartY - fendY))) { // X 이동량이 Y 이동량보다 큰 경우
                                straightPath.lineTo(fendX * matrixScaleX, fstartY * matrixScaleY); // 수평직선
                            } else {
                                straightPath.lineTo(fstartX * matrixScaleX, fendY * matrixScaleY); // 수직직선
                            }
                            canvas.drawPath(straightPath, mFigurePaint);
                            break;
                    }
                }

                // 도형 그리기
                if (mDrawMode == DrawState.DRAW_FIGURE) {
                    switch (mDrawFigureType) {
                        case 7: // 도형 사각형 그리기
                            mFigurePaint.setColor(mDrawColor);
                            mFigurePaint.setStyle(Paint.Style.STROKE);
                            mFigurePaint.setStrokeWidth(multStroke);
                            canvas.drawRect(fstartX * matrixScaleX, fstartY * matrixScaleY,
                                    fendX * matrixScaleX, fendY * matrixScaleY, mFigurePaint);
                            break;
                        case 8: // 도형 원 그리기
                            mFigurePaint.setColor(mDrawColor);
                            mFigurePaint.setStyle(Paint.Style.STROKE);
                            mFigurePaint.setStrokeWidth(multStroke);
                            canvas.drawOval(fstartX * matrixScaleX, fstartY * matrixScaleY,
                                    fendX * matrixScaleX, fendY * matrixScaleY, mFigurePaint);
                            break;
                        case 9: // 도형 삼각형 그리기
                            // 삼각점
                            int[] p1 = new int[2];
                            // Preview apex is at the middle of the top edge in scaled coordinates,
                            // matching the triangle drawTriangle later commits.
                            p1[0] = (int) (fstartX * matrixScaleX + ((fendX * matrixScaleX) - (fstartX * matrixScaleX)) / 2);
                            p1[1] = (int) (fstartY * matrixScaleY);

                            Path path = new Path();
                            mFigurePaint.setColor(mDrawColor);
                            mFigurePaint.setStyle(Paint.Style.STROKE);
                            mFigurePaint.setStrokeWidth(multStroke);
                            path.moveTo(p1[0], p1[1]);
                            path.lineTo(fstartX * matrixScaleX, fendY * matrixScaleY);
                            path.lineTo(fendX * matrixScaleX, fendY * matrixScaleY);
                            path.lineTo(p1[0], p1[1]);
                            canvas.drawPath(path, mFigurePaint);
                            break;
                        case 10: // 도형 채우기 사각형 그리기
                            mFigurePaint.setColor(mDrawColor);
                            mFigurePaint.setStyle(Paint.Style.FILL);
                            canvas.drawRect(fstartX * matrixScaleX, fstartY * matrixScaleY,
                                    fendX * matrixScaleX, fendY * matrixScaleY, mFigurePaint);
                            break;
                        case 11: // 도형 채우기 원 그리기
                            mFigurePaint.setColor(mDrawColor);
                            mFigurePaint.setStyle(Paint.Style.FILL);
                            canvas.drawOval(fstartX * matrixScaleX, fstartY * matrixScaleY,
                                    fendX * matrixScaleX, fendY * matrixScaleY, mFigurePaint);
                            break;
                        case 12: // 도형 채우기 삼각형 그리기
                            // 삼각점
                            int[] p2 = new int[2];
                            p2[0] = (int) (fstartX * matrixScaleX + ((fendX * matrixScaleX) - (fstartX * matrixScaleX)) / 2);
                            p2[1] = (int) (fstartY * matrixScaleY);

                            Path path1 = new Path();
                            mFigurePaint.setColor(mDrawColor);
                            mFigurePaint.setStyle(Paint.Style.FILL);
                            path1.moveTo(p2[0], p2[1]);
                            path1.lineTo(fstartX * matrixScaleX, fendY * matrixScaleY);
                            path1.lineTo(fendX * matrixScaleX, fendY * matrixScaleY);
                            path1.lineTo(p2[0], p2[1]);
                            canvas.drawPath(path1, mFigurePaint);
                            break;
                    }
                }
                canvas.restore();

            } else if (mBitmap != null && mBitmap.get() != null) { // 일반모드이면서 비트맵이 있을때
                // 매트릭스정보 가져오기
                Matrix matrix = mDrawZoomScroll.getMatrix();
                canvas.drawBitmap(mBitmap.get(), matrix, null); // 매트릭스 적용된 비트맵 그리기
            }

            // The overlays are drawn on the screen canvas after the board, so they sit on top and
            // never change the bitmap.
            if (mPointPoint != null) {
                drawPointImg(canvas); // 포인터 그리기
                mChange = canvas;
            }

            if (mLaserPoint != null) {
                drawLaserPointer(canvas); // 레이저 포인터 그리기
            }

        }catch (Exception e) {
            // Any drawing failure is logged and the rest of the frame is skipped.
            Log.d(TAG, e.toString());
        }
    }

    public void initPaint() {
        // Paint for bitmap writes of received and committed data, with round joins and caps so
        // lines have smooth ends.
        mPaint = new Paint(Paint.DITHER_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(0xFFFF0000); // 기본은 빨강
        mPaint.setStyle(Paint.Style.STROKE); // 선 굵기로 그리기 타입
        mPaint.setStrokeJoin(Paint.Join.ROUND); // 선과 선 연결부분 ROUND
        mPaint.setStrokeCap(Paint.Cap.ROUND); // 선 끝부분 ROUND
        mPaint.setStrokeWidth(3f); // 선 굵기

        // Paint for local freehand strokes, with the same defaults. touch_start changes its alpha
        // and xfermode per mode.
        mDrawPaint = new Paint(Paint.DITHER_FLAG);
        mDrawPaint.setAntiAlias(true);
        mDrawPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mDrawPaint.setDither(true);
        mDrawPaint.setColor(0xFFFF0000); // 기본은 빨강
        mDrawPaint.setStyle(Paint.Style.STROKE); // 선 굵기로 그리기 타입
        mDrawPaint.setStrokeJoin(Paint.Join.ROUND); // 선과 선 연결부분 ROUND
        mDrawPaint.setStrokeCap(Paint.Cap.ROUND); // 선 끝부분 ROUND
        mDrawPaint.setStrokeWidth(3f); // 선 굵기

        // Left at defaults. Each preview or straight-line commit sets its color, style and width
        // before use.
        mFigurePaint = new Paint();
    }

    /**
     * 비트맵 이미지 변경함수
     */
    public void changeBitmap(
            Matrix src,int imageWidth, int imageHeight, String pageCode, int rate
    ) {
        try {
            if (mCanvas != null) {
                // Unbinds the old bitmap from the canvas before recycling it, so the canvas is not
                // left holding a recycled bitmap.
                mCanvas.setBitmap(null);
            }
            if (mBitmap != null) {
                if (!mBitmap.get().isRecycled())
                    mBitmap.get().recycle();
                mBitmap.clear();
                System.gc();
            }
            mBitmap = null;
            mCanvas = null;
            mCanvas = new Canvas();

            // The new bitmap starts fully transparent. Earlier drawings are not carried over, so
            // any strokes still wanted must be replayed.
            Bitmap temp = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            Bitmap b = Bitmap.createBitmap(temp, 0, 0, imageWidth, imageHeight, null, true);
            mBitmap = new WeakReference<Bitmap>(b);
            temp.recycle();
            // Gives the local zoom object the target matrix and the new bitmap size.
            // Screen-to-bitmap mapping in drawProc and onDraw depends on it.
            mDrawZoomScroll.syncMatrix(src, mBitmap.get().getWidth(), mBitmap.get().getHeight());


            // 캔버스에 새 비트맵 연결
            mCanvas.setBitmap(mBitmap.get());
            // 비트맵 사이즈가 변경되었으면 rect 정보를 새로 설정하도록 함
            boolean isSizeSame = mBitmapWidth == mBitmap.get().getWidth()
                    && mBitmapHeight == mBitmap.get().getHeight();
            if (mCanvasFragment.bMySelectFlag && !isSizeSame) {
                mCanvasFragment.bSetNewRectFlag = true;
                mCanvasFragment.bSendNewRectFlag = true;
            }
            mBitmapWidth = mBitmap.get().getWidth();
            mBitmapHeight = mBitmap.get().getHeight();
            invalidate();

            // A null page code keeps the previous agenda, and draw() keeps filtering incoming
            // commands by it.
            if (pageCode != null) {
                mPageCode = pageCode;
            }

            // Stored as given, even 0. The drawing methods treat 0 as 1 when they use it.
            mRate = rate;
            mPointPoint = null;

            // A flagged new rect resets the view to the whole image. Otherwise the current or
            // pending visible rect is applied again.
            if(mCanvasFragment.bSetNewRectFlag){
                // 새 아젠다일 때 이미지 전체 영역으로 초기화
                setNewAgendaRect();
            } else{
                refreshShowingRect();
            }
        } catch (Exception e) {
            Log.d(TAG, "changeBitmap " + e.toString() ,e);
        }
    }

    public void drawChange() {
    }

    public void init(Context context) {
        // MATRIX scale type makes the ImageView use its image matrix, which the zoom objects
        // control.
        setScaleType(ImageView.ScaleType.MATRIX);

        mContext = context;
        initPaint();
        DrawBoardGestureListener onGestureListener = new DrawBoardGestureListener(this);
        // Passes the current mDrawZoomScroll, so setImageZoomScrollObject must run before init for
        // the gesture listener to receive it.
        onGestureListener.setImageViewZoomScroll(mDrawZoomScroll);
        gestureDetector = new GestureDetector(mContext, onGestureListener);

        final ShareDrawBoardView view = this;
        // 도화지의 리스너를 활성화 합니다.
        setOnTouchListener((view1, event) -> {
            // Every event goes to the gesture detector first, whatever the mode, so gestures still
            // work while drawing.
            view.gestureDetector.onTouchEvent(event); // 제스쳐 리스너 적용
            switch (view.mDrawMode) {
                case DrawState.DRAW_LINE: // 펜 그리기
                case DrawState.DRAW_LINE_HIGHLIGHTER: // 브러쉬 그리기
                case DrawState.DRAW_ERASER: // 지우기
                case DrawState.DRAW_TEXT: // 텍스트 그리기
                case DrawState.DRAW_STRAIGHT: // 직선 그리기
                case DrawState.DRAW_FIGURE: // 도형 그리기
                case DrawState.DRAW_STAMP: // 도장 그리기
                    view.drawProc(event);
                    break;
                case DrawState.DRAW_ZOOM: // 일반모드
                    // In zoom mode, events go to the displayed image's zoom object instead of the
                    // local one. The listener always returns true and consumes every event.
                    if (view.mImageZoomScrollRef != null)
                        view.mImageZoomScrollRef.onTouch(event); // 이미지 조작용 리스너 적용
                    view.invalidate();
                    break;
            }

            return true;
        });
    }

    /**
     * 좌표 계산 편의를 위해 사용
     */
    private float getforMatrix(MotionEvent event, boolean isX) {
        // 매트릭스정보 가져오기
        Matrix matrix = mDrawZoomScroll.getMatrix();
        float[] mMatrixValues = new float[9];
        matrix.getValues(mMatrixValues);

        // Reverses the matrix: subtract the translation, then divide by the scale. For example,
        // touch x 250 with translation 50 and scale 2 gives bitmap x 100.
        float mX = (event.getX() - mMatrixValues[2]) / mMatrixValues[0];
        float mY = (event.getY() - mMatrixValues[5]) / mMatrixValues[4];

        if (isX) {
            return mX;
        } else {
            return mY;
        }
    }

    public float getXforMatrix(MotionEvent event) {
        return getforMatrix(event, true);
    }

    public float getYforMatrix(MotionEvent event) {
        return getforMatrix(event, false);
    }

    /**
     * Turns a view touch into bitmap coordinates with the same inverse mapping as getforMatrix,
     * then dispatches by action.
     */
    public void drawProc(MotionEvent event) {
        try {
            Matrix matrix = mDrawZoomScroll.getMatrix();
            float[] mMatrixValues = new float[9];
            matrix.getValues(mMatrixValues);

            float drawX = (event.getX() - mMatrixValues[2]) / mMatrixValues[0];
            float drawY = (event.getY() - mMatrixValues[5]) / mMatrixValues[4];

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: // 첫손가락 터치
                    // The down event also goes to the local zoom object, so it keeps its own touch
                    // state before drawing starts.
                    mDrawZoomScroll.onTouch(event);
                    touch_start(drawX, drawY);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE: // 손가락 움직임
                    if (mDrawMode != DrawState.DRAW_ZOOM) {
                        touch_move(drawX, drawY);
                        // Clears the screen-space copy so the next onDraw rebuilds it from the
                        // updated stroke.
                        mMatrixPath.reset();
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP: // 첫손가락 떼임
                    // Text mode commits nothing on lift. It only records where the text box goes.
                    if (mDrawMode != DrawState.DRAW_ZOOM && mDrawMode != DrawState.DRAW_TEXT) {
                        touch_up();
                        invalidate();
                    }
                    if (mDrawMode == DrawState.DRAW_TEXT) {
                        mTextPointX = drawX;
                        mTextPointY = drawY;

                        // onText is raised only when the lift point lies inside the bitmap.
                        // Touches beyond any edge open no text input.
                        if (!(mTextPointX < 0 || mTextPointY < 0 || mTextPointX > mBitmap.get().getWidth() || mTextPointY > mBitmap.get().getHeight())) {
                            mOnBoardDrawListener.onText(); // 메세지리스너로 적용(텍스트 컨트롤러 팝업을 띄우기 위함)
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN: // 둘째손가락 댐
                    if (mDrawMode == DrawState.DRAW_ZOOM) {
                        return;
                    }
                    // A second finger commits the current stroke and clears the live paths. The -1
                    // start point makes touch_move ignore stray moves, and the view switches to
                    // zoom mode until setMode changes it.
                    touch_up();
                    mMatrixPath.reset();
                    mDrawPath.reset();
                    startX = -1;
                    startY = -1;
                    mDrawMode = DrawState.DRAW_ZOOM;
                    invalidate();
                    // Later events go to the image's zoom object in mode 12000, so the pinch starts there.
                    if (mImageZoomScrollRef != null)
                        mImageZoomScrollRef.onTouch(event);
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    /**
     * Each mode stores its start state here. Pen, brush and eraser also refuse to start outside
     * the image, which leaves startX and mDrawList unchanged.
     */
    private void touch_start(float x, float y) {
        switch (mDrawMode) {
            case DrawState.DRAW_STRAIGHT: // 직선 그리기
                fstartX = x;
                fstartY = y;
                fendX = x;
                fendY = y;

                // The anchor is recorded now, and drawStraight adds the end point on release, so
                // the straight line is sent as a two-point stroke.
                makeDrawLineStart();
                makeDrawLine(fstartX, fstartY);
                break;
            case DrawState.DRAW_FIGURE: // 도형 그리기
                fstartX = x;
                fstartY = y;
                fendX = x;
                fendY = y;
                break;
            case DrawState.DRAW_STAMP: //도장 그리기
                // 리스트 작성
                List<int[]> mDrawList = new ArrayList<int[]>();
                int[] points = new int[2];
                mRate = (mRate == 0) ? 1 : mRate;
                // Stamps are placed on touch-down. The point is truncated, multiplied into
                // transmitted units, and drawStamp divides it back for local drawing.
                points[0] = (int) x * mRate;
                points[1] = (int) y * mRate;
                int[][] drawPoints = new int[2][2];
                drawPoints[0][0] = (int) x * mRate;
                drawPoints[0][1] = (int) y * mRate;
                mDrawList.add(0, points);

                // 로컬 도장 그리기
                DrawData data = new DrawData();
                data.setDrawType(174);
                data.setPoints(mDrawList);
                data.setFigureType(mCurrentStamp);
                drawStamp(data);

                // 서버 전송
                SendDrawData sendDrawData = new SendDrawData();
                sendDrawData.setAgenda(mPageCode);
                sendDrawData.setDrawType(174);
                sendDrawData.setBrush(false);
                sendDrawData.setThickness(0);
                sendDrawData.setPointCount(0);
                sendDrawData.setColor(MVUtil.rgbToByteArray(mDrawColor));
                sendDrawData.setFigureType(mCurrentStamp);
                sendDrawData.setPoints(drawPoints);
                sendDrawData.setFontSize(0);
                sendDrawData.setText("");
                mOnBoardDrawListener.onSendDraw(sendDrawData); // 메세지리스너로 적용(도장 정보 서버 전송)
                break;
            case DrawState.DRAW_LINE: // 펜 그리기
                // 만약 이미지  영역 밖에 있을때는 그리지 않도록함
                if(isDrawingOutside(x, y)){
                    return;
                }
                startX = x;
                startY = y;

                makeDrawLineStart(); // 선그리기 좌표저장
                makeDrawLine(x, y);
                makeEraseLineStart(); // 지우기 좌표저장

                mDrawPaint.setXfermode(null);
                int outLineColor1 = mDrawColor;
                mDrawPaint.setStyle(Paint.Style.STROKE);
                mDrawPaint.setColor(outLineColor1);
                // Pen preview and commit are opaque.
                mDrawPaint.setAlpha(255);// 불투명
                mDrawPaint.setStrokeWidth(mDrawStrokeWidth); // 그리기 펜 굵기
                mDrawPaint.setStyle(Paint.Style.STROKE); // 선그리기 타입

                mDrawPath.reset();
                mDrawPath.moveTo(x, y);
                break;
            case DrawState.DRAW_LINE_HIGHLIGHTER: // 브러쉬 그리기
                // 만약 이미지  영역 밖에 있을때는 그리지 않도록함
                if(isDrawingOutside(x, y)){
                    return;
                }
                startX = x;
                startY = y;

                makeDrawLineStart(); // 선그리기 좌표저장
                makeDrawLine(x, y);
                int outLineColor = mDrawColor;
                mDrawPaint.setStyle(Paint.Style.STROKE);
                mDrawPaint.setColor(outLineColor);
                mDrawPaint.setXfermode(null);
                mDrawPaint.setStrokeWidth(mDrawStrokeWidth); // 그리기 펜 굵기
                // Brush preview and commit use alpha 70 on the local board.
                mDrawPaint.setAlpha(70); // 반투명

                mDrawPath.reset();
                mDrawPath.moveTo(x, y);
                break;
            case DrawState.DRAW_ERASER: // 지우개
                // 만약 이미지  영역 밖에 있을때는 그리지 않도록함
                if(isDrawingOutside(x, y)){
                    return;
                }
                startX = x;
                startY = y;

                makeDrawLineStart(); // 선그리기 좌표저장
                makeDrawLine(x, y);

                mDrawPaint.setStyle(Paint.Style.STROKE);
                // With CLEAR and zero alpha, drawing this path removes bitmap pixels instead of
                // adding color.
                mDrawPaint.setAlpha(0); // 투명배수를 0으로 조정
                mDrawPaint.setXfermode(new
                        PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                mDrawPaint.setStyle(Paint.Style.STROKE); // 지우기 타입
                mDrawPaint.setStrokeWidth(mEraserWidth); // 지우개 굵기
                mDrawPath.reset();
                mDrawPath.moveTo(x, y);
                break;
        }
    }

    private void touch_move(float x, float y) {
        Log.d(TAG, "touch_move...");
        switch (mDrawMode) {
            case DrawState.DRAW_LINE: // 펜
            case DrawState.DRAW_LINE_HIGHLIGHTER: // 브러쉬
            case DrawState.DRAW_ERASER: // 지우개
                // The -1 sentinel from a second finger stops the stroke from continuing.
                if (startX == -1 && startY == -1) {
                    break;
                }

                // Every move is recorded for sending, even when it is too small to extend the
                // local path.
                makeDrawLine(x, y); // 선그리기 좌표저장

                float dx = Math.abs(x - startX);
                float dy = Math.abs(y - startY);
                if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                    // Smooths the stroke: the previous point is the control point and the midpoint
                    // to the new point is the end. A move from (10,10) to (20,30) curves toward
                    // (15,20).
                    mDrawPath.quadTo(startX, startY, (x + startX) / 2, (y + startY) / 2);
                    startX = x;
                    startY = y;
                }

                if (mDrawMode == DrawState.DRAW_ERASER) {
                    // The eraser is applied to the bitmap while the finger moves. Redrawing the
                    // whole path each time only clears already-cleared pixels again.
                    mCanvas.drawPath(mDrawPath, mDrawPaint); // 지우개는 도화지에 바로 적용
                }
                break;
            case DrawState.DRAW_STRAIGHT: // 직선 그리기
                fendX = x;
                fendY = y;
                break;
            case DrawState.DRAW_FIGURE: // 도형 그리기
                fendX = x;
                fendY = y;
                break;
        }
    }

    private void touch_up() {
        // Before changeBitmap has created a canvas there is nothing to commit to.
        if (mCanvas == null) {
            return;
        }
        // Restores the unscaled width that onDraw changed for the zoomed preview, so commits and
        // sent thickness use bitmap pixels.
        mDrawPaint.setStrokeWidth(mDrawStrokeWidth);
        switch (mDrawMode) {
            case DrawState.DRAW_LINE: // 펜
                // Pen and brush strokes are written to the bitmap only on lift, then sent as type
                // 169 with the brush flag set as needed.
                mCanvas.drawPath(mDrawPath, mDrawPaint);
                mMatrixPath.reset();
                mDrawPath.reset();
                sendPointData(169, false);
                break;
            case DrawState.DRAW_LINE_HIGHLIGHTER: // 브러쉬
                mCanvas.drawPath(mDrawPath, mDrawPaint);
                mMatrixPath.reset();
                mDrawPath.reset();
                sendPointData(169, true);
                break;
            case DrawState.DRAW_ERASER: // 지우개
                mMatrixPath.reset();
                mDrawPath.reset();
                // The eraser is already applied, so only the path state is cleared before the
                // points are sent as type 164.
                sendPointData(164, false);
                break;
            case DrawState.DRAW_TEXT: // 텍스트 입력/수정
                break;
            case DrawState.DRAW_STRAIGHT: // 직선 그리기
                drawStraight(mDrawStraightType);
                // Zeroing the drag points stops the preview in onDraw from showing a stale line.
                fstartX = 0;
                fstartY = 0;
                fendX = 0;
                fendY = 0;
                break;
            case DrawState.DRAW_FIGURE: // 도형 그리기
                // drawFigure sends the figure and paints it, and then the drag points are cleared.
                drawFigure(mDrawFigureType);
                fstartX = 0;
                fstartY = 0;
                fendX = 0;
                fendY = 0;
            case DrawState.DRAW_STAMP: // 도장
                break;
        }
    }

    public void reImagePit() {
    }

    /**
     * 해당 프래그먼트가 종료되었을때 Bitmap 정보 해제용
     */
    public void close() {
        // Recycles the bitmap when it is still live, then drops the reference so onDraw stops
        // drawing it.
        if (mBitmap != null && mBitmap.get() != null) {
            if (!mBitmap.get().isRecycled())
                mBitmap.get().recycle();
        }

        mBitmap = null;
    }

    /**
     * 그리기 모드 설정함수
     * 그리기 모드에서 일반모드로 변경되는 경우 touchUp함수 호출
     * @param mode 변경할 그리기 모드
     */
    public void setMode(int mode) {
        // Leaving a drawing mode for zoom commits whatever is in progress. The mDrawList null
        // check stops a finished stroke from being sent again.
        if (mode == DrawState.DRAW_ZOOM && mDrawMode != DrawState.DRAW_ZOOM) {
            touch_up();
        }
        // Entering pen or brush mode brings back the width last chosen for that mode.
        if (mode == DrawState.DRAW_LINE) { // 펜 그리기
            mDrawStrokeWidth = mDrawStrokePenWidth;
        } else if (mode == DrawState.DRAW_LINE_HIGHLIGHTER) { // 브러쉬 그리기
            mDrawStrokeWidth = mDrawStrokeBrushWidth;
        }
        mDrawMode = mode;
    }

    /**
     * 그리기 모드 반환함수
     * @return 현재 그리기 모드
     */
    public int getCurrentDrawMode() {
        return mDrawMode;
    }

    /**
     * 도화지에 그릴 펜 굵기 설정
     * @param drawStrokeWidth 펜 굵기
     */
    public void setStrokeWidth(int drawStrokeWidth) {
        mDrawStrokeWidth = drawStrokeWidth;
    }

    /**
     * 펜 모드 펜 굵기 설정
     * @param mDrawStrokePenWidth 펜 모드 펜 굵기
     */
    public void setStrokePenWidth(int mDrawStrokePenWidth) {
        this.mDrawStrokePenWidth = mDrawStrokePenWidth;
    }

    /**
     * 브러쉬 모드 펜 굵기 설정
     * @param mDrawStrokeBrushWidth 브러쉬 모드 굵기
     */
    public void setStrokeBrushWidth(int mDrawStrokeBrushWidth) {
        this.mDrawStrokeBrushWidth = mDrawStrokeBrushWidth;
    }

    /**
     * 직선그리기 선 타입 설정
     * @param type 선타입 (13:자유직선, 14: 수평/수직선)
     */
    public void setStraightType(int type) {
        mDrawStraightType = type;
    }

    /**
     * 도형그리기 선 타입 설정
     *
     * @param type 선타입 (7:사각, 8:원, 9:삼각, 10~12: 채우기 사각/원/삼각)
     */
    public void setFigureType(int type) {
        mDrawFigureType = type;
    }

    /**
     * 펜/브러쉬 외곽선 색상 설정
     * @param color 외곽선 색상
     */
    public void setColor(int color) {
        mDrawColor = color;
    }

    private OnBoardDrawListener mOnBoardDrawListener; // 그리기 메시지리스너

    /**
     * 메시지 리스너 적용함수
     * @param listener 메시지리스너
     */
    public void setOnBoardDrawListener(OnBoardDrawListener listener) {
        mOnBoardDrawListener = listener;
    }

    /**
     * 메시지리스너 영역에서 터치이벤트를 발생했을 때 메인메뉴를 토글함수 호출
     * @param up_x 터치된 X좌표
     * @param up_y 터치된 Y좌표
     */
    public void handleMenuToggle(float up_x, float up_y) {
        // 사용자가 이미지 바깥부분을 선택했을때만 메뉴 토글핸들러 호출함
        if(mDrawMode == DrawState.DRAW_ZOOM || isDrawingOutside(up_x, up_y)){
            // 그 외에도 mode가 일반모드일때는 항상 토글을 호출해줌
            ((ConferenceRoomActivity) mContext).mHandler.sendEmptyMessage(30000);
        }
    }

    /**
     * 터치 좌표가 이미지 영역 밖이라 그리면 안될때 true
     */
    private boolean isDrawingOutside(float up_x, float up_y) {
        // A side is checked only when the matrix translation on that axis is positive, meaning the
        // image leaves a margin there. For example, with translation x 40 and image width 800, x
        // -5 counts as outside; when the image fills the axis, that axis is not checked.
        float[] mMatrixValues = new float[9];
        Matrix matrix = mDrawZoomScroll.getMatrix();
        matrix.getValues(mMatrixValues);

        // 현재 이미지 범위
        int currentImageWidth = mDrawZoomScroll.getImageWidth();
        int currentImageHeight = mDrawZoomScroll.getImageHeight();

        // 이미지 가로 범위 바깥으로 터치
        if (mMatrixValues[2] > 0 && (up_x < 0 || up_x > currentImageWidth)) {
            return true;
        }
        if (mMatrixValues[5] > 0 && (up_y < 0 || up_y > currentImageHeight)){
            return true;
        }

        return false;
    }

    public int getRatio() {
        return mInitialRate;
    }

    // ======= 메시지 리스너 ========
    public interface OnBoardDrawListener {
        /**
         * 그리기 데이터 전송용 리스너
         */
        void onSendDraw(SendDrawData data);

        /**
         * 줌데이터 전송용 리스너
         */
        void onZoom();

        /**
         * 텍스트 그리기 활성화 리스너
         */
        void onText();

        /**
         * sendRect01 raises it with the rect computed from the current matrix.
         */
        void onSendRect02(Rect sendRect);

        /**
         * Raised after a full reset, from a received type 173 or from sendTextReturn.
         */
        void onResetDraw();
    }

    public void setImageZoomScrollObject(ImageViewZoomScroll imageZoomScroll) {
        // Only the first call creates the local zoom object and stores the image reference. Later
        // calls change neither, even when passed a different object.
        if (mDrawZoomScroll == null) {
            mDrawZoomScroll = new ImageViewZoomScroll(this);
            mImageZoomScrollRef = imageZoomScroll;
        }

    }

    /**
     * 전체 초기화 전송 후 도화지 초기화
     */
    public void sendTextReturn() {
        // Sends type 173 so peers wipe their boards and reset, then does the same locally and
        // drops any pending stroke points.
        SendDrawData data = new SendDrawData();

        data.setAgenda(mPageCode);
        data.setBrush(false);
        data.setColor(MVUtil.rgbToByteArray(mDrawColor));
        data.setDrawType(173);
        data.setPointCount(0);
        int[][] points = new int[0][0];
        data.setPoints(points);
        data.setThickness(0);

        mOnBoardDrawListener.onSendDraw(data);
        clearBitmap();
        mOnBoardDrawListener.onResetDraw();
        mDrawList = null;
    }

    public void DrawZoom(String points) {
    }

    /**
     * 도형 그리기
     *
     * @param type 7:사각 8:원 9:삼각 10:채우기 사각 11:채우기 원 12:채우기 삼각
     */
    private void drawFigure(int type) {
        List<int[]> mDrawList = new ArrayList<int[]>();
        mRate = (mRate == 0) ? 1 : mRate;
        // Packs both drag corners into one four-value point in transmitted units, the same layout
        // received figures use. This lets the shared figure helpers draw it with isMyData true.
        mDrawList.add(0, new int[]{(int) fstartX * mRate, (int) fstartY * mRate, (int) fendX * mRate, (int) fendY * mRate});
        DrawData data = new DrawData();
        data.setPoints(mDrawList);
        switch (type) {
            case 7: // 도형 사각형 그리기
                // Each figure is sent before it is painted into the local bitmap.
                sendFigureData(type);
                drawQuadrangle(data, false, true);
                break;
            case 8: // 도형 원 그리기
                sendFigureData(type);
                drawCircle(data, false, true);
                break;
            case 9: // 도형 삼각형 그리기
                sendFigureData(type);
                drawTriangle(data, false, true);
                break;
            case 10: // 도형 채우기 사각형 그리기
                sendFigureData(type);
                drawQuadrangle(data, true, true);
                break;
            case 11: // 도형 채우기 원 그리기
                sendFigureData(type);
                drawCircle(data, true, true);
                break;
            case 12: // 도형 채우기 삼각형 그리기
                sendFigureData(type);
                drawTriangle(data, true, true);
                break;
        }
    }

    /**
     * 직선 좌표
     */
    private void drawStraight(int type) {
        Path path = new Path();
        mFigurePaint.setColor(mDrawColor);
        mFigurePaint.setStyle(Paint.Style.STROKE);
        // Commits at the unscaled width in bitmap pixels. The preview in onDraw showed it scaled
        // by the zoom.
        mFigurePaint.setStrokeWidth(mDrawStrokeWidth);

        switch (type) {
            case 13:
                path.moveTo(fstartX, fstartY);
                path.lineTo(fendX, fendY);
                mCanvas.drawPath(path, mFigurePaint);
                // Adds the end point to the list that touch_start began with the anchor. The line
                // is then sent as an ordinary type 169 stroke, which peers replay as a line.
                makeDrawLine(fendX, fendY);
                sendPointData(169, false);
                break;
            case 14:
                path.moveTo(fstartX, fstartY);
                // Type 14 snaps to the same axis as the preview, so the committed and sent end
                // point match what was shown.
                if (Math.abs((int) (fstartX - fendX)) >
                        Math.abs((int) (fstartY - fendY))) { // X 이동량이 Y 이동량보다 큰 경우
                    path.lineTo(fendX, fstartY); // 수평직선
                    makeDrawLine(fendX, fstartY);
                } else {
                    path.lineTo(fstartX, fendY); // 수직직선
                    makeDrawLine(fstartX, fendY);
                }
                mCanvas.drawPath(path, mFigurePaint);
                sendPointData(169, false);
                break;
        }
    }

    /**
     * 현재 줌 배율에 맞춰 이미지 영역 View의 레이아웃 크기를 조정함
     *
     * @param values 매트릭스 정보
     */
    private void setNewZoomRect(float[] values) {
        // Starts from the full space. Only the side across the fit axis shrinks to the zoomed
        // image size, capped at the space size. For example, space 1000x600 with bitmap 2000x1000
        // fit to width at scale 0.5 gives height round(1000*0.5) = 500.
        int tempWidth = mCanvasUsingSpace.getWidth();
        int tempHeight = mCanvasUsingSpace.getHeight();
        float intitalScaleX = mImageZoomScrollRef.getCurrentZoomScale();
        if (bFitSpaceWidth) {
            if (intitalScaleX >= (float) mCanvasUsingSpace.getWidth() / (float) mBitmapWidth) {
                tempHeight = Math.round(mBitmapHeight*intitalScaleX);
                if (tempHeight > mCanvasUsingSpace.getHeight()) {
                    tempHeight = mCanvasUsingSpace.getHeight();
                }
            }
        } else {
            if (intitalScaleX >= (float) mCanvasUsingSpace.getHeight() / (float) mBitmapHeight) {
                tempWidth = Math.round(mBitmapWidth*intitalScaleX);
                if (tempWidth > mCanvasUsingSpace.getWidth()) {
                    tempWidth = mCanvasUsingSpace.getWidth();
                }
            }
        }
        ViewGroup.LayoutParams layoutParams = mImageUsingSpace.getLayoutParams();
        layoutParams.width = Math.round(tempWidth);
        layoutParams.height = Math.round(tempHeight);
        mImageUsingSpace.setLayoutParams(layoutParams);
    }

    /**
     * 레이아웃 계산된 가로세로 수치를 반환함
     */
    public float setPageFit(View backgroundView, View imageUsingSpace) {
        // Scales the container's requested size to fit the background view and records which axis
        // it fits.
        ViewGroup.LayoutParams backgroundLayoutParams = backgroundView.getLayoutParams();
        ViewGroup.LayoutParams layoutParams = imageUsingSpace.getLayoutParams();
        int mWinWidth = backgroundView.getWidth();
        int mWinHeight = backgroundView.getHeight();
        float adjustScale;
        float screenAspectRatio = (float) mWinWidth / mWinHeight; // 디바이스 해상도 비율
        float imageAspectRatio = (float) layoutParams.width / layoutParams.height; // 이미지 해상도 비율

        // NaN appears only for 0/0 in either ratio, and then the size is kept. A zero height with
        // non-zero width gives infinity instead, which takes the width-fit branch.
        if (Float.isNaN(screenAspectRatio) || Float.isNaN(imageAspectRatio)) {
            adjustScale = 1;
        } else if (imageAspectRatio < screenAspectRatio) {
            adjustScale = (float) mWinHeight / (float) layoutParams.height;
            bFitSpaceWidth = false;
        } else {
            adjustScale = (float) mWinWidth / (float) layoutParams.width;
            bFitSpaceWidth = true;
        }

        float setRecordWidth = layoutParams.width * adjustScale;
        float setRecordHeight = layoutParams.height * adjustScale;

        layoutParams.width = Math.round(setRecordWidth);
        layoutParams.height = Math.round(setRecordHeight);
        imageUsingSpace.setLayoutParams(layoutParams);
        // setImageRect uses the returned factor as the new zoom scale.
        return adjustScale;
    }

    /**
     * 줌/스크롤 변경 시 매트릭스 값으로 사각 정보와 레이아웃을 갱신함
     */
    public void onZoom(float[] msXY) {
        // The rect must be computed before the layout is resized.
        setNewImageRect(msXY);
        // 로컬(뷰 레이아웃 세팅)까지 변경
        setNewZoomRect(msXY);
    }

    /**
     * mImageZoomScrollRef must already be set, because onLayout calls this.
     */
    public void refresh() {
        mImageZoomScrollRef.refresh();
        invalidate();
    }

    public void setWidthFit() {
        mImageZoomScrollRef.setWidthFit();
        invalidate();
    }

    public void setPageFit() {
        mImageZoomScrollRef.setPageFit();
        invalidate();
    }
    /**
     * 임의로 ImageView의 배율을 설정함
     */
    public void setImageZoomScale(float val) {
        // Applies the scale to the local zoom object and to the displayed image's zoom object.
        // Without a bitmap, only the scale value is stored and the image is not rescaled.
        mDrawZoomScroll.setCurrentZoomScale(val);
        mImageZoomScrollRef.setCurrentZoomScale(val);
        if(mBitmap ==null){
            return;
        }
        mImageZoomScrollRef.setImageScale(mBitmap.get().getWidth(), mBitmap.get().getHeight(), val, true);
    }
    /**
     * 임의로 ImageView 좌표를 설정함
     */
    public void setImageScroll(int scrollX, int scrollY) {
        // Scroll values are in bitmap pixels and go to the displayed image's zoom object.
        if(scrollX == 0 && scrollY == 0){
            mImageZoomScrollRef.setImageScroll(scrollX, scrollY);
        } else {
            mImageZoomScrollRef.setImageScroll(scrollX, scrollY);
        }
        invalidate();
    }

    // 새로운 아젠다 세팅
    public void setNewAgendaRect() {
        // 새로운 아젠다로 넘어가면 무조건 0,0 부터 이미지사이즈까지 설정함
        Rect rect = new Rect();
        // A new agenda always shows the whole bitmap, from (0,0) to its full size.
        rect.top = 0;
        rect.left = 0;
        rect.right = getBitmapWidth();
        rect.bottom = getBitmapHeight();
        setImageRect(rect);
    }

    /**
     * 설정되어있는 mCurrentRect 정보를 다시 화면에 세팅해줌<br>
     * mLastZoomRect가 있으면 우선 적용함 <br>
     */
    public void refreshShowingRect() {
        // A pending last zoom rect wins once and is then cleared, so later refreshes go back to
        // mCurrentRect.
        if (mLastZoomRect != null) {
            Log.d(TAG, "mLastZoomRect: " + mLastZoomRect.toString());
            mCurrentRect = mLastZoomRect;
            mLastZoomRect = null;
        }
        if (mCurrentRect != null) {
            setImageRect(mCurrentRect);
        }
    }

    /**
     * Same one-shot pattern as refreshShowingRect, using mLastZoomRectOnAsync.
     */
    public void refreshAsyncRect() {
        if (mLastZoomRectOnAsync != null) {
            Log.d(TAG, "mLastZoomRectOnAsync: " + mLastZoomRectOnAsync);
            mCurrentRect = mLastZoomRectOnAsync;
            mLastZoomRectOnAsync = null;
        }
        if (mCurrentRect != null) {
            setImageRect(mCurrentRect);
        }
    }

    /**
     * 이미지 사각 좌표를 등록하고 그 크기에 맞춰 이미지 영역 View의 레이아웃과 <br>
     * 이미지뷰의 배율/스크롤을 자동으로 조정함 <br>
     * */
    public void setImageRect(Rect rect) {
        // Copies the rect so later changes to the caller's object do not affect it. The container
        // is first set to the rect's size in bitmap pixels, then scaled to fit the space. For
        // example, rect (200,100,700,350) becomes 500x250; in a 1000x600 space that fits the width
        // at scale 2, giving 1000x500, zoom 2, and scroll (200,100).
        mCurrentRect = new Rect(rect);
        Log.d(TAG, "setRect: " + mCurrentRect.toString());
        int setRecordWidth = Math.abs(mCurrentRect.right - mCurrentRect.left);
        int setRecordHeight = Math.abs(mCurrentRect.bottom - mCurrentRect.top);

        ViewGroup.LayoutParams layoutParams = mImageUsingSpace.getLayoutParams();
        layoutParams.width = setRecordWidth;
        layoutParams.height = setRecordHeight;
        mImageUsingSpace.setLayoutParams(layoutParams);
        // 핏 조정 및 zoom 배율 세팅
        float scale = setPageFit(mCanvasUsingSpace, mImageUsingSpace);
        setImageZoomWithRect(mCurrentRect, scale);
    }

    /**
     * 화면 로컬 뷰 변경시 사각정보와 배율에 따라 자동으로 동기화 시키도록함
     */
    public void setImageZoomWithRect(Rect rect, float initalZoomValue) {
        // Sets the scale first, then scrolls to the rect's top-left corner.
        setImageZoomScale(initalZoomValue);
        setImageScroll(rect.left, rect.top);
    }

    /**
     * Counts as zoomed in once either visible side is under 90% of the bitmap. For example, width
     * 1700 against a bitmap 2000 wide is below 1800, so it returns true.
     */
    public boolean isZoomedIn(){
        // 현재 너비/높이 중 하나라도 이미지가 줌이 되었는지 판단
        return mCurrentRect.width() < mBitmapWidth*0.9f
                || mCurrentRect.height()<mBitmapHeight*0.9f;
    }

    /**
     * True only when both visible sides are at least the bitmap size. setNewImageRect then snaps
     * the rect to the full image.
     */
    public boolean isZoomedOut(){
        // 현재 너비/높이 모두 이미지 너비보다 커서 이미지전체가 화면에 포함된 상태인지 판단
        return mCurrentRect.width() >= mBitmapWidth
                && mCurrentRect.height() >= mBitmapHeight;
    }
}
