/*
 * Starts MainActivity through the package's launcher intent and checks the first screen: the
 * toolbar title, the four tab labels in order, that the first widget service was started, and that
 * the notice dialog shows on the first start but not on the second. TestApp.reset clears the
 * cached preferences and files first, so whether the notice was already shown depends only on what
 * this test's first start stored.
 */
package com.example.raccoon.dialogwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;

import com.example.raccoon.dialogwidget.service.DialogWidgetOne;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartShowsTabsAndUpdateNoticeOnce() {
        Application app = TestApp.reset();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Idling the main looper runs posted work, such as the dialog shown after setup, before
        // any view or dialog is read.
        shadowOf(Looper.getMainLooper()).idle();

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals("会话微件", String.valueOf(toolbar.getTitle()));
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
        String[] titles = {"会话", "单句", "倒/正计时", "天气"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], String.valueOf(tabs.getTabAt(i).getText()));
        }

        List<String> services = new ArrayList<>();
        // Each call removes one recorded service start, so the loop drains the queue and stops at
        // null.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            services.add(service.getComponent().getClassName());
        }
        assertTrue(services.contains(DialogWidgetOne.class.getName()));

        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(notice.isShowing());

        // Clearing the shadow's record means the null check below can only pass if the second
        // start showed no dialog, rather than finding the one just dismissed.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
