package com.bravivia.home;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.bravivia.home.activity.MainActivityNeo_;
import com.bravivia.home.activity.MyCrmCustomerActivity;
import com.bravivia.home.fragment.HomePageFragment;
import com.bravivia.home.service.RedDotPollingService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

public class CrmTest extends AppTestBase {

    /** Logs in, opens the main screen and lets its home page ask for an action, as the page's link does. */
    Intent homeAction(String action) throws Exception {
        MainApplication.getInstance().init(); // what the start screen does once permissions are granted
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app,
                RedDotPollingService.class), org.robolectric.Robolectric.setupService(RedDotPollingService.class).onBind(null));
        MainActivityNeo_ main = launch(StartAndLoginTest.logIn("admin@example.com", "123456"));
        HomePageFragment home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof HomePageFragment) home = (HomePageFragment) f;
        home.handleAction("native://action.call/?action=" + action, new org.json.JSONObject().put("action", action));
        return waitForStarted(main);
    }

    static ListView list(android.app.Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
    }

    /** The text each row of the screen's list shows in the view with the given id. */
    static java.util.List<String> rows(android.app.Activity a, int id) {
        ListView l = list(a);
        java.util.List<String> out = new java.util.ArrayList<String>();
        android.widget.ListAdapter ad = l.getAdapter();
        for (int i = l.getHeaderViewsCount(); ad != null && i < ad.getCount() - l.getFooterViewsCount(); i++) {
            out.add(((android.widget.TextView) ad.getView(i, null, l).findViewById(id)).getText().toString());
        }
        return out;
    }

    @Test
    public void customerList() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        final MyCrmCustomerActivity a = launch(homeAction("toCustomer"));
        waitFor("rows", () -> rows(a, R.id.customerName).size() == 2);
        System.out.println("COUNT " + rows(a, R.id.customerName));
    }
}
