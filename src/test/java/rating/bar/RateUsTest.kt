/*
 * Robolectric tests for the rate-us flow. They cover when a finished install opens the rate screen
 * and the stored count that stops it, where each star choice leads on that screen, and the
 * cumulative step flags in RateUsViewModel's UI state. They also cover the events emitted for
 * rating and cancelling, how RateCountManager seeds its count, and the builder rule for the dialog
 * style. Events are read from the view model's flow with a short timeout, so a missing event gives
 * null instead of hanging. Analytics are read back from the log under the Analytics tag.
 */
package rating.bar

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.SavedStateHandle
import app.config.AppConfiguration
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.Preferences
import com.telriro.premiumhelper.support.ContactSupportActivity
import config.PremiumStrings
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import util.AppUtils
import java.time.Duration
import com.jaltatra.texturesmcpe.R

@RunWith(RobolectricTestRunner::class)
class RateUsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Pairs for the normal and the VIP support address, which configure() turns into
     * PremiumHelper's configuration.
     */
    private val emails = arrayOf("support_email" to "help@mods.test", "support_vip_email" to "vip@mods.test")

    private fun configure(vararg values: Pair<String, String>) {
        // Initializes PremiumHelper with a configuration built from just the given pairs.
        PremiumHelper.initialize(app, AppConfiguration(mapOf(*values)))
    }

    /**
     * The saved state carries the rate source, which shows up in the analytics event as
     * RateSource=happy_moment.
     */
    private fun viewModel() = RateUsViewModel(SavedStateHandle(mapOf("rate_source" to "happy_moment")))

    /**
     * Waits at most 100 ms for the first event; a null result means nothing was emitted.
     */
    private fun nextEvent(vm: RateUsViewModel) = runBlocking { withTimeoutOrNull(100) { vm.events.first() } }

    /**
     * Keeps only completed-rate analytics messages, so the counts below ignore any other logging.
     */
    private fun rateEvents() = ShadowLog.getLogsForTag("Analytics").map { it.msg }.filter { it.startsWith("Rate_us_complete") }

    @Test
    fun installSuccessOpensRateUsOnceAndNotPastTheLimit() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        // Each of the first two installs schedules the rate screen 500 ms later. At 499 ms nothing
        // has started yet, and one more millisecond starts RateUsActivity with the happy_moment
        // source.
        repeat(2) {
            AppUtils.onInstallFinished(activity, 500)
            looper.idleFor(Duration.ofMillis(499))
            assertNull(shadowOf(activity).nextStartedActivity)
            looper.idleFor(Duration.ofMillis(1))
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(RateUsActivity::class.java.name, started.component!!.className)
            assertEquals("happy_moment", started.getStringExtra("rate_source"))
        }
        // The third install starts nothing even after the full delay, and the stored rate count is
        // 2, one for each screen that was shown.
        AppUtils.onInstallFinished(activity, 500)
        looper.idleFor(Duration.ofMillis(500))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(2, PremiumHelper.getInstance().preferences.getRateCount())
    }

    @Test
    fun rateScreenLeadsWhereItsChoicesSay() {
        configure(*emails)
        val intent = Intent(app, RateUsActivity::class.java).putExtra("rate_source", "happy_moment")
        val activity = Robolectric.buildActivity(RateUsActivity::class.java, intent).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        // With both support addresses configured, the rate button starts out with the active
        // label.
        assertEquals(app.getString(R.string.ph_rate_active), activity.findViewById<TextView>(R.id.rate_button).text.toString())
        // Choosing three stars and then pressing rate leads to the support screen, with the VIP
        // address passed as an extra.
        activity.findViewById<View>(R.id.rate_star_3).performClick()
        activity.findViewById<View>(R.id.rate_button).performClick()
        looper.idle()
        val support = shadowOf(activity).nextStartedActivity
        assertEquals(ContactSupportActivity::class.java.name, support.component!!.className)
        assertEquals("vip@mods.test", support.getStringExtra(ContactSupportActivity.EXTRA_VIP_EMAIL))

        // The store link stays hidden until five stars are chosen; clicking it then opens the
        // market page for this package.
        val rateOnPlay = activity.findViewById<View>(R.id.rate_on_play)
        assertEquals(View.GONE, rateOnPlay.visibility)
        activity.findViewById<View>(R.id.rate_star_5).performClick()
        looper.idle()
        rateOnPlay.performClick()
        looper.idle()
        assertEquals("market://details?id=${app.packageName}", shadowOf(activity).nextStartedActivity.dataString)
        // Cancel finishes the screen, and the later five-star choice adds no second completed-rate
        // event.
        activity.findViewById<View>(R.id.rate_cancel).performClick()
        looper.idle()
        assertTrue(activity.isFinishing)
        // One event per screen: the first rate (three stars) with its source.
        val events = rateEvents()
        assertEquals(1, events.size)
        assertTrue(events[0].contains("RateGrade=3") && events[0].contains("RateSource=happy_moment"))
    }

    @Test
    fun stepsAreCumulativeAndOnlyTheFinalStepShowsTheUnderline() {
        val vm = viewModel()
        fun flags() = vm.uiState.value.run {
            listOf(prompt, secondStep, thirdStep, fourthStep, finalStep, isUnderlineVisible, hasReviewAlertCorrectText, showStarLine)
        }
        // Showing a step also turns on every step before it. The third step sets prompt, second
        // and third. The final step sets all five plus the underline and star line, and clears the
        // correct-text flag. Going back to the second step clears every later step.
        vm.showThirdStep()
        assertEquals(listOf(true, true, true, false, false, false, true, false), flags())
        vm.showFinalStep()
        assertEquals(listOf(true, true, true, true, true, true, false, true), flags())
        vm.showSecondStep()
        assertEquals(listOf(true, true, false, false, false, false, true, false), flags())
    }

    @Test
    fun rateWithoutSupportEmailsIsIgnored() {
        // Only the normal address is configured, so rating stays inactive: onRateClicked emits no
        // event, logs nothing, and leaves the inactive label.
        configure("support_email" to "help@mods.test")
        val vm = viewModel()
        vm.showFourthStep()
        vm.onRateClicked()
        assertNull(nextEvent(vm))
        assertTrue(rateEvents().isEmpty())
        assertEquals(PremiumStrings.RATE_STRING_INACTIVE, vm.uiState.value.ratingText)
    }

    @Test
    fun positiveRateGoesToTheStoreAndCancelThenCompletesTheDialog() {
        // A five-star rate emits SendToGooglePlay, and a cancel afterwards completes the flow as a
        // dialog. A cancel with no rating completes with NONE. Both paths log a completed-rate
        // event, with grade 5 and then grade 0.
        val rated = viewModel()
        rated.showFinalStep()
        rated.onPositiveRate()
        assertEquals(RateEvent.SendToGooglePlay(), nextEvent(rated))
        rated.onCancel()
        assertEquals(RateEvent.FlowCompleted(RateUiType.DIALOG), nextEvent(rated))
        val cancelled = viewModel()
        cancelled.onCancel()
        assertEquals(RateEvent.FlowCompleted(RateUiType.NONE), nextEvent(cancelled))
        assertEquals(listOf("RateGrade=5", "RateGrade=0"), rateEvents().map { Regex("RateGrade=\\d").find(it)!!.value })
    }

    @Test
    fun rateCountIsSeededOnceFromLaunchesAndCapsTheDialog() {
        // Clears the data file, so launches start from zero and no rate count is stored yet.
        app.getSharedPreferences("premium_helper_data", 0).edit().clear().commit()
        val prefs = Preferences(app)
        repeat(7) { prefs.incrementLaunchCount() }
        // The first manager seeds relaunch_rate_count from the 7 recorded launches. The test
        // expects the seed to happen only once, so the 2 later launches do not change the stored
        // value of 2.
        RateCountManager(AppConfiguration(), prefs)
        repeat(2) { prefs.incrementLaunchCount() }
        RateCountManager(AppConfiguration(), prefs)
        assertEquals(2, app.getSharedPreferences("premium_helper_data", 0).getInt("relaunch_rate_count", -1))
        // With rate_us_count configured as 0, canShowRateDialog() returns false.
        assertEquals(false, RateCountManager(AppConfiguration(mapOf("rate_us_count" to "0")), prefs).canShowRateDialog())
    }

    @Test
    fun dialogStyleRequiresTheButtonColour() {
        // build() throws IllegalStateException for a style with no button colour, even when
        // another colour is set; a button colour on its own is enough.
        val e = assertThrows(IllegalStateException::class.java) { RateBarDialogStyle.Builder().setTextColor(1).build() }
        assertEquals("Main button color is mandatory", e.message)
        assertEquals(7, RateBarDialogStyle.Builder().setButtonColor(7).build().buttonColor)
    }
}
