/*
 * Drives the matter detail page's native bridge. Each test calls navCall with an action and its
 * parameters, works the native screen or pop-up that opens, and passes any activity result back
 * with receiveResult. It then reads the page's JavaScript callback as the web view's last loaded
 * URL. Other tests check the to-do tabs' badges and read marking, text search from the mine page's
 * lists, the company reports filter, a file upload that first fails on the network and is retried,
 * and the task list's sort and status filter. Helpers from MattersTest and ImTest are reused
 * throughout.
 */
package com.bravivia.home;

import static com.bravivia.home.MattersTest.list;
import static com.bravivia.home.MattersTest.main;
import static com.bravivia.home.MattersTest.navCall;
import static com.bravivia.home.MattersTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.bravivia.home.activity.AllArrangementActivity;
import com.bravivia.home.activity.ApplicationMatterActivity2;
import com.bravivia.home.activity.ApplicationMatterSearchActivity;
import com.bravivia.home.activity.ApproveFixedGroupActivity_;
import com.bravivia.home.activity.LabelEditActivity;
import com.bravivia.home.activity.MainActivityNeo_;
import com.bravivia.home.activity.NormalSearchActivity;
import com.bravivia.home.activity.DetailWebViewActivity;
import com.bravivia.home.activity.SelcetContactActivity;
import com.bravivia.home.activity.SingleEditActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Date;

/** Matter jobs past MattersTest: the detail page's other actions, pickers answering the page, searches of the mine lists. */
public class Matters2Test extends AppTestBase {

    /**
     * main() runs first so the app is logged in and the main screen exists. The detail intent is
     * built from a matter type and id, for example type 1 with task 701.
     */
    static DetailWebViewActivity detail(String type, String id) throws Exception {
        main();
        return launch(DetailWebViewActivity.getDetailWebActivityIntent(MainApplication.getInstance(), type, id));
    }

