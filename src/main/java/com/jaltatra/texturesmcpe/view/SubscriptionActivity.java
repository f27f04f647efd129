/*
 * Sells a subscription through Play Billing and then hands off to MainActivity, using a downloaded
 * configuration to choose between a cross-promotion panel, an interstitial ad or going straight
 * on. On create, the billing connection and the configuration download start side by side. A
 * verified subscription can leave the screen before the download result arrives. The "premium"
 * flag in the "PREFERENCES" shared preferences is the state that the billing code writes and the
 * ad path reads. Interstitials are tried network by network from comma lists in the configuration,
 * and each failure moves to the next entry until one loads, is shown and closed, or the list runs
 * out.
 */
package com.jaltatra.texturesmcpe.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltatra.texturesmcpe.R;
import com.jaltatra.texturesmcpe.ads.GenericNetworkClass;
import com.jaltatra.texturesmcpe.ads.OnFailedCallback;
import com.jaltatra.texturesmcpe.model.PanelEntity;
import com.jaltatra.texturesmcpe.network.AdAdmob;
import com.jaltatra.texturesmcpe.network.AdStartApp;
import com.jaltatra.texturesmcpe.util.Cipher;
import com.jaltatra.texturesmcpe.util.Preferences;
import com.jaltatra.texturesmcpe.util.Security;
import com.squareup.picasso.Picasso;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jsoup.Jsoup;

public class SubscriptionActivity extends Activity implements OnFailedCallback, PurchasesUpdatedListener {

    /**
     * Replaced by subscribe() when it is not ready. Its listener is this activity, so results of
     * every billing flow arrive in onPurchasesUpdated.
     */
    private BillingClient billingClient;
    private RelativeLayout relativeLayoutLoading;
    private RelativeLayout relativeLayoutSuscribe;
    /**
     * Written by JsonCrossDownloader on its background thread; onPostExecute works with its own
     * parameter of the same name.
     */
    private PanelEntity panel;
    private Animation mBounceAnimation;

    private GenericNetworkClass networkGeneratorFb;
    private GenericNetworkClass networkGeneratorAdmob;
    private GenericNetworkClass networkGeneratorStartapp;
    /**
     * Parallel to idsInterstitialOrder: entry i of each gives the network name and the ad id for
     * the i-th load attempt.
     */
    private String[] adsInterstitialOrder;
    private String[] idsInterstitialOrder;
    /**
     * Index of the current attempt in both arrays; it only grows, by one per failed load.
     */
    private int adsActive = 0;

    private Button suscribeButton;
    private ImageView ivCloseSuscribe;

    /**
     * Delay in milliseconds between an interstitial finishing loading and being shown.
     */
    private static final Integer MILISECONDS=2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and flags are set before setContentView, because requestWindowFeature
        // throws if called after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Both ad SDKs are initialised here so that prepareInterstitial can load from either
        // network later on this screen.
        StartAppSDK.init(this, getResources().getString(R.string.startapp_id), true);
        StartAppAd.disableSplash();
        MobileAds.initialize(this);
        setContentView(R.layout.activity_subscription);
        relativeLayoutLoading = findViewById(R.id.relativeLayoutLoading);

        // Billing starts before the download, so an existing verified subscription can open
        // MainActivity before the configuration arrives.
        initBillingProcessor();

        VideoView vv = findViewById(R.id.videoView);
        // Plays the bundled raw video through its android.resource URI; looping can only be set
        // once the player is prepared.
        String path = "android.resource://" + getPackageName() + "/" + R.raw.sub_vid;
        vv.setVideoURI(Uri.parse(path));

