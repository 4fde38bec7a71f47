/*
 * Robolectric tests of FavoritesActivity against a local video API server, started once per class.
 * Each test seeds the favorites store with three uuid-to-title pairs, opens the activity and
 * drives its list through helpers. click taps a row, then idles the main looper so the task's
 * answer is delivered. remove long-clicks a row and presses a button of the dialog that appears.
 * Together they check listing, opening a row's video, failures shown as toasts, single removal and
 * clearing.
 */
package com.zalmetro.android.yasserelleathy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import videoapi.VideoApiStub;

@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {

    private static HttpServer api;
    private SharedPreferences favorites;
    private FavoritesActivity activity;
    private ListView list;

    @BeforeClass
    public static void startApi() throws Exception {
        // Port 0 lets the system choose a free port, and the catalogue path is resolved against
        // the working directory of the test run.
        api = VideoApiStub.start(0, "stubs/videos.tsv");
        System.setProperty("videos.api", "http://127.0.0.1:" + api.getAddress().getPort());
    }

    @AfterClass
    public static void stopApi() {
        api.stop(0);
    }

    @Before
    public void saveFavorites() {
        favorites = RuntimeEnvironment.getApplication()
                .getSharedPreferences(FavoritesActivity.FAV_PREFS_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously, so the pairs are in the store before open() builds the
        // activity that reads it.
        favorites.edit().putString("4f1c2a9e-0001", "How to make tea")
                .putString("4f1c2a9e-0002", "How to fold a shirt")
                .putString("4f1c2a9e-0003", "How to tie a tie").commit();
        // the request runs on the test's thread; its answer is posted to the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void open() {
        // setup() takes the activity through create, start and resume, so the list is filled
        // before any helper reads it.
        activity = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.favorites_list);
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // The cast assumes the adapter's items are the title strings, and the order is the
        // adapter's, not the store's.
        for (int i = 0; i < list.getCount(); i++) rows.add((String) list.getItemAtPosition(i));
        return rows;
    }

    private void click(int row) {
        // performItemClick needs a row view, so one is made from the adapter. Idling the main
        // looper afterwards runs the posted onPostExecute, so the toast or started intent is there
        // to assert on.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void remove(int row, int button) {
        // The listener is called directly with a null view, so the activity's long-click handling
        // must rely only on the position.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        // The latest dialog is the confirmation this long click just opened, and idling afterwards
        // flushes whatever the button posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsSavedTitles() {
        open();
        assertEquals(3, rows().size());
        // Only membership is checked, because the store does not fix the list order.
        assertTrue(rows().containsAll(favorites.getAll().values()));
    }

    @Test
    public void tapOpensThatRowsVideo() {
        open();
        String title = rows().get(1);
        click(1);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        // This relies on the catalogue's URLs ending in the uuid followed by .mp4. Mapping that
        // uuid back to the tapped title proves the request used that row's own uuid.
        String uuid = video.getData().getLastPathSegment().replace(".mp4", "");
        assertEquals(title, favorites.getString(uuid, null));
    }

    @Test
    public void tapFailsWithAMessage() {
        // a uuid that the API doesn't know
        favorites.edit().putString("unknown-uuid", "Gone").commit();
        open();
        // indexOf is used because the row order is not fixed. The stub answers this uuid with 404,
        // so no intent may follow.
        click(rows().indexOf("Gone"));
        assertEquals("The video could not be loaded", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // offline
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // With no active network, the tap must stop before any request, with a message distinct
        // from the API-failure toast.
        click(0);
        assertEquals("No Internet Connection Found!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void removeAsksThenRemovesThatRowOrKeepsIt() {
        open();
        // The negative button must leave all three entries in the store.
        remove(0, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(3, favorites.getAll().size());

        String title = rows().get(1);
        // The positive button removes that row's entry from both the store and the list. With two
        // entries left, the screen stays open.
        remove(1, AlertDialog.BUTTON_POSITIVE);
        assertFalse(favorites.getAll().containsValue(title));
        assertEquals(2, favorites.getAll().size());
        assertEquals(2, rows().size());
        assertFalse(rows().contains(title));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void removingTheLastOneClosesTheScreen() {
        // Exactly one favorite is left, so removing it empties the store.
        favorites.edit().clear().putString("4f1c2a9e-0001", "How to make tea").commit();
        open();
        remove(0, AlertDialog.BUTTON_POSITIVE);
        assertTrue(favorites.getAll().isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clearEmptiesTheStoreAndCloses() {
        open();
        // A true result means the activity handled the menu item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_clear_favorites));
        assertTrue(favorites.getAll().isEmpty());
        assertTrue(activity.isFinishing());
    }
}
