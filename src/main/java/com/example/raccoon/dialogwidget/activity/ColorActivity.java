/*
 * Lists the tail options and opens ColorGroupActivity for the tapped one, passing its name as the
 * title and its list position as the palette index. Because ColorGroupActivity looks the palette
 * up by that position, TailOptionList must be in the same order as ColorPalette for title and
 * swatches to agree.
 */
package com.example.raccoon.dialogwidget.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.raccoon.dialogwidget.R;
import com.example.raccoon.dialogwidget.adapter.ColorListAdapter;
import com.example.raccoon.dialogwidget.util.TailOptionList;

public class ColorActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private ColorListAdapter colorAdapter;

    private void initListView() {
        ListView listView = (ListView) findViewById(R.id.list_view);
        // The adapter must be set before any click arrives, since onItemClick reads the tapped
        // entry's name from it.
        colorAdapter = new ColorListAdapter(TailOptionList.getTailOptions());
        listView.setAdapter(colorAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("颜色库");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        initListView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(this, ColorGroupActivity.class);
        intent.putExtra("color_name", colorAdapter.getColor(position).getName());
        intent.putExtra("color_id",position);
        startActivity(intent);

    }
}
