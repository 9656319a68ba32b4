/*
 * Robolectric tests of the shared board: each test enters the board, works its tools through
 * clicks and simulated touches, then checks the draw messages the other user's library receives,
 * read as JSON with every value a string, and what that user's own sends do to this board. The
 * draw types seen are 169 line, 164 line eraser, 161 erase all, 173 undo, 165 text, 171 figure and
 * 174 stamp. The helpers at the end build MotionEvents and dispatch them straight to the board
 * view, and phone.run lets posted work run before the checks.
 */
package com.valbetro.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.MainActivity;
import com.valbetro.stubs.mvlib.ConferenceServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The shared board: tools, strokes sent through the activity to the server, and drawings of others. */
public class BoardTest extends BoardTestBase {

    @Test
    public void lineDrawnByOneUserShowsOnTheOthersBoard() throws Exception {
        enterBoard();
        // the whiteboard is the page shown, the first of one
        assertEquals(1600, cr.ui.mCanvasFragment.mCvs.getBitmapWidth());
        assertEquals("1/1", cr.ui.mDocPageTextView.getText().toString());

        click(R.id.canvas_btn_pen);
        // Three points, so the message sent carries three points.
        stroke(40, 100, 80, 120, 120, 140);
        JSONObject line = lastDraw();
        assertEquals("169", line.getString("drawType"));
        assertEquals(WHITEBOARD, line.getString("agenda"));
        assertEquals("every point the finger touched, from where it went down", 3, line.getJSONArray("points").length());

        // The other user's line from (100,100) to (400,100) in red; it must show as a move
        // followed by a line on this board's bitmap.
        bobLib.sendDrawData(WHITEBOARD, 169, false, 20, 2, new byte[]{(byte) 255, 0, 0}, 0, new int[][]{{100, 100}, {400, 100}},
                0, "", "", true, false, false);
        phone.run(200);
        assertTrue(shadowOf(cr.ui.mCanvasFragment.mCvs.getBitmap()).getDescription()
                .contains("Path [Point(100.0,100.0,MOVE_TO), Point(400.0,100.0,LINE_TO)"));
    }

    @Test
    public void penAndBrushWithTheirWidths() throws Exception {
        enterBoard();
        // The first click selects the pen and the second opens its width menu; picking a width
        // closes the menu.
        click(R.id.canvas_btn_pen);
        click(R.id.canvas_btn_pen);
        assertTrue(tool(R.id.canvas_pen_menu).isShown());
        click(R.id.canvas_btn_line4);
        assertFalse(tool(R.id.canvas_pen_menu).isShown());
        stroke(40, 100, 80, 120);
        // The fourth pen width goes out as 10, and the fifth brush width below as 15.
        assertEquals("10", lastDraw().getString("thickness"));
        assertEquals("false", lastDraw().getString("isBrush"));

        click(R.id.canvas_btn_brush);
        click(R.id.canvas_btn_brush);
        assertTrue(tool(R.id.canvas_brush_menu).isShown());
        click(R.id.canvas_btn_brush_line5);
        stroke(40, 200, 80, 220);
        assertEquals("15", lastDraw().getString("thickness"));
        assertEquals("true", lastDraw().getString("isBrush"));
    }

    @Test
    public void lineEraserAndEraseAllAfterItsConfirmation() throws Exception {
        enterBoard();
        click(R.id.canvas_btn_pen);
        stroke(40, 100, 80, 120);
        JSONArray line = lastDraw().getJSONArray("points");

        // Two clicks again: select the eraser, then open its menu.
        click(R.id.canvas_btn_eraser);
        click(R.id.canvas_btn_eraser);
        assertTrue(tool(R.id.canvas_eraser_menu).isShown());
        click(R.id.canvas_btn_eraser_line);
        stroke(40, 100, 80, 120);
        assertEquals("164", lastDraw().getString("drawType"));
        // the eraser's points go out half its width (70) back; receivers add it again
        JSONArray erased = lastDraw().getJSONArray("points");
        // Subtracting 35 is half of the width of 70.
        assertEquals(line.getJSONArray(0).getInt(0) - 35, erased.getJSONArray(0).getInt(0));

        // Counted before erase all, so cancelling its question must add no message.
        int sent = bobDraws().size();
        click(R.id.canvas_btn_eraser);
        click(R.id.canvas_btn_eraser_all);
        TextView question = shownDialog().findViewById(R.id.dialog_custom_msg);
        assertEquals(cr.getString(R.string.string_board_erase_all_msg), question.getText().toString());
        shownDialog().findViewById(R.id.dialog_custom_cancel_btn).performClick();
        phone.run(100);
        assertEquals(sent, bobDraws().size());

        click(R.id.canvas_btn_eraser);
        click(R.id.canvas_btn_eraser_all);
        // Only the confirmed erase all sends type 161.
        pressDialogOk();
        phone.run(100);
        assertEquals("161", lastDraw().getString("drawType"));
    }

