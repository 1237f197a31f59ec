package com.dorreto;

import android.app.Application;
import android.content.Context;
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

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: the filter panel and the filter handed to GPUImage for the preview and the save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FilterTest.ShadowGPUImage.class)
public class FilterTest {
    static final int FILTERED = 0xFF704214;
    private final Application app = RuntimeEnvironment.getApplication();

    /** OpenGL is a device: this one keeps the filter GPUImage is handed and draws it as one colour. */
    @Implements(GPUImage.class)
    public static class ShadowGPUImage {
        static GPUImageFilter filter;

        @Implementation
        protected void __constructor__(Context context) {
        }

        @Implementation
        protected void setFilter(GPUImageFilter filter) {
            ShadowGPUImage.filter = filter;
        }

        @Implementation
        protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
            Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            out.eraseColor(FILTERED);
            return out;
        }
    }

    @Before
    public void noFilterYet() {
        ShadowGPUImage.filter = null;
    }

    @Test
    public void chosenFilterShowsOnThePhotoAndTheSaveHandsItToGpuImageAtTheIntensity() throws Exception {
        EditActivity editor = EditorTest.openFromAlbum(app, 300, 200);
        ReflectionHelpers.setField(editor, "mFilterAlpha", 0.6f);
        RecyclerView list = openFilters(editor);
        assertEquals(4, list.getAdapter().getItemCount());

        click(list, 0);
        assertEquals(0, RecordPosition.getFilterPosition());
        assertTrue(ShadowGPUImage.filter instanceof GPUImageSepiaToneFilter);
        assertEquals(FILTERED, shown(editor).getPixel(150, 100));

        ShadowGPUImage.filter = null;
        editor.findViewById(R.id.edit_save).performClick();
        Bitmap saved = saved(EditorTest.awaitSave(editor));
        assertTrue(ShadowGPUImage.filter instanceof GPUImageSepiaToneFilter);
        assertEquals(0.6f, (float) ReflectionHelpers.getField(ShadowGPUImage.filter, "intensity"), 0.0001f);
        assertTrue(EditorTest.near(FILTERED, saved.getPixel(150, 100)));
    }

    @Test
    public void withNoFilterChosenTheSaveKeepsThePlainPhoto() throws Exception {
        EditActivity editor = EditorTest.openFromAlbum(app, 300, 200);
        openFilters(editor);
        editor.findViewById(R.id.edit_save).performClick();
        Bitmap saved = saved(EditorTest.awaitSave(editor));
        assertNull(ShadowGPUImage.filter);
        assertTrue(EditorTest.near(EditorTest.PHOTO, saved.getPixel(150, 100)));
    }

    @Test
    public void choosingAnotherFilterMovesTheSelection() {
        EditActivity editor = EditorTest.openFromAlbum(app, 300, 200);
        RecyclerView list = openFilters(editor);
        click(list, 0);
        click(list, 2);
        assertEquals(2, RecordPosition.getFilterPosition());
        assertTrue(ShadowGPUImage.filter instanceof GPUImageContrastFilter);
        assertEquals(View.GONE, label(list, 0).getVisibility());
        assertEquals(View.VISIBLE, label(list, 2).getVisibility());
        assertEquals("Contrast", label(list, 2).getText().toString());
    }

    private RecyclerView openFilters(EditActivity editor) {
        editor.findViewById(R.id.edit_filter_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return editor.findViewById(R.id.edit_filter_list);
    }

    static void click(RecyclerView list, int position) {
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
