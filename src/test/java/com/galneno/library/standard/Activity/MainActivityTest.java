/*
 * Robolectric tests of the main web screen against a stub server that is started once per class.
 * They cover downloading a book from its page, reopening one already downloaded, failed and
 * parallel downloads, links to other sites, the action bar on flings and the drawer's My library
 * row. Page loads are simulated by calling the web view client's onPageStarted by hand. The
 * toolbar's download icon and spinner, the downloads table and the libraryBooks folder are then
 * checked.
 */
package com.galneno.library.standard.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.galneno.library.standard.DataBase.DatabaseHandler;
import com.galneno.library.standard.Fragment.WebFragment;
import com.galneno.library.standard.HostSupport;
import com.galneno.library.standard.Item.DownloadList;
import com.galneno.library.standard.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        HostSupport.startServer();
    }

    private static MainActivity open(String url) throws InterruptedException {
        Intent intent = new Intent();
        if (url != null) {
            // With no extra, the activity loads its default page, which
            // pagesOfOtherSitesOpenOutsideWhileLibraryPagesStay checks as the ?apk=iphone home
            // URL.
            intent.putExtra("BookAadapterSearchKey", url);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        HostSupport.idleUntil(() -> false, 500);
        return main;
    }

    private static WebView browser(MainActivity main) {
        // The cast expects the WebFragment to be the first fragment the manager holds; its browser
        // field is read directly.
        return ((WebFragment) main.getSupportFragmentManager().getFragments().get(0)).browser;
    }

    /** Reports the start of a book's page in the web view; returns its download icon once it shows. */
    private static View showBookPage(MainActivity main, String url) throws InterruptedException {
        // Calls onPageStarted on the client the activity registered on its web view, as if the
        // browser had begun loading url.
        shadowOf(browser(main)).getWebViewClient().onPageStarted(browser(main), url, null);
        View icon = MainActivity.toolbar.findViewById(R.id.download_animation);
        assertTrue("the book page shows the download icon", HostSupport.idleUntil(() -> icon.getVisibility() == View.VISIBLE));
        return icon;
    }

    private static File inLibrary(String name) {
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "libraryBooks"), name);
    }

    /** Taps the download icon and answers the storage request with a grant. */
    private static void tapDownloadAndGrant(MainActivity main, View icon) {
        icon.performClick();
        HostSupport.grantPermissions(main);
    }

    @Test
    public void aBookPageDownloadsTheBookWhichThenOpens() throws Exception {
        // The free-1-download URL names book id 1; the download is expected to produce
        // filename-1.pdf with the length of the stub book-1.pdf.
        MainActivity main = open("https://readingroom.example/free-1-download&apk=android");
        HostSupport.reportPageStart(main);
        View icon = MainActivity.toolbar.findViewById(R.id.download_animation);
        assertTrue("the book page shows the download icon", HostSupport.idleUntil(() -> icon.getVisibility() == View.VISIBLE));

        tapDownloadAndGrant(main, icon);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "libraryBooks");
        File book = new File(folder, "filename-1.pdf");
        DatabaseHandler db = new DatabaseHandler(main);
        // Completion is judged by three signs together: the file has the full stub length,
        // checkIdPdf("1") has turned false because the row now exists, and the snackbar's action
        // button is on screen.
        assertTrue(HostSupport.idleUntil(() -> book.length() == new File("stubs/server/files/book-1.pdf").length() && !db.checkIdPdf("1")
                && main.getWindow().getDecorView().findViewById(R.id.snackActionButton) != null));
        assertTrue("the cover is saved", new File(folder, "Image-1.jpg").length() > 0);
        List<DownloadList> rows = db.getDownload();
        assertEquals(1, rows.size());
        assertEquals("علم الفلك للمبتدئين", rows.get(0).getTitle());
        assertEquals("المعلم الفلكي", rows.get(0).getAuthor());
        assertEquals(book.getPath(), rows.get(0).getUrl());

        main.getWindow().getDecorView().findViewById(R.id.snackActionButton).performClick();
        Intent reader = HostSupport.nextScreen(main);
        assertEquals(book.getPath(), reader.getStringExtra("link"));
        assertEquals("1", reader.getStringExtra("bookid"));

        // Opening the same page again must not download a second copy: with the row and the file
        // present, the tap goes straight to the reader, titled with the stored title.
        MainActivity again = open("https://readingroom.example/free-1-download&apk=android");
        HostSupport.reportPageStart(again);
        View againIcon = MainActivity.toolbar.findViewById(R.id.download_animation);
        HostSupport.idleUntil(() -> againIcon.getVisibility() == View.VISIBLE);
        tapDownloadAndGrant(again, againIcon);
        Intent reopened = HostSupport.nextScreen(again);
        assertEquals("a book already downloaded opens instead", book.getPath(), reopened.getStringExtra("link"));
        assertEquals("علم الفلك للمبتدئين", reopened.getStringExtra("toolbarTitle"));
    }

    @Test
    public void anotherBookWhoseFileIsGoneDownloadsAgainAfterADownloadedOneOpened() throws Exception {
        // Book 1 is seeded on disk and book 2 only as a row. Opening book 1 first must not stop
        // book 2, whose file is missing, from downloading afterwards.
        DownloadActivityTest.addBook("1", "علم الفلك للمبتدئين", "pdf", true);
        DownloadActivityTest.addBook("2", "مبادئ علم النفس", "docx", false);
        MainActivity main = open(null);
        tapDownloadAndGrant(main, showBookPage(main, "https://readingroom.example/free-1-download&apk=android"));
        assertEquals(PDFShow.class.getName(), HostSupport.nextScreen(main).getComponent().getClassName());

        tapDownloadAndGrant(main, showBookPage(main, "https://readingroom.example/free-2-download&apk=android"));
        assertTrue(HostSupport.idleUntil(() -> inLibrary("filename-2.docx").length() == new File("stubs/server/files/book-2.docx").length()));
    }

    @Test
    public void twoDownloadsStartedTogetherKeepTheirOwnFiles() throws Exception {
        MainActivity main = open(null);
        View icon = showBookPage(main, "https://readingroom.example/free-1-download&apk=android");
        List<Runnable> held = new ArrayList<>();
        // From here AsyncTasks are held in the list instead of run, so both downloads are queued
        // before either starts; overrideExecutor(null) then restores normal running and the held
        // tasks run one after the other.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        tapDownloadAndGrant(main, icon);
        tapDownloadAndGrant(main, showBookPage(main, "https://readingroom.example/free-2-download&apk=android"));
        assertTrue(HostSupport.idleUntil(() -> held.size() >= 2));
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(Runnable::run);

        DatabaseHandler db = new DatabaseHandler(main);
        assertTrue(HostSupport.idleUntil(() -> !db.checkIdPdf("1") && !db.checkIdPdf("2")));
        assertEquals(new File("stubs/server/files/book-1.pdf").length(), inLibrary("filename-1.pdf").length());
        // Each row's path must match its own id and type (.pdf for 1, .docx for 2), showing that
        // two queued tasks kept separate targets.
        for (DownloadList row : db.getDownload()) {
            assertEquals(inLibrary("filename-" + row.getId() + (row.getId().equals("1") ? ".pdf" : ".docx")).getPath(), row.getUrl());
        }
    }

    @Test
    public void aBookWhoseFileTheServerLacksIsNotRecorded() throws Exception {
        MainActivity main = open(null);
        // Id 6 is the book whose file the stub server lacks, so this download fails.
        tapDownloadAndGrant(main, showBookPage(main, "https://readingroom.example/free-6-download&apk=android"));
        View spinner = MainActivity.toolbar.findViewById(R.id.download_progress);
        assertTrue("the spinner stops and the icon comes back", HostSupport.idleUntil(() -> spinner.getVisibility() == View.GONE
                && MainActivity.toolbar.findViewById(R.id.download_animation).getVisibility() == View.VISIBLE));
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        DatabaseHandler db = new DatabaseHandler(main);
        // This wait is expected to run to its 1500 timeout; it gives a late row time to appear,
        // and its result is ignored before the assertion that none did.
        HostSupport.idleUntil(() -> !db.checkIdPdf("6"), 1500);
        assertTrue("no downloads row", db.checkIdPdf("6"));
    }

    @Test
    public void pausedOfflineBeforeAnyPageSavesNoPage() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, the device is offline before the activity is built, and no
        // page has loaded when it pauses.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().pause().get();
        assertNull(main.getSharedPreferences("LIB", Context.MODE_PRIVATE).getString("lastURL", null));
    }

    @Test
    public void pagesOfOtherSitesOpenOutsideWhileLibraryPagesStay() throws Exception {
        MainActivity main = open(null);
        WebView browser = browser(main);
        assertEquals("https://readingroom.example/?apk=iphone", shadowOf(browser).getLastLoadedUrl());

        shadowOf(browser).getWebViewClient().onPageStarted(browser, "https://readingroom.example/sitemap&apk=iphone", null);
        // A page on the library's own host loads in place, so no activity is started.
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(browser).getWebViewClient().onPageStarted(browser, "https://elsewhere.example.org/page", null);
        Intent out = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(Uri.parse("https://elsewhere.example.org/page"), out.getData());

        // checkActivities(true) makes startActivity fail when no activity resolves the intent, so
        // about:blank must end in the no_app_to_open toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(browser).getWebViewClient().onPageStarted(browser, "about:blank", null);
        assertEquals(main.getString(R.string.no_app_to_open), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFlingUpHidesTheActionBarAndDownShowsIt() throws Exception {
        MainActivity main = open(null);
        WebView browser = browser(main);
        // From y 400 to 100 is an upward swipe; 100 to 400 is a downward one.
        fling(browser, 400, 100);
        assertFalse(main.getSupportActionBar().isShowing());
        fling(browser, 100, 400);
        assertTrue(main.getSupportActionBar().isShowing());
    }

    @Test
    public void theDrawersMyLibraryRowOpensMyLibrary() throws Exception {
        MainActivity main = open(null);
        RecyclerView drawerList = main.findViewById(R.id.recyclerView_main);
        HostSupport.idleUntil(() -> drawerList.findViewHolderForAdapterPosition(2) != null);
        View row = drawerList.findViewHolderForAdapterPosition(2).itemView;
        // The tap lands on the row's center; getX and getY give the row's position inside the
        // list, the coordinates the list's own touch events use.
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        drawerList.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        drawerList.dispatchTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(DownloadActivity.class.getName(), HostSupport.nextScreen(main).getComponent().getClassName());
    }

    /**
     * Sends down, a move at the midpoint and up, 10 ms apart. For fling(browser, 400, 100) the y
     * values are 400, 250 and 100, so the gesture has both distance and speed.
     */
    private static void fling(View view, float fromY, float toY) {
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 20, MotionEvent.ACTION_UP, 100, toY, 0));
    }
}
