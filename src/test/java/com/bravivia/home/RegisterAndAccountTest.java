/*
 * Robolectric tests that drive the sign-up, company and account screens end to end against the
 * test server. Each test builds an activity, types into its fields, clicks, and then launches the
 * Intent that screen started, moving screen by screen until the last login's state can be checked.
 * The permission tests deny CAMERA before the welcome screen is built, so that a "PermDialog"
 * fragment is present, and then try the back key, a recreate and the grant path. The other tests
 * share three helpers: type fills an EditText by id, registerForm fills the sign-up form once the
 * code has been requested, and waitForToast waits until a toast text has been shown.
 */
package com.bravivia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bravivia.home.activity.BindAccountinfoActivity;
import com.bravivia.home.activity.BindPhoneActivity;
import com.bravivia.home.activity.COJCompanyActivity;
import com.bravivia.home.activity.RegisterActivityNeo;
import com.bravivia.home.activity.RegisterGuideActivity;
import com.bravivia.home.activity.TestLoginActivity;
import com.bravivia.home.activity.TestSwitchOrgActivity;
import com.bravivia.home.activity.WelcomeActivity_;
import com.bravivia.home.activity.WelcomeMainActivity;
import com.bravivia.home.views.SwitchCompanyDialog;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

public class RegisterAndAccountTest extends AppTestBase {

    /**
     * Casts the view found by id to EditText, so the id must name an EditText in the activity's
     * current layout or the cast throws.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Fills the register form for the login name and asks for the code. */
    private RegisterActivityNeo registerForm(String loginName) throws Exception {
        RegisterActivityNeo register = Robolectric.buildActivity(RegisterActivityNeo.class).setup().get();
        type(register, R.id.emailPhoneInput, loginName);
        // The code request is clicked right after the login name is typed and before the other
        // fields, so the request sees the name; the method returns without waiting, and callers
        // wait for the toast that answers the request.
        register.findViewById(R.id.indifycButton).performClick();
        type(register, R.id.nameInput, "王小二");
        type(register, R.id.passwdInput, "abc123");
        type(register, R.id.passwdConfirm, "abc123");
        return register;
    }

    private static void waitForToast(final String text) throws Exception {
        waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // ShadowToast.showedToast looks through every toast shown so far in the test, not
                // only the latest one, so a toast that has already gone still ends the wait.
                return ShadowToast.showedToast(text);
            }
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void missingPermissionsShowTheDialogAndGrantedOnesGoOn() throws Exception {
        // With CAMERA denied before setup, the welcome screen is expected to leave a "PermDialog"
        // fragment, which the next lines look up by tag.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        WelcomeMainActivity start = Robolectric.buildActivity(WelcomeMainActivity.class).setup().get();
        // The dialog lives in the platform android.app fragment manager, so it is looked up
        // through getFragmentManager rather than a support manager.
        android.app.DialogFragment perms = (android.app.DialogFragment) start.getFragmentManager().findFragmentByTag("PermDialog");
        View permsWindow = perms.getDialog().getWindow().getDecorView();
        draw(permsWindow, "permissions");
        assertOnScreen(permsWindow, permsWindow.findViewById(R.id.lltCamera), permsWindow.findViewById(R.id.btnNext));
        // The permission request is expected to carry request code 41, the same code that is fed
        // back below to onRequestPermissionsResult.
        start.doGetPerms();
        assertEquals(41, shadowOf(start).getLastRequestedPermission().requestCode);
        // This pops any Intent already queued, so that waitForStarted below only sees a screen
        // started after the grant.
        shadowOf(start).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The permission is granted in the shadow application before the callback is delivered;
        // the result value 0 equals PackageManager.PERMISSION_GRANTED.
        start.onRequestPermissionsResult(41, new String[] {Manifest.permission.CAMERA}, new int[] {0});
        assertEquals(WelcomeActivity_.class.getName(), waitForStarted(start).getComponent().getClassName());
    }

