/*
 * Robolectric tests for the project module's screens: the four project lists with their search,
 * advanced search and filter menus; the web project page whose bridge calls start native pickers
 * and sub-lists; the older module's project page and its milestone, arrangement, file and track
 * screens; the hub; and the schedule calendar. Each test starts screens through intents and clicks
 * views or menu items. It hands results back with shadowOf(...).receiveResult and checks rows
 * through texts, which binds adapter views off-screen and gathers their texts with collect. Tests
 * change rows in server.store before launching, so the lists load those rows.
 */
package com.bravivia.home;

import static com.bravivia.home.ProjectsTest.homeAction;
import static com.bravivia.home.ProjectsTest.list;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivia.home.activity.ApplicationPROJActivity;
import com.bravivia.home.activity.DetailWebViewActivity;
import com.bravivia.home.activity.MatterHomeSearchActivity;
import com.bravivia.home.activity.MilepostActivity;
import com.bravivia.home.activity.MyPROJMissionActivity;
import com.bravivia.home.activity.MyPROJProjectActivity;
import com.bravivia.home.activity.MyProjectArrangeActivity;
import com.bravivia.home.activity.PROJMemberSelectActivity;
import com.bravivia.home.activity.ProjectAttachmentActivity;
import com.bravivia.home.activity.ProjectListActivity;
import com.bravivia.home.activity.ProjectTrackActivity;
import com.bravivia.home.calendar.DitectionCalendar;
import com.bravivia.home.calendar.FramCalendarActivity;
import com.bravivia.home.fragment.MyProjectAttachmentFragment;
import com.bravivia.home.request.AttachmentInfoRequest;
import com.zaldara.epic.yixin.view.CalendarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The helpers launch, waitFor, waitForStarted, list, find, draw, pageCalls and server come from
 * AppTestBase or ProjectsTest. The static helpers here are shared with other tests.
 */
public class Projects2Test extends AppTestBase {

    /** Every text of the list's rows (past the pull-to-refresh header). */
    static List<String> texts(ListView l) {
        // The texts come from views the adapter builds fresh with getView(i, null, l), not from
        // the list's laid-out children, so rows scrolled off screen count too.
        List<String> out = new ArrayList<String>();
        // A list with no adapter yet gives an empty list, so a waitFor condition just stays false
        // instead of throwing.
        if (l.getAdapter() == null) return out;
        // A ListView with headers or footers wraps its adapter, so getCount includes them. With 1
        // header, 3 rows and 1 footer the count is 5 and i runs 1 to 3.
        for (int i = l.getHeaderViewsCount(); i < l.getAdapter().getCount() - l.getFooterViewsCount(); i++) {
            collect(l.getAdapter().getView(i, null, l), out);
        }
        return out;
    }

