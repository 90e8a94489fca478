package com.example.raccoon.dialogwidget.Photo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;

import com.example.raccoon.dialogwidget.R;

import java.util.ArrayList;

/**
 * The photo picker each tab starts for a result: a three-column grid of the device's photos. A tap
 * returns the photo under "dsd" (see SelectPhotoAdapter.onClick).
 */
public class SelectPhotoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);

        final GridView gridView = (GridView) findViewById(R.id.grid_view);
        SelectPhotoAdapter.loadPhotos(this, new SelectPhotoAdapter.PhotoLoadCallback() {
            @Override
            public void onPhotosLoaded(ArrayList<SelectPhotoAdapter.PhotoEntity> photos) {
                gridView.setAdapter(new SelectPhotoAdapter(SelectPhotoActivity.this, photos));
            }
        });
    }
}
