package com.galneno.library.standard.Item;

/**
 * One tag row of json.php, filled by Gson from the keys of the same names.
 */
public class TagsModel {

    private String tag_id, tag_name;

    public String getTag_id() {
        return tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }
}
