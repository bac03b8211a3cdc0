/*
 * Holds a place-details response, a status and one Place, bound to its JSON through the @Key
 * fields.
 */
package com.galvetix.indian_places;

import com.google.api.client.util.Key;

import java.io.Serializable;

public class PlaceDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	@Key
	public String status;

	@Key
	public Place result;

	@Override
	public String toString() {
		if (result != null) {
			return result.toString();
		}
		return super.toString();
	}
}
