package com.valbetro.board;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.test.AppTestBase;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

/** A user in room1 with the board shown, and Bob, another user with a conference library of his own, in the same room. */
abstract class BoardTestBase extends AppTestBase {
    static final String WHITEBOARD = "room1_0";
    protected ConferenceRoomActivity cr;
    protected final List<String> bob = new ArrayList<>();
    protected MvLibManager bobLib;

    /** From the app's start: login, the page's join, Bob comes in, the mode button switches everyone to the board. */
    protected ConferenceRoomActivity enterBoard() {
        cr = joinRoom(loginToMain(), "room1", "user", "User One");
        bobLib = otherUser("room1", "bob", "Bob", bob);
        phone.run(200);
        cr.ui.mBtnBoard.performClick();
        phone.run(300);
        return cr;
    }

    /** A view of the board's tool bar. */
    protected View tool(int id) {
        return cr.ui.mCanvasFragment.mView.findViewById(id);
    }

    protected void click(int id) {
        tool(id).performClick();
        phone.run(50);
    }

    /** A finger on the board: down at the first point, moving through the others, up at the last. */
    protected void stroke(float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) touch(t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        touch(t, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
        phone.run(100);
    }

    protected void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        touch(t, MotionEvent.ACTION_DOWN, x, y);
        touch(t, MotionEvent.ACTION_UP, x, y);
        phone.run(100);
    }

    private void touch(long downTime, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        cr.ui.mCanvasFragment.mCvs.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The JSON (the last argument) of each of Bob's events of a kind, in order. */
    protected List<String> bobGot(String event) {
        List<String> list = new ArrayList<>();
        for (String e : bob) if (e.startsWith(event + " [true, ")) list.add(e.substring(event.length() + 8, e.length() - 1));
        return list;
    }

    protected List<JSONObject> bobBoardData() {
        List<JSONObject> list = new ArrayList<>();
        for (String e : bobGot("onBoardData")) list.add(json(e));
        return list;
    }

    static JSONObject json(String s) {
        try {
            return new JSONObject(s);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The drawings Bob got from the server, in order. */
    protected List<JSONObject> bobDraws() {
        List<JSONObject> list = new ArrayList<>();
        for (String e : bobGot("onDrawData")) list.add(json(e));
        return list;
    }

    protected JSONObject lastDraw() {
        List<JSONObject> d = bobDraws();
        return d.isEmpty() ? null : d.get(d.size() - 1);
    }

    /** A small picture file, as a phone's gallery or camera holds one. */
    protected static File picture(File dir, String name, int width, int height) throws Exception {
        File f = new File(dir, name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), name.endsWith(".png") ? "png" : "jpg", f);
        return f;
    }
}
