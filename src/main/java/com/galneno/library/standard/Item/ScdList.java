/*
 * Holds one book row of json.php as Gson reads it, mapping the site's keys onto differently named
 * fields.
 */
package com.galneno.library.standard.Item;

import com.google.gson.annotations.SerializedName;

/**
 * One book row of json.php; every value comes as a String.
 */
public class ScdList {

    /**
     * Gson fills id from the "book_id" key; the field name itself never appears in the JSON.
     */
    @SerializedName("book_id")
    private String id;
    @SerializedName("book_name")
    private String book_title;
    @SerializedName("book_img")
    private String book_cover_img;
    /**
     * The "book_hits" key lands in book_views.
     */
    @SerializedName("book_hits")
    private String book_views;

    public String getId() {
        return id;
    }

    public String getBook_title() {
        return book_title;
    }

    public String getBook_cover_img() {
        return book_cover_img;
    }

    public String getBook_views() {
        return book_views;
    }
}
