/*
 * Groups the int codes that tag drawing operations, figure shapes and straight-line styles; it
 * holds only constants.
 */
package com.valbetro.mvm.draw;

public class DrawDefines {

	/**
	 * The operation codes run one apart from 0xA1 to 0xAF, each distinct, so each can be told
	 * apart in a switch.
	 */
	public static final int DRAW_TYPE_CLEAR = 0xA1;
	public static final int DRAW_TYPE_POINT = 0xA2;
	public static final int DRAW_TYPE_SCROLL = 0xA3;
	public static final int DRAW_TYPE_ERASE = 0xA4;
	public static final int DRAW_TYPE_TEXT = 0xA5;
	public static final int DRAW_TYPE_ZOOM = 0xA6;
	public static final int DRAW_TYPE_LINE = 0xA7;
	public static final int DRAW_TYPE_URL = 0xA8;
	public static final int DRAW_TYPE_LINE2 = 0xA9;
	public static final int DRAW_TYPE_CHECK = 0xAA;
	public static final int DRAW_TYPE_FIGURE = 0xAB;
	
	public static final int DRAW_TYPE_LASER_POINTER = 0xAC;
	public static final int DRAW_TYPE_TEXT_RETURN = 0xAD;
	public static final int DRAW_TYPE_STAMP = 0xAE;
	public static final int DRAW_TYPE_CHANGE_POINT_IMAGE = 0xAF;
	
	/**
	 * Each filled figure is its outline figure plus 3, e.g. FIGURE_CIRCLE 8 pairs with
	 * FIGURE_FILLED_CIRCLE 11; DrawState starts its figure type at FIGURE_QUADRANGLE.
	 */
	public static final int FIGURE_QUADRANGLE = 7;
	public static final int FIGURE_CIRCLE = 8;
	public static final int FIGURE_TRIANGLE = 9;
	public static final int FIGURE_FILLED_QUADRANGLE = 10;
	public static final int FIGURE_FILLED_CIRCLE = 11;
	public static final int FIGURE_FILLED_TRIANGLE = 12;
	
	
	public static final int STRAIGHT_LINE = 13;
	public static final int STRAIGHT_RIGHT_LINE = 14;
}
