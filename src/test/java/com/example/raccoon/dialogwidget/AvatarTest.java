/*
 * Drives the avatar feature under Robolectric, from the photo picker over a gallery the test
 * fills, through the tab flow that starts the picker and then android-crop's CropImageActivity, to
 * the circular avatar saved to a file and shown in the tab and the placed widget. It also covers
 * BitmapCompressTask's in-place down-sampling. Photos are single-colour files, so a decoded avatar
 * can be checked pixel by pixel against PHOTO_COLOUR. Replies from other screens always reach the
 * main activity through callOnActivityResult.
 */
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
import android.graphics.Color;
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
import com.example.raccoon.dialogwidget.appwidget.singlewidget.widget.LeftAppWidget;
import com.example.raccoon.dialogwidget.appwidget.timewidget.widget.TimeAppWidget;
import com.example.raccoon.dialogwidget.util.AppConstants;
import com.example.raccoon.dialogwidget.util.BitmapCompressTask;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

/**
 * Native graphics mode makes Bitmap creation, compress and decodeFile work on real pixels. The
 * size and colour assertions here read those pixels back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarTest {
    /**
     * The top byte is 0xff, so the photo is opaque and the avatar's centre must come out with
     * alpha 0xff.
     */
    private static final int PHOTO_COLOUR = 0xff2196f3;

    /**
     * Writes a width-by-height image filled with PHOTO_COLOUR into the app's external files folder
     * and returns its absolute path.
     */
    private static String photo(Application app, String name, int width, int height) throws Exception {
        File file = new File(app.getExternalFilesDir(null), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO_COLOUR);
        // Only a name ending in .png gives PNG bytes. Every other name, .gif included, gets JPEG
        // at quality 90, whose loss is why the colour checks allow a tolerance.
        bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getAbsolutePath();
    }

    /**
     * Registers a file as a gallery image by inserting its path, MIME type and modified time at
     * the external images URI. The insert goes through whichever provider answers the media store
     * authority.
     */
    private static void addToGallery(Application app, String path, String mimeType, long modified) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Starts a fresh picker and blocks until its adapter is set and a child view exists for every
     * item, because the photo list arrives through an asynchronous load callback.
     */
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
        // With an empty gallery the grid still holds one cell. Tapping it returns false, meaning
        // the cell has no click listener.
        assertEquals(1, empty.getAdapter().getCount());
        assertFalse(empty.getChildAt(0).performClick());

        String older = photo(app, "older.jpg", 40, 30);
        String newer = photo(app, "newer.png", 30, 40);
        addToGallery(app, older, "image/jpeg", 1000);
        addToGallery(app, newer, "image/png", 2000);
        // By date the order runs GIF, then newer.png, then older.jpg. The GIF file holds JPEG
        // bytes and differs only by its MIME type. With newest first, older.jpg ends up in the
        // last cell, index 2.
        addToGallery(app, photo(app, "moving.gif", 10, 10), "image/gif", 3000);
        GridView grid = openPicker();
        assertEquals(3, grid.getNumColumns());
        assertEquals(3, grid.getAdapter().getCount());
        assertFalse(grid.getChildAt(0).performClick());

        grid.getChildAt(2).performClick();
        ShadowActivity picker = shadowOf((Activity) grid.getContext());
        // The picker answers with result code 20 and the chosen PhotoEntity under "dsd", then
        // finishes itself.
        assertEquals(20, picker.getResultCode());
        SelectPhotoAdapter.PhotoEntity picked = picker.getResultIntent().getParcelableExtra("dsd");
        assertEquals(older, picked.path);
        assertTrue(((Activity) grid.getContext()).isFinishing());
    }

    /** Taps an avatar of the tab, picks the photo and returns the crop that the tab starts. */
    private static ShadowActivity.IntentForResult pickAndCrop(MainActivity main, View tab, int avatar, String path) {
        tab.findViewById(avatar).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        SelectPhotoAdapter.PhotoEntity photo = new SelectPhotoAdapter.PhotoEntity();
        photo.path = path;
        // The picker is not run here. Its reply is rebuilt with the same result code and key, and
        // the tab turns that reply into a crop request.
        shadowOf(main).callOnActivityResult(pick.requestCode, 20, new Intent().putExtra("dsd", (Parcelable) photo));
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** Runs android-crop's activity with the intent the tab started, taps DONE and hands its result back. */
    private static void cropAndDone(MainActivity main, ShadowActivity.IntentForResult crop) throws Exception {
        final CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        final View frame = cropper.findViewById(R.id.crop_image);
        // The crop frame gets its highlight only after the image has loaded in the background.
        // DONE is therefore tapped only once the private highlightViews list is non-empty.
        waitFor(() -> !((List<?>) ReflectionHelpers.getField(frame, "highlightViews")).isEmpty());
        cropper.findViewById(R.id.btn_done).performClick();
        waitFor(cropper::isFinishing);
        ShadowActivity result = shadowOf(cropper);
        shadowOf(main).callOnActivityResult(crop.requestCode, result.getResultCode(), result.getResultIntent());
    }

    /** Waits until the placed widget's left avatar is a bitmap other than the 48 px ic_launcher; returns it. */
    private static Bitmap widgetAvatar(int widget) throws Exception {
        final ImageView avatar = (ImageView) view(widget, R.id.left_img);
        // The launcher icon is told apart only by its width, so the wait ends on any bitmap
        // drawable that is not 48 px wide.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() != 48);
        return ((BitmapDrawable) avatar.getDrawable()).getBitmap();
    }

    /** The saved avatar is a circle cut from the photo: clear corners, the photo's colour inside. */
    private static void assertCircleOfThePhoto(Bitmap avatar) {
        assertEquals(avatar.getWidth(), avatar.getHeight());
        // Shifting right by 24 leaves the alpha byte. The top-left corner lies outside the circle
        // and must be fully transparent.
        assertEquals(0, avatar.getPixel(0, 0) >>> 24);
        int middle = avatar.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2);
        assertEquals(0xff, middle >>> 24);
        // Each channel may differ from PHOTO_COLOUR by up to 8, allowing for JPEG loss in the
        // source photo.
        assertEquals(Color.red(PHOTO_COLOUR), Color.red(middle), 8);
        assertEquals(Color.green(PHOTO_COLOUR), Color.green(middle), 8);
        assertEquals(Color.blue(PHOTO_COLOUR), Color.blue(middle), 8);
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
            // Masking with 0xffff keeps the code the tab asked for, since a request started from a
            // support fragment carries extra bits above the low 16. The four views ask for 10 to
            // 13 in order, so i = 2 (count_text_left_img) must give 12.
            assertEquals(10 + i, pick.requestCode & 0xffff);
        }
        String path = photo(main.getApplication(), "me.jpg", 300, 200);

        ShadowActivity.IntentForResult crop = pickAndCrop(main, tab, R.id.text_left_img, path);
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.intent.getComponent().getClassName());
        assertEquals(20, crop.requestCode & 0xffff);
        // The crop asks for a 1:1 aspect over the picked file's Uri, which fits the square check
        // in assertCircleOfThePhoto.
        assertEquals(1, crop.intent.getIntExtra("aspect_x", 0));
        assertEquals(1, crop.intent.getIntExtra("aspect_y", 0));
        assertEquals(Uri.fromFile(new File(path)), crop.intent.getData());
        shadowOf(main).callOnActivityResult(crop.requestCode, Activity.RESULT_CANCELED, new Intent());
        crop = pickAndCrop(main, tab, R.id.text_left_img, path);
        // Result code 404 with a Throwable under "error" is android-crop's error reply. The tab
        // must toast the exception's message and write no avatar file.
        shadowOf(main).callOnActivityResult(crop.requestCode, 404, new Intent().putExtra("error", new RuntimeException("无法裁剪")));
        idle();
        assertEquals("无法裁剪", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(AppConstants.timeLeftImgPath).exists());

        // This time a real crop runs. The saved file, the widget's left image and the tab's
        // preview must all hold the same bitmap width.
        cropAndDone(main, pickAndCrop(main, tab, R.id.text_left_img, path));
        Bitmap inWidget = widgetAvatar(widget);
        Bitmap saved = BitmapFactory.decodeFile(AppConstants.timeLeftImgPath);
        assertCircleOfThePhoto(saved);
        assertEquals(saved.getWidth(), inWidget.getWidth());
        Drawable inTab = ((ImageView) tab.findViewById(R.id.text_left_img)).getDrawable();
        assertEquals(saved.getWidth(), ((BitmapDrawable) inTab).getBitmap().getWidth());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void singleAvatarIsCroppedOnAFreshInstallWithNoAppFolder() throws Exception {
        MainActivity main = TestApp.startMain(1);
        View tab = TestApp.tab(main, 1);
        int widget = place(LeftAppWidget.class, R.layout.appwidget_left_single_main);
        File appDir = new File(AppConstants.appDir);
        // File.delete removes a folder only when it is empty, so the next assertion is what
        // guarantees the app folder is gone and that saving has to create it.
        appDir.delete();
        assertFalse(appDir.exists());
        String path = photo(main.getApplication(), "me.jpg", 300, 200);

        cropAndDone(main, pickAndCrop(main, tab, R.id.single_left_img, path));
        Bitmap inWidget = widgetAvatar(widget);
        assertCircleOfThePhoto(BitmapFactory.decodeFile(AppConstants.singleLeftImgPath));
        assertCircleOfThePhoto(inWidget);
        assertCircleOfThePhoto(((BitmapDrawable) ((ImageView) tab.findViewById(R.id.single_left_img)).getDrawable()).getBitmap());
    }

    @Test
    public void compressionSamplesOnlyAShortSideOver400AndKeepsAFileItCannotDecode() throws Exception {
        Application app = TestApp.reset();
        String large = photo(app, "large.png", 720, 960);
        String small = photo(app, "small.png", 400, 900);
        // get() blocks until the background compression ends. idle is called before any file or
        // toast is checked.
        new BitmapCompressTask(app, "none").execute(large).get();
        new BitmapCompressTask(app, "none").execute(small).get();
        idle();

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(large, bounds);
        // The file is rewritten in place. 720 by 960 has a short side of 720, which is over 400,
        // so it comes back at a quarter: 180 by 240. 400 by 900 has a short side of exactly 400
        // and keeps its size.
        assertEquals(720 / 4, bounds.outWidth);
        assertEquals(960 / 4, bounds.outHeight);
        BitmapFactory.decodeFile(small, bounds);
        assertEquals(400, bounds.outWidth);
        assertEquals(900, bounds.outHeight);

        File notAnImage = new File(app.getExternalFilesDir(null), "notes.png");
        Files.write(notAnImage.toPath(), "不是图片".getBytes("UTF-8"));
        new BitmapCompressTask(app, "none").execute(notAnImage.getPath()).get();
        idle();
        // A file that cannot be decoded must keep its bytes unchanged, and the failure is reported
        // by a toast instead.
        assertEquals("不是图片", new String(Files.readAllBytes(notAnImage.toPath()), "UTF-8"));
        assertEquals("压缩图片错误", ShadowToast.getTextOfLatestToast());
    }
}
