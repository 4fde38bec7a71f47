/*
 * Fetches one URL off the main thread and opens the video it names. doInBackground returns the
 * whole response body, or null on any failure. onPostExecute, back on the main thread, reads the
 * JSON "url" field and starts an ACTION_VIEW intent from the stored activity, falling back to a
 * toast. isConnected is a separate static check for callers to make before executing, and the task
 * never calls it itself.
 */
package com.zalmetro.android.yasserelleathy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 *  Asks the video API for a video and opens the video that it answers with
 */
public class HttpAsyncTask extends AsyncTask<String, Void, String> {

    // Activity that asked for the video; it opens the video or shows the failure
    private final Activity mActivity;

    public HttpAsyncTask( Activity activity )
    {
        mActivity = activity;
    }

    /**
     *  Tells if there is a connected network
     *
     * @param context   Context used to reach the ConnectivityManager
     * @return          true when the active network is connected
     */
    public static boolean isConnected( Context context )
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no active network, which is how the tests
        // simulate being offline.
        return info != null && info.isConnected();
    }

    /**
     *  GETs the URL off the main thread
     *
     * @param urls  URL of the request
     * @return      the body of the answer, or null when the request failed
     */
    @Override
    protected String doInBackground( String... urls )
    {
        try {
            // Only the first argument is used, and the request is actually sent when
            // getResponseCode is read.
            HttpURLConnection connection = (HttpURLConnection) new URL( urls[0] ).openConnection();
            // Any status but 200 becomes null and so leads to the failure toast. This includes the
            // 404 the API gives for an unknown uuid.
            if ( connection.getResponseCode() != HttpURLConnection.HTTP_OK ) {
                return null;
            }
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token. An empty body makes next() throw, which the catch turns into
            // null.
            return new Scanner( connection.getInputStream(), "UTF-8" ).useDelimiter( "\\A" ).next();
        } catch ( Exception e ) {
            return null;
        }
    }

    /**
     *  Opens the url of the video that the API answered with
     *
     * @param result    the body of the answer, or null when the request failed
     */
    @Override
    protected void onPostExecute( String result )
    {
        try {
            // A null or malformed body, or a body with no "url" key, throws here and lands in the
            // toast branch.
            String url = new JSONObject( result ).getString( "url" );
            // A failure to start a viewer for the URI is caught too, so the user sees the same
            // toast.
            mActivity.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( url ) ) );
        } catch ( Exception e ) {
            Toast.makeText( mActivity, "The video could not be loaded", Toast.LENGTH_SHORT ).show();
        }
    }
}
