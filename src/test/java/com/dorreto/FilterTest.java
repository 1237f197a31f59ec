/*
 * Robolectric tests that open the editor on a 300×200 album photo, open the filter list and check
 * which GPUImage filter PTSaveManager holds after a tap and after a save. PTSaveManager keeps its
 * GPUImage in a static field, so @Before clears it. handedOn then reads null until the editor
 * creates one, and no test sees a filter left over from an earlier test. The helpers click list
 * items and drain the main looper, so work the click handlers post has run before any assertion.
 * saved() decodes the file that the share intent names.
 */
package com.dorreto;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorreto.activity.EditActivity;
import com.dorreto.component.RecordPosition;
import com.dorreto.constants.DorreToConstants;
import com.dorreto.manager.PTSaveManager;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The filter panel and the filter handed to GPUImage for the preview and the save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noFilterYet() {
        // The field is static and would otherwise survive from one test to the next, so handedOn
        // could report a filter the current test never chose.
        ReflectionHelpers.setStaticField(PTSaveManager.class, "gpuImage", null);
    }

    /** The filter that PTSaveManager last handed to GPUImage (kept by the PlainGPUImage stand-in). */
    static GPUImageFilter handedOn() {
        // Reading the private static field by reflection. It stays null when no filter was ever
        // applied, which is what the no-filter test asserts.
        GPUImage gpuImage = ReflectionHelpers.getStaticField(PTSaveManager.class, "gpuImage");
        // Shadow.extract returns the object Robolectric attached to this GPUImage instance, and
        // its filter field holds the last filter set on it.
        return gpuImage == null ? null : ((PlainGPUImage) Shadow.extract(gpuImage)).filter;
    }

    @Test
    public void chosenFilterShowsOnThePhotoAndTheSaveHandsItToGpuImageAtTheIntensity() throws Exception {
        EditActivity editor = EditorTest.openFromAlbum(app, 300, 200);
        // Setting the intensity field directly fixes the expected value at 0.6 without driving any
        // slider, and both the preview and the save assertions compare against it.
        ReflectionHelpers.setField(editor, "mFilterAlpha", 0.6f);
        RecyclerView list = openFilters(editor);
        assertEquals(4, list.getAdapter().getItemCount());

        click(list, 0);
        // RecordPosition keeps the chosen position statically, and that is where the selection is
        // read back.
        assertEquals(0, RecordPosition.getFilterPosition());
        GPUImageFilter preview = handedOn();
        assertTrue(preview instanceof GPUImageSepiaToneFilter);
        assertEquals(0.6f, (float) ReflectionHelpers.getField(preview, "intensity"), 0.0001f);

        editor.findViewById(R.id.edit_save).performClick();
        Bitmap saved = saved(EditorTest.awaitSave(editor));
        assertTrue(handedOn() instanceof GPUImageSepiaToneFilter);
        // Identity comparison: the save must build a fresh filter of the same type, not reuse the
        // preview's instance, yet still carry intensity 0.6.
        assertTrue(handedOn() != preview);
        assertEquals(0.6f, (float) ReflectionHelpers.getField(handedOn(), "intensity"), 0.0001f);
        // (150, 100) is the centre of the 300×200 photo. EditorTest.near compares it with the
        // known photo colour.
        assertTrue(EditorTest.near(EditorTest.PHOTO, saved.getPixel(150, 100)));
    }

    @Test
    public void withNoFilterChosenTheSaveKeepsThePlainPhoto() throws Exception {
        EditActivity editor = EditorTest.openFromAlbum(app, 300, 200);
        openFilters(editor);
        editor.findViewById(R.id.edit_save).performClick();
        Bitmap saved = saved(EditorTest.awaitSave(editor));
        // Null means saving with no filter chosen never set a GPUImage on PTSaveManager.
        assertNull(handedOn());
        assertTrue(EditorTest.near(EditorTest.PHOTO, saved.getPixel(150, 100)));
    }

    @Test
    public void choosingAnotherFilterMovesTheSelection() {
        EditActivity editor = EditorTest.openFromAlbum(app, 300, 200);
        RecyclerView list = openFilters(editor);
        click(list, 0);
        click(list, 1);
        assertEquals(1, RecordPosition.getFilterPosition());
        assertTrue(handedOn() instanceof GPUImageSaturationFilter);
        // Selecting position 1 must hide the label of the previously chosen item 0 and show its
        // own.
        assertEquals(View.GONE, label(list, 0).getVisibility());
        assertEquals(View.VISIBLE, label(list, 1).getVisibility());
        assertEquals("Mono", label(list, 1).getText().toString());
    }

    private RecyclerView openFilters(EditActivity editor) {
        editor.findViewById(R.id.edit_filter_btn).performClick();
        // The button's handler may post the list setup, so the looper is drained before the list
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return editor.findViewById(R.id.edit_filter_list);
    }

    static void click(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for an item that is not laid out, so this
        // only works for positions already on screen.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView label(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.filter_detaill_des);
    }

    static Bitmap shown(EditActivity editor) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.edit_picture_view)).getDrawable()).getBitmap();
    }

    static Bitmap saved(Intent share) {
        return BitmapFactory.decodeFile(DorreToConstants.PT_FILE_PATH + share.getStringExtra("currentsavedfilename"));
    }
}
