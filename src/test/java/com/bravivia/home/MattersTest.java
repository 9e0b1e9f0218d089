/*
 * Runs the app's matter screens (tasks, approvals, reports, to-dos, labels, comments, the
 * calendar's to-do list and the mine page's lists) end to end under Robolectric, against a local
 * server whose tables in server.store each test seeds, rewires with server.on and reads back. Most
 * tests reach a list screen by feeding an action to the home or mine page's web view client
 * (pageAction), wait for rows with the polling helpers, then tap rows, menu items or page calls
 * (navCall) and check the intent started next, the stored records or the web view's last loaded
 * URL. Screens opened for a result are launched from the captured intent, and their result is
 * handed back by hand with receiveResult, so each test keeps the order launch, act, then
 * receiveResult. Tests in native graphics mode also draw the screen and check that key views lie
 * on it.
 */
package com.bravivia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivia.home.activity.AddLabEditorActivity;
import com.bravivia.home.activity.AllArrangementActivity;
import com.bravivia.home.activity.ApplicationMatterActivity;
import com.bravivia.home.activity.ApplicationMatterActivity1;
import com.bravivia.home.activity.ApplicationMatterActivity2;
import com.bravivia.home.activity.ApplicationMatterSearchActivity;
import com.bravivia.home.activity.ApproveDetailActivity;
import com.bravivia.home.activity.ApproveFixedSingleActivity_;
import com.bravivia.home.activity.DetailWebViewActivity;
import com.bravivia.home.activity.LabelEditActivity;
import com.bravivia.home.activity.MainActivityNeo_;
import com.bravivia.home.activity.BaseEditContentActivity;
import com.bravivia.home.activity.DiscussActivity;
import com.bravivia.home.activity.MatterHomeSearchActivity;
import com.bravivia.home.activity.MatterTypeSelectActivity;
import com.bravivia.home.activity.ReportEditorActivity;
import com.bravivia.home.activity.ReportSelectActivity;
import com.bravivia.home.activity.NormalSearchActivity;
import com.bravivia.home.activity.MyAttentionActivity;
import com.bravivia.home.activity.MyFinishWorkActivity;
import com.bravivia.home.activity.MySecretMatterActivity;
import com.bravivia.home.activity.MySecretSearchActivity;
import com.bravivia.home.activity.MyTagActivity;
import com.bravivia.home.activity.MyTagDetailActivity;
import com.bravivia.home.activity.SelcetContactActivity;
import com.bravivia.stub.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Gets the server field and the launch, waitFor, waitForStarted, find, act, draw and
 * assertOnScreen helpers from AppTestBase, since none of them is declared or statically imported
 * here.
 */
public class MattersTest extends AppTestBase {

    /** Logs in and returns the main screen. */
    static MainActivityNeo_ main() throws Exception {
        // Each call opens a new main screen. Tests that only need a logged-in session call it and
        // drop the result before launching their own intent.
        return openMain("admin@example.com");
    }

    /** Feeds an action of the home page ("home") or the mine page ("mine") to its web view client; returns the screen started. */
    static Intent pageAction(String tag, String action) throws Exception {
        // Logs in again on every call, because it builds a new main screen through main().
        return pageAction(main(), tag, action);
    }

    /** The same on the main screen given. */
    static Intent pageAction(MainActivityNeo_ main, String tag, String action) throws Exception {
        // Only "mine" switches tabs, to index 4; any other tag is looked up on whatever tab the
        // main screen shows first.
        if (tag.equals("mine")) ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(4).select();
        // Drains the main looper so that the tab switch and any posted work run before the
        // fragment is looked up by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        // The first WebView under the fragment's view gets the action, with an empty JSON object
        // as its params.
        act(find(f.getView(), WebView.class), action, "{}");
        // Returns the intent the main screen started rather than a running screen, so callers
        // launch it themselves or, as the lifecycle test does, build it with a controller.
        return waitForStarted(main);
    }

