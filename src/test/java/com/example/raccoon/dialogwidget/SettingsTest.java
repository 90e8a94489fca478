/*
 * Covers the settings screen reached from MainActivity's toolbar menu. Each test opens SetActivity
 * with openSettings and taps a preference row in SettingFragment's list with tap. It then answers
 * the resulting AlertDialog with press and checks preferences, files, toasts, started intents or
 * killed processes. Other apps' packages and activities are added through the package-manager
 * shadow, so both the missing-app and the present-app branches run. The last test calls the
 * payment class directly with a recording listener.
 */
package com.example.raccoon.dialogwidget;

import static com.example.raccoon.dialogwidget.TestApp.idle;
import static com.example.raccoon.dialogwidget.TestApp.place;
import static com.example.raccoon.dialogwidget.TestApp.toast;
import static com.example.raccoon.dialogwidget.TestApp.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.preference.Preference;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.raccoon.dialogwidget.activity.SetActivity;
import com.example.raccoon.dialogwidget.appwidget.dialogwidget.widget.MainAppWidget;
import com.example.raccoon.dialogwidget.appwidget.singlewidget.widget.LeftAppWidget;
import com.example.raccoon.dialogwidget.appwidget.singlewidget.widget.RightAppWidget;
import com.example.raccoon.dialogwidget.appwidget.timewidget.widget.CountTimeAppWidget;
import com.example.raccoon.dialogwidget.appwidget.timewidget.widget.TimeAppWidget;
import com.example.raccoon.dialogwidget.appwidget.weatherwidget.widget.WeatherAppWidget;
import com.example.raccoon.dialogwidget.appwidget.weatherwidget.widget.WeatherLeftAppWidget;
import com.example.raccoon.dialogwidget.appwidget.weatherwidget.widget.WeatherRightAppWidget;
import com.example.raccoon.dialogwidget.settings.SettingFragment;
import com.example.raccoon.dialogwidget.util.AppConstants;
import com.example.raccoon.dialogwidget.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

