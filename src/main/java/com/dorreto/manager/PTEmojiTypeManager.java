/*
 * Drives a repeating horizontal color strip and reports the selected color index to a Handler as
 * message 106. setEmojiColorRecyclerView must be called before dealWithEmojiTypeStuff, which
 * builds the layout, adapter and scroll listener that the other methods rely on. The shared state
 * is mEmojiColorScrollRange, the pixels scrolled since the last reset. onScrolled adds to it, the
 * idle handler snaps it to an item edge, and the range setters overwrite it together with a
 * matching scroll. Indices wrap modulo the color count plus the shader count.
 */
package com.dorreto.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorreto.adapter.PTColorAdaptor;
import com.dorreto.component.CustomRecyclerView;
import com.dorreto.utils.PTResLoadUtils;

import java.util.List;

public class PTEmojiTypeManager {
    private static final String TAG = "PTEmojiTypeManager";
    private CustomRecyclerView mEmojiCategoryRecyclerView;
    private int mEmojiScrollRange;
    private CustomRecyclerView mEmojiColorRecyclerView;
    private CustomLayoutManager mEmojiColorLayoutManager;
    private PTColorAdaptor mEmojiColorAdapter;
    private List<String> mEmojiColorList;
    private static final int COUT_EACHITEM_EMOJICOLOR = 11;
    private int mColorItemWidth;
    /**
     * Positive after scrolling forward, negative after scrolling back past the starting point.
     */
    private int mEmojiColorScrollRange;

