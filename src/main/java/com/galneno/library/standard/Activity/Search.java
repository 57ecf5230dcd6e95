/*
 * Shows library search results for one term in four sections: books, authors, categories and tags,
 * each filled from its own server request. The term comes from the launching intent, from the term
 * saved in preferences at the last pause, or from the toolbar SearchView. search() clears the four
 * shared lists, cancels any earlier chain of requests and starts a new one. The requests run in a
 * fixed chain, each callback enqueuing the next, and the tags callback ends it by hiding the
 * progress HUD and reporting an empty or failed search. Typed text pulls earlier terms from the
 * local database into a suggestion list, and every searched term is stored there.
 */
package com.galneno.library.standard.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galneno.library.standard.Adapter.AuthorsAdapter;
import com.galneno.library.standard.Adapter.BookAdapter;
import com.galneno.library.standard.Adapter.BookCatAdapter;
import com.galneno.library.standard.Adapter.SearchAdapter;
import com.galneno.library.standard.Adapter.TagsAdapter;
import com.galneno.library.standard.Api.BooksApi;
import com.galneno.library.standard.DataBase.DatabaseHandler;
import com.galneno.library.standard.Item.AuthorModel;
import com.galneno.library.standard.Item.BookCatModel;
import com.galneno.library.standard.Item.ScdList;
import com.galneno.library.standard.Item.SearchQuery;
import com.galneno.library.standard.Item.TagsModel;
import com.galneno.library.standard.R;
import com.galneno.library.standard.Util.Method;
import com.galneno.library.standard.Util.RetrofitClientInstance;
import com.galneno.library.standard.Util.SpacingItemDecoration;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.kaopiz.kprogresshud.KProgressHUD;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Search extends AppCompatActivity {

    /**
     * Helper built in onCreate with this activity; here it only loads the bottom banner ad, while
     * its static members supply the network check, the RTL layout and the shared typeface.
     */
    Method method;
    /*declare Views*/
    public Toolbar toolbar;
    private RelativeLayout relativeLayout_search;
    private RecyclerView recyclerView;
    private RecyclerView bookCatRecycler;
    private RecyclerView tagsRecycler;
    private RecyclerView authorRecycler;
    private TextView countSearchBooks;
    private TextView countSearchAuthors;
    private TextView searchToolBarText;
    private TextView countSearchCatBooks;
    private TextView countSearchTags;
    RelativeLayout relativeLayoutCat;
    RelativeLayout relativeLayout_Authorsearch;
    RelativeLayout relativeLayout_Tagssearch;
    RelativeLayout countSearchTagsRelativeLayout;
    RelativeLayout relativeLayout;

    /*Adapters*/
    BookAdapter bookAdapter;
    BookCatAdapter bookCatAdapter;
    AuthorsAdapter authorsAdapter;

    TagsAdapter tagsAdapter;
    /* Data Models */
    public static List<ScdList> bookModelList;
    /**
     * The four result lists are static, so every Search instance shares them. onCreate gives them
     * new lists, search() clears them, and each callback replaces the contents of its own list.
     * The adapters are built on these same list objects, and the tags callback reads all four
     * sizes to decide whether anything was found.
     */
    public static List<BookCatModel> bookCatModels;
    public static List<AuthorModel> authorModleList;
    public static List<TagsModel> tagsModels;
    /*Variables*/
    private String stringSearch;

    SearchView searchView;
    /* S E A R C H    New Variable */
    EditText searchEditText;
    private Button btnGoogleSearch;
    public MenuItem searchItem;
    List<SearchQuery> arrayList = new ArrayList<>();
    SearchAdapter searchAdapter;
    DatabaseHandler db;
    ListView listSearch;
    AdView adView;

    public KProgressHUD hud;

    /* P U B L I C     Variable*/
    public Boolean goOffline = false;
    /**
     * Kept in a field so that onDestroy can unregister the exact receiver that onCreate
     * registered.
     */
    private BroadcastReceiver networkReceiver;
    /** The requests of the running search, cancelled when another search starts. */
    private List<Call<?>> searchCalls = new ArrayList<>();
    /**
     * Set to false at the start of each search() and to true by any request that fails without
     * being cancelled. A body-less error response counts too, because it is routed into onFailure.
     * Only the tags callback reads it, at the end of the chain, to choose the failure message over
     * the no-results message.
     */
    private boolean searchFailed;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /* F I N A L    Variable*/
    public static final String IS_NETWORK_AVAILABLE = "isNetworkAvailable";
    /**
     * Failure text shown by the tags callback when nothing was found and at least one request in
     * the chain failed. onCreate shows the same text as a toast when no network is available at
     * start.
     */
    private static final String FAILED = "⚠ عفوًا لم نتمكّن من الاتصال بالانترنت ، برجاء المحاولة لاحقًا ⚠";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Font
        ViewPump.init(ViewPump.builder()
                .addInterceptor(
                        new CalligraphyInterceptor(
                                new CalligraphyConfig.Builder()
                                        .setDefaultFontPath("fonts/montserrat_regular.ttf")
                                        .setFontAttrId(R.attr.fontPath)
                                        .build()
                        )
                )
                .build());
        // The ViewPump font interceptor has to be installed before this inflation so the layout's
        // text views get the default font. attachBaseContext has already wrapped the context so
        // that inflation passes through ViewPump.
        setContentView(R.layout.activity_search);
        db = new DatabaseHandler(Search.this);
        listSearch = findViewById(R.id.list_view);
        method = new Method(Search.this);
        adView = findViewById(R.id.adView);
        method.LoadBottomBannerAd(adView);
        btnGoogleSearch = findViewById(R.id.btn_google_search);
        Method.forceRTLIfSupported(this.getWindow(), this);
        // The receiver is registered with LocalBroadcastManager, so it only hears broadcasts sent
        // inside this app process. It stays registered until onDestroy, including while the
        // activity is paused.
        IntentFilter intentFilter = new IntentFilter("com.example.network.NetworkAvailable");
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without this extra reads as false, so it is handled as a disconnect.
                boolean isNetworkAvailable = intent.getBooleanExtra(IS_NETWORK_AVAILABLE, false);
                String networkStatus = isNetworkAvailable ? "connected" : "disconnected";
                // A connected broadcast clears goOffline. The first disconnect after it opens
                // NoConnectionActivity and sets goOffline, and a further disconnect only clears the
                // flag.
                if (networkStatus.equals("disconnected")) {
                    if (!goOffline) {
                        Toast.makeText(Search.this, networkStatus, Toast.LENGTH_SHORT).show();
                        Intent noConnectionIntent = new Intent(Search.this, NoConnectionActivity.class);
                        goOffline = true;
                        startActivity(noConnectionIntent);
                    } else {
                        goOffline = false;
                    }
                } else {
                    goOffline = false;
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, intentFilter);
        Intent intent = getIntent();
        SharedPreferences prefs = getSharedPreferences("LIB", MODE_PRIVATE);
         /*Check The String*/
        if (intent.getStringExtra("searchKey") != null) {
            // The intent extra takes precedence. Without it, the term stored by onPause is used,
            // which lets a recreated screen rerun its last search; when neither exists,
            // stringSearch stays null and no search runs.
            stringSearch = intent.getStringExtra("searchKey");
        } else
            stringSearch = prefs.getString("stringSearch", null);
        /* Initialize Variables */
        bookModelList = new ArrayList<>();
        bookCatModels = new ArrayList<>();
        authorModleList = new ArrayList<>();
        tagsModels = new ArrayList<>();
        /*F I N D    Views*/
        toolbar = findViewById(R.id.toolbar_search);
        countSearchBooks = findViewById(R.id.countSearchBooks);
        countSearchAuthors = findViewById(R.id.countSearchAuthors);
        searchToolBarText = findViewById(R.id.searchToolBarText);
        countSearchTags = findViewById(R.id.countSearchTags);
        countSearchTags.setTypeface(Method.scriptable);
        searchToolBarText.setTypeface(Method.scriptable);
        // A null term would otherwise be printed as the word null after the label.
        searchToolBarText.setText("نتيجة بحث : " + (stringSearch == null ? "" : stringSearch));
        relativeLayoutCat = findViewById(R.id.relativeLayoutCat);
        relativeLayout_Authorsearch = findViewById(R.id.relativeLayout_Authorsearch);
        relativeLayout_Tagssearch = findViewById(R.id.relativeLayout_Tagssearch);
        countSearchTagsRelativeLayout = findViewById(R.id.countSearchTagsRelativeLayout);
        relativeLayout = findViewById(R.id.relativeLayout);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        /*P R O G R E S S    D I A L O G   Initialize*/
        hud = KProgressHUD.create(Search.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        // The HUD is only configured above; search() shows it, and the end of the request chain
        // dismisses it.
        relativeLayout_search = findViewById(R.id.relativeLayout_search);
        recyclerView = findViewById(R.id.recyclerView_search);
        bookCatRecycler = findViewById(R.id.bookCatRecycler);
        tagsRecycler = findViewById(R.id.tagsRecycler);
        authorRecycler = findViewById(R.id.authorsRecycler);
        tagsAdapter = new TagsAdapter(tagsModels);
        tagsRecycler.setAdapter(tagsAdapter);
        countSearchBooks = findViewById(R.id.countSearchBooks);
        countSearchCatBooks = findViewById(R.id.countSearchCatBooks);
        /* S E T  Adapters */
        bookCatAdapter = new BookCatAdapter(bookCatModels);
        bookCatRecycler.setAdapter(bookCatAdapter);
        bookAdapter = new BookAdapter(bookModelList, Search.this, "search");
        recyclerView.setAdapter(bookAdapter);
        authorsAdapter = new AuthorsAdapter(authorModleList, Search.this);
        authorRecycler.setAdapter(authorsAdapter);

        // This listener needs searchEditText, which exists only after onCreateOptionsMenu. That
        // method replaces this listener with one that also hides the suggestion list.
        listSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {

                SearchQuery item = (SearchQuery) parent.getItemAtPosition(i);
                stringSearch = item.getQuery();
                searchEditText.setText(stringSearch);
            }
        });
        // With no network at start nothing is requested, and the result sections keep the
        // visibility they have in the layout.
        if (Method.isNetworkAvailable(Search.this)) {
            if (TextUtils.isEmpty(stringSearch)) {
                Log.e("SEARCH IS EMPTY", "onCreate: ");
                /*Hiding the progress*/
                hud.dismiss();
            } else {
                Log.e("SEARCH IS FULL", "onCreate: " + stringSearch);
                search(stringSearch);

            }
        } else {
            Toast.makeText(Search.this, "⚠ عفوًا لم نتمكّن من الاتصال بالانترنت ، برجاء المحاولة لاحقًا ⚠", Toast.LENGTH_SHORT).show();
        }
        btnGoogleSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens MainActivity with a Google site search URL for the current term, passed
                // through an intent extra. The term is appended as it stands, without URL
                // encoding.
                startActivity(new Intent(Search.this, MainActivity.class).putExtra("BookAadapterSearchKey", "https://www.google.com/search?q=site:readingroom.example%20" + stringSearch));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        searchItem = menu.findItem(R.id.ic_searchView);
        // The action view is the AppCompat SearchView declared for this menu item. The edit text
        // and close button below are looked up by the standard AppCompat view ids inside it.
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setHint("البحث في المكتبة");
        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        // Opens the search field at once instead of showing only the search icon.
        searchView.setIconified(false);
        searchEditText.setTypeface(Method.scriptable);
        if (!searchView.isFocused()) {
            searchView.clearFocus();
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button clears both the edit text and the SearchView query. Clearing
                // the text also fires the text watcher with an empty string, which hides the
                // suggestion list as well.
                EditText et = findViewById(R.id.search_src_text);
                listSearch.setVisibility(View.GONE);
                et.setText("");
                searchView.setQuery("", false);

            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The field is set before search() is called because search() builds its server
                // conditions from stringSearch, not from its argument.
                stringSearch = query;
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                search(stringSearch);
                // Returning false leaves SearchView free to run its default submit action after
                // this listener.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning true marks each text change as handled, so SearchView shows no
                // suggestions of its own; this screen shows its own list from the text watcher
                // instead.
                return true;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For each non-empty text, stored keywords matching it are read from the database
                // and wrapped in a new adapter, which the list then shows. The adapter filter is
                // then applied with the same text.
                if (s.length() > 0) {
                    arrayList = db.getSearchKeywords(String.valueOf(s));
                    searchAdapter = new SearchAdapter(Search.this, arrayList);
                    listSearch.setAdapter(searchAdapter);
                    searchAdapter.notifyDataSetChanged();
                    listSearch.setVisibility(View.VISIBLE);
                    searchAdapter.getFilter().filter(s);
                }
                // An empty text, such as one set by the close button or an empty setText, hides
                // the list.
                if (s.length() == 0) {
                    listSearch.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        listSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {

                // Picking a suggestion only fills the edit text and hides the list; the search
                // itself waits for a submit.
                SearchQuery item = (SearchQuery) parent.getItemAtPosition(i);
                stringSearch = item.getQuery();
                searchEditText.setText(stringSearch);
                listSearch.setVisibility(View.GONE);
            }
        });
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            // Returning true lets the action view collapse.
            public boolean onMenuItemActionCollapse(MenuItem item) {
                //BACK BUTTON IS PRESSED...
                listSearch.setVisibility(View.GONE);
                return true;
            }

            public boolean onMenuItemActionExpand(MenuItem item) {
                //SEARCH EXPAND IS PRESSED...
                searchView.onActionViewExpanded();
                // Putting the current term back into the field fires the text watcher. A non-empty
                // term therefore shows its matching suggestions at once, while a null term shows
                // as empty and hides the list.
                searchEditText.setText(stringSearch);
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home (up) button takes the same path as the system back button.
                onBackPressed();
                return true;
        }
        // Every menu item is reported as handled, including ones not matched by the switch.
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {

        // When another screen opened this one with a term, back returns to it. Otherwise, for
        // example when the term came from preferences, MainActivity is started and this activity
        // finishes.
        if (getIntent().getStringExtra("searchKey") != null) {
            super.onBackPressed();
        } else {
            startActivity(new Intent(Search.this, MainActivity.class));
            finish();
        }

    }


    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @param dp      A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @param context Context to get resources and device specific display metrics
     * @return The px equivalent to dp depending on device density, rounded to an int
     */
    public static int dpToPx(Context context, int dp) {
        // applyDimension multiplies the dp value by the display density. For example, 4 dp at
        // density 2.75 gives 11.0, which rounds to 11 px; at density 1.5 it gives 6 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /*S E A R C H      M E T H O D*/
    public void search(String searchWord) {
        // The lists are cleared before the new requests start, so the empty check at the end of
        // the chain sees only results of this search.
        bookModelList.clear();
        bookCatModels.clear();
        authorModleList.clear();
        tagsModels.clear();
        // Another search still running stops, so that its results do not mix with these.
        for (Call<?> running : searchCalls) {
            running.cancel();
        }
        searchFailed = false;
        searchToolBarText.setText("نتيجة بحث : " + searchWord);
        // All four sections are hidden until their own response shows them again.
        relativeLayoutCat.setVisibility(View.GONE);
        relativeLayout_Authorsearch.setVisibility(View.GONE);
        relativeLayout_search.setVisibility(View.GONE);
        relativeLayout_Tagssearch.setVisibility(View.GONE);
        /*Show the progress*/
        hud.show();
        BooksApi api = RetrofitClientInstance.getRetrofitInstance().create(BooksApi.class);
        // A comma would end the condition in the server's filter, so it is searched as a space.
        String term = stringSearch.replace(",", " ");
        // Each condition is written as fields, a value and an operator joined by dots. Fields
        // separated by a vertical bar are searched together, and several conditions are joined by
        // commas. Books must also match the active and abuse conditions, and categories the active
        // one.
        String selectQueryTags = "name|info." + term + ".search";
        String selectQueryTextBooks = "name." + term + ".search,active.1.-,abuse.1._,copyright_abuse.1._";
        String selectQueryTextCats = "name|info|html." + term + ".search,active.1.-";
        String selectQueryTextAuthors = "name." + term + ".search";

        // Requests run one after another: books, authors, categories, then tags
        Call<List<TagsModel>> callSearchTags = api.getTags(selectQueryTags);
        // Last link of the chain. Whether it succeeds or fails, it is the place that dismisses the
        // HUD and reports a search with no results in any of the four lists.
        Callback<List<TagsModel>> tagsCallBack = new Callback<List<TagsModel>>() {
            @Override
            public void onResponse(Call<List<TagsModel>> call, Response<List<TagsModel>> response) {
                // An error status has no body: it counts as a failed request.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                tagsModels.clear();
                tagsModels.addAll(response.body());
                tagsAdapter.addItems(response.body());
                tagsRecycler.setLayoutManager(new LinearLayoutManager(Search.this, RecyclerView.HORIZONTAL, false));
                // The count label is set only for a non-empty result. An empty result hides the
                // section instead.
                if (tagsModels.size() > 0) {
                    relativeLayout_Tagssearch.setVisibility(View.VISIBLE);
                    countSearchTags.setText("تم إِيجاد " + tagsModels.size() + "  من الوسوم:");
                    countSearchTags.setTypeface(Method.scriptable);
                } else {
                    relativeLayout_Tagssearch.setVisibility(View.GONE);
                }
                hud.dismiss();
                // Tell the user nothing was found, or that a request failed
                if (bookModelList.isEmpty() && bookCatModels.isEmpty() && authorModleList.isEmpty() && tagsModels.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The SnackBar is used on API 23 and above, and a toast below it. Example:
                        // when the book request failed and the other three lists came back empty,
                        // searchFailed is true and the failure text is shown. When the book
                        // request returned three books, nothing is shown even though a request
                        // failed.
                        showSnackBar(Search.this, searchFailed ? FAILED : "لا توجد نتائج بحث مطابقة");
                    } else {
                        Toast.makeText(Search.this, searchFailed ? FAILED : "لا توجد نتائج بحث مطابقة", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<TagsModel>> call, Throwable t) {
                // A cancelled call belongs to a replaced search, so it must not dismiss the HUD
                // that the newer search is showing.
                if (call.isCanceled()) {
                    return;
                }
                searchFailed = true;
                relativeLayout_Tagssearch.setVisibility(View.GONE);
                hud.dismiss();
                // Tell the user nothing was found, or that a request failed
                if (bookModelList.isEmpty() && bookCatModels.isEmpty() && authorModleList.isEmpty() && tagsModels.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        showSnackBar(Search.this, searchFailed ? FAILED : "لا توجد نتائج بحث مطابقة");
                    } else {
                        Toast.makeText(Search.this, searchFailed ? FAILED : "لا توجد نتائج بحث مطابقة", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        // The category request is started by the author callback and starts the tags request in
        // turn.
        Call<List<BookCatModel>> callSearchCat = api.getSearchBookCat(selectQueryTextCats);
        Callback<List<BookCatModel>> callCatBack = new Callback<List<BookCatModel>>() {
            @Override
            public void onResponse(Call<List<BookCatModel>> call, Response<List<BookCatModel>> response) {
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                bookCatModels.clear();
                bookCatModels.addAll(response.body());
                bookCatAdapter.addItems(response.body());
                bookCatRecycler.setLayoutManager(new LinearLayoutManager(Search.this, RecyclerView.HORIZONTAL, false));
                if (bookCatModels.size() > 0) {
                    relativeLayout_search.setVisibility(View.VISIBLE);
                    countSearchCatBooks.setText("تم إِيجاد " + bookCatModels.size() + " من الأقسام:");
                    countSearchCatBooks.setTypeface(Method.scriptable);
                } else {
                    relativeLayout_search.setVisibility(View.GONE);
                }
                // Moving on to tags happens only after this section has been updated.
                callSearchTags.enqueue(tagsCallBack);
            }

            @Override
            public void onFailure(Call<List<BookCatModel>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                searchFailed = true;
                // A failed category request still hands on to tags, so the HUD is dismissed and
                // the user is told about the search.
                callSearchTags.enqueue(tagsCallBack);
                relativeLayout_search.setVisibility(View.GONE);
            }
        };

        // The author request is started by the book callback and starts the category request in
        // turn.
        Call<List<AuthorModel>> callSearchAuthors = api.getAuthors(selectQueryTextAuthors);
        Callback<List<AuthorModel>> authorCallBack = new Callback<List<AuthorModel>>() {
            @Override
            public void onResponse(Call<List<AuthorModel>> call, Response<List<AuthorModel>> response) {
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                authorModleList.clear();
                authorModleList.addAll(response.body());
                authorsAdapter.addItems(response.body());
                authorRecycler.setLayoutManager(new LinearLayoutManager(Search.this, RecyclerView.HORIZONTAL, false));
                if (authorModleList.size() > 0) {
                    relativeLayout_Authorsearch.setVisibility(View.VISIBLE);
                    countSearchAuthors.setText("تم إِيجاد " + authorModleList.size() + " من المؤلفون:");
                    countSearchAuthors.setTypeface(Method.scriptable);
                } else {
                    relativeLayout_Authorsearch.setVisibility(View.GONE);
                }
                // Categories are requested only after the authors have been handled.
                callSearchCat.enqueue(callCatBack);
            }

            @Override
            public void onFailure(Call<List<AuthorModel>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                searchFailed = true;
                // On failure the chain still continues with the category request.
                callSearchCat.enqueue(callCatBack);
                relativeLayout_Authorsearch.setVisibility(View.GONE);
            }
        };
        // The book request heads the chain and is the only one that search() itself enqueues.
        Call<List<ScdList>> call = api.getSearchBooks(selectQueryTextBooks);
        Callback<List<ScdList>> callBack = new Callback<List<ScdList>>() {
            @Override
            public void onResponse(Call<List<ScdList>> call, Response<List<ScdList>> response) {
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                bookModelList.clear();
                bookModelList.addAll(response.body());
                bookAdapter.addItems(response.body());
                // The grid is two columns. Its spacing decoration is added only once, because this
                // callback runs for every search and each extra decoration would add its spacing
                // again.
                recyclerView.setLayoutManager(new GridLayoutManager(Search.this, 2));
                int spanCount = 2; // 2 columns
                int spacing = 4; // dp
                boolean includeEdge = true;
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(new SpacingItemDecoration(spanCount, dpToPx(Search.this, spacing), includeEdge));
                }
                if (bookModelList.size() > 0) {
                    relativeLayoutCat.setVisibility(View.VISIBLE);
                    countSearchBooks.setText("تم إِيجاد " + bookModelList.size() + "  من الكتب:");
                    countSearchBooks.setTypeface(Method.scriptable);

                } else {
                    // No books found: the soft keyboard is kept hidden.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    relativeLayoutCat.setVisibility(View.GONE);
                }
                // Authors are requested only after the book results are in place.
                callSearchAuthors.enqueue(authorCallBack);
            }

            @Override
            public void onFailure(Call<List<ScdList>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                searchFailed = true;
                // A failed book request still starts the author request, so the rest of the chain
                // runs.
                callSearchAuthors.enqueue(authorCallBack);
                relativeLayoutCat.setVisibility(View.GONE);
            }
        };
        // Only the book request starts here. Each later request is enqueued from the previous
        // callback on both success and failure, so one failed request does not stop the rest of
        // the chain; a cancelled one does.
        searchCalls = Arrays.asList(call, callSearchAuthors, callSearchCat, callSearchTags);
        call.enqueue(callBack);
        /*Add the Search Word to database*/
        db.addSearchKeyWord(searchWord);
        // The term is stored right after the first request is enqueued, without waiting for any
        // response, and the suggestion list is hidden.
        listSearch.setVisibility(View.GONE);
    }

    public void showSnackBar(Activity context, String message) {
        // The SnackBar is attached to the content view of the given activity and passes 10000 as
        // its duration, so it stays about ten seconds.
        Snackbar snackbar = Snackbar.make(context.getWindow().getDecorView().findViewById(android.R.id.content),
                "", 10000);
        // The default SnackBar content is replaced by the empty_search layout. The padding is
        // cleared first so the inflated view fills the bar.
        snackbar.getView().setBackgroundResource(R.color.snackBarGreen); // change background
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflate the Layout
        View snackView = mInflater.inflate(R.layout.empty_search, null);
        // replace the snackbar content with the inflated view
        snackbar.getView().setPadding(0, 0, 0, 0);
        ((ViewGroup) snackbar.getView()).removeAllViews();
        ((ViewGroup) snackbar.getView()).addView(snackView);
        // get reference to the textview
        TextView snackText = snackView.findViewById(R.id.snackText);
        // The message is drawn in white with a thin black shadow over the colored bar.
        snackText.setShadowLayer(1, 0, 0, Color.BLACK);
        // The setTextAppearance variant that takes a context is needed below API 23, where the
        // single-argument form is not available.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            snackText.setTextAppearance(context.getApplicationContext(), android.R.style.TextAppearance_Large);
        } else {
            snackText.setTextAppearance(android.R.style.TextAppearance_Large);
        }
        snackText.setText(message);
        snackText.setTextColor(Color.WHITE); // change textcolor
        snackText.setTypeface(Method.scriptable);
        snackbar.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in onCreate, so the receiver does not
        // outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves this class as the last activity and the current term in the LIB preferences. When
        // no searchKey extra is given, onCreate reads the term back from the same key.
        SharedPreferences.Editor ed = getSharedPreferences("LIB", MODE_PRIVATE).edit();
        ed.putString("lastActivity", getClass().getName());
        ed.putString("stringSearch", stringSearch);
        ed.apply();
    }

}
