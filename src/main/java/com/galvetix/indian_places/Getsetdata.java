/*
 * Holds the data of one list row, filled through its setters and read by the list adapter through
 * its getters. Coordinates are kept as text while the distance is a number, and the photo bitmap
 * starts null. loadImage downloads the photo on a background thread, then on the main thread
 * stores the bitmap and tells the given adapter to redraw. That redraw is when the row switches
 * from its category icon to the photo.
 */
package com.galvetix.indian_places;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Holds one sacred place of the list: its details, its reviews, its photo references and the
 * bitmap shown in its row.
 */
public class Getsetdata {
    String name;
    String formatted_address;
    String rate;
    String lat;
    String lng;
    double distance;
    String time;
    int reviewlength;
    String catname;
    // URL of the row's photo; empty when the place has none
    String image;
    /**
     * Starts as an empty list; setPhotorefs stores the caller's list itself, so later changes to
     * that list show here.
     */
    ArrayList<String> photorefs = new ArrayList<String>();
    // Starts empty, so a place whose details have no reviews opens with an empty list
    ArrayList<Author> author = new ArrayList<Author>();
    /**
     * Stays null until loadImage's download finishes, and LazySacredplaceAdapter reads null as no
     * photo yet.
     */
    Bitmap bm;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFormatted_address() {
        return formatted_address;
    }

    public void setFormatted_address(String formatted_address) {
        this.formatted_address = formatted_address;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getReviewlength() {
        return reviewlength;
    }

    public void setReviewlength(int reviewlength) {
        this.reviewlength = reviewlength;
    }

    public String getCatname() {
        return catname;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public ArrayList<String> getPhotorefs() {
        return photorefs;
    }

    public void setPhotorefs(ArrayList<String> photorefs) {
        this.photorefs = photorefs;
    }

    public ArrayList<Author> getAuthor() {
        return author;
    }

    public void setAuthor(ArrayList<Author> author) {
        this.author = author;
    }

    public Bitmap get_bm() {
        return bm;
    }

    public void set_bm(Bitmap bm) {
        this.bm = bm;
    }

    //Downloads the row's photo off the main thread, then refreshes the list that shows it
    public void loadImage(final LazySacredplaceAdapter adapter) {
        // A null or empty URL starts no task, so the bitmap stays null and the row keeps its
        // category icon.
        if (TextUtils.isEmpty(image)) {
            return;
        }
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return PlaceDetailActivity.getBitmapFromURL(image);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                // onPostExecute runs on the main thread, so storing the bitmap and notifying the
                // adapter here stays in step with the list's own drawing.
                set_bm(result);
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }
}
