/*
 * Lets the user restyle one of eight home-screen widgets, picked by the integer extra
 * "WIDGET_DIALOG", by editing a live preview of a left and a right chat bubble. onCreate inflates
 * the layout and calls applyWidgetStyle, which binds the views and loads that widget's saved font
 * size, font colors and bubble indices from Preferences into the fields and the preview. The grid,
 * the seek bar, and the color field with its button then change only those fields and the preview.
 * The floating button calls saveAndNotify, which writes the fields under that widget's own keys,
 * broadcasts an update to the widget's provider class and finishes the activity.
 */
package com.example.raccoon.dialogwidget.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.raccoon.dialogwidget.R;
import com.example.raccoon.dialogwidget.adapter.CustomColorAdapter;
import com.example.raccoon.dialogwidget.appwidget.dialogwidget.widget.MainAppWidget;
import com.example.raccoon.dialogwidget.appwidget.singlewidget.widget.LeftAppWidget;
import com.example.raccoon.dialogwidget.appwidget.singlewidget.widget.RightAppWidget;
import com.example.raccoon.dialogwidget.appwidget.timewidget.widget.CountTimeAppWidget;
import com.example.raccoon.dialogwidget.appwidget.timewidget.widget.TimeAppWidget;
import com.example.raccoon.dialogwidget.appwidget.weatherwidget.widget.WeatherAppWidget;
import com.example.raccoon.dialogwidget.appwidget.weatherwidget.widget.WeatherLeftAppWidget;
import com.example.raccoon.dialogwidget.appwidget.weatherwidget.widget.WeatherRightAppWidget;
import com.example.raccoon.dialogwidget.util.AppConstants;
import com.example.raccoon.dialogwidget.util.BubbleResources;
import com.example.raccoon.dialogwidget.util.Preferences;
import com.example.raccoon.dialogwidget.view.CircleView;

