/*
 * Robolectric test of FailedTrackerReporter. A tracker ping sent while no server runs is marked
 * failed and saved under "fenreria.report_failed_trackers". Once a FenreRiaServer is up,
 * reportFailedTrackers sends it again along with a new ping, and both leave the failed set.
 */
package com.fenreria.sdk.tracker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenreria.sdk.Preferences;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.BaseApplication;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.FenreRiaServer;
import testutil.Wait;

/**
 * Tracker pings: failures kept, persisted and sent again. Against the stand-in FenreRia server; a class each, as the SDK keeps process-wide state.
 */
@RunWith(RobolectricTestRunner.class)
public class FailedTrackerReporterTest {
    private FenreRiaServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void failedTrackerIsKeptPersistedAndSentAgain() throws Exception {
        // Starting AppActivity runs the app's own startup path before the reporter is used.
        Robolectric.buildActivity(AppActivity.class).setup();
        FailedTrackerReporter reporter = FailedTrackerReporter.getInstance();
        String ping = "http://127.0.0.1/track/impression?id=1";
        String gone = "http://127.0.0.1/gone";

        reporter.reportTrackers(new String[]{ping});
        Wait.until(() -> reporter.isFailed(ping), 10000);
        // The stored value is checked for "impression", taken from the ping's path, to see that
        // the failed ping reached the persisted list.
        Wait.until(() -> Preferences.getString(BaseApplication.getContext(),
                "fenreria.report_failed_trackers", "").contains("impression"), 10000);

        server = new FenreRiaServer();
        reporter.reportTrackers(new String[]{gone});
        reporter.reportFailedTrackers();
        // Exactly one request under /track/ means the kept ping was sent once and not repeated.
        Wait.until(() -> server.requests("/track/").size() == 1 && server.requests("/gone").size() == 1, 10000);
        Wait.until(() -> !reporter.isFailed(ping) && !reporter.isFailed(gone), 10000);
        // The re-sent ping now counts as tracked, not just as no longer failed.
        assertTrue(reporter.isTracked(ping));
        // The server answers the ping 204 No Content: once that answer is handled, it stays sent.
        long handled = System.currentTimeMillis() + 1000;
        // A busy wait of one more second gives the reply time to be handled, so the last assertion
        // sees the settled state.
        Wait.until(() -> System.currentTimeMillis() > handled, 5000);
        assertFalse(reporter.isFailed(ping));
    }
}
