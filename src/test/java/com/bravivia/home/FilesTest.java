package com.bravivia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravivia.home.activity.BrowseFileListActivity;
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

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class FilesTest extends AppTestBase {

    @Before
    public void clearSelection() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Bimp.drr.clear();
        PhotoGridContentActivity.base64CoverList.clear();
        MainApplication.getInstance().init(); // as the start does once permissions are granted
    }

    // ---- helpers ----

    static File picture(File dir, String name, int w, int h) throws Exception {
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
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        File file = new File(dir, name);
        OutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void clickRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).startsWith(text)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static ListView listIn(Activity activity) {
        return (ListView) find(activity.getWindow().getDecorView(), ListView.class);
    }

    static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The report editor as ReportSelectActivity opens it (a day report), or as the detail opens it to edit. */
    static ReportEditorActivity editor(ReportDetailInfo detail) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportEditorActivity.class);
        intent.putExtra("reportType", "10");
        intent.putExtra("dataType", "9");
        intent.putExtra("title", "日报");
        if (detail != null) {
            intent.putExtra("type", "edit");
            intent.putExtra("reportDetail", detail);
        }
        return launch(intent);
    }

    /** Taps the editor's add cell and the menu item, and returns the screen started for a result. */
    static Intent addFrom(ReportEditorActivity editor, String item) throws Exception {
        footer(editor).findViewById(R.id.firstPngView).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((View) withText(pop.getContentView(), item).getParent()).performClick();
        return waitForStarted(editor);
    }

    /** The editor's attachment view (its list's footer), laid out as when scrolled into sight. */
    static View footer(ReportEditorActivity editor) {
        ListView list = editor.getListView();
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        footer.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        footer.layout(0, 0, 480, footer.getMeasuredHeight());
        return footer;
    }

    static Intent pressDone(Activity screen) {
        screen.findViewById(R.id.rightButton).performClick();
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getResultIntent();
    }

    static int gridPictures(Activity editor) {
        NoScrollGridView grid = (NoScrollGridView) footer((ReportEditorActivity) editor).findViewById(R.id.picGridView);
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
        cells.performItemClick(null, 0, 0);
        Intent done = pressDone(grid);
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        // finish() ran Bimp.clearMap: the selection stays for the caller.
        assertEquals(1, Bimp.drr.size());
        assertEquals(a.getAbsolutePath(), Bimp.drr.get(0));
        assertEquals(1, PhotoGridContentActivity.base64CoverList.size());

        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, done);
        assertEquals(1, gridPictures(editor));
    }
}
