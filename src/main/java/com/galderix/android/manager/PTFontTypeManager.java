/*
 * Drives a looping horizontal strip of font colours whose selection runs modulo N, the colour
 * count plus the shader count from PTResLoadUtils. The chosen index goes to a Handler as message
 * 104, and a font category and type choice goes as message 103. setFontColorRecyclerView must be
 * called before dealWithFontTypeStuff, which sizes the items to 1/11 of the screen width, starts
 * the strip near adapter position N*1000 and keeps mFontColorScrollRange as the accumulated dx.
 * Taps set that range directly from the tapped adapter position. setRange, setGradientRange and
 * setCorrectColorPosition set the range to match the place they move the strip to.
 */
package com.galderix.android.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;

import co.obtetro.gpcommonlibrary.StickerItem;

import com.dorreto.adapter.PTColorAdaptor;
import com.dorreto.api.ISelectedFontType;
import com.dorreto.component.CustomRecyclerView;
import com.dorreto.component.OnRecyclerViewItemClickListener;
import com.dorreto.manager.CustomLayoutManager;
import com.dorreto.utils.PTResLoadUtils;

import java.util.List;

public class PTFontTypeManager {
    private final static int COUT_EACHITEM_FONTCOLOR = 11;
    private CustomRecyclerView mFontColorRecyclerView;
    private int mFontColorScrollRange;
    private List<String> mFontColorList;

    private int mFontScrollRange;
    private PTColorAdaptor mFontColorAdapter;
    private CustomLayoutManager mFontColorLayoutManager;


    private int mColorItemWidth;
    private boolean isEditMode;
    private float mScale = 1.0f;

    private ISelectedFontType mSelectedFontType;

    private int myPosition;


    public PTFontTypeManager() {

    }

