/*
 * Models one sticker laid over a parent view, either a bitmap or a block of text (drawn plainly or
 * through an offscreen TTF path), and keeps its placement as a drawing matrix plus a family of
 * rects in view coordinates. dstRect bounds the content, helpBox pads it by HELP_BOX_PAD, and
 * delete, rotate and edit button squares sit on helpBox corners, with "detect" copies turned by
 * rotateAngle for hit testing. The constructor decodes the shared button bitmaps, then one init
 * overload must run before draw or any update, because those calls dereference the rects it
 * creates. updatePos and updateRotateAndScale change the matrix and every rect together from drag
 * deltas, and draw renders content, border and buttons each frame. preLeft, preTop, preScale and
 * preAngle record the last placement so a later init restores it.
 */
package co.obtetro.gpcommonlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

public class StickerItem {
    /**
     * Stroke paint built in the constructor with the border colour and a width of 4; draw outlines
     * helpBox with it.
     */
    public Paint helpBoxPaint;
    /** 资源图片 */
    public Bitmap bitmap;
    /** 初始位置参数 */
    public Matrix matrix;

    /** 初始化控件区域 */
    public RectF dstRect;
    /**
     * dstRect grown by HELP_BOX_PAD on every side; it is kept unrotated and turned only by the
     * canvas rotation in draw.
     */
    public RectF helpBox;

    /**
     * Button squares of side 2 × buttonWidth centred on helpBox corners (delete bottom-left,
     * rotate bottom-right, edit top-left), in the unrotated frame that draw turns by rotateAngle.
     */
    public RectF deleteRect;

    public RectF colorRect;
    public RectF editRect;
    public RectF rotateRect;

    /**
     * Copies of the button squares whose centres are turned about dstRect's centre by rotateAngle,
     * so they sit where the buttons appear on screen and touches can be tested against them
     * directly.
     */
    public RectF detectColorRect;
    public RectF detectRotateRect;
    public RectF detectDeleteRect;
    public RectF detectEditRect;

    /**
     * dstRect width right after init; preScale is measured against it, and MIN_SCALE limits
     * shrinking relative to it.
     */
    private float initWidth;
    private float preScale;
    private float preAngle;
    /**
     * -1 marks "no saved position"; init restores only when preLeft > 0, so a saved left edge at 0
     * or below is treated as unsaved as well.
     */
    private float preLeft = -1;
    private float preTop = -1;

    public OnSelectListener onSelectListener;
    public interface OnSelectListener{
        void onSelect(StickerType stickerType, String viewId);
    }
    public OnEditClickListener onEditClickListener;
    public interface OnEditClickListener{
        void onEditClick(StickerType stickerType, String viewId);
    }
    /**
     * Becomes true once scaleTextSize has run.
     */
    public boolean isScale = false;
    /** 资源图片宽 */
    private int bitWidth;
    /** 资源图片高 */
    private int bitHeight;
    /**
     * Shared by every instance; the constructor decodes each one only while it is still null, so
     * the first instance's resource ids decide the icons.
     */
    private static Bitmap deleteBit;
    private static Bitmap editBit;
    private static Bitmap rotateBit;
    /**
     * Half the side of each button square; each constructor overwrites it with 15 dp, so all
     * instances share the last value.
     */
    public static int buttonWidth = 25;
    private static final int HELP_BOX_PAD = 25;
    boolean isDrawHelpTool = false;
    /**
     * Unscaled size of the text block: the widest measured line, and the line count times the line
     * height.
     */
    private float textViewWidth;
    private float textViewHeight;
    private Context context;
    private int textGravity;
    /**
     * Holds descent minus ascent of the current font metrics and serves as the height of one text
     * line.
     */
    private float baseline;
    private Algin algin = Algin.ALGIN_CENTER;

    /**
     * scale and angle keep only the last incremental step from updateRotateAndScale; rotateAngle
     * is the running total in degrees.
     */
    private float scale;
    private float angle;
    private float rotateAngle = 0;
    private boolean isEmoji;

    public void setAlign(Algin align){
        algin = align;
    }
    public enum Algin{
        ALGIN_CENTER, ALGIN_RIGHT, ALGIN_LEFT
    }

    public void setIsEmoji(boolean emoji){
        isEmoji = emoji;
    }

    public boolean getIsEmoji(){
        return isEmoji;
    }

    /**
     * Outline of the content in its own coordinates, starting at 0,0 with the bitmap or text block
     * size; isViewClicked maps it through matrix.
     */
    private Path path = new Path();

