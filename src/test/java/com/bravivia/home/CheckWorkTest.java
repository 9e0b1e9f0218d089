package com.bravivia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravivia.home.activity.MainActivityNeo_;
import com.bravivia.home.checkwork.CheckWorkRecordActivity;
import com.bravivia.home.checkwork.NewCheckWorkActivity;
import com.bravivia.home.fragment.HomePageFragment;
import com.bravivia.home.service.RedDotPollingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class CheckWorkTest extends AppTestBase {

    /** Logs in and returns the home page's web view, where the page's actions arrive. */
    static WebView home(String user) throws Exception {
        NewCheckWorkActivity.all = false;
        MainApplication.getInstance().init(); // as the launcher does once permissions are granted
        // the main screen binds the red-dot service; Robolectric hands out the binder set here
        RedDotPollingService dots = Robolectric.buildService(RedDotPollingService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), RedDotPollingService.class), dots.onBind(null));
        MainActivityNeo_ main = launch(StartAndLoginTest.logIn(user, "123456"));
        HomePageFragment f = (HomePageFragment) main.getSupportFragmentManager().findFragmentByTag("home");
        return (WebView) f.getView().findViewById(R.id.homepage_web);
    }

    /** What a page does for an action: native://action.call/?action=..&param=.. */
    static void act(WebView web, String action, String param) throws Exception {
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "native://action.call/?action=" + action + "&param=" + URLEncoder.encode(param, "UTF-8"));
    }

    static WebView web(Activity a, int id) {
        return (WebView) a.findViewById(id);
    }

    /** Clicks the view showing the text (or its clickable parent) inside root. */
    static boolean click(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
            return v.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static String started(Activity a) throws Exception {
        return waitForStarted(a).getComponent().getClassName();
    }

    @Test
    public void homeOpensAttendanceWhosePageOpensRecordsAndSetsTheReminder() throws Exception {
        WebView homePage = home("admin@example.com");
        act(homePage, "toAttandence", "{}");
        Intent i = waitForStarted((Activity) homePage.getContext());
        final NewCheckWorkActivity attend = launch(i);
        waitFor("the authority map", () -> NewCheckWorkActivity.all);
        WebView page = web(attend, R.id.new_check_web);
        act(page, "toAttendList", "{}");
        assertEquals(CheckWorkRecordActivity.class.getName(), started(attend));

        act(page, "doSetClock", "{}");
        assertTrue(click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "15"));
        final List<Map<String, Object>> reminders = server.store.table("reminders");
        waitFor("both reminders", () -> reminders.size() == 2);
        assertEquals(15, reminders.get(0).get("minute"));
    }
}
