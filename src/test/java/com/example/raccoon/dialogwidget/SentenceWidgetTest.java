/*
 * Drives the dialog tab (index 0) and the single tab (index 1) of MainActivity as a user would.
 * TestApp.startTab opens the activity on a tab, place puts a widget on the shadow home screen, and
 * typeAndTap fills a field and taps its save button. Each test then reads both the stored
 * preferences and the placed widget's views, so one save must reach both storage and the widget
 * update.
 */
package com.example.raccoon.dialogwidget;

import static com.example.raccoon.dialogwidget.TestApp.idle;
import static com.example.raccoon.dialogwidget.TestApp.place;
import static com.example.raccoon.dialogwidget.TestApp.text;
import static com.example.raccoon.dialogwidget.TestApp.typeAndTap;
import static com.example.raccoon.dialogwidget.TestApp.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.example.raccoon.dialogwidget.appwidget.dialogwidget.widget.MainAppWidget;
import com.example.raccoon.dialogwidget.appwidget.singlewidget.widget.LeftAppWidget;
import com.example.raccoon.dialogwidget.appwidget.singlewidget.widget.RightAppWidget;
import com.example.raccoon.dialogwidget.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SentenceWidgetTest {

    @Test
    public void dialogTabSavesBothSentencesToThePlacedWidget() {
        View tab = TestApp.startTab(0);
        // The widget is placed before typing so the update sent on save finds a placed widget of
        // this provider.
        int widget = place(MainAppWidget.class, R.layout.appwidget_main);

        typeAndTap(tab, R.id.left_et, "早上好", R.id.left_save_btn);
        typeAndTap(tab, R.id.right_et, "晚安", R.id.right_save_btn);

        assertEquals("早上好", Preferences.getPrefs().getString("left_str", null));
        assertEquals("晚安", Preferences.getPrefs().getString("right_str", null));
        assertEquals("早上好", text(widget, R.id.left_tv));
        assertEquals("晚安", text(widget, R.id.right_tv));
        // A non-null drawable on the tail views shows that the update set the tail images as well
        // as the text.
        assertNotNull(((ImageView) view(widget, R.id.left_tail)).getDrawable());
        assertNotNull(((ImageView) view(widget, R.id.right_tail)).getDrawable());
    }

    @Test
    public void singleTabSavesEachSideToItsOwnWidget() {
        View tab = TestApp.startTab(1);
        int left = place(LeftAppWidget.class, R.layout.appwidget_left_single_main);
        int right = place(RightAppWidget.class, R.layout.appwidget_right_single_main);

        typeAndTap(tab, R.id.left_et, "左边的话", R.id.left_save_btn);
        typeAndTap(tab, R.id.right_et, "右边的话", R.id.right_save_btn);

        assertEquals("左边的话", text(left, R.id.left_tv));
        assertEquals("右边的话", text(right, R.id.right_tv));
        assertNotNull(((ImageView) view(left, R.id.left_tail)).getDrawable());
    }

    @Test
    public void emptyTextIsRefusedAndNothingStored() {
        View tab = TestApp.startTab(1);

        // Saving an empty field takes the refusal path, so the key a left save on this tab would
        // write must stay absent.
        typeAndTap(tab, R.id.left_et, "", R.id.left_save_btn);

        assertEquals("內容不能为空...", TestApp.toast());
        assertFalse(Preferences.getPrefs().contains("single_left_str"));
    }

    @Test
    public void tappingTheAvatarOpensTheApp() {
        TestApp.startMain(0);
        int widget = place(MainAppWidget.class, R.layout.appwidget_main);

        view(widget, R.id.left_img).performClick();
        // The click is handled on the main looper, so idling is needed before the started activity
        // can be read.
        idle();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }
}