    public void dealWithEmojiTypeStuff(Context context, Handler handler) {

        final DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        //1. deal with the color group
        //create layoutManager
        mEmojiColorLayoutManager = new CustomLayoutManager(context);
        mEmojiColorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mEmojiColorRecyclerView.setLayoutManager(mEmojiColorLayoutManager);

        //caculate and set the width of each item
        mColorItemWidth = displayMetrics.widthPixels / COUT_EACHITEM_EMOJICOLOR;
        // Pixels left over when the width is split in 11; a 1080 px screen gives 98 px items and a
        // gap of 2. Half the gap is taken off every snap below.
        final int gap = displayMetrics.widthPixels % COUT_EACHITEM_EMOJICOLOR;

        //set the adaptor for the mEmojiColorRecyclerView
        if (mEmojiColorList == null) {
            // A list set earlier through setEmojiColorList is kept.
            mEmojiColorList = PTResLoadUtils.getColorList();
        }

        // initialPos + 5 is a multiple of the period, so it drops out of the modulo below and only
        // keeps a negative forPosition from giving a negative result. With a period of 20,
        // forPosition -3 becomes 17.
        final int initialPos = (1073741823 / (mEmojiColorList.size() + PTResLoadUtils.getShader().size()))
                * (mEmojiColorList.size() + PTResLoadUtils.getShader().size()) - 5;

        mEmojiColorAdapter = new PTColorAdaptor(context, mEmojiColorList, mColorItemWidth, false);
        mEmojiColorRecyclerView.setAdapter(mEmojiColorAdapter);

        //set the item with
        mEmojiColorRecyclerView.setItemWith(mColorItemWidth);

        //monitor the scrolling event
        mEmojiColorRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On idle, snaps to the nearest item edge. With 98 px items, a range of 130 gives
                // smoothScrollX -32, and 160 gives +36. A negative range is first brought into
                // 0..97 as well, so -130 gives +32 and -160 gives -36.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //得到我们当前的左右偏移值
                    int scrollOffsetX = (mEmojiColorScrollRange % mEmojiColorRecyclerView.getItemWith()
                            + mEmojiColorRecyclerView.getItemWith()) % mEmojiColorRecyclerView.getItemWith();
                    //梳理一下scrollOffsetX值
                    int smoothScrollX = -scrollOffsetX;
                    // An offset of exactly half an item, 49 of 98, still snaps back.
                    if (scrollOffsetX > mEmojiColorRecyclerView.getItemWith() / 2) {
                        smoothScrollX = mEmojiColorRecyclerView.getItemWith() - scrollOffsetX;
                    }
                    //correct
                    mEmojiColorRecyclerView.smoothScrollBy(smoothScrollX - gap / 2, 0);
                    // The index is committed only when the remaining snap equals half the gap in
                    // size, which means the strip is already aligned; with a gap of 0,
                    // smoothScrollX must be 0. Otherwise the smoothScrollBy above moves the strip,
                    // and a later idle state may commit.
                    if (Math.abs(smoothScrollX) - gap / 2 == 0) {
                        // Integer division truncates toward zero, so a range of -50 with a gap of
                        // 2 and 98 px items gives 0, not -1.
                        int forPosition = (mEmojiColorScrollRange + gap / 2)
                                / mEmojiColorRecyclerView.getItemWith();
                        forPosition = (initialPos + 5 + forPosition) %
                                (mEmojiColorList.size() + PTResLoadUtils.getShader().size());
                        mEmojiColorRecyclerView.setCurrentItemIndex(forPosition);
                        //set the current selected label
                        callbackCurrentSelectColor(handler, forPosition);
                    }
                }
                if (mEmojiColorRecyclerView.getPreviousState() != newState) {
                    mEmojiColorRecyclerView.setPreviousState(newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, final int dx, int dy) {
                // The range is updated first because updateColorWithScrolling reads it from the
                // field.
                mEmojiColorScrollRange += dx;
                super.onScrolled(recyclerView, dx, dy);
                updateColorWithScrolling(handler, mEmojiColorScrollRange / mColorItemWidth);
            }
        });
        //set the default color label
        mEmojiColorRecyclerView.scrollToPosition((mEmojiColorList.size() + PTResLoadUtils.getShader().size()) * 1000 - 5);
    }

    /**
     * Rounds the range to the nearest item and wraps it. With 98 px items and a period of 20, 130
     * px gives (130 + 49) / 98 = 1, and -130 px gives -179 / 98 = -1, which wraps to 19. A message
     * goes out only when the index changes, not on every scroll event.
     */
    private void updateColorWithScrolling(Handler handler, int curPosition) {
        int forPosition = 0;
        if (mEmojiColorScrollRange > 0) {
            forPosition = (mEmojiColorScrollRange + mEmojiColorRecyclerView.getItemWith() / 2) / mEmojiColorRecyclerView.getItemWith();
        } else {
            forPosition = (mEmojiColorScrollRange - mEmojiColorRecyclerView.getItemWith() / 2) / mEmojiColorRecyclerView.getItemWith();
        }
        // Adding period * 1000 keeps the sum non-negative as long as the range stays within 1000
        // periods to the left of the start.
        forPosition = ((mEmojiColorList.size() + PTResLoadUtils.getShader().size()) * 1000 + forPosition) %
                (mEmojiColorList.size() + PTResLoadUtils.getShader().size());
        if (mEmojiColorRecyclerView.getCurrentItemIndex() != forPosition) {
            mEmojiColorRecyclerView.setCurrentItemIndex(forPosition);
            //callback the current selected color
            callbackCurrentSelectColor(handler, forPosition);
        }
    }

    private void callbackCurrentSelectColor(Handler handler, int index) {
        Message message = new Message();
        message.what = 106;
        message.obj = index;
        handler.sendMessage(message);
    }

    public List<String> getEmojiColorList() {
        return mEmojiColorList;
    }

    public void setEmojiColorList(List<String> emojiColorList) {
        mEmojiColorList = emojiColorList;
    }

    public CustomRecyclerView getEmojiColorRecyclerView() {
        return mEmojiColorRecyclerView;
    }

    public void setEmojiColorRecyclerView(CustomRecyclerView emojiColorRecyclerView) {
        mEmojiColorRecyclerView = emojiColorRecyclerView;
    }

    public int getScroolRange() {
        return mEmojiScrollRange;
    }

    /**
     * Needs dealWithEmojiTypeStuff to have run, since that creates mEmojiColorLayoutManager and
     * sets mColorItemWidth. Position 3 with 98 px items sets the range to 294 and pins the start
     * position plus 3 to the left edge.
     */
    public void setCorrectColorPosition(int position) {
        mEmojiColorScrollRange = mColorItemWidth * position;
        mEmojiColorLayoutManager.scrollToPositionWithOffset(this.getInitColorPosition() + position, 0);
    }

    /**
     * With a period of 20 this is 19995; with that item at the left edge, the middle of the 11
     * slots shows 20000, which is index 0.
     */
    public int getInitColorPosition() {
        return (mEmojiColorList.size() + PTResLoadUtils.getShader().size()) * 1000 - 5;
    }

    /**
     * Both branches zero the range so the index is counted again from the start item. A negative
     * range scrolls to the start plus 10, while the other branch also pins the start item to the
     * left edge.
     */
    public void setRange() {
        if (mEmojiColorScrollRange < 0) {
            mEmojiColorScrollRange = 0;
            mEmojiColorRecyclerView.scrollToPosition(this.getInitColorPosition() + 10);
        } else {

            mEmojiColorScrollRange = 0;
            mEmojiColorRecyclerView.scrollToPosition(this.getInitColorPosition());
            mEmojiColorLayoutManager.scrollToPositionWithOffset(this.getInitColorPosition(), 0);
        }
    }

    public void setGradientRange() {
        if (mEmojiColorScrollRange < 0) {
            // A range of minus the shader count in items makes updateColorWithScrolling yield the
            // color count. With 16 colors, 4 shaders and 98 px items, the range is -392, and (-392
            // - 49) / 98 = -4, which wraps to 16.
            mEmojiColorScrollRange = -(PTResLoadUtils.getShader().size() * mColorItemWidth);
            mEmojiColorRecyclerView.scrollToPosition(this.getInitColorPosition() + 10 - PTResLoadUtils.getShader().size());
        } else {
            mEmojiColorScrollRange = -(PTResLoadUtils.getShader().size() * mColorItemWidth);
            mEmojiColorRecyclerView.scrollToPosition(this.getInitColorPosition() - PTResLoadUtils.getShader().size());
        }
    }

    public void setScrollRange() {
        // Only the counter is zeroed and the strip stays where it is, so later index math treats
        // the current view as the start.
        mEmojiColorScrollRange = 0;
    }

}
