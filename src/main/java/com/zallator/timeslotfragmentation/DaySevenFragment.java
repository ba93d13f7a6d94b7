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
import java.util.List;

/**
 * Shows six two-hour slots for one day, then sends the chosen day offset and slot index back to
 * the caller and closes the activity. The day is 6 for a pickup; otherwise it is the host's
 * pickdate plus its wash_count plus 6. The host must be ChooseTimeActivity, and its type,
 * wash_count and pickdate are read each time the view is built.
 */
public class DaySevenFragment extends Fragment {
    int Date;
    ListView listView;
    ArrayAdapter<Model> adapter;
    List<Model> list = new ArrayList<>();
    int wash_count;

    // Mandatory constructor for instantiating the fragment.
    public DaySevenFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_day_two, container,
                false);

        ChooseTimeActivity host = (ChooseTimeActivity) getActivity();

        String type = host.type;
        // This local wash_count is the one used below to work out Date.
        int wash_count = host.wash_count;

        // type must equal "pickup" exactly for the fixed offset; a null type throws here.
        if(type.equals("pickup")) {
            Date = 6;
        }
        else {
            // For example, a pickdate of 1 and a wash_count of 3 give a Date of 10.
            Date = host.pickdate + wash_count + 6;
        }


        listView = (ListView) rootView.findViewById(R.id.my_list);
        adapter = new MyAdapter(getModel(),type,getActivity().getApplicationContext());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?>parent, View view, int position, long id) {

                // The radio button is read from a tag that the adapter set on the row view under
                // the check id.
                RadioButton radio = (RadioButton) view.getTag(R.id.check);


                if (view != null) {
                    radio.setChecked(!radio.isChecked());


                }

                // No test is made on the slot here, so any click sends Date and the clicked
                // position back and then closes the activity.
                Intent BackIntent = new Intent();
                BackIntent.putExtra("Date",""+Date);
                BackIntent.putExtra("Time",""+position);
                // Date and Time are sent as strings, with Time being the slot position from 0 to 5.
                getActivity().setResult(Activity.RESULT_OK, BackIntent);
                getActivity().finish();
            }
        });

        return rootView;
    }

    private String isCheckedOrNot(RadioButton radio) {
        return radio.isChecked() ? "is checked" : "is not checked";
    }


    /**
     * The six slots are rebuilt with 0 as their second argument, in the same order as Time
     * positions 0 to 5.
     */
    private List<Model> getModel() {
        // A view made again for this fragment starts from an empty list.
        list.clear();

                list.add(new Model("8 AM to 10 AM",0));
                list.add(new Model("10 AM to 12 PM",0));
                list.add(new Model("12 PM to 2 PM",0));
                list.add(new Model("2 PM to 4 PM",0));
                list.add(new Model("4 PM to 6 PM",0));
                list.add(new Model("6 PM to 8 PM",0));

        return list;
    }

}
