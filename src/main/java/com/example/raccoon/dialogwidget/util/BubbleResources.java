/*
 * Three parallel arrays describe the same 35 bubble colors by index: a hex string, a background
 * drawable and a tail drawable. Index i in each array names the same color, so adding, removing or
 * reordering a color must be done in all three at the same position. The arrays are public and
 * mutable, so an element changed anywhere is seen by every user of this class.
 */
package com.example.raccoon.dialogwidget.util;

import com.example.raccoon.dialogwidget.R;

public class BubbleResources {
    /**
     * Eight families of four shades fill the first 32 entries, from teal to grey, then come
     * transparent, white and black. Index 3 is "#009688", matching bubble_bg_teal_500 and
     * bubble_tail_teal_500. Index 32 is "#00000000", an eight-digit value whose leading byte is a
     * zero alpha, and it pairs with the transparent drawables.
     */
    public static String[] colorHexValues = {
            "#80cbc4", "#4db6ac", "#26a69a", "#009688",
            "#ef9a9a", "#e57373", "#ef5350", "#f44336",
            "#F8BBD0", "#f06292", "#ec407a", "#e91e63",
            "#90caf9", "#64b5f6", "#42a5f5", "#2196f3",
            "#fff59d", "#fff176", "#ffee58", "#ffeb3b",
            "#bcaaa4", "#a1887f", "#8d6e63", "#795548",
            "#b0bec5", "#90a4ae", "#78909c", "#607d8b",
            "#eeeeee", "#e0e0e0", "#bdbdbd", "#9e9e9e",
            "#00000000", "#ffffff", "#000000"
    };
    /**
     * Same order as colorHexValues: shades 200 to 500 of each family, then transparent, white and
     * black.
     */
    public static int[] bubbleBgResIds = {
            R.drawable.bubble_bg_teal_200, R.drawable.bubble_bg_teal_300,
            R.drawable.bubble_bg_teal_400, R.drawable.bubble_bg_teal_500,
            R.drawable.bubble_bg_red_200, R.drawable.bubble_bg_red_300,
            R.drawable.bubble_bg_red_400,R.drawable.bubble_bg_red_500,
            R.drawable.bubble_bg_pink_200, R.drawable.bubble_bg_pink_300,
            R.drawable.bubble_bg_pink_400, R.drawable.bubble_bg_pink_500,
            R.drawable.bubble_bg_blue_200, R.drawable.bubble_bg_blue_300,
            R.drawable.bubble_bg_blue_400, R.drawable.bubble_bg_blue_500,
            R.drawable.bubble_bg_yellow_200, R.drawable.bubble_bg_yellow_300,
            R.drawable.bubble_bg_yellow_400, R.drawable.bubble_bg_yellow_500,
            R.drawable.bubble_bg_brown_200, R.drawable.bubble_bg_brown_300,
            R.drawable.bubble_bg_brown_400, R.drawable.bubble_bg_brown_500,
            R.drawable.bubble_bg_blue_grey_200, R.drawable.bubble_bg_blue_grey_300,
            R.drawable.bubble_bg_blue_grey_400, R.drawable.bubble_bg_blue_grey_500,
            R.drawable.bubble_bg_grey_200, R.drawable.bubble_bg_grey_300,
            R.drawable.bubble_bg_grey_400, R.drawable.bubble_bg_grey_500,
            R.drawable.bubble_bg_transparent, R.drawable.bubble_bg_white,
            R.drawable.bubble_bg_black
    };

    /**
     * Tail drawables for the same 35 colors, in the same order as bubbleBgResIds.
     */
    public static int[] bubbleTailResIds = {
            R.drawable.bubble_tail_teal_200, R.drawable.bubble_tail_teal_300,
            R.drawable.bubble_tail_teal_400, R.drawable.bubble_tail_teal_500,
            R.drawable.bubble_tail_red_200, R.drawable.bubble_tail_red_300,
            R.drawable.bubble_tail_red_400,R.drawable.bubble_tail_red_500,
            R.drawable.bubble_tail_pink_200, R.drawable.bubble_tail_pink_300,
            R.drawable.bubble_tail_pink_400, R.drawable.bubble_tail_pink_500,
            R.drawable.bubble_tail_blue_200, R.drawable.bubble_tail_blue_300,
            R.drawable.bubble_tail_blue_400, R.drawable.bubble_tail_blue_500,
            R.drawable.bubble_tail_yellow_200, R.drawable.bubble_tail_yellow_300,
            R.drawable.bubble_tail_yellow_400, R.drawable.bubble_tail_yellow_500,
            R.drawable.bubble_tail_brown_200, R.drawable.bubble_tail_brown_300,
            R.drawable.bubble_tail_brown_400, R.drawable.bubble_tail_brown_500,
            R.drawable.bubble_tail_blue_grey_200, R.drawable.bubble_tail_blue_grey_300,
            R.drawable.bubble_tail_blue_grey_400, R.drawable.bubble_tail_blue_grey_500,
            R.drawable.bubble_tail_grey_200, R.drawable.bubble_tail_grey_300,
            R.drawable.bubble_tail_grey_400, R.drawable.bubble_tail_grey_500,
            R.drawable.bubble_tail_transparent, R.drawable.bubble_tail_white,
            R.drawable.bubble_tail_black
    };
}
