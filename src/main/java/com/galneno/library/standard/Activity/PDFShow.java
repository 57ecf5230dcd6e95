/*
 * Renders a downloaded PDF one page at a time with PdfBox. It opens at the page passed in the
 * intent or, when no "link" extra is given, at the book and page stored in the "LIB" preferences.
 * showPage is the single path for every page change: it sets the current page, draws it, and
 * writes the page and page count to the downloads table and the book to the preferences, so a
 * later launch without extras resumes there. The document stays open for rendering until onDestroy
 * closes it.
 */
package com.galneno.library.standard.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galneno.library.standard.DataBase.DatabaseHandler;
import com.galneno.library.standard.R;
import com.galneno.library.standard.Util.MathInt;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;

/**
 * Shows a downloaded PDF page by page from the saved page (extras link, bookid, toolbarTitle,
 * pageSaved), and stores the page reached and the page count for the book. Opened without extras,
 * it shows the last book it showed.
 */
public class PDFShow extends AppCompatActivity {

    private DatabaseHandler db;
    private SharedPreferences prefs;
    private PDDocument document;
    private PDFRenderer renderer;
    private ImageView pageView;
    private TextView pageNumber;
    private String link;
    private String bookId;
    private String title;
    /**
     * Zero-based index of the page on screen; the label shows it plus one.
     */
    private int page;
    /**
     * Set only after the document loads. Until then it is 0, so the next button does nothing.
     */
    private int pageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_show);
        db = new DatabaseHandler(this);
        prefs = getSharedPreferences("LIB", MODE_PRIVATE);
        Intent intent = getIntent();
        // The "link" extra alone decides the source; the other extras are read only alongside it.
        if (intent.getStringExtra("link") != null) {
            link = intent.getStringExtra("link");
            bookId = intent.getStringExtra("bookid");
            title = intent.getStringExtra("toolbarTitle");
            page = MathInt.ParsIntOrDefalt(intent.getStringExtra("pageSaved"));
        } else {
            link = prefs.getString("lastPdfLink", null);
            bookId = prefs.getString("lastPdfBookId", null);
            title = prefs.getString("lastPdfTitle", "");
            page = prefs.getInt("lastPdfPage", 0);
        }

        Toolbar toolbar = findViewById(R.id.toolbar_pdf);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pageView = findViewById(R.id.pdf_page);
        pageNumber = findViewById(R.id.page_number);
        findViewById(R.id.btn_next).setOnClickListener(view -> {
            if (page < pageCount - 1) {
                showPage(page + 1);
            }
        });
        findViewById(R.id.btn_previous).setOnClickListener(view -> {
            if (page > 0) {
                showPage(page - 1);
            }
        });

        try {
            // PdfBox on Android needs its resource loader set up with a context before a document
            // is loaded.
            PDFBoxResourceLoader.init(getApplicationContext());
            document = PDDocument.load(new File(link));
            renderer = new PDFRenderer(document);
            pageCount = document.getNumberOfPages();
            // Clamps the saved page into range: a saved page 12 in a 10-page book gives min(12, 9)
            // = 9, and a negative page gives 0.
            showPage(Math.max(0, Math.min(page, pageCount - 1)));
        } catch (IOException e) {
            Toast.makeText(this, R.string.file_not_found, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void showPage(int index) {
        page = index;
        try {
            pageView.setImageBitmap(renderer.renderImage(page));
        } catch (IOException e) {
            // A page that fails to render leaves the view blank, while the label and the stored
            // page still move on.
            pageView.setImageDrawable(null);
        }
        pageNumber.setText((page + 1) + " / " + pageCount);
        // Called on every page turn, so the book's row always holds the last page seen,
        // zero-based.
        db.updatePage(bookId, page, pageCount);
        prefs.edit().putString("lastPdfLink", link).putString("lastPdfBookId", bookId)
                .putString("lastPdfTitle", title).putInt("lastPdfPage", page).apply();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("lastActivity", getClass().getName());
        editor.apply();
    }

    /**
     * Closed only here, since the renderer needs the document open for every page shown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (document != null) {
            try {
                document.close();
            } catch (IOException ignored) {
            }
        }
    }
}
