/*
 * Keeps a stack of stickers (bitmap, plain text and typeface text) in a LinkedHashMap keyed
 * 1..count and draws them in key order, so higher keys paint on top. It lets the user select,
 * drag, rotate/scale, edit and delete them by touch. The add methods take the next key and make
 * the new item current; editId names the selected key, and most setters act only on
 * bank.get(editId). Touches are hit-tested from the top key downward, and the gesture chosen on
 * ACTION_DOWN is kept in currentStatus for the following MOVE and UP events. Removals first move
 * the item to the top key through bringSelectView2Top, so the keys stay contiguous and imageCount
 * + 1 stays free for the next add.
 */
package co.obtetro.gpcommonlibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import co.obtetro.gpcommonlibrary.StickerItem.Algin;
import co.obtetro.gpcommonlibrary.StickerItem.StickerType;
import co.obtetro.gpcommonlibrary.StickerItemBgAttribute.StickerItemBgAttributeType;

import com.obtetro.gpcommonlibrary.R;

import java.util.LinkedHashMap;
import java.util.Set;

/**
 * This View maintains a list of sticker items.
 *
 */
public class StickerView2 extends View {
    /**
     * Screen width in pixels, read once in init from the default display's metrics.
     */
    private int windowWidth;

    /**
     * Creates a bitmap sticker with the current icon ids and tool paint colour, clears the help
     * tool of the previous selection, and stores the sticker under the next key so it is the
     * topmost, selected item. Example: with stickers at keys 1..3, imageCount and editId both
     * become 4.
     */
    public void addBitImage(Bitmap bitmap) {
        StickerItem stickerItem = new StickerItem(getContext(),mDeleteDrawable,mEditDrawable,mControllerDrawable,paintColor);
        stickerItem.setStickerType(StickerType.STICKER_PNG);
        stickerItem.init(bitmap, this);
        if(currentItem != null){
            currentItem.isDrawHelpTool = false;
        }
        currentItem = stickerItem;
        /** 设置这个item为当前的id */
        imageCount++;
        editId = imageCount;
        currentItem.isDrawHelpTool = true;
        bank.put(imageCount, stickerItem);// 将图片添加入列表
        invalidate();
    }

    /**
     * Replaces the content of the current item with a bitmap, keeping its key and place in the
     * stack; currentItem must be non-null, so call this only after an item was added or touched.
     */
    public void resetBitImage(Bitmap bitmap) {
        getCurrentItem().setStickerType(StickerType.STICKER_PNG);
        getCurrentItem().init(bitmap, this);
        currentItem.isDrawHelpTool = true;
        invalidate();
    }

    /**
     * Turns the current item into a typeface text sticker with centred text, a fresh white font
     * attribute and help tools shown, replacing any earlier colour or pattern setting; needs a
     * non-null currentItem.
     */
    public void resetTtf(String content,Typeface typeface){
        StickerItemBgAttribute mStickerItemBgAttribute = new StickerItemBgAttribute();
        mStickerItemBgAttribute.setStickerFontColor(Color.WHITE);
        mStickerItemBgAttribute.setStickerItemBgAttributeType(StickerItemBgAttributeType.STICKER_ATR_TYPE_FONT);
        getCurrentItem().setStickerItemBgAttribute(mStickerItemBgAttribute);
        getCurrentItem().setStickerType(StickerType.STICKER_TTF);
        getCurrentItem().init(content, Gravity.CENTER,typeface, this);
        currentItem.isDrawHelpTool = true;
        invalidate();
    }

    /**
     * Same path as addBitImage but for typeface text with a white font attribute; the previous
     * selection's help tool is not cleared here, but onDraw switches it off because that item is
     * no longer currentItem.
     */
    public void addTTF(String str,int align, Typeface typeface) {
        StickerItem stickerItem = new StickerItem(getContext(),mDeleteDrawable,mEditDrawable,mControllerDrawable,paintColor);
        StickerItemBgAttribute mStickerItemBgAttribute = new StickerItemBgAttribute();
        mStickerItemBgAttribute.setStickerFontColor(Color.WHITE);
        mStickerItemBgAttribute.setStickerItemBgAttributeType(StickerItemBgAttributeType.STICKER_ATR_TYPE_FONT);
        stickerItem.setStickerItemBgAttribute(mStickerItemBgAttribute);
        stickerItem.setStickerType(StickerType.STICKER_TTF);
        stickerItem.init(str,align,typeface, this);
        currentItem = stickerItem;
        currentItem.isDrawHelpTool = true;
        /** 设置这个item为当前的id */
        imageCount++;
        editId = imageCount;
        bank.put(imageCount, stickerItem);// 将图片添加入列表
        invalidate();
    }

