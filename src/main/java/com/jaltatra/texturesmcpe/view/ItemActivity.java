/*
 * Detail screen for one item: shows the description and image passed as extras. Its button logs an
 * event, then either opens the purchase flow for a premium item without full access or forwards
 * the "mapa" URL to InstallActivity and closes.
 */
package com.jaltatra.texturesmcpe.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatra.texturesmcpe.R;

import app.purchase.BaseActivity;
import util.AppUtils;

public class ItemActivity extends BaseActivity {

    private String mapUrl;

    private boolean premium = false;

    /**
     * Premium items need AppUtils.hasFullAccess(); without it the purchase screen opens and this
     * screen stays. Non-premium items always continue.
     */
    private void proceedToInstall() {
        if (premium && !AppUtils.hasFullAccess()) {
            AppUtils.showPurchase(this, "access_all_content");
            return;
        }
        Intent intent = new Intent(this, InstallActivity.class);
        intent.putExtra("mapa", mapUrl);
        startActivity(intent);

        // Finishing removes this screen, so going back from InstallActivity returns to
        // MainActivity below it.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_item);
        setupRootView(findViewById(android.R.id.content));
        AppUtils.logEvent("pack_open");

        String description = getIntent().getStringExtra("descripcion");
        TextView tvDescription = findViewById(R.id.texto);
        tvDescription.setText(description);

        // Falls back to preview1 when the "picture" extra is missing.
        int image = getIntent().getIntExtra("picture", R.drawable.preview1);
        ImageView ivImage = findViewById(R.id.imageView);
        ivImage.setImageResource(image);

        mapUrl = getIntent().getStringExtra("mapa");
        // A missing "ispremium" extra counts as free.
        premium = getIntent().getBooleanExtra("ispremium", false);

        Button button = findViewById(R.id.addtominecraft);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              AppUtils.logEvent("download_button");
              proceedToInstall();
            }
        });

    }

}
