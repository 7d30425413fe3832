/*
 * Runs a login step in front of a web page. It reads "web", "from" and "type" from the starting
 * intent and, after a login, passes the same three values to website_Activity and finishes itself.
 * If SessionManager already holds a non-empty username, the form is skipped at once. Otherwise the
 * login button checks that both fields are filled and posts them with Retrofit to the chk_login
 * endpoint. On status "1000" it saves the user and password in the session before moving on. The
 * "web" URL is only forwarded; it is never the address posted to.
 */
package com.evviria.dunlop.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evviria.dunlop.R;
import com.evviria.dunlop.RetrofitManage.Retrofit_Build_INET;
import com.evviria.dunlop.RetrofitManage.retrofit_login;
import com.evviria.dunlop.SessionManage.SessionManager;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class login_Activity extends AppCompatActivity {
    String TAG = login_Activity.class.getSimpleName();
    private String Password;
    private String User;

    EditText at_login_edt_user;
    EditText at_login_edt_password;
    Button at_login_btn_login;
    private ProgressBar loading;

    /**
     * Holds the saved user map that startProcess reads from the session.
     */
    private HashMap<String, String> data;


    SessionManager session;
    Context context;
    RelativeLayout btn_back;

    private String web;
    private String from;
    private String type;



    ///////////////////////////////////////////////////////////////////////////
    //////////// On Create
    ///////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_nativeBar));
        }
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.hide();

        setContentView(R.layout.activity_login);
        context = this;
        // Created before startProcess reads the saved user from it.
        session = new SessionManager(context);

        Bundle bundle = getIntent().getExtras();
        // Without extras, web, from and type stay null and are forwarded as null.
        if (bundle != null) {
            web = bundle.getString("web");
            from = bundle.getString("from");
            type = bundle.getString("type");
        }

        Log.i(TAG, "startProcess: " + "\n" + web + "\n" + from + "\n" + type);

        // init comes before eventOnclick because the listeners are set on the views init finds;
        // startProcess runs last because it may start website_Activity and finish this screen
        // right away.
        init();
        eventOnclick();
        startProcess();
    }

    ///////////////////////////////////////////////////////////////////////////
    //////////// Skip login when a user is already saved
    ///////////////////////////////////////////////////////////////////////////
    private void startProcess() {
        data = session.Get_user();
        // Only the username key decides the skip; the stored password is not sent anywhere on this
        // path.
        String data_user = data.get("username");

        if (data_user != null &&  data_user.length()>0 ){
            Intent intent = new Intent(context,website_Activity.class);
            intent.putExtra("web", web);
            intent.putExtra("from", from);
            intent.putExtra("type", type);
            startActivity(intent);
            // Finishing keeps this screen off the back stack, so back from the web page returns to
            // whatever opened the login.
            finish();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //////////// Declare Event On Click
    ///////////////////////////////////////////////////////////////////////////
    private void eventOnclick() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        at_login_btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getText().toString() yields a string, so the tests below reject only empty text;
                // a string of spaces passes them.
                User = at_login_edt_user.getText().toString();
                Password = at_login_edt_password.getText().toString();

                if (User != null && !User.equalsIgnoreCase("") && User.length() > 0) {
                    if (Password != null && !Password.equalsIgnoreCase("") && Password.length() > 0) {
                        // Stays visible until onResponse or onFailure hides it; the button stays
                        // enabled, so another tap sends another request.
                        loading.setVisibility(View.VISIBLE);

                        ///////////////////////////////////////////////////////////////////////////
                        //////////// call api check Login
                        ///////////////////////////////////////////////////////////////////////////
                        Retrofit_Build_INET Build = new Retrofit_Build_INET();
                        // create turns the Service_Dunlop interface into a client bound to the
                        // Retrofit instance held by Retrofit_Build_INET.
                        Service_Dunlop Dunlop = Build.retrofit.create(Service_Dunlop.class);
                        Call<retrofit_login.Contributor> call = Dunlop.post_login(new Data(User, Password));
                        // enqueue runs the call in the background, and on Android the callbacks
                        // arrive on the main thread, so they can touch views and show toasts
                        // directly.
                        call.enqueue(new Callback<retrofit_login.Contributor>() {
                            @Override
                            public void onResponse(Call<retrofit_login.Contributor> call, Response<retrofit_login.Contributor> response) {
                                // body() is null for a non-2xx response, and that case falls
                                // through to the internet-signal toast below.
                                retrofit_login.Contributor data_login = response.body();
                                loading.setVisibility(View.GONE);
                                if (data_login != null) {
                                    String status = data_login.status;
                                    // Only the status string "1000" counts as success, compared
                                    // ignoring case; any other status, including null, is reported
                                    // as wrong credentials.
                                    if (status != null && status.equalsIgnoreCase("1000")) {
                                        // The saved credentials make startProcess skip this form
                                        // the next time the screen opens.
                                        session.save_user(User, Password);
                                        Log.i(TAG, "startProcess: " + "\n" + web + "\n" + from + "\n" + type);
                                        Intent intent = new Intent(context, website_Activity.class);
                                        intent.putExtra("web", web);
                                        intent.putExtra("from", from);
                                        intent.putExtra("type", type);
                                        startActivity(intent);
                                        finish();

                                    } else {
                                        Toast.makeText(context, " User/Password is incorrect."
                                                , Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    Toast.makeText(context, "Please check internet signal", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<retrofit_login.Contributor> call, Throwable t) {
                                // onFailure covers network errors and responses that could not be
                                // converted; the user sees the same toast as for a null body.
                                Log.e(TAG, "onFailure: " + t.toString());
                                loading.setVisibility(View.GONE);
                                Toast.makeText(context, "Please check internet signal", Toast.LENGTH_SHORT).show();
                            }
                        });


                    } else {
                        Toast.makeText(context, "password is wrong!", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(context, "Username is wrong!", Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////
    //////////// function Find View Share With Content
    ///////////////////////////////////////////////////////////////////////////
    public void init() {
        btn_back = (RelativeLayout) findViewById(R.id.at_ws_btn_back);
        at_login_edt_user = (EditText) findViewById(R.id.at_login_edt_user);
        at_login_edt_password = (EditText) findViewById(R.id.at_login_edt_password);
        at_login_btn_login = (Button) findViewById(R.id.at_login_btn_login);
        loading = (ProgressBar) findViewById(R.id.at_login_pro);


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    ///////////////////////////////////////////////////////////////////////////
    //////////// Login API
    ///////////////////////////////////////////////////////////////////////////
    public class Data {
        /**
         * Request body for post_login; its field names user and password are what a field-based
         * converter writes, so renaming them changes what the server receives.
         */
        String user;
        String password;

        Data(String user, String password) {
            this.user = user;
            this.password = password;
        }
    }

    public interface Service_Dunlop {
        /**
         * The leading slash makes Retrofit resolve this path from the host root of the base URL,
         * dropping any path the base URL has.
         */
        @POST("/appapi/chk_login.php")
        Call<retrofit_login.Contributor> post_login(@Body Data data);
    }
}