    /**
     * Adds a plain text sticker at the next key and selects it, in the same way as addBitImage.
     */
    public void addText(String str, int align) {
        StickerItem stickerItem = new StickerItem(getContext(),mDeleteDrawable,mEditDrawable,mControllerDrawable,paintColor);
        stickerItem.setStickerType(StickerType.STICKER_TEXT);
        stickerItem.init(str,align, this);
        if(currentItem != null){
            currentItem.isDrawHelpTool = false;
        }
        currentItem = stickerItem;
        /** 设置这个item为当前的id */
        imageCount++;
        editId = imageCount;
        currentItem.isDrawHelpTool = true;
        bank.put(imageCount, stickerItem);// 将图片添加入列表
        invalidate();
    }

    public void removeItem(String textStr) {
        // Works on a copy of the keys so entries can be removed inside the loop. Every text
        // sticker whose text matches is removed, not just the first. Each goes to the top key
        // first, so the keys stay 1..size; the keys below it, still to be visited, do not move,
        // and the selected key follows its item.
        Object[] keySets = bank.keySet().toArray();
        for(int i = keySets.length - 1; i >= 0; i--){
            int id = (Integer) keySets[i];
            StickerItem item = bank.get(id);
            if(item != null && item.getStickerType() == StickerType.STICKER_TEXT &&
                    item.getText().equals(textStr)){
                // Example: with editId 3 and a match at id 2, the selected item slides from key 3
                // to key 2, so selectId is 2; a match at id 3 drops the selection to 0; a match at
                // id 4 leaves editId at 3.
                int selectId = editId > id ? editId - 1 : (editId == id ? 0 : editId);
                // bringSelectView2Top works on editId, so editId is pointed at the match before
                // the shift; the match then sits on the top key, which is the key removed.
                editId = id;
                bringSelectView2Top();
                getBank().remove(editId);
                imageCount--;
                editId = selectId;
            }
        }

    }

    /**
     * Deletes the selected sticker by moving it to the top key and removing that key, then clears
     * the selection and hides the help tools. onDeleteListener is called without a null check, so
     * setOnDeleteListener must come first.
     */
    public void removeCurrentItem(){
        bringSelectView2Top();
        bank.remove(editId);
        editId = 0;
        onDeleteListener.onDelete();
        imageCount--;
        currentItem = null;
        currentStatus = STATUS_IDLE;
        this.isHideAllHelpTool = true;
        invalidate();  // 强制重绘
    }

    /**
     * 当前选择的item id
     */
    private int editId = 0;

    @SuppressLint("UseSparseArrays")
    private LinkedHashMap<Integer, StickerItem> bank = new LinkedHashMap<Integer, StickerItem>();

    /**
     * Holds the gesture chosen on ACTION_DOWN until ACTION_UP or ACTION_CANCEL resets it to
     * STATUS_IDLE.
     */
    private int currentStatus;// 当前的状态

    /** 没有任何编辑操作 */
    private static int STATUS_IDLE = 0;
    /** 移动 */
    private static int STATUS_MOVE = 1;
    /** 删除 */
    private static int STATUS_DELETE = 2;
    /** 旋转变化 */
    private static int STATUS_ROTATE = 3;
    /** 编辑操作 */
    private static int STATUS_EDIT = 4;
    /** 选择操作 */
    private static int STATUS_SELECT = 5;


    private float mX, mY;

    /**
     * Last touch point for rotate and move; each MOVE event passes the delta from it and then
     * overwrites it, so updates are incremental.
     */
    private float oldx;

    private float oldy;
    /**
     * When true, hideHelpToolView hides the help tool of every item, the current one included; it
     * is set on deletes and blank taps and cleared on most ACTION_UP paths.
     */
    private boolean isHideAllHelpTool=false;
    /**
     * Count of stickers and also the highest key in use; incremented on each add and decremented
     * on each removal.
     */
    private int imageCount;//当前多少个图片元素
    private int position;
    private OnDeleteListener onDeleteListener;
    private onBlankClickListener onBlankClickListener;
    /**
     * Copies taken with MotionEvent.obtain, used for double-tap detection on the placeholder text
     * sticker.
     */
    private MotionEvent mPreviousUpEvent;
    private MotionEvent mCurrentDownEvent;
    private StickerItem currentItem; //临时保存当前选择的item用于处理view之间的切换

