/*
 * Plain JUnit tests, without Robolectric, that fetch raw JSON from a MapsStub over HTTP and parse
 * it with the library's Gson factory into PlacesList and PlaceDetails. The first test checks
 * status, result count, a name and the text of a details response. The second checks the text of a
 * details response that has no place.
 */
package com.galvetix.indian_places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.api.client.json.gson.GsonFactory;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import mapsstub.MapsStub;
import org.junit.Test;

public class PlacesResponseTest {

    @Test
    public void searchAndDetailsResponsesParseIntoTheModel() throws Exception {
        MapsStub maps = new MapsStub(0);
        try {
            PlacesList search = GsonFactory.getDefaultInstance().fromString(
                    get(maps.url() + "/maps/api/place/textsearch/json?query=mosque%20in%20Kerala%20in%20India"), PlacesList.class);
            assertEquals("OK", search.status);
            assertEquals(2, search.results.size());
            assertEquals("Mishkal Mosque", search.results.get(1).name);

            PlaceDetails details = GsonFactory.getDefaultInstance().fromString(
                    get(maps.url() + "/maps/api/place/details/json?reference=" + search.results.get(1).reference), PlaceDetails.class);
            assertEquals("Mishkal Mosque - Kuttichira, Kozhikode, Kerala", details.toString());
        } finally {
            maps.stop();
        }
    }

    @Test
    public void detailsWithoutAPlacePrintTheDefaultText() {
        PlaceDetails notFound = new PlaceDetails();
        notFound.status = "NOT_FOUND";
        assertTrue(notFound.toString().startsWith(PlaceDetails.class.getName() + "@"));
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
