/*
 * Holds one text string, read and written through a plain getter and setter.
 */
package com.galvetix.indian_places;

public class Authortext
{
    String authortext;

    public String getAuthortext() {
        return authortext;
    }

    public void setAuthortext(String authortext) {
        this.authortext = authortext;
    }
}
