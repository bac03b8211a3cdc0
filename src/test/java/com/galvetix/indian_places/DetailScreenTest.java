/*
 * Robolectric tests of the detail screen, opened by tapping a row of the Kerala list loaded with a
 * Kochi fix. Each test goes through Phone, so the list and the detail screen have both finished
 * their background loads before any assertion. The tests check the tapped place's texts, first
 * photo and reviews, the flings over its photos, and the map and direction intents of its two
 * buttons.
 */
package com.galvetix.indian_places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest {

    /** The rows of Kerala's temples as listed from Kochi. */
    private static final int NO_PHOTO = 0, NO_REVIEWS = 1, THREE_PHOTOS = 2;

    /**
     * Opened fresh before every test, so each test starts from a list whose photos have loaded.
     */
    private Listofscaredplaces list;

    @Before
    public void setUp() throws Exception {
        Phone.start();
        Phone.locate(LocationManager.GPS_PROVIDER, Phone.KOCHI_LAT, Phone.KOCHI_LNG);
        list = Phone.openList("Kerala");
    }

    @Test
    public void showsTheTappedPlaceWithItsPhotoAndReviews() throws Exception {
        PlaceDetailActivity details = Phone.tap(list, THREE_PHOTOS);

        assertEquals(THREE_PHOTOS, details.getIntent().getIntExtra("pos", -1));
        assertEquals("Padmanabhaswamy Temple", text(details.findViewById(R.id.textViewname)));
        assertEquals("West Nada, Fort, Thiruvananthapuram, Kerala", text(details.findViewById(R.id.textviewaddress)));
        // The photo shown first is the very bitmap the list row loaded, checked by identity rather
        // than by content.
        assertSame(Listofscaredplaces.places.get(THREE_PHOTOS).get_bm(), shown(details));
        ListView reviews = details.findViewById(R.id.listreview);
        assertEquals(2, reviews.getAdapter().getCount());
        View review = reviews.getAdapter().getView(1, null, reviews);
        assertEquals("Meera:", text(review.findViewById(R.id.name)));
        assertEquals("Crowded on festival days.", text(review.findViewById(R.id.tex)));
    }

    @Test
    public void aPlaceWithoutReviewsOrPhotosOpensWithNoneOfThem() throws Exception {
        ListView reviews = Phone.tap(list, NO_REVIEWS).findViewById(R.id.listreview);
        assertEquals(0, reviews.getAdapter().getCount());

        ImageView photo = Phone.tap(list, NO_PHOTO).findViewById(R.id.imgphotos);
        // With no photo to show, the photo view keeps the app icon resource.
        assertEquals(R.drawable.icon, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void swipesStepThroughThePhotosAndStopAtEitherEnd() throws Exception {
        PlaceDetailActivity details = Phone.tap(list, THREE_PHOTOS);
        View photo = details.findViewById(R.id.imgphotos);
        // bit holds one bitmap per photo of the place, three here.
        assertEquals(3, details.bit.size());

        // A 60-pixel drag is expected to leave the photo unchanged, so the list's bitmap is still
        // shown afterwards.
        swipe(photo, 300, 240);
        assertSame(Listofscaredplaces.places.get(THREE_PHOTOS).get_bm(), shown(details));
        String swipes = "LLLRRRL";
        // Traced from index 0: L and L give 1 and 2, and the third L stays at 2, the last photo. R
        // and R give 1 and 0, and the third R stays at 0. A final L gives 1.
        int[] shownAfter = {1, 2, 2, 1, 0, 0, 1};
        for (int i = 0; i < swipes.length(); i++) {
            boolean left = swipes.charAt(i) == 'L';
            // A left fling drags from 300 to 100 and a right one from 100 to 300, 200 pixels
            // either way.
            swipe(photo, left ? 300 : 100, left ? 100 : 300);
            assertSame(details.bit.get(shownAfter[i]), shown(details));
        }
    }

    @Test
    public void mapButtonShowsThePlaceOnAMap() throws Exception {
        PlaceDetailActivity details = Phone.tap(list, THREE_PHOTOS);
        details.findViewById(R.id.b2_flipper).performClick();

        Intent map = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("http://maps.google.com/?q=8.4828,76.9436", map.getDataString());
    }

    @Test
    public void directionButtonAsksMapsForTheWayFromThePhone() throws Exception {
        PlaceDetailActivity details = Phone.tap(list, THREE_PHOTOS);
        details.findViewById(R.id.b3_flipper).performClick();

        Intent way = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, way.getAction());
        // saddr is the Kochi fix from setUp and daddr is the place, so the route starts at the
        // device.
        assertEquals("http://maps.google.com/maps?saddr=9.9312,76.2673&daddr=8.4828,76.9436", way.getDataString());
        assertEquals("com.google.android.maps.MapsActivity", way.getComponent().getClassName());
    }

    /** A horizontal fling on the photo, through its touch listener. */
    private static void swipe(View photo, float fromX, float toX) {
        // All three events share one down time and sit 10 ms apart at height 50. The move lies at
        // the midpoint, so the gesture sees a steady horizontal motion.
        long t = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 50, 0));
    }

    private static Bitmap shown(PlaceDetailActivity details) {
        return ((BitmapDrawable) ((ImageView) details.findViewById(R.id.imgphotos)).getDrawable()).getBitmap();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
