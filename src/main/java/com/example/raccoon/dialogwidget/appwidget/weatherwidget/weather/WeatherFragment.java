/*
 * Runs the settings screen for three weather bubble widgets: a two-sided text-and-weather widget,
 * plus separate left and right single weather widgets. onCreateView inflates the layout. initViews
 * then binds each group's views and fills them from shared preferences and from saved avatar
 * files. Tapping an avatar starts a photo pick with request codes 10 to 13, and onActivityResult
 * turns each pick into a square crop with codes 20 to 23. The cropped image is made circular,
 * written to that group's fixed path and announced by broadcast. City buttons open a dialog whose
 * input is checked by a search request, after which fetchWeather stores and shows the current
 * weather.
 */
package com.example.raccoon.dialogwidget.appwidget.weatherwidget.weather;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.example.raccoon.dialogwidget.Apps;
import com.example.raccoon.dialogwidget.Photo.SelectPhotoActivity;
import com.example.raccoon.dialogwidget.Photo.SelectPhotoAdapter;
import com.example.raccoon.dialogwidget.R;
import com.example.raccoon.dialogwidget.activity.CustomActivity;
import com.example.raccoon.dialogwidget.net.WeatherFetchTask;
import com.example.raccoon.dialogwidget.net.WeatherJsonParser;
import com.example.raccoon.dialogwidget.color.WeatherData;
import com.example.raccoon.dialogwidget.util.AppConstants;
import com.example.raccoon.dialogwidget.util.BitmapCompressTask;
import com.example.raccoon.dialogwidget.util.BitmapUtils;
import com.example.raccoon.dialogwidget.util.BubbleResources;
import com.example.raccoon.dialogwidget.util.Preferences;
import com.example.raccoon.dialogwidget.view.dialog.CityDialog;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click and checked-change listener, so every view registered in the bind
 * methods is dispatched by view id in onClick or onCheckedChanged.
 */
