/*
 * Treats two ACTION_DOWN touches less than 1000 ms apart as a double tap. On a double tap it
 * removes newView from ptMainBaseRL and from the list, detaches the remaining entries, shows
 * ptMainFont and posts message 114 to mHandler. The caller owns the layout, the list and the
 * handler, and they are changed in place. count, firClick and secClick carry the tap state between
 * calls and are reset after any second tap, so a late second tap is dropped rather than starting a
 * new pair.
 */
package com.dorreto.listener;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dorreto.activity.EditActivity;
import com.dorreto.component.TouchTextView;

import java.util.ArrayList;
import java.util.List;

public class OnDoubleClick implements View.OnTouchListener {
    private static String TAG = EditActivity.class.getSimpleName();

    private TouchTextView newView;
    private FrameLayout ptMainFont;
    private RelativeLayout ptMainBaseRL;
    private Handler mHandler;
    private List<TouchTextView> mTouchTextViews;

    /**
     * Number of ACTION_DOWN events seen in the current pair, from 0 to 2.
     */
    int count = 0;
    int firClick = 0;
    int secClick = 0;

    public OnDoubleClick(FrameLayout ptMainFont, List<TouchTextView> mTouchTextViews, TouchTextView newView, RelativeLayout ptMainBaseRL, Handler mHandler) {
        this.ptMainFont = ptMainFont;
        this.mTouchTextViews = mTouchTextViews;
        this.newView = newView;
        this.ptMainBaseRL = ptMainBaseRL;
        this.mHandler = mHandler;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            count++;
            if (count == 1) {
                // The cast keeps only the low 32 bits, but the int subtraction below still gives
                // the true gap as long as it is under about 24 days.
                firClick = (int) System.currentTimeMillis();//记录第一次点击时间
            } else if (count == 2) {
                secClick = (int) System.currentTimeMillis();//记录第二次点击时间
                if (secClick - firClick < 1000) {//判断二次点击时间间隔是否在设定的间隔时间之内
                    // The double-tapped view leaves both the layout and the list before the loop,
                    // so it is not moved back to the end.
                    ptMainBaseRL.removeView(newView);
                    mTouchTextViews.remove(newView);
                    // Each non-null entry is detached from ptMainBaseRL and moved to the end of
                    // the list, walking a copy so that none is skipped and their order stays. The
                    // list size stays the same.
                    for (TouchTextView touchTextView : new ArrayList<>(mTouchTextViews)) {
                        if (touchTextView != null) {

                            ptMainBaseRL.removeView(touchTextView);
                            mTouchTextViews.remove(touchTextView);
                            mTouchTextViews.add(touchTextView); // add the current choosed sticker to the last position
                        }
                    }

                    ptMainFont.setVisibility(View.VISIBLE);
                    Message message = new Message();
                    message.what = 114;
                    mHandler.sendMessage(message);
                }

                count = 0;
                firClick = 0;
                secClick = 0;
            }
        }
        // Returning true for every action consumes the event, so the view's own touch handling
        // never runs.
        return true;
    }
}
