/*
 * Plain data holder for one caption's window position, size, transparency and color, its paragraph
 * spacing and alignment, and its font settings, all kept as strings.
 */
package com.valbetro.mvm.model.caption;

public class CaptionInfo {

	// Caption 창 정보
	public String captionID 	   ;
	/**
	 * Numbers and colors are stored as text, so the code that reads them must do any parsing.
	 */
	public String windowX		   ;
	public String windowY		   ;
	public String windowWidth	   ;
	public String windowHeight	   ;
	public String windowTransparency;
	public String windowColor	   ;
	
	// Caption 글자 정보
	public String paragraphCharInterval ;
	public String paragraphPadding	 	;
	public String paragraphLineInterval	;
	public String paragraphHorizontal	;
	public String paragraphVertical	 	;
	
	// Caption 글꼴 정보
	public String fontName			;
	public String fontSize			;
	public String fontColor			;
	public String fontBackColor		;
	public String fontShape			;
	
}
