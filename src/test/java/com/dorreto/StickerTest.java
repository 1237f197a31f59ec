/*
 * Robolectric tests, in NATIVE graphics so that a Canvas really draws, of the editor's sticker
 * panel. Each test opens the editor on an album picture and opens the panel. It picks a bundle by
 * tapping the bundle list and an item by item-clicking the grid. It then reads StickerView2's
 * current item, or renders the view into a bitmap and counts pixels near a colour. Packs are made
 * owned with PTResLoadUtils.buyItem or the pt_full_support flag before the editor opens, since the
 * bundle list offers only owned packs.
 */
package com.dorreto;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.obtetro.gpcommonlibrary.StickerItem;
import co.obtetro.gpcommonlibrary.StickerItemBgAttribute;
import co.obtetro.gpcommonlibrary.StickerView2;

import com.dorreto.activity.EditActivity;
import com.dorreto.constants.DorreToConstants;
import com.dorreto.utils.PTResLoadUtils;
import com.dorreto.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stickers and words from owned packs are added, recoloured and saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest {
    /**
     * The colour expected at the centre of the first image sticker in the free bundle.
     */
    private static final int FREE_STICKER = 0xFFFFC107;
    /**
     * The colour expected after the strip is scrolled by three cells; it is also set directly as
     * the pattern colour.
     */
    private static final int RED = Color.parseColor("#F44336");
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anImageStickerAndAWordAreAddedMovedAndSaved() throws Exception {
        // With the quote pack owned, the word bundle sits at position 1, next to the free bundle
        // at 0.
        PTResLoadUtils.buyItem("pt_sticker_quote", app);
        EditActivity editor = EditorTest.openFromAlbum(app, 300, 200);
        StickerView2 stickers = editor.findViewById(R.id.edit_sticker_view);
        openStickers(editor);

        addItem(editor, 0);
        StickerItem image = stickers.getCurrentItem();
        assertEquals(StickerItem.StickerType.STICKER_PNG, image.getStickerType());
        float x = image.getDstRect().centerX(), y = image.getDstRect().centerY();
        // Drags the image 90 pixels left from its centre, so that the word added next does not
        // cover it.
        drag(stickers, x, y, x - 90, y);

        tapBundle(editor, 1);
        addItem(editor, 0);
        StickerItem word = stickers.getCurrentItem();
        assertEquals(StickerItem.StickerType.STICKER_TTF, word.getStickerType());
        assertEquals(app.getString(R.string.sticker_word_1), word.getText());
        draw(stickers);

        editor.findViewById(R.id.edit_save).performClick();
        Intent share = EditorTest.awaitSave(editor);
        // Box coordinates read from the view are used directly as pixel coordinates in the saved
        // file.
        Bitmap saved = BitmapFactory.decodeFile(DorreToConstants.PT_FILE_PATH + share.getStringExtra("currentsavedfilename"));
        RectF imageRect = image.getDstRect();
        assertTrue(near(FREE_STICKER, saved.getPixel((int) imageRect.centerX(), (int) imageRect.centerY())));
        // More than 50 white pixels inside the word's box show that the word was drawn in its
        // starting white.
        assertTrue(count(saved, word.getDstRect(), Color.WHITE) > 50);
    }

    @Test
    public void aScaledImageStickerRebuiltKeepsItsImageToItsBox() {
        EditActivity editor = EditorTest.openFromAlbum(app, 300, 200);
        StickerView2 stickers = editor.findViewById(R.id.edit_sticker_view);
        addItem(openStickers(editor), 0);
        StickerItem image = stickers.getCurrentItem();
        // mapRadius(1) measures the matrix's scale, and dividing by the box width gives drawn
        // units per box pixel. For example, scale 0.5 on a 100-pixel box gives 0.005.
        float drawnToBox = image.getMatrix().mapRadius(1) / image.getDstRect().width();
        float x = image.detectRotateRect.centerX(), y = image.detectRotateRect.centerY();
        drag(stickers, x, y, x + 20, y + 20);

        stickers.resetBitImage(image.getBitmap());
        // The tolerance is a hundredth of the expected ratio.
        assertEquals(drawnToBox, image.getMatrix().mapRadius(1) / image.getDstRect().width(), drawnToBox / 100);
    }

    @Test
    public void lockedPacksAreNotOfferedAndEachBundleShowsItsFirstItem() {
        // Owning nothing leaves only the free bundle.
        assertEquals(1, bundles(openStickers(EditorTest.openFromAlbum(app, 300, 200))).getAdapter().getItemCount());

        SpUtils.putBoolean(app, "pt_full_support", true);
        RecyclerView bundles = bundles(openStickers(EditorTest.openFromAlbum(app, 300, 200)));
        // Full support offers seven bundles.
        assertEquals(7, bundles.getAdapter().getItemCount());
        // Image bundles show their first item as an image and hide the text. Word bundles do the
        // reverse, so the third child shows sticker_word_1 in a typeface.
        View free = bundles.getChildAt(0);
        ImageView freeImage = free.findViewById(R.id.pt_footer_effect_sitcker_item_tv);
        assertEquals(View.VISIBLE, freeImage.getVisibility());
        assertNotNull(freeImage.getDrawable());
        assertEquals(View.GONE, free.findViewById(R.id.pt_footer_sticker_bundle).getVisibility());
        TextView words = bundles.getChildAt(2).findViewById(R.id.pt_footer_sticker_bundle);
        assertEquals(View.VISIBLE, words.getVisibility());
        assertEquals(app.getString(R.string.sticker_word_1), words.getText().toString());
        assertNotNull(words.getTypeface());
        assertEquals(View.GONE, bundles.getChildAt(2).findViewById(R.id.pt_footer_effect_sitcker_item_tv).getVisibility());
    }

    @Test
    public void theEmojiStripRecoloursTheSelectedWord() {
        PTResLoadUtils.buyItem("pt_sticker_quote", app);
        EditActivity editor = EditorTest.openFromAlbum(app, 300, 200);
        StickerView2 stickers = editor.findViewById(R.id.edit_sticker_view);
        openStickers(editor);
        tapBundle(editor, 1);
        addItem(editor, 0);
        StickerItem word = stickers.getCurrentItem();
        // Before any recolouring, the word is drawn white.
        assertTrue(count(draw(stickers), word.getDstRect(), Color.WHITE) > 50);

        RecyclerView strip = editor.findViewById(R.id.edit_emoji_color_strip);
        int width = strip.getChildAt(0).getWidth();
        // Scrolling by three cell widths makes the word red with no white left.
        strip.scrollBy(width * 3, 0);
        idle();
        Bitmap shown = draw(stickers);
        assertTrue(count(shown, word.getDstRect(), RED) > 50);
        assertEquals(0, count(shown, word.getDstRect(), Color.WHITE));

        // let go left of the start, past the gradients and 1.7 items on: the nearest is the second-last colour
        List<String> colours = PTResLoadUtils.getColorList();
        // With three cells already scrolled, the fling asks for 3 cells, plus one per gradient,
        // plus 1.7 cells to the left. With integer maths, a 100-pixel cell gives 170 for the last
        // part.
        strip.smoothScrollBy(-(width * 3 + PTResLoadUtils.getShader().size() * width + width * 17 / 10), 0);
        // Advancing the clock by a second lets the smooth scroll run to its end before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int nearest = Color.parseColor(colours.get(colours.size() - 2));
        assertTrue(count(draw(stickers), word.getDstRect(), nearest) > 50);
    }

    @Test
    public void aWordSetToAPatternColourIsDrawnInIt() {
        PTResLoadUtils.buyItem("pt_sticker_quote", app);
        EditActivity editor = EditorTest.openFromAlbum(app, 300, 200);
        StickerView2 stickers = editor.findViewById(R.id.edit_sticker_view);
        openStickers(editor);
        tapBundle(editor, 1);
        addItem(editor, 0);
        StickerItem word = stickers.getCurrentItem();
        // A pattern attribute of RED on the current item repaints the word red with no white left.
        stickers.setStickerItemBgAtr(RED, StickerItemBgAttribute.StickerItemBgAttributeType.STICKER_ATR_TYPE_PATTERN);
        Bitmap shown = draw(stickers);
        assertTrue(count(shown, word.getDstRect(), RED) > 50);
        assertEquals(0, count(shown, word.getDstRect(), Color.WHITE));

        // a quarter turn of the word must not turn the image drawn after it
        float cx = word.getDstRect().centerX(), cy = word.getDstRect().centerY();
        float x = word.detectRotateRect.centerX(), y = word.detectRotateRect.centerY();
        // The target is the handle turned 90 degrees about the box centre, so (x, y) goes to (cx -
        // (y - cy), cy + (x - cx)). For example, centre (100, 100) and handle (150, 150) give (50,
        // 150).
        drag(stickers, x, y, cx + cy - y, cy + x - cx);
        tapBundle(editor, 0);
        addItem(editor, 0);
        RectF image = stickers.getCurrentItem().getDstRect();
        // The image added after the turned word must still show its expected colour at its centre.
        assertTrue(near(FREE_STICKER, draw(stickers).getPixel((int) image.centerX(), (int) image.centerY())));
    }

    private static EditActivity openStickers(EditActivity editor) {
        editor.findViewById(R.id.edit_sticker_btn).performClick();
        idle();
        return editor;
    }

    private static RecyclerView bundles(EditActivity editor) {
        return editor.findViewById(R.id.edit_sticker_bundle_list);
    }

    private static void tapBundle(EditActivity editor, int position) {
        View child = bundles(editor).getChildAt(position);
        // x is the child's middle in list coordinates. y ignores the child's top, which is right
        // while the children sit at the list's top edge.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bundles(editor).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up 20 ms apart at one point make a tap, which the list's touch handling
        // turns into a bundle choice.
        bundles(editor).dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void addItem(EditActivity editor, int position) {
        GridView grid = editor.findViewById(R.id.edit_sticker_grid);
        // Idling before the click lets the grid fill after a bundle change; the position is passed
        // as both position and id.
        idle();
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
    }

    /**
     * Down, one move and up, 20 ms apart, so the view sees a single-step drag from (x, y) to (toX,
     * toY).
     */
    private static void drag(View view, float x, float y, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static Bitmap draw(View view) {
        // Draws the view at its current size, stickers included, into a new bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Counts pixels near the colour inside rect, clamped to the bitmap: left and top are truncated
     * and floored at 0, and right and bottom cap the loops. For example, a rect from -5.5 to 10.2
     * scans columns 0 to 10.
     */
    private static int count(Bitmap bitmap, RectF rect, int color) {
        int n = 0;
        for (int x = Math.max(0, (int) rect.left); x < Math.min(bitmap.getWidth(), rect.right); x++) {
            for (int y = Math.max(0, (int) rect.top); y < Math.min(bitmap.getHeight(), rect.bottom); y++) {
                n += near(color, bitmap.getPixel(x, y)) ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * Each of red, green and blue must be within 39, and alpha is ignored. For example, (100, 100,
     * 100) is near (130, 70, 139) but not near (140, 100, 100).
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    private static void idle() {
        // Runs everything queued on the main looper up to now without advancing the clock, unlike
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
