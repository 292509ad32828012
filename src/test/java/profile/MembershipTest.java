/*
 * Tests, under Robolectric, how the profile, offer, contact and payment history screens react to
 * the purchase and product lists of the billing client held by BillingManager.INSTANCE. Each test
 * resets the test server and signs in, then fills those lists directly before building a screen,
 * so what the screen shows follows from the lists at setup. The after-method empties both lists so
 * a purchase or product from one test never reaches the next. Small helpers read a view's text and
 * the snackbar a screen shows after a click.
 */
package profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Paint;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telsaza.grammar.R;
import com.telsaza.telsaza.activities.MainActivity;
import com.telsaza.telsaza.activities.PaymentHistoryActivity;
import com.telsaza.telsaza.activities.PaymentLandingActivity;
import com.telsaza.telsaza.activities.PaymentTelsazaActivity;
import com.telsaza.telsaza.activities.ProfileActivity;
import com.telsaza.telsaza.billing.UserType;
import com.telsaza.telsaza.models.RemConfigModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.helpers.AppSharedPrefs;
import c2.BillingClient;
import purchase.BillingManager;
import testsupport.TestServer;

/** The membership card, the offer, the contact screen and the start's user type. */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {
    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000, used to place purchase start and
     * expiry times around now.
     */
    private static final long DAY = 86_400_000L;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The client comes from a singleton, so its lists outlive each test instance; that is why they
     * are cleared after every test rather than rebuilt.
     */
    private final BillingClient billing = BillingManager.INSTANCE.getBillingClient();

    @Before
    public void signIn() {
        // The server is reset before signing in so every test sees the same server data.
        TestServer.reset();
        TestServer.signIn(app);
    }

    @After
    public void unpaid() {
        billing.purchases.clear();
        billing.products.clear();
    }

    /**
     * Adds one subscription purchase lasting 365 days up to the given expiry; an expiry 30 days
     * ahead gives a start 335 days back, and an expiry one day back gives a start 366 days back.
     */
    private void paid(long expiry) {
        billing.purchases.add(new BillingClient.Purchase("GPA.1", "ad_free_version_2999", "subs",
                expiry - 365 * DAY, expiry));
    }

    /**
     * Returns the text of the snackbar on the activity's window, or null when no snackbar view is
     * there.
     */
    private static String snackbar(Activity activity) {
        // Runs pending main-looper work first, so a snackbar posted by the preceding click is
        // attached before the lookup.
        ShadowLooper.idleMainLooper();
        TextView text = activity.getWindow().getDecorView()
                .findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theStartStoresFreeForAnUnpaidUser() {
        // AD_FREE is stored first so the assertion proves the start overwrote it, not that a
        // default was left in place.
        AppSharedPrefs.setUserType(app, UserType.AD_FREE);
        // With both billing lists empty, setting up the home screen must store FREE.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(UserType.FREE, AppSharedPrefs.getInstance(app).userType());
    }

    @Test
    public void aFreeUserSeesThePremiumCardWhichOpensTheOffer() {
        // Reached through the drawer, so the home screen's profile entry is covered as well.
        ProfileActivity profile = ProfileTest.fromDrawer(R.id.nav_profile, ProfileActivity.class);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.premiumCardView).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.cvSubscription).getVisibility());
        assertEquals(profile.getString(R.string.free_member), text(profile, R.id.userInfo));
        // Clicking the premium card must start the offer screen, checked through the next started
        // intent.
        profile.findViewById(R.id.premiumCardView).performClick();
        assertEquals(PaymentLandingActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPaidUserSeesTheExpiryCard() {
        // A purchase expiring 30 days from now counts as an active membership.
        paid(System.currentTimeMillis() + 30 * DAY);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.cvSubscription).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.premiumCardView).getVisibility());
        assertTrue(text(profile, R.id.tvSubscription).startsWith("Your membership is valid until "));
        assertEquals(profile.getString(R.string.premium_member), text(profile, R.id.userInfo));
    }

    @Test
    public void theOfferShowsBothPricesAndBuyingReportsWhyItCannotComplete() {
        // With no product in the billing client, the new price shows the unknown-price string and
        // buying reports through a snackbar.
        PaymentLandingActivity offer = Robolectric.buildActivity(PaymentLandingActivity.class).setup().get();
        TextView old = offer.findViewById(R.id.tvOldPrice);
        assertEquals("₹" + RemConfigModel.instance.getPrice() + "/year", old.getText().toString());
        // The old price must be struck through; masking with the flag is non-zero only when the
        // flag is set.
        assertNotEquals(0, old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertEquals(offer.getString(R.string.membership_price_unknown), text(offer, R.id.tvNewPrice));
        offer.findViewById(R.id.btnBuyNow).performClick();
        assertEquals("The membership is not on offer right now.", snackbar(offer));

        // The product price is given in millionths: 2,499,000,000 / 1,000,000 = 2499, so a newly
        // built offer screen shows ₹2499/year.
        billing.products.add(new BillingClient.Product("ad_free_version_2999", "subs", 2_499_000_000L));
        offer = Robolectric.buildActivity(PaymentLandingActivity.class).setup().get();
        assertEquals("₹2499/year", text(offer, R.id.tvNewPriceBottom));
        // A product being on offer alone does not change the stored user type.
        assertEquals(UserType.FREE, AppSharedPrefs.getInstance(app).userType());
    }

    @Test
    public void theContactScreenIsPrefilledStartsTheBuyAndShowsTheHistory() {
        // The contact screen is opened from drawer item 991 and its fields come filled from the
        // signed-in profile.
        PaymentTelsazaActivity contact = ProfileTest.fromDrawer(991, PaymentTelsazaActivity.class);
        assertEquals("Asha Rao", text(contact, R.id.nameBox));
        assertEquals("asha@example.com", text(contact, R.id.emailBox));
        assertEquals("9876543210", text(contact, R.id.phoneBox));
        // With no product on offer, starting the buy reports the same snackbar text as the offer
        // screen.
        contact.findViewById(R.id.start).performClick();
        assertEquals("The membership is not on offer right now.", snackbar(contact));

        contact.findViewById(R.id.history).performClick();
        // Built from the intent the history button started, so that navigation is covered too.
        PaymentHistoryActivity history = Robolectric.buildActivity(PaymentHistoryActivity.class,
                shadowOf(contact).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, history.findViewById(R.id.tvNoPayments).getVisibility());

        // A purchase that ended a day ago still appears in the history, as exactly one row whose
        // text ends with its order id.
        paid(System.currentTimeMillis() - DAY);
        history = Robolectric.buildActivity(PaymentHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.lvPaymentHistory);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().endsWith("(order GPA.1)"));
        assertEquals(View.GONE, history.findViewById(R.id.tvNoPayments).getVisibility());
    }
}
