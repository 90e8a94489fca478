/*
 * Holds one named group of colors as a string array together with a numeric id. Only the colors
 * have a getter, and toString prints all three fields.
 */
package com.example.raccoon.dialogwidget.color;

import java.util.Arrays;

public class ColorGroupData {
    private int groupId;
    private String [] colors;
    private String groupName;
    /**
     * Keeps the caller's array reference as given, so later changes to that array also show
     * through getColors.
     */
    public ColorGroupData(int groupId, String [] colors, String groupName) {
        this.groupId = groupId;
        this.colors = colors;
        this.groupName = groupName;
    }

    public String[] getColors() {
        return colors;
    }

    @Override
    public String toString() {
        return "ColorGroupData{" +
            "id=" + groupId +
            ", color=" + Arrays.toString(colors) +
            ", name='" + groupName + '\'' +
            '}';
    }
}
