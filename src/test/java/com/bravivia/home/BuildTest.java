/*
 * Checks that one generated view works on a plain Application, with none of the app's startup run.
 * RegisterIndifycView_.build inflates the layout, and the click listener set through the base
 * class must receive clicks on the bound button.
 */
package com.bravivia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import com.bravivia.home.views.RegisterIndifycView;
import com.bravivia.home.views.RegisterIndifycView_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BuildTest {

    @Test
    public void generatedViewInflatesItsLayoutAndBindsItsViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] clicks = {0};
        RegisterIndifycView view = RegisterIndifycView_.build(activity);
        view.setOnIndifycButtonClickListenr(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        View button = view.findViewById(R.id.indifycButton);
        assertNotNull(view.findViewById(R.id.indifycInput));
        // One performClick must reach the listener exactly once. A count of 0 would mean the
        // button is not wired to it.
        button.performClick();
        assertEquals(1, clicks[0]);
    }
}
