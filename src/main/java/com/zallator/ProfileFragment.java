/*
 * Shows the logged-in user's profile by reading the field map held by the hosting ProfileActivity
 * and copying its entries into the layout's text views.
 */
package com.zallator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;

public class ProfileFragment extends Fragment {

TextView username_text, email_text, gender_text, address_text, zip_clode_text;

public Map<String, String> mydata;

String token;


public ProfileFragment() {
    // Required empty public constructor
}


@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
}


@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_profile, container, false);

    // The cast requires the host to be a ProfileActivity. Its data map is read straight away, so
    // it must be set before this view is created.
    ProfileActivity host = (ProfileActivity) getActivity();
    token= host.token;
    mydata= host.data;

    TextView username_text = (TextView) rootView.findViewById(R.id.username_text);
    TextView email_text = (TextView) rootView.findViewById(R.id.email_text);
    TextView gender_text = (TextView) rootView.findViewById(R.id.gender_text);
    TextView zip_clode_text = (TextView) rootView.findViewById(R.id.zip_clode_text);
    TextView address_text = (TextView) rootView.findViewById(R.id.address_text);
    TextView city_text = (TextView) rootView.findViewById(R.id.city_text);

    // String concatenation renders a missing first or last name as the text "null"; for example,
    // only firstname "A" gives "A null".
    username_text.setText(mydata.get("firstname")+ " "+ mydata.get("lastname"));
    email_text.setText(mydata.get("email"));
    gender_text.setText(mydata.get("gender"));
    zip_clode_text.setText(mydata.get("zip"));
    address_text.setText(mydata.get("address"));
    city_text.setText(mydata.get("city"));

    return rootView;
}

    }
