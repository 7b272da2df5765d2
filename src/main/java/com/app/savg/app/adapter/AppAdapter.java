package com.app.savg.app.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.app.savg.app.models.AppList;

import java.util.List;

/**
 * ListView counterpart of AppAdapterRec over the same scanned apps.
 */
public class AppAdapter extends ArrayAdapter<AppList> {

    public AppAdapter(Context context, List<AppList> apps) {
        super(context, android.R.layout.simple_list_item_1, apps);
    }
}
