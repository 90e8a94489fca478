/*
 * Tests the style editor, CustomActivity, under Robolectric as a user reaches it from the main
 * tabs. It checks which widget type and title each 自定义 button sends, how typed colours, the size
 * bar and the bubble grid change the preview, and what saving writes to Preferences. It also
 * checks how placed widgets and tabs look after saving, and how a code is copied from the colour
 * library. Helpers drive real views with clicks, touch events and item clicks, and they compare
 * bubbles by the resource id a background drawable was created from.
 */
package com.example.raccoon.dialogwidget;

import static com.example.raccoon.dialogwidget.TestApp.idle;
import static com.example.raccoon.dialogwidget.TestApp.place;
import static com.example.raccoon.dialogwidget.TestApp.toast;
import static com.example.raccoon.dialogwidget.TestApp.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.raccoon.dialogwidget.activity.ColorActivity;
import com.example.raccoon.dialogwidget.activity.ColorGroupActivity;
import com.example.raccoon.dialogwidget.activity.CustomActivity;
import com.example.raccoon.dialogwidget.appwidget.dialogwidget.widget.MainAppWidget;
import com.example.raccoon.dialogwidget.appwidget.singlewidget.widget.RightAppWidget;
import com.example.raccoon.dialogwidget.util.BubbleResources;
import com.example.raccoon.dialogwidget.util.ColorShades;
import com.example.raccoon.dialogwidget.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CustomStyleTest {

    /** Taps the tab's 自定义 button and opens the editor with the intent that it sent. */
    private static CustomActivity openEditor(MainActivity main, int tab, int button) {
        // The editor is built from the intent the tab's button actually started, so it gets
        // exactly the extras the tab sends.
        TestApp.tab(main, tab).findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        CustomActivity editor = Robolectric.buildActivity(CustomActivity.class, intent).setup().get();
        idle();
        return editor;
    }

    private static int bubbleOf(View view) {
        // Robolectric's shadow keeps the resource id a drawable was loaded from. Comparing that id
        // with BubbleResources.bubbleBgResIds tells which bubble a view wears.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static float sp(int size) {
        // getTextSize returns pixels, so a size in sp is scaled by scaledDensity before comparing.
        // At a scaledDensity of 2, 22 sp is 44 px.
        return size * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().scaledDensity;
    }

    private static void setFontColor(CustomActivity editor, String code) {
        ((EditText) editor.findViewById(R.id.font_colo_et)).setText(code);
        // The save button both validates the typed code and applies it to the side chosen by the
        // font radio buttons.
        editor.findViewById(R.id.font_save_btn).performClick();
        idle();
    }

    private static void dragSizeTo(CustomActivity editor, int size) {
        SeekBar bar = (SeekBar) editor.findViewById(R.id.font_size_seek);
        // The touch x is placed along the usable track between the paddings, in proportion to the
        // wanted value. With a 300 px track and a maximum of 60, size 30 lands 150 px past the
        // left padding.
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float x = bar.getPaddingLeft() + track * size / (float) bar.getMax();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same x let the seek bar set its progress from the touch
        // position, as a short drag would.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    private static void tapBubble(CustomActivity editor, int index) {
        GridView grid = (GridView) editor.findViewById(R.id.bubble_color_grid);
        // The item view comes from the adapter rather than from the grid's children, so any of the
        // 35 cells can be tapped even if the grid has not laid it out.
        grid.performItemClick(grid.getAdapter().getView(index, null, grid), index, index);
        idle();
    }

    @Test
    public void eachTabOpensTheEditorWithItsTypeAndTitle() {
        MainActivity main = TestApp.startMain(0);
        int[][] buttons = {{0, R.id.right_custom_btn}, {1, R.id.left_custom_btn}, {1, R.id.right_custom_btn},
                {2, R.id.right_custom_btn}, {2, R.id.count_right_custom_btn}, {3, R.id.right_custom_btn},
                {3, R.id.weather_left_custom_btn}, {3, R.id.weather_right_custom_btn}};
        String[] titles = {"会话微件", "左单句微件", "右单句微件", "倒计时微件", "正计时微件", "天气微件", "左天气单件", "右天气单件"};
        // The loop index is the expected WIDGET_DIALOG value, so the pairs in buttons and the
        // names in titles are both in type order, 0 to 7.
        for (int type = 0; type < buttons.length; type++) {
            TestApp.tab(main, buttons[type][0]).findViewById(buttons[type][1]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(CustomActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(type, intent.getIntExtra("WIDGET_DIALOG", -1));
            assertEquals(titles[type], intent.getStringExtra("WIDGET_NAME"));
        }

        // These values are stored before the editor opens. The assertions below then show that the
        // editor starts from the single right type's saved size, colour and bubble index, with the
        // left preview hidden.
        Preferences.getEditor().putInt("single_right_size", 22).putString("single_right_color", "#ff0000")
                .putInt("s_bb_r_bg_color", 6);
        Preferences.commit();
        CustomActivity editor = openEditor(main, 1, R.id.right_custom_btn);
        TextView right = (TextView) editor.findViewById(R.id.right_tv);
        assertEquals("右单句微件", String.valueOf(((Toolbar) editor.findViewById(R.id.toolbar)).getTitle()));
        assertEquals(sp(22), right.getTextSize(), 0.01);
        assertEquals(Color.RED, right.getCurrentTextColor());
        assertEquals(BubbleResources.bubbleBgResIds[6], bubbleOf(right));
        assertEquals(View.GONE, editor.findViewById(R.id.left_tv).getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());
    }

    @Test
    public void fontColourIsCheckedBeforeItColoursTheChosenSide() {
        CustomActivity editor = openEditor(TestApp.startMain(0), 0, R.id.right_custom_btn);
        TextView left = (TextView) editor.findViewById(R.id.left_tv);
        TextView right = (TextView) editor.findViewById(R.id.right_tv);

        setFontColor(editor, "");
        // An empty field and a malformed code each give their own toast and change nothing. The
        // left preview keeps its white text.
        assertEquals("输入框无内容", toast());
        setFontColor(editor, "#ff57");
        assertEquals("颜色代码有误...", toast());
        assertEquals(Color.WHITE, left.getCurrentTextColor());

        ((RadioButton) editor.findViewById(R.id.font_right_rb)).setChecked(true);
        // With the right radio checked, only the right text changes.
        setFontColor(editor, "#ff5722");
        assertEquals(Color.parseColor("#ff5722"), right.getCurrentTextColor());
        assertEquals(Color.WHITE, left.getCurrentTextColor());
        // The colour circle's private paint field is read by reflection to check that the swatch
        // follows the typed code.
        Paint circle = ReflectionHelpers.getField(editor.findViewById(R.id.font_colo_circle), "paint");
        assertEquals(Color.parseColor("#ff5722"), circle.getColor());
    }

    @Test
    public void sizeBarAndBubbleGridChangeThePreview() {
        CustomActivity editor = openEditor(TestApp.startMain(0), 0, R.id.right_custom_btn);
        TextView left = (TextView) editor.findViewById(R.id.left_tv);
        TextView right = (TextView) editor.findViewById(R.id.right_tv);

        // Dragging to 30 resizes the left preview, the side the radios start on, and updates the
        // value label.
        dragSizeTo(editor, 30);
        assertEquals(sp(30), left.getTextSize(), 0.01);
        assertEquals("30 sp", ((TextView) editor.findViewById(R.id.font_size_val_tv)).getText().toString());

        GridView grid = (GridView) editor.findViewById(R.id.bubble_color_grid);
        // The cell at index n gives the view BubbleResources.bubbleBgResIds[n], checked here at 12
        // and 34. Switching the bubble radio to the right leaves the left bubble unchanged.
        assertEquals(35, grid.getAdapter().getCount());
        tapBubble(editor, 12);
        assertEquals(BubbleResources.bubbleBgResIds[12], bubbleOf(left));
        ((RadioButton) editor.findViewById(R.id.bubble_right_rb)).setChecked(true);
        tapBubble(editor, 34);
        assertEquals(BubbleResources.bubbleBgResIds[34], bubbleOf(right));
        assertEquals(BubbleResources.bubbleBgResIds[12], bubbleOf(left));
    }

    @Test
    public void savingATwoSideTypeRedrawsItsWidget() {
        MainActivity main = TestApp.startMain(0);
        int widget = place(MainAppWidget.class, R.layout.appwidget_main);
        CustomActivity editor = openEditor(main, 0, R.id.right_custom_btn);

        // The steps set size 20, then the left colour and bubble 7 under the default radios. After
        // both radios switch to the right, they set black text and bubble 33.
        dragSizeTo(editor, 20);
        setFontColor(editor, "#ff5722");
        tapBubble(editor, 7);
        ((RadioButton) editor.findViewById(R.id.font_right_rb)).setChecked(true);
        setFontColor(editor, "#000000");
        ((RadioButton) editor.findViewById(R.id.bubble_right_rb)).setChecked(true);
        tapBubble(editor, 33);
        editor.findViewById(R.id.float_save_btn).performClick();
        idle();

        assertTrue(editor.isFinishing());
        // The two-side type stores a single "size" for both sides, plus a separate colour string
        // and bubble index for each side under its own keys.
        assertEquals(20, Preferences.getPrefs().getInt("size", 0));
        assertEquals("#ff5722", Preferences.getPrefs().getString("FONT_LEFT_COLOR", null));
        assertEquals("#000000", Preferences.getPrefs().getString("FONT_RIGHT_COLOR", null));
        assertEquals(7, Preferences.getPrefs().getInt("bb_l_bg_color", -1));
        assertEquals(33, Preferences.getPrefs().getInt("bb_r_bg_color", -1));
        // The placed MainAppWidget is redrawn at once with the saved style, which is read back
        // from its inflated views.
        TextView left = (TextView) view(widget, R.id.left_tv);
        TextView right = (TextView) view(widget, R.id.right_tv);
        assertEquals(sp(20), left.getTextSize(), 0.01);
        assertEquals(Color.parseColor("#ff5722"), left.getCurrentTextColor());
        assertEquals(Color.BLACK, right.getCurrentTextColor());
        assertEquals(BubbleResources.bubbleBgResIds[7], bubbleOf(left));
        assertEquals(BubbleResources.bubbleBgResIds[33], bubbleOf(right));

        // A freshly started tab 0 reads the same preferences and styles its left input like the
        // widget's left bubble.
        EditText tabLeft = (EditText) TestApp.startTab(0).findViewById(R.id.left_et);
        assertEquals(Color.parseColor("#ff5722"), tabLeft.getCurrentTextColor());
        assertEquals(BubbleResources.bubbleBgResIds[7], bubbleOf(tabLeft));
    }

    @Test
    public void savingASingleSideTypeWritesOnlyItsSide() {
        MainActivity main = TestApp.startMain(0);
        int widget = place(RightAppWidget.class, R.layout.appwidget_right_single_main);
        CustomActivity editor = openEditor(main, 1, R.id.right_custom_btn);

        setFontColor(editor, "#3f51b5");
        tapBubble(editor, 20);
        editor.findViewById(R.id.float_save_btn).performClick();
        idle();

        assertEquals("#3f51b5", Preferences.getPrefs().getString("single_right_color", null));
        assertEquals(20, Preferences.getPrefs().getInt("s_bb_r_bg_color", -1));
        // The size is saved as 16 though the bar was never moved, and no single_left key is
        // written, so the left single widget's style is left alone.
        assertEquals(16, Preferences.getPrefs().getInt("single_right_size", -1));
        assertFalse(Preferences.getPrefs().contains("single_left_color"));
        assertFalse(Preferences.getPrefs().contains("s_bb_l_bg_color"));
        TextView right = (TextView) view(widget, R.id.right_tv);
        assertEquals(Color.parseColor("#3f51b5"), right.getCurrentTextColor());
        assertEquals(BubbleResources.bubbleBgResIds[20], bubbleOf(right));
    }

    @Test
    public void colourLibraryCopiesACode() {
        CustomActivity editor = openEditor(TestApp.startMain(0), 0, R.id.right_custom_btn);
        Toolbar toolbar = (Toolbar) editor.findViewById(R.id.toolbar);
        // The menu item is triggered through the toolbar's menu, as a tap on it would be.
        toolbar.getMenu().performIdentifierAction(R.id.action_color, 0);
        Intent toLibrary = shadowOf(editor).getNextStartedActivity();
        assertEquals(ColorActivity.class.getName(), toLibrary.getComponent().getClassName());

        ColorActivity library = Robolectric.buildActivity(ColorActivity.class, toLibrary).setup().get();
        ListView list = (ListView) library.findViewById(R.id.list_view);
        // The library lists 19 hues, the same count as the ColorShades arrays, and row 15 is deep
        // orange.
        assertEquals(19, list.getAdapter().getCount());
        View row = list.getAdapter().getView(15, null, list);
        assertEquals("深橘黄色", ((TextView) row.findViewById(R.id.name)).getText().toString());
        list.performItemClick(row, 15, 15);
        Intent toGroup = shadowOf(library).getNextStartedActivity();

        // The group screen is built from the intent the row click started, so its title and shade
        // grid follow the chosen row.
        ActivityController<ColorGroupActivity> group = Robolectric.buildActivity(ColorGroupActivity.class, toGroup).setup();
        assertEquals("深橘黄色", String.valueOf(((Toolbar) group.get().findViewById(R.id.toolbar)).getTitle()));
        GridView grid = (GridView) group.get().findViewById(R.id.grid_view);
        // The grid has one cell per deepOrange entry. Cell 5 must show that array's index-5 string
        // as written, and tapping it copies the string and confirms with a toast.
        assertEquals(ColorShades.deepOrange.length, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(5, null, grid);
        assertEquals("#FF5722", ((TextView) cell.findViewById(R.id.val_tv)).getText().toString());
        grid.performItemClick(cell, 5, 5);
        idle();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("#FF5722", clipboard.getText().toString());
        assertEquals("已复制颜色代码 #FF5722", toast());
    }
}
