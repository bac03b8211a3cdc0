/*
 * Shows a list of Author reviews as rows with a name line and a text line, read by position. The
 * list is held by reference, not copied, so the adapter shows whatever that list holds when it is
 * next drawn.
 */
package com.galvetix.indian_places;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** Adapter for the ListView which displays the reviews of a place */
public class LazyReviewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<Author> items;

    public LazyReviewAdapter(Activity act, ArrayList<Author> items) {
        inflater = (LayoutInflater) act.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled view already has both text views, so only a new row is inflated; both texts
        // are then set again on every call.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.single_reviews, null);
        }
        // The author's name already ends in ':'
        ((TextView) vi.findViewById(R.id.name)).setText(items.get(position).getName());
        ((TextView) vi.findViewById(R.id.tex)).setText(items.get(position).getAuthortext());
        return vi;
    }
}
