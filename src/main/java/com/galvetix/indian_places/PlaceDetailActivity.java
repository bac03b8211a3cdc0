/*
 * Shows one entry of the shared Listofscaredplaces.places list, chosen by the "pos" extra, as a
 * photo viewer, review list and two map buttons. onCreate fills in the name and address, reads the
 * device location, then starts a background task that downloads every photo reference into bit
 * behind a blocking progress dialog and fills the reviews once it finishes. Horizontal flings on
 * the photo move position through bit, and ViewChange redraws it. The map buttons use lat and lng,
 * which loadPhotos sets in the background, and the directions start from saddress.
 */
package com.galvetix.indian_places;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Shows one place from Listofscaredplaces.places, picked by the "pos" extra, with swipeable
 * photos, reviews and map links.
 */
public class PlaceDetailActivity extends Activity {
	/**
	 * Index into Listofscaredplaces.places; it is 0 when the intent has no "pos" extra.
	 */
	int pos;
	String photost;
	ProgressDialog pd;
	TextView name, address;
	ImageView photo;
	ListView reviews;
	Button direction, map;
	WebView wv;

	String api;

	/**
	 * Start of the directions route; it stays empty unless positionGet gets a location, which
	 * leaves saddr blank in the URL.
	 */
	String saddress = "";
	String eaddress;
	String lat;
	String lng;
	GPSTracker gps;
	double latitude;
	double longitude;
	String lati;
	String longi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hi);

		this.api = "YOUR_API_KEY";
		// Lets this thread use the network.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitNetwork().build();

		StrictMode.setThreadPolicy(policy);

		final GestureDetector gdt = new GestureDetector(new GestureListener());
		pos = getIntent().getIntExtra("pos", 0);

		name = (TextView) findViewById(R.id.textViewname);
		name.setSelected(true);
		name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		name.setSingleLine(true);

		address = (TextView) findViewById(R.id.textviewaddress);
		map = (Button) findViewById(R.id.b2_flipper);
		photo = (ImageView) findViewById(R.id.imgphotos);
		reviews = (ListView) findViewById(R.id.listreview);
		direction = (Button) findViewById(R.id.b3_flipper);

		name.setText(Listofscaredplaces.places.get(pos).getName());
		address.setText(Listofscaredplaces.places.get(pos)
				.getFormatted_address());

		positionGet();
		Init();

		// opens the place location in maps
		map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent viewMap = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://maps.google.com/?q=" + lat + ","
								+ lng));
				startActivity(viewMap);
			}
		});

		direction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				eaddress = lat + "," + lng;
				Intent intent = new Intent(
						android.content.Intent.ACTION_VIEW,
						Uri.parse("http://maps.google.com/maps?saddr="
								+ saddress + "&daddr=" + eaddress));
				intent.setClassName("com.google.android.apps.maps",
						"com.google.android.maps.MapsActivity");
				startActivity(intent);
			}
		});

		photo.setOnTouchListener(new View.OnTouchListener() {

			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View view, MotionEvent event) {
				gdt.onTouchEvent(event);
				return true;
			}
		});

		// Runs before any photo is downloaded, so bit is empty here; ViewChange catches the index
		// error and the image set by loadPhotos stays.
		ViewChange();
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {

			// A leftward fling, e.g. from x=300 to x=200 (a gap of 100, more than 80), shows the
			// next photo, and a rightward one shows the previous; the bounds keep position within
			// 0 to bit.size()-1.
			if ((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE) {
				if (position < bit.size() - 1) {
					position++;
					ViewChange();
				}
			} else if ((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE) {
				if (position > 0) {
					position--;
					ViewChange();
				}
			}
			return true;
		}
	}

	private static final int SWIPE_MIN_DISTANCE = 80;

	/**
	 * The dialog cannot be cancelled, so the screen waits until every photo has been fetched; only
	 * then does onPostExecute, on the main thread, attach the reviews.
	 */
	public void Init() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				pd = new ProgressDialog(PlaceDetailActivity.this);
				pd.setMessage("Loading...Please wait while we load full details of this place");
				pd.setCancelable(false);
				pd.show();
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				loadPhotos();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				Log.i("length of array",
						String.valueOf(Listofscaredplaces.places.get(pos)
								.getAuthor().size()));

				// The adapter gets the author list of the same place that the pos index picks.
				reviews.setAdapter(new LazyReviewAdapter(
						PlaceDetailActivity.this, Listofscaredplaces.places
								.get(pos).getAuthor()));
				pd.dismiss();
			}

		}.execute();
	}

	public void loadPhotos() {

		lat = Listofscaredplaces.places.get(pos).getLat();
		lng = Listofscaredplaces.places.get(pos).getLng();

		try {
			// The photo view is changed on the main thread, as this runs in the background.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (Listofscaredplaces.places.get(pos).get_bm() != null) {
						photo.setImageBitmap(Listofscaredplaces.places.get(pos)
								.get_bm());
					} else {
						photo.setImageResource(R.drawable.icon);

					}
				}
			});
			// Photos are fetched one by one in reference order, so index j in getPhotorefs matches
			// index j in bit.
			for (int j = 0; j < Listofscaredplaces.places.get(pos).getPhotorefs()
					.size(); j++) {
				photost = Listofscaredplaces.places.get(pos).getPhotorefs().get(j);
				String photoUrl = Listofscaredplaces.mapsApi() + "/maps/api/place/photo?maxwidth=400&photoreference="
						+ photost + "&sensor=true" + "&key=" + api;

				// A failed download adds null, and ViewChange shows the icon for that entry.
				bit.add(getBitmapFromURL(photoUrl));

			}

		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the connection throws an IOException or when BitmapFactory cannot decode
	 * the stream.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Index of the photo now shown; only flings change it.
	 */
	public int position = 0;

	ArrayList<Bitmap> bit = new ArrayList<Bitmap>();

	private void ViewChange() {
		try {
			if (bit.get(position) != null) {
				photo.setImageBitmap(bit.get(position));
			} else {
				photo.setImageResource(R.drawable.icon);

			}

		} catch (Exception e) {

		}
	}

	/**
	 * When a location is available it becomes the directions start; otherwise the user is sent to
	 * the settings alert.
	 */
	private void positionGet() {
		gps = new GPSTracker(PlaceDetailActivity.this);
		if (gps.canGetLocation()) // gps enabled
		{
			latitude = gps.getLatitude();
			longitude = gps.getLongitude();

			// saddress is set only when a location is available, e.g. "23.0,72.5"; else it stays
			// empty.
			saddress = "" + latitude + "," + longitude;
			Log.i("latlong", saddress);
		} else {
			// can't get location
			// GPS or Network is not enabled
			// Ask user to enable GPS/network in settings
			gps.showSettingsAlert();

		}
	}

}
