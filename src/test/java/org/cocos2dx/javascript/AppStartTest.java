/*
 * Checks the manifest wiring without any exchange server: BaseApplication is the application
 * Robolectric created, and the package's launch intent resolves to AppActivity. Launching with
 * that intent must reach RESUMED with splash_container in the layout.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.bylbyjcsc.luckymarket.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void manifestStartsApplicationAndLauncherActivity() {
        // assertSame requires the very same object, not just an equal Context.
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getContext());
        Intent launch = BaseApplication.getContext().getPackageManager()
                .getLaunchIntentForPackage(BaseApplication.getContext().getPackageName());
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());

        AppActivity activity = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
        // The stage is read from the androidx lifecycle monitor, which tracks activities
        // Robolectric drives.
        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
        assertNotNull(activity.findViewById(R.id.splash_container));
    }
}
