/*
 * Edits two separate single-bubble widgets, a left one and a right one, each with its own avatar
 * file, text key, style and colour preferences, and update action. On creation it binds the views
 * and shows the stored avatars, bubble styles and text colours. Tapping an avatar opens the picker
 * (10 for left, 11 for right) and then a square crop (20 or 21). The crop output is stored as a
 * PNG at that side's path and passed on with that side's action. Saving text commits it under
 * single_left_str or single_right_str and broadcasts the same side's action.
 */
package com.example.raccoon.dialogwidget.appwidget.singlewidget.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.raccoon.dialogwidget.Apps;
import com.example.raccoon.dialogwidget.Photo.SelectPhotoActivity;
import com.example.raccoon.dialogwidget.Photo.SelectPhotoAdapter.PhotoEntity;
import com.example.raccoon.dialogwidget.R;
import com.example.raccoon.dialogwidget.activity.CustomActivity;
import com.example.raccoon.dialogwidget.util.AppConstants;
import com.example.raccoon.dialogwidget.util.BitmapCompressTask;
import com.example.raccoon.dialogwidget.util.BitmapUtils;
import com.example.raccoon.dialogwidget.util.BubbleResources;
import com.example.raccoon.dialogwidget.util.Preferences;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SingleWidgetFragment extends Fragment implements View.OnClickListener{
    /**
     * The inflated layout is assigned in onCreateView before initViews, which looks up every view
     * through it.
     */
    private View rootView;
    private TextView flagView;

    /**
     * Each side has a single avatar view, unlike the dialog widget, which mirrors each avatar into
     * a second view.
     */
    private ImageView singleLeftImage,singleRightImage;
    private Button leftSaveButton,rightSaveButton,leftCustomButton,rightCustomButton;
    private EditText leftEditText,rightEditText;

    /**
     * applySavedState depends on the fields that findViews assigns, so findViews must run first.
     */
    private void initViews() {
        findViews();
        applySavedState();
    }

    private void findViews() {
        singleLeftImage= (ImageView) rootView.findViewById(R.id.single_left_img);
        singleRightImage= (ImageView) rootView.findViewById(R.id.single_right_img);
        leftEditText = (EditText) rootView.findViewById(R.id.left_et);
        rightEditText = (EditText) rootView.findViewById(R.id.right_et);
        leftSaveButton = (Button) rootView.findViewById(R.id.left_save_btn);
        rightSaveButton = (Button) rootView.findViewById(R.id.right_save_btn);
        leftCustomButton= (Button) rootView.findViewById(R.id.left_custom_btn);
        rightCustomButton = (Button) rootView.findViewById(R.id.right_custom_btn);
        flagView= (TextView) rootView.findViewById(R.id.single_flag);

        leftSaveButton.setOnClickListener(this);
        rightSaveButton.setOnClickListener(this);
        singleLeftImage.setOnClickListener(this);
        singleRightImage.setOnClickListener(this);
        leftCustomButton.setOnClickListener(this);
        rightCustomButton.setOnClickListener(this);
        flagView.setOnClickListener(this);
    }

    private void applySavedState() {
        // A side without a saved avatar file keeps the image from the layout.
        if (BitmapUtils.fileExists(AppConstants.singleLeftImgPath)) {
            Bitmap bitmap = BitmapFactory.decodeFile(AppConstants.singleLeftImgPath);
            singleLeftImage.setImageBitmap(bitmap);
        }
        if (BitmapUtils.fileExists(AppConstants.singleRightImgPath)) {
            Bitmap bitmap = BitmapFactory.decodeFile(AppConstants.singleRightImgPath);
            singleRightImage.setImageBitmap(bitmap);
        }

        // These style and colour keys are separate from the dialog widget's keys. The stored style
        // number is used directly as an index, with defaults of 0 on the left and 1 on the right,
        // so it must be valid for bubbleBgResIds. Color.parseColor throws on malformed strings.
        leftEditText.setBackgroundResource(BubbleResources.bubbleBgResIds[Preferences.getPrefs().getInt(AppConstants.singleLeftBubbleBgColorKey,0)]);
        leftEditText.setTextColor(Color.parseColor(Preferences.getPrefs().getString("single_left_color","#ffffff")));
        rightEditText.setBackgroundResource(BubbleResources.bubbleBgResIds[Preferences.getPrefs().getInt(AppConstants.singleRightBubbleBgColorKey,1)]);
        rightEditText.setTextColor(Color.parseColor(Preferences.getPrefs().getString("single_right_color","#ffffff")));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_single, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without data nothing happens, and this covers the crop results too.
        if (data != null) {
            switch(requestCode){
                // Left picker result: its file goes to a crop answering as 20. Case 11 does the
                // same for the right side, with 21.
                case 10:
                    // The picker must return a PhotoEntity under this key, and its path field
                    // names the chosen image file.
                    PhotoEntity shareEntitys=data.getParcelableExtra("dsd");
                    String picturePath=shareEntitys.path;
                    startCrop(picturePath, 20);
                    break;
                case 11:
                    PhotoEntity sharerEntity=data.getParcelableExtra("dsd");
                    String picturePath1=sharerEntity.path;
                    startCrop(picturePath1, 21);
                    break;
                // Each crop result carries its side's avatar path and update action, so finishing
                // a crop notifies only that side.
                case 20:
                    handleCropResult(resultCode,data,singleLeftImage,AppConstants.singleLeftImgPath,"com.raccoon.dialog.update.single_left_action");
                    break;
                case 21:
                    handleCropResult(resultCode,data,singleRightImage,AppConstants.singleRightImgPath,"com.raccoon.dialog.update.single_right_action");
                    break;
            }
        }
    }

    /**
     * Unlike the dialog fragment's version, this one takes the update action as a parameter and
     * passes it on to saveCroppedImage. RESULT_OK saves the crop, RESULT_ERROR shows the library's
     * error message, and any other code is ignored.
     */
    private void handleCropResult(int resultCode, Intent data,ImageView imageView, String path,String action) {
        // Any other result is ignored without a message.
        if (resultCode == Activity.RESULT_OK) {
            // Crop.getOutput returns the Uri of the file that startCrop named as the crop output.
            saveCroppedImage(imageView, Crop.getOutput(data),path,action);
    } else if (resultCode == Crop.RESULT_ERROR) {
        Toast.makeText(getActivity(), Crop.getError(data).getMessage(), Toast.LENGTH_SHORT).show();
    }
    }

    /**
     * Empty text only shows a toast. Otherwise the text is committed under key and the given
     * action is broadcast; onClick passes each side's own key and action.
     */
    private void saveText(EditText editText, String key, int update_widget,String action) {
        String text=editText.getText().toString();
        if(TextUtils.isEmpty(text)){
            Toast.makeText(getActivity(),"內容不能为空...",Toast.LENGTH_SHORT).show();
        }else {
            Preferences.getEditor().putString(key,text);
            // commit is synchronous, so the stored text is in place before the broadcast is sent.
            Preferences.getEditor().commit();
            Intent intent=new Intent(action);
            intent.putExtra("update_widget",88);
            getActivity().sendBroadcast(intent);
            Toast.makeText(getActivity(),"保存成功...",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates the app directory first, because FileOutputStream throws FileNotFoundException when
     * its parent is missing. It then loads the crop output, passes it through BitmapUtils.toCircle
     * and writes the result to path as PNG; the quality value of 100 does not affect the lossless
     * format.
     */
    private void saveCroppedImage(ImageView headImage, Uri output,String path,String action) {

        try {

            File file=new File(AppConstants.appDir);
            if(!file.exists()){
                file.mkdirs();
            }
            Bitmap bitmap= BitmapUtils.loadBitmap(output);
            OutputStream outputStream = new FileOutputStream(new File(path));
            Bitmap orig=BitmapUtils.toCircle(bitmap);
            orig.compress(Bitmap.CompressFormat.PNG,100,outputStream);
            outputStream.flush();
            outputStream.close();
            // The view is set only after the file is written, so an IOException leaves the old
            // avatar showing and just prints the stack trace.
            headImage.setImageBitmap(orig);
            // The task gets the side's action and the path just written.
            BitmapCompressTask task=new BitmapCompressTask(getActivity(),action);
            task.execute(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * The crop output goes to a file named cache inside the app directory. Creating the parent
     * directory first ensures the crop has somewhere to write. Both sides reuse this one file,
     * whose content is read back straight away when the crop returns. Starting the crop with this
     * fragment sends the result to this onActivityResult under crop_Code.
     */
    private void startCrop(String picturePath,int crop_Code) {
        File file1 = new File(AppConstants.appDir, "cache");
        file1.getParentFile().mkdirs();
        Uri cropedUri = Uri.fromFile(file1);
        Uri uri = Uri.fromFile(new File(picturePath));
        Crop.of(uri, cropedUri).asSquare().start(Apps.appContext, this, crop_Code);
    }

    @Override
    public void onResume() {
        Log.i("SingleFragment", "onResume: ---");
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.left_save_btn:
                // The left and right texts use the keys single_left_str and single_right_str, each
                // with its own side's update action.
                saveText(leftEditText,"single_left_str", 3,"com.raccoon.dialog.update.single_left_action");
                break;
            case R.id.right_save_btn:
                saveText(rightEditText,"single_right_str",4,"com.raccoon.dialog.update.single_right_action");
                break;
            case R.id.left_custom_btn:
                Intent leftIntent = new Intent(getActivity(), CustomActivity.class);
                // WIDGET_DIALOG is 1 for the left single widget and 2 for the right, and the
                // dialog widget uses 0.
                leftIntent.putExtra("WIDGET_DIALOG",1);
                leftIntent.putExtra("WIDGET_NAME","左单句微件");
                startActivity(leftIntent);
                break;
            case R.id.right_custom_btn:
                Intent rightIntent = new Intent(getActivity(), CustomActivity.class);
                rightIntent.putExtra("WIDGET_DIALOG",2);
                rightIntent.putExtra("WIDGET_NAME","右单句微件");
                startActivity(rightIntent);
                break;
            case R.id.single_left_img:
                Intent sLeftIntent=new Intent(getActivity(), SelectPhotoActivity.class);
                // Request code 10 marks the left avatar in onActivityResult, and 11 below marks
                // the right.
                startActivityForResult(sLeftIntent,10);
                break;
            case R.id.single_right_img:
                Intent sRightIntent=new Intent(getActivity(), SelectPhotoActivity.class);
                startActivityForResult(sRightIntent,11);
                break;
        }
    }
}
