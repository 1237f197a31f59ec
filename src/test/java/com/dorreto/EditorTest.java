/*
 * Robolectric tests, with native graphics, of EditActivity: the photo it shows, text stickers
 * added with the text button and edited through InputActivity, and the save. The save writes a
 * JPEG, enters it in the media store and opens PTShareActivity. Most tests start from
 * openFromAlbum and drive the sticker view with synthetic touches from tap and drag, whose times
 * move forward a second each. Text edits run through input and type, which take the InputActivity
 * the editor started and press one of its buttons. awaitSave polls the main looper until the save
 * starts the next activity; openFromAlbum, writePhoto, awaitSave and near are also used by the
 * crop tests.
 */
package com.dorreto;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import co.obtetro.gpcommonlibrary.StickerItem;
import co.obtetro.gpcommonlibrary.StickerView2;

import com.dorreto.activity.EditActivity;
import com.dorreto.activity.InputActivity;
import com.dorreto.activity.PTShareActivity;
import com.dorreto.component.TouchTextView;
import com.dorreto.constants.DorreToConstants;
import com.dorreto.listener.OnDoubleClick;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo and its text in the editor, and the save that opens the share screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * The solid color of generated photos; pixels are compared to it with near, since JPEG changes
     * them slightly.
     */
    static final int PHOTO = 0xFF3366CC;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The event time base in milliseconds; tap and drag add 1000 per gesture.
     */
    private long time = 1000;

    @Test
    public void albumPhotoWithTypedTextIsSavedAsJpegAndTheShareScreenOpensWithItsName() throws Exception {
        EditActivity editor = openFromAlbum(app, 300, 200);
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.edit_picture_view)).getDrawable()).getBitmap();
        // The shown bitmap keeps the photo's 300 by 200 size.
        assertEquals(300, shown.getWidth());
        assertEquals(200, shown.getHeight());

        StickerView2 stickers = editor.findViewById(R.id.edit_sticker_view);
        // The text button adds a sticker holding the double-tap tip and makes it current.
        editor.findViewById(R.id.edit_text_btn).performClick();
        StickerItem item = stickers.getCurrentItem();
        assertEquals(app.getString(R.string.edit_double_tip), item.getText());
        // A tap on the sticker's edit handle starts InputActivity; OK there sets the typed text.
        tap(stickers, item.detectEditRect.centerX(), item.detectEditRect.centerY());
        type(input(editor), "Hello", R.id.tv_ok);
        assertEquals("Hello", item.getText());

        editor.findViewById(R.id.edit_save).performClick();
        // The save shows a progress popup that stays up until the share screen is started.
        PopupWindow progress = shadowOf(app).getLatestPopupWindow();
        assertTrue(progress.isShowing());
        Intent share = awaitSave(editor);
        assertFalse(progress.isShowing());
        assertEquals(PTShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen gets only the file name; the file lies in the app's save folder.
        Bitmap saved = BitmapFactory.decodeFile(DorreToConstants.PT_FILE_PATH + share.getStringExtra("currentsavedfilename"));
        assertEquals(300, saved.getWidth());
        assertEquals(200, saved.getHeight());
        // A corner pixel far from the text keeps the photo color.
        assertTrue(near(PHOTO, saved.getPixel(3, 3)));
        RectF text = item.getDstRect();
        int changed = 0;
        // Pixels inside the sticker box that differ from the photo are counted; more than 100
        // shows the text was drawn into the saved file at the same coordinates as on screen.
        for (int x = (int) text.left; x < text.right; x++) {
            for (int y = (int) text.top; y < text.bottom; y++) {
                changed += near(PHOTO, saved.getPixel(x, y)) ? 0 : 1;
            }
        }
        assertTrue("text pixels: " + changed, changed > 100);
    }

    @Test
    public void aTwoLineTextIsCentredInTheEditorAndInTheSavedPicture() throws Exception {
        EditActivity editor = openFromAlbum(app, 300, 200);
        StickerView2 stickers = editor.findViewById(R.id.edit_sticker_view);
        editor.findViewById(R.id.edit_text_btn).performClick();
        StickerItem item = stickers.getCurrentItem();
        tap(stickers, item.detectEditRect.centerX(), item.detectEditRect.centerY());
        type(input(editor), "I\nWWWW", R.id.tv_ok);
        // The sticker view is drawn over a photo-colored bitmap to get what the screen shows.
        Bitmap shown = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        shown.eraseColor(PHOTO);
        stickers.draw(new Canvas(shown));
        editor.findViewById(R.id.edit_save).performClick();
        Bitmap saved = BitmapFactory.decodeFile(DorreToConstants.PT_FILE_PATH + awaitSave(editor).getStringExtra("currentsavedfilename"));
        RectF box = item.getDstRect();
        for (Bitmap picture : new Bitmap[]{shown, saved}) {
            // For each picture, the leftmost and rightmost changed pixels in the top half of the
            // box bound the first line's ink.
            int left = (int) box.right, right = 0;
            for (int x = (int) box.left; x < box.right; x++) {
                for (int y = (int) box.top; y < box.centerY(); y++) {
                    if (!near(PHOTO, picture.getPixel(x, y))) {
                        left = Math.min(left, x);
                        right = Math.max(right, x);
                    }
                }
            }
            // Their midpoint must lie within 12 pixels of the box centre, on screen and in the
            // save.
            assertEquals(box.centerX(), (left + right) / 2f, 12);
        }
    }

    @Test
    public void aTapOnThePhotoThatShiftsUnderAPixelStillClicksItsFrame() {
        EditActivity editor = openFromAlbum(app, 300, 200);
        View picture = editor.findViewById(R.id.edit_picture_view);
        boolean[] clicked = {false};
        ((View) picture.getParent()).setOnClickListener(v -> clicked[0] = true);
        // Down, a 0.4 pixel move and up on the picture.
        picture.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 50, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 50.4f, 50, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 50.4f, 50, 0));
        // The tap must reach the click listener of the picture's parent.
        assertTrue(clicked[0]);
    }

    @Test
    public void theSaveEntersItsOwnFileInTheGalleryAndNoSecondCopy() throws Exception {
        EditActivity editor = openFromAlbum(app, 300, 200);
        // a file where the folder should be: nothing is written, entered or shared, and a toast says so
        File folder = new File(DorreToConstants.PT_FILE_PATH);
        // Only plain files are deleted, so the folder must hold no subfolder for delete and
        // createNewFile to succeed.
        for (File old : folder.isDirectory() ? folder.listFiles() : new File[0]) {
            old.delete();
        }
        folder.delete();
        // A plain file at the folder's path leaves no place to write the picture.
        assertTrue(folder.createNewFile());
        editor.findViewById(R.id.edit_save).performClick();
        // Polls up to 200 rounds of 50 ms for the failure toast, idling the main looper so the
        // save's posted message runs.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(app.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        // A failed save enters nothing in the media store and opens no share screen.
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
        assertEquals(null, shadowOf(editor).getNextStartedActivity());
        // Removing the blocking file lets the second save succeed.
        assertTrue(folder.delete());

        editor.findViewById(R.id.edit_save).performClick();
        String name = awaitSave(editor).getStringExtra("currentsavedfilename");
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        // Exactly one media-store entry, whose absolute path is that of the very file named to the
        // share screen.
        assertEquals(1, inserts.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        assertEquals(new File(DorreToConstants.PT_FILE_PATH, name).getAbsolutePath(),
                inserts.get(0).getContentValues().getAsString(MediaStore.Images.Media.DATA));
    }

    @Test
    public void cancelKeepsTheTextAndAnEmptyOkGivesBackTheTip() {
        EditActivity editor = openFromAlbum(app, 300, 200);
        StickerView2 stickers = editor.findViewById(R.id.edit_sticker_view);
        editor.findViewById(R.id.edit_text_btn).performClick();
        StickerItem item = stickers.getCurrentItem();
        String tip = app.getString(R.string.edit_double_tip);

        float x = item.getDstRect().centerX(), y = item.getDstRect().centerY();
        tap(stickers, x, y);
        // A second down 50 ms after the tap makes a double tap on the text body, which opens
        // InputActivity as the edit handle does.
        stickers.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_DOWN, x, y, 0));
        // Cancel drops the typed Bye and keeps the tip.
        type(input(editor), "Bye", R.id.tv_cancl);
        assertEquals(tip, item.getText());

        tap(stickers, item.detectEditRect.centerX(), item.detectEditRect.centerY());
        type(input(editor), "Hi", R.id.tv_ok);
        assertEquals("Hi", item.getText());

        tap(stickers, item.detectEditRect.centerX(), item.detectEditRect.centerY());
        InputActivity input = input(editor);
        // InputActivity opens with the current text filled in.
        assertEquals("Hi", ((EditText) input.findViewById(R.id.edit_textview)).getText().toString());
        // OK on empty text restores the tip rather than leaving the sticker blank.
        type(input, "", R.id.tv_ok);
        assertEquals(tip, item.getText());
    }

    @Test
    public void aDoubleTapDetachesTheOtherTextViewsInOrderAndATextKeepsItsSizeWhenSetAgain() {
        Handler handler = new Handler(Looper.getMainLooper());
        RelativeLayout base = new RelativeLayout(app);
        List<TouchTextView> views = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Four text views in one layout, each also held in views.
            views.add(new TouchTextView(app, handler, "T" + i, "" + i, "textviewtext", null, app.getResources().getDisplayMetrics(), 200, 0));
            base.addView(views.get(i));
        }
        List<TouchTextView> others = new ArrayList<>(views.subList(1, 4));
        OnDoubleClick doubleClick = new OnDoubleClick(new FrameLayout(app), views, views.get(0), base, handler);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        // Two downs with the same time act as a double click.
        doubleClick.onTouch(base, down);
        doubleClick.onTouch(base, down);
        // All four views leave the layout, and the list loses views.get(0) while keeping the other
        // three in order.
        assertEquals(0, base.getChildCount());
        assertEquals(others, views);

        TouchTextView text = others.get(0);
        text.setTVtext("A line of text");
        float width = text.getTextWidth();
        // Setting the same text again must not change the measured width.
        text.setTVtext("A line of text");
        assertEquals(width, text.getTextWidth(), 0.01f);
    }

    @Test
    public void aTextDeletedUnderAnotherLeavesTheOtherWhenTheNextIsAdded() {
        EditActivity editor = openFromAlbum(app, 300, 200);
        StickerView2 stickers = editor.findViewById(R.id.edit_sticker_view);
        editor.findViewById(R.id.edit_text_btn).performClick();
        StickerItem one = stickers.getCurrentItem();
        editor.findViewById(R.id.edit_text_btn).performClick();
        StickerItem two = stickers.getCurrentItem();
        // Moves two 150 pixels down, away from one, so the following touches on one's handles
        // reach one.
        drag(stickers, two.getDstRect().centerX(), two.getDstRect().centerY(), 0, 150);
        // A small drag on one's rotate handle makes one current before its delete handle is
        // tapped.
        drag(stickers, one.detectRotateRect.centerX(), one.detectRotateRect.centerY(), 5, 5);
        tap(stickers, one.detectDeleteRect.centerX(), one.detectDeleteRect.centerY());
        // Only two is left in the bank.
        assertEquals(Arrays.asList(two), new ArrayList<>(stickers.getBank().values()));
        // Resetting the current text after the delete must not bring the deleted sticker back.
        stickers.resetCurrentTextItem("Hi", Gravity.CENTER);

        editor.findViewById(R.id.edit_text_btn).performClick();
        // The next text joins two, and the bank keeps insertion order.
        assertEquals(Arrays.asList(two, stickers.getCurrentItem()), new ArrayList<>(stickers.getBank().values()));
    }

    @Test
    public void afterAClearOrARemovalByTextTheKeysStayInOrderAndABlankTapNeedsNoListener() {
        EditActivity editor = openFromAlbum(app, 300, 200);
        StickerView2 stickers = editor.findViewById(R.id.edit_sticker_view);
        String tip = app.getString(R.string.edit_double_tip);
        editor.findViewById(R.id.edit_text_btn).performClick();
        // After clear, keys start again from 1.
        stickers.clear();
        stickers.addText("A", Gravity.CENTER);
        stickers.addText(tip, Gravity.CENTER);
        stickers.addText("B", Gravity.CENTER);
        stickers.removeItem(tip);
        stickers.addText("C", Gravity.CENTER);
        // Removing the tip by its text and adding C leaves keys 1, 2 and 3, with no gap where the
        // tip was.
        assertEquals(Arrays.asList(1, 2, 3), new ArrayList<>(stickers.getBank().keySet()));

        // With no blank-click listener, a tap at 1,1, outside every sticker, must not throw and
        // leaves getIsDrawHelpTool false.
        stickers.setOnBlankClickLinstener(null);
        tap(stickers, 1, 1);
        assertFalse(stickers.getIsDrawHelpTool());
    }

    @Test
    public void cameraPhotoOpensAndItsTempFileGoesWithTheSave() throws Exception {
        // From the camera, the editor reads makephoto.jpg in the save folder; the intent carries
        // no path.
        File camera = new File(DorreToConstants.PT_FILE_PATH, "makephoto.jpg");
        writePhoto(camera, 120, 160);
        Intent intent = new Intent(app, EditActivity.class).putExtra("fromguideaction", "fromcamera");
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.edit_picture_view)).getDrawable()).getBitmap();
        // A height of 160 shows the portrait photo was read.
        assertEquals(160, shown.getHeight());

        editor.findViewById(R.id.edit_save).performClick();
        awaitSave(editor);
        // The save deletes the camera's temporary file.
        assertFalse(camera.exists());
        // Back then finishes the editor.
        editor.findViewById(R.id.edit_back).performClick();
        assertTrue(editor.isFinishing());
    }

    /**
     * Writes a solid PHOTO JPEG of the given size to the cache directory and opens the editor on
     * it as an album pick.
     */
    static EditActivity openFromAlbum(Application app, int width, int height) {
        File photo = new File(app.getCacheDir(), "album.jpg");
        writePhoto(photo, width, height);
        Intent intent = new Intent(app, EditActivity.class)
                .putExtra("fromguideaction", "fromalbum").putExtra("path", photo.getPath());
        return Robolectric.buildActivity(EditActivity.class, intent).setup().get();
    }

    static void writePhoto(File file, int width, int height) {
        // Creates missing parent folders, such as the app's save folder for the camera file.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps colors near PHOTO; any write failure fails the test.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the save thread's message 108, which opens the share screen. */
    static Intent awaitSave(EditActivity editor) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 seconds; each round idles the main looper so the
        // message from the save thread is handled.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The first started activity is returned, so any earlier start, such as InputActivity,
            // must have been taken by input() before.
            Intent next = shadowOf(editor).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the save did not end");
    }

    private void tap(StickerView2 view, float x, float y) {
        // Each gesture starts a second after the last, too late to join a double tap; the up
        // follows 20 ms after the down.
        time += 1000;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void drag(StickerView2 view, float x, float y, float dx, float dy) {
        time += 1000;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // One move straight to the target, then the up there.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private InputActivity input(EditActivity editor) {
        // Takes the next started intent, which must be for InputActivity, and builds that activity
        // with it.
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(InputActivity.class.getName(), intent.getComponent().getClassName());
        InputActivity input = Robolectric.buildActivity(InputActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return input;
    }

    private void type(InputActivity input, String text, int button) {
        ((EditText) input.findViewById(R.id.edit_textview)).setText(text);
        // The button is tv_ok or tv_cancl; idling lets the result reach the editor.
        input.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean near(int expected, int actual) {
        // Each RGB channel must be within 23, and alpha is not compared: against Color.BLUE, (20,
        // 10, 240) passes with gaps of 20, 10 and 15, while a red of 24 fails.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 24
                && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24;
    }
}
