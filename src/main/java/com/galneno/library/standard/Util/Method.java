/*
 * Downloads book files into a libraryBooks folder on external storage, saves a cover image,
 * records each book in a DatabaseHandler, and opens a downloaded book with a viewer chosen from
 * its path's extension. A download runs from download() through a Retrofit callback into
 * DownloadZipFileTask, which calls saveToDisk in the background. Progress pairs go back to
 * onProgressUpdate on the main thread. The completion pair starts DownloadImage, whose result
 * reaches downloadImage and the database. openBook and the snackbar's button both reload
 * Constant_Api.downloadLists, scan the folder with getListFiles and mark missing files with
 * getDownloadLists. The constructor must run first, since it sets the database handler and the
 * shared preferences and typeface that later calls read.
 */
package com.galneno.library.standard.Util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galneno.library.standard.Activity.PDFShow;
import com.galneno.library.standard.Api.BooksApi;
import com.galneno.library.standard.DataBase.DatabaseHandler;
import com.galneno.library.standard.Item.DownloadList;
import com.galneno.library.standard.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Instance fields such as bookId, nameValue, down and downloadImg are overwritten by each
 * download() call and read later by callbacks on the main thread, so they always describe the most
 * recent call.
 */
public class Method {

    public static boolean onBackPress;
    /**
     * Name of the private preferences file opened by the constructor.
     */
    private final String myPreference = "login";
    public static SharedPreferences pref;
    public static SharedPreferences.Editor editor;
    /**
     * Font applied to the custom snackbar's text and button in showSnackBar; it is null until a
     * constructor has run.
     */
    public static Typeface scriptable;
    public static boolean allowPermitionExternalStorage = false;



    /**
     * Each instance keeps its own activity and overwrites the static preferences, editor and
     * typeface shared by all callers. The editor is kept open for later commits, hence the lint
     * suppression.
     */
    @SuppressLint("CommitPrefEdits")
    public Method(Activity activity) {

        this.activity = activity;
        // The font is loaded from the app's assets on every construction, and the static field
        // keeps the last one loaded.
        scriptable = Typeface.createFromAsset(activity.getAssets(), "fonts/stc_regular.ttf");
        pref = activity.getSharedPreferences(myPreference, Context.MODE_PRIVATE);
        editor = pref.edit();
        // This handler answers checkIdPdf in download() and downloadImage, and stores the record
        // in downloadImage.
        db = new DatabaseHandler(activity);

    }

