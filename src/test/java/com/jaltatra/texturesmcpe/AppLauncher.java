/*
 * Brings up a StandInServer over stubs/standin and starts whichever activity the manifest names as
 * launcher. It waits until the subscribe button's text has changed from its default, then lays the
 * window out at 720 by 1280, prints its shown texts and saves a PNG.
 */
package com.jaltatra.texturesmcpe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The README's start command (build/start): the stand-in server up, BaseApp and the launcher
 * activity started under Robolectric, the screen's visible texts printed and target/screen.png
 * written. Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(new File("stubs/standin"), StandInServer.PORT).start();
        try {
            Robolectric.setupContentProvider(PicassoProvider.class);
            String app = RuntimeEnvironment.getApplication().getPackageName();
            // The launcher intent comes from the manifest; if the package declares none it is null
            // and the next line throws.
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app);
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
            TextView subscribe = activity.findViewById(R.id.suscribeButton);
            // Setup returns before background loading finishes, so polling stops only once
            // something has replaced the button's default subscribe text.
            Waits.until(() -> !subscribe.getText().toString().equals(activity.getString(R.string.subscribe)));

            View root = activity.getWindow().getDecorView();
            // The exact 720 by 1280 specs give the decor view the same size as the bitmap drawn
            // below, so the PNG holds the whole window.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            System.out.println("Started " + activity.getClass().getName() + "; visible texts:");
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                // PNG is lossless, so the quality value 100 has no effect; target/ must already
                // exist or the stream cannot be opened.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to target/screen.png");
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden branch is
        // skipped whole; empty texts are skipped too.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
