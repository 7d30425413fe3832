/*
 * Shows the main menu of six tappable panels and turns each tap into an Intent for another screen,
 * always started through Open_page. News opens the index screen. Web and Facebook open
 * website_Activity with a fixed URL. Register and claim open login_Activity with the same login
 * URL but type "0" or "1". The catalogue panel gates the PDF screen behind the
 * write-external-storage permission: it shows an explanation dialog, requests the permission when
 * that dialog closes, and onRequestPermissionsResult opens the PDF screen once the user grants it.
 */
package com.evviria.dunlop.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.evviria.dunlop.R;

public class Menu_panel_Activity extends AppCompatActivity {
    String TAG = Menu_panel_Activity.class.getSimpleName();
    RelativeLayout btn_news;
    RelativeLayout btn_catalogue;
    RelativeLayout btn_register;
    RelativeLayout btn_clam;
    RelativeLayout btn_web;
    RelativeLayout btn_facebook;
    /**
     * Request code that ties the storage request made in the dismiss listener to its branch in
     * onRequestPermissionsResult; both places must use this same value.
     */
    final int PERMISSION_WRITE_EXTERNAL_STORAGE = 1;

    /**
     * Set to this activity in onCreate before the listeners are attached; every click handler and
     * the permission callback build their Intents with it.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists from Lollipop on, and the color only shows when the window
        // draws the system bar backgrounds, which is why the flag is added first.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_nativeBar));
        }
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.hide();

        setContentView(R.layout.activity_menu_panel);
        // init must run before onClick, because the listeners are set on the fields that init
        // fills and those fields would still be null otherwise.
        context = this;
        init();
        onClick();

    }

    public void init() {
        btn_news = (RelativeLayout) findViewById(R.id.at_mp_btn_news);
        btn_catalogue = (RelativeLayout) findViewById(R.id.at_mp_btn_catalogue);
        btn_register = (RelativeLayout) findViewById(R.id.at_mp_btn_register);
        btn_clam = (RelativeLayout) findViewById(R.id.at_mp_btn_clam);
        btn_web = (RelativeLayout) findViewById(R.id.at_mp_btn_web);
        btn_facebook = (RelativeLayout) findViewById(R.id.at_mp_btn_facebook);

    }

    public void onClick() {

        btn_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Activity_index.class);
                Open_page(intent);
            }
        });


        btn_catalogue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A true result from the coarse-location check only logs; the storage flow below
                // runs only when that check returns false.
                if (checkLocationPermission()) {
                    Log.i(TAG, "onActivityResult: True");
                } else {
                    Log.i(TAG, "onActivityResult: Fail");
                    Log.i(TAG, "onRequestPermissionsResult: checkLocationPermission");
                    // Runtime permissions start at Marshmallow; on older versions storage access
                    // comes with the install, so the outer else branch opens the PDF screen at
                    // once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Log.i(TAG, "onActivityResult: >= Android M");
                        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // The dialog only explains; OK has no listener of its own, so closing
                            // it by OK, back or touching outside reaches the dismiss listener that
                            // makes the real request.
                            AlertDialog.Builder builder = new AlertDialog.Builder(Menu_panel_Activity.this);
                            builder.setTitle("This app needs to save catalog book");
                            builder.setMessage("Please grant external storage so this app will save file PDF to your device");
                            builder.setPositiveButton(android.R.string.ok, null);
                            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                // TargetApi quiets the lint check for requestPermissions, which is
                                // reached only inside the Marshmallow branch above.
                                @TargetApi(Build.VERSION_CODES.M)
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                    requestPermissions(permission,
                                            PERMISSION_WRITE_EXTERNAL_STORAGE);

                                }
                            });
                            builder.show();
                        } else {
                            // Storage is already granted, so the dialog is skipped and the PDF
                            // screen opens directly.
                            Log.i(TAG, "onActivityResult: checkSelfPermission else");
                            Intent intent = new Intent(context, pdf_page_Activity.class);
                            Open_page(intent);
                        }
                    } else {
                        Log.i(TAG, "onActivityResult: < Android M");
                        Intent intent = new Intent(context, pdf_page_Activity.class);
                        Open_page(intent);
                    }
                }

            }
        });

        // Register and claim differ only in type, "0" versus "1"; login_Activity passes web, from
        // and type on unchanged to website_Activity after a login.
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, login_Activity.class);
                intent.putExtra("web", "https://warranty.brand-site.example/appapi/login_app.php");
                intent.putExtra("from", "admin");
                intent.putExtra("type", "0");
                Open_page(intent);
            }
        });

        btn_clam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, login_Activity.class);
                intent.putExtra("web", "https://warranty.brand-site.example/appapi/login_app.php");
                intent.putExtra("from", "admin");
                intent.putExtra("type", "1");
                Open_page(intent);
            }
        });

        // The website and Facebook panels both reuse website_Activity, passing the page in "web"
        // and "main" as "from".
        btn_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, website_Activity.class);
                intent.putExtra("web", "http://www.brand-site.example/");
                intent.putExtra("from", "main");
                Open_page(intent);
            }
        });

        btn_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://www.facebook.com/BrandPage";

                Intent intent = new Intent(context, website_Activity.class);
                intent.putExtra("web", url);
                intent.putExtra("from", "main");
                Open_page(intent);
            }
        });


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the storage request code is handled; any other code does nothing beyond the super
        // call.
        switch (requestCode) {
            case PERMISSION_WRITE_EXTERNAL_STORAGE: {
                // an interrupted request delivers no results
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // grantResults[0] belongs to the single permission asked for in the dismiss
                    // listener; on a grant the PDF screen opens here, since the click handler
                    // returned while the request was pending.
                    Log.i(TAG, "onRequestPermissionsResult: Accept");
                    Intent intent = new Intent(context, pdf_page_Activity.class);
                    Open_page(intent);
                } else {
                    // A denial only logs; the next tap on the catalogue shows the explanation
                    // dialog again and repeats the request.
                    Log.i(TAG, "onRequestPermissionsResult: Deny");
                }
                break;
            }
        }

    }

    /**
     * Returns true only when ACCESS_COARSE_LOCATION is granted; the permission named in the string
     * is the one checked.
     */
    public boolean checkLocationPermission() {
        String permission = "android.permission.ACCESS_COARSE_LOCATION";
        int res = this.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Single exit point for every navigation from this menu; the menu is not finished, so it stays
     * on the back stack.
     */
    public void Open_page(Intent intent) {
        startActivity(intent);
    }
}
