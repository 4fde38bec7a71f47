/*
 * Main screen that sends a first-time user to HowToUse with its start button shown and otherwise
 * starts nothing. Its two click handlers, which the tests reach through the main_favorites_button
 * and main_how_to_use_button views, open FavoritesActivity, or HowToUse without the start-button
 * extra.
 */
package com.zalmetro.android.yasserelleathy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

/**
 *  Class to represent the main screen of the app, the one that Android launches
 *  It opens the How to use screen, with its start button, the first time the app is used
 */
public class MainActivity extends ActionBarActivity {

    /**
     *  Prepares the activity on creation and shows how to use the app on its first run
     *
     * @param savedInstanceState    Bundle that stores previously saved information
     */
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // The layout is set before the check, so the main screen exists beneath HowToUse.
        setContentView( R.layout.activity_main );

        // HowToUse writes the first-run marker, so an empty store means the first run
        if ( getSharedPreferences( HowToUse.FIRST_RUN_PREFS_NAME, MODE_PRIVATE ).getAll().size() == 0 )
        {
            // Any key at all in that store counts as a past run. The true extra is what makes
            // HowToUse show its start button, which MainActivityTest expects to be VISIBLE.
            startActivity( new Intent( this, HowToUse.class )
                    .putExtra( HowToUse.SHOW_START_BUTTON_EXTRA, true ) );
        }
    }

    /**
     *  Opens the favorites
     *
     * @param v     View that we clicked on (favorites button)
     */
    public void favoritesClicked( View v )
    {
        startActivity( new Intent( this, FavoritesActivity.class ) );
    }

    /**
     *  Opens the How to use screen, without its start button
     *
     * @param v     View that we clicked on (how to use button)
     */
    public void howToUseClicked( View v )
    {
        // With no extra, HowToUse leaves its start button GONE, as MainActivityTest checks.
        startActivity( new Intent( this, HowToUse.class ) );
    }
}
