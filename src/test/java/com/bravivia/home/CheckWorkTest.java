/*
 * Runs the attendance screens end to end under Robolectric: each test logs in through home or
 * open, sends page actions into the screens' web views with act, launches whatever intent a screen
 * starts, and then checks the screen, its result and the rows the test server keeps in
 * server.store. Several things are shared between tests and between steps: the static
 * NewCheckWorkActivity.all flag, the Bimp.drr photo list, the root host of BasicHttpRequest, the
 * GPS fix set by fix, and handlers swapped in with server.on. Order matters. The login must come
 * first. The fix must be in place before a sign or place screen starts locating. A server.on
 * override must be registered before the action that sends the request. pagePost stands in for the
 * HTTP calls a page's script would make, so the native side and the server side can both be
 * checked.
 */
package com.bravivia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivia.home.activity.MainActivityNeo_;
import com.bravivia.home.checkwork.AbnormalRecordingActivity;
import com.bravivia.home.checkwork.CheckWorkActivity_;
import com.bravivia.home.checkwork.SearchActivity;
import com.bravivia.home.checkwork.SearchApplyActivity;
import com.bravivia.home.checkwork.SearchStaticActivity;
import com.bravivia.home.checkwork.SearchAbnormalActivity;
import com.bravivia.home.checkwork.AbnormalRecordingActivity1;
import com.bravivia.home.checkwork.ApplyRecordActivity1;
import com.bravivia.home.checkwork.CheckWorkRecordActivity1;
import com.bravivia.home.checkwork.CheckWorkSignActivity;
import com.bravivia.home.checkwork.AddOutWorkActivity_;
import com.bravivia.home.checkwork.OutWorkActivity;
import com.bravivia.home.checkwork.PositionRecordActivity;
import com.bravivia.home.checkwork.webview_detail.CheckDetailWebview;
import com.bravivia.home.checkwork.webview_detail.PositionListWebview;
import com.bravivia.home.checkwork.ApplyRecordActivity;
import com.bravivia.home.checkwork.CheckWorkRecordActivity;
import com.bravivia.home.checkwork.CheckWorkStatisticsActivity;
import com.bravivia.home.checkwork.entiy.AllCheckWorkRecordInfo;
import com.bravivia.home.checkwork.entiy.ApplyInfo;
import com.bravivia.home.checkwork.entiy.CheckWorkStatisticsInfo;
import com.bravivia.home.checkwork.CheckWorkSignActivity_;
import com.bravivia.home.checkwork.NewCheckWorkActivity;
import com.bravivia.home.checkwork.newcheck.IdRequest;
import com.bravivia.home.checkwork.newcheck.JurisdictionRequest;
import com.bravivia.home.checkwork.newcheck.AllOutWorkRequest;
import com.bravivia.home.checkwork.newcheck.ApplicationTypeRequest;
import com.bravivia.home.checkwork.newcheck.PositionRequest;
import com.bravivia.home.checkwork.newcheck.SignRequest;
import com.bravivia.home.fragment.HomePageFragment;
import com.bravivia.home.request.BasicHttpRequest;
import android.webkit.CookieManager;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Helpers such as server, act, launch, waitFor, waitForStarted, draw, assertOnScreen, findText and
 * boundList come from AppTestBase. The static helpers below build on them and are shared by the
 * tests.
 */
public class CheckWorkTest extends AppTestBase {

    /** Logs in and returns the home page's web view, where the page's actions arrive. */
    static WebView home(String user) throws Exception {
        // Resetting the flag before logging in makes the wait for the authority map see a fresh
        // change to true, not one left over from an earlier test.
        // plainUserIsRoutedToTheUserScreens sets it to true instead, so that it can wait for the
        // flag to turn false.
        NewCheckWorkActivity.all = false;
        MainActivityNeo_ main = openMain(user);
        // The cast fails if the fragment tagged "home" is of another class, and getView is null
        // until the fragment's view has been created.
        HomePageFragment f = (HomePageFragment) main.getSupportFragmentManager().findFragmentByTag("home");
        return (WebView) f.getView().findViewById(R.id.homepage_web);
    }

    /**
     * Plain lookup and cast. It returns null when the layout has no view with the id, and throws
     * ClassCastException when the id belongs to something other than a WebView.
     */
    static WebView web(Activity a, int id) {
        return (WebView) a.findViewById(id);
    }

