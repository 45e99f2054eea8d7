/*
 * Checks the Agreement screen under Robolectric. Cancel and OK decide whether the
 * "Permission_Nexpoint" flag is stored in the "Nexpoint" preferences and which screen comes next.
 * The locale picks which language panel shows. Menu is built after each answer because it reads
 * the same flag to decide whether to send the user back to Agreement.
 */
package com.jalvitia.mirror2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    /**
     * The preferences Agreement writes on OK and Menu reads at launch.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Nexpoint", Context.MODE_PRIVATE);
    }

    @Test
    public void cancelStoresNothingAndOkAcceptsAndReturnsToMenu() {
        Agreement cancelled = Robolectric.buildActivity(Agreement.class).setup().get();
        cancelled.cancelButton.performClick();
        assertTrue(cancelled.isFinishing());
        // Cancel must leave no key at all, so the next Menu launch still routes to Agreement.
        assertFalse(prefs().contains("Permission_Nexpoint"));
        Menu again = Robolectric.buildActivity(Menu.class).setup().get();
        assertEquals(Agreement.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        Agreement agreement = Robolectric.buildActivity(Agreement.class).setup().get();
        agreement.okButton.performClick();
        // The "NULL" default makes a missing key fail the comparison instead of matching by
        // chance.
        assertEquals("Permission_OK", prefs().getString("Permission_Nexpoint", "NULL"));
        assertEquals(Menu.class.getName(), shadowOf(agreement).getNextStartedActivity().getComponent().getClassName());
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void languagePanelFollowsLocaleAndLinksOpenThePolicy() {
        // Each case is qualifiers and the expected panel. Plain ja with no region is expected to
        // get the English panel, so the language alone does not select Japanese.
        String[][] cases = {{"ja-rJP", "ja"}, {"en-rUS", "en"}, {"ja", "en"}};
        for (String[] c : cases) {
            RuntimeEnvironment.setQualifiers(c[0]);
            Agreement agreement = Robolectric.buildActivity(Agreement.class).setup().get();
            boolean japanese = c[1].equals("ja");
            // Passing c[0] as the message names the locale that failed.
            assertEquals(c[0], japanese ? View.VISIBLE : View.GONE, agreement.japanesePanel.getVisibility());
            assertEquals(c[0], japanese ? View.GONE : View.VISIBLE, agreement.englishPanel.getVisibility());
        }

        // Built under the last qualifiers from the loop. Both links, English and Japanese, must
        // open the same policy address with ACTION_VIEW.
        Agreement agreement = Robolectric.buildActivity(Agreement.class).setup().get();
        for (View link : new View[] {agreement.policyEnLink, agreement.policyJaLink}) {
            link.performClick();
            Intent intent = shadowOf(agreement).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("https://app-policy.example/privacy.html", intent.getDataString());
        }
    }
}
