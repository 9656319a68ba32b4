/*
 * Draws a 4-pixel colored border around the view. When the layout has position data, it also draws
 * a 2-pixel rectangle for each slot, scaled to the size of the ImageButton that is the frame's
 * first child. setDrawColor changes the color and triggers a redraw.
 */
package com.valbetro.mvm.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

public class DrawView extends View
{
	private Context mContext = null;
	
	private Paint paint = new Paint();
	private FrameLayout btnbase;
	private ImageButton btn;
	private LayoutSettingInfo setinfo;
	private LayoutSettingPositionInfo[] posinfo;
	
	public DrawView(Context context, FrameLayout btn, LayoutSettingInfo info, int channel_color ) 
	{
		super(context);
		
		mContext = context;
		
		btnbase = btn;
		
		// The frame's first child must be an ImageButton, or this cast throws ClassCastException.
		this.btn  = (ImageButton)btnbase.getChildAt(0);
		
		setinfo = info;
		
		if (setinfo != null ) {
			posinfo = setinfo.getPositionInfoData();
		}
		
		setDrawColor( channel_color );
		
		paint.setStyle( Paint.Style.STROKE );
		
	}
	// 테두리 색상 설정
	public void setDrawColor( int alpha )
	{
		// Takes a full color int despite the parameter name; invalidate schedules onDraw so the
		// new color appears.
		paint.setColor( alpha );
		invalidate();
	}
	
 
	@Override
	
    public void onDraw( Canvas canvas ) 
    {
		// Reset on every draw because the slot loop leaves the shared paint at width 2.
		paint.setStrokeWidth( 4 );

        canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), paint);
				
        if (posinfo == null ) return;

        // 선 굵기 설정
		paint.setStrokeWidth( 2 );
        
		float top;			// 상단
		float left;			// 좌측
		float dest_width;	// 우측
		float dest_height;	// 하단
		float f_xx, f_yy, f_width, f_height;
		
        for( int index = 0; index < posinfo.length; index ++ )
        {        	
        	// 위치 정보는 10000 기준 비율 값
        	f_xx = posinfo[index].x/10000f;
        	f_yy = posinfo[index].y/10000f;
        	f_width = posinfo[index].width/10000f;
        	f_height = posinfo[index].height/10000f;
        	
        	int wy = posinfo[index].position;
        	
        	// Example: x = 2500 and width = 5000 on a 400-pixel-wide button give left = 100 and
        	// right = 100 + 200 = 300.
        	left = f_xx*btn.getWidth();
        	top = f_yy*btn.getHeight();
        	dest_width = left + f_width*btn.getWidth();
        	dest_height = top + f_height*btn.getHeight();

			canvas.drawRect( left, top, dest_width, dest_height, paint);	
        }         
        
    }
	
}
