package com.zallator.ratelistfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zallator.Adapter.PyRateCustomAdapter;
import com.zallator.Adapter.PyRateDataModel;
import com.zallator.R;
import com.zallator.RateList;

import java.util.ArrayList;

public class WomenFragment extends Fragment {
    /**
     * The adapter from this instance's latest onCreateView.
     */
    private PyRateCustomAdapter adapter;
    ListView listView;
    private ArrayList<PyRateDataModel> dataModels;
    TextView EstimatedPrice;

    // Mandatory constructor for instantiating the fragment.
    public WomenFragment() {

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
        View rootView = inflater.inflate(R.layout.fragment_women, container,
                false);
        listView=(ListView)rootView.findViewById(R.id.women_list);

        // The host must be a RateList. The women models and the estimated-price view live in the
        // activity, so counts outlive this fragment's view.
        RateList host = (RateList) getActivity();

        EstimatedPrice = host.EstimatedPrice;

        dataModels = host.womenModels;

        // With no models, no adapter is set and the list stays blank.
        if (dataModels.size() != 0) {
            adapter = new PyRateCustomAdapter(dataModels, getActivity().getApplicationContext(), EstimatedPrice);

            listView.setAdapter(adapter);
        }

        return rootView;
    }
}