        vv.start();
        vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);

            }
        });

        relativeLayoutSuscribe = findViewById(R.id.relativeLayoutSuscribe);
        ivCloseSuscribe = findViewById(R.id.ivCloseSuscribe);
        suscribeButton = findViewById(R.id.suscribeButton);

        mBounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        suscribeButton.setAnimation(mBounceAnimation);
        suscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribe();
            }
        });

        // The page address is kept encrypted in resources and decrypted with a key resource. Any
        // failure in decrypting or parsing the URL skips this screen and opens MainActivity.
        Cipher cipher = new Cipher(getResources().getString(R.string.key_url));
        String jsonURL = getResources().getString(R.string.page_url);
        try {
            URL decriptURL = new URL(cipher.Decrypt(jsonURL));
            // When a tun0 or ppp0 interface is up, only a toast is shown. No download runs, so
            // onPostExecute never sets up the close icon and the user stays on this screen.
            if (isVPNConnected()) {
                Toast.makeText(this, "There is an internet error connection. " +
                        "Please restart the app.", Toast.LENGTH_LONG).show();
            } else {
                try {
                    new JsonCrossDownloader().execute(decriptURL.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    startMainActivity();
                }
            }
        } catch (Exception ex) {
            startMainActivity();
        }
    }

    /**
     * Connects to billing and checks for an existing subscription. An exception while building or
     * connecting is only printed, which leaves billingClient for subscribe() to check or replace.
     */
    private void initBillingProcessor() {
        try {
            billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        QueryPurchasesParams purchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.SUBS).build();
                        billingClient.queryPurchasesAsync(purchasesParams, new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                // With no subscription purchases, the flag is cleared and the user
                                // stays to see the offer. With any, the flag follows signature
                                // verification and the screen is left either way.
                                if(list.size() > 0) {
                                    handlePurchases(list);
                                    if (hasVerifiedPurchase(list)) {
                                        makePremium();
                                    } else {
                                        makeNotPremium();
                                    }
                                    startMainActivity();
                                }else{
                                    makeNotPremium();
                                }
                            }
                        });
                    }
                }

                // Nothing is retried here; subscribe() reconnects when the client is not ready.
                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null){
            handlePurchases(list);
            if (hasVerifiedPurchase(list)) {
                makePremium();
                startMainActivity();
            }
        }else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
            // The store reports the subscription as already owned, so the owned subscriptions are
            // queried again and a verified one is treated like a new purchase.
            QueryPurchasesParams purchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.SUBS).build();
            billingClient.queryPurchasesAsync(purchasesParams, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult result, List<Purchase> owned) {
                    if (hasVerifiedPurchase(owned)) {
                        makePremium();
                        startMainActivity();
                    }
                }
            });
        }else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED){
            Log.d("ERROR_BILLING", "Purchase canceled");
        }
    }

    /**
     * Starts a purchase, reconnecting first when the client is not ready. A failed reconnection
     * does nothing, so the button can simply be pressed again.
     */
    public void subscribe() {
        if (billingClient.isReady()) {
            initiatePurchase();
        } else {
            billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        initiatePurchase();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
    }

    /**
     * Requests store details for the single subscription id and launches the purchase flow.
     */
    private void initiatePurchase() {
        List<String> skuList = new ArrayList<>();
        skuList.add(getString(R.string.subscription_id));
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);

        // Devices whose store does not support subscriptions get no query and no flow.
        if (billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() == BillingClient.BillingResponseCode.OK) {
            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && list.size() > 0) {
                        for (SkuDetails details : list) {
                            if (details.getSku().equals(getString(R.string.subscription_id))) {
                                // The flow is built from the first returned details, and it is
                                // launched once for each returned entry whose id matches.
                                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(list.get(0))
                                        .build();
                                billingClient.launchBillingFlow(SubscriptionActivity.this, flowParams);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * After a successful acknowledgement, sets the flag and recreates the activity. The new
     * onCreate queries billing again, finds the purchase and opens MainActivity.
     */
    AcknowledgePurchaseResponseListener ackPurchase = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                makePremium();
                recreate();
            }
        }
    };

    /**
     * Stores and acknowledges purchases of the subscription. Pending or unspecified purchases
     * clear the flag instead. Purchases of other products are skipped.
     */
    void handlePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // The configured id is lowercased before it is compared with the purchase product ids.
            if(purchase.getSkus().contains(getString(R.string.subscription_id).toLowerCase()) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                boolean valid = verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature());
                // A purchase with a bad signature ends processing of the whole list, not just this
                // entry.
                if (!valid) {
                    return;
                }
                SharedPreferences pref = getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("premium", true);
                editor.apply();

                // Unacknowledged purchases are acknowledged, and ackPurchase then recreates the
                // activity once the store confirms.
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();

                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, ackPurchase);

                } else {
                    SharedPreferences premium = getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
                    boolean isSubscribed = premium.getBoolean("premium", false);
                    if (!isSubscribed) {
                        editor.putBoolean("premium", true);
                        editor.apply();
                        recreate();
                    }
                }
            }else if(purchase.getSkus().contains(getString(R.string.subscription_id).toLowerCase()) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING){
                makeNotPremium();
            }else if(purchase.getSkus().contains(getString(R.string.subscription_id).toLowerCase()) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE){
                makeNotPremium();
            }
        }
    }

    /**
     * True as soon as one purchase has the lowercased subscription id, is PURCHASED and has a
     * valid signature. A null list gives false.
     */
    private boolean hasVerifiedPurchase(List<Purchase> purchases) {
        if (purchases == null) {
            return false;
        }
        String sku = getString(R.string.subscription_id).toLowerCase();
        for (Purchase purchase : purchases) {
            if (purchase.getSkus().contains(sku)
                    && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the purchase JSON against its signature with the base64 license key resource. An
     * IOException counts as invalid.
     */
    private boolean verifyValidSignature(String signedData, String signedSignature) {
        try {
            String base64key = getString(R.string.license_key);
            return Security.verifyPurchase(base64key, signedData, signedSignature);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * reads right after see the new value.
     */
    private void makePremium() {
        SharedPreferences pref = getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("premium", true);
        editor.apply();
    }

    private void makeNotPremium() {
        SharedPreferences pref = getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("premium", false);
        editor.apply();
    }

    /**
     * Releases the billing connection; any exception is printed so that super.onDestroy still
     * runs.
     */
    @Override
    public void onDestroy() {
        try {
            if (billingClient != null) {
                billingClient.endConnection();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Collects the names of interfaces that are up and reports a VPN when tun0 or ppp0 is among
     * them. If enumeration throws, the names gathered so far are checked.
     */
    public static boolean isVPNConnected() {
        List<String> networkList = new ArrayList<>();
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp()) {
                    networkList.add(networkInterface.getName());
                }
            }
        } catch (Exception e) {
            Log.e("UTIL", "isVPNConnected Network List exception");
        }
        return networkList.contains("tun0") || networkList.contains("ppp0");
    }

    /**
     * Downloads the configuration off the UI thread, then builds the screen from it on the UI
     * thread.
     */
    class JsonCrossDownloader extends AsyncTask<String,String,PanelEntity> {
        @Override
        protected PanelEntity doInBackground(String... urls) {
            try {
                // Fetches the page with a 10-second timeout, accepting non-HTML content, and takes
                // its plain text. Without the marker, indexing element 1 throws, and the catch
                // returns null like any other failure.
                String json = Jsoup.connect(urls[0]).data("query", "JavaScript").userAgent("Firefox").ignoreContentType(true).timeout(10000).get().text();
                // The configuration JSON follows the "#DOC#" marker in the page text
                json = json.split("#DOC#") [1];
                Type panelType = new TypeToken<PanelEntity>() {
                }.getType();
                Gson gs = new Gson();
                panel = gs.fromJson(json, panelType);
                return panel;
            } catch (Exception ex) {
                Log.e("Configuration", ex.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(PanelEntity panel) {
            try {
                Gson gs = new Gson();
                // A failed download saves nothing, so the stored configuration is kept.
                if (panel != null) {
                    Preferences.savePreferences(SubscriptionActivity.this, "PREFERENCES", gs.toJson(panel));
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
            // A non-empty promoted package replaces the subscription layout with a full-screen
            // promo image and its close button.
            if (panel != null && panel.getAppPackageCross().length() > 0) {
                relativeLayoutLoading.setVisibility(View.GONE);
                relativeLayoutSuscribe.setVisibility(View.GONE);

                final Button closeCross = findViewById(R.id.ivCloseCross);
                final ImageView imageCross = findViewById(R.id.ivBackground);
                Picasso.get().load(panel.getAppImageCross()).into(imageCross);
                final ImageView adImageCross = findViewById(R.id.ivAd);

                closeCross.setVisibility(View.VISIBLE);
                adImageCross.setVisibility(View.VISIBLE);

                imageCross.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        try {
                            // Opens the store app by the market scheme. If no app handles it,
                            // startActivity throws and the same page is opened over https instead.
                            Uri uri = Uri.parse("market://details?id=" + panel.getAppPackageCross());
                            Intent playstore = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(playstore);
                        } catch (Exception ex) {
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + panel.getAppPackageCross());
                            Intent market = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(market);
                        }
                    }
                });

                // Closing the promo restores the default background and shows the subscription
                // layout again.
                closeCross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeCross.setVisibility(View.GONE);
                        adImageCross.setVisibility(View.GONE);
                        Picasso.get().load(R.drawable.background).into(imageCross);
                        relativeLayoutSuscribe.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                // Offer path: subscribers go straight to the interstitial, while others see the
                // offer with its button text from the configuration.
                SharedPreferences pref = getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
                boolean premium = pref.getBoolean("premium", false);

                if (panel != null) {
                    suscribeButton.setText(panel.getTextSuscribe());
                }
                if(premium){
                    prepareInterstitial(panel);
                    relativeLayoutLoading.setVisibility(View.VISIBLE);
                }
                // The close icon appears only after three seconds; the one-second ticks do
                // nothing.
                new CountDownTimer(3000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        ivCloseSuscribe.setVisibility(View.VISIBLE);
                    }

                }.start();
                // Skipping the offer shows the loading layout and starts the interstitial chain.
                // With a null panel, prepareInterstitial opens MainActivity at once.
                ivCloseSuscribe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        relativeLayoutLoading.setVisibility(View.VISIBLE);
                        relativeLayoutSuscribe.setVisibility(View.GONE);
                        prepareInterstitial(panel);
                    }
                });
            }
        }
    }

    /**
     * Finishes this activity so Back from MainActivity does not return to the offer.
     */
    private void startMainActivity() {
        Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(mainIntent);
        finish();
    }

    @Override
    public void onFailedBanner() {

    }

    /**
     * Moves to the next configured network. For example, with networks "admob,startapp", a failed
     * admob load sets the index to 1 and tries startapp. A second failure sets it to 2, which
     * throws, so MainActivity opens.
     */
    @Override
    public void onFailedInterstitial() {
        try {
            adsActive++;
            loadAdInterstitial(adsInterstitialOrder[adsActive], idsInterstitialOrder[adsActive]);
        } catch (ArrayIndexOutOfBoundsException ex) {
            startMainActivity();
            ex.printStackTrace();
        }
    }

    /**
     * Ensures only the first interstitial to load is scheduled for display; it is never reset.
     */
    private boolean  showInterstitial = true;

    @Override
    public void onLoadedInterstitial() {
        if (showInterstitial) {
            showInterstitial = false;
            new SleepThread().execute(MILISECONDS);
        }
    }

    /**
     * Closing the shown ad is the normal way out of this screen on the ad path.
     */
    @Override
    public void onClosedInterstitial() {
        startMainActivity();
    }

    /**
     * Starts the interstitial chain at the first configured network. A null panel or monetization
     * turned off opens MainActivity directly.
     */
    private void prepareInterstitial(PanelEntity panel) {
        if (panel != null && panel.isActiveMonetization()) {
            // With monetization on but no networks or ids configured, there is no ad to load, so
            // MainActivity opens at once.
            if (panel.getInterstitialsNetwork() == null || panel.getInterstitialsNetwork().equals("")) {
                startMainActivity();
                return;
            }
            if (panel.getInterstitialsIds() == null || panel.getInterstitialsIds().equals("")) {
                startMainActivity();
                return;
            }

            // Both lists split on bare commas with no trimming. "admob,startapp" gives two
            // entries, while "," gives an empty array, so index 0 throws and MainActivity opens.
            adsInterstitialOrder = panel.getInterstitialsNetwork().split(",");
            idsInterstitialOrder = panel.getInterstitialsIds().split(",");
            try {
                loadAdInterstitial(adsInterstitialOrder[0], idsInterstitialOrder[0]);
            } catch (ArrayIndexOutOfBoundsException ex) {
                ex.printStackTrace();
                startMainActivity();
            }
        }  else {
            startMainActivity();
        }
    }

    /**
     * Matching is exact and case-sensitive, so an entry such as " startapp" with a leading space
     * falls to the default branch.
     */
    private void loadAdInterstitial(String idNetwork, String idInterstitial) {
        // An unknown network name counts as a failed load, so the fallback chain moves on.
        switch (idNetwork) {
            case "admob":
                networkGeneratorAdmob = new AdAdmob();
                // The delegate receives the loaded, failed and closed callbacks that drive the
                // chain.
                networkGeneratorAdmob.delegate = this;
                networkGeneratorAdmob.createInterstitial(this, idInterstitial);
                break;
            case "startapp":
                networkGeneratorStartapp = new AdStartApp();
                networkGeneratorStartapp.delegate = this;
                networkGeneratorStartapp.createInterstitial(this, idInterstitial);
                break;
            default:
                onFailedInterstitial();
                break;
        }
    }

    /**
     * Shows the interstitial from the wrapper that loadAdInterstitial created for the same name. A
     * name with no case does nothing.
     */
    private void showAdInterstitial(String idNetwork) {
        switch (idNetwork) {
            case "admob":
                networkGeneratorAdmob.showInterstitial(this);
                break;
            case "facebook":
                networkGeneratorFb.showInterstitial(this);
                break;
            case "startapp":
                networkGeneratorStartapp.showInterstitial(this);
                break;
        }
    }

    /**
     * Waits the given milliseconds on a separate thread, then shows the current network's
     * interstitial on the UI thread.
     */
    class SleepThread extends AsyncTask<Integer,String,String> {

        @Override
        protected String doInBackground(final Integer... integers) {
            final int miliseconds = integers[0];

            // The inner thread does the sleeping, so doInBackground returns at once and the result
            // is never used.
            Thread t = new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(miliseconds);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    SubscriptionActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Any exception while showing is printed, and the user then stays
                                // on the loading layout.
                                showAdInterstitial(adsInterstitialOrder[adsActive]);
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }

                    });
                }
            });
            t.start();
            return null;
        }

    }
}
