/*
 * Tests the Search screen against the stub server. One term must fill the books, authors,
 * categories and tags sections with their counts, store the term once as a search keyword, and let
 * a book row open its page in MainActivity. A term with no matches must show the no-results
 * snackbar and hide every section. The bestseller API call must return only bestseller ids.
 */
package com.galneno.library.standard.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galneno.library.standard.DataBase.DatabaseHandler;
import com.galneno.library.standard.Api.BooksApi;
import com.galneno.library.standard.HostSupport;
import com.galneno.library.standard.Item.ScdList;
import com.galneno.library.standard.Item.SearchQuery;
import com.galneno.library.standard.R;
import com.galneno.library.standard.Util.RetrofitClientInstance;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void startServer() throws Exception {
        HostSupport.startServer();
    }

    private static Search search(String term) {
        // The term reaches the screen only through the searchKey extra.
        return Robolectric.buildActivity(Search.class, new Intent().putExtra("searchKey", term)).setup().get();
    }

    private static String text(Search search, int id) {
        return ((TextView) search.findViewById(id)).getText().toString();
    }

    @Test
    public void oneTermFindsBooksAuthorsCategoriesAndTags() throws Exception {
        Search search = search("علم");
        assertTrue("the chain of calls ends with the tags",
                HostSupport.idleUntil(() -> search.findViewById(R.id.relativeLayout_Tagssearch).getVisibility() == View.VISIBLE));

        // The count labels are compared as whole strings, including the double space the books and
        // tags labels carry, so each label's exact format is fixed by the test.
        assertEquals("تم إِيجاد 2  من الكتب:", text(search, R.id.countSearchBooks));
        assertEquals("تم إِيجاد 1 من المؤلفون:", text(search, R.id.countSearchAuthors));
        assertEquals("تم إِيجاد 3 من الأقسام:", text(search, R.id.countSearchCatBooks));
        assertEquals("تم إِيجاد 4  من الوسوم:", text(search, R.id.countSearchTags));

        List<String> stored = new ArrayList<>();
        // Looking up a prefix of the term must return the stored term exactly once, showing the
        // search was saved and not duplicated.
        for (SearchQuery query : new DatabaseHandler(search).getSearchKeywords("عل")) {
            stored.add(query.getQuery());
        }
        assertEquals(List.of("علم"), stored);

        RecyclerView books = search.findViewById(R.id.recyclerView_search);
        // The first book row is expected to open MainActivity on the web page of book id 2, with
        // the android apk tag.
        books.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent page = shadowOf(search).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://readingroom.example/free-2-download&apk=android", page.getStringExtra("BookAadapterSearchKey"));
    }

    @Test
    public void theBestsellerListHoldsOnlyBestsellers() throws Exception {
        List<String> ids = new ArrayList<>();
        // The API is called synchronously with execute and argument 0, with no screen involved, so
        // only the stub's data and the response mapping are tested.
        for (ScdList book : RetrofitClientInstance.getRetrofitInstance().create(BooksApi.class).getBestSellerBooks(0).execute().body()) {
            ids.add(book.getId());
        }
        assertEquals(List.of("1"), ids);
    }

    @Test
    public void aTermThatMatchesNothingSaysSo() throws Exception {
        Search search = search("لاشيءيطابق");
        assertTrue(HostSupport.idleUntil(() -> {
            TextView message = search.getWindow().getDecorView().findViewById(R.id.snackText);
            return message != null && message.getText().toString().equals("لا توجد نتائج بحث مطابقة");
        }));
        // All four section containers must be GONE, not merely empty.
        for (int id : new int[]{R.id.relativeLayoutCat, R.id.relativeLayout_Authorsearch, R.id.relativeLayout_search, R.id.relativeLayout_Tagssearch}) {
            assertEquals(View.GONE, search.findViewById(id).getVisibility());
        }
    }
}
