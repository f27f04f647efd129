/*
 * Lists five shader packs in a single-column RecyclerView and opens ItemActivity for the chosen
 * one. It passes the pack's picture, description and map string, with the fixed type "MCPACK".
 * When SplashActivity.panelEntity has monetization on, it runs the same banner and interstitial
 * fallback chains as ItemActivity over comma-separated network and id lists. The interstitial
 * chain is restarted after every close, so the next tap meets a fresh load. selectedIndex and
 * itemRequested carry the chosen mod and the pending tap between the click listener and the
 * callbacks.
 */
package com.jaltatra.texturesmcpe;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import adapter.ModAdapter;
import com.jaltatra.texturesmcpe.ads.OnFailedCallback;
import com.jaltatra.texturesmcpe.ads.GenericNetworkClass;
import com.jaltatra.texturesmcpe.network.AdAdmob;
import com.jaltatra.texturesmcpe.networks.AppnextAdapter;
import com.jaltatra.texturesmcpe.networks.FacebookAdapter;
import com.jaltatra.texturesmcpe.network.AdStartApp;
import com.jaltatra.texturesmcpe.model.Mod;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements OnFailedCallback {

    /**
     * Stays null until initMods fills it. onCreate calls initMods before ModAdapter is built,
     * since the adapter receives this list.
     */
    private List<Mod> mods = null;
    private String[] bannerNetworks;
    private String[] bannerIds;
    String[] interstitialNetworks;
    private String[] interstitialIds;
    private GenericNetworkClass adapter;
    /**
     * Read only by openItemActivity. Whenever that runs, it must be a valid index into mods: 0 to
     * 4 with the five entries below. It defaults to 0.
     */
    int selectedIndex;
    private RelativeLayout adSlot;
    /**
     * Every loadInterstitialAd call resets it to 0, so each reload walks the list from the start
     * again.
     */
    int interstitialIndex = 0;
    /** Set by a tap on a mod, cleared once the item screen opens. */
    boolean itemRequested;
    /**
     * loadBannerAd sets it back to 0, and onFailedBanner moves it one step per failure.
     */
    private int bannerIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_old);

        // Must run before the ModAdapter constructor below, which takes mods.
        initMods();

        adSlot = findViewById(R.id.relativeLayoutAd);

        // We need to find our RecyclerView in our activity_main_old.xml
        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        // We configure our RecyclerView with a GridLayoutManager
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

        // We create and sets the adapter in our RecyclerView
        ModAdapter modAdapter = new ModAdapter(mods);

        recyclerView.setAdapter(modAdapter);

        // The listener receives this activity. itemRequested and selectedIndex are the fields that
        // openItemActivity and onFailedInterstitial read for the tapped mod.
        modAdapter.setOnItemClickListener(new ModClickListener(this));

        // The null test must stay ahead of isActiveMonetization, because the panel fetch may have
        // failed.
        if (SplashActivity.panelEntity != null && SplashActivity.panelEntity.isActiveMonetization()) {
            // Both chains need the panel lists, and the banner chain needs adSlot. adSlot is
            // looked up above, so this block must stay after that call.
            loadInterstitialAd();
            loadBannerAd();
        }

    }

    private void initMods() {

        // The null check makes repeated calls add nothing, so the list never gains duplicates.
        if (mods == null) {

            // The order of the adds defines the positions: the first add is index 0, and
            // selectedIndex refers to these positions.
            mods = new ArrayList<>();

            // Each Mod holds a title, drawable, description, the map string (the pack's URL) and
            // no premium mark. openItemActivity passes on all but the title, and the type "MCPACK".
            mods.add(new Mod(

                    "SSPE SHADER", R.drawable.mod, getResources().getString(R.string.description_1),
                    getResources().getString(R.string.mod1), false

            ));

            mods.add(
                    new Mod(

                            "ENERGY SHADERS",
                            R.drawable.mod2,
                            getResources().getString(R.string.description_2),
                            getResources().getString(R.string.mod2), false

                    )
            );

            mods.add(
                    new Mod(

                            "NATURAL MYSTIC SHADERS",
                            R.drawable.mod3,
                            getResources().getString(R.string.description_3),
                            getResources().getString(R.string.mod3), false

                    )
            );

            mods.add(
                    new Mod(

                            "TINT SHADER",
                            R.drawable.mod4,
                            getResources().getString(R.string.description_4),
                            getResources().getString(R.string.mod4), false

                    )
            );

            // Index 4, the last valid value for selectedIndex.
            mods.add(
                    new Mod(

                            "REALISTIC CUBEMAP",
                            R.drawable.mod5,
                            getResources().getString(R.string.description_5),
                            getResources().getString(R.string.mod5), false

                    )
            );

        }

    }

    /**
     * Same banner chain as in ItemActivity. Both lists must be non-empty, they split on commas
     * into parallel arrays, and an empty split such as "," only logs.
     */
    private void loadBannerAd() {

        bannerIndex = 0;

        if (SplashActivity.panelEntity.getBannersNetwork() != null && !SplashActivity.panelEntity.getBannersNetwork().equals("") &&
                SplashActivity.panelEntity.getBannersIds() != null && !SplashActivity.panelEntity.getBannersIds().equals("")) {

            bannerNetworks = SplashActivity.panelEntity.getBannersNetwork().split(",");
            bannerIds = SplashActivity.panelEntity.getBannersIds().split(",");

            try {

                showAdNetwork(bannerNetworks[0], bannerIds[0]);

            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }

        }

    }

    private void loadInterstitialAd() {

        // The interstitial chain restarts at the first entry on every load.
        interstitialIndex = 0;

        // Repeats the onCreate check. The check also covers reloads started from
        // onClosedInterstitial.
        if (SplashActivity.panelEntity != null && SplashActivity.panelEntity.isActiveMonetization()) {

            if (SplashActivity.panelEntity.getInterstitialsNetwork() != null && !SplashActivity.panelEntity.getInterstitialsNetwork().equals("") &&
                    SplashActivity.panelEntity.getInterstitialsIds() != null && !SplashActivity.panelEntity.getInterstitialsIds().equals("")) {

                // The interstitial lists are kept so onFailedInterstitial can advance through them
                // in the same order.
                interstitialNetworks = SplashActivity.panelEntity.getInterstitialsNetwork().split(",");
                interstitialIds = SplashActivity.panelEntity.getInterstitialsIds().split(",");

                try {

                    // Only index 0 is tried here. Later positions come through
                    // onFailedInterstitial.
                    setAdNetwork(interstitialNetworks[0], interstitialIds[0]);

                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    openItemActivity();
                }

            }

        } else {
            openItemActivity();
        }

    }

    /**
     * Maps the name to one of four adapters and starts its interstitial load. Names must match
     * exactly, case included. For example, "admob,Admob" tries admob, and if that fails, "Admob"
     * counts as a failure and the chain moves past it.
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

        // The delegate is set before the load call so results are reported to this activity.
        adapter.delegate = this;

        adapter.createInterstitial(this, id);

    }

    /**
     * Shows the loaded interstitial, only when the name is one of the four known networks.
     */
    void showAdInterstitial(String adType) {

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

        // All four branches make the same call. An unknown name does nothing, and adapter must
        // already have been set by setAdNetwork.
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

    /**
     * Unlike setAdNetwork, an unknown name here neither adds a view nor advances the chain, so the
     * banner list stops at that entry.
     */
    private void showAdNetwork(String adType, String id) {

        View adView = null;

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

                FacebookAdapter facebookAdapter = new FacebookAdapter();
                facebookAdapter.delegate = this;
                adView = facebookAdapter.createBanner(this, id);
                adSlot.addView(adView);

                break;
            case 1:

                AdAdmob admobAdapter = new AdAdmob();
                admobAdapter.delegate = this;
                adView = admobAdapter.createBanner(this, id);
                // The cast requires AdAdmob.createBanner to return an AdView.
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
     * Nothing is shown on load. The ad waits in adapter for showAdInterstitial.
     */
    @Override
    public void onLoadedInterstitial() {

    }

    @Override
    public void onFailedBanner() {
        try {
            // Example with lists "facebook,admob" and "x,y": a failure at 0 moves to admob/y. A
            // second failure makes the index 2, the access throws and only a log follows.
            bannerIndex++;
            showAdNetwork(bannerNetworks[bannerIndex], bannerIds[bannerIndex]);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries the next interstitial. After the last one fails, the item screen opens without an ad
     * if a tap is waiting for it; otherwise the next tap opens it.
     */
    @Override
    public void onFailedInterstitial() {
        try {
            interstitialIndex++;
            setAdNetwork(interstitialNetworks[interstitialIndex], interstitialIds[interstitialIndex]);
        } catch (ArrayIndexOutOfBoundsException e) {
            if (itemRequested) {
                openItemActivity();
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onClosedInterstitial() {
        // The reload runs before the screen change. It resets interstitialIndex to 0 and starts a
        // new ad load for the next tap.
        loadInterstitialAd();
        openItemActivity();
    }

    final void openItemActivity() {

        // Cleared first, so a later run-out of the interstitial list does not open a second item
        // screen for the same tap.
        itemRequested = false;

        Intent intent = new Intent(this, ItemActivity.class);

        // The keys must match what ItemActivity reads: "picture", "descripcion", "tipo" and
        // "mapa". The type is always the fixed "MCPACK".
        intent.putExtra("picture", mods.get(selectedIndex).getImage());
        intent.putExtra("descripcion", mods.get(selectedIndex).getDescription());
        intent.putExtra("tipo", "MCPACK");
        intent.putExtra("mapa", mods.get(selectedIndex).getUrl());

        // This activity does not finish, so Back from ItemActivity returns to the list.
        startActivity(intent);

    }

}