    @Test
    public void returnTakesBackTheLastDrawing() throws Exception {
        enterBoard();
        click(R.id.canvas_btn_pen);
        stroke(40, 100, 80, 120);
        JSONArray first = lastDraw().getJSONArray("points");
        stroke(40, 200, 80, 220);
        int sent = bobDraws().size();

        // Undo sends exactly one message, of type 173.
        click(R.id.canvas_btn_return);
        phone.run(200);
        assertEquals(sent + 1, bobDraws().size());
        assertEquals("173", lastDraw().getString("drawType"));
        // the first line stays on the page
        bobLib.getAgendaImageDrawData(WHITEBOARD);
        phone.run(100);
        JSONArray page = new JSONArray(bobGot("onAgendaImageDrawData").get(0));
        assertEquals(1, page.length());
        assertEquals(first.toString(), page.getJSONObject(0).getJSONArray("points").toString());
    }

    @Test
    public void textFromTheInputDialogAndNoneWhenEmpty() throws Exception {
        enterBoard();
        click(R.id.canvas_btn_text);
        tap(100, 150);
        assertNotNull(shownDialog());
        int sent = bobDraws().size();
        // An empty answer sends nothing; a text goes out with "\r\n" added.
        answerInputDialog("");
        phone.run(100);
        assertEquals(sent, bobDraws().size());

        answerInputDialog("hello");
        phone.run(100);
        assertEquals("165", lastDraw().getString("drawType"));
        assertEquals("hello\r\n", lastDraw().getString("text"));
    }

    @Test
    public void straightLinesFreeAndLevel() throws Exception {
        enterBoard();
        click(R.id.canvas_btn_straight);
        // From (40,100) to (200,180) is 160 across and 80 down; the point in between is dropped,
        // leaving start and end.
        stroke(40, 100, 60, 140, 200, 180);
        JSONArray free = lastDraw().getJSONArray("points");
        assertEquals("169", lastDraw().getString("drawType"));
        assertEquals("a line from its start to its end", 2, free.length());

        click(R.id.canvas_btn_straight);
        click(R.id.canvas_btn_straight_right_line);
        stroke(40, 100, 60, 140, 200, 180);
        JSONArray level = lastDraw().getJSONArray("points");
        // The level line keeps the free line's end x and takes the start's y as its end y.
        assertEquals(free.getJSONArray(1).getString(0), level.getJSONArray(1).getString(0));
        assertEquals("more across than down: a level line", level.getJSONArray(0).getString(1), level.getJSONArray(1).getString(1));
    }

    @Test
    public void figuresOutlinedAndFilled() throws Exception {
        enterBoard();
        click(R.id.canvas_btn_figure);
        stroke(40, 100, 120, 180);
        assertEquals("171", lastDraw().getString("drawType"));
        // The default figure is type 7; the filled circle is 11, sent as two points.
        assertEquals("7", lastDraw().getString("figureType"));

        click(R.id.canvas_btn_figure);
        click(R.id.canvas_btn_circle_fill);
        stroke(40, 100, 120, 180);
        assertEquals("11", lastDraw().getString("figureType"));
        assertEquals(2, lastDraw().getJSONArray("points").length());
    }

    @Test
    public void stampsFromTheRoomsEtcFiles() throws Exception {
        File star = picture(RuntimeEnvironment.getApplication().getCacheDir(), "star.png", 20, 20);
        // Registers the stamp picture as one of the room's files, so the stamp tool shows on
        // entering the board.
        ConferenceServer.roomOption("room1", 4800, new int[]{1, 0, 0, 0, 0, 0, 0, 0});
        ConferenceServer.etcFile("room1", 4, 3, star.getPath());
        enterBoard();
        assertTrue(tool(R.id.canvas_btn_stamp).isShown());
        click(R.id.canvas_btn_stamp);
        ListView stamps = shownDialog().findViewById(R.id.dialog_select_list_lv);
        assertEquals("star.png", ((TextView) stamps.getChildAt(0).findViewById(R.id.dialog_select_list_text)).getText().toString());
        stamps.getChildAt(0).performClick();
        phone.run(100);

        tap(100, 150);
        assertEquals("174", lastDraw().getString("drawType"));
        // Matches the 3 given to etcFile above.
        assertEquals("the stamp's order in the room's files", "3", lastDraw().getString("figureType"));
        assertTrue(shadowOf(cr.ui.mCanvasFragment.mCvs.getBitmap()).getDescription().contains("star.png at ("));
    }

