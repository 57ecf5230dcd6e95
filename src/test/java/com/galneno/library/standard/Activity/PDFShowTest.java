/*
 * Tests the PDF reader on a book seeded with the stub book-1.pdf. They cover opening at a saved
 * page, paging forward, storing the page in the downloads table, reopening without extras, and the
 * progress text in My library.
 */
package com.galneno.library.standard.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.galneno.library.standard.DataBase.DatabaseHandler;
import com.galneno.library.standard.Item.DownloadList;
import com.galneno.library.standard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PDFShowTest {

    private static String text(PDFShow reader, int id) {
        return ((TextView) reader.findViewById(id)).getText().toString();
    }

    @Test
    public void opensAtTheSavedPageStoresTheNextAndMyLibraryShowsTheProgress() throws Exception {
        File book = DownloadActivityTest.addBook("x71", "علم الفلك", "pdf", true);
        PDFShow reader = Robolectric.buildActivity(PDFShow.class, new Intent()
                .putExtra("link", book.getPath()).putExtra("bookid", "x71").putExtra("toolbarTitle", "علم الفلك")
                .putExtra("pageSaved", "1").putExtra("type", "file")).setup().get();
        // pageSaved 1 opens at the displayed page 2 of 4, because stored pages count from zero and
        // the label counts from one.
        assertEquals("2 / 4", text(reader, R.id.page_number));
        BitmapDrawable page = (BitmapDrawable) ((ImageView) reader.findViewById(R.id.pdf_page)).getDrawable();
        assertNotNull(page);
        assertEquals(612, page.getBitmap().getWidth());

        reader.findViewById(R.id.btn_next).performClick();
        assertEquals("3 / 4", text(reader, R.id.page_number));
        DownloadList stored = new DatabaseHandler(reader).getDownload().get(0);
        // After one press of next, the label reads 3 and the table holds page 2, again zero-based,
        // with a page count of 4.
        assertEquals("2", stored.getPage());
        assertEquals("4", stored.getPageCount());

        // Built with no intent extras, so the page shown must come from what the first reader
        // saved.
        PDFShow reopened = Robolectric.buildActivity(PDFShow.class).setup().get();
        assertEquals("without extras it shows the last book it showed", "3 / 4", text(reopened, R.id.page_number));

        DownloadActivity library = DownloadActivityTest.openMyLibrary(1);
        // My library must show the stored progress, page 2 of 4, in this row.
        assertTrue(((TextView) DownloadActivityTest.row(library, 0, R.id.readPagesCount)).getText().toString().contains("2 من 4"));
    }
}
