/*
 * Draws one movable sticker, either a text string laid out with StaticLayout or a bitmap, and lets
 * the user drag, rotate and scale it by touch. onDraw translates the canvas so the content's
 * centre stays put, then scales and rotates about that centre; while the frame is shown it also
 * draws a border and three icons, and records where those icons landed on screen. onTouchEvent
 * hit-tests that same rotated box and those icon points, moves the position, or hands finger moves
 * to rotate() and scale() when the gesture began on the control icon. Taps on icons, and every
 * finger lift, are sent as Message codes with the view id to the Handler given to the constructor.
 * Because icon points are only set while drawing, icon taps can only register after a frame has
 * been drawn.
 */
package com.dorreto.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.dorreto.R;
import com.dorreto.activity.EditActivity;
import com.dorreto.activity.InputActivity;
import com.dorreto.utils.PTImageUtil;
import com.thirdpatry.libray.multitouch.RotateGestureDetector;

import java.math.BigDecimal;

/**
 * 自定义多点触控
 */
@SuppressLint("ClickableViewAccessibility")
public class TouchTextView extends View
{

    /**
     * Sizes in dp; the constructor multiplies them by the display density, so 24 on a density-2
     * screen gives a 48 px text size.
     */
    private static final float DEFAULT_EMOJI_TEXTSIZE = 40;
    private static final float DEFAULT_FONT_TEXTSIZE = 24;
    /**
     * Identifier sent as msg.obj in every Handler message and compared against
     * EditActivity.currentInEditViewId to decide whether this view may take a touch.
     */
    private String mViewId;

    /**
     * Height of the image area, used instead of the screen height when centring the sticker
     * vertically.
     */
    private int mImgHeight;
    private static final int DEFAULT_ADDITON_GAP = 0;
    private static final int ADDITON_GAP_FOR_HEIGHT = 20;
    private static final int INVALID_POINTER_ID = -1;
    private String mTVtext = "";
    private String mTVmode;
    /**
     * Kept for loading resources, for dip2px and for starting InputActivity on a double tap.
     */
    private Context ctx;
    /**
     * Screen point recomputed on each scale() call from the position, twice the content size and
     * the mode's offset.
     */
    private float mPx, mPy;
    private Bitmap mBitmap;
    private Drawable mEditDrawable;
    private Drawable mDeleteDrawable;
    private Drawable controlDrawable;
    private float mTVTextSize;
    private Typeface mTVTypeFace;
    private String mTVColor = "#ffffff";

    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    /**
     * mScale is applied in onDraw about the content centre; it starts at 1.5 and is overwritten by
     * scale() while the control icon is dragged.
     */
    private float mScale = 1.5f, MAX_SCALE = 1.2f;
    /**
     * Angle in degrees passed to canvas.rotate and to the hit polygon; rotate() replaces it
     * outright rather than adding to it.
     */
    private float mRotationDegrees = 0.f;
    /**
     * Scaled content size as ints, used as the hit-test box size; refreshed in the constructor,
     * setBitmap, setTVtext and on each ACTION_UP, so a setScaleFactor call only reaches
     * hit-testing after one of these.
     */
    private int mTextWidthScaled, mTextHeightScaled;
    /**
     * Unscaled content size: the measured text box in text mode, or the bitmap's pixel size once
     * setBitmap has run.
     */
    private float mTextWidth, mTextHeight;
    /**
     * Text size measured at construction; onDraw subtracts the current size from it to keep the
     * text centred when the text changes.
     */
    private float mEditTextWidth, mEditTextHeight;
    private Handler mHandler;
    private float mPosX = 200;
    private float mPosY = 300;
    private float mLastTouchX, mLastTouchY;
    private int mActivePointerId = INVALID_POINTER_ID;
    /**
     * isFrameShowing records whether the last onDraw drew the frame; icon hit tests on ACTION_DOWN
     * are only tried when it is true. isViewSave gates the edit-icon message, and isEditionMode
     * hides the frame.
     */
    private boolean isEditionMode, isViewSave, isDrawActions = true, isFrameShowing;
    /**
     * Becomes true after the first setBitmap, so later bitmaps keep the current position;
     * setFirstSticker clears it again.
     */
    private boolean firstSticker;
    /**
     * Chooses the bitmap-derived offsets (mCorrectXPostion, mCorrectYPostion) for drawing and
     * hit-testing, independently of mTVmode.
     */
    private boolean isEmoji;
    /**
     * Screen positions of the three icons, filled by getEditDeleteIconPositionNew while drawing;
     * they stay null until the frame has been drawn once.
     */
    private PointF mEditIconPoint;
    private PointF mDeleteIconPoint;
    private PointF mControlIconPoint;
    private Paint mBorderLine;

    private TextPaint textPaint;
    private boolean isDragging;

    private float mCorrectBitmapHeight;
    private float mCorrectBitmapWidth;
    /**
     * Difference between the construction-time text size and the current one, recomputed at the
     * start of each onDraw and reused by touch code until the next draw.
     */
    private float mCorrectTextHeight;
    private float mCorrectTextWidth;

    private int mTVCategoryIndex;
    private int mTVTypeIndex;
    private int mTVColorIndex;
    private int mScreenwidth;
    private int mScreenHeight;
    private int mBaseline;
    /**
     * One plus the number of '\n' characters, e.g. "ab\ncd" gives 2; multiplies the single-line
     * height in setTVtext.
     */
    private int textLineNum = 1;

    private boolean editText;

    /**
     * Returns the bitmap X offset from the last onDraw, not the position itself.
     */
    public float getCurrentPostion()
    {
        return mCorrectXPostion;
    }

    /**
     * Scratch value for the one-step text shrink in scaleTextToFit.
     */
    private float textSize;

    /**
     * Set when ACTION_DOWN lands on the control icon; while it is set, moves rotate and scale
     * instead of dragging, and it is cleared on ACTION_UP and ACTION_CANCEL.
     */
    private boolean controlTouch;

    /**
     * 构造文本布局或者Emoji布局
     * @param ctx
     * @param handler
     * @param tv_text
     * @param viewId
     * @param tv_mode
     * @param typeface
     * @param dm
     */
    public TouchTextView(Context ctx, Handler handler, String tv_text, String viewId,
                         String tv_mode, Typeface typeface, DisplayMetrics dm, int imgHeight, int productIndex)
    {
        super(ctx);
        this.mTVtext = tv_text;
        this.mTVmode = tv_mode;
        this.ctx = ctx;
        this.mImgHeight = imgHeight;
        // The mode string is compared ignoring case here, but onTouchEvent compares it
        // case-sensitively.
        if (tv_mode != null && tv_mode.equalsIgnoreCase("textviewemoji")){
            mTVTextSize = DEFAULT_EMOJI_TEXTSIZE * dm.density;
        } else {
            mTVTextSize = DEFAULT_FONT_TEXTSIZE * dm.density;
        }
        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(mTVTextSize);
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);