    /**
     * Decides whether taps, drags and rotations switch an item's help tool on; only
     * setIsHideHelpToolRect changes it, and only while an item is current.
     */
    private boolean isToolShow = true;
    private boolean isHide;

    private int touchPointOffsetY;
    /**
     * Tool paint colour handed to each new StickerItem; changing it leaves existing items as they
     * are.
     */
    private int paintColor;
    private Typeface mTVTypeFace;
    private int tVTypeIndex;
    private int tvCategoryIndex;
    private StickerItem item;
    /**
     * When true, selecting an item by its body also calls that item's onSelectListener.
     */
    private boolean isEditMode;
    /**
     * Icon resource ids passed to each new StickerItem; -1 when the layout attribute is missing,
     * and 0 for the other constructors until setDrawableIcon is called.
     */
    private  int mDeleteDrawable;//删除icon
    private  int mEditDrawable;//编辑icon
    private  int mControllerDrawable;//控制伸缩icon

    /**
     * Leaves the icon ids at 0; call setDrawableIcon before adding stickers.
     */
    public StickerView2(Context context) {
        super(context);
        init(context);
    }

    public StickerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the three icon ids from the stickerView styleable, each defaulting to -1, and
        // recycles the TypedArray once they are copied out.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.stickerView);
        mDeleteDrawable = t.getResourceId(R.styleable.stickerView_delete_drawable, -1);
        mEditDrawable = t.getResourceId(R.styleable.stickerView_edit_drawable, -1);
        mControllerDrawable = t.getResourceId(R.styleable.stickerView_control_drawable, -1);
        t.recycle();
        init(context);
    }

    /**
     * Skips the styleable lookup, so the icon ids must come from setDrawableIcon.
     */
    public StickerView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private DisplayMetrics dm;
    /**
     * Caches the display metrics and width and starts in STATUS_IDLE; every constructor calls it.
     */
    private void init(Context context) {
        dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = wm.getDefaultDisplay();
        mDisplay.getMetrics(dm);
        windowWidth = dm.widthPixels;
        currentStatus = STATUS_IDLE;
    }

    /**
     * Draws the stickers in key order, so later keys cover earlier ones. While an item is current,
     * every other item has its help tool switched off before it draws, so only the current one
     * shows handles; with no current item, each draws with its own flag.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Set<Integer> keySet = bank.keySet();
        for (Integer integer : keySet) {
            StickerItem stickerItem = bank.get(integer);
            if(currentItem != null && stickerItem != currentItem && null != stickerItem){
                stickerItem.isDrawHelpTool = false;
                stickerItem.draw(canvas);
            }else {
                if (null != stickerItem)
                    stickerItem.draw(canvas);
            }
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Set when a single MOVE step exceeds 10 px on either axis and cleared on UP, so ACTION_UP can
     * tell a tap from a drag.
     */
    private boolean wasItemMoving = false;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        int deleteId = -1;
        // Masking drops the pointer-index bits, so only the action type is switched on.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A snapshot of the keys, walked from the highest (topmost) key down.
                Object[] keySets = bank.keySet().toArray();

                // 从最上层的贴纸开始查找
                for(int i = keySets.length - 1; i >= 0; i--){
                    int id = (Integer) keySets[i];
                    StickerItem item = bank.get(id);
                    if (item == null) {
                        continue;
                    }
                    // A helpBox hit makes the item current even if no handle or body matches;
                    // since the scan goes on downward, a lower item whose helpBox also holds the
                    // point ends up current.
                    if(item != null && item.helpBox.contains(x, y)){
                        currentItem = item;
                    }

                    // For a text sticker still showing the R.string.edit_double_tip placeholder, a
                    // second tap inside the double-tap window calls the edit callback and consumes
                    // the event. Otherwise this down is stored as the first tap, which is why the
                    // very first down never matches.
                    if (item != null && item.getStickerType() == StickerType.STICKER_TEXT && item.getText().equals(getResources().getString(R.string.edit_double_tip))) {
                        if (null != mPreviousUpEvent && mCurrentDownEvent != null &&
                                isConsideredDoubleTap(mCurrentDownEvent, mPreviousUpEvent, event)) {
                            editId = id;
                            currentItem = item;
                            item.onEditClickListener.onEditClick(item.getStickerType(), bank.get(editId).getText());
                            return true;
                        }
                        mCurrentDownEvent = MotionEvent.obtain(event);
                    }

                    // Handles are tested in a fixed order: edit, then delete (both only while the
                    // item's help tool is drawn), then rotate/scale, then the body. The first hit
                    // ends the loop, so an item underneath never gets a touch that one above has
                    // claimed.
                    if (null != item && null != item.detectEditRect && item.detectEditRect.contains(x, y) && item.isDrawHelpTool){
                        editId = id;
                        currentStatus = STATUS_EDIT;
                        currentItem = item;
                        break;
                    }else if (null != item && null != item.detectDeleteRect && item.detectDeleteRect.contains(x, y) && item.isDrawHelpTool) {
                        deleteId = id;
                        currentStatus = STATUS_DELETE;
                        currentItem = item;
                        break;
                    }else if(null != item && null != item.detectRotateRect && item.detectRotateRect.contains(x, y)){
                        currentItem = item;
                        //旋转与缩放
                        if(isToolShow){
                            item.isDrawHelpTool =true;
                        }
                        currentStatus = STATUS_ROTATE;
                        oldx = x;
                        oldy = y;
                        // Returning true for ACTION_DOWN makes the framework send this view the
                        // following MOVE and UP events.
                        handled =true;
                        break;
                    }else if(null != item && item.isViewClicked(x, y)){
                        editId = id;
                        currentItem = item;
                        //移动
                        currentStatus = STATUS_SELECT;
                        oldx = x;
                        oldy = y;
                        if(isEditMode && getCurrentItem().onSelectListener != null) {
                            getCurrentItem().onSelectListener.onSelect(getCurrentItem().getStickerType(), bank.get(editId).getText());
                        }
                        bringSelectView2Top();
                        handled =true;
                        break;
                    }
                }

                // Runs only after a delete-handle hit, because deleteId starts at -1 and keys
                // start at 1; onDeleteListener must be set.
                if (deleteId > 0 && currentStatus == STATUS_DELETE) {
                    if (currentItem != null && currentItem.detectDeleteRect.contains(x,y)){
                        // The item goes to the top key first, so the keys stay 1..size for the next add.
                        editId = deleteId;
                        bringSelectView2Top();
                        bank.remove(editId);
                        editId = 0;
                        onDeleteListener.onDelete();
                        imageCount--;
                        currentItem = null;
                        currentStatus = STATUS_IDLE;
                        this.isHideAllHelpTool = true;
                        invalidate();  // 强制重绘
                        handled = true;
                        break;
                    }else {
                        break;
                    }
                }
                // An edit tap passes the item's type and text to its edit callback, except for
                // bitmap stickers; editId was set by the loop.
                if (editId > 0 && currentStatus == STATUS_EDIT) {
                    if (null != currentItem && null != currentItem.detectEditRect && currentItem.detectEditRect.contains(x, y)){
                        if (getCurrentItem().getStickerType() != StickerType.STICKER_PNG){
                            currentItem.onEditClickListener.onEditClick(currentItem.getStickerType(), bank.get(editId).getText());
                        }
                        handled = true;
                        break;
                    }else {
                        break;
                    }
                }
                //点击非贴纸空白区域 隐藏辅助工具
                if (currentItem != null && currentStatus == STATUS_IDLE){
                    currentItem.isDrawHelpTool =false;
                    isHideAllHelpTool = true;
                    if (onBlankClickListener != null)
                        onBlankClickListener.onBlankClick();
                    invalidate();
                    handled = true;
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                handled = true;
                // The raw delta since the previous event is handed to updateRotateAndScale, then
                // the reference point moves on.
                if (currentStatus == STATUS_ROTATE){
                    float dx = x - oldx;
                    float dy = y - oldy;
                    if (currentItem != null){
                        currentItem.updateRotateAndScale(dx,dy);
                        invalidate();
                    }
                    oldx = x;
                    oldy = y;
                }else if(currentStatus == STATUS_MOVE || currentStatus == STATUS_SELECT){
                    if (!currentItem.isDrawHelpTool && isToolShow) { //拖动时显示辅助工具
                        currentItem.isDrawHelpTool = true;
                    }
                    float dx = x - oldx;
                    float dy = y - oldy;
                    // Example: a step of dx 12, dy 3 switches SELECT to MOVE. A step of 4, 4 still
                    // moves the item through updatePos but leaves wasItemMoving false, so a slow
                    // drag can end as a tap on UP.
                    if ( Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                        currentStatus = STATUS_MOVE;
                        wasItemMoving = true;
                    }
                    if (currentItem != null) {
                        currentItem.updatePos(dx, dy);
                        invalidate();
                    }
                    oldx = x;
                    oldy = y;
                }
                break;
            // Cancel is handled like a lift. A copy of the up event is kept as the first tap of a
            // possible double tap.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if(currentItem != null){
                    mPreviousUpEvent = MotionEvent.obtain(event);
                    // A tap without a drag shows the help tool; isHideAllHelpTool is cleared
                    // unless the item is a STICKER_TEXT sticker that isTextSticker also reports as
                    // text.
                    if (currentStatus == STATUS_SELECT) {
                        if (!wasItemMoving) {
                            if (isToolShow) {
                                currentItem.isDrawHelpTool = true;
                            }
                            if (!currentItem.isTextSticker()||currentItem.getStickerType()!=StickerType.STICKER_TEXT)
                                isHideAllHelpTool= false;
                            invalidate();
                        }
                    } else {
                        // For other gestures, a text item with its tool shown clears the flag only
                        // after a drag of a STICKER_TTF item; in every other case the flag is
                        // cleared.
                        if (currentItem.isDrawHelpTool && currentItem.isTextSticker()) {
                            if (!(!wasItemMoving && currentStatus == STATUS_EDIT)) {
                                if (wasItemMoving && currentItem.isTextSticker()&& currentItem.getStickerType()==StickerType.STICKER_TTF)
                                    isHideAllHelpTool = false;
                            }
                        } else
                            isHideAllHelpTool= false;
                    }
                }
                // Resets the gesture state so the next ACTION_DOWN starts idle.
                wasItemMoving = false;
                currentStatus = STATUS_IDLE;
                return false;
        }
        return handled;
    }
    /**
     * Applies only to a selected text sticker and only with a non-null typeface; it redraws
     * whenever something is selected.
     */
    public void setTextFontFamily(Typeface newFamily) {
        if(editId > 0){
            StickerItem stickerItem = bank.get(editId);
            if(newFamily != null && stickerItem != null && stickerItem.isTextSticker()){
                stickerItem.setTextFontFamily(newFamily);
            }
            invalidate();
        }
    }

    /**
     * Same pattern as setTextFontFamily: only a selected text sticker is changed.
     */
    public void setTVTypeIndex(int tVTypeIndex) {
        if(editId > 0){
            StickerItem stickerItem = bank.get(editId);
            if(stickerItem != null && stickerItem.isTextSticker()){
                stickerItem.setTVTypeIndex(tVTypeIndex);
            }
            invalidate();
        }
    }

    /**
     * True when the second down comes within 200 ms of the first up and lies under 100 px from it
     * (squared distance under 10000, after truncating to int). Example: up at (50,50) and down at
     * (110,120) give 3600 + 4900 = 8500, which counts as a double tap.
     */
    private boolean isConsideredDoubleTap(
            MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown) {

        if (secondDown.getEventTime() - firstUp.getEventTime() > 200) {
            return false;
        }

        int deltaX = (int) firstUp.getX() - (int) secondDown.getX();
        int deltaY = (int) firstUp.getY() - (int) secondDown.getY();
        return deltaX * deltaX + deltaY * deltaY < 10000;
    }

    /**
     * Refreshes the cached value from a selected text sticker; otherwise it returns the last
     * cached value, 0 at first.
     */
    public int getTVCategoryIndex() {
        if(editId > 0){
            StickerItem stickerItem = bank.get(editId);
            if(stickerItem != null && stickerItem.isTextSticker()){
                tvCategoryIndex = stickerItem.getTVCategoryIndex();
            }
        }
        return tvCategoryIndex;
    }

    /**
     * Only a selected text sticker receives the category index.
     */
    public void setTVCategoryIndex(int tVCategoryIndex) {
        if(editId > 0){
            StickerItem stickerItem = bank.get(editId);
            if(stickerItem != null && stickerItem.isTextSticker()){
                stickerItem.setTVCategoryIndex(tVCategoryIndex);
            }
            invalidate();
        }
    }

    /**
     * Same caching as getTVCategoryIndex: the last value read is returned when no text sticker is
     * selected.
     */
    public int getTVTypeIndex() {
        if(editId > 0){
            StickerItem stickerItem = bank.get(editId);
            if(stickerItem != null && stickerItem.isTextSticker()){
                tVTypeIndex = stickerItem.getTVTypeIndex();
            }
        }
        return tVTypeIndex;
    }

    /**
     * Returns the selected text sticker's typeface, or the last one read (null at first).
     */
    public Typeface getTVTypeFace() {
        if(editId > 0){
            StickerItem stickerItem = bank.get(editId);
            if(stickerItem != null && stickerItem.isTextSticker()){
                mTVTypeFace = stickerItem.getTVTypeFace();
            }
        }
        return mTVTypeFace;
    }
    /**
     * 获得当前贴纸列表
     * @return LinkedHashMap
     */
    public LinkedHashMap<Integer, StickerItem> getBank() {
        // Returns the live map itself, so callers that change it must keep the keys 1..imageCount.
        return bank;
    }

    /**
     * Drops all stickers and resets the counter so the next add gets key 1; currentStatus and the
     * help-tool flags are left as they are.
     */
    public void clear() {
        bank.clear();
        imageCount = 0;
        editId = 0;
        currentItem = null;
        invalidate();
    }

    /**
     * Recycles the item's shader bitmap before storing the new colour.
     */
    public void setTextColor(int color) {
        if(editId > 0){
            StickerItem stickerItem = bank.get(editId);
            if(stickerItem != null && stickerItem.isTextSticker()){
                stickerItem.recycleShaderBitmap();
                stickerItem.setTextColor(color);
            }
            invalidate();
        }
    }

    /**
     * Plain text always gets a font colour; typeface text gets a font or pattern colour according
     * to attributeType; bitmap stickers are left unchanged but still redraw.
     */
    public void setStickerItemBgAtr(int printColor,StickerItemBgAttributeType attributeType) {
        if(editId > 0){
            StickerItem stickerItem = bank.get(editId);
            if(stickerItem != null ){
                if(stickerItem.getStickerType() == StickerType.STICKER_TEXT){
                    stickerItem.getStickerItemBgAttribute().setStickerFontColor(printColor);
                    stickerItem.getStickerItemBgAttribute().setStickerItemBgAttributeType(StickerItemBgAttributeType.STICKER_ATR_TYPE_FONT);
                }else if(stickerItem.getStickerType() == StickerType.STICKER_TTF){
                    if(attributeType == StickerItemBgAttributeType.STICKER_ATR_TYPE_FONT){
                        stickerItem.getStickerItemBgAttribute().setStickerFontColor(printColor);
                        stickerItem.getStickerItemBgAttribute().setStickerItemBgAttributeType(StickerItemBgAttributeType.STICKER_ATR_TYPE_FONT);

                    }else{
                        stickerItem.getStickerItemBgAttribute().setStikcerPatternColor(printColor);
                        stickerItem.getStickerItemBgAttribute().setStickerItemBgAttributeType(StickerItemBgAttributeType.STICKER_ATR_TYPE_PATTERN);

                    }
                }
                invalidate();
            }
        }
    }

    /**
     * Only typeface text is changed; both branches store the alpha as the font alpha and differ
     * only in the attribute type they set.
     */
    public void setStickerItemBgAtr(StickerItemBgAttributeType attributeType,int fontAlpha) {
        if(editId > 0){
            StickerItem stickerItem = bank.get(editId);
            if(stickerItem != null ){
                if(stickerItem.getStickerType() == StickerType.STICKER_TTF){
                    if(attributeType == StickerItemBgAttributeType.STICKER_ATR_TYPE_FONT){
                        stickerItem.getStickerItemBgAttribute().setStickerFontAlpha(fontAlpha);
                        stickerItem.getStickerItemBgAttribute().setStickerItemBgAttributeType(StickerItemBgAttributeType.STICKER_ATR_TYPE_FONT);

                    }else{
                        stickerItem.getStickerItemBgAttribute().setStickerFontAlpha(fontAlpha);
                        stickerItem.getStickerItemBgAttribute().setStickerItemBgAttributeType(StickerItemBgAttributeType.STICKER_ATR_TYPE_PATTERN);

                    }
                }
                invalidate();
            }
        }
    }
    /**
     * Non-empty text resets the selected sticker, which must exist. Null or empty text removes it
     * the same way as a delete, but without calling the delete listener or clearing currentItem.
     */
    public void resetCurrentTextItem(String str, int textAlign) {
        if(editId > 0){
            StickerItem stickerItem = bank.get(editId);
            if(str != null && !"".equals(str)){
                stickerItem.resetText(str, textAlign);
            }else{
                bringSelectView2Top();
                bank.remove(editId);
                editId = 0;
                imageCount--;
            }
        }
        invalidate();
    }

    /**
     * Every item except the current one loses its help tool; the current one does too when
     * isHideAllHelpTool is set.
     */
    public void hideHelpToolView() {
        Set<Integer> keySet = bank.keySet();
        for (Integer integer : keySet) {
            item = bank.get(integer);
            if(isHideAllHelpTool || currentItem != item){
                item.isDrawHelpTool = false;
            }
        }
        invalidate();
    }

    public void setIsHideAllHelpTool(boolean isHideAllHelpTool){
        this.isHideAllHelpTool=isHideAllHelpTool;
    }

    public interface OnDeleteListener {
        void onDelete();
    }
    public interface onBlankClickListener {
        void onBlankClick();
    }

    /**
     * Shows or hides the current item's help tool and records the choice in isToolShow; with no
     * current item, only a redraw happens.
     */
    public void setIsHideHelpToolRect(boolean ishide) {
        isHide = ishide;
        if (!isHide) {
            if(currentItem != null){
                currentItem.isDrawHelpTool = true;
                isToolShow = true;
            }
        } else {
            if(currentItem != null){
                currentItem.isDrawHelpTool = false;
                isToolShow = false;
            }
        }
        invalidate();
    }

    public boolean getIsDrawHelpTool() {
        // Needs a non-null currentItem.
        return currentItem.isDrawHelpTool;
    }

    /**
     * Shifts each item above editId down one key and puts the selected item on the top key, so
     * drawing order changes while the key set stays 1..size. Example: keys 1..4 with editId 2: key
     * 2 gets item 3, key 3 gets item 4, key 4 gets item 2, and editId becomes 4. Returns at once
     * when the map is empty or the item is already on top.
     */
    public void bringSelectView2Top(){
        if(bank == null || !(bank.size() > 0) || bank.size() == editId) {
            return;
        }
        StickerItem selectView = bank.get(editId);
        for (int i = editId; i < bank.size(); i++){
            bank.put(i,bank.get(i + 1));
        }
        bank.put(bank.size(),selectView);
        editId = bank.size();


    }

    public StickerItem getCurrentItem(){
        // May differ from bank.get(editId): the helpBox test and the rotate handle change
        // currentItem without touching editId.
        return currentItem;
    }

    public void setCurrentItem(StickerItem item) {
        this.currentItem = item;
    }

    public int getTouchPointOffsetY() {
        return touchPointOffsetY;
    }

    public void setTouchPointOffsetY(int offsetY) {
         this.touchPointOffsetY = offsetY;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.onDeleteListener = listener;
    }

    /**
     * Only touches outside every sticker, with an item current, reach this listener.
     */
    public void setOnBlankClickLinstener(onBlankClickListener listener){
        this.onBlankClickListener = listener;
    }

    /**
     * Affects only stickers added afterwards, because the colour is passed to StickerItem at
     * creation.
     */
    public void setToolPaintColor(int color){
        this.paintColor = color;
    }

    public void setEditMode(boolean isMode){
        isEditMode = isMode;
    }

    public void setAlpha(int alpha){
        // Needs a non-null currentItem, as do setAlign, setIsEmoji and getIsEmoji.
        currentItem.setAlpha(alpha);
        this.invalidate();
    }

    public void setAlign(Algin align){
        currentItem.setAlign(align);
        this.invalidate();
    }
    public void setIsEmoji(boolean isEmoji){
        currentItem.setIsEmoji(isEmoji);
    }
    public boolean getIsEmoji(){
        return  currentItem.getIsEmoji();
    }

    /**
     * Affects only stickers added afterwards, because the ids are passed by value to each
     * StickerItem constructor.
     */
    public void setDrawableIcon(int deleteDrawable,int editDrawable,int controllerDrawable){
        mDeleteDrawable = deleteDrawable;
        mEditDrawable = editDrawable;
        mControllerDrawable = controllerDrawable;
    }
}