    /** Feeds a navcodecall action with its params (k, v, ...) to a web screen's client, as its page does. */
    static void navCall(Activity web, String... kv) throws Exception {
        StringBuilder url = new StringBuilder("http://navcodecall.call/?");
        for (int i = 0; i < kv.length; i += 2) url.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        WebView v = find(web.getWindow().getDecorView(), WebView.class);
        // Calls the client's shouldOverrideUrlLoading straight away instead of loading the URL, so
        // the screen reacts just as it would to a link from its page; the returned flag is
        // ignored.
        shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, url.toString());
    }

    /**
     * Returns the ListView inside the PullToRefreshListView with this id; an id that names any
     * other kind of view throws a ClassCastException.
     */
    static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** Waits for n rows in the list (its adapter without headers). */
    static ListAdapter rows(final ListView l, final int n) throws Exception {
        // A null adapter counts as not ready. Headers and footers are subtracted, so with one
        // header and no footer, n = 2 waits for getCount() == 3.
        waitFor(n + " rows", () -> l.getAdapter() != null && l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() == n);
        // Returns the adapter with its headers still in it, which is why callers add
        // getHeaderViewsCount() to every position they read.
        return l.getAdapter();
    }

    /**
     * Joins the text of every TextView in the tree, depth first and each followed by "|". Buttons
     * and EditTexts count because they are TextViews. A row holding "审批" and "差旅费报销" in sibling
     * views gives "审批|差旅费报销|".
     */
    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /**
     * Builds a fresh row view from the adapter with no view to reuse, so the text is read even for
     * rows scrolled off screen. i is an adapter position, so headers count in it.
     */
    static String row(ListView l, int i) {
        return texts(l.getAdapter().getView(i, null, l));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void taskListShowsMyTasksAndOpensTheDetailPage() throws Exception {
        ApplicationMatterActivity a = launch(pageAction("home", "toArrange"));
        ListView l = list(a, R.id.listView);
        // The screen opens on the list titled 我创建的, and with the seeded data it holds exactly one
        // task.
        rows(l, 1);
        draw(a, "matters-tasks");
        assertOnScreen(a, a.findViewById(R.id.title), a.findViewById(R.id.sub_checkHeadHead), l.getChildAt(l.getHeaderViewsCount()));
        assertEquals("我创建的", ((TextView) a.findViewById(R.id.title)).getText().toString());
        // Passes the row text as the failure message, so a failing run shows what the row held.
        assertTrue(row(l, l.getHeaderViewsCount()), row(l, l.getHeaderViewsCount()).contains("整理季度销售数据"));
        assertEquals("整理季度销售数据", ((TextView) l.getChildAt(l.getHeaderViewsCount()).findViewById(R.id.matterTextView)).getText().toString());
        // Clicks a freshly built row view rather than going through the list's item click. This
        // relies on the row view carrying its own click listener.
        l.getAdapter().getView(l.getHeaderViewsCount(), null, l).performClick();
        Intent detail = waitForStarted(a);
        assertEquals(DetailWebViewActivity.class.getName(), detail.getComponent().getClassName());
        DetailWebViewActivity page = launch(detail);
        // The detail intent is expected to load the task page for matter 701, the task listed
        // above.
        assertPageLoaded(page, "/www/matter/task.html?id=701");
        draw(page, "matters-task-page");
        assertOnScreen(page, page.getTitleButton(), (View) page.getWebView().getParent());
    }

    /** Waits until the web screen loads the stand-in's page at path (after its cookie sync) and checks the stand-in serves it. */
    static void assertPageLoaded(DetailWebViewActivity d, String path) throws Exception {
        // The web view's last loaded URL must equal this string exactly, so a query in path has to
        // match the order the screen writes it in.
        String url = com.bravivia.home.request.BasicHttpRequest.getRootHost() + path;
        waitFor("page " + path, () -> url.equals(shadowOf(d.getWebView()).getLastLoadedUrl()));
        // Opens a real HTTP connection to the same URL and expects a 200, so the page must exist
        // on the server and not only be asked for.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(url).openConnection()).getResponseCode());
    }

    @Test
    public void plusOnTheTaskListOpensTheCreatePageAndTheNewTaskIsListed() throws Exception {
        ApplicationMatterActivity a = launch(pageAction("home", "toArrange"));
        ListView l = list(a, R.id.listView);
        rows(l, 1);
        // Menu item id 1 is the create button. It opens the task edit page in a web screen.
        shadowOf(a).clickMenuItem(1);
        Intent page = waitForStarted(a);
        DetailWebViewActivity d = launch(page);
        assertPageLoaded(d, "/www/matter/task-edit.html");
        // Posts the save straight to the server as the page would, with members user2 and an empty
        // endTime. The title is URL-encoded because it is Chinese text.
        CheckWorkTest.pagePost("/home/phone/thing/savework", "dataType=1&title=" + URLEncoder.encode("编写周会纪要", "UTF-8")
                + "&members=user2&endTime="); // what the page's save() posts, with the web view's cookie
        navCall(d, "action", "popview", "level", "root"); // its reply handler
        // Hands the web screen's result code back to the list with no data. That reloads the list,
        // which then shows two rows with the new task first.
        shadowOf(a).receiveResult(page, shadowOf(d).getResultCode(), null);
        rows(l, 2);
        assertTrue(row(l, l.getHeaderViewsCount()).contains("编写周会纪要"));
    }

    /** Twenty copies of matter 701, older than every seeded one, titled with the prefix and their number. */
    void addOlderCopiesOf701(String title) {
        for (int i = 0; i < 20; i++) {
            Map<String, Object> m = new java.util.LinkedHashMap<String, Object>(server.store.find("matters", "id", 701));
            m.put("id", 1900 + i);
            m.put("title", title + i);
            m.put("createTime", 1600000000000L - i);
            server.store.table("matters").add(m);
        }
    }

    @Test
    public void pullingUpLoadsPage2AndAnEmptyPageEndsTheList() throws Exception {
        // The 21 tasks (701 and 20 copies) fill a first page of exactly 20 rows. Pulling up then
        // adds only the oldest copy, as row 21.
        addOlderCopiesOf701("旧任务");
        ApplicationMatterActivity a = launch(pageAction("home", "toArrange"));
        ListView l = list(a, R.id.listView);
        rows(l, 20);
        // A negative drag pulls the list up, which asks for the next page.
        CrmTest.pull(a, -400);
        rows(l, 21);
        // Position header count + 20 is the 21st row, the oldest copy, numbered 19.
        assertTrue(row(l, l.getHeaderViewsCount() + 20).contains("旧任务19"));
        CrmTest.pull(a, -400); // page 3 is empty: the 6544 reply ends paging without a toast
        PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.listView);
        // Waits for the page 3 reply before pulling again, so that the next pull comes after
        // paging has ended.
        waitFor("page 3 answered", () -> !p.isRefreshing());
        CrmTest.pull(a, -400);
        // Checked at once without waiting: once paging has ended, a further pull must not start a
        // refresh and must not show a toast.
        assertTrue(!p.isRefreshing() && ShadowToast.shownToastCount() == 0);
        // The count stays at 21, because the empty page added nothing.
        rows(l, 21);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void appsGridTasksOpenTheListInTheScopePicked() throws Exception {
        MainActivityNeo_ main = main();
        new com.bravivia.home.activity.MatterAppInfo(0, "任务", "1").todo(main); // the apps grid's 任务
        Activity menu = launch(waitForStarted(main));
        ListView scopes = (ListView) menu.findViewById(R.id.listView);
        // Task scopes show six entries once the auth reply is in.
        rows(scopes, 6); // its auth reply (adding 全公司任务) is in: a later one would reach the list screen too
        draw(menu, "matters-apps-tasks");
        assertOnScreen(menu, menu.findViewById(R.id.titleButton), scopes.getChildAt(0).findViewById(R.id.itemTextView), scopes.getChildAt(5));
        // Position 1 is 我负责的. The view passed is null, because only the position and id are read
        // here.
        scopes.performItemClick(null, 1, 0); // 我负责的
        ApplicationMatterActivity a = launch(waitForStarted(menu));
        ListView l = list(a, R.id.listView);
        // This scope lists two tasks where 我创建的 lists one, since it takes in the tasks the user is
        // a member of.
        rows(l, 2); // tasks the user takes part in, not only those created
        assertEquals("我负责的", ((TextView) a.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void approvalListShowsMyApprovalsAndPlusOpensTheCreatePage() throws Exception {
        ApplicationMatterActivity1 a = launch(pageAction("home", "toApprove"));
        ListView l = list(a, R.id.listView);
        // The approvals list shows one approval, 年假申请, by default.
        rows(l, 1);
        assertTrue(row(l, l.getHeaderViewsCount()).contains("年假申请"));
        shadowOf(a).clickMenuItem(1); // "+": the approval create page
        assertPageLoaded(launch(waitForStarted(a)), "/www/matter/approve-edit.html");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void approvalsFilteredByTypeNameShowOnlyThatType() throws Exception {
        MainActivityNeo_ main = main();
        new com.bravivia.home.activity.MatterAppInfo(0, "审批", "2").todo(main);
        Activity menu = launch(waitForStarted(main));
        // Approval scopes show four entries once the auth reply is in, where task scopes show six.
        rows((ListView) menu.findViewById(R.id.listView), 4); // after its auth reply, as above
        ((ListView) menu.findViewById(R.id.listView)).performItemClick(null, 1, 0); // 我审批的
        ApplicationMatterActivity1 a = launch(waitForStarted(menu));
        ListView l = list(a, R.id.listView);
        rows(l, 2);
        draw(a, "matters-approvals");
        assertOnScreen(a, a.findViewById(R.id.title), l.getChildAt(l.getHeaderViewsCount() + 1));
        // The filter layout opens the filter menu, with its field list and a detail list of
        // choices.
        a.findViewById(R.id.filterLayout).performClick();
        ListView types = (ListView) a.findViewById(R.id.detailList);
        ListView fields = boundList(a.findViewById(R.id.check_work_filterMenu), R.id.fieldList);
        // Clicks field 2 again on every poll, because its type names come from a server reply that
        // may arrive after the first click. It stops once two types are listed.
        waitFor("approval types", () -> { // 审批类型: its names come from getapproveTemp
            fields.performItemClick(null, 2, 2);
            return types.getAdapter().getCount() == 2;
        });
        draw(a, "matters-approvals-filter");
        assertOnScreen(a, fields.getChildAt(2), types.getChildAt(0), a.findViewById(R.id.confirm));
        // Ticks the first type, 报销, by clicking the flag on a freshly built row view.
        types.getAdapter().getView(0, null, types).findViewById(R.id.selectFlag).performClick(); // 报销
        a.findViewById(R.id.confirm).performClick();
        // Subtracts headers only and not footers. It waits for exactly one approval whose row
        // names 差旅费报销.
        waitFor("filtered", () -> l.getAdapter().getCount() - l.getHeaderViewsCount() == 1
                && row(l, l.getHeaderViewsCount()).contains("差旅费报销"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reportListShowsMyReports() throws Exception {
        ApplicationMatterActivity2 a = launch(pageAction("home", "toReport"));
        ListView l = list(a, R.id.listView);
        // The report list shows one report, 第18周工作周报, as its first row.
        rows(l, 1);
        draw(a, "matters-reports");
        assertOnScreen(a, a.findViewById(R.id.title), l.getChildAt(l.getHeaderViewsCount()));
        assertTrue(row(l, l.getHeaderViewsCount()).contains("第18周工作周报"));
        assertEquals("第18周工作周报", ((TextView) l.getChildAt(l.getHeaderViewsCount()).findViewById(R.id.matterTextView)).getText().toString());
    }

    @Test
    public void reportPlusPicksAKindAndTheSavedReportShowsInTheList() throws Exception {
        ApplicationMatterActivity2 a = launch(pageAction("home", "toReport"));
        ListView l = list(a, R.id.listView);
        rows(l, 1);
        // Menu id 1 opens the report kind picker for a result.
        shadowOf(a).clickMenuItem(1);
        Intent kinds = waitForStarted(a);
        ReportSelectActivity s = launch(kinds);
        // Row 0 is the daily report kind, so the editor intent carries the title 新建日报.
        Intent editor = ReportsTest.tapRow(s, 0);
        assertEquals("新建日报", editor.getStringExtra("title"));
        ReportEditorActivity ed = launch(editor);
        // ReportsTest.fill sets the title, content and receiver (user2) on the editor before it is
        // submitted.
        ReportsTest.fill(ed, "周二日报", "完成列表分页", "user2", "李四");
        ReportsTest.submit(ed);
        // Results travel back in reverse order: first the editor's result to the picker, which
        // then finishes, then the picker's result to the list.
        shadowOf(s).receiveResult(editor, shadowOf(ed).getResultCode(), shadowOf(ed).getResultIntent());
        assertTrue(s.isFinishing());
        shadowOf(a).receiveResult(kinds, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent()); // 2457: reload
        // After the reload the new report is the first of two rows.
        rows(l, 2);
        assertTrue(row(l, l.getHeaderViewsCount()).contains("周二日报"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void searchFindsTasksByText() throws Exception {
        ApplicationMatterActivity a = launch(pageAction("home", "toArrange"));
        rows(list(a, R.id.listView), 1);
        // Menu id 0 opens the task search screen.
        shadowOf(a).clickMenuItem(0);
        ApplicationMatterSearchActivity s = launch(waitForStarted(a));
        ((EditText) s.findViewById(R.id.searchEditText)).setText("季度");
        s.findViewById(R.id.searchButton).performClick();
        ListView l = list(s, R.id.listView);
        rows(l, 1);
        assertTrue(row(l, l.getHeaderViewsCount()).contains("整理季度销售数据"));
        draw(s, "matters-search");
        assertOnScreen(s, s.getTitleButton(), s.findViewById(R.id.searchEditText), s.findViewById(R.id.searchButton), l.getChildAt(l.getHeaderViewsCount()));
    }

    /** Types the text in a search screen's bar and taps search. */
    static void searchFor(NormalSearchActivity s, String text) {
        ((EditText) s.mSearchView.findViewById(R.id.searchEditText)).setText(text);
        s.mSearchView.findViewById(R.id.searchButton).performClick();
    }

    @Test
    public void searchKeepsTheStatusFilterOfTheTaskList() throws Exception {
        // Only logs in. The search screen is started from a hand-built intent that matches what
        // the list sends.
        main();
        Intent i = new Intent(MainApplication.getInstance(), ApplicationMatterSearchActivity.class);
        android.os.Bundle scope = new android.os.Bundle();
        // The scope bundle says state ALL, while the type extra 02 marks the finished filter. The
        // two searches below show that the search keeps the type extra.
        scope.putString("type", "1");
        scope.putString("state", "ALL");
        i.putExtra("search", scope).putExtra("dataType", "1").putExtra("type", "02"); // as the list sends it after a 已完成 filter
        ApplicationMatterSearchActivity s = launch(i);
        ListView l = list(s, R.id.listView);
        // "准备" finds the finished task 准备客户拜访资料, so one row.
        searchFor(s, "准备");
        rows(l, 1);
        searchFor(s, "整理"); // task 701 matches the text but is still open
        // The empty mark shows that the second reply has arrived, so rows(l, 0) below checks the
        // answer to "整理" and not a list cleared before the reply.
        waitFor("empty mark", () -> s.findViewById(R.id.none).getVisibility() == View.VISIBLE);
        rows(l, 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void calendarTodoSearchFindsByTextAndByTheAdvancedSearchPage() throws Exception {
        main();
        MatterHomeSearchActivity s = launch(new Intent(MainApplication.getInstance(), MatterHomeSearchActivity.class)
                .putExtra("matterType", "todo")); // as FramCalendarActivity's search bar does
        ListView l = list(s, R.id.listView);
        // "报销" matches only the approval 差旅费报销.
        searchFor(s, "报销");
        rows(l, 1);
        assertTrue(row(l, l.getHeaderViewsCount()).contains("差旅费报销"));
        draw(s, "matters-calendar-search");
        assertOnScreen(s, s.findViewById(R.id.titleButton), s.mSearchView.findViewById(R.id.searchEditText),
                s.mSearchView.findViewById(R.id.searchButton), s.mSearchView.findViewById(R.id.seniorButton), l.getChildAt(l.getHeaderViewsCount()));
        // The advanced button opens the advanced search page in a web screen for a result.
        s.mSearchView.findViewById(R.id.seniorButton).performClick();
        Intent page = waitForStarted(s);
        DetailWebViewActivity d = launch(page);
        // The page's advancedsearch call carries the search as JSON and finishes the web screen
        // with it as its result.
        navCall(d, "action", "advancedsearch", "params", "{\"searchText\":\"季度\"}");
        assertTrue(d.isFinishing());
        shadowOf(s).receiveResult(page, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        // Waits on the row text, not the count, because both searches return one row, so the count
        // alone could not tell the two replies apart.
        waitFor("advanced result", () -> row(l, l.getHeaderViewsCount()).contains("整理季度销售数据"));
        rows(l, 1);
    }

    /** Opens the schedule calendar's 未计划的事项 list (FramCalendarActivity) as the logged-in admin. */
    static Activity calendarTodo() throws Exception {
        main();
        com.bravivia.home.calendar.DitectionCalendar cal = launch(new Intent(MainApplication.getInstance(),
                com.bravivia.home.calendar.DitectionCalendar.class));
        // Projects2Test.tap at (0, 0) on the 未计划的事项 entry starts the list screen, which is then
        // launched and returned.
        Projects2Test.tap(cal.findViewById(R.id.detection_calendar_yet), 0, 0);
        return launch(waitForStarted(cal));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void calendarListsMyTodosWithTheirKindAndAttachments() throws Exception {
        // Copies attachment f901 as f950 and ties it to matter 701. The copy is shallow, and f901
        // stays where it was.
        Map<String, Object> file = new java.util.LinkedHashMap<String, Object>(server.store.find("attachments", "fileId", "f901"));
        file.put("fileId", "f950");
        file.put("infoId", "701");
        server.store.table("attachments").add(file);
        Activity a = calendarTodo();
        ListView l = list(a, R.id.listView);
        rows(l, 2); // the user's to-dos only: not others', nor finished ones
        int first = l.getHeaderViewsCount();
        draw(a, "matters-calendar-todo");
        assertOnScreen(a, a.findViewById(R.id.titleButton), l.getChildAt(first), l.getChildAt(first + 1));
        // The approval is listed first and the task second. Each row shows its kind before its
        // title, and the leading "|" needs a text view before the kind.
        assertTrue(row(l, first), row(l, first).contains("|审批|差旅费报销|"));
        assertTrue(row(l, first + 1), row(l, first + 1).contains("|任务|整理季度销售数据|"));
        // Only task 701 got the new file, so the approval row shows no attachment mark and the
        // task row shows one.
        assertEquals(View.GONE, l.getAdapter().getView(first, null, l).findViewById(R.id.matterAttView).getVisibility());
        assertEquals(View.VISIBLE, l.getAdapter().getView(first + 1, null, l).findViewById(R.id.matterAttView).getVisibility());
    }

    @Test
    public void calendarListPullUpLoadsTheNextPage() throws Exception {
        // 701, its 20 copies and the approval make 22 to-dos. The first page holds 20, and page 2
        // brings the last two.
        addOlderCopiesOf701("旧待办");
        Activity a = calendarTodo();
        ListView l = list(a, R.id.listView);
        rows(l, 20);
        // Scrolls to the last row and drains the looper, so that the pull below happens at the end
        // of the list.
        l.setSelection(l.getCount() - 1); // scrolled to the end
        shadowOf(android.os.Looper.getMainLooper()).idle();
        CrmTest.pull(a, -400);
        // 22 rows means page 2 was asked for. Loading page 1 again would not give this count.
        rows(l, 22); // page 2, not page 1 again
        // The 22nd row is the oldest copy, numbered 19.
        assertTrue(row(l, l.getHeaderViewsCount() + 21).contains("旧待办19"));
    }

    @Test
    public void detailPageActionsOpenPickersAndPopBack() throws Exception {
        ApplicationMatterActivity a = launch(pageAction("home", "toArrange"));
        ListView l = list(a, R.id.listView);
        rows(l, 1);
        l.getAdapter().getView(l.getHeaderViewsCount(), null, l).performClick();
        DetailWebViewActivity d = launch(waitForStarted(a));
        // Asks for a single person pick. The screen starts the contact picker with singleSelect
        // set to true.
        navCall(d, "action", "showpersonselect", "title", "负责人", "singleselect", "1");
        Intent pick = waitForStarted(d);
        assertEquals(SelcetContactActivity.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra("singleSelect", false));
        // Passes the labels already chosen as a JSON list. The screen opens the label editor.
        navCall(d, "action", "showlabelselect", "inlist", "[{\"id\":\"801\"}]");
        assertEquals(LabelEditActivity.class.getName(), waitForStarted(d).getComponent().getClassName());
        WebView v = find(d.getWindow().getDecorView(), WebView.class);
        // Sent by hand without encoding, with a bare "multi" part that has no value.
        shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, "http://navcodecall.call/?action=showlabelselect&inlist=[]&multi");
        assertEquals(LabelEditActivity.class.getName(), waitForStarted(d).getComponent().getClassName()); // a part without "=" is passed over
        // Popping to the root finishes the web screen with result code 2457.
        navCall(d, "action", "popview", "level", "root");
        assertTrue(d.isFinishing());
        assertEquals(2457, shadowOf(d).getResultCode());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailPagePicksApprovalTypesAndTheyGoBackToThePage() throws Exception {
        main();
        DetailWebViewActivity d = launch(DetailWebViewActivity.getDetailWebActivityIntent(MainApplication.getInstance(), "2", "703"));
        // resultcb names the page function that gets the picked types, setKind, which is called
        // back below.
        navCall(d, "action", "datatypelist", "dataType", "2", "resultcb", "setKind");
        Intent pick = waitForStarted(d);
        MatterTypeSelectActivity t = launch(pick);
        android.widget.ExpandableListView g = (android.widget.ExpandableListView) t.findViewById(R.id.groupListView);
        // Waits until the picker shows three rows: the approval group and its two types.
        waitFor("approval types on screen", () -> g.getChildCount() == 3); // the group, 报销 and 请假
        android.widget.CheckBox leave = (android.widget.CheckBox) g.getChildAt(2).findViewById(R.id.checkBox);
        assertEquals("请假", leave.getText().toString());
        // Row views can be rebound after this click, so the checks below fetch the rows from the
        // list again instead of trusting leave.
        leave.performClick(); // the list draws its rows again, reusing them
        draw(t, "matters-type-picker");
        assertOnScreen(t, t.getTitleButton(), t.getRightButton(), g.getChildAt(0), g.getChildAt(1), g.getChildAt(2));
        assertTrue(((android.widget.CheckBox) g.getChildAt(2).findViewById(R.id.checkBox)).isChecked());
        assertTrue(!((android.widget.CheckBox) g.getChildAt(1).findViewById(R.id.checkBox)).isChecked());
        // The right button confirms the pick and sets the picker's result.
        t.getRightButton().performClick();
        shadowOf(d).receiveResult(pick, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
        // The picked type comes back as a JSON array passed to the page's setKind through a
        // javascript: URL.
        assertEquals("javascript:setKind([{\"name\":\"请假\",\"type\":\"请假\",\"code\":\"approve\"}])",
                shadowOf(d.getWebView()).getLastLoadedUrl());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailPagePostsProgressAndAComment() throws Exception {
        main();
        DetailWebViewActivity d = launch(DetailWebViewActivity.getDetailWebActivityIntent(MainApplication.getInstance(), "1", "701"));
        // Sets the web screen's right button to a native call that adds progress to matter 701
        // (data type 1). The next line presses that button.
        navCall(d, "action", "setrightnav", "type", "nativecall", "actioncontent", "addprogress", "actiontitle", "更新进展",
                "dataid", "701", "datatype", "1");
        d.rightBtnClick(null);
        BaseEditContentActivity p = launch(waitForStarted(d));
        find(p.getWindow().getDecorView(), EditText.class).setText("已汇总华东数据");
        draw(p, "matters-progress");
        assertOnScreen(p, p.getTitleButton(), p.getRightButton(), find(p.getWindow().getDecorView(), EditText.class));
        // Pressing the right button sends the progress, and the screen finishes once the server
        // has answered.
        p.rightBtnClick(null);
        waitFor("progress sent", p::isFinishing);
        // The server stores progress under the string dataId "701".
        assertEquals("已汇总华东数据", server.store.find("matterProgress", "dataId", "701").get("content"));
        // The discussion params carry a callback, which the web view runs once the comment screen
        // reports back.
        navCall(d, "action", "showdiscuss", "params", "{\"dataid\":\"701\",\"datatype\":\"1\",\"callback\":\"loadTab(2)\"}");
        Intent discuss = waitForStarted(d);
        DiscussActivity c = launch(discuss);
        ((EditText) c.findViewById(R.id.editText)).setText("数据请周五前提交");
        draw(c, "matters-comment");
        assertOnScreen(c, c.getTitleButton(), c.getRightButton(), c.findViewById(R.id.editText));
        // Pressing the right button sends the comment, and the screen finishes once the server has
        // answered.
        c.rightBtnClick(c.getRightButton());
        waitFor("comment sent", c::isFinishing);
        assertEquals("数据请周五前提交", server.store.find("discussions", "dataId", "701").get("content"));
        shadowOf(d).receiveResult(discuss, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        // The callback from the showdiscuss params, loadTab(2), is loaded as a javascript: URL
        // after the result is handed back.
        assertEquals("javascript:loadTab(2)", shadowOf(d.getWebView()).getLastLoadedUrl());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCommentListShowsTheCommentsOfItsRecord() throws Exception {
        main();
        List<String> asked = new ArrayList<String>();
        // Replaces the comment list handler. It logs each request's dataId:dataType and returns
        // only the stored discussions whose dataId matches the request's.
        server.on("/home/phone/thing/getdiscussion", r -> {
            asked.add(r.p("dataId", "") + ":" + r.p("dataType", ""));
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> d : server.store.table("discussions")) if (r.p("dataId", "").equals(d.get("dataId"))) out.add(d);
            return out;
        });
        Activity a = launch(new Intent(MainApplication.getInstance(), com.bravivia.home.activity.NewDiscussActivity.class)
                .putExtra("dataId", "711").putExtra("dataType", "1"));
        android.support.v7.widget.RecyclerView r = ((com.handmark.pulltorefresh.library.PullToRefreshRecyclerViewBase)
                a.findViewById(R.id.listView)).getRefreshableView();
        // The seed holds one comment for 711, 进度不错, so one item appears once the handler has
        // answered.
        waitFor("the record's comment", () -> r.getAdapter().getItemCount() == 1);
        // allMatch is true on an empty list, but the wait above needs at least one answered
        // request, so this checks that every request was for 711:1.
        assertTrue(asked.toString(), asked.stream().allMatch("711:1"::equals));
        draw(a, "matters-comment-list");
        View comment = r.getChildAt(0);
        assertTrue(texts(comment), texts(comment).contains("进度不错"));
        assertOnScreen(a, comment.findViewById(R.id.contentTextView), comment.findViewById(R.id.replyButton));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void approvalOpinionNeedsTextAndReturnsIt() throws Exception {
        main();
        Activity d = launch(DetailWebViewActivity.getDetailWebActivityIntent(MainApplication.getInstance(), "2", "703"));
        // A "type=activity" call starts the screen class named in action, with request code 11.
        navCall(d, "type", "activity", "action", ApproveDetailActivity.class.getName(), "requestCode", "11");
        ApproveDetailActivity o = launch(waitForStarted(d)); // the page sends no state: both pickers
        draw(o, "matters-opinion");
        assertOnScreen(o, o.getRightButton(), o.findViewById(R.id.editText), o.findViewById(R.id.approveView), o.findViewById(R.id.copyView));
        // With no opinion typed, the right button only shows the 请填写审批意见 toast.
        o.rightBtnClick(null);
        assertEquals("请填写审批意见", ShadowToast.getTextOfLatestToast());
        ((EditText) o.findViewById(R.id.editText)).setText("同意");
        o.rightBtnClick(null);
        // The result extra "result" is a JSON object whose content field holds the typed opinion.
        assertEquals("同意", new org.json.JSONObject(shadowOf(o).getResultIntent().getStringExtra("result")).getString("content"));
    }

    @Test
    public void anEmptyListShowsTheEmptyMarkAndAnErrorReplyIsShown() throws Exception {
        // With the matters table empty, the task list has nothing to show and reveals its empty
        // mark.
        server.store.table("matters").clear();
        ApplicationMatterActivity a = launch(pageAction("home", "toArrange"));
        final View none = a.findViewById(R.id.none);
        waitFor("empty mark", () -> none.getVisibility() == View.VISIBLE);
        // From now on the list's search request fails with code 1 and this message.
        server.on("/home/phone/PersonalItem/thingAdvancedSearch", r -> {
            throw new StubServer.Fail(1, "服务暂不可用");
        });
        ((PullToRefreshListView) a.findViewById(R.id.listView)).setRefreshing();
        waitFor("error toast", () -> "服务暂不可用".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fixedApproversComeFromTheServer() throws Exception {
        main();
        Activity d = launch(DetailWebViewActivity.getDetailWebActivityIntent(MainApplication.getInstance(), "2", "703"));
        // approvefixed "true" with approvetype t1 opens the fixed approver picker instead of the
        // contact picker.
        navCall(d, "action", "showpersonselect", "approvefixed", "true", "approvetype", "t1");
        ApproveFixedSingleActivity_ s = launch(waitForStarted(d));
        ListView l = (ListView) s.findViewById(R.id.listView);
        // That screen uses a plain ListView, so it is cast directly rather than read through
        // list(). The server supplies three approvers.
        rows(l, 3);
        draw(s, "matters-fixed-approver");
        assertOnScreen(s, s.findViewById(R.id.titleButton), s.findViewById(R.id.rightButton), l.getChildAt(0), l.getChildAt(2));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLabelCanBeCreatedOnTheLabelEditor() throws Exception {
        main();
        Intent i = new Intent(MainApplication.getInstance(), LabelEditActivity.class);
        LabelEditActivity e = launch(i);
        ListView l = (ListView) e.findViewById(R.id.lab_edit_listview);
        // The search row is a header, so one counted row means one label. Child 0 is the search
        // cell and child 1 is that label.
        rows(l, 1);
        draw(e, "matters-labels");
        assertOnScreen(e, e.getTitleButton(), e.getRightButton(), l.getChildAt(0).findViewById(R.id.contact_list_search_cell_edit),
                l.getChildAt(1).findViewById(R.id.lable_text_layout_content));
        // Clicking and long-pressing position 0 hits the search header. Neither step may open
        // anything or crash.
        l.performItemClick(l.getChildAt(0), 0, 0); // the search row is no label
        l.getOnItemLongClickListener().onItemLongClick(l, l.getChildAt(0), 0, 0);
        // The right button opens the new label editor.
        e.rightBtnClick(null);
        AddLabEditorActivity add = launch(waitForStarted(e));
        ((EditText) add.findViewById(R.id.labelEditText)).setText("紧急");
        draw(add, "matters-new-label");
        assertOnScreen(add, add.getTitleButton(), add.getRightButton(), add.findViewById(R.id.labelEditText));
        add.rightBtnClick(null);
        waitFor("saved", add::isFinishing);
        List<Map<String, Object>> labels = server.store.table("labels");
        // The new label is appended as the last record of the labels table.
        assertEquals("紧急", labels.get(labels.size() - 1).get("label"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void todoListShowsCountsAndTogglesTheStar() throws Exception {
        // Sets the infoId of the stored attachment f901 to 703, so the approval has a file in this
        // test.
        server.store.find("attachments", "fileId", "f901").put("infoId", "703");
        AllArrangementActivity a = launch(pageAction("home", "toTodoWork"));
        ListView l = list(a, R.id.list);
        // Two to-dos are listed, with the approval first as the newer one.
        rows(l, 2);
        draw(a, "matters-todo");
        assertOnScreen(a, a.findViewById(R.id.title), a.findViewById(R.id.rightImage), a.findViewById(R.id.num), l.getChildAt(l.getHeaderViewsCount()), l.getChildAt(l.getHeaderViewsCount() + 1));
        int first = l.getHeaderViewsCount();
        String top = row(l, first);
        assertTrue(top, top.contains("差旅费报销")); // newest first
        assertEquals(View.VISIBLE, l.getAdapter().getView(first, null, l).findViewById(R.id.attach).getVisibility()); // it has a file
        assertEquals(View.GONE, l.getAdapter().getView(first + 1, null, l).findViewById(R.id.attach).getVisibility());
        // Long-pressing the approval opens a dialog, and its positive button removes the star. The
        // view passed is null.
        l.getOnItemLongClickListener().onItemLongClick(l, null, first, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the server's stars list for 703 is empty.
        waitFor("star cleared", () -> ((List<?>) server.store.find("matters", "id", 703).get("stars")).isEmpty());
    }

    /** Seeds user1's to-do 731 from a customer (回访北京星河科技), newest of the to-do list. */
    static void addCustomerTodo(StubServer server) {
        Map<String, Object> todo = new java.util.LinkedHashMap<String, Object>();
        todo.put("id", 731);
        todo.put("orgCode", "org1");
        todo.put("dataType", "1");
        todo.put("srcCode", "客户");
        todo.put("title", "回访北京星河科技");
        todo.put("createTime", 1900000000000L);
        todo.put("todo", new ArrayList<Object>(java.util.Arrays.asList("user1")));
        server.store.add("matters", todo);
    }

    @Test
    public void starringACustomerToDoAfterAnApprovalSendsNoApprovalType() throws Exception {
        addCustomerTodo(server);
        List<String> types = new ArrayList<String>();
        // Logs each star request as id:dataType, with an empty type when dataType is missing, and
        // answers "true".
        server.on("/home/phone/index/doWorkStar", r -> {
            types.add(r.p("id") + ":" + r.p("dataType", ""));
            return "true";
        });
        AllArrangementActivity a = launch(pageAction("home", "toTodoWork"));
        ListView l = list(a, R.id.list);
        // Three to-dos: 731 first, then the approval, then task 701.
        rows(l, 3);
        int first = l.getHeaderViewsCount();
        assertTrue(row(l, first + 1).contains("差旅费报销"));
        // Stars the approval first, then the customer to-do, so the second request comes right
        // after an approval.
        for (int i : new int[] {first + 1, first}) { // the approval, then the customer's to-do
            l.getOnItemLongClickListener().onItemLongClick(l, null, i, 0);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // After the approval one request is expected, and after the customer to-do two.
            final int n = i == first ? 2 : 1;
            waitFor("the star", () -> types.size() == n);
        }
        // The approval sent type 98, and the customer to-do sent no type. The approval's type must
        // not carry over to the next star.
        assertEquals("[703:98, 731:]", types.toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aTodoListAnsweredWhileTheScreenIsAwayShowsOnReturn() throws Exception {
        // Only the intent is taken here. The screen is built below with a controller, so its
        // lifecycle can be stepped by hand.
        Intent start = pageAction("home", "toTodoWork");
        // Reads the server's private apis map by reflection to get the current to-do handler, so
        // the replacement can delegate to it.
        java.lang.reflect.Field apis = StubServer.class.getDeclaredField("apis");
        apis.setAccessible(true);
        StubServer.Api todo = ((Map<String, StubServer.Api>) apis.get(server)).get("/home/phone/index/getTodoWork");
        // The latch holds the reply on the server's side until the screen has been paused and
        // stopped.
        java.util.concurrent.CountDownLatch away = new java.util.concurrent.CountDownLatch(1);
        // A one-element array lets the handler lambda set a flag that the test can read.
        boolean[] answered = {false};
        server.on("/home/phone/index/getTodoWork", r -> { // the list answers once the user has left
            away.await();
            answered[0] = true;
            return todo.call(r);
        });
        org.robolectric.android.controller.ActivityController<AllArrangementActivity> c =
                Robolectric.buildActivity(AllArrangementActivity.class, start).setup();
        // Stopped before the latch opens, so the reply reaches a screen that is not showing.
        c.pause().stop();
        away.countDown();
        // Waits for the reply and for the app to finish its work while stopped. Then the restart
        // shows whether the rows are drawn on return.
        waitFor("the list's answer", () -> answered[0] && !appWorking());
        c.restart().start().resume();
        rows(list(c.get(), R.id.list), 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void doneListShowsFinishedWork() throws Exception {
        // The finished work list shows one row, 准备客户拜访资料.
        MyFinishWorkActivity a = launch(pageAction("mine", "toFinishWork"));
        ListView l = list(a, R.id.listView);
        rows(l, 1);
        draw(a, "matters-done");
        assertOnScreen(a, a.findViewById(R.id.title), a.findViewById(R.id.sortLayout), l.getChildAt(l.getHeaderViewsCount()));
        assertTrue(row(l, l.getHeaderViewsCount()).contains("准备客户拜访资料"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void followedListShowsFollowedItems() throws Exception {
        // The followed list shows task 701.
        MyAttentionActivity a = launch(pageAction("mine", "toObserveWork"));
        ListView l = list(a, R.id.listView);
        rows(l, 1);
        draw(a, "matters-followed");
        assertOnScreen(a, a.findViewById(R.id.title), a.findViewById(R.id.filterLayout), l.getChildAt(l.getHeaderViewsCount()));
        assertTrue(row(l, l.getHeaderViewsCount()).contains("整理季度销售数据"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tagsListTheirMatters() throws Exception {
        MyTagActivity a = launch(pageAction("mine", "toTag"));
        ListView l = list(a, R.id.listView);
        rows(l, 1);
        draw(a, "matters-tags");
        assertOnScreen(a, a.findViewById(R.id.title), l.getChildAt(l.getHeaderViewsCount()));
        assertTrue(row(l, l.getHeaderViewsCount()).contains("重要"));
        // Clicks the root layout of a freshly built tag row, which opens that tag's detail list
        // with its two matters.
        l.getAdapter().getView(l.getHeaderViewsCount(), null, l).findViewById(R.id.roott).performClick();
        MyTagDetailActivity d = launch(waitForStarted(a));
        ListView dl = list(d, R.id.listView);
        rows(dl, 2);
        draw(d, "matters-tag-detail");
        assertOnScreen(d, d.findViewById(R.id.title), dl.getChildAt(dl.getHeaderViewsCount()), dl.getChildAt(dl.getHeaderViewsCount() + 1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void personalMattersListMine() throws Exception {
        MySecretMatterActivity a = launch(pageAction("mine", "toPersonalMatters"));
        // Takes the first RecyclerView in the window. The first load uses the seeded handler,
        // which gives one matter.
        final android.support.v7.widget.RecyclerView r = find(a.getWindow().getDecorView(), android.support.v7.widget.RecyclerView.class);
        waitFor("personal matters", () -> r.getAdapter() != null && r.getAdapter().getItemCount() == 1);
        draw(a, "matters-personal");
        assertOnScreen(a, a.findViewById(R.id.title), r.getChildAt(0));

        List<String> names = new ArrayList<String>();
        // Replaced only after the first load. It logs the search's thingName and place and answers
        // with an empty workList.
        server.on("/home/phone/PersonalItem/getPersonalItemList", q -> {
            names.add(q.p("thingName") + "," + q.p("place"));
            return java.util.Collections.singletonMap("workList", new ArrayList<Object>());
        });
        // Menu id 0 opens the personal matter search, and its advanced button starts the advanced
        // page.
        shadowOf(a).clickMenuItem(0);
        MySecretSearchActivity s = launch(waitForStarted(a));
        s.findViewById(R.id.seniorButton).performClick();
        Intent page = waitForStarted(s);
        // Hands back a made-up OK result shaped like the advanced page's JSON. The search must
        // then ask with thingName 季度 and place 会议室.
        shadowOf(s).receiveResult(page, Activity.RESULT_OK, new Intent().putExtra("result", "{\"thingName\":\"季度\",\"place\":\"会议室\"}"));
        waitFor("the advanced search", () -> names.contains("季度,会议室"));
    }
}
