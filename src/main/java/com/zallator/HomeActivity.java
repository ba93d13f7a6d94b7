/*
 * Picks the starting login state in onCreate, and every path ends in show_home. A "token" extra is
 * used directly; saved credentials start a background Aws_call_login behind a progress dialog;
 * otherwise home opens with the default fields. The public token, username and customActionBar
 * fields are the state that hosted fragments and tests read or set.
 */
package com.zallator;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import java.util.Map;

/**
 * Launcher and host of the home fragments. The token comes from the "token" and "user" extras,
 * or else from logging in again with the login saved in the "prefs" SharedPreferences; "no" means
 * nobody is logged in. MainFragment is shown only once the token is known.
 */
public class HomeActivity extends AppCompatActivity {

    public String token = "no";
    /**
     * Kept whenever neither an extra nor a successful login supplies a name.
     */
    public String username = "To MyLaundry";
    public TextView customActionBar;
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        customActionBar = (TextView) findViewById(R.id.customActionBar);

        Bundle extras = getIntent().getExtras();
        SharedPreferences sharedPreferences = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // A token from the starting intent takes precedence over saved credentials, so arriving
        // from LoginActivity never logs in a second time.
        if (extras != null && extras.containsKey("token")) {
            token = extras.getString("token");
            username = extras.getString("user");
            show_home();
        } else if (sharedPreferences.contains("LoginUsername") && sharedPreferences.contains("LoginPassword")) {
            pd = new ProgressDialog(this);
            pd.setMessage("Loading...");
            pd.show();
            Aws_call_login task = new Aws_call_login();
            // The "" defaults are never used, because both keys were just checked.
            task.execute(sharedPreferences.getString("LoginUsername", ""), sharedPreferences.getString("LoginPassword", ""));
        } else {
            show_home();
        }
    }

    /**
     * Uses replace rather than add, so calling this again swaps in a new MainFragment instead of
     * stacking another one.
     */
    public void show_home() {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new MainFragment()).commit();
    }

    private class Aws_call_login extends AsyncTask<String, Void, Void> {
        Map<String, String> data;

        @Override
        protected Void doInBackground(String... params) {
            // Runs on a worker thread; the reply is kept in a field because onPostExecute receives
            // no result value.
            data = WebService.invokeLoginWS(params[0], params[1], "Login");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pd.dismiss();
            // A refused or failed login leaves the home screen logged out.
            if (data.get("code").equals("1")) {
                token = data.get("token");
                username = data.get("username");
            }
            show_home();
        }
    }
}
