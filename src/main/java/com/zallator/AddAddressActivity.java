/*
 * Collects a new delivery address and sends it to a web service, then hands control back to the
 * screen that opened it. The save button first checks for an active network, then checks the form,
 * then fills the shared map `save_arr` and starts `Aws_call_AddAddress`. That task reads
 * `save_arr` on a background thread and stores the service's reply code. On the main thread it
 * either closes the screen with `RESULT_OK` or shows a dialog. The token that the request needs
 * comes from the launching intent's "token" extra.
 */
package com.zallator;

import android.app.Activity;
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

public class AddAddressActivity extends AppCompatActivity {
    EditText add_address,add_zipcode;
   String token;
    Spinner add_addresstype,city_dropdown;
    Button btn_save_add_address;
    /**
     * Created when a save starts and dismissed by `Aws_call_AddAddress.onPostExecute`, so the two
     * always refer to the same dialog.
     */
    ProgressDialog pd;
    /**
     * Request parameters, rebuilt on each valid save press before the task starts; the background
     * task reads this field rather than taking arguments.
     */
    Map<String,String>save_arr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        add_addresstype=(Spinner)findViewById(R.id.add_addresstype);
        // Index 0 is a placeholder: validation compares the selected text against "Select Type",
        // so renaming it here means changing the check in onClick too.
        String[] addressTypeSpinner = new String[] {"Select Type","Default","Home","Office","Shops","Others"};
        ArrayAdapter<String> add_address_dropdown_type = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, addressTypeSpinner);
        add_address_dropdown_type.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        add_addresstype.setAdapter(add_address_dropdown_type);
        // As with the type spinner, the first entry "Select City" stands for no choice and is
        // rejected by the text comparison in onClick.
        String[] citySpinner = new String[] {"Select City","Lucknow","Ghaziabad","Noida"};
        city_dropdown=(Spinner)findViewById(R.id.add_city);
        ArrayAdapter<String> city_dropdown_type = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, citySpinner);
        city_dropdown_type.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        city_dropdown.setAdapter(city_dropdown_type);

        btn_save_add_address=(Button)findViewById(R.id.btn_save_add_address);
        add_address=(EditText)findViewById(R.id.ad_address);
        add_zipcode=(EditText)findViewById(R.id.add_zipcode);
        // With no extras the token stays null, and the null value is still put into the request
        // map on save.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            token = extras.getString("token");
        }

        btn_save_add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connectivity check comes first, so with no active network nothing is
                // validated and the user only sees the dialog.
                Boolean checkinternet=isNetworkConnected();

                if(checkinternet)
                {
                    String address=add_address.getText().toString();
                    String zip=add_zipcode.getText().toString();
                    String addresstype=add_addresstype.getSelectedItem().toString();
                    String addcity=city_dropdown.getSelectedItem().toString();
                    // Every condition must hold to save: a non-empty address, a zip of exactly six
                    // characters ("12345" fails, "123456" passes), and a real choice in both
                    // spinners.
                    if(address.length()!=0 && zip.length()==6 && !addresstype.equals("Select Type") && !addcity.equals("Select City"))
                    {

                        // The state is fixed to "Uttar Pradesh" whatever city is chosen, since the
                        // form offers no state field.
                        save_arr=new HashMap<String,String>();
                        save_arr.put("token",token);
                        save_arr.put("address",address);
                        save_arr.put("zip",zip);
                        save_arr.put("city",addcity);
                        save_arr.put("state","Uttar Pradesh");
                        save_arr.put("address_type",addresstype);
                        pd = new ProgressDialog(AddAddressActivity.this);
                        pd.setMessage("Saving...");
                        pd.show();
                        // AsyncTask instances run only once, so a fresh task is created for every
                        // save.
                        Aws_call_AddAddress task = new Aws_call_AddAddress();
                        task.execute();

                    }
                    else
                    {
                        // Each check runs on its own rather than as an else-if chain, so every
                        // failing field shows its error at once.
                        if(address.length()==0){add_address.setError("Address is required");}
                        if(zip.length()!=6){add_zipcode.setError("Check zip code");}
                        if(addresstype.equals("Select Type")){
                            // A spinner's child 0 is the view showing the current selection, a
                            // TextView from simple_spinner_item, so the error icon appears on the
                            // spinner itself.
                            TextView errorText = (TextView)add_addresstype.getChildAt(0);
                            errorText.setError("Select State");
                        }
                        if(addcity.equals("Select City")){
                            TextView errorText = (TextView)city_dropdown.getChildAt(0);
                            errorText.setError("Select City");
                        }
                    }

                }
                else
                {
                    AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(AddAddressActivity.this);
                    dlgAlert.setMessage("Check your internet connection");
                    dlgAlert.setTitle("Internet Connection");
                    dlgAlert.setCancelable(false);
                    // "Try again" only dismisses the dialog; the user has to press save again to
                    // retry.
                    dlgAlert.setPositiveButton("Try again",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    dlgAlert.setNegativeButton("Close",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // "Close" finishes this screen and then ends the whole
                                    // process, not just this activity.
                                    finish();
                                    System.exit(0);
                                }
                            });
                    dlgAlert.create().show();
                }
                // Code here executes on main thread after user presses button
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Handles the toolbar's up arrow enabled in onCreate by closing this screen without
        // setting a result.
        if(id  ==  android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Returns true whenever the system reports any active network, which is all the callers
        // test before a service call.
        return cm.getActiveNetworkInfo() != null;
    }
    /**
     * Runs the save request off the main thread, then reacts to the reply code on the main thread.
     */
    private class Aws_call_AddAddress extends AsyncTask<String, Void, Void>
    {
        String message;
        @Override
        protected Void doInBackground(String... params)
        {
            // Reads the shared `save_arr` filled just before execute; the reply string is kept in
            // `message` for onPostExecute.
            message = WebService.invokeAddAddressWS(save_arr, "AddAddress");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pd.dismiss();
            // "1" means saved, "2" means an address of this type already exists, and any other
            // reply gets the generic error dialog.
            if(message.equals("1"))
            {
                Intent BackIntent = new Intent();
                // The caller reloads its list in onActivityResult after this result arrives.
                setResult(Activity.RESULT_OK, BackIntent);
                finish();

            }
            else if(message.equals("2"))
            {
                AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(AddAddressActivity.this);
                dlgAlert.setMessage("This address type already added");
                dlgAlert.setTitle("Add Address");
                dlgAlert.setCancelable(false);
                dlgAlert.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                dlgAlert.create().show();

            }
            else
            {
                AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(AddAddressActivity.this);
                dlgAlert.setMessage("Something wrong tyy again");
                dlgAlert.setTitle("Add Address");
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
