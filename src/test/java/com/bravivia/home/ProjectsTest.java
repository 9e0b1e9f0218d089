package com.bravivia.home;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivia.home.activity.MainActivityNeo_;
import com.bravivia.home.activity.MyPROJProjectActivity;
import com.bravivia.home.service.RedDotPollingService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProjectsTest extends AppTestBase {

    /** Logs in, opens the main screen and lets its home page ask for an action, as the page's link does. */
    Intent homeAction(String action) throws Exception {
        MainApplication app = MainApplication.getInstance();
        app.init(); // as WelcomeMainActivity does once permissions are granted
        // the red-dot service the main screen binds, as the system would hand it over
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RedDotPollingService.class),
                Robolectric.buildService(RedDotPollingService.class).create().get().onBind(null));
        MainActivityNeo_ main = launch(StartAndLoginTest.logIn("admin@example.com", "123456"));
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = find(main.getSupportFragmentManager().findFragmentByTag("home").getView(), WebView.class);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "native://action.call/?action=" + action + "&param=%7B%7D");
        return waitForStarted(main);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    static ListView list(android.app.Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
    }

    static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void projectList() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        final MyPROJProjectActivity a = launch(homeAction("toProject"));
        waitFor("rows", () -> list(a).getAdapter().getCount() > 1);
        System.out.println("COUNT " + list(a).getAdapter().getCount());
    }
}
