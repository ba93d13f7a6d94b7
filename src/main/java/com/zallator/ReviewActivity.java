/*
 * Shows a summary of a laundry order picked on earlier screens and submits it to a web service.
 * onCreate reads the choices from intent extras. It renders the pickup and delivery windows from
 * day offsets and slot keys, and shows only the service labels named in a comma-separated list. It
 * also builds confirm_arr once, ahead of time. Tapping confirm checks connectivity, shows a
 * progress dialog and runs Aws_call_ConfirmOrder, which sends confirm_arr off the main thread and
 * then reports the returned code. On success, its OK button returns to HomeActivity in a fresh
 * task, carrying the token and user name.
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
import android.widget.Button;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ReviewActivity extends AppCompatActivity {

    /**
     * Day offsets from today, passed to find_date and second_date; for example 0 means today and 2
     * means the day after tomorrow.
     */
    int pickdate, deliverydate;
    /**
     * picktime and deliverytime are slot keys "0" to "6" that index the three time maps;
     * select_item is the comma-separated service list.
     */
    String picktime, deliverytime,select_item,address_id,address,zip,address_type;
    /**
     * time_first and time_end give the start and end label of each slot for display, while
     * time_arr gives the combined label sent to the server.
     */
    Map<String, String> time_first;
    Map<String, String> time_end;
    Map<String, String> time_arr;
    /**
     * Request parameters, filled once in onCreate and read later by the background task.
     */
    Map<String, String> confirm_arr;
    TextView pickup_date, deliver_date,address_view,address_type_view;
    Button btnConfirmOrder;
    String token = "";

    /**
     * Kept only so it can be handed back to HomeActivity after a successful order; extras replace
     * this default when present.
     */
    String username = "To Mylaundry";

    /**
     * A new dialog is created on each confirm tap and dismissed in onPostExecute.
     */
    ProgressDialog pd;
    TextView txtview_wash_flod,txtview_wash_iron,txtview_premium_laundry,txtview_dry_clean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // Every value arrives as a string from the screen that started this one; without extras
        // the fields keep their defaults.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            token = extras.getString("token");
            username = extras.getString("username");
            select_item=extras.getString("select_item");
            // The day offsets must be decimal strings, since Integer.parseInt throws
            // NumberFormatException on anything else, including null.
            pickdate=Integer.parseInt(extras.getString("pickdate"));
            picktime=extras.getString("picktime");
            deliverydate=Integer.parseInt(extras.getString("deliverydate"));
            deliverytime=extras.getString("deliverytime");
            address_id=extras.getString("address_id");
            address=extras.getString("address");
            zip=extras.getString("zip");
            address_type=extras.getString("address_type");
        }


        txtview_wash_flod=(TextView)findViewById(R.id.txtview_wash_flod);
        txtview_wash_iron=(TextView)findViewById(R.id.txtview_wash_iron);
        txtview_premium_laundry=(TextView)findViewById(R.id.txtview_premium_laundry);
        txtview_dry_clean=(TextView)findViewById(R.id.txtview_dry_clean);
        pickup_date = (TextView) findViewById(R.id.pickup_date);
        deliver_date = (TextView) findViewById(R.id.deliver_date);
        address_view=(TextView)findViewById(R.id.address);
        address_type_view=(TextView)findViewById(R.id.addType);
        btnConfirmOrder = (Button) findViewById(R.id.btnConfirmOrder);

        // Keys are the slot numbers as strings; a key outside "0" to "6" makes get return null,
        // which string concatenation shows as the text null.
        time_arr = new HashMap<String, String>();
        time_arr.put("0", "8 AM to 10 AM");
        time_arr.put("1", "10 AM to 12 PM");
        time_arr.put("2", "12 PM to 2 PM");
        time_arr.put("3", "2 PM to 4 PM");
        time_arr.put("4", "4 PM to 6 PM");
        time_arr.put("5", "6 PM to 8 PM");
        time_arr.put("6", "8 PM to 10 PM");


        // Each slot's end equals the next slot's start, so key "3" gives "02 PM" here and "04 PM"
        // in time_end.
        time_first = new HashMap<String, String>();
        time_first.put("0", "08 AM");
        time_first.put("1", "10 AM");
        time_first.put("2", "12 PM");
        time_first.put("3", "02 PM");
        time_first.put("4", "04 PM");
        time_first.put("5", "06 PM");
        time_first.put("6", "08 PM");



        time_end = new HashMap<String, String>();
        time_end.put("0", "10 AM");
        time_end.put("1", "12 PM");
        time_end.put("2", "02 PM");
        time_end.put("3", "04 PM");
        time_end.put("4", "06 PM");
        time_end.put("5", "08 PM");
        time_end.put("6", "10 PM");


        // Example: pickdate 1 with picktime "2" shows tomorrow as two-digit day and short month,
        // then " - 12 PM to 02 PM".
        pickup_date.setText(find_date(pickdate) + " - " + time_first.get(picktime) +" to "+ time_end.get(picktime));
        deliver_date.setText(find_date(deliverydate) + " - " + time_first.get(deliverytime) + " to " + time_end.get(deliverytime));

        address_type_view.setText(address_type);
        address_view.setText(address+"\n"+zip+"\nLucknow, Uttar Pardesh");

        // Tokens are compared exactly, so "wash_fold,dry_clean" reveals two labels, but a token
        // with a stray space matches nothing.
        String[] separated = select_item.split(",");

        // All labels start hidden so that only the listed services show; a repeated token just
        // sets VISIBLE again.
        txtview_wash_flod.setVisibility(View.GONE);
        txtview_wash_iron.setVisibility(View.GONE);
        txtview_premium_laundry.setVisibility(View.GONE);
        txtview_dry_clean.setVisibility(View.GONE);
        if(separated.length != 0) {
            for (int i = 0; i < separated.length; i++) {
                if(separated[i].equals("wash_fold"))
                {
                    txtview_wash_flod.setVisibility(View.VISIBLE);
                }
                if(separated[i].equals("wash_iron"))
                {
                    txtview_wash_iron.setVisibility(View.VISIBLE);
                }
                if(separated[i].equals("premium_laundry"))
                {
                    txtview_premium_laundry.setVisibility(View.VISIBLE);
                }
                if(separated[i].equals("dry_clean"))
                {
                    txtview_dry_clean.setVisibility(View.VISIBLE);
                }
            }
        }
        System.out.println("Hello Hello Hello Hello Hello hello Hello ");
        System.out.println(select_item);
        // Dates go out as MM/dd/yyyy and times as the combined slot label; the payment mode is
        // fixed to cash on delivery.
        confirm_arr=new HashMap<String, String>();
        confirm_arr.put("token",token);
        confirm_arr.put("Service",select_item);
        confirm_arr.put("pickDate",second_date(pickdate));
        confirm_arr.put("pickTime",time_arr.get(picktime));
        confirm_arr.put("deliverDate",second_date(deliverydate));
        confirm_arr.put("deliverTime",time_arr.get(deliverytime));
        confirm_arr.put("address_id",address_id);
        confirm_arr.put("paymentMode", "COD");

        btnConfirmOrder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only checks that some network is active, not that the server can be reached.
                Boolean checkinternet = isNetworkConnected();
                if (checkinternet) {
                    pd = new ProgressDialog(ReviewActivity.this);
                    pd.setMessage("Loading...");
                    // Touching outside won't close the dialog, so it stays up until the task's
                    // onPostExecute dismisses it.
                    pd.setCanceledOnTouchOutside(false);
                    pd.show();
                    Aws_call_ConfirmOrder task = new Aws_call_ConfirmOrder();
                    task.execute();
                } else {
                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(ReviewActivity.this);
                    dlgAlert.setMessage("Check your internet connection");
                    dlgAlert.setTitle("Internet Connection");
                    dlgAlert.setCancelable(false);

                    // Try again only closes the dialog; the user must tap confirm again to retry.
                    dlgAlert.setPositiveButton("Try again",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                    // Close finishes this screen and then ends the whole process.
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



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow finishes this screen, returning to the previous one; the item
        // still goes on to the superclass.
        if (item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }



    /**
     * Adds the offset to the current date through Calendar.add, which rolls over month and year
     * ends, and formats it as "dd MMM" in the default locale for display.
     */
    public String find_date(int day) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, day);
        Date date = c.getTime();
        DateFormat dateFormat = new SimpleDateFormat("dd MMM");
        String dateAsString = dateFormat.format(date);
        return dateAsString;
    }

    /**
     * Same offset arithmetic as find_date but formatted MM/dd/yyyy, the form placed in confirm_arr
     * for the server.
     */
    public String second_date(int day) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, day);
        Date date = c.getTime();
        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        String dateAsString = dateFormat.format(date);
        return dateAsString;
    }


    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which makes this false.
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the UI thread; OrderId carries
     * the server reply between them.
     */
    private class Aws_call_ConfirmOrder extends AsyncTask<String, Void, Void> {
        String OrderId;

        protected Void doInBackground(String... urls) {
            // The reply is read as a code: "0" is a general failure, "1" rejects the pickup date
            // and time, and anything else is the new order id.
            OrderId = WebService.invokeConfirmOrderWS(confirm_arr, "ConfirmOrder");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Closes the dialog opened by the confirm tap before any result dialog is shown.
            pd.dismiss();
            // For example, a reply of "1" shows the invalid pickup message, while "1057" shows
            // "Order Id - 1057".
            if (OrderId.equals("0")) {
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(ReviewActivity.this);
                dlgAlert.setMessage("Something wrong try again");
                dlgAlert.setTitle("Confirm Order");
                dlgAlert.setCancelable(false);

                dlgAlert.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                dlgAlert.create().show();
            }
            else if(OrderId.equals("1"))
            {
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(ReviewActivity.this);
                dlgAlert.setMessage("Invalid Pick up date and time");
                dlgAlert.setTitle("Confirm Order");
                dlgAlert.setCancelable(false);

                dlgAlert.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                dlgAlert.create().show();
            }
            else {
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(ReviewActivity.this);
                dlgAlert.setMessage("Order Id - " + OrderId);
                dlgAlert.setTitle("Thank you for Order");
                dlgAlert.setCancelable(false);

                dlgAlert.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The extras use the keys "token" and "user", which HomeActivity
                                // reads.
                                Intent i = new Intent(ReviewActivity.this, HomeActivity.class);
                                i.putExtra("token", token);
                                i.putExtra("user", username);
                                // Together these flags start HomeActivity in a new task with the
                                // old one cleared, so Back cannot return to this review screen.
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);       // clear back stack
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);      // clear back stack
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);     // clear back stack
                                startActivity(i);
                            }
                        });
                dlgAlert.create().show();

            }
        }
    }

}
