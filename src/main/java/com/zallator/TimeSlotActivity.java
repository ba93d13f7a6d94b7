/*
 * Lets the user choose a pickup slot and then a delivery slot, each through ChooseTimeActivity,
 * and then sends both to AddressActivity with the order extras it received. A chosen slot comes
 * back as a day offset from today and a slot key: find_date turns the offset into a label and
 * time_arr turns the key into one. The field flag records which chooser is open, because
 * onActivityResult tells pickup from delivery by flag and not by request code. A new pickup clears
 * any delivery. onResume sets both checkboxes from their labels, so a cancelled chooser leaves the
 * boxes matching the text shown.
 */
package com.zallator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TimeSlotActivity extends AppCompatActivity {

    Button selectAddress;
    CheckBox pickup_check;
    CheckBox deliveri_check;
    TextView lbl_pickcheck;
    TextView lbl_delivery;
    /**
     * picktime and deliverytime hold slot keys into time_arr, as returned in the chooser's "Time"
     * extra.
     */
    String picktime,deliverytime,PickDate,DeliveryDate;
    /**
     * Day offsets from today, where 0 is today and 1 is tomorrow, parsed from the chooser's "Date"
     * extra.
     */
    int pickdate,deliverdate;
    /**
     * Which chooser result is awaited: 1 for pickup, 2 for delivery, 0 for none. onActivityResult
     * sets it back to 0 after every result.
     */
    int flag=0;
    Boolean flag_pick = true,flag_delivey = true;
    View pickup_view;
    View deliery_view;
    Map<String,String> time_arr;
    Map<String,String> temp_arr;
    /*## Value Getting from previous Activity ##*/
    String select_item,token;
    String username = "To Mylaundry";
    /**
     * Hours of processing for the chosen services, passed to the delivery chooser. It stays 0 when
     * select_item names no known service.
     */
    int wash_hour = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_slot);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        selectAddress =(Button)findViewById(R.id.btnselectAddress);
        pickup_check = (CheckBox)findViewById(R.id.pickup_check);
        deliveri_check = (CheckBox)findViewById(R.id.delivery_check);
        lbl_pickcheck = (TextView)findViewById(R.id.pick_date_time);
        lbl_delivery = (TextView)findViewById(R.id.delivery_date_time);
        pickup_view = findViewById(R.id.pick_box);
        deliery_view = findViewById(R.id.delivery_box);

        // Keys "0" to "6" are the slot keys the chooser returns. A key not in the map gives a null
        // label.
        time_arr = new HashMap<>();
        time_arr.put("0", "8 AM to 10 AM");
        time_arr.put("1", "10 AM to 12 PM");
        time_arr.put("2", "12 PM to 2 PM");
        time_arr.put("3", "2 PM to 4 PM");
        time_arr.put("4", "4 PM to 6 PM");
        time_arr.put("5", "6 PM to 8 PM");
        time_arr.put("6", "8 PM to 10 PM");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            select_item = extras.getString("select_item");
            token = extras.getString("token");
            username = extras.getString("username");
        }
        // select_item is a comma-separated list of service names. The checks run in this order and
        // each match overwrites wash_hour, so the longest service wins:
        // "premium_laundry,dry_clean" gives 48 and "premium_laundry,wash_iron" gives 24.
        String[] separated = select_item.split(",");
        if (Arrays.asList(separated).contains("premium_laundry")) {
            wash_hour = 14;
        }
        if (Arrays.asList(separated).contains("wash_fold")) {
            wash_hour = 24;
        }
        if (Arrays.asList(separated).contains("wash_iron")) {
            wash_hour = 24;
        }
        if (Arrays.asList(separated).contains("dry_clean")) {
            wash_hour = 48;
        }
        selectAddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only checks that some network is active, not that a server can be reached.
                Boolean checkinternet = isNetworkConnected();
                if (checkinternet){
                    // Both boxes end up checked only after both choosers returned OK, because
                    // onActivityResult and onResume keep the boxes in step with the labels. Dates
                    // are sent as offset strings such as "2" and times as slot keys.
                    if(pickup_check.isChecked() && deliveri_check.isChecked()){
                        Intent intent = new Intent(getApplicationContext(),AddressActivity.class);
                        intent.putExtra("token",token);
                        intent.putExtra("username",username);
                        intent.putExtra("select_item",select_item);
                        intent.putExtra("pickdate",""+pickdate);
                        intent.putExtra("picktime",picktime);
                        intent.putExtra("deliverydate",""+deliverdate);
                        intent.putExtra("deliverytime",deliverytime);
                        startActivity(intent);
                    }else{
                        Toast.makeText(getBaseContext(),"Please select proper slot",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(TimeSlotActivity.this);
                    dlgAlert.setMessage("Check your internet connection");
                    dlgAlert.setTitle("Internet Connection");
                    dlgAlert.setCancelable(false);
                    // The handler is empty, so the button only dismisses the dialog and the user
                    // can tap the button again.
                    dlgAlert.setPositiveButton("Try again",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                    dlgAlert.setNegativeButton("Close",
                            new DialogInterface.OnClickListener() {
                                // Ends this activity and then the whole process.
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    System.exit(0);
                                }
                            });
                    dlgAlert.create().show();
                }

            }
        });

        // Tapping the checkbox and tapping its surrounding box both open the same chooser. The tap
        // itself toggles the checkbox, and onResume later sets it again from the label.
        pickup_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick_slot();
            }
        });
        pickup_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick_slot();
            }
        });
        deliveri_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delivery_slot();
            }
        });
        deliery_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delivery_slot();
            }
        });

    }

    /**
     * Opens the chooser in pickup mode and sets flag so the result is read as a pickup.
     */
    public void pick_slot(){
        Intent intent = new Intent(getApplicationContext(),ChooseTimeActivity.class);
        intent.putExtra("type","pickup");
        startActivityForResult(intent, 1);
        flag = 1;
    }
    /**
     * A delivery needs a pickup first, because the chooser is given the pickup offset, the slot
     * key and wash_hour as strings.
     */
    public void delivery_slot(){
        if(pickup_check.isChecked()){
            Intent intent = new Intent(getApplicationContext(),ChooseTimeActivity.class);
            intent.putExtra("type","delivery");
            intent.putExtra("pickdate",""+pickdate);
            intent.putExtra("picktime",""+picktime);
            intent.putExtra("wash_hour",""+wash_hour);
            startActivityForResult(intent, 4);
            flag=2;
        }else{
            // The tap has already ticked this box, so it is unticked again.
            deliveri_check.setChecked(false);
            Toast.makeText(getBaseContext(),"Please first select pickup Timeslot",Toast.LENGTH_SHORT).show();
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled chooser changes nothing here, but flag is still cleared below.
        if (resultCode == RESULT_OK) {
            // Any flag other than 1 is handled as a delivery. A new pickup can make the old
            // delivery invalid, so the delivery checkbox and label go back to the prompt.
            if (flag == 1){
                pickup_check.setChecked(true);
                // Example: a "Date" of "1" and a "Time" of "2" show tomorrow's short day name, day
                // and month, then " ,12 PM to 2 PM".
                pickdate = Integer.parseInt(data.getStringExtra("Date"));
                picktime = data.getStringExtra("Time");
                lbl_pickcheck.setText(find_date(pickdate)+" ," +time_arr.get(picktime));
                deliveri_check.setChecked(false);
                lbl_delivery.setText("Choose Delivery Slot");
                flag_pick = true;

            }else {
                deliveri_check.setChecked(true);
                deliverdate = Integer.parseInt(data.getStringExtra("Date"));
                deliverytime = data.getStringExtra("Time");
                lbl_delivery.setText(find_date(deliverdate)+" ," +time_arr.get(deliverytime));
                flag_delivey = true;
            }

        }
        flag = 0;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Formats today plus i days as short weekday, day and month in the default locale. An i of 0
     * gives today.
     */
    public String find_date(int i){
        Calendar calendar= Calendar.getInstance();
        calendar.add(Calendar.DATE,i);
        Date date=calendar.getTime();
        DateFormat dateFormat= new SimpleDateFormat("EE, dd MMM");
        String dateAsString= dateFormat.format(date);
        return dateAsString;
    }

    @Override
    public void onResume(){
       // Runs after onActivityResult, so the checkboxes follow the labels. A label still showing
       // its prompt means no slot was accepted, and a box that a tap ticked is cleared.
       if(lbl_delivery.getText().toString().equals("Choose Delivery Slot")){
          deliveri_check.setChecked(false);
       }else{
           deliveri_check.setChecked(true);
       }
        if(lbl_pickcheck.getText().toString().equals("Choose Pickup Slot")){
            pickup_check.setChecked(false);
        }else{
            pickup_check.setChecked(true);
        }
        super.onResume();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // True whenever an active network exists.
        return cm.getActiveNetworkInfo()!= null;
    }
}
