/*
 * Builds the support screen inside HomeActivity. It sets the host's custom action bar title and
 * makes the email and website labels open external apps. It also starts
 * Aws_call_Get_Outlet_Address, which fetches the outlet list in the background and appends an
 * address view and a contact-number view per outlet to the address list. The progress layout is
 * hidden once at least one outlet arrives. isinternet offers a retry dialog while offline, and
 * hasPermissions is a static permission check.
 */
package com.zallator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.ksoap2.serialization.SoapObject;

public class SupportFragment extends Fragment {

    WebView wv;
    ProgressBar pb;
    TextView landline,Laundry_mail,Laundry_web;
    LinearLayout temp_add,address_progress;
    public SupportFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(
                R.layout.fragment_support, container, false);

        // The cast requires the host to be HomeActivity, whose customActionBar view receives the
        // screen title.
        HomeActivity host = (HomeActivity) getActivity();
        host.customActionBar.setText("Support");

        Laundry_mail=(TextView)rootView.findViewById(R.id.laundry_mail);
        Laundry_web=(TextView)rootView.findViewById(R.id.laundry_web);
        temp_add=(LinearLayout)rootView.findViewById(R.id.address_list);

        address_progress=(LinearLayout)rootView.findViewById(R.id.address_progress);

        // The catch swallows the exception thrown when no app handles the mail intent, so the tap
        // then does nothing.
        Laundry_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(Intent.ACTION_SENDTO, Uri
                            .parse("mailto:support@service-desk.example"));
                    startActivity(i);
                } catch (Exception e) {

                }
            }
        });

        // Same pattern as the mail label: with no browser available the exception is swallowed.
        Laundry_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("http://service-desk.example/"));
                    startActivity(i);
                } catch (Exception e) {

                }
            }
        });


        // A fresh fetch starts each time the view is created, and its results are appended into
        // temp_add.
        Aws_call_Get_Outlet_Address task = new Aws_call_Get_Outlet_Address();
        task.execute();


        return rootView;
    }
    /**
     * Offline, the dialog's Try again calls isinternet again, so the check repeats until a network
     * is active or the user picks Close.
     */
    public void isinternet() {
        Boolean checkinternet = isNetworkConnected();
        if (checkinternet) {
            webpage();
        } else {
            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getActivity());
            dlgAlert.setMessage("Check your internet connection");
            dlgAlert.setTitle("Internet Connection");
            dlgAlert.setCancelable(false);

            dlgAlert.setPositiveButton("Try again",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            isinternet();
                        }
                    });

            dlgAlert.setNegativeButton("Close",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Finishes the host activity and then ends the whole process.
                            getActivity().finish();
                            System.exit(0);
                        }
                    });

            dlgAlert.create().show();
        }
    }

    public void webpage() {
        wv.loadUrl("http://service-desk.example/Support.aspx?id=YOUR_SUPPORT_PAGE_ID");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the activity title as well as the custom action bar text set in onCreateView.
        getActivity().setTitle("Support");

    }


    /**
     * Below API 23, or with a null context or list, this returns true because runtime checks don't
     * apply; otherwise it returns false at the first permission not granted, and an empty list
     * gives true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
    private boolean isNetworkConnected() {
        // Same check as in ReviewActivity: true only when an active network exists.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }


    /**
     * data is written on the worker thread and read in onPostExecute on the UI thread.
     */
    private class Aws_call_Get_Outlet_Address extends AsyncTask<String, Void, Void> {
        SoapObject data;

        protected Void doInBackground(String... urls) {

            // Each property of the result is an outlet object, read with the address at index 0
            // and the phone number at index 1.
            data = WebService.invokeGetOutletAddressWS("GetOutletAddress");
            return null;
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        protected void onPostExecute(Void result) {

            // Once the fragment has left its activity there is nothing to fill.
            if (getActivity() == null) {
                return;
            }
            // With null data or zero outlets nothing is added and the progress layout stays
            // visible.
            if (data != null) {

                int count = data.getPropertyCount();
                if (count != 0) {
                    address_progress.setVisibility(View.GONE);

                    for (int i = 0; i < count; i++) {
                        SoapObject pii;
                        pii = (SoapObject) data.getProperty(i);




                        String address = (pii.getProperty(0).toString());
                        String mobile = (pii.getProperty(1).toString());

                        TextView addres = new TextView(getActivity());
                        addres.setText(address);
                        // Address views get ids i+5 and phone views i+1001, so the second outlet
                        // (i = 1) gets 6 and 1002.
                        addres.setId(i+5);

                        temp_add.addView(addres);



                        TextView mobi = new TextView(getActivity());
                        // Bold "Contact No.:" label followed by the plain number, rendered through
                        // Html.fromHtml.
                        String sourceString = "<b>" + "Contact No.: " + "</b>" + mobile;
                        // API 24 and up needs the flag form of fromHtml; older versions use the
                        // single-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            mobi.setText(Html.fromHtml(sourceString, Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            mobi.setText(Html.fromHtml(sourceString));
                        }
                        mobi.setId(i+1001);

                        // 10 dp of bottom padding converted to pixels separates outlet blocks; at
                        // density 2.0 that is 20 px.
                        int paddingDp = 10;
                        float density = getResources().getDisplayMetrics().density;
                        int paddingPixel = (int)(paddingDp * density);
                        mobi.setPadding(0, 0, 0, paddingPixel);

                        // Turns phone numbers into tappable links so the user can dial an outlet
                        // directly.
                        Linkify.addLinks(mobi, Linkify.PHONE_NUMBERS);
                        mobi.setLinksClickable(true);

                        temp_add.addView(mobi);





                    }
                }
            }

        }
    }
}