    public void dealWithFontTypeStuff(Context activity, final Handler mHandler) {
        //==========font color start=========//
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) activity).getWindowManager().getDefaultDisplay().getMetrics(dm);
        mFontColorLayoutManager = new CustomLayoutManager(activity);
        mFontColorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFontColorRecyclerView.setLayoutManager(mFontColorLayoutManager);
        mColorItemWidth = dm.widthPixels / COUT_EACHITEM_FONTCOLOR;
        final int gap = dm.widthPixels % COUT_EACHITEM_FONTCOLOR;


        if (mFontColorList == null) {
            mFontColorList = PTResLoadUtils.getColorList();
        }
        // Adding 5 to this value gives a multiple of N. The idle handler adds it before taking the
        // modulo, so a negative item offset cannot give a negative index.
        final int mFontColorInitialPos = (1073741823 / (mFontColorList.size() + PTResLoadUtils.getShader().size()))
                * (mFontColorList.size() + PTResLoadUtils.getShader().size()) - 5;

        mFontColorAdapter = new PTColorAdaptor(activity, mFontColorList, mColorItemWidth, false);
        mFontColorRecyclerView.setAdapter(mFontColorAdapter);
        mFontColorRecyclerView.setItemWith(mColorItemWidth);
        // Holds the adapter position of the item in the middle: the centred position of the
        // first layout, then each tap's, and a tap first takes it afresh from the strip.
        myPosition = (mFontColorList.size() + PTResLoadUtils.getShader().size()) * 1000;
        mFontColorRecyclerView.addOnItemTouchListener(new OnRecyclerViewItemClickListener(mFontColorRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // Direction is judged against the item now in the middle, which a hand scroll may
                // have moved since the previous tap. The tapped item is then brought in with five
                // items of margin on the side it moves toward.
                myPosition = mFontColorRecyclerView.getChildAdapterPosition(mFontColorRecyclerView.findChildViewUnder(
                        mFontColorRecyclerView.getWidth() / 2f, mFontColorRecyclerView.getHeight() / 2f));
                // Both branches set the range to tapped*width, so getCurrentPos rounds to an
                // offset equal to the adapter position, and the selection is that position modulo
                // N. With N = 14 and a tap on 14003, (14000+14003) % 14 = 3. Only the scroll
                // target differs.
                if (myPosition > vh.getAdapterPosition()) {
                    mFontColorScrollRange = vh.getAdapterPosition() * mColorItemWidth;
                    mFontColorRecyclerView.scrollToPosition(vh.getAdapterPosition() - 5);
                    myPosition = vh.getAdapterPosition();
                } else {
                    mFontColorScrollRange = vh.getAdapterPosition() * mColorItemWidth;
                    mFontColorRecyclerView.scrollToPosition(vh.getAdapterPosition() + 5);
                    myPosition = vh.getAdapterPosition();
                }

                // The new index is reported at once, before any scroll callback arrives.
                updateColorWithScrolling(mHandler, mFontColorScrollRange / mColorItemWidth);
            }
        });

        mFontColorRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // Snaps exactly as the emoji strip does. d is the range brought into
                    // 0..width-1, and the strip moves to the nearer item boundary, shifted by
                    // gap/2.
                    int d = (mFontColorScrollRange % mFontColorRecyclerView.getItemWith() + mFontColorRecyclerView.getItemWith())
                            % mFontColorRecyclerView.getItemWith();
                    int smoothScrollX;
                    if (d > mFontColorRecyclerView.getItemWith() / 2) {
                        smoothScrollX = mFontColorRecyclerView.getItemWith() - d;
                    } else {
                        smoothScrollX = -d;
                    }
                    mFontColorRecyclerView.smoothScrollBy(smoothScrollX - gap / 2, 0);


                    // Reached once the remaining move equals gap/2. Only then is the position
                    // taken, using truncating division, and it is reported even when it has not
                    // changed.
                    if (Math.abs(smoothScrollX) - gap / 2 == 0) {
                        //滚动完成 smoothScrollX = 0
                        int itemOffset = (mFontColorScrollRange + gap / 2) / mFontColorRecyclerView.getItemWith();
                        int position = (mFontColorInitialPos + 5 + itemOffset) % (mFontColorList.size() + PTResLoadUtils.getShader().size());
                        mFontColorRecyclerView.setCurrentItemIndex(position);
                        //callback to the controller
                        callbackCurrentSelectColor(mHandler, position);
                    }

                }


                if (mFontColorRecyclerView.getPreviousState() != newState) {
                    mFontColorRecyclerView.setPreviousState(newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //正向为负 向右为正 向左为负
                mFontColorScrollRange = mFontColorScrollRange + dx;
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every dx so the highlighted index follows a drag as it happens.
                // updateColorWithScrolling drops repeats.
                updateColorWithScrolling(mHandler, mFontColorScrollRange / mColorItemWidth);
            }
        });

        // Starts five items before adapter position N*1000, whose index is 0. This matches the
        // first value of myPosition and getInitColorPosition.
        mFontColorRecyclerView.scrollToPosition((mFontColorList.size() + PTResLoadUtils.getShader().size()) * 1000 - 5);
        //==========font color end===========//
    }

    public void updateColorWithScrolling(Handler mHandler, int curPosition) {

        int position = getCurrentPos(curPosition);
        // Only a change of index is sent, so one item's worth of dx values produces a single
        // message.
        if (mFontColorRecyclerView.getCurrentItemIndex() != position) {
            mFontColorRecyclerView.setCurrentItemIndex(position);
            //callback to the manager
            callbackCurrentSelectColor(mHandler, position);
        }
    }

    public void callbackCurrentSelectFontType(Handler mHandler, int categoryIndex, int typeIndex) {
        if (mSelectedFontType == null) {
            // A single ISelectedFontType is created on first use and reused afterwards. Every 103
            // message therefore carries the same object, so a receiver reading an earlier message
            // sees the latest indices.
            mSelectedFontType = new ISelectedFontType();
        }
        mSelectedFontType.setSelectedFontCategoryIndex(categoryIndex);
        mSelectedFontType.setSelectedFontTypeIndex(typeIndex);
        Message msg = new Message();
        msg.what = 103;
        msg.obj = mSelectedFontType;
        mHandler.sendMessage(msg);
    }

    private void callbackCurrentSelectColor(Handler mHandler, int position) {
        Message msg = new Message();
        msg.what = 104;
        // A new Message is built for each call, carrying the index boxed as an Integer.
        msg.obj = position;
        mHandler.sendMessage(msg);
    }

    public void resetFontColorSelectorState(StickerItem selectedItem) {
    }


    public List<String> getFontColorList() {
        return mFontColorList;
    }


    public void setFontColorList(List<String> mFontColorList) {
        this.mFontColorList = mFontColorList;
    }


    public CustomRecyclerView getFontColorRecyclerView() {
        return mFontColorRecyclerView;
    }

    public void setFontColorRecyclerView(CustomRecyclerView mFontColorRecyclerView) {
        this.mFontColorRecyclerView = mFontColorRecyclerView;
    }

    public void setRange(int tvColorIndex) {
        // Either branch zeroes the range, so getCurrentPos next gives index 0. The targets,
        // N*1000+5 and N*1000-5, lie five items to either side of position N*1000, which has index
        // 0.
        if (mFontColorScrollRange < 0) {
            //正 向右
            mFontColorScrollRange = 0;
            mFontColorRecyclerView.scrollToPosition(getInitColorPosition() + 10);
        } else {
            //负 向左
            mFontColorScrollRange = 0;
            mFontColorRecyclerView.scrollToPosition(getInitColorPosition());
        }
    }

    public void setScrollRange() {
        mFontColorScrollRange = 0;
    }

    public void setGradientRange() {
        // The range becomes minus S items, where S is the shader count. getCurrentPos then gives
        // offset -S and selection (N*1000-S) % N = N-S, the colour count. With 10 colours and 4
        // shaders, 13996 % 14 = 10. The targets lie five items to either side of N*1000-S.
        if (mFontColorScrollRange < 0) {
            //正 向右
            mFontColorScrollRange = -(PTResLoadUtils.getShader().size() * mColorItemWidth);
            mFontColorRecyclerView.scrollToPosition(getInitColorPosition() + 10 - PTResLoadUtils.getShader().size());
        } else {
            //负 向左
            mFontColorScrollRange = -(PTResLoadUtils.getShader().size() * mColorItemWidth);
            mFontColorRecyclerView.scrollToPosition(getInitColorPosition() - PTResLoadUtils.getShader().size());
        }
    }

    public void setEditModel(boolean editMode) {
        isEditMode = editMode;
    }

    public int getCurrentPos(int curPosition) {
        int itemOffset = 0;
        // Rounds the range to the nearest item, halves away from zero, then adds N*1000 so that
        // offsets down to -N*1000 stay non-negative before the modulo. At width 98 and N = 14, a
        // range of -150 gives offset -2, and 13998 % 14 = 12.
        if (mFontColorScrollRange > 0) {
            itemOffset = (mFontColorScrollRange + mFontColorRecyclerView.getItemWith() / 2) / mFontColorRecyclerView.getItemWith();
        } else {
            itemOffset = (mFontColorScrollRange - mFontColorRecyclerView.getItemWith() / 2) / mFontColorRecyclerView.getItemWith();
        }
        int result = (mFontColorList.size() + PTResLoadUtils.getShader().size()) * 1000 + itemOffset;
        result = result % (mFontColorList.size() + PTResLoadUtils.getShader().size());
        return result;
    }

    public int getInitColorPosition() {
        return (mFontColorList.size() + PTResLoadUtils.getShader().size()) * 1000 - 5;
    }

    /**
     * The range w*index makes getCurrentPos return index. Placing initial position + index at the
     * left edge puts N*1000+index, sixth of eleven, in the middle.
     */
    public void setCorrectColorPosition(int tvColorIndex) {
        mFontColorScrollRange = mColorItemWidth * tvColorIndex;
        mFontColorLayoutManager.scrollToPositionWithOffset(getInitColorPosition() + tvColorIndex, 0);
    }
}
