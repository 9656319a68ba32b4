/*
 * Drives the room's document list through its UI and checks each result in two places: the rows
 * the list shows and the board events that Bob's library records, read through bobBoardData and
 * bobGot. Each test enters the board with enterBoard. It then either adds a file through the
 * list's add dialog and hands back the result a picker or camera would give, or has Bob upload
 * through his own library so the list fills from the server. Helpers find rows by their child_text
 * view, open row menus, answer dialogs and fake a drag. Time moves only through phone.run and
 * phone.runUntil, so every click is followed by a run before its effects are checked.
 */
package com.valbetro.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipDescription;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbetro.ezViewX.R;
import com.valbetro.stubs.pdf.ShadowPdfRenderer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The document list: files added from the phone, uploaded, listed, shown, ordered, renamed and deleted. */
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class DocListTest extends BoardTestBase {

    @Test
    public void imageFromTheAlbumIsUploadedListedAndShownOnTheBoard() throws Exception {
        enterBoard();
        // addFrom opens the list if needed and presses the album entry; nothing answers the
        // returned intent, so the test plays the gallery itself.
        IntentForResult pick = addFrom(R.id.doclist_add_img);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // 200 is the album pick's request code and pickPdf checks 201 for the PDF pick, so
        // receiveResult hands each result back under its own code.
        assertEquals(200, pick.requestCode);
        File pic = picture(cr.getCacheDir(), "pic.png", 40, 30);
        // The picked item is a file URI to a 40×30 PNG in the cache dir.
        shadowOf(cr).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        phone.run(100);
        // After 100 ms the upload is still running, so the progress dialog shows the upload
        // message; by 700 ms in all it has closed.
        assertTrue("uploading", cr.ui.mDataUpDownDialog.isShowing());
        assertEquals(cr.getString(R.string.msg_upload_conference_data), dialogText(R.id.message_textview));

        phone.run(600);
        assertFalse(cr.ui.mDataUpDownDialog.isShowing());
        // The whiteboard row always heads the list, and the picture's row follows under its file
        // name.
        assertEquals(Arrays.asList(cr.getString(R.string.whiteboard), "pic.png"), rows());
        // Bob's last board event carries the title, which shows the upload reached the server and
        // came back to the other user.
        assertEquals("pic.png", last(bobBoardData()).getString("title"));

        // a tap on it shows it on the board, for everyone
        row("pic.png").performClick();
        phone.run(300);
        // The board holds the picture at its own 40 by 30 size.
        assertEquals(40, cr.ui.mCanvasFragment.mCvs.getBitmapWidth());
        assertEquals(30, cr.ui.mCanvasFragment.mCvs.getBitmapHeight());
        // and in the list's preview, with its name
        assertEquals("pic.png", ((TextView) cr.ui.mDocListDialog.findViewById(R.id.doc_list_preview_name)).getText().toString());
        assertEquals(40, ((ImageView) cr.ui.mDocListDialog.findViewById(R.id.doc_list_preview_image)).getDrawable().getIntrinsicWidth());
        // Showing a document goes out as eventType "0"; the agenda id the app makes for its own
        // upload starts with aos_, the file name and an underscore, and the rest is not checked.
        assertEquals("0", last(bobBoardData()).getString("eventType"));
        assertTrue(last(bobBoardData()).getString("agenda").startsWith("aos_pic.png_"));
    }

    @Test
    public void documentPagesListedInTheirFolder() throws Exception {
        enterBoard();
        File p1 = picture(cr.getCacheDir(), "p1.png", 40, 30), p2 = picture(cr.getCacheDir(), "p2.png", 30, 40);
        // Bob uploads two images as one document titled Plan under a single agenda id, so the list
        // shows it as a folder.
        bobLib.uploadDocument("bob_plan.pdf_9", "Plan", 1, new String[]{p1.getPath(), p2.getPath()});
        phone.run(1100);
        cr.ui.mBtnDocList.performClick();
        phone.run(300);
        assertEquals(Arrays.asList(cr.getString(R.string.whiteboard), "Plan"), rows());
        // The counter counts the whiteboard as page 1, so whiteboard, p1 and p2 make 1/3 while the
        // whiteboard is shown.
        assertEquals("1/3", cr.ui.mDocPageTextView.getText().toString());
        // the folder opens on a tap
        row("Plan").performClick();
        phone.run(100);
        // Expanding the folder adds its pages as rows under it, in the order they were uploaded.
        assertEquals(Arrays.asList(cr.getString(R.string.whiteboard), "Plan", "p1.png", "p2.png"), rows());

        row("p2.png").performClick();
        phone.run(300);
        assertEquals(30, cr.ui.mCanvasFragment.mCvs.getBitmapWidth());
        // p2 is the third page counting the whiteboard (whiteboard 1, p1 2, p2 3), hence 3/3 and a
        // board 30 wide.
        assertEquals("3/3", cr.ui.mDocPageTextView.getText().toString());

        // and closes on another
        row("Plan").performClick();
        phone.run(100);
        assertEquals(Arrays.asList(cr.getString(R.string.whiteboard), "Plan"), rows());
    }

    @Test
    public void photoFromTheCameraIsUploaded() throws Exception {
        enterBoard();
        IntentForResult camera = addFrom(R.id.doclist_add_cam);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The app tells the camera where to write through EXTRA_OUTPUT, and the test writes the
        // picture under that name; the result data is then null, so the app must read the photo
        // from its own output URI.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        String photo = output.getLastPathSegment();
        picture(cr.getExternalCacheDir(), photo, 40, 30); // the camera app writes the photo there
        shadowOf(cr).receiveResult(camera.intent, Activity.RESULT_OK, null);
        phone.run(100);
        assertTrue(cr.ui.mDataUpDownDialog.isShowing());
        phone.run(600);
        assertFalse(cr.ui.mDataUpDownDialog.isShowing());
        assertTrue(rows().contains(photo));
        assertEquals(photo, last(bobBoardData()).getString("title"));
    }

    @Test
    public void pdfConvertedAndUploadedWithProgressAndCancel() throws Exception {
        enterBoard();
        pickPdf("doc.pdf");
        phone.run(100);
        assertTrue(cr.ui.mDataUpDownDialog.isShowing());
        assertEquals(cr.getString(R.string.msg_upload_conference_data), dialogText(R.id.message_textview));
        // runUntil waits at most 2000 ms; the dialog is read while one page of the two-page file
        // is done, so it shows (1/2) and 50%.
        phone.runUntil(() -> bobBoardData().size() > 3, 2000); // the first page is listed
        assertEquals("(1/2)", dialogText(R.id.dialog_page));
        assertEquals("50%", dialogText(R.id.dialog_progress));
        // The close button is visible during a PDF upload, and the second half of the test uses it
        // to cancel.
        assertTrue(cr.ui.mDataUpDownDialog.findViewById(R.id.dialog_close_btn).isShown());
        phone.run(500);
        assertFalse(cr.ui.mDataUpDownDialog.isShowing());
        assertEquals(Arrays.asList(cr.getString(R.string.whiteboard), "doc.pdf"), rows());
        row("doc.pdf").performClick();
        phone.run(100);
        // A PDF becomes a folder whose pages are rendered to JPEGs named after the file plus
        // _0.jpg, _1.jpg, one per page.
        assertEquals(Arrays.asList(cr.getString(R.string.whiteboard), "doc.pdf", "doc.pdf_0.jpg", "doc.pdf_1.jpg"), rows());

        // a second one is cancelled after its first page: the rest is not uploaded
        int listed = bobBoardData().size() + 1;
        pickPdf("more.pdf");
        phone.runUntil(() -> bobBoardData().size() == listed, 2000);
        cr.ui.mDataUpDownDialog.findViewById(R.id.dialog_close_btn).performClick();
        phone.run(1000);
        assertFalse(cr.ui.mDataUpDownDialog.isShowing());
        assertEquals(cr.getString(R.string.msg_conf_cancel_upload), ShadowToast.getTextOfLatestToast());
        // A full second after the cancel no further event has come, so only the first page went
        // up.
        assertEquals(listed, bobBoardData().size());
        row("more.pdf").performClick();
        phone.run(100);
        assertTrue(rows().contains("more.pdf_0.jpg"));
        assertFalse(rows().contains("more.pdf_1.jpg"));
    }

    @Test
    public void damagedPdfClosesTheProgressAndUploadsNothing() throws Exception {
        enterBoard();
        // The count is taken first so that any upload event from the bad file would show as a
        // difference.
        int events = bobBoardData().size();
        File pdf = new File(cr.getCacheDir(), "bad.pdf");
        Files.write(pdf.toPath(), "not a PDF at all".getBytes());
        IntentForResult pick = addFrom(R.id.doclist_add_pdf);
        shadowOf(cr).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        // The first wait ends when the dialog closes; the extra second gives any late event time
        // to arrive before counting.
        phone.runUntil(() -> !cr.ui.mDataUpDownDialog.isShowing(), 2000);
        phone.run(1000);
        assertFalse("the progress closes", cr.ui.mDataUpDownDialog.isShowing());
        // The toast carries the renderer's error text for a file that is not a PDF.
        assertEquals("not a PDF document", ShadowToast.getTextOfLatestToast());
        assertEquals(events, bobBoardData().size());
        assertEquals(Arrays.asList(cr.getString(R.string.whiteboard)), rows());
    }

    @Test
    public void reorderByDragIsSentAndFollowsTheEcho() throws Exception {
        enterBoard();
        // Each of Bob's uploads gets 600 ms to reach the user's list before the next, so a and b
        // are listed in upload order.
        bobLib.uploadImage("bob_a.png_11", picture(cr.getCacheDir(), "a.png", 40, 30).getPath(), "a.png");
        phone.run(600);
        bobLib.uploadImage("bob_b.png_12", picture(cr.getCacheDir(), "b.png", 40, 30).getPath(), "b.png");
        phone.run(600);
        cr.ui.mBtnDocList.performClick();
        phone.run(300);
        assertEquals(Arrays.asList(cr.getString(R.string.whiteboard), "a.png", "b.png"), rows());

        // b is held and dropped just under the whiteboard
        assertTrue(row("b.png").performLongClick());
        View whiteboard = row(cr.getString(R.string.whiteboard));
        // A point 5 px above the whiteboard row's bottom edge lies inside that row, which puts b
        // right after the whiteboard.
        drop(cr.ui.mLeftLayerDocListView, whiteboard.getBottom() - 5);
        phone.run(200);
        // The order event names the row the moved item now follows as baseAgenda, here WHITEBOARD,
        // and lists the moved agendas in agendaSet with b first.
        JSONObject order = new JSONObject(bobGot("onBoardOrder").get(0));
        assertEquals(WHITEBOARD, order.getString("baseAgenda"));
        assertEquals("bob_b.png_12", order.getJSONArray("agendaSet").getJSONObject(0).getString("agenda"));
        assertEquals(Arrays.asList(cr.getString(R.string.whiteboard), "b.png", "a.png"), rows());
    }

    @Test
    public void renameAndDeleteWithTheirConfirmations() throws Exception {
        enterBoard();
        bobLib.uploadImage("bob_a.png_11", picture(cr.getCacheDir(), "a.png", 40, 30).getPath(), "a.png");
        phone.run(600);
        cr.ui.mBtnDocList.performClick();
        phone.run(300);
        // Counted before renaming so that the empty-name answer can be shown to add no event.
        int events = bobBoardData().size();

        more("a.png", R.id.doclist_more_rename);
        answerRename("");
        assertEquals("an empty name is not sent", events, bobBoardData().size());
        more("a.png", R.id.doclist_more_rename);
        answerRename("Plan");
        // A rename goes out as eventType "10" with the new title, and the row takes the new text.
        assertEquals("10", last(bobBoardData()).getString("eventType"));
        assertEquals("Plan", last(bobBoardData()).getString("title"));
        assertEquals(Arrays.asList(cr.getString(R.string.whiteboard), "Plan"), rows());

        more("Plan", R.id.doclist_more_delete);
        // The delete confirmation puts the document's title into msg_delete_page.
        assertEquals(String.format(cr.getString(R.string.msg_delete_page), "Plan"), dialogText(R.id.dialog_custom_msg));
        // Cancel sends nothing and keeps both rows.
        shownDialog().findViewById(R.id.dialog_custom_cancel_btn).performClick();
        phone.run(100);
        assertEquals(2, rows().size());
        more("Plan", R.id.doclist_more_delete);
        pressDialogOk();
        phone.run(200);
        // A delete goes out as eventType "7"; with only the whiteboard left, the counter reads
        // 1/1.
        assertEquals("7", last(bobBoardData()).getString("eventType"));
        assertEquals(Arrays.asList(cr.getString(R.string.whiteboard)), rows());
        assertEquals("1/1", cr.ui.mDocPageTextView.getText().toString());

        // deleting all, once confirmed, keeps the whiteboard only
        bobLib.uploadImage("bob_b.png_12", picture(cr.getCacheDir(), "b.png", 40, 30).getPath(), "b.png");
        phone.run(600);
        bobLib.uploadImage("bob_c.png_13", picture(cr.getCacheDir(), "c.png", 40, 30).getPath(), "c.png");
        phone.run(600);
        // Delete-all first asks with msg_delete_all, and only the OK sends anything.
        cr.ui.mLeftLayerDocListAllDeleteBtn.performClick();
        assertEquals(cr.getString(R.string.msg_delete_all), dialogText(R.id.dialog_custom_msg));
        pressDialogOk();
        phone.run(200);
        assertEquals(Arrays.asList(cr.getString(R.string.whiteboard)), rows());
        // The last two events are one eventType "7" delete per document, b then c, each under its
        // own agenda id.
        List<JSONObject> deleted = bobBoardData().subList(bobBoardData().size() - 2, bobBoardData().size());
        assertEquals("bob_b.png_12 7, bob_c.png_13 7", deleted.get(0).getString("agenda") + " " + deleted.get(0).getString("eventType")
                + ", " + deleted.get(1).getString("agenda") + " " + deleted.get(1).getString("eventType"));
    }

    /** The add button of the document list, then one of the ways to add; what the app asked the phone to start. */
    private IntentForResult addFrom(int way) {
        // The list button is pressed only while the list is hidden, so a list already open from an
        // earlier step stays open.
        if (!cr.ui.mLeftLayerDocListView.isShown()) cr.ui.mBtnDocList.performClick();
        phone.run(300);
        cr.ui.mLeftLayerDocListOpenBtn.performClick();
        phone.run(100);
        shownDialog().findViewById(way).performClick();
        return shadowOf(cr).getNextStartedActivityForResult(); // no activity answers it here: the result comes as the system gives it
    }

    private void pickPdf(String name) throws Exception {
        File pdf = new File(cr.getCacheDir(), name);
        Files.write(pdf.toPath(), ("%PDF-1.4\n1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n"
                + "2 0 obj <</Type /Pages /Kids [3 0 R 4 0 R] /Count 2>> endobj\n"
                + "3 0 obj <</Type /Page /Parent 2 0 R /MediaBox [0 0 200 100]>> endobj\n"
                + "4 0 obj <</Type /Page /Parent 2 0 R /MediaBox [0 0 100 200]>> endobj\n"
                + "trailer <</Root 1 0 R>>\n%%EOF\n").getBytes());
        IntentForResult pick = addFrom(R.id.doclist_add_pdf);
        // PDFs are picked with ACTION_OPEN_DOCUMENT under request code 201, unlike images, which
        // use ACTION_PICK under 200.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        assertEquals(201, pick.requestCode);
        shadowOf(cr).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
    }

    /** The texts of the document list's rows, top down. */
    private List<String> rows() {
        List<String> texts = new ArrayList<>();
        ExpandableListView list = cr.ui.mLeftLayerDocListView;
        // Only rows the ExpandableListView has laid out as children are read, group and child rows
        // alike, each by its child_text view.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.child_text)).getText().toString());
        }
        return texts;
    }

    private View row(String text) {
        ExpandableListView list = cr.ui.mLeftLayerDocListView;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(R.id.child_text)).getText().toString())) return row;
        }
        // The current rows go into the message so a failure shows what the list held.
        throw new AssertionError("no row " + text + " in " + rows());
    }

    /** The row's "more" button, then an entry of its menu. */
    private void more(String text, int entry) {
        row(text).findViewById(R.id.child_more).performClick();
        phone.run(100);
        // shownDialog gives the menu the more button opened, and entry is the id of one of its
        // items.
        shownDialog().findViewById(entry).performClick();
        phone.run(100);
    }

    private void answerRename(String name) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The rename field is looked up as the first EditText in the alert's decor view rather
        // than by an id.
        editText(alert.getWindow().getDecorView()).setText(name);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        phone.run(200);
    }

    // Searches depth first: the view itself if it is an EditText, else the first match among its
    // children in order, or null when there is none.
    private static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    private String dialogText(int id) {
        return ((TextView) shownDialog().findViewById(id)).getText().toString();
    }

    private static JSONObject last(List<JSONObject> list) {
        // Throws on an empty list, which fails a test that expected at least one event.
        return list.get(list.size() - 1);
    }

    /** The drag the system runs: it starts over the list, and the dragged row is let go over it at a height. */
    private static void drop(View list, float y) throws Exception {
        // The system sends DRAG_STARTED before any drop, and a view that does not accept the start
        // gets no drop, so both are sent in that order.
        list.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_STARTED, 0));
        list.dispatchDragEvent(dragEvent(DragEvent.ACTION_DROP, y));
    }

    private static DragEvent dragEvent(int action, float y) throws Exception {
        // obtain is found by reflection by its name and twelve parameters; the arguments give x 10
        // and the given y, a plain-text ClipDescription with an empty label, and zeros, nulls and
        // false for the rest.
        return (DragEvent) Arrays.stream(DragEvent.class.getMethods())
                .filter(m -> m.getName().equals("obtain") && m.getParameterCount() == 12).findFirst().get()
                .invoke(null, action, 10f, y, 0f, 0f, 0, null, new ClipDescription("", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}),
                        null, null, null, false);
    }
}
