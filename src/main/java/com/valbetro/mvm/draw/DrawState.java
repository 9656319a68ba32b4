/*
 * Keeps process-wide drawing settings as static fields: a current mode picked from the int
 * constants, plus colour, image size, stroke width, figure type and straight-line type, shared by
 * every reader and writer.
 */
package com.valbetro.mvm.draw;

public class DrawState {
	/**
	 * Starts equal to DRAW_ZOOM, so the first mode is zoom.
	 */
	public static int DRAW_STATE = 12000;
	
	public static final int DRAW_ZOOM = 12000;
	public static final int DRAW_LINE = 12100;
	public static final int DRAW_ERASER = 12200;
	public static final int DRAW_LINE_HIGHLIGHTER = 12110;
	public static final int DRAW_TEXT = 12500;
	public static final int DRAW_FIGURE = 12800;
	public static final int DRAW_STRAIGHT = 12700;
	public static final int DRAW_STAMP = 12600;
	public static final int MOUSE_CONTROL = 12400;
	
	public static final int DRAW_CLEAR = 12300;
	
	public static String DRAW_COLOR = "#000000";
	
	public static int IMG_WIDTH = 1920;
	public static int IMG_HEIGHT = 1280;
	
	public static int DRAW_STROKE = 5;
	
	public static int DRAW_FIGURE_TYPE = DrawDefines.FIGURE_QUADRANGLE;
	public static int DRAW_STRAIGHT_TYPE = DrawDefines.STRAIGHT_LINE;
}
