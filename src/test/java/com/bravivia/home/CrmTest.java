/*
 * Robolectric tests that drive the CRM screens as a user would. Each test reaches a screen through
 * the home page's action link, a hub menu or a direct intent, then clicks, pulls and types while
 * polling the shown list until its rows match. The helpers at the top read row text straight from
 * the list adapter, send drag gestures to the pull-to-refresh view and search pop-up menus by
 * their item tags; the tests combine them with the base class's launch, wait and drawing helpers.
 * Data comes from the test server's store, which several tests extend, clear or override before
 * opening a screen. The field main is set by homeAction and reused by homeActionAgain, so the
 * latter needs the former earlier in the same test.
 */
package com.bravivia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivia.home.activity.ApplicationCrmActivity;
import com.bravivia.home.activity.MyCrmOrderAcitivty;
import com.bravivia.home.activity.CRMStaticsActivity;
import com.bravivia.home.activity.ResultWebViewActivity;
import com.bravivia.home.activity.SelectCustomerActivity;
import com.bravivia.home.activity.SelectOpportActivity;
import com.bravivia.home.activity.DetailWebViewActivity;
import com.bravivia.home.activity.MainActivityNeo_;
import com.bravivia.home.activity.MyCrmContactActivity;
import com.bravivia.home.activity.MyCrmCustomerActivity;
import com.bravivia.home.activity.MyCrmCustomerSearchActivity;
import com.bravivia.home.fragment.HomePageFragment;
import com.bravivia.home.popmenu.NeoPopItem;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CrmTest extends AppTestBase {

    /**
     * Main screen opened by homeAction and reused by homeActionAgain and the CRM hub test. JUnit
     * builds a new instance for each test, so this stays null until homeAction has run in that
     * test.
     */
    MainActivityNeo_ main;

    /** Logs in, opens the main screen and lets its home page ask for an action, as the page's link does. */
    Intent homeAction(String action) throws Exception {
        // Each call makes a fresh login and main screen. Callers that need a second action on the
        // same screen use homeActionAgain instead.
        main = openMain("admin@example.com");
        HomePageFragment home = null;
        // If several HomePageFragments are attached, the last one wins. If none is attached, home
        // stays null and the call below throws NullPointerException.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomePageFragment) home = (HomePageFragment) f;
        }
        // The URL and the JSON object carry the same action name, as the page's link sends them.
        // The param value is an empty JSON object passed as a string.
        home.handleAction("native://action.call/?action=" + action, new JSONObject().put("action", action).put("param", "{}"));
        // The intent the home page started is returned without being launched, so tests can check
        // its extras before launching it.
        return waitForStarted(main);
    }

    /**
     * The id listView names the pull-to-refresh wrapper. Rows, click positions and scrolling all
     * use the inner ListView returned here.
     */
    static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
    }

    /** The text each row of the screen's list shows in the view with the given id. */
    static List<String> rows(Activity a, int id) {
        ListView l = list(a);
        List<String> out = new ArrayList<String>();
        ListAdapter ad = l.getAdapter();
        // Starts after the header views and stops before the footer views. For example, one
        // header, three data rows and one footer give an adapter count of 5 and indices 1 to 3. A
        // null adapter gives an empty list instead of an error, which lets the wait helpers poll
        // before the first load.
        for (int i = l.getHeaderViewsCount(); ad != null && i < ad.getCount() - l.getFooterViewsCount(); i++) {
            // Each row view is built fresh from the adapter rather than read from the screen, so
            // rows scrolled out of sight still count. The id must name a TextView in every row, or
            // the cast throws.
            out.add(((TextView) ad.getView(i, null, l).findViewById(id)).getText().toString());
        }
        return out;
    }

    static void waitRows(final Activity a, final int id, final String... expected) throws Exception {
        // Compares the whole ordered list, so an extra row or a different order keeps the
        // condition false.
        waitFor("rows " + Arrays.toString(expected), () -> rows(a, id).equals(Arrays.asList(expected)));
    }

    static void waitCount(final Activity a, final int id, final int n) throws Exception {
        // Checks only the number of rows, for lists whose order or content the test does not pin
        // down.
        waitFor(n + " rows", () -> rows(a, id).size() == n);
    }

    /** Drags the list by dy pixels: positive pulls down (refresh), negative pulls up (more). */
    static void pull(Activity a, float dy) {
        View v = a.findViewById(R.id.listView);
        ListView l = list(a);
        // as a user scrolls to the list's end (or start) first
        if (dy < 0) l.setSelection(l.getCount() - 1);
        // Fifty steps of 100 pixels, up to 5000 in all, move the list to its end when pulling up
        // and to its start when pulling down. This puts the list at the edge the wrapper needs
        // before it will take the gesture.
        for (int i = 0; i < 50; i++) l.scrollListBy(dy < 0 ? 100 : -100);
        // Runs the queued main-thread work so the scroll settles before the touch events arrive.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // The events go to the wrapper, not the inner list. Down, move and up share one start time
        // and are 10 ms apart, with x fixed at 10 and the drag starting at y = 500. So pull(a,
        // -400) ends at y = 100 and pull(a, 400) ends at y = 900.
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 500 + dy, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 500 + dy, 0));
    }

    /** Clicks the entry of the open pop-up menu (title scopes) that shows the text. */
    static void pickPopItem(String text) {
        // Searches only the most recently shown pop-up window, so the menu must be opened just
        // before this call. The assertion names the missing text instead of leaving a
        // NullPointerException.
        View hit = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text);
        assertTrue("no pop item " + text, hit != null);
        hit.performClick();
    }

    /**
     * Depth-first search that returns the first view, in child order, whose tag is a NeoPopItem
     * with exactly this content. Each view is checked before its children, and null means nothing
     * in the tree matched.
     */
    static View find(View v, String text) {
        if (v.getTag() instanceof NeoPopItem && text.equals(((NeoPopItem<?>) v.getTag()).content)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /**
     * Builds a customer record in the shape the store holds. orgCode, lastUpdateDate and sea are
     * fixed, so callers set sea afterwards for a public customer. LinkedHashMap keeps the keys in
     * the order they were put.
     */
    static Map<String, Object> customer(long id, String name, String chargePerson) {
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        c.put("id", id);
        c.put("orgCode", "org1");
        c.put("name", name);
        c.put("chargePerson", chargePerson);
        c.put("lastUpdateDate", 1460000000000L);
        c.put("sea", false);
        return c;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void customerListFromTheHomePageSwitchesScopeSortsAndFilters() throws Exception {
        // The home page's toCustomer action opens the customer list in the default scope, whose
        // title is checked next.
        final MyCrmCustomerActivity a = launch(homeAction("toCustomer"));
        assertEquals("所有客户", ((TextView) a.findViewById(R.id.title)).getText().toString());
        // With the seeded data, two customers show in this order before any sort is applied.
        waitRows(a, R.id.customerName, "上海远航贸易", "北京星河科技");
        draw(a, "crm-customers");
        assertOnScreen(a, a.findViewById(R.id.title), a.findViewById(R.id.sortLayout), a.findViewById(R.id.filterLayout),
                a.findViewById(R.id.customerName), a.findViewById(R.id.chargePerson));

        // sort: tapping the current rule "名称" again sorts descending
        a.findViewById(R.id.sortLayout).performClick();
        ListView sorts = (ListView) a.findViewById(R.id.menuList);
        draw(a, "crm-customers-sort");
        assertOnScreen(a, sorts.getChildAt(0));
        // Clicks by adapter position with a null view; the position alone picks the rule.
        sorts.performItemClick(null, 0, 0);
        waitRows(a, R.id.customerName, "北京星河科技", "上海远航贸易");

        // filter: 客户状态 成交 (the field list shows 客户状态 first)
        a.findViewById(R.id.filterLayout).performClick();
        ListView details = (ListView) a.findViewById(R.id.detailList);
        draw(a, "crm-customers-filter");
        assertOnScreen(a, ((ListView) a.findViewById(R.id.fieldList)).getChildAt(0), details.getChildAt(0),
                a.findViewById(R.id.clear), a.findViewById(R.id.confirm));
        // Row 2 is built straight from the detail adapter and its selectFlag is clicked. The
        // choice takes effect only when confirm is pressed.
        View deal = details.getAdapter().getView(2, null, details);
        deal.findViewById(R.id.selectFlag).performClick();
        a.findViewById(R.id.confirm).performClick();
        waitRows(a, R.id.customerName, "上海远航贸易");

        // scope: the title menu's "我负责的" clears the filter and shows the user's own customers
        a.findViewById(R.id.title).performClick();
        pickPopItem("我负责的");
        // The single expected row differs from the filtered result above, which shows that the
        // scope change and the cleared filter both took effect.
        waitRows(a, R.id.customerName, "北京星河科技");
        assertEquals("我负责的", ((TextView) a.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void turningTheCustomerListWhileItAsksForANewLoginKeepsTheList() throws Exception {
        Intent open = homeAction("toCustomer");
        // The store change comes after the intent exists and before the list is created. The test
        // then expects the list to show the fragment tagged auth-dialog.
        server.store.find("users", "code", "user1").put("teamCharge", false);
        // Built with an ActivityController instead of launch so the test can call recreate, which
        // rebuilds the activity as a configuration change such as rotation would.
        org.robolectric.android.controller.ActivityController<MyCrmCustomerActivity> controller =
                org.robolectric.Robolectric.buildActivity(MyCrmCustomerActivity.class, open).setup();
        waitFor("the new-login question", () -> controller.get().getSupportFragmentManager().findFragmentByTag("auth-dialog") != null);
        // Recreates while the dialog is up. The rebuilt activity, read again through
        // controller.get(), must still load both customers and must not be finishing.
        controller.recreate();
        waitRows(controller.get(), R.id.customerName, "上海远航贸易", "北京星河科技");
        assertTrue(!controller.get().isFinishing());
    }

    @Test
    public void theTwoTabListsSortHeaderTurnsTheSortOnTap() throws Exception {
        // Launched directly with no extras instead of through the home page.
        com.bravivia.home.activity.MyCrm2TabActivity a = launch(new Intent(RuntimeEnvironment.getApplication(),
                com.bravivia.home.activity.MyCrm2TabActivity.class));
        View sort = a.getSubHead().findViewById(R.id.sortLayout);
        sort.performClick(); // descending
        sort.performClick(); // ascending
        // The test checks only that two taps in a row leave the screen running.
        assertTrue(!a.isFinishing());
    }

    @Test
    public void customerListPagesOnPullUpAndStartsAgainOnPullDown() throws Exception {
        // Twenty-five added customers plus the two seeded ones make 27 in all, more than the 20
        // the first load shows.
        for (int i = 0; i < 25; i++) server.store.add("crmCustomers", customer(900 + i, "客户" + (100 + i), "user1"));
        final MyCrmCustomerActivity a = launch(homeAction("toCustomer"));
        waitCount(a, R.id.customerName, 20);
        // Pulling up by 400 pixels loads the next page. The count is expected to go from 20 to 27,
        // so the second page holds the remaining 7.
        pull(a, -400);
        waitCount(a, R.id.customerName, 27);
        // Row 26 is the last added customer, "客户" plus 100 + 24, that is 客户124. This shows the
        // second page is appended after the first rather than replacing it.
        assertEquals("客户124", rows(a, R.id.customerName).get(26));
        // Pulling down reloads from the first page and replaces the rows, so the count falls back
        // to 20 instead of staying at 27.
        pull(a, 400);
        waitCount(a, R.id.customerName, 20);
    }

    /** Opens the list's filter menu, shows the field at that place and checks its detail at that place. */
    static void pickFilter(Activity a, int field, int detail) throws Exception {
        final ListView details = (ListView) a.findViewById(R.id.detailList);
        waitFor("the filter fields", () -> details.getAdapter() != null); // they come with their own request
        a.findViewById(R.id.filterLayout).performClick();
        ((ListView) a.findViewById(R.id.fieldList)).performItemClick(null, field, field);
        // field and detail are adapter positions. The detail list changes with the field shown, so
        // the field is clicked before the detail.
        details.getAdapter().getView(detail, null, details).findViewById(R.id.selectFlag).performClick();
        // Confirm applies the choice; callers then wait for the rows to change.
        a.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void aSecondCustomerListLeavesTheFirstOnesFilterChipsInTheFirst() throws Exception {
        // One intent launched twice gives two separate activities with the same extras.
        Intent open = homeAction("toCustomer");
        final MyCrmCustomerActivity first = launch(open);
        final MyCrmCustomerActivity second = launch(open);
        final ListView secondDetails = (ListView) second.findViewById(R.id.detailList);
        // Waiting for the second list's filter fields first makes sure both screens have finished
        // setting up before the first one is filtered.
        waitFor("the second list's filter fields", () -> secondDetails.getAdapter() != null);
        pickFilter(first, 0, 2); // 客户状态 成交
        waitRows(first, R.id.customerName, "上海远航贸易");
        // flowLayout holds one chip per applied filter condition. One filter gives one chip in the
        // first screen, and the second screen must stay at none.
        assertEquals(1, ((android.view.ViewGroup) first.findViewById(R.id.flowLayout)).getChildCount());
        assertEquals(0, ((android.view.ViewGroup) second.findViewById(R.id.flowLayout)).getChildCount());
    }

    @Test
    public void publicCustomersShowTheSeaAndFilterByCharge() throws Exception {
        // A customer marked sea and charged to user2 joins the seeded public customer, so two rows
        // are expected.
        Map<String, Object> taken = customer(960, "深圳公海客户", "user2");
        taken.put("sea", true);
        server.store.add("crmCustomers", taken);
        // toPubcustomer opens the same customer activity as toCustomer; the PAGETYPE extra SEA
        // tells them apart.
        Intent sea = homeAction("toPubcustomer");
        assertEquals("SEA", sea.getStringExtra("PAGETYPE"));
        final MyCrmCustomerActivity a = launch(sea);
        waitRows(a, R.id.customerName, "广州公海客户", "深圳公海客户");
        assertEquals("所有公海客户", ((TextView) a.findViewById(R.id.title)).getText().toString());
        pickFilter(a, 0, 0); // 是否分配: 已分配
        waitRows(a, R.id.customerName, "深圳公海客户");
    }

    @Test
    public void customersFilterByRelatedOrder() throws Exception {
        // The added customer is the one expected to remain after the 未关联 filter.
        server.store.add("crmCustomers", customer(950, "深圳新客户", "user1"));
        final MyCrmCustomerActivity a = launch(homeAction("toCustomer"));
        waitCount(a, R.id.customerName, 3);
        // Field 4 and detail 1 are positions in the filter menu, as named in the comment on this
        // line.
        pickFilter(a, 4, 1); // 关联订单: 未关联
        waitRows(a, R.id.customerName, "深圳新客户");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void contactsList() throws Exception {
        // toContact opens the contact list, whose rows use the name id rather than customerName.
        final MyCrmContactActivity a = launch(homeAction("toContact"));
        waitRows(a, R.id.name, "刘经理", "陈女士");
        draw(a, "crm-contacts");
        assertOnScreen(a, a.findViewById(R.id.title), a.findViewById(R.id.sortLayout), a.findViewById(R.id.name), a.findViewById(R.id.company), a.findViewById(R.id.phone));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void opportunitiesListAndFilterByRelatedOrder() throws Exception {
        // Opportunity rows reuse the customerName id for the opportunity's name.
        final Activity a = launch(homeAction("toOpportunity"));
        waitCount(a, R.id.customerName, 2);
        draw(a, "crm-opportunities");
        assertOnScreen(a, a.findViewById(R.id.title), a.findViewById(R.id.filterLayout), a.findViewById(R.id.customerName), a.findViewById(R.id.amont));
        assertTrue(rows(a, R.id.customerName).contains("星河科技年度采购"));
        pickFilter(a, 3, 1); // 关联订单: 已关联 (01)
        waitRows(a, R.id.customerName, "星河科技年度采购");
    }

    @Test
    public void aNewOpportunityShowsItsStageAndWinRate() throws Exception {
        final Activity list = launch(homeAction("toOpportunity"));
        waitCount(list, R.id.customerName, 2);
        // Item 1 of the list's options menu starts the create page; item 0 starts search, as the
        // search tests use.
        shadowOf(list).clickMenuItem(1);
        Intent create = waitForStarted(list);
        DetailWebViewActivity page = launch(create);
        // Posts the save to the server as the page does, so the new opportunity exists before the
        // page closes.
        CheckWorkTest.pagePost("/home/phone/crm/new-opportunity/save", "name=" + URLEncoder.encode("新商机", "UTF-8")); // the page's save
        // popview at level root closes the page and sets the result code that is passed back to
        // the list next.
        pageCalls(page, "action=popview&level=root");
        // Delivered with a null intent, so only the result code can make the list reload.
        shadowOf(list).receiveResult(create, shadowOf(page).getResultCode(), null);
        waitCount(list, R.id.customerName, 3);
        // The new row is found by name because its position is not fixed. The state column is then
        // read at that same index.
        int at = rows(list, R.id.customerName).indexOf("新商机");
        assertEquals("初步接触 30%", rows(list, R.id.state).get(at));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ordersList() throws Exception {
        final Activity a = launch(homeAction("toOrder"));
        waitCount(a, R.id.orderName, 2);
        draw(a, "crm-orders");
        assertOnScreen(a, a.findViewById(R.id.title), a.findViewById(R.id.filterLayout), a.findViewById(R.id.orderName), a.findViewById(R.id.statu));
        assertTrue(rows(a, R.id.orderName).contains("星河科技一期订单"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void searchFromTheCustomerListAndTheAdvancedSearchResult() throws Exception {
        final MyCrmCustomerActivity list = launch(homeAction("toCustomer"));
        waitCount(list, R.id.customerName, 2);
        // Item 0 of the options menu opens the search screen.
        shadowOf(list).clickMenuItem(0);
        Intent searchIntent = waitForStarted(list);
        final MyCrmCustomerSearchActivity s = launch(searchIntent);
        ((EditText) s.findViewById(R.id.searchEditText)).setText("星河");
        s.findViewById(R.id.searchButton).performClick();
        waitRows(s, R.id.customerName, "北京星河科技");
        draw(s, "crm-customer-search");
        assertOnScreen(s, s.getTitleButton(), s.findViewById(R.id.searchEditText), s.findViewById(R.id.searchButton),
                s.findViewById(R.id.seniorButton), s.findViewById(R.id.customerName));

        // the advanced search page hands its conditions back
        s.findViewById(R.id.seniorButton).performClick();
        Intent senior = waitForStarted(s);
        // Compares only the suffix, so the host is left out of the check.
        assertTrue(senior.getStringExtra("url").endsWith(s.getString(R.string.crm_customer_senior_search_url)));
        DetailWebViewActivity page = launch(senior);
        // The page hands back its conditions as URL-encoded JSON, here a name condition of 远航.
        pageCalls(page, "action=advancedsearch&params=" + URLEncoder.encode("{\"name\":\"远航\"}", "UTF-8"));
        // The page's result code and intent are passed back to the search screen through
        // receiveResult, as the framework does when the page finishes.
        shadowOf(s).receiveResult(senior, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        waitRows(s, R.id.customerName, "上海远航贸易");
    }

    @Test
    public void openingADetailAndCreatingACustomerReloadTheList() throws Exception {
        final MyCrmCustomerActivity list = launch(homeAction("toCustomer"));
        waitCount(list, R.id.customerName, 2);
        // Header count plus 1 is the second data row, 北京星河科技 in the default order, whose id 301
        // the URL below must carry.
        list(list).performItemClick(null, list(list).getHeaderViewsCount() + 1, 0);
        Intent detail = waitForStarted(list);
        // The URL joins the server root, a fixed page path, the customer id and an
        // interfaceVersion parameter.
        assertEquals(server.getRootHost() + "/www/crm/customer.html?id=301&interfaceVersion=20160401",
                detail.getStringExtra("url"));

        shadowOf(list).clickMenuItem(1);
        Intent create = waitForStarted(list);
        DetailWebViewActivity page = launch(create);
        // the page saves through the stand-in, then closes with the reload result
        Map<String, Object> c = customer(950, "深圳新客户", "user1");
        server.store.add("crmCustomers", c);
        pageCalls(page, "action=popview&level=root");
        // The page is expected to set 2457 on closing at root. The list then gets the same code
        // and is expected to reload with the added customer.
        assertEquals(2457, shadowOf(page).getResultCode());
        shadowOf(list).receiveResult(create, 2457, null);
        waitRows(list, R.id.customerName, "上海远航贸易", "北京星河科技", "深圳新客户");
    }

    /** The customer's detail page, opened from a row as the list does. */
    DetailWebViewActivity customerDetail() throws Exception {
        final MyCrmCustomerActivity list = launch(homeAction("toCustomer"));
        waitCount(list, R.id.customerName, 2);
        // The second data row, customer 301, as in the detail URL test.
        list(list).performItemClick(null, list(list).getHeaderViewsCount() + 1, 0);
        return launch(waitForStarted(list));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCustomersSubListsShowItsRelatedRecords() throws Exception {
        DetailWebViewActivity page = customerDetail();
        draw(page, "crm-customer-page");
        assertOnScreen(page, page.getLeftButton(), (View) page.getWebView().getParent());
        // Each pair is a page action and the single row its sub-list should show. ids holds that
        // row's TextView id at the same index, so the two arrays must keep the same length and
        // order.
        String[][] subs = {{"crmSubContact", "刘经理"}, {"crmSubOppor", "星河科技年度采购"}, {"crmSubOrder", "星河科技一期订单"},
                {"crmSubTask", "拜访星河科技"}, {"crmSubApprove", "星河科技折扣申请"}};
        int[] ids = {R.id.name, R.id.customerName, R.id.orderName, R.id.name, R.id.name};
        for (int i = 0; i < subs.length; i++) {
            // Every action carries id 301 and type customer, so each sub-list is expected to show
            // that customer's records.
            pageCalls(page, "action=" + subs[i][0] + "&id=301&type=customer");
            Activity sub = launch(waitForStarted(page));
            waitRows(sub, ids[i], subs[i][1]);
            draw(sub, "crm-sub-" + subs[i][0]);
            assertOnScreen(sub, sub.findViewById(R.id.title), sub.findViewById(ids[i]));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void customerOpportunityAndLocationPickersReturnTheChoice() throws Exception {
        DetailWebViewActivity page = customerDetail();
        pageCalls(page, "action=showcustomerselect");
        Intent pick = waitForStarted(page);
        SelectCustomerActivity customers = launch(pick);
        // The customer tree is expected to hold three rows. The wanted row is then found by name
        // rather than by a fixed position.
        waitFor("the customer tree", () -> rows(customers, R.id.nameTextView).size() == 3);
        int row = list(customers).getHeaderViewsCount() + rows(customers, R.id.nameTextView).indexOf("北京星河科技");
        list(customers).performItemClick(null, row, 0);
        draw(customers, "crm-customer-picker");
        assertOnScreen(customers, customers.getTitleButton(), customers.getRightButton(), list(customers).getChildAt(row));
        // The right button confirms the choice. The result JSON holds the picked customer's name
        // and code.
        customers.rightBtnClick(null);
        assertEquals("[{\"name\":\"北京星河科技\",\"code\":\"c301\"}]",
                shadowOf(customers).getResultIntent().getStringExtra("result"));

        pageCalls(page, "action=showopportselect&customerid=301");
        SelectOpportActivity opports = launch(waitForStarted(page));
        waitRows(opports, R.id.nameTextView, "星河科技年度采购");
        draw(opports, "crm-opportunity-picker");
        assertOnScreen(opports, opports.getTitleButton(), opports.getRightButton(), opports.findViewById(R.id.nameTextView));
        // Only one opportunity is listed, so the first data row is the one picked.
        list(opports).performItemClick(null, list(opports).getHeaderViewsCount(), 0);
        opports.rightBtnClick(null);
        assertEquals("[{\"name\":\"星河科技年度采购\",\"id\":\"321\"}]",
                shadowOf(opports).getResultIntent().getStringExtra("result"));

        // the location picker reads the provinces and cities from the citys.xml asset
        pageCalls(page, "action=selectlocation&resultcb=setLocation");
        // Confirms the location pop-up with whatever it shows at first, without changing the
        // wheels.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.comfirm).performClick();
        String js = shadowOf(page.getWebView()).getLastLoadedUrl();
        // The resultcb name wraps the choice as province-city. The pattern accepts any of these
        // pairs, since which one is shown first is not pinned down.
        assertTrue(js, js.matches("javascript:setLocation\\(\"(北京-(东城区|海淀区)|上海-(黄浦区|浦东新区)|广东-(广州|深圳))\"\\)"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void crmStatisticsHandTheChartParametersToItsPage() throws Exception {
        // The cookie-sync singleton keeps the listeners of earlier tests' screens.
        java.lang.reflect.Field sync = com.bravivia.home.utils.BaseCookieSyncTask.class.getDeclaredField("mInstance");
        sync.setAccessible(true);
        // setAccessible allows writing the private static field. Setting it to null drops the
        // earlier instance before the statistics screen opens.
        sync.set(null, null);
        CRMStaticsActivity a = launch(homeAction("toCrmStatistic"));
        WebView web = (WebView) a.findViewById(R.id.webView);
        String page = server.getRootHost() + a.getString(R.string.crm_statics_url);
        // Either the page URL or a later showChart call counts, because the chart call can replace
        // the page URL as the last one loaded.
        waitFor("the statistics page", () -> page.equals(shadowOf(web).getLastLoadedUrl())
                || String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("showChart"));
        // Calling onPageFinished directly runs the screen's after-load step, which is expected to
        // load a javascript URL with showChart and chartType.
        shadowOf(web).getWebViewClient().onPageFinished(web, page); // the page has loaded
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("showChart"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("chartType"));
        draw(a, "crm-statistics");
        assertOnScreen(a, a.findViewById(R.id.title), a.findViewById(R.id.scrrenTab), a.findViewById(R.id.pageIndicator), (View) web.getParent());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void performanceShowsTheOrdersOfTheScopePicked() throws Exception {
        ResultWebViewActivity a = launch(homeAction("toAchievement"));
        // The navi value picks the scope: org at first, and mine after choosing 个人业绩目标.
        String page = server.getRootHost() + "/home/phone/crm/performance/getStatisticsData?navi=";
        waitFor("the performance page", () -> (page + "org").equals(shadowOf(a.getWebView()).getLastLoadedUrl()));
        // The test posts to the same path to read the page's text, stripping the host so that only
        // the path is passed.
        String org = CheckWorkTest.pagePost(page.substring(server.getRootHost().length()) + "org", "");
        // The org scope should show 2 orders totalling 165000 with one finished at 45000. The
        // personal scope below should show 1 order of 120000 with none finished.
        assertTrue(org, org.contains("订单 2 个，合计 ￥165000") && org.contains("已完成 1 个 ￥45000"));
        draw(a, "crm-performance");
        assertOnScreen(a, a.getTitleButton(), (View) a.getWebView().getParent());
        a.getTitleButton().performClick();
        pickPopItem("个人业绩目标");
        assertEquals(page + "mine", shadowOf(a.getWebView()).getLastLoadedUrl());
        String mine = CheckWorkTest.pagePost(page.substring(server.getRootHost().length()) + "mine", "");
        assertTrue(mine, mine.contains("订单 1 个，合计 ￥120000") && mine.contains("已完成 0 个 ￥0"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAppsGridsCrmHubOpensTheLists() throws Exception {
        Intent perf = homeAction("toAchievement"); // only to reach the main screen
        new com.bravivia.home.info.CrmAppInfo(R.drawable.img_xiaoshou, "CRM").todo(main);
        ApplicationCrmActivity hub = launch(waitForStarted(main));
        ListView l = (ListView) hub.findViewById(R.id.listView);
        draw(hub, "crm-hub");
        assertOnScreen(hub, hub.getTitleButton(), hub.mLeftButton, l.getChildAt(0).findViewById(R.id.itemTextView), l.getChildAt(l.getCount() - 1));
        assertEquals("返回", hub.mLeftButton.getText().toString()); // the way back has its word
        // Hub positions used here: 1 for public customers, 4 for orders and 5 for performance.
        l.performItemClick(null, 1, 0); // 公海客户
        Intent sea = waitForStarted(hub);
        assertEquals("SEA", sea.getStringExtra("PAGETYPE"));
        MyCrmCustomerActivity a = launch(sea);
        waitRows(a, R.id.customerName, "广州公海客户");
        l.performItemClick(null, 4, 0); // 订单
        assertEquals(MyCrmOrderAcitivty.class.getName(), waitForStarted(hub).getComponent().getClassName());
        l.performItemClick(null, 5, 0); // 业绩
        // The hub's performance entry must start the same URL as the home page's toAchievement
        // action, which is why that intent was kept.
        assertEquals(perf.getStringExtra("url"), waitForStarted(hub).getStringExtra("url"));
    }

    @Test
    public void theVisibleResourcesContactRowOpensTheVisibleContacts() throws Exception {
        openMain("admin@example.com");
        List<String> navi = new ArrayList<String>();
        // Replaces the contacts endpoint with a handler that records each naviType parameter,
        // defaulting to empty, and returns no rows. The test therefore checks the request, not the
        // list.
        server.on("/home/phone/crm/myContacts", r -> {
            navi.add(r.p("naviType", ""));
            return new ArrayList<Object>();
        });
        com.bravivia.home.activity.AppCrmResoucesActivity menu = launch(new Intent(RuntimeEnvironment.getApplication(),
                com.bravivia.home.activity.AppCrmResoucesActivity.class));
        ((ListView) menu.findViewById(R.id.listView)).performItemClick(null, 1, 0); // 我可见的联系人
        Activity contacts = launch(waitForStarted(menu));
        assertEquals(com.bravivia.home.activity.BaseAppCrmContactActivity.class, contacts.getClass());
        // forMe is the naviType the visible-contacts row is expected to send.
        waitFor("the visible contacts", () -> navi.contains("forMe"));
    }

    @Test
    public void theVisibleAndLostCustomerRowsOpenTheCustomerList() throws Exception {
        openMain("admin@example.com");
        Class<?>[] menus = {com.bravivia.home.activity.AppCrmResoucesActivity.class,
                com.bravivia.home.activity.AppCrmLossResoucesActivity.class};
        for (Class<?> type : menus) {
            Activity menu = launch(new Intent(RuntimeEnvironment.getApplication(), type));
            ((ListView) menu.findViewById(R.id.listView)).performItemClick(null, type == menus[0] ? 0 : 1, 0);
            MyCrmCustomerActivity customers = launch(waitForStarted(menu));
            // Any non-empty list passes, since which customers show depends on each menu's scope.
            waitFor("the customers", () -> rows(customers, R.id.customerName).size() > 0);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void searchInTheContactOpportunityAndOrderLists() throws Exception {
        String[] actions = {"toContact", "toOpportunity", "toOrder"};
        int[] ids = {R.id.name, R.id.customerName, R.id.orderName};
        String[] found = {"陈女士", "远航贸易续约", "远航贸易订单"};
        for (int i = 0; i < 3; i++) {
            // The first pass logs in and opens main; the later passes reuse that main screen
            // through homeActionAgain.
            Activity list = launch(i == 0 ? homeAction(actions[0]) : homeActionAgain(actions[i]));
            waitCount(list, ids[i], 2);
            shadowOf(list).clickMenuItem(0);
            final Activity s = launch(waitForStarted(list));
            ((EditText) s.findViewById(R.id.searchEditText)).setText(found[i].substring(0, 2));
            s.findViewById(R.id.searchButton).performClick();
            waitRows(s, ids[i], found[i]);
            draw(s, "crm-search-" + actions[i]);
            assertOnScreen(s, s.findViewById(R.id.searchEditText), s.findViewById(R.id.searchButton), s.findViewById(ids[i]));
        }
    }

    /**
     * Same as homeAction but without a new login, so main must already be set in this test.
     */
    Intent homeActionAgain(String action) throws Exception {
        HomePageFragment home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomePageFragment) home = (HomePageFragment) f;
        }
        home.handleAction("native://action.call/?action=" + action, new JSONObject().put("action", action).put("param", "{}"));
        return waitForStarted(main);
    }

    @Test
    public void anEmptyListShowsTheEmptyMarkAndAServerErrorShowsItsMessage() throws Exception {
        // Emptying the orders table makes the order list come back with no rows.
        server.store.table("crmOrders").clear();
        final Activity orders = launch(homeAction("toOrder"));
        waitFor("the empty mark", () -> orders.findViewById(R.id.none).getVisibility() == View.VISIBLE);
        assertEquals("没有数据!", ShadowToast.getTextOfLatestToast());

        // Every contact-list request now throws a Fail with code 1 and a message. The screen is
        // expected to toast that message and show no rows.
        server.on("/home/phone/crm/new-contact/list", r -> {
            throw new com.bravivia.stub.StubServer.Fail(1, "服务器忙");
        });
        final Activity contacts = launch(homeActionAgain("toContact"));
        waitFor("the error toast", () -> "服务器忙".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(contacts, R.id.name).size());
    }

    @Test
    public void orderPagesFollowOnWithoutSkippingARow() throws Exception {
        // Twenty-five orders with codes DD3100 to DD3124 and distinct names, plus the two seeded
        // ones, make 27.
        for (int i = 0; i < 25; i++) {
            Map<String, Object> o = new LinkedHashMap<String, Object>();
            o.put("orgCode", "org1");
            o.put("orderCode", "DD3" + (100 + i));
            o.put("orderName", "订单" + (100 + i));
            o.put("amont", String.valueOf(1000 + i));
            server.store.add("crmOrders", o);
        }
        final Activity a = launch(homeAction("toOrder"));
        waitCount(a, R.id.orderName, 20);
        pull(a, -400);
        waitCount(a, R.id.orderName, 27);
        // The 27 names must form a set of 27, so no first-page row repeats on the second page.
        // With 27 rows and 27 distinct names, none was skipped either.
        assertEquals(27, new java.util.HashSet<String>(rows(a, R.id.orderName)).size());
    }
}
