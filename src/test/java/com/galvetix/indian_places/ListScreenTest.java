/*
 * Robolectric tests of the list screen. Each test opens the list for a state through Phone and
 * checks what the user reads in its rows. They cover the loading dialog and title, and
 * nearest-first order with distances and times counted from the phone's fix. They also cover row
 * photos against category icons, the category spinner reloading the list, a state with no places
 * of a category, a network-only fix, and the settings prompt when there is no fix. Expected texts
 * come from the data MapsStub serves, so changing that data means changing these strings.
 */
package com.galvetix.indian_places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ListScreenTest {

    @Before
    public void setUp() throws Exception {
        // Only starts the phone; each test sets its own fix, or none, before opening the list.
        Phone.start();
    }

    @Test
    public void listsTheStatesTemplesNearestFirst() throws Exception {
        Phone.locate(LocationManager.GPS_PROVIDER, Phone.KOCHI_LAT, Phone.KOCHI_LNG);
        Listofscaredplaces list = Phone.openList("Kerala");

        assertEquals("Sacred Places of Kerala", text(list.getWindow().getDecorView(), R.id.textViewstatename));
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please wait... while we are loading sacred places of Kerala.", shadowOf(loading).getMessage());
        // By the time openList returns the load has finished, so the dialog exists but is already
        // closed.
        assertFalse(loading.isShowing());
        // the city, Kochi, is found from the fix; distances and times run from it
        assertRows(list, R.drawable.temple,
                "Vadakkunnathan Temple|Round North, Thrissur, Kerala|1 Reviews|1 hour 39 mins|66.2 km",
                "Guruvayur Temple|East Nada, Guruvayur, Kerala|0 Reviews|1 hour 57 mins|77.8 km",
                "Padmanabhaswamy Temple|West Nada, Fort, Thiruvananthapuram, Kerala|2 Reviews|4 hours 26 mins|177.3 km");
    }

    @Test
    public void rowsShowTheirFirstPhotoAndAPlaceWithoutOneKeepsItsIcon() throws Exception {
        Phone.locate(LocationManager.GPS_PROVIDER, Phone.KOCHI_LAT, Phone.KOCHI_LNG);
        ListView rows = Phone.openList("Kerala").findViewById(R.id.listofsacredplaces);

        // the rows on the screen, as the list drew them once the photos had loaded
        ImageView noPhoto = rows.getChildAt(0).findViewById(R.id.imageViewhotel);
        ImageView photo = rows.getChildAt(1).findViewById(R.id.imageViewhotel);
        // Row 0 has no photo, so its large image keeps the category icon, which is the temple for
        // the default category.
        assertEquals(R.drawable.temple, shadowOf(noPhoto.getDrawable()).getCreatedFromResId());
        assertNotNull(Listofscaredplaces.places.get(1).get_bm());
        assertSame(Listofscaredplaces.places.get(1).get_bm(), ((BitmapDrawable) photo.getDrawable()).getBitmap());
        // 300 is the width of the bitmap the download produced for row 1.
        assertEquals(300, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aRouteGivenInMetresCountsInKm() throws Exception {
        Phone.locate(LocationManager.GPS_PROVIDER, 9.9252, 78.1198);
        Listofscaredplaces list = Phone.openList("Tamil Nadu");

        // from Madurai, whose temple is 636 m away
        assertRows(list, R.drawable.temple,
                "Meenakshi Amman Temple|Madurai Main, Madurai, Tamil Nadu|1 Reviews|1 mins|0.636 km",
                "Kapaleeshwarar Temple|Mylapore, Chennai, Tamil Nadu|1 Reviews|10 hours 26 mins|417.6 km");
    }

    @Test
    public void spinnerOffersTheThreeCategoriesAndReloadsTheListWithTheChosenOne() throws Exception {
        Phone.locate(LocationManager.GPS_PROVIDER, Phone.KOCHI_LAT, Phone.KOCHI_LNG);
        Listofscaredplaces list = Phone.openList("Kerala");
        Spinner spinner = list.findViewById(R.id.spincategory);

        String[] labels = {"Temple", "Mosque", "Church"};
        int[] icons = {R.drawable.temple, R.drawable.mosque, R.drawable.church};
        // The spinner lists Temple, Mosque and Church in that order, which is also the order of
        // the positions passed to select below.
        assertEquals(3, spinner.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            View item = spinner.getAdapter().getView(i, null, spinner);
            assertEquals(labels[i], text(item, R.id.txtSpinnerText));
            assertEquals(icons[i], shadowOf(((ImageView) item.findViewById(R.id.flag)).getDrawable()).getCreatedFromResId());
        }

        // Position 1 reloads the list with mosques, and assertRows then expects the mosque icon on
        // every row.
        select(spinner, 1);
        assertRows(list, R.drawable.mosque,
                "Cheraman Juma Masjid|Methala, Kodungallur, Kerala|1 Reviews|51 mins|33.7 km",
                "Mishkal Mosque|Kuttichira, Kozhikode, Kerala|1 Reviews|3 hours 53 mins|155.4 km");
        select(spinner, 2);
        assertRows(list, R.drawable.church,
                "Santa Cruz Basilica|Fort Kochi, Kochi, Kerala|1 Reviews|7 mins|4.7 km",
                "St. Francis Church|Church Road, Fort Kochi, Kerala|0 Reviews|7 mins|5.0 km");
    }

    @Test
    public void aStateWithoutPlacesOfTheCategoryListsNone() throws Exception {
        Phone.locate(LocationManager.GPS_PROVIDER, Phone.KOCHI_LAT, Phone.KOCHI_LNG);
        Listofscaredplaces list = Phone.openList("Tamil Nadu");
        // This uses Kochi's fix with the Tamil Nadu list. Position 2 asks for churches, and the
        // loaded list is empty rather than missing.
        select(list.findViewById(R.id.spincategory), 2);
        assertEquals(0, ((ListView) list.findViewById(R.id.listofsacredplaces)).getAdapter().getCount());
    }

    @Test
    public void withTheGpsOffANetworkFixFindsTheCity() throws Exception {
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // Disabling GPS makes GPSTracker skip it and take the network fix set next, at Chennai's
        // coordinates.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Phone.locate(LocationManager.NETWORK_PROVIDER, 13.0827, 80.2707);
        Listofscaredplaces list = Phone.openList("Tamil Nadu");

        // nearest to Chennai, the city of that fix
        assertEquals("Kapaleeshwarar Temple", text(((ListView) list.findViewById(R.id.listofsacredplaces)).getChildAt(0),
                R.id.textViewhotellistname));
    }

    @Test
    public void withoutALocationOffersTheLocationSettingsAndStillListsThePlaces() throws Exception {
        // There is no locate call, so neither provider has a fix and GPSTracker gives no location.
        Listofscaredplaces list = Phone.openList("Kerala");

        // the first dialog shown; the progress dialog of the load comes after it
        AlertDialog alert = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertFalse(alert instanceof ProgressDialog);
        assertTrue(alert.isShowing());
        // The dialog's button reaches its listener through a message on the main looper, so the
        // looper is idled before the started intent is read.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(list).getNextStartedActivity().getAction());
        // with no city, no distances either
        assertEquals(3, ((ListView) list.findViewById(R.id.listofsacredplaces)).getAdapter().getCount());
    }

    private static void select(Spinner spinner, int position) throws InterruptedException {
        // setSelection only posts the change; settle runs it on the main looper, then runs the
        // reload task and what that task hands back.
        spinner.setSelection(position);
        Phone.settle();
    }

    /** Checks each row as the user reads it (name|address|reviews|time|distance) and its category icon. */
    private static void assertRows(Listofscaredplaces list, int icon, String... expected) {
        // The row count must match exactly, so extra or missing places fail before any text is
        // compared.
        ListView rows = list.findViewById(R.id.listofsacredplaces);
        assertEquals(expected.length, rows.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            // Each row is built fresh with no recycled view, so no earlier row's content can leak
            // into the comparison.
            View row = row(rows, i);
            assertEquals(expected[i], text(row, R.id.textViewhotellistname) + "|" + text(row, R.id.textViewhotellistaddress)
                    + "|" + text(row, R.id.textViewreview) + "|" + text(row, R.id.textViewtime) + "|" + text(row, R.id.textView3));
            // imageView3 is checked rather than the large image, since the large one shows a photo
            // once it has loaded.
            assertEquals(icon, resourceOf(rows, i, R.id.imageView3));
        }
    }

    private static View row(ListView rows, int position) {
        return rows.getAdapter().getView(position, null, rows);
    }

    private static int resourceOf(ListView rows, int position, int image) {
        // getCreatedFromResId tells which drawable resource the image was set from, so icons are
        // compared by resource id.
        return shadowOf(((ImageView) row(rows, position).findViewById(image)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
