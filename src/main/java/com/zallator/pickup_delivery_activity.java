/*
 * Collects a pickup date and time slot and a delivery date and time slot, using a date picker and
 * two spinners, then sends them to AddressActivity with the order extras it received. Dates are
 * kept as day offsets from today. Times are slot indices, equal to spinner position minus one, so
 * -1 means the hint. Picking a pickup date resets the delivery date and rebuilds the pickup
 * spinner, in which today's slots are disabled once they end within four hours of the current
 * hour, except the last slot. The delivery picker starts wash_count days after the pickup and
 * opens only once a pickup date is set.
 */
package com.zallator;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class pickup_delivery_activity extends AppCompatActivity {

    List<String> spinnerlist;
    ArrayAdapter<String> arrayadapter;
    TextView pickdate,deliverydate;
    /**
     * Day offsets from today and slot indices, sent as strings to AddressActivity. The time fields
     * become -1 when a spinner's hint is selected.
     */
    int pickup_date=0,delivery_date=0,pickup_time=0,delivery_time=0;
    String token = "no";
    Spinner spinner,spinner_pickup,spinner_delivery;
    String select_item = "";
    /**
     * wash_count is the number of extra days between pickup and the earliest delivery. It is 1, or
     * 2 when dry_clean is chosen, and 0 when no known service is named.
     */
    int wash_count,wash_hour;
    String username = "To MyLaundry";
    /**
     * Position 0 is the hint and is never enabled. Positions 1 to 6 map to slot indices 0 to 5.
     * pickup_spinner and delivery_spinner both reassign this field, so it holds whichever list was
     * built last.
     */
    String[] pick_timeslot = {
            "------------------------",
            "08 AM to 10 AM",
            "10 AM to 12 PM",
            "12 PM to 02 PM",
            "02 PM to 04 PM",
            "04 PM to 06 PM",
            "06 PM to 08 PM "
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pickup_delivery_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        pickdate = (TextView)findViewById(R.id.select_pickupdate);
        deliverydate = (TextView)findViewById(R.id.select_deliverydate);
        Button btn_selectAddress = (Button)findViewById(R.id.btn_selectAddress);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            select_item = extras.getString("select_item");
            token = extras.getString("token");
            username = extras.getString("username");
        }
        // Later matches overwrite earlier ones, so dry_clean wins: "wash_fold,dry_clean" gives
        // wash_count 2.
        String[] separated = select_item.split(",");
        if(Arrays.asList(separated).contains("premium_laundry")){
            wash_hour = 14;
            wash_count=1;
        }
        if(Arrays.asList(separated).contains("wash_fold")){
            wash_hour = 24;
            wash_count=1;
        }
        if(Arrays.asList(separated).contains("wash_iron")){
            wash_hour = 24;
            wash_count=1;
        }
        if(Arrays.asList(separated).contains("dry_clean")){
            wash_hour = 48;
            wash_count=2;
        }

        // While no date is chosen, both spinners hold only the hint.
        pickup_spinner();
        delivery_spinner();
        pickdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The pickup picker starts today, at offset 0, with type 0.
               date_picker_dialogue(pickdate,0,0);
            }
        });

        deliverydate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label leaves its prompt text only after onDateSet, so this checks that a
                // pickup date exists. The picker then starts at pickup_date + wash_count: a pickup
                // in 2 days with dry_clean opens the picker 4 days out.
                if(!pickdate.getText().toString().equals("Select pick up date")){
                    date_picker_dialogue(deliverydate,wash_count+pickup_date,1);
                }else{
                    Toast.makeText(getBaseContext(),"Please first select pick up date and time",Toast.LENGTH_SHORT).show();
                }


            }
        });


        btn_selectAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pickup_val = spinner_pickup.getSelectedItem().toString();
                String delivery_val =spinner_delivery.getSelectedItem().toString();
                String pickdate_val = pickdate.getText().toString();
                String deliverydate_val = deliverydate.getText().toString();
                // Moving on is blocked while any spinner still shows its hint or any date label
                // still shows its prompt. The times sent are slot indices 0 to 5 and the dates are
                // day offsets, all as strings.
                if(pickup_val.equals("------------------------") | delivery_val.equals("------------------------") |pickdate_val.equals("Select pick up date") | deliverydate_val.equals("Select delivery date"))
                {
                    Toast.makeText(getBaseContext(),"Please select proper time slot",Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent(pickup_delivery_activity.this,AddressActivity.class);
                    intent.putExtra("token",token);
                    intent.putExtra("username",username);
                    intent.putExtra("select_item",select_item);
                    intent.putExtra("pickdate",""+pickup_date);
                    intent.putExtra("picktime",""+pickup_time);
                    intent.putExtra("deliverydate",""+delivery_date);
                    intent.putExtra("deliverytime",""+delivery_time);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Builds a new pickup adapter on each call. It is called again after every pickup date change,
     * so the list and the rules for today match the new date.
     */
    public void pickup_spinner(){
        // With no date chosen, the list holds only the hint, so no slot can be picked.
        if(pickdate.getText().toString().equals("Select pick up date")){
            pick_timeslot = new String[]{"------------------------"
            };
        }else{
            pick_timeslot = new String[]{"------------------------",
                    "08 AM to 10 AM",
                    "10 AM to 12 PM",
                    "12 PM to 02 PM",
                    "02 PM to 04 PM",
                    "04 PM to 06 PM",
                    "06 PM to 08 PM "
            };
        }
        // The current hour plus four, captured when the adapter is built. The slot at position p
        // ends at hour 8 + 2p, and for today it is disabled once that end is at or before this
        // value. At 7 o'clock time is 11, so 08–10 is off and 10–12 stays on. Position 6 is never
        // tested.
        final int time = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)+4;
        spinner_pickup = (Spinner)findViewById(R.id.spinner_pickup);
        spinnerlist = new ArrayList<String>( Arrays.asList(pick_timeslot));
        arrayadapter = new ArrayAdapter<String>(this,R.layout.custom_textview_to_spinner,spinnerlist){
            @Override
            public boolean isEnabled(int position){
                // Position 0 is the hint. The rest of the test applies only when the pickup date
                // is today.
                if(position == 0  | (pickup_date == 0 && (((10 <= time) && (position == 1)) | ((12 <= time) && (position == 2)) | ((14 <= time) && (position == 3)) | ((16 <= time) && (position == 4)) | ((18 <= time) && (position == 5)))))
                {
                    // Disable the hint item and, for today, slots that are too close
                    return false;
                }
                else
                {
                    return true;
                }
            }
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                // The colours follow isEnabled: grey for the hint and for today's disabled slots,
                // white for the rest.
                if(position == 0){
                    // Set the hint text color gray
                    tv.setTextColor(Color.parseColor("#bcbcbb"));
                }
                else if(pickup_date == 0 ){
                    if((10 <= time)  && (position ==1)){
                        tv.setTextColor(Color.parseColor("#bcbcbb"));
                    }else if(position ==1){
                            tv.setTextColor(Color.WHITE);
                    }
                    if((12 <= time)  && (position ==2)){
                        tv.setTextColor(Color.parseColor("#bcbcbb"));
                    }else if(position ==2){
                        tv.setTextColor(Color.WHITE);
                    }
                    if((14 <= time)  && (position ==3)){
                        tv.setTextColor(Color.parseColor("#bcbcbb"));
                    }else if(position ==3){
                        tv.setTextColor(Color.WHITE);
                    }
                    if((16 <= time)  && (position ==4)){
                        tv.setTextColor(Color.parseColor("#bcbcbb"));
                    }else if(position ==4){
                        tv.setTextColor(Color.WHITE);
                    }
                    if((18 <= time)  && (position ==5)){
                        tv.setTextColor(Color.parseColor("#bcbcbb"));
                    }else if(position ==5){
                        tv.setTextColor(Color.WHITE);
                    }
                }else{
                    tv.setTextColor(Color.WHITE);
                }
                return view;
            }
        };
        arrayadapter.setDropDownViewResource(R.layout.custom_textview_to_spinner);
        spinner_pickup.setAdapter(arrayadapter);
        spinner_pickup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Position minus one, so the hint gives -1.
                pickup_time = position-1;

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Same structure as pickup_spinner but without time-of-day limits, so only the hint is
     * disabled.
     */
    public void delivery_spinner(){
        // Holds only the hint until a delivery date is set. onDateSet with type 1 then rebuilds
        // this spinner.
        if(deliverydate.getText().toString().equals("Select delivery date")){
            pick_timeslot = new String[]{"------------------------"
            };
        }else{
            pick_timeslot = new String[]{"------------------------",
                    "08 AM to 10 AM",
                    "10 AM to 12 PM",
                    "12 PM to 02 PM",
                    "02 PM to 04 PM",
                    "04 PM to 06 PM",
                    "06 PM to 08 PM "
            };
        }
        spinner_delivery = (Spinner)findViewById(R.id.spinner_delivery);
        spinnerlist = new ArrayList<String>( Arrays.asList(pick_timeslot));
        arrayadapter = new ArrayAdapter<String>(this,R.layout.custom_textview_to_spinner2,spinnerlist){
            @Override
            public boolean isEnabled(int position){
                if(position == 0)
                {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                }
                else
                {
                    return true;
                }
            }
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if(position == 0){
                    tv.setTextColor(Color.parseColor("#bcbcbb"));
                }
                else {
                    // Enabled slots use a different text colour from the white of the pickup list.
                    tv.setTextColor(Color.parseColor("#42495c"));
                }
                return view;
            }
        };
        arrayadapter.setDropDownViewResource(R.layout.custom_textview_to_spinner2);
        spinner_delivery.setAdapter(arrayadapter);
        spinner_delivery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Position minus one, so the hint gives -1.
                delivery_time = position-1;
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Opens a date picker that starts at, and cannot go before, today plus day. Type 0 fills in
     * the pickup date and any other type fills in the delivery date.
     */
    public void date_picker_dialogue(final TextView v, final int day, final int type){
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/M/yyyy");
        final Calendar c = Calendar.getInstance();
        // c is the earliest allowed date and also the base date1 used in onDateSet.
        c.add(Calendar.DATE, day);
        final  int mYear = c.get(Calendar.YEAR);
        final int mMonth = c.get(Calendar.MONTH);
        final int mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Shows day-month-year at once. The text is replaced below once both dates
                    // parse.
                    v.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                try {
                    // Both dates are rebuilt from day, month and year only, so both fall at
                    // midnight and their difference is a whole number of days.
                    Date date1 = simpleDateFormat.parse(mDay + "/" + (mMonth + 1) + "/" + mYear);
                    Date date2 = simpleDateFormat.parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);

                    if (type == 0) {
                        // Here day is 0, so the difference is already the offset from today. The
                        // delivery label is reset because the old delivery may now be too early,
                        // and the pickup spinner is rebuilt so the limits for today switch on or
                        // off.
                        pickup_date = printDifference(date1, date2);
                        v.setText(find_date(pickup_date));
                        deliverydate.setText("Select delivery date");
                        pickup_spinner();
                    } else {
                        // The difference counts from c, which is day days after today, so day is
                        // added back. With pickup_date 2 and wash_count 1 the picker opens at
                        // offset 3, and choosing two days later gives 2 + 3 = 5.
                        delivery_date = printDifference(date1, date2)+day;
                        v.setText(find_date(delivery_date));
                        delivery_spinner();
                    }
                }catch (ParseException e){
                    e.printStackTrace();
                }
            }
        }, mYear, mMonth, mDay);
        // Earlier days cannot be picked. The minimum sits one second before c's moment, so c's own
        // day stays allowed.
        datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis()-1000);
        datePickerDialog.show();
    }


    /**
     * Whole days between two dates, rounded to the nearest day so that a daylight-saving hour
     * changes nothing: 259,200,000 ms, or an hour less, gives 3. A negative gap gives a negative
     * count.
     */
    public int printDifference(Date startDate, Date endDate) {
        long different = endDate.getTime() - startDate.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = Math.round((double) different / daysInMilli);
        int date_no = (int)elapsedDays;

        return date_no;
    }

    /**
     * Today plus i days, formatted as short weekday, day and month in the default locale.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
