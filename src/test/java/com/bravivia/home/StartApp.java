package com.bravivia.home;

import android.app.Activity;
import android.content.Intent;

import com.bravivia.home.activity.TestLoginActivity;
import com.bravivia.home.activity.WelcomeMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;


/**
 * The start, run by hand (see README): the stand-in server comes up, the app starts from its
 * launcher, the guide leads to the login, a seeded user logs in, and the screen reached is saved
 * as target/screens/start.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(WelcomeMainActivity.class).setup().get();
        // The loop follows each started screen until it reaches the login or the main screen. The
        // name prefix also matches the generated MainActivityNeo_.
        while (!(screen instanceof TestLoginActivity) && !screen.getClass().getSimpleName().startsWith("MainActivityNeo")) {
            Intent next = waitForStarted(screen);
            screen = launch(next);
            if (screen.getClass().getSimpleName().startsWith("WelcomeActivity")) {
                screen.findViewById(R.id.loginButton).performClick();
            }
        }
        if (screen instanceof TestLoginActivity) {
            // The credentials can be overridden with -Duser and -Dpassword.
            screen = launch(waitForStarted(StartAndLoginTest.typeLogin((TestLoginActivity) screen,
                    System.getProperty("user", "admin@example.com"), System.getProperty("password", "123456"))));
        }
        waitFor("the page", () -> true);
        draw(screen, "start");
        System.out.println("Reached " + screen.getClass().getName() + ", saved target/screens/start.png");
    }
}
