/*
 * Tests SubscriptionActivity against panel JSON served by a StandInServer, either stubs/standin as
 * it is or a copy edited in a temporary folder. A test waits for the subscribe button's text to
 * change as the sign the panel arrived, advances the main looper's clock to reveal the close
 * button, then follows the interstitial chain until the activity finishes or the cross-promotion
 * ad until it closes. The last two tests check that a purchase failing signature checks never sets
 * the premium preference, and how Security.verifyPurchase treats bad signatures and keys.
 */
package com.jaltatra.texturesmcpe.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.jaltatra.texturesmcpe.R;
import com.jaltatra.texturesmcpe.Waits;
import com.jaltatra.texturesmcpe.util.Preferences;
import com.jaltatra.texturesmcpe.util.Security;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Collections;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {

    /**
     * Stays null in the Security test, which opens no screen, hence the check in stopServer().
     */
    private StandInServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private SubscriptionActivity open(File panelDir) throws Exception {
        // Started before the activity is built so the panel request made from it has a server to
        // reach.
        server = new StandInServer(panelDir, StandInServer.PORT).start();
        // Robolectric does not install manifest providers; this one gives Picasso its context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        return Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
    }

    @Test
    public void fetchesThePanelThenClosingRunsTheAdChainToTheModsList() throws Exception {
        final SubscriptionActivity activity = open(new File("stubs/standin"));
        final Button subscribe = activity.findViewById(R.id.suscribeButton);
        Waits.until(() -> subscribe.getText().toString().equals("SUBSCRIBE FOR ALL MODS"));
        // The fetched panel is expected to be saved under PREFERENCES along with its interstitial
        // list.
        assertTrue(Preferences.readPreferences(activity, "PREFERENCES").contains("\"interstitialsNetwork\":\"admob,startapp\""));

        View close = activity.findViewById(R.id.ivCloseSuscribe);
        assertEquals(View.GONE, close.getVisibility());
        // Idling 3 s of looper time makes the close button visible, so its delay is at most 3 s.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, close.getVisibility());

        close.performClick();
        // admob then startapp answer "no fill"; the chain ends in the mods list.
        Waits.until(() -> shadowOf(activity).getNextStartedActivity() != null || activity.isFinishing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingWithoutALoadableInterstitialStillOpensTheModsList() throws Exception {
        // No interstitials configured, and a first network that no loader knows.
        String[][] lists = {{"\"\"", "\"\""}, {"\"unity,admob\"", "\"u,a\""}};
        for (String[] list : lists) {
            File dir = Files.createTempDirectory("panel").toFile();
            // The search text must match panel.json exactly, newline and two-space indent
            // included; otherwise the file is written unchanged.
            String json = new String(Files.readAllBytes(new File("stubs/standin/panel.json").toPath()))
                    .replace("\"admob,startapp\",\n  \"interstitialsIds\": \"ca-app-pub-3940256099942544/1033173712,200000000\"",
                            list[0] + ",\n  \"interstitialsIds\": " + list[1]);
            Files.write(new File(dir, "panel.json").toPath(), json.getBytes());
            // The server uses a fixed port, so the previous round's server is stopped before
            // open() starts a new one.
            stopServer();
            SubscriptionActivity activity = open(dir);
            Button subscribe = activity.findViewById(R.id.suscribeButton);
            Waits.until(() -> subscribe.getText().toString().equals("SUBSCRIBE FOR ALL MODS"));
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            activity.findViewById(R.id.ivCloseSuscribe).performClick();
            Waits.until(activity::isFinishing);
        }
    }

    @Test
    public void aCrossPromotionPanelShowsTheImageAdUntilItIsClosed() throws Exception {
        File dir = Files.createTempDirectory("panel").toFile();
        String json = new String(Files.readAllBytes(new File("stubs/standin/panel.json").toPath()))
                .replace("\"appPackageCross\": \"\"", "\"appPackageCross\": \"com.example.cross\"")
                .replace("\"appImageCross\": \"\"", "\"appImageCross\": \"http://127.0.0.1:8765/mods/cross.png\"");
        Files.write(new File(dir, "panel.json").toPath(), json.getBytes());
        SubscriptionActivity activity = open(dir);
        View closeCross = activity.findViewById(R.id.ivCloseCross);
        Waits.until(() -> closeCross.getVisibility() == View.VISIBLE);
        // While the image ad shows the subscription layout is hidden; closing the ad brings the
        // layout back.
        assertEquals(View.GONE, activity.findViewById(R.id.relativeLayoutSuscribe).getVisibility());

        activity.findViewById(R.id.ivBackground).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.cross", store.getDataString());

        closeCross.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.ivAd).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relativeLayoutSuscribe).getVisibility());
    }

    @Test
    public void anUnverifiedPurchaseNeverMakesTheUserPremium() throws Exception {
        SubscriptionActivity activity = open(new File("stubs/standin"));
        String json = "{\"productId\":\"premium_subscription\",\"purchaseState\":0,\"purchaseToken\":\"t\",\"acknowledged\":true}";
        // The signature is not one the app's key verifies, and the purchase is marked as already
        // acknowledged.
        Purchase purchase = new Purchase(json, "c2lnbmF0dXJl");
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();

        // The billing listener is called directly with an OK result, as the billing client would
        // call it after a purchase.
        activity.onPurchasesUpdated(ok, Collections.singletonList(purchase));

        assertFalse(activity.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE).getBoolean("premium", false));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void securityRejectsABadSignatureAndAnUnreadableKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A fresh 1024-bit pair; its public key is Base64 of the X.509 encoding, and the signature
        // was not made with its private key, so verification gives false.
        generator.initialize(1024);
        String publicKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());
        assertFalse(Security.verifyPurchase(publicKey, "{\"orderId\":\"1\"}", "c2lnbmF0dXJl"));
        // An empty key gives false, while a key string that is not a readable key throws
        // IOException instead.
        assertFalse(Security.verifyPurchase("", "{}", "c2lnbmF0dXJl"));
        assertThrows(IOException.class, () -> Security.verifyPurchase("bm90IGEga2V5", "{}", "c2lnbmF0dXJl"));
    }
}
