/*
 * Lists priced products in rows with plus and minus buttons and keeps one shared estimated-total
 * TextView in step with each row's count. getView inflates a row once, caches its child views in a
 * holder, and tags each button with its model and its count view. The click listeners read those
 * tags and call handleIncrement or handleDecrement, which change the model's count and add or
 * subtract the model's price from the integer shown in the estimate view. Each position has its
 * own view type, so a recycled row only comes back for the position it was first built for.
 */
package com.zallator.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallator.R;

import java.util.ArrayList;

public class PyRateCustomAdapter extends ArrayAdapter<PyRateDataModel> implements View.OnClickListener{

    /**
     * The host's total view, shared by every row; its text must always parse as an int, because
     * both handlers read it back before writing the new sum.
     */
    TextView estimatedPrice;
    private ArrayList<PyRateDataModel> dataSet;
    private Context mContext;


    // View lookup cache
    private class MYHolder {
        /**
         * Cached child views of one row, looked up once at inflation so later getView calls skip
         * findViewById.
         */
        ImageView image;
        Button plusImageView;
        Button minusImageView;
        TextView countTextView;
        TextView title;
        TextView price;
        TextView countTextViewEx;
    }

    /**
     * The base adapter and dataSet both hold the caller's list, so count changes made through the
     * models show up in the caller's list as well.
     */
    public PyRateCustomAdapter(ArrayList<PyRateDataModel> data, Context context,TextView EstimatedPrice) {
        super(context, R.layout.ratelistitem, data);
        this.dataSet = data;
        this. mContext=context;
        estimatedPrice = EstimatedPrice;
    }

    @Override
    public void onClick(View v) {

    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final PyRateDataModel dataModel = dataSet.get(position);
        // Check if an existing view is being reused, otherwise inflate the view
        final MYHolder holder1;
        // Only a newly inflated row gets its holder and button tags, so each button's model and
        // count-view tags are set once per row.
        if(convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.ratelistitem, parent, false);

            // Lookup view there only Once
            holder1 = new MYHolder();
            holder1.plusImageView = (Button) convertView.findViewById(R.id.plus_button);
            holder1.minusImageView = (Button) convertView.findViewById(R.id.minus_button);
            holder1.countTextView = (TextView) convertView.findViewById(R.id.product_count);
            holder1.image = (ImageView) convertView.findViewById(R.id.image_thumbnail);
            holder1.title = (TextView) convertView.findViewById(R.id.title);
            holder1.price = (TextView) convertView.findViewById(R.id.price);

            // attach holder with each row
            convertView.setTag(holder1);

            // set a tag to each individual clickable area
            holder1.plusImageView.setTag(dataModel);
            // Storing the count view under the product_count key lets a listener find its own
            // row's counter from the clicked button alone.
            holder1.plusImageView.setTag(R.id.product_count, holder1.countTextView);
            holder1.minusImageView.setTag(dataModel);
            holder1.minusImageView.setTag(R.id.product_count, holder1.countTextView);

        }
        else
        {
            // With one view type per position, the recycled view handed back here was built for
            // this same position, so its holder and button tags still match this model.
            holder1 = (MYHolder) convertView.getTag();
        }
        // use position to track the views
        holder1.countTextView.setTag(Integer.valueOf(position));

        // Set the data from dataModel
        int image_id = Integer.parseInt(dataModel.product_image);
        // product_image holds a drawable resource id written as decimal text; Integer.parseInt
        // throws NumberFormatException if it holds anything else.
        holder1.image.setImageResource(image_id);

        holder1.title.setText(dataModel.product_name);
        // Prefixes the price with the rupee sign and a space, so a price of "120" shows as "₹
        // 120".
        holder1.price.setText("\u20b9 "+dataModel.product_price);



        // The listeners are set again on each getView call, and they take the model and count view
        // from the button's tags rather than from position.
        holder1.plusImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                PyRateDataModel mModel = (PyRateDataModel) v.getTag();

                // Rebinds the holder's count view from the tag, which is the same view stored when
                // the row was inflated.
                holder1.countTextView = (TextView) v.getTag(R.id.product_count);
                handleIncrement(mModel, holder1.countTextView);


            }
        }) ;
        holder1.minusImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                PyRateDataModel mModel = (PyRateDataModel) v.getTag();

                holder1.countTextView = (TextView) v.getTag(R.id.product_count);
                handleDecrement(mModel, holder1.countTextView);
            }

        });

        // Return the completed view to render on screen
        return convertView;
    }



    /*
     * Handle the product count and cost upon plus button click
     */
    public void handleIncrement (PyRateDataModel pyRateDataModel, TextView productCount) {

        // Raises the count first, then adds one unit price to the total; for example, an estimate
        // of "240" with a price of "60" and a count going from 2 to 3 shows "3" and a total of
        // "300".
        int countEx,rs,int_estimate;
        countEx = pyRateDataModel.incrementCount();

        // The price and the estimate are parsed as whole numbers, so text such as "60.5" or an
        // empty estimate throws NumberFormatException.
        rs = Integer.parseInt(pyRateDataModel.getProductPrice());
        int_estimate=Integer.parseInt(estimatedPrice.getText().toString());
        productCount.setText(""+countEx);
        // From a count of zero or more, the incremented value is at least 1, so the total is
        // updated on each plus click.
        if(countEx!=0){
            int_estimate = int_estimate+rs;
            estimatedPrice.setText(""+int_estimate);

        }


    }
    /*
    * Handle product count and cost upon minus button click
    * */
    public void handleDecrement (PyRateDataModel pyRateDataModel, TextView productCount) {

        // The count is checked before it is decremented, so the price is subtracted only while the
        // count is above zero; at count 0 the total is left as it is and the row still shows 0.
        int countEx,rs,int_estimate;

        rs = Integer.parseInt(pyRateDataModel.getProductPrice());
        int_estimate=Integer.parseInt(estimatedPrice.getText().toString());

        if(pyRateDataModel.getCount()!=0){
            int_estimate = int_estimate-rs;
            estimatedPrice.setText(""+int_estimate);

        }
        // decrementCount stops at zero, so the row never shows a negative count.
        countEx = pyRateDataModel.decrementCount();
        productCount.setText(""+countEx);

    }


    /**
     * Logs the whole list through each model's toString, including its current count.
     */
    public void printData() {
        Log.d("PY" ,"dataSet values are "+ dataSet);

    }

    @Override
    public int getViewTypeCount() {

        // Gives one view type per row, paired with getItemViewType below; a list takes no count
        // below one, so an empty adapter still gives one.
        return Math.max(1, getCount());
    }

    /**
     * Each position is its own view type, which matches the number of types returned by
     * getViewTypeCount.
     */
    @Override
    public int getItemViewType(int position) {

        return position;
    }
}
