/*
 * Shows the user's saved addresses and passes the one they tap, together with the order details
 * received from the previous screen, on to `ReviewActivity`. `Aws_call_get_address` fetches the
 * list from a web service and builds `dataModels`. It then creates `AddressAdapter` over that same
 * list, which draws each row with a radio button, a delete button and an edit button. Deleting
 * runs `Aws_call_DeleteAddress` and, on success, reloads through `Aws_call_get_address`. Adding or
 * editing opens another activity with request code 1, and `onActivityResult` reloads the list
 * whenever either returns. The fields `pd`, `dataModels`, `adapter` and the selected-address
 * strings are shared between these tasks and listeners.
 */
package com.zallator;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zallator.Adapter.AddressModel;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class AddressActivity extends AppCompatActivity {
    Button add_address,btnReview;
    /**
     * Replaced each time a load or delete starts and dismissed by that task's onPostExecute, so
     * only one request should be in flight at a time.
     */
    ProgressDialog pd;
    /**
     * The address strings hold the row the user last tapped; an empty `address_id` means no
     * address is selected, which both tasks restore after a load or delete.
     */
    String token="",address_id="",zip="",address="",address_type="",delete_address="";
    private ArrayList<AddressModel> dataModels;
    ListView listView;
    private AddressAdapter adapter;
    /**
     * The order details are copied from the launching intent in onCreate and only passed through
     * unchanged to `ReviewActivity`.
     */
    String username="To Mylaundry",select_item,pickdate,picktime,deliverydate,deliverytime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Bundle extras = getIntent().getExtras();
        // Without extras, `token` stays "" and `username` keeps its default value, while the order
        // details stay null.
        if (extras != null) {
            token=extras.getString("token");
            username = extras.getString("username");
            select_item = extras.getString("select_item");
            pickdate = extras.getString("pickdate");
            picktime = extras.getString("picktime");
            deliverydate = extras.getString("deliverydate");
            deliverytime = extras.getString("deliverytime");
        }

        add_address=(Button)findViewById(R.id.add_address);
        add_address.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Boolean checkinternet=isNetworkConnected();
                if(checkinternet)
                {
                    Intent intent=new Intent(getApplicationContext(),AddAddressActivity.class);
                    intent.putExtra("token",token);
                    // Request code 1 is shared with the edit flow; onActivityResult does not tell
                    // the two apart.
                    startActivityForResult(intent, 1);
                }
                else
                {
                    AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(AddressActivity.this);
                    dlgAlert.setMessage("Check your internet connection");
                    dlgAlert.setTitle("Internet Connection");
                    dlgAlert.setCancelable(false);
                    dlgAlert.setPositiveButton("Try again",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    dlgAlert.setNegativeButton("Close",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    System.exit(0);
                                }
                            });
                    dlgAlert.create().show();
                }

            }
        });

        listView =(ListView)findViewById(R.id.address_list);

        // The first load starts in onCreate, with a progress dialog that a touch outside cannot
        // dismiss.
        pd = new ProgressDialog(this);
        pd.setMessage("Loading...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        Aws_call_get_address task = new Aws_call_get_address();
        task.execute();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        pd = new ProgressDialog(this);
        pd.setMessage("Loading...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        // The adapter was built over this same list, so clearing `dataModels` also empties the
        // adapter; adapter.clear() then runs on an already empty list, and the notify blanks the
        // screen until the new data arrives.
        dataModels.clear();
        adapter.clear();
        adapter.notifyDataSetChanged();
        Aws_call_get_address task = new Aws_call_get_address();
        task.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id  ==  android.R.id.home){
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Loads the address list: the service call runs in the background, and the list is rebuilt and
     * bound on the main thread.
     */
    private class Aws_call_get_address extends AsyncTask<String, Void, Void>
    {
        SoapObject data;
        @Override
        protected Void  doInBackground(String... params)
        {
           // Stores the raw reply in `data`; onPostExecute does all the parsing, so a failure here
           // only shows up there.
           data=WebService.invokeGetAddressWS(token,"GetAddress");
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {

            SoapObject soapobj;
            // A new list is created on every load, and the adapter made below is bound to it,
            // which replaces the list and adapter from any earlier load.
            dataModels= new ArrayList<>();
            // Any exception while parsing, including a missing reply, is swallowed and leaves the
            // list with whatever rows were added before it, down to an empty list.
            try{
                int count = data.getPropertyCount();
                if(count!=0) {
                    for (int i = 0; i < count; i++) {
                        // Each child object is one address whose fields are read by position: 0
                        // id, 1 address, 2 zip, 3 city, 4 state, 5 type, so the service must keep
                        // that order.
                        soapobj = (SoapObject) data.getProperty(i);
                        String address_id=soapobj.getProperty(0).toString();
                        String address=soapobj.getProperty(1).toString();
                        String zip=soapobj.getProperty(2).toString();
                        String city=soapobj.getProperty(3).toString();
                        String state=soapobj.getProperty(4).toString();
                        String address_type=soapobj.getProperty(5).toString();
                        dataModels.add(new AddressModel(address_id,address,zip,city,state,""+address_type));
                    }

                }

            }
            catch (Exception ex)
            {

            }
            address_id="";
           // Single-choice mode, together with the adapter's `selectedIndex`, keeps at most one
           // radio button checked.
           listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            pd.dismiss();
            adapter= new AddressAdapter(dataModels,getApplicationContext());
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // A tap both marks the row as selected and immediately opens the review screen with
            // that address.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

                        AddressModel dataModel = adapter.getItem(position);
                        address_id=dataModel.getAddressId();
                        address=dataModel.getAddress();
                        address_type=dataModel.getAddressType();
                        zip=dataModel.getZip();

                        // Storing the index and redrawing makes getView check this row's radio
                        // button and clear every other one.
                        adapter.setSelectedIndex(position);
                        adapter.notifyDataSetChanged();

                    // Every order detail received in onCreate is forwarded unchanged, and the
                    // tapped address's id, text, zip and type are added to it.
                    Intent intent=new Intent(AddressActivity.this,ReviewActivity.class);
                    intent.putExtra("token",token);
                    intent.putExtra("username", username);
                    intent.putExtra("select_item", select_item);
                    intent.putExtra("pickdate", pickdate);
                    intent.putExtra("picktime", picktime);
                    intent.putExtra("deliverydate", deliverydate);
                    intent.putExtra("deliverytime", deliverytime);
                    intent.putExtra("address_id",address_id);
                    intent.putExtra("address",address);
                    intent.putExtra("zip",zip);
                    intent.putExtra("address_type",address_type);
                    System.out.println(username);
                    System.out.println(select_item);
                    System.out.println(pickdate);
                    System.out.println(picktime);
                    System.out.println(deliverydate);
                    System.out.println(deliverytime);
                    System.out.println(address_id);
                    System.out.println(address);
                    System.out.println(zip);
                    System.out.println(address_type);

                    startActivity(intent);
                }
            });


        }

    }
    /**
     * Binds `AddressModel` rows to the address list layout and wires each row's delete and edit
     * buttons. It also remembers which row is selected so its radio button can be redrawn.
     */
    public  class AddressAdapter extends ArrayAdapter<AddressModel> implements View.OnClickListener{
        /**
         * The same list instance the ArrayAdapter superclass was given, so changes through either
         * one are seen by both.
         */
        private ArrayList<AddressModel> dataSet;
        private Context mContext;
        /**
         * Position of the selected row, with -1 meaning none; a freshly built adapter therefore
         * shows no radio button checked.
         */
        int selectedIndex=-1;
        // View lookup cache
        private class ViewHolder {
            protected RadioButton radio;

        }
        /**
         * The adapter takes the caller's list without copying it, which is why clearing
         * `dataModels` in the activity empties the adapter.
         */
        public AddressAdapter(ArrayList<AddressModel> data, Context context) {
            super(context, R.layout.addresslistitem, data);
            this.dataSet = data;
            this.mContext=context;
        }
        public void setSelectedIndex(int ind)
        {
            selectedIndex=ind;
        }

        @Override
        public void onClick(View v) {


        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            AddressModel dataModel = dataSet.get(position);
            // Check if an existing view is being reused, otherwise inflate the view
            ViewHolder viewHolder;

            // Inflates a row only when there is no recycled view, and keeps the radio button in a
            // ViewHolder tag so recycled rows skip the lookup.
            if (convertView == null) {

                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.addresslistitem, parent, false);
                viewHolder.radio      = (RadioButton) convertView.findViewById(R.id.address_check);
                convertView.setTag(viewHolder);
                convertView.setTag(R.id.address_check, viewHolder.radio);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.radio.setTag(Integer.valueOf(position));
            // Both branches are needed because recycled rows may still carry the checked state of
            // the row they showed before.
            if (selectedIndex == position)
            {
                viewHolder.radio.setChecked(true);
            }
            else
            {
                viewHolder.radio.setChecked(false);
            }

            // The view with id plus_button is used as the delete button and minus_button as the
            // edit button; the edit listener relies on the model stored in its tag.
            Button deleteButton = (Button) convertView.findViewById(R.id.plus_button);
            Button editButton = (Button) convertView.findViewById(R.id.minus_button);
            TextView countTextView = (TextView) convertView.findViewById(R.id.product_count);
            TextView lbl_address_type = (TextView) convertView.findViewById(R.id.lbl_address_type);
            TextView lbl_address = (TextView) convertView.findViewById(R.id.lbl_address);
            TextView lbl_zip = (TextView) convertView.findViewById(R.id.lbl_zip);
            TextView lbl_citystate = (TextView) convertView.findViewById(R.id.lbl_citystate);

            // The row's model and count view are stored in the buttons' tags; recycled rows get
            // new tags on every bind, so they always point to the current item.
            deleteButton.setTag(dataModel);
            deleteButton.setTag(R.id.product_count, countTextView);
            editButton.setTag(dataModel);
            editButton.setTag(R.id.product_count, countTextView);

           lbl_address_type.setText(dataModel.address_type);
            lbl_address.setText(dataModel.address);
            lbl_zip.setText(dataModel.zip);
            // City and state are shown together, e.g. "Noida, Uttar Pradesh".
            lbl_citystate.setText(dataModel.city+", "+dataModel.state);


            // Asks for confirmation first; only "Yes" shows the progress dialog and passes this
            // row's address id to the delete task.
            deleteButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Boolean checkinternet=isNetworkConnected();
                    if(checkinternet)
                    {
                        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(AddressActivity.this);
                        dlgAlert.setMessage("Are you want to delete address?");
                        dlgAlert.setTitle("Delete Address");
                        dlgAlert.setCancelable(false);
                        dlgAlert.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        pd = new ProgressDialog(AddressActivity.this);
                                        pd.setMessage("Loading...");
                                        pd.setCanceledOnTouchOutside(false);
                                        pd.show();
                                        // This local variable shadows the `delete_address` field,
                                        // which keeps its value; the id goes to the task as its
                                        // only parameter.
                                        String delete_address =dataModel.getAddressId();
                                        Aws_call_DeleteAddress task = new Aws_call_DeleteAddress();
                                        task.execute(delete_address);
                                    }
                                });
                        dlgAlert.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        dlgAlert.create().show();
                    }
                    else
                    {
                        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(AddressActivity.this);
                        dlgAlert.setMessage("Check your internet connection");
                        dlgAlert.setTitle("Internet Connection");
                        dlgAlert.setCancelable(false);
                        dlgAlert.setPositiveButton("Try again",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        dlgAlert.setNegativeButton("Close",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // As on the other screens, "Close" finishes the activity
                                        // and then ends the whole process.
                                        finish();
                                        System.exit(0);
                                    }
                                });
                        dlgAlert.create().show();
                    }


                }
            });


            editButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The model is read from the clicked button's tag, set during this row's bind,
                    // rather than from the position.
                    AddressModel addModel = (AddressModel) v.getTag();
                    Boolean checkinternet=isNetworkConnected();
                    if(checkinternet)
                    {
                        Intent intent=new Intent(getApplicationContext(),EditAddressActivity.class);
                        intent.putExtra("token",token);
                        intent.putExtra("address_Id",addModel.getAddressId());
                        intent.putExtra("address",addModel.getAddress());
                        intent.putExtra("city",addModel.getCity());
                        intent.putExtra("zip",addModel.getZip());
                        intent.putExtra("address_type",addModel.getAddressType());
                        // The same request code as adding; onActivityResult reloads the list
                        // whatever EditAddressActivity returns.
                        startActivityForResult(intent, 1);
                    }
                    else
                    {
                        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(AddressActivity.this);
                        dlgAlert.setMessage("Check your internet connection");
                        dlgAlert.setTitle("Internet Connection");
                        dlgAlert.setCancelable(false);
                        dlgAlert.setPositiveButton("Try again",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        dlgAlert.setNegativeButton("Close",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                        System.exit(0);
                                    }
                                });
                        dlgAlert.create().show();
                    }


                }

            });


            // Return the completed view to render on screen
            return convertView;
        }
        /**
         * Writes the current rows to the debug log under the tag "PY".
         */
        public void printData(){
            Log.d("PY", "dataSet values are " + dataSet);
        }

    }

    /**
     * Deletes one address by the id given as the first execute argument, then reloads the list if
     * the service replies "1".
     */
    private class Aws_call_DeleteAddress extends AsyncTask<String, Void, Void>
    {
        String message;
        @Override
        protected Void  doInBackground(String... params)
        {
            String  delete_id=params[0];
            message=WebService.invokeDeleteAddressWS(token,delete_id,"DeleteAddress");
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            pd.dismiss();
            // On success, the selection is cleared and the list emptied before a new load task
            // starts, so the deleted row disappears at once and that load shows the server's
            // current list.
            if(message.equals("1"))
            {
                address_id="";
                dataModels.clear();
                adapter.clear();
                adapter.notifyDataSetChanged();
                // The load task dismisses the field `pd`, which still refers to the delete's
                // dialog, already dismissed above; the reload runs without a visible progress
                // dialog.
                Aws_call_get_address task2 = new Aws_call_get_address();
                task2.execute();

            }
            else
            {
                AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(AddressActivity.this);
                dlgAlert.setMessage("Some thing wrong try again");
                dlgAlert.setTitle("Delete Address");
                dlgAlert.setCancelable(false);
                dlgAlert.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                dlgAlert.create().show();
            }
        }
    }
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Returns true whenever the system reports any active network; all add, edit and delete
        // actions check this first.
        return cm.getActiveNetworkInfo() != null;
    }
}
