/*
 * Drives the app end to end under Robolectric to check instant messaging and contacts: login,
 * contact sync into the local database, the RongIM connection, private and group chats, message
 * notifications, being kicked offline, the contacts tab, person details and the messages tab's
 * news dots. Before each test, the reflective reset clears the app's singletons so they bind to
 * that test's new Application. openMain then logs in, launches the main screen and runs the
 * started services by hand. It waits until the database, the IM client and the service's member
 * list all hold the expected contacts. Shared helpers resolve implicit chat intents, tap rows by
 * User name or by text, find edit texts and the newest window, and fetch discussions through
 * callbacks; Matters2Test reuses runStartedServices and tapPerson.
 */
package com.bravivia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivia.home.activity.ActivityContactInner;
import com.bravivia.home.activity.ContactTransitActivity;
import com.bravivia.home.activity.TestLoginActivity;
import com.bravivia.home.activity.UserPersonDetailActivity;
import android.support.v4.app.ListFragment;
import com.bravivia.home.db.User;
import com.bravivia.home.rongim.im.ConversationEnterActivity_;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import com.bravivia.home.rongim.im.ConversationActivity_;
import com.bravivia.home.rongim.im.ConversationDetailActivity_;
import com.zaldara.epic.yixin.data.dto.model.Member;

import io.rong.imlib.model.Discussion;

import java.util.Arrays;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.bravivia.home.activity.MainActivityNeo_;
import com.bravivia.home.activity.SelcetContactActivity;
import com.bravivia.home.db.DbManager;
import com.bravivia.home.request.PersonInfoRequest;
import com.bravivia.home.rongim.YopRongIMService;
import com.bravivia.home.service.ContactRefreshService;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The IM connection, chats, contacts and people, against the stand-ins. */
public class ImTest extends AppTestBase {

