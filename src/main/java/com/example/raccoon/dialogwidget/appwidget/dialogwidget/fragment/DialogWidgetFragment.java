/*
 * Lets the user edit both sides of the conversation widget: a left and a right avatar, and a left
 * and a right line of text. On creation it binds the views and shows any avatars, bubble styles
 * and text colours already stored. Tapping an avatar opens a photo picker (request 10 or 11). The
 * picker's result starts a square crop (request 20 or 21), and the crop output is saved as a PNG
 * at that side's fixed path and shown in both of the side's image views. Saving text commits it to
 * preferences and broadcasts the dialog update action with a side number.
 */
package com.example.raccoon.dialogwidget.appwidget.dialogwidget.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

//会话微件
public class DialogWidgetFragment extends Fragment implements View.OnClickListener{

    /**
     * Holds the inflated layout. It is set in onCreateView before initViews runs, so findViews can
     * look up every view through it.
     */
    private View rootView;

    /**
     * Each avatar is shown twice: leftImage and rightImage receive taps, and each matching
     * TextImage view always gets the same bitmap as its avatar view.
     */
    private ImageView leftImage,leftTextImage,rightImage,rightTextImage;
    private Button leftSaveButton,rightSaveButton,rightCustomButton;
    private EditText leftEditText,rightEditText;

    /**
     * The order matters because applySavedState uses the view fields that findViews assigns.
     */
    private void initViews() {
        findViews();
        applySavedState();
    }

    private void findViews() {
        leftImage = (ImageView) rootView.findViewById(R.id.left_img);
        leftTextImage = (ImageView) rootView.findViewById(R.id.text_left_img);
        rightImage = (ImageView) rootView.findViewById(R.id.right_img);
        rightTextImage = (ImageView) rootView.findViewById(R.id.text_right_img);
        leftEditText = (EditText) rootView.findViewById(R.id.left_et);
        rightEditText = (EditText) rootView.findViewById(R.id.right_et);
        leftSaveButton = (Button) rootView.findViewById(R.id.left_save_btn);
        rightSaveButton = (Button) rootView.findViewById(R.id.right_save_btn);
        rightCustomButton = (Button) rootView.findViewById(R.id.right_custom_btn);

        // Only the two avatars and the three buttons use this fragment as their listener, and
        // onClick dispatches on the view id.
        leftImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        leftSaveButton.setOnClickListener(this);
        rightSaveButton.setOnClickListener(this);
        rightCustomButton.setOnClickListener(this);
    }

    private void applySavedState() {
        // When no avatar file exists yet, the image from the layout stays in place.
        if (BitmapUtils.fileExists(AppConstants.leftImgPath)) {
            Bitmap orig = BitmapFactory.decodeFile(AppConstants.leftImgPath);
            leftImage.setImageBitmap(orig);
            leftTextImage.setImageBitmap(orig);
        }
        if (BitmapUtils.fileExists(AppConstants.rightImgPath)) {
            Bitmap orig = BitmapFactory.decodeFile(AppConstants.rightImgPath);
            rightImage.setImageBitmap(orig);
            rightTextImage.setImageBitmap(orig);
        }

        // The stored style number is used directly as an index into bubbleBgResIds, defaulting to
        // 0 on the left and 1 on the right, so it must be a valid index or an
        // ArrayIndexOutOfBoundsException is thrown. Colour strings go through Color.parseColor,
        // which throws on malformed input; the default is white.
        leftEditText.setBackgroundResource(BubbleResources.bubbleBgResIds[Preferences.getPrefs().getInt(AppConstants.leftBubbleBgColorKey,0)]);
        leftEditText.setTextColor(Color.parseColor(Preferences.getPrefs().getString("FONT_LEFT_COLOR","#ffffff")));
        rightEditText.setBackgroundResource(BubbleResources.bubbleBgResIds[Preferences.getPrefs().getInt(AppConstants.rightBubbleBgColorKey,1)]);
        rightEditText.setTextColor(Color.parseColor(Preferences.getPrefs().getString("FONT_RIGHT_COLOR","#ffffff")));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dialog, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("DialogFragment", "onActivityResult: "+requestCode);
        // A result with no data does nothing, and that applies to all four cases, including the
        // crop results.
        if (data != null) {
            switch(requestCode){
                // Picker result for the left avatar: the chosen file is sent to a crop whose
                // result comes back as 20. Case 11 does the same for the right side, with 21.
                case 10:
                    // The picker result must carry a PhotoEntity under this key, and its path
                    // field names the chosen image file.
                    PhotoEntity shareEntitys=data.getParcelableExtra("dsd");
                    String picturePath=shareEntitys.path;
                    startCrop(picturePath,20);
                    break;
                case 11:
                    PhotoEntity shareRightEntity=data.getParcelableExtra("dsd");
                    String picturePath1=shareRightEntity.path;
                    startCrop(picturePath1,21);
                    break;
                // Crop results: 20 updates the left views and the left avatar file, and 21 updates
                // the right ones.
                case 20:
                    handleCropResult(resultCode,data,leftImage,leftTextImage,AppConstants.leftImgPath);
                    break;
                case 21:
                    handleCropResult(resultCode,data,rightImage,rightTextImage,AppConstants.rightImgPath);
                    break;
            }
        }
    }