    @Test
    public void colourSwatchesAndPickerWithTheSavedPalette() throws Exception {
        enterBoard();
        click(R.id.canvas_btn_pen);
        click(R.id.canvas_btn_color);
        assertTrue(tool(R.id.canvas_color_menu).isShown());
        click(R.id.canvas_btn_color_green);
        stroke(40, 100, 80, 120);
        // The green swatch's colour goes out in the server's byte order, made by bgr.
        assertEquals(bgr(swatch(R.id.canvas_btn_color_green)), lastDraw().getString("color"));

        click(R.id.canvas_btn_color);
        click(R.id.palette_more);
        GridView picker = (GridView) tool(R.id.canvas_grid_picker_menu);
        assertTrue(picker.isShown());
        // The third colour of the picker's array, matching the third cell clicked below.
        int picked = Color.parseColor(cr.getResources().getStringArray(R.array.picker_color)[2]);
        picker.getChildAt(2).findViewById(R.id.gridViewButton).performClick();
        phone.run(50);
        assertEquals("the picked colour takes the chosen swatch's place", picked, swatch(R.id.canvas_btn_color_green));
        stroke(40, 200, 80, 220);
        assertEquals(bgr(picked), lastDraw().getString("color"));

        // back in the room later, the palette and the colour in use are as they were left
        cr.onBackPressed();
        // Leaves the room through the dialog's second button, then joins again with the same user.
        shownDialog().findViewById(R.id.dialog_custom_btn2).performClick();
        cr = joinRoom(phone.runUntil(MainActivity.class, 5000), "room1", "user", "User One");
        cr.ui.mBtnBoard.performClick();
        phone.run(300);
        assertEquals(picked, swatch(R.id.canvas_btn_color_green));
        assertEquals(picked, swatch(R.id.canvas_btn_color_current));
        click(R.id.canvas_btn_pen);
        stroke(40, 100, 80, 120);
        assertEquals(bgr(picked), lastDraw().getString("color"));
    }

    @Test
    public void handZoomsAndPansAndSendsTheShownArea() throws Exception {
        enterBoard();
        click(R.id.canvas_btn_hand);
        // Fingers 40 apart spread to 160, a fourfold pinch.
        pinch(160, 200, 20, 80);
        JSONObject zoomed = bobBoardData().get(bobBoardData().size() - 1).getJSONObject("zoom_pos");
        assertTrue("a part of the 1600 wide page", zoomed.getInt("width") < 1600);

        // Moving the finger left from 200 to 100 moves the shown area right on the page, with its
        // width kept.
        stroke(200, 200, 150, 200, 100, 200);
        JSONObject panned = bobBoardData().get(bobBoardData().size() - 1).getJSONObject("zoom_pos");
        assertTrue("moved right on the page", panned.getInt("x") > zoomed.getInt("x"));
        assertEquals(zoomed.getInt("width"), panned.getInt("width"));

        // the area another user shows is followed
        bobLib.sendBoardZoom(400, 300, 800, 600);
        phone.run(200);
        // The other user's x, y, width and height become left, top, right and bottom: 400 + 800 =
        // 1200 and 300 + 600 = 900.
        assertEquals(new Rect(400, 300, 1200, 900), cr.ui.mCanvasFragment.mCvs.mCurrentRect);
    }

    @Test
    public void secondFingerWhileDrawingEndsTheLineAndZooms() throws Exception {
        enterBoard();
        click(R.id.canvas_btn_pen);
        int sent = bobDraws().size();
        long t = SystemClock.uptimeMillis();
        // One finger draws a short line; a second finger then comes down and both spread from 40
        // apart to 120.
        touches(t, MotionEvent.ACTION_DOWN, 140, 200);
        touches(t, MotionEvent.ACTION_MOVE, 150, 210);
        touches(t, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 140, 200, 180, 200);
        touches(t, MotionEvent.ACTION_MOVE, 100, 200, 220, 200);
        touches(t, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 200, 220, 200);
        touches(t, MotionEvent.ACTION_UP, 100, 200);
        phone.run(100);
        assertEquals("the line drawn so far is sent", sent + 1, bobDraws().size());
        Rect shown = cr.ui.mCanvasFragment.mCvs.mCurrentRect;
        assertTrue("the fingers spread apart zoom in on a part of the 1600 wide page", shown != null && shown.width() < 1600);
    }

