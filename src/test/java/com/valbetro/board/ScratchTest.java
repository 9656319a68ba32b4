package com.valbetro.board;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ExpandableListView;
import com.valbetro.ezViewX.R;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.activity.MainActivity;
import com.valbetro.test.AppTestBase;
import org.junit.Test;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScratchTest extends AppTestBase {
    @Test
    public void explore() throws Exception {
        MainActivity main = loginToMain();
        ConferenceRoomActivity cr = joinRoom(main, "room1", "user", "User One");
        List<String> bob = new ArrayList<>();
        MvLibManager b = otherUser("room1", "bob", "Bob", bob);
        phone.run(300);
        cr.ui.mBtnDocList.performClick();
        phone.run(300);
        // camera
        cr.ui.mLeftLayerDocListOpenBtn.performClick();
        phone.run(100);
        shownDialog().findViewById(R.id.doclist_add_cam).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult cam = shadowOf(cr).getNextStartedActivityForResult();
        System.out.println("CAM " + cam.intent + " code " + cam.requestCode);
        Uri out = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        System.out.println("OUT " + out);
        File f = new File(cr.getExternalCacheDir(), out.getLastPathSegment());
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
        shadowOf(cr).receiveResult(cam.intent, Activity.RESULT_OK, null);
        phone.run(50);
        System.out.println("UPDLG " + cr.ui.mDataUpDownDialog.isShowing());
        phone.run(600);
        System.out.println("UPDLG " + cr.ui.mDataUpDownDialog.isShowing() + " " + phone.screen());
        // pdf
        File pdf = new File(cr.getCacheDir(), "doc.pdf");
        java.nio.file.Files.write(pdf.toPath(), "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R 4 0 R]/Count 2>>endobj\n3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 100]>>endobj\n4 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 100]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n".getBytes());
        cr.ui.mLeftLayerDocListOpenBtn.performClick();
        phone.run(100);
        shownDialog().findViewById(R.id.doclist_add_pdf).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(cr).getNextStartedActivityForResult();
        shadowOf(cr).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        phone.run(100);
        System.out.println("PDFDLG " + cr.ui.mDataUpDownDialog.isShowing() + " " + phone.screen());
        phone.run(1500);
        System.out.println("PDFDLG " + cr.ui.mDataUpDownDialog.isShowing() + " " + phone.screen());
        ExpandableListView lv = cr.ui.mLeftLayerDocListView;
        for (int i = 0; i < lv.getChildCount(); i++) System.out.println("ROW " + i + " " + ((android.widget.TextView) lv.getChildAt(i).findViewById(R.id.child_text)).getText() + " h " + lv.getChildAt(i).getHeight() + " top " + lv.getChildAt(i).getTop());
        // drag
        boolean lc = lv.getChildAt(1).performLongClick();
        System.out.println("LONG " + lc);
        for (java.lang.reflect.Method m : android.view.DragEvent.class.getDeclaredMethods()) if (m.getName().equals("obtain")) System.out.println("OBTAIN " + m);
    }
}
