/*
 * Follows the margin round trip. The mirror in mode 2 opens SettingActivity with its Type and
 * closes. The seek bar starts at the stored margin, a new value is stored as the bar moves, and
 * back reopens the mirror in mode 2 with the new margin applied. Opened from Menu with no Type,
 * back only closes the screen.
 */
package com.jalvitia.mirror2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void marginIsSetAndBackReturnsWhereSettingsWasOpened() {
        // With the grant, the mirror sets up its screen instead of stopping at the permission
        // request.
        MainActivityTest.grantCamera();
        RuntimeEnvironment.getApplication().getSharedPreferences("Mirror_Margin", Context.MODE_PRIVATE)
                .edit().putInt("Margin", 5).commit();
        Intent two = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("Type", 2);
        MainActivity mirror = Robolectric.buildActivity(MainActivity.class, two).setup().get();
        mirror.settingButton.performClick();
        assertTrue(mirror.isFinishing());
        // The intent carries Type 2 on to settings, which needs it to return to the same mode.
        Intent toSettings = shadowOf(mirror).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), toSettings.getComponent().getClassName());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, toSettings).setup().get();
        assertEquals(5, settings.marginSeekBar.getProgress());
        // setProgress fires the change listener, which stores 30 before back is pressed.
        settings.marginSeekBar.setProgress(30);
        settings.backButton.performClick();
        assertTrue(settings.isFinishing());
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(2, back.getIntExtra("Type", 0));
        MainActivity again = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        // The reopened mirror reads the stored 30 and sets bars 90 high.
        assertEquals(90, again.marginBar1.getLayoutParams().height);
        assertEquals(90, again.marginBar2.getLayoutParams().height);

        MenuTest.accept();
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        menu.settingButton.performClick();
        Intent fromMenu = shadowOf(menu).getNextStartedActivity();
        SettingActivity plain = Robolectric.buildActivity(SettingActivity.class, fromMenu).setup().get();
        plain.backButton.performClick();
        // Menu passes no Type, so back starts nothing and only closes the screen.
        assertNull(shadowOf(plain).getNextStartedActivity());
        assertTrue(plain.isFinishing());
    }
}
