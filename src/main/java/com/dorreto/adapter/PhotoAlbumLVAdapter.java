/*
 * Backs the album popup list and keeps the caller's list by reference, so changes to that list
 * show only after notifyDataSetChanged. getView reuses a recycled row when it is given one and
 * inflates a new one otherwise, then binds the cover, the folder name and the count.
 */
package com.dorreto.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorreto.R;
import com.dorreto.model.PhotoAlbumLVItem;

import java.io.File;
import java.util.List;

/** The album popup: per row the cover, the folder's name and its image count. */
public class PhotoAlbumLVAdapter extends BaseAdapter {
    private Context mContext;
    private List<PhotoAlbumLVItem> mList;

    public PhotoAlbumLVAdapter(Context context, List<PhotoAlbumLVItem> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the layout_ attributes of the row's root are dropped
            // and the list applies its defaults.
            convertView = View.inflate(mContext, R.layout.photo_album_lv_item, null);
        }
        PhotoAlbumLVItem item = mList.get(position);
        ImageView cover = convertView.findViewById(R.id.photo_album_lv_cover);
        TextView name = convertView.findViewById(R.id.photo_album_lv_name);
        TextView count = convertView.findViewById(R.id.photo_album_lv_count);
        Glide.with(mContext).load(item.getFirstImagePath()).centerCrop().into(cover);
        // Only the last path segment is shown; for example /sdcard/DCIM/Camera gives Camera.
        name.setText(new File(item.getPathName()).getName());
        // Converted to text because setText(int) would treat the count as a string resource id.
        count.setText(String.valueOf(item.getFileCount()));
        return convertView;
    }
}
