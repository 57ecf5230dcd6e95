/*
 * Shows the user's downloaded books, the "My library" screen, and hosts the shared side drawer
 * used by the app's other screens. A scan runs as the Execute task, started only through
 * startScan. On the UI thread it reloads the download records from the database into the static
 * Constant_Api.downloadLists. In the background it walks the libraryBooks folder for book files
 * and marks each record found or missing, and the result is shown through DownloadAdapter. The
 * toolbar SearchView filters that scanned list, while the drawer list routes taps through the
 * static navigation method. Scans are triggered by onCreate, pull-to-refresh and onResume, and on
 * API 23 and up they go through checkPer and onRequestPermissionsResult. Those steps share the
 * static Method.allowPermitionExternalStorage flag.
 */
package com.galneno.library.standard.Activity;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galneno.library.standard.Adapter.DownloadAdapter;
import com.galneno.library.standard.Adapter.MainAdapter;
import com.galneno.library.standard.DataBase.DatabaseHandler;
import com.galneno.library.standard.Item.DownloadList;
import com.galneno.library.standard.R;
import com.galneno.library.standard.Util.ArabicNormalizer;
import com.galneno.library.standard.Util.BadgeDrawable;
import com.galneno.library.standard.Util.Constant_Api;
import com.galneno.library.standard.Util.CustomTypefaceSpan;
import com.galneno.library.standard.Util.Method;
import com.galneno.library.standard.Util.RecyclerTouchListener;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the NavigationView listener only for the menu items of the NavigationView itself; the
 * drawer's visible entries are the rows of recyclerViewMain, which go to navigation instead.
 */
