/*
 * Holds one listed mod: its display name, drawable resource id, description, download URL and
 * premium flag. Fields are set only by the constructor and have no setters. MainActivity creates
 * these objects and copies their values into intent extras for ItemActivity.
 */
package com.jaltatra.texturesmcpe.model;

import androidx.annotation.DrawableRes;

public class Mod {
    private String modName;
    private @DrawableRes
    int modImage;
    private String modDescription;
    private String modUrl;
    private boolean isPremium;

    public Mod(String mName, @DrawableRes int mImage, String mDescription, String mUrl, boolean isPremium) {
        modName = mName;
        modImage = mImage;
        modDescription = mDescription;
        modUrl = mUrl;
        this.isPremium = isPremium;
    }

    public String getDescription() {
        return modDescription;
    }

    public int getImage() {
        return modImage;
    }

    public String getName() {
        return modName;
    }

    public String getUrl() {
        return modUrl;
    }

    public boolean isPremium() {
        return isPremium;
    }
}
