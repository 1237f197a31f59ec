/*
 * Drives a repeating horizontal color strip for text, where a color is picked by tapping or
 * scrolling, and reports the color index to a Handler as message 104.
 * callbackCurrentSelectFontType separately sends message 103 with the chosen font category and
 * type. setFontColorRecyclerView must come before dealWithFontTypeStuff, which builds the layout,
 * adapter, tap listener and scroll listener that the other methods depend on. The shared state is
 * mFontColorScrollRange: taps set it from the tapped adapter position, onScrolled adds to it, and
 * the range setters overwrite it with a matching scroll.
 */
package com.dorreto.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.obtetro.gpcommonlibrary.StickerItem;

import com.dorreto.adapter.PTColorAdaptor;
import com.dorreto.api.ISelectedFontType;
import com.dorreto.component.CustomRecyclerView;
import com.dorreto.component.OnRecyclerViewItemClickListener;
import com.dorreto.utils.PTResLoadUtils;

import java.util.List;

public class PTFontTypeManager {

    private float mScale = 1.0f;
    /**
     * Adapter position of the item in the middle slot; it starts at period * 1000, which is index
     * 0.
     */
    private int myPosition;
    private CustomRecyclerView mFontColorRecyclerView;
    private CustomLayoutManager mFontColorLayoutManager;
    private PTColorAdaptor mFontColorAdapter;
    private List<String> mFontColorList;
    private static final int COUT_EACHITEM_FONTCOLOR = 11;
    private int mColorItemWidth;
    private int mFontColorScrollRange;
    private boolean isEditMode;
    private int position;
    private int mFontScrollRange;
    /**
     * Made once and reused, so every message 103 carries the same object, and a receiver that
     * reads it later sees the latest indices.
     */
    private ISelectedFontType mSelectedFontType;

    public void dealWithFontTypeStuff(Context context, Handler handler) {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        //1. deal with the color group
        //create layoutManager
        mFontColorLayoutManager = new CustomLayoutManager(context);
        mFontColorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFontColorRecyclerView.setLayoutManager(mFontColorLayoutManager);

        //caculate and set the width of each item
        mColorItemWidth = displayMetrics.widthPixels / COUT_EACHITEM_FONTCOLOR;
        // Pixels left after splitting the width in 11, for example 2 on a 1080 px screen with 98
        // px items; half of it is taken off each snap.
        final int gap = displayMetrics.widthPixels % COUT_EACHITEM_FONTCOLOR;

        //set the adaptor for the mFontColorRecyclerView
        if (mFontColorList == null) {
            mFontColorList = PTResLoadUtils.getColorList();
        }

        // initialPos + 5 is a multiple of the period, so in the modulo below it only keeps a
        // negative forPosition from giving a negative index.
        final int initialPos = (1073741823 / (mFontColorList.size() + PTResLoadUtils.getShader().size()))
                * (mFontColorList.size() + PTResLoadUtils.getShader().size()) - 5;

        mFontColorAdapter = new PTColorAdaptor(context, mFontColorList, mColorItemWidth, false);
        mFontColorRecyclerView.setAdapter(mFontColorAdapter);

        //set the item with
        mFontColorRecyclerView.setItemWith(mColorItemWidth);

        //单击事件
        myPosition = (mFontColorList.size() + PTResLoadUtils.getShader().size()) * 1000;
        mFontColorRecyclerView.addOnItemTouchListener(new OnRecyclerViewItemClickListener(mFontColorRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // Tapping left of the item now in the middle (a hand scroll may have moved it
                // since the last tap) scrolls to p - 5, which is aligned to the left edge. Tapping
                // right scrolls to p + 5, which is aligned to the right edge. Either way p lands
                // in the middle of 11 slots.
                myPosition = mFontColorRecyclerView.getChildAdapterPosition(mFontColorRecyclerView.findChildViewUnder(
                        mFontColorRecyclerView.getWidth() / 2f, mFontColorRecyclerView.getHeight() / 2f));
                if (myPosition > vh.getAdapterPosition()) {
                    // The range is set from the absolute adapter position, not from the start, and
                    // still gives the right index because period * 1000 is a multiple of the
                    // period. Tapping position 20003 with a period of 20 and 98 px items gives
                    // (20003 * 98 + 49) / 98 = 20003, which wraps to 3.
                    mFontColorScrollRange = vh.getAdapterPosition() * mColorItemWidth;
                    mFontColorRecyclerView.scrollToPosition(vh.getAdapterPosition() - 5);
                    myPosition = vh.getAdapterPosition();
                } else {
                    mFontColorScrollRange = vh.getAdapterPosition() * mColorItemWidth;
                    mFontColorRecyclerView.scrollToPosition(vh.getAdapterPosition() + 5);
                    myPosition = vh.getAdapterPosition();
                }
                // getCurrentPos reads the range set above, so the tapped color is reported at once
                // if it differs from the current index.
                updateColorWithScrolling(handler, mFontColorScrollRange / mColorItemWidth);
            }
        });