public class DownloadActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DownloadAdapter downloadAdapter;
    private Method method;
    public static Toolbar toolbar;
    private RecyclerView recyclerView;
    private Button read_library;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private DrawerLayout drawer;
    private AdView adView;
    private NavigationView navigationView;
    /**
     * Static, so it holds the drawer adapter of whichever instance of this activity ran onCreate
     * last.
     */
    public static MainAdapter mainAdapter;
    private String root;
    private ProgressDialog progressDialog;
    /**
     * The list shown after a scan: one entry per database record, rebuilt by getDownloadLists on
     * the background thread; both search listeners filter this list, so search before the first
     * scan finishes sees only what is in it at that moment.
     */
    private List<DownloadList> downloadListsCompair;
    /**
     * Book files found by the latest scan; getListFiles replaces the whole list rather than
     * appending.
     */
    private List<File> inFiles;
    /** The last scan started; a new one waits until it has finished, since both share the lists. */
    private AsyncTask<String, String, List<DownloadList>> scan;
    private NestedScrollView empty_download_wrapper;
    /**
     * Assigned at the end of onCreateOptionsMenu; made visible after a search is submitted, hidden
     * when the search item is expanded, and tapping it calls onBackPressed.
     */
    MenuItem backItem;
    MenuItem searchItem;
    /**
     * Request code passed with the storage permission request and matched again in
     * onRequestPermissionsResult.
     */
    final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 101;
    /**
     * Instance used only for the unread count in onResume; the scan uses the static
     * Constant_Api.db instead.
     */
    private DatabaseHandler db;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        db = new DatabaseHandler(this);
        Toolbar toolbar2 = findViewById(R.id.toolbar_pdfView);
        toolbar2.setTitle("");
        setSupportActionBar(toolbar2);
        method = new Method(this);
        adView = findViewById(R.id.adView);
        // The Method helper created just above loads the bottom banner into adView.
        method.LoadBottomBannerAd(adView);
        // Sets right-to-left layout on the window directly, then again through the shared helper.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        Method.forceRTLIfSupported(getWindow(), DownloadActivity.this);
        progressDialog = new ProgressDialog(this);
        // Both lists start empty so the search listeners can iterate them before any scan has
        // filled them.
        inFiles = new ArrayList<>();
        downloadListsCompair = new ArrayList<>();



        mSwipeRefreshLayout = findViewById(R.id.swipeRefresh_category_fragment);
        recyclerView = findViewById(R.id.recyclerView_category_fragment);
        read_library = findViewById(R.id.read_library);
        empty_download_wrapper = findViewById(R.id.empty_download_wrapper);
        // Stays hidden until onResume or a finished scan checks the number of download records.
        empty_download_wrapper.setVisibility(View.GONE);
        Log.e("LISTCOUNT", "onCreateView: " + Constant_Api.downloadLists.size());
        // Static handle read by onResume and by Execute; each scan's onPreExecute replaces it
        // again.
        Constant_Api.db = new DatabaseHandler(getApplicationContext());
        // On API 23 and up, checkPer starts a scan by itself only when writing is already
        // granted. Otherwise the scan runs from onRequestPermissionsResult on a grant, or from
        // onResume once Method.allowPermitionExternalStorage is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPer();
        } else {
            startScan();
        }
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.toolbar);
        // Pull-to-refresh takes the same permission-or-scan path as onCreate; the spinner stops in
        // Execute.onPostExecute or on a denied permission. If a scan is already running, startScan
        // does nothing and that scan's onPostExecute stops the spinner.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPer();
                } else {
                    startScan();
                }

            }
        });

        // The drawer's entry list; row positions 0 to 14 are the ids that navigation switches on.
        recyclerViewMain = findViewById(R.id.recyclerView_main);
        recyclerViewMain.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutMainManager = new LinearLayoutManager(this);
        recyclerViewMain.setLayoutManager(layoutMainManager);
        recyclerViewMain.setFocusable(false);

        // name and image are parallel arrays, so row i gets label name[i] and icon image[i].
        mainAdapter = new MainAdapter(this, name, image);
        recyclerViewMain.setAdapter(mainAdapter);

        recyclerViewMain.addOnItemTouchListener(new RecyclerTouchListener(this,
                recyclerViewMain, new MainAdapter.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                navigation(DownloadActivity.this, drawer, position);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        drawer = findViewById(R.id.drawer_layout);
        // Bound to toolbar2, so the toggle opens and closes the drawer from the toolbar's
        // navigation button.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar2, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Plain drawer icon; onResume may swap it for a copy that carries the unread-count badge.
        toolbar2.setNavigationIcon(R.drawable.ic_side_nav);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View headerView = navigationView.getHeaderView(0);
        ScrollView scrollView = findViewById(R.id.scrollViewWrapper);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((RelativeLayout.LayoutParams) scrollView.getLayoutParams()).setMargins(0, getActionBarHeight()+20, 0, 0);

        // Search field and submit icon in the drawer header search the whole catalogue through the
        // Search activity, unlike the toolbar SearchView, which filters only this screen's list.
        iconSubmitSearch = headerView.findViewById(R.id.iconSubmitSearch);
        searchInput = headerView.findViewById(R.id.searchInput);
        searchInput.setTextColor(ContextCompat.getColor(this, R.color.primary_yellow));
        searchInput.findViewById(R.id.edit_query);
        // The hint is wrapped in a span so it is drawn in the same Method.scriptable typeface that
        // the typed text uses.
        CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan(Method.scriptable);
        SpannableString str = new SpannableString("البحث");
        str.setSpan(customTypefaceSpan, 0, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        searchInput.setHint(str);
        searchInput.setTypeface(Method.scriptable);
        searchInput.setHintTextColor(getResources().getColor(R.color.primary_yellow));
        searchInput.clearFocus();
        // The icon tap and the keyboard's search action both call searchAction with the field's
        // current text.
        iconSubmitSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchAction(searchInput.getText().toString());
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_SEARCH is consumed; returning false for other actions leaves
                // them to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchAction(searchInput.getText().toString());
                    return true;
                }
                return false;
            }
        });

        read_library.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Opens MainActivity at the site's home address, passed under the
               // BookAadapterSearchKey extra as in navigation case 0; without a network connection
               // only a toast is shown.
               if (Method.isNetworkAvailable(DownloadActivity.this)){
                   Intent intent = new Intent(DownloadActivity.this, MainActivity.class);
                   intent.putExtra("BookAadapterSearchKey", "https://readingroom.example/");
                   startActivity(intent);
               } else {
                   Toast.makeText(DownloadActivity.this, "\u26a0 \u0639\u0641\u0648\u064b\u0627 \u0644\u0645 \u0646\u062a\u0645\u0643\u0651\u0646 \u0645\u0646 \u0627\u0644\u0627\u062a\u0635\u0627\u0644 \u0628\u0627\u0644\u0627\u0646\u062a\u0631\u0646\u062a \u060c \u0628\u0631\u062c\u0627\u0621 \u0627\u0644\u0645\u062d\u0627\u0648\u0644\u0629 \u0644\u0627\u062d\u0642\u064b\u0627 \u26a0", Toast.LENGTH_SHORT).show();
               }
            }
        });

    }

    /**
     * Resolves the theme's actionBarSize attribute and converts that dimension to pixels for the
     * current display; returns 0 when the theme does not define the attribute.
     */
    public int getActionBarHeight() {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    /**
     * Clears focus, hides the keyboard and closes the drawer before deciding anything, so an empty
     * query also dismisses the drawer.
     */
    private void searchAction(String searchKey) {
        searchInput.clearFocus();
        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        drawer.closeDrawers();

        // Checks the field's text rather than the parameter, which hold the same value for both
        // callers; matches("") is true only for the empty string, so a query of spaces is still
        // sent on.
        if (searchInput.getText().toString().matches("")) {
            Toast.makeText(this, getResources().getString(R.string.search_empty), Toast.LENGTH_LONG).show();
        } else {
            // The query goes to the Search activity under the "searchKey" extra.
            Intent searchIntent = new Intent(DownloadActivity.this, Search.class);
            searchIntent.putExtra("searchKey", searchKey);
            startActivity(searchIntent);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        if (item.isChecked()) item.setChecked(false);
        else item.setChecked(true);
        drawer.closeDrawers();
        return true;
    }

    /**
     * Static so other screens can route their drawer rows through it with their own activity and
     * drawer. Connectivity is checked first for every id, including share and rate, and when
     * offline a toast is shown and the drawer stays open. Ids outside 0 to 14 match no case and
     * leave the drawer open.
     */
    static void navigation(AppCompatActivity activity, DrawerLayout drawer, int id) {
        Log.e("POSITION", "navigation: " + id);
        if (Method.isNetworkAvailable(activity)) {
            switch (id) {
                // Each MainActivity entry differs only in the address it puts under
                // BookAadapterSearchKey.
                case 0:
                    Intent intentHome = new Intent(activity, MainActivity.class);
                    intentHome.putExtra("BookAadapterSearchKey", "https://readingroom.example/");
                    activity.startActivity(intentHome);
                    drawer.closeDrawers();
                    break;
                case 1:
                    Intent intent_wall = new Intent(activity, MainActivity.class);
                    intent_wall.putExtra("BookAadapterSearchKey", "https://readingroom.example/sitemap");
                    activity.startActivity(intent_wall);
                    drawer.closeDrawers();
                    break;
                // This entry opens My library from the other screens and only closes the drawer
                // here.
                case 2:
                    if (!(activity instanceof DownloadActivity)) {
                        activity.startActivity(new Intent(activity, DownloadActivity.class));
                    }
                    drawer.closeDrawers();
                    break;
                case 3:
                    Intent intentRecentlyViewing = new Intent(activity, MainActivity.class);
                    intentRecentlyViewing.putExtra("BookAadapterSearchKey", "https://readingroom.example/online-download");
                    activity.startActivity(intentRecentlyViewing);
                    drawer.closeDrawers();
                    break;
                case 4:
                    Intent intentLastestBooks = new Intent(activity, MainActivity.class);
                    intentLastestBooks.putExtra("BookAadapterSearchKey", "https://readingroom.example/new-download");
                    activity.startActivity(intentLastestBooks);
                    drawer.closeDrawers();
                    break;
                case 5:
                    Intent intentBestBooks = new Intent(activity, MainActivity.class);
                    intentBestBooks.putExtra("BookAadapterSearchKey", "https://readingroom.example/best-download");
                    activity.startActivity(intentBestBooks);
                    drawer.closeDrawers();
                    break;
                case 6:
                    Intent intentBestsellerBooks = new Intent(activity, MainActivity.class);
                    intentBestsellerBooks.putExtra("BookAadapterSearchKey", "https://readingroom.example/bestseller-download");
                    activity.startActivity(intentBestsellerBooks);
                    drawer.closeDrawers();
                    break;
                case 7:
                    Intent intentBriefBooks = new Intent(activity, MainActivity.class);
                    intentBriefBooks.putExtra("BookAadapterSearchKey", "https://readingroom.example/summary-download");
                    activity.startActivity(intentBriefBooks);
                    drawer.closeDrawers();
                    break;
                case 8:
                    Intent translated = new Intent(activity, MainActivity.class);
                    translated.putExtra("BookAadapterSearchKey", "https://readingroom.example/translated-download");
                    activity.startActivity(translated);
                    drawer.closeDrawers();
                    break;
                case 9:
                    Intent intent_authersSearch = new Intent(activity, MainActivity.class);
                    intent_authersSearch.putExtra("BookAadapterSearchKey", "https://readingroom.example/Authors");
                    activity.startActivity(intent_authersSearch);
                    drawer.closeDrawers();
                    break;

                case 10:
                    Intent intent_pubSearch = new Intent(activity, MainActivity.class);
                    intent_pubSearch.putExtra("BookAadapterSearchKey", "https://readingroom.example/Publishers");
                    activity.startActivity(intent_pubSearch);
                    drawer.closeDrawers();
                    break;

                case 11:
                    Intent intent_Request_Book = new Intent(activity, MainActivity.class);
                    intent_Request_Book.putExtra("BookAadapterSearchKey", "https://readingroom.example/new-book-feedback");
                    activity.startActivity(intent_Request_Book);
                    drawer.closeDrawers();
                    break;

                case 12:
                    Intent feedback = new Intent(activity, MainActivity.class);
                    feedback.putExtra("BookAadapterSearchKey", "https://readingroom.example/feedback");
                    activity.startActivity(feedback);
                    drawer.closeDrawers();
                    break;
                case 13:
                    // Sharing and rating close the drawer after starting their own intents.
                    shareApp(activity);
                    drawer.closeDrawers();
                    break;
                case 14:
                    rateApp(activity);
                    drawer.closeDrawers();
                    break;
            }
        } else {
            Toast.makeText(activity, "\u26a0 \u0639\u0641\u0648\u064b\u0627 \u0644\u0645 \u0646\u062a\u0645\u0643\u0651\u0646 \u0645\u0646 \u0627\u0644\u0627\u062a\u0635\u0627\u0644 \u0628\u0627\u0644\u0627\u0646\u062a\u0631\u0646\u062a \u060c \u0628\u0631\u062c\u0627\u0621 \u0627\u0644\u0645\u062d\u0627\u0648\u0644\u0629 \u0644\u0627\u062d\u0642\u064b\u0627 \u26a0", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Labels for the drawer rows; order and count, 15 each, must stay in step with image and with
     * the cases in navigation.
     */
    static String[] name = {"الرئيسية", "الفهرس", "مكتبتي", "يُقرأ حاليًا", "أحدث الكتب", "أشهر الكتب", "الأكثر مبيعاً",
            "مُلخّصات الكتب", "كتب مترجمة", "المؤلفون", "الناشرون", "أطلب كتاب", "تواصل معنا", "شارك المكتبة", "قيِّم المكتبة"};

    /**
     * Icons for the drawer rows, in the same order as name.
     */
    static Integer[] image = { R.drawable.home_icon, R.drawable.fhrs_icon, R.drawable.mylib_icon,
            R.drawable.readnow_icon, R.drawable.new_book, R.drawable.famous, R.drawable.bestseller,
            R.drawable.breif,R.drawable.translated, R.drawable.writers,
             R.drawable.publisher, R.drawable.order_book, R.drawable.contact_icon, R.drawable.share_icon, R.drawable.rate_app};

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my_lib_search_menu, menu);
        // The action bar search filters only the books already listed on this screen.
        searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(true);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = null;
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
            searchView.setQueryHint("البحث في مكتبتي");
            TextView searchText = searchView.findViewById(R.id.search_src_text);
            // The typeface is loaded from assets each time the menu is created.
            searchText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/stc_regular.ttf"));
        }

        if (searchView != null) {
            // Searchable info comes from this activity's own component in the manifest.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            SearchView finalSearchView = searchView;
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting collapses the SearchView back to its icon.
                    if (!finalSearchView.isIconified()) {
                        finalSearchView.setIconified(true);
                    }

                    // Submit uses a plain, case-sensitive substring test on the title, unlike the
                    // looser matching in onQueryTextChange.
                    List<DownloadList> compairListSearch = new ArrayList<>();

                    for (DownloadList book : downloadListsCompair) {
                        if (book.getTitle().contains(query)) {
                            compairListSearch.add(book);
                        }
                    }
                    // Passes false as the adapter's third argument where the scan's adapter passes
                    // true.
                    DownloadAdapter downloadAdapter = new DownloadAdapter(DownloadActivity.this, compairListSearch,false);
                    recyclerView.setAdapter(downloadAdapter);
                    searchItem.collapseActionView();
                    // The back item lets the user leave the filtered view through onBackPressed.
                    backItem.setVisible(true);
                    // Returning false leaves the submit to SearchView's default handling as well.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // A title matches on a case-insensitive literal substring; otherwise it
                    // matches when the ArabicNormalizer output of the title contains that of the
                    // query. An empty query matches at position 0, so every book is listed again.
                    List<DownloadList> compairListSearch = new ArrayList<>();
                    for (DownloadList book : downloadListsCompair) {
                        // Pattern.quote makes characters such as "." or "(" in the query match
                        // literally; for example "abc" finds "ABC book".
                        Pattern pattern = Pattern.compile(Pattern.quote(newText), Pattern.CASE_INSENSITIVE);
                        Matcher matcher = pattern.matcher(book.getTitle());
                        if (matcher.find()) {
                            compairListSearch.add(book);
                        } else {
                            ArabicNormalizer normalizerText = new ArabicNormalizer(book.getTitle());
                            ArabicNormalizer normalizerSearchKey = new ArabicNormalizer(newText);
                            if (normalizerText.getOutput().contains(normalizerSearchKey.getOutput())) {
                                compairListSearch.add(book);
                            }
                        }
                    }
                    DownloadAdapter downloadAdapter = new DownloadAdapter(DownloadActivity.this, compairListSearch,false);
                    recyclerView.setAdapter(downloadAdapter);

                    return false;
                }
            });
        }

        // Looked up after the listeners are set; they read backItem only when a submit happens.
        backItem = menu.findItem(R.id.back_button);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Every item is reported as handled, including android.R.id.home, which does nothing here.
        switch (id) {
            case R.id.action_search:
                // Expanding the search hides the back item until the next submit shows it again.
                backItem.setVisible(false);
                break;
            case android.R.id.home:
                break;
            case R.id.back_button:
                onBackPressed();
                break;
        }
        return true;
    }

    /**
     * Tries the store app through the market scheme first; the flags open it as a separate
     * document that is not kept in history. When no app handles that scheme, the store's web page
     * for this package is opened instead.
     */
    private static void rateApp(AppCompatActivity activity) {
        Uri uri = Uri.parse("market://details?id=" + activity.getApplication().getPackageName());
        Intent intent_rateApp = new Intent(Intent.ACTION_VIEW, uri);
        intent_rateApp.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            activity.startActivity(intent_rateApp);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getApplication().getPackageName())));
        }
    }

    /**
     * Builds a plain-text share with a subject and a body ending in the store address for this
     * package, then shows a chooser. Emojis are built from code points by
     * Method.getEmojiByUnicode, and any exception is swallowed so the drawer still closes after
     * the call.
     */
    private static void shareApp(AppCompatActivity activity) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");

            String shareSub = "مكتبة الكتب";
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);

            String firstEmoji = Method.getEmojiByUnicode(129351);
            String shareBody = firstEmoji + " الأولى عربيًّا  مكتبة الكتب " + Method.getEmojiByUnicode(128218) + " مجانًا الآلاف من الكتب مُصنّفة ومرتّبة حسب التخصصات وجميع  الروايات و القصص و الأبحاث و المجلاّت المجانيّة  على تطبيق مكتبة الكتب للقراءة والتحميل الفوري ، " + Method.getEmojiByUnicode(10004) + " متاح حاليا عبر الرابط التالي:";
            String shareBodyCont1 = "\n" + shareBody + "\n\n";
            String shareBodyALink = shareBodyCont1 + "https://play.google.com/store/apps/details?id=" + activity.getApplication().getPackageName();
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareBodyALink);
            activity.startActivity(Intent.createChooser(sendIntent, "إختر"));

        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
            boolean granted = false;

            // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE because it comes
            // first in both request arrays; an empty result array, as when the dialog is
            // cancelled, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                granted = true;

                Method.allowPermitionExternalStorage = true;
                // A grant sets the flag so later onResume calls rescan, and starts a scan right
                // away unless one is still running.
                startScan();

            }
            // A denial clears the flag so onResume stops rescanning, and stops the pull-to-refresh
            // spinner, since no scan will run to stop it.
            if (!granted) {
                Toast.makeText(DownloadActivity.this, getResources().getString(R.string.cannot_use_save_permission), Toast.LENGTH_SHORT).show();
                Method.allowPermitionExternalStorage = false;
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Asks for three permissions under one request code when writing is not granted yet; the
     * else branch sets the flag before asking. With the grant already there it scans at once.
     */
    public void checkPer() {
        // Only the write permission decides whether to ask; the other two requested permissions
        // are not checked first.
        String per = "android.permission.WRITE_EXTERNAL_STORAGE";

        int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(this, per);
        if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and up the platform requestPermissions is used directly; the else
                // branch goes through ActivityCompat.
                requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.WRITE_INTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                Method.allowPermitionExternalStorage = true;
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.WRITE_INTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        } else {
            Method.allowPermitionExternalStorage = true;
            startScan();
        }
    }

    /**
     * Calls execute() with no arguments; while the stored task is pending or running the call does
     * nothing, so scans never overlap on the shared lists.
     */
    private void startScan() {
        if (scan == null || scan.getStatus() == AsyncTask.Status.FINISHED) {
            scan = new Execute().execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Execute.onPreExecute always sets this flag. So after the first scan, every resume
        // rescans the folder, unless a scan is still running.
        if (Method.allowPermitionExternalStorage) {
            startScan();
        }
        // The empty state depends on the number of database records, not on how many files exist.
        if (Constant_Api.db.getDownload().size() == 0) {
            empty_download_wrapper.setVisibility(View.VISIBLE);
        } else {
            empty_download_wrapper.setVisibility(View.GONE);
            Log.e("HERETAGS", "onCreate: ");
        }

        // The count is compared to null and then unboxed to an int; a count of 3 shows a badge
        // reading "3" over the drawer icon.
        if (db.getCountBooksNotRead()!=null){
            Drawable icon =   setBadgeCount(this, R.drawable.ic_side_nav, db.getCountBooksNotRead());
            getSupportActionBar().setHomeAsUpIndicator(icon);
        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_side_nav);
        }


    }

    /**
     * onPreExecute resets the shared lists and reloads the records on the UI thread,
     * doInBackground walks the folder and pairs records with files, and onPostExecute shows the
     * result.
     */
    class Execute extends AsyncTask<String, String, List<DownloadList>> {

        @Override
        protected void onPreExecute() {
            // From API 29 the folder is libraryBooks under the public Downloads directory; earlier
            // it is libraryBooks at the external storage root. getListFiles builds the same two
            // paths.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/libraryBooks";
            } else {
                root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "libraryBooks";
            }
            // Setting the flag here makes every later onResume start a scan even if no grant was
            // recorded.
            Method.allowPermitionExternalStorage = true;
            // The lists are cleared before the reload, so the UI briefly holds empty lists while
            // the scan runs.
            Constant_Api.downloadLists.clear();
            inFiles.clear();
            downloadListsCompair.clear();
            Constant_Api.db = new DatabaseHandler(getApplicationContext());
            // getDownloadLists matches files against this record list.
            Constant_Api.downloadLists = Constant_Api.db.getDownload();
            super.onPreExecute();
        }

        @Override
        protected List<DownloadList> doInBackground(String... params) {
            Log.e("TAG", "doInBackground: WEAREROOT" + root);
            File file = new File(root);
            try {
                // Each call replaces its field. An exception here is only logged, and whatever
                // downloadListsCompair holds at that point is returned.
                inFiles = getListFiles(file);
                downloadListsCompair = getDownloadLists(inFiles);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return downloadListsCompair;
        }

        @Override
        protected void onPostExecute(List<DownloadList> downloadLists) {
            super.onPostExecute(downloadLists);
            // Again uses the database record count, so a record whose file is missing still hides
            // the empty view.
            if (Constant_Api.db.getDownload().size() == 0) {
                empty_download_wrapper.setVisibility(View.VISIBLE);
            } else {
                empty_download_wrapper.setVisibility(View.GONE);
            }

            // A fresh adapter is built over the scanned list on every scan, passing true as the
            // third argument.
            downloadAdapter = new DownloadAdapter(DownloadActivity.this, downloadLists,true);
            recyclerView.setAdapter(downloadAdapter);
            Log.e("EMPTYDOWNLOAD", "onPostExecute: " + Constant_Api.downloadLists.size());
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Walks the folder breadth-first with a queue, adding each subfolder's children to the end,
     * and keeps files whose names end in one of eight book or archive extensions.
     */
    private List<File> getListFiles(File parentDir) {
        inFiles = new ArrayList<>();
        try {
            if (!parentDir.exists()) {
                // Create empty directory
                parentDir.mkdir();
            }

            // listFiles returns null when the folder cannot be listed; Arrays.asList then throws,
            // which sends control to the catch block.
            Queue<File> files = new LinkedList<>(Arrays.asList(parentDir.listFiles()));
            while (!files.isEmpty()) {
                File file = files.remove();
                if (file.isDirectory()) {
                    // requireNonNull makes an unlistable subfolder throw as well, ending the whole
                    // walk in the catch block with the files collected so far.
                    files.addAll(Arrays.asList(Objects.requireNonNull(file.listFiles())));
                } else {
                    // The suffix test is case-sensitive: "book.PDF" is skipped while
                    // "notes.tar.zip" is kept.
                    if (file.getName().endsWith(".epub") ||
                            file.getName().endsWith(".pdf") ||
                            file.getName().endsWith(".pptx") ||
                            file.getName().endsWith(".ppt") ||
                            file.getName().endsWith(".docx") ||
                            file.getName().endsWith(".doc") ||
                            file.getName().endsWith(".rar") ||
                            file.getName().endsWith(".zip")
                    ) {
                        inFiles.add(file);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            File directoryDownload;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                directoryDownload = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "libraryBooks");
            } else {
                directoryDownload = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "libraryBooks");
            }
            // delete succeeds only on an empty folder; in that case the partial list is returned
            // with no message.
            boolean delete = directoryDownload.delete();
            if (delete) {
                return inFiles;
            }
            // This method runs on the background thread, so the toast is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The separate message is chosen only for exactly API 29, not for later
                    // versions.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                        Toast.makeText(DownloadActivity.this, getResources().getString(R.string.confirm_folder_creation_10), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(DownloadActivity.this, getResources().getString(R.string.confirm_folder_creation), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        return inFiles;
    }

    /**
     * Returns one entry per database record, in record order. A record counts as present when a
     * file is named after its id, "filename-<id>.<type>". For example, with ids "5" and "7" and the
     * single file ".../filename-5.pdf", record 5 is added as is and record 7 is added with
     * setDownloaded(false). Id "12" does not match "filename-123.pdf".
     */
    private List<DownloadList> getDownloadLists(List<File> inFiles) {
        // Compares records × files; for each record the inner loop stops at the first file whose
        // name starts with "filename-<id>.".
        downloadListsCompair = new ArrayList<>();
        for (int x = 0; x < Constant_Api.downloadLists.size(); x++) {
            for (int j = 0; j < inFiles.size(); j++) {
                if (inFiles.get(j).getName().startsWith("filename-" + Constant_Api.downloadLists.get(x).getId() + ".")) {
                    downloadListsCompair.add(Constant_Api.downloadLists.get(x));
                    break;
                } else if (j == inFiles.size() - 1) {
                    DownloadList data = Constant_Api.downloadLists.get(x);
                    // The flag is set on the object held in Constant_Api.downloadLists itself, so
                    // the shared record list shows the same change.
                    data.setDownloaded(false);
                    downloadListsCompair.add(data);
                }
            }
            // With no files the inner loop never runs, so this branch is what marks every record
            // as not downloaded.
            if (inFiles.isEmpty()) {
                DownloadList data = Constant_Api.downloadLists.get(x);
                data.setDownloaded(false);
                downloadListsCompair.add(data);
            }
        }

        return downloadListsCompair;
    }

    /**
     * Drawer entry list, set up in onCreate.
     */
    private RecyclerView recyclerViewMain;
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    /**
     * Builds the drawer icon with a count badge from the layered ic_badge_drawable resource: the
     * badge layer gets a BadgeDrawable showing the count as text, for example 12 as "12", and the
     * main layer gets the drawable res.
     */
    static Drawable setBadgeCount(Context context, int res, int count) {

        LayerDrawable icon = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.ic_badge_drawable);
        Drawable mainIcon = ContextCompat.getDrawable(context, res);
        BadgeDrawable badge = new BadgeDrawable(context);
        badge.setCount(String.valueOf(count));
        // mutate gives this drawable its own state, so replacing layers does not change other
        // drawables loaded from the same resource.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
        icon.setDrawableByLayerId(R.id.ic_main_icon, mainIcon);
        return icon;
    }
    /**
     * Drawer header search controls, wired in onCreate.
     */
    public ImageView iconSubmitSearch;
    public AppCompatEditText searchInput;

    @Override protected void onPause() {
        super.onPause();
        // Each pause records this class's name under "lastActivity" in the private "LIB"
        // preferences; apply writes it in the background.
        SharedPreferences lastActivity = getSharedPreferences("LIB", MODE_PRIVATE);
        SharedPreferences.Editor activityEditor = lastActivity.edit();
        activityEditor.putString("lastActivity", getClass().getName());
        activityEditor.apply();
    }
}
