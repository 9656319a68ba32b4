package com.valbetro.mvm.model;

/**
 * A video size as JSON keys width and height, in pixels, e.g. {"width":640,"height":480}.
 */
public class MVSize {
	private int width;
	private int height;

	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
}
