package com.galneno.library.standard.Item;

/**
 * One author row of json.php, filled by Gson from the keys of the same names.
 */
public class AuthorModel {

    private String author_id, author_name, author_img;

    public String getAuthor_id() {
        return author_id;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public String getAuthor_img() {
        return author_img;
    }
}
