/*
 * Checks the launch path through MainActivity and HowToUse, and Up navigation from favorites.
 * Started activities are never run. Each intent is read back from the shadow, and the next
 * activity is built from it by hand, so it gets the extras MainActivity set. Each test begins with
 * an empty preferences store. That is why the first test sees a first run, while the second must
 * build HowToUse first so the marker is written.
 */
package com.zalmetro.android.yasserelleathy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstLaunchOpensHowToUseWithStartButton() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getNextStartedActivity removes the intent it returns, so each call reads the next one in
        // order.
        Intent howTo = shadowOf(main).getNextStartedActivity();
        assertEquals(HowToUse.class.getName(), howTo.getComponent().getClassName());

        // Building HowToUse from the captured intent carries the start-button extra into it.
        HowToUse howToUse = Robolectric.buildActivity(HowToUse.class, howTo).setup().get();
        // The marker is a boolean stored under a key equal to the store's name, and it is already
        // written once setup ends, before any click.
        assertTrue(RuntimeEnvironment.getApplication()
                .getSharedPreferences(HowToUse.FIRST_RUN_PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(HowToUse.FIRST_RUN_PREFS_NAME, false));
        View start = howToUse.findViewById(R.id.how_to_use_start_button);
        assertEquals(View.VISIBLE, start.getVisibility());
        // Pressing the start button must finish HowToUse.
        start.performClick();
        assertTrue(howToUse.isFinishing());
    }

    @Test
    public void laterLaunchShowsMainScreenWhoseButtonsOpenTheScreens() {
        // HowToUse built without the extra still writes the marker, so the MainActivity built next
        // sees a non-empty store and starts nothing.
        Robolectric.buildActivity(HowToUse.class).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(main).getNextStartedActivity());

        // The two clicks are read back in click order, since each getNextStartedActivity call
        // consumes one intent.
        main.findViewById(R.id.main_favorites_button).performClick();
        assertEquals(FavoritesActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.main_how_to_use_button).performClick();
        Intent howTo = shadowOf(main).getNextStartedActivity();
        HowToUse howToUse = Robolectric.buildActivity(HowToUse.class, howTo).setup().get();
        // Opened from the main screen, HowToUse hides its start button and stays open.
        assertEquals(View.GONE, howToUse.findViewById(R.id.how_to_use_start_button).getVisibility());
        assertFalse(howToUse.isFinishing());
    }

    @Test
    public void upFromFavoritesReturnsToMain() {
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        // Robolectric keeps no task stack for navigateUpTo to act on: check that Up is handled
        // and that it goes to the manifest's parent
        assertTrue(shadowOf(favorites).clickMenuItem(android.R.id.home));
        // The parent comes from the manifest's declaration for FavoritesActivity, not from a task
        // stack.
        Intent up = favorites.getSupportParentActivityIntent();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
    }
}
