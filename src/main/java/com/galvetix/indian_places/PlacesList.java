/*
 * Holds a place-search response, a status and a list of Place results bound by @Key.
 */
package com.galvetix.indian_places;

import com.google.api.client.util.Key;

import java.io.Serializable;
import java.util.List;

/**
 * Place List
 */
public class PlacesList implements Serializable {

	private static final long serialVersionUID = 1L;

	@Key
	public String status;

	@Key
	public List<Place> results;

}
