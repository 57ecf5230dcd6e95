/*
 * Wraps one stored search term as read from the search_keywords table.
 */
package com.galneno.library.standard.Item;

/**
 * A stored search term.
 */
public class SearchQuery {

    private String query;

    public SearchQuery(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }
}
