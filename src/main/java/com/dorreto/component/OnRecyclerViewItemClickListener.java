/*
 * Feeds every touch event that the RecyclerView passes to its item touch listeners into a
 * GestureDetector. A single tap up finds the child under the finger and hands its ViewHolder to
 * onItemClick.
 */
package com.dorreto.component;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Touch listener that reports a tap on a RecyclerView item as onItemClick with its ViewHolder.
 */
public abstract class OnRecyclerViewItemClickListener implements RecyclerView.OnItemTouchListener {
    private final RecyclerView mRecyclerView;
    private final GestureDetector mGestureDetector;

    public OnRecyclerViewItemClickListener(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mGestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                // A tap on empty space between or after the items finds no child and is dropped.
                if (child != null) {
                    onItemClick(mRecyclerView.getChildViewHolder(child));
                }
                // The detector's onTouchEvent result is discarded, so this value has no effect.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        // Returning false never claims the gesture, so scrolling and the children's own clicks
        // work as before.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public abstract void onItemClick(RecyclerView.ViewHolder vh);
}
