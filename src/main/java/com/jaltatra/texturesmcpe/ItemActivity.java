/*
 * Shows one pack's detail screen from the description, picture, type and map string that
 * MainActivity puts in the Intent, and passes the type and map string on to InstallActivity. When
 * SplashActivity.panelEntity has monetization on, it runs two independent fallback chains over
 * comma-separated network and id lists. A banner chain places views in adSlot, and an interstitial
 * chain keeps its current adapter in adapter. Each chain keeps an index into its pair of parallel
 * arrays and moves one step on each failure callback. The interstitial's close callback, and a
 * used-up list once installRequested is set, both end in openInstallActivity, which finishes this
 * screen.
 */
package com.jaltatra.texturesmcpe;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.jaltatra.texturesmcpe.ads.OnFailedCallback;
import com.jaltatra.texturesmcpe.ads.GenericNetworkClass;
import com.jaltatra.texturesmcpe.network.AdAdmob;
import com.jaltatra.texturesmcpe.networks.AppnextAdapter;
import com.jaltatra.texturesmcpe.networks.FacebookAdapter;
import com.jaltatra.texturesmcpe.network.AdStartApp;
import com.jaltatra.texturesmcpe.view.InstallActivity;

public class ItemActivity extends AppCompatActivity implements OnFailedCallback {

