/*
 * Drives the project screens end to end under Robolectric against the test's server. Each test
 * logs in and reaches a list either by sending an action from the home page's WebView or by
 * launching an intent directly. It then waits until the list has rows and checks their texts, what
 * is drawn on screen and the screen each tap starts. Two tests check the user-rights request: a
 * title tap before its reply arrives, and whether the threads it starts end. The last test follows
 * a new progress entry with a file from the editor into the server's store and back into the track
 * list.
 */
package com.bravivia.home;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivia.home.activity.MainActivityNeo_;
import com.bravivia.home.activity.BaseEditContentActivity;
import com.bravivia.home.activity.MyPROJBriefingActivity;
import com.bravivia.home.activity.MyPROJMilestoneActivity;
import com.bravivia.home.activity.MyPROJMissionActivity;
import com.bravivia.home.activity.MyPROJProjectActivity;
import com.bravivia.home.activity.MyProjectListActivity;
import com.bravivia.home.activity.ProjectListActivity;
import com.bravivia.home.activity.ProjectTrackActivity;
import com.bravivia.home.request.AuthRequest;
import com.bravivia.home.request.FileItem;
import com.bravivia.home.views.AttachBottomView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The static helpers here are shared by its tests; every wait goes through waitFor, so
 * asynchronous loads are polled rather than assumed done.
 */
public class ProjectsTest extends AppTestBase {

    /** Logs in, opens the main screen and lets its home page ask for an action, as the page's link does. */
    static Intent homeAction(String action) throws Exception {
        return homeAction(action, "admin@example.com");
    }

    /**
     * Opens the main screen for the given user and finds the WebView in the fragment tagged
     * "home". It calls act with the action and an empty JSON object, then returns the intent that
     * main started in response.
     */
    static Intent homeAction(String action, String email) throws Exception {
        MainActivityNeo_ main = openMain(email);
        // Runs queued main-thread work before the home fragment and its view are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = find(main.getSupportFragmentManager().findFragmentByTag("home").getView(), WebView.class);
        act(web, action, "{}");
        return waitForStarted(main);
    }

    static ListView list(android.app.Activity a) {
        // The listView id holds a pull-to-refresh wrapper; the rows live in its inner ListView.
        return ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
    }