    @Test
    public void theBackKeyOnThePermissionDialogRemovesItAndLeaves() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        WelcomeMainActivity start = Robolectric.buildActivity(WelcomeMainActivity.class).setup().get();
        ((android.app.DialogFragment) start.getFragmentManager().findFragmentByTag("PermDialog")).getDialog().onBackPressed();
        // Idling the main looper runs the dismissal and finish that the back press posts, so the
        // checks below see their effects.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(start.isFinishing());
        assertEquals(null, start.getFragmentManager().findFragmentByTag("PermDialog"));
    }

    @Test
    public void turningTheStartWithThePermissionDialogOpenShowsItAgain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        org.robolectric.android.controller.ActivityController<WelcomeMainActivity> controller =
                Robolectric.buildActivity(WelcomeMainActivity.class).setup();
        // recreate restarts the activity as a configuration change would; the restored fragment
        // manager must bring the dialog back under the same tag, showing, with the screen not
        // finishing.
        controller.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        WelcomeMainActivity start = controller.get();
        assertTrue(!start.isFinishing());
        android.app.DialogFragment perms = (android.app.DialogFragment) start.getFragmentManager().findFragmentByTag("PermDialog");
        assertTrue(perms.getDialog().isShowing());
        assertEquals(View.VISIBLE, perms.getDialog().findViewById(R.id.lltCamera).getVisibility());
        // A click on the restored dialog's button must still reach the new activity and request
        // permissions with code 41.
        perms.getDialog().findViewById(R.id.btnNext).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(41, shadowOf(start).getLastRequestedPermission().requestCode);
        assertTrue(!start.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void registerThenJoinACompanyThenLogIn() throws Exception {
        // Path: sign-up form, RegisterGuideActivity, COJCompanyActivity in join mode (TYPE 1,
        // NEEDBIND "need"), TestLoginActivity, then a real login that must land on the main screen
        // with org "org1".
        final RegisterActivityNeo register = registerForm("new@example.com");
        waitForToast("验证码发送成功");
        // The code is typed only after the success toast, so it is checked against the code the
        // server has just issued.
        type(register, R.id.indifycInput, "123456");
        draw(register, "register");
        assertOnScreen(register, register.findViewById(R.id.title), register.findViewById(R.id.emailPhoneInput),
                register.findViewById(R.id.indifycInput), register.findViewById(R.id.indifycButton), register.findViewById(R.id.nameInput),
                register.findViewById(R.id.passwdInput), register.findViewById(R.id.passwdConfirm), register.findViewById(R.id.createAccount),
                register.findViewById(R.id.registerRuleUrl), register.findViewById(R.id.toLogin));
        register.findViewById(R.id.createAccount).performClick();
        Intent guideIntent = waitForStarted(register);
        assertEquals(RegisterGuideActivity.class.getName(), guideIntent.getComponent().getClassName());

        // Robolectric only records a started Intent, so each next screen is launched by hand from
        // the Intent that was caught.
        RegisterGuideActivity guide = launch(guideIntent);
        draw(guide, "company");
        assertOnScreen(guide, guide.findViewById(R.id.title), guide.findViewById(R.id.createCompany), guide.findViewById(R.id.joinCompany));
        guide.findViewById(R.id.joinCompany).performClick();
        Intent cojIntent = waitForStarted(guide);
        // getIntExtra defaults to 0 here, so a missing TYPE extra fails the check instead of
        // passing.
        assertEquals(1, cojIntent.getIntExtra("TYPE", 0));
        assertEquals("need", cojIntent.getStringExtra("NEEDBIND"));

        COJCompanyActivity coj = launch(cojIntent);
        type(coj, R.id.inputCompanyCode, "100001");
        type(coj, R.id.inputInvitedCode, "8888");
        draw(coj, "join");
        assertOnScreen(coj, coj.findViewById(R.id.title), coj.findViewById(R.id.inputCompanyCode), coj.findViewById(R.id.inputInvitedCode), coj.findViewById(R.id.joinButton));
        coj.findViewById(R.id.joinButton).performClick();
        assertEquals(TestLoginActivity.class.getName(), waitForStarted(coj).getComponent().getClassName());

        Intent main = StartAndLoginTest.logIn("new@example.com", "abc123");
        assertEquals("com.bravivia.home.activity.MainActivityNeo_", main.getComponent().getClassName());
        assertEquals("org1", MainApplication.getInstance().lastLogin().getOrgCode());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void createACompanyFromTheGuide() throws Exception {
        // Seeds a user with an empty "orgs" list straight into server.store and hands the guide
        // the same login name and password as a "loginInfo" Bundle.
        Bundle loginInfo = new Bundle();
        loginInfo.putString("loginName", "13900000009");
        loginInfo.putString("password", "abc123");
        Map<String, Object> user = new java.util.HashMap<String, Object>();
        user.put("code", "user9");
        user.put("loginName", "13900000009");
        user.put("password", "abc123");
        user.put("orgs", new java.util.ArrayList<Object>());
        server.store.add("users", user);
        RegisterGuideActivity guide = launch(new Intent(RuntimeEnvironment.getApplication(), RegisterGuideActivity.class)
                .putExtra("loginInfo", loginInfo));
        guide.findViewById(R.id.createCompany).performClick();
        // The Intent is read at once, without waiting, so it must already be queued when the click
        // returns.
        Intent cojIntent = shadowOf(guide).getNextStartedActivity();
        assertEquals(2, cojIntent.getIntExtra("TYPE", 0));
        assertEquals("notneed", cojIntent.getStringExtra("NEEDBIND"));

        // The activity is built from cojIntent, so the recreate keeps TYPE 2 and the
        // create-company form is still shown afterwards.
        org.robolectric.android.controller.ActivityController<COJCompanyActivity> turned = Robolectric.buildActivity(COJCompanyActivity.class, cojIntent).setup();
        turned.recreate(); // the device is turned while the form is shown
        COJCompanyActivity coj = turned.get();
        type(coj, R.id.inputCompanyName, "新公司");
        draw(coj, "create-company");
        assertOnScreen(coj, coj.findViewById(R.id.title), coj.findViewById(R.id.inputCompanyName), coj.findViewById(R.id.createButton));
        coj.findViewById(R.id.createButton).performClick();
        assertEquals(TestLoginActivity.class.getName(), waitForStarted(coj).getComponent().getClassName());
        // The new company must be found in the "orgs" table by its name, which proves that the
        // server stored it.
        assertNotNull(server.store.find("orgs", "name", "新公司"));
    }

    @Test
    public void registerRefusesATakenNameAndAWrongCode() throws Exception {
        // The first form uses a login name that is already taken; only the refusal toast is
        // checked, and that activity is then left unused.
        registerForm("admin@example.com");
        waitForToast("该账号已被注册");

        RegisterActivityNeo register = registerForm("other@example.com");
        waitForToast("验证码发送成功");
        type(register, R.id.indifycInput, "000000");
        register.findViewById(R.id.createAccount).performClick();
        waitForToast("验证码错误");
        // getNextStartedActivity returns null when nothing was started, so a wrong code must not
        // move past the form.
        assertEquals(null, shadowOf(register).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bindThenUnbindAPhoneNumber() throws Exception {
        StartAndLoginTest.logIn("lisi@example.com", "123456");
        BindAccountinfoActivity account = Robolectric.buildActivity(BindAccountinfoActivity.class).setup().get();
        draw(account, "bind-account");
        assertOnScreen(account, account.findViewById(R.id.titleButton), account.findViewById(R.id.bindPhoneView).findViewById(R.id.changeButton),
                account.findViewById(R.id.bindPhoneView).findViewById(R.id.disBindButton)); // a bound phone is changed or unbound
        account.findViewById(R.id.bindPhoneView).findViewById(R.id.bindButton).performClick();
        Intent bindIntent = shadowOf(account).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), bindIntent.getComponent().getClassName());

        final BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, bindIntent).setup().get();
        type(bind, R.id.bindInfoEdit, "13700000007");
        bind.findViewById(R.id.countdownView).performClick();
        // The condition is true once the countdown button no longer shows the "发送中..." label,
        // which means the code request has been answered.
        waitFor("the code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !"发送中...".equals(((android.widget.Button) bind.findViewById(R.id.countdownView)).getText().toString());
            }
        });
        type(bind, R.id.identifyingEdit, "123456");
        draw(bind, "bind-phone");
        assertOnScreen(bind, bind.findViewById(R.id.titleButton), bind.findViewById(R.id.rightButton), bind.findViewById(R.id.bindInfoEdit),
                bind.findViewById(R.id.countdownView), bind.findViewById(R.id.identifyingEdit));
        // The submit handler is called directly with a null View, and the activity finishing is
        // taken as the sign that the phone is bound.
        bind.rightBtnClick(null);
        waitFor("the bind", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bind.isFinishing();
            }
        });
        assertEquals("13700000007", MainApplication.getInstance().lastLogin().getPhoneNumber());

        // A fresh account screen is built, so it reads the phone number that is now bound rather
        // than the state from before the bind.
        BindAccountinfoActivity again = Robolectric.buildActivity(BindAccountinfoActivity.class).setup().get();
        again.findViewById(R.id.bindPhoneView).findViewById(R.id.disBindButton).performClick();
        waitForToast("解绑成功");
        // After unbinding, the last login's phone number must be the empty string, not null.
        assertEquals("", MainApplication.getInstance().lastLogin().getPhoneNumber());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void switchCompanyFromTheMainScreen() throws Exception {
        Intent mainIntent = StartAndLoginTest.logIn("admin@example.com", "123456");
        // A bare Activity hosts the dialog, so switching can be tested without building the main
        // screen.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        SwitchCompanyDialog dialog = new SwitchCompanyDialog(main, R.style.base_dialog_theme);
        dialog.show();
        ListView list = (ListView) dialog.findViewById(R.id.listView);
        // populateItems makes the ListView create its row views, so getChildAt returns rows
        // instead of null.
        shadowOf(list).populateItems();
        assertEquals(2, list.getAdapter().getCount());
        draw(dialog.getWindow().getDecorView(), "switch-company");
        assertOnScreen(dialog.getWindow().getDecorView(), list.getChildAt(0).findViewById(R.id.orgName), list.getChildAt(1).findViewById(R.id.orgName));
        // A tap on the second row's root view must start TestSwitchOrgActivity, make "org2" the
        // last login's org and finish the host.
        list.getChildAt(1).findViewById(R.id.root).performClick();
        assertEquals(TestSwitchOrgActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
        assertEquals("org2", MainApplication.getInstance().lastLogin().getOrgCode());
        assertTrue(main.isFinishing());
        assertNotNull(mainIntent);
    }
}
