/*
 * Feeds the scanned app list to a RecyclerView, with ten banner-ad placeholders mixed in at random
 * positions. The constructor changes the given list in place, so the caller's list grows as well.
 * onBindViewHolder then does one of two things. For a placeholder it adds an AppBrainBanner to the
 * item's clicker layout. For an app it fills in name, icon and size and wires a tap to
 * AppsRepositories.shareApplication with that app's APK path.
 */
package com.app.savg.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.savg.app.R;
import com.app.savg.app.models.AppList;
import com.app.savg.app.repositories.AppsRepositories;
import com.appbrain.AppBrainBanner;

import java.util.Collections;
import java.util.List;

public class AppAdapterRec extends RecyclerView.Adapter<AppAdapterRec.ViewHolder> {

    private List<AppList> apps;
    private Context context;
    private AppsRepositories appsRepositories;

    public AppAdapterRec(List<AppList> apps, Context context, AppsRepositories appsRepositories) {
        this.apps = apps;
        // Runs before any binding, so getItemCount already counts the placeholders; for example,
        // 25 apps give 35 items.
        insertADs(apps);
        this.context = context;
        this.appsRepositories = appsRepositories;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.installed_app_list, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        AppList app = apps.get(position);
        // Entries whose size is "ad" are placeholders for banner ads
        if (app.getSize().equals("ad")) {
            AppBrainBanner adView = new AppBrainBanner(context);
            ViewGroup viewGroup = (ViewGroup) holder.clickerLayout;
            viewGroup.addView(adView);
        }else {
            holder.textView.setText(app.getName());
            holder.icon.setImageDrawable(app.getIcon());
            holder.sizeTv.setText(app.getSize());
            // On tap the listener reads apps.get(position) with the position bound here and shares
            // the APK at that entry's path under its name.
            holder.clickerLayout.setOnClickListener(view -> appsRepositories.shareApplication(apps.get(position).getPath(), apps.get(position).getName()));
        }

    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;
        public ImageView icon;
        public TextView sizeTv;
        public View clickerLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_icon);
            textView = itemView.findViewById(R.id.list_app_name);
            sizeTv = itemView.findViewById(R.id.size);
            clickerLayout = itemView.findViewById(R.id.clicker);
        }
    }

    /**
     * Placeholders carry only the size "ad". The shuffle moves apps as well as ads, so each new
     * adapter shows a different order.
     */
    private void insertADs(List<AppList> appList){
        for(int i=0;i<10;i++){
            appList.add(AppList.newBuilder().withSize("ad").build());
        }
        Collections.shuffle(appList);
    }

}
