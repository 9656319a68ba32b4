package com.valbetro.board;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.activity.MainActivity;
import com.valbetro.test.AppTestBase;
import org.junit.Test;
import java.util.ArrayList;
import java.util.List;

public class ScratchTest extends AppTestBase {
    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
    @Test
    public void explore() {
        MainActivity main = loginToMain();
        ConferenceRoomActivity cr = joinRoom(main, "room1", "user", "User One");
        List<String> bob = new ArrayList<>();
        otherUser("room1", "bob", "Bob", bob);
        phone.run(300);
        cr.ui.mBtnBoard.performClick();
        phone.run(500);
        System.out.println("MODE " + cr.mMode + " canvas " + cr.ui.mCanvasLayer.isShown() + " sel " + cr.ui.mDocListDialog.mSelectedAgenda);
        View v = cr.ui.mCanvasFragment.mCvs;
        System.out.println("CVS " + v.getWidth() + "x" + v.getHeight() + " shown " + v.isShown() + " bmp " + cr.ui.mCanvasFragment.mCvs.getBitmapWidth());
        System.out.println("pen shown " + cr.ui.mCanvasFragment.mView.findViewById(R.id.canvas_btn_pen).isShown());
        cr.ui.mCanvasFragment.mView.findViewById(R.id.canvas_btn_pen).performClick();
        touch(v, MotionEvent.ACTION_DOWN, 50, 100);
        touch(v, MotionEvent.ACTION_MOVE, 80, 120);
        touch(v, MotionEvent.ACTION_MOVE, 120, 140);
        touch(v, MotionEvent.ACTION_UP, 120, 140);
        phone.run(300);
        for (String e : bob) if (e.contains("Draw") || e.contains("Board")) System.out.println("BOB " + e);
        System.out.println(phone.screen());
    }
}
