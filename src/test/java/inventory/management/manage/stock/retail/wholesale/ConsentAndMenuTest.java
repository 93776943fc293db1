/*
 * Robolectric tests for the ad-consent dialog, the privacy page and the options menu shared by the
 * four main screens. The consent choice lives in the pref_ads preferences under ads_const:
 * storedChoice reads it, and the banner test writes it directly before building ExportData and
 * Settings. Menu checks go through menu(), which rebuilds the screen for every item, so each click
 * starts from a fresh activity whose started intent can be read back.
 */
package inventory.management.manage.stock.retail.wholesale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import inventory.management.manage.stock.retail.wholesale.radiants.ChangeConsent_Activity;
import inventory.management.manage.stock.retail.wholesale.radiants.Privacy_Policy_activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.List;

public class ConsentAndMenuTest extends UiTest {

    /**
     * The screens whose menus are checked; ExportData and Settings also carry the banner checked
     * below.
     */
    private static final List<Class<? extends Activity>> SCREENS =
            Arrays.asList(ManageItems.class, ManageTransactions.class, ExportData.class, Settings.class);

    /**
     * -1 marks no stored answer, distinct from the 0 and 1 the dialog writes.
     */
    private int storedChoice() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("pref_ads", Context.MODE_PRIVATE).getInt("ads_const", -1);
    }

    /**
     * Opens the consent screen, which shows its choice as a dialog, and clicks the row with the
     * given id.
     */
    private void answerConsent(int choice) {
        activity = Robolectric.buildActivity(ChangeConsent_Activity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(choice));
    }

    @Test
    public void consentAnswersAreStoredAndCloseTheScreen() {
        // No is stored as 1 and Yes as 0, and either answer finishes the consent screen.
        answerConsent(R.id.lin_no);
        assertEquals(1, storedChoice());
        assertTrue(activity.isFinishing());

        answerConsent(R.id.lin_yes);
        assertEquals(0, storedChoice());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacyTextOpensThePolicy() {
        activity = Robolectric.buildActivity(ChangeConsent_Activity.class).setup().get();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.txt_privacy));
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Privacy_Policy_activity.class.getName(), privacy.getComponent().getClassName());

        // The intent the consent screen started is replayed to build the policy screen.
        activity = Robolectric.buildActivity(Privacy_Policy_activity.class, privacy).setup().get();
        assertEquals("https://privacy.example/policy", ((WebView) activity.findViewById(R.id.webView_privacy)).getUrl());
    }

    @Test
    public void bannerIsNonPersonalisedUnlessConsentWasGiven() {
        // A stored 0 must give a personalised banner and any other value a non-personalised one,
        // on both screens.
        for (int choice : new int[]{0, 1}) {
            RuntimeEnvironment.getApplication().getSharedPreferences("pref_ads", Context.MODE_PRIVATE)
                    .edit().putInt("ads_const", choice).commit();
            for (Class<? extends Activity> screen : Arrays.asList(ExportData.class, Settings.class)) {
                activity = Robolectric.buildActivity(screen).setup().get();
                ViewGroup container = activity.findViewById(R.id.adView);
                assertEquals(1, container.getChildCount());
                String banner = ((TextView) container.getChildAt(0)).getText().toString();
                // The message names the screen and the choice, so a failure shows which pairing
                // broke.
                assertEquals(screen + " " + choice, choice != 0, banner.endsWith("(non-personalised)"));
            }
        }
    }

    private Intent menu(Class<? extends Activity> screen, int item) {
        // Storage is granted first because ExportData asks for it when opened without it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(screen).setup().get();
        assertTrue(shadowOf(activity).clickMenuItem(item));
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void menuOnEveryScreen() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (Class<? extends Activity> screen : SCREENS) {
            Intent mail = menu(screen, R.id.contact);
            assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
            assertEquals("message/rfc822", mail.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
            assertEquals(Privacy_Policy_activity.class.getName(), menu(screen, R.id.privacy).getComponent().getClassName());
            assertEquals(ChangeConsent_Activity.class.getName(), menu(screen, R.id.change_consent).getComponent().getClassName());

            // Rate and share need a connected active network: with one, rate opens a link ending
            // in id= and the package name, and share opens a chooser.
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            assertTrue(menu(screen, R.id.rate).getData().toString().endsWith("id=" + activity.getPackageName()));
            assertEquals(Intent.ACTION_CHOOSER, menu(screen, R.id.share).getAction());

            // With no active network neither item starts anything; each shows the same toast
            // instead.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            for (int item : new int[]{R.id.rate, R.id.share}) {
                assertEquals(null, menu(screen, item));
                assertEquals("No Internet Connection..", toast());
            }

            // The up button finishes the screen; the message names the screen on failure.
            menu(screen, android.R.id.home);
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }
}