    static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int rows(android.app.Activity a) {
        // Counts data rows only: for example, an adapter count of 5 with one header and one footer
        // gives 3. With no adapter yet, the count is 0.
        return list(a).getAdapter() == null ? 0 : list(a).getAdapter().getCount() - list(a).getHeaderViewsCount() - list(a).getFooterViewsCount();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void projectListOpensOnTheUsersScopeAndAnAdminCanSwitchToAll() throws Exception {
        final MyPROJProjectActivity a = launch(homeAction("toProject"));
        // The title is filled separately from the rows, so the test waits for both before reading
        // either.
        waitFor("my projects", () -> rows(a) > 0 && ((TextView) a.findViewById(R.id.title)).getText().length() > 0);
        draw(a, "proj-projects");
        assertOnScreen(a, a.findViewById(R.id.title), a.findViewById(R.id.sortLayout), a.findViewById(R.id.filterLayout),
                a.findViewById(R.id.projName), a.findViewById(R.id.variance), a.findViewById(R.id.selfPercentBar));
        // Position getHeaderViewsCount() is the first data row, built fresh from the adapter
        // rather than taken from the screen.
        android.view.View row = list(a).getAdapter().getView(list(a).getHeaderViewsCount(), null, list(a));
        assertEquals("移动办公平台", text(row, R.id.projName));
        assertEquals("滞后 12.0%", text(row, R.id.variance));
        assertEquals("我创建的", ((TextView) a.findViewById(R.id.title)).getText().toString());
        a.findViewById(R.id.title).performClick();
        // Tapping the title opens the scope menu as a popup, which is read from the application's
        // shadow.
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView all = findText(pop.getContentView(), "所有项目");
        // Only a user with admin rights gets the all-projects entry, so a null here means the
        // rights reply did not grant it.
        assertNotNull("the admin's scope", all);
        ((View) all.getParent()).performClick();
        all.performClick();
        // The all-projects scope lists 3 rows, while the user's own scope listed fewer.
        waitFor("all projects", () -> rows(a) == 3);
        // The row was built before the scope switch; tapping its card must still start the detail
        // page.
        row.findViewById(R.id.cardLayout).performClick();
        assertEquals(com.bravivia.home.activity.DetailWebViewActivity.class.getName(), waitForStarted(a).getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void taskListShowsMyTasksAndAProjectTasksSubTasks() throws Exception {
        final MyPROJMissionActivity a = launch(homeAction("toProjectTask"));
        waitFor("my tasks", () -> rows(a) == 2);
        draw(a, "proj-tasks");
        assertOnScreen(a, a.findViewById(R.id.title), a.findViewById(R.id.sortLayout), a.findViewById(R.id.missionName), a.findViewById(R.id.missionState));
        // Type 2 with a project id and a parent mission id opens that mission's sub-tasks instead
        // of the user's tasks.
        Intent sub = new Intent(a, MyPROJMissionActivity.class).putExtra("type", 2).putExtra("id", "901")
                .putExtra("mission", "mission").putExtra("parentMissionId", "911");
        final MyPROJMissionActivity b = launch(sub);
        waitFor("sub-tasks", () -> rows(b) == 1);
        assertEquals("登录接口联调", text(list(b).getAdapter().getView(list(b).getHeaderViewsCount(), null, list(b)), R.id.projName));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void milestonesAndBriefingsListAllAndAProjectsOwn() throws Exception {
        final MyPROJMilestoneActivity a = launch(homeAction("toMilestone"));
        waitFor("all milestones", () -> rows(a) == 3);
        draw(a, "proj-milestones");
        assertOnScreen(a, a.findViewById(R.id.title), a.findViewById(R.id.filterLayout), a.findViewById(R.id.milestoneName), a.findViewById(R.id.date));
        // Type 2 with project id 901 narrows the milestones from all 3 to that project's 2.
        final MyPROJMilestoneActivity b = launch(new Intent(a, MyPROJMilestoneActivity.class).putExtra("type", 2).putExtra("id", "901"));
        waitFor("the project's milestones", () -> rows(b) == 2);
        final MyPROJBriefingActivity c = launch(new Intent(a, MyPROJBriefingActivity.class));
        waitFor("briefings", () -> rows(c) == 2);
        draw(c, "proj-briefings");
        assertOnScreen(c, c.findViewById(R.id.title), c.findViewById(R.id.filterLayout), c.findViewById(R.id.briefingName), c.findViewById(R.id.type));
        final MyPROJBriefingActivity d = launch(new Intent(a, MyPROJBriefingActivity.class).putExtra("type", 2).putExtra("id", "902"));
        waitFor("the project's briefings", () -> rows(d) == 1);
    }

    @Test
    public void aTitleTapBeforeTheRightsReplyDoesNothing() throws Exception {
        Intent start = homeAction("toProject");
        final java.util.concurrent.CountDownLatch tapped = new java.util.concurrent.CountDownLatch(1);
        server.on("/home/phone/common/userAuthority", r -> { // the user's rights, once both titles are tapped
            // The handler blocks here until countDown, so the rights reply cannot arrive before
            // both titles are tapped.
            tapped.await();
            return r.user();
        });
        final MyPROJProjectActivity a = launch(start);
        final MyPROJMissionActivity b = launch(new Intent(a, MyPROJMissionActivity.class));
        a.findViewById(R.id.title).performClick();
        b.findViewById(R.id.title).performClick();
        tapped.countDown();
        // Passes only if both lists still load after the early taps.
        waitFor("both lists", () -> rows(a) > 0 && rows(b) > 0);
    }

    /** Live threads of rights requests (each waits on its queue until the reply feeds it). */
    static int authThreads() {
        int n = 0;
        for (StackTraceElement[] t : Thread.getAllStackTraces().values()) {
            // Matches any frame of a nested class of AuthRequest; the break counts each thread
            // once even if several of its frames match.
            for (StackTraceElement e : t) if (e.getClassName().startsWith(AuthRequest.class.getName() + "$")) { n++; break; }
        }
        return n;
    }

    @Test
    public void eachListVisitsRightsThreadEnds() throws Exception {
        Intent start = homeAction("toProject");
        // A baseline, since rights threads from the login and home steps may still be alive.
        int before = authThreads();
        for (Class<?> screen : new Class<?>[]{MyPROJProjectActivity.class, MyPROJMissionActivity.class, MyPROJMilestoneActivity.class}) {
            // Copies the start intent's extras but sends it to each list screen in turn.
            final android.app.Activity a = launch(new Intent(start).setClass(RuntimeEnvironment.getApplication(), screen));
            waitFor(screen.getSimpleName(), () -> rows(a) > 0);
        }
        // Every rights thread started by these visits must end, bringing the count back to at most
        // the baseline.
        waitFor("the visits' rights threads end", () -> authThreads() <= before);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void oldMyProjectsListsTheTabsAndTheTrackTakesAProgressWithAFile() throws Exception {
        // Sets up the application and logs in directly, without going through the main screen.
        MainApplication.getInstance().init();
        StartAndLoginTest.logIn("admin@example.com", "123456");
        MyProjectListActivity groups = Robolectric.buildActivity(MyProjectListActivity.class).setup().get();
        ListView lv = (ListView) groups.findViewById(R.id.listView);
        draw(groups, "proj-old-groups");
        assertOnScreen(groups, groups.findViewById(R.id.titleButton), lv.getChildAt(0), lv.getChildAt(lv.getChildCount() - 1));
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0); // 我参与的项目
        Intent tabs = waitForStarted(groups);
        // The item at position 1 opens the tabs with type "pro_in".
        assertEquals("pro_in", tabs.getStringExtra("type"));
        final ProjectListActivity list = launch(tabs);
        // A one-element array lets the lambda below hand back the RecyclerView it found.
        final RecyclerView[] shown = new RecyclerView[1];
        waitFor("not ended projects", () -> {
            for (Fragment f : list.getSupportFragmentManager().getFragments()) {
                shown[0] = find(f.getView(), RecyclerView.class);
                if (shown[0] != null && shown[0].getAdapter() != null && shown[0].getAdapter().getItemCount() == 2) return Projects2Test.texts(shown[0]).contains("30%"); // 移动办公平台's progress
            }
            return false;
        });
        draw(list, "proj-old-list");
        assertOnScreen(list, list.findViewById(R.id.titleButton), list.findViewById(R.id.rightButton), shown[0].getChildAt(0), shown[0].getChildAt(1));

        final ProjectTrackActivity track = launch(new Intent(list, ProjectTrackActivity.class).putExtra("projectId", "901"));
        final RecyclerView rv = find(track.findViewById(R.id.listView), RecyclerView.class);
        // The right button shows only after loading, so the test waits for it together with the 2
        // entries.
        waitFor("progress entries", () -> rv.getAdapter().getItemCount() == 2 && track.getRightButton().getVisibility() == View.VISIBLE);
        draw(track, "proj-track");
        assertOnScreen(track, track.getTitleButton(), track.getRightButton(), rv.getChildAt(0), rv.getChildAt(1));
        track.getRightButton().performClick();
        // The track opens the editor for a result with dataType "11".
        Intent edit = shadowOf(track).getNextStartedActivityForResult().intent;
        assertEquals("11", edit.getStringExtra("dataType"));
        BaseEditContentActivity editor = launch(edit);
        java.io.File f = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "plan.txt");
        java.nio.file.Files.write(f.toPath(), "plan".getBytes());
        AttachBottomView attach = find(editor.getWindow().getDecorView(), AttachBottomView.class);
        attach.addAttachDisplay(new FileItem(f.getAbsolutePath(), "plan.txt", "txt", null)); // as the file picker's answer does
        find(editor.getWindow().getDecorView(), android.widget.EditText.class).setText("完成设计");
        // Submits the text and the attached file; the editor finishes once the save is done.
        editor.rightBtnClick(null);
        waitFor("the editor closes", editor::isFinishing);
        java.util.Map<String, Object> added = server.store.find("projProgress", "content", "完成设计");
        assertNotNull(added);
        // The attachment is linked through infoId to the new progress entry's id.
        assertNotNull("the file is linked to the progress", server.store.find("attachments", "infoId", String.valueOf(added.get("id"))));
        // Hands the editor's result back to the track by hand, since the editor was launched apart
        // from it.
        shadowOf(track).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // The result makes the track reload, so it now shows 3 entries.
        waitFor("the new entry listed", () -> rv.getAdapter().getItemCount() == 3);
    }
}
