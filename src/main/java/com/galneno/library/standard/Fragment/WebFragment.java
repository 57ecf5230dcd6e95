/*
 * Hosts the library web site inside an Android WebView and adds a toolbar search, a per-book
 * download button and occasional interstitial ads around it. Pages go through onPageStarted and
 * onPageFinished. Library and Google hosts stay in the view, and other URLs go to an external app.
 * A path containing "free-" triggers getBookByID, whose JSON reply fills the book fields and sets
 * isDownload. That flag, the permission check and isFileDownloaded then decide which toolbar icon
 * shows, and a tap on it runs the storage-permission flow that ends in method.download. The last
 * visited URL goes to the "LIB" preferences on pause and is restored on the first load after
 * process start.
 */
package com.galneno.library.standard.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.galneno.library.standard.Activity.MainActivity;
import com.galneno.library.standard.Activity.Search;
import com.galneno.library.standard.Adapter.SearchAdapter;
import com.galneno.library.standard.Api.BooksApi;
import com.galneno.library.standard.DataBase.DatabaseHandler;
import com.galneno.library.standard.Item.SearchQuery;
import com.galneno.library.standard.R;
import com.galneno.library.standard.Util.Config;
import com.galneno.library.standard.Util.Constant_Api;
import com.galneno.library.standard.Util.Method;
import com.galneno.library.standard.Util.RetrofitClientInstance;
import com.galneno.library.standard.Util.YouApplication;
import com.galneno.library.standard.widget.AdvancedWebView;
import com.galneno.library.standard.widget.webview.WebToAppChromeClient;
import com.galneno.library.standard.widget.webview.WebToAppWebClient;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Queue;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered as the AdvancedWebView listener, so page start, page finish and the other callbacks
 * below arrive here from browser. The page-load callbacks, the Retrofit reply and the menu and
 * permission callbacks all share the book fields, isDownload and the toolbar views.
 */
public class WebFragment extends Fragment implements AdvancedWebView.Listener {

    /**
     * Assigned in onCreateView from R.id.scrollable. Every page load, settings change and
     * lifecycle forward in this class goes through it.
     */
    public AdvancedWebView browser;

    private RelativeLayout rl;
    private WebToAppWebClient webClient;
    private WebToAppChromeClient chromeClient;

    /**
     * Key of the fragment argument that carries the starting URL. setUpViews reads it and passes
     * it to setBaseUrl.
     */
    private static String URL = "url";

    private MenuItem searchItem;

    /**
     * Static, so one value is shared by every instance for the life of the process. Only the first
     * load that checks it restores the saved "lastURL", and each such load path sets it false
     * afterwards.
     */
    private static boolean isFirstLaunch = true;

    //Download from url
    private String book_title;
    /**
     * These book fields are filled from the first object of the getBookByID JSON reply and read by
     * the download branch of onRequestPermissionsResult. book_id instead comes from the "free-"
     * part of the page path in onPageStarted.
     */
    private String bookURLDownload;
    private String bookImageDownload;
    private String author_name;
    private String book_id;
    private String book_url;
    /**
     * 1 when the latest book lookup named a file type this class can download, 0 otherwise.
     * onPageStarted resets it on every page, so onPageFinished shows the download icon only if the
     * lookup reply has already arrived.
     */
    private Integer isDownload = 0;
    private SharedPreferences prefs;
    /**
     * Holds the stored page-start counter, read and then written back incremented in onPageStarted
     * under the Config.CountUrls key.
     */
    private Integer CountUrls;
    private androidx.appcompat.widget.SearchView searchView;
    private EditText searchEditText;
    private MenuItem backItem;
    private InterstitialAd mInterstitialAd;

    public EditText getSearchEditText() {
        return searchEditText;
    }

    public androidx.appcompat.widget.SearchView getSearchView() {
        return searchView;
    }

    private DatabaseHandler db;
    private SearchAdapter searchAdapter;

    private ListView listSearch;
    /**
     * Suggestions from db.getSearchKeywords. A fresh list and adapter replace it on every
     * non-empty text change.
     */
    private List<SearchQuery> arrayList = new ArrayList<>();
    /**
     * Last suggestion the user picked. Expanding the search item puts it back into the text field.
     */
    private String stringSearch;
    /**
     * Equals "ComingFromSearch" when the arguments carried that extra. A back press with no
     * WebView history then finishes the activity instead of popping the fragment.
     */
    private String ComingFrom = "";

    private Method method;
    /**
     * Starting page. setBaseUrl replaces it by appending "?apk=iphone" or "&apk=iphone" to the
     * given URL.
     */
    private String mainUrl = "https://readingroom.example/?apk=iphone";
    /**
     * Shown while a page loads and hidden once progress passes 99, by the chrome client set in
     * onActivityCreated.
     */
    public ProgressBar webProgressBar;
    private MenuItem logo;
    /**
     * Both views belong to the activity's static toolbar, not to this fragment's layout. They
     * therefore keep their state across pages and are hidden or shown explicitly on each page
     * change.
     */
    private ImageView download_animation;
    private ProgressBar downloadProgress;
    /**
     * The two request codes pick the branch in onRequestPermissionsResult. 101 starts a download
     * and 102 only refreshes the icon.
     */
    private final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 101;
    private final int CHECK_EXTERNAL_STORAGE = 102;

