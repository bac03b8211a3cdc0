/*
 * A Serializable value that the Google API Client JSON parser fills through its @Key fields;
 * toString joins name and address with " - ".
 */
package com.galvetix.indian_places;

import com.google.api.client.util.Key;

import java.io.Serializable;

/**
 * One place of a Places search or details response
 */
public class Place implements Serializable {

	private static final long serialVersionUID = 1L;

	@Key
	public String name;

	@Key
	public String formatted_address;

	@Key
	public String reference;

	@Override
	public String toString() {
		return name + " - " + formatted_address;
	}
}
