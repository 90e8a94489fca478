/*
 * Shows device photos in a three-column grid and returns the tapped one to the calling activity.
 * loadPhotos queries the media store off the main thread and hands the list to a
 * PhotoLoadCallback, and the caller builds this adapter over that list. Position 0 is an extra
 * leading cell, so each photo cell at position p shows photos.get(p - 1). Each photo cell's
 * container carries its PhotoEntity as a keyed tag, and onClick reads that tag, puts the entity
 * into a result Intent and finishes the activity.
 */
package com.example.raccoon.dialogwidget.Photo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.raccoon.dialogwidget.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public class SelectPhotoAdapter extends ArrayAdapter<SelectPhotoAdapter.PhotoEntity> implements View.OnClickListener{

    private Activity activity;
    int maxSelect = 9;

    private PhotoLoader imageLoader;
    /**
     * Membership relies on PhotoEntity.equals and hashCode, which key on path; maxSelect is only
     * the initial capacity.
     */
    HashSet<PhotoEntity> selectedPhotos = new HashSet(maxSelect);
    public ArrayList<PhotoEntity> photos;
    int screenWidth;
    private  int itemWidth;
    private int itemHeight;

    public SelectPhotoAdapter(Activity activity, ArrayList<PhotoEntity> entityList){
        super(activity, R.layout.adapter_select_photo,entityList);
        this.activity = activity;
        this.photos = entityList;
        imageLoader = new PhotoLoader(activity);

        screenWidth = getScreenWidth(activity);
        // Cells are square, a third of the screen width less 20 pixels: on a 1080-pixel screen,
        // (1080 - 20) / 3 = 353 pixels.
        itemWidth = (screenWidth-20)/3;
        itemHeight = (screenWidth-20)/3;
    }

    public static int getScreenWidth(Activity activity){
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    static class PhotoViewHolder {
        public ImageView image;
        public RelativeLayout container;
    }

    public static class PhotoEntity implements Parcelable, Serializable{
        public String path;
        public int isSelect;

        public static final Creator<PhotoEntity> CREATOR = new Creator<PhotoEntity>() {
            public PhotoEntity createFromParcel(Parcel in) {
                return new PhotoEntity(in);
            }

            public PhotoEntity[] newArray(int size) {
                return new PhotoEntity[size];
            }
        };

        /**
         * Reads path and then isSelect, the same order writeToParcel writes them; changing one
         * order without the other corrupts the entity.
         */
        protected PhotoEntity(Parcel in) {
            path = in.readString();
            isSelect = in.readInt();
        }

        public PhotoEntity() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            // Two entities are equal when their hash codes match, which for entities with a path
            // means equal path hashes; other objects fall back to identity.
            if(o instanceof  PhotoEntity){
                return o.hashCode() == hashCode();
            }
            return super.equals(o);
        }

        @Override
        public int hashCode() {
            // Hashing by path makes entities for the same file collapse to one set entry; a
            // pathless entity uses its identity hash.
            return  path!=null?path.hashCode():super.hashCode();
        }

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("SelectPhotoEntity{");
            sb.append("url='").append(path).append('\'');
            sb.append(", isSelect=").append(isSelect);
            sb.append('}');
            return sb.toString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(path);
            dest.writeInt(isSelect);
        }
    }

    @Override
    public int getCount() {
        // One more than the photo count, because position 0 is a reserved leading cell with no
        // photo.
        return photos.size()+1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder;
        Log.i("Morgan", "要显示的position是"+position);
        if (convertView == null) {
            holder = new PhotoViewHolder();
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.adapter_select_photo, parent, false);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.rlPhoto);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_photo);
            convertView.setTag(holder);
        }else
            holder = (PhotoViewHolder) convertView.getTag();

        // Applies the square size on every bind, new or recycled; the cast assumes the image sits
        // in a RelativeLayout.
        if(null != holder.image.getLayoutParams()){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.image.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            holder.image.setLayoutParams(layoutParams);
        }
        // Cleared first so a recycled view that held a photo is not left clickable when rebound to
        // position 0.
        holder.container.setOnClickListener(null);
        if (position == 0) {
        } else {

            // Positions 1 to photos.size() map to indexes 0 to size - 1; with 3 photos, position 3
            // reads index 2.
            if (photos != null && position >= 0 && photos.size() >= position && photos.get(position - 1) != null) {

                final PhotoEntity photo = photos.get(position - 1);
                String photopath = photo.path;
                // Requests the image at a third of the screen width, 360 pixels on a 1080-pixel
                // screen.
                imageLoader.loadImage(photopath, holder.image, screenWidth/3, false, true,true);

                // Stored under the rlPhoto id as key so onClick can recover the entity from the
                // clicked view.
                holder.container.setTag(R.id.rlPhoto, photo);
                holder.container.setOnClickListener(this);
            }
        }
        return convertView;
    }

    /**
     * Results arrive on the main thread through callback; with a null callback they are dropped.
     */
    public static void loadPhotos(final Context context, final PhotoLoadCallback callback){

        new AsyncTask<Void, Void, ArrayList<PhotoEntity>>() {
            @Override
            protected ArrayList<PhotoEntity> doInBackground(Void... params) {
                ArrayList<PhotoEntity> list = new ArrayList<>();
                Uri mImageUri=MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = context.getContentResolver();
                Log.i("Morgan", "准备查找图片");

                // Selects only the path column of JPEG and PNG images, newest modified first; the
                // 500-row limit rides on the sort clause.
                Cursor cursor = mContentResolver.query(mImageUri, new String[]{MediaStore.Images.Media.DATA},
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"},
                        MediaStore.Images.Media.DATE_MODIFIED+" desc"+" limit "+"500" );

                // A null cursor or zero rows yields an empty list, which is still passed to the
                // callback.
                if(null == cursor) return list;
                int size = cursor.getCount();
                Log.i("Morgan", "查到的size是"+size);
                if(size==0) {
                    cursor.close();
                    return list;
                }
                // Each row's column 0, the path, becomes a new entity whose isSelect stays 0.
                for(int i=0;i<size;i++){
                    cursor.moveToPosition(i);
                    String imagePath = cursor.getString(0);
                    PhotoEntity entity  = new PhotoEntity();
                    entity.path = imagePath;
                    list.add(entity);
                }
                cursor.close();
                return list;
            }

            @Override
            protected void onPostExecute(ArrayList<PhotoEntity> photos) {
                super.onPostExecute(photos);
                if(null == photos || null == callback) return;
                callback.onPhotosLoaded(photos);
            }
        }.execute();
    }


    public interface  PhotoLoadCallback{
        void onPhotosLoaded(ArrayList<SelectPhotoAdapter.PhotoEntity> photos);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rlPhoto:
                Log.i("Morgan", "点击了rl photo");
                PhotoEntity entity = (PhotoEntity) v.getTag(R.id.rlPhoto);
                Intent data = new Intent();
                data.putExtra("dsd",(Parcelable) entity);
                data.putExtra("isFromCamera",false);

                // Returns result code 20 with the entity under the extra key dsd and isFromCamera
                // set to false, then closes the picker.
                activity.setResult(20,data);
                activity.finish();
                break;
        }
    }
}
