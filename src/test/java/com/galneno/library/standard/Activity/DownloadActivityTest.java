/*
 * Robolectric tests of the My library screen. Each test seeds the downloads table and the
 * libraryBooks folder through addBook, opens the screen with openMyLibrary and reads its
 * RecyclerView rows. They check each row's type label and cover, where a tap leads depending on
 * whether the file is on disk, the title filter, deletion after confirmation, read progress and
 * the drawer's unread badge, an author-less row, and that a permission grant during a running scan
 * starts no second one. The helpers are static so the other activity tests reuse them.
 */
package com.galneno.library.standard.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.galneno.library.standard.DataBase.DatabaseHandler;
import com.galneno.library.standard.HostSupport;
import com.galneno.library.standard.Item.DownloadList;
import com.galneno.library.standard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    /** A downloads row for a book whose file is libraryBooks/filename-id.type, written with its cover when onDisk. */
    static File addBook(String id, String title, String type, boolean onDisk) throws IOException {
        // The folder sits under the public Downloads directory, the same libraryBooks folder
        // MainActivityTest checks after a real download, so seeded rows look like the app's own.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "libraryBooks");
        folder.mkdirs();
        File file = new File(folder, "filename-" + id + "." + type);
        if (onDisk) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Every on-disk book gets the bytes of the stub book-1.pdf whatever its type, so a
                // docx seeded on disk is really a PDF and only the file name carries the type.
                out.write(Files.readAllBytes(new File("stubs/server/files/book-1.pdf").toPath()));
            }
            // Files.copy without a replace option throws if the target already exists, so each id
            // can be seeded with its cover only once per test.
            Files.copy(new File("stubs/server/files/cover-1.png").toPath(), new File(folder, "Image-" + id + ".jpg").toPath());
        }
        // The row is written even when onDisk is false, so its file and cover paths point to
        // nothing; this is how the tests model a book whose file is gone.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).addDownload(
                new DownloadList(id, title, new File(folder, "Image-" + id + ".jpg").getPath(), "كاتب الكتاب", file.getPath()));
        return file;
    }

    /** Opens My library, grants storage and waits for its list of the given length. */
    static DownloadActivity openMyLibrary(int rows) throws InterruptedException {
        DownloadActivity library = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        HostSupport.grantPermissions(library);
        // The wait needs the last position's view holder as well as the count, so every row is
        // laid out before row() reads it; with rows 2, position 1 must exist.
        assertTrue(HostSupport.idleUntil(() -> list(library).getAdapter() != null && list(library).getAdapter().getItemCount() == rows
                && list(library).findViewHolderForAdapterPosition(rows - 1) != null));
        return library;
    }

    static RecyclerView list(DownloadActivity library) {
        return library.findViewById(R.id.recyclerView_category_fragment);
    }

    static View row(DownloadActivity library, int position, int id) {
        // Throws NullPointerException if the position has no view holder yet, so callers wait for
        // it first.
        return list(library).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void listsABookOnDiskAndSendsOneWhoseFileIsGoneBackToItsPage() throws Exception {
        File kept = addBook("x41", "علم الفلك", "pdf", true);
        addBook("x42", "مبادئ علم النفس", "docx", false);
        DownloadActivity library = openMyLibrary(2);
        assertEquals(View.GONE, library.findViewById(R.id.empty_download_wrapper).getVisibility());
        assertEquals("PDF", ((TextView) row(library, 0, R.id.textviewNew)).getText().toString());
        assertEquals("DOCX", ((TextView) row(library, 1, R.id.textviewNew)).getText().toString());
        ImageView cover = (ImageView) row(library, 0, R.id.imageView_download_adapter);
        assertTrue("the saved 120-pixel cover, not the 64-pixel placeholder",
                HostSupport.idleUntil(() -> cover.getDrawable() != null && cover.getDrawable().getIntrinsicWidth() == 120));

        row(library, 0, R.id.ll_download_adapter).performClick();
        Intent reader = shadowOf(library).getNextStartedActivity();
        assertEquals(PDFShow.class.getName(), reader.getComponent().getClassName());
        assertEquals(kept.getPath(), reader.getStringExtra("link"));

        // Row 1 has no file on disk, so instead of a reader the tap is expected to open
        // MainActivity on the book's web page, whose URL carries the id x42.
        row(library, 1, R.id.ll_download_adapter).performClick();
        Intent page = shadowOf(library).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://readingroom.example/free-x42-download", page.getStringExtra("BookAadapterSearchKey"));
    }

    @Test
    public void theTitleFilterFindsATitleThroughTheNormalizer() throws Exception {
        addBook("x51", "مُقَدِّمَة ابن خلدون", "pdf", true);
        addBook("x52", "ديوان الشعر", "pdf", true);
        DownloadActivity library = openMyLibrary(2);
        Toolbar toolbar = library.findViewById(R.id.toolbar_pdfView);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();

        // The query differs from the stored title in its marks and its last letter, so only a
        // filter that normalizes both sides can match it; the other title must drop out, leaving
        // one row.
        searchView.setQuery("مقدمه", false);
        HostSupport.idleUntil(() -> list(library).getAdapter().getItemCount() == 1);
        assertEquals(1, list(library).getAdapter().getItemCount());
        HostSupport.idleUntil(() -> list(library).findViewHolderForAdapterPosition(0) != null);
        assertEquals("مُقَدِّمَة ابن خلدون", ((TextView) row(library, 0, R.id.textViewName_download_adapter)).getText().toString());
    }

    @Test
    public void deleteAfterConfirmingRemovesTheRowAndTheFile() throws Exception {
        File book = addBook("x61", "علم الفلك", "pdf", true);
        addBook("x62", "ديوان الشعر", "pdf", true);
        DownloadActivity library = openMyLibrary(2);

        row(library, 0, R.id.button_delete_adapter).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HostSupport.idleUntil(() -> list(library).getAdapter().getItemCount() == 1);

        assertFalse(book.exists());
        DatabaseHandler db = new DatabaseHandler(library);
        // checkIdPdf is true for an id with no downloads row, as
        // aBookWhoseFileTheServerLacksIsNotRecorded also relies on, so this asserts that the row
        // for x61 is gone.
        assertTrue(db.checkIdPdf("x61"));
        assertEquals(1, db.getDownload().size());
        assertEquals(1, list(library).getAdapter().getItemCount());
    }

    @Test
    public void aBookReadToItsLastPageIsFinishedAndLeavesTheUnreadCount() throws Exception {
        addBook("x81", "علم الفلك", "pdf", true);
        addBook("x82", "ديوان الشعر", "pdf", true);
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // Stores page 3 of 4 for x81. Stored pages count from zero (PDFShowTest shows stored page
        // 2 as "3 / 4"), so this is the last page; x81 reads as finished and only x82 stays
        // unread.
        db.updatePage("x81", 3, 4);
        DownloadActivity library = openMyLibrary(2);
        assertTrue(((TextView) row(library, 0, R.id.readPagesCount)).getText().toString().contains("اتممت قراءته"));
        assertEquals(View.VISIBLE, row(library, 0, R.id.completeReadWrapper).getVisibility());
        assertEquals(View.VISIBLE, row(library, 1, R.id.textviewNew).getVisibility());
        assertEquals(Integer.valueOf(1), db.getCountBooksNotRead());

        // A second activity is opened to read the drawer once the unread count is 1; position 2 of
        // the drawer list is the My library row, as theDrawersMyLibraryRowOpensMyLibrary in
        // MainActivityTest also uses.
        DownloadActivity again = openMyLibrary(2);
        RecyclerView drawerList = again.findViewById(R.id.recyclerView_main);
        HostSupport.idleUntil(() -> drawerList.findViewHolderForAdapterPosition(2) != null);
        TextView badge = drawerList.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.badgeText);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        RecyclerView.Adapter drawer = drawerList.getAdapter();
        // Binding a fresh holder directly, before and after SetDoneRead, checks that the badge
        // follows the database on each bind: with no unread book left it must be gone.
        RecyclerView.ViewHolder holder = drawer.createViewHolder(drawerList, 0);
        drawer.bindViewHolder(holder, 2);
        db.SetDoneRead("x82");
        drawer.bindViewHolder(holder, 2);
        assertEquals("no unread book left, no badge", View.GONE, holder.itemView.findViewById(R.id.badgeText).getVisibility());
    }

    @Test
    public void aBookSavedWithoutAnAuthorIsListedWithNone() throws Exception {
        // The row has an empty cover path, a null author and a file that does not exist; the null
        // author must come out as an empty string.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).addDownload(
                new DownloadList("x71", "علم الفلك", "", null, "/gone/filename-x71.pdf"));
        DownloadActivity library = openMyLibrary(1);
        assertEquals("", ((TextView) row(library, 0, R.id.textviewAuthor)).getText().toString());
    }

    @Test
    public void aGrantWhileAScanIsRunningStartsNoSecondScan() throws Exception {
        addBook("x91", "علم الفلك", "pdf", true);
        openMyLibrary(1);
        List<Runnable> scans = new ArrayList<>();
        // From here scans are captured in the list instead of run, so the scan started on resume
        // is still unfinished when the grant arrives; a count of 1 means the grant queued no
        // second scan.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        DownloadActivity again = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        HostSupport.grantPermissions(again);
        assertEquals("the resume's scan is still running when the grant comes", 1, scans.size());
    }
}
