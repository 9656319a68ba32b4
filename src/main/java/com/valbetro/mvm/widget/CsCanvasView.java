/*
 * Abstract drawing canvas on top of BaseView. Subclasses supply the paint in use, switching among
 * pen, highlighter and eraser, clearing, undo and redo by index, and close.
 */
package com.valbetro.mvm.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

public abstract class CsCanvasView extends BaseView {


    public CsCanvasView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CsCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CsCanvasView(Context context) {
        super(context);
    }

    public abstract Paint getPaint();
    public abstract void setPen();
    public abstract void setHighlighter();
    public abstract void setEraser();
    public abstract void clearCanvas();
    public abstract void undo(int index);
    public abstract void redo(int index);

    public abstract void close();
}
