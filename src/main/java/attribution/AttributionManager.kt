/*
 * Sends a one-time campaign attribution request for the app and reports the outcome as analytics
 * events. If the config flag allows it, construction launches a coroutine on the IO dispatcher
 * that gets the consent manager's attribution result and passes it to makeAttributionRequest. That
 * method gathers the advertising ID, the configured link ID, an IP address, the app version and a
 * user agent, and sends them through the Retrofit API. A successful HTTP response stores a
 * preference flag so later instances skip the request, and logAttributionResult sorts the parsed
 * body into bad, valid, attributed or not-attributed events.
 */
package attribution

import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.os.bundleOf
import retrofit2.Retrofit
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.Preferences
import com.telriro.premiumhelper.attribution.AttributionResponse
import app.config.AppConfiguration
import consent.AttributionResult
import consent.ConsentManager
import config.ConfigKeys
import okhttp3.Response
import okhttp3.OkHttpClient
import app.logging.Logger
import java.net.NetworkInterface
import java.net.URL
import java.time.Instant
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.converter.gson.GsonConverterFactory

/**
 * All members are private, so creating an instance is the only way to trigger the request.
 */
internal class AttributionManager(
    private val phScope: CoroutineScope,
    private val application: Application,
    private val configuration: AppConfiguration,
    private val preferences: Preferences,
    private val analytics: Analytics,
    private val consentManager: ConsentManager
) {

    /**
     * Built eagerly with 30-second connect, read and write timeouts, and Gson parses response
     * bodies into the types AttributionApi declares.
     */
    private val api: AttributionApi = Retrofit.Builder()
        .baseUrl("https://www.googleadservices.com/")
        .addConverterFactory(GsonConverterFactory.create())
        .client(
            OkHttpClient.Builder()
                .addInterceptor(
                    HttpLoggingInterceptor().apply {
                        setLevel(HttpLoggingInterceptor.Level.BODY)
                    }
                )
                .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                .readTimeout(30000L, TimeUnit.MILLISECONDS)
                .writeTimeout(30000L, TimeUnit.MILLISECONDS)
                .build()
        )
        .build()
        .create(AttributionApi::class.java)

    init {
        Logger.d("[AttributionManager] init")
        // When the flag is off, nothing is launched and no event is logged.
        if (!configuration.get(ConfigKeys.PH_CAMPAIGN_ATTRIBUTION_ENABLED)) {
            Logger.d("[AttributionManager] Campaign attributions disabled in config. Return.")
        } else {
            phScope.launch(Dispatchers.IO) {
                // Kotlin runs initializers in declaration order, so api is already built when this
                // coroutine uses it.
                makeAttributionRequest(consentManager.getAttributionResult())
            }
        }
    }

    /**
     * Read fresh on each access, and set to true only by markAttributionSent after a successful
     * HTTP response.
     */
    private val isAttributionSent: Boolean
        get() = preferences.getBoolean(ATTRIBUTION_SENT_KEY, false)

    /**
     * Epoch seconds, a dot, then the nanoseconds divided down to microseconds. For example, 42 s
     * and 123456789 ns gives "42.123456".
     */
    private val timestamp: String
        get() = Instant.now().let {
            "${it.epochSecond}.${it.nano / 1000}"
        }

    /**
     * The Android release appears twice: once after the package name, and once in the parentheses
     * with the default locale, device model and build ID.
     */
    private val userAgent: String
        get() = "${application.packageName}/Android ${Build.VERSION.RELEASE} (" +
                "Android ${Build.VERSION.RELEASE}; " +
                "${Locale.getDefault()}; " +
                "${Build.MODEL}; " +
                "Build/${Build.ID})"

    private val advertisingId: String?
        get() = try {
            // This call blocks, and its only caller runs on Dispatchers.IO.
            AdvertisingIdClient.getAdvertisingIdInfo(application).id
                .also { Logger.d("[AttributionManager] getAdvertisingId. Result = $it") }
        } catch (e: Exception) {
            // Any exception becomes null, which makeAttributionRequest treats as an insufficient
            // parameter.
            Logger.e(e, "[AttributionManager] Failed to getAdvertisingId")
            null
        }

    // First non-loopback address of any network interface
    private val localIpAddress: String?
        get() {
            try {
                // The return inside the nested forEach lambdas is a non-local return from the
                // getter, so the first match ends both loops.
                NetworkInterface.getNetworkInterfaces().let { interfaces ->
                    interfaces.iterator().forEach { networkInterface ->
                        networkInterface.inetAddresses.iterator().forEach { address ->
                            if (!address.isLoopbackAddress) {
                                return address.hostAddress
                                    .also { Logger.d("[AttributionManager] getLocalIpAddress. Result = $it") }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Logger.e(e, "[AttributionManager] Failed to getLocalIpAddress")
            }
            // Reached when no interface has a non-loopback address or when enumeration threw.
            return null
                .also { Logger.d("[AttributionManager] getLocalIpAddress. Result = $it") }
        }

    private val publicIPAddress: String?
        get() = try {
            // A blocking GET that reads the whole reply as text, and trim drops surrounding
            // whitespace such as a trailing newline.
            URL("https://api.ipify.org").readText().trim().also {
                Logger.d("[AttributionManager] getPublicIPAddress. Result = $it")
            }
        } catch (e: Exception) {
            Logger.e(e, "[AttributionManager] Failed to getPublicIPAddress")
            null
        }

    /**
     * raw is used only for its HTTP status message, and only when no parsed body is available.
     */
    private fun logAttributionResult(response: AttributionResponse?, raw: Response) {
        when (response) {
            null -> analytics.logEvent(
                "campaign_bad_response",
                bundleOf("response" to raw.message)
            )

            else -> {
                analytics.logEvent(
                    "campaign_valid_response",
                    bundleOf("response" to response.toString())
                )

                when (response.attributed) {
                    // Only the first ad event is reported. An attributed response with an empty
                    // adEvents list logs no attribution event.
                    true -> response.adEvents.firstOrNull()?.let { event ->
                        analytics.logEvent(
                            "campaign_attributed",
                            bundleOf(
                                "ad_event_id" to event.adEventId,
                                "conversion_metric" to event.conversionMetric,
                                "campaign_type" to event.campaignType,
                                "campaign_id" to event.campaignId,
                                "campaign_name" to event.campaignName,
                                "ad_type" to event.adType,
                                "external_customer_id" to event.externalCustomerId,
                                "location" to event.location,
                                "network_type" to event.networkType,
                                "network_subtype" to event.networkSubtype,
                                "ad_group_id" to event.adGroupId
                            )
                        )
                    }

                    else -> analytics.logEvent("campaign_not_attributed")
                }
            }
        }
    }

    /**
     * The steps run in a fixed order: check the sent flag, log ph_open, check parameters, then go
     * to the network. Every early exit leaves the flag unset.
     */
    private suspend fun makeAttributionRequest(attributionResult: AttributionResult) {
        Logger.d("[AttributionManager] makeAttributionRequest")
        if (isAttributionSent) {
            Logger.d("[AttributionManager] attributes were sent before. Return")
            return
        }
        // Logged on every run until the flag is set, including runs that then stop for missing
        // parameters.
        analytics.logEvent("ph_open")
        // takeIf turns an empty config value into null.
        val linkId = configuration.get(ConfigKeys.PH_CAMPAIGN_ATTRIBUTION_LINK)
            .takeIf { it.isNotEmpty() }
        val rdid = advertisingId
        // Missing either value ends the attempt without setting the flag, so the next instance
        // tries again.
        if (rdid.isNullOrEmpty() || linkId.isNullOrEmpty()) {
            Logger.w("[AttributionManager] Insufficient params:linkId=${linkId},rdid=${rdid}")
            analytics.logEvent(
                "campaign_insufficient_params",
                bundleOf("rdid" to rdid, "linkId" to linkId)
            )
            return
        }
        // The public address is preferred, with a fallback to a local interface address. When both
        // are null, an empty string is sent.
        val ipAddress = publicIPAddress ?: localIpAddress

        val versionName = application.packageManager
            .getPackageInfo(application.packageName, PackageManager.GET_META_DATA)
            .versionName

        // AttributionResult.Timeout maps to 0 and every other result maps to 1.
        val adIdSource = if (attributionResult is AttributionResult.Timeout) 0 else 1
        try {
            Logger.d("[AttributionManager] Sending request")
            api.sendAttribution(
                userAgent = userAgent,
                ipAddress = ipAddress ?: "",
                linkId = linkId,
                rdid = rdid,
                adIdSource = adIdSource,
                appVersion = versionName ?: "",
                platform = Build.VERSION.RELEASE,
                pingVersion = versionName ?: "",
                requestTimestamp = timestamp
            ).let { response ->
                if (response.isSuccessful()) {
                    // The flag is stored before the body is examined, so a successful response
                    // with a null body still counts as sent.
                    markAttributionSent()
                    logAttributionResult(response.body(), response.raw())
                } else {
                    // A non-2xx response leaves the flag unset. The error body text, which may be
                    // null, goes into campaign_network_error.
                    response.errorBody()?.string()
                        .also { msg -> Logger.w("[AttributionManager] Not a success response:$msg") }
                        .let { msg ->
                            analytics.logEvent(
                                "campaign_network_error",
                                bundleOf("response" to msg)
                            )
                        }
                }
            }
        } catch (e: Exception) {
            // Exceptions thrown by the call or while converting its body end here and also leave
            // the flag unset.
            Logger.e(e, "[AttributionManager] Failed to send request.")
            analytics.logEvent("campaign_attribution_crash", bundleOf("msg" to e.message))
        }
    }

    /**
     * Called only from the success branch of makeAttributionRequest.
     */
    private fun markAttributionSent() = with(preferences) {
        putBoolean(ATTRIBUTION_SENT_KEY, true)
    }

    companion object {
        /**
         * The preference key for the sent flag. Changing it would make existing installs send the
         * request again.
         */
        private const val ATTRIBUTION_SENT_KEY = "PH_ATTR_SENT"

    }
}
