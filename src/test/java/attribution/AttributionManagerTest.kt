/*
 * Tests campaign attribution end to end under Robolectric. A local HTTP server answers each
 * request with a queued reply, and a proxy selector makes other hosts fail. Before each test,
 * setUp waits until the app's own start-up attempt ends. Each test builds an AttributionManager,
 * runs its request step through request(), and checks the Analytics events logged, the queries the
 * server received, and the PH_ATTR_SENT flag in preferences.
 */
package attribution

import android.content.Context
import app.config.AppConfiguration
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.sun.net.httpserver.HttpServer
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.Preferences
import config.ConfigKeys
import consent.AttributionResult
import consent.ConsentManager
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.ServerSocket
import java.net.SocketAddress
import java.net.URI
import kotlin.concurrent.thread
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Play services' advertising id, which Robolectric lacks: [adId], or a failure when it is null. */
@Implements(AdvertisingIdClient::class)
class ShadowAdvertisingIdClient {
    companion object {
        /**
         * Static, so a value set in one test would stay for the next if tearDown did not clear it.
         */
        var adId: String? = null

        /**
         * Stands in for the real static lookup: it returns an id with limit-ad-tracking off, or
         * throws IOException while adId is null.
         */
        @JvmStatic
        @Implementation
        fun getAdvertisingIdInfo(context: Context) =
            AdvertisingIdClient.Info(adId ?: throw IOException("no Play services"), false)
    }
}

@RunWith(RobolectricTestRunner::class)
class AttributionManagerTest {
    /**
     * The same application backs the preferences and every manager built here.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The sent flag lives here, so it carries over from one manager to the next within a test.
     */
    private val preferences = Preferences(app)
    /**
     * Filled in setUp before the log is cleared, so the start-up test can still see what the app
     * logged.
     */
    private lateinit var startUpEvents: List<String>

    // The attribution service stand-in on 127.0.0.1: answers each request with the next reply.
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * The query string of each request, in arrival order.
     */
    private val queries = mutableListOf<String>()
    /**
     * Each request takes the first queued reply, so a test queues one reply for each request it
     * expects.
     */
    private val replies = ArrayDeque<Pair<Int, String>>()
    /**
     * Port 0 lets the system choose a free port, which the base URL then reads back.
     */
    private val api = Retrofit.Builder()
        .baseUrl("http://127.0.0.1:${server.address.port}/")
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(AttributionApi::class.java)

    // The code also asks api.ipify.org for the public address: every host but 127.0.0.1 goes to a
    // local "proxy" that hangs up, so that lookup fails here and the local address is sent.
    private val refuser = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
    /**
     * Kept so that tearDown can put the JVM-wide selector back.
     */
    private val defaultSelector = ProxySelector.getDefault()

    @Before
    fun setUp() {
        // Registered on the root path, so every request path reaches this handler.
        server.createContext("/") { exchange ->
            queries += exchange.requestURI.query
            val (status, body) = replies.removeFirst()
            // The length sent is the string's length, which matches the written bytes only because
            // these replies are ASCII.
            exchange.sendResponseHeaders(status, body.length.toLong())
            exchange.responseBody.use { it.write(body.toByteArray()) }
        }
        server.start()
        // Accepts each connection and closes it at once. runCatching absorbs the error thrown when
        // tearDown closes the socket, and the loop then ends.
        thread(isDaemon = true) { while (!refuser.isClosed) runCatching { refuser.accept().close() } }
        // The default selector applies to the whole JVM, so it is replaced here and restored in
        // tearDown.
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI) = listOf(
                if (uri.host == "127.0.0.1") Proxy.NO_PROXY
                else Proxy(Proxy.Type.HTTP, refuser.localSocketAddress)
            )

