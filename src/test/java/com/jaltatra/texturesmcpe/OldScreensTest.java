/*
 * Drives SplashActivity, MainActivity and ItemActivity under Robolectric, with the panel either
 * served as panel.json by a StandInServer or put straight into the static
 * SplashActivity.panelEntity. Each test then checks which ad views show, how far an ad chain's
 * index got and which activity is started next. The network names used are ones the tests expect
 * to end in no fill or to be unknown, so every chain runs to its end and hands on. Because
 * panelEntity is static and the server uses a fixed port, the panel is cleared before each test
 * and any server stopped after it.
 */
package com.jaltatra.texturesmcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltatra.texturesmcpe.model.PanelEntity;
import com.jaltatra.texturesmcpe.view.InstallActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandInServer;

/** The older version's screens: SplashActivity, MainActivity and ItemActivity. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

    /**
     * Set only by serve(); tests that put the panel straight into SplashActivity.panelEntity leave
     * it null.
     */
    private StandInServer server;

    @Before
    public void noPanelYet() {
        SplashActivity.panelEntity = null;
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void splashShowsThePanelsImageAdWhenItNamesACrossPromotion() throws Exception {
        // Ads on, two interstitial names with one id each, and a cross-promotion package plus an
        // image fetched from the local server.
        serve("{\"activeMonetization\": true, \"interstitialsNetwork\": \"admob,startapp\", \"interstitialsIds\": \"a,b\","
                + " \"appPackageCross\": \"com.example.cross\", \"appImageCross\": \"http://127.0.0.1:8765/mods/cross.png\"}");
        // Picasso's provider gives Picasso.get() its context; on a device it comes from Picasso's
        // merged library manifest, which this build does not merge.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.jaltatra.texturesmcpe.com.squareup.picasso");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View ad = splash.findViewById(R.id.ivBackground);
        View cross = splash.findViewById(R.id.ivCloseCross);
        // The close cross turning visible is the sign the image ad has loaded.
        Waits.until(() -> cross.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ivAd).getVisibility());
        assertEquals(View.GONE, splash.loadingLayout.getVisibility());

        ad.performClick();
        // The test expects an ACTION_VIEW intent for the store page of appPackageCross.
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.cross", store.getDataString());

        // The cross closes the ad; the interstitial chain (no fill) then leads to MainActivity.
        cross.performClick();
        assertEquals(View.GONE, cross.getVisibility());
        assertEquals(View.GONE, ad.getVisibility());
        Waits.until(splash::isFinishing);
        // getNextStartedActivity takes intents in start order and the store intent was already
        // taken, so this one is the next start.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashWithoutCrossPromotionWalksTheInterstitialChainToMainActivity() throws Exception {
        // An unknown name and every network's no fill each hand on to the next, the last one to
        // MainActivity.
        serve("{\"activeMonetization\": true, \"interstitialsNetwork\": \"unity,facebook,appnext,admob,startapp\","
                + " \"interstitialsIds\": \"u,f,n,a,s\", \"appPackageCross\": \"\", \"appImageCross\": \"\"}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Waits.until(splash::isFinishing);
        // Five comma-separated names give an array of length 5; an index equal to that length
        // means every entry was tried.
        assertEquals(5, splash.interstitialNetworks.length);
        assertEquals(5, splash.interstitialIndex);
        assertEquals(View.GONE, splash.findViewById(R.id.ivAd).getVisibility());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashWithAdsOnButNoInterstitialsGoesOnToMainActivity() throws Exception {
        // Ads on but no interstitial names: the test expects the splash still to finish and start
        // MainActivity.
        serve("{\"activeMonetization\": true, \"interstitialsNetwork\": \"\", \"interstitialsIds\": \"\","
                + " \"appPackageCross\": \"\", \"appImageCross\": \"\"}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Waits.until(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainActivityListsFiveModsAndATapReachesItemActivityAfterTheChain() {
        // Three interstitial and four banner names; no server runs in this test, so the panel
        // comes only from this static field.
        SplashActivity.panelEntity = panel("unity,admob,startapp", "facebook,appnext,admob,startapp");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main-looper work the activity posted during setup, which is what lets both ad
        // chains advance before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertEquals(5, list.getAdapter().getItemCount());
        // The banner chain tried all four networks, each adding its banner to the slot.
        assertEquals(4, ((ViewGroup) main.findViewById(R.id.relativeLayoutAd)).getChildCount());
        // The preloaded interstitial chain ran out (unknown name, no fill) before the tap, and
        // opened nothing on its own.
        assertEquals(3, main.interstitialIndex);
        assertNull(shadowOf(main).getNextStartedActivity());

        // findViewHolderForAdapterPosition finds only laid-out rows, so the list is sized 480 by
        // 4000 to lay out rows down to position 3.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // Position 3 is the fourth row, hence the mod4 and description_4 resources checked below.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent item = shadowOf(main).getNextStartedActivity();
        assertEquals(ItemActivity.class.getName(), item.getComponent().getClassName());
        assertEquals(main.getString(R.string.mod4), item.getStringExtra("mapa"));
        assertEquals(R.drawable.mod4, item.getIntExtra("picture", 0));
        assertEquals(main.getString(R.string.description_4), item.getStringExtra("descripcion"));

        // A closed ad reloads the chain from its first entry.
        main.onClosedInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        // Back at 3 after the reload shows the chain ran through all three names again.
        assertEquals(3, main.interstitialIndex);
    }

    @Test
    public void itemActivityInstallOpensTheInstallScreenWithTheModsUrl() {
        String url = "http://127.0.0.1:8765/mods/tint_shader.mcpack";
        Intent intent = new Intent().putExtra("descripcion", "Tint").putExtra("picture", R.drawable.mod4)
                .putExtra("tipo", "MCPACK").putExtra("mapa", url);
        // panelEntity is still null here, so no ad runs and the tap opens install at once.
        ItemActivity item = Robolectric.buildActivity(ItemActivity.class, intent).setup().get();
        assertEquals("Tint", ((TextView) item.findViewById(R.id.textView)).getText().toString());
        item.findViewById(R.id.buttonInstall).performClick();
        Intent install = shadowOf(item).getNextStartedActivity();
        assertEquals(InstallActivity.class.getName(), install.getComponent().getClassName());
        assertEquals(url, install.getStringExtra("mapa"));
        assertTrue(item.isFinishing());

        // With ads on, the interstitial chain (unknown name, no fill here) runs first; once it has
        // run out, the tap opens install.
        SplashActivity.panelEntity = panel("unity,facebook,admob", "");
        ItemActivity withAds = Robolectric.buildActivity(ItemActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, withAds.interstitialIndex);
        assertNull(shadowOf(withAds).getNextStartedActivity());
        withAds.findViewById(R.id.buttonInstall).performClick();
        install = shadowOf(withAds).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(url, install.getStringExtra("mapa"));
    }

    /**
     * Builds an ads-on panel whose id lists mirror the name lists: each lowercase run becomes
     * "id", so "abc,de" gives "id,id", one id per name.
     */
    private static PanelEntity panel(String interstitials, String banners) {
        PanelEntity panel = new PanelEntity();
        panel.setActiveMonetization(true);
        panel.setInterstitialsNetwork(interstitials);
        panel.setInterstitialsIds(interstitials.replaceAll("[a-z]+", "id"));
        panel.setBannersNetwork(banners);
        panel.setBannersIds(banners.replaceAll("[a-z]+", "id"));
        return panel;
    }

    /** Serves {@code panelJson} as the panel on the stand-in server. */
    private void serve(String panelJson) throws Exception {
        // A fresh temporary folder per call keeps each test's panel.json apart; the server is
        // given that folder to serve from.
        File dir = Files.createTempDirectory("panel").toFile();
        Files.write(new File(dir, "panel.json").toPath(), panelJson.getBytes(StandardCharsets.UTF_8));
        // Kept in the field so stopServer() shuts it after the test.
        server = new StandInServer(dir, StandInServer.PORT).start();
    }
}
