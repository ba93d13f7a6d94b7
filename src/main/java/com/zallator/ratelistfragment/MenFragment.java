/*
 * Inflates fragment_men and fills men_list with a PyRateCustomAdapter over the host RateList's
 * menModels and its EstimatedPrice. The cast fails unless RateList hosts it.
 */
package com.zallator.ratelistfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zallator.Adapter.PyRateCustomAdapter;
import com.zallator.R;
import com.zallator.RateList;

/**
 * Rate list tab over the host RateList's menModels, like its sibling tabs.
 */
public class MenFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_men, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.men_list);

        RateList host = (RateList) getActivity();
        // An empty list leaves the ListView without an adapter, so it shows nothing.
        if (host.menModels.size() != 0) {
            listView.setAdapter(new PyRateCustomAdapter(host.menModels, getActivity().getApplicationContext(), host.EstimatedPrice));
        }
        return rootView;
    }
}
