package com.example.raccoon.dialogwidget;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * The phone's part of MediaStore.Images.Media.getBitmap, which Robolectric answers with a blank
 * bitmap: it opens the Uri's stream through the ContentResolver and decodes what it holds, so a
 * missing file throws FileNotFoundException.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowImageMedia {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        InputStream input = resolver.openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(input);
        } finally {
            input.close();
        }
    }
}