    private void handleCropResult(int resultCode,Intent result,ImageView imageView,ImageView imageView1,String imagePath) {
        // Any other result, such as a cancel, is ignored without a message.
        if (resultCode == Activity.RESULT_OK) {
            // Crop.getOutput returns the output Uri that startCrop handed to the crop screen.
            saveCroppedImage(imageView,imageView1, Crop.getOutput(result),imagePath);
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(getActivity(), Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Stores the edited text under key, then broadcasts the dialog update action with
     * update_widget as an extra: 3 for left and 4 for right, as passed by onClick. Empty text only
     * shows a toast, and nothing is stored or sent.
     */
    private void saveText(EditText editText, String key, int update_widget) {

        String text=editText.getText().toString();

        if(TextUtils.isEmpty(text)){
            Toast.makeText(getActivity(),"內容不能为空...",Toast.LENGTH_SHORT).show();
        }else {
            Preferences.getEditor().putString(key,text);
            // commit writes synchronously, so the new value is already in preferences when the
            // broadcast below goes out.
            Preferences.getEditor().commit();
            Intent intent=new Intent("com.raccoon.dialog.update.dialog_action");
            intent.putExtra("update_widget",update_widget);
            getActivity().sendBroadcast(intent);
            Toast.makeText(getActivity(),"保存成功...",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Makes sure the app directory exists, because FileOutputStream throws FileNotFoundException
     * when the parent directory is missing. It then loads the crop output, passes it through
     * BitmapUtils.toCircle and writes the result to path as PNG; the quality value of 100 has no
     * effect on the lossless PNG format.
     */
    private void saveCroppedImage(ImageView headImage,ImageView headTextImage ,Uri output,String path) {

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
            // The views change only after the file is written, so a failure while writing leaves
            // the previous avatar showing and only prints the exception.
            headImage.setImageBitmap(orig);
            headTextImage.setImageBitmap(orig);
            // The task receives the path just written, and it is built with the dialog update
            // action.
            BitmapCompressTask task=new BitmapCompressTask(getActivity(),"com.raccoon.dialog.update.dialog_action");
            task.execute(path);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts the crop library's square crop from the picked file, writing into a file named
     * cropped in the external storage root. Both sides share this one output file, which
     * handleCropResult reads back straight away. Passing this fragment to start routes the result
     * to this fragment's onActivityResult under crop_Code.
     */
    private void startCrop(String picturePath,int crop_Code) {
        File file1 = new File(Environment.getExternalStorageDirectory(), "cropped");
        Uri cropedUri = Uri.fromFile(file1);
        Uri uri = Uri.fromFile(new File(picturePath));
        Crop.of(uri, cropedUri).asSquare().start(Apps.appContext, this, crop_Code);
    }

    @Override
    public void onResume() {
        Log.i("DialogFragment", "onResume: ---");
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.right_custom_btn:
                Intent customIntent = new Intent(getActivity(), CustomActivity.class);
                // WIDGET_DIALOG is 0 here, while SingleWidgetFragment passes 1 and 2 for its two
                // widgets.
                customIntent.putExtra("WIDGET_DIALOG",0);
                customIntent.putExtra("WIDGET_NAME","会话微件");
                startActivity(customIntent);
                break;
            case R.id.right_img:
                Intent rightIntent=new Intent(getActivity(), SelectPhotoActivity.class);
                // Request code 11 marks the right side in onActivityResult, and 10 below marks the
                // left.
                startActivityForResult(rightIntent,11);
                break;
            case R.id.left_img:
                Intent leftIntent=new Intent(getActivity(), SelectPhotoActivity.class);
                startActivityForResult(leftIntent,10);
                break;
            case R.id.left_save_btn:
                // left_str and right_str are the keys MainAppWidget reads for its bubble text.
                saveText(leftEditText,"left_str", 3);
                break;
            case R.id.right_save_btn:
                saveText(rightEditText,"right_str",4);
                break;
        }
    }
}