import c.b.BP;
import c.b.PListener;
import c.b.QListener;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Taps the toolbar's settings item and checks that the recorded start targets SetActivity.
     * Robolectric only records that start, so the activity is then built from the same intent.
     */
    private static SetActivity openSettings(MainActivity main) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SetActivity.class.getName(), intent.getComponent().getClassName());
        SetActivity settings = Robolectric.buildActivity(SetActivity.class, intent).setup().get();
        idle();
        return settings;
    }

    private static SettingFragment fragment(SetActivity settings) {
        // The fragment is looked up by its container id on each call, so callers get whichever
        // fragment is attached at that moment.
        return (SettingFragment) settings.getFragmentManager().findFragmentById(R.id.layout);
    }

    /** Taps the preference's row in the settings list. */
    private static void tap(SetActivity settings, String key) {
        // Rows are matched by identity with the preference found by key and clicked through the
        // list, the same path a finger tap takes. A key with no row fails the test, using the key
        // as the message.
        Preference preference = fragment(settings).findPreference(key);
        ListView list = (ListView) fragment(settings).getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        fail(key);
    }

    private static AlertDialog dialog() {
        // After a tap, the latest dialog is the one the tapped preference opened.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        // Idling after the click lets work posted by the button run before the caller checks the
        // outcome.
        dialog.getButton(button).performClick();
        idle();
    }

    private static Intent nextStarted() {
        // Each call removes the next recorded activity start, so two calls read two different
        // starts, and null means none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void install(String pkg) {
        // A bare PackageInfo is enough for a lookup by package name to find the package installed.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static IntentFilter viewFilter() {
        // Implicit startActivity intents carry the DEFAULT category, so a VIEW filter on an added
        // activity needs it for the intent to resolve.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        return filter;
    }

    private static String summary(SetActivity settings, String key) {
        // String.valueOf turns a null summary into the text "null", so a failing assertion reports
        // it instead of throwing.
        return String.valueOf(fragment(settings).findPreference(key).getSummary());
    }

    @Test
    public void settingsCopyTheQrPictureIntoTheGallery() throws Exception {
        MainActivity main = TestApp.startMain(0);
        // The notice from the first start is expected to open SetActivity from its positive
        // button.
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(SetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        SetActivity settings = openSettings(main);
        assertEquals("设置", String.valueOf(((Toolbar) settings.findViewById(R.id.toolbar)).getTitle()));
        assertTrue(fragment(settings).isVisible());
        // The asset is read in one read sized by available(), and the assertion checks that this
        // one read got every byte before the bytes are compared with the file at
        // AppConstants.wxImgPath.
        InputStream asset = settings.getAssets().open("wx.png");
        byte[] expected = new byte[asset.available()];
        assertEquals(expected.length, asset.read(expected));
        assertArrayEquals(expected, Files.readAllBytes(new File(AppConstants.wxImgPath).toPath()));
        // The copy must also be registered in the media store, as exactly one image row whose data
        // column equals that path.
        Cursor gallery = settings.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + "=?", new String[]{AppConstants.wxImgPath}, null);
        assertEquals(1, gallery.getCount());
        gallery.close();
    }

    @Test
    public void weatherIntervalAndSourceAreStoredAndShown() {
        SetActivity settings = openSettings(TestApp.startMain(0));
        assertEquals("更新频率: 1小时 ", summary(settings, "weather_update"));

        tap(settings, "weather_update");
        // Item 2 of the interval list must store 4 * 60 * 60 * 1000 = 14400000 ms and the index 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        idle();
        tap(settings, "weather_source");
        // Item 1 of the source list must be stored as source 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();

        assertEquals(4 * 60 * 60 * 1000, Preferences.getPrefs().getInt("WEATHER_TIME", 0));
        assertEquals(2, Preferences.getPrefs().getInt("WEATHER_TIME_INDEX", 0));
        assertEquals(1, Preferences.getPrefs().getInt("WEATHER_SOURCE", 0));
        // A fresh SetActivity builds its summaries from storage, so matching text proves the
        // choices outlive the activity that made them.
        SetActivity again = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertEquals("更新频率: 4小时 ", summary(again, "weather_update"));
        assertTrue(summary(again, "weather_source").startsWith("当前天气源: 和风天气 "));
    }

    @Test
    public void headClickSwitchesEveryAvatarOffAndOn() {
        SetActivity settings = openSettings(TestApp.startMain(0));
        // Each row pairs a placed widget id with the avatar view id in that layout. The right-side
        // single and weather widgets use right_img and the others use left_img; WeatherAppWidget
        // is placed with the main layout.
        int[][] avatars = {
                {place(MainAppWidget.class, R.layout.appwidget_main), R.id.left_img},
                {place(LeftAppWidget.class, R.layout.appwidget_left_single_main), R.id.left_img},
                {place(RightAppWidget.class, R.layout.appwidget_right_single_main), R.id.right_img},
                {place(TimeAppWidget.class, R.layout.appwidget_time), R.id.left_img},
                {place(CountTimeAppWidget.class, R.layout.appwidget_count), R.id.left_img},
                {place(WeatherAppWidget.class, R.layout.appwidget_main), R.id.left_img},
                {place(WeatherLeftAppWidget.class, R.layout.appwidget_weather_left_main), R.id.left_img},
                {place(WeatherRightAppWidget.class, R.layout.appwidget_weather_right_main), R.id.right_img}};

        // getBoolean is given a default of true, so the first tap must really store false rather
        // than leave the key missing.
        tap(settings, "head_click");
        assertFalse(Preferences.getPrefs().getBoolean("HEAD_CLICK", true));
        for (int[] avatar : avatars) {
            view(avatar[0], avatar[1]).performClick();
            idle();
            // With the switch off, no avatar click may start any activity.
            assertNull(nextStarted());
        }

        // A second tap turns the switch back on, and every avatar must then open MainActivity.
        tap(settings, "head_click");
        assertTrue(Preferences.getPrefs().getBoolean("HEAD_CLICK", false));
        for (int[] avatar : avatars) {
            view(avatar[0], avatar[1]).performClick();
            idle();
            assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void clearingDeletesFilesAndOptionallySettingsThenEndsTheProcess() throws Exception {
        SetActivity settings = openSettings(TestApp.startMain(0));
        // A stored string and an empty avatar file give the clear action something to delete or
        // keep.
        Preferences.getEditor().putString("left_str", "还在");
        Preferences.commit();
        File avatar = new File(AppConstants.leftImgPath);
        new FileOutputStream(avatar).close();

        tap(settings, "clear");
        // The negative button deletes the files but keeps the preferences, and still ends the
        // process.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(avatar.exists());
        assertFalse(new File(AppConstants.wxImgPath).exists());
        assertEquals("还在", Preferences.getPrefs().getString("left_str", null));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // The kill record is cleared and the file recreated, so the second round proves its own
        // deletion and kill.
        ShadowProcess.clearKilledProcesses();
        new FileOutputStream(avatar).close();
        tap(settings, "clear");
        // The positive button also removes every preference.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(avatar.exists());
        assertTrue(Preferences.getPrefs().getAll().isEmpty());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void donationNeedsAnAmountAndAlwaysEndsUnpaid() {
        SetActivity settings = openSettings(TestApp.startMain(0));

        tap(settings, "play");
        AlertDialog amount = dialog();
        // Pressing the negative button with no amount only shows a toast and leaves the dialog
        // open.
        press(amount, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("未输入金额...", toast());
        assertTrue(amount.isShowing());
        ((EditText) amount.findViewById(R.id.play_et)).setText("5");
        // With an amount but no payment package installed, the dialog closes and a market link for
        // that package is started.
        press(amount, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(amount.isShowing());
        assertEquals("请安装支付宝客户端", toast());
        assertEquals("market://details?id=com.eg.android.AlipayGphone", nextStarted().getDataString());

        // Once the package is present, the flow gets past the install check and ends with the
        // interrupted toast. The fragment's progress dialog, read by reflection, must then be
        // hidden.
        install("com.eg.android.AlipayGphone");
        tap(settings, "play");
        ((EditText) dialog().findViewById(R.id.play_et)).setText("5");
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("支付中断!", toast());
        ProgressDialog progress = ReflectionHelpers.getField(fragment(settings), "progressDialog");
        assertFalse(progress.isShowing());
    }

    @Test
    public void weChatDonationOpensTheScannerOrSaysItIsMissing() {
        SetActivity settings = openSettings(TestApp.startMain(0));
        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities on, starting an activity that nothing resolves throws in the
        // shadow, which is what leads to the missing-app toast.
        shadowOf(app).checkActivities(true);

        tap(settings, "wx_play");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("未安装微信或是其他错误", toast());

        // Registering the scanner component with a VIEW filter lets the same button start it, with
        // the shortcut extra set to true.
        ComponentName scanner = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(scanner);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(scanner, viewFilter());
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        Intent started = nextStarted();
        assertEquals(scanner, started.getComponent());
        assertTrue(started.getBooleanExtra("LauncherUI.From.Scaner.Shortcut", false));
        // The neutral button only dismisses the dialog.
        press(dialog(), DialogInterface.BUTTON_NEUTRAL);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void ratingOpensTheCoolapkPageOrSaysItIsMissing() {
        MainActivity main = TestApp.startMain(0);
        // The launch notice is kept here because its negative button is pressed later, after other
        // dialogs have become the latest.
        AlertDialog notice = dialog();
        SetActivity settings = openSettings(main);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true);

        // With no market activity registered, the tap only shows the missing-market toast.
        tap(settings, "ku_score");
        assertEquals("未安装酷安市场...", toast());

        ComponentName market = new ComponentName("com.coolapk.market", "com.coolapk.market.AppViewActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(market);
        IntentFilter filter = viewFilter();
        filter.addDataScheme("market");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(market, filter);
        tap(settings, "ku_score");
        press(notice, DialogInterface.BUTTON_NEGATIVE);
        // Two starts are expected, one from the rating row and one from the notice's negative
        // button. Both must be VIEW intents for this package's page, bound to the market package.
        for (int i = 0; i < 2; i++) {
            Intent started = nextStarted();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals("market://details?id=com.example.raccoon.dialogwidget", started.getDataString());
            assertEquals("com.coolapk.market", started.getPackage());
        }
    }

    /** Records what BP hands its listener. */
    private static class Answer implements PListener, QListener {
        /**
         * Holds 1 after either succeed callback, 2 after unknow, or the code passed to fail.
         */
        int code;
        /**
         * Only fail sets this.
         */
        String message;

        @Override
        public void fail(int i, String s) {
            code = i;
            message = s;
        }

        @Override
        public void orderId(String s) {
        }

        @Override
        public void succeed() {
            code = 1;
        }

        @Override
        public void succeed(String s) {
            code = 1;
        }

        @Override
        public void unknow() {
            code = 2;
        }
    }

    @Test
    public void bmobPayRulesAnswerUnpaid() {
        // The static field is reset first, so the uninitialised results below do not depend on
        // earlier tests in the same sandbox.
        ReflectionHelpers.setStaticField(BP.class, "CurrentStep", 0);
        try {
            BP.init("");
            fail("an empty key was taken");
        } catch (IllegalArgumentException expected) {
        }
        Answer answer = new Answer();
        BP.pay("捐赠", "", -0.01, true, answer);
        // The codes are read from the shared Answer, so each assertion sees whatever the latest
        // call recorded.
        assertEquals(10003, answer.code);
        BP.query("", answer);
        assertEquals(5277, answer.code);
        BP.pay("捐赠", "", 5, true, answer);
        assertEquals(10005, answer.code);
        assertEquals("未调用初始化方法", answer.message);

        BP.init("YOUR_BMOB_APP_KEY");
        String notLoaded = "so文件加载失败，请检查项目结构或混淆规则，并观察Logcat";
        // A fresh Answer for each call keeps an earlier message from satisfying the next
        // assertion.
        answer = new Answer();
        BP.pay("捐赠", "", 5, true, answer);
        assertEquals(10005, answer.code);
        assertEquals(notLoaded, answer.message);
        answer = new Answer();
        BP.query("order", answer);
        assertEquals(10005, answer.code);
        assertEquals(notLoaded, answer.message);
        // Calls with a null listener must return without throwing; reaching the end of the test is
        // the check.
        BP.pay("捐赠", "", 5, true, null);
        BP.query("order", null);
    }
}
