/*
 * Serves named color families by list position, built on first use from the ColorShades arrays.
 */
package com.example.raccoon.dialogwidget.util;

import com.example.raccoon.dialogwidget.color.ColorGroupData;

import java.util.ArrayList;
import java.util.List;

public class ColorPalette {
    /**
     * Null until the first getItem call fills it; the list is then kept and reused by later calls.
     */
    private static List<ColorGroupData> palette = null;

    public static ColorGroupData getItem(int position) {
        if (palette == null) {
            initPalette();
        }
        // position is zero-based while the group ids start at 1, so getItem(0) returns the red
        // group with id 1; positions outside 0 to 18 throw IndexOutOfBoundsException.
        return palette.get(position);
    }

    private static void initPalette() {
        palette = new ArrayList<>();
        // Each group takes a whole shade array rather than one shade; the 19 entries follow the
        // same order, ids and names as TailOptionList.
        palette.add(new ColorGroupData(1, ColorShades.red, "红色"));
        palette.add(new ColorGroupData(2, ColorShades.pink, "粉色"));
        palette.add(new ColorGroupData(3, ColorShades.purple, "紫色"));
        palette.add(new ColorGroupData(4, ColorShades.deepPurple, "深紫"));
        palette.add(new ColorGroupData(5, ColorShades.indigo, "靛蓝"));
        palette.add(new ColorGroupData(6, ColorShades.blue, "蓝色"));
        palette.add(new ColorGroupData(7, ColorShades.lightBlue, "亮蓝"));
        palette.add(new ColorGroupData(8, ColorShades.cyan, "青色"));
        palette.add(new ColorGroupData(9, ColorShades.teal, "蓝绿色"));
        palette.add(new ColorGroupData(10, ColorShades.green, "原谅绿"));
        palette.add(new ColorGroupData(11, ColorShades.lightGreen, "亮绿色"));
        palette.add(new ColorGroupData(12, ColorShades.lime, "青柠色"));
        palette.add(new ColorGroupData(13, ColorShades.yellow, "黄色"));
        palette.add(new ColorGroupData(14, ColorShades.amber, "琥珀色"));
        palette.add(new ColorGroupData(15, ColorShades.orange, "橘黄色"));
        palette.add(new ColorGroupData(16, ColorShades.deepOrange, "深橘黄色"));
        palette.add(new ColorGroupData(17, ColorShades.brown, "咖啡色"));
        palette.add(new ColorGroupData(18, ColorShades.grey, "灰色"));
        palette.add(new ColorGroupData(19, ColorShades.blueGrey, "蓝灰色"));
    }
}
