/*
 * Click handler for the cancel text in the details layer: hides the details group of the
 * MainActivity held by the owning ModItemClickListener.
 */
package com.jaltatra.texturesmcpe.view;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        listener.mainActivity.getDetailsGroup().setVisibility(View.GONE);
    }

    final ModItemClickListener listener;

    DismissClickListener(ModItemClickListener listener) {
        this.listener = listener;
    }
}
