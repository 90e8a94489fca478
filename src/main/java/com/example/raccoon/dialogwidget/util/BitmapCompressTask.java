/*
 * Shrinks an image file in place in the background and reports the outcome on the main thread.
 * doInBackground reads only paths[0]. It measures the image, picks a sample size, decodes a
 * smaller copy, deletes the original and writes the copy back as PNG under the same path,
 * returning a status code. onPostExecute turns that code into a toast and, on success only, sends
 * a broadcast with the action given to the constructor.
 */
package com.example.raccoon.dialogwidget.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapCompressTask extends AsyncTask<String, Void, Integer> {
    private Context context;
    private String broadcastAction;

    public BitmapCompressTask(Context context, String broadcastAction) {
        this.context = context;
        this.broadcastAction = broadcastAction;
    }

    @Override
    protected Integer doInBackground(String... paths) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 仅读取图片尺寸
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, no pixels are decoded and decoded is null; only outHeight
        // and outWidth are filled, and they are -1 when the file cannot be read.
        Bitmap decoded = BitmapFactory.decodeFile(paths[0], options);

        int h = options.outHeight;
        int w = options.outWidth;
        Log.i("BitmapCompressUtils", "doInBackground: ----" + h);
        Log.i("BitmapCompressUtils", "doInBackground: ----" + w);

        // Only images whose shorter side exceeds 400 are sampled down. A 1080x1920 image gives
        // 1080/180 = 6, which the decoder rounds down to the power of two 4, for 270x480 pixels.
        // An unreadable file gives -1 and factor 1, then fails the decode below with code 2.
        int target = Math.min(h, w);
        int factor;
        if (target > 400) {
            factor = (int) (target / 180f);
            Log.i("BitmapCompressUtils", "doInBackground: ----");
        } else {
            factor = 1;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = factor;

        decoded = BitmapFactory.decodeFile(paths[0], options);
        if (decoded == null) return 2;
        File toSave = new File(paths[0]);
        // The original is deleted before the new stream is opened, so a failure after this point
        // leaves no image at the path.
        if (toSave.exists()) toSave.delete();
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(toSave);
            decoded.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Return codes are 0 saved, 1 file could not be opened, 2 decode or write failed.
            // onPostExecute maps each to a toast.
            return 1;
        } catch (IOException e) {
            e.printStackTrace();
            return 2;
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        switch (result) {
            case 0:
                Intent intent = new Intent(broadcastAction);
                context.sendBroadcast(intent);
                Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(context, "文件未找到...", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(context, "压缩图片错误", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