        //monitor the scrolling event
        mFontColorRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On idle, snaps to the nearest item edge. With 98 px items and a gap of 2, a
                // range of 130 is 32 px past an edge and scrolls by -32 - 1 = -33. A range of 160
                // is 62 px past an edge and scrolls by 98 - 62 - 1 = 35.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //得到我们当前的左右偏移值
                    int scrollOffsetX = (mFontColorScrollRange % mFontColorRecyclerView.getItemWith()
                            + mFontColorRecyclerView.getItemWith()) % mFontColorRecyclerView.getItemWith();
                    //梳理一下scrollOffsetX值
                    int smoothScrollX = -scrollOffsetX;
                    // An offset of exactly half an item snaps back.
                    if (scrollOffsetX > mFontColorRecyclerView.getItemWith() / 2) {
                        smoothScrollX = mFontColorRecyclerView.getItemWith() - scrollOffsetX;
                    }
                    //correct
                    mFontColorRecyclerView.smoothScrollBy(smoothScrollX - gap / 2, 0);
                    // Commits only when the remaining snap equals half the gap in size, meaning
                    // the strip is already aligned. Otherwise the smoothScrollBy above moves the
                    // strip, and a later idle state may commit.
                    if (Math.abs(smoothScrollX) - gap / 2 == 0) {
                        // Integer division truncates toward zero, so with a gap of 2 and 98 px
                        // items a range of -50 gives 0.
                        int forPosition = (mFontColorScrollRange + gap / 2)
                                / mFontColorRecyclerView.getItemWith();
                        forPosition = (initialPos + 5 + forPosition) %
                                (mFontColorList.size() + PTResLoadUtils.getShader().size());
                        mFontColorRecyclerView.setCurrentItemIndex(forPosition);
                        //set the current selected label
                        callbackCurrentSelectColor(handler, forPosition);
                    }
                }
                if (mFontColorRecyclerView.getPreviousState() != newState) {
                    mFontColorRecyclerView.setPreviousState(newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, final int dx, int dy) {
                // The range must be updated first, since updateColorWithScrolling reads it through
                // getCurrentPos.
                mFontColorScrollRange += dx;
                super.onScrolled(recyclerView, dx, dy);
                updateColorWithScrolling(handler, mFontColorScrollRange / mColorItemWidth);
            }
        });
        //set the default color label
        mFontColorRecyclerView.scrollToPosition((mFontColorList.size() + PTResLoadUtils.getShader().size()) * 1000 - 5);

    }

    /**
     * Sends message 104 only when the wrapped index differs from the one stored on the view.
     */
    private void updateColorWithScrolling(Handler handler, int curPosition) {
        int forPosition = getCurrentPos(curPosition);

        if (mFontColorRecyclerView.getCurrentItemIndex() != forPosition) {
            mFontColorRecyclerView.setCurrentItemIndex(forPosition);
            //callback the current selected color
            callbackCurrentSelectColor(handler, forPosition);
        }
    }

    public void callbackCurrentSelectFontType(Handler handler, int categoryIndex, int typeIndex) {
        // Created lazily on the first call.
        if (mSelectedFontType == null) {
            mSelectedFontType = new ISelectedFontType();
        }
        mSelectedFontType.setSelectedFontCategoryIndex(categoryIndex);
        mSelectedFontType.setSelectedFontTypeIndex(typeIndex);

        Message message = new Message();
        message.what = 103;
        message.obj = mSelectedFontType;
        handler.sendMessage(message);
    }

    private void callbackCurrentSelectColor(Handler handler, int index) {
        Message message = new Message();
        message.what = 104;
        message.obj = index;
        handler.sendMessage(message);
    }

    public List<String> getFontColorList() {
        return mFontColorList;
    }

    public void setFontColorList(List<String> fontColorList) {
        mFontColorList = fontColorList;
    }

    public CustomRecyclerView getFontColorRecyclerView() {
        return mFontColorRecyclerView;
    }

    public void setFontColorRecyclerView(CustomRecyclerView fontColorRecyclerView) {
        mFontColorRecyclerView = fontColorRecyclerView;
    }

    /**
     * Both branches zero the range. A negative range scrolls to the start plus 10, while the other
     * branch scrolls to the start and pins it to the left edge.
     */
    public void setRange(int index) {
        if (mFontColorScrollRange < 0) {
            mFontColorScrollRange = 0;
            mFontColorRecyclerView.scrollToPosition(this.getInitColorPosition() + 10);
        } else {


            mFontColorScrollRange = 0;

            mFontColorRecyclerView.scrollToPosition(this.getInitColorPosition());
            mFontColorLayoutManager.scrollToPositionWithOffset(this.getInitColorPosition(), 0);
        }
    }

    public void setGradientRange() {

        if (mFontColorScrollRange < 0) {
            // Both branches set the range to minus the shader count in items, which getCurrentPos
            // turns into the color count. With 16 colors, 4 shaders and 98 px items, -392 gives
            // (-392 - 49) / 98 = -4, which wraps to 16; only the scroll target differs.
            mFontColorScrollRange = -(PTResLoadUtils.getShader().size() * mColorItemWidth);
            mFontColorRecyclerView.scrollToPosition(this.getInitColorPosition() + 10 - PTResLoadUtils.getShader().size());
        } else {
            mFontColorScrollRange = -(PTResLoadUtils.getShader().size() * mColorItemWidth);
            mFontColorRecyclerView.scrollToPosition(this.getInitColorPosition() - PTResLoadUtils.getShader().size());
        }
    }

    /**
     * Zeroes the counter without moving the strip.
     */
    public void setScrollRange() {
        mFontColorScrollRange = 0;
    }

    public void resetFontColorSelectorState(StickerItem selectedItem) {
    }


    public void setEditModel(boolean editMode) {
        this.isEditMode = editMode;
    }

    /**
     * Rounds the range to the nearest item, moving half an item away from zero, then wraps it.
     * With 98 px items and a period of 20, 130 px gives 1, and -130 px gives -1, which wraps to
     * 19.
     */
    public int getCurrentPos(int curPosition) {
        int forPosition = 0;
        if (mFontColorScrollRange > 0) {
            forPosition = (mFontColorScrollRange + mFontColorRecyclerView.getItemWith() / 2) / mFontColorRecyclerView.getItemWith();
        } else {
            forPosition = (mFontColorScrollRange - mFontColorRecyclerView.getItemWith() / 2) / mFontColorRecyclerView.getItemWith();
        }
        // Adding period * 1000 keeps the value non-negative while the range is within 1000 periods
        // to the left of the start.
        forPosition = ((mFontColorList.size() + PTResLoadUtils.getShader().size()) * 1000 + forPosition) %
                (mFontColorList.size() + PTResLoadUtils.getShader().size());

        return forPosition;
    }
    /**
     * Same start position as the scroll at the end of dealWithFontTypeStuff. With a period of 20
     * it is 19995, and the middle of the 11 slots then shows 20000, which is index 0.
     */
    public int getInitColorPosition() {
        return (mFontColorList.size() + PTResLoadUtils.getShader().size()) * 1000 - 5;
    }

    /**
     * Needs dealWithFontTypeStuff to have run first. Position 3 with 98 px items sets the range to
     * 294 and pins the start position plus 3 to the left edge.
     */
    public void setCorrectColorPosition(int position) {
        mFontColorScrollRange = mColorItemWidth * position;
        mFontColorLayoutManager.scrollToPositionWithOffset(this.getInitColorPosition() + position, 0);
    }

}
