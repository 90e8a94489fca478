/*
 * Crops a bitmap to a circle, loads a bitmap from a content Uri through the app's content
 * resolver, and tests whether a file path exists.
 */
package com.example.raccoon.dialogwidget.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;

import com.example.raccoon.dialogwidget.Apps;

import java.io.File;

/**
 * 图片裁剪
 */
public class BitmapUtils {
    /**
     * Takes the largest square from the source, draws it 1:1 onto a transparent square canvas, and
     * keeps only the pixels inside the inscribed circle.
     */
    public static Bitmap toCircle(Bitmap bitmap) {
        // prepare for draw
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float srcRight;
        float srcBottom;
        float srcLeft;
        float srcTop;
        float radius;
        int canvasWidth;
        int canvasHeight;
        if (width <= height) {
            // if width is smaller, we let width as circle's diameter
            radius = width / 2;
            // copy source Rect
            srcLeft = 0;
            srcTop = 0;
            srcRight = width;
            srcBottom = width;
            // canvas
            canvasWidth = width;
            canvasHeight = width;
        } else {
            // otherwise
            // let height as circle's diameter
            radius = height / 2;
            // crop our bitmap
            srcLeft = (width - height) / 2;
            srcTop = 0;
            srcRight = width - srcLeft;
            srcBottom = height;
            // canvas
            canvasWidth = height;
            canvasHeight = height;
        }

        Bitmap desBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(desBitmap);
        Paint paint = new Paint();
        // 拷贝大小范围
        Rect src = new Rect((int) srcLeft, (int) srcTop, (int) srcRight, (int) srcBottom);
        // 这里缩放至画布大小
        Rect dst = new Rect(0, 0, canvasWidth, canvasHeight);
        RectF rectF = new RectF(dst);

        // 抗锯齿
        paint.setAntiAlias(true);
        // 绘制透明背景
        canvas.drawARGB(0, 0, 0, 0);
        // 填充Panit
        paint.setColor(0xff424242);
        // 取圆形区域
        // 用新的位图画圆，先画个范围
        canvas.drawCircle(radius, radius, radius, paint);

        // SRC_IN keeps the bitmap's pixels only where the grey circle was drawn and leaves the
        // corners transparent, so the grey never shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 画入位图
        canvas.drawBitmap(bitmap, src, dst, paint);
        return desBitmap;
    }

    /**
     * Returns null if decoding or the content resolver throws, so callers must check the result.
     */
    public static Bitmap loadBitmap(Uri uri) {
        Bitmap bmp = null;
        try{
            bmp = MediaStore.Images.Media.getBitmap(Apps.appContext.getContentResolver(), uri);
            return bmp;
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return bmp;
    }

    public static boolean fileExists(String path){
        File file = new File(path);
        if(file.exists()){
            return true;
        }else{
            return false;
        }
    }
}
