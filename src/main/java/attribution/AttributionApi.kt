package attribution

import com.telriro.premiumhelper.attribution.AttributionResponse
import retrofit2.Response
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The campaign attribution service: one app-conversion ping with the install's advertising id and
 * the campaign link id; the answer tells whether the install came from a campaign.
 */
interface AttributionApi {

    /**
     * The path is relative, so the host comes from the Retrofit base URL. With a Response return,
     * a non-2xx answer comes back as a response instead of throwing.
     */
    @POST("pagead/conversion/app/1.0")
    suspend fun sendAttribution(
        @Header("User-Agent") userAgent: String,
        @Query("ip_address") ipAddress: String,
        @Query("link_id") linkId: String,
        @Query("rdid") rdid: String,
        @Query("ad_id_source") adIdSource: Int,
        @Query("app_version") appVersion: String,
        @Query("platform") platform: String,
        @Query("ping_version") pingVersion: String,
        @Query("request_timestamp") requestTimestamp: String
    ): Response<AttributionResponse>
}
