/*
 * Plain data holder for monetization settings. It records whether monetization is active, which
 * network and which ad unit ids serve banners and interstitials, a subscribe text, and an image
 * and package for a cross-promoted app. Every value is read and written only through its getter
 * and setter.
 */
package com.jaltatra.texturesmcpe.model;

public class PanelEntity {

    /**
     * Defaults to false until setActiveMonetization is called.
     */
    private boolean activeMonetization;
    private String interstitialsNetwork;
    private String bannersNetwork;
    /**
     * Stored as one String, and this class does no parsing or splitting of it.
     */
    private String interstitialsIds;
    private String bannersIds;
    /**
     * Like the other String fields, this stays null until its setter runs, so a caller that reads
     * it before setup gets null.
     */
    private String textSuscribe;
    private String appImageCross;
    private String appPackageCross;

    public String getAppPackageCross() {
        return appPackageCross;
    }

    public void setAppPackageCross(String appPackageCross) {
        this.appPackageCross = appPackageCross;
    }

    public String getAppImageCross() {
        return appImageCross;
    }

    public void setAppImageCross(String appImageCross) {
        this.appImageCross = appImageCross;
    }

    public boolean isActiveMonetization() {
        return activeMonetization;
    }

    public void setActiveMonetization(boolean activeMonetization) {
        this.activeMonetization = activeMonetization;
    }

    public String getInterstitialsNetwork() {
        return interstitialsNetwork;
    }

    public void setInterstitialsNetwork(String interstitialsNetwork) {
        this.interstitialsNetwork = interstitialsNetwork;
    }

    public String getInterstitialsIds() {
        return interstitialsIds;
    }

    public void setInterstitialsIds(String interstitialsIds) {
        this.interstitialsIds = interstitialsIds;
    }

    public String getBannersNetwork() {
        return bannersNetwork;
    }

    public void setBannersNetwork(String bannersNetwork) {
        this.bannersNetwork = bannersNetwork;
    }

    public String getBannersIds() {
        return bannersIds;
    }

    public void setBannersIds(String bannersIds) {
        this.bannersIds = bannersIds;
    }

    public String getTextSuscribe() {
        return textSuscribe;
    }

    public void setTextSuscribe(String textSuscribe) {
        this.textSuscribe = textSuscribe;
    }
}
