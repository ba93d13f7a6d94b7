/*
 * Loads the customer through GetCustomer in a background task behind a progress dialog, then
 * builds the tabbed ViewPager on the main thread in onPostExecute. The name comes from the "user"
 * extra, and the Up arrow finishes the screen. Pages and titles are matched by index across two
 * parallel arrays, and setupWithViewPager wires them to the TabLayout.
 */
package com.zallator;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.util.Map;

/**
 * Profile screen. It loads the customer with GetCustomer first, and only then builds the three
 * tabs, which read token and data from here.
 */
public class ProfileActivity extends AppCompatActivity {

    /**
     * token holds the "login_id" extra, not a "token" extra as in HomeActivity, and it is what
     * GetCustomer receives; both fields stay null when the intent has no extras.
     */
    public String token, username;
    public Map<String, String> data;
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            token = extras.getString("login_id");
            username = extras.getString("user");
        }

        pd = new ProgressDialog(this);
        pd.setMessage("Loading...");
        // Touches outside the dialog do not dismiss it while the customer loads.
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        Aws_call_get_customer task = new Aws_call_get_customer();
        task.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class Aws_call_get_customer extends AsyncTask<String, Void, Void> {
        Map<String, String> customer;

        @Override
        protected Void doInBackground(String... params) {
            customer = WebService.invokeGetCustomerWS(token, "GetCustomer");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pd.dismiss();
            // data is set before the fragments below exist, so they can read it as soon as they
            // are created.
            data = customer;
            // The three fragments are built once here, and the adapter always hands back these
            // same instances by position.
            final Fragment[] pages = {new ProfileFragment(), new EditProfileFragment(), new ChangePasswordFragment()};
            final String[] titles = {"Profile", "Edit Profile", "Change Password"};
            ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
            viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return pages[position];
                }

                @Override
                public int getCount() {
                    return pages.length;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return titles[position];
                }
            });
            ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        }
    }
}
