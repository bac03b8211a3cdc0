/*
 * Turns each Getsetdata of the caller's list into a row with name, address, review count, travel
 * time, distance, a large image and a small category icon. getView refills every field on each
 * call, so a recycled row never keeps another place's data. The large image shows the place's
 * bitmap once loadImage has stored it, and the category icon until then. The small icon always
 * follows the category. Because the adapter keeps the caller's list, changes to it appear after
 * notifyDataSetChanged, which loadImage calls.
 */
package com.galvetix.indian_places;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

/** Adapter for the ListView which displays the list of sacred places */
public class LazySacredplaceAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater = null;

    String photost;
    private ArrayList<Getsetdata> items;


    public LazySacredplaceAdapter(Activity act, ArrayList<Getsetdata> items) {
        activity = act;
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the Getsetdata at that position.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Position indexes items directly, so it must be below getCount(). Texts are plain
     * concatenations: a review count of 1 shows as "1 Reviews", and a distance of 0.636 shows as
     * "0.636 km", using Double's default text with no rounding.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // Recycled rows keep their old content, so every field below is set again on each call.
        if (convertView == null) {
            // Inflating with a null parent gives the row its layout without attaching it; the
            // ListView attaches the returned view itself.
            vi = inflater.inflate(R.layout.single_hotel_list, null);

        }
       // Only the photo branch below ever changes this bar.
       final ProgressBar pd = (ProgressBar)
                vi.findViewById(R.id.image_pb);
        // Any exception stops filling the row, and the row is returned with only the fields set so
        // far.
        try {
        	
	           // A loaded bitmap hides the progress bar. Otherwise the bar is not touched, and the
	           // category icon stands in for the photo.
	           if (  items.get(position).get_bm()!= null) {
	               ((ImageView) vi.findViewById(R.id.imageViewhotel)).setImageBitmap(items.get(position).get_bm());
                   ((ImageView) vi.findViewById(R.id.imageViewhotel)).setVisibility(View.VISIBLE);
                   // The bar is hidden only here; a recycled row that once showed a photo keeps
                   // its bar hidden, because the else branch leaves it alone.
                   pd.setVisibility(View.GONE);
	             
	            } else {
                    // No photo loaded yet: show the category icon instead
                    ((ImageView) vi.findViewById(R.id.imageViewhotel)).setVisibility(View.VISIBLE);


                  // Any category other than hindu_temple or mosque falls back to the church icon.
                  if(items.get(position).getCatname().equals("hindu_temple"))
                  {
                      ((ImageView) vi.findViewById(R.id.imageViewhotel)).setImageResource(R.drawable.temple);
                  }
                   else if(items.get(position).getCatname().equals("mosque"))
                 {
                     ((ImageView) vi.findViewById(R.id.imageViewhotel)).setImageResource(R.drawable.mosque);
                 }
                     else
                  {
                   ((ImageView) vi.findViewById(R.id.imageViewhotel)).setImageResource(R.drawable.church);
                  }
	            }

            // imageView3 always shows the category icon, whether or not a photo has loaded.
            if(items.get(position).getCatname().equals("hindu_temple"))
            {
                ((ImageView)vi.findViewById(R.id.imageView3)).setImageResource(R.drawable.temple);
            }
            else if(items.get(position).getCatname().equals("mosque"))
            {
                ((ImageView)vi.findViewById(R.id.imageView3)).setImageResource(R.drawable.mosque);
            }
           else
            {
                ((ImageView)vi.findViewById(R.id.imageView3)).setImageResource(R.drawable.church);
            }
                ((TextView)vi.findViewById(R.id.textViewreview)).setText(items.get(position).getReviewlength()+" Reviews");
                ((TextView)vi.findViewById(R.id.textViewtime)).setText(items.get(position).getTime());
                ((TextView)vi.findViewById(R.id.textView3)).setText(items.get(position).getDistance()+" km");

            ((TextView)vi.findViewById(R.id.textViewhotellistname)).setText(items.get(position).getName());
            ((TextView)vi.findViewById(R.id.textViewhotellistaddress)).setText(items.get(position).getFormatted_address());


        } catch (Exception e) {
        }

            // The row is returned even when filling failed part way, so the list never gets null
            // from this method.
            return vi;
    }
}
