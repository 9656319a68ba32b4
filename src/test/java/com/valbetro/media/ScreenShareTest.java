/*
 * Sets the room's desktop options, joins, and starts a second MvLibManager in the same process as
 * the sharer, whose listener records the extended messages it gets. With the screen shared, hand
 * mode turns a pinch into a zoom of the shared picture without sending anything. Mouse mode turns
 * a tap and a drag on the touch pad into two mouse messages for the sharer, addressed from the
 * phone's user index. When the share ends, the picture and the pad go. A second video from a
 * server client then comes and goes the same way, without mouse control. The touch and pinch
 * helpers build the motion events by hand.
 */
package com.valbetro.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvlib.interfaces.IMvLibListener;
import com.valbetro.mvlib.model.MvLibExtendMsg;
import com.valbetro.mvlib.model.MvLibJoinParam;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.model.extend.ExtendMsgMouseEvent;
import com.valbetro.stubs.mvlib.ConferenceServer;
import com.valbetro.test.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import kr.co.telbelio.device.RenderDeviceGL;

/** A PC shares its screen (and a second video): the phone shows it and steers it by hand and mouse. */
public class ScreenShareTest extends AppTestBase {

    @Test
    public void sharedScreenShowsIsZoomedByHandAndSteeredByMouse() {
        ConferenceServer.roomOption("room1", 4320, new int[]{2, 0, 1, 0, 0, 0, 0, 0}); // desktop quality, video mode
        ConferenceServer.roomOption("room1", 4321, new int[]{1, 0, 0, 0, 0, 0, 0, 0}); // desktop control
        ConferenceRoomActivity cr = joinRoom(loginToMain(), "room1", "user", "User One");
        List<MvLibExtendMsg> sharerGets = new ArrayList<>();
        MvLibManager sharer = sharer(sharerGets);
        cr.ui.mBtnScreen.performClick();
        // The sharer starts sharing only after the phone has switched to the screen menu.
        sharer.sendScreenShareInfo(true);
        phone.run(500);
        assertTrue(cr.mScreenShareStart);
        assertNotNull(cr.ui.mMediaViewZoom.getParent());
        assertTrue(shows(cr.ui.mMediaScreenBtnHand) && shows(cr.ui.mMediaScreenBtnMouse));

        // hand: a pinch zooms into the shared picture, nothing goes to the sharer
        cr.ui.mMediaScreenBtnHand.performClick();
        RenderDeviceGL picture = PhoneDevices.find(cr.ui.mMediaView, RenderDeviceGL.class);
        pinch(cr.ui.mMediaViewZoom);
        // The fingers end 300 px apart after starting 100 px apart, so the zoom must pass 1.2.
        assertTrue(zoom(picture) > 1.2f);
        // In hand mode, gestures stay on the phone, and the sharer has received nothing.
        assertTrue(sharerGets.isEmpty());

        // mouse: a tap clicks and a drag moves the sharer's mouse
        cr.ui.mMediaScreenBtnMouse.performClick();
        // Choosing the mouse deselects the hand.
        assertFalse(cr.ui.mMediaScreenBtnHand.isSelected());
        View pad = cr.ui.mTouchScreenListener;
        assertTrue(shows(pad));
        touch(pad, MotionEvent.ACTION_DOWN, 100, 100);
        touch(pad, MotionEvent.ACTION_UP, 100, 100);
        // The gap after the tap keeps it from running into the drag that follows.
        phone.run(300);
        touch(pad, MotionEvent.ACTION_DOWN, 100, 100);
        touch(pad, MotionEvent.ACTION_MOVE, 100, 160);
        touch(pad, MotionEvent.ACTION_UP, 100, 160);
        phone.run(300);
        // The tap and the drag give exactly one message each.
        assertEquals(2, sharerGets.size());
        assertEquals(ExtendMsgMouseEvent.WM_LBUTTONBLCLK, word(sharerGets.get(0), 0));
        assertEquals(ExtendMsgMouseEvent.WM_MOUSEMOVE, word(sharerGets.get(1), 0));
        // After the 60 px downward drag, the field at offset 4 must be above zero.
        assertTrue(word(sharerGets.get(1), 4) > 0);
        assertEquals(cr.me().getUserIndex(), sharerGets.get(0).mSendUserIndex);
        // The message's receive type carries the sharer's user ID, as the activity recorded it.
        assertEquals(cr.mScreenShareUserID, sharerGets.get(0).mRecvType);

        // the share ends: the picture goes and the controls are off again
        sharer.sendScreenShareInfo(false);
        phone.run(300);
        assertFalse(cr.mScreenShareStart);
        assertNull(cr.ui.mMediaViewZoom.getParent());
        assertFalse(cr.ui.mMediaScreenBtnMouse.isSelected());
        assertFalse(shows(pad));

        // a second video starts and stops the same way in its own mode
        ConferenceServer.Client pc = ConferenceServer.connect(null);
        ConferenceServer.join(pc, "pc", "PC", "room1", 0, false, 1);
        cr.ui.mBtnSecondVideo.performClick();
        ConferenceServer.secondVideo(pc, true);
        phone.run(300);
        assertTrue(cr.mScreenSecondShareStart);
        assertNotNull(cr.ui.mMediaViewZoom.getParent());
        // A second video offers no mouse control.
        assertFalse(shows(cr.ui.mMediaScreenBtnMouse));
        ConferenceServer.secondVideo(pc, false);
        phone.run(300);
        assertFalse(cr.mScreenSecondShareStart);
        assertNull(cr.ui.mMediaViewZoom.getParent());
    }

