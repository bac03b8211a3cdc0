/*
 * A Robolectric run, written as a test, that opens the list for a chosen state and can pick a
 * spinner category. It prints each row as text and saves a picture of the screen, then opens one
 * row and prints and saves its detail screen. Its inputs are system properties with defaults:
 * Kerala, Kochi's coordinates as a GPS fix, the default category and row 0.
 */
package com.galvetix.indian_places;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: runs the app for a state on Robolectric's phone, against the Maps stand-in of stubs/,
 * and prints its two screens as the user sees them.
 *
 * mvn test -Dtest=StartApp -Dstate=Kerala [-Dcategory=1] [-Dopen=0] [-Dlat=9.9312 -Dlng=76.2673]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Phone.start();
        // The defaults are Phone's constants turned into text, so lat and lng fall back to Kochi
        // when not given.
        Phone.locate(LocationManager.GPS_PROVIDER, Double.parseDouble(System.getProperty("lat", "" + Phone.KOCHI_LAT)),
                Double.parseDouble(System.getProperty("lng", "" + Phone.KOCHI_LNG)));
        Listofscaredplaces list = Phone.openList(System.getProperty("state", "Kerala"));
        if (System.getProperty("category") != null) {
            ((Spinner) list.findViewById(R.id.spincategory)).setSelection(Integer.parseInt(System.getProperty("category")));
            // Changing the category reloads the list in the background, so settle waits for that
            // before anything is printed.
            Phone.settle();
        }

        System.out.println(text(list.findViewById(R.id.textViewstatename)) + " ("
                + ((Spinner) list.findViewById(R.id.spincategory)).getSelectedItem() + ")");
        ListView rows = list.findViewById(R.id.listofsacredplaces);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            Drawable image = ((ImageView) row.findViewById(R.id.imageViewhotel)).getDrawable();
            // A row counts as a photo only if its image is the exact bitmap its place loaded. The
            // category icon may also be a BitmapDrawable, so identity is what tells the two apart.
            boolean photo = image instanceof BitmapDrawable
                    && ((BitmapDrawable) image).getBitmap() == Listofscaredplaces.places.get(i).get_bm();
            System.out.println(i + ". " + text(row.findViewById(R.id.textViewhotellistname)) + " | "
                    + text(row.findViewById(R.id.textViewhotellistaddress)) + " | " + text(row.findViewById(R.id.textViewreview))
                    + " | " + text(row.findViewById(R.id.textViewtime)) + " | " + text(row.findViewById(R.id.textView3))
                    + " | " + (photo ? "photo" : "icon"));
        }
        save(list, "list.png");
        // With no rows there is nothing to tap, so the run ends after the list picture.
        if (rows.getAdapter().getCount() == 0) {
            return;
        }

        // open is a row index and must be below the row count printed above.
        PlaceDetailActivity details = Phone.tap(list, Integer.parseInt(System.getProperty("open", "0")));
        System.out.println();
        System.out.println(text(details.findViewById(R.id.textViewname)) + " | " + text(details.findViewById(R.id.textviewaddress))
                + " | " + details.bit.size() + " photos");
        ListView reviews = details.findViewById(R.id.listreview);
        for (int i = 0; i < reviews.getAdapter().getCount(); i++) {
            View review = reviews.getAdapter().getView(i, null, reviews);
            System.out.println("  " + text(review.findViewById(R.id.name)) + " " + text(review.findViewById(R.id.tex)));
        }
        save(details, "details.png");
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void save(Activity screen, String name) throws IOException {
        // Idling first lets pending main-thread work, such as layout, finish before the screen is
        // drawn.
        ShadowLooper.idleMainLooper();
        View root = screen.getWindow().getDecorView();
        // The picture is the size of the window's root view, and NATIVE graphics mode makes the
        // drawing produce real pixels.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/" + name)) {
            // The quality argument has no effect on PNG, which is lossless.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(saved target/" + name + ")");
    }
}
