/*
 * Builds the settings screen for two home-screen widgets, a countdown and a count-up. Each has two
 * circular images, a left text bubble, a right flag bubble, a date and an enable switch.
 * onCreateView inflates the layout, and initViews binds the views, routes clicks to onClick and
 * switches to onCheckedChanged, then fills everything from Preferences. Picking an image is a
 * two-step chain: request codes 10–13 open the photo picker, its result starts a square crop under
 * that code plus ten, and codes 20–23 save the cropped circle to that slot's file. Text, flag and
 * date saves write Preferences and then broadcast so the matching widget redraws.
 */
package com.example.raccoon.dialogwidget.appwidget.timewidget.settings;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.example.raccoon.dialogwidget.Apps;
import com.example.raccoon.dialogwidget.R;
import com.example.raccoon.dialogwidget.Photo.SelectPhotoActivity;
import com.example.raccoon.dialogwidget.Photo.SelectPhotoAdapter;
import com.example.raccoon.dialogwidget.activity.CustomActivity;
import com.example.raccoon.dialogwidget.appwidget.timewidget.widget.CountTimeAppWidget;
import com.example.raccoon.dialogwidget.appwidget.timewidget.widget.TimeAppWidget;
import com.example.raccoon.dialogwidget.util.AppConstants;
import com.example.raccoon.dialogwidget.util.BitmapCompressTask;
import com.example.raccoon.dialogwidget.util.BitmapUtils;
import com.example.raccoon.dialogwidget.util.BubbleResources;
import com.example.raccoon.dialogwidget.util.Preferences;
import com.example.raccoon.dialogwidget.view.dialog.PlaceholderDialog;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;

/**
 * The fragment is its own click and checked-change listener, so onClick and onCheckedChanged tell
 * sources apart only by view id; any view wired in initViews needs a matching case there.
 */
