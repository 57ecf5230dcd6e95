/*
 * Shows the offline screen with two buttons. Retry opens MainActivity and closes this screen only
 * when Method.isNetworkAvailable reports a network; otherwise a toast repeats the message. The
 * other button opens DownloadActivity while this screen stays on the back stack.
 */
package com.galneno.library.standard.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galneno.library.standard.R;
import com.galneno.library.standard.Util.Method;

/**
 * Says there is no connection; offers to try again or to read the downloaded books.
 */
public class NoConnectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_connection);
        Method.forceRTLIfSupported(getWindow(), this);

        findViewById(R.id.btn_retry).setOnClickListener(view -> {
            if (Method.isNetworkAvailable(this)) {
                startActivity(new Intent(this, MainActivity.class));
                // Finishing keeps the back button from returning to the offline screen once the
                // site is open.
                finish();
            } else {
                Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.btn_my_library).setOnClickListener(view -> startActivity(new Intent(this, DownloadActivity.class)));
    }

    @Override
    protected void onPause() {
        // Records this class as the last activity shown, under the same "LIB" key that
        // MainActivity and PDFShow write.
        super.onPause();
        SharedPreferences.Editor editor = getSharedPreferences("LIB", MODE_PRIVATE).edit();
        editor.putString("lastActivity", getClass().getName());
        editor.apply();
    }
}