    /**
     * Every answer to the page is loaded into the web view as a javascript: URL, so only the
     * latest answer can be read and each new one overwrites the last.
     */
    static String js(DetailWebViewActivity d) {
        return shadowOf(d.getWebView()).getLastLoadedUrl();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailPageNavDateTextProjectAndConfirmActionsAnswerThePage() throws Exception {
        DetailWebViewActivity d = detail("1", "701");
        navCall(d, "action", "setleftnav", "title", "任务详情");
        assertEquals("任务详情", d.getTitleButton().getText().toString());
        assertEquals("返回", d.getLeftButton().getText().toString());

        navCall(d, "action", "showdateselect", "format", "YYYY-MM-DD", "resultcb", "setEnd");
        // The date pop-up's first child holds its buttons; child 1 commits today's date. The page
        // asks for YYYY-MM-DD, yet the expected value is built with yyyy-MM-dd.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView()).getChildAt(0);
        buttons.getChildAt(1).performClick(); // commit: today
        assertEquals("javascript:setEnd(\"" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "\")", js(d));

        // param is JSON: callback names the page function, and the other keys label the
        // SingleEditActivity that opens. An empty text is refused with a toast; a non-empty text
        // comes back as setTitle("季度数据汇总").
        navCall(d, "action", "textinput", "param", "{\"callback\":\"setTitle\",\"placeholder\":\"标题\",\"title\":\"标题\",\"actiontitle\":\"确定\"}");
        Intent input = waitForStarted(d);
        SingleEditActivity e = launch(input);
        e.rightBtnClick(null);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast()); // an empty text is refused
        ((EditText) e.findViewById(R.id.editText)).setText("季度数据汇总");
        draw(e, "matters-text-input");
        assertOnScreen(e, e.getTitleButton(), e.getRightButton(), e.findViewById(R.id.editText));
        e.rightBtnClick(null);
        shadowOf(d).receiveResult(input, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        assertEquals("javascript:setTitle(\"季度数据汇总\")", js(d));

        // content is a JSON array whose elements are JSON strings, one project each. On confirm,
        // the chosen project's id and name are joined with a dash, as in 41-官网改版.
        navCall(d, "action", "showprojectselect", "title", "项目", "resultcb", "setProject",
                "content", "[\"{\\\"name\\\":\\\"官网改版\\\",\\\"id\\\":\\\"41\\\"}\"]");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.comfirm).performClick();
        assertEquals("javascript:setProject(\"41-官网改版\")", js(d));

        // opencomfirm's positive button calls the okbtncb function with no arguments.
        navCall(d, "action", "opencomfirm", "message", "确定删除？", "okbtncb", "doDelete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the confirm answered", () -> "javascript:doDelete()".equals(js(d)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedPeopleAndFixedGroupApproversGoBackToThePage() throws Exception {
        DetailWebViewActivity d = detail("2", "703");
        ImTest.runStartedServices(); // the main screen's contact sync fills the picker's database
        waitFor("contacts synced", () -> com.bravivia.home.db.DbManager.getInstance().getAllUser(MainApplication.getInstance(), "org1").size() == 3);
        // The person picker returns a JSON array of person objects, passed to setCopy.
        navCall(d, "action", "showpersonselect", "title", "抄送人", "resultcb", "setCopy");
        Intent pick = waitForStarted(d);
        SelcetContactActivity p = launch(pick);
        ListView people = (ListView) p.findViewById(android.R.id.list);
        waitFor("the contacts", () -> people.getCount() > 4);
        ImTest.tapPerson(p, "李四");
        draw(p, "matters-people-picker");
        assertOnScreen(p, p.findViewById(R.id.titleButton), p.findViewById(R.id.rightButton), people.getChildAt(people.getChildCount() - 1));
        p.findViewById(R.id.rightButton).performClick();
        shadowOf(d).receiveResult(pick, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        assertTrue(js(d), js(d).startsWith("javascript:setCopy([{") && js(d).contains("李四"));

        navCall(d, "action", "showpersonselect", "approvefixed", "true", "resultcb", "setApprover"); // no approvetype: the steps
        Intent fixed = waitForStarted(d);
        ApproveFixedGroupActivity_ g = launch(fixed);
        ExpandableListView steps = (ExpandableListView) g.findViewById(R.id.listView);
        // The fixed-group screen lists two approval steps. Checking the first child of step 0
        // selects that approver, and the result handed to setApprover contains 李四.
        waitFor("the steps", () -> steps.getExpandableListAdapter().getGroupCount() == 2);
        assertTrue(MattersTest.texts(steps.getExpandableListAdapter().getGroupView(1, false, null, steps)).contains("财务审批")); // 报销's steps
        ((CheckBox) steps.getExpandableListAdapter().getChildView(0, 0, false, null, steps).findViewById(R.id.childCheckBox)).performClick();
        draw(g, "matters-fixed-steps");
        assertOnScreen(g, g.findViewById(R.id.titleButton), g.findViewById(R.id.rightButton), steps.getChildAt(0), steps.getChildAt(steps.getChildCount() - 1));
        g.rightBtnClick(null);
        shadowOf(d).receiveResult(fixed, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
        assertTrue(js(d), js(d).startsWith("javascript:setApprover([{") && js(d).contains("李四"));
    }

    @Test
    public void labelsPickedOnTheDetailPageGoBackAndAnOwnLabelIsDeleted() throws Exception {
        // The copy keeps every field of label 801 except id and text, so the new label 803 belongs
        // to the same user and both show in the editor.
        java.util.Map<String, Object> mine = new java.util.LinkedHashMap<String, Object>(server.store.find("labels", "id", 801));
        mine.put("id", 803);
        mine.put("label", "本周");
        server.store.table("labels").add(mine);
        DetailWebViewActivity d = detail("1", "701");
        // inlist marks label 801 as already chosen.
        navCall(d, "action", "showlabelselect", "inlist", "[{\"id\":\"801\"}]", "resultcb", "setLabels");
        Intent pick = waitForStarted(d);
        LabelEditActivity e = launch(pick);
        ListView l = (ListView) e.findViewById(R.id.lab_edit_listview);
        rows(l, 2); // only the user's own labels
        int first = l.getHeaderViewsCount();
        // Row first + 1 is the new label 本周, which is added to the selection.
        l.performItemClick(l.getAdapter().getView(first + 1, null, l), first + 1, 0); // 本周
        // A long press on the first row, 801, brings up the delete choice; its negative button
        // deletes that label on the server.
        l.getOnItemLongClickListener().onItemLongClick(l, null, first, 0); // 重要: 删除
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        rows(l, 1);
        assertEquals(null, server.store.find("labels", "id", 801));
        e.leftBtnClick(null);
        shadowOf(d).receiveResult(pick, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        // Leaving the editor returns only the labels still selected, so 801 is dropped and only
        // 803 reaches setLabels.
        assertEquals("javascript:setLabels([{\"id\":\"803\",\"label\":\"本周\"}])", js(d));
    }

    /**
     * A hidden badge reads as "-", so five tabs join into a string such as 2 1 - - 1.
     */
    static String badge(TabLayout tabs, int i) {
        TextView n = (TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.num);
        return n.getVisibility() == View.VISIBLE ? n.getText().toString() : "-";
    }

    @Test
    public void todoTabsShowTheirCountsAndItemsAndTheListIsMarkedRead() throws Exception {
        List<String> read = new ArrayList<String>();
        server.on("/home/phone/index/setReaded", r -> {
            read.add(r.p("type"));
            return "true";
        });
        AllArrangementActivity a = launch(MattersTest.pageAction("home", "toTodoWork"));
        ListView l = list(a, R.id.list);
        rows(l, 2);
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tab_layout);
        waitFor("the counts", () -> "2 1 - - 1".equals(badge(tabs, 0) + " " + badge(tabs, 1) + " " + badge(tabs, 2)
                + " " + badge(tabs, 3) + " " + badge(tabs, 4)));
        assertEquals("[todo]", read.toString());
        tabs.getTabAt(1).select(); // 已标记
        rows(l, 1);
        assertTrue(MattersTest.row(l, l.getHeaderViewsCount()).contains("差旅费报销"));
        tabs.getTabAt(2).select(); // 今天到期
        rows(l, 0);
        tabs.getTabAt(4).select(); // 已超期
        rows(l, 1);
    }

    /** Feeds a mine-page action to its web view client on the main screen given. */
    static Intent mineAction(MainActivityNeo_ main, String action) throws Exception {
        return MattersTest.pageAction(main, "mine", action);
    }

    /** Opens the list of a mine-page action, taps its search icon and searches for text; returns the result list. */
    static ListView searchFrom(MainActivityNeo_ main, String action, String text) throws Exception {
        // Menu item 0 is the list's search icon, which starts NormalSearchActivity.
        Activity a = launch(mineAction(main, action));
        shadowOf(a).clickMenuItem(0);
        NormalSearchActivity s = launch(waitForStarted(a));
        MattersTest.searchFor(s, text);
        return list(s, R.id.listView);
    }

    static void drawSearch(ListView l, String name) throws Exception {
        // The list's context is the search activity that holds it.
        Activity s = (Activity) l.getContext();
        draw(s, name);
        assertOnScreen(s, s.findViewById(R.id.titleButton), s.findViewById(R.id.searchEditText), s.findViewById(R.id.searchButton),
                l.getChildAt(l.getHeaderViewsCount()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void doneFollowedAndPersonalMatterSearchesFindByText() throws Exception {
        MainActivityNeo_ main = main();
        ListView done = searchFrom(main, "toFinishWork", "拜访");
        rows(done, 1);
        drawSearch(done, "matters-done-search");
        assertTrue(MattersTest.row(done, done.getHeaderViewsCount()).contains("准备客户拜访资料"));
        ListView followed = searchFrom(main, "toObserveWork", "季度");
        rows(followed, 1);
        drawSearch(followed, "matters-followed-search");
        assertTrue(MattersTest.row(followed, followed.getHeaderViewsCount()).contains("整理季度销售数据"));
        ListView personal = searchFrom(main, "toPersonalMatters", "体检");
        rows(personal, 1);
        drawSearch(personal, "matters-personal-search");
        assertTrue(MattersTest.row(personal, personal.getHeaderViewsCount()).contains("预约体检"));
        personal.performItemClick(null, 0, 0); // the search bar on top: nothing opens
        // The first row after the headers is a matter and opens the web detail page.
        personal.performItemClick(null, personal.getHeaderViewsCount(), 0);
        assertEquals(DetailWebViewActivity.class.getName(), waitForStarted((Activity) personal.getContext()).getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void appsGridCompanyReportsFilterByKindAndSearchReports() throws Exception {
        server.store.find("matters", "id", 704).put("status", "20"); // a weekly report (status holds the kind)
        MainActivityNeo_ main = main();
        // The apps grid's 工作报告 entry, app id 9, starts a menu of report scopes.
        new com.bravivia.home.activity.MatterAppInfo(0, "工作报告", "9").todo(main); // the apps grid's 工作报告
        Activity menu = launch(waitForStarted(main));
        ListView scopes = (ListView) menu.findViewById(R.id.listView);
        int[] at = {-1};
        // The company entry's position depends on the scopes the server returns, so rows are
        // scanned until it appears; at holds -1 until then, and the last match wins.
        waitFor("the company entry", () -> {
            for (int i = 0; i < scopes.getAdapter().getCount(); i++) if (MattersTest.row(scopes, i).contains("全公司工作报告")) at[0] = i;
            return at[0] >= 0;
        });
        draw(menu, "matters-apps-reports");
        assertOnScreen(menu, menu.findViewById(R.id.titleButton), scopes.getChildAt(0), scopes.getChildAt(at[0]));
        scopes.performItemClick(null, at[0], 0);
        ApplicationMatterActivity2 a = launch(waitForStarted(menu));
        ListView l = list(a, R.id.listView);
        rows(l, 2);
        // The filter panel lists report kinds. Row 1's flag selects one kind, and after confirm
        // only the report whose status was set to 20 remains.
        a.findViewById(R.id.filterLayout).performClick();
        ListView kinds = (ListView) a.findViewById(R.id.detailList);
        kinds.getAdapter().getView(1, null, kinds).findViewById(R.id.selectFlag).performClick(); // 周报
        a.findViewById(R.id.confirm).performClick();
        waitFor("weekly reports", () -> l.getAdapter().getCount() - l.getHeaderViewsCount() == 1
                && MattersTest.row(l, l.getHeaderViewsCount()).contains("第18周工作周报"));
        shadowOf(a).clickMenuItem(0);
        ApplicationMatterSearchActivity s = launch(waitForStarted(a));
        MattersTest.searchFor(s, "工作");
        rows(list(s, R.id.listView), 2); // the reports, not approvals
    }

    @Test
    public void aFilePickedOnTheDetailPageIsUploadedToTheMatterAndListedAsItsAttachment() throws Exception {
        DetailWebViewActivity d = detail("1", "701");
        // A small UTF-8 text file is written to the cache so the file picker's result can point at
        // a real path.
        java.io.File f = new java.io.File(d.getCacheDir(), "纪要.txt");
        java.nio.file.Files.write(f.toPath(), "会议纪要".getBytes("UTF-8"));
        navCall(d, "action", "showimageselect", "resultcb", "onAttach");
        ((View) findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "文件")
                .getParent()).performClick();
        Intent files = waitForStarted(d);
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(f.getAbsolutePath());
        // The file chooser's answer is simulated: RESULT_OK with the chosen paths under the path
        // extra. The page is then told about the attachment, including its file name.
        shadowOf(d).receiveResult(files, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("path", paths));
        assertTrue(js(d), js(d).startsWith("javascript:onAttach(") && js(d).contains("纪要.txt"));
        navCall(d, "action", "openpromptdialog", "message", "保存中");
        com.bravivia.home.request.BasicHttpRequest.setRootHost(closedHost()); // the network fails the first upload
        navCall(d, "action", "uploadimage", "dataid", "701", "resultcb", "afterUpload");
        // After the failed upload, the loading dialog must still close.
        waitFor("the loading closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        com.bravivia.home.request.BasicHttpRequest.setRootHost(server.getRootHost());
        // The retry uses the working host; the stored attachment is keyed to matter 701 with appUn
        // arrange.
        navCall(d, "action", "uploadimage", "dataid", "701", "resultcb", "afterUpload"); // the page's save
        waitFor("the upload", () -> "javascript:afterUpload()".equals(js(d)));
        assertEquals("arrange", server.store.find("attachments", "infoId", "701").get("appUn")); // the task app's key
        navCall(d, "action", "preview", "dataid", "701"); // the page asks for the attachments again, then opens a file
        // The first preview only starts fetching the attachments. preview with an extension is
        // repeated until it starts an activity, and peekNextStartedActivity leaves that intent in
        // the queue for waitForStarted to take.
        waitFor("attachments fetched", () -> {
            navCall(d, "action", "preview", "ext", "txt");
            return shadowOf(d).peekNextStartedActivity() != null;
        });
        assertEquals(com.bravivia.home.activity.AttachmentFileListActivity.class.getName(),
                waitForStarted(d).getComponent().getClassName());
    }

    @Test
    public void taskListSortsByCreationDateUpAndFiltersByStatus() throws Exception {
        MainActivityNeo_ main = main();
        // The 任务 app, id 1, starts a scope menu that shows six rows once its auth reply arrives.
        new com.bravivia.home.activity.MatterAppInfo(0, "任务", "1").todo(main);
        Activity menu = launch(waitForStarted(main));
        ListView scopes = (ListView) menu.findViewById(R.id.listView);
        rows(scopes, 6); // after its auth reply
        scopes.performItemClick(null, 1, 0); // 我负责的
        com.bravivia.home.activity.ApplicationMatterActivity a = launch(waitForStarted(menu));
        ListView l = list(a, R.id.listView);
        rows(l, 2);
        int first = l.getHeaderViewsCount();
        assertTrue(MattersTest.row(l, first).contains("准备客户拜访资料")); // newest first
        a.findViewById(R.id.sortLayout).performClick();
        ((ListView) a.findViewById(R.id.menuList)).performItemClick(null, 0, 0); // 创建日期 again: ascending
        waitFor("oldest first", () -> MattersTest.row(l, first).contains("整理季度销售数据"));
        a.findViewById(R.id.filterLayout).performClick();
        ListView states = (ListView) a.findViewById(R.id.detailList);
        // Row 1 of the status filter narrows the list to one matter, 准备客户拜访资料.
        states.getAdapter().getView(1, null, states).findViewById(R.id.selectFlag).performClick(); // 已办结
        a.findViewById(R.id.confirm).performClick();
        waitFor("filtered", () -> l.getAdapter().getCount() - first == 1 && MattersTest.row(l, first).contains("准备客户拜访资料"));
    }
}
