/*
 * Plain holder for one drawing item: type, brush flag, thickness, colour bytes, figure type, font
 * size, text and a two-dimensional point array. Only getPointCount and getText derive values; the
 * other accessors return fields as stored, including the array references.
 */
package com.valbetro.mvm.model;

import java.util.Arrays;

public class SendDrawData {
	private String agenda;
	private int drawType;
	private boolean isBrush;
	private int thickness;
	private int pointCount;
	private int fontSize;
	private int figureType = 0;
	private int[][] points;
	private byte[] color;
	private String text;

	public String getAgenda() {
		return agenda;
	}

	public void setAgenda(String agenda) {
		this.agenda = agenda;
	}

	public int getDrawType() {
		return drawType;
	}

	public void setDrawType(int drawType) {
		this.drawType = drawType;
	}

	public boolean isBrush() {
		return isBrush;
	}

	public void setBrush(boolean isBrush) {
		this.isBrush = isBrush;
	}

	public int getThickness() {
		return thickness;
	}

	public void setThickness(int thickness) {
		this.thickness = thickness;
	}

	public int getPointCount() {
		// When points are set, their outer length wins over the stored count, e.g. a 5-row array
		// gives 5 even after setPointCount(3); the stored count is used only while points is null.
		if(points != null) {
			return points.length;
		} else {	
			return pointCount;
		}
	}

	public void setPointCount(int pointCount) {
		this.pointCount = pointCount;
	}

	public byte[] getColor() {
		return color;
	}

	public void setColor(byte[] color) {
		this.color = color;
	}
	
	public int getFigureType() {
		return figureType;
	}

	public void setFigureType(int type) {
		this.figureType = type;
	}

	public int[][] getPoints() {
		return points;
	}
	
	public void setPoints(int[][] points) {
		this.points = points;
	}

	public int getFontSize() {
		return fontSize;
	}
	
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public String getText() {
		// Null text reads as an empty string, so callers need no null check.
		return text == null ? "" : text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		// Prints the stored pointCount field rather than getPointCount, so it can differ from the
		// array length.
		return "SendDrawData [agenda=" + agenda + ", drawType=" + drawType
				+ ", isBrush=" + isBrush + ", thickness=" + thickness
				+ ", pointCount=" + pointCount + ", color="
				+ Arrays.toString(color) + ", figureType=" + figureType
				+ ", points=" + Arrays.toString(points) + ", fontSize="
				+ fontSize + ", text=" + text + "]";
	}	
}
