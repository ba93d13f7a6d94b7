/*
 * Builds a tabbed day picker for choosing a pickup or delivery slot. setupViewPager reads the
 * intent's type: for "pickup" the tabs start from today or tomorrow, and for any other type they
 * start after the pickup day plus a wash period derived from wash_hour. Each tab gets one of the
 * DayOne to DaySeven fragments and a title produced by find_date. The fields pickdate, picktime,
 * wash_hour, wash_count and wash_check are public and keep their values on the activity after
 * setup.
 */
package com.zallator;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.zallator.timeslotfragmentation.DayFiveFragment;
import com.zallator.timeslotfragmentation.DayFourFragment;
import com.zallator.timeslotfragmentation.DayOneFragment;
import com.zallator.timeslotfragmentation.DaySevenFragment;
import com.zallator.timeslotfragmentation.DaySixFragment;
import com.zallator.timeslotfragmentation.DayThreeFragment;
import com.zallator.timeslotfragmentation.DayTwoFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseTimeActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    public String type;
    /**
     * Set only in the non-pickup branch, from string extras; in pickup mode they keep their
     * default of 0.
     */
    public int pickdate, picktime, wash_hour, wash_count;
    /**
     * Becomes 1 only when wash_hour is neither 24 nor 48.
     */
    public int wash_check = 0;

    /**
     * Keys "0" to "6" map to tab titles; in pickup mode key "0" exists only when the screen is
     * opened before 18:00.
     */
    Map<String, String> date_arr;
    int X = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_timeslot);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Must follow setupViewPager so the tabs are built from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {


        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getString("type");
        }

        // Any type other than "pickup" takes the delivery branch, which needs pickdate, picktime
        // and wash_hour extras holding integer strings; a non-numeric value throws
        // NumberFormatException.
        if (type.equals("pickup")) {

            date_arr = new HashMap<>();
            Calendar calendar = Calendar.getInstance();
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);

            // Same-day pickup is only offered before 18:00
            if (currentHour < 18) {
                date_arr.put("0", "Today");
                adapter.addFrag(new DayOneFragment(), date_arr.get("0"));
            }

            // Pickup mode shows seven tabs before 18:00 and six from 18:00 on, running from
            // tomorrow to six days ahead; days 2 to 6 are titled with formatted dates.
            date_arr.put("1", "TOMORROW");
            date_arr.put("2", find_date(2));
            date_arr.put("3", find_date(3));
            date_arr.put("4", find_date(4));
            date_arr.put("5", find_date(5));
            date_arr.put("6", find_date(6));

            // DayTwoFragment always carries tomorrow, so in the evening DayOneFragment is absent
            // and DayTwoFragment becomes the first tab.
            adapter.addFrag(new DayTwoFragment(), date_arr.get("1"));
            adapter.addFrag(new DayThreeFragment(), date_arr.get("2"));
            adapter.addFrag(new DayFourFragment(), date_arr.get("3"));
            adapter.addFrag(new DayFiveFragment(), date_arr.get("4"));
            adapter.addFrag(new DaySixFragment(), date_arr.get("5"));
            adapter.addFrag(new DaySevenFragment(), date_arr.get("6"));


        } else {
            pickdate = Integer.parseInt(extras.getString("pickdate"));
            picktime = Integer.parseInt(extras.getString("picktime"));
            wash_hour = Integer.parseInt(extras.getString("wash_hour"));

            // Delivery days start after the wash period following the pickup day
            if (wash_hour == 48) {
                // For example, wash_hour 48 with pickdate 1 makes the first delivery tab
                // find_date(3).
                wash_count = 2;
            } else if (wash_hour == 24) {
                wash_count = 1;
            } else {
                // For any other wash_hour, picktime 0 makes the first delivery tab the pickup day
                // itself, and any other slot moves it one day later.
                if (picktime == 0) wash_count = 0;
                else wash_count = 1;
                wash_check = 1;
            }

            date_arr = new HashMap<>();

            // Offsets count from today: pickdate 2 with wash_count 1 puts tab 0 at today plus 3
            // days and tab 6 at today plus 9 days.
            date_arr.put("0", find_date(wash_count + 0 + pickdate));
            date_arr.put("1", find_date(wash_count + 1 + pickdate));
            date_arr.put("2", find_date(wash_count + 2 + pickdate));
            date_arr.put("3", find_date(wash_count + 3 + pickdate));
            date_arr.put("4", find_date(wash_count + 4 + pickdate));
            date_arr.put("5", find_date(wash_count + 5 + pickdate));
            date_arr.put("6", find_date(wash_count + 6 + pickdate));


            adapter.addFrag(new DayOneFragment(), date_arr.get("0"));
            adapter.addFrag(new DayTwoFragment(), date_arr.get("1"));
            adapter.addFrag(new DayThreeFragment(), date_arr.get("2"));
            adapter.addFrag(new DayFourFragment(), date_arr.get("3"));
            adapter.addFrag(new DayFiveFragment(), date_arr.get("4"));
            adapter.addFrag(new DaySixFragment(), date_arr.get("5"));
            adapter.addFrag(new DaySevenFragment(), date_arr.get("6"));
        }

        viewPager.setAdapter(adapter);

        // Keeps all seven day pages alive while the user swipes, so none of them is destroyed and
        // rebuilt.
        viewPager.setOffscreenPageLimit(7);

    }

    /**
     * Returns the date that many days from now, formatted as abbreviated weekday, two-digit day
     * and abbreviated month in the default locale; Calendar.add rolls over month and year ends.
     */
    public String find_date(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, day);
        Date date = calendar.getTime();

        DateFormat dateFormat = new SimpleDateFormat("EE, dd MMM");
        String dateAsString = dateFormat.format(date);
        return dateAsString;
    }


    /**
     * Keeps fragments and titles in two parallel lists that addFrag keeps aligned by index; all
     * pages are added before setAdapter, because getCount reads the list size.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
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
}