    /**
     * Places a bitmap sticker: computes a display size, centres it a little above the parent's
     * middle (or at the saved spot), and builds a matrix that draws the bitmap at half size over
     * dstRect. Example with a 1080×1920 parent and a 400×300 bitmap: bitWidth 200, bitHeight 150,
     * left 440, top 885, dstRect (440, 825, 640, 975). The drawn 200×150 image lands exactly on
     * that rect.
     */
    public void init(Bitmap addBit, View parentView) {
        path.reset();
        bitmap = addBit;
        Rect bitRect = new Rect(0, 0, addBit.getWidth(), addBit.getHeight());
        path.addRect(bitRect.left, bitRect.top, bitRect.right, bitRect.bottom, Path.Direction.CW);
        // Half of the smaller of the bitmap width and half the parent width; the shift by one
        // divides by two on the int.
        bitWidth = Math.min(addBit.getWidth(), parentView.getWidth() >> 1) / 2;
        // Keeps the bitmap's aspect ratio in integer arithmetic, so the result truncates.
        bitHeight = bitWidth * addBit.getHeight() / addBit.getWidth();
        int left = (parentView.getWidth() >> 1) - (bitWidth >> 1);
        int top = (parentView.getHeight() >> 1) - (bitHeight >> 1);
        if(preLeft > 0){
            dstRect = new RectF(preLeft, preTop, preLeft + bitWidth, preTop + bitHeight);
        }else {
            // 稍微偏上放置
            dstRect = new RectF(left, top - 60, left + bitWidth, top + bitHeight - 60);
        }
        initWidth = dstRect.width();
        matrix = new Matrix();
        // Shifting up and left by half the display size lets the half-size scale about dstRect's
        // centre land the bitmap on dstRect: in the example, translate (340, 750), then scaling by
        // 0.5 about (540, 900) gives a top-left of (440, 825).
        matrix.postTranslate(dstRect.left - bitWidth / 2, dstRect.top - bitHeight / 2);

        // Rotation and uniform scale about the same centre commute, so applying the saved angle
        // before the scale gives the same result.
        if(preAngle != 0){
            matrix.postRotate(preAngle, dstRect.centerX(), dstRect.centerY());
        }
        // The bitmap is drawn at half size. A saved scale is applied on top of that to the matrix,
        // and to the rects through updateScale().
        if(preScale != 0) {
            matrix.postScale(preScale / 2, preScale / 2, dstRect.centerX(), dstRect.centerY());
            updateScale(preScale);
        }else{
            matrix.postScale(0.5f, 0.5f, dstRect.centerX(), dstRect.centerY());
        }

        //辅助框
        isDrawHelpTool = true;

        // Starts as a plain copy of dstRect and is padded in place by updateHelpBoxRect, which
        // must run exactly once on it.
        helpBox = new RectF(dstRect);

        updateHelpBoxRect();
        // Source rect for all three button bitmaps in draw, sized from the delete icon.
        helpToolsRect = new Rect(0, 0, deleteBit.getWidth(), deleteBit.getHeight());

        // The button rects are rebuilt from the current helpBox, replacing any earlier ones.
        rotateRect = new RectF(helpBox.right-buttonWidth, helpBox.bottom-buttonWidth, helpBox.right+buttonWidth, helpBox.bottom+buttonWidth);
        deleteRect = new RectF(helpBox.left-buttonWidth, helpBox.bottom-buttonWidth, helpBox.left+buttonWidth, helpBox.bottom+buttonWidth);
        editRect = new RectF(helpBox.left-buttonWidth, helpBox.top-buttonWidth, helpBox.left+buttonWidth, helpBox.top+buttonWidth);

        detectRotateRect = new RectF(rotateRect);
        detectDeleteRect = new RectF(deleteRect);
        detectEditRect = new RectF(editRect);

        // The detect copies are turned by rotateAngle so they match the canvas rotation that draw
        // applies to the buttons.
        rotateRect(detectRotateRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
        rotateRect(detectDeleteRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
        if(detectEditRect != null){
            rotateRect(detectEditRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
        }
        // A colour detect rect is turned only if one already exists.
        if(detectColorRect != null){
            rotateRect(detectColorRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
        }
    }

    /**
     * Places a text sticker drawn as TTF: sets up the paint at 50 sp in white with the given
     * typeface, measures the text block, centres it on the parent (or at the saved spot), and
     * builds the button rects. For text, draw renders into dstRect under the canvas rotation, so
     * the matrix here serves hit testing and getMatrix.
     */
    public void init(String text, int gravity, Typeface typeface, View parentView) {
        path.reset();
        textSource = text;
        this.parentView = parentView;
        textGravity = gravity;
        ttfTypeFace = typeface;
        textPaint.setTypeface(typeface);
        textPaint.setColor(Color.WHITE);
        textSize = DisplayUtils.sp2px(context, 50);
        textPaint.setTextSize(textSize);
        fm = textPaint.getFontMetrics();
        // Line height used for every line of the block.
        baseline = fm.descent - fm.ascent;

        // The width allowed is the parent width less 40 dp; scaleTextToFit may lower the paint
        // size by 10 px, but returns the width measured before that.
        textViewWidth = scaleTextToFit(textSource, parentView.getWidth() - DisplayUtils.dip2px(context, 40));
        // One line plus one per newline: "ab\ncd" gives 2 lines and a height of 2 × line height.
        int line = 1;
        textViewHeight = baseline;
        for(int i = 0; i<textSource.length(); i++){
            if(textSource.charAt(i) == '\n'){
                line++;
            }
        }
        textLineNum = line;
        textViewHeight *= line;

        float initX = (parentView.getWidth() - textViewWidth) / 2;
        float initY =  (parentView.getHeight() - textViewHeight) / 2;
        path.addRect(0, 0, textViewWidth, textViewHeight, Path.Direction.CW);
        if(preLeft > 0){
            dstRect = new RectF(preLeft, preTop, preLeft + textViewWidth, preTop + textViewHeight);
        }else {
            dstRect = new RectF(initX, initY, initX + textViewWidth, initY + textViewHeight);
        }
        initWidth = dstRect.width();
        matrix = new Matrix();
        // Text needs no half-size step, because path already has the text block's size, so moving
        // to dstRect's top-left is enough.
        matrix.postTranslate(dstRect.left, dstRect.top);

        if(preAngle != 0){
            matrix.postRotate(preAngle, dstRect.centerX(), dstRect.centerY());
        }



        //辅助框
        isDrawHelpTool = true;

        helpBox = new RectF(dstRect);


        updateHelpBoxRect();
        helpToolsRect = new Rect(0, 0, deleteBit.getWidth(), deleteBit.getHeight());
        // Runs after the help box and before the button rects exist; updateScale grows dstRect and
        // the text size about the centre, and the button rects below are then built from the
        // scaled helpBox.
        if(preScale != 0) {
            matrix.postScale(preScale, preScale, dstRect.centerX(), dstRect.centerY());
            updateScale(preScale);
        }else{
            // A scale of 1 leaves the matrix unchanged.
            matrix.postScale(1, 1, dstRect.centerX(), dstRect.centerY());
        }


        rotateRect = new RectF(helpBox.right-buttonWidth, helpBox.bottom-buttonWidth, helpBox.right+buttonWidth, helpBox.bottom+buttonWidth);
        deleteRect = new RectF(helpBox.left-buttonWidth, helpBox.bottom-buttonWidth, helpBox.left+buttonWidth, helpBox.bottom+buttonWidth);
        editRect = new RectF(helpBox.left-buttonWidth, helpBox.top-buttonWidth, helpBox.left+buttonWidth, helpBox.top+buttonWidth);

        detectRotateRect = new RectF(rotateRect);
        detectDeleteRect = new RectF(deleteRect);
        detectEditRect = new RectF(editRect);

        rotateRect(detectRotateRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
        rotateRect(detectDeleteRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
        if(detectEditRect != null){
            rotateRect(detectEditRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
        }
        if(detectColorRect != null){
            rotateRect(detectColorRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
        }

    }
    /**
     * Walks textSource, measuring each segment that ends at a newline and the segment after the
     * last newline, and keeps the widest. When nothing was measured, as with empty text, it
     * measures the whole string. If the widest exceeds the allowed width, the paint size drops by
     * 10 px once, not repeatedly, and the width measured before the drop is returned.
     */
    private float scaleTextToFit(String str, float width) {
        float outWidth = 0;
        int lastIndex = 0;
        for(int i = 0; i<textSource.length(); i++){
            if(textSource.charAt(i) == '\n' && i != textSource.length()){
                float w = textPaint.measureText(str.substring(lastIndex, i));
                if(w > outWidth){
                    outWidth = w;
                }
                lastIndex = i;
            }else if(i == textSource.length() -1){
                float w = textPaint.measureText(str.substring(lastIndex));
                if(w > outWidth){
                    outWidth = w;
                }
            }
        }

        // Fallback for text where no segment was measured.
        if(outWidth <= 0){
            outWidth = textPaint.measureText(str);
        }

        if (width < outWidth) {
            textSize = textPaint.getTextSize() - 10;
            textPaint.setTextSize(textSize);
        }
        return outWidth;
    }

    /**
     * Places a text sticker with the default typeface, keeping the paint's current size and
     * colour, centred on the parent; a saved position is not used. If the text is wider than the
     * parent, the whole sticker is shrunk through updateScale.
     */
    public void init(String text, int gravity, View parentView) {
        path.reset();
        textSource = text;
        this.parentView = parentView;
        textGravity = gravity;
        textPaint.setTypeface(Typeface.DEFAULT);
        fm = textPaint.getFontMetrics();
        baseline = fm.descent - fm.ascent;

        textViewWidth = scaleTextToFit(textSource, parentView.getWidth() - DisplayUtils.dip2px(context, 40));
        textViewHeight = baseline;
        // On a fresh item textLineNum starts at 1 and gains one per newline, so "a\nb" gives 2
        // lines.
        for(int i = 0;i<textSource.length(); i++){
            if(textSource.charAt(i) == '\n'){
                textLineNum++;
            }
        }
        textViewHeight *= textLineNum;

        // 放置在布局的中间
        path.addRect(0, 0, textViewWidth, textViewHeight, Path.Direction.CW);
        float x = (parentView.getWidth() - textViewWidth) / 2;
        float y = (parentView.getHeight() - textViewHeight) / 2;
        dstRect = new RectF(x, y, x + textViewWidth, y + textViewHeight);
        matrix = new Matrix();
        matrix.postTranslate(dstRect.left, dstRect.top);
        // Scaling by 1 leaves the matrix unchanged.
        matrix.postScale(1, 1, dstRect.left, dstRect.top);
        initWidth = dstRect.width();


        //辅助框

        isDrawHelpTool = true;

        helpBox = new RectF(dstRect);

        updateHelpBoxRect();
        helpToolsRect = new Rect(0, 0, deleteBit.getWidth(), deleteBit.getHeight());

        editRect = new RectF(helpBox.left-buttonWidth, helpBox.top-buttonWidth, helpBox.left+buttonWidth, helpBox.top+buttonWidth);

        rotateRect = new RectF(helpBox.right-buttonWidth, helpBox.bottom-buttonWidth, helpBox.right+buttonWidth, helpBox.bottom+buttonWidth);
        deleteRect = new RectF(helpBox.left-buttonWidth, helpBox.bottom-buttonWidth, helpBox.left+buttonWidth, helpBox.bottom+buttonWidth);


        detectRotateRect = new RectF(rotateRect);
        detectDeleteRect = new RectF(deleteRect);
        detectEditRect = new RectF(editRect);
        // Shrink factor chosen from how much the text overflows: a 1000 px parent and a 1600 px
        // block give a ratio of 0.625, so 0.7 is used; below 0.5 the factor is 0.35.
        if(parentView.getWidth() < textViewWidth) {
            float winResultViewRate = parentView.getWidth()/textViewWidth;
            if(winResultViewRate < 0.5f){
                updateScale(0.35f);
            }else{
                updateScale(0.7f);
            }

        }


    }
    /**
     * Moves the sticker by a drag delta. The matrix and every rect get the same offset so they
     * stay aligned; the detect rects need only the offset because their rotation is about a centre
     * that moves with them. The new top-left is saved for a later init.
     */
    public void updatePos(float offsetX, float offsetY) {
        matrix.postTranslate(offsetX, offsetY);
        dstRect.offset(offsetX, offsetY);

        preLeft = dstRect.left;
        preTop = dstRect.top;

        helpBox.offset(offsetX, offsetY);
        deleteRect.offset(offsetX, offsetY);
        rotateRect.offset(offsetX, offsetY);

        // The edit and colour rects are optional and are skipped when null.
        if (editRect != null)
            editRect.offset(offsetX, offsetY);

        if (colorRect != null)
            colorRect.offset(offsetX, offsetY);

        detectRotateRect.offset(offsetX, offsetY);
        detectDeleteRect.offset(offsetX, offsetY);

        if (detectEditRect != null)
            detectEditRect.offset(offsetX, offsetY);

        if (detectColorRect != null)
            detectColorRect.offset(offsetX, offsetY);
    }
    /**
     * Handles a drag of the rotate button by the given delta. It compares the vector from
     * dstRect's centre to the button before the drag (x1, y1) with the vector after it (x2, y2):
     * the ratio of their lengths is the scale step, and the angle between them is the rotation
     * step. Example: centre (500,500), button at (600,500), drag (-100,100): both lengths are 100,
     * so the scale is 1; the cosine is 0, giving 90°, and the cross product 10000 > 0 keeps it
     * positive.
     */
    public void updateRotateAndScale(float offsetX, float offsetY) {
        float rotateX = dstRect.centerX();
        float rotateY = dstRect.centerY();

        float centerX = detectRotateRect.centerX();
        float centerY = detectRotateRect.centerY();

        float x1 = centerX - rotateX;
        float y1 = centerY - rotateY;

        float x2 = centerX + offsetX - rotateX;
        float y2 = centerY + offsetY - rotateY;

        float lenPre = (float) Math.sqrt(x1*x1 + y1*y1);
        float lenAfter = (float) Math.sqrt(x2*x2 + y2*y2);
        // Dragging the button straight outward from 100 px to 200 px from the centre gives a scale
        // of 2 and an angle of 0.
        scale = lenAfter / lenPre;
        float after = scale * dstRect.width();
        // The whole step, rotation included, is dropped when the new width would fall below 15% of
        // initWidth: with initWidth 200, a width of 40 and a scale of 0.7, 28 / 200 = 0.14 returns
        // early.
        if(after / initWidth < MIN_SCALE){
            return;
        }
        preScale = after / initWidth;

        // Scaling the matrix about dstRect's centre matches updateScale, which grows dstRect about
        // that same centre, so the centre stays fixed.
        matrix.postScale(scale, scale, dstRect.centerX(), dstRect.centerY());
        updateScale(scale);
        double cosAngle = (x1*x2 + y1*y2) / (lenPre * lenAfter);
        // The sign of the 2D cross product sets the direction; with screen y pointing down,
        // positive means clockwise, as Matrix.postRotate expects.
        int angleR = x1*y2 - x2*y1 > 0 ? 1 : -1;
        // Float rounding can push cosAngle just outside [-1,1], where acos gives NaN, so it is
        // clamped to ±1 and the detect rects below are still turned back onto the corners.
        if(cosAngle > 1.0 || cosAngle < -1){
            cosAngle = cosAngle > 0 ? 1 : -1;
        }
        angle = (float) Math.toDegrees(Math.acos(cosAngle));
        angle *= angleR;

        // rotateAngle accumulates the total turn, and preAngle mirrors it for a later init.
        preAngle = rotateAngle += angle;
        matrix.postRotate(angle, dstRect.centerX(), dstRect.centerY());

        // updateScale has just put the detect rects back on the unrotated corners of the new
        // helpBox, so each one is turned again by the full rotateAngle, not just this step.
        rotateRect(detectRotateRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
        rotateRect(detectDeleteRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
        if(detectEditRect != null){
            rotateRect(detectEditRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
        }
        if(detectColorRect != null){
            rotateRect(detectColorRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
        }
    }

    /**
     * Grows dstRect about its centre, rescales the text, and rebuilds helpBox with the fixed 25 px
     * pad. Button rects keep their 2 × buttonWidth size and are only moved by offsetTo to the new
     * corners. The detect rects are also reset to unrotated corners, so a caller must reapply
     * rotateAngle afterward.
     */
    private void updateScale(float scale) {
        scaleRect(dstRect, scale);
        scaleTextSize(scale);


        helpBox.set(dstRect);
        updateHelpBoxRect();

        rotateRect.offsetTo(helpBox.right-buttonWidth, helpBox.bottom-buttonWidth);
        deleteRect.offsetTo(helpBox.left-buttonWidth, helpBox.bottom-buttonWidth);

        if(editRect != null)
            editRect.offsetTo(helpBox.left-buttonWidth, helpBox.top-buttonWidth);

        detectRotateRect.offsetTo(helpBox.right-buttonWidth, helpBox.bottom-buttonWidth);
        detectDeleteRect.offsetTo(helpBox.left-buttonWidth, helpBox.bottom-buttonWidth);
        if(detectEditRect != null){
            detectEditRect.offsetTo(helpBox.left-buttonWidth, helpBox.top-buttonWidth);
        }

        if(detectColorRect != null){
            // The colour detect rect shares the edit button's top-left corner.
            detectColorRect.offsetTo(helpBox.left-buttonWidth, helpBox.top-buttonWidth);
        }
    }
    /**
     * Pads in place, so it must be called once on a rect equal to dstRect; a second call would pad
     * twice.
     */
    private void updateHelpBoxRect(){
        helpBox.left -= HELP_BOX_PAD;
        helpBox.right += HELP_BOX_PAD;
        helpBox.top -= HELP_BOX_PAD;
        helpBox.bottom += HELP_BOX_PAD;
    }

    private Rect helpToolsRect;
    /**
     * The bitmap is drawn before the canvas is rotated, because its matrix already holds the
     * rotation. Everything after that is drawn in the unrotated frame under a canvas turned by
     * rotateAngle about helpBox's centre, which equals dstRect's centre because the pad is
     * symmetric.
     */
    public void draw(Canvas canvas) {
        if(bitmap != null && !bitmap.isRecycled()){
            canvas.drawBitmap(bitmap, matrix,null);
        }
        canvas.save();
        canvas.rotate(rotateAngle,helpBox.centerX(), helpBox.centerY());
        if(isDrawHelpTool){
            canvas.drawRect(helpBox, helpBoxPaint);
            canvas.drawBitmap(deleteBit, helpToolsRect, deleteRect, null);
            canvas.drawBitmap(rotateBit, helpToolsRect, rotateRect, null);

            // Only text stickers show the edit button.
            if(editRect != null && (getStickerType() == StickerType.STICKER_TEXT || getStickerType() == StickerType.STICKER_TTF))
                canvas.drawBitmap(editBit, helpToolsRect, editRect, null);
        }
        if(textSource != null && !"".equals(textSource)){


            if(getStickerType() == StickerType.STICKER_TTF){

                // Allocated at dstRect's size on every frame and recycled at the end of this
                // branch; the text is drawn into it, and it is then stretched onto dstRect.
                Bitmap textGraphics = Bitmap.createBitmap((int) dstRect.width(), (int) dstRect.height(), Bitmap.Config.ARGB_8888);

                if(getStickerItemBgAttribute().getStickerItemBgAttributeType() == StickerItemBgAttribute.StickerItemBgAttributeType.STICKER_ATR_TYPE_PATTERN){
                    Canvas textShaderCanvas = new Canvas(textGraphics);
                    // The first line is placed horizontally at a twentieth of the width; the y
                    // value centres the block vertically and moves down by the ascent, which is
                    // negative. Example: height 200, block 150, ascent -40 gives y = 25 + 40 = 65.
                    textShaderCanvas.drawText(textSource, dstRect.width()/20, (dstRect.height() - textViewHeight)/2-fm.ascent,textPaint);
                    // Within the layer, DST_IN keeps srcBmp pixels (the pattern colour) only where
                    // the text bitmap has alpha, so the pattern shows through the glyphs.
                    canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
                    // A bitmap filled entirely with the pattern colour, drawn over dstRect and
                    // recycled at once.
                    srcBmp = Bitmap.createBitmap(textGraphics.getWidth(), textGraphics.getHeight(), Bitmap.Config.ARGB_8888);
                    srcBmp.eraseColor(getStickerItemBgAttribute().getStikcerPatternColor());
                    canvas.drawBitmap(srcBmp, null, dstRect, null);
                    if(srcBmp != null && !srcBmp.isRecycled()) {
                        srcBmp.recycle();
                        srcBmp = null;
                    }
                    textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    canvas.drawBitmap(textGraphics, null, dstRect, textPaint);
                    // Clearing the transfer mode keeps DST_IN off later draws that reuse
                    // textPaint.
                    textPaint.setXfermode(null);
                    // Closes the layer opened by saveLayer in this branch; the outer save is
                    // closed at the end of draw.
                    canvas.restore();
                }else {
                    Canvas textShaderCanvas = new Canvas(textGraphics);
                    // A solid font colour is applied only when no shader is active, since
                    // setTextColor would clear it.
                    if(getShaderBitmap() == null){
                        setTextColor(getStickerItemBgAttribute().getStickerFontColor());
                    }
                    setAlpha(getStickerItemBgAttribute().getStickerFontAlpha());
                    textShaderCanvas.drawText(textSource, 0, (dstRect.height() - textViewHeight)/2-fm.ascent,textPaint);
                    canvas.drawBitmap(textGraphics, null, dstRect, textPaint);
                }


                if(textGraphics != null && !textGraphics.isRecycled()){
                    textGraphics.recycle();
                }

            }else if(getStickerType() == StickerType.STICKER_TEXT){
                // Moves the origin to dstRect's top-left, because StaticLayout draws from 0,0.
                canvas.translate(dstRect.centerX() - (dstRect.right-dstRect.left)/2, dstRect.top);
                if(algin != null){
                    switch (algin){
                        case ALGIN_CENTER:
                            // The layout is rebuilt each frame, 15 px wider than dstRect, with
                            // ALIGN_NORMAL for left and ALIGN_OPPOSITE for right.
                            layout = new StaticLayout(textSource, textPaint, (int)(dstRect.right-dstRect.left+15), Layout.Alignment.ALIGN_CENTER, 1, 0, false);
                            break;
                        case ALGIN_LEFT:
                            layout = new StaticLayout(textSource, textPaint, (int)(dstRect.right-dstRect.left+15), Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                            break;
                        case ALGIN_RIGHT:
                            layout = new StaticLayout(textSource, textPaint, (int)(dstRect.right-dstRect.left+15), Layout.Alignment.ALIGN_OPPOSITE, 1, 0, false);
                            break;
                            default:
                                layout = new StaticLayout(textSource, textPaint, (int)(dstRect.right-dstRect.left+15), Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                                break;

                    }
                }
                layout.draw(canvas);
            }
        }


        // Pairs with the save before the rotation, undoing the rotation and any translate from the
        // text branch.
        canvas.restore();

    }

    /**
     * Starts at 7 and is multiplied by each scale step with int truncation (7 × 2 = 14, 7 × 0.5 =
     * 3); scaleTextSize subtracts it from textSize when setting the paint size.
     */
    public int mRectPadding = 7;
    /**
     * Resizes the rect by a factor about its centre. Example: width 100 and scale 1.5 give wDiff
     * 50, so left moves out by 25 and right moves out by 25.
     */
    private static void scaleRect(RectF r, float scale) {
        float wDiff = r.width()*scale-r.width();
        float hDiff = r.height()*scale-r.height();
        float left = r.left;
        float top = r.top;
        float right = r.right;
        float bottom = r.bottom;

        left = left-wDiff/2;
        top = top-hDiff/2;
        right = right+wDiff/2;
        bottom = bottom+hDiff/2;
        r.left = left;
        r.top = top;
        r.right = right;
        r.bottom = bottom;
    }

    /**
     * Text size at which the shader bitmap was last resized.
     */
    private int preTextWidth;
    private int preTextHeight;
    /**
     * Multiplies textSize by the step, sets the paint to textSize minus the scaled padding, and
     * recomputes line height and block height; textViewWidth is left as is. The shader bitmap is
     * rebuilt only when both the measured width and the height have moved more than 20 px since
     * the last rebuild, so small steps reuse it.
     */
    private void scaleTextSize(float scale) {

        textSize *= scale;
        isScale = true;

        mRectPadding = (int)(mRectPadding*scale);
        textPaint.setTextSize(textSize-mRectPadding);
        fm = textPaint.getFontMetrics();
        baseline = fm.descent - fm.ascent;
        textViewHeight = baseline;
        textViewHeight*= textLineNum;
        if(shaderBitmap != null){

            if(Math.abs((int)textViewHeight-preTextHeight) > 20 && Math.abs((int)textPaint.measureText(textSource)-preTextWidth) > 20) {
                this.shaderBitmap = zoomImg(shaderBitmap,(int)textPaint.measureText(textSource),(int)textViewHeight);
                bitmapShader = new BitmapShader(shaderBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                textPaint.setShader(bitmapShader);
                preTextWidth = (int)textPaint.measureText(textSource);
                preTextHeight = (int)textViewHeight;
            }
        }
    }

    /**
     * Turns the rect's centre about the pivot by angle degrees and translates the rect there,
     * keeping its size. With y pointing down, a positive angle is clockwise, matching
     * Canvas.rotate: centre (10,0) about (0,0) by 90° moves to (0,10).
     */
    private static void rotateRect(RectF r, float rotateX, float rotateY,float angle) {
        float centerX = r.centerX();
        float centerY = r.centerY();
        float sin = (float) Math.sin(Math.toRadians(angle));
        float cos = (float) Math.cos(Math.toRadians(angle));
        float dx = centerX - rotateX;
        float dy = centerY - rotateY;
        float tempX = rotateX + dx * cos - dy * sin;
        float tempY = rotateY + dy * cos + dx * sin;
        r.offset(tempX - centerX, tempY - centerY);
    }
    /**
     * Stores the typeface in mTVTypeFace, which is separate from ttfTypeFace, refreshes the line
     * height, and lays the text out again through changeText.
     */
    public void setTextFontFamily(Typeface typeface) {
        mTVTypeFace = typeface;
        if (textPaint != null) {
            textPaint.setTypeface(typeface);
            textPaint.setTextSize(textPaint.getTextSize());
            fm = textPaint.getFontMetrics();
            baseline = fm.descent - fm.ascent;
            changeText();
        }
    }

    public Typeface getTVTypeFace(){
        return mTVTypeFace;
    }

    /**
     * Depends on changeText, which reads parentView; only the text init overloads set it.
     */
    public void resetText(String resetStr, int resetTextGravity) {
        textSource = resetStr;
        textGravity = resetTextGravity;
        changeText();
    }

    /**
     * Re-measures the text at the current paint size and rebuilds all geometry: the new dstRect
     * has the new block size, the same centre as the old one, and the current rotateAngle. The
     * rects are first built around the parent's centre; the detect rects are turned about that
     * centre and then everything is shifted by one offset, which equals turning about the final
     * centre. initWidth restarts at the new width, so later scale limits count from here.
     * colorRect and detectColorRect are left untouched.
     */
    private void changeText(){

        path.reset();

        textViewWidth = scaleTextToFit(textSource, parentView.getWidth() - DisplayUtils.dip2px(context, 40));
        textViewHeight = baseline;
        int line = 1;
        for(int i = 0;i<textSource.length(); i++){
            if(textSource.charAt(i) == '\n'){
                line++;
            }
        }
        textLineNum = line;
        textViewHeight *= line;
        path.addRect(0, 0, textViewWidth, textViewHeight, Path.Direction.CW);

        float initX = (parentView.getWidth() - textViewWidth) / 2;
        float initY =  (parentView.getHeight() - textViewHeight) / 2;
        RectF savedMatrixDstTmp =  new RectF(initX, initY, initX + textViewWidth, initY + textViewHeight);
        float tmpCenterX = savedMatrixDstTmp.centerX();
        float tmpCenterY = savedMatrixDstTmp.centerY();
        Matrix tmp_matrix = new Matrix();
        // The new matrix moves the block's top-left to the old centre minus half its size and
        // reapplies the total rotation about that centre.
        tmp_matrix.postTranslate(dstRect.centerX() - (textViewWidth / 2), dstRect.centerY() - (textViewHeight / 2));
        tmp_matrix.postRotate(rotateAngle, dstRect.centerX(), dstRect.centerY());
        float tmpInitWidth = savedMatrixDstTmp.width();

        RectF tmp_helpBox = new RectF(savedMatrixDstTmp);
        tmp_helpBox.left -= HELP_BOX_PAD;
        tmp_helpBox.right += HELP_BOX_PAD;
        tmp_helpBox.top -= HELP_BOX_PAD;
        tmp_helpBox.bottom += HELP_BOX_PAD;

        RectF edit_rect = new RectF(tmp_helpBox.left-buttonWidth, tmp_helpBox.top-buttonWidth, tmp_helpBox.left+buttonWidth, tmp_helpBox.top+buttonWidth);

        RectF tmp_rotateRect = new RectF(tmp_helpBox.right-buttonWidth, tmp_helpBox.bottom-buttonWidth, tmp_helpBox.right+buttonWidth, tmp_helpBox.bottom+buttonWidth);
        RectF tmp_deleteRect = new RectF(tmp_helpBox.left-buttonWidth, tmp_helpBox.bottom-buttonWidth, tmp_helpBox.left+buttonWidth, tmp_helpBox.bottom+buttonWidth);

        RectF tmp_detectRotateRect = new RectF(tmp_rotateRect);
        RectF tmp_detectDeleteRect = new RectF(tmp_deleteRect);
        RectF tmp_detectEditRect = new RectF(edit_rect);
        RectF tmp_helpToolsRect = new RectF(tmp_helpBox);
        rotateRect(tmp_detectRotateRect, tmpCenterX, tmpCenterY, rotateAngle);
        rotateRect(tmp_detectDeleteRect, tmpCenterX, tmpCenterY, rotateAngle);
        rotateRect(tmp_detectEditRect, tmpCenterX, tmpCenterY, rotateAngle);
        rotateRect(tmp_helpToolsRect, tmpCenterX, tmpCenterY, rotateAngle);

        float tmpOffsetX = dstRect.centerX() - savedMatrixDstTmp.centerX();
        float tmpOffsetY = dstRect.centerY() - savedMatrixDstTmp.centerY();
        savedMatrixDstTmp.offset(tmpOffsetX, tmpOffsetY);
        tmp_helpBox.offset(tmpOffsetX, tmpOffsetY);
        edit_rect.offset(tmpOffsetX, tmpOffsetY);
        tmp_rotateRect.offset(tmpOffsetX, tmpOffsetY);
        tmp_deleteRect.offset(tmpOffsetX, tmpOffsetY);
        tmp_detectRotateRect.offset(tmpOffsetX, tmpOffsetY);
        tmp_detectDeleteRect.offset(tmpOffsetX, tmpOffsetY);
        tmp_detectEditRect.offset(tmpOffsetX, tmpOffsetY);
        tmp_helpToolsRect.offset(tmpOffsetX, tmpOffsetY);

        initWidth = tmpInitWidth;
        dstRect = savedMatrixDstTmp;
        helpBox = tmp_helpBox;
        editRect = edit_rect;
        rotateRect = tmp_rotateRect;
        deleteRect = tmp_deleteRect;
        detectRotateRect = tmp_detectRotateRect;
        detectDeleteRect = tmp_detectDeleteRect;
        detectEditRect = tmp_detectEditRect;
        matrix = tmp_matrix;

    }

    /**
     * Reads the matrix's x-scale entry; with rotation this is the scale times cos(angle), not the
     * pure scale.
     */
    private float getScale(){
        float[] matrixV = new float[9];
        matrix.getValues(matrixV);
        return matrixV[0];
    }
    /**
     * Clearing the shader lets the solid colour show.
     */
    public void setTextColor(int color){
        if(textPaint != null){
            textPaint.setShader(null);
            textPaint.setColor(color);
            textColor = color;
        }
    }
    /**
     * Decides by the presence of text, not by stickerType.
     */
    public boolean isTextSticker(){
        return (textSource != null && !"".equals(textSource));
    }

    public String getText() {
        return textSource;
    }

    public int getTextGravity() {
        return textGravity;
    }

    /**
     * Maps the content outline through the matrix so the test follows translation, rotation and
     * scale. Clipping the region to the path's bounds keeps it small. Touch coordinates are
     * truncated to int.
     */
    public boolean isViewClicked(float x, float y){
        Path currPath = new Path();
        Region currRegion = new Region();
        path.transform(matrix,currPath);
        RectF bound = new RectF();
        currPath.computeBounds(bound, true);//computing bounds of control area to reduce region range
        currRegion.setPath(currPath,new Region((int)bound.left, (int)bound.top, (int)bound.right, (int)bound.bottom));
        return currRegion.contains((int)x, (int)y);
    }
    private StickerItemBgAttribute stickerItemBgAttribute;

    public StickerItemBgAttribute getStickerItemBgAttribute() {
        return stickerItemBgAttribute;
    }

    public void setStickerItemBgAttribute(StickerItemBgAttribute stickerItemBgAttribute) {
        this.stickerItemBgAttribute = stickerItemBgAttribute;
    }

    private StickerType stickerType;

    public StickerType getStickerType() {
        return stickerType;
    }

    public void setStickerType(StickerType type){
        stickerType = type;
    }
    public enum StickerType{
        STICKER_TEXT, STICKER_PNG, STICKER_TTF
    }
    private View parentView;

    /**
     * Sets up the border paint and a white 50 sp anti-aliased text paint, sets the shared
     * buttonWidth to 15 dp, and decodes the shared button icons if no earlier instance did.
     */
    public StickerItem(Context context, int deleteBtn, int editBtn, int rotateBtn, int colorOfBorder){
        this.context = context;

        helpBoxPaint = new Paint();
        helpBoxPaint.setColor(colorOfBorder);
        helpBoxPaint.setStyle(Paint.Style.STROKE);
        helpBoxPaint.setAntiAlias(true);
        helpBoxPaint.setStrokeWidth(4);
        textSize = DisplayUtils.sp2px(context, 50);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        buttonWidth = DisplayUtils.dip2px(context, 15);
        mDeleteDrawable = deleteBtn;
        mEditDrawable = editBtn;
        mControllerDrawable = rotateBtn;

        if(deleteBit == null){
            deleteBit = BitmapFactory.decodeResource(context.getResources(), mDeleteDrawable);
        }
        if(rotateBit == null){
            rotateBit = BitmapFactory.decodeResource(context.getResources(), mControllerDrawable);
        }
        if(editBit == null){
            editBit= BitmapFactory.decodeResource(context.getResources(), mEditDrawable);
        }
    }
    public void setViewId(String id){
        mViewId = id;
    }
    public String getViewId(){
        return mViewId;
    }
    public int getTVColorIndex() {
        return mTVColorIndex;
    }
    public void setTVColorIndex(int tvColorIndex) {
        this.mTVColorIndex = tvColorIndex;
    }
    public void setEmojiColorIndex(int emojiColorIndex) {
        this.mEmojiColorIndex = emojiColorIndex;
    }
    public int getEmojiColorIndex(){
        return mEmojiColorIndex;
    }
    public void setPosition(int pos){
        position = pos;
    }
    public int getPostion(){
        return position;
    }
    public void setTVTypeIndex(int tvTypeIndex){
        this.mTVTypeIndex = tvTypeIndex;
    }
    public void setTVCategoryIndex(int tvCategoryIndex){
        this.mTVCategoryIndex = tvCategoryIndex;
    }
    public int getTVTypeIndex(){
        return mTVTypeIndex;
    }
    public int getTVCategoryIndex(){
        return mTVCategoryIndex;
    }
    public void setEmojiIndex(int emojiIndex){
        mEmojiIndex = emojiIndex;
    }
    public int getEmojiIndex(){
        return mEmojiIndex;
    }
    public void setOnEditClickListener(OnEditClickListener listener){
        this.onEditClickListener = listener;
    }
    public void setOnSelectListener(OnSelectListener listener){
        this.onSelectListener = listener;
    }
    /**
     * Nulling the field makes draw skip the bitmap afterward.
     */
    public void recycleBitmap(){
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }

    }
    public void setEmojiResId(int resId){
        emojiResId = resId;
    }
    public int getEmojiResId(){
        return emojiResId;
    }

    /**
     * textPaint.setAlpha keeps the paint's RGB and replaces its alpha, which also applies to
     * bitmaps drawn with this paint.
     */
    public void setAlpha(int alpha){
        if(textPaint != null){
            textPaint.setAlpha(alpha);
            this.alpha = alpha;
        }

    }
    public Bitmap getBitmap(){
        return bitmap;
    }
    public Matrix getMatrix(){
        return matrix;
    }
    public float getRotateAngle(){
        return rotateAngle;
    }
    public RectF getHelpBox(){
        return helpBox;
    }
    public RectF getDstRect(){
        return dstRect;
    }
    public float getTextViewHeight(){
        return textViewHeight;
    }
    public Algin getAlgin(){
        return algin;
    }
    public Typeface getTypeFace(){
        return ttfTypeFace;
    }
    public float getAscent(){
        return fm.ascent;
    }

    public float getTextSize(){
        return textSize;
    }
    public int getTextColor(){
        return textColor;
    }
    public int getAlpha(){
        return alpha;
    }

    /**
     * Stretches the given bitmap to the text's measured single-line width by the block height,
     * then stretches it again for a repeating shader on the text paint; textSource must be set.
     */
    public void setShader(Bitmap shader){
        this.shaderBitmap = zoomImg(shader,(int)textPaint.measureText(textSource),(int)textViewHeight);
        bitmapShader = new BitmapShader(zoomImg(shaderBitmap,(int)textPaint.measureText(textSource),(int)textViewHeight), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        textPaint.setShader(bitmapShader);
    }
    /**
     * Reports null whenever the paint has no shader, for example after setTextColor, even if
     * shaderBitmap is still held.
     */
    public Bitmap getShaderBitmap(){
        if(textPaint.getShader() == null){
            return null;
        }else {
            return shaderBitmap;
        }
    }
    public void recycleShaderBitmap(){
        if(shaderBitmap != null && !shaderBitmap.isRecycled()){
            shaderBitmap.recycle();
            shaderBitmap = null;
        }
    }
    public void setFontPosition(int position){
        fontPosition = position;
    }

    public int getFontPositin(){
        return fontPosition;
    }
    public void setFontPkgPosition(int position){
        this.fontPkgPosition = position;
    }
    public int getFontPkgPosition(){
        return fontPkgPosition;
    }
    /**
     * Returns a new bitmap stretched to exactly the requested size, with filtering on; the aspect
     * ratio is not kept, so 100×50 to 200×200 scales x by 2 and y by 4.
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth ,int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }
    public boolean isScale(){
        return isScale;
    }
    public int getRectPadding(){
        return mRectPadding;
    }
    public void setItemType(String type){
        this.mItemType = type;
    }
    public String getItemType(){
        return mItemType;
    }
    public void setPkgPosition(int position){
        mPkgPosition = position;
    }
    public int getPkgPosition(){
        return mPkgPosition;
    }
    private String mItemType;
    private int mPkgPosition;
    private int alpha = 255;
    private int textColor = Color.WHITE;
    private int mTVColorIndex;
    private int mEmojiColorIndex;
    private String mViewId;
    private int mEditDrawable;
    private int mDeleteDrawable;
    private int mControllerDrawable;
    /**
     * Lowest allowed ratio of the current width to initWidth in updateRotateAndScale.
     */
    private static final float MIN_SCALE = 0.150F;
    private BitmapShader bitmapShader;
    private Bitmap shaderBitmap;
    private Bitmap srcBmp;
    private float textSize;
    private TextPaint textPaint ;
    private int position;//位置文件夹位置
    private int mTVTypeIndex;//数据的typeIndex
    private int mTVCategoryIndex;//数据的category
    private int mEmojiIndex;
    private String textSource ;
    private StaticLayout layout;
    private Typeface ttfTypeFace;
    private Paint.FontMetrics fm;
    /**
     * Number of text lines; it starts at 1 for a single line with no newline.
     */
    private int textLineNum = 1;
    private int emojiResId;
    private int fontPosition = -1;
    private int fontPkgPosition = -1;
    private LinearGradient mLinearGradient;
    private Typeface mTVTypeFace;
}