    /**
     * Walks down the ContextWrapper chain through getBaseContext until it reaches an Activity. It
     * returns null when the chain ends at a context that is neither an Activity nor a wrapper, as
     * with a view inflated from the application context.
     */
    public static Activity getActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }

        return null;
    }

    /**
     * Only the exact resource text "true" switches the decor view to right-to-left. Any other
     * value leaves the current layout direction as it is and does not reset it to left-to-right.
     */
    public static void forceRTLIfSupported(Window window, Activity activity) {


        if (activity.getResources().getString(R.string.isRTL).equals("true")) {
            window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

    }

    /**
     * Returns false when there is no active network at all, and also when one exists but is not
     * connected at the moment.
     */
    public static boolean isNetworkAvailable(Activity activity) {


        ConnectivityManager connectivityManager = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
        return (ni != null && ni.isConnected());

    }

    /**
     * Used for toasts, resources, starting viewer activities and the snackbar's root view.
     */
    public Activity activity;
    /**
     * Set by download() and read by the completion snackbar in onProgressUpdate.
     */
    private String bookId;
    String urlValue;
    /**
     * Passed to PDFShow as the toolbar title by openBook and by the snackbar's button.
     */
    String nameValue;
    private DatabaseHandler db;
    /**
     * Rebuilt by each getListFiles call, which returns this same list.
     */
    private List<File> inFiles;
    /**
     * Folder path recomputed by openBook and by the snackbar button before each scan.
     */
    private String root;
    /**
     * Holds getDownloadLists' result, which the snackbar button iterates.
     */
    private List<DownloadList> downloadListsCompair;
    /**
     * The spinner and icon of the latest download() call, which onProgressUpdate hides or switches
     * on completion or failure.
     */
    ProgressBar down;
    ImageView downloadImg;

    /**
     * With allow set and a record already present, the book is opened instead of downloaded.
     * Otherwise the request is queued and the method returns at once; the file is written later,
     * off the main thread, once the response arrives. The other fields are stored after the
     * request is queued.
     */
    public void download(final String id, String name, String itemImage, String bookAuthor, String url, String type, final ProgressBar down, final ImageView downloadImg, boolean allow) {


        bookId = id;
        nameValue = name;
        // The open branch needs both checkIdPdf(id) to return false and allow to be true. When
        // allow is false, the method downloads again whatever checkIdPdf says. downloadImage adds
        // a record only when checkIdPdf returns true, so the two places use the same test in
        // opposite senses.
        if (!db.checkIdPdf(id) && allow) {
            // Below API 23 no snackbar is shown, and the book opens directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showSnackBar(activity, "يوجد بالفعل في مكتبتي؛ يمكنك قراءتة أوفلاين", id);
            }

            openBook(id);
        } else {

            File folder;
            // From API 29 the folder is under the public Downloads directory, otherwise at the
            // root of external storage. saveToDisk, openBook, showSnackBar, getListFiles and
            // downloadImage build the same path, so a change here must be made in all of them.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                folder = new File(Environment.getExternalStoragePublicDirectory(Environment
                        .DIRECTORY_DOWNLOADS)+"/libraryBooks/");
            }else {

                folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/libraryBooks/");
            }

            // The result of mkdirs is not checked. If the folder cannot be made, FileOutputStream
            // in saveToDisk throws, and the inner catch there reports the (-1, -1) failure pair.
            if (!folder.exists()) {
                folder.mkdirs();

            }


            // Only IllegalStateException is caught here; any other exception from building or
            // queuing the call reaches the caller.
            try {


                // The id in the name is what links a file on disk to its database record:
                // getDownloadLists matches records by checking whether a file name starts with
                // "filename-<id>.". With id "42" and type "pdf" the file is "filename-42.pdf". The
                // background task gets this download's name, whatever later download() calls use.
                final String filename = "filename" + "-" + id + "." + type;


                BooksApi downloadService = RetrofitClientInstance.getRetrofitInstance().create(BooksApi.class);
                // The call is only built here; enqueue below runs it asynchronously and returns
                // without waiting.
                Call<ResponseBody> call = downloadService.downloadFileByUrl(url);

                call.enqueue(new Callback<ResponseBody>() {
                    // A successful response is one with a 2xx status code, and only then does a
                    // body exist to stream to disk.
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            Log.d("Got the body", "Got the body for the file");

                            Toast.makeText(activity, "Loading...", Toast.LENGTH_SHORT).show();

                            // The cover download and the database record follow once the file is
                            // written whole.
                            DownloadZipFileTask downloadZipFileTask = new DownloadZipFileTask(filename, itemImage, id, name, bookAuthor, type);
                            // Retrofit delivers this callback on the main thread on Android, after
                            // download() has returned, so down and downloadImg are already set
                            // when progress arrives. AsyncTask.execute runs tasks one at a time,
                            // so this write can queue behind another download's.
                            downloadZipFileTask.execute(response.body());

                        } else {
                            Log.d("Connection failed ", "Connection failed " + response.errorBody());
                            // Reported like a failed write: no record, and the icon comes back.
                            new DownloadZipFileTask(filename).onProgressUpdate(new Pair<>(-1, (long) -1));
                        }
                    }

                    // Network errors and cancelled calls arrive here and take the same failure
                    // path as a non-2xx response.
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        Log.e("TAG", "onFailure: " + t.getMessage());
                        // This task is never executed; onProgressUpdate runs directly on the main
                        // thread. Its cover array is empty, which the failure branch never reads.
                        new DownloadZipFileTask(filename).onProgressUpdate(new Pair<>(-1, (long) -1));
                    }


                });

            } catch (IllegalStateException illegalStateException) {
                illegalStateException.printStackTrace();
            }



            this.urlValue = url;
            this.down = down;
            this.downloadImg = downloadImg;

        }

    }

    /**
     * The progress type is a pair of bytes written so far and the total length, and the result
     * type is unused. A task is executed only once, from onResponse, while the error paths create
     * one just to reuse its onProgressUpdate.
     */
    private class DownloadZipFileTask extends AsyncTask<ResponseBody, Pair<Integer, Long>, String> {

        /**
         * The on-disk name, "filename-<id>.<type>", that saveToDisk writes under the libraryBooks
         * folder.
         */
        private final String filename;
        private final String[] cover;

        /** cover holds DownloadImage's arguments, in the order of its strings[0..4]. */
        DownloadZipFileTask(String filename, String... cover) {
            // cover is empty when only the filename is passed, as in the failure callbacks.
            this.filename = filename;
            this.cover = cover;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        // Writes the response body to disk in the background
        @Override
        protected String doInBackground(ResponseBody... urls) {

            // This runs off the main thread. saveToDisk reports through this task's doProgress,
            // whose publishProgress hands each pair to onProgressUpdate on the main thread.
            saveToDisk(urls[0], filename, this);
            // The result is unused; onPostExecute does nothing.
            return null;
        }

        /**
         * Runs on the main thread both for published pairs and when the failure callbacks call it
         * directly. Pairs other than (100, 100) and those starting with -1 are only logged.
         */
        protected void onProgressUpdate(Pair<Integer, Long>... progress) {

            // Logs the total length, which is -1 when the server gives none.
            Log.d("API123", progress[0].second + " ");

            // On completion the spinner is hidden, the icon changes to the "downloaded"
            // animation, and the cover and the record are saved.
            if (progress[0].first == 100 && progress[0].second == 100) {
                // cover is {itemImage, id, name, bookAuthor, type}, the order DownloadImage reads
                // as strings[0] to strings[4]. execute must be called on the main thread, which is
                // where this method runs.
                new DownloadImage().execute(cover);

                down.setVisibility(View.GONE);
                downloadImg.setVisibility(View.VISIBLE);
                downloadImg.setImageDrawable(null);
                downloadImg.setImageResource(R.drawable.book_animation);

                // bookId is the field from the most recent download() call, so the snackbar's
                // button opens that book.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    showSnackBar(activity, "تم تحميل الكتاب ، لقراءته بدون انترنت", bookId);
                }
            }
            // A -1 first value comes only from the failure paths, since byte counts are never
            // negative before they pass Integer.MAX_VALUE.
            if (progress[0].first == -1) {
                Toast.makeText(activity, "Download failed", Toast.LENGTH_SHORT).show();
                down.setVisibility(View.GONE);
                downloadImg.setVisibility(View.VISIBLE);
                downloadImg.setImageDrawable(null);
                downloadImg.setImageResource(R.drawable.download_animation);
            }

        }

        /**
         * Gives saveToDisk access to the protected publishProgress. It is called on the background
         * thread, and each pair is posted to onProgressUpdate on the main thread.
         */
        public void doProgress(Pair<Integer, Long> progressDetails) {
            publishProgress(progressDetails);

        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    // Method to save the file
    private void saveToDisk(ResponseBody body, String filename, DownloadZipFileTask task) {
        // The outer try only catches IOExceptions thrown while closing the streams in the finally
        // block. Failures while reading or writing are handled by the inner catch.
        try {

            File file = null;

            // Must match the folder that download() creates and that the scans in openBook and
            // getListFiles read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                 file = new File(Environment.getExternalStoragePublicDirectory(Environment
                        .DIRECTORY_DOWNLOADS)+"/libraryBooks/"
                         +filename);

            }else {
                file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/libraryBooks/"
                        +filename);
            }


            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                // Each read reports progress, so a 1,048,576-byte file yields at least 256
                // progress pairs, more if reads return fewer than 4096 bytes.
                byte[] fileReader = new byte[4096];

                // OkHttp returns -1 when the response has no known length; that value only appears
                // in the log and in the second half of each pair.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);
                Log.d("Size", "File Size=" + fileSize);

                // Ends when read returns -1 at the end of the body; an exception from read goes to
                // the inner catch.
                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    // With a 10000-byte body the pairs are (4096, 10000), (8192, 10000) and then
                    // (10000, 10000). The count is cast to int, so it stays exact only up to
                    // Integer.MAX_VALUE bytes.
                    Pair<Integer, Long> pairs = new Pair<>((int) fileSizeDownloaded, fileSize);
                    task.doProgress(pairs);
                }

                // Everything is flushed before the completion pair is sent, so the cover download
                // and the record follow a full write.
                outputStream.flush();
                // The pair (100, 100) marks completion and (-1, -1) marks failure.
                // onProgressUpdate switches the icons only on these two pairs.
                Pair<Integer, Long> pairs = new Pair<>(100, (long) 100);
                task.doProgress(pairs);


            } catch (IOException e) {
                // The partly written file stays on disk, but no record is added, because
                // DownloadImage starts only on the completion pair.
                e.printStackTrace();
                Log.d("Failed", "Failed to save the file!");
                Pair<Integer, Long> pairs = new Pair<>(-1, (long) -1);
                task.doProgress(pairs);
            } finally {
                // An exception while closing goes to the outer catch after the completion or
                // failure pair has already been sent.
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("Failed", "Failed to save the file!");
        }
    }


    /**
     * Builds a default ad request and loads it into the given view.
     */
    public void LoadBottomBannerAd(AdView adView) {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    /**
     * Reloads the download records, marks those whose file is missing, and opens every record
     * whose id matches with a viewer chosen from its stored path. Records come from the database
     * and files from the libraryBooks folder, and both scans run on the calling thread.
     */
    private void openBook(String bookId) {
        inFiles = new ArrayList<>();
        downloadListsCompair = new ArrayList<>();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            root = Environment.getExternalStoragePublicDirectory(Environment
                    .DIRECTORY_DOWNLOADS)+"/libraryBooks/";
        }else {
            root = Environment.getExternalStorageDirectory().getAbsolutePath()+"/libraryBooks/";
        }
        // The old list object is emptied in place before the field is replaced with the database's
        // list.
        Constant_Api.downloadLists.clear();
        inFiles.clear();
        downloadListsCompair.clear();
        // A fresh handler on the application context is stored in the shared Constant_Api.db on
        // every call.
        Constant_Api.db = new DatabaseHandler(activity.getApplicationContext());
        Constant_Api.downloadLists = Constant_Api.db.getDownload();
        File folderF = new File(root);
        List<File> fileList = getListFiles(folderF);
        // The returned list is not used here. The marks that matter are set in place on the
        // records that Constant_Api.downloadLists holds.
        getDownloadLists(fileList);

        // This loop iterates Constant_Api.downloadLists, where a record whose file is gone is
        // marked not downloaded and reported as unavailable. It has no break, so every record with
        // this id is handled.
        if(!Constant_Api.downloadLists.isEmpty()) {
            for (int i = 0; i < Constant_Api.downloadLists.size(); i++) {

                if (Constant_Api.downloadLists.get(i).getId().equals(bookId)) {

                    if (!Constant_Api.downloadLists.get(i).isDownloaded()) {
                        Toast.makeText(activity, "عفواً،، هذا الكتاب غير متاح", Toast.LENGTH_SHORT).show();
                    } else if (Constant_Api.downloadLists.get(i).getUrl().contains(".pdf")) {
                        Log.e("DHLOG", "onClick: " + Constant_Api.downloadLists.get(i).getUrl());
                        // PDFShow receives the stored file path, the id, the title from the last
                        // download() call, the saved page and the type "file".
                        activity.startActivity(new Intent(activity, PDFShow.class)
                                .putExtra("link", Constant_Api.downloadLists.get(i).getUrl())
                                .putExtra("bookid", Constant_Api.downloadLists.get(i).getId())
                                .putExtra("toolbarTitle", nameValue)
                                .putExtra("pageSaved", Constant_Api.downloadLists.get(i).getPage())
                                .putExtra("type", "file"));
                    } else if (Constant_Api.downloadLists.get(i).getUrl().contains(".ppt")
                            || Constant_Api.downloadLists.get(i).getUrl().contains(".pptx")) {

                        Uri uri = Uri.fromFile(new File(Constant_Api.downloadLists.get(i).getUrl()));

                        Intent pptIntent = new Intent(Intent.ACTION_VIEW);
                        pptIntent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                        PackageManager packageManager = activity.getPackageManager();
                        // Checking for a matching activity first avoids an
                        // ActivityNotFoundException from startActivity; with no match, a toast is
                        // shown instead.
                        List<ResolveInfo> list = packageManager.queryIntentActivities(pptIntent, 0);

                        if (list.size() > 0) {
                            activity.startActivity(pptIntent);
                        } else {
                            Toast.makeText(activity, R.string.no_app_to_open, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else if (Constant_Api.downloadLists.get(i).getUrl().contains(".doc")
                            || Constant_Api.downloadLists.get(i).getUrl().contains(".docx")) {
                        File file = new File(Constant_Api.downloadLists.get(i).getUrl());
                        Intent target = new Intent();
                        // The doc, rar and zip branches add FLAG_ACTIVITY_NEW_TASK, while the ppt
                        // branch does not.
                        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        target.setAction(Intent.ACTION_VIEW);
                        target.setDataAndType(Uri.fromFile(file), "application/msword");
                        PackageManager packageManager = activity.getPackageManager();
                        List<ResolveInfo> list = packageManager.queryIntentActivities(target, 0);
                        if (list.size() > 0) {
                            activity.startActivity(target);
                        } else {
                            Toast.makeText(activity, R.string.no_app_to_open, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else if (Constant_Api.downloadLists.get(i).getUrl().contains(".rar")) {

                        File file = new File(Constant_Api.downloadLists.get(i).getUrl());
                        Intent target = new Intent();
                        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        target.setAction(Intent.ACTION_VIEW);
                        target.setDataAndType(Uri.fromFile(file), "application/rar");
                        PackageManager packageManager = activity.getPackageManager();
                        List<ResolveInfo> list = packageManager.queryIntentActivities(target, 0);
                        if (list.size() > 0) {
                            activity.startActivity(target);
                        } else {
                            Toast.makeText(activity, R.string.no_app_to_open, Toast.LENGTH_SHORT)
                                    .show();
                        }


                    } else if (Constant_Api.downloadLists.get(i).getUrl().contains(".zip")) {

                        File file = new File(Constant_Api.downloadLists.get(i).getUrl());
                        Intent target = new Intent();
                        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        target.setAction(Intent.ACTION_VIEW);
                        target.setDataAndType(Uri.fromFile(file), "application/zip");
                        PackageManager packageManager = activity.getPackageManager();
                        List<ResolveInfo> list = packageManager.queryIntentActivities(target, 0);
                        if (list.size() > 0) {
                            activity.startActivity(target);
                        } else {
                            Toast.makeText(activity, R.string.no_app_to_open, Toast.LENGTH_SHORT)
                                    .show();
                        }


                    }
                }
            }
        }else {
            // Shown only when no records exist at all. A non-empty list with no record for this id
            // shows nothing.
            Toast.makeText(activity, "عفواً،، هذا الكتاب غير متاح", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Shows a green snackbar for 10000 ms whose content is replaced by the custom_snackbar layout.
     * Its button reloads the records, rescans the folder and opens the book with the given id.
     */
    @SuppressLint("ResourceType")
    public void showSnackBar(final Activity activity, String text, final String bookId) {
        // Snackbar accepts a custom duration in milliseconds, and the text is left empty because
        // the inflated layout carries its own.
        Snackbar snackbar = Snackbar.make(activity.getWindow().getDecorView()
                        .findViewById(android.R.id.content), "",
                10000);
        snackbar.getView().setBackgroundResource(R.color.snackBarGreen);
        @SuppressLint("InflateParams") View snack =
                LayoutInflater.from(activity).inflate(R.layout.custom_snackbar, null);
        snackbar.getView().setPadding(0, 0, 0, 0);
        ((ViewGroup) snackbar.getView()).removeAllViews();
        ((ViewGroup) snackbar.getView()).addView(snack);
        TextView textView = snack.findViewById(R.id.snackText);
        textView.setShadowLayer(1, 0, 0, Color.BLACK);
        // The two-argument setTextAppearance is used below API 23, where the single-argument form
        // does not exist.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            textView.setTextAppearance(activity.getApplicationContext(), android.R.style.TextAppearance_Small);
        } else {

            textView.setTextAppearance(android.R.style.TextAppearance_Small);
        }
        textView.setPadding(0, 0, 5, 0);
        Button close = snack.findViewById(R.id.snackActionButton);
        close.setBackgroundResource(R.color.white);
        close.setPadding(5, 5, 5, 5);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(scriptable);
        close.setTypeface(scriptable);
        // The same reload and scan as openBook, but it iterates the list getDownloadLists returns,
        // which holds the same record objects.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    inFiles = new ArrayList<>();
                    downloadListsCompair = new ArrayList<>();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        root = Environment.getExternalStoragePublicDirectory(Environment
                                .DIRECTORY_DOWNLOADS)+"/libraryBooks/";
                    }else {
                        root = Environment.getExternalStorageDirectory().getAbsolutePath()+"/libraryBooks/";
                    }

                    Constant_Api.downloadLists.clear();
                    inFiles.clear();
                    downloadListsCompair.clear();
                    Constant_Api.db = new DatabaseHandler(activity.getApplicationContext());
                    Constant_Api.downloadLists = Constant_Api.db.getDownload();
                    File folderF = new File(root);
                    List<File> fileList = getListFiles(folderF);
                    getDownloadLists(fileList);


                    if (!downloadListsCompair.isEmpty()) {
                        for (int i = 0; i < downloadListsCompair.size(); i++) {


                            // Unlike openBook, isDownloaded is not checked here. The loop stops at
                            // the first record with this id, whichever branch is taken.
                            if (downloadListsCompair.get(i).getId().equals(bookId)) {


                                if (downloadListsCompair.get(i).getUrl().contains(".pdf")) {


                                    activity.startActivity(new Intent(activity, com.galneno.library.standard.Activity.PDFShow.class)
                                            .putExtra("link", downloadListsCompair.get(i).getUrl())
                                            .putExtra("bookid", downloadListsCompair.get(i).getId())
                                            .putExtra("toolbarTitle", nameValue)
                                            .putExtra("pageSaved", downloadListsCompair.get(i).getPage())
                                            .putExtra("type", "file"));
                                    break;
                                } else if (downloadListsCompair.get(i).getUrl().contains(".ppt")
                                        || downloadListsCompair.get(i).getUrl().contains(".pptx")) {

                                    Uri uri = Uri.fromFile(new File(downloadListsCompair.get(i).getUrl()));

                                    Intent pptIntent = new Intent(Intent.ACTION_VIEW);
                                    pptIntent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                                    PackageManager packageManager = activity.getPackageManager();
                                    List<ResolveInfo> list = packageManager.queryIntentActivities(pptIntent, 0);

                                    if (list.size() > 0) {
                                        activity.startActivity(pptIntent);
                                    } else {
                                        Toast.makeText(activity, R.string.no_app_to_open, Toast.LENGTH_SHORT)
                                                .show();
                                    }break;
                                } else if (downloadListsCompair.get(i).getUrl().contains(".doc")
                                        || downloadListsCompair.get(i).getUrl().contains(".docx")) {
                                    File file = new File(downloadListsCompair.get(i).getUrl());
                                    Intent target = new Intent();
                                    target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    target.setAction(Intent.ACTION_VIEW);

                                    target.setDataAndType(Uri.fromFile(file), "application/msword");
                                    PackageManager packageManager = activity.getPackageManager();
                                    List<ResolveInfo> list = packageManager.queryIntentActivities(target, 0);
                                    if (list.size() > 0) {
                                        activity.startActivity(target);
                                    } else {
                                        Toast.makeText(activity, R.string.no_app_to_open, Toast.LENGTH_SHORT)
                                                .show();
                                    }break;
                                }else if (downloadListsCompair.get(i).getUrl().contains(".rar")) {

                                    Uri uri = Uri.fromFile(new File(downloadListsCompair.get(i).getUrl()));
                                    Intent target = new Intent(Intent.ACTION_VIEW);
                                    target.setDataAndType(uri, "application/rar");
                                    PackageManager packageManager = activity.getPackageManager();
                                    List<ResolveInfo> list = packageManager.queryIntentActivities(target, 0);
                                    if (list.size() > 0) {
                                        activity.startActivity(target);
                                    } else {
                                        Toast.makeText(activity, R.string.no_app_to_open, Toast.LENGTH_SHORT)
                                                .show();
                                    }break;


                                } else if (downloadListsCompair.get(i).getUrl().contains(".zip")) {

                                    File file = new File(downloadListsCompair.get(i).getUrl());
                                    Intent target = new Intent();
                                    target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    target.setAction(Intent.ACTION_VIEW);

                                    target.setDataAndType(Uri.fromFile(file), "application/zip");
                                    PackageManager packageManager = activity.getPackageManager();
                                    List<ResolveInfo> list = packageManager.queryIntentActivities(target, 0);
                                    if (list.size() > 0) {
                                        activity.startActivity(target);
                                    } else {
                                        Toast.makeText(activity, R.string.no_app_to_open, Toast.LENGTH_SHORT)
                                                .show();
                                    }break;


                                }
                                // Reached when the matched record's path has none of the listed
                                // extensions; nothing is opened.
                                break;
                            }
                            // The toast appears only when the last index is reached without a
                            // match. With three records and a match at index 1 the loop breaks
                            // first; with none it fires at index 2. An empty list skips the loop
                            // and shows nothing.
                            if(i == downloadListsCompair.size()-1) {
                                Toast.makeText(activity, "عفواً،، هذا الكتاب غير متاح", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        });
        snackbar.show();
    }

    /**
     * Fetches the cover image on a background thread and passes it, with the book details, to
     * downloadImage on the main thread. When the cover cannot be fetched or decoded, the bundled
     * default2 drawable is used, so downloadImage always receives a bitmap.
     */
    public class DownloadImage extends AsyncTask<String, String, String> {

        private String id;
        private String bookName;
        private String type;
        private String bookAuthor;

        Bitmap bitmapDownload;

        @Override
        protected String doInBackground(String... strings) {
            try {
                // A malformed address throws MalformedURLException, an IOException, so it also
                // ends in the default cover.
                URL url = new URL(strings[0]);
                id = strings[1];
                bookName = strings[2];
                bookAuthor = strings[3];
                type = strings[4];
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                // decodeStream returns null when the data cannot be decoded as an image.
                bitmapDownload = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                connection.disconnect();
                // Data that is no image gets the bundled default cover too.
                if (bitmapDownload == null) {
                    bitmapDownload = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default2);
                }
                Log.e("BitmapDownload", "doInBackground: " + bitmapDownload);

            } catch (IOException e) {
                Log.w("TAG", "Error saving image file: " + e.getMessage());
                bitmapDownload = BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.default2);

            } finally {
                // Reassigned in finally because the fields are never set above when new URL throws
                // first. This keeps id, name, author and type available to onPostExecute.
                id = strings[1];
                bookName = strings[2];
                bookAuthor = strings[3];
                type = strings[4];
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread, so the JPEG write and the database insert in downloadImage
            // happen there too.
            downloadImage(bitmapDownload, id, bookName, bookAuthor, type);
            super.onPostExecute(s);
        }
    }

    /**
     * Walks the folder breadth first with a queue, appending each subdirectory's entries to the
     * end, and collects files ending in one of eight book extensions. Image-<id>.jpg covers are
     * not collected. It creates the folder if it is missing and returns the rebuilt inFiles field.
     */
    private List<File> getListFiles(File parentDir) {
        inFiles = new ArrayList<>();

        try {

            if(!parentDir.exists()) {
                // mkdir makes only the last path element, so this fails if a parent directory is
                // missing.
                parentDir.mkdir();
            }

            // listFiles returns null when the path cannot be listed, and Arrays.asList(null) then
            // throws NullPointerException. That is handled by the catch below.
            Queue<File> files = new LinkedList<>(Arrays.asList(parentDir.listFiles()));
            while (!files.isEmpty()) {
                File file = files.remove();
                if (file.isDirectory()) {
                    files.addAll(Arrays.asList(file.listFiles()));
                } else if (file.getName().endsWith(".epub") || file.getName().endsWith(".pdf")
                        || file.getName().endsWith(".pptx")
                        || file.getName().endsWith(".ppt") || file.getName().endsWith(".docx")
                        || file.getName().endsWith(".doc") || file.getName().endsWith(".rar")
                        || file.getName().endsWith(".zip")) {
                    inFiles.add(file);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();

            File folder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                folder = new File(Environment.getExternalStoragePublicDirectory(Environment
                        .DIRECTORY_DOWNLOADS),"libraryBooks");
            }else {

                folder = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath(),"libraryBooks");
            }

            if(folder.delete()) {
                return inFiles;
            }
            // runOnUiThread lets the toast be shown whatever thread this runs on; on the main
            // thread it runs at once.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Exactly API 29 gets its own message string; all other levels get the general
                    // one.
                    if(Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                        Toast.makeText(activity,activity.getResources().getString(R.string
                                        .confirm_folder_creation_10),
                                Toast.LENGTH_SHORT).show();
                    }else {

                        Toast.makeText(activity,activity.getResources().getString(R.string
                                .confirm_folder_creation), Toast.LENGTH_SHORT).show();
                    }
                }
            });


        }

        return inFiles;
    }

    /**
     * With records 42 and 7 and files filename-42.pdf and filename-9.zip, record 42 matches at j =
     * 0 and the loop breaks. Record 7 reaches the last index unmatched and is marked false. The
     * trailing dot in the prefix stops id 4 from matching filename-42.pdf. Matched records keep
     * the downloaded flag they already had.
     */
    private  List<DownloadList> getDownloadLists( List<File> fileList){
        downloadListsCompair = new ArrayList<>();
        // Each record in Constant_Api.downloadLists appears exactly once in the result, in the
        // same order. A record with no file named "filename-<id>.<type>" is added with
        // setDownloaded(false). This call changes the same object held in
        // Constant_Api.downloadLists.
        for (int i = 0; i < Constant_Api.downloadLists.size(); i++) {
            for (int j = 0; j < fileList.size(); j++) {

                if (fileList.get(j).getName().startsWith("filename-" + Constant_Api.downloadLists.get(i).getId() + ".")) {
                    downloadListsCompair.add(Constant_Api.downloadLists.get(i));
                    break;
                } else {
                    if(j == fileList.size()-1){
                        DownloadList  downloadListN = Constant_Api.downloadLists.get(i);
                        downloadListN.setDownloaded(false);
                        downloadListsCompair.add(downloadListN);
                    }
                }


            }
            // The inner loop never runs for an empty file list, so here every record is marked not
            // downloaded.
            if (fileList.isEmpty()) {
                DownloadList  downloadListN = Constant_Api.downloadLists.get(i);
                downloadListN.setDownloaded(false);
                downloadListsCompair.add(downloadListN);
            }
        }

        return downloadListsCompair;
    }

    /**
     * Turns a code point into a String. Values above 0xFFFF, such as 0x1F600, become a two-char
     * surrogate pair, and an invalid code point throws IllegalArgumentException.
     */
    public static String getEmojiByUnicode(int unicode) {
        return new String(Character.toChars(unicode));
    }

    /**
     * Saves the bitmap as a JPEG at quality 100 next to the book file and then adds the book's
     * database record. It is called from DownloadImage's onPostExecute.
     */
    public void downloadImage(Bitmap bitmapDownload, String id, String name, String author, String type) {

        File direct = null;
        String coverImageFile = null;
        String foldername = "";

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            foldername = Environment.getExternalStoragePublicDirectory(Environment
                    .DIRECTORY_DOWNLOADS)
                    + "/libraryBooks/";
        }else {
            foldername = Environment.getExternalStorageDirectory().getAbsolutePath()+"/libraryBooks/";
        }
        direct = new File(foldername);


        // The result is ignored; the folder normally exists already, since download() created it.
        direct.mkdirs();


        try {
            // For id 42 the cover path is ".../libraryBooks/Image-42.jpg". It is set before the
            // stream opens, so the record gets this path even when the write fails.
            String filename = "Image-" + id;
            coverImageFile = direct.toString() + "/" + filename + ".jpg";
            FileOutputStream fOut = new FileOutputStream(coverImageFile);
            BufferedOutputStream bos = new BufferedOutputStream(fOut);


            // An exception that compress throws is absorbed by the catch below, and the record is
            // still added, with a cover path to a file that may be empty.
            bitmapDownload.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();

        } catch (IOException e) {
            // A failure to open or write the cover is only logged, and the record is still added
            // below.
            Log.w("TAG", "Error saving image file: " + e.getMessage());

        } catch (Exception e){}


        // The record's path points at the book file, for example
        // ".../libraryBooks/filename-42.pdf", and openBook picks a viewer from that path's
        // extension.
        if (db.checkIdPdf(id)) {

            // Record the book in the downloads table
            db.addDownload(new DownloadList(id, name,
                    coverImageFile, author, foldername + "filename" + "-" + id + "." + type));

        }

    }

    /**
     * Copies src into dstDir under its own name, so copying directory "a" holding "b.txt" to "out"
     * gives "out/a/b.txt". Each recursive call has its own try, so one failing file is printed and
     * its siblings are still copied. Empty directories produce nothing, since only files are
     * created.
     */
    public static void copyFileOrDirectory(String srcDir, String dstDir) {

        try {
            File src = new File(srcDir);
            File dst = new File(dstDir, src.getName());

            if (src.isDirectory()) {

                String files[] = src.list();
                if(files != null) {
                    for (String file : files) {
                        String src1 = (new File(src, file)).getPath();
                        String dst1 = dst.getPath();
                        copyFileOrDirectory(src1, dst1);

                    }
                }

            } else {
                copyFile(src, dst);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Creates the destination's parent directories and file if missing; FileOutputStream then
     * truncates any existing content before the channel copy. A null parent, as for a bare
     * relative name, throws NullPointerException.
     */
    public static void copyFile(File fromFile, File toFile) throws IOException {
        if (!toFile.getParentFile().exists()) {
            toFile.getParentFile().mkdirs();
        }

        if (!toFile.exists()) {
            toFile.createNewFile();
        }

        FileChannel ois = null;
        FileChannel oos = null;
        try {
            ois = new FileInputStream(fromFile).getChannel();
            oos = new FileOutputStream(toFile).getChannel();
            // Transfers ois.size() bytes, starting from position 0 of the destination.
            oos.transferFrom(ois, 0, ois.size());
        } finally {
            // Closing each channel also closes the stream it came from, and a null check skips a
            // channel whose stream failed to open.
            if (ois != null) {
                ois.close();
            }
            if (oos != null) {
                oos.close();
            }
        }
    }


}
