/*
 * Checks the typed fields locally, then calls the service through WebService in an AsyncTask while
 * a progress dialog covers the screen. The click handlers pass input to the tasks through the
 * MobileNo, Password and EmailId fields, not through task parameters, so a task reads whatever
 * those fields hold when doInBackground runs. A successful login saves the credentials and
 * restarts HomeActivity in a new task with the token. Refusals and errors show a one-button
 * dialog.
 */
package com.zallator;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.Map;

/**
 * Login runs on one activity through two screens swapped with setContentView: mobile number and
 * password, and forgot password (mobile number and email).
 */
public class LoginActivity extends AppCompatActivity {

    ProgressDialog pd;
    /**
     * Shared between the click handlers and the tasks: a handler fills them just before execute,
     * and doInBackground reads them later.
     */
    String MobileNo, Password, EmailId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        login();
    }

    public void login() {
        // Each call re-inflates the login layout, so the views and listeners below are bound
        // afresh; forgot_password and the Ok of a forgot-password reply switch screens the same
        // way.
        setContentView(R.layout.activity_login);
        final EditText txt_mobile = (EditText) findViewById(R.id.txt_mobile);
        final EditText txt_password = (EditText) findViewById(R.id.txt_password);

        ((Button) findViewById(R.id.btn_login)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only checks that the system reports an active network; it does not check whether
                // the service answers.
                if (isNetworkConnected()) {
                    MobileNo = txt_mobile.getText().toString();
                    Password = txt_password.getText().toString();
                    // Example: "12345" with an empty password fails both tests, so both fields get
                    // an error and nothing is sent.
                    if (MobileNo.length() == 10 && Password.length() != 0) {
                        pd = new ProgressDialog(LoginActivity.this);
                        pd.setMessage("Loading...");
                        pd.show();
                        Aws_call_login task = new Aws_call_login();
                        // No parameters are passed; the task reads MobileNo and Password from the
                        // fields set above.
                        task.execute();
                    } else {
                        // The two checks are independent, so every wrong field is marked at once.
                        if (MobileNo.length() != 10) {
                            txt_mobile.setError("Enter correct mobile no.");
                        }
                        if (Password.length() == 0) {
                            txt_password.setError("Password Required");
                        }
                    }
                } else {
                    show_dialog("Internet Connection", "Check your internet connection", null);
                }
            }
        });

        ((Button) findViewById(R.id.forgot_link)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgot_password();
            }
        });

        ((Button) findViewById(R.id.register_link)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RegisterActivity opens on top, and this screen stays in the back stack.
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
    }

    public void forgot_password() {
        setContentView(R.layout.forgot_password);
        final EditText txt_mobile = (EditText) findViewById(R.id.txt_mobile);
        final EditText txt_email_id = (EditText) findViewById(R.id.txt_email_id);

        ((Button) findViewById(R.id.btn_forgot)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkConnected()) {
                    MobileNo = txt_mobile.getText().toString();
                    EmailId = txt_email_id.getText().toString();
                    // Uses the email rule from RegisterActivity, so both screens accept the same
                    // addresses.
                    boolean isValid = RegisterActivity.isValidEmail(EmailId);
                    if (MobileNo.length() == 10 && isValid) {
                        pd = new ProgressDialog(LoginActivity.this);
                        pd.setMessage("Loading...");
                        pd.show();
                        Aws_call_forget_password task = new Aws_call_forget_password();
                        task.execute();
                    } else {
                        if (MobileNo.length() != 10) {
                            txt_mobile.setError("Enter correct mobile no.");
                        }
                        if (!isValid) {
                            txt_email_id.setError("Email Id is not valid");
                        }
                    }
                } else {
                    show_dialog("Internet Connection", "Check your internet connection", null);
                }
            }
        });
    }

    /**
     * A dialog with one button; onOk runs when it is pressed, if given.
     */
    void show_dialog(String title, String message, DialogInterface.OnClickListener onOk) {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(LoginActivity.this);
        dlgAlert.setMessage(message);
        dlgAlert.setTitle(title);
        dlgAlert.setCancelable(false);
        // With a null listener the button only dismisses the dialog; because of
        // setCancelable(false) above, the button is the only way to close it.
        dlgAlert.setPositiveButton("Ok", onOk);
        dlgAlert.create().show();
    }

    private class Aws_call_login extends AsyncTask<String, Void, Void> {
        Map<String, String> data;

        @Override
        protected Void doInBackground(String... params) {
            // The same call HomeActivity makes with saved credentials, so both read the same reply
            // keys.
            data = WebService.invokeLoginWS(MobileNo, Password, "Login");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pd.dismiss();
            // Reply codes: "1" means success, "2" means a wrong mobile number or password, and
            // anything else is a general error.
            if (data.get("code").equals("1")) {
                // HomeActivity logs in again with these on its next start without extras.
                getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                        .putString("LoginUsername", MobileNo)
                        .putString("LoginPassword", Password).apply();
                Intent i = new Intent(LoginActivity.this, HomeActivity.class);
                i.putExtra("token", data.get("token"));
                i.putExtra("user", data.get("username"));
                // These three flags start HomeActivity in a new task and clear the old one, so
                // Back from home does not return to this login screen.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            } else if (data.get("code").equals("2")) {
                show_dialog("Login", "Invalid mobile no. or password", null);
            } else {
                show_dialog("Login", "Error, Try again", null);
            }
        }
    }

    private class Aws_call_forget_password extends AsyncTask<String, Void, Void> {
        String message;

        @Override
        protected Void doInBackground(String... params) {
            // The reply is either the literal "error" or a message that is shown to the user as
            // is.
            message = WebService.invokeForgetPasswordWS(MobileNo, EmailId, "ForgetPassword");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pd.dismiss();
            if (!message.equals("error")) {
                show_dialog("Forgot password", message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Returns to the login screen once the user acknowledges the new-password
                        // message.
                        login();
                    }
                });
            } else {
                show_dialog("Forgot password", "Invalid mobile no. or email id", null);
            }
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
}
