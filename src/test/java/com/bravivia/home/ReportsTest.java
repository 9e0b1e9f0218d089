package com.bravivia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivia.home.activity.NewReportDetailActivity;
import com.bravivia.home.activity.ReportEditorActivity;
import com.bravivia.home.activity.ReportSelectActivity;
import com.bravivia.home.db.User;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class ReportsTest extends AppTestBase {

    // ---- helpers ----

    /** Logs in through the login screen after the start-up init that the launcher runs. */
    static void logIn(String email) throws Exception {
        MainApplication.getInstance().init();
        StartAndLoginTest.logIn(email, "123456");
    }

    /** The detail screen as the report list opens it for a row. */
    static NewReportDetailActivity detail(String id) throws Exception {
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NewReportDetailActivity.class);
        i.putExtra("id", id);
        i.putExtra("all", false);
        i.putExtra("state", "");
        final NewReportDetailActivity d = launch(i);
        waitFor("the report header", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(d, R.id.titleTextView).length() > 0;
            }
        });
        return d;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of a list's rows, once it has as many as expected. */
    static List<String> rows(final Activity a, final int listId, final int count) throws Exception {
        waitFor("rows of the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView l = (ListView) a.findViewById(listId);
                return l != null && l.getAdapter() != null && l.getAdapter().getCount() == count;
            }
        });
        ListView l = (ListView) a.findViewById(listId);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < count; i++) out.add(allText(l.getAdapter().getView(i, null, l)));
        return out;
    }

    static String allText(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString() + " ";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(allText(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** Taps a row of the editor's list and returns the screen it starts. */
    static Intent tapRow(Activity a, int position) throws Exception {
        ListView l = (ListView) a.findViewById(R.id.listView);
        l.performItemClick(l.getAdapter().getView(position, null, l), position, 0);
        return waitForStarted(a);
    }

    /** A row's text in the editor. */
    static String rowText(Activity a, int position) {
        ListView l = (ListView) a.findViewById(R.id.listView);
        return allText(l.getAdapter().getView(position, null, l));
    }

    /** Opens the editor from the report list's "add": ReportSelectActivity, then the kind at position. */
    static ReportEditorActivity newReport(int kind) throws Exception {
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ReportSelectActivity.class);
        i.putExtra("dataType", "9");
        i.putExtra("main", "false");
        ReportSelectActivity select = launch(i);
        Intent e = tapRow(select, kind);
        assertEquals(ReportEditorActivity.class.getName(), e.getComponent().getClassName());
        return launch(e);
    }

    /** Fills title, content and commenters through their screens' results. */
    static void fill(ReportEditorActivity ed, String title, String content, String userCode, String userName)
            throws Exception {
        shadowOf(ed).receiveResult(tapRow(ed, 0), Activity.RESULT_OK, new Intent().putExtra("result", title));
        shadowOf(ed).receiveResult(tapRow(ed, 3), Activity.RESULT_OK, new Intent().putExtra("result", content));
        if (userCode == null) return;
        User u = new User();
        u.code = userCode;
        u.name = userName;
        ArrayList<User> users = new ArrayList<User>();
        users.add(u);
        shadowOf(ed).receiveResult(tapRow(ed, 4), Activity.RESULT_OK, new Intent().putExtra("result", users));
    }

    /** Presses 提交 and waits for the detail screen that the saved report opens. */
    static Intent submit(ReportEditorActivity ed) throws Exception {
        ed.findViewById(R.id.rightButton).performClick();
        Intent next = waitForStarted(ed);
        assertEquals(NewReportDetailActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    static Map<String, Object> matter(AppTestBase t, String id) {
        return t.server.store.find("matters", "id", id);
    }

    // ---- jobs ----

    @Test
    public void viewAReportShowsItsHeaderAndTheDynamicCommentAndDiscussTabs() throws Exception {
        logIn("admin@example.com");
        NewReportDetailActivity d = detail("711");
        assertEquals("5月6日工作日报", text(d, R.id.titleTextView));
        assertEquals("李四", text(d, R.id.nameTextView));
        assertEquals("日报", text(d, R.id.typeTextView));
        assertEquals("点评人：1人", text(d, R.id.checkPersonTextView));
        assertEquals("1", text(d, R.id.mission_num));
        waitFor("the detail tab", () -> d.findViewById(R.id.report_detail) != null
                && text(d, R.id.report_detail).equals("完成接口联调"));
        d.findViewById(R.id.dynamic_btn).performClick();
        assertTrue(rows(d, R.id.report_dynamic_list, 1).get(0).contains("创建了工作报告"));
        d.findViewById(R.id.comment_btn).performClick();
        assertTrue(rows(d, R.id.report_comment_list, 1).get(0).contains("联调进度符合预期"));
        d.findViewById(R.id.discuss_btn).performClick();
        assertTrue(rows(d, R.id.report_discuss_list, 1).get(0).contains("王五"));
    }

    @Test
    public void writeADayReportWithCommenterAndExtractedTaskThenItIsShown() throws Exception {
        logIn("admin@example.com");
        ReportEditorActivity ed = newReport(0);
        assertTrue(rowText(ed, 1).contains(com.bravivia.home.utils.Util.getYearTime(System.currentTimeMillis())));
        fill(ed, "周一日报", "完成登录模块", "user2", "李四");

        // tasks: 关联任务 -> ReportExtractArrangeActivity -> its add row -> the task picker
        Intent arrange = tapRow(ed, 5);
        Activity extract = launch(arrange);
        ListView el = (ListView) extract.findViewById(R.id.listView);
        el.getAdapter().getView(0, null, el).performClick();
        Intent pick = waitForStarted(extract);
        assertEquals(arrange.getStringExtra("startDate"), pick.getStringExtra("startDate"));
        final Activity picker = launch(pick);
        rows(picker, R.id.listView, 1);
        ListView pl = (ListView) picker.findViewById(R.id.listView);
        pl.getAdapter().getView(0, null, pl).findViewById(R.id.itemCheckBox).performClick();
        picker.findViewById(R.id.rightButton).performClick();
        shadowOf(extract).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(rows(extract, R.id.listView, 2).get(1).contains("整理季度销售数据"));
        extract.findViewById(R.id.rightButton).performClick();
        shadowOf(ed).receiveResult(arrange, Activity.RESULT_OK, shadowOf(extract).getResultIntent());
        assertTrue(rowText(ed, 5).contains("整理季度销售数据"));

        Intent shown = submit(ed);
        Map<String, Object> saved = matter(this, shown.getStringExtra("id"));
        assertEquals("周一日报", saved.get("title"));
        assertEquals("10", saved.get("reportType"));
        assertEquals("[user2]", saved.get("todoUsers").toString());
        assertEquals(1, ((List<?>) saved.get("reportList")).size());
        assertTrue(ed.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ed).getResultCode());

        NewReportDetailActivity d = (NewReportDetailActivity) launch(shown);
        waitFor("the saved report", () -> text(d, R.id.titleTextView).equals("周一日报"));
        assertEquals("日报", text(d, R.id.typeTextView));
        assertEquals("1", text(d, R.id.mission_num));
    }
}
