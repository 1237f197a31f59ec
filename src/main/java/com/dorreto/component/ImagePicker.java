/*
 * Collects file paths of the newest JPEG and PNG images from the device's shared image store,
 * skipping paths inside the app's own folders. getImageClassification stores the context and
 * returns at most 100 such paths, newest first.
 */
package com.dorreto.component;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dorreto.constants.DorreToConstants;

import java.util.ArrayList;

//相册-从大到下遍历
public class ImagePicker {
    private Context mContext;
    private Cursor mCursor;
    private ArrayList<String> list;
    public ArrayList<String> getImageClassification(Context context) {
        mContext = context;
        list=getLatestImagePaths(100);
        return list;
    }
    //图库最新的counts张图片
    private ArrayList<String> getLatestImagePaths(int counts) {

        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mResolver = mContext.getContentResolver();
        ArrayList<String> mLatestImagePathsList = new ArrayList<String>();
        //Cursor.moveToLast()移动到结果集中的最后一个项目
        try {
            // 只查询jpeg和png的图片
            mCursor = mResolver.query(mImageUri, new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.MIME_TYPE + "=? or "
                    + MediaStore.Images.Media.MIME_TYPE + "=? or "
                    + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpg", "image/jpeg", "image/png"},
                    MediaStore.Images.Media.DATE_MODIFIED);
            if (mCursor != null) {
                // The query sorts by modification date ascending, so walking backwards from the
                // last row yields the newest first.
                if (mCursor.moveToLast()) {
                    // The loop stops once counts paths are kept or the first row has been read.
                    do {
                        String path = mCursor.getString(0);
                        // Rows with no path, or with a path containing any of the three app
                        // folders, are skipped and don't count toward the limit.
                        if (path != null && !path.contains(DorreToConstants.PT_FILE_PATH) && !path.contains(DorreToConstants.PT_CACHE_PATH) && !path.contains(DorreToConstants.PT_PLIST_PATH)){//Not our sum of photos
                            mLatestImagePathsList.add(path);
                        }

                    } while (mLatestImagePathsList.size() < counts && mCursor.moveToPrevious());
                }
                mCursor.close();
            }
        }catch (Exception e){
            // Any query or read failure is printed, and the paths gathered so far are returned,
            // possibly none.
            e.printStackTrace();
        }

        return mLatestImagePathsList;
    }
}
