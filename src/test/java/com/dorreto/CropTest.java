/*
 * Robolectric tests of the editor's crop ratios, run with native graphics so bitmaps hold real
 * pixels. Each test opens EditActivity on a generated photo and opens the ratio list with
 * openCrop. It then taps a ratio through FilterTest.click and checks the bitmap shown and the JPEG
 * written by the save, which EditorTest.awaitSave waits for.
 */
package com.dorreto;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorreto.activity.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The crop panel, the cropped photo and the cropped save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void oneToOneOnAFourByThreePhotoShowsASquareAndSavesASquareJpeg() throws Exception {
        EditActivity editor = EditorTest.openFromAlbum(app, 200, 150);
        RecyclerView ratios = openCrop(editor);
        // Five ratios; position 1 is labelled 1:1.
        assertEquals(5, ratios.getAdapter().getItemCount());
        assertEquals("1:1", ((TextView) ratios.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.pt_crop_type_item_tv)).getText().toString());

        FilterTest.click(ratios, 1);
        // A 200 by 150 photo cropped 1:1 becomes the centred 150 by 150 square, and the save keeps
        // that size.
        assertSize(150, 150, FilterTest.shown(editor));
        editor.findViewById(R.id.edit_save).performClick();
        assertSize(150, 150, FilterTest.saved(EditorTest.awaitSave(editor)));
    }

    @Test
    public void tappingTheChosenRatioDoesNothingAndTheFirstLeavesThePhotoWhole() throws Exception {
        EditActivity editor = EditorTest.openFromAlbum(app, 200, 150);
        RecyclerView ratios = openCrop(editor);
        FilterTest.click(ratios, 1);
        Bitmap square = FilterTest.shown(editor);
        // A second tap on the chosen ratio leaves the very same bitmap object shown.
        FilterTest.click(ratios, 1);
        assertSame(square, FilterTest.shown(editor));

        // Position 0 brings back the full 200 by 150 photo.
        FilterTest.click(ratios, 0);
        assertSize(200, 150, FilterTest.shown(editor));
        editor.findViewById(R.id.edit_save).performClick();
        assertSize(200, 150, FilterTest.saved(EditorTest.awaitSave(editor)));
    }

    @Test
    public void aSourceLargerThanTheScreenIsCroppedInTheSave() throws Exception {
        // 4:3, blue with a red band at the left and a green one at the right, each inside the
        // eighth that a centred square leaves out
        Bitmap photo = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // Red covers x 0 to 120 and green 1080 to 1200; a centred 900 square runs from 150 to
        // 1050, so both bands fall outside it.
        canvas.drawRect(0, 0, 120, 900, paint);
        paint.setColor(Color.GREEN);
        canvas.drawRect(1080, 0, 1200, 900, paint);
        File file = new File(app.getCacheDir(), "large.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        Intent intent = new Intent(app, EditActivity.class).putExtra("path", file.getPath());
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        int width = FilterTest.shown(editor).getWidth();
        // The editor shows the photo scaled down, so its width is below 1200.
        assertTrue(width < 1200);

        FilterTest.click(openCrop(editor), 1);
        editor.findViewById(R.id.edit_save).performClick();
        Bitmap saved = FilterTest.saved(EditorTest.awaitSave(editor));
        // The save works at the shown scale: the shown height is width * 3 / 4 and the square side
        // equals it, so a width of 800 gives 600.
        int side = width * 3 / 4;
        assertSize(side, side, saved);
        // Blue two pixels in from each edge at mid-height shows both bands were cut away; near
        // allows for JPEG error.
        assertTrue(EditorTest.near(Color.BLUE, saved.getPixel(2, side / 2)));
        assertTrue(EditorTest.near(Color.BLUE, saved.getPixel(side - 3, side / 2)));
    }

    private RecyclerView openCrop(EditActivity editor) {
        // Idling lets the panel's list fill before it is returned.
        editor.findViewById(R.id.edit_crop_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return editor.findViewById(R.id.edit_crop_list);
    }


    private static void assertSize(int width, int height, Bitmap bitmap) {
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
    }
}