    @Test
    public void previousAndNextPage() throws Exception {
        enterBoard();
        // Another user's picture upload adds a second page.
        bobLib.uploadImage("bob_pic.png_7", picture(cr.getCacheDir(), "pic.png", 40, 30).getPath(), "pic.png");
        phone.run(600);
        assertEquals("1/2", cr.ui.mDocPageTextView.getText().toString());

        cr.findViewById(R.id.btn_doc_right).performClick();
        phone.run(200);
        assertEquals(40, cr.ui.mCanvasFragment.mCvs.getBitmapWidth());
        assertEquals("2/2", cr.ui.mDocPageTextView.getText().toString());
        // Turning the page tells the other user which agenda is shown.
        assertEquals("bob_pic.png_7", bobBoardData().get(bobBoardData().size() - 1).getString("agenda"));

        cr.findViewById(R.id.btn_doc_left).performClick();
        phone.run(200);
        assertEquals(1600, cr.ui.mCanvasFragment.mCvs.getBitmapWidth());
        assertEquals(WHITEBOARD, bobBoardData().get(bobBoardData().size() - 1).getString("agenda"));

        // a swipe from right to left on the page in hand mode turns to the next one
        click(R.id.canvas_btn_hand);
        // In hand mode a right-to-left swipe turns to the next page, the picture 40 wide.
        fling(250, 200, 50, 200);
        assertEquals(40, cr.ui.mCanvasFragment.mCvs.getBitmapWidth());
    }

    @Test
    public void drawingRightsRespected() throws Exception {
        // The other user is in the room first, so this user joins without board rights.
        bobLib = otherUser("room1", "bob", "Bob", bob); // Bob opens the room and presides
        cr = joinRoom(loginToMain(), "room1", "user", "User One");
        bobLib.sendViewMode(1);
        phone.run(300);
        assertTrue(cr.ui.mCanvasLayer.isShown());
        assertFalse("no tools without board rights", tool(R.id.canvas_tool_layout).isShown());
        int sent = bobDraws().size();
        stroke(40, 100, 80, 120);
        // Without rights a touch sends nothing.
        assertEquals(sent, bobDraws().size());

        // After the other user sets option 16392 to 1 for this user, the tools show and a pen
        // stroke goes out.
        bobLib.sendUserOption(cr.me().getUserIndex(), 16392, 1);
        phone.run(200);
        assertTrue(tool(R.id.canvas_tool_layout).isShown());
        click(R.id.canvas_btn_pen);
        stroke(40, 100, 80, 120);
        assertEquals("169", lastDraw().getString("drawType"));
    }

    private int swatch(int id) {
        // The swatch's colour is its GradientDrawable background's colour.
        return ((GradientDrawable) tool(id).getBackground()).getColor().getDefaultColor();
    }

    /** A colour as the server sends it, 0x00BBGGRR. */
    private static String bgr(int c) {
        // Example: opaque red, 0xFFFF0000, gives "0x000000FF"; opaque green gives "0x0000FF00".
        return String.format("0x00%02X%02X%02X", Color.blue(c), Color.green(c), Color.red(c));
    }

    /** Two fingers on the board move apart from each other, from a distance to another. */
    private void pinch(float x, float y, float from, float to) {
        long t = SystemClock.uptimeMillis();
        touches(t, MotionEvent.ACTION_DOWN, x - from, y);
        // The second finger's down carries pointer index 1 shifted into the action. Example:
        // pinch(160, 200, 20, 80) spreads the fingers from 140 and 180 to 80 and 240.
        touches(t, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - from, y, x + from, y);
        touches(t, MotionEvent.ACTION_MOVE, x - to, y, x + to, y);
        touches(t, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - to, y, x + to, y);
        touches(t, MotionEvent.ACTION_UP, x - to, y);
        phone.run(100);
    }

    /** A quick swipe: 20 ms from start to end. */
    private void fling(float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        View board = cr.ui.mCanvasFragment.mCvs;
        // Start, midpoint and end, then the end again for the up.
        float[][] at = {{x0, y0}, {(x0 + x1) / 2, (y0 + y1) / 2}, {x1, y1}, {x1, y1}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // Event times t, t+10, t+20 and t+20, so the swipe takes 20 ms.
            MotionEvent e = MotionEvent.obtain(t, t + Math.min(i, 2) * 10L, actions[i], at[i][0], at[i][1], 0);
            board.dispatchTouchEvent(e);
            e.recycle();
        }
        phone.run(200);
    }

    private void touches(long t, int action, float... xy) {
        // One pointer for each x, y pair, with ids 0 up to n - 1, all fingers.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are both t; meta and button state 0, precision 1 on both axes,
        // device, edge flags, source and flags 0.
        MotionEvent e = MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        // Dispatched to the board view directly rather than through the activity.
        cr.ui.mCanvasFragment.mCvs.dispatchTouchEvent(e);
        e.recycle();
    }
}
