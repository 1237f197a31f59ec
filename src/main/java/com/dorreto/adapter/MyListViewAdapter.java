/*
 * Lists feed entries first, then bundled default pictures, in one column of image cards. The row
 * count is the number of default drawables plus the shorter of the two URL lists. Feed rows load
 * their picture and profile picture with Glide and size the image view from the picture file's
 * bounds. Default rows load resource ids and show the app name. The shared vh field holds the
 * holder last bound in getView, and both height helpers write to it, so they are only valid inside
 * getView after vh is set. Tapping the connect icon opens a profile in the instagram app, or in a
 * browser when the app is absent.
 */
package com.dorreto.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorreto.R;
import com.dorreto.javabean.InspirelistEntity;

import java.util.List;

public class MyListViewAdapter extends BaseAdapter {
    private Activity mContext;
    private List<InspirelistEntity> inspirelist;
    private List<String> imageUrl;
    private List<String> profilePicUrl;
    /**
     * Filled once in the constructor; widthPixels is the width each image is scaled to fill.
     */
    private DisplayMetrics dm;
    /**
     * Drawable resource ids for the rows that follow the feed rows.
     */
    private int[] mDeafult;

    /**
     * Holder of the row currently being bound, read by setBitmapHeight and setImageHeight.
     */
    private ViewHolder vh;


    public MyListViewAdapter(List<InspirelistEntity> inspire, Activity context, List<String> imageUrl, List<String> profilePicUrl, int[] mDeafult, ListView listview, Button button) {
        this.mContext = context;
        this.imageUrl = imageUrl;
        this.profilePicUrl = profilePicUrl;
        this.mDeafult = mDeafult;
        this.inspirelist = inspire;
        dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    @Override
    public int getCount() {
        // With 3 defaults, 5 image paths and 4 profile URLs this gives 3 + 4 = 7 rows: positions 0
        // to 3 are feed rows and 4 to 6 are defaults.
        return mDeafult.length + feedCount();
    }

    /** Feed entries are listed once their picture and profile picture are in the cache. */
    private int feedCount() {
        return Math.min(imageUrl.size(), profilePicUrl.size());
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.list_item, null);
            vh = new ViewHolder();
            vh.imageView = convertView.findViewById(R.id.show_iv);
            vh.imageIcon = convertView.findViewById(R.id.insprision_text_iv);
            vh.textName = convertView.findViewById(R.id.insprision_text_tv);
            vh.connectImage = convertView.findViewById(R.id.inspiration_connect_instagram);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // With no feed rows every position indexes mDeafult directly; otherwise defaults start
        // after the feed rows.
        if (feedCount() != 0) {
            if (position < feedCount()) {
                setImageHeight(position);
                Glide.with(mContext).load(profilePicUrl.get(position)).centerCrop().error(R.drawable.ic_laucher).into(vh.imageIcon);
                Glide.with(mContext).load(imageUrl.get(position)).dontAnimate().into(vh.imageView);
                vh.textName.setText(inspirelist.get(position).getFullName());
            } else {
                // Offset past the feed rows: at position 5 with 4 feed rows this reads
                // mDeafult[1].
                setBitmapHeight(mDeafult[position - feedCount()]);
                Glide.with(mContext).load(R.drawable.ic_laucher).centerCrop().into(vh.imageIcon);
                Glide.with(mContext).load(mDeafult[position - feedCount()]).dontAnimate().into(vh.imageView);
                vh.textName.setText(R.string.app_name);
            }
        }else {
            setBitmapHeight(mDeafult[position]);
            Glide.with(mContext).load(R.drawable.ic_laucher).centerCrop().into(vh.imageIcon);
            Glide.with(mContext).load(mDeafult[position]).dontAnimate().into(vh.imageView);
            vh.textName.setText(R.string.app_name);
        }
        // Rebound on every call, so a recycled row opens the profile for its current position.
        vh.connectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(feedCount() != 0){
                    if (position < feedCount()) {
                        iconClick(inspirelist.get(position).getUserName());
                    } else {
                        // Default rows all open the same fixed account name.
                        iconClick("textsonpictures");
                    }
                }else {
                    iconClick("textsonpictures");
                }

            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
        ImageView imageIcon;
        TextView textName;
        ImageView connectImage;
    }

    /**
     * Setting the package makes the intent resolve only to the instagram app; if that app is
     * missing, ActivityNotFoundException sends a plain view intent for the web profile instead.
     */
    private void iconClick(String userName) {
        Uri uri = Uri.parse("http://instagram.com/_u/" + userName);
        Intent instagram = new Intent(Intent.ACTION_VIEW, uri);

        instagram.setPackage("com.instagram.android");

        try {
            mContext.startActivity(instagram);
        } catch (ActivityNotFoundException e) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/" + userName)));
        }
    }

    /**
     * inJustDecodeBounds reads only the width and height without allocating pixels. The height
     * keeps the aspect ratio at screen width: a 800 by 600 drawable on a 1080-pixel-wide screen
     * gives 600 * 1080 / 800 = 810. Multiplying before dividing keeps the integer result from
     * truncating early.
     */
    private void setBitmapHeight(int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(mContext.getResources(), resId, options);
        int height = options.outHeight;
        int width = options.outWidth;
        ViewGroup.LayoutParams lp = vh.imageView.getLayoutParams();
        lp.height = height * dm.widthPixels / width;
        vh.imageView.setLayoutParams(lp);
    }

    /**
     * Same scaling as setBitmapHeight, but decodeFile needs imageUrl entries to be local file
     * paths rather than remote URLs.
     */
    private void setImageHeight(int position) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageUrl.get(position), options);
        int height = options.outHeight;
        int width = options.outWidth;
        ViewGroup.LayoutParams lp = vh.imageView.getLayoutParams();
        lp.height = height * dm.widthPixels / width;
        vh.imageView.setLayoutParams(lp);
    }

}