public class TimeSettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Inflated layout root; every findViewById in initViews and loadTimeSettings goes through it,
     * so it must be set before they run.
     */
    private View rootView;
    private ImageView leftImage;
    private ImageView rightImage;

    /**
     * Holds today's date, captured when the countdown date dialog opens; TimeDateListener compares
     * the picked day against it, so it must be set before that dialog is shown.
     */
    private Calendar timeCalendar;
    private Button leftSaveButton;
    private Button rightSaveButton;
    private Button rightDateButton;
    private Button rightCustomButton;
    private EditText leftEdit;
    private TextView rightText;
    private TextView dateText;
    private TextView statusText;
    private Switch timeSwitch;

    private ImageView countLeftImage;
    private ImageView countRightImage;

    /**
     * Same role as timeCalendar for the count-up section, set by the count-up date button and read
     * by CountDateListener.
     */
    private Calendar countCalendar;
    private Button countLeftSaveButton;
    private Button countRightSaveButton;
    private Button countRightDateButton;
    private Button countRightCustomButton;
    private EditText countLeftEdit;
    private TextView countRightText;
    private TextView countDateText;
    private Switch countSwitch;


    /**
     * Fragments need a public no-argument constructor so the system can re-create them, for
     * example after a configuration change.
     */
    public TimeSettingsFragment() {
    }

    /**
     * Listeners are attached before the two load methods run, so their setChecked calls reach
     * onCheckedChanged and write the stored flag back whenever it differs from the switch's
     * initial state.
     */
    private void initViews() {

        leftImage = (ImageView) rootView.findViewById(R.id.text_left_img);
        rightImage = (ImageView) rootView.findViewById(R.id.text_right_img);
        leftEdit = (EditText) rootView.findViewById(R.id.left_et);
        rightText = (TextView) rootView.findViewById(R.id.right_et);
        dateText = (TextView) rootView.findViewById(R.id.date_tv);
        statusText = (TextView) rootView.findViewById(R.id.status_tv);
        leftSaveButton = (Button) rootView.findViewById(R.id.left_save_btn);
        rightSaveButton = (Button) rootView.findViewById(R.id.right_save_btn);
        rightDateButton = (Button) rootView.findViewById(R.id.right_date_btn);
        rightCustomButton = (Button) rootView.findViewById(R.id.right_custom_btn);
        timeSwitch = (Switch) rootView.findViewById(R.id.time_switch);

        leftImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        leftSaveButton.setOnClickListener(this);
        rightSaveButton.setOnClickListener(this);
        rightText.setOnClickListener(this);
        rightCustomButton.setOnClickListener(this);
        rightDateButton.setOnClickListener(this);
        timeSwitch.setOnCheckedChangeListener(this);

        countLeftImage = (ImageView) rootView.findViewById(R.id.count_text_left_img);
        countRightImage = (ImageView) rootView.findViewById(R.id.count_text_right_img);
        countLeftEdit = (EditText) rootView.findViewById(R.id.count_left_et);
        countRightText = (TextView) rootView.findViewById(R.id.count_right_et);
        countDateText = (TextView) rootView.findViewById(R.id.count_date_tv);
        countLeftSaveButton = (Button) rootView.findViewById(R.id.count_left_save_btn);
        countRightSaveButton = (Button) rootView.findViewById(R.id.count_right_save_btn);
        countRightDateButton = (Button) rootView.findViewById(R.id.count_right_date_btn);
        countRightCustomButton = (Button) rootView.findViewById(R.id.count_right_custom_btn);
        countSwitch = (Switch) rootView.findViewById(R.id.count_switch);

        countLeftImage.setOnClickListener(this);
        countRightImage.setOnClickListener(this);
        countLeftSaveButton.setOnClickListener(this);
        countRightSaveButton.setOnClickListener(this);
        countRightText.setOnClickListener(this);
        countRightCustomButton.setOnClickListener(this);
        countRightDateButton.setOnClickListener(this);
        countSwitch.setOnCheckedChangeListener(this);

        loadTimeSettings();
        loadCountSettings();
    }

    /**
     * Restores the countdown section; an image is loaded only when its file exists, otherwise the
     * layout's default image stays.
     */
    private void loadTimeSettings() {

        if (BitmapUtils.fileExists(AppConstants.timeLeftImgPath)) {
            Bitmap bmp = BitmapFactory.decodeFile(AppConstants.timeLeftImgPath);
            leftImage.setImageBitmap(bmp);
        }
        if (BitmapUtils.fileExists(AppConstants.timeRightImgPath)) {
            Bitmap bmp = BitmapFactory.decodeFile(AppConstants.timeRightImgPath);
            rightImage.setImageBitmap(bmp);
        }

        // Usage hint rendered from HTML with colored highlights; only the countdown section sets
        // one.
        TextView info = (TextView) rootView.findViewById(R.id.warring_tv);
        info.setText(Html.fromHtml("<big><font color='#009688'>用法</font></big><br></br>&nbsp&nbsp•请手动打开<font color='red'>微件启动</font>开关,会启用相应功能.<br></br>&nbsp&nbsp•点击<font color='red'>右气泡</font>设置显示规则,然后点击<font color='red'>选择日期按钮</font>设置目标时间,操作完成."));

        // The stored bubble color is an index into BubbleResources.bubbleBgResIds, so it must stay
        // within that array's bounds; the left bubble defaults to index 0 and the right to index
        // 1, so the two differ until the user changes them.
        leftEdit.setBackgroundResource(BubbleResources.bubbleBgResIds[Preferences.getPrefs().getInt(AppConstants.timeLeftBubbleColorKey, 0)]);
        // Color.parseColor throws on a malformed string. Each bubble reads the text color that the
        // style editor stores for its side.
        leftEdit.setTextColor(Color.parseColor(Preferences.getPrefs().getString(AppConstants.timeLeftStrColorKey, "#ffffff")));
        leftEdit.setText(Preferences.getPrefs().getString(AppConstants.timeLeftStrKey, ""));

        rightText.setBackgroundResource(BubbleResources.bubbleBgResIds[Preferences.getPrefs().getInt(AppConstants.timeRightBubbleColorKey, 1)]);
        rightText.setTextColor(Color.parseColor(Preferences.getPrefs().getString(AppConstants.timeRightStrColorKey, "#ffffff")));
        // The right bubble shows the flag text chosen through PlaceholderDialog and stored under
        // timeFlagKey.
        rightText.setText(Preferences.getPrefs().getString(AppConstants.timeFlagKey, ""));

        // Shows the formatted date saved by TimeDateListener, or a fixed placeholder string when
        // no date was ever picked.
        dateText.setText(Preferences.getPrefs().getString(AppConstants.timeDateStrKey, "未设置时间"));

        timeSwitch.setChecked(Preferences.getPrefs().getBoolean(AppConstants.timeEnabledKey, false));
    }

    /**
     * Mirrors loadTimeSettings for the count-up section with the count keys and paths, without a
     * usage hint.
     */
    private void loadCountSettings() {

        if (BitmapUtils.fileExists(AppConstants.countLeftImgPath)) {
            Bitmap bmp = BitmapFactory.decodeFile(AppConstants.countLeftImgPath);
            countLeftImage.setImageBitmap(bmp);
        }
        if (BitmapUtils.fileExists(AppConstants.countRightImgPath)) {
            Bitmap bmp = BitmapFactory.decodeFile(AppConstants.countRightImgPath);
            countRightImage.setImageBitmap(bmp);
        }


        countLeftEdit.setBackgroundResource(BubbleResources.bubbleBgResIds[Preferences.getPrefs().getInt(AppConstants.countLeftBubbleColorKey, 0)]);
        countLeftEdit.setTextColor(Color.parseColor(Preferences.getPrefs().getString(AppConstants.countLeftStrColorKey, "#ffffff")));
        countLeftEdit.setText(Preferences.getPrefs().getString(AppConstants.countLeftStrKey, ""));

        countRightText.setBackgroundResource(BubbleResources.bubbleBgResIds[Preferences.getPrefs().getInt(AppConstants.countRightBubbleColorKey, 1)]);
        countRightText.setTextColor(Color.parseColor(Preferences.getPrefs().getString(AppConstants.countRightStrColorKey, "#ffffff")));
        countRightText.setText(Preferences.getPrefs().getString(AppConstants.countFlagKey, ""));

        countDateText.setText(Preferences.getPrefs().getString(AppConstants.countDateStrKey, "未设置时间"));

        countSwitch.setChecked(Preferences.getPrefs().getBoolean(AppConstants.countEnabledKey, false));
    }

    /**
     * 得到两个日期相差的天数
     */
    public static int daysBetween(Date date1, Date date2) {
        // Counts calendar days from date1 to date2 by moving both to local midnight before
        // subtracting, so the time of day never matters; the result is negative when date2 is
        // earlier. For two midnights three days apart the difference is 259,200,000 ms, which
        // divides to 3.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        cal1.set(Calendar.HOUR_OF_DAY, 0);
        cal1.set(Calendar.MINUTE, 0);
        cal1.set(Calendar.SECOND, 0);
        cal1.set(Calendar.MILLISECOND, 0);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        cal2.set(Calendar.HOUR_OF_DAY, 0);
        cal2.set(Calendar.MINUTE, 0);
        cal2.set(Calendar.SECOND, 0);
        cal2.set(Calendar.MILLISECOND, 0);

        // 1000 * 3600 * 24 = 86,400,000 ms per day; the quotient is rounded, so a 23- or 25-hour
        // day across a daylight-saving change still counts as one.
        return (int) Math.round((cal2.getTime().getTime() - cal1.getTime().getTime()) / (1000 * 3600 * 24.0));
    }

    /**
     * 裁剪图片方法实现
     */
    private void onCropResult(int resultCode, Intent result, ImageView imageView, String destinationPath, String flagAction) {
        // Only RESULT_OK saves anything. RESULT_ERROR toasts the message of the object read from
        // the result, and any other code leaves the current image unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // Crop.getOutput reads the URI of the cropped file, which is the fixed destination
            // chosen in startCrop.
            Uri uri = Crop.getOutput(result);
            saveCroppedImage(imageView, uri, destinationPath, flagAction);
        } else if (resultCode == Crop.RESULT_ERROR) {
            // Crop.getError reads the Throwable carried in the result, and its message becomes the
            // toast text.
            Toast.makeText(getActivity(), Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 保存裁剪之后的图片数据
     */
    private void saveCroppedImage(ImageView imageView, Uri uri, String destinationPath, String flagAction) {
        // Decodes the crop output, cuts it into a circle, writes it as PNG to the slot's file,
        // shows it, then hands the path and update action to BitmapCompressTask. An I/O failure is
        // only logged; the view keeps its previous image and no task starts.
        try {
            // The directory is created first because FileOutputStream throws FileNotFoundException
            // when the parent is missing. This assumes destinationPath lies inside appDir.
            File dirFile = new File(AppConstants.appDir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            Bitmap bitmap = BitmapUtils.loadBitmap(uri);
            OutputStream outputStream = new FileOutputStream(new File(destinationPath));
            // The circle is cut before compress, so the file and the image view hold the same
            // circular bitmap.
            bitmap = BitmapUtils.toCircle(bitmap);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            imageView.setImageBitmap(bitmap);
            new BitmapCompressTask(getActivity(), flagAction).execute(destinationPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 开始裁剪
     *
     * @param imagePath 原图片路径
     */
    private void startCrop(String imagePath, int requestCode) {
        // Every crop writes to the same file named cropped in the external storage root, so a
        // later crop overwrites an earlier output. asSquare fixes a 1:1 aspect, and passing this
        // fragment delivers the result to its onActivityResult under requestCode.
        Uri source = Uri.fromFile(new File(imagePath));
        Uri destination = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "cropped"));
        Crop.of(source, destination).asSquare().start(Apps.appContext, this, requestCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_time, container, false);

        initViews();

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null Intent ends handling for every request code, so a picker or crop that returns no
        // data leaves images and files unchanged.
        if (data == null)
            return;

        // Picker codes map to crop codes by adding ten: 10 and 11 are the countdown's left and
        // right images, 12 and 13 the count-up's. Crop codes 20–23 pick the image view, file path
        // and update action for that slot.
        switch (requestCode) {
            case 10:
                // The picker returns the chosen photo as a SelectPhotoAdapter.PhotoEntity
                // parcelable under the key dsd; its path is the crop source.
                SelectPhotoAdapter.PhotoEntity entity = data.getParcelableExtra("dsd");
                startCrop(entity.path, 20);
                break;
            case 11:
                entity = data.getParcelableExtra("dsd");
                startCrop(entity.path, 21);
                break;
            case 12:
                entity = data.getParcelableExtra("dsd");
                startCrop(entity.path, 22);
                break;
            case 13:
                entity = data.getParcelableExtra("dsd");
                startCrop(entity.path, 23);
                break;
            case 20:   //裁切结果
                // Both countdown slots pass the countdown update action and both count-up slots
                // the count-up one, along with their own file path.
                onCropResult(resultCode, data, leftImage, AppConstants.timeLeftImgPath, "com.raccoon.dialog.update.time_action");
                break;
            case 21:   //裁切结果
                onCropResult(resultCode, data, rightImage, AppConstants.timeRightImgPath, "com.raccoon.dialog.update.time_action");
                break;
            case 22:
                onCropResult(resultCode, data, countLeftImage, AppConstants.countLeftImgPath, "com.raccoon.dialog.update.count_time_action");
                break;
            case 23:
                onCropResult(resultCode, data, countRightImage, AppConstants.countRightImgPath, "com.raccoon.dialog.update.count_time_action");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads both enabled flags each time the fragment resumes, so the switches match
        // Preferences even if the flags changed while it was hidden.
        countSwitch.setChecked(Preferences.getPrefs().getBoolean(AppConstants.countEnabledKey, false));
        timeSwitch.setChecked(Preferences.getPrefs().getBoolean(AppConstants.timeEnabledKey, false));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each branch stores isChecked under its switch's key; the single commit after the switch
        // persists whichever flag was edited.
        switch (buttonView.getId()) {
            case R.id.time_switch:
                if (isChecked)
                    Preferences.getEditor().putBoolean(AppConstants.timeEnabledKey, true);
                else
                    Preferences.getEditor().putBoolean(AppConstants.timeEnabledKey, false);

                break;

            case R.id.count_switch:
                if (isChecked)
                    Preferences.getEditor().putBoolean(AppConstants.countEnabledKey, true);
                else
                    Preferences.getEditor().putBoolean(AppConstants.countEnabledKey, false);

                break;

        }
        Preferences.commit();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            //定时：左图片选取
            case R.id.text_left_img:
                // Request code 10 marks the countdown's left slot; onActivityResult turns it into
                // crop code 20.
                startActivityForResult(new Intent(getActivity(), SelectPhotoActivity.class), 10);
                break;

            //定时：右图片选取
            case R.id.text_right_img:
                startActivityForResult(new Intent(getActivity(), SelectPhotoActivity.class), 11);
                break;

            //定时：右上文字标识
            case R.id.right_et:
                // The dialog callback updates the bubble, stores the text under timeFlagKey,
                // commits, then sends an explicit broadcast addressed to TimeAppWidget.
                PlaceholderDialog placeholderDialog = new PlaceholderDialog(getActivity());
                placeholderDialog.showDialog();
                placeholderDialog.setListener(new PlaceholderDialog.Callback() {
                    @Override
                    public void onSubmit(String res) {
                        rightText.setText(res);
                        Preferences.getEditor().putString(AppConstants.timeFlagKey, res);
                        Preferences.commit();
                        getActivity().sendBroadcast(new Intent(getActivity(), TimeAppWidget.class));
                    }
                });
                break;

            //定时：左中文字
            case R.id.left_save_btn:
                // Both sections pass type 3 as the update_widget extra; saveText rejects empty
                // text before anything is stored.
                saveText(leftEdit, AppConstants.timeLeftStrKey, 3, "com.raccoon.dialog.update.time_action");
                break;

            //定时：右上自定义
            case R.id.right_custom_btn:
                Intent intent = new Intent(getActivity(), CustomActivity.class);
                // CustomActivity is told which widget to edit: WIDGET_DIALOG is 3 here and 4 in
                // the count-up branch, each with a display name.
                intent.putExtra("WIDGET_DIALOG", 3);
                intent.putExtra("WIDGET_NAME", "倒计时微件");
                startActivity(intent);
                break;

            //定时：选择目标时间
            case R.id.right_date_btn:
                // A fresh Calendar captures today both to preselect it in the dialog and as the
                // comparison point in TimeDateListener.
                timeCalendar = Calendar.getInstance();
                new DatePickerDialog(getActivity(), new TimeDateListener(), timeCalendar.get(Calendar.YEAR), timeCalendar.get(Calendar.MONTH), timeCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;

            //正计：左图片选取
            case R.id.count_text_left_img:
                startActivityForResult(new Intent(getActivity(), SelectPhotoActivity.class), 12);
                break;

            //正计：右图片选取
            case R.id.count_text_right_img:
                startActivityForResult(new Intent(getActivity(), SelectPhotoActivity.class), 13);
                break;

            //正计：右上文字标识
            case R.id.count_right_et:
                // Reuses the variable declared in the countdown case, since all cases of a switch
                // share one scope.
                placeholderDialog = new PlaceholderDialog(getActivity());
                placeholderDialog.showDialog();
                placeholderDialog.setListener(new PlaceholderDialog.Callback() {
                    @Override
                    public void onSubmit(String res) {
                        countRightText.setText(res);
                        Preferences.getEditor().putString(AppConstants.countFlagKey, res);
                        Preferences.commit();
                        // Addressed to CountTimeAppWidget, the count-up counterpart of the
                        // countdown flag broadcast.
                        getActivity().sendBroadcast(new Intent(getActivity(), CountTimeAppWidget.class));
                    }
                });
                break;

            //正计：左中文字
            case R.id.count_left_save_btn:
                saveText(countLeftEdit, AppConstants.countLeftStrKey, 3, "com.raccoon.dialog.update.count_time_action");
                break;

            //正计：自定义
            case R.id.count_right_custom_btn:
                intent = new Intent(getActivity(), CustomActivity.class);
                intent.putExtra("WIDGET_DIALOG", 4);
                intent.putExtra("WIDGET_NAME", "正计时微件");
                startActivity(intent);
                break;

            //正计：选择开始时间
            case R.id.count_right_date_btn:
                // Captures today for CountDateListener the same way the countdown date button does
                // for TimeDateListener.
                countCalendar = Calendar.getInstance();
                new DatePickerDialog(getActivity(), new CountDateListener(), countCalendar.get(Calendar.YEAR), countCalendar.get(Calendar.MONTH), countCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;

        }
    }


    /**
     * 保存文字内容
     */
    private void saveText(EditText editText, String key, int type, String updateAction) {
        // Stores the text under key only when it is non-empty, then broadcasts updateAction with
        // update_widget set to type and confirms with a toast.
        String text = editText.getText().toString();

        if (TextUtils.isEmpty(text)) {
            // Empty input shows a warning toast and returns before Preferences or any broadcast is
            // touched.
            Toast.makeText(getActivity(), "\u5167\u5bb9\u4e0d\u80fd\u4e3a\u7a7a...", Toast.LENGTH_SHORT).show();
            return;
        }

        Preferences.getEditor().putString(key, text);
        Preferences.getEditor().commit();
        Intent intent = new Intent(updateAction);
        intent.putExtra("update_widget", type);
        getActivity().sendBroadcast(intent);

        Toast.makeText(getActivity(), "保存成功...", Toast.LENGTH_SHORT).show();
    }


    //倒计时：目标日期须晚于今天
    public class TimeDateListener implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Both dates come from the deprecated Date(year - 1900, month, day) constructor, which
            // yields local midnight, so only the calendar day is compared; months are zero-based
            // in both DatePicker and Calendar.
            Date nowDate = new Date(timeCalendar.get(Calendar.YEAR) - 1900, timeCalendar.get(Calendar.MONTH), timeCalendar.get(Calendar.DAY_OF_MONTH));
            Date targetDate = new Date(year - 1900, monthOfYear, dayOfMonth);
            // Today or any earlier day is rejected, so the target must be strictly later; picking
            // tomorrow passes and daysBetween reports 1.
            if (nowDate.getTime() >= targetDate.getTime()) {
                Toast.makeText(getActivity(), "请选择正确的目标时间...", Toast.LENGTH_SHORT).show();
                return;
            }
            // monthOfYear is zero-based, so it is shown plus one without zero padding: year Y,
            // month index 0 and day 5 display as Y-1-5.
            dateText.setText(String.format("%s-%s-%s", year, monthOfYear + 1, dayOfMonth));
            // The end date is stored as the target's local-midnight epoch milliseconds, and the
            // display string separately so loadTimeSettings can show it without reformatting.
            Preferences.getEditor().putLong(AppConstants.timeEndDateKey, targetDate.getTime());
            Preferences.getEditor().putString(AppConstants.timeDateStrKey, dateText.getText().toString());
            Preferences.commit();
            // Unlike the flag broadcast, this one sets the countdown update action as well as the
            // widget class.
            getActivity().sendBroadcast(new Intent(getActivity(), TimeAppWidget.class).setAction("com.raccoon.dialog.update.time_action"));
            // daysBetween(nowDate, targetDate) is positive here because the check above guarantees
            // a later target.
            Toast.makeText(getActivity(), String.format("倒计时: %s 天", daysBetween(nowDate, targetDate)), Toast.LENGTH_SHORT).show();
        }
    }

    //正计时：开始日期须早于今天
    public class CountDateListener implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Same construction as TimeDateListener, but the reference day comes from
            // countCalendar, set when the count-up date button was clicked.
            Date nowDate = new Date(countCalendar.get(Calendar.YEAR) - 1900, countCalendar.get(Calendar.MONTH), countCalendar.get(Calendar.DAY_OF_MONTH));
            Date targetDate = new Date(year - 1900, monthOfYear, dayOfMonth);
            // The start day must be strictly before today; picking today or any later day is
            // rejected.
            if (nowDate.getTime() <= targetDate.getTime()) {
                Toast.makeText(getActivity(), "请选择正确的目标时间...", Toast.LENGTH_SHORT).show();
                return;
            }
            countDateText.setText(String.format("%s-%s-%s", year, monthOfYear + 1, dayOfMonth));
            // The picked start day's local-midnight epoch milliseconds are stored under
            // countEndDateKey.
            Preferences.getEditor().putLong(AppConstants.countEndDateKey, targetDate.getTime());
            Preferences.getEditor().putString(AppConstants.countDateStrKey, countDateText.getText().toString());
            Preferences.commit();
            getActivity().sendBroadcast(new Intent(getActivity(), CountTimeAppWidget.class).setAction("com.raccoon.dialog.update.count_time_action"));
            // The arguments are swapped relative to the countdown so the elapsed count comes out
            // positive; a start day three days back shows 3.
            Toast.makeText(getActivity(), String.format("正计时: %s 天", daysBetween(targetDate, nowDate)), Toast.LENGTH_SHORT).show();
        }
    }
}