    /** A PC user whose library keeps the extended commands (mouse messages) it gets. */
    private static MvLibManager sharer(List<MvLibExtendMsg> got) {
        // A dynamic proxy implements every listener method. It records the message passed to
        // onCmdExtend and returns null for every call.
        IMvLibListener listener = (IMvLibListener) Proxy.newProxyInstance(ScreenShareTest.class.getClassLoader(),
                new Class<?>[]{IMvLibListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onCmdExtend")) got.add((MvLibExtendMsg) args[0]);
                    return null;
                });
        // The sharer gets its own library instance in the same process, joining room1 with mNoRtp
        // set.
        MvLibManager lib = new MvLibManager(RuntimeEnvironment.getApplication(), listener, false);
        MvLibJoinParam p = new MvLibJoinParam();
        p.mUserID = "sharer";
        p.mUserName = "Sharer";
        p.mConfCode = "room1";
        p.mNoRtp = true;
        lib.confJoin(p);
        return lib;
    }

    /** The 16-bit field at the offset of a mouse message, high byte first. */
    private static int word(MvLibExtendMsg m, int offset) {
        // Reads two bytes big-endian and casts to short, so the value keeps its sign, e.g. 0xFF,
        // 0xC4 gives -60.
        return (short) ((m.mBinData[offset] & 0xFF) << 8 | m.mBinData[offset + 1] & 0xFF);
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // The event is recycled back to MotionEvent's pool once it has been dispatched.
        e.recycle();
    }

    /** Two fingers spread apart from 100 px to 300 px. */
    private static void pinch(View v) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The second pointer gets ID 1; the first keeps the default ID 0.
        props[1].id = 1;
        float[][] steps = {{150, 250}, {140, 260}, {100, 300}, {50, 350}};
        MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // Both fingers share x = 200 and move apart only along y.
        c[0].x = c[1].x = 200;
        c[0].y = steps[0][0];
        c[1].y = steps[0][1];
        // The down event counts one pointer, so only the first entry of each array is used.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, props, c, 0, 0, 1, 1, 0, 0, 0, 0));
        // The pointer index is shifted into the action, so the second finger goes down as pointer
        // 1.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                2, props, c, 0, 0, 1, 1, 0, 0, 0, 0));
        // Three moves 20 ms apart spread the fingers to 120, 200 and finally 300 px.
        for (int i = 1; i < steps.length; i++) {
            c[0].y = steps[i][0];
            c[1].y = steps[i][1];
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 2, props, c, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    private static float zoom(RenderDeviceGL picture) {
        // Reads the private mZoom field by reflection and unboxes it as a float.
        return (float) PhoneDevices.field(picture, "mZoom");
    }
}
