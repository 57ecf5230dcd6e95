package com.galneno.library.standard.DataBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galneno.library.standard.Item.DownloadList;
import com.galneno.library.standard.Item.SearchQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

    @Test
    public void searchTermsAreStoredOnceAndOfferedWhenTheyContainTheText() {
        db.addSearchKeyWord("علم الفلك");
        db.addSearchKeyWord("رواية");
        db.addSearchKeyWord("علم الفلك");
        db.addSearchKeyWord("50%_off");
        List<String> found = new ArrayList<>();
        for (SearchQuery query : db.getSearchKeywords("علم")) {
            found.add(query.getQuery());
        }
        assertEquals(List.of("علم الفلك"), found);
        assertEquals(1, db.getSearchKeywords("%_").size());
    }

    @Test
    public void downloadsCountAsUnreadUntilMarkedDoneAndGoWhenDeleted() {
        assertTrue(db.checkIdPdf("7"));
        db.addDownload(new DownloadList("7", "علم الفلك", "/covers/Image-7.jpg", "المعلم", "/books/filename-7.pdf"));
        db.addDownload(new DownloadList("8", "ديوان", "/covers/Image-8.jpg", "", "/books/filename-8.docx"));
        assertFalse(db.checkIdPdf("7"));
        assertEquals(Integer.valueOf(2), db.getCountBooksNotRead());

        db.updatePage("7", 3, 4);
        db.SetDoneRead("7");
        assertEquals(Integer.valueOf(1), db.getCountBooksNotRead());
        DownloadList read = db.getDownload().get(0);
        assertEquals("3", read.getPage());
        assertEquals("4", read.getPageCount());
        assertEquals(null, db.getDownload().get(1).getPage());

        db.deletePdf("7");
        assertTrue(db.checkIdPdf("7"));
        assertEquals(1, db.getDownload().size());
    }
}
