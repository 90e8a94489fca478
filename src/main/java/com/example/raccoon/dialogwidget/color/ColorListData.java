/*
 * Holds one named color entry with an id and a string value. Name and value have getters, while
 * the id appears only in toString.
 */
package com.example.raccoon.dialogwidget.color;

public class ColorListData {
    private  int itemId;
    private String value;
    private  String name;

    public ColorListData(int itemId, String value, String name) {
        this.itemId = itemId;
        this.value = value;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "ColorListData{" +
            "id=" + itemId +
            ", name='" + name + '\'' +
            ", vla='" + value + '\'' +
            '}';
    }
}
