/*
 * Lets a user change their password: a button click reads the three password fields, checks for an
 * active network and validates the input, then runs a background task that sends the token and the
 * old and new passwords to WebService and reports the outcome in a dialog. The token is copied
 * from the hosting ProfileActivity when the view is created. The field values are stored on the
 * fragment so the background task reads the same values the click captured. The progress dialog
 * created on click is shared with the task, which dismisses it once the call returns.
 */
package com.zallator;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

public class ChangePasswordFragment extends Fragment {
    String token, username;
    ProgressDialog pd;

    Button btn_change_pass;
    EditText old_pass, new_pass, confirm_pass;
    /**
     * Snapshots of the three fields, taken on each click; the background task reads OldPassword
     * and NewPassword from here, so they are set before execute is called.
     */
    String OldPassword, NewPassword, ConfirmPassword;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_changepassword, container, false);

        btn_change_pass = (Button) rootView.findViewById(R.id.btn_change_password);
        old_pass = (EditText) rootView.findViewById(R.id.txt_old_password);
        new_pass = (EditText) rootView.findViewById(R.id.txt_new_password);
        confirm_pass = (EditText) rootView.findViewById(R.id.txt_confirm_password);


        // The cast requires this fragment to be hosted by ProfileActivity; any other host throws
        // ClassCastException here.
        ProfileActivity host = (ProfileActivity) getActivity();
        token = host.token;

        btn_change_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OldPassword = old_pass.getText().toString();
                NewPassword = new_pass.getText().toString();
                ConfirmPassword = confirm_pass.getText().toString();

                Boolean checkinternet = isNetworkConnected();

                // With no active network nothing is validated; only the alert is shown.
                if (checkinternet == true) {
                    // All three fields must be non-empty and the new and confirmation values must
                    // match exactly with case-sensitive equals, so "abc" against "Abc" falls to
                    // the error branch.
                    if (OldPassword.length() != 0 && NewPassword.length() != 0 &&
                            ConfirmPassword.length() != 0 && NewPassword.equals(ConfirmPassword)) {

                        pd = new ProgressDialog(getActivity());
                        pd.setMessage("Loading...");
                        pd.show();

                        Aws_call_change_password task = new Aws_call_change_password();
                        task.execute();

                    } else {
                        // Each check runs on its own, so every failing field gets its error at the
                        // same time.
                        if (OldPassword.length() == 0) {
                            old_pass.setError("Old Password Required");
                        }

                        if (NewPassword.length() == 0) {
                            new_pass.setError("New Password Required");
                        }

                        // The mismatch error only appears when the confirmation is non-empty, so
                        // an empty confirmation reports that it is required rather than that it
                        // does not match.
                        if (ConfirmPassword.length() == 0) {
                            confirm_pass.setError("Confirm Password Required");
                        } else if (!NewPassword.equals(ConfirmPassword)) {
                            confirm_pass.setError("Confirm Password not match with New Password");
                        }
                    }

                } else {
                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getActivity());
                    dlgAlert.setMessage("Check your internet connection");
                    dlgAlert.setTitle("Internet Connection");
                    dlgAlert.setCancelable(false);
                    dlgAlert.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    dlgAlert.create().show();
                }


            }
        });

        return rootView;
    }

    /**
     * Checks only that some network is active, not that it reaches the internet;
     * getActiveNetworkInfo returns null when there is none.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Runs the web call off the UI thread; message is written in doInBackground and read in
     * onPostExecute back on the UI thread.
     */
    private class Aws_call_change_password extends AsyncTask<String, Void, Void> {
        String message;

        @Override
        protected Void doInBackground(String... arg0) {

            // Reads the fragment's token and password fields directly, so it sends the values
            // captured by the click that started this task.
            message = WebService.invokeChangePasswordWS(token, OldPassword, NewPassword, "ChangePassword");

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Once its activity is gone (rotated or closed), so are the dialogs: nothing to show.
            if (getActivity() == null) {
                return;
            }
            pd.dismiss();
            // Only the exact string "error" is reported as a wrong old password; every other
            // response is shown as a successful update.
            if (!message.equals("error")) {

                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getActivity());
                dlgAlert.setMessage("Password update successfully");
                dlgAlert.setTitle("Change Password");
                dlgAlert.setCancelable(false);
                dlgAlert.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                dlgAlert.create().show();
            } else {
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getActivity());
                dlgAlert.setMessage("Invalid Old Password");
                dlgAlert.setTitle("Change Password");
                dlgAlert.setCancelable(false);
                dlgAlert.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                dlgAlert.create().show();
            }


        }
    }
}