public class WeatherFragment extends Fragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Holds the inflated layout; every findViewById below searches it, so it must be assigned
     * before initViews runs.
     */
    private View rootView;
    private ImageView textLeftImg, textRightImg;
    private Switch weatherLeftSwitch, weatherRightSwitch, weatherSwitch;
    private ImageView weatherLeftImg, weatherRightImg;
    private EditText leftEt;
    private TextView rightEt;
    private TextView weatherLeftTv, weatherRightTv;
    private TextView weatherLeftCityTv, weatherRightCityTv;
    private TextView cityTv, statusTv;
    private Button leftSaveBtn, rightSaveBtn, rightCityBtn, rightCustomBtn;
    private Button weatherLeftCityBtn, weatherLeftCustomBtn,
            weatherRightCityBtn, weatherRightCustomBtn;


    /**
     * Each group is bound before it is loaded, because the load methods write into fields that
     * only the bind methods assign; loading first would dereference null views.
     */
    private void initViews() {
        bindTextViews();
        loadTextSettings();
        bindWeatherLeftViews();
        loadWeatherLeft();
        bindWeatherRightViews();
        loadWeatherRight();
    }

    private void bindTextViews() {
        textLeftImg = (ImageView) rootView.findViewById(R.id.text_left_img);
        textRightImg = (ImageView) rootView.findViewById(R.id.text_right_img);

        leftEt = (EditText) rootView.findViewById(R.id.left_et);
        rightEt = (TextView) rootView.findViewById(R.id.right_et);
        cityTv = (TextView) rootView.findViewById(R.id.city_tv);
        statusTv = (TextView) rootView.findViewById(R.id.status_tv);

        leftSaveBtn = (Button) rootView.findViewById(R.id.left_save_btn);
        rightSaveBtn = (Button) rootView.findViewById(R.id.right_save_btn);
        rightCityBtn = (Button) rootView.findViewById(R.id.right_city_btn);
        rightCustomBtn = (Button) rootView.findViewById(R.id.right_custom_btn);
        weatherSwitch = (Switch) rootView.findViewById(R.id.weather_switch);

        textLeftImg.setOnClickListener(this);
        textRightImg.setOnClickListener(this);
        leftSaveBtn.setOnClickListener(this);
        rightSaveBtn.setOnClickListener(this);
        rightEt.setOnClickListener(this);
        rightCustomBtn.setOnClickListener(this);
        rightCityBtn.setOnClickListener(this);
        weatherSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Restores the two-sided widget. Each avatar is decoded only when its file exists, so a
     * missing file keeps the layout's own image. Bubble, colour, text, city and enabled flag come
     * from preferences with defaults.
     */
    private void loadTextSettings() {
        if (BitmapUtils.fileExists(AppConstants.weatherLeftImgPath)) {
            Bitmap mBitmap = BitmapFactory.decodeFile(AppConstants.weatherLeftImgPath);
            textLeftImg.setImageBitmap(mBitmap);
        }
        if (BitmapUtils.fileExists(AppConstants.weatherRightImgPath)) {
            Bitmap mBitmap = BitmapFactory.decodeFile(AppConstants.weatherRightImgPath);
            textRightImg.setImageBitmap(mBitmap);
        }

        // The tip text is built from an HTML string, so its colour and line breaks come from the
        // markup and not from the layout.
        TextView warringTv = (TextView) rootView.findViewById(R.id.warring_tv);
        warringTv.setText(Html.fromHtml("<big><font color='#009688'>提示" +
                "</font></big><br></br>" +
                "&nbsp&nbsp•请手动打开<font color='red'>微件启动</font>开关,会" +
                "启用相应的功能,不使用请<font color='red'>关闭</font>,减少流量消耗." +
                "<br></br>&nbsp&nbsp•天气微件需要后台服务,请不要<font color='red'>黑域(或其他" +
                "后台管理应用)</font>控制会话微件后台.")
        );

        // The stored int indexes bubbleBgResIds. The left side defaults to 0 and the right side to
        // 1, so on first run the two sides show different bubbles.
        leftEt.setBackgroundResource(BubbleResources.bubbleBgResIds[Preferences.getPrefs()
                .getInt("WEATHER_L_BUBBLE_COLOR", 0)]);
        // The stored colour must be a string Color.parseColor accepts, such as the default
        // #ffffff; otherwise parseColor throws IllegalArgumentException.
        leftEt.setTextColor(Color.parseColor(Preferences.getPrefs()
                .getString("WEATHER_L_COLOR", "#ffffff")));
        leftEt.setText(Preferences.getPrefs().getString("WEATHER_L_STR", ""));

        rightEt.setBackgroundResource(BubbleResources.bubbleBgResIds[Preferences.getPrefs().getInt("WEATHER_R_BUBBLE_COLOR", 1)]);
        rightEt.setTextColor(Color.parseColor(Preferences.getPrefs().getString("WEATHER_R_COLOR", "#ffffff")));
        // The right bubble is a plain TextView filled with the last fetched weather string, not
        // with user text; fetchWeather overwrites WEATHER_DATA and this view together.
        rightEt.setText(Preferences.getPrefs().getString("WEATHER_DATA", "天气气泡..."));

        // Shows a placeholder label until a city search has stored WEATHER_CITY.
        cityTv.setText(Preferences.getPrefs().getString("WEATHER_CITY", "(网络定位)"));
        // The listener is already attached in bindTextViews, so when the stored flag is true this
        // call flips the switch and fires onCheckedChanged, which writes the same value back and
        // commits.
        weatherSwitch.setChecked(Preferences.getPrefs().getBoolean("WEATHER_ENABLED", false));
    }

    private void bindWeatherLeftViews() {
        weatherLeftImg = (ImageView) rootView.findViewById(R.id.weather_left_img);
        weatherLeftTv = (TextView) rootView.findViewById(R.id.weather_left_tv);
        weatherLeftCityTv = (TextView) rootView.findViewById(R.id.weather_left_city_tv);
        weatherLeftCityBtn = (Button) rootView.findViewById(R.id.weather_left_city_btn);
        weatherLeftCustomBtn = (Button) rootView.findViewById(R.id.weather_left_custom_btn);
        weatherLeftSwitch = (Switch) rootView.findViewById(R.id.weather_left_switch);


        weatherLeftCityBtn.setOnClickListener(this);
        weatherLeftCustomBtn.setOnClickListener(this);
        weatherLeftImg.setOnClickListener(this);
        weatherLeftSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Mirrors loadTextSettings for the left single widget, using the WEATHER_SINGLE_LEFT_* keys
     * and its own avatar path.
     */
    private void loadWeatherLeft() {
        if (BitmapUtils.fileExists(AppConstants.weatherSingleLeftImgPath)) {
            Bitmap bitmap = BitmapFactory.decodeFile(AppConstants.weatherSingleLeftImgPath);
            weatherLeftImg.setImageBitmap(bitmap);
        }
        weatherLeftTv.setBackgroundResource(BubbleResources.bubbleBgResIds[Preferences.getPrefs()
                .getInt("WEATHER_SINGLE_LEFT_BUBBLE_COLOR", 0)]);
        weatherLeftTv.setTextColor(Color.parseColor(Preferences.getPrefs().getString
                ("WEATHER_SINGLE_LEFT_FONT_COLOR", "#ffffff")));
        // Empty until a weather fetch for this slot has stored WEATHER_SINGLE_LEFT_DATA.
        weatherLeftTv.setText(Preferences.getPrefs().getString("WEATHER_SINGLE_LEFT_DATA", ""));
        weatherLeftCityTv.setText(Preferences.getPrefs().getString("WEATHER_SINGLE_LEFT_CITY", "(网络定位)"));
        weatherLeftSwitch.setChecked(Preferences.getPrefs().getBoolean("WEATHER_LEFT_ENABLED", false));
    }

    private void bindWeatherRightViews() {
        weatherRightImg = (ImageView) rootView.findViewById(R.id.weather_right_img);
        weatherRightTv = (TextView) rootView.findViewById(R.id.weather_right_tv);
        weatherRightCityTv = (TextView) rootView.findViewById(R.id.weather_right_city_tv);
        weatherRightCityBtn = (Button) rootView.findViewById(R.id.weather_right_city_btn);
        weatherRightCustomBtn = (Button) rootView.findViewById(R.id.weather_right_custom_btn);
        weatherRightSwitch = (Switch) rootView.findViewById(R.id.weather_right_switch);

        weatherRightCityBtn.setOnClickListener(this);
        weatherRightCustomBtn.setOnClickListener(this);
        weatherRightImg.setOnClickListener(this);
        weatherRightSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Same pattern for the right single widget, using the WEATHER_SINGLE_RIGHT_* keys.
     */
    private void loadWeatherRight() {
        if (BitmapUtils.fileExists(AppConstants.weatherSingleRightImgPath)) {
            Bitmap bitmap = BitmapFactory.decodeFile(AppConstants.weatherSingleRightImgPath);
            weatherRightImg.setImageBitmap(bitmap);
        }

        // Unlike the two-sided widget's right bubble, this bubble index defaults to 0.
        weatherRightTv.setBackgroundResource(BubbleResources.bubbleBgResIds[Preferences.getPrefs()
                .getInt("WEATHER_SINGLE_RIGHT_BUBBLE_COLOR", 0)]);

        weatherRightTv.setTextColor(Color.parseColor(Preferences.getPrefs().getString
                ("WEATHER_SINGLE_RIGHT_FONT_COLOR", "#ffffff")));
        weatherRightTv.setText(Preferences.getPrefs().getString("WEATHER_SINGLE_RIGHT_DATA", ""));

        weatherRightCityTv.setText(Preferences.getPrefs().getString("WEATHER_SINGLE_RIGHT_CITY", "(网络定位)"));
        weatherRightSwitch.setChecked(Preferences.getPrefs().getBoolean("WEATHER_RIGHT_ENABLED", false));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_weather, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent skips every case, so a picker or cropper closed without returning data
        // changes nothing.
        if (data != null) {
            // 10-13: a photo was picked and is sent to cropping; 20-23: the cropped result
            switch (requestCode) {
                // The picker returns its choice as a PhotoEntity under the extra dsd. Its path is
                // cropped with the request code raised by 10; for example 12 becomes 22, so the
                // crop result lands in the left single widget's branch.
                case 10: {
                    SelectPhotoAdapter.PhotoEntity entity = data.getParcelableExtra("dsd");
                    startCrop(entity.path, 20);
                    break;
                }
                case 11: {
                    SelectPhotoAdapter.PhotoEntity entity = data.getParcelableExtra("dsd");
                    startCrop(entity.path, 21);
                    break;
                }
                case 12: {
                    SelectPhotoAdapter.PhotoEntity entity = data.getParcelableExtra("dsd");
                    startCrop(entity.path, 22);
                    break;
                }
                case 13: {
                    SelectPhotoAdapter.PhotoEntity entity = data.getParcelableExtra("dsd");
                    startCrop(entity.path, 23);
                    break;
                }
                case 20:
                    // Both sides of the two-sided widget share one image-update action, while each
                    // single widget broadcasts its own.
                    handleCropResult(resultCode, data, textLeftImg, AppConstants.weatherLeftImgPath, "com.raccoon.dialog.update.weather_action");
                    break;
                case 21:
                    handleCropResult(resultCode, data, textRightImg, AppConstants.weatherRightImgPath, "com.raccoon.dialog.update.weather_action");
                    break;
                case 22:
                    handleCropResult(resultCode, data, weatherLeftImg, AppConstants.weatherSingleLeftImgPath, "com.raccoon.dialog.update.weather_single_left_action");
                    break;
                case 23:
                    handleCropResult(resultCode, data, weatherRightImg, AppConstants.weatherSingleRightImgPath, "com.raccoon.dialog.update.weather_single_right_action");
                    break;
            }
        }
    }

    /**
     * Only RESULT_OK saves the crop and RESULT_ERROR shows the crop error. Any other code,
     * including a cancel, leaves the current image and file untouched.
     */
    private void handleCropResult(int resultCode, Intent result, ImageView imageView, String globalPath, String action) {
        if (resultCode == Activity.RESULT_OK) {
            // Crop.getOutput returns the output uri that startCrop gave the cropper, which is the
            // same shared file for all four slots.
            Uri uri = Crop.getOutput(result);
            saveCroppedImage(imageView, uri, globalPath, action);
        } else if (resultCode == Crop.RESULT_ERROR) {
            // The cropper puts a Throwable in the result, and only its message is shown.
            Toast.makeText(getActivity(), Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each time the fragment comes back to the foreground, the three switches are synced with the
     * stored flags, so a flag changed elsewhere shows here. As in the load methods, a state change
     * fires onCheckedChanged and commits the same value again.
     */
    @Override
    public void onResume() {
        super.onResume();
        weatherRightSwitch.setChecked(Preferences.getPrefs().getBoolean("WEATHER_RIGHT_ENABLED", false));
        weatherLeftSwitch.setChecked(Preferences.getPrefs().getBoolean("WEATHER_LEFT_ENABLED", false));
        weatherSwitch.setChecked(Preferences.getPrefs().getBoolean("WEATHER_ENABLED", false));

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only the three switches are registered with this listener; any other id skips the cases
        // and just reaches the commit with nothing new to write.
        switch (compoundButton.getId()) {
            case R.id.weather_left_switch:
                if (isChecked) {
                    // Both branches store isChecked itself, so the stored flag always equals the
                    // switch state.
                    Preferences.getEditor().putBoolean("WEATHER_LEFT_ENABLED", true);
                } else {
                    Preferences.getEditor().putBoolean("WEATHER_LEFT_ENABLED", false);
                }
                break;
            case R.id.weather_right_switch:
                if (isChecked) {
                    Preferences.getEditor().putBoolean("WEATHER_RIGHT_ENABLED", true);
                } else {
                    Preferences.getEditor().putBoolean("WEATHER_RIGHT_ENABLED", false);
                }
                break;
            case R.id.weather_switch:
                if (isChecked) {
                    Preferences.getEditor().putBoolean("WEATHER_ENABLED", true);
                } else {
                    Preferences.getEditor().putBoolean("WEATHER_ENABLED", false);
                }
                break;
        }
        // A single commit after the switch saves each toggle at once, before the widgets or the
        // service next read the flag.
        Preferences.commit();
    }

    @Override
    public void onClick(View view) {
        // Avatar taps use request codes 10 to 13 (two-sided left, two-sided right, single left,
        // single right); onActivityResult relies on this exact numbering.
        switch (view.getId()) {
            case R.id.text_left_img:
                startActivityForResult(new Intent(getActivity(), SelectPhotoActivity.class), 10);
                break;
            case R.id.text_right_img:
                startActivityForResult(new Intent(getActivity(), SelectPhotoActivity.class), 11);
                break;
            case R.id.left_save_btn:
                // The 3 travels in the broadcast as update_widget, the same value fetchWeather
                // sends.
                saveText(leftEt, "WEATHER_L_STR", 3);
                break;
            case R.id.right_custom_btn:
                // The two-sided widget opens the customisation screen with WIDGET_DIALOG 5; the
                // left and right single widgets pass 6 and 7 in the same extra.
                Intent intent = new Intent(getActivity(), CustomActivity.class);
                intent.putExtra("WIDGET_DIALOG", 5);
                intent.putExtra("WIDGET_NAME", "天气微件");
                startActivity(intent);
                break;
            case R.id.right_city_btn:
                // The listener is set right after showDialog. Its onSubmit hands the typed name to
                // searchCity with the two-sided widget's city keys, its views and its action.
                CityDialog cityDialog = new CityDialog(getActivity());
                cityDialog.showDialog();
                cityDialog.setListener(new CityDialog.Callback() {
                    @Override
                    public void onSubmit(String key) {
                        searchCity(key, "WEATHER_CITY", "WEATHER_CITY_URI",
                                "WEATHER_DATA", cityTv, rightEt, "com.raccoon.dialog.update.weather_action");
                    }
                });
                break;
            case R.id.weather_left_img:
                startActivityForResult(new Intent(getActivity(), SelectPhotoActivity.class), 12);
                break;
            case R.id.weather_left_custom_btn:
                Intent intentLeft = new Intent(getActivity(), CustomActivity.class);
                intentLeft.putExtra("WIDGET_DIALOG", 6);
                intentLeft.putExtra("WIDGET_NAME", "左天气单件");
                startActivity(intentLeft);
                break;
            case R.id.weather_left_city_btn:
                // Same flow as the two-sided city button, but with the left single widget's keys,
                // its city and weather views, and its own action.
                CityDialog leftCityDialog = new CityDialog(getActivity());
                leftCityDialog.showDialog();
                leftCityDialog.setListener(new CityDialog.Callback() {
                    @Override
                    public void onSubmit(String key) {
                        searchCity(key, "WEATHER_SINGLE_LEFT_CITY", "WEATHER_SINGLE_LEFT_CITY_URI",
                                "WEATHER_SINGLE_LEFT_DATA", weatherLeftCityTv, weatherLeftTv, "com.raccoon.dialog.update.weather_single_left_action");
                    }
                });
                break;
            case R.id.weather_right_img:
                startActivityForResult(new Intent(getActivity(), SelectPhotoActivity.class), 13);
                break;
            case R.id.weather_right_custom_btn:
                Intent intentRight = new Intent(getActivity(), CustomActivity.class);
                intentRight.putExtra("WIDGET_DIALOG", 7);
                intentRight.putExtra("WIDGET_NAME", "右天气单件");
                startActivity(intentRight);
                break;
            case R.id.weather_right_city_btn:
                // Same flow again for the right single widget's keys, views and action.
                CityDialog rightCityDialog = new CityDialog(getActivity());
                rightCityDialog.showDialog();
                rightCityDialog.setListener(new CityDialog.Callback() {
                    @Override
                    public void onSubmit(String key) {
                        searchCity(key, "WEATHER_SINGLE_RIGHT_CITY", "WEATHER_SINGLE_RIGHT_CITY_URI",
                                "WEATHER_SINGLE_RIGHT_DATA", weatherRightCityTv, weatherRightTv, "com.raccoon.dialog.update.weather_single_right_action");
                    }
                });
                break;
        }
    }

    /**
     * Refuses empty text with a toast before touching preferences. Otherwise it stores the text
     * under key, commits, and broadcasts with dialogId as update_widget. The action is fixed to
     * the two-sided widget's, so this method only serves that widget.
     */
    private void saveText(EditText mEt, String key, int dialogId) {
        String str = mEt.getText().toString();
        if (TextUtils.isEmpty(str)) {
            Toast.makeText(getActivity(), "內容不能为空...", Toast.LENGTH_SHORT).show();
            return;
        }
        Preferences.getEditor().putString(key, str);
        Preferences.getEditor().commit();
        Intent intent = new Intent("com.raccoon.dialog.update.weather_action");
        intent.putExtra("update_widget", dialogId);
        getActivity().sendBroadcast(intent);
        Toast.makeText(getActivity(), "保存成功...", Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes the circular crop to globalPath, shows it, and starts the compress task for the
     * group's action. If creating the stream or writing throws, the exception is only logged, and
     * neither the preview nor the compress task runs.
     */
    private void saveCroppedImage(ImageView imageView, Uri cropedUri, String globalPath, String action) {
        try {
            OutputStream outputStream = null;
            // Creates the app directory, with any parents, when it is missing, before the file is
            // opened for writing.
            File file = new File(AppConstants.appDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            Toast.makeText(getActivity(), "裁切中...", Toast.LENGTH_SHORT).show();
            // The crop is loaded from the uri and turned into a circle before saving, so the
            // stored file and the preview show the same image.
            Bitmap cropedBitmap = BitmapUtils.toCircle(BitmapUtils.loadBitmap(cropedUri));
            outputStream = new FileOutputStream(new File(globalPath));
            // PNG is lossless, so Android ignores the quality argument of 50 for this format.
            cropedBitmap.compress(Bitmap.CompressFormat.PNG, 50, outputStream);
            outputStream.flush();
            outputStream.close();
            imageView.setImageBitmap(cropedBitmap);
            // The task starts only after the stream is flushed and closed, so it sees the complete
            // file at globalPath.
            new BitmapCompressTask(getActivity(), action).execute(globalPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every slot crops into the same file named cropped at the root of external storage, so one
     * crop should finish before the next starts. asSquare fixes a 1:1 ratio. Starting with this
     * fragment routes the result, together with requestCode, back to its onActivityResult.
     */
    private void startCrop(String pickedPhotoPath, int requestCode) {
        Uri outputUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "cropped"));
        Crop.of(Uri.fromFile(new File(pickedPhotoPath)), outputUri).asSquare().
                start(Apps.appContext, WeatherFragment.this, requestCode);
    }

    private void fetchWeather(final String cityK, final String dataK, final TextView cityT,
                              final TextView weaT, final String action) {

        // The task gets the city stored under cityK, or ip when none is stored, and below it gets
        // a url template containing %s.
        WeatherFetchTask task = new WeatherFetchTask(getActivity(), Preferences.getPrefs().getString(cityK, "ip"));
        // WEATHER_SOURCE picks the service: 0, the default, uses the first template and parseNow,
        // and any other value uses the second template and parseHeWeather. onResult reads the
        // preference again, so both reads must agree for the reply to meet the matching parser.
        if (Preferences.getPrefs().getInt("WEATHER_SOURCE", 0) == 0)
            task.execute("https://api.seniverse.com/v3/weather/now.json?key=YOUR_SENIVERSE_KEY&location=%s&language=zh-Hans&unit=c");
        else
            task.execute("https://free-api.heweather.com/v5/now?city=%s&key=YOUR_HEWEATHER_KEY");
        task.setListener(new WeatherFetchTask.OnResultListener() {
            @Override
            public void onResult(String result) {
                Log.i("WeatherFragment", "getData: " + result);

                WeatherData data = null;
                if (Preferences.getPrefs().getInt("WEATHER_SOURCE", 0) == 0)
                    data = WeatherJsonParser.parseNow(result);
                else
                    data = WeatherJsonParser.parseHeWeather(result);

                // data must not be null here. The city key is overwritten with the parsed city, so
                // later fetches use that city as the location.
                Preferences.getEditor().putString(dataK, data.toString());
                Preferences.getEditor().putString(cityK, data.getCity());
                Preferences.commit();

                Log.i("WeatherFragment", "getData: " + data.toString());
                // Updates both labels and then broadcasts. getActivity is called when the reply
                // arrives, so the fragment must still be attached by then.
                cityT.setText(data.getCity());
                weaT.setText(data.toString());
                Intent intent = new Intent(action);
                // update_widget is 3 for every caller, whichever of the three actions is
                // broadcast.
                intent.putExtra("update_widget", 3);
                getActivity().sendBroadcast(intent);
            }
        });
    }

    /**
     * Validates a typed city with a search request before saving it: the first HeWeather5 entry in
     * the reply must have status ok. On success the raw name is stored under cityK and its encoded
     * form under cityUri, then fetchWeather loads the weather. Any other status shows a toast and
     * stores nothing, a null reply is ignored, and malformed JSON is only logged.
     */
    private void searchCity(final String city, final String cityK, final String cityUri,
                            final String dataK, final TextView cityT, final TextView weaT, final String action) {

        WeatherFetchTask task = new WeatherFetchTask(getActivity(), city);
        task.execute("https://api.heweather.com/v5/search?city=%s&key=YOUR_HEWEATHER_KEY");
        task.setListener(new WeatherFetchTask.OnResultListener() {
            @Override
            public void onResult(String result) {

                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getJSONArray and getJSONObject throw JSONException when the array is
                        // missing or has no element 0, and the catch below logs it.
                        jsonObject = jsonObject.getJSONArray("HeWeather5").getJSONObject(0);
                        Log.i("WeatherFragment", "getData: " + jsonObject.toString());
                        // optString returns an empty string for a missing status, so the equals
                        // call cannot fail and the input is treated as incorrect.
                        String status = jsonObject.optString("status");
                        if (status.equals("ok")) {
                            Preferences.getEditor().putString(cityK, city);
                            // URLEncoder with UTF-8 escapes non-ASCII characters and turns spaces
                            // into plus signs, so the stored form can be used in a query string.
                            Preferences.getEditor().putString(cityUri, URLEncoder.encode(city, "utf-8"));
                            Preferences.commit();
                            Toast.makeText(Apps.appContext, "设置城市: " + city, Toast.LENGTH_SHORT).show();

                            // fetchWeather reads cityK back from preferences, so the commit above
                            // must happen first, or the old city would be fetched.
                            fetchWeather(cityK, dataK, cityT, weaT, action);


                        } else {
                            Toast.makeText(Apps.appContext, "输入不正确...", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
