/*
 * Holds one place review: the reviewer name, which the loader stores with a trailing colon, and
 * the review text.
 */
package com.galvetix.indian_places;

public class Author {
     String name;

    public String getAuthortext() {
        return authortext;
    }

    public void setAuthortext(String authortext) {
        this.authortext = authortext;
    }

    String authortext;
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
