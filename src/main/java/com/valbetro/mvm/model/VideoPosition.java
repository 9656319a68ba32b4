package com.valbetro.mvm.model;

/**
 * Where one channel's video is drawn on screen, in pixels. Values are floats because they are
 * scaled from the layout; views truncate them.
 */
public class VideoPosition {
	private float left;
	private float top;
	private float width;
	private float height;

	public VideoPosition(float left, float top, float width, float height) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}

	public float getLeft() {
		return left;
	}
	public float getTop() {
		return top;
	}
	public float getWidth() {
		return width;
	}
	public float getHeight() {
		return height;
	}
}