            // Needed to complete ProxySelector; a failed connection needs no handling here.
            override fun connectFailed(uri: URI, sa: SocketAddress, e: IOException) {}
        })
        // BaseApp's start-up attempt runs on the IO dispatcher: let it end before each test.
        val until = System.currentTimeMillis() + 20_000
        // Polls every 50 ms for up to 20 s; if the event never arrives, the test goes on with
        // whatever was logged.
        while ("campaign_insufficient_params" !in events() && System.currentTimeMillis() < until) Thread.sleep(50)
        startUpEvents = events()
        // Clearing the log means each test's events() holds only what that test caused.
        ShadowLog.clear()
    }

    @After
    fun tearDown() {
        // Undone in the reverse order of setUp.
        ProxySelector.setDefault(defaultSelector)
        refuser.close()
        server.stop(0)
        ShadowAdvertisingIdClient.adId = null
    }

    /**
     * Keeps only each message's first word, the event name; parameters follow after a space.
     */
    private fun events() = ShadowLog.getLogsForTag("Analytics").map { it.msg.substringBefore(' ') }

    private val sent get() = preferences.getBoolean("PH_ATTR_SENT", false)

    /**
     * Attribution defaults to switched off. Tests that call request() still see events, because
     * request() invokes the request step directly.
     */
    private fun manager(link: String, enabled: Boolean = false, scope: CoroutineScope = CoroutineScope(Job())) =
        AttributionManager(
            scope, app,
            AppConfiguration(
                mapOf(
                    ConfigKeys.PH_CAMPAIGN_ATTRIBUTION_ENABLED.key to "$enabled",
                    ConfigKeys.PH_CAMPAIGN_ATTRIBUTION_LINK.key to link
                )
            ),
            preferences, Analytics(), ConsentManager()
        )

    /** One launch's request, sent through [api] (the service stand-in) instead of the real endpoint. */
    private fun AttributionManager.request() = runBlocking {
        // Replaces the manager's private Retrofit service with the one pointed at the local
        // server.
        AttributionManager::class.java.getDeclaredField("api").apply { isAccessible = true }.set(this@request, api)
        val make = AttributionManager::class.java.declaredMethods.single { it.name == "makeAttributionRequest" }
        make.isAccessible = true
        // Passes the current continuation as the hidden last argument of the suspend method. If
        // the method suspends, runBlocking waits for it to resume.
        suspendCoroutineUninterceptedOrReturn<Any?> { make.invoke(this@request, AttributionResult.Ready, it) }
    }

    @Test
    fun startUpAttemptEndsInInsufficientParamsWithoutAdvertisingId() {
        // Without the shadow, looking up the advertising id fails, so the start-up attempt ends as
        // insufficient and sets no flag.
        assertEquals(listOf("ph_open", "campaign_insufficient_params"), startUpEvents)
        assertFalse(sent)
    }

    @Test
    @Config(shadows = [ShadowAdvertisingIdClient::class])
    fun switchedOffLaunchesNothing() {
        val job = Job()
        ShadowAdvertisingIdClient.adId = "ad-id-1"
        // The manager runs in a scope whose job the test can inspect.
        manager("link-1", enabled = false, scope = CoroutineScope(job))
        // Joins anything the constructor launched; with attribution off, there is nothing to join.
        runBlocking { job.children.forEach { it.join() } }
        assertEquals(emptyList<String>(), events())
    }

    @Test
    @Config(shadows = [ShadowAdvertisingIdClient::class])
    fun missingAdvertisingIdOrLinkSendsNothing() {
        // adId is still null, so the shadow throws and the request lacks the advertising id.
        manager("link-1").request()
        ShadowAdvertisingIdClient.adId = "ad-id-1"
        // The id is present now, but the link is empty.
        manager("").request()
        // Both launches log the same two events, and neither reaches the server.
        assertEquals(List(2) { listOf("ph_open", "campaign_insufficient_params") }.flatten(), events())
        assertTrue(queries.isEmpty())
        assertFalse(sent)
    }

    @Test
    @Config(shadows = [ShadowAdvertisingIdClient::class])
    fun successSetsSentFlagAndLogsTheOutcomeOnce() {
        ShadowAdvertisingIdClient.adId = "ad-id-1"
        // One queued 200 reply with a single attributed campaign.
        replies += 200 to """{"attributed":true,"ad_events":[{"campaign_id":123,"campaign_name":"Spring"}]}"""
        manager("link-1").request()
        assertEquals(listOf("ph_open", "campaign_valid_response", "campaign_attributed"), events())
        // The last event carries the campaign's parameters.
        assertTrue(ShadowLog.getLogsForTag("Analytics").last().msg.contains("campaign_id=123"))
        // The link and the advertising id travel as the link_id and rdid query parameters.
        assertTrue(queries.single().contains("link_id=link-1") && queries.single().contains("rdid=ad-id-1"))
        assertTrue(sent)

        // Sent before: the next launch neither logs nor sends.
        ShadowLog.clear()
        // A new manager reads the flag set by the first one.
        manager("link-1").request()
        assertEquals(emptyList<String>(), events())
        // The server still has only the first query.
        assertEquals(1, queries.size)

        // Clearing the flag allows a fresh send, this time with a not-attributed answer.
        preferences.putBoolean("PH_ATTR_SENT", false)
        replies += 200 to """{"attributed":false}"""
        manager("link-1").request()
        assertEquals(listOf("ph_open", "campaign_valid_response", "campaign_not_attributed"), events())
    }

    @Test
    @Config(shadows = [ShadowAdvertisingIdClient::class])
    fun errorStatusLogsNetworkErrorAndRetriesOnTheNextLaunch() {
        ShadowAdvertisingIdClient.adId = "ad-id-1"
        // Two replies are queued, one for each launch below, since the failed launch does not stop
        // the next one.
        replies += 500 to "overloaded"
        replies += 500 to "overloaded"
        manager("link-1").request()
        assertEquals(listOf("ph_open", "campaign_network_error"), events())
        // The error body is carried in the event's parameters.
        assertTrue(ShadowLog.getLogsForTag("Analytics").last().msg.contains("response=overloaded"))
        // A failed send leaves the flag clear.
        assertFalse(sent)

        manager("link-1").request()
        // The second launch sent its request again.
        assertEquals(2, queries.size)
    }
}
