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
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE,
                "{\"taskType\":\"workReport\",\"operType\":\"add\",\"dataType\":\"9\",\"dataId\":\"601\",\"alert\":\"张三提交了工作报告\"}"));
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE,
                "{\"taskType\":\"arrange\",\"operType\":\"add\",\"dataType\":\"1\",\"dataId\":\"m7\",\"alert\":\"新任务\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, shown.size());
        Notification report = shown.get(0).extras.getString(Notification.EXTRA_TITLE).equals("张三提交了工作报告") ? shown.get(0) : shown.get(1);
        Notification task = report == shown.get(0) ? shown.get(1) : shown.get(0);
        Intent open = shadowOf(report.contentIntent).getSavedIntent();
        assertEquals(com.bravivia.home.activity.NewReportDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("601", open.getStringExtra("id"));
        open = shadowOf(task.contentIntent).getSavedIntent();
        assertEquals(com.bravivia.home.activity.DetailWebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("m7", open.getStringExtra("dataId"));
    }

    @Test
    public void theHtmlPackageIsDownloadedAndUnpackedAtTheNextLogin() throws Exception {
        StartAndLoginTest.logIn("admin@example.com", "123456");
        ContactRefreshService service = Robolectric.buildService(ContactRefreshService.class).create().get();
        DownloadManager dm = (DownloadManager) service.getSystemService(Context.DOWNLOAD_SERVICE);
        waitFor("the package download", () -> shadowOf(dm).getRequestCount() == 1);
        org.robolectric.shadows.ShadowDownloadManager.ShadowRequest req = shadowOf(shadowOf(dm).getRequest(0));
        assertEquals("1", service.getSharedPreferences("htmlVersion", Context.MODE_PRIVATE).getString("version", null));
        // The system's download manager fetches the file to the named place.
        File zip = new File(req.getDestination().getPath());
        zip.getParentFile().mkdirs();
        try (InputStream in = new URL(req.getUri().toString()).openStream()) {
            Files.copy(in, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        assertEquals(new File(Environment.getExternalStorageDirectory(), "bravivia/htmlPage/htmlRes.zip"), zip);

        StartAndLoginTest.logIn("admin@example.com", "123456");
        File index = new File(Environment.getExternalStorageDirectory(), "bravivia/htmlPage/www/index/index.html");
        assertTrue(index.exists());
        assertTrue(!zip.exists());
        assertEquals("file://" + index.getParentFile().getParentFile().getParent(), MainApplication.getInstance().getLocalHtmlPageRoot());
        service.onDestroy();
    }
}
