/*
 * Describes the attribution service's JSON answer as Kotlin data for Gson, which maps each field
 * through its SerializedName key. Every parameter has a default, so absent keys leave an
 * unattributed response with no events.
 */
package com.telriro.premiumhelper.attribution

import com.google.gson.annotations.SerializedName

/**
 * The attribution service's answer: whether the install is attributed to a campaign, and the ad
 * events that led to it.
 */
data class AttributionResponse(
    val attributed: Boolean = false,
    @SerializedName("ad_events") val adEvents: List<AdEvent> = emptyList()
) {

    /**
     * One ad event that led to the install. Each field reads one snake_case key and stays null
     * when that key is absent.
     */
    data class AdEvent(
        @SerializedName("ad_event_id") val adEventId: String? = null,
        @SerializedName("conversion_metric") val conversionMetric: String? = null,
        @SerializedName("campaign_type") val campaignType: String? = null,
        @SerializedName("campaign_id") val campaignId: String? = null,
        @SerializedName("campaign_name") val campaignName: String? = null,
        @SerializedName("ad_type") val adType: String? = null,
        @SerializedName("external_customer_id") val externalCustomerId: String? = null,
        @SerializedName("location") val location: String? = null,
        @SerializedName("network_type") val networkType: String? = null,
        @SerializedName("network_subtype") val networkSubtype: String? = null,
        @SerializedName("ad_group_id") val adGroupId: String? = null
    )
}
