/*
 * Renders the app's first screen to a PNG instead of asserting anything. It grants storage,
 * resolves the launcher activity from the manifest's launch intent and sets it up, then draws the
 * window and any showing dialog into one bitmap. NATIVE graphics mode makes drawing produce real
 * pixels, and the qualifiers fix the screen at 360x640 dp at xhdpi.
 */
package com.example.raccoon.dialogwidget;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start example, not a test: does the host's part (a phone's launcher) and no more. Robolectric
 * starts the application named in the manifest, the user grants storage, the launcher intent opens
 * its activity, and the window, with any dialog on it, is written to target/main-screen.png.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class is taken by name from the launch intent, so whatever the manifest
        // marks as launcher is what gets drawn.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which comes from the configured screen.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        window.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            // A dialog's window is not inside the activity's decor view, so it is measured by
            // hand: width exactly 9/10 of the window and height at most 9/10. For a 720x1280 px
            // window that gives 648 px wide and up to 1152 px tall.
            dialogView.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth() * 9 / 10, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(window.getHeight() * 9 / 10, View.MeasureSpec.AT_MOST));
            dialogView.layout(0, 0, dialogView.getMeasuredWidth(), dialogView.getMeasuredHeight());
            // A half-opaque black fill (alpha 0x80) dims the screen behind the dialog, then the
            // canvas is shifted so the dialog is drawn centred.
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.translate((window.getWidth() - dialogView.getWidth()) / 2f, (window.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        // The relative path resolves against the working directory the test runs in.
        File out = new File("target/main-screen.png");
        FileOutputStream stream = new FileOutputStream(out);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("StartApp: wrote " + out.getAbsolutePath());
    }
}