        if (typeface != null)
        {
            mTVTypeFace = typeface;
            textPaint.setTypeface(typeface);
        }

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Line height rounded up, e.g. ascent -44.5 and descent 11.7 give 56.2, stored as 57.
        mEditTextHeight = mTextHeight = (float) Math.ceil(fm.descent - fm.ascent);
        // With ignoreNewLineChar true, scaleTextToFit measures the whole string and never reads
        // the width argument, so getWidth() returning 0 before layout has no effect here.
        mEditTextWidth = mTextWidth = scaleTextToFit(mTVtext, getWidth() - dip2px(ctx, 10), true);

        // Scaled by the starting mScale of 1.5, so a 100 px wide text gives a 150 px hit box.
        mTextWidthScaled = (int) (mEditTextWidth * mScale);
        mTextHeightScaled = (int) (mTextHeight * mScale);

        this.mViewId = viewId;
        this.mHandler = handler;
        this.mScreenwidth = dm.widthPixels;
        this.mScreenHeight = dm.heightPixels;

        // Places the box near the middle: a 1080 px screen and a scaled width of 150 give 540 -
        // 100 = 440. The screen width is halved with integer division before the float part is
        // subtracted.
        this.mPosX = this.mScreenwidth / 2 - mTextWidthScaled / 1.5f;
        this.mPosY = this.mImgHeight / 2 - mTextHeightScaled / 1.5f;

