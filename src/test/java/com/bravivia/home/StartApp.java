package com.bravivia.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bravivia.home.activity.TestLoginActivity;
import com.bravivia.home.activity.WelcomeMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start, run by hand (see README): the stand-in server comes up, the app starts from its
 * launcher, the guide leads to the login, a seeded user logs in, and the screen reached is saved
 * as target/screen.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(WelcomeMainActivity.class).setup().get();
        while (!(screen instanceof TestLoginActivity) && !screen.getClass().getSimpleName().startsWith("MainActivityNeo")) {
            Intent next = waitForStarted(screen);
            screen = launch(next);
            if (screen.getClass().getSimpleName().startsWith("WelcomeActivity")) {
                screen.findViewById(R.id.loginButton).performClick();
            }
        }
        if (screen instanceof TestLoginActivity) {
            screen = launch(waitForStarted(StartAndLoginTest.typeLogin((TestLoginActivity) screen,
                    System.getProperty("user", "admin@example.com"), System.getProperty("password", "123456"))));
        }
        waitFor("the page", () -> true);
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Reached " + screen.getClass().getName() + ", saved target/screen.png");
    }
}
