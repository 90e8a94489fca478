/*
 * Adapts a list of ColorListData to a list view; each row shows the entry's name beside a
 * CircleView filled with its value. getColor exposes the entry at a position so click handlers can
 * read it, and item ids are simply positions.
 */
package com.example.raccoon.dialogwidget.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.raccoon.dialogwidget.Apps;
import com.example.raccoon.dialogwidget.R;
import com.example.raccoon.dialogwidget.color.ColorListData;
import com.example.raccoon.dialogwidget.view.CircleView;

import java.util.List;

public class ColorListAdapter extends BaseAdapter {

    private List<ColorListData> colors;

    public ColorListAdapter(List<ColorListData> colors) {
        this.colors = colors;
    }

    public ColorListData getColor(int position) {
        // Indexes the backing list directly, so a position past its end throws
        // IndexOutOfBoundsException.
        return colors.get(position);
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        return getColor(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Builds a new row on each call, ignoring convertView, with the application context from
        // Apps.
        View view = View.inflate(Apps.appContext, R.layout.layout_color_item,null);
        CircleView circleView = (CircleView)view.findViewById(R.id.circle);
        TextView textView = (TextView)view.findViewById(R.id.name);
        ColorListData colorListData = getColor(position);
        Log.i("ContentValues", "getView: " + colorListData.toString());
        textView.setText(colorListData.getName());
        circleView.setColor(colorListData.getValue());

        return view;
    }
}
