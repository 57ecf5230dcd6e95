/*
 * Shows the library site in a WebFragment inside a drawer screen. The drawer's list is built from
 * DownloadActivity's name and image arrays and hands each tapped position to
 * DownloadActivity.navigation. The fragment is added on first creation only, with a search
 * result's address when the launching intent carries one. Each resume redraws the drawer icon with
 * the count of unread downloads, and each pause records this class in the "LIB" preferences as the
 * last activity shown.
 */
package com.galneno.library.standard.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galneno.library.standard.Adapter.MainAdapter;
import com.galneno.library.standard.DataBase.DatabaseHandler;
import com.galneno.library.standard.Fragment.WebFragment;
import com.galneno.library.standard.R;
import com.galneno.library.standard.Util.Method;
import com.galneno.library.standard.Util.RecyclerTouchListener;
import com.galneno.library.standard.widget.RatingDialog;

/**
 * The library's site in a web view (WebFragment), with the side drawer of My library.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Holds the download icon and its progress bar, which WebFragment looks up.
     */
    public static Toolbar toolbar;
    /**
     * Kept so the row click handler can pass the drawer on to DownloadActivity.navigation.
     */
    private DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar_main);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Method.forceRTLIfSupported(getWindow(), this);

        drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's home button, and syncState sets the icon to
        // match whether the drawer starts open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView recyclerViewMain = findViewById(R.id.recyclerView_main);
        recyclerViewMain.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewMain.setAdapter(new MainAdapter(this, DownloadActivity.name, DownloadActivity.image));
        recyclerViewMain.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerViewMain, new MainAdapter.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                DownloadActivity.navigation(MainActivity.this, drawer, position);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // A null bundle means a fresh start. After recreation the fragment manager already
        // restores the WebFragment, so replacing it here would drop the restored page.
        if (savedInstanceState == null) {
            WebFragment webFragment = new WebFragment();
            // Without this extra the fragment gets no arguments at all. With it, the fragment
            // receives the address under "url" plus the "ComingFromSearch" marker.
            String url = getIntent().getStringExtra("BookAadapterSearchKey");
            if (url != null) {
                Bundle arguments = new Bundle();
                arguments.putString("url", url);
                arguments.putString("ComingFromSearch", "ComingFromSearch");
                webFragment.setArguments(arguments);
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.web_container, webFragment).commit();
        }
        new RatingDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, not just in onCreate, so the badge follows books marked read or
        // deleted on other screens. A null count falls back to the plain drawer icon.
        Integer notRead = new DatabaseHandler(this).getCountBooksNotRead();
        getSupportActionBar().setHomeAsUpIndicator(notRead != null
                ? DownloadActivity.setBadgeCount(this, R.drawable.ic_side_nav, notRead) : getDrawable(R.drawable.ic_side_nav));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // apply writes in the background, so the pause is not held up by disk I/O.
        SharedPreferences.Editor editor = getSharedPreferences("LIB", MODE_PRIVATE).edit();
        editor.putString("lastActivity", getClass().getName());
        editor.apply();
    }
}