    private void setBaseUrl(String url) {
        if (url.equalsIgnoreCase("https://readingroom.example/")) {
            mainUrl = url + "?apk=iphone";
        } else {
            mainUrl = url + "&apk=iphone";
        }

        Log.e("DHMAINURL", "setBaseUrl: " + mainUrl);
        prefs = getActivity().getSharedPreferences("LIB", Context.MODE_PRIVATE);
        // On the first load in the process the saved last page wins over the computed mainUrl,
        // which is only the fallback when nothing was saved.
        if (isFirstLaunch) {
            browser.loadUrl(prefs.getString("lastURL", mainUrl));
        } else {
            browser.loadUrl(mainUrl);
        }
        isFirstLaunch = false;
    }

    public WebFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // isFileExists is cleared so a new instance starts with no book counted as downloaded
        // until isFileDownloaded runs.
        super.onCreate(savedInstanceState);

        if (getArguments() != null && mainUrl == null)
            mainUrl = getArguments().getString(URL);

        isFileExists = false;
    }

    /**
     * Called from onCreateView after browser is found and before setUpBrowser. With no arguments
     * nothing loads here, and onActivityCreated does the load.
     */
    private void setUpViews() {

        if (getArguments() != null) {

            Log.e("ARGUMENTS", "setUpViews: " + getArguments().getString(URL));
            setBaseUrl(getArguments().getString(URL));
            // The extra's value is stored as-is and compared later against "ComingFromSearch" in
            // the back-button and page-start logic.
            if (getArguments().getString("ComingFromSearch") != null) {
                ComingFrom = getArguments().getString("ComingFromSearch");
                Log.e("ComingFrom", "onCreate: " + ComingFrom);
            }

            Log.e("BASEURL", "setUpViews: " + mainUrl);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Builds the toolbar search and keeps the back, logo and search items in fields so the
        // page callbacks can show or hide them later. Those callbacks null-check the items because
        // pages can start before the menu exists.
        inflater.inflate(R.menu.dynamic_menu, menu);
        backItem = menu.findItem(R.id.back_button);

        logo = menu.findItem(R.id.logo);
        Log.e("isDownload", "onCreateOptionsMenu: " + isDownload);
        searchItem = menu.findItem(R.id.ic_searchView);
        searchView = (androidx.appcompat.widget.SearchView) MenuItemCompat.getActionView(searchItem);
        // The SearchView's own inner EditText is used directly, so text changes and hints are
        // handled on it rather than through the SearchView's query API.
        searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setHint("البحث في المكتبة");
        searchEditText.setTypeface(Method.scriptable);
        // Expands the SearchView at once instead of leaving the icon. Focus is cleared if the view
        // is not focused, so the keyboard does not pop up on creation.
        searchView.setIconified(false);
        if (!searchView.isFocused())
            searchView.clearFocus();
        searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String search_query) {
                // A submitted query opens the Search activity with the text under "searchKey" and
                // hides the suggestion list. Returning false leaves the SearchView's default
                // submit handling in place as well.
                Intent intent = new Intent(getActivity(), Search.class);
                intent.putExtra("searchKey", search_query);
                listSearch.setVisibility(View.GONE);
                startActivity(intent);

                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each non-empty change queries the local keyword table, builds a new adapter,
                // shows the list and filters it by the typed text. Clearing the text hides the
                // list.
                if (s.length() > 0) {
                    arrayList = db.getSearchKeywords(String.valueOf(s));
                    searchAdapter = new SearchAdapter(getActivity(), arrayList);
                    listSearch.setAdapter(searchAdapter);
                    searchAdapter.notifyDataSetChanged();
                    listSearch.setVisibility(View.VISIBLE);
                    searchAdapter.getFilter().filter(s);
                }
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A picked suggestion is written back into the field. That text change runs the
                // watcher again and re-shows the list, so the list is hidden after setText.
                SearchQuery searchQuery = (SearchQuery) parent.getItemAtPosition(position);
                stringSearch = searchQuery.getQuery();
                searchEditText.setText(stringSearch);
                listSearch.setVisibility(View.GONE);
            }

        });

        // The close button only clears the text and query and hides suggestions. It does not
        // collapse the search view.
        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hide the suggestions and clear the query
                listSearch.setVisibility(View.GONE);
                searchEditText.setText("");
                searchView.setQuery("", false);
            }
        });


        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Expanding restores the last picked suggestion. stringSearch is null until one is
                // picked.
                searchView.onActionViewExpanded();
                searchEditText.setText(stringSearch);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                listSearch.setVisibility(View.GONE);
                return true;

            }

        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Request code 101 routes the result to the branch that starts the download; with writing
     * already granted that branch runs at once.
     */
    private void checkPer() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.WRITE_INTERNAL_STORAGE", Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                Method.allowPermitionExternalStorage = true;

                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.WRITE_INTERNAL_STORAGE", Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }

        } else {
            // With permission already held, the handler is called directly with an empty
            // permissions array and a single granted result, so the same branch runs as after a
            // granted dialog.
            onRequestPermissionsResult(MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    /**
     * Request code 102 routes the result to the branch that only refreshes the download icon; with
     * writing already granted that branch runs at once.
     */
    private void checkFilesPer() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.WRITE_INTERNAL_STORAGE", Manifest.permission.READ_EXTERNAL_STORAGE},
                        CHECK_EXTERNAL_STORAGE);
            } else {
                Method.allowPermitionExternalStorage = true;

                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.WRITE_INTERNAL_STORAGE", Manifest.permission.READ_EXTERNAL_STORAGE},
                        CHECK_EXTERNAL_STORAGE);
            }

        } else {
            onRequestPermissionsResult(CHECK_EXTERNAL_STORAGE, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {

                // Only grantResults[0] decides, which is WRITE_EXTERNAL_STORAGE in the request
                // array. An empty result array, as when the dialog is cancelled, leaves the flag
                // false and takes the denial branch.
                boolean isPermissionRequest = false;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        isPermissionRequest = true;
                        break;
                    } else {
                        isPermissionRequest = false;
                    }
                }

                if (isPermissionRequest) {
                    Method.allowPermitionExternalStorage = true;
                    // Called for its side effect of setting isFileExists for this book. That flag
                    // is passed to method.download and picks the progress UI in the else branch
                    // below.
                    isFileDownloaded(book_id);
                    // The download needs a network connection. Without one a warning toast shows
                    // and nothing changes.
                    if (Method.isNetworkAvailable(getActivity())) {
                        // When db.checkIdPdf reports true the progress bar always replaces the
                        // icon. Otherwise the progress UI depends on isFileExists, which was
                        // refreshed just above.
                        if (db.checkIdPdf(book_id)) {
                            Log.e("ALLINONE", "onOptionsItemSelected: " + book_id + "|" + book_title + "|" + book_url);
                            download_animation.setVisibility(View.GONE);
                            downloadProgress.setVisibility(View.VISIBLE);

                            String downLink = bookURLDownload;
                            if (downLink.contains("http:")) {
                                downLink = downLink.replace("http:", "https:");
                            }

                            // A missing or one-character author is passed as an empty string.
                            if (author_name==null || author_name.length() < 2) {
                                author_name = "";
                            }

                            // The type is picked by substring, so ".pptx" must be tested before
                            // ".ppt" and ".docx" before ".doc". "book.pptx" also contains ".ppt"
                            // and would otherwise be saved as "ppt". A URL with none of these
                            // types downloads nothing, though the toast still shows.
                            if (bookURLDownload.contains(".pdf")) {
                                method.download(book_id, book_title,
                                        bookImageDownload, author_name, downLink.trim(), "pdf",
                                        downloadProgress, download_animation, isFileExists);
                            } else if (bookURLDownload.contains(".pptx")) {
                                method.download(book_id, book_title,
                                        bookImageDownload, author_name, downLink.trim(), "pptx",
                                        downloadProgress, download_animation, isFileExists);
                            } else if (bookURLDownload.contains(".ppt")) {
                                method.download(book_id, book_title,
                                        bookImageDownload, author_name, downLink.trim(), "ppt",
                                        downloadProgress, download_animation, isFileExists);
                            } else if (bookURLDownload.contains(".docx")) {
                                method.download(book_id, book_title,
                                        bookImageDownload, author_name, downLink.trim(), "docx",
                                        downloadProgress, download_animation, isFileExists);
                            } else if (bookURLDownload.contains(".doc")) {
                                method.download(book_id, book_title,
                                        bookImageDownload, author_name, downLink.trim(), "doc",
                                        downloadProgress, download_animation, isFileExists);
                            } else if (bookURLDownload.contains(".rar")) {
                                method.download(book_id, book_title,
                                        bookImageDownload, author_name, downLink.trim(), "rar",
                                        downloadProgress, download_animation, isFileExists);
                            } else if (bookURLDownload.contains(".zip")) {
                                method.download(book_id, book_title,
                                        bookImageDownload, author_name, downLink.trim(), "zip",
                                        downloadProgress, download_animation, isFileExists);
                            }

                            Toast.makeText(getActivity(), getResources().getString(R.string.downloading), Toast.LENGTH_SHORT).show();
                        } else {
                            // An already-present file only hides the progress bar and leaves the
                            // icon as it is. Otherwise the icon is swapped for the progress bar
                            // before the download below starts.
                            if (isFileExists) {
                                downloadProgress.setVisibility(View.GONE);
                            } else {
                                download_animation.setVisibility(View.GONE);
                                downloadProgress.setVisibility(View.VISIBLE);
                            }

                            String downLink = bookURLDownload;
                            if (downLink.contains("http:")) {
                                downLink = downLink.replace("http:", "https:");
                            }

                            if (author_name==null || author_name.length() < 2) {
                                author_name = "";
                            }

                            if (bookURLDownload.contains(".pdf")) {
                                method.download(book_id, book_title,
                                        bookImageDownload, author_name, downLink.trim(), "pdf",
                                        downloadProgress, download_animation, isFileExists);
                            } else if (bookURLDownload.contains(".pptx")) {
                                method.download(book_id, book_title,
                                        bookImageDownload, author_name, downLink.trim(), "pptx",
                                        downloadProgress, download_animation, isFileExists);
                            } else if (bookURLDownload.contains(".ppt")) {
                                method.download(book_id, book_title,
                                        bookImageDownload, author_name, downLink.trim(), "ppt",
                                        downloadProgress, download_animation, isFileExists);
                            } else if (bookURLDownload.contains(".docx")) {
                                method.download(book_id, book_title,
                                        bookImageDownload, author_name, downLink.trim(), "docx",
                                        downloadProgress, download_animation, isFileExists);
                            } else if (bookURLDownload.contains(".doc")) {
                                method.download(book_id, book_title,
                                        bookImageDownload, author_name, downLink.trim(), "doc",
                                        downloadProgress, download_animation, isFileExists);
                            } else if (bookURLDownload.contains(".rar")) {
                                method.download(book_id, book_title,
                                        bookImageDownload, author_name, downLink.trim(), "rar",
                                        downloadProgress, download_animation, isFileExists);
                            } else if (bookURLDownload.contains(".zip")) {
                                method.download(book_id, book_title,
                                        bookImageDownload, author_name, downLink.trim(), "zip",
                                        downloadProgress, download_animation, isFileExists);
                            }


                        }
                    } else {
                        Toast.makeText(getActivity(), "⚠ عفوًا لم نتمكّن من الاتصال بالانترنت ، برجاء المحاولة لاحقًا ⚠", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // A denial also clears the shared storage flag, so onResume afterwards decides
                    // the icon from db.checkIdPdf instead of scanning the folder.
                    Toast.makeText(getActivity(), getResources().getString(R.string.cannot_use_save_permission), Toast.LENGTH_SHORT).show();
                    Method.allowPermitionExternalStorage = false;
                }
                return;
            }

            case CHECK_EXTERNAL_STORAGE: {

                // Same first-result check as above. This branch only picks the icon and never
                // starts a download.
                boolean isPermissionRequest = false;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        isPermissionRequest = true;
                        break;
                    } else {
                        isPermissionRequest = false;
                    }
                }

                if (isPermissionRequest) {

                    // With no book_id yet the book icon is shown. With an id, a missing file shows
                    // the download icon.
                    if (book_id != null && !isFileDownloaded(book_id)) {
                        download_animation.setImageResource(R.drawable.download_animation);
                    } else {
                        download_animation.setImageResource(R.drawable.book_animation);
                    }

                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.cannot_use_save_permission), Toast.LENGTH_SHORT).show();
                    Method.allowPermitionExternalStorage = false;
                }
                return;
            }


        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        //Get the ID of MenuItem clicked in Toolbar
        switch (menuItem.getItemId()) {

            // Every back action here needs a connection. Offline, the press only shows a warning
            // toast and does not navigate.
            case R.id.back_button: {
                //let's set back button functionality in web view of fragment.

                if (Method.isNetworkAvailable(getActivity())) {
                    // WebView history comes first, and the search item comes back because book
                    // pages hide it. With no history the press leaves the activity when opened
                    // from search, and otherwise pops the fragment back stack.
                    if (browser.canGoBack()) { //this is the method of webView to check url back is available or not.
                        browser.goBack(); // navigate back in the web view history
                        backItem = menuItem;
                        webProgressBar.setVisibility(View.VISIBLE);

                        download_animation.setVisibility(View.GONE);

                        searchItem.setVisible(true);

                    } else if (browser.canGoBack() == false && ComingFrom.equals("ComingFromSearch")) {
                        getActivity().finish();
                    } else {
                        //now If none happened then it will perform normal task to go to previous fragment
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                } else {
                    Toast.makeText(getContext(), "⚠ عفوًا لم نتمكّن من الاتصال بالانترنت ، برجاء المحاولة لاحقًا ⚠", Toast.LENGTH_SHORT).show();
                }
            }
            break;

            // Nothing is shared until the WebView has a URL. The home page in any of its four
            // listed forms shares the store listing instead of itself.
            case R.id.share_button: {
                if (browser!=null) {
                    if (browser.getUrl()!=null) {
                        // The doubled "?apk=iphone&apk=iphone" form is listed because the logo
                        // loads the home page through setBaseUrl, which appends a second suffix.
                        if (!browser.getUrl().equals("https://readingroom.example/?apk=iphone") && !browser.getUrl().equals("https://readingroom.example/?apk=iphone&apk=iphone") && !browser.getUrl().equals("https://readingroom.example/") && !browser.getUrl().equals("https://readingroom.example")) {
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, browser.getUrl());
                            shareIntent.setType("text/plain");
                            startActivity(shareIntent);
                        } else {
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.galneno.library.standard");
                            shareIntent.setType("text/plain");
                            startActivity(shareIntent);
                        }
                    }
                }
            }
            break;

            case R.id.logo:
                if (Method.isNetworkAvailable(getActivity())) {
                    logo.setVisible(false);
                    setBaseUrl("https://readingroom.example/?apk=iphone");
                    Log.e("LOGOCLICKED", "onOptionsItemSelected: " + getActivity().getFragmentManager().getBackStackEntryCount());
                } else {
                    Toast.makeText(getActivity(), "⚠ عفوًا لم نتمكّن من الاتصال بالانترنت ، برجاء المحاولة لاحقًا ⚠", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

        // Every item, handled or not, still goes to the superclass, which returns false by
        // default.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The order matters here. Views are found first, then setUpViews triggers the first load
        // and setUpBrowser attaches the clients, so that first load starts before the WebView and
        // chrome clients are in place.
        rl = (RelativeLayout) inflater.inflate(R.layout.fragment_observable_web_view, parent, false);
        Log.e("TAGFRAGMENTS", "onCreateView: " + getActivity().getSupportFragmentManager().getBackStackEntryCount());
        browser = rl.findViewById(R.id.scrollable);
        // Alpha 1 of 255, a nearly transparent black background behind the page.
        browser.setBackgroundColor(Color.argb(1, 0, 0, 0));

        // MainActivity.toolbar is static, so the host activity must have set it before this view
        // is created.
        download_animation = MainActivity.toolbar.findViewById(R.id.download_animation);
        downloadProgress = MainActivity.toolbar.findViewById(R.id.download_progress);
        webProgressBar = rl.findViewById(R.id.web_progress_bar);
        // Vertical flings on the page hide or show the action bar through CustomGestureDetector.
        browser.setGestureDetector(new GestureDetector(new CustomGestureDetector()));
        // A tap on the toolbar icon always starts the storage-permission flow with request code
        // 101, which leads to the download.
        download_animation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPer();
            }
        });

        Log.e("FHRS", "onCreateView: " + browser.getTitle());
        setHasOptionsMenu(true);
        // The database and Method helper are created here, so anything using db or method must run
        // after onCreateView.
        db = new DatabaseHandler(getActivity());
        method = new Method(getActivity());
        listSearch = rl.findViewById(R.id.list_view);
        searchAdapter = new SearchAdapter(getActivity(), arrayList);
        // The root layout consumes every touch that reaches it, and a finger lift there hides the
        // suggestion list.
        rl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (view.getId() != R.id.list_view) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        listSearch.setVisibility(View.GONE);
                    }
                }
                return true;
            }
        });
        setUpViews();
        setUpBrowser();

        return rl;
    }

    /**
     * Applies the WebView settings and attaches this class as listener plus the two clients.
     * Multiple windows are off here, while onActivityCreated may turn them on.
     */
    private void setUpBrowser() {
        browser.setListener(WebFragment.this, this);
        browser.requestFocus();
        browser.getSettings().setJavaScriptEnabled(true);
        browser.getSettings().setBuiltInZoomControls(false);
        browser.getSettings().setAppCacheEnabled(true);
        browser.getSettings().setDatabaseEnabled(true);
        browser.getSettings().setDomStorageEnabled(true);
        browser.setGeolocationEnabled(true);
        browser.getSettings().setPluginState(WebSettings.PluginState.ON);
        browser.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        browser.getSettings().setSupportMultipleWindows(false);
        // Both clients get this fragment, and the chrome client also gets the root layout and the
        // activity.
        webClient = new WebToAppWebClient(this, browser);
        browser.setWebViewClient(webClient);

        //Setting chrome client for opening inside app
        chromeClient = new WebToAppChromeClient(this, rl, browser, getActivity());
        browser.setWebChromeClient(chromeClient);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        browser.setListener(WebFragment.this, this);
        browser.requestFocus();
        browser.getSettings().setJavaScriptEnabled(true);
        browser.getSettings().setBuiltInZoomControls(false);
        browser.getSettings().setAppCacheEnabled(true);
        browser.getSettings().setDatabaseEnabled(true);
        browser.getSettings().setDomStorageEnabled(true);
        browser.setGeolocationEnabled(true);
        browser.getSettings().setPluginState(WebSettings.PluginState.ON);

        //Setting for opening multiple windows
        if (Config.MULTI_WINDOWS) {
            browser.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            browser.getSettings().setSupportMultipleWindows(true);
        }

        webClient = new WebToAppWebClient(this, browser);
        browser.setWebViewClient(webClient);

        //Setting chrome client for opening inside app
        chromeClient = new WebToAppChromeClient(this, rl, browser, getActivity());
        browser.setWebChromeClient(chromeClient);

        // A WebView holds one chrome client, so from this point page progress drives
        // webProgressBar instead of chromeClient.
        browser.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                webProgressBar.setVisibility(View.VISIBLE);
                // Progress runs 0 to 100, so the bar disappears only at 100.
                if (progress > 99)
                    webProgressBar.setVisibility(View.GONE);

            }
        });

        // Nothing loads here unless webClient.hasConnectivity accepts mainUrl.
        if (webClient.hasConnectivity(mainUrl, true)) {

            // A push URL from the application takes precedence over mainUrl. Library or Google
            // hosts load in the WebView, with the saved last page winning on first launch, and any
            // other host opens in an external app.
            String pushUrl = ((YouApplication) getActivity().getApplication()).getPushUrl();
            if (pushUrl != null) {
                Log.e("DHPUSH", "onActivityCreated: " + pushUrl);
                if (isLibraryHost(pushUrl)) {
                    Log.e("TAGpush", "onActivityCreated: " + pushUrl);
                    prefs = getActivity().getSharedPreferences("LIB", Context.MODE_PRIVATE);
                    if (isFirstLaunch) {
                        browser.loadUrl(prefs.getString("lastURL", pushUrl));
                    } else {
                        browser.loadUrl(pushUrl);
                    }

                    isFirstLaunch = false;

                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pushUrl)));
                }

            } else {
                Log.e("TAGpushMain", "onActivityCreated: " + mainUrl);
                if (isLibraryHost(mainUrl)) {
                    prefs = getActivity().getSharedPreferences("LIB", Context.MODE_PRIVATE);
                    if (isFirstLaunch) {
                        browser.loadUrl(prefs.getString("lastURL", mainUrl));
                    } else {
                        browser.loadUrl(mainUrl);
                    }

                    isFirstLaunch = false;

                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mainUrl)));
                }
            }

        }

    }

    /**
     * Initializes the Mobile Ads SDK and loads an interstitial, showing it as soon as it arrives.
     * onPageStarted calls it on every tenth counted page start.
     */
    public void LoadAdDialog(Activity activity) {
        Log.e("TAG", "Jordan");
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getActivity(), getString(R.string.ADMOB_interstitial_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                // The ad is shown from the load callback itself, so each call to LoadAdDialog can
                // display at most one ad.
                mInterstitialAd.show(getActivity());
                Log.i("TAG", "interstitialAdonAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                Log.i("TAG", loadAdError.getMessage());
                // A failed load only logs and drops the reference. The next attempt happens on the
                // next qualifying page start.
                mInterstitialAd = null;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The current page is saved on every pause, so the first load in a new process can resume
        // it through isFirstLaunch.
        prefs = getActivity().getSharedPreferences("LIB", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The saved URL always contains "&apk=iphone". "host/free-abc" is stored as
        // "host/free-abc&apk=iphone", and the home page "host/?apk=iphone" becomes
        // "host/?apk=iphone&apk=iphone". getUrl() is null before any page has started loading, and
        // then nothing is saved.
        if (browser.getUrl() != null && !browser.getUrl().contains("&apk=iphone")) {
            editor.putString("lastURL", browser.getUrl()+"&apk=iphone");
        } else if (browser.getUrl() != null) {
            editor.putString("lastURL", browser.getUrl());
        }
        editor.apply();
        browser.onPause();
    }

    /**
     * The WebView is released after the fragment's own teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        browser.onDestroy();
    }

    /**
     * Rechecks the toolbar icon when the user returns, for example after a download finished
     * elsewhere. isFileExists is cleared first so a stale value is not used.
     */
    @Override
    public void onResume() {
        super.onResume();
        browser.onResume();
        isFileExists = false;
        if (Method.allowPermitionExternalStorage) {

            if (book_id != null && !isFileDownloaded(book_id)) {
                download_animation.setImageResource(R.drawable.download_animation);
            } else {
                download_animation.setImageResource(R.drawable.book_animation);
            }
        } else {
            // Without storage access the folder cannot be scanned, so db.checkIdPdf decides. When
            // it is true the download icon shows.
            if (book_id != null && db.checkIdPdf(book_id)) {
                download_animation.setImageResource(R.drawable.download_animation);
            } else {
                download_animation.setImageResource(R.drawable.book_animation);
            }
        }
    }

    /**
     * Written by isFileDownloaded and read by the download branch, so isFileDownloaded must run
     * before a download starts.
     */
    boolean isFileExists = false;
    /**
     * Scans libraryBooks breadth-first, including subfolders, for the listed book file types. The
     * folder is under Downloads from Android 10 and at the storage root before that. It reports
     * whether a file is named "filename-<bookId>.<type>", so id "12" does not match
     * ".../filename-123.pdf". The result is also left in the field isFileExists.
     */
    private boolean isFileDownloaded(String bookId) {
        String path;
        isFileExists = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + "libraryBooks";
        } else {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "libraryBooks";
        }

        List<File> fileList = new ArrayList<>();

        try {
            // A missing folder is created before listing. If it is still missing or unreadable,
            // listFiles returns null, Arrays.asList throws, and the catch branch below runs.
            if(!new File(path).exists()){
                new File(path).mkdir();
            }

            Queue<File> files = new LinkedList<>(Arrays.asList(new File(path).listFiles()));

            while (!files.isEmpty()) {
                File f = files.remove();
                if (f.isDirectory()) {
                    // Subfolders are queued and scanned too. A subfolder that cannot be listed
                    // makes requireNonNull throw, which also leads to the catch branch.
                    files.addAll(Arrays.asList(Objects.requireNonNull(f.listFiles())));
                } else {
                    if (f.getName().endsWith(".epub") || f.getName().endsWith(".pdf") || f.getName().endsWith(".pptx")
                            || f.getName().endsWith(".ppt") || f.getName().endsWith(".docx") || f.getName().endsWith(".doc")
                            || f.getName().endsWith(".rar") || f.getName().endsWith(".zip")) {
                        fileList.add(f);
                    }
                }
            }
        } catch (Exception e) {
            // On any failure the folder is deleted, which File.delete only manages when the folder
            // is empty. If the delete fails the user is asked to create the folder. The book then
            // counts as not downloaded.
            e.printStackTrace();
            File folder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                folder = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS), "libraryBooks");
            } else {
                folder = new File((Environment.getExternalStorageDirectory()
                        .getAbsolutePath()), "libraryBooks");
            }

            boolean success = folder.delete();
            if (!success) {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.confirm_folder_creation_10), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.confirm_folder_creation), Toast.LENGTH_LONG).show();
                }
            }
            return isFileExists;
        }

        if(fileList.isEmpty()) {
            // No files found
        }
        else {
            for(int i = 0 ; i < fileList.size() ; i++) {
                String fileName = fileList.get(i).getName();
                // The dot after the id keeps the match exact. For id "12", "filename-12.zip"
                // matches and "filename-123.pdf" does not.
                if(fileName.startsWith("filename-" + bookId + ".")){
                    isFileExists = true;
                }
            }
        }
        return isFileExists;
    }


    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        // The counter starts from -1 when nothing is stored and is written back incremented before
        // the check. Pages read -1, 0, 1 and so on. -1 % 10 is -1 in Java and zero is excluded, so
        // the first ad comes when 10 is read, on the twelfth page start, and then every ten pages.
        prefs = getActivity().getSharedPreferences("LIB", Context.MODE_PRIVATE);
        CountUrls = prefs.getInt(Config.CountUrls, -1);
        Log.e("TAG", "hena: " + CountUrls);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(Config.CountUrls, CountUrls + 1);
        editor.apply();

        if (CountUrls % 10 == 0 && CountUrls != 0) {
            Log.e("ShowTheAd", "CountUrls: " + CountUrls);
            LoadAdDialog(getActivity());
        }
        Log.e("TAGCountUrls", "onPageStarted: " + CountUrls);
        listSearch.setVisibility(View.GONE);
        isDownload = 0;
        // The back item stays visible with no history when opened from search, because back then
        // closes the activity. Otherwise it shows only when the WebView can go back.
        if (!browser.canGoBack() && ComingFrom.equals("ComingFromSearch")) {

            Log.e("ComingFromLOG", "onPageStarted:" + ComingFrom);
            if (backItem != null)
                backItem.setVisible(true);
        } else if (!browser.canGoBack()) {
            if (backItem != null)
                backItem.setVisible(false);
        } else {
            if (backItem != null)
                backItem.setVisible(true);
        }

        String[] arraysplit = url.split("/");
        String lastPathBook = arraysplit[arraysplit.length - 1].replace("&apk=iphone", "");

        if (lastPathBook.isEmpty()) {
            backItem.setVisible(false);
        }

        //Add condition if url is on the library site open it inside web view, otherwise open it in external app
        if (!isLibraryHost(url)) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // No installed app takes it, as for a blank page or an unknown scheme.
                Toast.makeText(getActivity(), R.string.no_app_to_open, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Book pages hide the search item and show the action bar, then ask the server for the
            // book's details.
            if (lastPathBook.contains("free-")) {
                if (searchItem != null)
                    searchItem.setVisible(false);
                ((MainActivity) getActivity()).getSupportActionBar().show();
                // The id is the text after the first hyphen. "free-ab12" gives "ab12", and
                // "free-ab-12" gives only "ab".
                book_id = lastPathBook.split("-")[1];
                book_url = url;

                // The same hash goes into the JSON query. The reply arrives asynchronously and
                // sets the book fields and isDownload.
                getBookByID("https://readingroom.example/json.php?tb=book&where=hash." + lastPathBook.split("-")[1] +
                        ".-,active.1.-,abuse.1._,copyright_abuse.1._&limit=1&flds=book_id,book_author,author_name,book_img,book_name,book_year,book_url,book_ut");

                Log.e("LASTPATHBOOK", "onPageFinished: " + book_id);
                Log.e("FULLPATH", "https://readingroom.example/json.php?tb=book&where=hash." + lastPathBook.split("-")[1] + ".-,active.1.-,abuse.1._,copyright_abuse.1._&limit=1&flds=book_id,book_author,author_name,book_img,book_name,book_year,book_url,book_ut");


            }

            Log.e("scdLists", "onPageFinished: " + Constant_Api.scdLists.toString());

            // The download icon is hidden at each page start and comes back only from the lookup
            // reply or onPageFinished.
            download_animation.setVisibility(View.GONE);
            webProgressBar.setVisibility(View.VISIBLE);
            MainActivity.toolbar.setTitle("");
            // The logo, which leads home, is hidden on the home page in each of the four listed
            // forms and shown on every other page.
            if (url.equals("https://readingroom.example/?apk=iphone") || url.equals("https://readingroom.example/?apk=iphone&apk=iphone") || url.equals("https://readingroom.example/") || url.equals("https://readingroom.example")) {
                if (logo != null) {
                    logo.setVisible(false);
                }
            } else {
                if (logo != null) {
                    logo.setVisible(true);
                }
            }
        }

    }

    private static boolean isLibraryHost(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        return host.equals("readingroom.example") || host.endsWith(".readingroom.example")
                || host.equals("google.com") || host.endsWith(".google.com");
    }

    /**
     * Fetches the book record through Retrofit, fills the book fields from the first array
     * element, and decides whether the page is a downloadable book. onFailure is empty, so a
     * network error changes nothing.
     */
    private void getBookByID(String url) {
        BooksApi bookApi = RetrofitClientInstance.getRetrofitInstance().create(BooksApi.class);
        Call<ResponseBody> bookCall = bookApi.getBookByID(url);
        bookCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    JSONArray jObj = null;
                    String jsonResponce = null;

                    try {
                        Log.e("RESPONSEBOOKBODY", "onResponse: " + response.body().toString());
                        // If reading the body fails, jsonResponce stays null, JSONArray parsing
                        // then fails, and the method returns without changing any state.
                        jsonResponce = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        jObj = new JSONArray(jsonResponce);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A body that is not a JSON array ends the handling here. An empty array
                    // passes but makes getJSONObject(0) throw, and the catch below swallows it.
                    if (jObj == null) {
                        return;
                    }

                    try {
                        Log.e("BOOKJSONIMAGE", "onResponse: " + jObj.getJSONObject(0).optString("book_img"));

                        // optString returns an empty string for a missing key, so the contains
                        // checks below are safe against a missing "book_url".
                        bookImageDownload = jObj.getJSONObject(0).optString("book_img");
                        bookURLDownload = jObj.getJSONObject(0).optString("book_url");
                        book_title = jObj.getJSONObject(0).optString("book_name");
                        String bookUT = jObj.getJSONObject(0).optString("book_ut");
                        JSONObject jsAuthor;
                        // The author arrives as a string that holds JSON, which is parsed twice.
                        // author_name keeps its previous value when the record has no "author".
                        if (jObj.getJSONObject(0).has("author")) {
                            String authorObject = jObj.getJSONObject(0).optString("author");
                            jsAuthor = new JSONObject(authorObject);

                            Log.e("AUTHOBJ", "####onResponse: " + jsAuthor.toString());
                            String authorArray = jsAuthor.optString("");
                            JSONObject authorJson = new JSONObject(authorArray);
                            author_name = authorJson.optString("author_name");
                            Log.e("AUTHORNAME", "onResponse: " + author_name);


                            Log.e("BOOKJSON", "onResponse: " + bookImageDownload + "|" + bookURLDownload);
                            Log.e("BOOKUT", "onResponse: " + bookUT);
                        }
                        if (bookUT.equalsIgnoreCase("")) {
                            Log.e("AYWANULL", "onResponse: " + bookUT);
                        }

                        // Same file types as the download branch. A match sets isDownload to 1 and
                        // makes book_url the trimmed file link instead of the page.
                        if (bookURLDownload.contains(".pdf") || bookURLDownload.contains(".pptx") || bookURLDownload.contains(".ppt")
                        || bookURLDownload.contains(".docx") || bookURLDownload.contains(".doc") || bookURLDownload.contains(".rar")
                        || bookURLDownload.contains(".zip")) {
                            Log.e("bookURLDownload", "onResponse: " + bookURLDownload);
                            isDownload = 1;
                            book_url = bookURLDownload.trim();

                            searchItem.setVisible(false);
                            // When db.checkIdPdf is false the book icon shows, and when it is true
                            // the download icon shows, the same rule onResume uses.
                            if (!db.checkIdPdf(book_id)) {
                                download_animation.setVisibility(View.VISIBLE);
                                download_animation.setImageResource(R.drawable.book_animation);
                            } else {
                                download_animation.setVisibility(View.VISIBLE);
                                download_animation.setImageResource(R.drawable.download_animation);
                            }

                            webProgressBar.setVisibility(View.GONE);
                        } else {
                            // A page with no downloadable file keeps search visible and uses the
                            // page URL as book_url.
                            searchItem.setVisible(true);
                            webProgressBar.setVisibility(View.GONE);
                            book_url = browser.getUrl();
                            isDownload = 0;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Non-success replies are only logged. The error body is parsed, and any
                    // exception from reading or parsing it is logged.
                    if (response.errorBody() != null) {
                        try {
                            String jObjError = response.errorBody().string();
                            Log.e("ERROR BODY", "onResponse: " + jObjError);
                            JSONObject jsonObject = new JSONObject(jObjError);

                        } catch (Exception e) {
                            Log.e("Exception", "onResponse: " + e.getMessage());
                        }
                    }
                }
            }

            // Network failures are ignored, so the page stays without a download icon.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });


    }

    /**
     * Shows the download icon on book pages once the lookup has set isDownload. It also redirects
     * the bare-root form to the home page and sets search visibility by whether the URL contains
     * "free-".
     */
    @Override
    public void onPageFinished(String url) {
        if (download_animation != null && isDownload == 1) {
            if (url.contains("free-")) {
                // From Android M the icon is chosen in the CHECK_EXTERNAL_STORAGE branch after the
                // permission check. Below M the folder is scanned here directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) // RUNTIME PERMISION
                {
                    checkFilesPer();
                } else {
                    if (book_id != null && !isFileDownloaded(book_id)) {
                        download_animation.setImageResource(R.drawable.download_animation);
                    } else {
                        download_animation.setImageResource(R.drawable.book_animation);
                    }
                }
                download_animation.setVisibility(View.VISIBLE);
                ((MainActivity) getActivity()).getSupportActionBar().show();
            } else {
                download_animation.setVisibility(View.GONE);
            }
        }

        if (url.equals("https://readingroom.example/&apk=iphone")) {
            prefs = getActivity().getSharedPreferences("LIB", Context.MODE_PRIVATE);
            if (isFirstLaunch) {
                browser.loadUrl(prefs.getString("lastURL", "https://readingroom.example/?apk=iphone"));
            } else {
                browser.loadUrl("https://readingroom.example/?apk=iphone");
            }

            isFirstLaunch = false;
        }
        // Search is hidden on book pages and shown everywhere else. The null checks cover pages
        // that finish before the menu is built.
        if (url.contains("free-")) {
            if (searchItem != null)
                searchItem.setVisible(false);
        } else {
            if (searchItem != null)
                searchItem.setVisible(true);
        }

    }

    /**
     * Results are forwarded to the AdvancedWebView, which handles results of requests it started
     * itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        browser.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Listener callbacks from AdvancedWebView that this fragment leaves empty. Downloads go
     * through the toolbar icon instead.
     */
    @Override
    public void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    /**
     * Turns vertical flings on the WebView into hiding or showing the action bar. It always
     * returns false, so the fling is not consumed and the page still scrolls.
     */
    public class CustomGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // validate event sequence
            if (e1 == null || e2 == null || e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
                return false;
            } else {
                try {
                    // A fling ending more than 20 pixels above its start (swipe up) hides the bar,
                    // and one ending more than 20 pixels below shows it. Shorter flings change
                    // nothing.
                    if (e1.getY() - e2.getY() > 20) {
                        // user hides the toolbar
                        ((MainActivity) getActivity()).getSupportActionBar().hide();
                        browser.invalidate();
                        return false;
                    } else if (e2.getY() - e1.getY() > 20) {
                        // user shows the toolbar
                        ((MainActivity) getActivity()).getSupportActionBar().show();
                        browser.invalidate();
                        return false;
                    }
                } catch (Exception e) {
                    browser.invalidate();
                }

            }

            return false;
        }

    }

}
