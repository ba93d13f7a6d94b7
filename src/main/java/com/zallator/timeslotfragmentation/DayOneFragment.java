/*
 * Shows the six slots for the first day and returns the day offset and slot index only for slots
 * that pass a test on each slot's stored number. For a pickup, getModel stores 10 to 20, which
 * matches each slot's end hour, and a slot is accepted only when that number is more than two
 * hours past the current hour. For a delivery, a slot is accepted only when its number is 0, and
 * getModel sets those numbers from the host's wash_check and picktime. onCreateView copies the
 * host's fields before it calls getModel, because getModel reads them.
 */
package com.zallator.timeslotfragmentation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.zallator.Adapter.Model;
import com.zallator.Adapter.MyAdapter;
import com.zallator.ChooseTimeActivity;
import com.zallator.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DayOneFragment extends Fragment {

    int Date;
    ListView listView;
    ArrayAdapter<Model> adapter;
    List<Model> list = new ArrayList<>();


    // handle washtime for view
    String type;
    /**
     * Copied from the host in onCreateView and read later by getModel and by the click listener.
     */
    int wash_count;
    int picktime;
    int wash_check;

    // Mandatory constructor for instantiating the fragment.
    public DayOneFragment() {


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The resource file that is inflated is passed below. The target is the pager class.
        // False is passed to show that the inflated view should not be added to the pager class.
        View rootView = inflater.inflate(R.layout.fragment_day_two, container,
                false);

        ChooseTimeActivity host = (ChooseTimeActivity) getActivity();

        // These copies must be set before getModel runs below, because it reads type, wash_check
        // and picktime.
        type = host.type;
        wash_count = host.wash_count;
        picktime = host.picktime;
        wash_check = host.wash_check;


        if(type.equals("pickup")) {
            Date = 0;
        }
        else {
            // This is the later days' formula with no day added; for example, a pickdate of 3 and
            // a wash_count of 1 give a Date of 4.
            Date = host.pickdate + wash_count;
        }

        listView = (ListView) rootView.findViewById(R.id.my_list);
        adapter = new MyAdapter(getModel(),type,getActivity().getApplicationContext());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?>parent, View view, int position, long id) {

               RadioButton radio = (RadioButton) view.getTag(R.id.check);

                // The test below uses the slot's stored number, not its label.
                Model item = adapter.getItem(position);
                int gettime = item.getTime();


                Calendar cal = Calendar.getInstance();
                int currenttime = cal.get(Calendar.HOUR_OF_DAY);
                // For example, at any time between 9:00 and 9:59 the hour is 9, which becomes 11;
                // the 10 AM to 12 PM slot with 12 passes, and the 8 AM slot with 10 does not.
                currenttime = currenttime + 2;


                if(type.equals("pickup")) {
                    // A click on a pickup slot that fails this test does nothing: no result is set
                    // and the activity stays open.
                    if(gettime > currenttime) {
                        if (view != null) {
                            radio.setChecked(!radio.isChecked());
                        }

                        Intent BackIntent = new Intent();
                        BackIntent.putExtra("Date", "" + Date);
                        BackIntent.putExtra("Time", "" + position);
                        getActivity().setResult(Activity.RESULT_OK, BackIntent);
                        getActivity().finish();
                    }
                }
                else if(gettime == 0) {
                    // A delivery slot is accepted only when its stored number is 0.
                    if (view != null) {
                        radio.setChecked(!radio.isChecked());
                    }

                    Intent BackIntent = new Intent();
                    BackIntent.putExtra("Date", "" + Date);
                    BackIntent.putExtra("Time", "" + position);
                    getActivity().setResult(Activity.RESULT_OK, BackIntent);
                    getActivity().finish();
                }

            }
        });
        return rootView;
    }


    private String isCheckedOrNot(RadioButton radio) {
        return radio.isChecked() ? "is checked" : "is not checked";
    }


    /**
     * Must run after type, wash_check and picktime are copied from the host; a null type throws at
     * the first comparison.
     */
    private List<Model> getModel() {
        // A view made again for this fragment starts from an empty list.
        list.clear();

        if(type.equals("pickup")) {
            list.add(new Model("8 AM to 10 AM",10));
            list.add(new Model("10 AM to 12 PM",12));
            list.add(new Model("12 PM to 2 PM",14));
            list.add(new Model("2 PM to 4 PM",16));
            list.add(new Model("4 PM to 6 PM",18));
            list.add(new Model("6 PM to 8 PM",20));
        }
        else {
            int t1,t2,t3,t4,t5,t6;
            t1 = t2 = t3 = t4 = t5 = t6 = 0;
            // With wash_check set to 1, a picktime of 0 makes all six slots non-zero, and any
            // other picktime leaves all six at 0, so all six can be picked.
            if(wash_check == 1) {
                if (picktime == 0) {
                    t1 = 10;
                    t2 = 12;
                    t3 = 14;
                    t4 = 16;
                    t5 = 18;
                    t6 = 20;
                }
            }
            else {
                // Otherwise a picktime of n makes the first n slots non-zero; for example, a
                // picktime of 2 gives t1 = 10 and t2 = 12 and leaves the last four at 0, so only
                // those four can be picked. Any value of 6 or more blocks every slot.
                if (picktime > 0) {
                    t1 = 10;
                }
                if (picktime > 1) {
                    t2 = 12;
                }
                if (picktime > 2) {
                    t3 = 14;
                }
                if (picktime > 3) {
                    t4 = 16;
                }
                if (picktime > 4) {
                    t5 = 18;
                }
                if (picktime > 5) {
                    t6 = 20;
                }
                if (picktime > 6) {

                }
            }


            list.add(new Model("8 AM to 10 AM", t1));
            list.add(new Model("10 AM to 12 PM", t2));
            list.add(new Model("12 PM to 2 PM", t3));
            list.add(new Model("2 PM to 4 PM", t4));
            list.add(new Model("4 PM to 6 PM", t5));
            list.add(new Model("6 PM to 8 PM", t6));
        }

        return list;
    }


}
