package com.dorreto;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import co.obtetro.gpcommonlibrary.StickerItem;
import co.obtetro.gpcommonlibrary.StickerView2;

import com.dorreto.activity.EditActivity;
import com.dorreto.api.IFontType;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A font from an owned pack and a colour or gradient from the strip restyle the text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontColourTest {
    private static final int RED = Color.parseColor("#F44336");
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void ownedPackFontAndStripColourAreSavedWithTheText() throws Exception {
        // Marks the pack as owned before the editor exists, so its fonts are in the grid when the
        // panel opens.
        PTResLoadUtils.buyItem("pt_font_write1", app);
        EditActivity editor = EditorTest.openFromAlbum(app, 300, 200);
        StickerView2 stickers = editor.findViewById(R.id.edit_sticker_view);
        editor.findViewById(R.id.edit_text_btn).performClick();
        StickerItem item = stickers.getCurrentItem();
        GridView fonts = openFonts(editor);

        int first = PTResLoadUtils.getFontFree().size();
        // Free fonts come first in the grid, so the position equal to their count is the first
        // font of the owned pack.
        fonts.performItemClick(fonts.getChildAt(first), first, first);
        idle();
        assertSame(((IFontType) fonts.getItemAtPosition(first)).getTypeface(), item.getTVTypeFace());
        // Category 1 with type 0 confirms the sticker view recorded the owned pack's first font,
        // not a free one.
        assertEquals(1, stickers.getTVCategoryIndex());
        assertEquals(0, stickers.getTVTypeIndex());

        tapColour(editor, 3);
        assertEquals(RED, item.getTextColor());

        editor.findViewById(R.id.edit_save).performClick();
        Intent share = EditorTest.awaitSave(editor);
        Bitmap saved = BitmapFactory.decodeFile(DorreToConstants.PT_FILE_PATH + share.getStringExtra("currentsavedfilename"));
        // Scans the text item's destination rectangle in the saved bitmap. A pixel counts as red
        // when its red channel is over 180 and its green and blue channels are both under 110.
        // More than 50 such pixels shows the colour reached the file.
        RectF text = item.getDstRect();
        int red = 0;
        for (int x = (int) text.left; x < text.right; x++) {
            for (int y = (int) text.top; y < text.bottom; y++) {
                int p = saved.getPixel(x, y);
                red += Color.red(p) > 180 && Color.green(p) < 110 && Color.blue(p) < 110 ? 1 : 0;
            }
        }
        assertTrue("red text pixels: " + red, red > 50);
    }

    @Test
    public void lockedPacksAreNotOfferedUntilOwned() {
        int free = PTResLoadUtils.getFontFree().size();
        assertEquals(free, openFonts(EditorTest.openFromAlbum(app, 300, 200)).getCount());

        // Each flag unlocks more fonts. The count only grows when a fresh editor is opened after
        // the flag is set.
        SpUtils.putBoolean(app, "pt_font_line", true);
        GridView fonts = openFonts(EditorTest.openFromAlbum(app, 300, 200));
        assertEquals(free + PTResLoadUtils.getFontHollow(app).size(), fonts.getCount());

        SpUtils.putBoolean(app, "pt_full_support", true);
        assertEquals(free + 4 * 2, openFonts(EditorTest.openFromAlbum(app, 300, 200)).getCount());
    }

    @Test
    public void aGradientSetsAShaderAndAColourClearsIt() {
        EditActivity editor = EditorTest.openFromAlbum(app, 300, 200);
        editor.findViewById(R.id.edit_text_btn).performClick();
        StickerItem item = ((StickerView2) editor.findViewById(R.id.edit_sticker_view)).getCurrentItem();
        openFonts(editor);

        // Slot colours.size() is the first gradient, so this taps the second gradient, which must
        // set a shader bitmap.
        tapColour(editor, PTResLoadUtils.getColorList().size() + 1);
        assertNotNull(item.getShaderBitmap());
        tapColour(editor, 3);
        assertNull(item.getShaderBitmap());
        assertEquals(RED, item.getTextColor());
    }

    @Test
    public void aTapAfterAHandScrollCentresTheTappedColour() {
        EditActivity editor = EditorTest.openFromAlbum(app, 300, 200);
        editor.findViewById(R.id.edit_text_btn).performClick();
        openFonts(editor);
        RecyclerView strip = editor.findViewById(R.id.edit_font_color_strip);
        // Scrolls eight item widths by hand so the tapped item is off centre, and the tap must
        // then bring it to the middle.
        strip.scrollBy(strip.getChildAt(0).getWidth() * 8, 0);
        idle();

        tapColour(editor, 5);
        View centre = strip.findChildViewUnder(strip.getWidth() / 2f, strip.getHeight() / 2f);
        int n = PTResLoadUtils.getColorList().size() + PTResLoadUtils.getShader().size();
        // The child under the strip's centre is mapped back to its slot modulo n, because adapter
        // positions repeat.
        assertEquals(5, strip.getChildAdapterPosition(centre) % n);
    }

    @Test
    public void theStripIndexWrapsPastTheLastGradientToTheColours() {
        EditActivity editor = EditorTest.openFromAlbum(app, 300, 200);
        editor.findViewById(R.id.edit_text_btn).performClick();
        StickerItem item = ((StickerView2) editor.findViewById(R.id.edit_sticker_view)).getCurrentItem();
        openFonts(editor);
        RecyclerView strip = editor.findViewById(R.id.edit_font_color_strip);
        int width = strip.getChildAt(0).getWidth();
        int n = PTResLoadUtils.getColorList().size() + PTResLoadUtils.getShader().size();

        // One item left of the start must still select something, and a shader there shows the
        // index wraps from before the first colour onto the gradients.
        strip.scrollBy(-width, 0);
        idle();
        assertNotNull(item.getShaderBitmap());
        // The net offset is −1 + n + 4 = n + 3 items, and (n + 3) mod n = 3, which is the red
        // colour, so the shader must be cleared.
        strip.scrollBy(width * (n + 4), 0);
        idle();
        assertNull(item.getShaderBitmap());
        assertEquals(RED, item.getTextColor());

        // let go left of the start, past the gradients and 1.7 items on: the nearest is the second-last colour
        List<String> colours = PTResLoadUtils.getColorList();
        // From an offset of n + 3 items, moving back (n + 3) + gradients + 1.7 items leaves
        // −(gradients + 1.7). Modulo n that is colours − 1.7, which snaps to slot colours − 2.
        strip.smoothScrollBy(-(width * (n + 3) + PTResLoadUtils.getShader().size() * width + width * 17 / 10), 0);
        // Idling for a second lets the smooth scroll and any snap after it finish before the
        // colour is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Color.parseColor(colours.get(colours.size() - 2)), item.getTextColor());
    }

    private static GridView openFonts(EditActivity editor) {
        editor.findViewById(R.id.edit_font_btn).performClick();
        idle();
        return editor.findViewById(R.id.edit_font_grid);
    }

    /** Taps the visible strip item that shows the index (colours first, then gradients). */
    static void tapColour(EditActivity editor, int index) {
        RecyclerView strip = editor.findViewById(R.id.edit_font_color_strip);
        int n = PTResLoadUtils.getColorList().size() + PTResLoadUtils.getShader().size();
        for (int i = 0; i < strip.getChildCount(); i++) {
            View child = strip.getChildAt(i);
            if (strip.getChildAdapterPosition(child) % n == index) {
                float x = child.getLeft() + child.getWidth() / 2f, y = child.getHeight() / 2f;
                long t = SystemClock.uptimeMillis();
                strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
                idle();
                return;
            }
        }
        throw new AssertionError("index " + index + " not in view");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
