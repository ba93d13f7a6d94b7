/*
 * Lets the user toggle four laundry services and then go on to choose a time slot. Each row's
 * click listener flips its slot in serviceState between 0 and 1 and mirrors that on the row's
 * checkbox. The time button joins the set slots into a comma-separated string and starts
 * TimeSlotActivity with it, the token and the username. token and username come from the
 * HomeActivity host, and a token of "no" sends the user to LoginActivity instead.
 */
package com.zallator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class HomeFragment extends Fragment {

    /**
     * One flag per service, in the order wash_fold, wash_iron, premium_laundry, dry_clean, with 1
     * meaning selected; this index order also fixes the order of names in select_item.
     */
    int serviceState[] = {0,0,0,0};
    /**
     * "no" marks a missing login session and is checked before opening the time slot screen.
     */
    String token="no";
    String username="To MyLaundry";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // The cast requires HomeActivity as host; its token and username are copied each time the
        // view is created.
        HomeActivity host = (HomeActivity) getActivity();
        token = host.token;
        username=host.username;

        TextView custom_toolbar = host.customActionBar;
        custom_toolbar.setText("Schedule a pick up");

        Button select_time_btn = (Button) rootView.findViewById(R.id.select_time_btn);
        Button rate_list_btn = (Button) rootView.findViewById(R.id.rate_list_btn);
        final RelativeLayout wash_fold = (RelativeLayout)rootView.findViewById(R.id.wash_fold);
        final RelativeLayout wash_iron =(RelativeLayout)rootView.findViewById(R.id.wash_iron);
        final RelativeLayout premium_laundry =(RelativeLayout)rootView.findViewById(R.id.premium_laundry);
        final RelativeLayout dry_clean =(RelativeLayout)rootView.findViewById(R.id.dry_clean);

         final CheckBox wash_fold_check = (CheckBox)rootView.findViewById(R.id.wash_fold_check);
         final CheckBox wash_iron_check = (CheckBox)rootView.findViewById(R.id.wash_iron_check);
         final CheckBox premium_laundry_check = (CheckBox)rootView.findViewById(R.id.premium_laundry_check);
         final CheckBox dry_clean_check = (CheckBox)rootView.findViewById(R.id.dry_clean_check);

        // The click listeners toggle serviceState, and the checkbox only displays that state; the
        // time button reads the array, not the checkboxes.
        wash_fold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(serviceState[0] == 0){
                    serviceState[0] = 1;
                    wash_fold_check.setChecked(true);
                }
                else {
                    serviceState[0] = 0;
                    wash_fold_check.setChecked(false);
                }
            }
        });
        wash_iron.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(serviceState[1] == 0){
                    serviceState[1] = 1;
                    wash_iron_check.setChecked(true);
                }
                else{
                    serviceState[1] = 0;
                    wash_iron_check.setChecked(false);
                }
            }
        });
        premium_laundry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(serviceState[2] == 0){
                    serviceState[2] = 1;
                    premium_laundry_check.setChecked(true);
                }
                else{
                    serviceState[2] = 0;
                    premium_laundry_check.setChecked(false);
                }
            }
        });
        dry_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(serviceState[3] == 0){
                    serviceState[3] = 1;
                    dry_clean_check.setChecked(true);
                }
                else{
                    serviceState[3] = 0;
                    dry_clean_check.setChecked(false);
                }
            }
        });
        select_time_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each selected service adds its name and a comma. For example, wash_fold and
                // dry_clean give "wash_fold,dry_clean," with a trailing comma.
                String select_item = "";
                if(serviceState[0]==1)
                    select_item = select_item + "wash_fold,";
                if(serviceState[1]==1)
                    select_item = select_item + "wash_iron,";
                if (serviceState[2]==1)
                    select_item = select_item + "premium_laundry,";
                if(serviceState[3]==1)
                    select_item = select_item + "dry_clean,";
                // Branch order matters: a logged-out user who selected nothing gets the login
                // prompt, not the selection message, because the token check comes first.
                if(!select_item.equals("") && !token.equals("no")){
                    Intent intent = new Intent(getActivity(), TimeSlotActivity.class);
                    intent.putExtra("token",token);
                    intent.putExtra("username",username);
                    intent.putExtra("select_item",select_item);
                    startActivity(intent);
                }
                else if(token.equals("no")){
                    Toast.makeText(getActivity(),"Login required",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                else if (select_item.equals(""))
                    Toast.makeText(getActivity(),"Please atleast select one service",Toast.LENGTH_SHORT).show();
            }
        });
        rate_list_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the rate list whether or not the user is logged in.
                Intent in = new Intent(getActivity(),RateList.class);
                startActivity(in);
            }
        });
        return rootView;
    }


}
