/*
 * Tests attachments from end to end: picking pictures and files in the report editor and in web
 * detail pages, the camera, uploads to the StubServer, attachment lists, preview and download, and
 * the head picture. Picked pictures pass between screens through static lists, the Bimp.drr paths
 * and PhotoGridContentActivity.base64CoverList, which clearSelection empties before each test. A
 * test reaches a picker by tapping the editor's add cell and a pop-up item, launches the started
 * intent, picks rows, presses done and feeds the result back with receiveResult. The files come
 * from pictures and text written into the emulated external storage.
 */
package com.bravivia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravivia.home.activity.AttachmentFileListActivity;
import com.bravivia.home.activity.BrowseFileListActivity;
import com.bravivia.home.activity.ChangePersonPictureActivity;
import com.bravivia.home.activity.DetailWebViewActivity;
import com.bravivia.home.activity.FileListActivity_;
import com.bravivia.home.activity.MainActivityNeo_;
import com.bravivia.home.activity.ReportEditorActivity;
import com.bravivia.home.checkwork.AddOutWorkActivity_;
import com.bravivia.home.file.BusinessFileActivity;
import com.bravivia.home.file.preview.DocumentViewActivityV2_;
import com.bravivia.home.file.preview.MyPreview;
import com.bravivia.home.photoGrid.PhotoCheck_;
import com.bravivia.home.photoGrid.PhotoGridContentActivity;
import com.bravivia.home.report.ReportDetailInfo;
import com.bravivia.home.utils.Bimp;
import com.bravivia.home.views.NoScrollGridView;

import com.bravivia.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

public class FilesTest extends AppTestBase {

