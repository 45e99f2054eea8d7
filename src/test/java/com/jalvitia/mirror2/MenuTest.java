/*
 * Checks Menu and the gates it shares with Agreement and MainActivity under Robolectric. accept()
 * stores the agreement flag that Menu checks first. The tests then cover the route to Agreement
 * before acceptance, the locale and consent gate that closes all three screens, the Type each mode
 * button hands to the mirror, and the store banners with their market links.
 */
package com.jalvitia.mirror2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.consent.ConsentInformation;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Writes the value Agreement stores on OK, so Menu skips the agreement screen. commit() stores
     * it before the next screen is built.
     */
    static void accept() {
        RuntimeEnvironment.getApplication().getSharedPreferences("Nexpoint", Context.MODE_PRIVATE)
                .edit().putString("Permission_Nexpoint", "Permission_OK").commit();
    }

    @Test
    public void launchGateSendsToAgreementUntilAccepted() {
        Menu first = Robolectric.buildActivity(Menu.class).setup().get();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(Agreement.class.getName(), next.getComponent().getClassName());
        // Before acceptance, Menu forwards to Agreement and closes without creating its banner.
        assertTrue(first.isFinishing());
        assertNull(first.adView);

        accept();
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        assertFalse(menu.isFinishing());
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertTrue(menu.typeOneButton.hasOnClickListeners());
        assertTrue(menu.typeTwoButton.hasOnClickListeners());
        assertTrue(menu.settingButton.hasOnClickListeners());
        // Once the agreement is accepted, the banner shows and has a request loaded. The AdView on
        // this class path only keeps the request, so this checks the call, not an ad.
        assertEquals(View.VISIBLE, menu.adView.getVisibility());
        assertNotNull(menu.adView.loadedRequest);
    }

    @Test
    public void regionGateFinishesScreensInListedLocalesAndInEea() {
        accept();
        // Every case is run on all three screens, which apply the same gate.
        Class<? extends Activity>[] screens = new Class[] {Menu.class, Agreement.class, MainActivity.class};
        // The region decides: pt-rBR, pt-rPT, de-rDE and it-rIT close the screens, while plain pt,
        // de-rAT and en-rUS leave them open.
        String[][] cases = {{"pt-rBR", "true"}, {"pt-rPT", "true"}, {"de-rDE", "true"}, {"it-rIT", "true"},
                {"pt", "false"}, {"de-rAT", "false"}, {"en-rUS", "false"}};
        for (String[] c : cases) {
            RuntimeEnvironment.setQualifiers(c[0]);
            boolean finishes = Boolean.parseBoolean(c[1]);
            for (Class<? extends Activity> screen : screens) {
                Activity activity = Robolectric.buildActivity(screen).setup().get();
                assertEquals(c[0] + " " + screen.getSimpleName(), finishes, activity.isFinishing());
            }
        }

        ConsentInformation consent = ConsentInformation.getInstance(RuntimeEnvironment.getApplication());
        // en-rUS is still set from the loop, so only the consent answer closes the screens here.
        // ConsentInformation keeps one static instance shared by every test, so the flag is reset
        // in finally even when an assertion fails.
        consent.inEeaOrUnknown = true;
        try {
            for (Class<? extends Activity> screen : screens) {
                assertTrue(screen.getSimpleName(), Robolectric.buildActivity(screen).setup().get().isFinishing());
            }
        } finally {
            consent.inEeaOrUnknown = false;
        }
    }

    @Test
    public void modeButtonsOpenTheMirrorWithTheirType() {
        accept();
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        // Indexed by Type: 1 hides the light layout and 2 shows it.
        int[] visibility = {View.VISIBLE, View.GONE, View.VISIBLE};
        for (int type = 1; type <= 2; type++) {
            (type == 1 ? menu.typeOneButton : menu.typeTwoButton).performClick();
            Intent intent = shadowOf(menu).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(type, intent.getIntExtra("Type", 0));
            MainActivity mirror = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            assertEquals(visibility[type], mirror.lightLayout.getVisibility());
        }
        // Type 0 keeps the layout's visibility, and the layout shows the light.
        MainActivity plain = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, plain.lightLayout.getVisibility());
    }

    @Test
    public void storeBannersOpenTheirOwnMarketAddress() {
        accept();
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        Set<String> addresses = new HashSet<>();
        // The banners are found by resource name, banner1 through banner13.
        for (int i = 1; i <= 13; i++) {
            int id = menu.getResources().getIdentifier("banner" + i, "id", menu.getPackageName());
            ((RelativeLayout) menu.findViewById(id)).performClick();
            Intent intent = shadowOf(menu).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("market", intent.getData().getScheme());
            addresses.add(intent.getDataString());
        }
        // Thirteen distinct addresses mean no two banners share a link.
        assertEquals(13, addresses.size());

        // With no app for store links, a tap opens nothing and Menu stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        menu.bannerLayout2.performClick();
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertFalse(menu.isFinishing());
    }
}