    /**
     * The RecyclerView version has no header views to skip, so every adapter position is read.
     */
    static List<String> texts(RecyclerView rv) {
        List<String> out = new ArrayList<String>();
        // The adapter null check sits in the loop condition, so a missing adapter ends the loop at
        // once and gives an empty list.
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) collect(holder(rv, i).itemView, out);
        return out;
    }

    /**
     * The cast to a typed adapter is needed because getAdapter returns a wildcard type that
     * createViewHolder and bindViewHolder won't take. The holder is made and bound off-screen and
     * is never attached to rv.
     */
    @SuppressWarnings("unchecked")
    static RecyclerView.ViewHolder holder(RecyclerView rv, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h;
    }

    /**
     * Walks the tree depth-first in child order, adding a view's text before its children's.
     * EditText and Button count as TextViews; empty texts are skipped.
     */
    static void collect(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).length() > 0) out.add(((TextView) v).getText().toString());
        // A TextView is not a ViewGroup, so recursion stops at text leaves.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The recycler list of the pager's shown page (the first tab). */
    static RecyclerView page(android.support.v7.app.AppCompatActivity a) {
        // The first fragment that has a view and a true user-visible hint wins. Fragments not yet
        // created or hidden by the pager are passed over, and null comes back when none matches.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getUserVisibleHint()) return find(f.getView(), RecyclerView.class);
        }
        return null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void searchAndAdvancedSearchOfTheFourLists() throws Exception {
        // Each test starts with the screen that homeAction builds for the named home action.
        final MyPROJProjectActivity projects = launch(homeAction("toProject"));
        waitFor("my projects", () -> texts(list(projects)).contains("移动办公平台"));
        assertTrue("the search entry shows", find(projects.getWindow().getDecorView(), Toolbar.class).getMenu().findItem(0).isVisible());
        // Each row holds the home action, the query typed, a row the search must find and a row it
        // must leave out.
        String[][] lists = {{"toProject", "移动", "移动办公平台", ""}, {"toProjectTask", "联调", "登录接口联调", "登录模块"},
                {"toMilestone", "上线", "上线发布", "需求评审"}, {"toProjectBreif", "周报", "第一周周报", "四月月报"}};
        for (String[] l : lists) {
            // The projects screen already open is reused for the first row, so only the other
            // three are launched.
            final Activity a = l[0].equals("toProject") ? projects : launch(homeAction(l[0]));
            // Waiting for more entries than headers means the list has loaded before the search
            // entry is used.
            waitFor(l[0], () -> list(a).getAdapter() != null && list(a).getAdapter().getCount() > list(a).getHeaderViewsCount());
            // Menu item id 0 is the search entry whose visibility was checked above; the click
            // starts the search screen.
            shadowOf(a).clickMenuItem(0);
            // waitForStarted gives the intent the list started, and launching it creates the
            // search screen under test.
            final Activity s = launch(waitForStarted(a));
            ((EditText) s.findViewById(R.id.searchEditText)).setText(l[1]);
            s.findViewById(R.id.searchButton).performClick();
            // Both conditions must hold in the same check, so the wanted hit must be there and the
            // other row gone.
            waitFor("found " + l[2], () -> texts(list(s)).contains(l[2]) && !texts(list(s)).contains(l[3]));
            draw(s, "proj-search-" + l[0]);
            // The checked views are the title, the search box, the advanced button and the first
            // row after the headers.
            assertOnScreen(s, s.findViewById(R.id.titleButton), s.findViewById(R.id.searchEditText), s.findViewById(R.id.seniorButton),
                    list(s).getChildAt(list(s).getHeaderViewsCount()));
        }

        // the task search's advanced page hands back its conditions
        final Activity tasks = launch(homeAction("toProjectTask"));
        waitFor("my tasks", () -> texts(list(tasks)).contains("登录模块"));
        shadowOf(tasks).clickMenuItem(0);
        final Activity s = launch(waitForStarted(tasks));
        s.findViewById(R.id.seniorButton).performClick();
        Intent senior = waitForStarted(s);
        // The advanced search opens as a web page whose URL names the list type, here task.
        assertTrue(senior.getStringExtra("url").endsWith("/home/phone/project/advancedSearch?type=task"));
        DetailWebViewActivity page = launch(senior);
        // The page answers through a bridge call carrying the JSON conditions, URL-encoded as
        // UTF-8 so the braces and quotes survive the query string.
        pageCalls(page, "action=advancedsearch&params=" + URLEncoder.encode("{\"typeList\":\"at2\"}", "UTF-8"));
        // The page's result code and intent are delivered to the search screen as if the page had
        // finished.
        shadowOf(s).receiveResult(senior, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // The chosen type keeps one task and drops the other, showing that the conditions from the
        // page reached the search.
        waitFor("the test tasks", () -> texts(list(s)).contains("登录接口联调") && !texts(list(s)).contains("登录模块"));
    }

    @Test
    public void addingAProjectThroughItsPageReloadsTheList() throws Exception {
        final MyPROJProjectActivity projects = launch(homeAction("toProject"));
        waitFor("my projects", () -> texts(list(projects)).contains("移动办公平台"));
        // Menu item id 1 is the add entry.
        assertTrue("the add entry shows", find(projects.getWindow().getDecorView(), Toolbar.class).getMenu().findItem(1).isVisible());
        shadowOf(projects).clickMenuItem(1);
        Intent create = waitForStarted(projects);
        // The add entry opens the project edit page on the server's root host.
        assertEquals(server.getRootHost() + "/www/project/project-edit.html", create.getStringExtra("url"));
        DetailWebViewActivity page = launch(create);
        // The new LinkedHashMap copies project 901's row, so changing id and name below leaves 901
        // untouched in the store.
        Map<String, Object> p = new LinkedHashMap<String, Object>(server.store.find("projects", "id", 901));
        p.put("id", 904);
        p.put("name", "客服系统升级"); // what the page saves through the server
        server.store.add("projects", p);
        // The page closes through the popview bridge call before its result is handed back.
        pageCalls(page, "action=popview&level=root");
        // Only the result code is delivered, with a null intent, so the list reloads on the code
        // alone and the new row comes from the server.
        shadowOf(projects).receiveResult(create, shadowOf(page).getResultCode(), null);
        waitFor("the new project", () -> texts(list(projects)).contains("客服系统升级"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMemberPickerAnswersTheProjectPage() throws Exception {
        final MyPROJProjectActivity projects = launch(homeAction("toProject"));
        waitFor("my projects", () -> texts(list(projects)).contains("移动办公平台"));
        // The first row after the headers is built fresh and its card is clicked; the click
        // listener is set while the row is bound, so the view need not be on screen.
        list(projects).getAdapter().getView(list(projects).getHeaderViewsCount(), null, list(projects)).findViewById(R.id.cardLayout).performClick();
        Intent detail = waitForStarted(projects);
        assertEquals(server.getRootHost() + "/www/project/project.html?id=901", detail.getStringExtra("url"));
        DetailWebViewActivity page = launch(detail);
        // The page asks for a member picker for project 901. inlist marks the members already
        // chosen and lockList the ones that can't be removed; both name user1. resultcb names the
        // script function that gets the answer.
        pageCalls(page, "action=missionMember&id=901&resultcb=setMembers&inlist=" + URLEncoder.encode("[{\"code\":\"user1\"}]", "UTF-8")
                + "&lockList=" + URLEncoder.encode("[{\"code\":\"user1\"}]", "UTF-8"));
        // The picker is started for a result, so the page's next started-for-result intent is the
        // one launched here.
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        final PROJMemberSelectActivity picker = launch(pick);
        final ListView l = list(picker);
        waitFor("the project's members", () -> texts(l).contains("李四"));
        // The first row after the headers is the locked member, and its adapter entry is disabled.
        assertFalse("the locked member", l.getAdapter().isEnabled(l.getHeaderViewsCount()));
        // Position headers + 1 is the second member, ticked here.
        l.performItemClick(null, l.getHeaderViewsCount() + 1, 0); // 李四
        draw(picker, "proj-member-picker");
        assertOnScreen(picker, picker.getTitleButton(), picker.getRightButton(), l.getChildAt(l.getHeaderViewsCount() + 1));
        // The right button confirms the choice and sets the picker's result.
        picker.rightBtnClick(null);
        shadowOf(page).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The answer calls setMembers with the locked member first and the picked one after, each
        // given as name and code.
        assertEquals("javascript:setMembers([{\"name\":\"张三\",\"code\":\"user1\"},{\"name\":\"李四\",\"code\":\"user2\"}])",
                shadowOf(page.getWebView()).getLastLoadedUrl());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theHubOpensTheFourListsAndTheProjectCalendarPage() throws Exception {
        // The calendar entry is a web page, so its URL is read from the home intent and matched
        // again below.
        Intent calendar = homeAction("toProjectCalendar");
        assertEquals(server.getRootHost() + "/www/project/calendar.html", calendar.getStringExtra("url"));
        ApplicationPROJActivity hub = launch(new Intent(RuntimeEnvironment.getApplication(), ApplicationPROJActivity.class));
        ListView l = (ListView) hub.findViewById(R.id.listView);
        draw(hub, "proj-hub");
        // The first row's text and the last row must both be drawn, so the whole hub list fits on
        // screen.
        assertOnScreen(hub, hub.getTitleButton(), hub.mLeftButton, l.getChildAt(0).findViewById(R.id.itemTextView), l.getChildAt(l.getCount() - 1));
        assertEquals("返回", hub.mLeftButton.getText().toString()); // the way back has its word
        List<String> opened = new ArrayList<String>();
        // Each row is clicked in turn; waitForStarted gives the intent each click started.
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            l.performItemClick(null, i, 0);
            Intent next = waitForStarted(hub);
            // The short class name is relative to the package, so entries read like .activity.X.
            // Web pages add their url after a space.
            opened.add(next.getComponent().getShortClassName() + (next.hasExtra("url") ? " " + next.getStringExtra("url") : ""));
        }
        // Comparing the whole list fixes both the order and the count of hub entries at five.
        assertEquals("[.activity.MyPROJProjectActivity, .activity.MyPROJMilestoneActivity, .activity.MyPROJMissionActivity,"
                + " .activity.MyPROJBriefingActivity, .activity.DetailWebViewActivity " + calendar.getStringExtra("url") + "]", opened.toString());
    }

    /** The older module's project page of 移动办公平台, opened from a row of "my projects" as the list does. */
    DetailWebViewActivity oldProjectPage() throws Exception {
        // The older module needs the application initialised and a logged-in user before its list
        // screen loads.
        MainApplication.getInstance().init();
        StartAndLoginTest.logIn("admin@example.com", "123456");
        // The type extra pro_my selects the "my projects" tab.
        final ProjectListActivity a = launch(new Intent(RuntimeEnvironment.getApplication(), ProjectListActivity.class).putExtra("type", "pro_my"));
        final RecyclerView rv = page(a);
        // attached must find a laid-out holder for position 0 before the row can be clicked,
        // besides the list holding the project's name.
        waitFor("my projects", () -> attached(rv, 0) != null && texts(rv).contains("移动办公平台"));
        // The click goes to the child really inside the RecyclerView, not to a detached holder
        // built by holder().
        attached(rv, 0).itemView.performClick();
        Intent detail = waitForStarted(a);
        assertEquals(server.getRootHost() + "/www/project/project.html?id=901", detail.getStringExtra("url"));
        return launch(detail);
    }

    static RecyclerView.ViewHolder attached(RecyclerView rv, int i) {
        // The list is measured and laid out at 480 by 2000 pixels, so rows get created and
        // attached even if the window hasn't laid it out yet.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        // Null comes back when position i has not been laid out, for example while the adapter is
        // still empty.
        return rv.findViewHolderForAdapterPosition(i);
    }

    /** What the project page starts for a link "type=activity&action=<screen>&<key>=901". */
    static <T extends Activity> T sub(DetailWebViewActivity page, Class<T> screen, String key) throws Exception {
        // The link names the screen by its full class name and passes 901 under the key that
        // screen reads, which differs in case between screens.
        pageCalls(page, "type=activity&action=" + screen.getName() + "&" + key + "=901");
        // The next started-for-result intent is taken, so each sub call consumes the screen it
        // just opened.
        return launch(shadowOf(page).getNextStartedActivityForResult().intent);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theOldProjectPageShowsOpenMilestonesAndArrangementsWithTheirCreators() throws Exception {
        DetailWebViewActivity page = oldProjectPage();
        final MilepostActivity miles = sub(page, MilepostActivity.class, "projectid");
        waitFor("open milestones", () -> texts(page(miles)).contains("上线发布"));
        // A milestone already reached is not on the open tab shown first.
        assertFalse("a reached one is on the ended tab", texts(page(miles)).contains("需求评审"));
        draw(miles, "proj-old-milestones");
        assertOnScreen(miles, miles.findViewById(R.id.titleButton), page(miles).getChildAt(0));
        final MyProjectArrangeActivity works = sub(page, MyProjectArrangeActivity.class, "projectId");
        waitFor("open arrangements", () -> texts(page(works)).contains("登录接口联调"));
        // Arrangements show the creator's name.
        assertTrue("the creator's name", texts(page(works)).contains("张三"));
        draw(works, "proj-old-tasks");
        assertOnScreen(works, works.findViewById(R.id.titleButton), page(works).getChildAt(0), page(works).getChildAt(1));
        // The creator's code must not show in place of the name.
        assertFalse(texts(page(works)).contains("user1"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void projectFilesPageOnPullUpAndOpenByName() throws Exception {
        // Twenty-one files for project 901 give a full first page of 20, a second page of 1 and an
        // empty third.
        for (int i = 1; i <= 21; i++) {
            Map<String, Object> f = new LinkedHashMap<String, Object>();
            f.put("fileId", "pf" + i);
            f.put("infoId", "901");
            f.put("title", "方案" + i);
            f.put("ext", "txt");
            f.put("size", 100);
            f.put("userCode", "user1");
            f.put("userName", "张三");
            f.put("uploadTime", 1714406400000L);
            server.store.add("attachments", f);
        }
        DetailWebViewActivity page = oldProjectPage();
        final ProjectAttachmentActivity files = sub(page, ProjectAttachmentActivity.class, "projectid");
        final RecyclerView rv = page(files);
        // The first page is complete when the adapter holds exactly 20 items.
        waitFor("the first page", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 20);
        draw(files, "proj-files");
        assertOnScreen(files, files.findViewById(R.id.titleButton), rv.getChildAt(0), rv.getChildAt(1));
        MyProjectAttachmentFragment f = null;
        // The visible fragment is the one whose list is on screen; it is cast to reach its pull-up
        // method.
        for (Fragment x : files.getSupportFragmentManager().getFragments()) if (x.getUserVisibleHint()) f = (MyProjectAttachmentFragment) x;
        // Pulling up with a null view asks the fragment for the next page.
        f.onPullUpRefresh(null);
        waitFor("the second page added", () -> rv.getAdapter().getItemCount() == 21);
        // The counter is registered only now, so it counts just the answer to the pull below and
        // not the two earlier loads.
        final Answers answers = new Answers();
        EventBus.getDefault().register(answers);
        f.onPullUpRefresh(null); // an empty page: nothing more
        // One posted AttachmentInfoRequest means the empty page has answered before the item count
        // is checked.
        waitFor("the empty page", () -> answers.n == 1);
        // The empty page adds nothing, so the count stays at 21.
        assertEquals(21, rv.getAdapter().getItemCount());
        attached(rv, 0).itemView.performClick();
        Intent open = waitForStarted(files);
        // Opening a file passes its fileId as mId and title + "." + ext as name, so pf1 with 方案1
        // and txt gives 方案1.txt.
        assertEquals("pf1", open.getStringExtra("mId"));
        assertEquals("方案1.txt", open.getStringExtra("name"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTrackTakesAReplyToAnEntryAndToAReply() throws Exception {
        final ProjectTrackActivity track = sub(oldProjectPage(), ProjectTrackActivity.class, "projectId");
        // The track's list is the RecyclerView found inside the listView view.
        final RecyclerView rv = find(track.findViewById(R.id.listView), RecyclerView.class);
        waitFor("progress entries", () -> attached(rv, 0) != null && texts(rv).contains("接口联调中"));
        // The discuss button of the first entry opens the reply box under the list.
        attached(rv, 0).itemView.findViewById(R.id.discussButton).performClick();
        View box = track.findViewById(R.id.discussLayout);
        assertEquals(View.VISIBLE, box.getVisibility());
        find(box, EditText.class).setText("进度很好");
        rv.requestLayout(); // attached() laid it out at its own size
        // Running the main looper for a second lets the queued layout pass finish before drawing.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        draw(track, "proj-track-reply");
        assertOnScreen(track, rv.getChildAt(0).findViewById(R.id.discussButton), find(box, EditText.class), box.findViewById(R.id.sendButton));
        box.findViewById(R.id.sendButton).performClick();
        // The reply has arrived when a TextView appears in the entry's discussion layout.
        waitFor("the reply under the entry", () -> find(attached(rv, 0).itemView.findViewById(R.id.discussListLayout), TextView.class) != null);
        // The stored reply is linked to the entry through dataId 942.
        assertEquals("942", server.store.find("discussions", "content", "进度很好").get("dataId"));

        // Clicking the reply itself opens the box to answer that reply.
        find(attached(rv, 0).itemView.findViewById(R.id.discussListLayout), TextView.class).performClick();
        EditText input = find(box, EditText.class);
        assertEquals(View.VISIBLE, box.getVisibility());
        // Appending keeps the prefix the click put into the box, so the stored content below is
        // that prefix followed by 收到.
        input.append("收到");
        box.findViewById(R.id.sendButton).performClick();
        // Two texts in the discussion layout mean the first reply and the reply to it.
        waitFor("the reply to the reply", () -> {
            List<String> t = new ArrayList<String>();
            collect(attached(rv, 0).itemView.findViewById(R.id.discussListLayout), t);
            return t.size() == 2;
        });
        assertEquals("942", server.store.find("discussions", "content", "回复 : @张三 : 收到").get("dataId"));
    }

    @Test
    public void aProjectsTaskListFiltersByTheProjectsStepsOnceBothFilterListsArrive() throws Exception {
        final MyPROJProjectActivity projects = launch(homeAction("toProject"));
        waitFor("my projects", () -> texts(list(projects)).contains("移动办公平台"));
        list(projects).getAdapter().getView(list(projects).getHeaderViewsCount(), null, list(projects)).findViewById(R.id.cardLayout).performClick();
        DetailWebViewActivity page = launch(waitForStarted(projects));
        // The submission call with canAddWork opens the project's task list, started without a
        // result.
        pageCalls(page, "action=submission&id=901&canAddWork=true");
        final MyPROJMissionActivity tasks = launch(shadowOf(page).getNextStartedActivity());
        waitFor("the project's tasks", () -> texts(list(tasks)).contains("登录模块"));
        final ListView fields = (ListView) tasks.findViewById(R.id.fieldList);
        // The menu is ready only once both the task type field and the project step field are in
        // it.
        waitFor("the filter menu with the project's steps", () -> fields.getAdapter() != null
                && texts(fields).contains("任务类型") && texts(fields).contains("项目阶段"));
        // Clicking the step field fills the detail list with that field's values.
        for (int i = 0; i < fields.getAdapter().getCount(); i++) {
            List<String> t = new ArrayList<String>();
            collect(fields.getAdapter().getView(i, null, fields), t);
            if (t.contains("项目阶段")) fields.performItemClick(null, i, 0);
        }
        ListView details = (ListView) tasks.findViewById(R.id.detailList);
        // The detail list holds the project's steps, in this order.
        assertEquals("[需求, 开发]", texts(details).toString());
        // Only the first step is ticked.
        details.getAdapter().getView(0, null, details).findViewById(R.id.selectFlag).performClick(); // 需求
        tasks.findViewById(R.id.confirm).performClick();
        // An empty result leaves just the headers and footers in the list and shows the none view.
        waitFor("no task in that step", () -> list(tasks).getAdapter().getCount() == list(tasks).getHeaderViewsCount() + list(tasks).getFooterViewsCount()
                && tasks.findViewById(R.id.none).getVisibility() == View.VISIBLE);
        tasks.findViewById(R.id.clear).performClick(); // the chosen conditions are kept in a static list
    }

    /** Ticks the value under the field in the list's filter menu and confirms. */
    static void filter(Activity a, String field, String value) {
        // Both lists belong to the filter menu; the field list picks a field and the detail list
        // holds its values.
        ListView fields = (ListView) a.findViewById(R.id.fieldList), details = (ListView) a.findViewById(R.id.detailList);
        // The field row is found by its texts and clicked, so the detail list switches to that
        // field's values before they are read below.
        for (int i = 0; i < fields.getAdapter().getCount(); i++) {
            List<String> t = new ArrayList<String>();
            collect(fields.getAdapter().getView(i, null, fields), t);
            if (t.contains(field)) fields.performItemClick(null, i, 0);
        }
        // Every value row whose texts contain the value gets its select flag clicked, so duplicate
        // values are all ticked.
        for (int i = 0; i < details.getAdapter().getCount(); i++) {
            View row = details.getAdapter().getView(i, null, details);
            List<String> t = new ArrayList<String>();
            collect(row, t);
            if (t.contains(value)) row.findViewById(R.id.selectFlag).performClick();
        }
        a.findViewById(R.id.confirm).performClick();
    }

    static String firstName(Activity a) {
        // The name is read from the first row after the headers through the projName view.
        return ProjectsTest.text(list(a).getAdapter().getView(list(a).getHeaderViewsCount(), null, list(a)), R.id.projName);
    }

    @Test
    public void projectListPagesOnPullUpSortsDescendingAndFiltersByState() throws Exception {
        // Eleven projects copied from 902 get ids 951 to 961 and names from 项目B to 项目L; i = 1
        // gives 951 and the char 'A' + 1, which is 'B'.
        for (int i = 1; i <= 11; i++) {
            Map<String, Object> p = new LinkedHashMap<String, Object>(server.store.find("projects", "id", 902));
            p.put("id", 950 + i);
            p.put("name", "项目" + (char) ('A' + i));
            p.put("creatorCode", "user1");
            server.store.add("projects", p);
        }
        final MyPROJProjectActivity a = launch(homeAction("toProject"));
        // The first page holds 10 rows.
        waitFor("the first page", () -> ProjectsTest.rows(a) == 10);
        CrmTest.pull(a, -400);
        // Twelve rows after the pull-up means the next page was appended, not swapped in.
        waitFor("the second page added", () -> ProjectsTest.rows(a) == 12);
        // The twelfth row is the last one the list can show; a descending sort must bring it
        // first.
        String last = ProjectsTest.text(list(a).getAdapter().getView(list(a).getHeaderViewsCount() + 11, null, list(a)), R.id.projName);

        a.findViewById(R.id.sortLayout).performClick();
        ((ListView) a.findViewById(R.id.menuList)).performItemClick(null, 0, 0); // 项目名称 again: descending
        // Re-sorting reloads from the first page, so the list is back to 10 rows.
        waitFor("descending from the first page", () -> ProjectsTest.rows(a) == 10 && firstName(a).equals(last));

        // Only one project has the chosen state.
        filter(a, "项目状态", "进行中");
        waitFor("the one in progress", () -> ProjectsTest.rows(a) == 1 && firstName(a).equals("移动办公平台"));
        a.findViewById(R.id.clear).performClick(); // the chosen conditions are kept in a static list
    }

    @Test
    public void aUserWithoutAdminRightsGetsNoAllScope() throws Exception {
        // This user is not an admin.
        final MyPROJProjectActivity projects = launch(homeAction("toProject", "lisi@example.com"));
        waitFor("lisi's projects", () -> texts(list(projects)).contains("华东市场推广"));
        // Clicking the title opens the scope popup, read as the latest popup window.
        projects.findViewById(R.id.title).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertNotNull(findText(pop, "我关注的"));
        // The scope that covers every project is missing for this user.
        assertNull(findText(pop, "所有项目"));
        // The milestone list is opened directly, and its title shows the scope it starts in.
        final Activity miles = launch(new Intent(projects, com.bravivia.home.activity.MyPROJMilestoneActivity.class));
        waitFor("the milestones lisi is in charge of", () -> texts(list(miles)).contains("渠道签约"));
        assertEquals("我负责的", ((TextView) miles.findViewById(R.id.title)).getText().toString());
        // One row means the list holds only the milestones this user is in charge of.
        assertEquals(1, ProjectsTest.rows(miles));
    }

    @Test
    public void advancedSearchOfProjectsMilestonesAndBriefings() throws Exception {
        // Setting creatorCode to user1 makes project 902 one of the admin's own, so both rows show
        // before the search.
        server.store.find("projects", "id", 902).put("creatorCode", "user1"); // two of the admin's own projects
        // Each row holds the home action, the type named in the advanced search URL, the JSON
        // conditions, the row that must remain and the row that must go.
        String[][] lists = {{"toProject", "project", "{\"statusList\":\"02\"}", "华东市场推广", "移动办公平台"},
                {"toMilestone", "mailstone", "{\"reachList\":\"01\"}", "需求评审", "上线发布"},
                {"toProjectBreif", "briefing", "{\"typeList\":\"03\"}", "四月月报", "第一周周报"}};
        for (String[] l : lists) {
            final Activity a = launch(homeAction(l[0]));
            // Waiting for the row that must go proves it was listed before the search removed it.
            waitFor(l[0], () -> texts(list(a)).contains(l[4]));
            shadowOf(a).clickMenuItem(0);
            final Activity s = launch(waitForStarted(a));
            s.findViewById(R.id.seniorButton).performClick();
            Intent senior = waitForStarted(s);
            assertTrue(senior.getStringExtra("url").endsWith("/home/phone/project/advancedSearch?type=" + l[1]));
            DetailWebViewActivity page = launch(senior);
            pageCalls(page, "action=advancedsearch&params=" + URLEncoder.encode(l[2], "UTF-8"));
            shadowOf(s).receiveResult(senior, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
            waitFor("found " + l[3], () -> texts(list(s)).contains(l[3]) && !texts(list(s)).contains(l[4]));
            EventBus.getDefault().unregister(s); // as its onStop does once left; else it answers the next search's buttons
        }
    }

    @Test
    public void ownTaskListFiltersByTypeAndItsMenuWaitsForTheStepList() throws Exception {
        final MyPROJMissionActivity tasks = launch(homeAction("toProjectTask"));
        final ListView fields = (ListView) tasks.findViewById(R.id.fieldList);
        // The menu is ready once both tasks have loaded and the type field shows.
        waitFor("the filter menu", () -> ProjectsTest.rows(tasks) == 2 && fields.getAdapter() != null && texts(fields).contains("任务类型"));
        filter(tasks, "任务类型", "测试任务");
        waitFor("the test task", () -> ProjectsTest.rows(tasks) == 1 && firstName(tasks).equals("登录接口联调"));
        // Clearing drops the kept conditions so the next screen starts unfiltered.
        tasks.findViewById(R.id.clear).performClick();

        // Each call to the step list now fails with code 1 and the message the toast must show.
        server.on("/home/phone/project/stepList", r -> {
            throw new com.bravivia.stub.StubServer.Fail(1, "阶段读取失败");
        });
        final MyPROJMissionActivity again = launch(new Intent(tasks, MyPROJMissionActivity.class));
        // The tasks still load while the step list fails, and the failure's message is shown as a
        // toast.
        waitFor("the step list's failure shown", () -> ProjectsTest.rows(again) == 2
                && "阶段读取失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        ListView none = (ListView) again.findViewById(R.id.fieldList);
        // Without the step list the menu is not built, even though the type list arrived.
        assertFalse("no menu on the type list alone", texts(none).contains("任务类型"));
    }

    @Test
    public void theProjectAndTaskPagesOpenTheirSubListsWithAdd() throws Exception {
        final MyPROJProjectActivity projects = launch(homeAction("toProject"));
        waitFor("my projects", () -> texts(list(projects)).contains("移动办公平台"));
        list(projects).getAdapter().getView(list(projects).getHeaderViewsCount(), null, list(projects)).findViewById(R.id.cardLayout).performClick();
        DetailWebViewActivity page = launch(waitForStarted(projects));
        // Each link holds the bridge action, the flag that allows adding, and a row of project 901
        // that the sub-list must show.
        String[][] links = {{"submilestone", "canAddMile", "上线发布"}, {"subbriefing", "canAddBrief", "第一周周报"}};
        for (String[] l : links) {
            pageCalls(page, "action=" + l[0] + "&id=901&" + l[1] + "=true");
            final Activity sub = launch(shadowOf(page).getNextStartedActivity());
            waitFor(l[2], () -> texts(list(sub)).contains(l[2]));
            // With the add flag true, the add entry (menu item id 1) shows.
            assertTrue("the add entry", find(sub.getWindow().getDecorView(), Toolbar.class).getMenu().findItem(1).isVisible());
        }
        pageCalls(page, "action=submission&id=901&canAddWork=true");
        final MyPROJMissionActivity tasks = launch(shadowOf(page).getNextStartedActivity());
        waitFor("the project's tasks", () -> texts(list(tasks)).contains("登录模块"));
        // Clicking the first task opens its web page.
        list(tasks).performItemClick(null, list(tasks).getHeaderViewsCount(), 0);
        Intent detail = waitForStarted(tasks);
        assertEquals(server.getRootHost() + "/www/project/mission.html?id=911", detail.getStringExtra("url"));
        DetailWebViewActivity taskPage = launch(detail);
        // The task page asks for its own sub-tasks through the same submission action, with
        // type=mission and its dataid.
        pageCalls(taskPage, "action=submission&type=mission&dataid=911&canAddWork=true");
        final MyPROJMissionActivity subTasks = launch(shadowOf(taskPage).getNextStartedActivity());
        // The task has one sub-task.
        waitFor("its sub-task", () -> ProjectsTest.rows(subTasks) == 1
                && firstName(subTasks).equals("登录接口联调"));
    }

    static void tap(View v, float x, float y) {
        // Only an ACTION_UP is sent, with no DOWN first, at (x, y) with zero times and meta state.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    static String day(Calendar c) {
        // Calendar.MONTH counts from 0, so 1 is added, and numbers have no zero padding. MONTH 0
        // and DAY_OF_MONTH 5 give the year, then 年1月5日.
        return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日";
    }

    static String month(Calendar c) {
        // Cuts the day text just after 月, so the year, 年1月5日 becomes the year, 年1月.
        return day(c).substring(0, day(c).indexOf('月') + 1);
    }

    @Test
    public void theScheduleCalendarStepsMonthsAndDaysAndShowsSixWeekRows() throws Exception {
        DitectionCalendar cal = launch(new Intent(RuntimeEnvironment.getApplication(), DitectionCalendar.class));
        TextView shownMonth = (TextView) cal.findViewById(R.id.detection_calendar_date), shownDay = (TextView) cal.findViewById(R.id.calendar_day_date);
        Calendar c = Calendar.getInstance();
        // The calendar opens on today's month and day.
        assertEquals(month(c), shownMonth.getText().toString());
        assertEquals(day(c), shownDay.getText().toString());

        tap(cal.findViewById(R.id.calendar_month_right), 0, 0); // next month, on its first day
        // The day is set to 1 before adding a month, as the screen lands on the 1st of the next
        // month.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, 1);
        assertEquals(month(c), shownMonth.getText().toString());
        assertEquals(day(c), shownDay.getText().toString());
        // One day back from the 1st is the last day of the month before.
        tap(cal.findViewById(R.id.calendar_day_left), 0, 0); // the day before: the last of this month
        c.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(month(c), shownMonth.getText().toString());
        assertEquals(day(c), shownDay.getText().toString());

        // the grid's last cell: six Sunday-first week rows from the Sunday on or before the 1st
        CalendarView grid = find(cal.getWindow().getDecorView(), CalendarView.class);
        // Taps are placed by size, so the grid must already be laid out.
        assertTrue(grid.getWidth() > 0 && grid.getHeight() > 0);
        c.set(Calendar.DAY_OF_MONTH, 1);
        // k = DAY_OF_WEEK - SUNDAY is how far the 1st lies after the Sunday starting the grid (0
        // to 6), and cell 41 is the last of 6 × 7. When the 1st is a Wednesday, k is 3 and the
        // last cell is 38 days after the 1st.
        c.add(Calendar.DAY_OF_MONTH, 41 - (c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        // The bottom-right pixel lies in the last cell.
        tap(grid, grid.getWidth() - 1, grid.getHeight() - 1);
        assertEquals("the grid moved to that month", month(c), shownMonth.getText().toString());
        assertEquals(day(c), shownDay.getText().toString());
    }

    @Test
    public void theScheduleCalendarsDayStepsCrossTheYearAndStayInTheMonth() throws Exception {
        DitectionCalendar cal = launch(new Intent(RuntimeEnvironment.getApplication(), DitectionCalendar.class));
        TextView shownMonth = (TextView) cal.findViewById(R.id.detection_calendar_date), shownDay = (TextView) cal.findViewById(R.id.calendar_day_date);
        Calendar c = Calendar.getInstance();
        // Moving a month lands on the 1st, so the expected date starts on the 1st too.
        c.set(Calendar.DAY_OF_MONTH, 1);
        // The do-while takes at least one step, so when the current month is January it goes to
        // the next year's January. From November it taps twice.
        do { // to the 1st of the next January
            tap(cal.findViewById(R.id.calendar_month_right), 0, 0);
            c.add(Calendar.MONTH, 1);
        } while (c.get(Calendar.MONTH) != Calendar.JANUARY);
        assertEquals(day(c), shownDay.getText().toString());
        // One day back from the 1st of January crosses into the last day of the year before.
        tap(cal.findViewById(R.id.calendar_day_left), 0, 0);
        c.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals("the last day of the year before", day(c), shownDay.getText().toString());
        assertEquals(month(c), shownMonth.getText().toString());
        // Two taps forward from that day give January 2nd, back in the new year's month.
        tap(cal.findViewById(R.id.calendar_day_right), 0, 0);
        tap(cal.findViewById(R.id.calendar_day_right), 0, 0);
        c.add(Calendar.DAY_OF_MONTH, 2);
        assertEquals("January 2nd", day(c), shownDay.getText().toString());
        assertEquals(month(c), shownMonth.getText().toString());
    }

    @Test
    public void theScheduleCalendarsUnplannedMattersListTheTodoAndOpenTheirSearch() throws Exception {
        // The app must be initialised and logged in before the to-do list loads.
        MainApplication.getInstance().init();
        StartAndLoginTest.logIn("admin@example.com", "123456");
        DitectionCalendar cal = launch(new Intent(RuntimeEnvironment.getApplication(), DitectionCalendar.class));
        // Tapping the unplanned matters entry starts the to-do screen.
        tap(cal.findViewById(R.id.detection_calendar_yet), 0, 0);
        final Activity todo = launch(waitForStarted(cal));
        assertEquals(FramCalendarActivity.class, todo.getClass());
        waitFor("the to-do matters", () -> texts(list(todo)).contains("整理季度销售数据"));
        ListView l = list(todo);
        // Header views are built fresh and searched for the search box, then clicked.
        for (int i = 0; i < l.getHeaderViewsCount(); i++) { // the search bar on top of the list
            View bar = l.getAdapter().getView(i, null, l).findViewById(R.id.searchEditText);
            if (bar != null) bar.performClick();
        }
        Intent search = waitForStarted(todo);
        assertEquals(MatterHomeSearchActivity.class.getName(), search.getComponent().getClassName());
        // The search opens for the to-do matters.
        assertEquals("todo", search.getStringExtra("matterType"));
    }

    /** Counts the attachment lists the requests post when they answer. */
    public static class Answers {
        int n;

        @Subscribe
        public void on(AttachmentInfoRequest r) {
            // Each post adds one.
            n++;
        }
    }
}