    /** Each test has a new application; the app's per-process singletons must not keep the last one. */
    @org.junit.Before
    public void newProcess() throws Exception {
        // Each listed class keeps its instance in a static mInstance field; setting it to null
        // forces the next accessor call to build a new one on the current application. If any of
        // these classes loses that field, getDeclaredField throws and every test in the class
        // fails during setup.
        for (Class<?> c : new Class<?>[] {com.bravivia.home.rongim.YopRongIM.class,
                com.bravivia.home.rongim.NotificationUtils.class, com.bravivia.home.rongim.im.ConversationActivity.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // The IM singleton is rebuilt on this test's application right after the reset, before any
        // activity or service is launched.
        com.bravivia.home.rongim.YopRongIM.getInstace(app());
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the services the app has asked for, as Android would (Robolectric does not). */
    static void runStartedServices() {
        // Keyed by service class name, so a second start intent for the same service reaches the
        // already created instance through startCommand instead of creating another one.
        java.util.Map<String, org.robolectric.android.controller.ServiceController<?>> running = new java.util.HashMap<>();
        Intent i;
        // The loop drains the started-service queue until it is empty; services started while an
        // earlier one handles its command are queued and run by this same loop.
        while ((i = shadowOf(app()).getNextStartedService()) != null) {
            String name = i.getComponent().getClassName();
            // Only the IM service and the contact refresh service are known here; any other
            // started service gets a null type and is skipped on the next line.
            Class<? extends android.app.Service> type = name.equals(YopRongIMService.class.getName()) ? YopRongIMService.class
                    : name.equals(ContactRefreshService.class.getName()) ? ContactRefreshService.class : null;
            if (type == null) continue;
            if (!running.containsKey(name)) running.put(name, Robolectric.buildService(type, i).create());
            running.get(name).withIntent(i).startCommand(0, 1); // one instance per service, as on a device
        }
    }

    /** Logs in as admin, opens the main screen and waits for the contacts and the IM connection. */
    MainActivityNeo_ openMain() throws Exception {
        return openMain(ConnectionStatus.CONNECTED);
    }

    /**
     * The wait needs every condition at once: 3 users and 2 groups for org1 in the database, the
     * IM status equal to the one passed in, 3 members in the IM service and exactly 1 user in the
     * group 项目组. These counts are fixed here, so the wait cannot succeed if the contact data
     * served at login has a different shape.
     */
    MainActivityNeo_ openMain(final ConnectionStatus im) throws Exception {
        Intent intent = StartAndLoginTest.logIn("admin@example.com", "123456");
        MainActivityNeo_ main = launch(intent);
        // The services must run before the wait, because contact sync and the IM connection happen
        // inside them and Robolectric never starts them by itself.
        runStartedServices();
        waitFor("contacts synced and IM connected", () ->
                DbManager.getInstance().getAllUser(app(), "org1").size() == 3
                        && RongIMClient.getInstance().getCurrentConnectionStatus() == im
                        && YopRongIMService.getInstance().getMembers().size() == 3
                        && DbManager.getInstance().getAllGroup("org1").size() == 2
                        && DbManager.getInstance().getUserByGroupName("项目组", "org1").size() == 1);
        return main;
    }

    /** The activity an implicit intent (a RongIM chat) opens. */
    static Intent resolved(Intent intent) {
        // Flags 0 ask the package manager for the single best match; the assertion fails the test
        // if no activity declares a filter for the intent. The copy gets an explicit component, so
        // launch can build that activity class; a RongIM private chat intent, for example,
        // resolves to ConversationActivity_.
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity for " + intent, info);
        return new Intent(intent).setComponent(new ComponentName(app(), info.activityInfo.name));
    }

    @Test
    public void imConnectsAfterLoginWithTheServersToken() throws Exception {
        openMain();
        // The service's user info for id 101 must already carry the synced name, showing that IM
        // user ids map onto the synced contacts.
        assertEquals("101", YopRongIMService.getInstance().getUserInfo("101").getUserId());
        assertEquals("张三", YopRongIMService.getInstance().getUserInfo("101").getName());
    }

    /** Opens the picker from the messages tab's toolbar icon, as the user does. */
    static SelcetContactActivity openChatPicker(MainActivityNeo_ main) throws Exception {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // The toolbar icon only starts the picker once tab 1, the messages tab, is selected.
        main.findViewById(R.id.rightImage).performClick();
        Intent pick = waitForStarted(main);
        assertEquals(SelcetContactActivity.class.getName(), pick.getComponent().getClassName());
        SelcetContactActivity picker = launch(pick);
        final ListView list = (ListView) picker.findViewById(android.R.id.list);
        // The picker fills its list after a load; the test treats a count above four as that load
        // having finished.
        waitFor("the contacts listed", () -> list.getCount() > 4);
        return picker;
    }

    /** Taps the picker's row of that person. */
    static void tapPerson(SelcetContactActivity picker, String name) {
        ListView list = (ListView) picker.findViewById(android.R.id.list);
        // Only items that are User objects are compared, so section rows are skipped; the first
        // User with a matching name is clicked. The row view is rebuilt through the adapter, so
        // rows scrolled off screen can be clicked too. No match raises an AssertionError that
        // names the missing person.
        for (int p = 0; p < list.getCount(); p++) {
            Object item = list.getItemAtPosition(p);
            if (item instanceof User && name.equals(((User) item).name)) {
                list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickingOnePersonOpensAPrivateChat() throws Exception {
        SelcetContactActivity picker = openChatPicker(openMain());
        tapPerson(picker, "张三"); // oneself is locked
        tapPerson(picker, "李四");
        draw(picker, "im-picker");
        ListView people = (ListView) picker.findViewById(android.R.id.list);
        // Child 2 is checked along with child 0 so that the drawn screenshot shows more than one
        // person row.
        assertOnScreen(picker, picker.getTitleButton(), picker.findViewById(R.id.rightButton), people.getChildAt(0), people.getChildAt(2));
        // With only oneself and 李四 selected, confirming opens a private chat: target 102, the
        // title set to the person's name and the more button hidden.
        picker.findViewById(R.id.rightButton).performClick();
        Intent chat = resolved(waitForStarted(picker));
        assertEquals(ConversationActivity_.class.getName(), chat.getComponent().getClassName());
        ConversationActivity_ conversation = launch(chat);
        assertEquals("102", conversation.targetId);
        assertEquals("李四", conversation.txtTitle.getText().toString());
        assertEquals(View.GONE, conversation.imgMore.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGroupChatIsMadeRenamedChangedAndLeft() throws Exception {
        // Picking two others plus the locked self makes a discussion of three, which is given the
        // default title 我的群.
        SelcetContactActivity picker = openChatPicker(openMain());
        tapPerson(picker, "李四");
        tapPerson(picker, "王五");
        picker.findViewById(R.id.rightButton).performClick();
        ConversationActivity_ conversation = launch(resolved(waitForStarted(picker)));
        assertEquals("我的群", conversation.txtTitle.getText().toString());
        final Discussion group = discussion(conversation.targetId);
        assertEquals(Arrays.asList("101", "102", "103"), group.getMemberIdList());
        draw(conversation, "im-conversation");
        assertOnScreen(conversation, conversation.btnBack, conversation.txtTitle, conversation.btnMore);

        conversation.btnMore.performClick();
        Intent detailIntent = waitForStarted(conversation);
        final ConversationDetailActivity_ detail = launch(detailIntent);
        final GridView grid = (GridView) detail.findViewById(R.id.grid);
        waitFor("the members shown", () -> grid.getCount() == 5); // three, add, minus
        assertEquals("王五", ((Member) grid.getItemAtPosition(2)).NickName);
        draw(detail, "im-group-detail");
        assertOnScreen(detail, detail.txtTitle, grid.getChildAt(0), grid.getChildAt(4), detail.findViewById(R.id.tvQun), detail.findViewById(R.id.btnQuitQun));

        // Idling the main looper lets the rename dialog show before it is read back as the latest
        // dialog.
        detail.findViewById(R.id.trQun).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        findEdit(rename.getWindow().getDecorView()).setText("销售群");
        draw(rename.getWindow().getDecorView(), "im-rename");
        assertOnScreen(rename.getWindow().getDecorView(), findEdit(rename.getWindow().getDecorView()), rename.getButton(DialogInterface.BUTTON_POSITIVE));
        // group is the Discussion object fetched above, so the wait only ends if the IM client
        // changes that same instance's name.
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the new name", () -> "销售群".equals(group.getName()));
        assertEquals("销售群", ((TextView) detail.findViewById(R.id.tvQun)).getText().toString());

        grid.performItemClick(null, 4, 4); // minus: delete mode
        // Position 0 is oneself, whose delete icon stays hidden; a click on it is refused with a
        // toast.
        View self = grid.getAdapter().getView(0, null, grid).findViewById(R.id.ivDel);
        assertEquals(View.GONE, self.getVisibility());
        self.performClick();
        assertEquals("不能移除自己", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Position 1 is 102, whose removal must leave the discussion and shrink the grid to four
        // cells.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.ivDel).performClick();
        waitFor("李四 removed", () -> !group.getMemberIdList().contains("102") && grid.getCount() == 4);

        grid.performItemClick(null, 2, 2); // add
        Intent add = waitForStarted(detail);
        assertEquals(SelcetContactActivity.SelectState.Addqun.toString(), add.getStringExtra("select"));
        SelcetContactActivity addPicker = launch(add);
        waitFor("the contacts listed", () -> ((ListView) addPicker.findViewById(android.R.id.list)).getCount() > 4);
        tapPerson(addPicker, "李四");
        addPicker.findViewById(R.id.rightButton).performClick();
        // Robolectric does not carry a result between separately launched activities, so the
        // picker's result code and intent are handed to the detail screen by hand.
        shadowOf(detail).receiveResult(add, shadowOf(addPicker).getResultCode(), shadowOf(addPicker).getResultIntent());
        waitFor("李四 added again", () -> group.getMemberIdList().contains("102") && grid.getCount() == 5);

        // The quit confirmation is a framework android.app.AlertDialog, unlike the rename dialog.
        // Confirming it finishes the detail screen, and the discussion lookup then returns null.
        detail.findViewById(R.id.btnQuitQun).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the group left", () -> detail.isFinishing());
        assertEquals(null, discussion(conversation.targetId));
    }

    /**
     * Depth-first search that returns the first EditText in the tree, or null when there is none.
     */
    static EditText findEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = findEdit(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    /** The group as the IM stand-in holds it, or null. */
    static Discussion discussion(String id) throws Exception {
        final Discussion[] found = new Discussion[1];
        final boolean[] done = new boolean[1];
        RongIMClient.getInstance().getDiscussion(id, new RongIMClient.ResultCallback<Discussion>() {
            public void onSuccess(Discussion d) { found[0] = d; done[0] = true; }
            public void onError(RongIMClient.ErrorCode e) { done[0] = true; }
        });
        waitFor("the group", () -> done[0]);
        return found[0];
    }

    @Test
    public void aMessageShowsANotificationThatOpensItsChat() throws Exception {
        MainActivityNeo_ main = openMain();
        // A text message from 102 in the private chat with 102 is injected into the IM client as
        // if it had arrived.
        RongIMClient.getInstance().receive(new Message("102", "102", new TextMessage("明天开会")));
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the notification", () -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The notification text joins the sender's synced name and the message body with a
        // full-width colon.
        assertEquals("李四：明天开会", shadowOf(n).getContentText().toString());
        waitFor("the messages tab dot", () -> ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).getCustomView()
                .findViewById(R.id.circleNum).getVisibility() == View.VISIBLE);
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        main.refreshChatList(); // as on connecting or a group's change
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // its one-second timer
        // The first unreadCount view in the chat fragment belongs to the one conversation that
        // exists, so its text is that chat's count.
        TextView unread = (TextView) main.getSupportFragmentManager().findFragmentByTag("chat").getView().findViewById(R.id.unreadCount);
        waitFor("one unread message", () -> "1".equals(unread.getText().toString()));

        // The notification's pending intent is unwrapped and passed to the entry activity. The
        // entry activity starts the chat; opening the chat clears the notification, and after the
        // next refresh the unread count goes empty.
        Intent enter = shadowOf(n.contentIntent).getSavedIntent();
        Activity entry = Robolectric.buildActivity(ConversationEnterActivity_.class, enter).create().get();
        ConversationActivity_ chat = launch(resolved(waitForStarted(entry)));
        assertEquals("102", chat.targetId);
        assertEquals("李四", chat.txtTitle.getText().toString());
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        main.refreshChatList();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        waitFor("the message read", () -> unread.getText().length() == 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void beingKickedOffAndAcknowledgingLogsOut() throws Exception {
        MainActivityNeo_ main = openMain();
        // Simulates the server pushing this account offline; the app answers with an alert.
        RongIMClient.getInstance().kickedOffline();
        waitFor("the logout alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        android.app.AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("侎佧下线提示", shadowOf(alert).getTitle().toString());
        draw(alert.getWindow().getDecorView(), "im-kicked");
        assertOnScreen(alert.getWindow().getDecorView(), alert.getButton(DialogInterface.BUTTON_NEGATIVE));
        // The negative button acknowledges the alert, which both finishes the main screen and
        // starts the login screen.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the main screen closed", () -> main.isFinishing());
        Intent next;
        // Started activities are drained until the login screen appears; null means the queue ran
        // out without it.
        do {
            next = shadowOf(app()).getNextStartedActivity();
        } while (next != null && !next.getComponent().getClassName().equals(TestLoginActivity.class.getName()));
        assertNotNull("the login screen", next);
    }

    /** Clicks the clickable view holding that text. */
    static void clickText(View root, String text) {
        // findText must find the text, or v is null. The loop climbs from the text view to the
        // nearest ancestor with a click listener, because the text itself is often not the
        // clickable view.
        View v = findText(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** The window shown last (a pop-up menu). */
    @SuppressWarnings("unchecked")
    static View topWindow() throws Exception {
        // WindowManagerGlobal keeps every added window's root view in the hidden mViews list, in
        // order of addition. The last entry is therefore the most recent window, such as a pop-up
        // menu; an empty list throws.
        Class<?> c = Class.forName("android.view.WindowManagerGlobal");
        java.lang.reflect.Field f = c.getDeclaredField("mViews");
        f.setAccessible(true);
        java.util.List<View> views = (java.util.List<View>) f.get(c.getMethod("getInstance").invoke(null));
        return views.get(views.size() - 1);
    }

    static void tapRow(final ListView list, String text) throws Exception {
        // Inside the wait, each row is rebuilt through the adapter and searched for the text. Rows
        // with their own click listener are clicked directly, all others go through the list's
        // item click. Returning true ends the wait after the first match.
        waitFor("a row " + text, () -> {
            for (int p = 0; p < list.getCount(); p++) {
                View row = list.getAdapter().getView(p, null, list);
                if (findText(row, text) != null) {
                    if (row.hasOnClickListeners()) row.performClick(); // a header entry
                    else list.performItemClick(row, p, p);
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void contactsTabBrowsesUnitsToAPerson() throws Exception {
        MainActivityNeo_ main = openMain();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        ListFragment contacts = (ListFragment) main.getSupportFragmentManager().findFragmentByTag("contact");
        ListView all = contacts.getListView();
        waitFor("everyone listed", () -> all.getCount() == 3 + 3 + 3); // search + 2 entries, sections, people
        draw(main, "contacts");
        assertOnScreen(main, all, all.getChildAt(0), all.getChildAt(1), all.getChildAt(all.getChildCount() - 1)); // the search box, the entries, people
        // 组织架构 opens the unit browser at the root unit, which lists the root's two child units.
        tapRow(all, "组织架构");
        ContactTransitActivity units = launch(waitForStarted(main));
        ListView unitList = ((ListFragment) units.getSupportFragmentManager().findFragmentById(R.id.frameunit)).getListView();
        assertEquals(2, unitList.getCount()); // the root's children
        draw(units, "contact-units");
        assertOnScreen(units, units.findViewById(R.id.title), unitList.getChildAt(1));
        tapRow(unitList, "销售部");
        ActivityContactInner inner = launch(waitForStarted(units));
        assertEquals("销售部", ((TextView) inner.findViewById(R.id.title)).getText().toString());
        ListView people = ((ListFragment) inner.getSupportFragmentManager().findFragmentById(R.id.frame)).getListView();
        draw(inner, "contact-unit");
        assertOnScreen(inner, inner.findViewById(R.id.title), people.getChildAt(people.getChildCount() - 1));
        // The person row opens the detail screen keyed by user code, so 李四 (id 102) must arrive as
        // user2.
        tapRow(people, "李四");
        Intent person = waitForStarted(inner);
        assertEquals(UserPersonDetailActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("user2", person.getStringExtra("userCode"));
    }

    @Test
    public void contactSyncWritesUsersUnitsAndGroups() throws Exception {
        openMain();
        // After sync, org1 has 3 units with unit1 as the root, 2 users in 销售部 and 1 in 项目组.
        assertEquals(3, DbManager.getInstance().getAllUnit("org1").size());
        assertEquals("unit1", DbManager.getInstance().getRootUnitCodeByOrgCode("org1"));
        assertEquals(2, DbManager.getInstance().getUserByUnitName("销售部", "org1").size());
        assertEquals(1, DbManager.getInstance().getUserByGroupName("项目组", "org1").size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void personDetailShowsFieldsDialsAndSendsAMessage() throws Exception {
        openMain();
        // The detail screen is opened directly with a user code; openMain first makes sure that
        // user is in the database.
        UserPersonDetailActivity detail = launch(new Intent(app(), UserPersonDetailActivity.class).putExtra("userCode", "user2"));
        ListView fields = (ListView) detail.findViewById(R.id.listView);
        // Fields and the send-message button appear after a load, so both are waited for.
        waitFor("the fields", () -> fields.getCount() > 1 && detail.findViewById(R.id.sendMessage).getVisibility() == View.VISIBLE);
        draw(detail, "person-detail");
        assertOnScreen(detail, detail.findViewById(R.id.titleButton), fields.getChildAt(1), detail.findViewById(R.id.sendMessage));
        // Row 1 of the field list is the phone number.
        View phone = fields.getAdapter().getView(1, null, fields);
        assertEquals("13800000002", ((TextView) phone.findViewById(R.id.content)).getText().toString());
        // Clicking the phone row shows a pop-up window, reached through topWindow. Its 打电话 choice
        // starts ACTION_DIAL with a tel: URI, and a second click with 发短信 starts an smsto: URI for
        // the same number.
        fields.performItemClick(phone, 1, 1);
        draw(topWindow(), "person-call");
        assertOnScreen(topWindow(), findText(topWindow(), "打电话"), findText(topWindow(), "发短信"));
        clickText(topWindow(), "打电话");
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
        fields.performItemClick(phone, 1, 1);
        clickText(topWindow(), "发短信");
        assertEquals("smsto:13800000002", shadowOf(detail).getNextStartedActivity().getDataString());

        // Sending a message from the person's page opens the private chat with that person's IM
        // id, 102.
        detail.findViewById(R.id.sendMessage).performClick();
        ConversationActivity_ chat = launch(resolved(waitForStarted(detail)));
        assertEquals("102", chat.targetId);
    }

    @Test
    public void aPersonsDetailsKeepTheirGroups() throws Exception {
        // This reply replaces the usual person info with one unit and one group, so the group name
        // can only have come from the groups array.
        server.on("/home/phone/personcenter/getpersoninfo", r -> "{\"user\":{\"id\":\"102\",\"code\":\"user2\",\"name\":\"李四\","
                + "\"units\":[{\"id\":\"12\",\"code\":\"unit2\",\"name\":\"销售部\"}],\"groups\":[{\"id\":\"21\",\"code\":\"group1\",\"name\":\"销售一组\"}]}}");
        final boolean[] done = {false};
        // onSuccess is wrapped so that done is set only after the base class has parsed the reply,
        // which makes getPersonInfo safe to read once the wait ends.
        PersonInfoRequest request = new PersonInfoRequest("user2") {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                done[0] = true;
            }
        };
        request.send();
        waitFor("the person's details", () -> done[0]);
        assertEquals("销售一组", request.getPersonInfo().getGroup());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMessagesTabShowsTheNewsDots() throws Exception {
        MainActivityNeo_ main = openMain();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        new com.bravivia.home.request.RedDotRequest().send(); // one round of the poller
        View chats = main.getSupportFragmentManager().findFragmentByTag("chat").getView();
        // 李四's activity and 王五's discussion on the report 711 that admin shares
        waitFor("the discussion and activity dots", () -> chats.findViewById(R.id.discussionDot).getVisibility() == View.VISIBLE
                && chats.findViewById(R.id.activityDot).getVisibility() == View.VISIBLE);
        // The system notice dot stays hidden because no system notice is unread.
        assertEquals(View.GONE, chats.findViewById(R.id.sysnoticeDot).getVisibility());
        draw(main, "chat-list");
        assertOnScreen(main, main.findViewById(R.id.title), main.findViewById(R.id.rightImage), chats.findViewById(R.id.activityDot),
                chats.findViewById(R.id.discussionDot), findText(chats, "系统通知"), findText(chats, "未读消息"));
        // Opening the report's discussions records a discussion read time for user1 on the server.
        // The next poll then clears only the discussion dot, while the activity dot and the tab's
        // circle remain.
        ReportsTest.detail("711").findViewById(R.id.discuss_btn).performClick(); // reading the discussions
        waitFor("the discussions read", () -> server.store.find("users", "code", "user1").get("readAt.discussion") != null);
        new com.bravivia.home.request.RedDotRequest().send();
        waitFor("the discussion dot gone", () -> chats.findViewById(R.id.discussionDot).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, chats.findViewById(R.id.activityDot).getVisibility());
        assertEquals(View.VISIBLE, ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).getCustomView()
                .findViewById(R.id.circleNum).getVisibility());
    }
}
