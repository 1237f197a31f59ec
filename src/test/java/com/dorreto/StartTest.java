/*
 * Robolectric tests of the first start and of the main tab screen. The privacy gate records
 * acceptance as boolean "h" in the preferences "pr" and then starts the splash, which starts the
 * tabs. A gate built later sees the flag and forwards at once. The tab tests build
 * MainActivityFragmentTabHost through startTabs, with storage permission granted or removed
 * beforehand. They click its buttons, then check the started intents or the TabHost's current tab.
 */
package com.dorreto;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TextView;


import com.dorreto.activity.MainActivityFragmentTabHost;
import com.dorreto.activity.PrivacyActivity;
import com.dorreto.activity.SettingActivity;
import com.dorreto.activity.ShopActivity;
import com.dorreto.activity.SplashActivity;
import com.dorreto.utils.AppsFlyerUtils;
import com.obtetro.promotionlibrary.activity.PromotionLibraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The privacy gate, the main tab's buttons and the tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void gateShowsPolicyThenAcceptGoesOnToTabsAndLaterStartsSkipIt() {
        // Built with no extras, so this is the first-start gate with its accept button. Its policy
        // text begins with the app name.
        PrivacyActivity gate = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        String policy = ((TextView) gate.findViewById(R.id.privacy_content)).getText().toString();
        assertTrue(policy.startsWith(app.getString(R.string.app_name) + "  Privacy Policy"));

        gate.findViewById(R.id.privacy_btn).performClick();
        // The flag is written on accept; the later gate in this same test depends on it.
        assertTrue(app.getSharedPreferences("pr", Context.MODE_PRIVATE).getBoolean("h", false));
        Intent splash = shadowOf(gate).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        SplashActivity splashScreen = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        assertEquals(MainActivityFragmentTabHost.class.getName(),
                shadowOf(splashScreen).getNextStartedActivity().getComponent().getClassName());

        // Because the flag was set above, this gate finishes and forwards to the splash without
        // waiting.
        PrivacyActivity later = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertTrue(later.isFinishing());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNonOrganicAttributionIsStoredAndApplied() {
        // getAfSp with a status keeps it in the singleton and also stores it under af_status in
        // the "aff" preferences, as the two checks show.
        AppsFlyerUtils.INSTANCE.getAfSp(app, "Non-organic");
        assertEquals("Non-organic", AppsFlyerUtils.INSTANCE.getAf_status());
        assertEquals("Non-organic", app.getSharedPreferences("aff", Context.MODE_PRIVATE).getString("af_status", null));
    }

    @Test
    public void policyOpenedFromTheAppHasNoAcceptButton() {
        PrivacyActivity gate = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // Companion.start builds the in-app intent for the policy; a screen built from that intent
        // hides the accept button.
        PrivacyActivity.Companion.start(gate);
        Intent intent = shadowOf(gate).getNextStartedActivity();
        PrivacyActivity screen = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.privacy_btn).getVisibility());
    }

    @Test
    public void mainTabButtonsOpenTheirScreensAndTheAdStaysHidden() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivityFragmentTabHost tabs = startTabs();
        // The native ad container stays hidden after setup.
        assertEquals(android.view.View.GONE, tabs.findViewById(R.id.native_ad_container).getVisibility());

        assertStarts(tabs, R.id.iv_shop, ShopActivity.class);
        assertStarts(tabs, R.id.iv_all_of_us, PromotionLibraryActivity.class);
        // Settings opened here carry from=main, not the fromShare used by the share screen.
        Intent settings = assertStarts(tabs, R.id.iv_setting, SettingActivity.class);
        assertEquals("main", settings.getStringExtra("from"));

        // iv_insprision switches to tab 2 and the photo button switches to tab 1; neither starts
        // an activity.
        tabs.findViewById(R.id.iv_insprision).performClick();
        assertEquals(2, tabHost(tabs).getCurrentTab());
        // Going back to tab 0 first makes the photo button's switch to tab 1 a real change.
        tabs.setCurrentTab(0);
        tabs.findViewById(R.id.iv_image_select_photo).performClick();
        assertEquals(1, tabHost(tabs).getCurrentTab());
    }

    @Test
    public void albumTabIsRefusedWithoutTheStoragePermission() {
        // This must run before the tabs start, so the activity sees the permission as both not
        // requested and denied.
        denyStorage();
        MainActivityFragmentTabHost tabs = startTabs();
        // Child 1 of the TabWidget is the album tab's indicator. Clicking it goes through the tab
        // host's own change handling.
        tabHost(tabs).getTabWidget().getChildAt(1).performClick();
        // The refused switch leaves tab 0 current and shows the pt_read_write_permisoon toast.
        assertEquals(0, tabHost(tabs).getCurrentTab());
        assertEquals(app.getString(R.string.pt_read_write_permisoon), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void albumTabOpensWithThePermissionAndBackReturnsToTheFirstTab() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivityFragmentTabHost tabs = startTabs();
        tabHost(tabs).getTabWidget().getChildAt(1).performClick();
        // Idling runs the queued fragment transaction, so the visibility of the tab1 and tab2
        // fragments is settled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tabHost(tabs).getCurrentTab());
        assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("tab2").isVisible());
        assertFalse(tabs.getSupportFragmentManager().findFragmentByTag("tab1").isVisible());

        tabs.setCurrentTab(2);
        // Back from a later tab is handled by going to tab 0: onKeyDown returns false and the
        // activity does not finish.
        assertFalse(tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(0, tabHost(tabs).getCurrentTab());
        assertFalse(tabs.isFinishing());
    }

    /** Robolectric's package manager grants the app all it requests: a denial is modelled by not requesting it. */
    private void denyStorage() {
        // This edits the package info that the shadow itself hands out, so removing the permission
        // from requestedPermissions takes effect without reinstalling.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.requestedPermissions = Arrays.stream(info.requestedPermissions)
                .filter(p -> !p.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)).toArray(String[]::new);
        // Denying as well covers checks that ask for the grant rather than for the request.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private MainActivityFragmentTabHost startTabs() {
        ActivityController<MainActivityFragmentTabHost> controller =
                Robolectric.buildActivity(MainActivityFragmentTabHost.class).setup();
        // setup leaves posted tasks queued; idling runs them so the tab host and its fragments
        // exist before the tests click.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static TabHost tabHost(MainActivityFragmentTabHost tabs) {
        return tabs.findViewById(R.id.tabhost);
    }

    /**
     * Clicks one button and asserts that its first started activity is the given screen, then
     * returns that intent for further checks.
     */
    private static Intent assertStarts(MainActivityFragmentTabHost tabs, int buttonId, Class<?> screen) {
        tabs.findViewById(buttonId).performClick();
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // A null second intent shows that the click started exactly one activity.
        assertNull(shadowOf(tabs).getNextStartedActivity());
        return intent;
    }
}
