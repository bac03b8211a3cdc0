/*
 * Turns the icon and label arrays into spinner rows, and routes both the closed spinner and its
 * drop-down list through getCustomView so they look the same. Listofscaredplaces feeds it three
 * drawables and three names.
 */
package com.galvetix.indian_places;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Spinner adapter that shows an icon beside each label. arrImages and arrLabels are matched
 * by index.
 */
public class CustomSpinnerFlag extends ArrayAdapter<String> {
	
	Context context;
	
	int layoutResourceId;
	Integer arrImages[];
	String  arrLabels[];
	
	public CustomSpinnerFlag(Context context, int layoutResourceId, Integer[] arrImages, String arrLabels[]) {
		// Handing arrLabels to ArrayAdapter makes the item count equal its length, so arrImages
		// needs at least that many entries.
		super(context, layoutResourceId, arrLabels);
		this.layoutResourceId = layoutResourceId;
		
		this.context = context;
		this.arrImages = arrImages;
		this.arrLabels = arrLabels;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
	
		return getCustomView(position, convertView, parent);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	// Builds one spinner row (icon and label) for the given position
	public View getCustomView(int position, View convertView, ViewGroup parent) {

		/********** Inflate custom_spinner_row_item.xml for each row ************/
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on each call, so the passed convertView is replaced, not
		// recycled.
		convertView = inflater.inflate(R.layout.custom_spinner_row_item, parent, false);

				ImageView icon = (ImageView) convertView.findViewById(R.id.flag);

				TextView txtSpinnerText = (TextView)convertView.findViewById(R.id.txtSpinnerText);
				
				icon.setVisibility(View.VISIBLE);
				txtSpinnerText.setVisibility(View.VISIBLE);
				
				txtSpinnerText.setText(arrLabels[position]);


				
				// The Integer resource id is unboxed here, so a null entry would throw.
				icon.setImageResource(arrImages[position]);

			return convertView;
	}	


}