public class CustomActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * 气泡颜色
     */
    private int leftBubbleColor;
    /**
     * Both bubble fields hold positions in BubbleResources.bubbleBgResIds, not color values; the
     * load methods default the left one to 0 and the right one to 1.
     */
    private int rightBubbleColor;

    /**
     * 逻辑
     */
    private int fontSize = 16;
    /**
     * Font colors are kept as the typed text, such as "#ffffff", and are parsed again with
     * Color.parseColor each time a style is loaded, so only strings parseColor accepts should end
     * up stored here.
     */
    private String leftFontColor;
    private String rightFontColor;
    /**
     * Selects the layout variant and preference key set, 0 through 7; 0 is also used when the
     * extra is missing.
     */
    private int widgetType;

    /**
     * 控件
     */
    private GridView bubbleColorGrid;
    /**
     * onItemClick uses the clicked grid position directly as an index into bubbleBgResIds, so the
     * order of colorHexValues given to this adapter must match that array's order.
     */
    private CustomColorAdapter bubbleColorAdapter;
    private SeekBar fontSizeSeek;
    private TextView fontSizeValue;
    private ImageView leftImage, rightImage;  //背景图片
    private TextView leftText, rightText;    //显示文字

    /**
     * When checked, font color edits go to the left text, otherwise to the right; bubbleLeftRadio
     * plays the same role for grid picks.
     */
    private RadioButton fontLeftRadio;  //选择修改那一边字体颜色
    private RadioButton bubbleLeftRadio; // 选择修改那一边气泡颜色
    private CircleView colorCircle;
    private EditText colorInput;

    /**
     * Any toolbar menu click opens ColorActivity, whichever item was tapped; returning false
     * reports the click as not consumed.
     */
    private Toolbar.OnMenuItemClickListener menuListener = new Toolbar.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            startActivity(new Intent(CustomActivity.this, ColorActivity.class));
            return false;
        }
    };

    /**
     * 加载界面
     *
     * @param widgetType
     */
    private void applyWidgetStyle(int widgetType) {
        // initViews must run first because every load method writes into the views it binds; a
        // type outside 0 to 7 leaves only those bindings, with the fields at their initial values.
        initViews();
        switch (widgetType) {
            case 0:
                loadDialogStyle();
                break;
            case 1:
                loadSingleLeftStyle();
                break;
            case 2:
                loadSingleRightStyle();
                break;
            case 3:
                loadTimeStyle();
                break;
            case 4:
                loadCountTimeStyle();
                break;
            case 5:
                loadWeatherStyle();
                break;
            case 6:
                loadWeatherLeftStyle();
                break;
            case 7:
                loadWeatherRightStyle();
                break;
        }
    }

    /**
     * 保存界面并更新
     *
     * @param widgetType
     */
    private void saveAndNotify(int widgetType) {
        // Each case writes only the fields its widget uses, commits, then sends an explicit
        // broadcast to that widget's provider class with its update action. Single-sided types
        // save one side; for example type 1 stores fontSize, leftFontColor and leftBubbleColor and
        // ignores the right fields. Any other type writes and sends nothing, though onClick still
        // shows its toast and finishes.
        switch (widgetType) {
            case 0:
                Preferences.getEditor().putInt("size", fontSize);
                Preferences.getEditor().putString("FONT_LEFT_COLOR", leftFontColor);
                Preferences.getEditor().putString("FONT_RIGHT_COLOR", rightFontColor);
                Preferences.getEditor().putInt(AppConstants.leftBubbleBgColorKey, leftBubbleColor);
                Preferences.getEditor().putInt(AppConstants.rightBubbleBgColorKey, rightBubbleColor);
                // The commit precedes the broadcast, so the new values are handed to Preferences
                // before the widget is told to update.
                Preferences.commit();
                sendBroadcast(new Intent(this, MainAppWidget.class).setAction("com.raccoon.dialog.update.dialog_action"));
                break;
            case 1:
                Preferences.getEditor().putInt("single_left_size", fontSize);
                Preferences.getEditor().putString("single_left_color", leftFontColor);
                Preferences.getEditor().putInt(AppConstants.singleLeftBubbleBgColorKey, leftBubbleColor);
                Preferences.commit();
                sendBroadcast(new Intent(this, LeftAppWidget.class).setAction("com.raccoon.dialog.update.single_left_action"));
                break;
            case 2:
                Preferences.getEditor().putInt("single_right_size", fontSize);
                Preferences.getEditor().putString("single_right_color", rightFontColor);
                Preferences.getEditor().putInt(AppConstants.singleRightBubbleBgColorKey, rightBubbleColor);
                Preferences.commit();
                sendBroadcast(new Intent(this, RightAppWidget.class).setAction("com.raccoon.dialog.update.single_right_action"));
                break;
            case 3:
                Preferences.getEditor().putInt(AppConstants.timeSizeKey, fontSize);
                Preferences.getEditor().putString(AppConstants.timeLeftStrColorKey, leftFontColor);
                Preferences.getEditor().putString(AppConstants.timeRightStrColorKey, rightFontColor);
                Preferences.getEditor().putInt(AppConstants.timeLeftBubbleColorKey, leftBubbleColor);
                Preferences.getEditor().putInt(AppConstants.timeRightBubbleColorKey, rightBubbleColor);
                Preferences.commit();
                sendBroadcast(new Intent(this, TimeAppWidget.class).setAction("com.raccoon.dialog.update.time_action"));
                break;
            case 4:
                Preferences.getEditor().putInt(AppConstants.countSizeKey, fontSize);
                Preferences.getEditor().putString(AppConstants.countLeftStrColorKey, leftFontColor);
                Preferences.getEditor().putString(AppConstants.countRightStrColorKey, rightFontColor);
                Preferences.getEditor().putInt(AppConstants.countLeftBubbleColorKey, leftBubbleColor);
                Preferences.getEditor().putInt(AppConstants.countRightBubbleColorKey, rightBubbleColor);
                Preferences.commit();
                sendBroadcast(new Intent(this, CountTimeAppWidget.class).setAction("com.raccoon.dialog.update.count_time_action"));
                break;
            case 5:
                Preferences.getEditor().putInt("WEATHER_L_SIZE", fontSize);
                Preferences.getEditor().putString("WEATHER_L_COLOR", leftFontColor);
                Preferences.getEditor().putString("WEATHER_R_COLOR", rightFontColor);
                Preferences.getEditor().putInt("WEATHER_L_BUBBLE_COLOR", leftBubbleColor);
                Preferences.getEditor().putInt("WEATHER_R_BUBBLE_COLOR", rightBubbleColor);
                Preferences.commit();
                sendBroadcast(new Intent(this, WeatherAppWidget.class).setAction("com.raccoon.dialog.update.weather_action"));
                break;
            case 6:
                Preferences.getEditor().putInt("WEATHER_SINGLE_LEFT_FONT_SIZE", fontSize);
                Preferences.getEditor().putString("WEATHER_SINGLE_LEFT_FONT_COLOR", leftFontColor);
                Preferences.getEditor().putInt("WEATHER_SINGLE_LEFT_BUBBLE_COLOR", leftBubbleColor);
                Preferences.commit();
                sendBroadcast(new Intent(this, WeatherLeftAppWidget.class).setAction("com.raccoon.dialog.update.weather_single_left_action"));
                break;
            case 7:
                Preferences.getEditor().putInt("WEATHER_SINGLE_RIGHT_FONT_SIZE", fontSize);
                Preferences.getEditor().putString("WEATHER_SINGLE_RIGHT_FONT_COLOR", rightFontColor);
                Preferences.getEditor().putInt("WEATHER_SINGLE_RIGHT_BUBBLE_COLOR", rightBubbleColor);
                Preferences.commit();
                sendBroadcast(new Intent(this, WeatherRightAppWidget.class).setAction("com.raccoon.dialog.update.weather_single_right_action"));
                break;
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        leftImage = (ImageView) findViewById(R.id.text_left_img);
        rightImage = (ImageView) findViewById(R.id.text_right_img);
        leftText = (TextView) findViewById(R.id.left_tv);
        rightText = (TextView) findViewById(R.id.right_tv);

        TextView noteTv = (TextView) findViewById(R.id.ps_tv);
        // Hint line telling the user that the bottom-right button saves the data and the top-right
        // menu gets color codes.
        noteTv.setText(Html.fromHtml("&nbsp•提示:<font color='red'>右下角</font>保存数据," + "<font color='red'>右上角</font>获取颜色代码"));

        //气泡颜色
        bubbleColorAdapter = new CustomColorAdapter(BubbleResources.colorHexValues);
        bubbleColorGrid = (GridView) findViewById(R.id.bubble_color_grid);
        bubbleColorGrid.setAdapter(bubbleColorAdapter);
        bubbleColorGrid.setOnItemClickListener(this);

        //字体大小
        fontSizeSeek = (SeekBar) findViewById(R.id.font_size_seek);
        fontSizeSeek.setOnSeekBarChangeListener(this);
        fontSizeValue = (TextView) findViewById(R.id.font_size_val_tv);

        //字体颜色选择
        fontLeftRadio = (RadioButton) findViewById(R.id.font_left_rb);
        bubbleLeftRadio = (RadioButton) findViewById(R.id.bubble_left_rb);

        colorCircle = (CircleView) findViewById(R.id.font_colo_circle);
        // The circle starts at a fixed sample color, not at any stored font color.
        colorCircle.setColor("#009688");
        colorInput = (EditText) findViewById(R.id.font_colo_et);
        colorInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit; the raw text goes straight to the circle, and any
                // exception from half-typed or invalid text is swallowed, so typing cannot end the
                // activity.
                try {
                    colorCircle.setColor(editable.toString());
                } catch (Exception e) {

                }
            }
        });

        //保存按钮
        ((Button) findViewById(R.id.font_save_btn)).setOnClickListener(this);
        ((FloatingActionButton) findViewById(R.id.float_save_btn)).setOnClickListener(this);
    }

    private void loadDialogStyle() {
        // Each load method follows one pattern: read size, font colors and bubble indices with
        // defaults 16, "#ffffff", 0 and 1, keep them in the fields so saveAndNotify can write them
        // back unchanged, then apply them to the preview.
        fontSize = Preferences.getPrefs().getInt("size", 16);
        leftText.setTextSize(fontSize);
        rightText.setTextSize(fontSize);

        leftFontColor = Preferences.getPrefs().getString("FONT_LEFT_COLOR", "#ffffff");
        rightFontColor = Preferences.getPrefs().getString("FONT_RIGHT_COLOR", "#ffffff");
        leftText.setTextColor(Color.parseColor(leftFontColor));
        rightText.setTextColor(Color.parseColor(rightFontColor));


        leftBubbleColor = Preferences.getPrefs().getInt(AppConstants.leftBubbleBgColorKey, 0);
        rightBubbleColor = Preferences.getPrefs().getInt(AppConstants.rightBubbleBgColorKey, 1);
        // The stored index picks the drawable; with the defaults the left bubble shows
        // bubbleBgResIds[0] and the right shows bubbleBgResIds[1].
        leftText.setBackground(getResources().getDrawable(BubbleResources.bubbleBgResIds[leftBubbleColor]));
        rightText.setBackground(getResources().getDrawable(BubbleResources.bubbleBgResIds[rightBubbleColor]));
    }

    private void loadSingleLeftStyle() {
        fontSize = Preferences.getPrefs().getInt("single_left_size", 16);
        leftText.setTextSize(fontSize);

        leftFontColor = Preferences.getPrefs().getString("single_left_color", "#ffffff");
        leftText.setTextColor(Color.parseColor(leftFontColor));

        leftBubbleColor = Preferences.getPrefs().getInt(AppConstants.singleLeftBubbleBgColorKey, 0);
        leftText.setBackground(getResources().getDrawable(BubbleResources.bubbleBgResIds[leftBubbleColor]));

        // Left-only styles hide the right bubble, its image and both side-selector layouts,
        // leaving the right fields unset.
        rightText.setVisibility(View.GONE);
        rightImage.setVisibility(View.GONE);
        findViewById(R.id.select_bubble_layout).setVisibility(View.GONE);
        findViewById(R.id.select_layout).setVisibility(View.GONE);
    }

    private void loadSingleRightStyle() {
        fontSize = Preferences.getPrefs().getInt("single_right_size", 16);
        rightText.setTextSize(fontSize);

        rightFontColor = Preferences.getPrefs().getString("single_right_color", "#ffffff");
        rightText.setTextColor(Color.parseColor(rightFontColor));

        rightBubbleColor = Preferences.getPrefs().getInt(AppConstants.singleRightBubbleBgColorKey, 1);
        rightText.setBackground(getResources().getDrawable(BubbleResources.bubbleBgResIds[rightBubbleColor]));


        // Unchecking both left radios makes onClick and onItemClick take their else branches, so
        // color and bubble edits land on the right bubble while the selectors are hidden.
        fontLeftRadio.setChecked(false);
        bubbleLeftRadio.setChecked(false);
        leftText.setVisibility(View.GONE);
        leftImage.setVisibility(View.GONE);
        findViewById(R.id.select_bubble_layout).setVisibility(View.GONE);
        findViewById(R.id.select_layout).setVisibility(View.GONE);
    }

    private void loadTimeStyle() {
        // Same shape as loadDialogStyle, but reading the AppConstants time keys that saveAndNotify
        // case 3 writes.
        fontSize = Preferences.getPrefs().getInt(AppConstants.timeSizeKey, 16);
        leftText.setTextSize(fontSize);
        rightText.setTextSize(fontSize);

        leftFontColor = Preferences.getPrefs().getString(AppConstants.timeLeftStrColorKey, "#ffffff");
        rightFontColor = Preferences.getPrefs().getString(AppConstants.timeRightStrColorKey, "#ffffff");
        leftText.setTextColor(Color.parseColor(leftFontColor));
        rightText.setTextColor(Color.parseColor(rightFontColor));


        leftBubbleColor = Preferences.getPrefs().getInt(AppConstants.timeLeftBubbleColorKey, 0);
        rightBubbleColor = Preferences.getPrefs().getInt(AppConstants.timeRightBubbleColorKey, 1);
        leftText.setBackground(getResources().getDrawable(BubbleResources.bubbleBgResIds[leftBubbleColor]));
        rightText.setBackground(getResources().getDrawable(BubbleResources.bubbleBgResIds[rightBubbleColor]));
    }

    private void loadCountTimeStyle() {
        // Reads the AppConstants count keys that saveAndNotify case 4 writes.
        fontSize = Preferences.getPrefs().getInt(AppConstants.countSizeKey, 16);
        leftText.setTextSize(fontSize);
        rightText.setTextSize(fontSize);

        leftFontColor = Preferences.getPrefs().getString(AppConstants.countLeftStrColorKey, "#ffffff");
        rightFontColor = Preferences.getPrefs().getString(AppConstants.countRightStrColorKey, "#ffffff");
        leftText.setTextColor(Color.parseColor(leftFontColor));
        rightText.setTextColor(Color.parseColor(rightFontColor));


        leftBubbleColor = Preferences.getPrefs().getInt(AppConstants.countLeftBubbleColorKey, 0);
        rightBubbleColor = Preferences.getPrefs().getInt(AppConstants.countRightBubbleColorKey, 1);
        leftText.setBackground(getResources().getDrawable(BubbleResources.bubbleBgResIds[leftBubbleColor]));
        rightText.setBackground(getResources().getDrawable(BubbleResources.bubbleBgResIds[rightBubbleColor]));
    }

    private void loadWeatherStyle() {

        // These weather keys are literal strings and must match those written in saveAndNotify
        // case 5 exactly, or saved values would not load back.
        fontSize = Preferences.getPrefs().getInt("WEATHER_L_SIZE", 16);
        leftText.setTextSize(fontSize);
        rightText.setTextSize(fontSize);

        leftFontColor = Preferences.getPrefs().getString("WEATHER_L_COLOR", "#ffffff");
        rightFontColor = Preferences.getPrefs().getString("WEATHER_R_COLOR", "#ffffff");
        leftText.setTextColor(Color.parseColor(leftFontColor));
        rightText.setTextColor(Color.parseColor(rightFontColor));


        leftBubbleColor = Preferences.getPrefs().getInt("WEATHER_L_BUBBLE_COLOR", 0);
        rightBubbleColor = Preferences.getPrefs().getInt("WEATHER_R_BUBBLE_COLOR", 1);
        leftText.setBackground(getResources().getDrawable(BubbleResources.bubbleBgResIds[leftBubbleColor]));
        rightText.setBackground(getResources().getDrawable(BubbleResources.bubbleBgResIds[rightBubbleColor]));
    }

    private void loadWeatherLeftStyle() {
        fontSize = Preferences.getPrefs().getInt("WEATHER_SINGLE_LEFT_FONT_SIZE", 16);
        leftText.setTextSize(fontSize);

        leftFontColor = Preferences.getPrefs().getString("WEATHER_SINGLE_LEFT_FONT_COLOR", "#ffffff");
        leftText.setTextColor(Color.parseColor(leftFontColor));

        leftBubbleColor = Preferences.getPrefs().getInt("WEATHER_SINGLE_LEFT_BUBBLE_COLOR", 0);
        leftText.setBackground(getResources().getDrawable(BubbleResources.bubbleBgResIds[leftBubbleColor]));

        rightText.setVisibility(View.GONE);
        rightImage.setVisibility(View.GONE);
        findViewById(R.id.select_bubble_layout).setVisibility(View.GONE);
        findViewById(R.id.select_layout).setVisibility(View.GONE);
    }

    private void loadWeatherRightStyle() {
        fontSize = Preferences.getPrefs().getInt("WEATHER_SINGLE_RIGHT_FONT_SIZE", 16);
        rightText.setTextSize(fontSize);

        rightFontColor = Preferences.getPrefs().getString("WEATHER_SINGLE_RIGHT_FONT_COLOR", "#ffffff");
        rightText.setTextColor(Color.parseColor(rightFontColor));

        rightBubbleColor = Preferences.getPrefs().getInt("WEATHER_SINGLE_RIGHT_BUBBLE_COLOR", 1);
        rightText.setBackground(getResources().getDrawable(BubbleResources.bubbleBgResIds[rightBubbleColor]));


        // As in loadSingleRightStyle, unchecking the left radios routes all edits to the right
        // bubble.
        fontLeftRadio.setChecked(false);
        bubbleLeftRadio.setChecked(false);
        leftText.setVisibility(View.GONE);
        leftImage.setVisibility(View.GONE);
        findViewById(R.id.select_bubble_layout).setVisibility(View.GONE);
        findViewById(R.id.select_layout).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.font_save_btn:
                Log.i("CustomActivity", "onClick: -----");
                String color = colorInput.getText().toString();
                // Empty input is rejected with a toast and returns before any field or view
                // changes.
                if (TextUtils.isEmpty(color)) {
                    Toast.makeText(CustomActivity.this, "输入框无内容", Toast.LENGTH_SHORT).show();
                    return;
                }

                int c;
                try {
                    // Parsing first means an invalid code leaves the fields and preview untouched;
                    // the break after the toast ends the method just like the return above.
                    c = Color.parseColor(color);
                } catch (Exception x) {
                    Toast.makeText(CustomActivity.this, "颜色代码有误...", Toast.LENGTH_SHORT).show();
                    break;
                }
                Log.i("CustomActivity", "onClick: " + c);
                if (fontLeftRadio.isChecked()) {
                    // The input string itself, not the parsed int, is stored so saveAndNotify can
                    // write it as text; e.g. "#FF5722" is kept as typed and parsed again on the
                    // next load.
                    leftFontColor = color;
                    leftText.setTextColor(c);
                    Log.i("CustomActivity", "onClick: color");
                } else {
                    rightFontColor = color;
                    rightText.setTextColor(c);
                }
                break;
            case R.id.float_save_btn:
                // Persists the fields and broadcasts the update, then closes the screen.
                saveAndNotify(widgetType);
                Toast.makeText(CustomActivity.this, "保存自定义数据...", Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before applyWidgetStyle because initViews looks its views up in
        // this layout.
        setContentView(R.layout.activity_custom);

        // 获取界面对应的标记
        widgetType = getIntent().getIntExtra("WIDGET_DIALOG", 0);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title comes from the "WIDGET_NAME" extra; getStringExtra returns null when it is
        // absent.
        toolbar.setTitle(getIntent().getStringExtra("WIDGET_NAME"));
        toolbar.setTitleTextColor(0xFFFFFFFF);
        setSupportActionBar(toolbar);
        toolbar.setOnMenuItemClickListener(menuListener);

        //加载对应的布局和视图
        applyWidgetStyle(widgetType);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.custom_toolbar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        // Picks which bubble the grid choice applies to; the index is kept in the field and put
        // into preferences only by saveAndNotify.
        if (bubbleLeftRadio.isChecked()) {
            leftText.setBackgroundResource(BubbleResources.bubbleBgResIds[index]);
            leftBubbleColor = index;
        } else {
            rightText.setBackgroundResource(BubbleResources.bubbleBgResIds[index]);
            rightBubbleColor = index;
        }
        Preferences.commit();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Every progress step updates fontSize and its label, e.g. progress 20 shows "20 sp",
        // while the preview text is resized only in onStopTrackingTouch.
        fontSize = i;
        fontSizeValue.setText(String.format("%d sp", i));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Applies the final size to both preview texts once the drag ends; a hidden side is
        // resized too but stays hidden.
        int size = seekBar.getProgress();
        leftText.setTextSize(size);
        rightText.setTextSize(size);
    }
}
