/*
 * Tests InstallActivity's download into a folder the user picks, with FolderProvider registered
 * under a test authority and a StandInServer serving stubs/standin. The install button asks for a
 * document tree, the helper answers with the provider's root tree, and each test then checks the
 * copied bytes, the toast, the stored tree URI or the wake lock.
 */
package com.jaltatra.texturesmcpe.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.widget.Button;

import com.jaltatra.texturesmcpe.R;
import com.jaltatra.texturesmcpe.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class InstallActivityTest {

    /**
     * Must match the authority in the tree URI handed back to the activity and in the stored URI
     * the first test expects.
     */
    private static final String AUTHORITY = "com.jaltatra.texturesmcpe.test.documents";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A new temporary folder for each test, set before the provider is created.
        FolderProvider.folder = Files.createTempDirectory("minecraft").toFile();
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        // DocumentsProvider refuses to attach unless it is exported, grants URI permissions and is
        // guarded by MANAGE_DOCUMENTS for reading and writing.
        info.readPermission = Manifest.permission.MANAGE_DOCUMENTS;
        info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(FolderProvider.class).create(info);
        server = new StandInServer(new File("stubs/standin"), StandInServer.PORT).start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private InstallActivity installIntoPickedFolder(String url) {
        return installIntoPickedFolder(Robolectric.buildActivity(InstallActivity.class, new Intent().putExtra("mapa", url)));
    }

    /**
     * Takes a controller so a test can destroy the same activity later; the result is delivered
     * against the picker intent the activity started, answering RESULT_OK with the tree whose
     * document id is root.
     */
    private InstallActivity installIntoPickedFolder(ActivityController<InstallActivity> controller) {
        InstallActivity activity = controller.setup().get();
        activity.findViewById(R.id.addtominecraft).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        Uri tree = DocumentsContract.buildTreeDocumentUri(AUTHORITY, "root");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
        return activity;
    }

    @Test
    public void downloadsTheModIntoThePickedFolderThenOpensTheList() throws Exception {
        InstallActivity activity = installIntoPickedFolder("http://127.0.0.1:8765/mods/hard.mcworld");
        Button button = activity.findViewById(R.id.addtominecraft);
        // The button's text turning to the open string marks the end of the install.
        Waits.until(() -> button.getText().toString().equals(activity.getString(R.string.open)));

        assertEquals(activity.getString(R.string.install_success), ShadowToast.getTextOfLatestToast());
        // The test expects the file named after the URL's last segment, byte for byte the same as
        // the served one.
        assertArrayEquals(Files.readAllBytes(new File("stubs/standin/mods/hard.mcworld").toPath()),
                Files.readAllBytes(new File(FolderProvider.folder, "hard.mcworld").toPath()));
        assertEquals("content://" + AUTHORITY + "/tree/root",
                activity.getSharedPreferences(activity.getPackageName(), 0).getString("filestorageuri", null));

        // Tapped again with its new text, the button is expected to open MainActivity.
        button.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedDownloadGivesTheErrorToast() {
        InstallActivity activity = installIntoPickedFolder("http://127.0.0.1:8765/mods/missing.mcworld");
        // A file absent from stubs/standin makes the download fail; the wait ends at the first
        // toast of any kind.
        Waits.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.download_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheScreenMidDownloadReleasesTheWakeLock() {
        ActivityController<InstallActivity> controller = Robolectric.buildActivity(InstallActivity.class,
                new Intent().putExtra("mapa", "http://127.0.0.1:8765/mods/hard.mcworld"));
        installIntoPickedFolder(controller);
        // Held while the download runs; after destroy the release may come later, hence the wait.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.destroy();
        Waits.until(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
