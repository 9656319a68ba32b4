/*
 * Hosts a shared drawing board (ShareDrawBoardView) layered over an image view, together with a
 * toolbar of drawing tools, line widths, straight-line and figure types, and a colour palette.
 * Button clicks arrive in onClick and go to setTool, setLineWidth, setLineColor and the other
 * setters. Those setters set the board's draw mode and toggle which sub-menu layer is visible and
 * which buttons are selected. Board events come back through onBoardDrawListener and are forwarded
 * to ConferenceRoomActivity, which the fragment assumes is its host. Palette colours are read from
 * each swatch's GradientDrawable fill paint by reflection, saved as JSON in the activity's
 * settings, and restored when initLayout runs. setDrawPermission must run after initLayout,
 * because it relies on the tool views that initLayout looks up.
 */
package com.valbetro.mvm.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.InputType;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valbetro.common.MvConstants;
import com.valbetro.common.listener.OnLoadListener;
import com.valbetro.common.util.MVUtil;
import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.BaseActivity;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.adapter.ColorPickerGridAdapter;
import com.valbetro.mvm.app.BaseFragment;
import com.valbetro.mvm.app.CustomAlertDialog;
import com.valbetro.mvm.app.CustomAlertInputDialog;
import com.valbetro.mvm.app.SelectListDialog;
import com.valbetro.mvm.draw.DrawState;
import com.valbetro.mvm.draw.ShareDrawBoardView;
import com.valbetro.mvm.draw.ShareImgViewCtrl;
import com.valbetro.mvm.manager.EtcFileManager;
import com.valbetro.mvm.model.DrawData;
import com.valbetro.mvm.model.EtcFileListData;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.mvm.model.SendDrawData;
import com.valbetro.mvm.model.user.ConfUser;
import com.valbetro.mvm.widget.ShareViewGestureListener;
import com.valbetro.mvm.widget.ShareViewGestureView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment registers itself as the click listener for every toolbar and palette button, as the
 * touch listener for its root view, and as the colour-picker grid callback.
 */
public class CanvasFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, ColorPickerGridAdapter.OnColorPickerGridListener {
	private static final String TAG = CanvasFragment.class.getName();

	/**
	 * Sentinel zoom values checked in setZoomScaleInt. Any other value is read as a percentage.
	 */
	public static final int BOARD_PAGE_FIT = 8192;
	public static final int BOARD_WIDTH_FIT = 4096;

	private static final int DIALOG_DEFAULT_ID = 0;
	private static final int DIALOG_PRESET_ID = 1;

	private int mCount = 0;

	private boolean drawPermission;

	/**
	 * The board view survives view re-creation: initLayout reuses this instance and swaps it into
	 * the newly inflated layout.
	 */
	public ShareDrawBoardView mCvs;

	/**
	 * Built once in initLayout around the first image view and board. It stays bound to them
	 * because both are reused afterward.
	 */
	public ShareImgViewCtrl mImgCtrl;

	private ImageView mImageView;
	public View mView;

	private ViewGroup mContainer;
	private LayoutInflater mInflater;

	private OnLoadListener mOnLoadListener;

	private Button mInitBtn;
	private Button mPaletteMore;

	private ReqConfWebParam mReqConfParam;

	private int mReserveWidth = 0;
	private int mReserveHeight = 0;

	//쉐어뷰 터치 처리..
	private ShareViewGestureView mTopGestureView;

	private CustomAlertInputDialog mTextInputDialog;

	/**
	 * The load listener is kept in a field, not in the arguments bundle. A fragment created any
	 * other way has it null, and onViewCreated then finishes the activity.
	 */
	public static CanvasFragment newInstance(ReqConfWebParam param, OnLoadListener onLoadListener) {
		CanvasFragment frag = new CanvasFragment();
		Bundle args = new Bundle();
		args.putParcelable("reqConfParam", param);
		frag.setArguments(args);

		frag.mOnLoadListener = onLoadListener;
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps fields such as mCvs, mImageView and mImgCtrl when the
		// activity is recreated, and initLayout depends on that to reuse them.
		setRetainInstance(true);
	}