    /** Clicks the view showing the text (or its clickable parent) inside root. */
    static boolean click(View root, String text) {
        // Depth-first search for an exact text match. Only TextView subclasses are compared, which
        // includes Button and EditText.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
            // Returns performClick's result, so a match with no listener anywhere above it reports
            // false. The loop in the parent call then goes on to later siblings.
            return v.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Children are searched in order, and the first match whose click succeeds ends
                // the whole search.
                if (click(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static String started(Activity a) throws Exception {
        // The started intent must name a component, because getComponent is null for an implicit
        // intent.
        return waitForStarted(a).getComponent().getClassName();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeOpensAttendanceWhosePageOpensRecordsAndSetsTheReminder() throws Exception {
        WebView homePage = home("admin@example.com");
        // The home page's attendance link. The intent it starts is read from the activity that
        // hosts the home web view.
        act(homePage, "toAttandence", "{}");
        Intent i = waitForStarted((Activity) homePage.getContext());
        final NewCheckWorkActivity attend = launch(i);
        // For the admin login, the authority request sets NewCheckWorkActivity.all to true. That
        // flag decides whether toAttendList opens CheckWorkRecordActivity or
        // CheckWorkRecordActivity1, as the plain-user test shows.
        waitFor("the authority map", () -> NewCheckWorkActivity.all);
        WebView page = web(attend, R.id.new_check_web);
        shows(attend, "attendance", attend.findViewById(R.id.title), attend.findViewById(R.id.refresh)); // a WebView gets no frame under Robolectric: its holder stands for it
        act(page, "toAttendList", "{}");
        // With the flag set, the admin is routed to the company record screen rather than the
        // per-user screen.
        assertEquals(CheckWorkRecordActivity.class.getName(), started(attend));

        // doSetClock opens a popup with minute choices. Clicking "15" makes the app store reminder
        // rows on the server, and the wait below expects exactly two of them.
        act(page, "doSetClock", "{}");
        shows(popup().getRootView(), "clock", findText(popup(), "15"));
        assertTrue(click(popup(), "15"));
        final List<Map<String, Object>> reminders = server.store.table("reminders");
        waitFor("both reminders", () -> reminders.size() == 2);
        // The first stored row carries the picked minute as an integer.
        assertEquals(15, reminders.get(0).get("minute"));
    }

    /** Puts a GPS fix where the device's location service reports it. */
    static void fix(double lat, double lng) {
        // Robolectric's shadow of the application's LocationManager receives the fix, and screens
        // that ask the GPS provider get it from there.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // The fix is stamped with the current time.
        l.setTime(System.currentTimeMillis());
        // The provider is enabled before the location is simulated.
        // withoutALocationSigningStaysOffAndSaysSo shows the other case: with every provider
        // disabled, signing fails.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(l);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signInFromTheHomePageLocatesSignsAndReportsTheTimeBack() throws Exception {
        WebView homePage = home("lisi@example.com");
        fix(31.23, 121.47);
        // The JSON mirrors what the home page passes for a sign-in: the shift time, the class
        // (shift) id and a canSign flag given as the string "true".
        act(homePage, "doSignIn", "{\"time\":\"09:00\",\"classId\":\"c1\",\"canSign\":\"true\"}");
        final CheckWorkSignActivity_ sign = launch(waitForStarted((Activity) homePage.getContext()));
        final Button button = (Button) sign.findViewById(R.id.sign_button);
        // The sign button stays disabled until a location fix arrives, so its enabled state serves
        // as the signal that the fix has reached the screen.
        waitFor("a location fix", button::isEnabled);
        shows(sign, "sign", sign.findViewById(R.id.titleButton), button);
        button.performClick();
        // The sign screen finishes itself once the server answers the sign request, which makes
        // isFinishing the signal that the reply came back.
        waitFor("the sign reply", sign::isFinishing);
        assertEquals(2457, shadowOf(sign).getResultCode());
        assertEquals("signIn", shadowOf(sign).getResultIntent().getStringExtra("type"));
        // Index 3 is the row appended after the three seeded records that the company record list
        // shows.
        Map<String, Object> rec = server.store.table("attendRecords").get(3);
        assertEquals("user2", rec.get("userCode"));
        // The latitude is stored as the string form of the fix, so 31.23 from fix arrives as
        // "31.23".
        assertEquals("31.23", rec.get("signInLat"));
    }

    @Test
    public void signingKeepsTheShiftRulesTheHomePageHands() throws Exception {
        WebView homePage = home("wangwu@example.com");
        fix(31.23, 121.47); // far from the late shift's place
        // Fetches the same index data the home page loads and takes its data.signIn string, so the
        // sign screen gets the server's real shift rules instead of hand-written JSON.
        String rules = new org.json.JSONObject(pagePost("/attendance/phone/attend/index", "")).getJSONObject("data").getString("signIn");
        act(homePage, "doSignIn", rules); // what the page's 签到 link carries
        final CheckWorkSignActivity_ sign = launch(waitForStarted((Activity) homePage.getContext()));
        final Button button = (Button) sign.findViewById(R.id.sign_button);
        // Under these rules the button asks for a photo, so clicking it starts a camera intent
        // instead of signing at once.
        assertEquals("拍照签到", button.getText().toString());
        waitFor("a location fix", button::isEnabled);
        button.performClick();
        // This is the camera intent that the photo-sign button starts.
        Intent shot = waitForStarted(sign);
        // EXTRA_OUTPUT names the file the screen expects. The test writes three bytes there under
        // the photoCache folder of external storage, because Robolectric has no camera to produce
        // a picture.
        Uri out = shot.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.nio.file.Files.write(new java.io.File(android.os.Environment.getExternalStorageDirectory() + "/bravivia/checkwork/photoCache/", out.getLastPathSegment()).toPath(), new byte[]{1, 2, 3});
        // RESULT_OK with null data is enough, because the screen reads back the file it named in
        // EXTRA_OUTPUT.
        shadowOf(sign).receiveResult(shot, Activity.RESULT_OK, null);
        waitFor("the sign reply", sign::isFinishing);
        Map<String, Object> rec = server.store.find("attendRecords", "userCode", "user3");
        // The fix at 31.23/121.47 lies outside the place allowed for the late shift, so the record
        // is flagged with inPositionError.
        assertEquals(true, rec.get("inPositionError"));
        // The uploaded photo becomes an attachment whose fileId is stored in signInPhoto, tagged
        // with appUn "attendance".
        assertEquals("attendance", server.store.find("attachments", "fileId", rec.get("signInPhoto")).get("appUn"));

        ((List<?>) server.store.find("attendClasses", "id", "c2").get("users")).clear(); // off every shift
        // The rules are fetched again after the shift change, so data.signOut reflects that user3
        // is now on no shift.
        rules = new org.json.JSONObject(pagePost("/attendance/phone/attend/index", "")).getJSONObject("data").getString("signOut");
        act(homePage, "doSignOut", rules);
        CheckWorkSignActivity_ refused = launch(waitForStarted((Activity) homePage.getContext()));
        final TextView address = (TextView) refused.findViewById(R.id.sign_address);
        // The wait ends once the address text is no longer the locating placeholder, that is, once
        // the screen has finished locating. Only then are the button's label and enabled state
        // final.
        waitFor("a location fix", () -> !"正在定位...".equals(address.getText().toString()));
        assertEquals("不能签退", ((Button) refused.findViewById(R.id.sign_button)).getText().toString());
        assertTrue(!refused.findViewById(R.id.sign_button).isEnabled());
    }

    /** Logs in and opens the screen the attendance home opens. */
    static <T extends Activity> T open(String user, Class<T> screen, int type) throws Exception {
        // Logging in through home also resets NewCheckWorkActivity.all, so a screen opened
        // directly starts from the same state as one reached from the home page.
        home(user);
        // The "type" extra picks the starting tab. With 1 the lists open as most tests here use
        // them. With 0 the applications screen opens on its two-row list and the abnormal screen
        // on its appeals.
        return launch(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("type", type));
    }

    /** Draws the screen as target/screens/NAME.png and asserts the views are on it. */
    static void shows(Activity screen, String name, View... views) throws Exception {
        // The decor view is the window's root, so the image also includes the title bar and any
        // content outside the screen's own layout.
        shows(screen.getWindow().getDecorView(), name, views);
    }

    static void shows(View window, String name, View... views) throws Exception {
        // Drawing comes before the assertion, so the image is written even when a view turns out
        // to be off screen.
        draw(window, name);
        assertOnScreen(window, views);
    }

    /** Opens the list's search (its first menu item), types the text and searches; returns the search screen. */
    static <T extends Activity> T search(Activity list, String text) throws Exception {
        // The first options-menu item of each list screen starts its search screen.
        shadowOf(list).clickMenuItem(0);
        // The generic return type is checked only when the caller assigns the result, so the wrong
        // screen fails there with ClassCastException.
        T search = launch(waitForStarted(list));
        ((EditText) search.findViewById(R.id.searchEditText)).setText(text);
        search.findViewById(R.id.searchButton).performClick();
        return search;
    }

    /** Waits until the pull-to-refresh list holds n rows and returns it. */
    static ListView rows(final Activity root, final int id, final int n) throws Exception {
        // A one-element array lets the lambda hand the found list back, since a lambda can only
        // capture effectively final locals.
        final ListView[] list = new ListView[1];
        waitFor(n + " rows", () -> {
            // The view is looked up again on every poll, because a tab switch or a reload can
            // replace it.
            PullToRefreshListView p = (PullToRefreshListView) root.findViewById(id);
            list[0] = p == null ? null : p.getRefreshableView();
            // The adapter count includes header views. For example, one header and three records
            // give a count of 4, and 4 − 1 = 3. The count must equal n exactly, so the wait goes
            // on through partial loads and times out if more rows than n arrive.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() - list[0].getHeaderViewsCount() == n;
        });
        return list[0];
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recordsAllTabListsTheMonthOfTheCompany() throws Exception {
        CheckWorkRecordActivity records = open("admin@example.com", CheckWorkRecordActivity.class, 1);
        // This button holds the "全部考勤" tab, the whole company's records, and the list is refilled
        // when it is clicked.
        records.findViewById(R.id.all_abnormal_btn).performClick();
        // Three seeded records fall in the current month for the company.
        ListView list = rows(records, R.id.allcheck_listView, 3);
        shows(records, "records", records.findViewById(R.id.title), records.findViewById(R.id.all_apply_btn), records.findViewById(R.id.record_checkHeadHead), list);
        // The first data row sits right after the header views. Checking it proves the adapter's
        // rows are actually laid out on screen, not just counted.
        assertOnScreen(records, list.getChildAt(list.getHeaderViewsCount()));
        assertEquals("全部考勤", ((TextView) records.findViewById(R.id.all_abnormal_btn)).getText().toString());
        assertTrue(!records.findViewById(R.id.record_checkdata).isShown()); // the month menu opens only from its tab
        assertEquals("李四", ((AllCheckWorkRecordInfo) list.getItemAtPosition(list.getHeaderViewsCount())).getUserName());
        records.findViewById(R.id.title).performClick(); // the title's menu leads to the other attendance screens
        shows(popup().getRootView(), "records-title-menu", findText(popup(), "考勤主页"), findText(popup(), "考勤统计"));
        assertTrue(click(popup(), "考勤统计"));
        // The "考勤统计" entry of the title menu starts the statistics screen.
        assertEquals(CheckWorkStatisticsActivity.class.getName(), started(records));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void applicationsOpenOnMineAndTheAllTabListsTheCompany() throws Exception {
        ApplyRecordActivity apply = open("admin@example.com", ApplyRecordActivity.class, 1);
        // The "mine" tab shows only the admin's own application.
        ListView list = rows(apply, R.id.apply_listView, 1);
        shows(apply, "applications", apply.findViewById(R.id.title), apply.findViewById(R.id.my_abnormal_btn), apply.findViewById(R.id.sub_checkHeadHead), list);
        assertOnScreen(apply, list.getChildAt(list.getHeaderViewsCount()));
        assertEquals("张三的加班申请", ((ApplyInfo) list.getItemAtPosition(list.getHeaderViewsCount())).getName());
        // The all tab lists the company's applications, two of them in the seed.
        apply.findViewById(R.id.all_apply_btn).performClick();
        rows(apply, R.id.apply_listView, 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void abnormalRecordsOpenOnMyAbnormalDays() throws Exception {
        AbnormalRecordingActivity abnormal = open("admin@example.com", AbnormalRecordingActivity.class, 1);
        // The admin has one abnormal day on the default tab.
        ListView list = rows(abnormal, R.id.allcheck_listView, 1);
        shows(abnormal, "abnormal", abnormal.findViewById(R.id.title), abnormal.findViewById(R.id.my_abnormal_btn), abnormal.findViewById(R.id.record_checkHeadHead), list);
        assertOnScreen(abnormal, list.getChildAt(list.getHeaderViewsCount()));
        // That day is abnormal because of a late sign-in.
        assertTrue(((AllCheckWorkRecordInfo) list.getItemAtPosition(list.getHeaderViewsCount())).getLaterSignIn());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void statisticsCountTheMonthPerPerson() throws Exception {
        CheckWorkStatisticsActivity stats = open("admin@example.com", CheckWorkStatisticsActivity.class, 1);
        // One statistics row per person in the company, three in the seed.
        ListView list = rows(stats, R.id.allcheck_listView, 3);
        shows(stats, "statistics", stats.findViewById(R.id.title), stats.findViewById(R.id.record_checkHeadHead), list);
        assertOnScreen(stats, list.getChildAt(list.getHeaderViewsCount()));
        CheckWorkStatisticsInfo first = (CheckWorkStatisticsInfo) list.getItemAtPosition(list.getHeaderViewsCount());
        assertEquals("张三", first.getUserName());
        // The first person was late once in the month.
        assertEquals(1, first.getLaterCount());
        assertTrue(row(list, 0).contains("张三")); // the row renders its times (laterTime .. overWorkTime) through BigDecimal
        assertTrue(row(list, 0).contains("0.5小时")); // 09:30 on the 09:00 shift
    }

    static View popup() {
        // Returns the most recent popup the application has shown, so it must be read right after
        // the action that opens one. Otherwise it returns an older popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void leaveFormOpensFromAddAndItsPageClearsADateAndOpensPositions() throws Exception {
        NewCheckWorkActivity attend = open("admin@example.com", NewCheckWorkActivity.class, 1);
        // The second menu item opens the popup of application kinds.
        shadowOf(attend).clickMenuItem(1);
        shows(popup().getRootView(), "apply-menu", findText(popup(), "请假申请"), findText(popup(), "加班申请"));
        assertTrue(click(popup(), "请假申请"));
        Intent form = waitForStarted(attend);
        // A leave request opens the create page with index=0.
        assertEquals("file:///android_asset/www/attend/apply/create-apply.html?index=0", form.getStringExtra("url"));
        CheckDetailWebview page = launch(form);
        WebView web = web(page, R.id.check_detail_web);
        Object bridge = shadowOf(web).getJavascriptInterface("bravivia"); // where app.js asks for the host it posts to
        // getMethod finds the public method. setAccessible is still needed to invoke it if the
        // bridge's class is not itself public.
        java.lang.reflect.Method host = bridge.getClass().getMethod("getRootHost");
        host.setAccessible(true);
        // The page's script posts to the same host that the test server serves.
        assertEquals(server.getRootHost(), host.invoke(bridge));
        // okbtnCB names the script function that receives the picked value, and format asks for a
        // year-month picker.
        act(web, "timeSelectDialog", "{\"format\":\"YYYY-MM\",\"okbtnCB\":\"app.setMonth\"}");
        shows(popup().getRootView(), "time-picker", findText(popup(), "取消"), findText(popup(), "确定"));
        assertTrue(click(popup(), "取消"));
        // Cancelling still calls the callback, with an empty string, so the page can clear the
        // field.
        assertEquals("javascript:app.setMonth(\"\")", shadowOf(web).getLastLoadedUrl());
        // positionList starts a screen with the user code from its JSON, and that screen is the
        // position list page.
        act(web, "positionList", "{\"userCode\":\"user2\",\"recordDate\":\"2024-05-01\"}");
        Intent positions = waitForStarted(page);
        assertEquals("user2", positions.getStringExtra("userCode"));
        assertTrue(launch(positions) instanceof PositionListWebview);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fieldCheckInFromTheHomePageSendsPlaceRelationAndText() throws Exception {
        com.bravivia.home.utils.Bimp.drr.clear(); // photo paths of an earlier screen (cleared when one is destroyed)
        WebView homePage = home("admin@example.com");
        act(homePage, "toOutSide", "{}");
        OutWorkActivity out = launch(waitForStarted((Activity) homePage.getContext()));
        shows(out, "out-work", out.findViewById(R.id.titleButton), out.findViewById(R.id.sub_checkHeadHead), out.findViewById(R.id.refresh));
        // The right title button of the field check-in list starts the add screen. The view
        // argument is unused here, so null is passed.
        out.rightBtnClick(null);
        AddOutWorkActivity_ add = launch(waitForStarted(out));
        ((TextView) add.findViewById(R.id.out_work_editext)).setText("拜访客户");
        shows(add, "field-check-in", add.findViewById(R.id.titleButton), add.getRightButton(), add.findViewById(R.id.out_work_editext), add.findViewById(R.id.out_work_position), add.findViewById(R.id.relation));
        add.findViewById(R.id.out_work_position).performClick();
        // getNextStartedActivity takes the picker intent without waiting, because the click starts
        // it synchronously.
        Intent picker = shadowOf(add).getNextStartedActivity();
        // The fix is placed before the picker launches, so its location request finds a position.
        fix(31.23, 121.47);
        PositionRecordActivity places = launch(picker);
        ListView placeRows = (ListView) places.findViewById(R.id.listView);
        // At least one place row appears once the located place has been resolved.
        waitFor("the located place", () -> placeRows.getAdapter().getCount() > 0);
        shows(places, "place-picker", places.findViewById(R.id.titleButton), places.getRightButton(), placeRows.getChildAt(0));
        // The add screen is given a picker result with code 101 and hand-built extras instead of a
        // real pick. The latitude and longitude travel as strings.
        shadowOf(add).receiveResult(picker, 101, new Intent().putExtra("locTitle", "星河大厦")
                .putExtra("locText", "海淀区1号").putExtra("latitude", "39.9").putExtra("longitude", "116.3"));
        add.findViewById(R.id.relation).performClick();
        Intent toRelation = shadowOf(add).getNextStartedActivity();
        com.bravivia.home.checkwork.RelationActivity relation = launch(toRelation);
        // Two customers appear in the first relation tab's list.
        ListView customers = tab(relation, com.bravivia.home.checkwork.fragment.RelationlFragment.class, 2);
        shows(relation, "relation", relation.findViewById(R.id.titleButton), relation.getRightButton(), relation.findViewById(R.id.add_out_work_tablayout),
                customers.getChildAt(customers.getHeaderViewsCount()));
        // A relation result uses code 102 and carries the name and code of the chosen record.
        shadowOf(add).receiveResult(toRelation, 102,
                new Intent().putExtra("name", "北京星河科技").putExtra("code", "c301"));
        add.rightBtnClick(null);
        waitFor("the check-in saved", add::isFinishing);
        Map<String, Object> saved = server.store.table("outWorks").get(0);
        assertEquals("拜访客户", saved.get("content"));
        // The saved arrangeId is the code from the relation result.
        assertEquals("c301", saved.get("arrangeId"));
        // The position is saved as the place title and its text joined by a newline.
        assertEquals("星河大厦\n海淀区1号", saved.get("position"));
    }

    @Test
    public void plainUserIsRoutedToTheUserScreens() throws Exception {
        // Starting from true makes the wait below prove that the plain user's authority map
        // actually set the flag to false.
        NewCheckWorkActivity.all = true;
        NewCheckWorkActivity attend = open("lisi@example.com", NewCheckWorkActivity.class, 1);
        waitFor("the authority map", () -> !NewCheckWorkActivity.all);
        WebView page = web(attend, R.id.new_check_web);
        act(page, "toAttendList", "{}");
        // Without company authority, every list action leads to the per-user screens whose names
        // end in 1.
        assertEquals(CheckWorkRecordActivity1.class.getName(), started(attend));
        act(page, "toApplyList", "{}");
        assertEquals(ApplyRecordActivity1.class.getName(), started(attend));
        act(page, "toAbnormalList", "{}");
        AbnormalRecordingActivity1 abnormal = launch(waitForStarted(attend));
        // The default tab of the per-user abnormal screen is empty for this user.
        rows(abnormal, R.id.allcheck_listView, 0);
    }

    @Test
    public void withoutALocationSigningStaysOffAndSaysSo() throws Exception {
        home("lisi@example.com");
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With every provider disabled, the sign screen cannot get any fix.
        for (String p : lm.getAllProviders()) shadowOf(lm).setProviderEnabled(p, false);
        CheckWorkSignActivity_ sign = launch(new Intent(RuntimeEnvironment.getApplication(), CheckWorkSignActivity_.class)
                .putExtra("signState", CheckWorkSignActivity.SIGNOUT));
        final TextView address = (TextView) sign.findViewById(R.id.sign_address);
        // A failed location shows "定位失败" in the address line and leaves signing disabled.
        waitFor("the failure", () -> "定位失败".equals(address.getText().toString()));
        assertTrue(!sign.findViewById(R.id.sign_button).isEnabled());
    }

    @Test
    public void statisticsMonthPickUsesTheYearOfTheLabel() throws Exception {
        CheckWorkStatisticsActivity stats = open("admin@example.com", CheckWorkStatisticsActivity.class, 1);
        final ListView list = rows(stats, R.id.allcheck_listView, 3);
        GridView months = (GridView) stats.findViewById(R.id.datalist);
        // Item 11 of the month grid is the oldest month offered, and its label begins with a year
        // followed by "年".
        final String oldest = (String) months.getAdapter().getItem(11);
        months.performItemClick(null, 11, 11);
        // After that month is picked, the first statistics row must carry the year shown in the
        // label, not the current year.
        waitFor("the oldest month", () -> oldest.startsWith(((CheckWorkStatisticsInfo) list.getItemAtPosition(list.getHeaderViewsCount())).getYear() + "年"));
        // Item 0 is the current month, so the rows must come back with the current calendar year.
        months.performItemClick(null, 0, 0);
        final int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        waitFor("this month", () -> ((CheckWorkStatisticsInfo) list.getItemAtPosition(list.getHeaderViewsCount())).getYear() == year);
    }

    /** What a page's script does with post(..) in www/attend/js/app.js: a form post with the app's web cookie. */
    static String pagePost(String path, String form) throws Exception {
        // BasicHttpRequest.getRootHost is the host the app's requests use. The test server's host
        // can be swapped in and out with setRootHost.
        HttpURLConnection c = (HttpURLConnection) new URL(BasicHttpRequest.getRootHost() + path).openConnection();
        c.setDoOutput(true);
        // Sends the cookie the web view holds for that host, so the request runs in the logged-in
        // session just as a page's script would.
        c.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(BasicHttpRequest.getRootHost()));
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream o = c.getOutputStream()) {
            // An empty form writes no bytes at all.
            o.write(form.getBytes("UTF-8"));
        }
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8")) {
            // The "\\A" delimiter makes the whole body a single token. next throws
            // NoSuchElementException on an empty body, and getInputStream throws IOException on an
            // HTTP error status.
            return in.useDelimiter("\\A").next();
        }
    }

    /** The value the native side handed back in the last javascript:cb("..") call. */
    static String jsArg(WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        // Takes the text between the first (" and the last "). For example,
        // javascript:app.setBegin("X") yields X. The last loaded URL must have that shape.
        return url.substring(url.indexOf("(\"") + 2, url.lastIndexOf("\")"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void overtimeFormFromApplicationsIsSubmittedAndListed() throws Exception {
        ApplyRecordActivity apply = open("admin@example.com", ApplyRecordActivity.class, 1);
        rows(apply, R.id.apply_listView, 1);
        // The add menu's second item opens the popup of application kinds, the same one the
        // attendance screen uses.
        shadowOf(apply).clickMenuItem(1);
        assertTrue(click(popup(), "加班申请"));
        Intent form = waitForStarted(apply);
        String url = form.getStringExtra("url");
        apply.getAssets().open(url.substring("file:///android_asset/".length(), url.indexOf('?'))).close(); // the page ships
        CheckDetailWebview page = launch(form);
        WebView web = web(page, R.id.check_detail_web);
        // setPageTitle and setRightNav set the title and the right button's label and callback, as
        // the form page does when it loads.
        act(web, "setPageTitle", "{\"title\":\"加班申请\"}");
        act(web, "setRightNav", "{\"actiontitle\":\"提交\",\"jsCB\":\"app.submit\"}");
        draw(page, "checkwork-form");
        assertOnScreen(page, page.mLeftButton, page.getTitleButton(), page.getRightButton(), page.findViewById(R.id.refresh)); // a WebView here gets no frame of its own
        act(web, "showLoading", "{\"message\":\"提交中\"}"); // app.submit() of an empty form: refused, so post() closes the loading
        act(web, "closeLoading", "{}");
        // Closing the loading dialog leaves the submit button usable again.
        assertTrue(page.getRightButton().isClickable());
        // Without a format, the picker asks for date and time. "确定" sends the picked value to
        // app.setBegin.
        act(web, "timeSelectDialog", "{\"okbtnCB\":\"app.setBegin\"}");
        shows(popup().getRootView(), "date-time-picker", findText(popup(), "取消"), findText(popup(), "确定"));
        assertTrue(click(popup(), "确定"));
        // The value handed back is reused below as both the begin and the end date.
        String begin = jsArg(web);
        act(web, "showFileDialog", "{\"okbtnCB\":\"app.setFiles\"}");
        shows(popup().getRootView(), "file-menu", findText(popup(), "文件"));
        // The file menu's single choice starts a file picker. The test answers it with a file it
        // writes into the cache folder.
        assertTrue(click(popup(), "文件"));
        java.io.File file = new java.io.File(apply.getCacheDir(), "加班单.txt");
        java.nio.file.Files.write(file.toPath(), "8h".getBytes("UTF-8"));
        // The picker's result is a string-list extra "path". The page is then handed the chosen
        // files as a JavaScript object.
        shadowOf(page).receiveResult(waitForStarted(page), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("path", new java.util.ArrayList<String>(java.util.Collections.singletonList(file.getPath()))));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:app.setFiles({"));
        assertTrue(click(page.getRightButton(), "提交"));
        // Clicking the right button calls the jsCB registered through setRightNav.
        assertEquals("javascript:app.submit()", shadowOf(web).getLastLoadedUrl());
        // app.submit() posts the form, has the files uploaded to the new application, then closes the page
        String saved = pagePost("/attendance/phone/attendance/saveApply", "type=1&name=" + URLEncoder.encode("周末加班", "UTF-8")
                + "&beginDate=" + URLEncoder.encode(begin, "UTF-8") + "&endDate=" + URLEncoder.encode(begin, "UTF-8") + "&approvers=user2");
        // The new application's id comes back in data.id. The uploads below attach files to it.
        String id = new org.json.JSONObject(saved).getJSONObject("data").getString("id");
        BasicHttpRequest.setRootHost(closedHost()); // the network fails the first upload
        act(web, "showLoading", "{\"message\":\"提交中\"}");
        act(web, "uploadFiles", "{\"dataId\":\"" + id + "\",\"resultCB\":\"app.done\"}");
        // A failed upload shows "网络连接失败".
        waitFor("the failure shown", () -> org.robolectric.shadows.ShadowToast.showedToast("网络连接失败"));
        // After the failure the loading dialog is closed, and the page stays open with its submit
        // button usable, so the user can retry.
        assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertTrue(page.getRightButton().isClickable() && !page.isFinishing());
        // With the host restored, the retry reaches the server.
        BasicHttpRequest.setRootHost(server.getRootHost());
        act(web, "uploadFiles", "{\"dataId\":\"" + id + "\",\"dataType\":\"01\",\"resultCB\":\"app.done\"}"); // a page that asks for the file ids
        // The callback receives the application id and then the uploaded file's id.
        waitFor("the upload", () -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:app.done(\"" + id + "\",\""));
        Map<String, Object> attachment = server.store.find("attachments", "infoId", id);
        // Files uploaded for an application are stored under appUn "approval", linked through
        // infoId.
        assertEquals("approval", attachment.get("appUn"));
        assertEquals("javascript:app.done(\"" + id + "\",\"" + attachment.get("fileId") + "\")", shadowOf(web).getLastLoadedUrl());
        act(web, "closeWebPage", "{}");
        assertTrue(page.isFinishing());
        ((PullToRefreshListView) apply.findViewById(R.id.apply_listView)).setRefreshing();
        ListView list = rows(apply, R.id.apply_listView, 2);
        assertEquals("user1", server.store.find("attendApplies", "id", id).get("userCode"));
        boolean shown = false;
        // Every data row is scanned, because the sort order of the two applications is not fixed
        // here.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            shown |= "周末加班".equals(((ApplyInfo) list.getItemAtPosition(i)).getName());
        }
        assertTrue(shown);
    }

    @Test
    public void homeCheckInSignsAndTellsTheHomePageTheTime() throws Exception {
        WebView homePage = home("lisi@example.com");
        fix(31.23, 121.47);
        // The param of the home page's doAttandence link is read from the page the server serves.
        // The pattern stops at the closing quote of the link.
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("action=doAttandence&param=([^\"]*)\"").matcher(
                new java.util.Scanner(new URL(server.getRootHost() + "/www/index/index.html").openStream(), "UTF-8").useDelimiter("\\A").next());
        assertTrue(link.find());
        // The param is URL-encoded in the link, so it is decoded before being handed to the
        // action.
        act(homePage, "doAttandence", java.net.URLDecoder.decode(link.group(1), "UTF-8")); // the home page's 上班打卡
        CheckWorkActivity_ check = launch(waitForStarted((Activity) homePage.getContext()));
        // The check screen goes straight on to start the sign screen.
        Intent signIntent = waitForStarted(check);
        final CheckWorkSignActivity_ sign = launch(signIntent);
        final Button button = (Button) sign.findViewById(R.id.sign_button);
        waitFor("a location fix", button::isEnabled);
        button.performClick();
        waitFor("the sign reply", sign::isFinishing);
        // Robolectric does not pass one activity's result to another, so the sign screen's result
        // is handed to the check screen by hand.
        shadowOf(check).receiveResult(signIntent, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        // The check screen closes as soon as it gets the sign result.
        assertTrue(check.isFinishing());
        // The home page is told through phoneCommon.showSign, with true first and the sign time as
        // the first quoted argument. The URL is null until something has been loaded, and
        // String.valueOf turns that into "null", so the wait simply keeps polling.
        waitFor("the home page told", () -> String.valueOf(shadowOf(homePage).getLastLoadedUrl()).startsWith("javascript:phoneCommon.showSign(true,'"));
        // The call ends with false and an empty string.
        assertTrue(shadowOf(homePage).getLastLoadedUrl().endsWith(",false,'')"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recordSearchFindsThePersonInTheMonth() throws Exception {
        CheckWorkRecordActivity records = open("admin@example.com", CheckWorkRecordActivity.class, 1);
        records.findViewById(R.id.all_abnormal_btn).performClick();
        rows(records, R.id.allcheck_listView, 3);
        // The search screen takes the month's records and filters them by name.
        SearchActivity search = search(records, "李四");
        ListView list = rows(search, R.id.search_listView, 2); // 张三's day stays out
        shows(search, "search", search.findViewById(R.id.titleButton), search.findViewById(R.id.searchEditText), search.findViewById(R.id.searchButton), list);
        assertOnScreen(search, list.getChildAt(list.getHeaderViewsCount()));
        assertEquals("李四", ((AllCheckWorkRecordInfo) list.getItemAtPosition(list.getHeaderViewsCount())).getUserName());
    }

    @Test
    public void recordSearchLoadsMoreWithTheFiltersOfTheFirstPage() throws Exception {
        // The extra rows reuse the day of seeded record 903, so they fall in the month the list
        // shows.
        long day = ((Number) server.store.find("attendRecords", "id", 903).get("belongDate")).longValue();
        for (int i = 0; i < 25; i++) { // 22 early leaves of 王五, and 3 days without one
            Map<String, Object> rec = new java.util.LinkedHashMap<String, Object>();
            for (Object[] f : new Object[][]{{"orgCode", "org1"}, {"userCode", "user3"}, {"userName", "王五"}, {"classId", "c1"},
                    {"belongDate", day}, {"signInTime", day}, {"signOutTime", day}, {"earlySignOut", i < 22}}) rec.put((String) f[0], f[1]);
            server.store.add("attendRecords", rec);
        }
        CheckWorkRecordActivity records = open("admin@example.com", CheckWorkRecordActivity.class, 1);
        records.findViewById(R.id.all_abnormal_btn).performClick();
        // The company tab now holds 28 records, but only the first page of 20 loads.
        rows(records, R.id.allcheck_listView, 20);
        View filter = records.findViewById(R.id.record_filterMenu);
        // The early-leave filter is set on the list before the search opens, and the search screen
        // must keep using it.
        pick(filter, "考勤异常", "早退");
        filter.findViewById(R.id.confirm).performClick();
        SearchActivity search = search(records, "王五");
        // The search's first page is also capped at 20.
        ListView first = rows(search, R.id.search_listView, 20);
        // Scrolling to the last row and letting the looper run puts the list at its end, where a
        // pull-up is allowed.
        first.setSelection(first.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View pull = search.findViewById(R.id.search_listView); // pulled up at the end for more
        // A drag from y=500 up to y=100, a 400-pixel pull, ends with ACTION_UP and triggers
        // loading the next page.
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
        pull.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
        pull.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 100, 0));
        // The second page adds the remaining 2 early leaves, making 22. The three days without an
        // early leave never appear, so the filter carried over to page 2.
        ListView list = rows(search, R.id.search_listView, 22);
        for (int i = 0; i < 22; i++) assertTrue(((AllCheckWorkRecordInfo) list.getItemAtPosition(list.getHeaderViewsCount() + i)).getEarlySignOut());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTeamLeaderViewsTheFieldCheckInsOfHisTeam() throws Exception {
        // The second user leads a team, so the field check-in screen offers a second view.
        home("lisi@example.com");
        OutWorkActivity out = launch(new Intent(RuntimeEnvironment.getApplication(), OutWorkActivity.class));
        final ListView sorts = (ListView) out.findViewById(R.id.out_work_sor).findViewById(R.id.menuList);
        // Two sort entries show that the team view is available.
        waitFor("the team view", () -> sorts.getAdapter() != null && sorts.getAdapter().getCount() == 2);
        // The sort header opens the sort menu, so the image below shows it open.
        out.findViewById(R.id.sub_checkHeadHead).findViewById(R.id.sortLayout).performClick();
        draw(out, "out-work-sort");
        assertOnScreen(out, sorts.getChildAt(0), sorts.getChildAt(1));
        sorts.performItemClick(null, 1, 1); // 按人员查看
        Intent team = waitForStarted(out);
        // Viewing by person starts the person picker, which is given the team as a serializable
        // list.
        assertEquals(com.bravivia.home.activity.OutPersonActivity.class.getName(), team.getComponent().getClassName());
        assertEquals(2, ((List<?>) team.getSerializableExtra("list")).size()); // 张三 and 李四 of 销售部
        Activity people = launch(team);
        ListView rows = (ListView) people.findViewById(R.id.listView);
        draw(people, "team");
        assertOnScreen(people, people.findViewById(R.id.titleButton), rows.getChildAt(0), rows.getChildAt(1));
    }

    @Test
    public void applicationSearchKeepsTheTabItStartedFrom() throws Exception {
        ApplyRecordActivity apply = open("admin@example.com", ApplyRecordActivity.class, 1);
        rows(apply, R.id.apply_listView, 1);
        // Searching for "申请" matches every application's name.
        SearchApplyActivity search = search(apply, "申请");
        ListView list = rows(search, R.id.search_listView, 1); // "mine": 李四's application stays out
        assertEquals("张三", ((ApplyInfo) list.getItemAtPosition(list.getHeaderViewsCount())).getUserName());
    }

    @Test
    public void outWorkListFollowsThePersonAndTheDayPickedInItsMenus() throws Exception {
        home("admin@example.com");
        OutWorkActivity out = launch(new Intent(RuntimeEnvironment.getApplication(), OutWorkActivity.class));
        WebView web = web(out, R.id.new_check_web);
        final ListView sorts = (ListView) out.findViewById(R.id.out_work_sor).findViewById(R.id.menuList);
        // The admin also gets both views.
        waitFor("the admin's two views", () -> sorts.getAdapter() != null && sorts.getAdapter().getCount() == 2);
        sorts.performItemClick(null, 1, 1); // 按人员查看
        // The person picker answers with a JSON array of name and code.
        shadowOf(out).receiveResult(waitForStarted(out), Activity.RESULT_OK,
                new Intent().putExtra("result", "[{\"name\":\"李四\",\"code\":\"user2\"}]"));
        // Picking a person reloads the page's data through JavaScript for that user code.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"userCode\":\"user2\""));
        // The left arrow of the calendar reacts on ACTION_UP, which steps the day back by one.
        out.findViewById(R.id.calendar_day_left).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        java.util.Calendar y = java.util.Calendar.getInstance();
        y.add(java.util.Calendar.DAY_OF_MONTH, -1);
        // The date is built as year-month-day without zero padding, with the month made one-based.
        // For example, day 5 of March gives "…-3-5".
        String date = y.get(java.util.Calendar.YEAR) + "-" + (y.get(java.util.Calendar.MONTH) + 1) + "-" + y.get(java.util.Calendar.DAY_OF_MONTH);
        String js = shadowOf(web).getLastLoadedUrl();
        // The reload keeps the picked person and carries the new date.
        assertTrue(js, js.startsWith("javascript:app.actions.getData(") && js.contains("\"date\":\"" + date + "\"") && js.contains("user2"));
        Map<String, Object> visit = new java.util.LinkedHashMap<String, Object>();
        visit.put("userCode", "user2");
        visit.put("content", "拜访客户");
        // A visit stamped with yesterday's time must come back from the list call for that date.
        visit.put("time", y.getTimeInMillis());
        server.store.add("outWorks", visit);
        // what the page's getData posts for that call
        assertTrue(pagePost("/home/phone/crm/outWork/list", "userCode=user2&date=" + date).contains("拜访客户"));
    }

    @Test
    public void anApproverApprovesFromTheToApproveTabThroughTheDetailPage() throws Exception {
        final ApplyRecordActivity apply = open("admin@example.com", ApplyRecordActivity.class, 1);
        rows(apply, R.id.apply_listView, 1);
        apply.findViewById(R.id.my_apply_btn).performClick(); // 我审批的
        final ListView[] list = new ListView[1];
        // rows is called again on each poll, because the list for this tab replaces the one loaded
        // by the mine tab, and both hold one row.
        waitFor("李四's leave", () -> {
            list[0] = rows(apply, R.id.apply_listView, 1);
            return "李四的请假申请".equals(((ApplyInfo) list[0].getItemAtPosition(list[0].getHeaderViewsCount())).getName());
        });
        // Clicking an application opens its detail page.
        list[0].performItemClick(null, list[0].getHeaderViewsCount(), 0);
        CheckDetailWebview detail = launch(waitForStarted(apply));
        // The detail data tells the page that this login may approve.
        assertTrue(pagePost("/attendance/phone/attendance/applyDetail", "id=951").contains("\"canApprove\":true"));
        WebView web = web(detail, R.id.check_detail_web);
        act(web, "setRightNav", "{\"actiontitle\":\"审批\",\"jsCB\":\"app.approve\"}");
        assertTrue(click(detail.getRightButton(), "审批"));
        assertEquals("javascript:app.approve()", shadowOf(web).getLastLoadedUrl());
        // toApprovalPage opens the approval form for the given id.
        act(web, "toApprovalPage", "{\"id\":\"951\"}");
        CheckDetailWebview form = launch(waitForStarted(detail));
        assertTrue(form.getIntent().getStringExtra("url").endsWith("create-appraval.html?id=951"));
        // The approval the form posts: result=1 with an opinion. The server answers ret 0 on
        // success.
        assertTrue(pagePost("/attendance/phone/attendance/approveApply", "id=951&result=1&opinion=ok").contains("\"ret\":0"));
        // showDelayPrompt shows its message, then closes the page with RESULT_OK so the list below
        // it can refresh.
        act(web(form, R.id.check_detail_web), "showDelayPrompt", "{\"message\":\"审批意见已提交\"}");
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The approval leaves status "1" on the application.
        assertEquals("1", server.store.find("attendApplies", "id", "951").get("status"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recordsMonthMenuListsOnlyThePickedMonth() throws Exception {
        CheckWorkRecordActivity records = open("admin@example.com", CheckWorkRecordActivity.class, 1);
        records.findViewById(R.id.all_abnormal_btn).performClick();
        rows(records, R.id.allcheck_listView, 3);
        GridView months = (GridView) records.findViewById(R.id.datalist);
        records.findViewById(R.id.dataLayout).performClick(); // the month tab opens its menu
        draw(records, "records-months");
        assertOnScreen(records, months.getChildAt(0), months.getChildAt(1));
        final View none = records.findViewById(R.id.check_work_none);
        months.performItemClick(null, 1, 1); // last month: the seed's days are all in this one
        // An empty month shows the "none" view instead of rows.
        waitFor("an empty month", () -> none.getVisibility() == View.VISIBLE);
        months.performItemClick(null, 0, 0);
        // Picking the current month again brings back the three seeded records.
        rows(records, R.id.allcheck_listView, 3);
    }

    /** The admin's abnormal records, switched to the company's tab (所有异常) with its two days listed. */
    static AbnormalRecordingActivity allAbnormalTab() throws Exception {
        // Opens the admin's abnormal screen and waits for its own single day before switching
        // tabs, so the count of 2 below belongs to the company tab.
        AbnormalRecordingActivity abnormal = open("admin@example.com", AbnormalRecordingActivity.class, 1);
        rows(abnormal, R.id.allcheck_listView, 1);
        abnormal.findViewById(R.id.all_abnormal_btn).performClick();
        rows(abnormal, R.id.allcheck_listView, 2);
        return abnormal;
    }

    @Test
    public void abnormalMonthMenuAsksForThePickedMonthToItsLastDay() throws Exception {
        AbnormalRecordingActivity abnormal = allAbnormalTab();
        List<String> ends = new ArrayList<String>();
        // Replaces the records handler with one that records endDate and answers an empty list.
        server.on("/attendance/phone/newAttendance/record/allRecord", r -> {
            ends.add(r.p("endDate"));
            return "[]";
        });
        abnormal.findViewById(R.id.dataLayout).performClick();
        ((GridView) abnormal.findViewById(R.id.datalist)).performItemClick(null, 1, 1); // last month
        waitFor("the month's records asked for", () -> !ends.isEmpty());
        java.time.YearMonth last = java.time.YearMonth.now().minusMonths(1);
        // The end must be the month's last day at 23:59:59. For a 30-day month, that is an endDate
        // ending in "-30 23:59:59".
        assertTrue(ends.get(0), ends.get(0).endsWith("-" + last.lengthOfMonth() + " 23:59:59"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPlainUserAppealsAnAbnormalDayFromItsPage() throws Exception {
        final AbnormalRecordingActivity1 abnormal = open("lisi@example.com", AbnormalRecordingActivity1.class, 1);
        // The default tab holds nothing for this user.
        rows(abnormal, R.id.allcheck_listView, 0);
        // The my-abnormal tab lists the one abnormal day.
        abnormal.findViewById(R.id.my_abnormal_btn).performClick();
        ListView list = rows(abnormal, R.id.allcheck_listView, 1);
        shows(abnormal, "my-abnormal", abnormal.findViewById(R.id.title), abnormal.findViewById(R.id.my_apply_btn), list.getChildAt(list.getHeaderViewsCount()));
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        CheckDetailWebview page = launch(waitForStarted(abnormal));
        // The page URL carries the record id 902 and further parameters.
        assertTrue(page.getIntent().getStringExtra("url").contains("index-abnormal.html?id=902&"));
        WebView web = web(page, R.id.check_detail_web);
        act(web, "setRightNav", "{\"actiontitle\":\"申诉\",\"jsCB\":\"app.appeal\"}");
        shows(page, "appeal", page.mLeftButton, page.getTitleButton(), page.getRightButton(), page.findViewById(R.id.refresh));
        assertTrue(click(page.getRightButton(), "申诉"));
        assertEquals("javascript:app.appeal()", shadowOf(web).getLastLoadedUrl());
        // The appeal the page's script posts, with the record id and a reason.
        assertTrue(pagePost("/attendance/phone/newAttendance/record/appeal", "id=902&reason=" + URLEncoder.encode("忘记打卡", "UTF-8")).contains("\"ret\":0"));
        act(web, "showDelayPrompt", "{\"message\":\"异常申诉成功\"}");
        // After the prompt, the page closes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        abnormal.findViewById(R.id.my_apply_btn).performClick(); // my appeals now list the day
        final ListView before = list;
        // Waits until the appeals tab's list replaces the one captured above, so the row read next
        // belongs to the new tab.
        waitFor("the appeals tab", () -> rows(abnormal, R.id.allcheck_listView, 1) != before);
        // The day now shows "已申诉".
        assertTrue(row(rows(abnormal, R.id.allcheck_listView, 1), 0).contains("已申诉"));

        List<String> asked = new ArrayList<String>();
        server.on("/attendance/phone/newAttendance/record/allRecord", r -> {
            // Each of the three flags is recorded, or "" when the request leaves it out.
            asked.add(r.p("absenteeism", "") + "," + r.p("inPositionError", "") + "," + r.p("inIpError", ""));
            return "[]";
        });
        View filter = abnormal.findViewById(R.id.record_filterMenu);
        abnormal.findViewById(R.id.record_checkHeadHead).findViewById(R.id.filterLayout).performClick();
        // pick returns false when the field or the item is missing, so the assertion proves that
        // "旷工" is offered.
        assertTrue(pick(filter, "异常情况", "旷工"));
        filter.findViewById(R.id.confirm).performClick();
        // "true,," means only absenteeism was sent, with no position or IP error flag.
        waitFor("the absent days asked for", () -> asked.contains("true,,"));
    }

    @Test
    public void positionReportFromTheAttendancePageShowsInThePositionList() throws Exception {
        NewCheckWorkActivity attend = open("lisi@example.com", NewCheckWorkActivity.class, 1);
        fix(31.23, 121.47);
        WebView page = web(attend, R.id.new_check_web);
        // doUploadPosition opens the sign screen in position-report mode. It needs a fix, as
        // signing does.
        act(page, "doUploadPosition", "{}");
        final CheckWorkSignActivity_ sign = launch(waitForStarted(attend));
        final Button button = (Button) sign.findViewById(R.id.sign_button);
        waitFor("a location fix", button::isEnabled);
        button.performClick();
        waitFor("the report saved", sign::isFinishing);
        // The result type tells the caller that a position was reported, not a sign.
        assertEquals(CheckWorkSignActivity.POSITION, shadowOf(sign).getResultIntent().getStringExtra("type"));
        act(page, "toPositionList", "{}");
        PositionListWebview positions = launch(waitForStarted(attend));
        assertEquals("file:///android_asset/www/attend/position/list-position.html",
                shadowOf(web(positions, R.id.check_detail_web)).getLastLoadedUrl());
        // The reported latitude shows up in the orbit list the position page reads.
        assertTrue(pagePost("/attendance/phone/orbit/list", "").contains("\"latitude\":\"31.23\""));
    }

    @Test
    public void statisticsSearchFindsThePersonAndOpensTheirMonth() throws Exception {
        CheckWorkStatisticsActivity stats = open("admin@example.com", CheckWorkStatisticsActivity.class, 1);
        rows(stats, R.id.allcheck_listView, 3);
        SearchStaticActivity search = search(stats, "李四");
        ListView list = rows(search, R.id.search_listView, 1);
        CheckWorkStatisticsInfo row = (CheckWorkStatisticsInfo) list.getItemAtPosition(list.getHeaderViewsCount());
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        // The month page of the clicked person is opened with their user code and the row's year
        // and month.
        assertEquals("file:///android_asset/www/attend/attend/list-attend.html?userCode=user2&year=" + row.getYear() + "&month=" + row.getMonth(),
                waitForStarted(search).getStringExtra("url"));
    }

    /** Picks the items of one field of a list's filter menu and confirms them. */
    static void filter(Activity list, String field, String... items) {
        View filter = list.findViewById(R.id.record_filterMenu);
        // Each item is asserted as found before confirming, so a missing item fails here instead
        // of leaving the filter unchanged.
        for (String item : items) assertTrue(pick(filter, field, item));
        // Confirm is clicked once, after all the ticks, which applies them together.
        filter.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void theSearchesSendEveryAbnormalTypePickedInTheirList() throws Exception {
        server.store.find("attendRecords", "id", 902).put("laterSignIn", true); // 李四 came late and did not sign out
        CheckWorkStatisticsActivity stats = open("admin@example.com", CheckWorkStatisticsActivity.class, 1);
        rows(stats, R.id.allcheck_listView, 3);
        // Ticking two abnormal types keeps only those with both.
        filter(stats, "异常类型", "迟到", "未签退");
        rows(stats, R.id.allcheck_listView, 1); // only 李四 has both
        // The search started from the filtered list, with empty text, sends the same types.
        rows(search(stats, ""), R.id.search_listView, 1);

        // The record screen is launched from the statistics screen's context, so the session from
        // the earlier login carries over.
        CheckWorkRecordActivity records = launch(new Intent(stats, CheckWorkRecordActivity.class).putExtra("type", 1));
        records.findViewById(R.id.all_abnormal_btn).performClick();
        rows(records, R.id.allcheck_listView, 3);
        // The early-leave and no-sign-out pair again leaves a single record.
        filter(records, "考勤异常", "早退", "未签退");
        rows(records, R.id.allcheck_listView, 1);
        rows(search(records, "李四"), R.id.search_listView, 1);

        AbnormalRecordingActivity abnormal = allAbnormalTab();
        filter(abnormal, "异常情况", "早退", "未签退");
        rows(abnormal, R.id.allcheck_listView, 1);
        rows(search(abnormal, "李四"), R.id.search_listView, 1);
    }

    @Test
    public void abnormalSearchFromTheAllTabOpensTheDayPage() throws Exception {
        AbnormalRecordingActivity abnormal = allAbnormalTab();
        SearchAbnormalActivity search = search(abnormal, "李四");
        ListView list = rows(search, R.id.search_listView, 1); // 李四's abnormal day only, not his normal one
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent page = waitForStarted(search);
        // The day page is opened with the record id 902 and its belongDate.
        assertTrue(page.getStringExtra("url").startsWith("file:///android_asset/www/attend/abnormal/index-abnormal.html?id=902&belongDate="));
        assertTrue(launch(page) instanceof CheckDetailWebview);
    }

    @Test
    public void anApplicationsDetailOpensItsCopiedToList() throws Exception {
        ApplyRecordActivity apply = open("admin@example.com", ApplyRecordActivity.class, 1);
        ListView list = rows(apply, R.id.apply_listView, 1);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        CheckDetailWebview detail = launch(waitForStarted(apply));
        String id = Uri.parse(detail.getIntent().getStringExtra("url")).getQueryParameter("id");
        // The detail lists the second user as copied to.
        assertTrue(pagePost("/attendance/phone/attendance/applyDetail", "id=" + id).contains("\"copyPersons\":[{\"code\":\"user2\",\"name\":\"李四\"}]"));
        WebView web = web(detail, R.id.check_detail_web);
        // openCopyPerson opens the copy list page for the application id.
        act(web, "openCopyPerson", "{\"id\":\"" + id + "\"}");
        Intent copied = waitForStarted(detail);
        assertEquals("file:///android_asset/www/attend/apply/copy-person.html?id=" + id, copied.getStringExtra("url"));
        detail.getAssets().open("www/attend/apply/copy-person.html").close(); // the page ships
        assertTrue(launch(copied) instanceof CheckDetailWebview);
    }

    /** The list of the relation tab whose fragment is of the given class. */
    static ListView tab(android.support.v4.app.FragmentActivity a, Class<?> type, int n) throws Exception {
        final ListView[] list = new ListView[1];
        waitFor(type.getSimpleName() + " rows", () -> {
            // Scans every fragment of the activity. The last fragment of the class that has a view
            // supplies the list.
            for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) list[0] = ((PullToRefreshListView) f.getView().findViewById(R.id.listView)).getRefreshableView();
            }
            // The count excludes header views and must equal n exactly.
            return list[0] != null && list[0].getAdapter().getCount() - list[0].getHeaderViewsCount() == n;
        });
        return list[0];
    }

    @Test
    public void fieldCheckInWithARequiredPhotoPicksPlaceAndRelationAndUploadsThePhoto() throws Exception {
        home("admin@example.com");
        // With outWorkPhotoMust set, the add screen refuses to save without a photo once it has
        // loaded the rule.
        server.store.settings.put("outWorkPhotoMust", true);
        fix(31.23, 121.47);
        final AddOutWorkActivity_ add = launch(new Intent(RuntimeEnvironment.getApplication(), AddOutWorkActivity_.class));
        add.findViewById(R.id.out_work_position).performClick();
        Intent toPicker = shadowOf(add).getNextStartedActivity();
        PositionRecordActivity picker = launch(toPicker);
        final ListView places = (ListView) picker.findViewById(R.id.listView);
        waitFor("the located place", () -> places.getAdapter().getCount() > 0);
        // Picks the first located place, then confirms it with the right button, which returns
        // code 101.
        places.performItemClick(null, 0, 0);
        picker.rightBtnClick(null);
        assertEquals(101, shadowOf(picker).getResultCode());
        shadowOf(add).receiveResult(toPicker, 101, shadowOf(picker).getResultIntent());
        add.findViewById(R.id.relation).performClick();
        Intent toRelation = shadowOf(add).getNextStartedActivity();
        com.bravivia.home.checkwork.RelationActivity relation = launch(toRelation);
        ListView customers = tab(relation, com.bravivia.home.checkwork.fragment.RelationlFragment.class, 2);
        customers.performItemClick(null, customers.getHeaderViewsCount(), 0);
        ((android.support.v4.view.ViewPager) relation.findViewById(R.id.abnormal_view_pager)).setCurrentItem(2);
        ListView orders = tab(relation, com.bravivia.home.checkwork.fragment.RelationlFragment3.class, 2);
        orders.performItemClick(null, orders.getHeaderViewsCount(), 0);
        relation.rightBtnClick(null);
        assertEquals(102, shadowOf(relation).getResultCode());
        shadowOf(add).receiveResult(toRelation, 102, shadowOf(relation).getResultIntent());
        // After a customer and then an order are picked, the relation field shows the order's
        // name.
        assertEquals("星河科技一期订单", ((TextView) add.findViewById(R.id.relation)).getText().toString());
        // needPhoto is a private field declared on AddOutWorkActivity itself, so it is read
        // through that class with setAccessible.
        java.lang.reflect.Field need = com.bravivia.home.checkwork.AddOutWorkActivity.class.getDeclaredField("needPhoto");
        need.setAccessible(true);
        // Waits until the rule has loaded, so the refusal below is not a timing accident.
        waitFor("the photo rule", () -> need.getBoolean(add));
        add.rightBtnClick(null);
        android.app.AlertDialog refused = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // The refusal comes as an alert dialog with "必须上传照片才能打卡".
        assertEquals("必须上传照片才能打卡", shadowOf(refused).getMessage().toString());
        refused.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 2; i++) { // two quick photos through the attachment grid's camera cell
            // Letting the looper run first lets the grid rebuild after the previous photo, so its
            // first cell is once more the camera cell.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            add.findViewById(R.id.firstPngView).performClick();
            Intent shot = shadowOf(add).getNextStartedActivity();
            Uri out = shot.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
            // Each photo goes to the file the screen named. The last byte differs per loop, so the
            // two files differ.
            java.io.File photo = new java.io.File(android.os.Environment.getExternalStorageDirectory() + "/bravivia/checkwork/photoCache/", out.getLastPathSegment());
            java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, (byte) i});
            shadowOf(add).receiveResult(shot, Activity.RESULT_OK, new Intent());
        }
        // Copying the paths into a set collapses duplicates, so two distinct entries mean two
        // separate photos.
        waitFor("both photos attached", () -> new java.util.HashSet<String>(com.bravivia.home.utils.Bimp.drr).size() == 2);
        add.rightBtnClick(null);
        waitFor("the check-in saved", add::isFinishing);
        Map<String, Object> saved = server.store.table("outWorks").get(0);
        // arrangeId is the picked order's id, 331.
        assertEquals("331", saved.get("arrangeId"));
        assertEquals("31.23", saved.get("lat"));
        // fileIds is a comma-separated list, one id per photo.
        String[] ids = saved.get("fileIds").toString().split(",");
        assertEquals(2, ids.length);
        // The two attachments must have different titles.
        assertTrue(!server.store.find("attachments", "fileId", ids[0]).get("title").equals(server.store.find("attachments", "fileId", ids[1]).get("title")));
        com.bravivia.home.utils.Bimp.drr.clear(); // as the screen's onDestroy does
    }

    @Test
    public void signOutFromTheHomePageSavesTheTimeAndReloadsTheHomePage() throws Exception {
        WebView homePage = home("lisi@example.com");
        fix(31.23, 121.47);
        act(homePage, "doSignOut", "{\"time\":\"18:00\",\"classId\":\"c1\",\"canSign\":\"true\"}");
        Activity main = (Activity) homePage.getContext();
        Intent toSign = waitForStarted(main);
        final CheckWorkSignActivity_ sign = launch(toSign);
        final Button button = (Button) sign.findViewById(R.id.sign_button);
        waitFor("a location fix", button::isEnabled);
        button.performClick();
        waitFor("the sign reply", sign::isFinishing);
        Intent result = shadowOf(sign).getResultIntent();
        assertEquals("signOut", result.getStringExtra("type"));
        // The result carries the sign-out time as a positive long.
        assertTrue(result.getLongExtra("timeOut", 0) > 0);
        assertEquals("user2", server.store.find("attendRecords", "signOutLat", "31.23").get("userCode"));
        // The reload count is taken before the result is delivered, so the assertion below detects
        // the reload that the result causes.
        int reloads = shadowOf(homePage).getReloadInvocations();
        // Delivering the sign result to the main activity makes it reload the home page.
        shadowOf(main).receiveResult(toSign, shadowOf(sign).getResultCode(), result);
        assertTrue(shadowOf(homePage).getReloadInvocations() > reloads);
    }

    /** All the text a view shows. */
    static String text(View v) {
        // A TextView returns its own text without looking further. Any other non-group view gives
        // "".
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        // Each child's text is followed by a space, so texts of neighbouring children do not run
        // together. An empty group gives "".
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i))).append(' ');
        return b.toString();
    }

    static String row(ListView list, int n) {
        // Builds the row fresh from the adapter with no recycled view, so rows that are off screen
        // can be read too. n counts data rows, and the header count is added.
        return text(list.getAdapter().getView(list.getHeaderViewsCount() + n, null, list));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPlainUsersCopiedToTabShowsTheOvertimeWithItsHours() throws Exception {
        ApplyRecordActivity1 apply = open("lisi@example.com", ApplyRecordActivity1.class, 1);
        assertTrue(row(rows(apply, R.id.apply_listView, 1), 0).contains("李四的请假申请"));
        apply.findViewById(R.id.my_abnormal_btn).performClick(); // 抄送我的
        final ListView[] list = new ListView[1];
        // The list is assigned inside the lambda, so the check below reads the same list the wait
        // accepted.
        waitFor("the copied overtime", () -> row(list[0] = rows(apply, R.id.apply_listView, 1), 0).contains("张三的加班申请"));
        // Hours appear with two decimals, as "2.50小时".
        assertTrue(row(list[0], 0).contains("2.50小时"));
        shows(apply, "my-applications", apply.findViewById(R.id.title), apply.findViewById(R.id.my_abnormal_btn), list[0].getChildAt(list[0].getHeaderViewsCount()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void applicationSortAndTypeFilterOrderAndNarrowTheAllTab() throws Exception {
        // With type 0 the applications open on the tab that holds the company's two applications.
        ApplyRecordActivity apply = open("admin@example.com", ApplyRecordActivity.class, 0);
        rows(apply, R.id.apply_listView, 2);
        ListView sorts = (ListView) apply.findViewById(R.id.check_sortMenu).findViewById(R.id.menuList);
        apply.findViewById(R.id.sub_checkHeadHead).findViewById(R.id.sortLayout).performClick();
        draw(apply, "applications-sort");
        assertOnScreen(apply, sorts.getChildAt(0), sorts.getChildAt(1));
        sorts.performItemClick(null, 1, 1); // 创建日期正序
        final ListView[] list = new ListView[1];
        // Sorting by creation date ascending puts the leave request first.
        waitFor("the oldest first", () -> row(list[0] = rows(apply, R.id.apply_listView, 2), 0).contains("李四的请假申请"));
        View filter = apply.findViewById(R.id.check_work_filterMenu);
        // The type filter "加班" leaves only the overtime request.
        pick(filter, "审批类型", "加班");
        filter.findViewById(R.id.confirm).performClick();
        waitFor("the overtime only", () -> row(list[0] = rows(apply, R.id.apply_listView, 1), 0).contains("张三的加班申请"));
    }

    /** Ticks an item of a field in a filter menu (field list left, items right); false if it isn't there. */
    static boolean pick(View filter, String field, String item) {
        // Either list can be null before the menu is bound. The loops then run zero times and pick
        // returns false.
        ListView fields = boundList(filter, R.id.fieldList), details = boundList(filter, R.id.detailList);
        for (int i = 0; fields != null && i < fields.getAdapter().getCount(); i++) {
            // Clicking the field entry fills the details list with that field's items.
            if (field.equals(fields.getAdapter().getItem(i))) fields.performItemClick(null, i, i);
        }
        for (int i = 0; details != null && i < details.getAdapter().getCount(); i++) {
            // Each item view is built fresh from the adapter, so items scrolled out of view can
            // still be matched.
            View v = details.getAdapter().getView(i, null, details);
            // The text is trimmed, because text() puts a space after each child of a group. The
            // item's selectFlag is clicked, and its click result is returned.
            if (text(v).trim().equals(item)) return v.findViewById(R.id.selectFlag).performClick();
        }
        // Reached when the item is not in the list. The tests rely on this false, both to wait
        // until a list loads and to prove an item is absent.
        return false;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recordFiltersByAbnormalFlagAndShiftNarrowTheAllTab() throws Exception {
        CheckWorkRecordActivity records = open("admin@example.com", CheckWorkRecordActivity.class, 1);
        records.findViewById(R.id.all_abnormal_btn).performClick();
        rows(records, R.id.allcheck_listView, 3);
        View filter = records.findViewById(R.id.record_filterMenu);
        // Opens the filter menu, so the image below shows it open.
        records.findViewById(R.id.record_checkHeadHead).findViewById(R.id.filterLayout).performClick();
        pick(filter, "考勤异常", "迟到");
        draw(records, "records-filter");
        assertOnScreen(records, boundList(filter, R.id.fieldList).getChildAt(0), boundList(filter, R.id.detailList).getChildAt(0),
                filter.findViewById(R.id.confirm));
        filter.findViewById(R.id.confirm).performClick();
        // The late-arrival filter leaves the one late day.
        ListView list = rows(records, R.id.allcheck_listView, 1);
        assertEquals("张三", ((AllCheckWorkRecordInfo) list.getItemAtPosition(list.getHeaderViewsCount())).getUserName());
        waitFor("the shifts", () -> pick(filter, "班次", "晚班")); // the late day was on the early shift
        assertTrue(!pick(filter, "班次", "贸易班")); // another company's shift
        filter.findViewById(R.id.confirm).performClick();
        final View none = records.findViewById(R.id.check_work_none);
        // The late day belongs to another shift than the one ticked, so the combined filter shows
        // the empty view.
        waitFor("an empty list", () -> none.getVisibility() == View.VISIBLE);
    }

    @Test
    public void appealTabsListTheCompanysAppealsAndMine() throws Exception {
        // appealStatus 0 on record 902 makes it count as an appeal.
        server.store.find("attendRecords", "id", 902).put("appealStatus", 0);
        AbnormalRecordingActivity abnormal = open("admin@example.com", AbnormalRecordingActivity.class, 0);
        rows(abnormal, R.id.allcheck_listView, 2); // 所有申诉
        abnormal.findViewById(R.id.my_apply_btn).performClick(); // 我的申诉
        // The mine tab keeps only the admin's own appeal.
        ListView list = rows(abnormal, R.id.allcheck_listView, 1);
        assertEquals("张三", ((AllCheckWorkRecordInfo) list.getItemAtPosition(list.getHeaderViewsCount())).getUserName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPlainUsersRecordOpensTheDayWhosePageTakesARemarkAndOpensItsApplication() throws Exception {
        CheckWorkRecordActivity1 records = open("lisi@example.com", CheckWorkRecordActivity1.class, 1);
        WebView list = web(records, R.id.my_work_web);
        shows(records, "my-records", records.findViewById(R.id.title), records.findViewById(R.id.all_apply_btn), (View) list.getParent()); // the page's holder
        // The per-user record screen shows its list as a local page.
        assertEquals("file:///android_asset/www/attend/attend/list-attend.html", shadowOf(list).getLastLoadedUrl());
        // toDetailAttend opens the day page with the record id and belongDate in its query.
        act(list, "toDetailAttend", "{\"id\":\"903\",\"belongDate\":\"1714060800000\"}");
        Intent day = waitForStarted(records);
        assertEquals("file:///android_asset/www/attend/attend/detail-attend.html?id=903&belongDate=1714060800000", day.getStringExtra("url"));
        records.getAssets().open("www/attend/attend/detail-attend.html").close(); // the page ships
        CheckDetailWebview page = launch(day);
        WebView web = web(page, R.id.check_detail_web);
        act(web, "setPageTitle", "{\"title\":\"考勤详情\"}");
        shows(page, "record-day", page.mLeftButton, page.getTitleButton(), page.findViewById(R.id.refresh));
        act(web, "showLoading", "{\"message\":\"加载中\"}");
        act(web, "closeLoading", "{}");
        // textinput starts a text editor screen. Its "result" extra is passed quoted to the named
        // callback.
        act(web, "textinput", "{\"callback\":\"app.setRemark\"}");
        Intent edit = waitForStarted(page);
        shadowOf(page).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("result", "忘带工牌"));
        assertEquals("javascript:app.setRemark(\"忘带工牌\")", shadowOf(web).getLastLoadedUrl());
        act(web, "toDetailApply", "{\"id\":\"951\"}");
        assertEquals("file:///android_asset/www/attend/apply/detail-apply.html?id=951", waitForStarted(page).getStringExtra("url"));
    }

    @Test
    public void anOutWorkEntryOpensItsCustomerOrderOrOpportunity() throws Exception {
        home("admin@example.com");
        OutWorkActivity out = launch(new Intent(RuntimeEnvironment.getApplication(), OutWorkActivity.class));
        WebView web = web(out, R.id.new_check_web);
        // Each row holds the detail kind, the id and the dataType the detail screen expects for
        // it.
        String[][] links = {{"customer", "301", "01"}, {"order", "331", "04"}, {"opportunity", "321", "03"}};
        for (String[] l : links) {
            act(web, "toNextWebPage", "{\"detail\":\"" + l[0] + "\",\"id\":\"" + l[1] + "\"}");
            Intent detail = waitForStarted(out);
            // All three kinds open the same detail screen and differ only in dataId and dataType.
            assertEquals(com.bravivia.home.activity.DetailWebViewActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(l[1], detail.getStringExtra("dataId"));
            assertEquals(l[2], detail.getStringExtra("dataType"));
        }
    }

    @Test
    public void anApplicantEditsPicksPeopleAndDeletesFromTheApplicationsPage() throws Exception {
        ApplyRecordActivity apply = open("admin@example.com", ApplyRecordActivity.class, 1);
        ListView list = rows(apply, R.id.apply_listView, 1);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        CheckDetailWebview detail = launch(waitForStarted(apply));
        WebView web = web(detail, R.id.check_detail_web);
        act(web, "editApply", "{\"id\":\"952\"}");
        // Editing opens the create page with the id and an empty index.
        assertEquals("file:///android_asset/www/attend/apply/create-apply.html?id=952&index=", waitForStarted(detail).getStringExtra("url"));
        // The person picker opens the contact selection screen.
        act(web, "personSelectDialog", "{\"title\":\"抄送人\",\"okbtnCB\":\"app.setCopy\"}");
        assertEquals(com.bravivia.home.activity.SelcetContactActivity.class.getName(), started(detail));
        // The delete the page's script posts, answered with ret 0.
        assertTrue(pagePost("/attendance/phone/attendance/deleteApply", "id=952").contains("\"ret\":0"));
        act(web, "showDelayPrompt", "{\"message\":\"删除申请成功\"}");
        // showDelayPrompt closes the detail page after the delete.
        assertTrue(detail.isFinishing());
        // find returns null once the application is gone.
        assertEquals(null, server.store.find("attendApplies", "id", "952"));
    }

    @Test
    public void statisticsNoSignOutFilterKeepsThoseWhoLeftWithoutSigningOut() throws Exception {
        CheckWorkStatisticsActivity stats = open("admin@example.com", CheckWorkStatisticsActivity.class, 1);
        rows(stats, R.id.allcheck_listView, 3);
        View filter = stats.findViewById(R.id.record_filterMenu);
        assertTrue(pick(filter, "异常类型", "未签退"));
        filter.findViewById(R.id.confirm).performClick();
        // Only the second user left without signing out.
        ListView list = rows(stats, R.id.allcheck_listView, 1);
        assertEquals("李四", ((CheckWorkStatisticsInfo) list.getItemAtPosition(list.getHeaderViewsCount())).getUserName());
    }

    /** The page ("begin") and the sort ("sortType") of the request that send makes to the path. */
    List<String> pageAndSortAsked(String path, Runnable send) throws Exception {
        // The list holds begin and then sortType, two entries per request.
        List<String> asked = new ArrayList<String>();
        // The handler replaces the server's answer for this path with "{}" and records the two
        // parameters.
        server.on(path, r -> {
            asked.add(r.p("begin"));
            asked.add(r.p("sortType"));
            return "{}";
        });
        // send runs on the calling thread, and the request may finish later, which is why the wait
        // follows.
        send.run();
        // Waits until exactly one request has been recorded.
        waitFor("the request to " + path, () -> asked.size() == 2);
        return asked;
    }

    @Test
    public void theAttendanceRequestsSendTheirSortApartFromThePage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        IdRequest details = new IdRequest(app);
        JurisdictionRequest authority = new JurisdictionRequest(app);
        PositionRequest position = new PositionRequest(app);
        SignRequest sign = new SignRequest(app);
        ApplicationTypeRequest types = new ApplicationTypeRequest(app);
        AllOutWorkRequest outWork = new AllOutWorkRequest(app);
        // Each request is given 20 through changePageNumber, which must reach the server as begin,
        // and "nameup" through changeSort, which must reach it as sortType.
        details.changePageNumber(20);
        details.changeSort("nameup");
        authority.changePageNumber(20);
        authority.changeSort("nameup");
        position.changePageNumber(20);
        position.changeSort("nameup");
        sign.changePageNumber(20);
        sign.changeSort("nameup");
        types.changePageNumber(20);
        types.changeSort("nameup");
        outWork.changePageNumber(20);
        outWork.changeSort("nameup");
        // The expected text is ArrayList.toString of the two recorded values.
        assertEquals("[20, nameup]", pageAndSortAsked("/attendance/phone/attendance/applyDetail", details::send).toString());
        assertEquals("[20, nameup]", pageAndSortAsked("/attendance/phone/attendance/getUserAuthorityMap", authority::send).toString());
        assertEquals("[20, nameup]", pageAndSortAsked("/attendance/phone/orbit/createOrbit", position::send).toString());
        assertEquals("[20, nameup]", pageAndSortAsked("/attendance/phone/newAttendance/record/sign", sign::send).toString());
        assertEquals("[20, nameup]", pageAndSortAsked("/home/phone/thing/getapproveTemp", types::send).toString());
        assertEquals("[20, nameup]", pageAndSortAsked("/home/phone/crm/common/getCRMUsersICanSee", outWork::send).toString());
    }
}