    @Before
    public void clearSelection() throws Exception {
        // These selection lists are static and outlive a test, so a picture left over from one
        // test would appear in the next.
        Bimp.drr.clear();
        PhotoGridContentActivity.base64CoverList.clear();
        MainApplication.getInstance().init(); // as the start does once permissions are granted
        // FileProvider keeps the roots it first saw; each test has its own storage folders.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        // The cache is a private static field, so it is reached by reflection. Clearing it makes
        // the next FileProvider lookup build its roots from this test's folders.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    // ---- helpers ----

    static File picture(File dir, String name, int w, int h) throws Exception {
        // The folder is created first. The pickers list files from disk, so each file must exist
        // before the picker screen opens. The bitmap is one solid colour, w by h pixels, saved as
        // a JPEG.
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        OutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return file;
    }

    static File download(String name, String text) throws Exception {
        // Text goes into the external Download folder, the one the file pickers open. The file's
        // size is the text's UTF-8 byte length, for example 7 for "minutes", which the upload test
        // checks.
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        File file = new File(dir, name);
        OutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    static void clickRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches the item's string form by prefix, so a folder row can be picked by its name
            // plus a trailing slash. The click passes no view and uses the index as both position
            // and id; with no match it throws AssertionError.
            if (String.valueOf(list.getAdapter().getItem(i)).startsWith(text)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static ListView listIn(Activity activity) {
        // Takes the first ListView found in a depth-first walk of the window, which on these
        // picker screens is the list to pick from.
        return (ListView) find(activity.getWindow().getDecorView(), ListView.class);
    }

    /** The report editor as ReportSelectActivity opens it (a day report), or as the detail opens it to edit. */
    static ReportEditorActivity editor(ReportDetailInfo detail) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportEditorActivity.class);
        intent.putExtra("reportType", "10");
        intent.putExtra("dataType", "9");
        intent.putExtra("title", "日报");
        // With a detail, the editor opens in edit mode for that report and loads its saved
        // attachments, which the upload test relies on.
        if (detail != null) {
            intent.putExtra("type", "edit");
            intent.putExtra("reportDetail", detail);
        }
        return launch(intent);
    }

    /** Taps the editor's add cell and the menu item, and returns the screen started for a result. */
    static Intent addFrom(ReportEditorActivity editor, String item) throws Exception {
        // The add cell lives in the list footer, so it is reached through footer(). Tapping it
        // shows a PopupWindow whose menu rows hold their text in a child view.
        footer(editor).findViewById(R.id.firstPngView).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((View) findText(pop.getContentView(), item).getParent()).performClick();
        // The click went to the text's parent, the row that holds the listener, and the editor
        // then started the picker for a result.
        return waitForStarted(editor);
    }

    /** The editor's attachment view (its list's footer), laid out as when scrolled into sight. */
    static View footer(ReportEditorActivity editor) {
        ListView list = editor.getListView();
        // The footer is the adapter's last item. getView builds a fresh view each call, so counts
        // read through it reflect the adapter's current data even when the footer is below the
        // visible rows.
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        footer.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Measuring at a fixed 480 pixels wide with unbounded height and then laying out gives the
        // grid and the file rows real sizes, as when they are shown.
        footer.layout(0, 0, 480, footer.getMeasuredHeight());
        return footer;
    }

    static Intent pressDone(Activity screen) {
        screen.findViewById(R.id.rightButton).performClick();
        // Pressing done must finish the screen at once. The returned intent is whatever setResult
        // stored.
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getResultIntent();
    }

    static int gridPictures(Activity editor) {
        NoScrollGridView grid = (NoScrollGridView) footer((ReportEditorActivity) editor).findViewById(R.id.picGridView);
        // The grid always holds one extra cell for adding, so 0 pictures give an adapter count of
        // 1.
        return grid.getAdapter().getCount() - 1; // the add cell
    }

    static LinearLayout fileRows(Activity editor) {
        return (LinearLayout) footer((ReportEditorActivity) editor).findViewById(R.id.fileAddLayout);
    }

    // ---- jobs ----

    @Test
    public void pickPhotosInTheEditorShowsThemAndKeepsTheSelection() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File a = picture(dir, "a.jpg", 40, 30);
        picture(dir, "b.jpg", 40, 30);
        ReportEditorActivity editor = editor(null);
        Intent pick = addFrom(editor, "图片");
        assertEquals(PhotoGridContentActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("web", pick.getStringExtra("select"));
        assertEquals(2, shadowOf(editor).getNextStartedActivityForResult().requestCode);

        PhotoGridContentActivity grid = launch(pick);
        AdapterView<?> cells = (AdapterView<?>) find(grid.getWindow().getDecorView(), android.widget.GridView.class);
        assertEquals(2, cells.getAdapter().getCount());
        // Cell 0 is a.jpg, as the path asserted below confirms.
        cells.performItemClick(null, 0, 0);
        Intent done = pressDone(grid);
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        // finish() ran Bimp.clearMap: the selection stays for the caller.
        assertEquals(1, Bimp.drr.size());
        assertEquals(a.getAbsolutePath(), Bimp.drr.get(0));
        assertEquals(1, PhotoGridContentActivity.base64CoverList.size());

        // receiveResult runs the editor's onActivityResult with the done intent. The grid is
        // rebuilt from the static selection, so one picture gives an adapter count of 2.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, done);
        assertEquals(1, gridPictures(editor));
    }

    @Test
    public void takePictureWithTheCameraShrinksItAndShowsIt() throws Exception {
        AddOutWorkActivity_ out = launch(new Intent(RuntimeEnvironment.getApplication(), AddOutWorkActivity_.class));
        // On this screen the add cell starts the camera directly, with no menu as in the editor.
        out.findViewById(R.id.firstPngView).performClick();
        Intent camera = waitForStarted(out);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri target = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output is a FileProvider uri under the app's authority, so the test maps it back to
        // a file in order to act as the camera.
        assertEquals("com.bravivia.home.fileprovider", target.getAuthority());
        // The host's camera writes a full-size photo to the file behind the uri it was handed.
        Bitmap photo = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff808080);
        OutputStream stream = new FileOutputStream(new File(Environment.getExternalStorageDirectory(),
                target.getPath().substring("/external/".length())));
        photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        stream.close();
        shadowOf(out).receiveResult(camera, Activity.RESULT_OK, null);

        // Shrinking does not finish within the result call, so the test polls until the selection
        // holds the shrunk file's path.
        waitFor("the photo in the selection", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Bimp.drr.size() == 1;
            }
        });
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(Bimp.drr.get(0), size);
        // The 1200 by 1600 photo comes back 600 wide, half its width, and no larger than 51200
        // bytes.
        assertEquals(600, size.outWidth);
        assertTrue(new File(Bimp.drr.get(0)).length() <= 51200);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickFilesInTheEditorAndRemoveOne() throws Exception {
        download("计划.txt", "plan");
        download("预算.xls", "budget");
        ReportEditorActivity editor = editor(null);
        Intent pick = addFrom(editor, "文件");
        assertEquals(FileListActivity_.class.getName(), pick.getComponent().getClassName());

        FileListActivity_ files = launch(pick);
        // Rows are matched by prefix: first the Download folder row with its trailing slash, then
        // the two files inside it.
        clickRow(listIn(files), Environment.DIRECTORY_DOWNLOADS + "/");
        clickRow(listIn(files), "计划.txt");
        clickRow(listIn(files), "预算.xls");
        draw(files, "files-file-picker");
        assertOnScreen(files, files.findViewById(R.id.titleButton), files.findViewById(R.id.rightButton),
                listIn(files).getChildAt(1), listIn(files).getChildAt(2));
        Intent done = pressDone(files);
        assertEquals(Activity.RESULT_OK, shadowOf(files).getResultCode());
        // The result carries the picked files serialized under data and their paths under path,
        // with the first file picked first.
        assertEquals(2, ((ArrayList<?>) done.getSerializableExtra("data")).size());
        assertTrue(done.getStringArrayListExtra("path").get(0).endsWith("/计划.txt"));

        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, done);
        assertEquals(2, fileRows(editor).getChildCount());
        // A file that was just picked goes at once, with no dialog and no request, unlike the
        // saved file deleted in the upload test.
        fileRows(editor).getChildAt(0).findViewById(R.id.deleteFileView).performClick();
        assertEquals(1, fileRows(editor).getChildCount());
        assertEquals("预算.xls", ((TextView) fileRows(editor).getChildAt(0).findViewById(R.id.textView)).getText().toString());
    }

    /**
     * Runs the whole pick for one file and feeds the result back, leaving the editor with that one
     * file row.
     */
    static ReportEditorActivity editorWithFile(String name, String text) throws Exception {
        download(name, text);
        ReportEditorActivity editor = editor(null);
        Intent pick = addFrom(editor, "文件");
        FileListActivity_ files = launch(pick);
        clickRow(listIn(files), Environment.DIRECTORY_DOWNLOADS + "/");
        clickRow(listIn(files), name);
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, pressDone(files));
        return editor;
    }

    @Test
    public void uploadPickedFilesWithTheirRecordAndDeleteOne() throws Exception {
        StartAndLoginTest.logIn("admin@example.com", "123456");
        final ReportEditorActivity editor = editorWithFile("纪要.txt", "minutes");
        editor.uploadFiles("704"); // as the report's save does with the new id
        // The editor finishes only after the upload answers, so finishing marks success here.
        waitFor("the editor closing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return editor.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The stored title drops the file's extension. infoId is the record id passed in, and size
        // is 7, the byte length of "minutes".
        Map<String, Object> saved = server.store.find("attachments", "title", "纪要");
        assertEquals("704", saved.get("infoId"));
        assertEquals("workReport", saved.get("appUn"));
        assertEquals(7L, saved.get("size"));

        // The report opened for editing lists its attachments; one is deleted on the server.
        ReportDetailInfo report = new ReportDetailInfo();
        // Id 704 matches the upload above, so the editor's attachment request for this report
        // finds that file.
        report.setId("704");
        report.setSummriazeStartTime(System.currentTimeMillis());
        report.setTitle("第18周工作周报");
        report.setCommenter("[]");
        report.setRange("0");
        final ReportEditorActivity edit = editor(report);
        waitFor("the report's files", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fileRows(edit).getChildCount() == 2;
            }
        });
        // A saved file asks for confirmation. The positive button sends the delete request, and
        // the row goes only after the server answers.
        fileRows(edit).getChildAt(0).findViewById(R.id.deleteFileView).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the file gone", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fileRows(edit).getChildCount() == 1;
            }
        });
        // Checking the store confirms that the delete reached the server, leaving two rows for
        // record 704.
        assertEquals(2, Store.where(server.store.table("attachments"), "infoId", "704").size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listARecordsAttachmentsViewThePictureAndDownloadTheDocument() throws Exception {
        StartAndLoginTest.logIn("admin@example.com", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowseFileListActivity.class);
        intent.putExtra("dataId", "704");
        BrowseFileListActivity list = launch(intent);
        final ListView rows = (ListView) list.findViewById(R.id.listView);
        waitFor("the attachments", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getCount() == 2;
            }
        });
        draw(list, "files-attachments");
        assertOnScreen(list, list.getTitleButton(), rows.getChildAt(0), rows.getChildAt(1));
        rows.performItemClick(null, 1, 0); // files first, then pictures
        Intent photo = waitForStarted(list);
        assertEquals(PhotoCheck_.class.getName(), photo.getComponent().getClassName());
        // The picture row hands its attachment's name value from the server to the photo viewer.
        assertEquals("f901", photo.getStringExtra("name"));
        PhotoCheck_ check = launch(photo);
        // The title shows the position over the total, here one picture.
        assertEquals("1/1", ((TextView) check.findViewById(R.id.titleButton)).getText().toString());
        uk.co.senab.photoview.PhotoView picture = find(check.getWindow().getDecorView(), uk.co.senab.photoview.PhotoView.class);
        picture.setImageBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)); // as the loader does with the picture
        // Two down-up pairs 100 ms apart at the same point form a double tap. Idling the looper
        // for a second then lets the zoom finish, so getScale reads the end value.
        for (long t : new long[]{0, 100}) { // a double tap zooms in
            picture.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0));
            picture.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 20, 20, 0));
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue("zoomed: " + picture.getScale(), picture.getScale() > 1);
        draw(check, "files-photo");
        assertOnScreen(check, check.findViewById(R.id.titleButton), picture);

        rows.performItemClick(null, 0, 0);
        Intent preview = waitForStarted(list);
        // The document row starts the preview with a MyPreview that carries the name and the
        // preview flag.
        MyPreview doc = (MyPreview) preview.getSerializableExtra("myPreview");
        assertEquals("周报附件.pdf", doc.getDocName());
        assertTrue(doc.isPreview());
        final DocumentViewActivityV2_ view = launch(preview);
        draw(view, "files-document");
        assertOnScreen(view, findText(view.getWindow().getDecorView(), "周报附件.pdf"), findText(view.getWindow().getDecorView(), "下载并打开"));
        // The button downloads into the app's external Downloads folder and then starts
        // ACTION_VIEW on the file with the pdf MIME type.
        findText(view.getWindow().getDecorView(), "下载并打开").performClick();
        Intent open = waitForStarted(view);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        File file = new File(view.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "周报附件.pdf");
        // The downloaded file holds exactly the bytes the server serves for attachment f902.
        assertEquals("stand-in file f902", new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));

        // Web detail pages open the same list with the record id in "bundle".
        Intent fromPage = new Intent(RuntimeEnvironment.getApplication(), AttachmentFileListActivity.class);
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("id", "704");
        // AttachmentFileListActivity reads the id from a Bundle under the bundle extra, not from
        // dataId, and must show the same two rows.
        fromPage.putExtra("bundle", bundle);
        final ListView pageRows = (ListView) launch(fromPage).findViewById(R.id.listView);
        waitFor("the attachments from the page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pageRows.getAdapter().getCount() == 2;
            }
        });
        server.stop(); // the server gone: the failed download is told and may be tried again
        findText(view.getWindow().getDecorView(), "下载并打开").performClick();
        // The download fails off the main thread, so the toast text is polled until it shows the
        // failure.
        waitFor("the error", () -> "下载失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(findText(view.getWindow().getDecorView(), "下载并打开").isEnabled());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void businessDocumentsFromTheHomePage() throws Exception {
        // logIn returns the intent that starts the main screen, and launching it loads the home
        // page's web view.
        Intent start = StartAndLoginTest.logIn("admin@example.com", "123456");
        MainActivityNeo_ main = launch(start);
        WebView page = (WebView) find(main.getWindow().getDecorView(), WebView.class);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "native://action.call/?action=toDocument");
        Intent docs = waitForStarted(main);
        assertEquals(BusinessFileActivity.class.getName(), docs.getComponent().getClassName());
        BusinessFileActivity screen = launch(docs);
        final ListView rows = listIn(screen);
        waitFor("the documents of the company (not org2's)", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getCount() == 1;
            }
        });
        // The row text joins two fields of the document with two spaces.
        assertEquals("员工手册  张三", rows.getAdapter().getItem(0));
        draw(screen, "files-business");
        assertOnScreen(screen, rows.getChildAt(0));
        rows.performItemClick(null, 0, 0);
        Intent preview = waitForStarted(screen);
        assertEquals("员工手册.pdf", ((MyPreview) preview.getSerializableExtra("myPreview")).getDocName());
    }

    // ---- rules ----

    @Test
    public void thePickerStartsFromTheSelectionAndACancelKeepsIt() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File a = picture(dir, "a.jpg", 40, 30);
        File b = picture(dir, "b.jpg", 40, 30);
        // a.jpg is already selected before the picker opens, as after an earlier pick.
        Bimp.drr.add(a.getAbsolutePath());
        ReportEditorActivity editor = editor(null);
        Intent pick = addFrom(editor, "图片");
        PhotoGridContentActivity grid = launch(pick);
        grid.findViewById(R.id.leftButton).performClick(); // back without picking
        assertEquals(Activity.RESULT_CANCELED, shadowOf(grid).getResultCode());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // On a cancel the editor's grid is not rebuilt, so it still shows no pictures while
        // Bimp.drr keeps a.jpg.
        assertEquals(0, gridPictures(editor));
        assertEquals(1, Bimp.drr.size());

        // Launching the same intent again opens a fresh picker, which starts from the kept
        // selection.
        grid = launch(pick);
        AdapterView<?> cells = (AdapterView<?>) find(grid.getWindow().getDecorView(), android.widget.GridView.class);
        // Cell 1 is b.jpg; a.jpg at cell 0 is already checked.
        cells.performItemClick(null, 1, 1);
        Intent done = pressDone(grid);
        assertEquals(2, Bimp.drr.size());
        assertEquals(1, PhotoGridContentActivity.base64CoverList.size()); // only the new pick
        assertEquals(b.getAbsolutePath(), PhotoGridContentActivity.base64CoverList.get(0).getPath());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, done);
        // Both pictures now show in the grid.
        assertEquals(2, gridPictures(editor));
    }

    @Test
    public void aFailedUploadIsReportedAndTheEditorStays() throws Exception {
        final ReportEditorActivity editor = editorWithFile("纪要.txt", "minutes"); // not logged in
        // With no session the upload fails. The editor must show a toast and stay open, and
        // nothing reaches the store.
        editor.uploadFiles("704");
        waitFor("the failure", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("上传附件失败"));
        assertFalse(editor.isFinishing());
        assertTrue(server.store.find("attachments", "title", "纪要") == null);
    }

    @Test
    public void changeTheHeadPictureUploadsThePickedPicture() throws Exception {
        StartAndLoginTest.logIn("admin@example.com", "123456");
        File head = picture(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "head.jpg", 40, 40);
        final ChangePersonPictureActivity change = launch(new Intent(RuntimeEnvironment.getApplication(), ChangePersonPictureActivity.class));
        // The screen starts the gallery pick as soon as it opens.
        Intent gallery = waitForStarted(change);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The picked picture comes back as a file uri in the result data, as a gallery returns it.
        shadowOf(change).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(head)));
        waitFor("the upload", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return change.isFinishing();
            }
        });
        assertEquals("头像已更新", ShadowToast.getTextOfLatestToast());
        Map<String, Object> saved = server.store.find("attachments", "appUn", "headImage");
        // The head picture is stored against user1 with the file's exact byte size, so it was
        // uploaded as picked.
        assertEquals("user1", saved.get("infoId"));
        assertEquals(head.length(), saved.get("size"));
    }

    @Test
    public void aWebDetailPageReceivesPickedPicturesAndFiles() throws Exception {
        StartAndLoginTest.logIn("admin@example.com", "123456");
        File a = picture(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "a.jpg", 40, 30);
        download("合同.doc", "contract");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailWebViewActivity.class);
        intent.putExtra("url", server.getRootHost() + "/www/detail.html");
        intent.putExtra("dataType", "1");
        DetailWebViewActivity detail = launch(intent);
        WebView page = (WebView) find(detail.getWindow().getDecorView(), WebView.class);
        // Both picks start from this one link: showimageselect opens the add menu, and resultcb
        // names the page's JavaScript function that receives the result.
        String ask = "native://navcodecall.call/?action=showimageselect&resultcb=onAttach";

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, ask);
        ((View) findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "图片").getParent()).performClick();
        Intent pick = waitForStarted(detail);
        PhotoGridContentActivity grid = launch(pick);
        ((AdapterView<?>) find(grid.getWindow().getDecorView(), android.widget.GridView.class)).performItemClick(null, 0, 0);
        Intent done = pressDone(grid);
        // The base64 code must be read before the result is delivered, because delivering hands
        // the list to the page, which empties it.
        String code = PhotoGridContentActivity.base64CoverList.get(0).getBase64Code();
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, done);
        // getLastLoadedUrl shows the javascript: call the app loaded into the page, which must be
        // onAttach with the picture's base64 data.
        String js = shadowOf(page).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:onAttach(") && js.contains(code));
        assertTrue(PhotoGridContentActivity.base64CoverList.isEmpty()); // taken by the page

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, ask);
        ((View) findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "文件").getParent()).performClick();
        Intent files = waitForStarted(detail);
        FileListActivity_ list = launch(files);
        clickRow(listIn(list), Environment.DIRECTORY_DOWNLOADS + "/");
        clickRow(listIn(list), "合同.doc");
        shadowOf(detail).receiveResult(files, Activity.RESULT_OK, pressDone(list));
        js = shadowOf(page).getLastLoadedUrl();
        // Picked files reach the page through the same callback, and the call must carry the file
        // name.
        assertTrue(js, js.contains("合同.doc"));
    }
}
