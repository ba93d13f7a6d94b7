/*
 * Shows price lists in a tabbed pager. onCreate sets up the toolbar, empty model lists and a page
 * listener, then starts Aws_call_ratelist_customer. That task fetches two SOAP price lists on a
 * background thread. On the UI thread, onPostExecute sorts each item into a category list, with a
 * drawable id looked up from the item's name. Only after both lists are parsed does it build the
 * five-tab adapter and attach the TabLayout, so the pager and its fragments come up with the lists
 * already filled.
 */
package com.zallator;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallator.Adapter.PyRateDataModel;
import com.zallator.ratelistfragment.AccFragment;
import com.zallator.ratelistfragment.HouseHoldFragment;
import com.zallator.ratelistfragment.MenFragment;
import com.zallator.ratelistfragment.WomenFragment;
import com.zallator.ratelistfragment.WoolenFragment;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class RateList extends AppCompatActivity {

    private Toolbar toolbar;
    private TabLayout tabLayout;
    LinearLayout Linear_view;
    ProgressBar pb;
    public ViewPager viewPager;
    public TextView EstimatedPrice,toolbartext;
    /**
     * These lists are created empty in onCreate and filled in onPostExecute; accModels holds the
     * laundry list, and the other four hold the categories of the general list.
     */
    public ArrayList<PyRateDataModel> menModels,womenModels,wooleanModels,houseModels,accModels,landryModels;
    ViewPager pagerContainer;
    ViewPagerAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_list);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        EstimatedPrice= (TextView) findViewById(R.id.estimate_price);
        Linear_view= (LinearLayout)findViewById(R.id.ratelist_progressbox);
        toolbartext=  (TextView) findViewById(R.id.customActionBar);

        pagerContainer = (ViewPager) findViewById(R.id.pagerContainer);
        menModels= new ArrayList<PyRateDataModel>();
        womenModels= new ArrayList<PyRateDataModel>();
        wooleanModels= new ArrayList<PyRateDataModel>();
        houseModels= new ArrayList<PyRateDataModel>();
        accModels= new ArrayList<PyRateDataModel>();

        pagerContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is the "Laundry" tab built from accModels; every other page is titled
                // "Dry Clean".
                if(position==0){
                    toolbartext.setText("Laundry");
                }else{
                    toolbartext.setText("Dry Clean");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });



        // The network calls run off the UI thread. Until the task finishes, the progress box stays
        // visible and the pager has no adapter.
        Aws_call_ratelist_customer task = new Aws_call_ratelist_customer();
        task.execute();
    }

    private void setupTabIcons() {

    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new AccFragment(), "Laundry");
        adapter.addFrag(new MenFragment(), "Men");
        adapter.addFrag(new WomenFragment(), "Women");
        adapter.addFrag(new HouseHoldFragment(), "House Hold");
        adapter.addFrag(new WoolenFragment(), "Woolen");
        viewPager.setAdapter(adapter);
        // With five pages, a limit of four keeps every other page alive from any position, so no
        // tab fragment is destroyed while swiping.
        viewPager.setOffscreenPageLimit(4);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow closes this screen.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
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

        /**
         * Appending to both lists keeps fragments and titles at matching indexes, and getItem and
         * getPageTitle rely on that.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    private class Aws_call_ratelist_customer extends AsyncTask<String, Void, Void> {

        SoapObject data,laundrydata;

        @Override
        protected Void doInBackground(String... arg0) {
            // Both calls run one after the other on the worker thread, and their results are left
            // in fields for onPostExecute to read.
            data = WebService.invokeGetPricesWS("GetPriceList");
            laundrydata= WebService.invokeLundryGetPricesWS("GetLaundryPrice");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Linear_view.setVisibility(View.GONE);

            // Any exception, such as a null result from a failed call or an item with too few
            // properties, silently stops the rest of that list; the laundry list is still parsed
            // when the first list fails. The tabs are still built from whatever was added.
            try {
                int count = data.getPropertyCount();
                if (count != 0) {
                    for (int i = 0; i < count; i++) {
                        SoapObject pii = (SoapObject) data.getProperty(i);

                        // Items of the general list carry name, price and type in properties 0, 1
                        // and 2.
                        String name=pii.getProperty(0).toString();
                        String price=pii.getProperty(1).toString();
                        String type=pii.getProperty(2).toString();

                        // Build the drawable resource name from the item name
                        String  myString=name;
                         // Slashes, commas and parentheses are dropped, and spaces and ampersands
                         // become underscores. For example, "Shirt/Top (Cotton)" becomes
                         // "shirttop_cotton", and a Men item then looks up "shirttop_cotton_men".
                         myString=myString.replaceAll("/","").toLowerCase();
                        myString=myString.replaceAll(" ","_").toLowerCase();
                        myString=myString.replaceAll("&","_").toLowerCase();
                        myString=myString.replaceAll(",","").toLowerCase();
                        myString=myString.replaceAll("[()]","");

                        // Only the exact types Men, Women, House and Woolen are kept; an item of
                        // any other type is skipped.
                        if(type.equals("Men")){
                            int res=getResources().getIdentifier(myString+"_men","drawable",getPackageName());
                            // getIdentifier returns 0 when no drawable of that name exists, so the
                            // blackbox image is used instead.
                            if(res==0){
                                res=R.drawable.blackbox;
                            }
                            // The resource id is stored as decimal text.
                            menModels.add(new PyRateDataModel(res+"",name, price));
                        }
                        if(type.equals("Women")){
                            int res=getResources().getIdentifier(myString+"_women","drawable",getPackageName());
                            if(res==0){
                                res=R.drawable.blackbox;
                            }
                            womenModels.add(new PyRateDataModel(res+"",name,price));
                        }
                        if(type.equals("House")){
                            int res=getResources().getIdentifier(myString+"_house","drawable",getPackageName());
                            if(res==0){
                                res=R.drawable.blackbox;
                            }
                            houseModels.add(new PyRateDataModel(res+"",name,price));
                        }
                        if(type.equals("Woolen")){
                            int res=getResources().getIdentifier(myString+"_woolen","drawable",getPackageName());
                            if(res==0){
                                res=R.drawable.blackbox;
                            }
                            wooleanModels.add(new PyRateDataModel(res+"",name,price));
                        }
                    }
                }
            } catch (Exception e) {
            }
            try {
                int laundrycount = laundrydata.getPropertyCount();
                if (laundrycount != 0) {

                    for (int i = 0; i < laundrycount; i++) {


                        SoapObject pii = (SoapObject) laundrydata.getProperty(i);

                        // Laundry items are ordered differently: name, type, price, then hours in
                        // properties 0 to 3.
                        String name=pii.getProperty(0).toString();
                        String type=pii.getProperty(1).toString();
                        String price=pii.getProperty(2).toString();
                        String hour=pii.getProperty(3).toString();

                        String  myString=name;
                        // Unlike the general list, spaces and ampersands are removed rather than
                        // turned into underscores, and the lower-cased type forms the suffix. For
                        // example, "Bed Sheet & Cover" with type "Wash" looks up
                        // "bedsheetcover_wash".
                        myString=myString.replaceAll("/","").toLowerCase();
                        myString=myString.replaceAll("&","").toLowerCase();
                        myString=myString.replaceAll(" ","").toLowerCase();
                        myString=myString.replaceAll(",","").toLowerCase();
                        myString=myString.replaceAll("[()]","");

                        // Prints the drawable name about to be looked up.
                        System.out.println(myString+"_"+type.toLowerCase());
                            int res=getResources().getIdentifier(myString+"_"+type.toLowerCase(),"drawable",getPackageName());
                            if(res==0){
                                res=R.drawable.blackbox;
                            }
                            // The label joins name, type and hours, for example "Shirt - Wash (24
                            // hr)".
                            accModels.add(new PyRateDataModel(res+"", name+" - "+type+" ("+hour+" hr)", price) );

                        }

                }

            } catch (Exception e) {
            }
            // This is the same view as pagerContainer, so the page listener registered in onCreate
            // applies to it.
            viewPager = (ViewPager) findViewById(R.id.pagerContainer);
            setupViewPager(viewPager);
            tabLayout = (TabLayout) findViewById(R.id.rateTabs);
            tabLayout.setupWithViewPager(viewPager);
            setupTabIcons();

        }
    }
}
