package com.bravivia.home;

import static com.bravivia.home.MattersTest.list;
import static com.bravivia.home.MattersTest.main;
import static com.bravivia.home.MattersTest.navCall;
import static com.bravivia.home.MattersTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.bravivia.home.activity.ApproveFixedGroupActivity_;
import com.bravivia.home.activity.DetailWebViewActivity;
import com.bravivia.home.activity.SelcetContactActivity;
import com.bravivia.home.activity.SingleEditActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Matter jobs past MattersTest: the detail page's other actions, pickers answering the page, searches of the mine lists. */
public class Matters2Test extends AppTestBase {

    static DetailWebViewActivity detail(String type, String id) throws Exception {
        main();
        return launch(DetailWebViewActivity.getDetailWebActivityIntent(MainApplication.getInstance(), type, id));
    }

    static String js(DetailWebViewActivity d) {
        return shadowOf(d.getWebView()).getLastLoadedUrl();
    }

    @Test
    public void detailPageNavDateTextProjectAndConfirmActionsAnswerThePage() throws Exception {
        DetailWebViewActivity d = detail("1", "701");
        navCall(d, "action", "setleftnav", "title", "任务详情");
        assertEquals("任务详情", d.getTitleButton().getText().toString());
        assertEquals("返回", d.getLeftButton().getText().toString());

        navCall(d, "action", "showdateselect", "format", "YYYY-MM-DD", "resultcb", "setEnd");
        ViewGroup buttons = (ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView()).getChildAt(0);
        buttons.getChildAt(1).performClick(); // commit: today
        assertEquals("javascript:setEnd(\"" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "\")", js(d));

        navCall(d, "action", "textinput", "param", "{\"callback\":\"setTitle\",\"placeholder\":\"标题\",\"title\":\"标题\",\"actiontitle\":\"确定\"}");
        Intent input = waitForStarted(d);
        SingleEditActivity e = launch(input);
        e.rightBtnClick(null);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast()); // an empty text is refused
        ((EditText) e.findViewById(R.id.editText)).setText("季度数据汇总");
        e.rightBtnClick(null);
        shadowOf(d).receiveResult(input, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        assertEquals("javascript:setTitle(\"季度数据汇总\")", js(d));

        navCall(d, "action", "showprojectselect", "title", "项目", "resultcb", "setProject",
                "content", "[\"{\\\"name\\\":\\\"官网改版\\\",\\\"id\\\":\\\"41\\\"}\"]");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.comfirm).performClick();
        assertEquals("javascript:setProject(\"41-官网改版\")", js(d));

        navCall(d, "action", "opencomfirm", "message", "确定删除？", "okbtncb", "doDelete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the confirm answered", () -> "javascript:doDelete()".equals(js(d)));
    }

    @Test
    public void pickedPeopleAndFixedGroupApproversGoBackToThePage() throws Exception {
        DetailWebViewActivity d = detail("2", "703");
        ImTest.runStartedServices(); // the main screen's contact sync fills the picker's database
        waitFor("contacts synced", () -> com.bravivia.home.db.DbManager.getInstance().getAllUser(MainApplication.getInstance(), "org1").size() == 3);
        navCall(d, "action", "showpersonselect", "title", "抄送人", "resultcb", "setCopy");
        Intent pick = waitForStarted(d);
        SelcetContactActivity p = launch(pick);
        ListView people = (ListView) p.findViewById(android.R.id.list);
        waitFor("the contacts", () -> people.getCount() > 4);
        ImTest.tapPerson(p, "李四");
        p.findViewById(R.id.rightButton).performClick();
        shadowOf(d).receiveResult(pick, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        assertTrue(js(d), js(d).startsWith("javascript:setCopy([{") && js(d).contains("李四"));

        navCall(d, "action", "showpersonselect", "approvefixed", "true", "resultcb", "setApprover"); // no approvetype: the steps
        Intent fixed = waitForStarted(d);
        ApproveFixedGroupActivity_ g = launch(fixed);
        ExpandableListView steps = (ExpandableListView) g.findViewById(R.id.listView);
        waitFor("the steps", () -> steps.getExpandableListAdapter().getGroupCount() == 2);
        ((CheckBox) steps.getExpandableListAdapter().getChildView(1, 1, false, null, steps).findViewById(R.id.childCheckBox)).performClick();
        g.rightBtnClick(null);
        shadowOf(d).receiveResult(fixed, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
        assertTrue(js(d), js(d).startsWith("javascript:setApprover([{") && js(d).contains("李四"));
    }
}
