/*
 * Holds the app's version string, key names and file paths in static fields. The time and count
 * groups repeat one key layout with TIME_ and COUNT_ prefixes. The image paths all sit as
 * dot-prefixed files under one app directory on external storage. appVersion and appDir read
 * Apps.appContext during class initialisation, so that context must already be set before any
 * field of this class is first read.
 */
package com.example.raccoon.dialogwidget.util;

import android.os.Environment;

import com.example.raccoon.dialogwidget.Apps;
import com.example.raccoon.dialogwidget.R;

import java.io.File;

public class AppConstants {
    // 版本号
    public static final String appVersion =
            Apps.appContext.getResources().getString(R.string.app_version);

    /**
     * Bubble color keys come in left/right background and tail pairs; the single variants below
     * carry an s_ prefix on the same name.
     */
    public static String leftBubbleBgColorKey = "bb_l_bg_color";
    public static String rightBubbleBgColorKey = "bb_r_bg_color";
    public static String leftBubbleTailColorKey = "bb_l_tail_color";
    public static String rightBubbleTailColorKey = "bb_r_tail_color";
    public static String singleLeftBubbleBgColorKey = "s_bb_l_bg_color";
    public static String singleRightBubbleBgColorKey = "s_bb_r_bg_color";
    public static String singleLeftBubbleTailColorKey = "s_bb_l_tail_color";
    public static String singleRightBubbleTailColorKey = "s_bb_r_tail_color";

    // 开启
    public static String timeEnabledKey = "TIME_ENABLED";
    // 尺寸
    public static String timeSizeKey = "TIME_SIZE";
    public static String timeTvColorKey = "TIME_TV_COLOR";
    // str
    public static String timeLeftStrKey = "TIME_L_STR";
    public static String timeRightStrKey = "TIME_R_STR";
    // img
    public static String timeLeftImgKey = "TIME_L_IMG";
    public static String timeRightImgKey = "TIME_R_IMG";
    public static String timeLeftStrColorKey = "TIME_L_STR_COLOR";
    public static String timeRightStrColorKey = "TIME_R_STR_COLOR";
    public static String timeLeftBubbleColorKey = "TIME_L_BUBBLE_COLOR";
    public static String timeRightBubbleColorKey = "TIME_R_BUBBLE_COLOR";
    public static String timeLeftTailColorKey = "TIME_L_TAIL_COLOR";
    public static String timeRightTailColorKey = "TIME_R_RAIL_COLOR";

    /**
     * Date string, end date and flag keys close out the time group; the count group ends with the
     * same three.
     */
    public static String timeDateStrKey = "TIME_DATE_STR";
    public static String timeEndDateKey = "TIME_END_DATE";
    public static String timeFlagKey = "TIME_FLAG";

    public static String countEnabledKey = "COUNT_ENABLED";
    public static String countSizeKey = "COUNT_SIZE";
    public static String countTvColorKey = "COUNT_TV_COLOR";
    // str
    public static String countLeftStrKey = "COUNT_L_STR";
    public static String countRightStrKey = "COUNT_R_STR";
    // img
    public static String countLeftImgKey = "COUNT_L_IMG";
    public static String countRightImgKey = "COUNT_R_IMG";
    public static String countLeftStrColorKey = "COUNT_L_STR_COLOR";
    public static String countRightStrColorKey = "COUNT_R_STR_COLOR";
    public static String countLeftBubbleColorKey = "COUNT_L_BUBBLE_COLOR";
    public static String countRightBubbleColorKey = "COUNT_R_BUBBLE_COLOR";
    public static String countLeftTailColorKey = "COUNT_L_TAIL_COLOR";
    public static String countRightTailColorKey = "COUNT_R_RAIL_COLOR";

    public static String countDateStrKey = "COUNT_DATE_STR";
    public static String countEndDateKey = "COUNT_END_DATE";
    public static String countFlagKey = "COUNT_FLAG";

    // 路径设置
    public static final String externalDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator;
    /**
     * externalDir already ends with a separator, so appDir joins without one, while appDir itself
     * ends without one and each path below adds File.separator. With a storage root of /sdcard and
     * app_dir D, leftImgPath becomes /sdcard/D/.left_img.
     */
    public static final String appDir = externalDir +
            Apps.appContext.getResources().getString(R.string.app_dir);
    /**
     * The leading dot hides these files from ordinary directory listings on Unix-like systems;
     * none of these names has an extension.
     */
    public static final String leftImgPath = appDir + File.separator + ".left_img";
    public static final String rightImgPath = appDir + File.separator + ".right_img";
    public static final String singleLeftImgPath = appDir + File.separator + ".single_left_img";
    public static final String singleRightImgPath = appDir + File.separator + ".single_right_img";

    public static final String timeLeftImgPath = appDir + File.separator + ".time_left_img";
    public static final String timeRightImgPath = appDir + File.separator + ".time_right_img";

    public static final String countLeftImgPath = appDir + File.separator + ".count_left_img";
    public static final String countRightImgPath = appDir + File.separator + ".count_right_img";


    //天气图片路径
    public static final String weatherLeftImgPath = appDir + File.separator + ".weather_left_img";
    /**
     * Weather images mirror the four bubble image paths above with a weather_ prefix.
     */
    public static final String weatherRightImgPath = appDir + File.separator + ".weather_right_img";
    public static final String weatherSingleLeftImgPath = appDir
            + File.separator + ".weather_single_left_img";
    public static final String weatherSingleRightImgPath = appDir
            + File.separator + ".weather_single_right_img";

    /**
     * The only path here with a file extension.
     */
    public static final String wxImgPath = appDir + File.separator + "wx.png";
}
