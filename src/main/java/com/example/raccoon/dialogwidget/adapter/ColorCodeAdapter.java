/*
 * Adapts an array of color code strings to a grid; each cell is painted with its color and
 * labelled with its code, and getCode gives callers the string at a position.
 */
package com.example.raccoon.dialogwidget.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.raccoon.dialogwidget.Apps;
import com.example.raccoon.dialogwidget.R;

public class ColorCodeAdapter extends BaseAdapter {

    private String[] codes;

    public ColorCodeAdapter(String[] codes){
        this.codes = codes;
    }

    public String getCode(int position) {
        return codes[position];
    }

    @Override
    public int getCount() {
        return codes.length;
    }

    @Override
    public Object getItem(int position) {
        return getCode(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh cell is inflated on every call, ignoring convertView, with the application
        // context held by Apps.
        View view = View.inflate(Apps.appContext, R.layout.layout_color_group,null);

        String code = getCode(position);
        View colorView = view.findViewById(R.id.view);
        // Color.parseColor throws IllegalArgumentException for a code it cannot parse, such as one
        // with surrounding spaces.
        colorView.setBackgroundColor(Color.parseColor(code));

        TextView tv = (TextView) view.findViewById(R.id.val_tv);
        tv.setText(code);

        return view;
    }
}
