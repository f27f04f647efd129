/*
 * Runs the full-screen launch screen. It starts the Audience Network and StartApp SDKs, decrypts
 * the panel address from resources and fetches the panel on a background task. The result goes
 * into the static panelEntity that MainActivity and ItemActivity read later. If the panel names a
 * cross-promotion app, its image is shown with click and close listeners; otherwise
 * loadFallbackAds walks the interstitial list. A loaded interstitial starts one DelayTask. Closing
 * the ad, running out of networks or a setup error leads to openMainActivity, which finishes the
 * splash.
 */
package com.jaltatra.texturesmcpe;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.facebook.ads.AudienceNetworkAds;
import com.jaltatra.texturesmcpe.ads.OnFailedCallback;
import com.jaltatra.texturesmcpe.ads.GenericNetworkClass;
import com.jaltatra.texturesmcpe.network.AdAdmob;
import com.jaltatra.texturesmcpe.networks.AppnextAdapter;
import com.jaltatra.texturesmcpe.networks.FacebookAdapter;
import com.jaltatra.texturesmcpe.network.AdStartApp;
import com.jaltatra.texturesmcpe.view.SubscriptionActivity;
import com.jaltatra.texturesmcpe.util.Cipher;
import com.jaltatra.texturesmcpe.model.PanelEntity;
import com.squareup.picasso.Picasso;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.lang.reflect.Type;
import java.net.URL;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class SplashActivity extends Activity implements OnFailedCallback {

    RelativeLayout loadingLayout;
    /**
     * Shared with MainActivity and ItemActivity. It stays null when the fetch fails or never runs,
     * and those screens test for null before reading it.
     */
    static PanelEntity panelEntity;
    private GenericNetworkClass adapter;
    int interstitialIndex = 0;
    String[] interstitialNetworks;
    private String[] interstitialIds;
    /**
     * Guards onLoadedInterstitial so a second load report starts no second DelayTask.
     */
    private boolean canStartTimer = true;

    @Override
    public void onLoadedInterstitial() {

        if (canStartTimer) {
            canStartTimer = false;
            // The value 3000 is passed through DelayTask to the DelayRunnable it starts.
            new DelayTask().execute(3000);
        }

    }

    @Override
    public void onClosedInterstitial() {
        openMainActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature must come before content is set, so this call stays ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        loadingLayout = findViewById(R.id.relativeLayoutLoading);

        AudienceNetworkAds.initialize(this);

        StartAppSDK.init(this, getResources().getString(R.string.startapp_id), true);

        StartAppAd.disableSplash();

        // The key and the encrypted address both come from string resources. A failed decrypt or a
        // malformed URL throws into the outer catch.
        Cipher cipher = new Cipher(getResources().getString(R.string.key_url));

        String jsonURL = getResources().getString(R.string.page_url);

        try {

            URL url = new URL(cipher.Decrypt(jsonURL));

            // With a VPN connected the user only gets a toast and stays on this screen. Nothing
            // is fetched and no navigation happens.
            if (SubscriptionActivity.isVPNConnected()) {
                Toast.makeText(this, "There is an internet error connection. Please restart the app.", Toast.LENGTH_LONG).show();
            } else {

                try {
                    // execute returns at once, and the result arrives later in onPostExecute on
                    // the UI thread.
                    new PanelFetchTask().execute(url.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    openMainActivity();
                }

            }

        } catch (Exception e) {
            // Reaching MainActivity this way leaves panelEntity null, so neither later screen
            // loads ads.
            openMainActivity();
        }

    }

    /**
     * The splash shows no banners, so banner failures need no handling.
     */
    @Override
    public void onFailedBanner() {

    }

    @Override
    public void onFailedInterstitial() {

        try {
            // No tap is awaited here. Once the list runs out, MainActivity opens at once.
            interstitialIndex++;
            setAdNetwork(interstitialNetworks[interstitialIndex], interstitialIds[interstitialIndex]);
        } catch (ArrayIndexOutOfBoundsException e) {
            openMainActivity();
            e.printStackTrace();
        }

    }

    class PanelFetchTask extends AsyncTask<String, String, PanelEntity> {

        private PanelFetchTask() {
        }

        @Override
        protected PanelEntity doInBackground(String... params) {

            try {

                // data adds a "query" parameter, and ignoreContentType lets a non-HTML response be
                // parsed instead of rejected. The timeout is 10000 milliseconds.
                Connection conn = Jsoup.connect(params[0]);
                conn.data("query", "JavaScript");
                conn.userAgent("Firefox");
                conn.ignoreContentType(true);
                conn.timeout(10000);

                // The panel JSON follows the first #DOC# marker in the page text
                String jsonPanel = conn.get().text().split("#DOC#")[1];

                Type type = new TypeToken<PanelEntity>(){}.getType();

                // With "x#DOC#{...}#DOC#y", element [1] is "{...}". With no marker, the split
                // yields one element, [1] throws and the catch returns null. The static field is
                // written here, on the worker thread, before onPostExecute runs.
                panelEntity = new Gson().fromJson(jsonPanel, type);

                return panelEntity;

            } catch (Exception e) {
                // Any failure, network or parsing, returns null and leaves the static field as it
                // was.
                return null;
            }

        }

        @Override
        protected void onPostExecute(PanelEntity panelEntity) {

            super.onPostExecute(panelEntity);

            // On success the parameter holds the same object as the static field it shadows. A
            // non-empty cross-promotion package selects the promotion screen; anything else falls
            // back to interstitials.
            if (panelEntity != null && panelEntity.getAppPackageCross().length() > 0) {

                loadingLayout.setVisibility(View.GONE);

                final ImageView closeCross = findViewById(R.id.ivCloseCross);
                ImageView ad = findViewById(R.id.ivBackground);

                Picasso.get().load(SplashActivity.panelEntity.getAppImageCross()).into(ad);

                final ImageView adimage = findViewById(R.id.ivAd);

                closeCross.setVisibility(View.VISIBLE);
                adimage.setVisibility(View.VISIBLE);

                // This branch does not navigate by itself. Leaving the screen is left to the two
                // listeners.
                ad.setOnClickListener(new PanelAdClickListener(SplashActivity.this));

                closeCross.setOnClickListener(new CloseCrossClickListener(SplashActivity.this, closeCross, adimage, ad));

            } else {
                loadFallbackAds();
            }

        }

    }

    /**
     * Starts the interstitial chain at index 0 when monetization is on and both lists are
     * non-empty. Every other case goes straight to MainActivity.
     */
    final void loadFallbackAds() {

        if (SplashActivity.panelEntity != null && SplashActivity.panelEntity.isActiveMonetization()) {

            if (SplashActivity.panelEntity.getInterstitialsNetwork() != null && !SplashActivity.panelEntity.getInterstitialsNetwork().equals("") &&
                    SplashActivity.panelEntity.getInterstitialsIds() != null && !SplashActivity.panelEntity.getInterstitialsIds().equals("")) {

                interstitialNetworks = SplashActivity.panelEntity.getInterstitialsNetwork().split(",");
                interstitialIds = SplashActivity.panelEntity.getInterstitialsIds().split(",");

                try {

                    setAdNetwork(interstitialNetworks[0], interstitialIds[0]);

                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    openMainActivity();
                }

            } else {
                // Without both lists there is no interstitial to load, so the app goes on to
                // MainActivity.
                openMainActivity();
            }

        } else {
            openMainActivity();
        }

    }

    final void openMainActivity() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        // finish keeps the splash out of the back stack, so Back from MainActivity does not return
        // here.
        finish();
    }

    /**
     * Uses the same mapping as the other screens. Here an unknown name calls onFailedInterstitial,
     * which opens MainActivity once the list ends.
     */
    private void setAdNetwork(String adType, String id) {

        int position = -1;

        switch (adType) {

            case "facebook":
                position = 0;
                break;
            case "admob":
                position = 1;
                break;
            case "appnext":
                position = 2;
                break;
            case "startapp":
                position = 3;
                break;

        }

        switch (position) {
            case 0:
                adapter = new FacebookAdapter();
                break;
            case 1:
                adapter = new AdAdmob();
                break;
            case 2:
                adapter = new AppnextAdapter();
                break;
            case 3:
                adapter = new AdStartApp();
                break;
            default:
                // An unknown network name counts as a failed load, so the chain moves on.
                onFailedInterstitial();
                return;
        }

        adapter.delegate = this;

        adapter.createInterstitial(this, id);

    }

    /**
     * Needs adapter already set by setAdNetwork. An unknown name does nothing.
     */
    final void showAdInterstitial(String type) {

        int position = -1;

        switch (type) {
            case "facebook":
                position = 0;
                break;
            case "admob":
                position = 1;
                break;
            case "appnext":
                position = 2;
                break;
            case "startapp":
                position = 3;
                break;
        }

        switch (position) {
            case 0:
                adapter.showInterstitial(this);
                break;
            case 1:
                adapter.showInterstitial(this);
                break;
            case 2:
                adapter.showInterstitial(this);
                break;
            case 3:
                adapter.showInterstitial(this);
                break;
        }

    }

    class DelayTask extends AsyncTask<Integer, String, String> {

        private DelayTask() {
        }

        @Override
        protected String doInBackground(Integer... params) {

            // Only starts a separate thread with the activity and the delay value, then returns
            // null at once. The wait therefore happens in that thread, not in the task.
            new Thread(new DelayRunnable(SplashActivity.this, params[0])).start();

            return null;

        }

    }

}
