/*
 * Boots the app's launcher activity once against the shared WifiDirectoryServer and reports its
 * first screen. The visible texts of the window and of any showing dialog go to standard output,
 * and the rendered window is written as a PNG. printTexts walks a view tree recursively, and start
 * calls it for both the window and the dialog after letting posted work run.
 */
package cz.melmera.HotspotFinder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the manifest's launcher activity against the web API stand-in, prints the
 * texts of its window and of any dialog over it, and saves the window as target/start.png. It
 * asserts nothing; run it alone, as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with all its children, so hidden texts are
        // never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their labels and contents are printed as
        // well; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void start() throws Exception {
        // Starting the server first sets the system properties the app reads for its URLs.
        System.out.println("Web API stand-in: " + TestSupport.server().apiUrl());
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is taken from the manifest's launch intent, so the test follows
        // whatever activity the manifest names.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Idles the main looper once, so work posted during start-up runs before the screen is
        // read.
        TestSupport.waitFor(() -> true);

        View window = activity.getWindow().getDecorView();
        System.out.println("Window of " + launcher.getSimpleName() + ":");
        printTexts(window);
        // The latest dialog may already have been dismissed, hence the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }

        // The bitmap matches the laid-out decor view; NATIVE graphics mode makes the drawing
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory; the target directory must exist, or the
        // stream cannot be opened.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }
}
