package cn.melsaza.dalnotra.caiq;

import android.app.Activity;
import android.content.Intent;

import cn.melsaza.dalnotra.caiq.mvp.view.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app (not one of the tests): the server stand-in up on the port of the dalnotra.server setting and the
 * launcher, GuideActivity, under Robolectric; prints the screen the start-up reached and opens it.
 * Run: mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        System.out.println("stand-in server on https://localhost:" + StandIn.server().getPort() + "/");
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Intent next = StandIn.nextStarted(guide);
        if (next == null) {
            System.out.println("GuideActivity opened no next screen");
            return;
        }
        String screen = next.getComponent().getClassName();
        Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), next).setup();
        System.out.println("GuideActivity reached " + screen);
    }
}
