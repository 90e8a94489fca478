/*
 * Builds once, then returns, a list of 19 tail colors, one per color family, each taking a single
 * shade from ColorShades.
 */
package com.example.raccoon.dialogwidget.util;

import com.example.raccoon.dialogwidget.color.ColorListData;

import java.util.ArrayList;
import java.util.List;

public class TailOptionList {
    private static List<ColorListData> tailOptions = null;

    /**
     * Returns the cached list itself, not a copy, so changes a caller makes to it are seen by
     * every later caller.
     */
    public static List<ColorListData> getTailOptions() {
        if (tailOptions == null) {
            initTailOptions();
        }
        return tailOptions;
    }

    private static void initTailOptions() {
        tailOptions = new ArrayList<>();
        // Index 5 of each family's shade array is used, so every ColorShades array named here
        // needs at least six entries. With ids 1 to 19 and the same names and order as
        // ColorPalette, list index i matches ColorPalette.getItem(i).
        tailOptions.add(new ColorListData(1, ColorShades.red[5], "红色"));
        tailOptions.add(new ColorListData(2, ColorShades.pink[5], "粉色"));
        tailOptions.add(new ColorListData(3, ColorShades.purple[5], "紫色"));
        tailOptions.add(new ColorListData(4, ColorShades.deepPurple[5], "深紫"));
        tailOptions.add(new ColorListData(5, ColorShades.indigo[5], "靛蓝"));
        tailOptions.add(new ColorListData(6, ColorShades.blue[5], "蓝色"));
        tailOptions.add(new ColorListData(7, ColorShades.lightBlue[5], "亮蓝"));
        tailOptions.add(new ColorListData(8, ColorShades.cyan[5], "青色"));
        tailOptions.add(new ColorListData(9, ColorShades.teal[5], "蓝绿色"));
        tailOptions.add(new ColorListData(10, ColorShades.green[5], "原谅绿"));
        tailOptions.add(new ColorListData(11, ColorShades.lightGreen[5], "亮绿色"));
        tailOptions.add(new ColorListData(12, ColorShades.lime[5], "青柠色"));
        tailOptions.add(new ColorListData(13, ColorShades.yellow[5], "黄色"));
        tailOptions.add(new ColorListData(14, ColorShades.amber[5], "琥珀色"));
        tailOptions.add(new ColorListData(15, ColorShades.orange[5], "橘黄色"));
        tailOptions.add(new ColorListData(16, ColorShades.deepOrange[5], "深橘黄色"));
        tailOptions.add(new ColorListData(17, ColorShades.brown[5], "咖啡色"));
        tailOptions.add(new ColorListData(18, ColorShades.grey[5], "灰色"));
        tailOptions.add(new ColorListData(19, ColorShades.blueGrey[5], "蓝灰色"));
    }
}
