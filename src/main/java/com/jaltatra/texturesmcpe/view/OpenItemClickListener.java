/*
 * Confirm handler: hides MainActivity's details layer, then opens ItemActivity for the index last
 * stored by ModItemClickListener.
 */
package com.jaltatra.texturesmcpe.view;

import android.view.View;

class OpenItemClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        listener.mainActivity.getDetailsGroup().setVisibility(View.GONE);
        listener.mainActivity.openSelectedItem();
    }

    final ModItemClickListener listener;

    OpenItemClickListener(ModItemClickListener listener) {
        this.listener = listener;
    }

}
