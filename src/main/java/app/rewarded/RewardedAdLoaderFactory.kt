/*
 * Chooses the rewarded ad loader from the remote ads-provider setting. The value is upper-cased
 * and matched against AdProvider. A value that matches no constant is logged and replaced by the
 * key's default. The resulting provider is mapped to either an AdMob or an AppLovin loader.
 */
package app.rewarded

import E7.AdMobRewardedLoader
import F7.AppLovinRewardedLoader
import config.ConfigKeys
import app.config.AppConfiguration
import com.telriro.premiumhelper.Analytics
import scope.PhScope
import app.logging.Logger

class RewardedAdLoaderFactory(
    private val phScope: PhScope,
    private val analytics: Analytics,
) {
    fun createLoader(configuration: AppConfiguration): RewardedAdBase<*> {
        val adsProviderParam = ConfigKeys.ADS_PROVIDER
        val value = configuration.getValue(configuration, adsProviderParam.key, adsProviderParam.defaultValue)
        // An unknown remote value falls back to the parameter's default provider
        val provider = try {
            // For example, "admob" becomes ADMOB, while "unity" makes valueOf throw and leads to
            // the fallback below.
            AppConfiguration.AdProvider.valueOf(value.uppercase())
        } catch (e: IllegalArgumentException) {
            Logger.e(
                "Invalid remote value for for '${adsProviderParam.key}': $value" +
                    ". Returning key's default value."
            )
            AppConfiguration.AdProvider.valueOf(adsProviderParam.defaultValue.uppercase())
        }
        // This `when` covers every AdProvider constant, so a new provider will not compile until
        // it is mapped here.
        return when (provider) {
            AppConfiguration.AdProvider.ADMOB -> AdMobRewardedLoader(phScope, configuration, analytics)
            AppConfiguration.AdProvider.APPLOVIN -> AppLovinRewardedLoader(phScope, analytics)
        }
    }
}
