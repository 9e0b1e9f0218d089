/*
 * Robolectric tests that drive the app's main screen end to end: each test logs in through
 * openMain, then presses tabs, buttons and WebView action links, and checks which screen or intent
 * comes next, what the test server's store holds afterwards and what was drawn. The action links
 * are read straight from the served HTML by pageActions, so a link added to a page becomes one
 * more case in the loops. tap hands each link to the fragment's WebViewClient and drains the main
 * looper, so the start, fragment swap or dialog it causes is in place before the test asserts.
 * started pops the next started intent, so each call consumes one, and a test must read it before
 * tapping again. texts flattens a view tree into its strings for finding dialogs and list rows.
 */
package com.bravivia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bravivia.home.activity.MainActivityNeo_;
import com.bravivia.home.fragment.SettingFragment;
import com.bravivia.stub.Store;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Relies on AppTestBase for the server field and for openMain(String), waitFor, draw,
 * assertOnScreen, find and launch, which are called here unqualified.
 */
public class ShellTest extends AppTestBase {

    /** Starts the app as the launcher does and logs in; returns the main screen. */
    MainActivityNeo_ openMain() throws Exception {
        return openMain("admin@example.com");
    }

    /** What the launcher sets up (AppTestBase has the red-dot service answer the main screen's bind). */
    void startApp() {
        // Runs the application's setup without any activity, so a test can then log in by hand
        // instead of going through openMain.
        MainApplication.getInstance().init();
    }

    /** The action links ("native://action.call/?...") of a page the stand-in serves. */
    static List<String> pageActions(String page) throws Exception {
        // The path is relative to the working directory, so the tests must run from the folder
        // that holds stubs/; a missing page throws and fails the test.
        String html = new String(Files.readAllBytes(new File("stubs/server/www/" + page).toPath()), "UTF-8");
        List<String> out = new ArrayList<String>();
        Matcher m = Pattern.compile("href=\"(native://action\\.call/\\?[^\"]*)\"").matcher(html);
        while (m.find()) out.add(m.group(1));
        return out;
    }

    /** Sends a page link to the fragment's WebViewClient as the page would. */
    static void tap(Fragment f, String url) throws Exception {
        // A fragment's view is either the WebView itself or a layout that holds one under
        // homepage_web; any other layout fails with a cast or null error.
        WebView web = f.getView() instanceof WebView ? (WebView) f.getView() : (WebView) f.getView().findViewById(R.id.homepage_web);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Calling the client directly runs the app's link handling without loading any page; the
        // returned boolean is ignored.
        client.shouldOverrideUrlLoading(web, url);
        // Drains posted main-thread work so activity starts, fragment commits and dialogs caused
        // by the link happen before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static Fragment fragment(MainActivityNeo_ main, int frame) {
        // Returns whichever fragment currently sits in the given container, such as R.id.transfer
        // or R.id.newMenu.
        return main.getSupportFragmentManager().findFragmentById(frame);
    }

    static Fragment tab(MainActivityNeo_ main, int index, String tag) {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(index).select();
        // Selecting the tab only posts the fragment change; idling commits it so the lookup by tag
        // can find the fragment, which is null if none has that tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static String started(MainActivityNeo_ main) {
        Intent i = shadowOf(main).getNextStartedActivity();
        // Pops one intent: an explicit intent gives its class name relative to the package, such
        // as ".activity.MyTagActivity", an implicit one gives its action, and nothing started
        // gives null.
        return i == null ? null : i.getComponent() == null ? i.getAction() : i.getComponent().getShortClassName();
    }

