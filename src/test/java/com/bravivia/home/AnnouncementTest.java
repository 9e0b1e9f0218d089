/*
 * Drives the announcement list, search and detail screens under Robolectric against the StubServer
 * that AppTestBase starts. Each test logs in, launches a screen from an intent and polls with
 * waitFor until a background request has filled the views. The list helpers skip the
 * pull-to-refresh header and footer, so their positions and counts refer to records only. Tests
 * change data by writing rows into server.store before a screen opens, or read the store afterward
 * to see what the app sent. Screens are chained by taking the intent a screen started, launching
 * it, and feeding its result back by hand.
 */
package com.bravivia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivia.home.announcement.AnnouncementActivity_;
import com.bravivia.home.announcement.AnnouncementDetailActivity_;
import com.bravivia.home.announcement.SearchAnnounceActivity;
import com.bravivia.home.views.AttachmentView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravivia.stub.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** The announcement list, search and detail against the stand-in. */
public class AnnouncementTest extends AppTestBase {

    /** Logs in and opens the list as the home page's "toAnnounce" action does. */
    AnnouncementActivity_ openList() throws Exception {
        // Login must come first, because the list's request runs with the session it leaves. The
        // wait below returns only once at least one record has arrived, so callers always get a
        // filled list.
        StartAndLoginTest.logIn("admin@example.com", "123456");
        AnnouncementActivity_ list = launch(AnnouncementActivity_.intent(RuntimeEnvironment.getApplication()).get());
        waitFor("the list", () -> count(rows(list)) > 0);
        return list;
    }

    /**
     * The PullToRefreshListView wraps the real ListView, and adapters, header counts and item
     * clicks all go through the inner one.
     */
    static ListView rows(AnnouncementActivity_ a) {
        return ((PullToRefreshListView) a.findViewById(R.id.announce_listView)).getRefreshableView();
    }

