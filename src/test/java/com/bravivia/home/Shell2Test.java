/*
 * Robolectric tests of jobs the main screen runs in the background: push messages turned into
 * notifications, the HTML package download and unpack, plan gates on task rows, and several
 * settings screens. Each test arranges records in the test server's store or adds a route with
 * server.on, then drives the app through broadcasts, taps on page actions, list clicks or dialog
 * buttons. It then checks what came out: posted notifications, started intents, files on disk,
 * dialogs, toasts and records the server saved. Most tests need a logged-in user, so they call
 * StartAndLoginTest.logIn or reach the main screen through MattersTest.main() first.
 */
package com.bravivia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.bravivia.home.activity.MainActivityNeo_;
import com.bravivia.home.service.ContactRefreshService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** Main screen jobs in the background: push notifications, the HTML package update, plan gates, settings. */
public class Shell2Test extends AppTestBase {

    @Test
    public void aPushMessageShowsANotificationThatOpensItsScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Two message broadcasts whose JSON differs in taskType, dataType and dataId; the receiver
        // picks the screen each notification opens from those fields.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE,
                "{\"taskType\":\"workReport\",\"operType\":\"add\",\"dataType\":\"9\",\"dataId\":\"601\",\"alert\":\"张三提交了工作报告\"}"));
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE,
                "{\"taskType\":\"arrange\",\"operType\":\"add\",\"dataType\":\"1\",\"dataId\":\"m7\",\"alert\":\"新任务\"}"));
        // Receivers run on the main looper, so it must idle before any notification has been
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, shown.size());
        // The order of posted notifications is not assumed; the work report one is found by its
        // title and the task is whichever is left.
        Notification report = shown.get(0).extras.getString(Notification.EXTRA_TITLE).equals("张三提交了工作报告") ? shown.get(0) : shown.get(1);
        Notification task = report == shown.get(0) ? shown.get(1) : shown.get(0);
        // getSavedIntent returns the Intent wrapped in the notification's PendingIntent, so the
        // target class and extras can be checked without firing it.
        Intent open = shadowOf(report.contentIntent).getSavedIntent();
        assertEquals(com.bravivia.home.activity.NewReportDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("601", open.getStringExtra("id"));
        open = shadowOf(task.contentIntent).getSavedIntent();
        assertEquals(com.bravivia.home.activity.DetailWebViewActivity.class.getName(), open.getComponent().getClassName());
        // The task notification carries its id under "dataId", while the report notification above
        // uses "id".
        assertEquals("m7", open.getStringExtra("dataId"));
    }

    @Test
    public void theHtmlPackageIsDownloadedAndUnpackedAtTheNextLogin() throws Exception {
        StartAndLoginTest.logIn("admin@example.com", "123456");
        // Creating the service starts the version check that enqueues the package download.
        ContactRefreshService service = Robolectric.buildService(ContactRefreshService.class).create().get();
        DownloadManager dm = (DownloadManager) service.getSystemService(Context.DOWNLOAD_SERVICE);
        // The enqueue happens off the test thread, so the test polls until the download manager
        // holds exactly one request.
        waitFor("the package download", () -> shadowOf(dm).getRequestCount() == 1);
        org.robolectric.shadows.ShadowDownloadManager.ShadowRequest req = shadowOf(shadowOf(dm).getRequest(0));
        // The new version number is already stored when the request is made, before any file has
        // arrived.
        assertEquals("1", service.getSharedPreferences("htmlVersion", Context.MODE_PRIVATE).getString("version", null));
        // The system's download manager fetches the file to the named place.
        File zip = new File(req.getDestination().getPath());
        zip.getParentFile().mkdirs();
        // Robolectric's download manager fetches nothing, so the test does its job: it reads the
        // request URI and writes the bytes to the request's destination.
        try (InputStream in = new URL(req.getUri().toString()).openStream()) {
            Files.copy(in, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The download lands under the app's external files directory, not in its private one.
        assertEquals(new File(service.getExternalFilesDir(null), "bravivia/htmlPage/htmlRes.zip"), zip);

        // The second login finds the finished zip and unpacks it.
        StartAndLoginTest.logIn("admin@example.com", "123456");
        // The unpacked tree goes under getFilesDir(), so the check looks there.
        File index = new File(service.getFilesDir(), "bravivia/htmlPage/www/index/index.html"); // unpacked where no other app writes
        assertTrue(index.exists());
        // Unpacking leaves neither an extracted www folder nor the zip next to the download.
        assertTrue(!new File(zip.getParentFile(), "www").exists());
        assertTrue(!zip.exists());
        assertEquals("file://" + index.getParentFile().getParentFile().getParent(), MainApplication.getInstance().getLocalHtmlPageRoot());
        // The service is stopped so it cannot keep running into later tests.
        service.onDestroy();
    }

    @Test
    public void aProjectTaskOutsideTheCompanyPlanShowsTheDeniedDialogAndDoesNotOpen() throws Exception {
        // An empty plans table stands for the free plan, which allows neither CRM nor project
        // data.
        server.store.table("plans").clear(); // the free plan: no CRM, no projects
        java.util.Map<String, Object> task = new java.util.LinkedHashMap<String, Object>();
        task.put("id", 721);
        task.put("orgCode", "org1");
        task.put("dataType", "1");
        task.put("title", "登录模块联调");
        task.put("projectId", "901");
        task.put("createTime", 1800000000000L);
        // Listing user1 as a follower makes the task appear in that user's observed-work list; the
        // projectId makes it a project task.
        task.put("followers", new java.util.ArrayList<Object>(java.util.Arrays.asList("user1")));
        server.store.add("matters", task);
        com.bravivia.home.activity.MyAttentionActivity a = launch(MattersTest.pageAction("mine", "toObserveWork"));
        android.widget.ListView l = MattersTest.list(a, R.id.listView);
        MattersTest.rows(l, 2);
        int first = l.getHeaderViewsCount();
        // Another row may come before the new task, so when the first row after the headers is not
        // the task, the next one is used.
        if (!MattersTest.row(l, first).contains("登录模块联调")) first++;
        assertTrue(MattersTest.row(l, first).contains("登录模块联调"));
        // Loading the plan shows a progress dialog; clicking before it closes would run before the
        // plan is known.
        waitFor("the plan", () -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()); // its progress dialog closes
        l.performItemClick(null, first, 0);
        android.app.Dialog denied = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(denied.isShowing());
        assertTrue(MattersTest.texts(denied.getWindow().getDecorView()),
                MattersTest.texts(denied.getWindow().getDecorView()).contains("你当前的套餐是免费版,无权查看项目任务的数据"));
        // The denied dialog replaces navigation: no activity was started.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBirthdayPickedOnThePersonalDetailsIsSavedOnTheServer() throws Exception {
        MainActivityNeo_ main = MattersTest.main();
        // The mine tab's toSetting action opens the personal details screen.
        ShellTest.tap(ShellTest.tab(main, 4, "mine"), "native://action.call/?action=toSetting");
        com.bravivia.home.activity.MinePersonDetailActivity details = launch(shadowOf(main).getNextStartedActivity());
        android.widget.ListView rows = find(details.getWindow().getDecorView(), android.widget.ListView.class);
        // The rows come from a later load, so the test waits until more than five are present.
        waitFor("the person's rows", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 5);
        ShellTest.clickRowWithText(rows, details.getString(R.string.person_detail_item_birthday));
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.view.ViewGroup panel = (android.view.ViewGroup) popup.getContentView();
        // In the popup, child 1 holds the year, month and day pickers in that order, and child 0
        // holds the header whose second child is the confirm button.
        android.view.ViewGroup pickers = (android.view.ViewGroup) panel.getChildAt(1);
        int[] date = {1990, 5, 20};
        for (int i = 0; i < 3; i++) ((android.widget.NumberPicker) pickers.getChildAt(i)).setValue(date[i]);
        draw(panel.getRootView(), "birthday");
        assertOnScreen(panel.getRootView(), pickers.getChildAt(0), pickers.getChildAt(2), ((android.view.ViewGroup) panel.getChildAt(0)).getChildAt(1));
        ((android.view.ViewGroup) panel.getChildAt(0)).getChildAt(1).performClick(); // commit
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.clear();
        // Calendar months count from zero, so picker month 5 becomes 4 here; clear() sets the time
        // fields to zero, making the expected value local midnight of that day.
        day.set(1990, 4, 20);
        // The server must store the birthday as epoch milliseconds in a Long.
        waitFor("the saved birthday", () -> Long.valueOf(day.getTimeInMillis()).equals(server.store.find("users", "code", "user1").get("birthday")));
    }

    @Test
    public void theTransferPageOpensAnApplicationANestedPageAndSavesTheQrCode() throws Exception {
        MainActivityNeo_ main = MattersTest.main();
        // The discover tab's first page action opens the trends page inside the transfer frame.
        ShellTest.tap(ShellTest.tab(main, 3, "discover"), ShellTest.pageActions("localPages/discover.html").get(0));
        List<String> links = ShellTest.pageActions("localPages/trends.html");
        // Link 1 of the trends page is an application, so the app starts the detail page for it in
        // a new activity.
        ShellTest.tap(ShellTest.fragment(main, R.id.transfer), links.get(1)); // an application: its detail is asked first
        Intent detail = waitForStarted(main);
        assertEquals(com.bravivia.home.checkwork.webview_detail.CheckDetailWebview.class.getName(), detail.getComponent().getClassName());
        // The detail URL points to a bundled asset page and carries the application's id.
        assertEquals("file:///android_asset/www/attend/apply/detail-apply.html?id=951", detail.getStringExtra("url"));
        // Link 4 is the one that stays inside the transfer frame.
        ShellTest.tap(ShellTest.fragment(main, R.id.transfer), links.get(4)); // the one title that stays in the transfer frame
        assertEquals("\u4f8e\u4f67\u8bf4", ShellTest.title(main));
        // The nested page is pushed as one fragment back stack entry, with no new activity.
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        // The second action of the update page saves the QR code image to the shared screenshots
        // folder.
        ShellTest.tap(ShellTest.fragment(main, R.id.transfer), ShellTest.pageActions("localPages/update.html").get(1));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots/braviviaTcode.jpg").length() > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePayEntryIsListedOnlyForAnAdminAndOpensThePayPage() throws Exception {
        // No screen of the app opens the company settings (its menu item lives in the unused side menu).
        final java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        // The route counts its calls and answers isAdmin from the logged-in user's sysAdmin flag.
        server.on("/home/phone/pay/isAdmin", r -> {
            asked.incrementAndGet();
            return java.util.Collections.singletonMap("isAdmin", Boolean.TRUE.equals(r.user().get("sysAdmin")));
        });
        // This user is not an admin, so the list should stay empty.
        StartAndLoginTest.logIn("lisi@example.com", "123456");
        com.bravivia.home.activity.CompanySettingActivity other = launch(new Intent(RuntimeEnvironment.getApplication(),
                com.bravivia.home.activity.CompanySettingActivity.class));
        waitFor("the admin check", () -> asked.get() == 1);
        // Waiting only proves the request was made; idling the looper lets its reply reach the
        // list.
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView rows = (android.widget.ListView) other.findViewById(R.id.settingListView);
        assertEquals(0, rows.getAdapter().getCount());

        StartAndLoginTest.logIn("admin@example.com", "123456");
        com.bravivia.home.activity.CompanySettingActivity admin = launch(new Intent(RuntimeEnvironment.getApplication(),
                com.bravivia.home.activity.CompanySettingActivity.class));
        android.widget.ListView list = (android.widget.ListView) admin.findViewById(R.id.settingListView);
        // For the admin the single pay entry appears once the reply has arrived.
        waitFor("the pay entry", () -> list.getAdapter().getCount() == 1);
        assertTrue(ShellTest.texts(list.getAdapter().getView(0, null, list)).contains("支付管理"));
        draw(admin, "company-settings");
        assertOnScreen(admin, admin.findViewById(R.id.titleButton), list.getChildAt(0));
        list.performItemClick(null, 0, 0);
        assertEquals(com.bravivia.home.pay.PayMainActivity_.class.getName(), waitForStarted(admin).getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMineTabClearsTheCachesAndLogsOut() throws Exception {
        MainActivityNeo_ main = MattersTest.main();
        android.support.v4.app.Fragment mine = ShellTest.tab(main, 4, "mine");
        // The cache paths are prefixed once per process: earlier tests' starts have stacked prefixes.
        java.lang.reflect.Field download = com.bravivia.home.utils.CacheUtil.class.getDeclaredField("DOWNLOAD");
        download.setAccessible(true);
        download.set(null, Environment.getExternalStorageDirectory().getPath() + "/bravivia/download/");
        File cached = new File(com.bravivia.home.utils.CacheUtil.getDownloadPath(), "old.doc");
        cached.getParentFile().mkdirs();
        // A three-byte file stands in for a cached download that clearing must remove.
        Files.write(cached.toPath(), new byte[] {1, 2, 3});
        ShellTest.tap(mine, "native://action.call/?action=doClearCaches");
        android.app.AlertDialog clear = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        draw(clear.getWindow().getDecorView(), "clear-caches");
        assertOnScreen(clear.getWindow().getDecorView(), clear.getButton(android.content.DialogInterface.BUTTON_POSITIVE),
                clear.getButton(android.content.DialogInterface.BUTTON_NEGATIVE));
        // The positive button confirms; the delete runs on the main looper, hence the idle after
        // it.
        clear.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!cached.exists());

        ShellTest.tap(mine, "native://action.call/?action=doExit");
        android.app.Dialog exit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        draw(exit.getWindow().getDecorView(), "exit");
        assertOnScreen(exit.getWindow().getDecorView(), exit.findViewById(R.id.content), exit.findViewById(R.id.leftButton), exit.findViewById(R.id.rightButton));
        // In this custom dialog the right button confirms the logout.
        exit.findViewById(R.id.rightButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Logging out finishes the main screen and starts the login screen.
        assertEquals(com.bravivia.home.activity.TestLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWrongOldPasswordShowsTheServersMessageAndKeepsThePassword() throws Exception {
        StartAndLoginTest.logIn("admin@example.com", "123456");
        com.bravivia.home.activity.PersonPwdEditActivity pwd = launch(new Intent(RuntimeEnvironment.getApplication(),
                com.bravivia.home.activity.PersonPwdEditActivity.class));
        ((android.widget.EditText) pwd.findViewById(R.id.oldPwdInput)).setText("000000");
        ((android.widget.EditText) pwd.findViewById(R.id.newPwdInput)).setText("654321");
        ((android.widget.EditText) pwd.findViewById(R.id.againPwdInput)).setText("654321");
        // The old password typed does not match the stored one, while the new one and its repeat
        // agree, so only the server can reject the change.
        pwd.findViewById(R.id.saveButton).performClick();
        // The toast text is the server's message, shown unchanged.
        waitFor("the error", () -> "原密码错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(!pwd.isFinishing());
        // The stored password keeps its old value, so a failed check writes nothing.
        assertEquals("123456", server.store.find("users", "code", "user1").get("password"));
    }

    @Test
    public void aCustomerToDoOpensOnlyWhenThePlanHasCrm() throws Exception {
        MattersTest.addCustomerTodo(server);
        // Pass one runs with the plan rows left in place, which include CRM; pass two clears them
        // to get the free plan.
        for (boolean crm : new boolean[] {true, false}) {
            if (!crm) server.store.table("plans").clear(); // the free plan
            com.bravivia.home.activity.AllArrangementActivity a = launch(MattersTest.pageAction("home", "toTodoWork"));
            android.widget.ListView l = MattersTest.list(a, R.id.list);
            MattersTest.rows(l, 3);
            int first = l.getHeaderViewsCount();
            assertTrue(MattersTest.row(l, first).contains("回访北京星河科技"));
            // As above, the click must wait until the plan has loaded and its progress dialog has
            // closed.
            waitFor("the plan", () -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
            l.performItemClick(null, first, 0);
            Intent opened = shadowOf(a).getNextStartedActivity();
            if (crm) {
                // With CRM the row opens a page whose URL holds the customer to-do's id.
                assertTrue(opened.getStringExtra("url"), opened.getStringExtra("url").contains("731"));
            } else {
                // Without CRM nothing starts and the denied dialog names the customer data
                // instead.
                assertEquals(null, opened);
                assertTrue(MattersTest.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())
                        .contains("你当前的套餐是免费版,无权查看客户的数据"));
            }
        }
    }
}
