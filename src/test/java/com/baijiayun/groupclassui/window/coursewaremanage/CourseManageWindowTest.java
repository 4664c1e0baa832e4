/*
 * Drives the courseware management window of a started group-class activity under Robolectric,
 * checking its two document tabs, search, play, delete, close and the upload and transcoding flow.
 * setUp swaps RxJava's IO scheduler for a trampoline and its computation scheduler for a
 * TestScheduler, so IO work runs inline and timed work moves only when poll advances the clock;
 * tearDown undoes both. Documents enter either through bind, which feeds the room's doc list view
 * model, or through upload, which writes a real file and posts its path on an event subject. Rows
 * are then found by their shown name and read or clicked, with the main looper idled after each
 * step so posted UI work has run before the assertions.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiayun.groupclassui.GroupClassActivity;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.model.UploadingDocumentModel;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import static com.baijiayun.groupclassui.GroupClassActivityTest.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseManageWindowTest {
    /**
     * Stands in for the computation scheduler from setUp; its time stands still until poll
     * advances it, which lets tests step timed work such as the transcoding checks one at a time.
     */
    private final TestScheduler clock = new TestScheduler();
    private GroupClassActivity activity;
    private LPDocListViewModel docs;
    private ViewGroup rows;

    @Before
    public void setUp() {
        // Trampoline runs IO-scheduled work at once on the calling thread, so only its main-thread
        // delivery is left for idleMainLooper.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        activity = com.baijiayun.groupclassui.GroupClassActivityTest.start();
        // Posting true shows the courseware window that every test here works in.
        activity.getSubjectByKey(EventKey.CoursewareManageEnable).onNext(true);
        docs = activity.getLiveRoom().getDocListVM();
        rows = activity.findViewById(R.id.window_course_ware_document_layout);
    }

    @After
    public void tearDown() {
        // Clears both scheduler handlers so later test classes run on real schedulers.
        RxJavaPlugins.reset();
    }

    /**
     * Builds a document as the room would announce a bound course file and hands it to the doc
     * list view model; the fixed 1280x720 size is what the picture check in playCloseAndImport
     * reads back. The looper idle lets the window rebuild its rows before the caller asserts.
     */
    private void bind(String docId, String name, String ext, int bindSource) {
        LPDocListViewModel.DocModel doc = new LPDocListViewModel.DocModel();
        doc.docId = docId;
        doc.name = name;
        doc.ext = ext;
        doc.bindSource = bindSource;
        doc.width = 1280;
        doc.height = 720;
        docs.onCourseFileBound(doc);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the first row whose name label equals name exactly, or null; shown names carry no
     * extension, so an uploaded deck.pptx is found as deck. contentEquals is used because getText
     * yields a CharSequence.
     */
    private View row(String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.course_file_item_name)).getText())) {
                return row;
            }
        }
        return null;
    }

    /**
     * Reads a row's status label; throws NullPointerException when no such row exists, so call it
     * only for rows that are expected.
     */
    private String state(String name) {
        return ((TextView) row(name).findViewById(R.id.course_file_item_state)).getText().toString();
    }

    /**
     * Writes content to a cache-directory file and posts its absolute path on key, which starts
     * the window's upload; the bytes decide how transcoding later ends, e.g. empty bytes or a
     * locked compound file make it fail.
     */
    private String upload(EventKey key, String fileName, byte[] content) throws Exception {
        File file = new File(activity.getCacheDir(), fileName);
        Files.write(file.toPath(), content);
        activity.getSubjectByKey(key).onNext(file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /**
     * Moves the test clock 2 seconds, firing any timer due in that span, then runs what it posted
     * to the main thread; in documentUploadIsTranscodedIntoMyFiles one call leaves the deck
     * transcoding and the second finishes it.
     */
    private void poll() {
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Clicks a child view of the named row and lets the click's main-thread work run.
     */
    private void click(String name, int id) {
        row(name).findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tabsAndSearchListRelatedFilesOnceEach() {
        // Bind source 2 files go to the default tab and bind source 0 to my files; of the four
        // source-2 binds, the repeated id 1 gives one row and id 0 none, leaving Algebra and
        // Geometry for the count of 2.
        bind("1", "Algebra", ".pdf", 2);
        bind("1", "Algebra", ".pdf", 2);
        bind("0", "Draft", ".pdf", 2);
        bind("2", "Geometry", ".pdf", 2);
        bind("5", "Notes", ".doc", 0);
        assertEquals(2, rows.getChildCount());
        assertNull(row("Draft"));
        EditText search = activity.findViewById(R.id.window_course_ware_searcher);
        // The filter applies as the text changes, with no looper idle: Geo keeps only Geometry.
        search.setText("Geo");
        assertEquals(1, rows.getChildCount());
        assertNotNull(row("Geometry"));
        activity.findViewById(R.id.window_course_ware_my_files_tab).performClick();
        assertEquals(1, rows.getChildCount());
        assertNotNull(row("Notes"));
        search.setText("Notes");
        assertEquals(0, rows.getChildCount());
        assertTrue(showsText(activity.findViewById(R.id.window_course_container), "没有找到课件~"));
        // Clearing empties the search box and hides the clear button again.
        activity.findViewById(R.id.window_course_ware_search_clear).performClick();
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.window_course_ware_search_clear).getVisibility());
    }

    @Test
    public void playCloseAndImport() {
        bind("1", "Algebra", ".pdf", 2);
        bind("2", "Map", ".png", 2);
        bind("3", "Geometry", ".pdf", 2);
        // Subscribed before the clicks so the picture model posted by playing Map is recorded.
        TestObserver<Object> bitmaps = activity.getSubjectByKey(EventKey.GraphBitmapEnable).test();
        click("Algebra", R.id.course_file_item_play);
        // Playing a PDF updates the room's doc view to that document; the Geometry check reads x
        // of the second entry in the update's all list.
        assertEquals("1", docs.getDocViewUpdate().docId);
        click("Geometry", R.id.course_file_item_play);
        assertEquals("0.0125", docs.getDocViewUpdate().all.get(1).x);
        // An image is not opened as a document: playing it posts an LPUploadDocModel on
        // GraphBitmapEnable carrying the bound size, 1280 wide.
        click("Map", R.id.course_file_item_play);
        assertEquals(1280, ((LPUploadDocModel) bitmaps.values().get(0)).width);

        activity.findViewById(R.id.window_course_ware_my_files_tab).performClick();
        // The add button on my files launches a picker activity for a result, seen by the shadow
        // as the next started activity.
        activity.findViewById(R.id.window_course_ware_add_anim_upload).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        // Closing hides the whole window container.
        activity.findViewById(R.id.window_course_ware_close).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.window_course_container).getVisibility());
    }

    @Test
    public void confirmedDeleteRemovesTheDocumentFromRoomAndWindow() {
        bind("5", "Notes", ".doc", 0);
        // Subscribed before the delete so the id posted on confirmation is caught.
        TestObserver<Object> deletes = activity.getSubjectByKey(EventKey.CoursewareDocumentDeleteConfirm).test();
        activity.findViewById(R.id.window_course_ware_my_files_tab).performClick();
        click("Notes", R.id.course_file_item_delete);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Delete acts only after the dialog's positive button; then doc id 5 is posted, the room
        // list empties and the row goes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        deletes.assertValue("5");
        assertTrue(docs.getDocList().isEmpty());
        assertNull(row("Notes"));
    }

    @Test
    public void documentUploadIsTranscodedIntoMyFiles() throws Exception {
        activity.findViewById(R.id.window_course_ware_my_files_tab).performClick();
        // 20000 zero bytes make a non-empty deck; its row shows the uploading label at once,
        // switches to transcoding when the main looper delivers the upload answer, and needs two
        // polls to reach added.
        upload(EventKey.UploadAnimPPTPath, "deck.pptx", new byte[20000]);
        assertEquals("上传中…", state("deck"));
        ShadowLooper.idleMainLooper();
        assertEquals("转码中…", state("deck"));
        poll();
        assertEquals("转码中…", state("deck"));
        poll();
        assertEquals(1, rows.getChildCount());
        assertEquals("已添加", state("deck"));
        // The finished document joins the room's list with its original extension.
        assertEquals(".pptx", docs.getDocList().get(0).ext);
    }

    @Test
    public void transcodingFailuresOfferRetryAsTheErrorAllows() throws Exception {
        activity.findViewById(R.id.window_course_ware_my_files_tab).performClick();
        // Both uploads are posted before idling, so the two rows transcode side by side and one
        // poll settles both as failed.
        upload(EventKey.UploadAnimPPTPath, "blank.ppt", new byte[0]);
        upload(EventKey.UploadAnimPPTPath, "locked.pptx", lockedOfficeFile());
        ShadowLooper.idleMainLooper();
        poll();
        assertEquals("转码失败！", state("blank"));
        // An empty file's failure offers both a retry and a plain upload; the locked file's
        // failure hides both buttons.
        assertEquals(View.VISIBLE, row("blank").findViewById(R.id.course_file_item_re_upload).getVisibility());
        assertEquals(View.VISIBLE, row("blank").findViewById(R.id.course_file_item_upload_by_normal).getVisibility());
        assertEquals("转码失败！", state("locked"));
        assertEquals(View.GONE, row("locked").findViewById(R.id.course_file_item_re_upload).getVisibility());
        assertEquals(View.GONE, row("locked").findViewById(R.id.course_file_item_upload_by_normal).getVisibility());

        TestObserver<Object> deletes = activity.getSubjectByKey(EventKey.CoursewareDocumentDeleteConfirm).test();
        // Retry posts 1 on the delete-confirm subject and restarts the upload, returning the row
        // to the uploading label.
        row("blank").findViewById(R.id.course_file_item_re_upload).performClick();
        deletes.assertValue("1");
        assertEquals("上传中…", state("blank"));
    }

    /** A compound file whose directory names an "EncryptedPackage" stream, as Office locks a file. */
    private static byte[] lockedOfficeFile() {
        ByteBuffer file = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
        // Written little-endian, this long lays down the compound-file signature bytes at offset
        // 0.
        file.putLong(0xE11AB1A1E011CFD0L);
        // UTF-16LE with no terminator: 16 characters give 32 bytes.
        byte[] name = "EncryptedPackage".getBytes(StandardCharsets.UTF_16LE);
        // The name goes at 640, one 128-byte directory entry into the sector after the 512-byte
        // header, filling its 64-byte name field; the absolute putShort at 704 stores the name
        // length with its 2-byte terminator, 32 + 2 = 34. Every other byte stays zero.
        file.position(512 + 128).put(name).putShort(512 + 128 + 64, (short) (name.length + 2));
        return file.array();
    }

    @Test
    public void failedOrUnsupportedUploadsAreToldAndDropped() throws Exception {
        activity.findViewById(R.id.window_course_ware_my_files_tab).performClick();
        // A missing file still gets a row at once, named file from the path; the failure arrives
        // on the main looper, which drops the row and shows a toast.
        activity.getSubjectByKey(EventKey.UploadStaticPPTPath).onNext("/no/such/file.pdf");
        assertNotNull(row("file"));
        ShadowLooper.idleMainLooper();
        assertNull(row("file"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("上传失败"));
        // Wrong types are refused with a toast before any looper idle: mp3 for static uploads, and
        // anything but ppt or pptx for animated ones.
        activity.getSubjectByKey(EventKey.UploadStaticPPTPath).onNext("/a/song.mp3");
        assertEquals("上传文件格式不支持", ShadowToast.getTextOfLatestToast());
        activity.getSubjectByKey(EventKey.UploadAnimPPTPath).onNext("/a/doc.pdf");
        assertEquals("请上传ppt、pptx文件", ShadowToast.getTextOfLatestToast());
        // An answer without data is told and its row dropped.
        CourseManageWindow window = ReflectionHelpers.getField(activity, "courseManageWindow");
        window.addUploadDocument("/a/deck.pptx", true);
        // okhttp's Response.Builder needs a request, protocol, code and message before build; the
        // body is JSON with code 1 and nothing else.
        new DocumentUploadCallback((CourseManagePresenter) window.presenter, new UploadingDocumentModel("/a/deck.pptx"))
                .onResponse(new BJResponse(new Response.Builder().request(new Request.Builder().url("http://localhost/").build())
                        .protocol(Protocol.HTTP_1_1).code(200).message("OK").body(ResponseBody.create(null, "{\"code\":1}")).build()));
        ShadowLooper.idleMainLooper();
        assertNull(row("deck"));
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageUploadAddsThePicture() throws Exception {
        // Read from the module's resources, relative to the test working directory, so the upload
        // is a real decodable PNG.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/course_ware_type_img.png"));
        upload(EventKey.UploadStaticPPTPath, "photo.png", png);
        ShadowLooper.idleMainLooper();
        LPDocListViewModel.DocModel picture = docs.getDocList().get(0);
        assertEquals("photo", picture.name);
        // The model's width is the picture's own, 24 here, not a bound size; the picture is also
        // listed under my files.
        assertEquals(24, (int) picture.width);
        activity.findViewById(R.id.window_course_ware_my_files_tab).performClick();
        assertNotNull(row("photo"));
    }
}
