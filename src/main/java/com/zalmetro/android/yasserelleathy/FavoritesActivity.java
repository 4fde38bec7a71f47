package com.zalmetro.android.yasserelleathy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.zalmetro.android.yasserelleathy.utils.HttpAsyncTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
    Class representing the Favorites Activity
 */
public class FavoritesActivity extends ActionBarActivity {

    // Name for the preferences used to save the favorites
    public static final String FAV_PREFS_NAME = "Favorites";

    /*
        Creates the activity, enables the back button in the ActionBar
        and initializes the ListView to hold the favorites
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_favorites );
        // Show the Up button in the ActionBar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Called again after each removal, so every refill builds a fresh adapter from the current
        // preferences instead of editing the old one.
        fillList();
    }

    /*
        Prepares the ListView to show the favorites
     */
    private void fillList()
    {
        // Locate the view for the Favorites' ListView
        ListView listview = (ListView) findViewById(R.id.favorites_list);

        // Read the saved favorites
        SharedPreferences settings = getSharedPreferences(FAV_PREFS_NAME, MODE_PRIVATE);

        // Create an adapter to work with the list view
        FavoritesArrayAdapter adapter = new FavoritesArrayAdapter(
                this, android.R.layout.simple_list_item_1, new ArrayList<String>() );

        // Populate the adapter with data
        adapter.fillMap((Map<String, String>) settings.getAll());

        // Bind the adapter to the listView
        listview.setAdapter(adapter);

        // Handle the long clicks on the items to remove them from the favorites
        if ( listview.getOnItemLongClickListener() == null )
        {
            // The null check keeps this listener from being set twice when fillList reruns. The
            // listener reads the adapter from parent on each call, so it still works after a
            // refill swaps adapters.
            listview.setLongClickable(true);
            listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    promptRemovingFromFavorites(parent, position);
                    return true;
                }
            });
        }

        // Handle the clicks on the items to load the selected video
        listview.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int itemNum, long id) {
                // Change the adapter to an array of string
                FavoritesArrayAdapter faa = (FavoritesArrayAdapter) adapterView.getAdapter();
                // The index lookup works because the adapter rows and the map keys are added in
                // one loop in the same order, so row itemNum matches key itemNum.
                ArrayList<String> values = new ArrayList<String>( faa.getMap().keySet() );

                // Test for an Internet Connection
                if (HttpAsyncTask.isConnected(getBaseContext())) {
                    // Prepare the URL and execute the request
                    String url = System.getProperty( "videos.api", "https://videos.example" )
                            + "/mobile_app/api/v1/video/?token=YOUR_API_TOKEN&uuid="
                            + values.get(itemNum);
                    // The preference key of the tapped row is the uuid appended to the request.
                    new HttpAsyncTask(FavoritesActivity.this).execute(url);
                } else {
                    Toast.makeText( getBaseContext(), "No Internet Connection Found!", Toast.LENGTH_LONG ).show();
                }
            }
        });
    }

    /*
        Prompts to remove a video from the favorites list
     */
    private void promptRemovingFromFavorites(final AdapterView<?> parent, final int position)
    {
        // Create a dialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle( "Delete Item From Favorites" );
        builder.setMessage("Are you sure?");

        // Setup the positive button
        builder.setPositiveButton("YES",
                new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Change the adapter to an array of string
                FavoritesArrayAdapter faa = (FavoritesArrayAdapter) parent.getAdapter();
                // Same row-to-key match as in the click handler. The position was captured when
                // the dialog opened and is used against the adapter current at confirmation.
                ArrayList<String> values = new ArrayList<String>( faa.getMap().keySet() );

                SharedPreferences settings = getSharedPreferences(FAV_PREFS_NAME, MODE_PRIVATE);

                // Remove the item and commit changes to the preferences
                settings.edit().remove(values.get(position)).commit();

                // Refill the list if we still have other items
                if ( getSharedPreferences(FAV_PREFS_NAME, MODE_PRIVATE).getAll().size() == 0 )
                {
                    // With no favorites left there is nothing to show, so the activity closes
                    // instead of leaving an empty list.
                    finish();
                } else {
                    // Rebuilds the list from the preferences just committed, so the removed row
                    // disappears and later rows shift up one position.
                    fillList();
                }
            }
        });

        // Setup the negative button
        builder.setNegativeButton("NO", null);

        // Show the dialog
        AlertDialog alert = builder.create();
        alert.show();
    }

    /*
        Loads the menu if one exists
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate( R.menu.favorites, menu );
        return true;
    }

    /*
        Handles the selection of a menu item
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean consumed = false;

        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Handle the different action bar items
        switch ( id )
        {
            case R.id.action_clear_favorites:
                // commit writes synchronously before finish, so the store is already empty when
                // this screen closes.
                getSharedPreferences( FAV_PREFS_NAME, MODE_PRIVATE ).edit().clear().commit();
                finish();
                consumed = true;
                break;
        }

        // do nothing and let the parent handle it
        if ( !consumed ) {
            // Anything not matched above, including Home/Up, goes to the parent.
            consumed = super.onOptionsItemSelected( item );
        }

        return consumed;
    }

    // Custom ArrayAdapter to handle the favorites list
    private class FavoritesArrayAdapter extends ArrayAdapter<String>
    {
        // Map to keep titles and uuids for the items
            LinkedHashMap<String, String> mFavMap = new LinkedHashMap<String, String>();

        // Constructor, forward the parameters to the parent constructor
        public FavoritesArrayAdapter( Context context, int textViewResourceId, List<String> objects )
        {
            super(context, textViewResourceId, objects);
        }

        /*
            Populates the map with the favorites information
         */
        public void fillMap( Map<String, String> m )
        {
            // Each entry is stored as a uuid key with a title value, and every stored value must
            // be a String for this loop to work. Only titles go into the visible list. The
            // LinkedHashMap keeps the same insertion order so a row position can be turned back
            // into its uuid.
            for ( Map.Entry<String, String> item : m.entrySet() )
            {
                // keep titles in the list adapter
                add( item.getValue() );
                // keep the pairs of uuid and title in the map
                mFavMap.put(item.getKey(), item.getValue());
            }
        }

        /*
            Getter for the map
         */
        public LinkedHashMap getMap()
        {
            return mFavMap;
        }
    }
}
