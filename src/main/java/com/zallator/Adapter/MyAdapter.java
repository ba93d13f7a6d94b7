/*
 * Binds each Model to a timeslot_item row and reuses recycled rows. The label and RadioButton are
 * looked up once, when the row is inflated, and cached as view tags, so a reused row skips
 * findViewById. The type given at construction decides which rows stay enabled.
 */
package com.zallator.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zallator.R;

import java.util.Calendar;
import java.util.List;

/**
 * Slot rows of the day pages: a label with a RadioButton, both tagged on the row view under
 * R.id.label and R.id.check; the pages' click handlers take the RadioButton from its tag.
 */
public class MyAdapter extends ArrayAdapter<Model> {

    /**
     * Only "pickup" gets the hour test; for any other value, only rows with time 0 are enabled.
     */
    String type;

    public MyAdapter(List<Model> list, String type, Context context) {
        super(context, R.layout.timeslot_item, list);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.timeslot_item, parent, false);
            convertView.setTag(R.id.label, convertView.findViewById(R.id.label));
            convertView.setTag(R.id.check, convertView.findViewById(R.id.check));
        }
        Model model = getItem(position);
        TextView label = (TextView) convertView.getTag(R.id.label);
        label.setText(model.getName());
        // Greys the slots that the pages refuse: a nonzero time is taken only for a pickup that
        // ends more than two hours from now.
        int time = model.getTime();
        // Example: during hour 14 the bound is 16, so a pickup row with time 17 is enabled and one
        // with time 16 greys out; a row with time 0 is enabled for every type.
        label.setEnabled(time == 0 || (type.equals("pickup")
                && time > Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2));
        ((RadioButton) convertView.getTag(R.id.check)).setChecked(false);
        return convertView;
    }
}
