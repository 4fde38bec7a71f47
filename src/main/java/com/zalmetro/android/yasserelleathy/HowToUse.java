package com.zalmetro.android.yasserelleathy;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

/**
 *  Class to represent the Activity that shows the user how to navigate the app
 *  It handles the first time use of the app and shows a start button
 */
public class HowToUse extends ActionBarActivity {

    // Name of the preference that reads if this is the first time the user is using the app
    public static final String FIRST_RUN_PREFS_NAME = "FirstRun";

    // Extra for the intent that starts this activity; tells it to show the start button or not
    public static final String SHOW_START_BUTTON_EXTRA = "ShowStartButton";

    /**
     *  Prepares the activity on creation and hides the start button if it is not requested
     *  It also handles the first run for the app
     *
     * @param savedInstanceState    Bundle that stores previously saved information
     */
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // The first-run marker is written only while this store is empty, so later launches never
        // overwrite it, and the stored value is always true.
        setContentView( R.layout.activity_how_to_use );

        // Read if this is the first time the user uses the app
        SharedPreferences firstRun = getSharedPreferences( FIRST_RUN_PREFS_NAME, MODE_PRIVATE );
        // Check to see if there are no preference values
        if ( firstRun.getAll().size() == 0 )
        {
            // Put a value in the shared preference
            getSharedPreferences(FIRST_RUN_PREFS_NAME, MODE_PRIVATE)
                    .edit().putBoolean( FIRST_RUN_PREFS_NAME, true ).commit();
        }

        // Get the extra that has if we should show the start button or not
        boolean showStartButton = getIntent().getBooleanExtra( SHOW_START_BUTTON_EXTRA, false );

        // If we don't show the start button, then hide it
        if ( !showStartButton )
        {
            // The extra defaults to false, so the start button stays hidden unless the starting
            // intent asks for it.
            findViewById( R.id.how_to_use_start_button ).setVisibility( View.GONE );
        }
    }

    /**
     *  Handles the clicking of the start button by finishing the activity
     *
     * @param v     View that we clicked on (start button)
     */
    public void startClicked( View v )
    {
        // Closing the screen is the only effect; no preference is changed here.
        finish();
    }

}
