/*
 * Launch screen that waits about a second and then reopens the activity saved under "lastActivity"
 * in the "LIB" preferences. On SDK 23 and up it first asks for external storage access. When
 * access is granted, CopyFiles runs a one-time copy, gated by the "isCopied" flag, and then routes
 * from onPostExecute; a denial routes from onRequestPermissionsResult instead. The same routing
 * runs in three places: offline, only NoConnectionActivity, DownloadActivity or PDFShow may reopen
 * and anything else goes to NoConnectionActivity; online, NoConnectionActivity is replaced by
 * MainActivity. Each path finishes the splash after starting the next screen.
 */
package com.galneno.library.standard.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galneno.library.standard.R;
import com.galneno.library.standard.Util.Method;

public class SplashActivity extends AppCompatActivity {

    /**
     * Request code shared by both requestPermissions calls and matched in
     * onRequestPermissionsResult.
     */
    final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // From SDK 23 the routing runs once, after CopyFiles on a grant (already there or given), or
        // from the permission result on a denial.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPer();
        } else {
        // Below SDK 23 no runtime grant is needed, so routing only waits for onFinish after 1000
        // ms; onTick has no work.
        new CountDownTimer(1000,3000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Class  openClass;
                try {
                    // The stored class name is resolved by reflection, so a renamed or removed
                    // activity makes forName throw, and MainActivity is used instead.
                    openClass = Class.forName(getSharedPreferences("LIB",MODE_PRIVATE).getString("lastActivity",MainActivity.class.getName()));

                } catch (ClassNotFoundException e) {
                    openClass = MainActivity.class;
                }
                // Offline, only screens that can work without a connection reopen; for example a
                // saved MainActivity becomes NoConnectionActivity.
                if(!Method.isNetworkAvailable(SplashActivity.this)){
                    if(openClass==NoConnectionActivity.class || openClass==DownloadActivity.class || openClass==PDFShow.class ){
                        startActivity(new Intent(SplashActivity.this, openClass));
                        finish();
                    }else {
                        startActivity(new Intent(SplashActivity.this, NoConnectionActivity.class));
                        finish();
                    }
                }else {
                    // Online, a saved NoConnectionActivity has nothing to show, so MainActivity
                    // opens instead.
                    if(openClass==NoConnectionActivity.class ){
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                    }else {
                        startActivity(new Intent(SplashActivity.this, openClass));
                        finish();
                    }
                }
            }
        }.start();
        }
    }

    /**
     * Results come back in onRequestPermissionsResult under
     * MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE. With writing already granted nothing is asked,
     * and the copy and routing run as on a grant.
     */
    public void checkPer(){
        String perms = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Only WRITE_EXTERNAL_STORAGE is checked, even though three permissions are requested
        // below.
        if(!(ContextCompat.checkSelfPermission(this,perms) == PackageManager.PERMISSION_GRANTED)){
            // check here ,if permission is not granted yet
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // WRITE_EXTERNAL_STORAGE is first in the array, so its answer arrives as
                // grantResults[0].
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,"android.permission.WRITE_INTERNAL_STORAGE",Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                Method.allowPermitionExternalStorage=true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,"android.permission.WRITE_INTERNAL_STORAGE",Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        } else {
            Method.allowPermitionExternalStorage = true;
            // CopyFiles handles the routing in its onPostExecute, so nothing routes here directly.
            new CopyFiles().execute();
        }

    }

    /**
     * Background task that copies the book folder once and then routes to the next screen on the
     * main thread.
     */
    public class CopyFiles extends AsyncTask<Void,Void,String> {
        @Override
        protected String doInBackground(Void... voids) {
            SharedPreferences sharedPreferences = getSharedPreferences("LIB", Context.MODE_PRIVATE);
            boolean isCopied = sharedPreferences.getBoolean("isCopied",false);

            // A true "isCopied" flag skips the copy entirely, and onPostExecute still routes.
            if(!isCopied){
                // An Exception is printed and any other Throwable is dropped, so a failed copy
                // still returns normally and leads to onPostExecute.
                try {
                    try {
                        // The copy from the external-storage book folder into the public Downloads
                        // directory runs only on SDK 29 (Q) and up.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                            Method.copyFileOrDirectory(Environment.getExternalStorageDirectory().getAbsolutePath()+"/libraryBooks/",
                                    Environment.getExternalStoragePublicDirectory(
                                            Environment.DIRECTORY_DOWNLOADS).toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Throwable e) {

                }

            }

            return "";
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The flag is set after every run, including when the copy was skipped or threw, so
            // later launches don't copy again unless a denial resets it.
            SharedPreferences.Editor editor = getSharedPreferences("LIB",Context.MODE_PRIVATE).edit();
            editor.putBoolean("isCopied",true);
            editor.apply();

            // The same delayed routing as the pre-23 path in onCreate.
            new CountDownTimer(1000,3000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    Class  openClass;
                    try {
                        openClass = Class.forName(getSharedPreferences("LIB",MODE_PRIVATE).getString("lastActivity",MainActivity.class.getName()));

                    } catch (ClassNotFoundException e) {
                        openClass = MainActivity.class;
                    }
                    if(!Method.isNetworkAvailable(SplashActivity.this)){
                        if(openClass==NoConnectionActivity.class || openClass==DownloadActivity.class || openClass==PDFShow.class ){
                            startActivity(new Intent(SplashActivity.this, openClass));
                            finish();
                        }else {
                            startActivity(new Intent(SplashActivity.this, NoConnectionActivity.class));
                            finish();
                        }
                    }else {
                        if(openClass==NoConnectionActivity.class ){
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            finish();
                        }else {
                            startActivity(new Intent(SplashActivity.this, openClass));
                            finish();
                        }
                    }
                }
            }.start();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // An empty grantResults, as when the request is cancelled, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Method.allowPermitionExternalStorage = true;
                    new CopyFiles().execute();
                }else {
                    Method.allowPermitionExternalStorage = false;

                }

                // On denial the flag is reset so that a later granted launch tries the copy again,
                // and routing runs here because CopyFiles never starts.
                if(!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)){
                    Toast.makeText(this, getResources().getString(R.string.cannot_use_save_permission), Toast.LENGTH_SHORT).show();

                    Method.allowPermitionExternalStorage = false;
                    SharedPreferences.Editor editor = getSharedPreferences("LIB",Context.MODE_PRIVATE).edit();
                    editor.putBoolean("isCopied",false);
                    editor.apply();
                    new CountDownTimer(1000,3000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            Class  openClass;
                            try {
                                openClass = Class.forName(getSharedPreferences("LIB",MODE_PRIVATE).getString("lastActivity",MainActivity.class.getName()));

                            } catch (ClassNotFoundException e) {
                                openClass = MainActivity.class;
                            }
                            if(!Method.isNetworkAvailable(SplashActivity.this)){
                                if(openClass==NoConnectionActivity.class || openClass==DownloadActivity.class || openClass==PDFShow.class ){
                                    startActivity(new Intent(SplashActivity.this, openClass));
                                    finish();
                                }else {
                                    startActivity(new Intent(SplashActivity.this, NoConnectionActivity.class));
                                    finish();
                                }
                            }else {
                                if(openClass==NoConnectionActivity.class ){
                                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                    finish();
                                }else {
                                    startActivity(new Intent(SplashActivity.this, openClass));
                                    finish();
                                }
                            }
                        }
                    }.start();
                }
                return;
            }
        }
    }

}
