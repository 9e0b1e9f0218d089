package com.bravivia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravivia.home.activity.MainActivityNeo_;
import com.bravivia.home.activity.TestLoginActivity;
import com.bravivia.home.activity.WelcomeActivity_;
import com.bravivia.home.activity.WelcomeMainActivity;
import com.bravivia.home.db.Login;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/**
 * Tests of the start path: the guide, the login form, and a stored login.
 */
public class StartAndLoginTest extends AppTestBase {

    /** Fills the login form and presses the button, as a user does. */
    static TestLoginActivity typeLogin(TestLoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.login_id_email)).setText(name);
        ((EditText) login.findViewById(R.id.login_id_pwd)).setText(password);
        login.findViewById(R.id.login_id_login).performClick();
        return login;
    }

    /** Logs in from the login screen and returns the main screen's intent. */
    static Intent logIn(String name, String password) throws Exception {
        // A fresh login screen, set up through the activity lifecycle.
        TestLoginActivity login = Robolectric.buildActivity(TestLoginActivity.class).setup().get();
        typeLogin(login, name, password);
        return waitForStarted(login);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firstStartShowsTheGuideThenLogsInToTheMainScreen() throws Exception {
        WelcomeMainActivity start = Robolectric.buildActivity(WelcomeMainActivity.class).setup().get();
        Intent guide = waitForStarted(start);
        assertEquals(WelcomeActivity_.class.getName(), guide.getComponent().getClassName());

        WelcomeActivity_ welcome = launch(guide);
        // A missing pager gives -1, so the test reports a count mismatch instead of a null error.
        // The guide has four pages.
        assertEquals(4, welcome.findViewById(R.id.viewPager) == null ? -1
                : ((android.support.v4.view.ViewPager) welcome.findViewById(R.id.viewPager)).getAdapter().getCount());
        draw(welcome, "guide");
        View page = welcome.findViewById(R.id.viewPager);
        assertOnScreen(welcome, page, page.findViewById(R.id.loginButton), page.findViewById(R.id.registerButton));
        assertTrue(welcome.findViewById(R.id.registerButton) == page.findViewById(R.id.registerButton)); // the page's live one
        welcome.findViewById(R.id.loginButton).performClick();
        Intent loginIntent = waitForStarted(welcome);
        assertEquals(TestLoginActivity.class.getName(), loginIntent.getComponent().getClassName());

        TestLoginActivity login = launch(loginIntent);
        draw(login, "login");
        assertOnScreen(login, login.findViewById(R.id.login_id_email), login.findViewById(R.id.login_id_pwd),
                login.findViewById(R.id.login_id_login), login.findViewById(R.id.loginRegister));
        typeLogin(login, "admin@example.com", "123456");
        Intent main = waitForStarted(login);
        assertEquals(MainActivityNeo_.class.getName(), main.getComponent().getClassName());
        Login stored = MainApplication.getInstance().lastLogin();
        assertEquals("user1", stored.getUserCode());
        // The stored login keeps the seeded user's and organisation's codes.
        assertEquals("org1", stored.getOrgCode());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        final TestLoginActivity login = Robolectric.buildActivity(TestLoginActivity.class).setup().get();
        typeLogin(login, "admin@example.com", "wrong");
        final TextView error = (TextView) login.findViewById(R.id.login_id_err);
        waitFor("the error line", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return error.getVisibility() == View.VISIBLE;
            }
        });
        // The server's own message follows the prefix "登录失败:".
        assertTrue(error.getText().toString().startsWith("登录失败:"));
        assertEquals(null, org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
        // A failed login stores nothing, so the next start would not skip the login.
        assertEquals(null, MainApplication.getInstance().lastLogin());
    }

    @Test
    public void returningUserLogsInAgainWithoutTheLoginScreen() throws Exception {
        Intent main = logIn("admin@example.com", "123456");
        assertNotNull(main);
        // A stored login makes the start skip the guide and the login form.
        WelcomeMainActivity start = Robolectric.buildActivity(WelcomeMainActivity.class).setup().get();
        Intent next = waitForStarted(start);
        assertEquals(MainActivityNeo_.class.getName(), next.getComponent().getClassName());
        // "logined" tells the main screen the login was just made.
        assertTrue(next.getBooleanExtra("logined", false));
    }
}
