/*
 * Home screen that lists four mods in a single-column grid. The list is built when
 * PurchaseObserver reports the purchase state, and that state decides whether the first two mods
 * are premium. Tapping an item stores its index through ModItemClickListener and shows a
 * confirmation layer. Confirming opens ItemActivity with that mod's image, description, URL and
 * premium flag as extras.
 */
package com.jaltatra.texturesmcpe.view;

import kotlin.Unit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltatra.texturesmcpe.R;
import com.jaltatra.texturesmcpe.model.JsonEntity;
import com.jaltatra.texturesmcpe.model.Mod;
import com.jaltatra.texturesmcpe.util.Preferences;

import app.purchase.BaseActivity;
import app.purchase.PurchaseObserver;
import util.AppUtils;
import adapter.ModAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    /**
     * Set by ModItemClickListener before the details layer is shown; openSelectedItem ignores
     * values outside the list.
     */
    private int selectedIndex;
    private RecyclerView modRecycler;
    /**
     * Null until populateMods runs; items can only be tapped after that, because the adapter and
     * its click listener are created there.
     */
    private List<Mod> mods = null;
    private JsonEntity preferences;
    private Group detailsGroup;
    private Button confirmButton;
    private TextView cancelText;

    private void onInfoClick(View view) {
        AppUtils.showInfo(this);
    }

    /**
     * Uses the same fallback as InstallActivity: any read or parse exception yields an empty
     * JsonEntity.
     */
    private void loadPreferences() {
        Type type = new TypeToken<JsonEntity>() {
        }.getType();
        Gson gson = new Gson();
        try {
            preferences = gson.fromJson(Preferences.readPreferences(this, "PREFERENCES"), type);
        } catch (Exception ex) {
            preferences = new JsonEntity();
        }
    }

    void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    Group getDetailsGroup() {
        return detailsGroup;
    }

    TextView getCancelText() {
        return cancelText;
    }

    Button getConfirmButton() {
        return confirmButton;
    }

    /**
     * The bounds check skips a stale index; with four mods, for example, index 4 opens nothing.
     */
    void openSelectedItem() {
        if (selectedIndex >= 0 && selectedIndex < mods.size()) {
            Intent intent = new Intent(MainActivity.this, ItemActivity.class);
            intent.putExtra("picture", mods.get(selectedIndex).getImage());
            intent.putExtra("descripcion", mods.get(selectedIndex).getDescription());
            intent.putExtra("mapa", mods.get(selectedIndex).getUrl());
            intent.putExtra("ispremium", mods.get(selectedIndex).isPremium());
            MainActivity.this.startActivity(intent);
        }
    }

    private void loadModsWhenReady() {
        // The callback receives the purchase state as a Boolean; populateMods returns Unit because
        // the callback is a Kotlin function type.
        PurchaseObserver.INSTANCE.observePurchase(this, b -> populateMods(b));
    }

    /**
     * With b true all four mods are free; with b false only the first two are premium. Each call
     * replaces the list, the adapter and its click listener.
     */
    private Unit populateMods(Boolean b) {
        mods = new ArrayList<>();
        mods.add(new Mod(getString(R.string.hard), R.drawable.preview1,
                getResources().getString(R.string.hard_desc), AppUtils.getFirstModUrl(), !b));
        mods.add(new Mod(getString(R.string.easy), R.drawable.preview2,
                getResources().getString(R.string.easy_desc), AppUtils.getSecondModUrl(), !b));
        mods.add(new Mod(getString(R.string.double_world), R.drawable.preview3,
                getResources().getString(R.string.double_world_desc), AppUtils.getThirdModUrl(), false));
        mods.add(new Mod(getString(R.string.redstone_world), R.drawable.preview4,
                getResources().getString(R.string.redstone_world_desc), AppUtils.getFourthModUrl(), false));

        ModAdapter modAdapter = new ModAdapter(mods);
        modRecycler.setAdapter(modAdapter);
        // The listener holds this activity so it can reach the details layer, cancel text and
        // confirm button.
        modAdapter.setOnItemClickListener(new ModItemClickListener(MainActivity.this));
        return Unit.INSTANCE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        setupRootView(findViewById(android.R.id.content));
        AppUtils.logEvent("main_screen");
        modRecycler = findViewById(R.id.modsRecyclerVIew);
        // A span count of 1 makes the grid a single column.
        modRecycler.setLayoutManager(new GridLayoutManager(MainActivity.this, 1));
        detailsGroup = findViewById(R.id.voteLayer);
        confirmButton = findViewById(R.id.vote);
        cancelText = findViewById(R.id.justClose);
        loadPreferences();
        findViewById(R.id.info).setOnClickListener(this::onInfoClick);
        // This runs last because populateMods needs modRecycler to be found already.
        loadModsWhenReady();
    }
}