	private int mViewId;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle arg2) {
		// The layout is inflated without attaching it, because the framework adds the returned
		// view to the container itself.
		mView = inflater.inflate(R.layout.fragment_canvas, container, false);
		mViewId = mView.getId();

		mInflater = inflater;
		mContainer = container;

		initLayout();

		// 테마셋팅
		initTheme();

		// Touches on the root view are fed into this detector from onTouch.
		mGestureDetector = new GestureDetector(getActivity(), new ShareViewGestureListener(getActivity()));

		return mView;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * A view can have only one parent, so the retained board and image views are detached from the
	 * old hierarchy before the alternate layout is inflated straight into the container.
	 * initLayout then swaps them in. The permission state is reapplied from mMe, which must
	 * already be set, and the image is redrawn.
	 */
	private void populateViewForOrientation() {
		mContainer.removeAllViewsInLayout();
		((ViewGroup)mCvs.getParent()).removeView(mCvs);
		((ViewGroup)mImageView.getParent()).removeView(mImageView);
		mView = mInflater.inflate(R.layout.fragment_canvas_old, mContainer, true);
		initLayout();
		setDrawPermission(mMe);
		reDraw();
	}

	/**
	 * An alpha of 100 out of 255 dims the erase-all button while it is disabled. Full alpha
	 * restores it.
	 */
	public void setAuthEraseAll(boolean auth) {
		if (auth) {
			mBtnEraserAll.setImageAlpha(255);
			mBtnEraserAll.setEnabled(true);
		} else {
			mBtnEraserAll.setImageAlpha(100);
			mBtnEraserAll.setEnabled(false);
		}
	}

	/**
	 * Receives events from the board. Each one is forwarded to the host activity, or mapped to a
	 * tool or dialog action here.
	 */
	ShareDrawBoardView.OnBoardDrawListener onBoardDrawListener = new ShareDrawBoardView.OnBoardDrawListener(){
		@Override
		public void onSendDraw(SendDrawData drawData) {
			((ConferenceRoomActivity)getActivity()).sendDrawData(drawData);
		}
		@Override
		public void onZoom() {
			// A zoom gesture on the board switches the toolbar to the hand tool so the button
			// state matches the board's mode.
			setTool(R.id.canvas_btn_hand);
		}

		@Override
		public void onText() {
			// The dialog object is reused, so the previous text is cleared before it is shown.
			mTextInputDialog.setText("");
			mTextInputDialog.show();
		}

		@Override
		public void onResetDraw() {
			((ConferenceRoomActivity)getActivity()).resetDrawData();
		}

		@Override
		public void onSendRect02(Rect rect) {
			((ConferenceRoomActivity)getActivity()).sendRect03(rect);
		}
	};

	private ImageButton mBtnReturn;
	private ImageButton mBtnHand, mBtnEraser, mBtnPen, mBtnLine, mBtnLine1, mBtnLine2, mBtnLine3, mBtnLine4, mBtnLine5;
	private ImageButton mBtnBrush, mBtnbLine1, mBtnbLine2, mBtnbLine3, mBtnbLine4, mBtnbLine5;
	private ImageButton mBtnStraight, mBtnStraightLine, mBtnStraightRightLine;

	private ImageButton mBtnDoc, mBtnImg;
	private ImageButton mBtnRectFill, mBtnCirFill, mBtnTriFill;
	private ImageButton mCurrentTool, mCurrentLineWidth, mCurrentLineColor, mCurrentStraightType, mCurrentBrushWidh;

	private ImageButton mBtnText, mBtnStamp; // 도형.
	private ImageButton mBtnRect, mBtnCir, mBtnTri;
	private ImageButton mBtnFigure, mCurrentFigureType;

	private LinkedHashMap<Integer, Integer> mColors;
	private HashMap<Integer, Integer> mCurrent;
	public GridView gridView;
	private ColorPickerGridAdapter mGridAdapter;

	private ImageView mBtnCurrent;
	private ViewGroup mBtnColor;
	public String mCurrentColor;
	public int mCurrentid;

	private View mEraserMenuLayer;
	private View mPenMenuLayer;
	private View mBrushMenuLayer;
	private View mColorMenuLayer;
	private View mLineMenuLayer;
	private View mStraigtMenuLayer;
	private View mFigureMenuLayer;
	private View mPickerMenuLayer;
	private View mGridMenuLayer;

	public ImageButton mBtnEraserLine;
	public ImageButton mBtnEraserAll;

	private static final int PICK_FROM_CAMERA = 1;
    private static final int PICK_FROM_ALBUM = 2;

	/**
	 * Runs on every view creation. The colour maps are rebuilt empty, and every view reference is
	 * looked up again in the current layout.
	 */
	private void initLayout () {
        mColors = new LinkedHashMap<Integer, Integer>();
        mCurrent = new HashMap<Integer, Integer>();

		// On the first run the image view is taken from the layout. On later runs the retained
		// view takes the placeholder's layout params and position, so the image control keeps its
		// state.
		if (mImageView == null) {
			mImageView = (ImageView) mView.findViewById(R.id.canvas_image_view);
		} else {
			try{
				ImageView imv = (ImageView) mView.findViewById(R.id.canvas_image_view);
				mImageView.setLayoutParams(imv.getLayoutParams());
				ViewGroup p = (ViewGroup) imv.getParent();
				// addView throws IllegalStateException if the retained view still has a parent.
				// That case exits the app.
				p.addView(mImageView);
				p.removeView(imv);
			} catch(IllegalStateException e) {
				e.printStackTrace();
				((BaseActivity)getActivity()).ExitApp();
			}
		}

		// The listener is attached only when the board is first found. A reused board keeps the
		// listener it already has.
		if (mCvs == null) {
			mCvs = (ShareDrawBoardView) mView.findViewById(R.id.canvas_board_view);
			mCvs.setOnBoardDrawListener(onBoardDrawListener);
		} else {
			ShareDrawBoardView cvs = (ShareDrawBoardView)mView.findViewById(R.id.canvas_board_view);
			mCvs.setLayoutParams(cvs.getLayoutParams());
			ViewGroup p = (ViewGroup) cvs.getParent();
			p.addView(mCvs);
			p.removeView(cvs);
		}


		// The fragment and the space and parent views are rebound on every run, because those
		// views belong to the newly inflated layout.
		mCvs.setFragment(this);
		mCvs.setSpace(mView.findViewById(R.id.canvas_space));
		mCvs.setBoardParent(mView.findViewById(R.id.canvas_board_parent));

		if (mImgCtrl == null) {
			mImgCtrl = new ShareImgViewCtrl(getActivity(), mImageView, mCvs);
		}

		mReqConfParam = (ReqConfWebParam) getArguments().getParcelable("reqConfParam");

		mToolLayout = mView.findViewById(R.id.canvas_tool_layout);
		mToolLayoutBG = mView.findViewById(R.id.canvas_tool_layout_bg);
		mToolLayoutAsyncParent = mView.findViewById(R.id.canvas_tool_layout_async_parent);
		mToolLayoutAsyncLock = mView.findViewById(R.id.canvas_tool_layout_async_lock);

		mBtnHand = ((ImageButton) mView.findViewById(R.id.canvas_btn_hand));
		mBtnText = ((ImageButton) mView.findViewById(R.id.canvas_btn_text));
		mBtnEraser = ((ImageButton) mView.findViewById(R.id.canvas_btn_eraser));
		mBtnColor = ((ViewGroup) mView.findViewById(R.id.canvas_btn_color));
		mBtnCurrent = (ImageView) mView.findViewById(R.id.canvas_btn_color_current);
		mInitBtn = (Button) mView.findViewById(R.id.palette_init);
		mPaletteMore = (Button) mView.findViewById(R.id.palette_more);
		mBtnImg = (ImageButton) mView.findViewById(R.id.canvas_btn_img);
		// The image, document and stamp buttons start hidden. setStampUse can reveal the stamp
		// button.
		mBtnImg.setVisibility(View.GONE);
		mBtnDoc = (ImageButton) mView.findViewById(R.id.canvas_btn_doc);
		mBtnDoc.setVisibility(View.GONE);
		mBtnReturn = (ImageButton) mView.findViewById(R.id.canvas_btn_return);

		mEraserMenuLayer = mView.findViewById(R.id.canvas_eraser_menu);
		// The eraser, picker and colour layers start GONE. The other layers keep their layout
		// visibility until hidePaletteSubMenu makes them INVISIBLE.
		mEraserMenuLayer.setVisibility(View.GONE);
		mPenMenuLayer = mView.findViewById(R.id.canvas_pen_menu);
		mBrushMenuLayer = mView.findViewById(R.id.canvas_brush_menu);
		mStraigtMenuLayer = mView.findViewById(R.id.canvas_straigt_menu);
		mFigureMenuLayer = mView.findViewById(R.id.canvas_figure_menu);
		mPickerMenuLayer = mView.findViewById(R.id.canvas_picker_menu);
		mPickerMenuLayer.setVisibility(View.GONE);
		mGridMenuLayer = mView.findViewById(R.id.canvas_grid_color_menu);
		mColorMenuLayer = mView.findViewById(R.id.canvas_color_menu);
		mColorMenuLayer.setVisibility(View.GONE);
		mBtnEraserLine = (ImageButton) mView.findViewById(R.id.canvas_btn_eraser_line);
		mBtnEraserAll = (ImageButton) mView.findViewById(R.id.canvas_btn_eraser_all);
		mBtnStamp = (ImageButton) mView.findViewById(R.id.canvas_btn_stamp);
		mBtnStamp.setVisibility(View.GONE);

		mBtnPen = ((ImageButton) mView.findViewById(R.id.canvas_btn_pen));
		mBtnLine1 = ((ImageButton) mView.findViewById(R.id.canvas_btn_line1));
		mBtnLine2 = ((ImageButton) mView.findViewById(R.id.canvas_btn_line2));
		mBtnLine3 = ((ImageButton) mView.findViewById(R.id.canvas_btn_line3));
		mBtnLine4 = ((ImageButton) mView.findViewById(R.id.canvas_btn_line4));
		mBtnLine5 = ((ImageButton) mView.findViewById(R.id.canvas_btn_line5));

		mBtnBrush = ((ImageButton) mView.findViewById(R.id.canvas_btn_brush));
		mBtnbLine1 = ((ImageButton) mView.findViewById(R.id.canvas_btn_brush_line1));
		mBtnbLine2 = ((ImageButton) mView.findViewById(R.id.canvas_btn_brush_line2));
		mBtnbLine3 = ((ImageButton) mView.findViewById(R.id.canvas_btn_brush_line3));
		mBtnbLine4 = ((ImageButton) mView.findViewById(R.id.canvas_btn_brush_line4));
		mBtnbLine5 = ((ImageButton) mView.findViewById(R.id.canvas_btn_brush_line5));

		mBtnStraight = (ImageButton) mView.findViewById(R.id.canvas_btn_straight);
		mBtnStraightLine = (ImageButton) mView.findViewById(R.id.canvas_btn_straight_line);
		mBtnStraightRightLine = (ImageButton) mView.findViewById(R.id.canvas_btn_straight_right_line);

		// 도형
		mBtnFigure = ((ImageButton)mView.findViewById(R.id.canvas_btn_figure));
		mBtnRect = ((ImageButton) mView.findViewById(R.id.canvas_btn_rect));
		mBtnCir = ((ImageButton) mView.findViewById(R.id.canvas_btn_circle));
		mBtnTri = ((ImageButton) mView.findViewById(R.id.canvas_btn_tri));
		// 채우기 버튼 적용
		mBtnRectFill = ((ImageButton) mView.findViewById(R.id.canvas_btn_rect_fill));
		mBtnCirFill = ((ImageButton) mView.findViewById(R.id.canvas_btn_circle_fill));
		mBtnTriFill = ((ImageButton) mView.findViewById(R.id.canvas_btn_tri_fill));

		gridView = (GridView) mView.findViewById(R.id.canvas_grid_picker_menu);

		mView.setOnTouchListener(this);

		mBtnHand.setOnClickListener(this);
		mBtnStamp.setOnClickListener(this);
		mBtnText.setOnClickListener(this);
		mBtnEraser.setOnClickListener(this);
		mView.findViewById(R.id.canvas_btn_eraser_line).setOnClickListener(this);
		mView.findViewById(R.id.canvas_btn_eraser_all).setOnClickListener(this);
		mBtnEraserLine.setOnClickListener(this);
		mBtnEraserAll.setOnClickListener(this);

		mBtnPen.setOnClickListener(this);
		mBtnLine1.setOnClickListener(this);
		mBtnLine2.setOnClickListener(this);
		mBtnLine3.setOnClickListener(this);
		mBtnLine4.setOnClickListener(this);
		mBtnLine5.setOnClickListener(this);

		mBtnBrush.setOnClickListener(this);
		mBtnbLine1.setOnClickListener(this);
		mBtnbLine2.setOnClickListener(this);
		mBtnbLine3.setOnClickListener(this);
		mBtnbLine4.setOnClickListener(this);
		mBtnbLine5.setOnClickListener(this);

		mBtnStraight.setOnClickListener(this);
		mBtnStraightLine.setOnClickListener(this);
		mBtnStraightRightLine.setOnClickListener(this);

		mBtnFigure.setOnClickListener(this);
		mBtnRect.setOnClickListener(this);
		mBtnCir.setOnClickListener(this);
		mBtnTri.setOnClickListener(this);
		mBtnRectFill.setOnClickListener(this);
		mBtnCirFill.setOnClickListener(this);
		mBtnTriFill.setOnClickListener(this);

		mBtnColor.setOnClickListener(this);
		mInitBtn.setOnClickListener(this);
		mPaletteMore.setOnClickListener(this);

		// Walks the palette grid. Each child is cast to FrameLayout, and each direct child whose
		// class is exactly ImageButton (not a subclass) gets the click listener. These are the
		// colour swatches that onClick handles by id.
		for (int i = 0; i < ((GridLayout) mGridMenuLayer).getChildCount();i++) {
			View child = ((GridLayout)mGridMenuLayer).getChildAt(i);
			for (int j = 0; j < ((FrameLayout) child).getChildCount();j++) {
				View grandChild = ((FrameLayout)child).getChildAt(j);
				if (grandChild.getClass() == ImageButton.class) {
					grandChild.setOnClickListener(this);
				}
			}
		}

		mBtnImg.setOnClickListener(this);
		mBtnDoc.setOnClickListener(this);

		mBtnReturn.setOnClickListener(this);

		// One text-input dialog is built here and reused by onText. Its result goes to the board.
		mTextInputDialog = new CustomAlertInputDialog(getActivity(), getString(R.string.msg_text_dialog_input_txt), "");

		mTextInputDialog.setOnInputListener((dialog, inputTxt) -> {
			// Only non-null input is sent to the board as text.
			if (inputTxt != null) {
				mCvs.sendText(inputTxt);
			}
		});

		mTextInputDialog.setCancelListener(dialogInterface -> {});
        // The dialog is shown and dismissed once so that its edit text can be given multi-line
        // text input, a two-line limit and a 50-character limit before its first real use.
        mTextInputDialog.show();
        mTextInputDialog.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        mTextInputDialog.setEditTextMaxLines(2);
        mTextInputDialog.setEditTextMaxLength(50);
        mTextInputDialog.dismiss();

		// Default tool state: the second line width (3 for pen and brush), the plain straight-line
		// type and the rectangle figure.
		setLineWidth(mBtnLine2.getId());
		setStraightType(mBtnStraightLine.getId());
		setFigureType(mBtnRect.getId());

        //SharedViewGestureView
        mTopGestureView = (ShareViewGestureView) mView.findViewById(R.id.canvas_top_gesture_view);
        mTopGestureView.init(getActivity());

		// The saved palette is stored as JSON mapping view id to colour int and parsed into a
		// LinkedHashMap, which keeps the saved order.
		Gson gson = new Gson();
		Type type = new TypeToken<LinkedHashMap<Integer, Integer>>() {}.getType();
		LinkedHashMap<Integer, Integer> savedColors = gson.fromJson(((ConferenceRoomActivity)getActivity()).mSetting.getCanvasSetting(), type);
		// Saved colours are restored only when both setting strings are non-empty and the parsed
		// palette has entries; otherwise defaults are applied. getLastColor runs first because
		// getSavedPaletteColor reads the current-colour indicator it sets.
		if (	!((ConferenceRoomActivity)getActivity()).mSetting.mColors.equals("") &&
				!((ConferenceRoomActivity)getActivity()).mSetting.mColorLast.equals("") &&
				savedColors.size() != 0) {
			getLastColor(gson.fromJson(((ConferenceRoomActivity)getActivity()).mSetting.getColorLast(), type));
			getSavedPaletteColor(savedColors);
		} else {
			initColor();
		}

		// The picker grid shows the colour strings from R.array.picker_color. A pick calls back
		// into onClickPickerColor.
		ArrayList<String> colors = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.picker_color)));
		mGridAdapter = new ColorPickerGridAdapter(getActivity(), colors, this);
		gridView.setAdapter(mGridAdapter);
	}

	/**
	 * 테마에 따라서 설정 셋팅
	 */
	private void initTheme() {
		// Theme 2 repaints the tool bar and its background layer blue. Other themes keep the
		// layout colours.
		if (MvConstants.CLIENT_INFO_THEME == 2) {
			mView.findViewById(R.id.canvas_tool_layout).setBackgroundResource(R.color.theme2_blue);
			mView.findViewById(R.id.canvas_tool_layout_bg).setBackgroundResource(R.color.theme2_blue);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("TTT", "canvasFragment onResume");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Tells the owner the view is ready. Without a listener the activity is finished.
		if (mOnLoadListener != null) {
			mOnLoadListener.onLoad();
		} else {
			getActivity().finish();
		}
	}

	private ConfUser mMe;
	private View mToolLayout, mToolLayoutBG, mToolLayoutAsyncParent;
	public View mToolLayoutAsyncLock;

	/**
	 * With board authority this shows the toolbar, reapplies the base tool, and shows the eraser
	 * and return buttons only with erase-all authority. Without it the toolbar is hidden, the
	 * buttons are disabled and the hand (zoom) mode is forced. The user is kept in mMe for
	 * getDrawPermission and populateViewForOrientation.
	 */
	public void setDrawPermission(ConfUser me) {
		Log.d(TAG, "setDrawPermission : "+me.toString());
		mMe = me;

		if (mMe.hasAuthForBoard()) {
			mToolLayout.setVisibility(View.VISIBLE);
			mToolLayoutBG.setVisibility(View.VISIBLE);
			mToolLayoutAsyncParent.setVisibility(View.VISIBLE);
			// If the base tool is already current, setTool treats it as a re-tap and opens its
			// sub-menu. hidePaletteSubMenu right after closes it again.
			loadBaseTool();
			hidePaletteSubMenu();
			// 전체 초기화 권한이 있는 경우만 지우개/되돌리기 표시
			if (mMe.hasAuthForEraseAll()) {
				mBtnEraser.setVisibility(View.VISIBLE);
				mBtnReturn.setVisibility(View.VISIBLE);
			} else {
				mBtnEraser.setVisibility(View.GONE);
				mBtnReturn.setVisibility(View.GONE);

			}
			setEnableToolBtn(true);
		} else {
			mToolLayout.setVisibility(View.GONE);
			mToolLayoutBG.setVisibility(View.GONE);
			mToolLayoutAsyncParent.setVisibility(View.GONE);
			setEnableToolBtn(false);
			setTool(R.id.canvas_btn_hand);
		}
	}

	/**
	 * Only the main tool buttons are toggled. Sub-menu buttons such as widths and swatches are
	 * left as they are.
	 */
	private void setEnableToolBtn(boolean enable) {
		mBtnHand.setEnabled(enable);
		mBtnPen.setEnabled(enable);
		mBtnBrush.setEnabled(enable);
		mBtnStraight.setEnabled(enable);
		mBtnFigure.setEnabled(enable);
		mBtnStamp.setEnabled(enable);
		mBtnText.setEnabled(enable);
		mBtnEraser.setEnabled(enable);
		mBtnColor.setEnabled(enable);
		mBtnImg.setEnabled(enable);
		mBtnDoc.setEnabled(enable);
	}

	//-----------------------------------------------------------------------------------------
	// 외부 인터페이스
	//-----------------------------------------------------------------------------------------

	public void changeImage(byte[] imageData, String agenda) {
		logD("changeImage data : "+agenda);
		mImgCtrl.changeImageBitmap(imageData, agenda);
	}

	public void changeImage(int resId, String agenda) {
		logD("changeImageAct resId / agenda : "+resId+" / "+agenda);
		mImgCtrl.changeImageBitmap(resId, agenda);
	}

	public void drawProc(DrawData data) {
		mCvs.draw(data);
	}

	/**
	 * Each item is drawn with false as the second argument, and the board is invalidated once
	 * after the whole list.
	 */
	public void drawPath (List<DrawData> dataList) {
		for (DrawData d : dataList) {
			mCvs.draw(d, false);
		}
		mCvs.invalidate();
	}

	public void close() {
		mCvs.close();
		mImgCtrl.close();
	}

	/**
	 * Marks each given view selected or not. The selected state drives the buttons' highlighted
	 * look.
	 */
	void setPaletteButton(boolean on, View... views) {
		for (View v : views) {
			if (on) {
				v.setSelected(true);
			} else {
				v.setSelected(false);
			}
		}
	}

	void setPaletteSubButton(boolean on, View... views) {
		for (View v : views) {
			if (on) {
				v.setSelected(true);
			} else {
				v.setSelected(false);
			}
		}
	}

	public void reDraw () {
		mImgCtrl.drawImagePit();
	}


	//=========================================================================
	// 그리기 도구 이벤트 처리...
	//=========================================================================

	int baseToolId = -1;

	/**
	 * The id is stored so that loadBaseTool can reapply it each time draw permission is granted.
	 */
	public void setBaseTool(int toolView) {
		baseToolId = toolView;
		loadBaseTool();
	}

	void loadBaseTool() {
		// Mapping: 1 pen, 2 brush, 3 text, 4 eraser in line mode; 0, the initial -1 and any other
		// value give the hand tool.
		switch (baseToolId) {
		case 1:
			setTool(R.id.canvas_btn_pen);
			break;
		case 2:
			setTool(R.id.canvas_btn_brush);
			break;
		case 3:
			setTool(R.id.canvas_btn_text);
			break;
		case 4:
			setTool(R.id.canvas_btn_eraser);
			setEraser(R.id.canvas_btn_eraser_line);
			break;
		case 0:
		default:
			setTool(R.id.canvas_btn_hand);
			break;
		}
	}

	public void setStampUse(boolean able) {
		// The null check covers calls made before initLayout has found the button.
		if (mBtnStamp != null) {
			mBtnStamp.setVisibility(able ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 도구 모드 선택한다.
	 * @param toolId
	 */
	public void setTool(int toolId) {
		if (mCurrentTool != null) {
			setPaletteButton(false, mCurrentTool);
		}
		setPaletteButton(false, mBtnEraser);
		hidePaletteSubMenu();

		ImageButton btn = null;
		boolean selected = mCurrentTool != null && mCurrentTool.getId() == toolId;

		switch(toolId) {
		case R.id.canvas_btn_brush:
			btn = mBtnBrush;
			mCvs.setMode(DrawState.DRAW_LINE_HIGHLIGHTER);
			if (selected) {
				if (mBrushMenuLayer.getVisibility() == View.VISIBLE) {
					mBrushMenuLayer.setVisibility(View.INVISIBLE);
				} else {
					showPaletteSubMenu(toolId);
				}
			}
			break;
		case R.id.canvas_btn_eraser:
			btn = mBtnEraser;
			mCvs.setMode(DrawState.DRAW_ERASER);
			if (selected) {
				if (mEraserMenuLayer.getVisibility() == View.VISIBLE) {
					mEraserMenuLayer.setVisibility(View.INVISIBLE);
				} else {
					showPaletteSubMenu(toolId);
				}
			}
			break;
		case R.id.canvas_btn_figure:
			btn = mBtnFigure;
			mCvs.setMode(DrawState.DRAW_FIGURE);
			if (selected) {
				if (mFigureMenuLayer.getVisibility() == View.VISIBLE) {
					mFigureMenuLayer.setVisibility(View.INVISIBLE);
				} else {
					showPaletteSubMenu(toolId);
				}
			}
			break;
		case R.id.canvas_btn_hand:
			btn = mBtnHand;
			mCvs.setMode(DrawState.DRAW_ZOOM);
			hidePaletteSubMenu();
			break;
		case R.id.canvas_btn_pen:
			btn = mBtnPen;
			mCvs.setMode(DrawState.DRAW_LINE);
			if (selected) {
				if (mPenMenuLayer.getVisibility() == View.VISIBLE) {
					mPenMenuLayer.setVisibility(View.INVISIBLE);
				} else {
					showPaletteSubMenu(toolId);
				}
			}
			break;
		case R.id.canvas_btn_stamp:
			mCvs.setMode(DrawState.DRAW_STAMP);

			// Builds parallel title and fileOrder arrays in the iteration order of etc_stamp for
			// the selection dialog.
			final EtcFileManager etcM = ((ConferenceRoomActivity)getActivity()).mEtcFileManager;

			final String stampNames[] = new String[etcM.etc_stamp.size()];
			final Integer stampCodes[] = new Integer[etcM.etc_stamp.size()];
			int i = 0;
			for(Map.Entry<Integer, EtcFileListData> entry : etcM.etc_stamp.entrySet()) {
				stampNames[i] = entry.getValue().title;
				stampCodes[i] = entry.getValue().fileOrder;
				i++;
			}
			final SelectListDialog selectList = new SelectListDialog(getActivity(), ((ConferenceRoomActivity)getActivity()).ui.mScreenHeight);
			selectList.setOnContextDialogListener(new SelectListDialog.SelectListListener() {
				@Override
				public void onSelect(final int selectItem) {
					// The selected value is used as a key into etc_stamp, and that entry's
					// fileOrder becomes the board's current stamp.
					mCvs.mCurrentStamp = etcM.etc_stamp.get(selectItem).fileOrder;
					selectList.dismiss();
				}
			});
			selectList.show(stampNames, stampCodes);
			break;
		case R.id.canvas_btn_straight:
			btn = mBtnStraight;
			mCvs.setMode(DrawState.DRAW_STRAIGHT);
			if (selected) {
				if (mStraigtMenuLayer.getVisibility() == View.VISIBLE) {
					mStraigtMenuLayer.setVisibility(View.INVISIBLE);
				} else {
					showPaletteSubMenu(toolId);
				}
			}
			break;
		case R.id.canvas_btn_text:
			btn = mBtnText;
			mCvs.setMode(DrawState.DRAW_TEXT);
			hidePaletteSubMenu();
			break;
		default:
			break;
		}
		// The stamp branch leaves btn null, so no button is marked. mCurrentTool then becomes
		// null, and the next setTool skips the deselect step.
		if(toolId != R.id.canvas_btn_stamp) setPaletteButton(true, btn);
		mCurrentTool = btn;
	}

	/**
	 * 도구 모드 핸드 선택한다.
	 */
	public void setHand() {
		if (mCurrentTool != null) {
			setPaletteButton(false, mCurrentTool);
		}

		ImageButton btn = mBtnHand;
		mCvs.setMode(DrawState.DRAW_ZOOM);
		hidePaletteSubMenu();

		setPaletteButton(true, btn);
		mCurrentTool = btn;
	}

	/**
	 * 도구메뉴에서 하위메뉴가 있는 경우 그 하위메뉴을 보여준다.
	 * @param toolId
	 */
	void showPaletteSubMenu(int toolId) {
		// Everything is hidden first so that only one sub-menu is open at a time, and the colour
		// button loses its selected state.
		hidePaletteSubMenu();
		setPaletteButton(false, mBtnColor);	//색상 메뉴 이외에 하위메뉴가 있는 버튼을 선택한 경우는 색상 리스트 숨겨야함.
		switch(toolId) {
		case R.id.canvas_btn_eraser:
			setPaletteButton(true, mBtnEraser);
			mEraserMenuLayer.setVisibility(View.VISIBLE);
			break;
		case R.id.canvas_btn_pen:
			mPenMenuLayer.setVisibility(View.VISIBLE);
			break;
		case R.id.canvas_btn_brush:
			mBrushMenuLayer.setVisibility(View.VISIBLE);
			break;
		case R.id.canvas_btn_straight:
			mStraigtMenuLayer.setVisibility(View.VISIBLE);
			break;
		case R.id.canvas_btn_figure:
			mFigureMenuLayer.setVisibility(View.VISIBLE);
			break;
		case R.id.canvas_btn_color:
			setPaletteButton(true, mBtnColor);
			mColorMenuLayer.setVisibility(View.VISIBLE);
			// Opening the colour menu moves the white selection ring onto the swatch recorded in
			// mCurrentid.
			setStokeLine(mCurrentid);
			break;
		case R.id.palette_more:
            mPickerMenuLayer.setVisibility(View.VISIBLE);
            break;
        default :
        	break;
		}
	}

	/**
	 * 모든 하위 메뉴 숨기고,
	 * 관련 버튼들도 비선택상태 변경한다.
	 */
	public void hidePaletteSubMenu() {
		setPaletteButton(false, mBtnColor);

		mEraserMenuLayer.setVisibility(View.INVISIBLE);
		mColorMenuLayer.setVisibility(View.INVISIBLE);
		mPenMenuLayer.setVisibility(View.INVISIBLE);
		mBrushMenuLayer.setVisibility(View.INVISIBLE);
		mStraigtMenuLayer.setVisibility(View.INVISIBLE);
		mPickerMenuLayer.setVisibility(View.INVISIBLE);
		mFigureMenuLayer.setVisibility(View.INVISIBLE);
	}

	/**
	 * 지우개 도구 모드를 선택한다.
	 * @param toolId
	 */
	public void setEraser(int toolId) {
		// Erase-all asks for confirmation. On confirm, the current tool is reselected
		// (mCurrentTool must be non-null) and a clear is sent. Line mode makes the eraser the
		// current tool without marking it selected.
		switch(toolId) {
		case R.id.canvas_btn_eraser_all:
			((ConferenceRoomActivity)getActivity()).showBaseAlertDialog(getString(R.string.string_board_erase_all_msg), dialog -> {
				setTool(mCurrentTool.getId());	//전체 초기화 이후에도 기존 선택 버튼 유지를 위해 다시 지정 호출
				mCvs.sendClear();
			}, dialog -> {});
		    break;
		case R.id.canvas_btn_eraser_line:
		    mCurrentTool = mBtnEraser;
		    mCvs.setMode(DrawState.DRAW_ERASER);
		    break;
		}
		mEraserMenuLayer.setVisibility(View.INVISIBLE);
	}

	/**
	 * stoke 라인의 굵기를 지정한다.
	 * @param toolId
	 */
	void setLineWidth(int toolId) {
		if (mCurrentLineWidth != null) {
			setPaletteSubButton(false, mCurrentLineWidth);
			setPaletteSubButton(false, mCurrentBrushWidh);
		}
		if (toolId == R.id.canvas_btn_line1 || toolId == R.id.canvas_btn_brush_line1) {
			mCvs.setStrokePenWidth(1);
			mCvs.setStrokeBrushWidth(1);
			mCurrentLineWidth = ((ImageButton)mView.findViewById(R.id.canvas_btn_line1));
			mCurrentBrushWidh = ((ImageButton)mView.findViewById(R.id.canvas_btn_brush_line1));
			setPaletteSubButton(true, mCurrentLineWidth, mCurrentBrushWidh);
		} else if (toolId == R.id.canvas_btn_line2 || toolId == R.id.canvas_btn_brush_line2) {
			mCvs.setStrokePenWidth(3);
			mCvs.setStrokeBrushWidth(3);
			mCurrentLineWidth = ((ImageButton)mView.findViewById(R.id.canvas_btn_line2));
			mCurrentBrushWidh = ((ImageButton)mView.findViewById(R.id.canvas_btn_brush_line2));
			setPaletteSubButton(true, mCurrentLineWidth, mCurrentBrushWidh);
		} else if (toolId == R.id.canvas_btn_line3 || toolId == R.id.canvas_btn_brush_line3) {
			mCvs.setStrokePenWidth(5);
			mCvs.setStrokeBrushWidth(5);
			mCurrentLineWidth = ((ImageButton)mView.findViewById(R.id.canvas_btn_line3));
			mCurrentBrushWidh = ((ImageButton)mView.findViewById(R.id.canvas_btn_brush_line3));
			setPaletteSubButton(true, mCurrentLineWidth, mCurrentBrushWidh);
		} else if (toolId == R.id.canvas_btn_line4 || toolId == R.id.canvas_btn_brush_line4) {
			mCvs.setStrokePenWidth(10);
			mCvs.setStrokeBrushWidth(10);
			mCurrentLineWidth = ((ImageButton)mView.findViewById(R.id.canvas_btn_line4));
			mCurrentBrushWidh = ((ImageButton)mView.findViewById(R.id.canvas_btn_brush_line4));
			setPaletteSubButton(true, mCurrentLineWidth, mCurrentBrushWidh);
		} else if (toolId == R.id.canvas_btn_line5 || toolId == R.id.canvas_btn_brush_line5) {
			mCvs.setStrokePenWidth(15);
			mCvs.setStrokeBrushWidth(15);
			mCurrentLineWidth = ((ImageButton)mView.findViewById(R.id.canvas_btn_line5));
			mCurrentBrushWidh = ((ImageButton)mView.findViewById(R.id.canvas_btn_brush_line5));
			setPaletteSubButton(true, mCurrentLineWidth, mCurrentBrushWidh);
		}
		mCvs.setMode(mCvs.getCurrentDrawMode());	// the pen or brush in use takes the width at once

		mPenMenuLayer.setVisibility(View.INVISIBLE);
		mBrushMenuLayer.setVisibility(View.INVISIBLE);
	}

	/**
	 * stoke 라인의 색상을 설정한다.
	 * @param toolId
	 */
	void setLineColor(int toolId) {
		if (mCurrentLineColor != null) {
			setPaletteSubButton(false, mCurrentLineColor);
		}
		int color = Color.BLACK;
		mCurrentid = toolId;

		GradientDrawable drawable = (GradientDrawable) ((ImageView)mView.findViewById(R.id.canvas_btn_color_current)).getBackground();

        GradientDrawable tmp = (GradientDrawable) mView.findViewById(toolId).getBackground();
        Class cls = tmp.getClass();
        try {
            Field field = cls.getDeclaredField("mFillPaint");
            field.setAccessible(true);
            Paint p = (Paint) field.get(tmp);
            color = p.getColor();
		} catch (Exception e) {
            e.printStackTrace();
        }
        mCurrentLineColor = ((ImageButton)mView.findViewById(toolId));

        setPaletteSubButton(true, mCurrentLineColor);
        setPaletteButton(false, mBtnColor);
        mColorMenuLayer.setVisibility(View.INVISIBLE);

        mCvs.setColor(color);
        drawable.setColor(color);

        // Reselecting the current tool counts as a re-tap and opens its sub-menu. The
        // hidePaletteSubMenu call that follows closes it, leaving only the colour change.
        if(mCurrentTool != null) setTool(mCurrentTool.getId());	//설정한 색상 반영.
        hidePaletteSubMenu();
	}

	/**
	 * 직선도구 타입을 지정한다.
	 * @param toolId
	 */
	void setStraightType(int toolId) {
		if (mCurrentStraightType != null) {
			setPaletteSubButton(false, mCurrentStraightType);
		}
		switch(toolId) {
		case R.id.canvas_btn_straight_line:
		    mCvs.setStraightType(13);
		    break;
		case R.id.canvas_btn_straight_right_line:
		    mCvs.setStraightType(14);
		    break;
		}
		mCurrentStraightType = ((ImageButton)mView.findViewById(toolId));
		setPaletteSubButton(true, mCurrentStraightType);
		mStraigtMenuLayer.setVisibility(View.INVISIBLE);
	}

	/**
	 * 도형 도구 타입을 지정한다.
	 * @param toolId
	 */
	void setFigureType(int toolId) {
		if(mCurrentFigureType != null) {
			setPaletteSubButton(false, mCurrentFigureType);
		}
		switch (toolId) {
			case R.id.canvas_btn_rect :
				mCvs.setFigureType(7);
				break;
			case R.id.canvas_btn_circle :
				mCvs.setFigureType(8);
				break;
			case R.id.canvas_btn_tri :
				mCvs.setFigureType(9);
				break;
			case R.id.canvas_btn_rect_fill :
				mCvs.setFigureType(10);
				break;
			case R.id.canvas_btn_circle_fill :
				mCvs.setFigureType(11);
				break;
			case R.id.canvas_btn_tri_fill :
				mCvs.setFigureType(12);
				break;
		}

		mCurrentFigureType = ((ImageButton)mView.findViewById(toolId));
		setPaletteSubButton(true, mCurrentFigureType);
		mFigureMenuLayer.setVisibility(View.INVISIBLE);
	}

	/**
	 * 최초 로딩한경우 색상 팔레트 색상을 지정한다.
	 * @param viewId
	 * @param color
	 */
	void setButtonColor(int viewId, String color) {
		GradientDrawable drawable = (GradientDrawable) ((ImageView)mView.findViewById(viewId)).getBackground();
		switch (viewId) {
			case R.id.canvas_btn_color_black:
				 drawable.setColor(Color.parseColor(color));
				 break;
			case R.id.canvas_btn_color_white:
				drawable.setColor(Color.parseColor(color));
				 break;
			case R.id.canvas_btn_color_red:
				drawable.setColor(Color.parseColor(color));
				 break;
			case R.id.canvas_btn_color_orange:
				drawable.setColor(Color.parseColor(color));
				 break;
			case R.id.canvas_btn_color_yellow:
				drawable.setColor(Color.parseColor(color));
				 break;
			case R.id.canvas_btn_color_green:
				drawable.setColor(Color.parseColor(color));
				 break;
			case R.id.canvas_btn_color_blue:
				drawable.setColor(Color.parseColor(color));
				 break;
			case R.id.canvas_btn_color_violet:
				drawable.setColor(Color.parseColor(color));
				 break;
		}
	}

	@Override
	public void onClick(View v) {
		((ConferenceRoomActivity)getActivity()).ui.showMenu(false);
		int id = v.getId();
		switch(id) {
		case R.id.canvas_btn_brush_line1:
		case R.id.canvas_btn_brush_line2:
		case R.id.canvas_btn_brush_line3:
		case R.id.canvas_btn_brush_line4:
		case R.id.canvas_btn_brush_line5:
			setLineWidth(id);
			hidePaletteSubMenu();
		    break;
		case R.id.canvas_btn_brush:
		case R.id.canvas_btn_hand:
		case R.id.canvas_btn_eraser:
		case R.id.canvas_btn_figure:
		case R.id.canvas_btn_pen:
		case R.id.canvas_btn_stamp:
		case R.id.canvas_btn_straight:
		case R.id.canvas_btn_text:
			setTool(id);
			break;
		case R.id.canvas_btn_eraser_line:
		case R.id.canvas_btn_eraser_all:
			setEraser(id);
			break;
		case R.id.canvas_btn_img:
			showSelectImageDialog();
			break;
		case R.id.canvas_btn_doc:
			break;
		case R.id.palette_init:
			// Moves the ring to black before initColor resets the swatches and selects black.
			// setPaletteColor then saves the defaults.
			setStokeLine(R.id.canvas_btn_color_black);
			initColor();
			setPaletteColor();
			hidePaletteSubMenu();
			break;
		case R.id.palette_more:
			if (mPickerMenuLayer.getVisibility() == View.VISIBLE) {
				mPickerMenuLayer.setVisibility(View.INVISIBLE);
			} else {
				showPaletteSubMenu(id);
			}
			break;

		case R.id.canvas_btn_color:
			if (mColorMenuLayer.getVisibility() == View.VISIBLE) {
				setPaletteButton(false, mBtnColor);
				mColorMenuLayer.setVisibility(View.INVISIBLE);
			} else {
				showPaletteSubMenu(id);
			}
			break;

		case R.id.canvas_btn_color_black:
		case R.id.canvas_btn_color_white:
		case R.id.canvas_btn_color_red:
		case R.id.canvas_btn_color_orange:
		case R.id.canvas_btn_color_yellow:
		case R.id.canvas_btn_color_green:
		case R.id.canvas_btn_color_blue:
		case R.id.canvas_btn_color_violet:
			// For a swatch: move the ring, record the id, apply the swatch colour to the board and
			// indicator, then save the palette.
			setStokeLine(id);
			mCurrentid = id;
			setLineColor(id);
			setPaletteColor();
			break;
		case R.id.canvas_btn_line1:
		case R.id.canvas_btn_line2:
		case R.id.canvas_btn_line3:
		case R.id.canvas_btn_line4:
		case R.id.canvas_btn_line5:
			setLineWidth(id);
			hidePaletteSubMenu();
			break;

			// 도형
		case R.id.canvas_btn_rect:
		case R.id.canvas_btn_circle:
		case R.id.canvas_btn_tri:
			// 채우기 버튼 추가
		case R.id.canvas_btn_rect_fill:
		case R.id.canvas_btn_circle_fill:
		case R.id.canvas_btn_tri_fill:
			setFigureType(id);
			hidePaletteSubMenu();
			break;
		case R.id.canvas_btn_straight_line:
		case R.id.canvas_btn_straight_right_line:
			setStraightType(id);
			hidePaletteSubMenu();
			break;
		case R.id.canvas_btn_return:
			mCvs.sendTextReturn();
			break;
		}

	}

	/**
	 * A three-button dialog offering the camera or the gallery. Cancel only closes the dialog.
	 */
	private void showSelectImageDialog() {
		CustomAlertDialog dialog = ((BaseActivity)getActivity()).showBaseAlertDialog("이미지 선택");
		dialog.setThreeBtn("카메라", "갤러리", "취소", di -> {
			//카메라를 띄운다.
			doTakePhotoAction();
			dialog.dismiss();
		}, di -> {
			//갤러리앨범 띄운다.
			doTakeAlbumAction();
			dialog.dismiss();
		}, di -> {
			//팝업을 닫는다.
			dialog.cancel();
		});
	}


	/**
	 * Pauses outgoing audio, video and the device before handing over to the camera. The photo is
	 * written to the external cache dir as tmp_<millis>.jpg through a FileProvider content URI,
	 * and its path is kept in mImagePath for onActivityResult.
	 */
	public void doTakePhotoAction() {
		//pause 미디어
		ConferenceRoomActivity activity = (ConferenceRoomActivity) getActivity();
		activity.mMvLibManager.pauseSendAudio(true);
		activity.mMvLibManager.pauseSendVideo(true);
		activity.mMvLibManager.getRtpManager().pauseDevice(true);
        String url = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mImagePath = getActivity().getExternalCacheDir().getAbsolutePath() + "/" + url;
		i.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity().getApplicationContext(), MvConstants.FILE_PROVIDER_NAME, new File(mImagePath)));
        startActivityForResult(i, PICK_FROM_CAMERA);
    }

    private String mImagePath;
    /**
     * Only the device is paused before the gallery picker opens. The chosen image's path is
     * resolved in onActivityResult.
     */
    private void doTakeAlbumAction() {
		//pause 미디어
		ConferenceRoomActivity activity = (ConferenceRoomActivity) getActivity();
		activity.mMvLibManager.getRtpManager().pauseDevice(true);

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
        startActivityForResult(intent, PICK_FROM_ALBUM);
    }

    private GestureDetector mGestureDetector;

    @Override
	public boolean onTouch(View v, MotionEvent me) {
		if (v == mView) {
			mGestureDetector.onTouchEvent(me);
			if (me.getActionMasked() == MotionEvent.ACTION_UP) {
				v.performClick();
			}
			return true;
		}
		return false;
	}

	public View getDrawToolMenu() {
		return mToolLayout;
	}

	public void resizeCanvas(int width, int height) {
		if (mReserveWidth == width && mReserveHeight == height) return;
	}

	public Point getCanvasSize() {
		return new Point(mView.getWidth(), mView.getHeight());
	}

	/**
	 * For example, 150 becomes a scale of 1.5f. The two fit constants pick the width-fit and
	 * page-fit modes instead.
	 */
	public void setZoomScaleInt(int zoom) {
		if (zoom == BOARD_WIDTH_FIT) {
			mImgCtrl.setWidthFit();
		} else if (zoom == BOARD_PAGE_FIT) {
			mImgCtrl.setPageFit();
		} else {
			mImgCtrl.setImageZoomScale(zoom/100f);
		}
	}

	public void setImageScroll(int x, int y) {
		mImgCtrl.setImageScroll(x, y);
	}

	public boolean bMySelectFlag = false;
	public boolean bSetNewRectFlag = false;
	public boolean bSendNewRectFlag = false;
	/**
	 * Each flag is cleared before its action runs, so every request fires once per setting.
	 */
	public void sendNewAgendaRect(){
		if(bSetNewRectFlag){
			bSetNewRectFlag = false;
			mCvs.setNewAgendaRect();
		}
		if(bSendNewRectFlag){
			bSendNewRectFlag = false;
			((ConferenceRoomActivity)getActivity()).sendRect03(mCvs.mCurrentRect);
		}
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (resultCode != -1) {
            Toast.makeText(getActivity(), "이미지 얻기 실패", Toast.LENGTH_SHORT).show();
            return;
        }

        switch (requestCode) {
            case PICK_FROM_CAMERA :
                break;
            case PICK_FROM_ALBUM :
                mImagePath = MVUtil.getRealPathFromURI(getActivity(), data.getData());
                if (mImagePath == null) {
                    Toast.makeText(getActivity(), "이미지 얻기 실패", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            default :
                return;
        }
        // For example, a file photo.jpg picked at millis 1000 gives the agenda
        // "aos_photo.jpg_1000". Camera images are rotated in place, and the agenda is used only
        // for album uploads.
        String agenda = "aos_" + new File(mImagePath).getName() + "_" + String.valueOf(System.currentTimeMillis());
        if (requestCode == PICK_FROM_CAMERA) {
			((ConferenceRoomActivity)getActivity()).rotateImage(mImagePath, mImagePath);
		} else {
			((ConferenceRoomActivity)getActivity()).uploadImage(new File(mImagePath).getAbsolutePath(), agenda);
		}
    }

	public boolean getDrawPermission() {
		// False until setDrawPermission has stored a user.
		return mMe != null && mMe.hasAuthForBoard();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// 색상 picker: 저장된 팔레트 및 선택된 색상 가져오기

    public void initColor() {
		// Writes the default colours into the eight swatches. Selecting black through setLineColor
		// then applies it to the board and the indicator.
		setButtonColor(R.id.canvas_btn_color_black, "#000000");
		setButtonColor(R.id.canvas_btn_color_white, "#2A66FF");
		setButtonColor(R.id.canvas_btn_color_blue, "#FF2600");
		setButtonColor(R.id.canvas_btn_color_green, "#008F00");
		setButtonColor(R.id.canvas_btn_color_yellow, "#942192");
		setButtonColor(R.id.canvas_btn_color_orange, "#FF9300");
		setButtonColor(R.id.canvas_btn_color_red, "#FFFB00");
		setButtonColor(R.id.canvas_btn_color_violet, "#FFFFFF");

		setLineColor(R.id.canvas_btn_color_black);
		mCurrentid = R.id.canvas_btn_color_black;
    }

    /**
     * The saved map is keyed by the indicator's view id, as written by setPaletteColor, so each
     * entry sets the indicator and board colour. The last entry's key is left in mCurrentid until
     * getSavedPaletteColor replaces it.
     */
    public void getLastColor(HashMap<Integer, Integer> color_last) {
        for (Map.Entry<Integer, Integer> e : color_last.entrySet()) {
            int key = e.getKey();
            int value = e.getValue();
            GradientDrawable temp = (GradientDrawable) ((ImageView)mView.findViewById(R.id.canvas_btn_color_current)).getBackground();
            temp.setColor(value);
            mCurrentid = key;
            mCvs.setColor(value);
        }
	}

    /**
     * Takes the indicator colour set by getLastColor, applies it to the board, and makes the
     * swatch whose saved colour equals it the current id. If several swatches match, the last one
     * in saved order wins. A saved id with no view in this layout causes a NullPointerException,
     * which falls back to the defaults.
     */
    public void getSavedPaletteColor(LinkedHashMap<Integer, Integer> saved_colors) {
        GradientDrawable drawable = (GradientDrawable) mView.findViewById(R.id.canvas_btn_color_current).getBackground();
        Class cls = drawable.getClass();
        int last_color = 0;
        try {
            Field fld = cls.getDeclaredField("mFillPaint");
            fld.setAccessible(true);
            Paint p = (Paint) fld.get(drawable);
            last_color = p.getColor();
            mCvs.setColor(last_color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            for (Map.Entry<Integer, Integer> e : saved_colors.entrySet()) {
                int key = e.getKey();
                int value = e.getValue();
                if(last_color == value) {
                    mCurrentid = key;
                }
                GradientDrawable temp = (GradientDrawable) ((ImageView)mView.findViewById(key)).getBackground();
                temp.setColor(value);
            }
        }catch(NullPointerException npe){
            npe.printStackTrace();
            initColor();
        }
    }

    /**
     * Snapshots each swatch's fill colour (read by reflection) into mColors keyed by view id, and
     * stores it as the canvas setting JSON. The indicator colour is stored the same way as the
     * last colour. Finally the indicator gets its white stroke.
     */
    public void setPaletteColor() {
        for (int i = 0; i < ((GridLayout) mGridMenuLayer).getChildCount();i++) {
            View child = ((GridLayout)mGridMenuLayer).getChildAt(i);
            for (int j = 0; j < ((FrameLayout) child).getChildCount();j++) {
                View grandChild = ((FrameLayout)child).getChildAt(j);
                if (grandChild.getClass() == ImageButton.class) {
                    GradientDrawable tmp = (GradientDrawable) mView.findViewById(grandChild.getId()).getBackground();
                    Class cls = tmp.getClass();
                    try {
                        Field field = cls.getDeclaredField("mFillPaint");
                        field.setAccessible(true);
                        Paint p = (Paint) field.get(tmp);
                        mColors.put(grandChild.getId(), p.getColor());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        Gson gson = new Gson();
        String json = gson.toJson(mColors);
        ((ConferenceRoomActivity)getActivity()).mSetting.setCanvasSetting(json);

        GradientDrawable tmp = (GradientDrawable) mView.findViewById(R.id.canvas_btn_color_current).getBackground();
        Class cls = tmp.getClass();
        try {
            Field field = cls.getDeclaredField("mFillPaint");
            field.setAccessible(true);
            Paint p = (Paint) field.get(tmp);
            mCurrent.put(R.id.canvas_btn_color_current, p.getColor());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String last_color = gson.toJson(mCurrent);
        ((ConferenceRoomActivity)getActivity()).mSetting.setColorLast(last_color);

        tmp.setStroke((int)getResources().getDimension(R.dimen.canvas_current_color_stroke), getResources().getColor(R.color.WHITE));
    }

    /**
     * Clears the ring from the swatch in mCurrentid by setting a zero stroke, then puts a new
     * drawable with a 5-pixel white stroke on the swatch in viewid as its image. mCurrentid is not
     * changed here; callers update it.
     */
    public void setStokeLine(int viewid) {
        ImageView temp = null;
        GradientDrawable pr = null;

		if(mView.findViewById(mCurrentid) != null){
			temp = (ImageView) mView.findViewById(mCurrentid);

			pr = (GradientDrawable) temp.getBackground();
			pr.setStroke(0, 0);

			temp.setImageDrawable(pr);
		}

        temp = (ImageView) mView.findViewById(viewid);
        pr = new GradientDrawable();
        pr.setSize((int) getResources().getDimension(R.dimen.userlist_btn_size), (int) getResources().getDimension(R.dimen.userlist_btn_size));
        pr.setStroke(5, Color.WHITE);

		temp.setImageDrawable(pr);
    }

	@Override
	public void onClickPickerColor(int color) {
        ((GradientDrawable)((ImageView)mView.findViewById(R.id.canvas_btn_color_current)).getBackground()).setColor(color);
        mCvs.setColor(color);
        ((GradientDrawable)((ImageView)mView.findViewById(mCurrentid)).getBackground()).setColor(color);
        setPaletteColor();
        hidePaletteSubMenu();
	}
}
