/*
 * An ImageView drawn through its own Matrix, which fits and centres the drawable on its first
 * global layout. It drags the image vertically when the image is taller than the view, and reports
 * a tap to the parent when the finger did not move past the touch slop. mScaleMatrix is the shared
 * state: onGlobalLayout, onScale, onTouch and AutoScaleRunnable each post changes to it and then
 * push it with setImageMatrix. The border checks read it back through getMatrixRectF. fillView
 * animates towards a cover scale by reposting AutoScaleRunnable every 10 ms.
 */
package com.dorreto.component;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class PictureView extends ImageView implements
        ViewTreeObserver.OnGlobalLayoutListener, ScaleGestureDetector.OnScaleGestureListener,
        View.OnTouchListener {
    /**
     * dHeight is the drawable's intrinsic height, captured on first layout; mLastPointerCount
     * tracks pointer changes between events; mTouchSlop is the system's scaled drag threshold.
     */
    private int dHeight,mLastPointerCount,mTouchSlop;
    /**
     * Makes the initial centring run once per instance; setting a new drawable later does not
     * centre it again.
     */
    private Boolean mOnce = false;
    private boolean isCanDrag;
    private boolean isCheckLeftAndRight;
    private boolean isCheckTopAndBottom;
    private boolean moveable = true;
    private boolean isAutoScale = false;
    private boolean isClick=false;//是否处于点击状态
    private float mLastX;
    private float mLastY;
    private float moveSum;//纵向移动距离的累计
    private static final long DOUBLE_TAP_TIMEOUT = 100;
    /**
     * The raw screen position of the last down event, exposed through getClickPoint.
     */
    private PointF startPt = new PointF();
    private Context mContext;
    private Matrix mScaleMatrix;
    private ScaleGestureDetector mScaleGestureDetector;

    public PictureView(Context context){
        this(context,null);
    }
    public PictureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PictureView(Context mContext, AttributeSet attrs, int defStyle) {
        super(mContext, attrs, defStyle);
        mScaleMatrix = new Matrix();
        // The MATRIX scale type is needed so that setImageMatrix controls the drawing.
        setScaleType(ScaleType.MATRIX);
        this.mContext=mContext;
        mScaleGestureDetector = new ScaleGestureDetector(mContext, this);
        // The view is its own touch listener, and onTouch always returns true, so it consumes
        // every event.
        this.setOnTouchListener(this);
        mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
    }
    /**view附加到窗口的时候添加布局监听**/
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the add in onAttachedToWindow; after the view is reattached the listener
        // returns, but mOnce stays true.
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
    /**
     * Before layout the width is 0, so the screen width from CustomApplication is used instead;
     * getViewHeight does the same with the height.
     */
    public int getViewWidth(){
        int width = getWidth();
        if(width<=0){
            width = CustomApplication.getInstance().getScreenWidth();
        }
        return width;
    }
    public int getViewHeight(){
        int height = getHeight();
        if(height<=0){
            height = CustomApplication.getInstance().getScreenHeight();
        }
        return height;
    }
    //通过view缩放长宽
    @Override
    public void onGlobalLayout() {
        // Fit scale: with a 1080x1920 view and a 2160x1000 drawable, only the width is too large,
        // so scale = 0.5; with a 540x960 drawable both sides are smaller, so scale = min(2, 2) =
        // 2. When one side exactly matches the view, no branch applies and the scale stays 1.
        if (!mOnce) {
            int width = getViewWidth();
            int height = getViewHeight();
            Drawable d = getDrawable();
            if(d==null)
                return;
            int dw = d.getIntrinsicWidth();
            int dh = d.getIntrinsicHeight();
            float scale = 1.0f;
            dHeight=dh;
            if (dw > width && dh < height) {
                scale = width * 1.0f / dw;
            }
            if (dh > height && dw < width) {
                scale = height * 1.0f / dh;
            }
            if ((dw > width && dh > height) || (dw < width && dh < height)) {
                scale = Math.min(width * 1.0f / dw, height * 1.0f / dh);
            }
            // 得到需要初始化的缩放比例和移动
            int distanceX = getViewWidth() / 2 - dw / 2;
            int distanceY = getViewHeight() / 2 - dHeight / 2;
            // 将图片移动至居中
            mScaleMatrix.postTranslate(distanceX, distanceY);
            mScaleMatrix.postScale(scale, scale, width / 2, height / 2);
            // 图片初始化居中
            setImageMatrix(mScaleMatrix);
            mOnce = true;
        }
    }

    /**
     * Unlike onGlobalLayout, this picks a cover scale (the larger ratio): the 2160x1000 drawable
     * in a 1080x1920 view gets 1920 / 1000 = 1.92. The target is an absolute scale, which
     * AutoScaleRunnable compares against getScale.
     */
    public void fillView(){
        final float width = getViewWidth();
        final float height = getViewHeight();
        Drawable d = getDrawable();
        if (d == null)
            return;
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        float scale = 1.0f;
        if (dw > width && dh < height) {
            scale = height * 1.0f / dh;
        }
        if (dh > height && dw < width) {
            scale = width * 1.0f / dw;
        }
        if ((dw > width && dh > height) || (dw < width && dh < height)) {
            scale = Math.max(width * 1.0f / dw, height * 1.0f / dh);
        }
        //使用自动放大的工作类进行放大
        postDelayed(new AutoScaleRunnable(scale, getLeft()+width/2,getTop()+height/2), 10);
    }
    //获取缩放的比例
    public float getScale() {
        // Every postScale in this class uses equal x and y factors, so the X scale entry stands
        // for the whole scale.
        float[] values = new float[9];
        mScaleMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }
    public PointF getClickPoint(){
        return startPt;
    }
    /**
     * 接口缩放监听，按手势比例缩放
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            if (getDrawable() == null)
                return true;
            // Scaling about the gesture focus moves the image, so borders and centring are
            // corrected before it is drawn.
            mScaleMatrix.postScale(scaleFactor, scaleFactor,
                    detector.getFocusX(), detector.getFocusY());
            checkBorderAndCenterWhenScale();
            setImageMatrix(mScaleMatrix);
        return true;
    }
    /**
     * 缩放时的边界与居中检查，计算出的偏移量应用到Matrix
     */
    private void checkBorderAndCenterWhenScale() {
        // When the image is wider than the view, gaps at the left or right edge are closed; a
        // dimension smaller than the view is centred. For example, in a 1080 wide view, a 540 wide
        // rect at left 100 gets deltaX = 540 - 100 - 270 = 170, which centres it. A taller image
        // gets no vertical edge clamp here.
        RectF rect = getMatrixRectF();
        int width = getViewWidth();
        int height = getViewHeight();
        float deltaX = 0;
        float deltaY =0;
        // 如果宽大于view，则计算左右边界的偏移
        if (rect.width() > width) {
            if (rect.left > 0) {
                deltaX = -rect.left;
            }
            if (rect.right < width) {
                deltaX = width - rect.right;
            }
        }

        // 如果高度小于view，则计算上下居中的偏移
        if (rect.height() < height) {
            deltaY = height / 2 - rect.top - rect.height() / 2;
        }
        // 如果宽度小于view，则计算左右居中的偏移
        if (rect.width() < width) {
            deltaX = width / 2 - rect.left - rect.width() / 2;
        }
        mScaleMatrix.postTranslate(deltaX, deltaY);
    }
        @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The action is compared unmasked, so only plain DOWN, MOVE and UP reach the cases below;
        // pointer down and up events and CANCEL fall through.
        final int action = event.getAction();
        float x = 0;
        float y = 0;
        final int pointerCount = event.getPointerCount() ;
        // The touch position is the centroid of all pointers, so adding or lifting a finger shifts
        // it.
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x = x / pointerCount;
        y = y / pointerCount;
        /**
         * 每当触摸点发生变化时，重置mLasX , mLastY
         */
        if (mLastPointerCount != pointerCount) {
            isCanDrag = false;
            mLastX = x;
            mLastY = y;
        }
        mLastPointerCount = pointerCount;
        final RectF rectF = getMatrixRectF();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isCanDrag = false;
                isClick=true;
                startPt.set(event.getRawX(),event.getRawY());
                break;
            case MotionEvent.ACTION_MOVE:
                // moveSum accumulates dy across gestures and is never reset here.
                float dx = x - mLastX;
                float dy = y - mLastY;
                moveSum+=dy;
                if (!isCanDrag) {
                    // Only a move beyond the touch slop from the down point counts as a drag, so
                    // slight jitter keeps the click.
                    isCanDrag = isMoveAction(event.getRawX() - startPt.x, event.getRawY() - startPt.y);
                }
                if (isCanDrag) {
                    isClick=false;
                    if (moveable && getDrawable() != null) {
                            // 如果宽度大于view宽度，则禁止左右移动
                            if (isCheckLeftAndRight&&rectF.width() > getViewWidth()) {
                                dx = 0;
                            }
                            // 图片高度大于view高度时才上下移动
                            if (dHeight>getHeight()) {
                                mScaleMatrix.postTranslate(0, dy);
                            }

                            checkBorderWhenTranslate();
                            setImageMatrix(mScaleMatrix);
                    }
                }
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
                // Clearing the count makes the next down event reset mLastX and mLastY through the
                // pointer-count check above.
                mLastPointerCount = 0;
                // A touch that never passed the slop counts as a click and is handed to the
                // parent, which is cast to ViewGroup.
                if(isClick){
                    ((ViewGroup)getParent()).performClick();
                }
                break;
        }

        return true;
    }
    private boolean moveJudge(){
        return true;
    }
    /** * 判断是否发生移动 */
    private boolean isMoveAction(float dx, float dy) {
        return Math.sqrt(dx * dx + dy * dy) > mTouchSlop;
    }
    /**
     * 当移动的时候，进行上下边界检查
     */
    private void checkBorderWhenTranslate() {
        // Keeps a tall image from leaving a gap: in a 1920 high view, a rect whose top is at 50 is
        // moved up by 50, and a bottom above 1920 is pulled down to it.
        RectF rect = getMatrixRectF();
        int height = getViewHeight();
        float deltaX = 0;
        float deltaY = 0;
        if (rect.top > 0&&dHeight>getHeight()) {
            deltaY = -rect.top;
        }
        if (rect.bottom < height&&dHeight>getHeight()) {
            deltaY = height - rect.bottom;
        }
        mScaleMatrix.postTranslate(deltaX, deltaY);
    }
    public Boolean getIsCheckLeftAndRight() {
        return isCheckLeftAndRight;
    }

    public void setIsCheckLeftAndRight(Boolean isCheckLeftAndRight) {
        this.isCheckLeftAndRight = isCheckLeftAndRight;
    }

    public Boolean getIsCheckTopAndBottom() {
        return isCheckTopAndBottom;
    }

    public void setIsCheckTopAndBottom(Boolean isCheckTopAndBottom) {
        this.isCheckTopAndBottom = isCheckTopAndBottom;
    }

    /**
     * 根据当前图片的Matrix获得图片的范围
     */
    private RectF getMatrixRectF() {
        // Maps the drawable's intrinsic bounds through the matrix into view coordinates; with no
        // drawable it returns an empty rect at the origin.
        Matrix matrix = mScaleMatrix;
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (null != d) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }
    public boolean isMoveable() {
        return moveable;
    }

    public void setMoveable(boolean moveable) {
        this.moveable = moveable;
    }
    /**
     * Rounds half up; for example, 10 dp at density 2.75 gives 28 px.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }
    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
    /**
     * 自动缩放的任务
     *
     */
    private class AutoScaleRunnable implements Runnable {
        /**
         * Each step changes the scale by 7% in the chosen direction.
         */
        private final float BIGGER = 1.07f;
        private final float SMALLER = 0.93f;
        private float tmpScale;
        // 缩放的目标值和中心点坐标
        private float mTargetScale, x, y;

        public AutoScaleRunnable(float targetScale, float x, float y) {
            this.mTargetScale = targetScale;
            this.x = x;
            this.y = y;
            // The direction is fixed here. When the scale already equals the target, tmpScale
            // becomes the target itself: one step at that factor overshoots, and the final
            // correction in run divides it back.
            if (getScale() < mTargetScale) {
                tmpScale = BIGGER;
            } else if (getScale() > mTargetScale) {
                tmpScale = SMALLER;
            } else
                tmpScale = mTargetScale;

        }

        @Override
        public void run() {
            mScaleMatrix.postScale(tmpScale, tmpScale, x, y);
            checkBorderAndCenterWhenScale();
            setImageMatrix(mScaleMatrix);

            final float currentScale = getScale();

            // 如果还没到目标比例，继续缩放
            if (((tmpScale > 1f) && (currentScale < mTargetScale))
                    || ((tmpScale < 1f) && (mTargetScale < currentScale))) {
                PictureView.this.postDelayed(this, 10);
            } else {
                // 设置为目标的缩放比例
                final float deltaScale = mTargetScale / currentScale;
                mScaleMatrix.postScale(deltaScale, deltaScale, x, y);
                checkBorderAndCenterWhenScale();
                setImageMatrix(mScaleMatrix);
                isAutoScale = false;
            }

        }
    }
}