    /**
     * Interstitial adapter for the current chain position, replaced by each setAdNetwork call.
     * showAdInterstitial uses whatever it holds. Banner adapters are never stored here.
     */
    private GenericNetworkClass adapter;
    private RelativeLayout adSlot;
    private String type;
    private String mapUrl;
    /**
     * Parallel to bannerIds: entry i of each forms one network/id pair, selected by bannerIndex.
     */
    private String[] bannerNetworks;
    /**
     * Parallel to interstitialIds and selected by interstitialIndex. It is package-private, unlike
     * the banner arrays.
     */
    String[] interstitialNetworks;
    private String[] interstitialIds;
    private String[] bannerIds;
    private int bannerIndex = 0;
    /**
     * Starts at 0 from the field initializer. Unlike bannerIndex, loadInterstitialAd does not
     * reset it, so each ItemActivity instance walks the list once.
     */
    int interstitialIndex = 0;
    /** Set by a tap on the install button. */
    boolean installRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_item_old);

            adSlot = findViewById(R.id.relativeLayoutAd);

            // The extra keys match the ones MainActivity.openItemActivity writes. A missing key
            // yields null.
            String descripcion = getIntent().getStringExtra("descripcion");
            TextView tvDescription = findViewById(R.id.textView);
            tvDescription.setText(descripcion);

            // Falls back to R.drawable.mod when the Intent carries no "picture" extra.
            int picture = getIntent().getIntExtra("picture", R.drawable.mod);
            ImageView imageView = findViewById(R.id.ivShow);
            imageView.setImageResource(picture);

            // type and mapUrl are only stored here, to be handed unchanged to InstallActivity.
            type = getIntent().getStringExtra("tipo");

            mapUrl = getIntent().getStringExtra("mapa");

            Button installButton = findViewById(R.id.buttonInstall);
            // The listener gets this activity. installRequested is the flag that
            // onFailedInterstitial reads once the interstitial list runs out.
            installButton.setOnClickListener(new InstallClickListener(this));

            // panelEntity is the static field filled by SplashActivity's background fetch. It is
            // null when that fetch failed, so the null test must stay ahead of isActiveMonetization().
            if (SplashActivity.panelEntity != null && SplashActivity.panelEntity.isActiveMonetization()) {
                // Starts the interstitial chain first. After a tap on install, its failure and close
                // callbacks are what eventually open InstallActivity.
                loadInterstitialAd();
                // The banner chain runs on its own. A banner failure never touches
                // interstitialIndex.
                loadBannerAd();
            }

        }

        private void loadBannerAd() {

            // Resets the banner position so onFailedBanner walks the list from the first entry
            // again.
            bannerIndex = 0;

            // Both strings must be non-null and non-empty. Otherwise no banner is attempted and
            // bannerNetworks stays null.
            if (SplashActivity.panelEntity.getBannersNetwork() != null && !SplashActivity.panelEntity.getBannersNetwork().equals("") &&
                    SplashActivity.panelEntity.getBannersIds() != null && !SplashActivity.panelEntity.getBannersIds().equals("")) {

                // Splitting pairs entries by position: "admob,facebook" with "id1,id2" tries
                // admob/id1 first. Spaces are kept, so "admob, facebook" yields " facebook", which
                // matches no case. A string of only commas, such as ",", splits to an empty array,
                // and the [0] access below throws into the catch.
                bannerNetworks = SplashActivity.panelEntity.getBannersNetwork().split(",");
                bannerIds = SplashActivity.panelEntity.getBannersIds().split(",");

                try {

                    showAdNetwork(bannerNetworks[0], bannerIds[0]);

                } catch (ArrayIndexOutOfBoundsException e) {
                    // An empty list only logs. No banner appears and nothing else changes.
                    e.printStackTrace();
                }

            }

        }

        private void setAdNetwork(String adType, String id) {

            // Stays -1 for any name outside the four exact, case-sensitive strings, and so reaches
            // the default branch.
            int typeInt = -1;

            switch (adType) {

                case "facebook":
                    typeInt = 0;
                    break;
                case "admob":
                    typeInt = 1;
                    break;
                case "appnext":
                    typeInt = 2;
                    break;
                case "startapp":
                    typeInt = 3;
                    break;

            }

            switch (typeInt) {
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

            // The delegate is set before createInterstitial so results reported for this load come
            // back to this activity's callbacks.
            adapter.delegate = this;

            // This only loads. Nothing is displayed until showAdInterstitial runs, and
            // onLoadedInterstitial does nothing.
            adapter.createInterstitial(this, id);

        }

        /**
         * Shows the current interstitial. It acts only for the four known network names.
         */
        void showAdInterstitial(String adType) {

            int typeInt = -1;

            switch (adType) {
                case "facebook":
                    typeInt = 0;
                    break;
                case "admob":
                    typeInt = 1;
                    break;
                case "appnext":
                    typeInt = 2;
                    break;
                case "startapp":
                    typeInt = 3;
                    break;
            }

            // Every known name makes the same showInterstitial call on adapter, so adapter must
            // already hold the instance setAdNetwork built. The name only decides whether anything
            // happens.
            switch (typeInt) {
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

        /**
         * Builds one banner for the given pair and adds it to adSlot. Each call makes a fresh
         * adapter that lives only in a local, with this activity as delegate for failure reports.
         * An unknown name adds nothing and calls no callback, so the banner chain stops at that
         * entry.
         */
        private void showAdNetwork(String adType, String id) {

            View adView = null;

            int typeInt = -1;

            switch (adType) {
                case "facebook":
                    typeInt = 0;
                    break;
                case "admob":
                    typeInt = 1;
                    break;
                case "appnext":
                    typeInt = 2;
                    break;
                case "startapp":
                    typeInt = 3;
                    break;
            }


            switch (typeInt) {
                case 0:

                    FacebookAdapter facebookAdapter = new FacebookAdapter();
                    facebookAdapter.delegate = this;
                    adView = facebookAdapter.createBanner(this, id);
                    adSlot.addView(adView);

                    break;
                case 1:

                    AdAdmob admobAdapter = new AdAdmob();
                    admobAdapter.delegate = this;
                    adView = admobAdapter.createBanner(this, id);
                    // The cast requires AdAdmob.createBanner to return an AdView. Only this branch
                    // issues the ad request itself before adding the view.
                    com.google.android.gms.ads.AdView adMobView = (com.google.android.gms.ads.AdView) adView;
                    adMobView.loadAd(new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build());
                    adSlot.addView(adMobView);

                    break;
                case 2:

                    AppnextAdapter appnextAdapter = new AppnextAdapter();

                    appnextAdapter.delegate = this;

                    adView = appnextAdapter.createBanner(this, id);

                    adSlot.addView(adView);

                    break;
                case 3:

                    AdStartApp startAppAdapter = new AdStartApp();
                    startAppAdapter.delegate = this;
                    adView = startAppAdapter.createBanner(this, id);
                    adSlot.addView(adView);

                    break;
            }

        }

        /**
         * A loaded ad waits in adapter. It is displayed only through showAdInterstitial.
         */
        @Override
        public void onLoadedInterstitial() {

        }

        @Override
        public void onFailedBanner() {
            try {
                // Trace with "admob,startapp" and "a,b": after index 0 fails, the index becomes 1
                // and startapp/b is tried. A second failure makes it 2, the access throws and the
                // chain ends with a log. If the id list is shorter than the network list, the
                // chain ends as soon as bannerIds runs out.
                bannerIndex++;
                showAdNetwork(bannerNetworks[bannerIndex], bannerIds[bannerIndex]);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        /**
         * Moves to the next interstitial network. When the list is used up after a tap on install,
         * the user goes straight on to the install screen so the flow never stalls; without a tap,
         * the next tap opens it.
         */
        @Override
        public void onFailedInterstitial() {

            try {

                interstitialIndex++;
                setAdNetwork(interstitialNetworks[interstitialIndex], interstitialIds[interstitialIndex]);

            } catch (ArrayIndexOutOfBoundsException e) {
                if (installRequested) {
                    openInstallActivity();
                }
                e.printStackTrace();
            }

        }

        @Override
        public void onClosedInterstitial() {
            // Closing the ad is the normal route on to the install screen.
            openInstallActivity();
        }

        /**
         * Hands type and mapUrl on under the same "tipo" and "mapa" keys. finish removes this
         * screen, so Back from InstallActivity returns to the mod list.
         */
        final void openInstallActivity() {

            Intent intent = new Intent(this, InstallActivity.class);
            intent.putExtra("tipo", type);
            intent.putExtra("mapa", mapUrl);
            startActivity(intent);
            finish();

        }

        private void loadInterstitialAd() {

            // Repeats the onCreate check. When the panel is present but either interstitial string
            // is null or empty, nothing is loaded and no screen is opened from here.
            if (SplashActivity.panelEntity != null && SplashActivity.panelEntity.isActiveMonetization()) {

                if (SplashActivity.panelEntity.getInterstitialsNetwork() != null && !SplashActivity.panelEntity.getInterstitialsNetwork().equals("") &&
                        SplashActivity.panelEntity.getInterstitialsIds() != null && !SplashActivity.panelEntity.getInterstitialsIds().equals("")) {

                    // Split in parallel, as for banners. setAdNetwork starts at index 0 and
                    // onFailedInterstitial advances from there.
                    interstitialNetworks = SplashActivity.panelEntity.getInterstitialsNetwork().split(",");
                    interstitialIds = SplashActivity.panelEntity.getInterstitialsIds().split(",");

                    try {

                        setAdNetwork(interstitialNetworks[0], interstitialIds[0]);

                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        // If the lists split to nothing, the user goes straight to
                        // InstallActivity.
                        openInstallActivity();
                    }

                }

            } else {
                openInstallActivity();
            }

        }

    }
