/*
 * Static helpers shared by the tests and StartApp. They hold one MapsStub for the whole run and a
 * queue of AsyncTask work. start must come first in each test, since it clears the queue and sends
 * AsyncTask work into it. openList and tap both end with settle, so callers see screens whose
 * loads have finished. A fix from locate has to be in place before openList.
 */
package com.galvetix.indian_places;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mapsstub.MapsStub;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Plays the phone for the tests and the start: the Maps stand-in of stubs/, a location fix, and
 * the user's launches and taps.
 */
final class Phone {

    /** Kochi, a city of the stand-in's data. */
    static final double KOCHI_LAT = 9.9312, KOCHI_LNG = 76.2673;

    /**
     * Static, so one server serves every test in the JVM; it is never stopped here.
     */
    private static MapsStub maps;

    /** The screens' AsyncTask work, waiting for a worker thread. */
    private static final List<Runnable> background = new ArrayList<>();

    private Phone() {
    }

    /**
     * Starts the stand-in once and points maps.api at it. The screens' AsyncTask work waits for
     * settle(), so that it runs at a known time, on a worker thread as on a phone.
     */
    static void start() throws IOException {
        if (maps == null) {
            maps = new MapsStub(0);
        }
        System.setProperty("maps.api", maps.url());
        // Work queued by an earlier test is dropped, so it never runs against this test's screens.
        background.clear();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
    }

    /**
     * Runs the waiting AsyncTask work, each on a worker thread, and what it hands back to the main
     * thread, until none is left.
     */
    static void settle() throws InterruptedException {
        // The first idle lets main-thread work, such as a spinner selection, queue its tasks
        // before the loop checks the queue.
        shadowOf(Looper.getMainLooper()).idle();
        while (!background.isEmpty()) {
            // Tasks run one at a time in queue order, and join waits for each before the main
            // looper delivers its result. A result can queue more work, which the loop then also
            // runs.
            Thread worker = new Thread(background.remove(0));
            worker.start();
            worker.join();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Gives the phone a fix from that provider. */
    static void locate(String provider, double lat, double lng) {
        Location fix = new Location(provider);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(provider, fix);
    }

    /** Launches the manifest's launcher activity for a state, and waits until the list has loaded. */
    static Listofscaredplaces openList(String state) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .putExtra("selectedstate", state);
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity list = Robolectric.buildActivity(launcher, intent).setup().get();
        settle();
        return (Listofscaredplaces) list;
    }

    /** Taps a row through the list's own click listener and opens the screen that this starts. */
    static PlaceDetailActivity tap(Listofscaredplaces list, int row) throws InterruptedException {
        ListView rows = list.findViewById(R.id.listofsacredplaces);
        // The position and the id passed are both the row index, matching LazySacredplaceAdapter's
        // getItemId.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        // This takes the intent the click listener started, so the detail screen built from it
        // gets the same extras, such as pos.
        Intent started = shadowOf(list).getNextStartedActivity();
        PlaceDetailActivity details = Robolectric.buildActivity(PlaceDetailActivity.class, started).setup().get();
        settle();
        return details;
    }
}
