/*
 * Robolectric tests for work reports: the detail screen of report "711" and its dynamic, comment
 * and discussion tabs; writing day, week and month reports; finishing, editing and deleting from
 * the more menu; sending comments and discussions with smileys and @ mentions; and paging the
 * company report list. The static helpers open screens the way the app does and drive the editor
 * by tapping its list rows. Because Robolectric only records a started screen, each helper
 * launches that screen by hand or feeds its result back with receiveResult. allText, menuText and
 * collect walk view trees depth first, and the saved results are checked in the server.store
 * tables "matters" and "discussions". Which menu items and bars the detail shows depends on the
 * user who is logged in.
 */
package com.bravivia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivia.home.activity.NewReportDetailActivity;
import com.bravivia.home.activity.ReportEditorActivity;
import com.bravivia.home.activity.ReportSelectActivity;
import com.bravivia.home.db.User;
import com.bravivia.home.request.ApplicationMatterRequest;
import com.bravivia.home.utils.Util;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class ReportsTest extends AppTestBase {

    // ---- helpers ----

    /** Logs in through the login screen after the start-up init that the launcher runs. */
    static void logIn(String email) throws Exception {
        // init runs first, as the launcher would at start-up, and then the login screen is driven
        // with the shared password.
        MainApplication.getInstance().init();
        StartAndLoginTest.logIn(email, "123456");
    }

    /** The detail screen as the report list opens it for a row. */
    static NewReportDetailActivity detail(String id) throws Exception {
        // The extras match what the report list passes for a row: the id, "all" false and an empty
        // "state".
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NewReportDetailActivity.class);
        i.putExtra("id", id);
        i.putExtra("all", false);
        i.putExtra("state", "");
        final NewReportDetailActivity d = launch(i);
        waitFor("the report header", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The detail loads asynchronously, so a title text that is no longer empty is
                // taken as the sign that the header has been filled.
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
        // Waits until the adapter count equals count exactly; a list that holds more rows also
        // keeps the wait going.
        waitFor("rows of the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView l = (ListView) a.findViewById(listId);
                return l != null && l.getAdapter() != null && l.getAdapter().getCount() == count;
            }
        });
        ListView l = (ListView) a.findViewById(listId);
        List<String> out = new ArrayList<String>();
        // Each row is built fresh with getView(i, null, l) rather than taken from the on-screen
        // children, so rows that are scrolled off screen are read too.
        for (int i = 0; i < count; i++) out.add(allText(l.getAdapter().getView(i, null, l)));
        return out;
    }

    static String allText(View v) {
        // Buttons and EditTexts are TextView subclasses, so their text counts as well. Each text
        // is followed by a space, so a row with a name and a line reads as "name line ".
        if (v instanceof TextView) return ((TextView) v).getText().toString() + " ";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            // Children are appended in layout order; a view that is neither a TextView nor a
            // ViewGroup adds nothing.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(allText(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** Taps a row of the editor's list and returns the screen it starts. */
    static Intent tapRow(Activity a, int position) throws Exception {
        tapRowNoScreen(a, position);
        return waitForStarted(a);
    }

    /** Taps a row of the editor's list that opens a picker rather than a screen. */
    static void tapRowNoScreen(Activity a, int position) {
        ListView l = (ListView) a.findViewById(R.id.listView);
        // Fires the list's OnItemClickListener with a freshly built row view, the position and id
        // 0, the same way a real tap on that row would.
        l.performItemClick(l.getAdapter().getView(position, null, l), position, 0);
    }

    static void collect(View v, List<android.widget.NumberPicker> out) {
        // Collects pickers depth first in layout order and does not look inside a NumberPicker
        // itself, so pickers.get(0) is the first one in the layout.
        if (v instanceof android.widget.NumberPicker) out.add((android.widget.NumberPicker) v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** A row's text in the editor. */
    static String rowText(Activity a, int position) {
        ListView l = (ListView) a.findViewById(R.id.listView);
        return allText(l.getAdapter().getView(position, null, l));
    }

    /** Opens the editor from the report list's "add": ReportSelectActivity, then the kind at position. */
    static ReportEditorActivity newReport(int kind) throws Exception {
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ReportSelectActivity.class);
        // dataType "9" and main "false" match the list's add action. The tests pass kind 0 for a
        // day report, 1 for a week report and 2 for a month report.
        i.putExtra("dataType", "9");
        i.putExtra("main", "false");
        ReportSelectActivity select = launch(i);
        draw(select, "report-kinds");
        ListView kinds = (ListView) select.findViewById(R.id.listView);
        // The first and last kind rows are checked, so the whole list of kinds must fit on screen.
        assertOnScreen(select, select.getTitleButton(), kinds.getChildAt(0), kinds.getChildAt(kinds.getChildCount() - 1));
        Intent e = tapRow(select, kind);
        assertEquals(ReportEditorActivity.class.getName(), e.getComponent().getClassName());
        return launch(e);
    }

    /** Fills title, content and commenters through their screens' results. */
    static void fill(ReportEditorActivity ed, String title, String content, String userCode, String userName)
            throws Exception {
        // Editor rows: 0 is the title, 3 the content and 4 the commenters. Each tap starts a
        // screen, and its answer comes back under the extra key "result".
        shadowOf(ed).receiveResult(tapRow(ed, 0), Activity.RESULT_OK, new Intent().putExtra("result", title));
        shadowOf(ed).receiveResult(tapRow(ed, 3), Activity.RESULT_OK, new Intent().putExtra("result", content));
        // A null userCode leaves the commenter row empty, which the validation test needs.
        if (userCode == null) return;
        User u = new User();
        u.code = userCode;
        u.name = userName;
        ArrayList<User> users = new ArrayList<User>();
        users.add(u);
        // The commenters come back as an ArrayList holding a single User, the way the commenter
        // picker returns its choice.
        shadowOf(ed).receiveResult(tapRow(ed, 4), Activity.RESULT_OK, new Intent().putExtra("result", users));
    }

    /** Presses 提交 and waits for the detail screen that the saved report opens. */
    static Intent submit(ReportEditorActivity ed) throws Exception {
        ed.findViewById(R.id.rightButton).performClick();
        Intent next = waitForStarted(ed);
        assertEquals(NewReportDetailActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Opens the detail's "更多" menu and returns its text (items and 取消). */
    static String openMenu(NewReportDetailActivity d) {
        d.findViewById(R.id.rightButton).performClick();
        // The more button opens a PopupWindow, and getLatestPopupWindow reads the menu from the
        // most recent one shown.
        return menuText(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
    }

    static String menuText(View v) {
        // Only views with id textView count, and an empty one adds nothing, so the result lists
        // just the items with text, for example "办结 编辑 删除 取消 ".
        if (v.getId() == R.id.textView) return ((TextView) v).getText().length() == 0 ? "" : ((TextView) v).getText() + " ";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(menuText(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** Taps a menu item: the clickable view around its text. */
    static void tapMenu(String item) {
        View v = findText(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    static Map<String, Object> matter(AppTestBase t, String id) {
        // Returns null when no matter has that id, which the delete test relies on.
        return t.server.store.find("matters", "id", id);
    }

    // ---- jobs ----

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void viewAReportShowsItsHeaderAndTheDynamicCommentAndDiscussTabs() throws Exception {
        logIn("admin@example.com");
        NewReportDetailActivity d = detail("711");
        assertEquals("5月6日工作日报", text(d, R.id.titleTextView));
        assertEquals("李四", text(d, R.id.nameTextView));
        assertEquals("日报", text(d, R.id.typeTextView));
        assertEquals("点评人：1人", text(d, R.id.checkPersonTextView));
        assertEquals("1", text(d, R.id.mission_num));
        // The detail tab's view is added after the load, so the condition first checks that the
        // view exists and only then reads its text.
        waitFor("the detail tab", () -> d.findViewById(R.id.report_detail) != null
                && text(d, R.id.report_detail).equals("完成接口联调"));
        draw(d, "report-detail");
        assertOnScreen(d, d.getTitleButton(), d.findViewById(R.id.titleTextView), d.findViewById(R.id.nameTextView),
                d.findViewById(R.id.dynamic_btn), d.findViewById(R.id.comment_btn), d.findViewById(R.id.discuss_btn), d.findViewById(R.id.report_detail));
        d.findViewById(R.id.dynamic_btn).performClick();
        // Each tab button shows its own list; rows waits for that list to hold exactly one row
        // before its text is read.
        assertTrue(rows(d, R.id.report_dynamic_list, 1).get(0).contains("创建了工作报告"));
        drawTab(d, "report-tab-dynamic", R.id.report_dynamic_list);
        d.findViewById(R.id.comment_btn).performClick();
        assertTrue(rows(d, R.id.report_comment_list, 1).get(0).contains("联调进度符合预期"));
        drawTab(d, "report-tab-comments", R.id.report_comment_list);
        d.findViewById(R.id.discuss_btn).performClick();
        assertTrue(rows(d, R.id.report_discuss_list, 1).get(0).contains("王五"));
        drawTab(d, "report-tab-discussion", R.id.report_discuss_list);
        // On the discussion tab, both the add bar and the first row's reply button must be on
        // screen.
        assertOnScreen(d, d.findViewById(R.id.add_discuss_click), ((ListView) d.findViewById(R.id.report_discuss_list)).getChildAt(0).findViewById(R.id.reply_discuss));
    }

    /** Draws the report detail on a tab and checks the tab's first row is on screen. */
    static void drawTab(Activity d, String name, int list) throws Exception {
        draw(d, name);
        assertOnScreen(d, ((ListView) d.findViewById(list)).getChildAt(0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void writeADayReportWithCommenterAndExtractedTaskThenItIsShown() throws Exception {
        logIn("admin@example.com");
        ReportEditorActivity ed = newReport(0);
        // Row 1 of a new day report is expected to show today's date as Util.getYearTime formats
        // it.
        assertTrue(rowText(ed, 1).contains(Util.getYearTime(System.currentTimeMillis())));
        fill(ed, "周一日报", "完成登录模块", "user2", "李四");
        draw(ed, "report-editor");
        ListView fields = (ListView) ed.findViewById(R.id.listView);
        assertOnScreen(ed, ed.getTitleButton(), ed.getRightButton(), fields.getChildAt(0), fields.getChildAt(5));

        // tasks: 关联任务 -> ReportExtractArrangeActivity -> its add row -> the task picker
        Intent arrange = tapRow(ed, 5);
        // The arrange screen is launched from the Intent row 5 started; its first list row is the
        // add row, which is clicked as a view instead of being fired as an item click.
        Activity extract = launch(arrange);
        ListView el = (ListView) extract.findViewById(R.id.listView);
        el.getAdapter().getView(0, null, el).performClick();
        Intent pick = waitForStarted(extract);
        // The task picker gets the same startDate that the editor gave the arrange screen, so the
        // tasks it offers stay within the report's range.
        assertEquals(arrange.getStringExtra("startDate"), pick.getStringExtra("startDate"));
        final Activity picker = launch(pick);
        rows(picker, R.id.listView, 1);
        ListView pl = (ListView) picker.findViewById(R.id.listView);
        draw(picker, "report-task-picker");
        // getChildAt counts header views, so the index skips them to reach the first task row.
        assertOnScreen(picker, picker.findViewById(R.id.rightButton), pl.getChildAt(pl.getHeaderViewsCount()).findViewById(R.id.itemCheckBox));
        pl.getAdapter().getView(0, null, pl).findViewById(R.id.itemCheckBox).performClick();
        picker.findViewById(R.id.rightButton).performClick();
        // The picker's result is fed back to the arrange screen, which then holds its add row plus
        // the chosen task, so the list grows to 2 rows.
        shadowOf(extract).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(rows(extract, R.id.listView, 2).get(1).contains("整理季度销售数据"));
        draw(extract, "report-extract");
        assertOnScreen(extract, extract.findViewById(R.id.rightButton), el.getChildAt(0), el.getChildAt(1));
        extract.findViewById(R.id.rightButton).performClick();
        // The arrange screen's result is handed back to the editor, so row 5 shows the chosen
        // task.
        shadowOf(ed).receiveResult(arrange, Activity.RESULT_OK, shadowOf(extract).getResultIntent());
        assertTrue(rowText(ed, 5).contains("整理季度销售数据"));

        Intent shown = submit(ed);
        Map<String, Object> saved = matter(this, shown.getStringExtra("id"));
        assertEquals("周一日报", saved.get("title"));
        assertEquals("10", saved.get("reportType"));
        assertEquals("[user2]", saved.get("todoUsers").toString());
        assertEquals(1, ((List<?>) saved.get("reportList")).size());
        // Submitting opens the detail, finishes the editor and leaves it with RESULT_OK.
        assertTrue(ed.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ed).getResultCode());

        NewReportDetailActivity d = (NewReportDetailActivity) launch(shown);
        waitFor("the saved report", () -> text(d, R.id.titleTextView).equals("周一日报"));
        assertEquals("日报", text(d, R.id.typeTextView));
        assertEquals("1", text(d, R.id.mission_num));
    }

    @Test
    public void theCreatorFinishesAReportFromTheMoreMenuAndTheMenuEmpties() throws Exception {
        // This user created report "711", so the menu offers 办结, 编辑 and 删除.
        logIn("lisi@example.com");
        final NewReportDetailActivity d = detail("711");
        assertEquals("办结 编辑 删除 取消 ", openMenu(d));
        tapMenu("办结");
        // In this confirmation dialog it is the negative button that goes ahead with finishing the
        // report.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the finished state", () -> text(d, R.id.stateTextView).equals("已办结"));
        // After finishing, the stored workStatus is "02" and the menu is left with 取消 only.
        assertEquals("02", matter(this, "711").get("workStatus"));
        assertEquals("取消 ", openMenu(d));
    }

    @Test
    public void theCreatorEditsAReportAndTheDetailClosesWithResult5() throws Exception {
        logIn("lisi@example.com");
        NewReportDetailActivity d = detail("711");
        openMenu(d);
        tapMenu("编辑");
        Intent edit = waitForStarted(d);
        assertEquals("edit", edit.getStringExtra("type"));
        ReportEditorActivity ed = launch(edit);
        // In edit mode the editor title reads "编辑日报" and the commenter row is filled from the
        // stored report.
        assertEquals("编辑日报", ((TextView) ed.findViewById(R.id.titleButton)).getText().toString());
        assertTrue(rowText(ed, 4).contains("张三"));
        shadowOf(ed).receiveResult(tapRow(ed, 0), Activity.RESULT_OK, new Intent().putExtra("result", "5月6日日报(修订)"));
        Intent shown = submit(ed);
        // Editing keeps id "711" instead of creating a new matter, and the report's single linked
        // task stays in place.
        assertEquals("711", shown.getStringExtra("id"));
        assertEquals("5月6日日报(修订)", matter(this, "711").get("title"));
        assertEquals(1, ((List<?>) matter(this, "711").get("reportList")).size());
        // The editor's result code and Intent are handed back to the detail, which must then
        // finish with result code 5.
        shadowOf(d).receiveResult(edit, shadowOf(ed).getResultCode(), shadowOf(ed).getResultIntent());
        assertTrue(d.isFinishing());
        assertEquals(5, shadowOf(d).getResultCode());
    }

    @Test
    public void anAdminWhoIsNotTheCreatorMayOnlyDeleteAndTheListIsToldToRefresh() throws Exception {
        logIn("admin@example.com");
        NewReportDetailActivity d = detail("711");
        // Each try clicks the more button again, so the menu is read afresh until the admin's
        // items have loaded.
        waitFor("the admin's menu", () -> openMenu(d).equals("删除 取消 "));
        tapMenu("删除");
        // Here the positive button confirms the delete; the detail then closes with 2457 and the
        // matter is gone from the store.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the detail to close", d::isFinishing);
        assertEquals(2457, shadowOf(d).getResultCode());
        assertNull(matter(this, "711"));
    }

    @Test
    public void aCommenterCommentsAndTheCommentTabReloadsOnResultCode3() throws Exception {
        logIn("admin@example.com");
        NewReportDetailActivity d = detail("711");
        d.findViewById(R.id.comment_btn).performClick();
        rows(d, R.id.report_comment_list, 1);
        // A commenter sees the comment bar; sendFromEditor returns the editor, whose result code
        // must be 3.
        assertEquals(View.VISIBLE, d.findViewById(R.id.add_discuss_click).getVisibility());
        d.findViewById(R.id.add_discuss_click).performClick();
        assertEquals(3, shadowOf(sendFromEditor(d, "接口文档请补充")).getResultCode());
        assertFalse(d.isFinishing());
        // On result code 3 the detail stays open and reloads the comment list, which then shows
        // the new comment as its second row.
        assertTrue(rows(d, R.id.report_comment_list, 2).get(1).contains("接口文档请补充"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void allCommentsReloadOnceTheEditorHasSent() throws Exception {
        logIn("admin@example.com");
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.bravivia.home.activity.ReportCommentActitivity.class);
        i.putExtra("dataId", "711");
        i.putExtra("dataType", "9");
        i.putExtra("comment", true);
        // ReportCommentActitivity opened with comment true lists all comments; its right button
        // opens the editor, and once a comment is sent the list must reload to 2 rows.
        Activity all = launch(i);
        rows(all, R.id.report_comment_list, 1);
        draw(all, "report-all-comments");
        assertOnScreen(all, all.findViewById(R.id.titleButton), all.findViewById(R.id.rightButton), ((ListView) all.findViewById(R.id.report_comment_list)).getChildAt(0));
        all.findViewById(R.id.rightButton).performClick();
        sendFromEditor(all, "同意");
        rows(all, R.id.report_comment_list, 2);
    }

    /** Writes the text in the editor the screen opened, sends it and hands the editor's answer back to the screen. */
    static Activity sendFromEditor(Activity screen, String text) throws Exception {
        Intent write = waitForStarted(screen);
        Activity editor = launch(write);
        // find looks for an EditText inside contentLayout, so the helper does not depend on that
        // field's id.
        find(editor.findViewById(R.id.contentLayout), EditText.class).setText(text);
        editor.findViewById(R.id.rightButton).performClick();
        waitFor("the comment to be sent", editor::isFinishing);
        // The editor's own result code and Intent are passed to the opening screen, so that screen
        // reacts exactly as it would to a real return.
        shadowOf(screen).receiveResult(write, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        return editor;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void discussWithASmileyThenReplyWithAnAtMention() throws Exception {
        logIn("admin@example.com");
        NewReportDetailActivity d = detail("711");
        d.findViewById(R.id.discuss_btn).performClick();
        rows(d, R.id.report_discuss_list, 1);
        assertEquals("填写评论", text(d, R.id.add_discuss));
        d.findViewById(R.id.add_discuss_click).performClick();
        Intent write = waitForStarted(d);
        Activity discuss = launch(write);
        EditText typed = (EditText) discuss.findViewById(R.id.editText);
        typed.setText("同意");
        // The cursor is put after the two typed characters, so the smiley code is inserted at the
        // end, giving "同意[微笑]".
        typed.setSelection(2);
        discuss.findViewById(R.id.biaoqingIco).performClick();
        android.widget.GridView grid = (android.widget.GridView) discuss.findViewById(R.id.biaoqingView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        draw(discuss, "report-discuss-smileys");
        assertOnScreen(discuss, discuss.findViewById(R.id.titleButton), discuss.findViewById(R.id.rightButton), typed,
                discuss.findViewById(R.id.biaoqingIco), grid.getChildAt(0));
        // A GridView item click with a null view is enough here, because the handler is only given
        // the position.
        grid.performItemClick(null, 0, 0);
        assertEquals("同意[微笑]", text(discuss, R.id.editText));
        discuss.findViewById(R.id.rightButton).performClick();
        waitFor("the discussion to be sent", discuss::isFinishing);
        // The discussion screen finishes with result code 3; feeding that code back makes the
        // detail reload to 2 discussion rows.
        assertEquals(3, shadowOf(discuss).getResultCode());
        shadowOf(d).receiveResult(write, 3, shadowOf(discuss).getResultIntent());
        List<String> shown = rows(d, R.id.report_discuss_list, 2);
        assertTrue(shown.get(1).contains("同意"));
        ListView l = (ListView) d.findViewById(R.id.report_discuss_list);
        assertEquals(1, spans(l, 1, android.text.style.ReplacementSpan.class).length); // [微笑] drawn as its image

        // reply to 王五's discussion: the editor starts with "回复：@王五："
        l.getAdapter().getView(0, null, l).findViewById(R.id.reply_discuss).performClick();
        Intent reply = waitForStarted(d);
        // The reply carries the id of the first discussion row, "d901", as "discussId".
        assertEquals("d901", reply.getStringExtra("discussId"));
        Activity replying = launch(reply);
        assertEquals("回复：@王五：", text(replying, R.id.editText));
        ((EditText) replying.findViewById(R.id.editText)).append("收到");
        replying.findViewById(R.id.rightButton).performClick();
        waitFor("the reply to be sent", replying::isFinishing);
        // Index 2 is the third record in "discussions": the fixture's one, the smiley discussion
        // and now this reply.
        Map<String, Object> saved = server.store.table("discussions").get(2);
        assertEquals("711", saved.get("dataId"));
        assertTrue(saved.get("contentHtml").toString().contains("<span code=\"user3\">@王五</span>"));
        shadowOf(d).receiveResult(reply, 3, shadowOf(replying).getResultIntent());
        rows(d, R.id.report_discuss_list, 3);
        l = (ListView) d.findViewById(R.id.report_discuss_list);
        // The reply is the third row, and its @ mention is drawn as an AtClickSpan that carries
        // the code "user3".
        com.bravivia.home.info.AtClickSpan[] at = spans(l, 2, com.bravivia.home.info.AtClickSpan.class);
        assertEquals("user3", at[0].getCode());
        at[0].onClick(l); // opens the person
        assertEquals("user3", shadowOf(d).getNextStartedActivity().getStringExtra("userCode"));
    }

    static <T> T[] spans(ListView l, int row, Class<T> type) {
        // Builds the row afresh and reads the discuss_detail text as Spanned, so the row's text
        // must be styled rather than a plain String.
        CharSequence t = ((TextView) l.getAdapter().getView(row, null, l).findViewById(R.id.discuss_detail)).getText();
        return ((android.text.Spanned) t).getSpans(0, t.length(), type);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void trendsListTheReportsActivity() throws Exception {
        logIn("admin@example.com");
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.bravivia.home.activity.TrendsListActivity.class);
        i.putExtra("dataId", "711");
        i.putExtra("dataType", "9");
        Activity trends = launch(i);
        assertTrue(rows(trends, R.id.report_dynamic_list, 1).get(0).contains("李四"));
        draw(trends, "report-trends");
        View row = ((ListView) trends.findViewById(R.id.report_dynamic_list)).getChildAt(0);
        assertOnScreen(trends, trends.findViewById(R.id.titleButton), row);
        // "<span code="user2">李四</span> 创建了工作报告": the name is a link, and a tap on it opens 李四
        TextView line = (TextView) row.findViewById(R.id.dynamic_detail);
        android.text.Spanned shown = (android.text.Spanned) line.getText();
        com.bravivia.home.info.AtClickSpan[] at = shown.getSpans(0, shown.length(), com.bravivia.home.info.AtClickSpan.class);
        assertEquals("李四", shown.subSequence(shown.getSpanStart(at[0]), shown.getSpanEnd(at[0])).toString());
        android.text.Layout layout = line.getLayout();
        // Layout coordinates start inside the padding, so the padding is added; x is 2 px past the
        // span's first character and y is 2 px above the first line's baseline, which puts the
        // touch on the name.
        float x = line.getTotalPaddingLeft() + layout.getPrimaryHorizontal(shown.getSpanStart(at[0])) + 2;
        float y = line.getTotalPaddingTop() + layout.getLineBaseline(0) - 2;
        // A down at time 0 and an up at 10 ms at the same point make one tap, which must open the
        // person with "userCode" "user2".
        line.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        line.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("user2", shadowOf(trends).getNextStartedActivity().getStringExtra("userCode"));
    }

    // ---- rules ----

    @Test
    public void onlyCommentersSeeTheCommentBarAndOthersSeeNoMenuItems() throws Exception {
        // This user is neither the creator nor a commenter, so the menu holds only 取消 and the
        // comment bar is GONE.
        logIn("wangwu@example.com");
        NewReportDetailActivity d = detail("711");
        assertEquals("取消 ", openMenu(d));
        d.findViewById(R.id.comment_btn).performClick();
        rows(d, R.id.report_comment_list, 1);
        assertEquals(View.GONE, d.findViewById(R.id.add_discuss_click).getVisibility());
    }

    @Test
    public void weekAndMonthReportsSendTheirRanges() throws Exception {
        logIn("admin@example.com");
        ReportEditorActivity week = newReport(1);
        // Row 1 of a week report opens a WheelView popup instead of a screen; the ninth week is
        // index 8 of the weeks that DateUtil.printfWeeks gives for the current year.
        tapRowNoScreen(week, 1);
        com.bravivia.home.views.WheelView wheel = find(
                shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), com.bravivia.home.views.WheelView.class);
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        com.bravivia.home.calendar.WeekEntity ninth = com.bravivia.home.calendar.DateUtil.printfWeeks(year, year).get(8);
        int at = 0;
        while (!wheel.getAdapter().getItem(at).equals(ninth.toString())) at++;
        wheel.setCurrentItem(at);
        tapMenu("确定");
        assertTrue(rowText(week, 1).contains(ninth.toString()));
        String monday = Util.getYearTime(ninth.getStartDate().getTimeInMillis());
        String sunday = Util.getYearTime(ninth.getEndDate().getTimeInMillis());
        // The task row passes the chosen week's Monday and Sunday as startDate and endDate.
        Intent tasks = tapRow(week, 5);
        assertEquals(monday, tasks.getStringExtra("startDate"));
        assertEquals(sunday, tasks.getStringExtra("endDate"));
        fill(week, "第9周周报", "本周总结", "user2", "李四");
        Map<String, Object> saved = matter(this, submit(week).getStringExtra("id"));
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The saved range covers whole days: from 00:00:00 on the start date to 23:59:59 on the
        // end date.
        assertEquals(monday + " 00:00:00", f.format(saved.get("reportStartTime")));
        assertEquals(sunday + " 23:59:59", f.format(saved.get("reportEndTime")));

        ReportEditorActivity month = newReport(2);
        tapRowNoScreen(month, 1);
        View panel = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<android.widget.NumberPicker> pickers = new ArrayList<android.widget.NumberPicker>();
        collect(panel, pickers);
        // The first picker is the year and the second the month. Choosing 2024 and 2 gives the
        // range 2024-02-01 to 2024-02-29, because 2024 is divisible by 4 and not by 100.
        pickers.get(0).setValue(2024);
        pickers.get(1).setValue(2);
        tapMenu("确定");
        assertTrue(rowText(month, 1).contains("2024-02"));
        tasks = tapRow(month, 5);
        assertEquals("2024-02-01", tasks.getStringExtra("startDate"));
        assertEquals("2024-02-29", tasks.getStringExtra("endDate")); // a leap year
    }

    @Test
    public void aReportWithoutContentIsRefusedAndNothingIsSaved() throws Exception {
        logIn("admin@example.com");
        ReportEditorActivity ed = newReport(0);
        // The matter count taken before the attempts lets the end of the test prove that nothing
        // was saved.
        int before = server.store.table("matters").size();
        shadowOf(ed).receiveResult(tapRow(ed, 0), Activity.RESULT_OK, new Intent().putExtra("result", "空报告"));
        // With only a title set, submit is refused for missing content; once content is set but no
        // commenter, it is refused for the commenter, so content is checked first.
        ed.findViewById(R.id.rightButton).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        fill(ed, "空报告", "内容", null, null);
        ed.findViewById(R.id.rightButton).performClick();
        assertEquals("请选择点评人", ShadowToast.getTextOfLatestToast());
        assertFalse(ed.isFinishing());
        assertEquals(before, server.store.table("matters").size());
    }

    @Test
    public void aReportThatIsGoneClosesTheDetailWith2457() throws Exception {
        logIn("admin@example.com");
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NewReportDetailActivity.class);
        // No matter has id "999", so the detail shows a toast and closes with result code 2457.
        i.putExtra("id", "999");
        final NewReportDetailActivity d = launch(i);
        waitFor("the detail to close", d::isFinishing);
        assertEquals(2457, shadowOf(d).getResultCode());
        assertEquals("工作报告不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDiscussionOver140CharactersIsRefused() throws Exception {
        logIn("admin@example.com");
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.bravivia.home.activity.DiscussActivity.class);
        i.putExtra("dataId", "711");
        i.putExtra("dataType", "9");
        Activity discuss = launch(i);
        StringBuilder b = new StringBuilder();
        // 141 characters is one over the limit: the counter reads "141/140", sending is refused,
        // and "discussions" keeps only the fixture's record.
        for (int n = 0; n < 141; n++) b.append('字');
        ((EditText) discuss.findViewById(R.id.editText)).setText(b);
        assertEquals("141/140", text(discuss, R.id.lengthNum));
        discuss.findViewById(R.id.rightButton).performClick();
        assertEquals("评论内容不能超过140字!", ShadowToast.getTextOfLatestToast());
        assertFalse(discuss.isFinishing());
        assertEquals(1, server.store.table("discussions").size());
    }

    @Test
    public void theCompanyReportListLoadsItsSecondPageOnMore() throws Exception {
        List<String> asked = new ArrayList<String>();
        // Records each request's pageNum and answers with one report whose id is "71" plus the
        // call count, so the first page gives "711" and the second "712".
        server.on("/home/phone/workReport/getAllCompanyReport", r -> {
            asked.add(r.p("pageNum"));
            return "{\"workDTO\":[{\"id\":\"71" + asked.size() + "\",\"title\":\"周报\",\"createTime\":0}]}";
        });
        final ApplicationMatterRequest reports = ApplicationMatterRequest.bulid("9");
        reports.refresh();
        // refresh loads page 1 and addMore loads page 2; each adds one item, so the two waits are
        // for 1 and then 2 items.
        waitFor("the first page", () -> reports.getMatterInfoList().size() == 1);
        reports.addMore();
        waitFor("the next page", () -> reports.getMatterInfoList().size() == 2);
        assertEquals("[1, 2]", asked.toString());
    }
}
