/*
 * Robolectric tests of the album tab in MainActivityFragmentTabHost and of AlbumActivity, driven
 * by a fake media store. Each test creates files under emulated external storage with image(),
 * which also enters a row in the in-memory MediaProvider, or enters only a row with insert() for a
 * file that is missing. The screens then read that provider through the media content URI. Helpers
 * open the tab, read grid and popup rows through their adapters, send Back, and poll the main
 * looper for work that ends off the main thread. setUp registers a new provider and tearDown
 * closes its database, so no rows carry over between tests.
 */
package com.dorreto;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.dorreto.activity.MainActivityFragmentTabHost;
import com.dorreto.constants.DorreToConstants;
import com.dorreto.fragment.AlbumFragment;
import com.galderix.android.activity.AlbumActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The album tab and AlbumActivity. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    /**
     * Named by string, so the checks compare the started component's class name.
     */
    private static final String EDIT = "com.dorreto.activity.EditActivity";
    private final Application app = RuntimeEnvironment.getApplication();
    private final File root = Environment.getExternalStorageDirectory();
    /**
     * Two folders outside the app's own, giving folder rows named Camera and Pictures.
     */
    private final File camera = new File(root, "DCIM/Camera");
    private final File pictures = new File(root, "Pictures");
    /**
     * Set by openAlbumTab; tests read the activities it starts from it.
     */
    private MainActivityFragmentTabHost host;
    private MediaProvider media;

    /** The phone's media store: one table of image rows. */
    public static class MediaProvider extends ContentProvider {
        /**
         * An in-memory SQLite database, made in onCreate and closed in tearDown; its columns carry
         * the MediaStore names _id, _data, mime_type and date_modified.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, date_modified INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The uri is not read: every query hits the images table with the caller's projection,
            // selection and sort order, so a sort such as date_modified DESC gives newest first.
            return db.query("images", projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the given uri; SQLiteDatabase.insert returns -1 on
            // failure, which would be appended as it is.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Delete and update change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Registering under the authority media makes URIs such as
        // MediaStore.Images.Media.EXTERNAL_CONTENT_URI resolve to this provider.
        media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Mounted storage lets the screens' card check pass; the no-card test switches it later.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Granted up front so no permission request interrupts the screens; the camera test denies
        // CAMERA itself.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        // Closing the in-memory database drops its rows; the next setUp makes a new provider.
        media.db.close();
    }

    @Test
    public void tabShowsNewestImagesWithoutTheAppsOwnAndATapOpensTheEditor() throws Exception {
        // Dates 100, 300 and 200 give the newest-first order b, c, a.
        String a = image(camera, "a.jpg", "image/jpeg", 100);
        String b = image(camera, "b.png", "image/png", 300);
        String c = image(pictures, "c.jpeg", "image/jpeg", 200);
        // Newer than all three but inside the app's own save and cache folders, so both are left
        // out.
        image(new File(DorreToConstants.PT_FILE_PATH), "saved.jpg", "image/jpeg", 400);
        image(new File(DorreToConstants.PT_CACHE_PATH), "feed.png", "image/png", 500);
        // A gif with the newest date, which must not be listed.
        image(pictures, "anim.gif", "image/gif", 600);

        GridView grid = openAlbumTab().getView().findViewById(R.id.gridview);
        // Grid items are the image paths, newest first: b (300), c (200), a (100).
        assertEquals(Arrays.asList(b, c, a), items(grid));
        // Thumbnails load off the main thread, so the test polls until three cells exist and the
        // first has its image.
        waitFor(() -> grid.getChildCount() == 3 && ((ImageView) grid.getChildAt(0)).getDrawable() != null);

        // Tapping the first cell must open the editor on b, the newest image, marked as coming
        // from the album.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent edit = shadowOf(host).getNextStartedActivity();
        assertEquals(EDIT, edit.getComponent().getClassName());
        assertEquals(b, edit.getStringExtra("path"));
        assertEquals("fromalbum", edit.getStringExtra("fromguideaction"));
    }

    @Test
    public void folderPopupCountsFoldersAndShowsAFoldersGridAndBackClosesIt() throws Exception {
        String a = image(camera, "a.jpg", "image/jpeg", 100);
        String b = image(camera, "b.png", "image/png", 300);
        // A file that is not an image must not raise the Camera count.
        new File(camera, "notes.txt").createNewFile();
        String c = image(pictures, "c.jpeg", "image/jpeg", 200);
        AlbumFragment album = openAlbumTab();
        View title = album.getView().findViewById(R.id.tv_main_image_mode_ll);
        TextView mode = album.getView().findViewById(R.id.tv_main_image_mode);
        GridView grid = album.getView().findViewById(R.id.gridview);

        title.performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView rows = popup.getContentView().findViewById(R.id.select_img_listView);
        // Rows read as name then count: all three images first, then each folder with its image
        // count.
        assertEquals(Arrays.asList("Latest images 3", "Camera 2", "Pictures 1"), rowTexts(rows));
        // The first row's cover is the newest image overall; the Camera cover may be either of its
        // images, so only membership is checked.
        assertEquals(b, cover(rows, 0));
        assertTrue(Arrays.asList(a, b).contains(cover(rows, 1)));
        assertEquals(c, cover(rows, 2));

        // Choosing the Pictures row closes the popup, renames the title and limits the grid to
        // that folder.
        rows.performItemClick(null, 2, 2);
        assertFalse(popup.isShowing());
        assertEquals("Pictures", mode.getText().toString());
        assertEquals(Arrays.asList(c), items(grid));

        // The same popup and list are shown again, so rows still refers to them.
        title.performClick();
        rows.performItemClick(null, 0, 0);
        assertEquals("Latest images", mode.getText().toString());
        assertEquals(Arrays.asList(b, c, a), items(grid));

        title.performClick();
        assertTrue(popup.isShowing());
        // The first Back only closes the open popup; the second leaves the album tab for the first
        // tab.
        back(album);
        assertFalse(popup.isShowing());
        back(album);
        assertEquals(0, ((TabHost) host.findViewById(R.id.tabhost)).getCurrentTab());
    }

    @Test
    public void noCardOrEmptyAlbumOrEmptyFolderShowNoImages() throws Exception {
        AlbumFragment album = openAlbumTab();
        View title = album.getView().findViewById(R.id.tv_main_image_mode_ll);
        GridView grid = album.getView().findViewById(R.id.gridview);
        // With no rows at all the grid is empty.
        assertEquals(0, grid.getAdapter().getCount());
        // With the card removed, the title shows the sdcard toast and never creates a popup.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        title.performClick();
        assertEquals(app.getString(R.string.pt_edit_sdcard), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getLatestPopupWindow());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        title.performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView rows = popup.getContentView().findViewById(R.id.select_img_listView);
        // An empty store gives no rows, not even the all-images row.
        assertEquals(0, rows.getAdapter().getCount());
        // Toggles the popup, so the click after the insert reopens it with fresh rows.
        title.performClick();

        File emptied = new File(root, "Emptied");
        emptied.mkdirs();
        // A row whose file is never written: the all-images count includes it, but the folder
        // holds nothing, so Emptied shows 0.
        insert(new File(emptied, "gone.jpg").getPath(), "image/jpeg", 100);
        title.performClick();
        assertEquals(Arrays.asList("Latest images 1", "Emptied 0"), rowTexts(rows));
        // Choosing the empty folder still renames the title and leaves the grid empty.
        rows.performItemClick(null, 1, 1);
        assertEquals("Emptied", ((TextView) album.getView().findViewById(R.id.tv_main_image_mode)).getText().toString());
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void foldersThatCannotBeListedOrHoldNoImageGetNoCover() throws Exception {
        // Emptied exists on disk but holds no file; Unlisted is never created, so its directory
        // cannot be listed.
        new File(root, "Emptied").mkdirs();
        insert(new File(root, "Emptied/gone.jpg").getPath(), "image/jpeg", 100);
        insert(new File(root, "Unlisted/x.jpg").getPath(), "image/jpeg", 200);
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        activity.findViewById(R.id.tv_main_image_mode_ll).performClick();
        ListView rows = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.select_img_listView);
        // AlbumActivity drops the unlistable folder and gives Emptied no cover.
        assertEquals(Arrays.asList("Latest images 2", "Emptied 0"), rowTexts(rows));
        assertEquals(null, cover(rows, 1));

        // The tab keeps Unlisted, with count 0 and no cover, ahead of Emptied, whose row is older.
        openAlbumTab().getView().findViewById(R.id.tv_main_image_mode_ll).performClick();
        rows = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.select_img_listView);
        assertEquals(Arrays.asList("Latest images 2", "Unlisted 0", "Emptied 0"), rowTexts(rows));
        assertEquals(null, cover(rows, 1));
    }

    @Test
    public void photoTakenOpensTheEditorAndADeniedCameraShowsTheToast() throws Exception {
        AlbumFragment album = openAlbumTab();
        // The camera button starts a capture that writes to makephoto.jpg in the app's save
        // folder.
        album.getView().findViewById(R.id.iv_main_camera).performClick();
        Intent capture = shadowOf(host).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertEquals(Uri.fromFile(new File(DorreToConstants.PT_FILE_PATH + "makephoto.jpg")),
                capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // A successful result with no data intent is enough to open the editor, marked as coming
        // from the camera.
        shadowOf(host).receiveResult(capture, Activity.RESULT_OK, null);
        Intent edit = shadowOf(host).getNextStartedActivity();
        assertEquals(EDIT, edit.getComponent().getClassName());
        assertEquals("fromcamera", edit.getStringExtra("fromguideaction"));

        // With CAMERA denied, no capture may be started; the loop drains every queued start and
        // checks each one.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        album.getView().findViewById(R.id.iv_main_camera).performClick();
        for (Intent next; (next = shadowOf(host).getNextStartedActivity()) != null; ) {
            assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, next.getAction());
        }
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Answering the host's permission request with a denial must show the camera permission
        // toast.
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.pt_camera_permisoon), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void albumActivityOpensOnTheNewestImagesAndATapOpensTheEditor() throws Exception {
        String a = image(camera, "a.jpg", "image/jpeg", 100);
        String b = image(pictures, "b.png", "image/png", 200);
        // Newer than both but in the app's save folder, so the activity lists only b, then a.
        image(new File(DorreToConstants.PT_FILE_PATH), "saved.jpg", "image/jpeg", 300);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        GridView grid = album.findViewById(R.id.gridview);
        assertEquals(Arrays.asList(b, a), items(grid));

        // A null view is enough for the click; position 1 is a, the older image.
        grid.performItemClick(null, 1, 1);
        Intent edit = shadowOf(album).getNextStartedActivity();
        assertEquals(EDIT, edit.getComponent().getClassName());
        assertEquals(a, edit.getStringExtra("path"));
        assertEquals("fromalbum", edit.getStringExtra("fromguideaction"));
    }

    private AlbumFragment openAlbumTab() {
        // A new host per call, stored in host for the tests' started-activity checks; tab child 1
        // is the album tab.
        host = Robolectric.buildActivity(MainActivityFragmentTabHost.class).setup().get();
        ((TabHost) host.findViewById(R.id.tabhost)).getTabWidget().getChildAt(1).performClick();
        // Idling runs the tab switch's pending fragment work, so the fragment tagged tab2 exists.
        shadowOf(Looper.getMainLooper()).idle();
        AlbumFragment album = (AlbumFragment) host.getSupportFragmentManager().findFragmentByTag("tab2");
        assertNotNull(album);
        return album;
    }

    private String image(File dir, String name, String mime, long modified) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        // A real image is copied so thumbnails can decode; the path is relative to the directory
        // the tests run in, and REPLACE_EXISTING lets a name be reused. The row keeps the given
        // mime type, whatever the copied bytes are.
        Files.copy(Paths.get("src/main/res/drawable/show_one.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        insert(file.getPath(), mime, modified);
        return file.getPath();
    }

    /**
     * Enters a media-store row only; no file is written, which the tests use for images that are
     * missing on disk.
     */
    private void insert(String path, String mime, long modified) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.MIME_TYPE, mime);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * The adapter's items in order, which the tests compare to path strings.
     */
    private static List<Object> items(GridView grid) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            items.add(grid.getAdapter().getItem(i));
        }
        return items;
    }

    private static List<String> rowTexts(ListView rows) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // A fresh row view per position, built without layout, so rows off screen are read
            // too.
            View row = rows.getAdapter().getView(i, null, rows);
            // Joined with a space, so a Camera folder with 2 images reads Camera 2.
            texts.add(((TextView) row.findViewById(R.id.photo_album_lv_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.photo_album_lv_count)).getText());
        }
        return texts;
    }

    private static String cover(ListView rows, int i) {
        // The adapter item's first image path, or null when the folder has none.
        return ((com.dorreto.model.PhotoAlbumLVItem) rows.getAdapter().getItem(i)).getFirstImagePath();
    }

    private static void back(AlbumFragment album) {
        // Only a key-down is sent; idling then runs whatever the fragment posts in response.
        album.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 seconds, idling the main looper each round so
        // results posted from worker threads are delivered.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if the condition is still false after the last round.
        assertTrue(done.getAsBoolean());
    }
}
