/*
 * Tests this package's mod list and item screens: four mods with two premium marks until the
 * "premium" preference is set, a vote layer between a tap and ItemActivity, and ItemActivity
 * sending a premium mod without access to OffersActivity and a free one to InstallActivity.
 */
package com.jaltatra.texturesmcpe.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltatra.texturesmcpe.R;
import com.jaltatra.texturesmcpe.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import premium.offers.OffersActivity;

@RunWith(RobolectricTestRunner.class)
public class ModScreensTest {

    /**
     * Counts marks only over attached rows, so the list must be laid out first; rows that are not
     * laid out are not counted.
     */
    private static int premiumMarks(RecyclerView list) {
        int count = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.modPremium).getVisibility() == View.VISIBLE) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void listsFourModsGatedUntilFullAccessAndOpensTheVotedOne() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.modsRecyclerVIew);
        Waits.until(() -> list.getAdapter() != null);
        // Zero measure specs are UNSPECIFIED, and the 4000-pixel-tall layout leaves room for all
        // four rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(2, premiumMarks(list));

        // commit writes synchronously; each poll then lays the list out again so any rebinding
        // reaches the attached rows.
        activity.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE).edit().putBoolean("premium", true).commit();
        Waits.until(() -> { list.layout(0, 0, 1080, 4000); return premiumMarks(list) == 0; });

        // Child 1 is the second row, whose extras the test expects to be easy_desc and the
        // easy.mcworld URL once voting goes through.
        list.getChildAt(1).performClick();
        View layer = activity.findViewById(R.id.voteLayer);
        assertEquals(View.VISIBLE, layer.getVisibility());
        activity.findViewById(R.id.justClose).performClick();
        assertEquals(View.GONE, layer.getVisibility());

        // A second tap brings the layer back; vote, unlike justClose, goes on to ItemActivity.
        list.getChildAt(1).performClick();
        activity.findViewById(R.id.vote).performClick();
        Intent item = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemActivity.class.getName(), item.getComponent().getClassName());
        assertEquals(activity.getString(R.string.easy_desc), item.getStringExtra("descripcion"));
        assertEquals("http://127.0.0.1:8765/mods/easy.mcworld", item.getStringExtra("mapa"));
    }

    private static ItemActivity item(boolean premium) {
        Intent intent = new Intent().putExtra("descripcion", "A mod").putExtra("picture", R.drawable.preview2)
                .putExtra("mapa", "http://127.0.0.1:8765/mods/easy.mcworld").putExtra("ispremium", premium);
        return Robolectric.buildActivity(ItemActivity.class, intent).setup().get();
    }

    @Test
    public void aPremiumModWithoutAccessOpensThePurchaseScreen() {
        ItemActivity activity = item(true);
        assertEquals("A mod", ((TextView) activity.findViewById(R.id.texto)).getText().toString());
        activity.findViewById(R.id.addtominecraft).performClick();

        Intent purchase = shadowOf(activity).getNextStartedActivity();
        assertEquals(OffersActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals("access_all_content", purchase.getStringExtra(OffersActivity.EXTRA_SOURCE));
        // ShadowLog keeps logged messages, so the test can expect an Analytics entry starting with
        // download_button.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.startsWith("download_button")));
    }

    @Test
    public void aFreeModOpensTheInstallScreenWithItsUrl() {
        ItemActivity activity = item(false);
        activity.findViewById(R.id.addtominecraft).performClick();

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(InstallActivity.class.getName(), install.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/mods/easy.mcworld", install.getStringExtra("mapa"));
        assertTrue(activity.isFinishing());
    }
}
