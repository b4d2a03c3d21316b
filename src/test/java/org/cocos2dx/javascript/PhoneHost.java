/*
 * The start command's host: launches AppActivity under Robolectric (the phone's stand-in), with
 * the app's log printed to the terminal, and runs the main looper for a few seconds. The stand-in
 * servers start first.
 * Run by the README's start command (mvn test -Dtest=PhoneHost); not a test.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import standin.ExchangeServer;
import standin.FenreRiaServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneHost {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        FenreRiaServer fenreRia = new FenreRiaServer();
        ExchangeServer exchange = new ExchangeServer();
        // Two launches, as a phone gives across two starts of the app: the first fetches and keeps
        // the exchange's ad config, the second shows the splash ad that it sets up.
        for (int launch = 1; launch <= 2; launch++) {
            System.out.println("==== launch " + launch);
            ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
            long end = System.currentTimeMillis() + Long.getLong("host.seconds", 5) * 1000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            app.pause().stop().destroy();
        }
        fenreRia.stop();
        exchange.stop();
    }
}