        // Must follow the assignments above only because init reads mTVmode; it loads the icon
        // drawables and sets up the border paint.
        init(ctx);

    }

    private void init(Context context)
    {

        mBorderLine = new Paint();
        // Both branches load the same three drawables and differ only in order, so the mode does
        // not change the icons.
        if (this.mTVmode != null && this.mTVmode.equalsIgnoreCase("textviewemoji")){
            mDeleteDrawable = context.getResources().getDrawable(
                    R.drawable.pt_main_delete_selector);
            mEditDrawable = context.getResources().getDrawable(
                    R.drawable.pt_main_edit_selector);
            controlDrawable = context.getResources().getDrawable(
                    R.drawable.st_rotate_icon);
        } else {
            mEditDrawable = context.getResources().getDrawable(
                    R.drawable.pt_main_edit_selector);
            mDeleteDrawable = context.getResources().getDrawable(
                    R.drawable.pt_main_delete_selector);
            controlDrawable = context.getResources().getDrawable(
                    R.drawable.st_rotate_icon);
        }
        // White 2 px border for the frame lines drawn in drawEditorElements.
        setBorderParams(Color.WHITE, 2.0f);
    }

    private float mCorrectYPostion;
    private float mCorrectXPostion;

    private void setBorderParams(int color, float border_width)
    {
        mBorderLine.setColor(color);
        mBorderLine.setStrokeWidth(border_width);
        mBorderLine.setDither(true);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        canvas.save();
        // Offsets are current size subtracted from first size; adding them to the translate keeps
        // the content centre fixed as the size changes. Text example: first width 100, new width
        // 160, offset -60, so translate X is mPosX + 80 - 60 and the centre stays at mPosX + 100.
        mCorrectYPostion = mEmojiHeight - mTextHeight;
        mCorrectXPostion = mEmojiWidth - mTextWidth;
        mCorrectTextHeight = mEditTextHeight - mTextHeight;
        mCorrectTextWidth = mEditTextWidth - mTextWidth;
        // Once mScale passes 5 the root view is switched to software rendering; nothing shown here
        // switches it back.
        if (mScale > 5 && getRootView().getLayerType() != View.LAYER_TYPE_SOFTWARE)
        {
            getRootView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // A non-null bitmap selects the bitmap path; clearBitmp nulls it, which sends drawing back
        // to the text path.
        if (mBitmap != null)
        {

            canvas.translate(mPosX + mTextWidth / 2+mCorrectXPostion, mPosY + mTextHeight / 2+mCorrectYPostion);
            // Scale and rotation pivot on the content centre in the translated frame, so the
            // content is drawn at (0,0) and grows and turns in place.
            canvas.scale(mScale, mScale, mTextWidth / 2, mTextHeight / 2);
            canvas.rotate(mRotationDegrees, mTextWidth / 2, mTextHeight / 2);
            canvas.drawBitmap(mBitmap, 0, 0, null);


            // The frame is drawn only when actions are enabled and not in edition mode, and
            // isFrameShowing records the choice for the next touch.
            if (isDrawActions && !isEditionMode)
            {
                isFrameShowing = true;
                drawEditorElements(canvas);
            }
            else
            {
                isFrameShowing = false;
            }// end inner else

        }
        else
        {

            Paint.FontMetrics fm = textPaint.getFontMetrics();
            if(isEmoji){
                canvas.translate(mPosX + mTextWidth / 2+mCorrectXPostion, mPosY + mTextHeight / 2+mCorrectYPostion);
            }else{
                canvas.translate(mPosX + mTextWidth / 2+mCorrectTextWidth, mPosY + mTextHeight / 2+mCorrectTextHeight);
            }
            canvas.scale(mScale, mScale, mTextWidth / 2, mTextHeight / 2);
            canvas.rotate(mRotationDegrees, mTextWidth / 2, mTextHeight / 2);
            // Stored only for getBaseLine; the int cast applies to the difference before the
            // division by 2.
            mBaseline = (int) (mTextHeight-fm.bottom-fm.top)/2;
            // A new layout is built on every draw, with the wrap width equal to the widest
            // measured line, so lines break at the '\n' characters of the text.
            StaticLayout textLayout = new StaticLayout(mTVtext, textPaint, (int) mTextWidth,
                    Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            textLayout.draw(canvas);

            if (isDrawActions && !isEditionMode)
            {
                isFrameShowing = true;
                drawEditorElements(canvas);
            }
            else
            {
                isFrameShowing = false;
            }

        }
        // Pairs with canvas.save() above so the translate, scale and rotate do not leak into later
        // drawing.
        canvas.restore();
    }

    /**
     * 设置Emoji图像
     * @param bitmapId
     */
    public void setImageResource(int bitmapId){
        // Loads the resource through PTImageUtil and goes through setBitmap, so the same
        // first-sticker placement applies.
        setBitmap(PTImageUtil.ReadBitMap(ctx, bitmapId));
    }

    private float mEmojiHeight;
    private float mEmojiWidth;
    /**
     * The bitmap must be non-null, since its width and height are read at once.
     */
    public void setBitmap(Bitmap bitmap)
    {
        mBitmap = bitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Only the first bitmap repositions the view and records mEmojiWidth and mEmojiHeight;
        // those values are the base that onDraw subtracts from to keep later bitmaps centred.
        if (!firstSticker)
        {
            this.mPosX = mScreenwidth / 2 - width;
            this.mPosY = mImgHeight / 2 - height;
            mEmojiHeight = height;
            mEmojiWidth = width;
        }
        firstSticker = true;
        this.mTextWidth = width;
        this.mTextHeight = height;

        // Called for its side effect: if textChanged is false, computeDegree seeds mPreAngle from
        // the (width, height) direction. For a 100 by 50 bitmap, asin(100 / 111.8) is 63.43
        // degrees, so mPreAngle becomes 60.43.
        defaultDegree = lastDegree = computeDegree(new Point(
                (int) (mPosX + mTextWidth * 2), (int) (mPosY + mTextHeight * 2)),
                new Point((int) (mPosX + mTextWidth), (int) (mPosY + mTextHeight)));

        // Bitmap mode reuses the text size fields, so the hit box now follows the bitmap's size.
        mTextWidthScaled = (int) (mTextWidth * mScale);
        mTextHeightScaled = (int) (mTextHeight * mScale);
        invalidate();
    }

    private float lastDegree;
    private float defaultDegree;
    private float preDegree;
    private float mPreAngle;
    private Point prePivot;
    private Point lastPivot;
    private boolean textChanged;

    /**
     * Returns a rotation angle for the direction from p2 (the pivot) to p1 (the finger), built
     * from asin(dx / distance), which lies between -90 and 90 degrees. Coincident points give NaN,
     * and the method then returns 0.
     */
    public float computeDegree(Point p1, Point p2)
    {
        float tran_x = p1.x - p2.x;
        float tran_y = p1.y - p2.y;
        float angle = 0.0f;

        float angle1 = (float) (Math.asin(tran_x / Math.sqrt(tran_x * tran_x + tran_y * tran_y)) * 180 / Math.PI);

        
        // The first call after setTVtext (or on a fresh view) stores angle1 - 3 as the base angle,
        // so rotation is measured against the finger's starting direction.
        if(!textChanged){
            mPreAngle = angle1 - 3;
            textChanged = true;
        }
        if(!Float.isNaN(angle1)){
            // Non-square content: when the finger is above or level with the pivot (dy <= 0) the
            // result is base - 180 + angle1, otherwise base - angle1. With the 60.43 base from
            // setBitmap and the finger in the same (100, 50) direction, the result is 60.43 -
            // 63.43 = -3.
            if(mTextWidth != mTextHeight){
                if (tran_x >= 0 && tran_y <= 0)
                {
                    angle = mPreAngle - 180 + angle1;
                }
                else if (tran_x <= 0 && tran_y <= 0)
                {
                    angle = mPreAngle - 180 + angle1;

                }
                else if (tran_x <= 0 && tran_y >= 0)
                {
                    angle = mPreAngle - angle1;

                }
                else if (tran_x >= 0 && tran_y >= 0)
                {
                    angle = mPreAngle - angle1;
                }
            }else{
                // Square content ignores the base angle. A finger on the down-right diagonal (dx =
                // dy) gives 45 - 45 = 0; a finger straight to the right (dy = 0) gives -135 + 90 =
                // -45.
                if ((tran_x >= 0 && tran_y <= 0)||(tran_x <= 0 && tran_y <= 0))
                {
                    angle = -135 + angle1;
                }
                else if ((tran_x <= 0 && tran_y >= 0) || (tran_x >= 0 && tran_y >= 0))
                {
                    angle = 45 - angle1;

                }

            }
        }
        
        return angle;

    }


    /**
     * Longest gap in milliseconds between the previous up and the next down for a double tap.
     */
    private static final int DOUBLE_TAP_TIMEOUT = 200;
    /**
     * Private copies from MotionEvent.obtain, because the framework reuses the events it delivers;
     * each is recycled before being replaced.
     */
    private MotionEvent mCurrentDownEvent;
    private MotionEvent mPreviousUpEvent;

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Masking drops the pointer index, so secondary-pointer actions fall outside the handled
        // cases.
        int action = (ev.getAction() & MotionEvent.ACTION_MASK);
        boolean handleTouch = false;
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                isDragging=false;
                mLastTouchX = ev.getX();
                mLastTouchY = ev.getY();

                mActivePointerId = ev.getPointerId(0);
                // Each mode hit-tests with the same origin offset it draws with. The touch is
                // claimed only when no view is marked as being edited or this view is the one
                // marked.
                if(isEmoji){
                    if (isTextViewTouched(
                            mPosX + mCorrectXPostion, mPosY + mCorrectYPostion, mRotationDegrees,
                            mTextWidthScaled, mTextHeightScaled, mLastTouchX,
                            mLastTouchY))
                    {
                        if (EditActivity.currentInEditViewId == null
                                || EditActivity.currentInEditViewId
                                        .equalsIgnoreCase(mViewId))
                        {
                            handleTouch = true;
                        }
                    }
                }else if (mBitmap != null)
                {
                    if (isTextViewTouched(mPosX, mPosY, mRotationDegrees,
                            mTextWidthScaled, mTextHeightScaled, mLastTouchX,
                            mLastTouchY))
                    {
                        if (EditActivity.currentInEditViewId == null
                                || EditActivity.currentInEditViewId
                                        .equalsIgnoreCase(mViewId))
                        {
                            handleTouch = true;
                        }
                    }
                }else if(!isTextViewTouched(
                        mPosX + mCorrectTextWidth, mPosY + mCorrectTextHeight, mRotationDegrees,
                        mTextWidthScaled, mTextHeightScaled, mLastTouchX,
                        mLastTouchY)){
                    handleTouch = false;
                    
                }
                else
                {
                    if (EditActivity.currentInEditViewId == null
                            || EditActivity.currentInEditViewId
                                    .equalsIgnoreCase(mViewId))
                    {
                        handleTouch = true;
                    }

                }

                // The edit icon counts only while the frame is showing, within half the icon width
                // plus 5 px of its centre. The edit message is sent only after setViewSave: code
                // 100 for textviewtext, 25 for textviewemoji, and 0 for any other mode.
                if (mEditDrawable != null && this.isFrameShowing
                        && isEditDeleteTouched(mEditIconPoint,
                                mEditDrawable.getIntrinsicWidth() / 2,
                                mLastTouchX, mLastTouchY))
                {
                    if (isViewSave)
                    {
                        Message msg = new Message();
                        if (mTVmode.equals("textviewtext"))
                        {
                            msg.what = 100;
                        }
                        else if (mTVmode.equals("textviewemoji"))
                        {
                            msg.what = 25;
                        }
                        msg.obj = mViewId;
                        mHandler.sendMessage(msg);
                    }
                    // Returning here skips the emoji early return and the double-tap tracking
                    // below, so an edit tap never counts toward a double tap.
                    return true;
                }
                // The delete message (110) is sent without returning early, so the gesture goes on
                // with handleTouch as set above.
                if (this.isFrameShowing
                        && mDeleteDrawable != null
                        && isEditDeleteTouched(mDeleteIconPoint, mDeleteDrawable
                                .getIntrinsicWidth() / 2, mLastTouchX,
                                mLastTouchY))
                {

                    Message msg = new Message();
                    msg.what = 110;
                    msg.obj = mViewId;
                    mHandler.sendMessage(msg);

                }
                else if (controlDrawable != null && this.isFrameShowing
                        && isEditDeleteTouched(mControlIconPoint,
                                controlDrawable.getIntrinsicWidth() / 2,
                                mLastTouchX, mLastTouchY))
                {
                    // Returning true claims the gesture, so later moves arrive and are turned into
                    // rotation and scale.
                    controlTouch=true;
                    return true;

                }
                else if (this.isFrameShowing)
                {
                    // A down on a shown frame away from the icons hides the frame until the next
                    // move or tap. It redraws at once only when the body was missed, because a
                    // handled gesture redraws on its move or up.
                    isDrawActions = false;
                    if (!handleTouch)
                    {
                        invalidate();
                    }
                }
                break;
            // Any move turns the frame back on, so it is drawn while dragging.
            case MotionEvent.ACTION_MOVE:
            {
                isDrawActions = true;
                final float x = ev.getX();
                final float y = ev.getY();

                final float dx = x - mLastTouchX;
                final float dy = y - mLastTouchY;
                // Moves are applied as deltas from the previous event, so the sticker keeps its
                // offset from the finger instead of jumping to it.
                if(!controlTouch)
                {
                    mPosX += dx;
                    mPosY += dy;
                }else {
                    rotate(ev);
                    scale(ev);

                }
                invalidate();
                mLastTouchX = x;
                mLastTouchY = y;
                // Movement above 0.3 px on either axis marks the gesture as a drag; without one,
                // ACTION_UP re-shows the frame, so a plain tap ends with the frame visible.
                if (Math.abs(dx) > 0.3 || Math.abs(dy) > 0.3 )
                {
                    isDragging=true;
                }
            }
            break;

            case MotionEvent.ACTION_UP:
                this.setFocusable(false);

                // The hit box is refreshed from the final scale here, because scale() changes only
                // mScale.
                mTextWidthScaled = (int) (mTextWidth * mScale);
                mTextHeightScaled = (int) (mTextHeight * mScale);

                controlTouch=false;
                if(!isDragging) {
                    isDrawActions = true;
                    invalidate();
                }
                // Code 102 is sent on every lift, whether or not the gesture moved or was claimed.
                resetView();
                break;
            // A cancelled gesture hides the frame and ends any rotate or scale in progress.
            case MotionEvent.ACTION_CANCEL:

                controlTouch=false;
                isDrawActions = false;
               invalidate();
                break;
        }

        // Emoji mode returns before the double-tap tracking, so it never opens InputActivity.
        if (mTVmode.equals("textviewemoji") ){
            return handleTouch;
        }
        // The whole action is compared, not the masked one; the previous down and up are both
        // needed, so the earliest possible double tap is the second down.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            if (mPreviousUpEvent != null && mCurrentDownEvent != null
                    && isConsideredDoubleTap(mCurrentDownEvent, mPreviousUpEvent, ev))
            {
                // Opens the text editor with the current text and the view id; the new down is not
                // stored, so a third quick tap needs a fresh pair.
                Intent intent = new Intent(ctx, InputActivity.class);
                intent.putExtra("editContent", mTVtext);
                intent.putExtra("viewId", mViewId);
                ctx.startActivity(intent);
                return super.onTouchEvent(ev);
            }
            // The user has performed a down event.
            if (mCurrentDownEvent != null) mCurrentDownEvent.recycle();
            // The copy is taken after the double-tap check, so the check always compares against
            // the previous tap.
            mCurrentDownEvent = MotionEvent.obtain(ev);
        }
        else if (ev.getAction() == MotionEvent.ACTION_UP)
        {
            if (mPreviousUpEvent != null) mPreviousUpEvent.recycle();
            mPreviousUpEvent = MotionEvent.obtain(ev);
        }

        return handleTouch;
    }

    /**
     * Sends code 102 with this view's id to the Handler.
     */
    private void resetView() {
        Message msg = new Message();
        msg.what = 102;
        msg.obj = mViewId;
        mHandler.sendMessage(msg);
    }

    /**
     * A double tap needs at most 200 ms between the first up and the second down, and a distance
     * under 100 px. Example: an up at (300,400) and a down 150 ms later at (360,480) give 60² +
     * 80² = 10000, which is not under 10000, so it is not a double tap.
     */
    private boolean isConsideredDoubleTap(MotionEvent firstDown,
            MotionEvent firstUp, MotionEvent secondDown)
    {
        final long deltaTime = secondDown.getEventTime()
                - firstUp.getEventTime();
        if (deltaTime > DOUBLE_TAP_TIMEOUT)
        {
            return false;
        }

        int deltaX = (int) firstUp.getX() - (int) secondDown.getX();
        int deltaY = (int) firstUp.getY() - (int) secondDown.getY();
        // Squared distances avoid a square root; the coordinates are truncated to int before
        // subtracting.
        return deltaX * deltaX + deltaY * deltaY < 100 * 100;
    }

    /**
     * Sets mScale from how far the finger is from the content centre, relative to the unscaled
     * half-diagonal. A finger at the unscaled corner gives scale 1, and at twice that distance
     * gives 2, so the box corner follows the finger.
     */
    private void scale(MotionEvent ev)
    {
    	
    	if(isEmoji){
            mPx = mPosX + mTextWidth* 2+mCorrectXPostion;
            mPy = mPosY + mTextHeight* 2+mCorrectYPostion;
    	}else if (mBitmap != null){
    		 mPx = mPosX + mTextWidth* 2;
             mPy = mPosY + mTextHeight* 2;
    	}else{
            mPx = mPosX + mTextWidth* 2+mCorrectTextWidth;
            mPy = mPosY + mTextHeight* 2+mCorrectTextHeight;
    	}

        float x = ev.getX();
        float y = ev.getY();
        
        float other_tx,other_ty;
        if(isEmoji){
            other_tx = mPosX + mTextWidth+mCorrectXPostion;
            other_ty = mPosY + mTextHeight+mCorrectYPostion;
        }else if(mBitmap != null){
            other_tx = mPosX + mTextWidth;
            other_ty = mPosY + mTextHeight;
        }else{
            other_tx = mPosX + mTextWidth+mCorrectTextWidth;
            other_ty = mPosY + mTextHeight+mCorrectTextHeight;
            
        }

        // referenceDistance is the full diagonal hypot(w, h), which is why the ratio is doubled
        // below. Example: for 100 by 50 it is 111.8, so a finger 167.7 px from the centre gives
        // 3.0. Zero width and height would make it 0, and the division would give Infinity or NaN.
        float referenceDistance = getDistanceOfTwoPoints(mPx, mPy,other_tx,other_ty);      
        float touchDistance = getDistanceOfTwoPoints(x, y,other_tx,other_ty);
        mScale = (touchDistance / referenceDistance) * 2;
        Log.i("img", "scaleValue is " + mScale);
    }
    
    /**
     * Euclidean distance between two points.
     */
    private float getDistanceOfTwoPoints(float x1, float y1, float x2, float y2)
    {

        float a = x1 - x2;
        float b = y1 - y2;
        return (float) Math.sqrt(a * a + b * b);

    }

    /**
     * Uses the same on-screen centre as scale() (position + size + mode offset) as the pivot, so
     * the angle follows the finger around the drawn centre.
     */
    private void rotate(MotionEvent ev)
    {
    	if(isEmoji){
    		preDegree = computeDegree(new Point((int) ev.getX(), (int) ev.getY()),
                	new Point((int) (mPosX + mCorrectXPostion + mTextWidth), (int) (mPosY + mTextHeight + mCorrectYPostion)));
    	}else if(mBitmap != null){
    		preDegree = computeDegree(new Point((int) ev.getX(), (int) ev.getY()),
                	new Point((int) (mPosX + mTextWidth), (int) (mPosY + mTextHeight)));
    	}else{
            preDegree = computeDegree(new Point((int) ev.getX(), (int) ev.getY()),
                    new Point((int) (mPosX + mCorrectTextWidth + mTextWidth), (int) (mPosY + mTextHeight + mCorrectTextHeight)));
            
    	}
       
        // The angle is replaced, not accumulated; continuity comes from the base angle inside
        // computeDegree.
        mRotationDegrees = preDegree;

    }
    
    /**
     * Builds the rotated, padded box for the given origin and tests the point against it with an
     * even-odd ray cast.
     */
    private boolean isTextViewTouched(float centerX, float centerY,
            float degrees, int w, int h, float pX, float pY)
    {
        PointF[] points = getCurrentViewPosition(centerX, centerY, degrees, w,
                h);
        PointF touchPoint = new PointF();
        touchPoint.set(pX, pY);
        return isPolygonContainPoint(touchPoint, points);
    }

    /**
     * Circular hit test with radius offset + 5, e.g. a 48 px icon gives 24 + 5 = 29 px. A null
     * point, meaning the frame has not been drawn yet, never matches.
     */
    private boolean isEditDeleteTouched(PointF controlPoint, int offset,
            float pX, float pY)
    {
        float distanceX = 0.0f;
        float distanceY = 0.0f;
        if (controlPoint != null)
        {
            distanceX = Math.abs(controlPoint.x - pX);
            distanceY = Math.abs(controlPoint.y - pY);
            return !(Math.sqrt(distanceX * distanceX + distanceY
                    * distanceY) > offset + 5);
        }

        return false;
    }

    /**
     * Even-odd rule: counts polygon edges that a rightward ray from the point crosses; an odd
     * count means inside. Example: square (0,0)-(10,10) and point (5,5) give only the right edge
     * at x = 10 > 5, so count is 1 and the point is inside.
     */
    private boolean isPolygonContainPoint(PointF pt, PointF[] polygonPoints)
    {
        boolean inside = false;
        int count = 0;
        for (int i = 0; i < polygonPoints.length; i++)
        {
            PointF p1 = polygonPoints[i];
            PointF p2 = polygonPoints[(i + 1) % polygonPoints.length];
            // Horizontal edges are skipped, and each edge covers y in [min, max), so a ray through
            // a shared vertex is counted once.
            if (p1.y == p2.y || (pt.y < Math.min(p1.y, p2.y)))
                continue;
            if (pt.y >= Math.max(p1.y, p2.y))
                continue;
            // X where the edge meets the ray's y, by linear interpolation between the two
            // endpoints.
            double x = (double) (pt.y - p1.y) * (p2.x - p1.x) / (p2.y - p1.y) + p1.x;
            if (x > pt.x)
                count++;
        }
        inside = count % 2 == 1;

        return inside;
    }

    /**
     * Half-diagonal plus padding from the last getCurrentViewPosition call.
     */
    private double radiusLength;

    /**
     * Returns the four screen corners of the rotated box around the point (vecX + mTextWidth, vecY
     * + mTextHeight), the same centre scale() and rotate() use. At 0 degrees the order is
     * top-right, bottom-right, bottom-left, top-left, with y pointing down; the icon placement
     * depends on this order.
     */
    private PointF[] getCurrentViewPosition(float vecX, float vecY,
            float degrees, int w, int h)
    {

        // Half the corner angle of the box, e.g. a 150 by 75 box gives atan(0.5) = 26.57 degrees;
        // the corners sit at the rotation minus and plus this angle.
        double tanValue = Math.atan((float) h / w);
        degrees = degrees % 360;
        double tanDegrees = Math.abs(tanValue * 180 / Math.PI);

        // The radius is computed in int arithmetic, evaluated as (w/2*w)/2, so it is truncated.
        // Bitmap and emoji boxes are padded by mScale * 2, text boxes by mScale * 5.
        if (mBitmap != null || isEmoji)
        {
            radiusLength = Math.sqrt((w / 2 * w / 2) + (h / 2 * h / 2))
                    + this.mScale * 2;
        }
        else
        {
            radiusLength = Math.sqrt((w / 2 * w / 2) + (h / 2 * h / 2))
                    + this.mScale * 5;
        }
        if(radiusLength == 0) {
            radiusLength = 1f;
        }
        BigDecimal bg = null;

        // Each corner offset is rounded to 4 decimal places with HALF_UP before being added to the
        // centre.
        bg = new BigDecimal(radiusLength
                * Math.cos((degrees - tanDegrees) * Math.PI / 180));
        double boundx1 = bg.setScale(4, BigDecimal.ROUND_HALF_UP)
                .doubleValue();

        bg = new BigDecimal(radiusLength
                * Math.cos((degrees + tanDegrees) * Math.PI / 180));
        double boundx2 = bg.setScale(4, BigDecimal.ROUND_HALF_UP)
                .doubleValue();

        bg = new BigDecimal(radiusLength
                * Math.sin((degrees - tanDegrees) * Math.PI / 180));
        double boundy1 = bg.setScale(4, BigDecimal.ROUND_HALF_UP)
                .doubleValue();

        bg = new BigDecimal(radiusLength
                * Math.sin((degrees + tanDegrees) * Math.PI / 180));
        double boundy2 = bg.setScale(4, BigDecimal.ROUND_HALF_UP)
                .doubleValue();

        bg = new BigDecimal(20 * Math.sin((degrees) * Math.PI / 180));
        double mX = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        bg = new BigDecimal(20 * Math.cos((degrees) * Math.PI / 180));
        double mY = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        PointF[] points = new PointF[4];
        PointF p1 = new PointF();
      
        // Text boxes get extra per-corner nudges proportional to mScale, roughly matching the
        // padded border drawn around text.
        if(isEmoji || mBitmap != null) {
            p1.set((float) (vecX + mTextWidth + boundx1),
                    (float) (vecY + mTextHeight + boundy1));
        }else {
            p1.set((float) (vecX + mTextWidth + boundx1 - this.mScale * 5),
                    (float) (vecY + mTextHeight + boundy1 - this.mScale * 2));
        }
        
        
        points[0] = p1;

        PointF p2 = new PointF();
        if(isEmoji || mBitmap != null) {
            p2.set((float) (vecX + mTextWidth + boundx2), (float) (vecY + mTextHeight + boundy2));
        }else {
            p2.set((float) (vecX + mTextWidth + boundx2 + this.mScale * 5 / 2),
                    (float) (vecY + mTextHeight + boundy2 + this.mScale * 2));
        }
        points[1] = p2;

        PointF p3 = new PointF();
        if(isEmoji || mBitmap != null) {
            p3.set((float) (vecX + mTextWidth - boundx1), (float) (vecY + mTextHeight - boundy1));
        }else {
            p3.set((float) (vecX + mTextWidth - boundx1 + this.mScale * 5),
                    (float) (vecY + mTextHeight - boundy1 + this.mScale * 2));
            
        }
        points[2] = p3;

        PointF p4 = new PointF();
        if(isEmoji || mBitmap != null) {
            p4.set((float) (vecX + mTextWidth - boundx2), (float) (vecY + mTextHeight - boundy2));
        }else {
            p4.set((float) (vecX + mTextWidth - boundx2 - this.mScale * 5),
                    (float) (vecY + mTextHeight - boundy2 - this.mScale * 2));
        }
        points[3] = p4;
        return points;
    }

    /**
     * Puts the edit icon point on corner 2 (bottom-left at 0 degrees), delete on corner 3
     * (top-left) and control on corner 1 (bottom-right). These match where drawEditorElements
     * draws each icon.
     */
    private void getEditDeleteIconPositionNew(PointF[] pointFs, float degrees)
    {
        double length = Math.sqrt(Math.abs(pointFs[2].x - pointFs[3].x)
                * Math.abs(pointFs[2].x - pointFs[3].x)
                + Math.abs(pointFs[2].y - pointFs[3].y)
                * Math.abs(pointFs[2].y - pointFs[3].y));
        PointF rotate_point = new PointF();
        BigDecimal bg = null;
        bg = new BigDecimal(length / 2 * Math.sin(degrees * Math.PI / 180));
        double rx = bg.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        bg = new BigDecimal(length / 2 * Math.cos(degrees * Math.PI / 180));
        double ry = bg.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        rotate_point.set((float) (pointFs[2].x + rx),
                (float) (pointFs[2].y - ry));

        if (mEditDrawable != null)
        {
            if (mEditIconPoint == null)
            {
                this.mEditIconPoint = new PointF();
            }
            // The icon hit points are the corners themselves; the rotated offsets computed around
            // them are not applied to the stored points.
            mEditIconPoint.x = pointFs[2].x;
            mEditIconPoint.y = pointFs[2].y;
        }

        PointF rotate_delete_point = new PointF();
        bg = new BigDecimal(length / 2 * Math.sin(degrees * Math.PI / 180));
        rx = bg.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        bg = new BigDecimal(length / 2 * Math.cos(degrees * Math.PI / 180));
        ry = bg.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        rotate_delete_point.set((float) (pointFs[1].x + rx),
                (float) (pointFs[1].y - ry));
        if (mDeleteIconPoint == null)
        {
            this.mDeleteIconPoint = new PointF();
        }
        mDeleteIconPoint.x = pointFs[3].x;
        mDeleteIconPoint.y = pointFs[3].y;
        if (controlDrawable != null)
        {
            this.mControlIconPoint = new PointF();
        }
        // mControlIconPoint is replaced with a new PointF on each call while controlDrawable is
        // set, unlike the other two points, which are reused.
        mControlIconPoint.x = pointFs[1].x;
        mControlIconPoint.y = pointFs[1].y;

    }

    /**
     * Runs inside onDraw's transformed canvas, so the border is drawn in local content
     * coordinates. The screen polygon is rebuilt with the same origin as hit-testing, so the icon
     * hit points match what is drawn.
     */
    private void drawEditorElements(Canvas canvas)
    {
        PointF[] pointFs;
        if(isEmoji){
        	 pointFs = getCurrentViewPosition(mPosX+mCorrectXPostion, mPosY+mCorrectYPostion, mRotationDegrees,
                     mTextWidthScaled, mTextHeightScaled);
        	 // Border around the unscaled content box from (0,0) to (w,h); the canvas scale makes
        	 // it follow mScale.
        	 canvas.drawLine(0, 0, mTextWidth, 0, mBorderLine);
             canvas.drawLine(mTextWidth, 0, mTextWidth, mTextHeight, mBorderLine);
             canvas.drawLine(mTextWidth, mTextHeight, 0, mTextHeight, mBorderLine);
             canvas.drawLine(0, mTextHeight, 0, 0, mBorderLine);
      	     getEditDeleteIconPositionNew(pointFs, mRotationDegrees);
        }else if (mBitmap != null)
        {
            pointFs = getCurrentViewPosition(mPosX, mPosY, mRotationDegrees,
                    mTextWidthScaled, mTextHeightScaled);
            canvas.drawLine(0, 0, mTextWidth, 0, mBorderLine);
            canvas.drawLine(mTextWidth, 0, mTextWidth, mTextHeight, mBorderLine);
            canvas.drawLine(mTextWidth, mTextHeight, 0, mTextHeight, mBorderLine);
            canvas.drawLine(0, mTextHeight, 0, 0, mBorderLine);
            getEditDeleteIconPositionNew(pointFs, mRotationDegrees);

        }
        else if(mBitmap == null)
        {
        	pointFs = getCurrentViewPosition(mPosX + mCorrectTextWidth, mPosY + mCorrectTextHeight, mRotationDegrees,
        			mTextWidthScaled, mTextHeightScaled);
        	
        	
        	// Text borders are padded 5 units left and right and 2 above and below, so the outline
        	// does not touch the glyphs.
        	canvas.drawLine(0 - 5, 0-2, mTextWidth + 5, 0-2, mBorderLine);
            canvas.drawLine(mTextWidth + 5, 0 - 2, mTextWidth + 5, mTextHeight + 2, mBorderLine);
            canvas.drawLine(mTextWidth + 5, mTextHeight + 2, 0 - 5, mTextHeight + 2, mBorderLine);
            canvas.drawLine(0 - 5, mTextHeight + 2, 0 - 5, 0 - 2, mBorderLine);
            getEditDeleteIconPositionNew(pointFs, mRotationDegrees);

        }
        
        
        if (mEditDrawable != null)
        {
            // Each icon is centred on its corner and then scaled by 1/mScale about that corner.
            // This cancels the canvas scale, so icons keep their intrinsic pixel size at any zoom.
            Matrix matrix = new Matrix();
            
           if(mBitmap == null && !isEmoji){
        	   // In text mode the edit icon is shifted out by mScale * 5 and mScale * 2 local
        	   // units, toward the padded border corner.
        	   matrix.postTranslate((-mEditDrawable.getIntrinsicWidth() / 2)-this.mScale * 5, (mTextHeight - (mEditDrawable
                       .getIntrinsicHeight() / 2)+this.mScale * 2));
           }else{
        	   matrix.postTranslate((-mEditDrawable.getIntrinsicWidth() / 2), (mTextHeight - (mEditDrawable
                       .getIntrinsicHeight() / 2)));
           }
            
            matrix.postScale(1 / mScale, 1 / mScale, 0, mTextHeight);
            canvas.drawBitmap(PTImageUtil.drawableToBitmap(mEditDrawable), matrix,
                    new Paint());
        }
        {
            Matrix matrix = new Matrix();
            if(mBitmap == null && !isEmoji){
            	matrix.postTranslate(-mDeleteDrawable.getIntrinsicWidth() / 2 - this.mScale * 5,
                        -mDeleteDrawable.getIntrinsicHeight() / 2 - this.mScale * 2);
            }else{
            	matrix.postTranslate(-mDeleteDrawable.getIntrinsicWidth() / 2,
                        -mDeleteDrawable.getIntrinsicHeight() / 2);
            }
            // The delete icon is drawn unconditionally, so mDeleteDrawable must be set; init
            // always sets it.
            matrix.postScale(1 / mScale, 1 / mScale, 0, 0);

            canvas.drawBitmap(PTImageUtil.drawableToBitmap(mDeleteDrawable), matrix,
                    new Paint());
        }

        {
            Matrix matrix = new Matrix();
            if(mBitmap == null && !isEmoji){
            	matrix.postTranslate((mTextWidth - (controlDrawable
                        .getIntrinsicWidth() / 2))+this.mScale * 5, (mTextHeight - (controlDrawable
                        .getIntrinsicHeight() / 2))+this.mScale * 2);
                
            }else{
            	matrix.postTranslate((mTextWidth - (controlDrawable
                        .getIntrinsicWidth() / 2)), (mTextHeight - (controlDrawable
                        .getIntrinsicHeight() / 2)));
            }
            
            // The control icon is pinned to the bottom-right corner (w, h), the same corner whose
            // screen position is stored as mControlIconPoint.
            matrix.postScale(1 / mScale, 1 / mScale, mTextWidth, mTextHeight);

            canvas.drawBitmap(PTImageUtil.drawableToBitmap(controlDrawable), matrix,
                    new Paint());
        }
    }

    /**
     * @function scale text to fit
     * @param text
     * @param width
     * @return
     */
    private float scaleTextToFit(String text, float width, boolean ignoreNewLineChar)
    {
        // With ignoreNewLineChar true the whole string is measured as one run and width is
        // ignored. Otherwise the widest '\n'-separated segment is found, and if it exceeds width
        // the paint size drops once by 10 px.
        if (ignoreNewLineChar)
        {
            return textPaint.measureText(text);
        } 
        else
        {
            // Each segment after a newline starts at the '\n' itself, because start is set to i
            // rather than i + 1.
            int start = 0;
            float maxLineWidth = 0;
            for (int i = 0; i < text.length(); i++)
            {
                if (text.charAt(i) == '\n' && i != text.length())
                {
                    float measureText = textPaint
                            .measureText(text.substring(start, i));
                    if (measureText > maxLineWidth)
                    {
                        maxLineWidth = measureText;
                    }
                    start = i;
                }
                else if (i == text.length() - 1)
                {
                    float measureText = textPaint.measureText(text
                            .substring(start));
                    if (measureText > maxLineWidth)
                    {
                        maxLineWidth = measureText;
                    }
                }
            }

            // When no segment was measured, for example for empty text, the whole string is
            // measured instead, which gives 0 for an empty string.
            if (maxLineWidth <= 0)
            {
                maxLineWidth = textPaint.measureText(text);
            }
            // Example: a 600 px limit and a 700 px widest line at 48 px take the paint to 38 px.
            // The recursion passes Float.MAX_VALUE, so it shrinks only once.
            if (width < maxLineWidth)
            {

                textSize = textPaint.getTextSize();
                textSize -= 10;
                textPaint.setTextSize(textSize);
                // Measured again at the smaller size, so the box matches the drawn text.
                maxLineWidth = scaleTextToFit(text, Float.MAX_VALUE, false);
            }

            return maxLineWidth;
        }
    }

    public String getTVtext()
    {
        return mTVtext;
    }

    /**
     * Recomputes the text box from a reset paint size and must run before the next draw so width,
     * height and hit box agree. If the view has not been laid out, getWidth() is 0, the limit is
     * negative and any non-empty text takes the one-step shrink.
     */
    public void setTVtext(String tv_text)
    {
        // Each text starts from the view's text size, so the shrink for a long line never adds up.
        textPaint.setTextSize(mTVTextSize);
        Rect bounds = new Rect();
        if (tv_text.length() == 0)
        {
            textPaint.getTextBounds("A", 0, 1, bounds);
        }
        else
        {
            textPaint.getTextBounds(tv_text + "\\r\\n",0, tv_text.length(), bounds);
        }

        this.mTVtext = tv_text;
        
        // Counts lines so the height below covers every line.
        textLineNum = 1;
        for (int i = 0; i < tv_text.length(); i++){
        	if(tv_text.charAt(i) == '\n'){
        		textLineNum++;
        	}
        }
        // The width uses the newline-aware measure with a 40 dp margin, unlike the constructor's
        // whole-string measure.
        mTextWidth = scaleTextToFit(mTVtext, getWidth() - dip2px(ctx, 40), false);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Unlike the constructor, this height is not rounded up, and it is multiplied by the line
        // count.
        mTextHeight = fm.descent - fm.ascent;
        mTextHeight = mTextHeight * textLineNum;

        mTextWidthScaled = (int) (mTextWidth * mScale);
        mTextHeightScaled = (int) (mTextHeight * mScale);
        // Makes the next computeDegree call take a new base angle, so rotation of the changed text
        // starts from the finger's first direction.
        textChanged = false;
    }

    public boolean isDrawActions()
    {
        return isDrawActions;
    }

    public void setDrawActions(boolean isDrawActions)
    {
        this.isDrawActions = isDrawActions;
    }

    /**
     * Only the paint changes; mTextWidth and mTextHeight are not re-measured until setTVtext runs
     * again.
     */
    public void setTVTypeFace(Typeface typeface)
    {
        this.mTVTypeFace = typeface;

        if (textPaint != null && typeface != null)
        {
            textPaint.setTypeface(typeface);
            textPaint.getFontMetrics();

        }
    }

    /**
     * The string is stored even when null. Color.parseColor throws IllegalArgumentException for a
     * string it cannot parse, before the paint changes.
     */
    public void setTVColor(String tv_color)
    {
        this.mTVColor = tv_color;

        if (textPaint != null && tv_color != null)
        {
            textPaint.setColor(Color.parseColor(tv_color));
        }
    }

    public boolean isEditionMode()
    {
        return isEditionMode;
    }

    /**
     * True hides the frame on the next draw regardless of isDrawActions.
     */
    public void setEditionMode(boolean isEditionMode)
    {
        this.isEditionMode = isEditionMode;
    }

    public void setViewSave()
    {

        isViewSave = true;

    }

    public String getViewId()
    {
        return mViewId;
    }

    public int getTVCategoryIndex()
    {
        return mTVCategoryIndex;
    }

    public void setTVCategoryIndex(int tVCategoryIndex)
    {
        this.mTVCategoryIndex = tVCategoryIndex;
    }

    public int getTVTypeIndex()
    {
        return mTVTypeIndex;
    }

    public void setTVTypeIndex(int tVTypeIndex)
    {
        this.mTVTypeIndex = tVTypeIndex;
    }

    public int getTVColorIndex()
    {
        return mTVColorIndex;
    }

    public void setTVColorIndex(int tVColorIndex)
    {
        this.mTVColorIndex = tVColorIndex;
    }

    public String getTVmode()
    {
        return mTVmode;
    }

    public void setTVmode(String tVmode)
    {
        this.mTVmode = tVmode;
    }

    public Typeface getTVTypeFace()
    {
        return mTVTypeFace;
    }

    public String getTVColor()
    {
        return mTVColor;
    }

    public float getTVTextSize()
    {
        return mTVTextSize;
    }

    /**
     * Only stored; the paint takes the new size when setTVtext next resets it.
     */
    public void setTVTextSize(float tVTextSize)
    {
        this.mTVTextSize = tVTextSize;
    }

    public float getPosX()
    {
        return mPosX;
    }

    public void setPosX(float posX)
    {
        this.mPosX = posX;
    }

    public float getPosY()
    {
        return mPosY;
    }

   

    public float getScaleFactor()
    {
        return mScale;
    }

    /**
     * Changes the drawn scale at once; the hit box follows only after the next ACTION_UP,
     * setBitmap or setTVtext.
     */
    public void setScaleFactor(float scaleFactor)
    {
        this.mScale = scaleFactor;
    }

    public float getRotationDegrees()
    {
        return mRotationDegrees;
    }

    public void setRotationDegrees(float rotationDegrees)
    {
        this.mRotationDegrees = rotationDegrees;
    }

    public float getTextWidth()
    {
        return mTextWidth;
    }

    public void setTextWidth(float textWidth)
    {
        this.mTextWidth = textWidth;
    }

    public float getTextHeight()
    {
        return mTextHeight;
    }

    public void setTextHeight(float textHeight)
    {
        this.mTextHeight = textHeight;
    }

    public int getTextWidthScaled()
    {
        return mTextWidthScaled;
    }

    public void setTextWidthScaled(int textWidthScaled)
    {
        this.mTextWidthScaled = textWidthScaled;
    }

    public int getTextHeightScaled()
    {
        return mTextHeightScaled;
    }

    public void setTextHeightScaled(int textHeightScaled)
    {
        this.mTextHeightScaled = textHeightScaled;
    }

    /**
     * Converts dp to pixels with the display density, rounding by adding 0.5 before truncating: 10
     * dp at density 2.625 gives 26.75, stored as 26.
     */
    public static int dip2px(Context context, float dpValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public Bitmap getBitmap()
    {
        return mBitmap;
    }

    /**
     * Makes the next setBitmap re-centre the view and record a new base size.
     */
    public void setFirstSticker()
    {
        firstSticker = false;

    }

    /**
     * Recycles and releases the bitmap; afterwards onDraw and touch handling use the text path
     * unless isEmoji is set.
     */
    public void clearBitmp()
    {
        if (mBitmap != null && !mBitmap.isRecycled())
        {
            mBitmap.recycle();
            mBitmap = null;
        }

    }

    private int position;

    public void setPosition(int postion)
    {
        position = postion;

    }

    public int getPostion()
    {
        return position;
    }

    /**
     * Switches drawing and hit-testing to the bitmap-derived offsets, whatever mTVmode holds.
     */
    public void setEmoji(boolean isEmoji)
    {
        this.isEmoji = isEmoji;
    }

    public boolean getEmoji()
    {
        return this.isEmoji;
    }

	/**
	 * Only stored; nothing shown reads it.
	 */
	public void setEditText(boolean editText) {
		this.editText = editText;
	}
	
	/**
	 * These getters return offsets from the most recent onDraw, so they are stale until the view
	 * has drawn after a change.
	 */
	public float getCorrectXposition()
    {
        return mCorrectXPostion;
        
    }
	public float getCorrectYposition()
    {
        return mCorrectYPostion;
        
    }
	public float getmTextCorrectPosition()
    {
        return mCorrectTextWidth;
        
    }
	
	public float getmTextCorrectYPosition()
    {
        return mCorrectTextHeight;
        
    }

    /**
     * Baseline from the most recent text-mode draw; it stays 0 until a text draw happens.
     */
    public int getBaseLine() {
        return mBaseline;
    }
}
