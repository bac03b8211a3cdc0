package com.galvetix.indian_places;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//Listing of sacred places for the selected state
public class Listofscaredplaces extends Activity {
    /**
     * Sent as the key parameter on every Places request. The geocode and directions requests do
     * not send it.
     */
    private static final String API_KEY = "YOUR_API_KEY";
    Spinner spimcategorysacredplaces;
    String selectedplace;
    int reviewlength;
    TextView listofplace;
    ListView listsacredplaces;
    /**
     * The order must match holyplace and the spinner positions 0 to 2 handled in onItemSelected.
     */
    public static Integer[] images = {R.drawable.temple, R.drawable.mosque,R.drawable.church};
    String religious;
    GPSTracker gps;
    double latitude;
    double longitude;
    String latlong;
    String photoref = "";
    ProgressDialog pd;
    String api = "";
    //the places of the last load, one Getsetdata each, sorted by distance once loaded
    public static ArrayList<Getsetdata> places = new ArrayList<Getsetdata>();
    String imageUrl = "";
    String getstatefromlastpage;
    LazySacredplaceAdapter adapter;
    String rating = "";
    String religiouscategory;//get category
    String[] holyplace = {"Temple", "Mosque", "Church"};
    String lat = "";
    String lng = "";
    String city = "";
    String ref = "";
    String formatted_address = "";
    String international_phone_number = "";
    String name = "";
    String currentaddress = "";
    String time = "";

    String authorname = "";
    String text = "";
    //distance text from the current city to the place's full address
    String fordistance = "";
    double distance = 0;

    String cityandstate;
    String catname = "";


    /**
     * Address of Google's Maps web services, used by every request of both screens. The system
     * property maps.api points it at another server.
     */
    static String mapsApi() {
        return System.getProperty("maps.api", "https://maps.googleapis.com");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.listforsacredplaces);


        spimcategorysacredplaces = (Spinner) findViewById(R.id.spincategory);
        listsacredplaces = (ListView) findViewById(R.id.listofsacredplaces);
        listofplace = (TextView) findViewById(R.id.textViewstatename);
        listofplace.setSelected(true);
        listofplace.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        listofplace.setSingleLine(true);

        //get selectstate Value intent
        selectedplace = getIntent().getStringExtra("selectedstate");

        // positionGet must run first, because findCity, in Init's background work, builds
        // its geocode query from latlong. Without a location, latlong stays null and the query
        // contains the text "null".
        positionGet();
        //set Default category Temple
        religiouscategory = "hindu_temple";


        listofplace.setText("Sacred Places of " + selectedplace);

