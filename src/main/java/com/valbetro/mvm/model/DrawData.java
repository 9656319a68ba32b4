/*
 * Describes one whiteboard drawing item as a mutable bean: stroke or shape attributes such as
 * type, brush flag, thickness, color, point list and point count, text attributes, an agenda name,
 * and show, undo and zoom values. Fields start at Java defaults and setters store values without
 * checks.
 */
package com.valbetro.mvm.model;

import java.util.List;

public class DrawData {
	private int drawType;			//드로잉 타입(그림 or 글자)
	private int figureType;		//도형 타입(원, 네모, 화살표 ...)
	private boolean isBrush;		//브러쉬 여부
	private int thickness;		//두께
	private int pointCount;	  	//점 갯수
	private int color;				//색상값
	private double fontSize;		//글자 크기 정보
	
	/**
	 * A raw List with no element type, so its contents are not checked when set and readers must
	 * cast each element; pointCount is stored separately and is not derived from the list size.
	 */
	private List points;			//그림 데이터
	private String text;			//글자 데이터
	private String fontName;		//글자 폰트이름
	private boolean isItalic;		//글자 이탤릭체 유무
	private boolean isUnderLine;    //글자 밑줄 유무
	private boolean isStrikeOut;	//글자 취소선 유무
	
	private String agenda;		//안건명
	
	private boolean isShow;		// 지울 데이터 여부
	/**
	 * The explicit 0 equals the int default, so a new item carries zoom value 0 until
	 * setZoomScaleInt is called.
	 */
	private int zoomScaleInt = 0;    //확대/축소 정보
	
	private boolean isUndo;		//자신의 실행취소 데이터 정보
	
	public DrawData(){
	}

	
	public int getZoomScaleInt() {
		return zoomScaleInt;
	}


	public void setZoomScaleInt(int zoomScaleInt) {
		this.zoomScaleInt = zoomScaleInt;
	}


	public int getDrawType() {
		return drawType;
	}
	public void setDrawType(int drawType) {
		this.drawType = drawType;
	}
	public int getFigureType() {
		return figureType;
	}
	public void setFigureType(int figureType) {
		this.figureType = figureType;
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
		return pointCount;
	}
	public void setPointCount(int pointCount) {
		this.pointCount = pointCount;
	}
	public int getColor() {
		return color;
	}
	public void setColor(int color) {
		this.color = color;
	}
	public double getFontSize() {
		return fontSize;
	}
	public void setFontSize(double fontSize) {
		this.fontSize = fontSize;
	}
	public List getPoints() {
		return points;
	}
	/**
	 * Stores the caller's list reference itself, so later changes to that list show through
	 * getPoints.
	 */
	public void setPoints(List points) {
		this.points = points;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getAgenda() {
		return agenda;
	}
	public void setAgenda(String agenda) {
		this.agenda = agenda;
	}
	
	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
	

	public boolean isUndo() {
		return isUndo;
	}


	public void setUndo(boolean isUndo) {
		this.isUndo = isUndo;
	}


	@Override
	public String toString() {
		return "DrawData{" +
				"drawType=" + drawType +
				", figureType=" + figureType +
				", isBrush=" + isBrush +
				", thickness=" + thickness +
				", pointCount=" + pointCount +
				", color=" + color +
				", fontSize=" + fontSize +
				", points=" + points +
				", text='" + text + '\'' +
				", agenda='" + agenda + '\'' +
				", isShow=" + isShow +
				", zoomScaleInt=" + zoomScaleInt +
				", isUndo=" + isUndo +
				'}';
	}
}
