/*
 * Shows every color code of one palette as a grid of swatches and copies a tapped code to the
 * clipboard. The palette and title come from the color_id and color_name extras set by
 * ColorActivity; onCreate builds the grid adapter, and onItemClick reads codes back from it by
 * position.
 */
package com.example.raccoon.dialogwidget.activity;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.example.raccoon.dialogwidget.Apps;
import com.example.raccoon.dialogwidget.R;
import com.example.raccoon.dialogwidget.adapter.ColorCodeAdapter;
import com.example.raccoon.dialogwidget.color.ColorGroupData;
import com.example.raccoon.dialogwidget.util.ColorPalette;

public class ColorGroupActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private ColorCodeAdapter colorCodeAdapter;

    private void setupGrid(String[] codes) {
        GridView gridView = (GridView) findViewById(R.id.grid_view);
        colorCodeAdapter = new ColorCodeAdapter(codes);
        gridView.setAdapter(colorCodeAdapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_group);

        Intent intent = getIntent();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(intent.getStringExtra("color_name"));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        // Without the extra, index 0 is used, so the first palette shows under whatever title was
        // passed, possibly none.
        int colorId = intent.getIntExtra("color_id",0);
        ColorGroupData colorPalette = ColorPalette.getItem(colorId);
        String[] codes = colorPalette.getColors();
        setupGrid(codes);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        String code = colorCodeAdapter.getCode(position);
        ClipboardManager clipboard = (ClipboardManager) Apps.appContext.getSystemService(CLIPBOARD_SERVICE);
        // The clipboard gets the trimmed code, while the toast shows the code as stored, including
        // any surrounding spaces.
        clipboard.setText(code.trim());
        Toast.makeText(this,"已复制颜色代码 " + code,Toast.LENGTH_SHORT).show();

    }
}