    static String title(MainActivityNeo_ main) {
        return ((TextView) main.findViewById(R.id.title)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mainScreenOpensWritesTheDayLogOffersTheUpdateAndSwitchesTabs() throws Exception {
        // The appVersion setting the server answers with; its value, size and notes must reappear
        // in the update dialog.
        Map<String, Object> app = new LinkedHashMap<String, Object>();
        app.put("value", "9.9.9");
        app.put("size", "12M");
        app.put("notes", "修复若干问题");
        server.store.settings.put("appVersion", app);
        // The task keeps the context of its first use; an earlier test's application is gone.
        java.lang.reflect.Field run = com.bravivia.home.utils.RunningStatisticsTask.class.getDeclaredField("mStaticRun");
        run.setAccessible(true);
        run.set(null, null);
        final MainActivityNeo_ main = openMain();
        // A one-element array so the lambda can hand back the dialog view it finds.
        final View[] update = new View[1];
        waitFor("the update dialog", () -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                // Only a showing dialog whose text tree holds the notes line counts; if several
                // match, the last one scanned wins.
                if (d.isShowing() && texts(d.getWindow().getDecorView()).contains("修复若干问题")) update[0] = d.getWindow().getDecorView();
            }
            return update[0] != null;
        });
        View dialog = update[0];
        // Version and size are one TextView joined by a newline, so the whole combined string must
        // match exactly.
        assertTrue(texts(dialog).contains("最新版本：9.9.9\n新版本大小：12M"));
        assertTrue(texts(dialog).contains("修复若干问题"));
        draw(dialog, "update");
        assertOnScreen(dialog, dialog.findViewById(R.id.title), dialog.findViewById(R.id.info), dialog.findViewById(R.id.ignor), dialog.findViewById(R.id.update));
        dialog.findViewById(R.id.update).performClick();
        // Pressing update starts an activity for an https link rather than installing anything in
        // place.
        assertEquals("https", shadowOf(main).getNextStartedActivity().getData().getScheme());
        // Exactly one log row is required; a second login log for the day would keep this wait
        // from passing.
        waitFor("the day's login log", () -> server.store.table("loginLogs").size() == 1);

        assertEquals("首页", title(main));
        draw(main, "main");
        assertOnScreen(main, main.findViewById(R.id.title), main.findViewById(R.id.content), main.findViewById(R.id.tab_layout));
        // Tabs 0 to 4 carry the tags home, chat, contact, discover and mine, and every switch also
        // changes the title bar.
        assertNotNull(tab(main, 1, "chat"));
        assertEquals("消息", title(main));
        assertNotNull(tab(main, 2, "contact"));
        assertEquals("通讯录", title(main));
        assertNotNull(tab(main, 3, "discover"));
        assertEquals("发现", title(main));
        draw(main, "main-discover");
        assertOnScreen(main, main.findViewById(R.id.title), main.findViewById(R.id.content)); // the page's holder: a WebView gets no frame here
        // The tab switch hides the previous fragment instead of removing it: discover is still
        // found by its tag but is no longer visible.
        assertTrue(tab(main, 4, "mine").isVisible());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("discover").isVisible());
        assertEquals("我", title(main));
        draw(main, "main-mine");
        assertOnScreen(main, main.findViewById(R.id.title), main.findViewById(R.id.content));
        tab(main, 0, "home");
        assertEquals("首页", title(main));
    }

    @Test
    public void aFailedLoginCheckLogsOutAndClosesTheMainScreen() throws Exception {
        startApp();
        // logIn yields the main screen's intent; without the logined extra and with the session
        // cookie deleted, the main screen's own login check fails.
        Intent intent = StartAndLoginTest.logIn("admin@example.com", "123456");
        intent.removeExtra("logined");
        com.bravivia.home.request.BasicHttpRequest.deleteCookie();
        final MainActivityNeo_ main = launch(intent);
        waitFor("the main screen to close", main::isFinishing);
        // The login screen's intent is taken from the application's queue of started activities,
        // not the main activity's.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(".activity.TestLoginActivity", next.getComponent().getShortClassName());
    }

    /**
     * Pre-order walk: a TextView's own text comes before its children's, subclasses such as
     * buttons and EditTexts count too, and empty texts are kept as "".
     */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void everyHomePageActionOpensItsScreen() throws Exception {
        MainActivityNeo_ main = openMain();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("home");
        // Each pair maps an action name to the class, relative to the package, that it must start;
        // several actions may share one screen.
        String[][] expected = {
                {"toTodoWork", ".activity.AllArrangementActivity"}, {"toArrange", ".activity.ApplicationMatterActivity"},
                {"toApprove", ".activity.ApplicationMatterActivity1"}, {"toReport", ".activity.ApplicationMatterActivity2"},
                {"toDocument", ".file.BusinessFileActivity"}, {"toAnnounce", ".announcement.AnnouncementActivity_"},
                {"toAnnounceDetail", ".announcement.AnnouncementDetailActivity_"}, {"doAttandence", ".checkwork.CheckWorkActivity_"},
                {"doSignIn", ".checkwork.CheckWorkSignActivity_"}, {"doSignOut", ".checkwork.CheckWorkSignActivity_"},
                {"toOutSide", ".checkwork.OutWorkActivity"}, {"toAttandence", ".checkwork.NewCheckWorkActivity"},
                {"toCustomer", ".activity.MyCrmCustomerActivity"}, {"toPubcustomer", ".activity.MyCrmCustomerActivity"},
                {"toContact", ".activity.MyCrmContactActivity"}, {"toOpportunity", ".activity.MyCrmOpportActivity"},
                {"toOrder", ".activity.MyCrmOrderAcitivty"}, {"toCrmStatistic", ".activity.CRMStaticsActivity"},
                {"toAchievement", ".activity.ResultWebViewActivity"}, {"toProject", ".activity.MyPROJProjectActivity"},
                {"toProjectTask", ".activity.MyPROJMissionActivity"}, {"toMilestone", ".activity.MyPROJMilestoneActivity"},
                {"toProjectBreif", ".activity.MyPROJBriefingActivity"}, {"toProjectCalendar", ".activity.DetailWebViewActivity"}};
        Map<String, String> screens = new LinkedHashMap<String, String>();
        for (String[] e : expected) screens.put(e[0], e[1]);
        List<String> links = pageActions("index/index.html");
        int checked = 0;
        for (String link : links) {
            // The greedy .* ties the match to the last "action=", so "?action=toOrder&id=1" gives
            // toOrder.
            String action = link.replaceAll(".*action=([^&]*).*", "$1");
            // This link opens an in-activity panel rather than a new screen;
            // boardSettingsLoadReorderAndSubmit covers it.
            if (action.equals("toBoardSettings")) continue;
            tap(home, link);
            // The action is the failure message, and an action missing from the table expects
            // null, so it fails unless it starts nothing.
            assertEquals(action, screens.get(action), started(main));
            checked++;
        }
        // All links but one were checked, so the page must hold exactly one toBoardSettings link.
        assertEquals(links.size() - 1, checked);
        // Set equality fails both on table entries the page lacks and on page actions the table
        // lacks; repeated links collapse into one entry.
        assertEquals(screens.keySet(), actionsOf(links, "toBoardSettings"));
        tap(home, "native://action.call/?action=toProjectCalendar");
        // The calendar screen receives its page as the url extra; fetching it over the network
        // shows the server really serves a page with the expected heading.
        String calendar = shadowOf(main).getNextStartedActivity().getStringExtra("url");
        assertTrue(new java.util.Scanner(new java.net.URL(calendar).openStream(), "UTF-8").useDelimiter("\\A").next().contains("项目日历"));
        // An action with no param opens its screen with the defaults.
        tap(home, "native://action.call/?action=doAttandence");
        // The defaults include the type extra "signout".
        Intent signout = shadowOf(main).getNextStartedActivity();
        assertEquals("signout", signout.getStringExtra("type"));
    }

    /**
     * Insertion-ordered set of the action names in the links, using the same last-"action=" rule
     * as above, with the one excluded name removed.
     */
    static java.util.Set<String> actionsOf(List<String> links, String except) {
        java.util.Set<String> out = new java.util.LinkedHashSet<String>();
        for (String l : links) out.add(l.replaceAll(".*action=([^&]*).*", "$1"));
        out.remove(except);
        return out;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void boardSettingsLoadReorderAndSubmit() throws Exception {
        final MainActivityNeo_ main = openMain();
        // get() throws if the page has no board settings link.
        String link = pageActions("index/index.html").stream().filter(l -> l.contains("toBoardSettings")).findFirst().get();
        tap(main.getSupportFragmentManager().findFragmentByTag("home"), link);
        // The settings panel opens in the transfer container over the main screen instead of as a
        // new activity.
        assertEquals(View.VISIBLE, main.findViewById(R.id.transfer).getVisibility());
        assertEquals("默认看板设置", title(main));
        final SettingFragment setting = (SettingFragment) fragment(main, R.id.transfer);
        final RecyclerView list = (RecyclerView) setting.getView().findViewById(R.id.recycler);
        // Four rows means the boards have arrived from the server.
        waitFor("the boards", () -> list.getAdapter().getItemCount() == 4);
        TextView submit = (TextView) main.findViewById(R.id.rightText);
        draw(main, "board-settings");
        assertOnScreen(main, main.findViewById(R.id.title), submit, list.getChildAt(0), list.getChildAt(3));
        ((SettingFragment.IDragHandler) list.getAdapter()).onMove(0, 2);
        assertEquals("提交", submit.getText().toString());
        submit.performClick();
        // Waits on the server's store because the submit is sent asynchronously.
        waitFor("the new order", () -> Store.list(server.store.find("users", "code", "user1"), "boardOrder").size() == 4);
        assertEquals("[b3, b2, b1, b4]", Store.list(server.store.find("users", "code", "user1"), "boardOrder").toString());
        assertEquals(View.GONE, main.findViewById(R.id.transfer).getVisibility());
        WebView home = (WebView) main.getSupportFragmentManager().findFragmentByTag("home").getView().findViewById(R.id.homepage_web);
        // After submitting, the home page receives a javascript showBoards call carrying the new
        // order, checked here by its first board.
        waitFor("the page's callback", () -> shadowOf(home).getLastLoadedUrl().startsWith("javascript:phoneCommon.showBoards("));
        assertTrue(shadowOf(home).getLastLoadedUrl().contains("b3"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newMenuEntriesOpenTheirForms() throws Exception {
        MainActivityNeo_ main = openMain();
        // The right-hand image opens the new-item menu in its own container.
        main.findViewById(R.id.rightImage).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.newMenu).getVisibility());
        draw(main, "new-menu");
        assertOnScreen(main, main.findViewById(R.id.newMenu));
        Fragment menu = fragment(main, R.id.newMenu);
        for (String link : pageActions("index/new-menu.html")) {
            // Each entry hides the menu, so it is shown again before every tap to prove that this
            // entry hid it.
            main.findViewById(R.id.newMenu).setVisibility(View.VISIBLE);
            tap(menu, link);
            assertEquals(View.GONE, main.findViewById(R.id.newMenu).getVisibility());
            String screen = started(main);
            if (link.contains("doCloseNewForm")) {
                assertEquals(null, screen);
            } else if (link.contains(java.net.URLEncoder.encode("申请", "UTF-8"))) {
                assertEquals(".checkwork.webview_detail.CheckDetailWebview", screen);
            } else if (link.contains(java.net.URLEncoder.encode("工作报告", "UTF-8"))) {
                assertEquals(".activity.ReportSelectActivity", screen);
            } else {
                // Every other entry opens the web detail screen; the link is the failure message.
                assertEquals(link, ".activity.DetailWebViewActivity", screen);
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mineTabActionsOpenTheirScreens() throws Exception {
        MainActivityNeo_ main = openMain();
        Fragment mine = tab(main, 4, "mine");
        // Actions missing from this table must open a dialog instead of a screen.
        String[][] expected = {{"toSetting", ".activity.MinePersonDetailActivity"}, {"toObserveWork", ".activity.MyAttentionActivity"},
                {"toTag", ".activity.MyTagActivity"}, {"toFinishWork", ".activity.MyFinishWorkActivity"},
                {"toSchedule", ".calendar.DitectionCalendar"}, {"toPersonalMatters", ".activity.MySecretMatterActivity"}};
        Map<String, String> screens = new LinkedHashMap<String, String>();
        for (String[] e : expected) screens.put(e[0], e[1]);
        for (String link : pageActions("localPages/mine.html")) {
            String action = link.replaceAll(".*action=([^&]*).*", "$1");
            tap(mine, link);
            if (screens.containsKey(action)) {
                assertEquals(action, screens.get(action), started(main));
            } else {
                Dialog d = ShadowDialog.getLatestDialog();
                assertTrue(action, d != null && d.isShowing());
                // Dismissing it keeps a stale dialog from passing the isShowing check for the next
                // action.
                d.dismiss();
            }
        }
        // Tapped again because the loop has already consumed the schedule intent.
        tap(mine, "native://action.call/?action=toSchedule");
        android.app.Activity schedule = launch(shadowOf(main).getNextStartedActivity());
        draw(schedule, "schedule");
        assertOnScreen(schedule, schedule.findViewById(R.id.titleButton), schedule.findViewById(R.id.calendar_month_left), schedule.findViewById(R.id.detection_calendar_date),
                schedule.findViewById(R.id.calendar_month_right), schedule.findViewById(R.id.detection_calendar_calendarview));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void personalDetailsEditPhonePasswordAndPicture() throws Exception {
        MainActivityNeo_ main = openMain();
        tap(tab(main, 4, "mine"), "native://action.call/?action=toSetting");
        final com.bravivia.home.activity.MinePersonDetailActivity details = launch(shadowOf(main).getNextStartedActivity());
        final android.widget.ListView rows = find(details.getWindow().getDecorView(), android.widget.ListView.class);
        // More than five rows means the person's details have loaded.
        waitFor("the person's rows", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 5);
        draw(details, "person-details");
        assertOnScreen(details, details.findViewById(R.id.titleButton), rows, rows.getChildAt(0), rows.getChildAt(2));
        // The row showing the seeded phone number opens the field editor.
        clickRowWithText(rows, "13800000001");
        Intent edit = shadowOf(details).getNextStartedActivity();
        // The editor is told which field and which user to change through a "bundle" extra.
        assertEquals("cellphone", edit.getBundleExtra("bundle").getString("param"));
        assertEquals("101", edit.getBundleExtra("bundle").getString("userId"));
        final android.app.Activity editor = launch(edit);
        ((EditText) editor.findViewById(R.id.editInput)).setText("13911112222");
        draw(editor, "person-edit");
        assertOnScreen(editor, editor.findViewById(R.id.titleButton), editor.findViewById(R.id.editInput), editor.findViewById(R.id.saveButton));
        editor.findViewById(R.id.saveButton).performClick();
        // The editor finishes only after the save completes, so the store can be read afterwards.
        waitFor("the saved phone", editor::isFinishing);
        assertEquals("13911112222", server.store.find("users", "code", "user1").get("cellphone"));

        // The rows are reused; the password row is found by its label.
        clickRowWithText(rows, "修改密码");
        final android.app.Activity pwd = launch(shadowOf(details).getNextStartedActivity());
        ((EditText) pwd.findViewById(R.id.oldPwdInput)).setText("123456");
        ((EditText) pwd.findViewById(R.id.newPwdInput)).setText("654321");
        ((EditText) pwd.findViewById(R.id.againPwdInput)).setText("654321");
        draw(pwd, "password");
        assertOnScreen(pwd, pwd.findViewById(R.id.titleButton), pwd.findViewById(R.id.oldPwdInput), pwd.findViewById(R.id.newPwdInput), pwd.findViewById(R.id.againPwdInput),
                pwd.findViewById(R.id.saveButton));
        pwd.findViewById(R.id.saveButton).performClick();
        waitFor("the new password", pwd::isFinishing);
        assertEquals("654321", server.store.find("users", "code", "user1").get("password"));

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        // The picture's bytes are never checked, only that an attachment is uploaded and linked.
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        // getView builds a new header view at position 0, and its head image opens the picture
        // changer.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.head).performClick(); // the list's header
        final android.app.Activity change = launch(shadowOf(details).getNextStartedActivity());
        Intent pick = shadowOf(change).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns the file as if the user picked it in the gallery.
        shadowOf(change).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        waitFor("the uploaded picture", change::isFinishing);
        // The avatar must be the file id of the attachment stored under headImage.
        assertEquals(server.store.find("attachments", "appUn", "headImage").get("fileId"),
                server.store.find("users", "code", "user1").get("avatar"));
    }

    static void clickRowWithText(android.widget.ListView list, String text) {
        // A fixed 1080 by 5000 layout gives the list a size; each row is then built afresh by
        // getView, so rows off screen are found as well.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        // Fails the test when no row holds the text.
        throw new AssertionError("no row " + text);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void allAppsGridOpensEachModule() throws Exception {
        MainActivityNeo_ main = openMain();
        android.support.v7.widget.Toolbar bar = (android.support.v7.widget.Toolbar) main.findViewById(R.id.toolbar);
        // Presses every ImageButton child of the toolbar, which opens the all-apps grid.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof android.widget.ImageButton) bar.getChildAt(i).performClick();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("所有应用", title(main));
        GridView grid = (GridView) main.findViewById(R.id.application_grid);
        draw(main, "all-apps");
        assertOnScreen(main, main.findViewById(R.id.title), grid.getChildAt(0), grid.getChildAt(grid.getChildCount() - 1));
        List<String> screens = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A null view is passed, so the grid's click handler works from position and id alone.
            grid.performItemClick(null, i, i);
            screens.add(started(main));
        }
        // The ten modules in grid order; any added, missing or reordered entry changes this
        // string.
        assertEquals("[.activity.ArrangeAppMatterActivity, .activity.ApproveAppMatterActivity, .activity.WorkreportAppMatterActivity,"
                + " .activity.MySecretMatterActivity, .activity.ApplicationCrmActivity, .activity.ApplicationPROJActivity,"
                + " .announcement.AnnouncementActivity_, .file.BusinessFileActivity, .calendar.DitectionCalendar, .checkwork.CheckWorkActivity_]",
                screens.toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void discoverOpensTheTransferPageWithItsActions() throws Exception {
        MainActivityNeo_ main = openMain();
        Fragment discover = tab(main, 3, "discover");
        List<String> entries = pageActions("localPages/discover.html");
        // The first discover entry opens the trends page in the transfer container.
        tap(discover, entries.get(0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.transfer).getVisibility());
        assertEquals("工作动态", title(main));
        draw(main, "transfer");
        assertOnScreen(main, main.findViewById(R.id.title), main.findViewById(R.id.transfer));
        Fragment transfer = fragment(main, R.id.transfer);
        List<String> links = pageActions("localPages/trends.html");
        // The first trends link opens a report, which must show the report seeded on the server.
        tap(transfer, links.get(0));
        Intent report = shadowOf(main).getNextStartedActivity();
        android.app.Activity opened = launch(report);
        waitFor("the seeded report", () -> "5月6日工作日报".equals(ReportsTest.text(opened, R.id.titleTextView)));
        // The third link opens the web detail screen and the fourth a plan permission dialog.
        tap(transfer, links.get(2));
        assertEquals(".activity.DetailWebViewActivity", started(main));
        tap(transfer, links.get(3));
        View denied = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(denied).contains("套餐权限不足"));
        draw(denied, "plan-denied");
        assertOnScreen(denied, denied.findViewById(R.id.title), denied.findViewById(R.id.info));
        // The update page's first link starts a VIEW intent for an https address.
        tap(transfer, pageActions("localPages/update.html").get(0));
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("https", install.getData().getScheme());
    }

    @Test
    public void redDotsShowOnTheTabsAndBootRegistersPush() throws Exception {
        final MainActivityNeo_ main = openMain();
        WebView home = (WebView) main.getSupportFragmentManager().findFragmentByTag("home").getView().findViewById(R.id.homepage_web);
        // The home WebView has loaded the index page from the server.
        assertTrue(shadowOf(home).getLastLoadedUrl().endsWith("/www/index/index.html"));
        // Sent by hand so the tab dots update without waiting for the screen's own request.
        new com.bravivia.home.request.RedDotRequest().send();
        final TabLayout tabs = (TabLayout) main.findViewById(R.id.tab_layout);
        waitFor("the home tab's dot (an unread announcement)",
                () -> tabs.getTabAt(0).getCustomView().findViewById(R.id.circleNum).getVisibility() == View.VISIBLE);
        // and the messages tab's (news on the report the user shares)
        assertEquals(View.VISIBLE, tabs.getTabAt(1).getCustomView().findViewById(R.id.circleNum).getVisibility());
        // The dots' reply also has the home page fetch its to-dos and announcements again.
        assertEquals("javascript:phoneCommon.getAnnouncement()", shadowOf(home).getLastLoadedUrl());

        new com.bravivia.home.receiver.AutoBootReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitFor("the device registration", () -> server.store.find("devices", "userCode", "user1") != null);
        List<String> services = new ArrayList<String>();
        // Drains every started service so the push service is found whatever its place in the
        // queue.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            services.add(i.getComponent().getShortClassName());
        }
        assertTrue(services.toString(), services.contains("com.zaldara.epic.yixin.push.service.PushCliService"));
        // After an update the app is started again at its guide.
        new com.bravivia.home.receiver.AutoBootReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(Intent.ACTION_PACKAGE_REPLACED, android.net.Uri.parse("package:com.bravivia.home")));
        assertEquals(com.bravivia.home.activity.WelcomeActivity_.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
