/*
 * Shows a profile form whose three spinners and five text fields are filled from the map held by
 * the hosting ProfileActivity, checks the entries when the button is pressed, and sends them to
 * the web service. onCreateView copies the token and data from the host, so this fragment depends
 * on that activity. The click handler copies the fields into the String members and save_arr,
 * shows pd, then starts an AsyncTask. Its background call uses token and save_arr, and its
 * onPostExecute dismisses pd and reports the result in a dialog. The network check and validation
 * both run before any request is made.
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
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class EditProfileFragment extends Fragment {

    /**
     * Each spinner's first entry is a prompt, and leaving a spinner on that prompt counts as no
     * choice during validation.
     */
    Spinner state_dropdown,city_dropdown,gender_dropdown;

    Button btn_profile;
    EditText EditFirstname,EditLastname,EditAddress,EditEmailid,EditZip;
    /**
     * Refilled from the form on each click made while a network is available; validation and
     * save_arr read these copies, not the views.
     */
    String FirstName,LastName,EmailId,Address,Zip ,StateVal,CityVal, GenderVal,username;

    /**
     * Request body built fresh for each save and read by the background task, so it must be set
     * before execute() is called.
     */
    Map<String, String> save_arr;
    ProgressDialog pd;

    /**
     * Profile values taken from the host activity and used here only to prefill the form; keys are
     * the same ones save_arr sends back.
     */
    public Map<String,String> mydata;
    /**
     * Session token passed to the web service; the host's value replaces the starting "no" in
     * onCreateView.
     */
    public String token="no";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_editprofile, container, false);

        // Index 0 of each list is the prompt text that the validation compares against, so prompts
        // and those comparisons must change together.
        String[] stateSpinner = {"Select State", "Uttar Pradesh"};
        state_dropdown=(Spinner)rootView.findViewById(R.id.edit_state);

        ArrayAdapter state_dropdown_type = new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_item, stateSpinner);
        state_dropdown_type.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        state_dropdown.setAdapter(state_dropdown_type);

        // The cast requires ProfileActivity as host; any other activity throws ClassCastException
        // here.
        ProfileActivity host = (ProfileActivity) getActivity();
        token=host.token;
        mydata=host.data;

        //city dropdown list
        String[] citySpinner = {"Select City", "Lucknow", "Ghaziabad", "Noida"};
        city_dropdown=(Spinner)rootView.findViewById(R.id.edit_city);

        ArrayAdapter<String> city_dropdown_type = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, citySpinner);
        city_dropdown_type.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        city_dropdown.setAdapter(city_dropdown_type);

        //gender dropdown list
        String[] genderSpinner = {"Select Gender", "Male", "Female"};
        gender_dropdown=(Spinner)rootView.findViewById(R.id.edit_gender);

        ArrayAdapter<String> gender_dropdown_type = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, genderSpinner);
        gender_dropdown_type.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        gender_dropdown.setAdapter(gender_dropdown_type);




        btn_profile=(Button)rootView.findViewById(R.id.btn_profile);

        EditFirstname=(EditText)rootView.findViewById(R.id.edit_firstname);
        EditLastname=(EditText)rootView.findViewById(R.id.edit_lastname);
        EditAddress=(EditText)rootView.findViewById(R.id.edit_address);
        EditEmailid=(EditText)rootView.findViewById(R.id.edit_email_id);
        EditZip=(EditText)rootView.findViewById(R.id.edit_zipcode);

        EditFirstname.setText(mydata.get("firstname"));
        EditLastname.setText(mydata.get("lastname"));
        EditEmailid.setText(mydata.get("email"));
        EditAddress.setText(mydata.get("address"));
        EditZip.setText(mydata.get("zip"));

        // A stored value that matches no list entry leaves the spinner on its prompt. For example,
        // a stored city of "Agra" shows "Select City" and blocks saving until the user picks a
        // city.
        selectValue(state_dropdown, mydata.get("state"));
        selectValue(city_dropdown, mydata.get("city"));
        selectValue(gender_dropdown, mydata.get("gender"));


        btn_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network nothing is read or validated; the else branch only shows an
                // alert.
                Boolean checkinternet = isNetworkConnected();
                if(checkinternet) {
                    FirstName = EditFirstname.getText().toString();
                    LastName = EditLastname.getText().toString();
                    EmailId = EditEmailid.getText().toString();
                    Address = EditAddress.getText().toString();
                    Zip = EditZip.getText().toString();

                    StateVal = state_dropdown.getSelectedItem().toString();
                    CityVal = city_dropdown.getSelectedItem().toString();
                    GenderVal = gender_dropdown.getSelectedItem().toString();
                    Boolean isValid = isValidEmail(EmailId);

                    // Any single failure skips the save and marks every failing field below. Zip
                    // must be exactly 6 characters, so "2260" fails and "226001" passes; the
                    // content of the zip is not otherwise checked.
                    if (FirstName.length() == 0 || LastName.length() == 0 || EmailId.length() == 0 || !isValid || Address.length() == 0 || Zip.length() != 6 || StateVal.equals("Select State") || CityVal.equals("Select City") || GenderVal.equals("Select Gender")) {
                        if (FirstName.length() == 0)
                            EditFirstname.setError("First Name is required");
                        if (LastName.length() == 0)
                            EditLastname.setError("Last Name is required");
                        if (EmailId.length() == 0)
                            EditEmailid.setError("Email Id is required");
                        // For an empty email both checks fire, because isValidEmail fails on empty
                        // text, so this later setError replaces "Email Id is required".
                        if (!isValid)
                            EditEmailid.setError("Email Id is not valid");
                        if (Address.length() == 0)
                            EditAddress.setError("Address is required");
                        if (Zip.length() == 0)
                            EditZip.setError("Zip Code is required");
                        // An empty zip also has length 0, which is not 6, so this message replaces
                        // "Zip Code is required".
                        if (Zip.length() != 6)
                            EditZip.setError("Enter correct Zip Code");
                        if (StateVal.equals("Select State")) {
                            // Child 0 of a spinner is the view showing the current item; with
                            // simple_spinner_item that is a TextView, which lets the error icon be
                            // set on it.
                            TextView errorText = (TextView) state_dropdown.getChildAt(0);
                            errorText.setError("Select State");
                        }
                        if (CityVal.equals("Select City")) {
                            TextView errorText = (TextView) city_dropdown.getChildAt(0);
                            errorText.setError("Select City");
                        }
                        if (GenderVal.equals("Select Gender")) {
                            TextView errorText = (TextView) gender_dropdown.getChildAt(0);
                            errorText.setError("Select Gender");
                        }

                    } else {
                        //send profile to web service
                        save_arr = new HashMap<String, String>();

                        save_arr.put("address", Address);
                        save_arr.put("zip", Zip);
                        save_arr.put("city", CityVal);
                        save_arr.put("state", StateVal);
                        save_arr.put("gender", GenderVal);
                        save_arr.put("email", EmailId);
                        save_arr.put("firstname", FirstName);
                        save_arr.put("lastname", LastName);

                        // Shown before the task starts and dismissed in onPostExecute, so the user
                        // sees progress for the whole request.
                        pd = new ProgressDialog(getActivity());
                        pd.setMessage("Saving...");
                        pd.show();
                        Aws_call_Update_profile task = new Aws_call_Update_profile();
                        task.execute();
                    }
                }else{
                    AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(getActivity());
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
     * Linear scan using equals; the first matching position wins. A null value matches nothing,
     * and when nothing matches the current selection is left unchanged.
     */
    private void selectValue(Spinner spinner, String value) {
        for(int i = 0; i < spinner.getCount(); i++) {
            if(spinner.getItemAtPosition(i).equals(value)) {
                spinner.setSelection(i);
                break;
            }
        }
    }





    //check internet connection
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // True when any active network exists, whether or not it can actually reach the web
        // service.
        return cm.getActiveNetworkInfo() != null;
    }

    //validate email id
    public final static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Runs the update off the UI thread; the String parameters are not used, and message carries
     * the service reply from doInBackground to onPostExecute.
     */
    private class Aws_call_Update_profile extends AsyncTask<String, Void, Void> {
        String message;

        @Override
        protected Void doInBackground(String... arg0) {
            // Whatever string comes back decides the dialog shown in onPostExecute.
            message = WebService.invokeUpdateProfileWS(token,save_arr,"UpdateProfile");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The dialog is shown in onClick before execute(). onPostExecute runs on the UI
            // thread, so it can be dismissed here, unless the activity is gone (rotated or closed)
            // and the dialogs with it.
            if (getActivity() == null) {
                return;
            }
            pd.dismiss();
            // Only the exact reply "error" counts as failure; any other reply shows the success
            // dialog.
            if (!message.equals("error")) {

                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getActivity());
                dlgAlert.setMessage("Profile update successfully.");
                dlgAlert.setTitle("Profile");
                dlgAlert.setCancelable(false);
                dlgAlert.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                dlgAlert.create().show();
            } else {

                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getActivity());
                dlgAlert.setMessage("Updated error");
                dlgAlert.setTitle("Profile");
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
