/*
 * Starts Menu with a launcher intent and follows one hop. When Menu finishes itself after starting
 * another screen, such as Agreement before acceptance, that screen is built from the started
 * intent and reported as the one in front.
 */
package com.jalvitia.mirror2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches Menu under Robolectric the way the launcher does, and prints which screen is
 * then in front.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.jalvitia.mirror2", Menu.class.getName());
        Activity menu = Robolectric.buildActivity(Menu.class, launcher).setup().get();
        Intent next = shadowOf(menu).getNextStartedActivity();
        // Menu counts as in front when it stays open or started nothing.
        if (menu.isFinishing() && next != null) {
            Class<?> front = Class.forName(next.getComponent().getClassName());
            Robolectric.buildActivity(front.asSubclass(Activity.class), next).setup();
            System.out.println("In front: " + front.getSimpleName());
        } else {
            System.out.println("In front: " + Menu.class.getSimpleName());
        }
    }
}
