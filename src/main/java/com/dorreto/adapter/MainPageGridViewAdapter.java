/*
 * Binds a grid of icon cells from two parallel lists: names (which set the cell count) and
 * drawable ids. Positions 0 to 3 draw their icon in imageView, position 4 is the ad slot, and
 * later positions use imageView1. The ad slot either shows a local icon or animation, chosen by a
 * stored preference, or loads the ad's icon URL with Glide and reveals the call-to-action once the
 * bitmap arrives. When a cell's ripple finishes, its position goes to the listener given to
 * setonRippleCompleteListener, so that listener must be set before any cell is tapped.
 */
package com.dorreto.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.andexert.library.RippleView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dorreto.R;
import com.dorreto.api.IMainIconAd;
import com.dorreto.utils.SpUtils;

import java.util.List;

public class MainPageGridViewAdapter extends BaseAdapter {
    /**
     * Drawable ids indexed like iconName; it needs an entry for every position that reaches
     * icon.get, meaning every cell except an ad slot that has an icon URL.
     */
    private List<Integer> icon;
    private List<String> iconName;
    private Context ctx;
    private onRippleComplete mListener;
    private IMainIconAd mainIconAd;


    private int size;

    public MainPageGridViewAdapter(Context ctx, List<String> iconName, List<Integer> icon, IMainIconAd mainIconAd,int size) {
        this.ctx = ctx;
        this.iconName = iconName;
        this.icon = icon;
        this.mainIconAd = mainIconAd;
        this.size = size;
    }

    public int getCount() {
        return iconName.size();
    }

    /**
     * Items are not exposed; taps reach callers only through the ripple listener.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Any exception thrown while binding is printed and the view is returned as far as it got
     * bound, so a failure leaves a half-filled cell rather than crashing the grid.
     */
    public View getView(final int position, View view, ViewGroup parent) {
        try {
            ViewHolder holder = null;
            // A recycled view keeps its holder in the tag, so the findViewById lookups run once
            // per inflated cell.
            if (view == null) {
                view = View.inflate(ctx, R.layout.main_page_gridview, null);
                holder = new ViewHolder();
                holder.imageView = view.findViewById(R.id.main_page_icon_image);
                holder.textView = view.findViewById(R.id.main_page_icon_name);
                holder.adCallToAction = view.findViewById(R.id.main_page_ad_action);
                holder.rippleView = view.findViewById(R.id.main_page_ripple);
                holder.gifImageView = view.findViewById(R.id.main_page_icon_image_gif);
                holder.adImageView = view.findViewById(R.id.main_page_icon_ad_image);
                holder.adIconMark = view.findViewById(R.id.main_page_ad_icon_mark);
                holder.mMainAdIconRl = view.findViewById(R.id.main_ad_icon_rl);
                holder.imageView1 = view.findViewById(R.id.main_page_icon_image1);
                holder.mAdChoicesContainer = view.findViewById(R.id.main_page_ad_adcoice);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Every branch sets the visibility of every image view, because a recycled cell may
            // come from a different branch and would otherwise keep that branch's views showing.
            if (position < 4) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageView1.setVisibility(View.GONE);
                holder.mMainAdIconRl.setVisibility(View.GONE);
                holder.gifImageView.setVisibility(View.GONE);
                holder.adIconMark.setVisibility(View.GONE);
                holder.imageView.setImageResource(icon.get(position));
                holder.textView.setText(iconName.get(position));

            } else if (position == 4) {
                // The fifth cell is the ad slot

                if (mainIconAd.getIconUrl() == null) {
                    holder.mMainAdIconRl.setVisibility(View.GONE);
                    // With no stored value the default is true, so the ad slot shows the static
                    // icon with the ad mark.
                    boolean isIcon = SpUtils.getBoolean(ctx, "mainAdDirectInstall", true);
                    if (isIcon) {
                        holder.adIconMark.setVisibility(View.VISIBLE);
                        holder.imageView.setVisibility(View.VISIBLE);
                        holder.imageView1.setVisibility(View.GONE);
                        holder.gifImageView.setVisibility(View.GONE);
                        holder.imageView.setImageResource(icon.get(position));
                        holder.textView.setText(iconName.get(position));

                    } else {
                        holder.adIconMark.setVisibility(View.GONE);
                        holder.imageView.setVisibility(View.GONE);
                        holder.imageView1.setVisibility(View.GONE);
                        holder.gifImageView.setVisibility(View.VISIBLE);
                        holder.gifImageView.setImageResource(R.drawable.gif_animation);
                        // The cast requires gif_animation to be an animation drawable; otherwise
                        // the cast throws and the outer catch leaves the cell without its label
                        // text.
                        AnimationDrawable animationDrawable = (AnimationDrawable) holder.gifImageView.getDrawable();
                        animationDrawable.start();
                        holder.textView.setText(ctx.getString(R.string.main_page_ad));
                    }
                } else {
                    // The Glide callback runs later, so it needs a final reference to this holder.
                    final ViewHolder vh = holder;
                    holder.adIconMark.setVisibility(View.VISIBLE);
                    holder.imageView.setVisibility(View.GONE);
                    holder.imageView1.setVisibility(View.GONE);
                    holder.gifImageView.setVisibility(View.GONE);
                    holder.mMainAdIconRl.setVisibility(View.VISIBLE);
                    // Hidden until the bitmap is ready, so the button never appears without its
                    // icon.
                    holder.adCallToAction.setVisibility(View.GONE);
                    Glide.with(ctx).asBitmap().load(mainIconAd.getIconUrl()).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            vh.adImageView.setImageBitmap(resource);
                            vh.adCallToAction.setVisibility(View.VISIBLE);
                            // The default is an empty string, so only an explicit "rect" changes
                            // the button's background and sets its text size to 12 scaled pixels.
                            String style = SpUtils.getString(ctx, "mainAdButtonStyle", "");
                            if (style.equals("rect")) {
                                vh.adCallToAction.setBackgroundColor(ctx.getResources().getColor(R.color.pt_main_icon_button_bg));
                                vh.adCallToAction.setTextSize(12);
                            }
                            vh.adCallToAction.setText(mainIconAd.getCallToAction());
                        }
                    });
                    holder.textView.setText(mainIconAd.getIconName());
                    mainIconAd.getAdObject();

                }

            } else {
                holder.imageView.setVisibility(View.GONE);
                holder.imageView1.setVisibility(View.VISIBLE);
                holder.mMainAdIconRl.setVisibility(View.GONE);
                holder.gifImageView.setVisibility(View.GONE);
                holder.adIconMark.setVisibility(View.GONE);
                holder.imageView1.setImageResource(icon.get(position));
                holder.textView.setText(iconName.get(position));
            }
            // Replaced on every bind, so a recycled cell reports its current position rather than
            // the one it was first bound to.
            holder.rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    mListener.setOnRippleComplete(position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Callback that receives the grid position of a cell whose ripple animation has finished.
     */
    public interface onRippleComplete {
        public void setOnRippleComplete(int position);
    }

    public void setonRippleCompleteListener(onRippleComplete mListener) {
        this.mListener = mListener;
    }

    static class ViewHolder {
        RoundedImageView imageView;
        RoundedImageView imageView1;
        TextView textView;
        TextView adCallToAction;
        RippleView rippleView;
        RelativeLayout mAdIconRl;
        RelativeLayout mMainAdIconRl;
        ImageView gifImageView;
        ImageView adImageView;
        ImageView adIconMark;
        LinearLayout mAdChoicesContainer;

    }
}