        // Spinner positions follow holyplace: 0 is Temple, 1 is Mosque, 2 is Church.
        spimcategorysacredplaces.setAdapter(new CustomSpinnerFlag(Listofscaredplaces.this,R.layout.custom_spinner_row_item,images,holyplace));
        // A Spinner also reports its initial selection, so the first load comes from this
        // listener, not from onCreate.
        spimcategorysacredplaces.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Every selection, including reselecting after a load, starts a new Init. Any
                // position other than 0 or 1 is treated as church.
                if (arg2 == 0) {
                    //category taken from the position in "holyplace"
                    religiouscategory = "hindu_temple";
                    Log.i("hindu_temple", religiouscategory);
                    Init();//load places of this category
                } else if (arg2 == 1) {
                    religiouscategory = "mosque";
                    Log.i("mosque", religiouscategory);
                    Init();//load places of this category
                } else {
                    religiouscategory = "church";
                    Log.i("church", religiouscategory);
                    Init();//load places of this category

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        listsacredplaces.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                Intent i = new Intent(Listofscaredplaces.this, PlaceDetailActivity.class);

                // Only the row index is passed. It refers to places as sorted in onPostExecute.
                i.putExtra("pos", arg2);
                startActivity(i);


            }
        });

    }


    //Reverse-geocodes the current latitude/longitude to find the city name
    private void findCity()
    {

        // Permits network access on the calling thread, where the geocode request below runs
        // synchronously.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().
                permitNetwork().build();
        StrictMode.setThreadPolicy(policy);

        String geocodeResponse = readUrl(mapsApi() + "/maps/api/geocode/json?address=" + latlong + "&sensor=false");
        String ss=mapsApi() + "/maps/api/geocode/json?address=" + latlong + "&sensor=false";
        Log.i("sss",ss);

        // Only JSONException is caught. With no results or no locality component, city keeps its
        // previous value, which is empty on the first run.
        try {
            // Get "results" from Google geodata output
            JSONArray jArray = new JSONObject(geocodeResponse).getJSONArray("results")
                    .getJSONObject(0).getJSONArray("address_components");

            // Scans from last to first, so when several components have the type locality, the one
            // earliest in the array wins. Only the first type of each component is checked.
            for(int k=jArray.length()-1;k>=0;k--)
            {
                if(jArray.getJSONObject(k).getJSONArray("types").getString(0).equals("locality"))
                {
                    city=jArray.getJSONObject(k).getString("long_name");
                    Log.i("city", city);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    //positionGet method get current latitude longitude value

    private void positionGet() {
        gps = new GPSTracker(Listofscaredplaces.this);

        // check if GPS enabled
        if(gps.canGetLocation()){

            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
            // Formatted as "lat,lng". For example, 12.5 and 77.25 give "12.5,77.25", which is sent
            // as the geocode address.
            latlong = latitude + "," + longitude;
            Log.i("latlong", latlong);

        }else{
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }
    }
    public void Init()
    {
        //call Async task of JSON parser
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {



                //show progress dialog
                pd = new ProgressDialog(Listofscaredplaces.this);
                pd.setMessage("Please wait... while we are loading sacred places of "+selectedplace+".");
                // Not cancelable, so the screen stays blocked until onPostExecute dismisses the
                // dialog.
                pd.setCancelable(false);
                pd.show();
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Sets city, which loadPlaces uses as the route origin for every place. It runs here,
                // off the main thread, as it waits on the network.
                findCity();
                //get JSON api
                loadPlaces();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);


                //sort by distance, ascending
                Collections.sort(places, new Comparator<Getsetdata>() {
                    public int compare(Getsetdata p1, Getsetdata p2) {

                        return Double.compare(p1.getDistance(), p2.getDistance());
                    }
                });
                listsacredplaces.setAdapter(new LazySacredplaceAdapter(Listofscaredplaces.this,places));
                // adapter must be the one attached to the list, because each item's loadImage call is
                // handed it.
                adapter = new LazySacredplaceAdapter(Listofscaredplaces.this,places);
                listsacredplaces.setAdapter(adapter);

                //load the images for the list rows

                for(Getsetdata s:places) {
                    // Images are requested only after the sorted list is attached, so row
                    // positions already match places.
                    s.loadImage(adapter);
                }
                pd.dismiss();//progressbar close
            }
        }.execute();
    }
    //loadPlaces fetches the places of the category, with their details and road distances
    protected void loadPlaces() {
        // Builds a new list instead of clearing the old one. The attached adapter keeps the old
        // list until onPostExecute swaps in the new one.
        places = new ArrayList<Getsetdata>();
        Log.i("loadPlaces", "inside");

        // Only spaces are encoded, as %20. For example, " in Kerala in India" becomes
        // "%20in%20Kerala%20in%20India". Other reserved characters pass through unchanged.
        String adrs=" in "+selectedplace+" in India";

        String searchResponse = readUrl(mapsApi() + "/maps/api/place/textsearch/json?query=" + religiouscategory + adrs.replace(" ", "%20") + "&sensor=true" + "&key=" + API_KEY);
        Log.e("responce", searchResponse);
        Log.e("searchResponse", searchResponse);

        try {
            Log.i("loadPlaces", "inside2");

                JSONObject jo = new JSONObject(searchResponse);


                JSONArray jsonArray = jo.getJSONArray("results");

                for (int i = 0; i < jsonArray.length(); i++) {


                    Getsetdata data = new Getsetdata();
                    ArrayList<Author> author=new ArrayList<Author>();
                    ArrayList<String> photorefs=new ArrayList<String>();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // Coordinates are kept as the JSON text and are not parsed to numbers.
                    lat = jsonObject.getJSONObject("geometry").getJSONObject("location").getString("lat");
                    lng = jsonObject.getJSONObject("geometry").getJSONObject("location").getString("lng");
                    Log.i("lets", lat);
                    Log.i("longs", lng);
                    // Reset for each result, so a place without photos gets an empty image URL
                    // rather than the previous place's URL.
                    imageUrl = "";

                    try {
                        JSONArray jsonArray1 = jsonObject.getJSONArray("photos");
                        // Only the first photo reference becomes the list image, requested at most
                        // 300 px wide.
                        photoref = jsonArray1.getJSONObject(0).getString("photo_reference");
                        imageUrl = mapsApi() + "/maps/api/place/photo?maxwidth=300" + "&photoreference=" + photoref + "&sensor=true" + "&key=" + API_KEY;
                    } catch (Exception e) {
                    }

                    // Reset for each result, so a place whose details fail keeps no name, address
                    // or review count of the previous place, and one whose details lack a reviews
                    // array reports 0 reviews.
                    name = "";
                    formatted_address = "";
                    reviewlength = 0;
                    try {
                        // Details are fetched per result. One load therefore makes a text search
                        // plus up to two requests per place: details and directions.
                        ref = jsonObject.getString("reference");

                        //API call from Google API.

                        String detailsResponse = readUrl(mapsApi() + "/maps/api/place/details/json?reference=" + ref + "&sensor=true"
                                + "&key=" + API_KEY);

                        Log.i("loadPlaces", "inside3");
                        try {

                            JSONObject jojo = new JSONObject(detailsResponse);

                            JSONObject jsonobjone = jojo.getJSONObject("result");

                            formatted_address = jsonobjone.getString("formatted_address");
                            name = jsonobjone.getString("name");
                            try {
                                JSONArray jsonaray = jsonobjone.getJSONArray("photos");
                                // All photo references are kept in photorefs, in response order.
                                for (int j = 0; j < jsonaray.length(); j++)
                                {
                                    JSONObject jsonObjectphoto = jsonaray.getJSONObject(j);
                                    photorefs.add(jsonObjectphoto.getString("photo_reference"));
                                }
                            } catch (Exception e) {
                            }
                            try {
                                JSONArray jsonarayreview = jsonobjone.getJSONArray("reviews");
                               reviewlength+=jsonarayreview.length();
                                Log.i("@@@@reviewlength", String.valueOf(reviewlength));
                                for (int s = 0; s < jsonarayreview.length(); s++) {
                                    Author authorobj = new Author();
                                    JSONObject jsonObjectreviews = jsonarayreview.getJSONObject(s);
                                    authorname = jsonObjectreviews.getString("author_name");
                                    text = jsonObjectreviews.getString("text");
                                    Log.i("author", authorname);
                                    Log.i("textauthor", text);
                                    // A colon is appended for display, so "author" becomes
                                    // "author:".
                                    authorobj.setName(authorname + ":");

                                    authorobj.setAuthortext(text);
                                    author.add(authorobj);
                                }
                                // Reached only when the reviews array parsed; otherwise setAuthor
                                // is not called for this item.
                                data.setAuthor(author);
                            }
                            catch (Exception e)
                            {

                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    } catch (Exception e) {

                    }

                    //Km distance calculation from Source address to destination address

                    String startaddress=city.replaceAll(" ","%20");
                    // The route runs from the detected city to the place's full address, so the
                    // distance is a road distance, not a straight line.
                    String endadress=formatted_address.replaceAll(" ","%20");
                    String distancefeed=readUrl(mapsApi() + "/maps/api/directions/json?origin="+startaddress+"&destination="+endadress+"&sensor=false");

                    // Reset for each place, so a failed route lookup keeps no distance or time of
                    // the previous place.
                    distance = 0;
                    time = "";
                    try {
                        JSONObject joo = new JSONObject(distancefeed);

                        JSONArray jsonArrayro = joo.getJSONArray("routes");

                        JSONObject jsonroute = jsonArrayro.getJSONObject(0);
                        JSONArray jsonArrayleg = jsonroute.getJSONArray("legs");
                        JSONObject jsonObjectlegdistance = jsonArrayleg.getJSONObject(0);
                        JSONObject jsonObjectlegdistancetext = jsonObjectlegdistance.getJSONObject("distance");

                        fordistance = jsonObjectlegdistancetext.getString("text");

                        // Takes the number before the unit, in km, without thousands separators, so
                        // "12.4 km" gives 12.4, "1,234.5 km" gives 1234.5 and "850 m" gives 0.85.
                        String[] amount = fordistance.replace(",", "").split(" ");
                        distance = Double.parseDouble(amount[0]) / (amount[1].equals("m") ? 1000 : 1);
                        JSONObject jsonObjectlegduration = jsonObjectlegdistance.getJSONObject("duration");
                        time = jsonObjectlegduration.getString("text");
                        Log.i("time", time);

                    }
                    catch (Exception jko)
                    {
                        jko.printStackTrace();
                    }
                    // catname follows the category of this query. Anything other than hindu_temple
                    // or mosque is stored as church.
                    if(religiouscategory.equals("hindu_temple"))
                    {
                        data.setCatname("hindu_temple");
                    }
                    else if(religiouscategory.equals("mosque"))
                    {
                        data.setCatname("mosque");
                    }
                    else
                    {
                        data.setCatname("church");
                    }

                // set GetSetArrayListData

                    data.setName(name);
                    data.setFormatted_address(formatted_address);
                    data.setRate(rating);
                    data.setLat(lat);
                    data.setDistance(distance);
                    data.setTime(time);
                    data.setReviewlength(reviewlength);
                    data.setPhotorefs(photorefs);
                    data.setLng(lng);
                    data.setImage(imageUrl);
                    // No bitmap yet, so the adapter shows the category icon until one is set.
                    data.set_bm(null);
                    places.add(data);

                }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
// fetch the response body of the given URL as text
    public String readUrl(String url) {

        StringBuilder builder = new StringBuilder();
        HttpClient client = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);


        try {
            HttpResponse response = client.execute(httpPost);

            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            // A non-200 status or an I/O error yields an empty string, and parsing that string as
            // JSON in the callers throws.
            if (statusCode == 200) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;

                // Line breaks are dropped, which leaves the JSON parse unchanged.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            } else {
                Log.e(Listofscaredplaces.class.toString(), "Failed to download file");
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        client.getConnectionManager().shutdown();

        return builder.toString();
    }
}
