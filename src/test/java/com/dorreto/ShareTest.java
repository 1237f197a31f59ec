/*
 * Robolectric tests of the share screen reached after a save, and of the settings screen it opens.
 * Most tests build PTShareActivity from an intent that carries the file name under
 * "currentsavedfilename". They click its buttons and read the started intents from the activity
 * shadow's queue, which hands them out in start order and gives null once it is empty. NATIVE
 * graphics mode lets the first test really decode and write its picture through the editor.
 */
package com.dorreto;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Button;
import android.widget.TextView;

import com.dorreto.activity.EditActivity;
import com.dorreto.activity.MainActivityFragmentTabHost;
import com.dorreto.activity.PTShareActivity;
import com.dorreto.activity.SettingActivity;
import com.dorreto.constants.DorreToConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share screen after a save, and the settings screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    /**
     * Package-manager and permission changes made through this application hold for the rest of
     * the current test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void savedPictureGoesToTheInstalledAppAndMakeANewOneReturnsToTheTabs() throws Exception {
        // Registers one activity for an image ACTION_SEND, so the share button for this package
        // finds an installed app. In the next test no such app is registered, and that button
        // starts nothing.
        ResolveInfo instagram = new ResolveInfo();
        instagram.activityInfo = new ActivityInfo();
        instagram.activityInfo.packageName = "com.instagram.android";
        instagram.activityInfo.name = "com.instagram.share.ShareHandlerActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), instagram);
        // Granted before any screen starts, so opening from the album and the save are not refused
        // storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The tabs are built first so that the end of the test can check that making a new picture
        // finishes them as well.
        MainActivityFragmentTabHost tabs = Robolectric.buildActivity(MainActivityFragmentTabHost.class).setup().get();
        // Opens the editor on a 200 by 150 picture. awaitSave returns the intent that the save
        // started, and it carries the saved file name.
        EditActivity editor = EditorTest.openFromAlbum(app, 200, 150);
        editor.findViewById(R.id.edit_save).performClick();
        Intent saved = EditorTest.awaitSave(editor);
        PTShareActivity share = Robolectric.buildActivity(PTShareActivity.class, saved).setup().get();

        share.findViewById(R.id.pt_share_instgram_iv).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.instagram.android", sent.getComponent().getPackageName());
        // The stream extra is a file Uri. Its path rebuilds the same File as PT_FILE_PATH joined
        // with the saved name, and that file must be non-empty.
        File stream = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(new File(DorreToConstants.PT_FILE_PATH, saved.getStringExtra("currentsavedfilename")), stream);
        assertTrue(stream.length() > 0);

        // Making a new one finishes the tabs, the editor and the share screen, then starts a fresh
        // tab activity.
        share.findViewById(R.id.pt_share_createnewone_tv).performClick();
        assertTrue(tabs.isFinishing());
        assertTrue(editor.isFinishing());
        assertTrue(share.isFinishing());
        assertEquals(MainActivityFragmentTabHost.class.getName(),
                shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingAppSendsNothingAndMoreOpensTheChooser() {
        // No file of this name is written by the test; only the intents built from the name are
        // checked.
        PTShareActivity share = openShare("PT_1.jpg");
        share.findViewById(R.id.pt_share_facebook_iv).performClick();
        assertNull(shadowOf(share).getNextStartedActivity());

        // The more button wraps an ACTION_SEND of the same file in a system chooser, found under
        // EXTRA_INTENT.
        share.findViewById(R.id.pt_share_more_iv).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(DorreToConstants.PT_FILE_PATH + "PT_1.jpg")), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * The promotion card offers the collage app while that package is missing. Once a package with
     * that name is installed in the shadow package manager, a newly built share screen offers the
     * sizer instead. Each call-to-action opens the store page of the app it names.
     */
    @Test
    public void promotionShowsTheCollageAppOrTheSizerOnceTheCollageAppIsInstalled() {
        PTShareActivity share = openShare("PT_1.jpg");
        assertEquals("Frame", ((TextView) share.findViewById(R.id.native_mine_ad_title)).getText().toString());
        Button install = share.findViewById(R.id.native_ad_call_to_action);
        install.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.gpowers.photocollage",
                shadowOf(share).getNextStartedActivity().getDataString());

        PackageInfo collage = new PackageInfo();
        collage.packageName = "com.gpowers.photocollage";
        shadowOf(app.getPackageManager()).installPackage(collage);
        // The screen is built again after the install, so the card is chosen anew.
        share = openShare("PT_1.jpg");
        assertEquals("ImageSizer", ((TextView) share.findViewById(R.id.native_mine_ad_title)).getText().toString());
        share.findViewById(R.id.native_ad_call_to_action).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.gpowers.imagesizer",
                shadowOf(share).getNextStartedActivity().getDataString());
    }

    /**
     * Settings opened from sharing carry from=fromShare. Their back button then finishes settings
     * and starts a new share screen, which must still know the same file.
     */
    @Test
    public void settingsFromTheShareScreenGoBackToAShareScreenOfTheSameFile() {
        PTShareActivity share = openShare("PT_1.jpg");
        share.findViewById(R.id.iv_share_setting).performClick();
        Intent intent = shadowOf(share).getNextStartedActivity();
        assertEquals("fromShare", intent.getStringExtra("from"));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();

        // Feedback starts a mailto intent whose address and subject both come from string
        // resources.
        settings.findViewById(R.id.pt_setting_feedback_rl).performClick();
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals("mailto:" + app.getString(R.string.pt_supportemail_address), mail.getDataString());
        assertEquals(app.getString(R.string.pt_supportemail_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        settings.findViewById(R.id.iv_setting_back).performClick();
        assertTrue(settings.isFinishing());
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(PTShareActivity.class.getName(), back.getComponent().getClassName());
        // The returned intent is this screen's only source of the file name, so the stream sent by
        // more shows that the name was carried through settings.
        share = Robolectric.buildActivity(PTShareActivity.class, back).setup().get();
        share.findViewById(R.id.pt_share_more_iv).performClick();
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(DorreToConstants.PT_FILE_PATH + "PT_1.jpg")), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private PTShareActivity openShare(String name) {
        // Only the file name is passed, with no other extras, as the screen receives it after a
        // save.
        Intent intent = new Intent(app, PTShareActivity.class).putExtra("currentsavedfilename", name);
        return Robolectric.buildActivity(PTShareActivity.class, intent).setup().get();
    }
}
