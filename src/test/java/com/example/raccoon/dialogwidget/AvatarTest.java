package com.example.raccoon.dialogwidget;

import static com.example.raccoon.dialogwidget.TestApp.idle;
import static com.example.raccoon.dialogwidget.TestApp.place;
import static com.example.raccoon.dialogwidget.TestApp.view;
import static com.example.raccoon.dialogwidget.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.raccoon.dialogwidget.Photo.SelectPhotoActivity;
import com.example.raccoon.dialogwidget.Photo.SelectPhotoAdapter;
import com.example.raccoon.dialogwidget.appwidget.timewidget.widget.TimeAppWidget;
import com.example.raccoon.dialogwidget.util.AppConstants;
import com.example.raccoon.dialogwidget.util.BitmapCompressTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarTest {

    private static String photo(Application app, String name, int width, int height) throws Exception {
        File file = new File(app.getExternalFilesDir(null), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                .compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getAbsolutePath();
    }

    private static void addToGallery(Application app, String path, String mimeType, long modified) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static GridView openPicker() throws Exception {
        SelectPhotoActivity picker = Robolectric.buildActivity(SelectPhotoActivity.class).setup().get();
        final GridView grid = (GridView) picker.findViewById(R.id.grid_view);
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getCount());
        return grid;
    }

    @Test
    public void pickerListsTheGalleryNewestFirstAndReturnsTheTappedPhoto() throws Exception {
        Application app = TestApp.reset();
        GridView empty = openPicker();
        assertEquals(1, empty.getAdapter().getCount());
        assertFalse(empty.getChildAt(0).performClick());

        String older = photo(app, "older.jpg", 40, 30);
        String newer = photo(app, "newer.png", 30, 40);
        addToGallery(app, older, "image/jpeg", 1000);
        addToGallery(app, newer, "image/png", 2000);
        addToGallery(app, photo(app, "moving.gif", 10, 10), "image/gif", 3000);
        GridView grid = openPicker();
        assertEquals(3, grid.getNumColumns());
        assertEquals(3, grid.getAdapter().getCount());
        assertFalse(grid.getChildAt(0).performClick());

        grid.getChildAt(2).performClick();
        ShadowActivity picker = shadowOf((Activity) grid.getContext());
        assertEquals(20, picker.getResultCode());
        SelectPhotoAdapter.PhotoEntity picked = picker.getResultIntent().getParcelableExtra("dsd");
        assertEquals(older, picked.path);
        assertTrue(((Activity) grid.getContext()).isFinishing());
    }

    /** Taps the countdown's left avatar, picks the photo and returns the crop that the tab starts. */
    private static ShadowActivity.IntentForResult pickAndCrop(MainActivity main, View tab, String path) {
        tab.findViewById(R.id.text_left_img).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        SelectPhotoAdapter.PhotoEntity photo = new SelectPhotoAdapter.PhotoEntity();
        photo.path = path;
        shadowOf(main).callOnActivityResult(pick.requestCode, 20, new Intent().putExtra("dsd", (Parcelable) photo));
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void croppedPhotoBecomesTheWidgetsAvatar() throws Exception {
        MainActivity main = TestApp.startMain(2);
        View tab = TestApp.tab(main, 2);
        int widget = place(TimeAppWidget.class, R.layout.appwidget_time);
        int[] images = {R.id.text_left_img, R.id.text_right_img, R.id.count_text_left_img, R.id.count_text_right_img};
        for (int i = 0; i < images.length; i++) {
            tab.findViewById(images[i]).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(SelectPhotoActivity.class.getName(), pick.intent.getComponent().getClassName());
            assertEquals(10 + i, pick.requestCode & 0xffff);
        }
        String path = photo(main.getApplication(), "me.jpg", 300, 200);

        ShadowActivity.IntentForResult crop = pickAndCrop(main, tab, path);
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.intent.getComponent().getClassName());
        assertEquals(20, crop.requestCode & 0xffff);
        assertEquals(1, crop.intent.getIntExtra("aspect_x", 0));
        assertEquals(1, crop.intent.getIntExtra("aspect_y", 0));
        assertEquals(Uri.fromFile(new File(path)), crop.intent.getData());
        shadowOf(main).callOnActivityResult(crop.requestCode, Activity.RESULT_CANCELED, new Intent());
        crop = pickAndCrop(main, tab, path);
        shadowOf(main).callOnActivityResult(crop.requestCode, 404, new Intent().putExtra("error", new RuntimeException("无法裁剪")));
        idle();
        assertEquals("无法裁剪", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(AppConstants.timeLeftImgPath).exists());

        crop = pickAndCrop(main, tab, path);
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(main).callOnActivityResult(crop.requestCode, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        final ImageView avatar = (ImageView) view(widget, R.id.left_img);
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() != 48);
        Bitmap saved = BitmapFactory.decodeFile(AppConstants.timeLeftImgPath);
        assertEquals(saved.getWidth(), saved.getHeight());
        assertEquals(0, saved.getPixel(0, 0) >>> 24);
        assertEquals(saved.getWidth(), ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
        Drawable inTab = ((ImageView) tab.findViewById(R.id.text_left_img)).getDrawable();
        assertEquals(saved.getWidth(), ((BitmapDrawable) inTab).getBitmap().getWidth());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void compressionSamplesOnlyAShortSideOver400() throws Exception {
        Application app = TestApp.reset();
        String large = photo(app, "large.png", 720, 960);
        String small = photo(app, "small.png", 400, 900);
        new BitmapCompressTask(app, "none").execute(large).get();
        new BitmapCompressTask(app, "none").execute(small).get();
        idle();

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(large, bounds);
        assertEquals(720 / 4, bounds.outWidth);
        assertEquals(960 / 4, bounds.outHeight);
        BitmapFactory.decodeFile(small, bounds);
        assertEquals(400, bounds.outWidth);
        assertEquals(900, bounds.outHeight);
    }
}
