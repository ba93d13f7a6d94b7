/*
 * Edits a saved address. The intent extras prefill an address field, a zip field and two spinners.
 * The save button validates the input, builds save_arr and sends it through WebService on a
 * background task. The string returned by the call decides whether the activity finishes with
 * RESULT_OK, shows an alert about a duplicate address type, or shows a general error. The progress
 * dialog and save_arr are fields so that the click handler and the task share them.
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
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class EditAddressActivity extends AppCompatActivity {
    Spinner edit_addresstype, city_dropdown;
    EditText editAddress, editZipcode;
    Button btn_save_edit_address;
    /**
     * Prefill values from the intent; AddressId is sent back unchanged in save_arr to identify the
     * record.
     */
    String Address, City, Zip, Address_type, AddressId;
    String token;

    ProgressDialog pd;
    Map<String, String> save_arr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Without extras every prefill value stays null: setText(null) leaves the fields empty and
        // selectValue matches nothing, so both spinners stay on their placeholders.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            token = extras.getString("token");
            AddressId = extras.getString("address_Id");
            Address = extras.getString("address");
            City = extras.getString("city");
            Zip = extras.getString("zip");
            Address_type = extras.getString("address_type");
        }


        // Position 0 is a placeholder that the save check rejects; the other labels are sent as
        // the chosen text, not as an index.
        String[] addressTypeSpinner = {"Select Type", "Default", "Home", "Office", "Shops", "Others"};

        edit_addresstype = (Spinner) findViewById(R.id.edit_addresstype);
        ArrayAdapter<String> add_address_dropdown_type = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, addressTypeSpinner);
        add_address_dropdown_type.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        edit_addresstype.setAdapter(add_address_dropdown_type);


        // As with the type list, "Select City" at position 0 blocks saving until a real city is
        // chosen.
        String[] citySpinner = {"Select City", "Lucknow", "Ghaziabad", "Noida"};

        city_dropdown = (Spinner) findViewById(R.id.edit_city);
        ArrayAdapter<String> city_dropdown_type = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, citySpinner);
        city_dropdown_type.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        city_dropdown.setAdapter(city_dropdown_type);

        editAddress = (EditText) findViewById(R.id.edit_address);
        editZipcode = (EditText) findViewById(R.id.edit_zipcode);
        btn_save_edit_address = (Button) findViewById(R.id.btn_save_edit_address);

        // Must run after the adapters are set, because selectValue walks the adapter's items to
        // find a match.
        selectValue(edit_addresstype, Address_type);
        selectValue(city_dropdown, City);

        editAddress.setText(Address);
        editZipcode.setText(Zip);


        btn_save_edit_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Boolean checkinternet = isNetworkConnected();
                // Validation and saving happen only with an active network; otherwise only the
                // alert is shown.
                if (checkinternet == true) {

                    String address = editAddress.getText().toString();
                    String zip = editZipcode.getText().toString();
                    String addresstype = edit_addresstype.getSelectedItem().toString();
                    String selectedcity = city_dropdown.getSelectedItem().toString();

                    // The zip must be exactly six characters, with no digit check, so "22601"
                    // fails and "226010" passes; both spinners must also be off their
                    // placeholders.
                    if ((address.length() != 0) && (zip.length() == 6)
                            && (!addresstype.equals("Select Type")) && (!selectedcity.equals("Select City"))) {

                        save_arr = new HashMap<>();
                        save_arr.put("addressId", AddressId);
                        save_arr.put("address", address);
                        save_arr.put("zip", zip);
                        save_arr.put("city", selectedcity);
                        // The state is fixed for every saved address, whichever city is chosen.
                        save_arr.put("state", "Uttar Pradesh");
                        save_arr.put("address_type", addresstype);

                        pd = new ProgressDialog(EditAddressActivity.this);
                        pd.setMessage("Saving...");
                        pd.show();

                        Aws_call_EditAddress task = new Aws_call_EditAddress();
                        task.execute();
                    } else {

                        // Each failing field is flagged on its own, so several errors can show at
                        // once.
                        if (address.length() == 0) {
                            editAddress.setError("Address is required");
                        }
                        if (zip.length() != 6) {
                            editZipcode.setError("Check zip code");
                        }
                        if (addresstype.equals("Select Type")) {
                            // A spinner's first child is the view showing its selected item, so
                            // the error marker is set on that view.
                            TextView errorText = (TextView) edit_addresstype.getChildAt(0);
                            errorText.setError("Select State");
                        }
                        if (selectedcity.equals("Select City")) {
                            TextView errorText = (TextView) city_dropdown.getChildAt(0);
                            errorText.setError("Select City");
                        }
                    }
                } else {
                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(EditAddressActivity.this);
                    dlgAlert.setMessage("Check your internet connection");
                    dlgAlert.setTitle("Internet Connection");
                    dlgAlert.setCancelable(false);
                    dlgAlert.setPositiveButton("Try again",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                    // Close ends this activity and then the whole process through System.exit.
                    dlgAlert.setNegativeButton("Close",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    System.exit(0);
                                }
                            });

                    dlgAlert.create().show();
                }
            }
        });
    }

    /**
     * Linear scan that selects the first item equal to value; with no match or a null value the
     * spinner keeps its current selection, which is position 0 right after setAdapter.
     */
    private void selectValue(Spinner spinner, String value) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(value)) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Runs the save off the UI thread; message is set in doInBackground and read on the UI thread
     * in onPostExecute.
     */
    private class Aws_call_EditAddress extends AsyncTask<String, Void, Void> {
        String message;

        @Override
        protected Void doInBackground(String... arg0) {

            // save_arr is the map built by the click that started this task.
            message = WebService.invokeEditAddressWS(save_arr, "EditAddress");

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pd.dismiss();

            // Response "1" returns RESULT_OK with an empty intent to the caller and closes; "2"
            // keeps the user on this screen with the duplicate-type message; anything else shows a
            // general failure alert.
            if (message.equals("1")) {
                Intent BackIntent = new Intent();
                setResult(RESULT_OK, BackIntent);
                finish();
            } else if (message.equals("2")) {

                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(EditAddressActivity.this);
                dlgAlert.setMessage("This address type already added");
                dlgAlert.setTitle("Edit Address");
                dlgAlert.setCancelable(false);
                dlgAlert.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                dlgAlert.create().show();
            } else {

                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(EditAddressActivity.this);
                dlgAlert.setMessage("Something wrong tyy again");
                dlgAlert.setTitle("Edit Address");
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
