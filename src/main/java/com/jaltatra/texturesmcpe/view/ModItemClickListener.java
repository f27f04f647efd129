/*
 * Handles an item tap in the mod list: records the tapped index in MainActivity, shows the details
 * layer and rebinds cancel and confirm to new dismiss and open listeners that share this instance.
 */
package com.jaltatra.texturesmcpe.view;

import android.view.View;

import adapter.ModAdapter;

class ModItemClickListener implements ModAdapter.OnItemClickListener {

    final MainActivity mainActivity;

    @Override
    public void onItemClick(int index, View view) {
        mainActivity.setSelectedIndex(index);
        mainActivity.getDetailsGroup().setVisibility(View.VISIBLE);
        mainActivity.getCancelText().setOnClickListener(new DismissClickListener(this));
        mainActivity.getConfirmButton().setOnClickListener(new OpenItemClickListener(this));
    }

    ModItemClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
}
