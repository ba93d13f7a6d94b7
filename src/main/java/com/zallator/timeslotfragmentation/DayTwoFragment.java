/*
 * Presents six fixed two-hour time slots and returns the selected one to the hosting
 * ChooseTimeActivity. When the view is created, a Date value is derived from the host's type,
 * pickdate and wash_count. Tapping a row puts that Date and the row position into a result Intent
 * and finishes the host.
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
import java.util.List;

public class DayTwoFragment extends Fragment{

    ListView listView;
    ArrayAdapter<Model> adapter;
    List<Model> list=new ArrayList<Model>();
    /**
     * Assigned in onCreateView; the click listener reads the current field value at tap time.
     */
    int Date;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_day_two, container, false);

        ChooseTimeActivity host=(ChooseTimeActivity)getActivity();
        String type=host.type;
        int wash_count=host.wash_count;


        // "pickup" yields 1; other types add 1 to the host's sum, e.g. pickdate 2 and wash_count 3
        // give 2+3+1 = 6.
        if(type.equals("pickup")) {
            Date=1;
        }
        else { Date=host.pickdate+wash_count+1;}

        listView =(ListView)rootView.findViewById(R.id.my_list);


        adapter = new MyAdapter(getModel(), type,getActivity().getApplicationContext());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Assumes the row view stores its RadioButton as a tag keyed by R.id.check.
                RadioButton radioButton=(RadioButton) view.getTag(R.id.check);

                if(view!=null) {radioButton.setChecked(!radioButton.isChecked());}

                Intent BackIntent = new Intent();
                // Values go out as strings. Time is the row index, e.g. "8 AM to 10 AM" sends "0"
                // and "6 PM to 8 PM" sends "5".
                BackIntent.putExtra("Date",""+Date);
                BackIntent.putExtra("Time",""+position);
                // The result is set on the host before finish so it is delivered to the caller.
                getActivity().setResult(Activity.RESULT_OK, BackIntent);
                getActivity().finish();

            }
        });



        return rootView;
    }

    private String isCheckedOrNot(RadioButton radioButton) {
        return radioButton.isChecked()? "is checked": "is not checked";
    }

    /**
     * Clears and refills the shared list field in a fixed order, returning the same instance. The
     * order ties each position to its slot label.
     */
    private List<Model> getModel(){
        // A view made again for this fragment starts from an empty list.
        list.clear();

        list.add(new Model("8 AM to 10 AM", 0));
        list.add(new Model("10 AM to 12 PM", 0));
        list.add(new Model("12 PM to 2 PM", 0));
        list.add(new Model("2 PM to 4 PM", 0));
        list.add(new Model("4 PM to 6 PM", 0));
        list.add(new Model("6 PM to 8 PM", 0));
        return list;
    }
}
