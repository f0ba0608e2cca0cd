/*
 * Builds a bare ListView in code and fills it through an ArrayAdapter using the platform's
 * one-line item layout. The lines are read from the string-array resource once, at creation, and
 * each entry becomes one row in resource order.
 */
package com.telnozo.creativelabsappz.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telnozo.creativelabsappz.R;

/**
 * Shows the shayari lines of the string-array resource as a list.
 */
public class ShayariActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.shayari_lines)));
        setContentView(listView);
    }
}
