package com.example.raccoon.dialogwidget.Photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Decodes a photo file, sampled down to about the requested size, off the UI thread and shows it.
 */
public class PhotoLoader {

    private Activity activity;

    public PhotoLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * The three flags are accepted for the adapter's call and not used.
     */
    public void loadImage(final String path, final ImageView imageView, final int size,
                          boolean flag1, boolean flag2, boolean flag3) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int side = Math.min(options.outWidth, options.outHeight);
                options.inSampleSize = size > 0 && side > size ? side / size : 1;
                options.inJustDecodeBounds = false;
                return BitmapFactory.decodeFile(path, options);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null && !activity.isFinishing()) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }
}
