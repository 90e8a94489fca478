package com.example.raccoon.dialogwidget;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.raccoon.dialogwidget.util.AppConstants;
import com.example.raccoon.dialogwidget.util.Preferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Test helper: the host's part (launcher, home screen) and a clean state for each test.
 */
public class TestApp {

    /**
     * Forgets what an earlier test in the same sandbox left (the cached preferences and the files)
     * and gives the phone its media store.
     */
    public static Application reset() {
        ReflectionHelpers.setStaticField(Preferences.class, "prefs", null);
        ReflectionHelpers.setStaticField(Preferences.class, "editor", null);
        File[] files = new File(AppConstants.appDir).listFiles();
        if (files != null) {
            for (File file : files) file.delete();
        }
        GalleryProvider.install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        return app;
    }

    /** Opens MainActivity as the launcher does, goes to the given tab and returns that tab's view. */
    public static View startTab(int tab) {
        return tab(startMain(tab), tab);
    }

    /** Goes to the given tab of MainActivity and returns that tab's view. */
    public static View tab(MainActivity activity, int tab) {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    /** Opens MainActivity as the launcher does, on the given tab. */
    public static MainActivity startMain(int tab) {
        Application app = reset();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle();
        tab(activity, tab);
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, while background tasks run; fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.call()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Places a widget of the provider on the home screen; returns its id. */
    public static int place(Class<? extends AppWidgetProvider> provider, int layout) {
        return home().createWidget(provider, layout);
    }

    public static ShadowAppWidgetManager home() {
        return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    public static String text(int widgetId, int viewId) {
        return String.valueOf(((TextView) home().getViewFor(widgetId).findViewById(viewId)).getText());
    }

    public static View view(int widgetId, int viewId) {
        return home().getViewFor(widgetId).findViewById(viewId);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types into an EditText or sets a TextView, then taps a button, both looked up in root. */
    public static void typeAndTap(View root, int field, String text, int button) {
        ((TextView) root.findViewById(field)).setText(text);
        root.findViewById(button).performClick();
        idle();
    }
}
