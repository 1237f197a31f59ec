/*
 * Robolectric tests of the shop list, the pack detail pages and the two ways a pack gets unlocked:
 * rating or paying. Ownership is read back as SpUtils booleans keyed by pack name, and they
 * default to false when unset. Paid packs go through the payment SDK's PaymentActivity. The tests
 * feed results back with receiveResult, and build a successful confirmation through that SDK's
 * declared constructors.
 */
package com.dorreto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorreto.activity.DetailActivity;
import com.dorreto.activity.MainActivityFragmentTabHost;
import com.dorreto.activity.ShopActivity;
import com.dorreto.component.FragmentFactory;
import com.dorreto.utils.SpUtils;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.ProofOfPayment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Constructor;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop, the pack pages, rating to unlock and buying through the billing manager. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * Positions of the packs that are bought rather than rated: all of 0 to 9 except 0, 4 and 5.
     * The array must stay sorted because binarySearch is used on it.
     */
    private static final int[] PAID = {1, 2, 3, 6, 7, 8, 9};
    /**
     * Preference keys of the paid packs, in the same order as PAID. Full support alone must leave
     * every one of them false.
     */
    private static final String[] PAID_KEYS = {"pt_font_write2", "pt_font_line", "pt_font_special",
            "pt_sticker_quote", "pt_sticker_party", "pt_sticker_ornamments", "pt_sticker_outdoor"};

    @Before
    public void freshPages() {
        // saveFragment is reached through the class, so it outlives a single activity. Clearing it
        // keeps fragments built by an earlier test out of this one.
        FragmentFactory.saveFragment.clear();
    }

    @Test
    public void shopOpensAPackPageWithItsFontsAndRatingUnlocksIt() {
        MainActivityFragmentTabHost tabs = Robolectric.buildActivity(MainActivityFragmentTabHost.class).setup().get();
        // Runs the tasks that setup left queued before the shop button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        tabs.findViewById(R.id.iv_shop).performClick();
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        ListView packs = shop.findViewById(R.id.shop_list);
        // Ten packs. The tests below use positions 0 to 9: positions 0 to 3 are font packs and the
        // rest are sticker packs.
        assertEquals(10, packs.getAdapter().getCount());
        // Position 0 is the pack keyed pt_font_write1, which unlocks by rating rather than by
        // paying.
        packs.performItemClick(null, 0, 0);
        Intent open = shadowOf(shop).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());

        DetailActivity page = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        assertEquals("Unlock 2 fonts", ((TextView) page.findViewById(R.id.font_num)).getText().toString());
        GridView fonts = page.findViewById(R.id.font_gridview);
        assertEquals(2, fonts.getAdapter().getCount());
        TextView first = (TextView) fonts.getAdapter().getView(0, null, fonts);
        TextView second = (TextView) fonts.getAdapter().getView(1, null, fonts);
        assertNotNull(first.getTypeface());
        // The two font cells must not share one Typeface instance, so each cell shows its own
        // font.
        assertTrue(first.getTypeface() != second.getTypeface());

        // The unlock button at first only shows the rating dialog. The key stays false until the
        // positive button is pressed.
        page.findViewById(R.id.pay_font_pkg).performClick();
        assertFalse(SpUtils.getBoolean(page, "pt_font_write1", false));
        AlertDialog rate = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Sure", rate.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted. After that the pack is owned and the app's own
        // store page is opened with ACTION_VIEW.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SpUtils.getBoolean(page, "pt_font_write1", false));
        Intent store = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.dorreto", store.getDataString());
    }

    /**
     * Opening a paid page starts the payment service. Its button launches PaymentActivity with a
     * payment of 0.99. A cancel, and an OK without a confirmation, must both leave the key false
     * and the button visible.
     */
    @Test
    public void paidPackStartsThePaymentAndStaysLockedWhenNobodyPays() {
        DetailActivity page = openPack(1);
        assertEquals(PayPalService.class.getName(), shadowOf(page).getNextStartedService().getComponent().getClassName());
        page.findViewById(R.id.pay_font_pkg).performClick();
        Intent payment = shadowOf(page).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        PayPalPayment item = payment.getParcelableExtra("com.paypal.android.sdk.payment");
        assertEquals("0.99", item.toJSONObject().optString("amount"));

        shadowOf(page).receiveResult(payment, Activity.RESULT_CANCELED, null);
        // This OK result carries an empty intent, so there is no confirmation to record.
        shadowOf(page).receiveResult(payment, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SpUtils.getBoolean(page, "pt_font_write2", false));
        assertEquals(View.VISIBLE, page.findViewById(R.id.pay_font_pkg).getVisibility());
        // PayPal's screen gets past its manifest check; its service can't run here.
        assertFalse(Robolectric.buildActivity(PaymentActivity.class, payment).create().get().isFinishing());
    }

    /**
     * Position 7 is keyed pt_sticker_party. A confirmed OK result sets that key, leaves full
     * support off and hides the buy button.
     */
    @Test
    public void paidResultRecordsTheKeptProductAndHidesTheButton() throws Exception {
        DetailActivity page = openPack(7);
        page.findViewById(R.id.pay_font_pkg).performClick();
        Intent payment = shadowOf(page).getNextStartedActivity();

        shadowOf(page).receiveResult(payment, Activity.RESULT_OK, confirmation(payment));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SpUtils.getBoolean(page, "pt_sticker_party", false));
        assertFalse(SpUtils.getBoolean(page, "pt_full_support", false));
        assertEquals(View.GONE, page.findViewById(R.id.pay_font_pkg).getVisibility());
    }

    /**
     * With full support on, every one of the ten pages lists at least one item and every paid page
     * hides its buy button. None of the paid keys gets set, though.
     */
    @Test
    public void fullSupportHidesEveryPaidButtonAndEveryPageListsItsItems() {
        SpUtils.putBoolean(RuntimeEnvironment.getApplication(), "pt_full_support", true);
        for (int position = 0; position < 10; position++) {
            ActivityController<DetailActivity> page = Robolectric.buildActivity(DetailActivity.class, pack(position)).setup();
            // Positions below 4 are font packs shown in the font grid; the others use the sticker
            // grid.
            GridView grid = page.get().findViewById(position < 4 ? R.id.font_gridview : R.id.sticker_gridview);
            assertTrue(grid.getAdapter().getCount() > 0);
            // binarySearch gives a non-negative index only for a paid position. For example, 7
            // gives index 4, while 5 gives a negative value.
            if (Arrays.binarySearch(PAID, position) >= 0) {
                assertEquals(View.GONE, page.get().findViewById(R.id.pay_font_pkg).getVisibility());
            }
            // Each page is destroyed before the next one is built.
            page.destroy();
        }
        // Position 6 is keyed pt_sticker_quote. It shows three word stickers, the first of them
        // drawn in a typeface with the sticker_word_1 text.
        DetailActivity words = Robolectric.buildActivity(DetailActivity.class, pack(6)).setup().get();
        assertEquals("Unlock 3 stickers", ((TextView) words.findViewById(R.id.sticker_num)).getText().toString());
        GridView grid = words.findViewById(R.id.sticker_gridview);
        TextView word = grid.getAdapter().getView(0, null, grid).findViewById(R.id.detail_sticker_text);
        assertEquals(words.getString(R.string.sticker_word_1), word.getText().toString());
        assertNotNull(word.getTypeface());
        for (String key : PAID_KEYS) {
            assertFalse(key, SpUtils.getBoolean(words, key, false));
        }
    }

    /**
     * Builds the intent for one pack page, which is identified only by EXTRA_POSITION.
     */
    private static Intent pack(int position) {
        return new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra(DetailActivity.EXTRA_POSITION, position);
    }

    private static DetailActivity openPack(int position) {
        return Robolectric.buildActivity(DetailActivity.class, pack(position)).setup().get();
    }

    /** PayPal's answer to a paid order, as its payment screen would return it. */
    private static Intent confirmation(Intent payment) throws Exception {
        // Both constructors are looked up by their exact parameter types and made accessible. If
        // the SDK's signatures differ, getDeclaredConstructor throws and the test fails.
        Constructor<ProofOfPayment> proof = ProofOfPayment.class.getDeclaredConstructor(
                String.class, String.class, String.class, String.class, String.class);
        proof.setAccessible(true);
        Constructor<PaymentConfirmation> confirm = PaymentConfirmation.class.getDeclaredConstructor(
                String.class, PayPalPayment.class, ProofOfPayment.class);
        confirm.setAccessible(true);
        // The confirmation reuses the PayPalPayment taken from the page's own request intent.
        PaymentConfirmation paid = confirm.newInstance("sandbox",
                payment.<PayPalPayment>getParcelableExtra("com.paypal.android.sdk.payment"),
                proof.newInstance("approved", "PAY-1", "2026-01-01T00:00:00Z", "sale", null));
        // The confirmation is put under the extra key that the page reads when it handles a
        // payment result.
        return new Intent().putExtra("com.paypal.android.sdk.paymentConfirmation", paid);
    }
}
