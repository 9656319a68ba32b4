package com.valbetro.mvm.model;

/**
 * A rectangle as JSON keys left, top, width and height, in pixels.
 */
public class MVRect {
	private int left;
	private int top;
	private int width;
	private int height;

	public int getLeft() {
		return left;
	}
	public int getTop() {
		return top;
	}
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
}
