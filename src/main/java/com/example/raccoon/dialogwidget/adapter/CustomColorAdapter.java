/*
 * Adapts an array of color code strings to circular swatches with no text label; getCode returns
 * the string at a position.
 */
package com.example.raccoon.dialogwidget.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.raccoon.dialogwidget.R;
import com.example.raccoon.dialogwidget.view.CircleView;

public class CustomColorAdapter extends BaseAdapter {

    private String[] codes;

    public CustomColorAdapter(String[] codes){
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
        // Inflates with the parent's context rather than the Apps context, and creates a new view
        // per position instead of reusing convertView.
        View view = View.inflate(parent.getContext(), R.layout.layout_custom_item,null);

        String code = getCode(position);
        CircleView colorView = (CircleView) view.findViewById(R.id.circle_view);
        colorView.setColor(code);

        return view;
    }
}
