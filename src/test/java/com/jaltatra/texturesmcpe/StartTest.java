/*
 * Checks that starting the application sets BaseApp.instance and records one launch in
 * PremiumHelper's preferences, and that SubscriptionActivity builds with its subscribe button.
 */
package com.jaltatra.texturesmcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import com.jaltatra.texturesmcpe.view.SubscriptionActivity;
import com.telriro.premiumhelper.PremiumHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsTheLibraryAndOpensTheSubscriptionScreen() {
        BaseApp app = (BaseApp) RuntimeEnvironment.getApplication();
        assertEquals(app, BaseApp.instance);
        // Robolectric creates a fresh application for each test, so exactly one start has been
        // counted.
        assertEquals(1, PremiumHelper.getInstance().getPreferences().getLaunchCount());

        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        Button subscribe = activity.findViewById(R.id.suscribeButton);
        assertNotNull(subscribe);
    }
}
