/*
 * Inflates fragment_offer and retitles the host's custom bar; because of the cast, it works only
 * when HomeActivity hosts it.
 */
package com.zallator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Offers screen: shows its layout under the title "Offers".
 */
public class OfferFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_offer, container, false);
        ((HomeActivity) getActivity()).customActionBar.setText("Offers");
        return rootView;
    }
}