    /** A row by its place among the records, past the pull-to-refresh header. */
    static View row(ListView list, int position) {
        // Asks the adapter for a fresh row view instead of reading a laid-out child, so a row can
        // be checked even when it is off screen. Record 0 maps to adapter index
        // getHeaderViewsCount(), which is 1 with one header.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    static int count(ListView list) {
        // Counts records only: total items minus headers and footers. For example, 22 items with
        // one header and one footer give 20.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theListShowsNewestFirstWithTheUnreadMarked() throws Exception {
        AnnouncementActivity_ screen = openList();
        ListView list = rows(screen);
        // Exactly two records are expected from the server's starting data.
        assertEquals(2, count(list));
        draw(screen, "announcements");
        // getChildAt counts header views too, so the first record's laid-out child sits at index
        // getHeaderViewsCount().
        assertOnScreen(screen, screen.findViewById(R.id.titleButton), list.getChildAt(list.getHeaderViewsCount()), list.getChildAt(list.getHeaderViewsCount() + 1));
        assertEquals("五一放假通知", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.unread).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.unread).getVisibility());
    }

    @Test
    public void pullingUpLoadsTheNextPage() throws Exception {
        // Adds 23 records to the two already there, 25 in all. publishDate falls by one for each
        // i, so every added record has its own distinct time.
        for (int i = 0; i < 23; i++) {
            Map<String, Object> a = new LinkedHashMap<String, Object>();
            a.put("id", 900 + i);
            a.put("orgCode", "org1");
            a.put("title", "通知" + i);
            a.put("publishDate", 1700000000000L - i);
            a.put("attachList", new ArrayList<Object>());
            a.put("readBy", new ArrayList<Object>());
            server.store.table("announcements").add(a);
        }
        AnnouncementActivity_ activity = openList();
        // Only 20 records show after the first load, so the first page holds 20. The other 5 come
        // with the second page, hence the wait for 25.
        assertEquals(20, count(rows(activity)));
        PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.announce_listView);
        // Setting PULL_FROM_END before setRefreshing makes the widget run its pull-up handler
        // instead of the pull-down refresh, so the app asks for the next page.
        pull.setMode(PullToRefreshBase.Mode.PULL_FROM_END); // stands for the pull-up gesture
        pull.setRefreshing();
        waitFor("the second page", () -> count(rows(activity)) == 25);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void searchFindsByTitle() throws Exception {
        StartAndLoginTest.logIn("admin@example.com", "123456");
        SearchAnnounceActivity search = launch(new Intent(RuntimeEnvironment.getApplication(), SearchAnnounceActivity.class));
        ((EditText) search.findViewById(R.id.searchEditText)).setText("升级");
        // The query text is set before the click, since the button sends what the field holds at
        // that moment.
        search.findViewById(R.id.searchButton).performClick();
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.search_listView)).getRefreshableView();
        waitFor("the results", () -> count(list) > 0);
        assertEquals(1, count(list));
        draw(search, "announcement-search");
        assertOnScreen(search, search.findViewById(R.id.titleButton), search.findViewById(R.id.searchEditText), search.findViewById(R.id.searchButton),
                list.getChildAt(list.getHeaderViewsCount()));
        // getItemAtPosition takes an index that counts headers, so the first result is at
        // getHeaderViewsCount(). The adapter's items are the JSONObjects of the response.
        assertEquals("办公系统升级", ((JSONObject) list.getItemAtPosition(list.getHeaderViewsCount())).optString("title"));
    }

    @Test
    public void readingAnUnreadOneMarksItReadAndTheListShowsIt() throws Exception {
        AnnouncementActivity_ activity = openList();
        ListView list = rows(activity);
        // The click passes the header-offset index, as a real tap reports it. The list then starts
        // the detail screen, whose intent waitForStarted captures and launch runs.
        list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
        Intent open = waitForStarted(activity);
        AnnouncementDetailActivity_ detail = launch(open);
        assertEquals("5月1日至3日放假，4日正常上班。", ((TextView) detail.findViewById(R.id.content)).getText().toString());
        assertEquals("7天", ((TextView) detail.findViewById(R.id.keepDays)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.my_attachView).getVisibility()); // none attached
        // The read mark is sent to the server by the detail screen, so the test polls the stored
        // row with id 501 until user1 appears in its readBy list.
        Map<String, Object> a = server.store.find("announcements", "id", 501);
        waitFor("marked read", () -> Store.list(a, "readBy").contains("user1"));

        // Robolectric does not pass results between activities by itself. The left button finishes
        // the detail with a result code, and receiveResult hands that code to the list as
        // onActivityResult would.
        detail.findViewById(R.id.leftButton).performClick();
        shadowOf(activity).receiveResult(open, shadowOf(detail).getResultCode(), null);
        // row() builds a fresh view from the adapter, so it shows the new data once the list
        // reloads after the result.
        waitFor("the list shows it read", () -> row(list, 0).findViewById(R.id.unread).getVisibility() == View.GONE);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDetailByIdShowsItsAttachmentsWhichOpen() throws Exception {
        StartAndLoginTest.logIn("admin@example.com", "123456");
        // Opening by id alone makes the detail fetch the record itself, so the title and the
        // attachments both arrive asynchronously.
        AnnouncementDetailActivity_ detail = launch(AnnouncementDetailActivity_.intent(RuntimeEnvironment.getApplication())
                .id("502").get());
        AttachmentView attachments = (AttachmentView) detail.findViewById(R.id.attachView);
        // The AttachmentView fills only after the response arrives. Record 502 must have exactly
        // one attachment.
        waitFor("the attachments", () -> attachments.getChildCount() == 1);
        assertEquals("办公系统升级", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.my_attachView).getVisibility());
        draw(detail, "announcement");
        assertOnScreen(detail, detail.findViewById(R.id.titleButton), detail.findViewById(R.id.title), detail.findViewById(R.id.content), attachments.getChildAt(0));
        assertEquals("升级说明.pdf", ((TextView) attachments.getChildAt(0)).getText().toString());
        attachments.getChildAt(0).performClick();
        Intent file = waitForStarted(detail);
        // Only the end of the class name is checked, so the generated subclass of the document
        // viewer passes.
        assertTrue(file.getComponent().getClassName().endsWith("DocumentViewActivityV2_"));
    }
}
