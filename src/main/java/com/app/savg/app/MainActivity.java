/*
 * Shows the user's installed non-system apps in a four-column grid, covered by a progress dialog
 * until the list arrives. Each onStart builds a fresh AppsRepositories with this activity as its
 * View and starts the background scan. The repository then calls setApplication on the main
 * thread, and onStop disposes the scan. A custom action bar opens an ad offer wall, the bottom
 * banner shows an interstitial when clicked, and a second interstitial is shown before back
 * navigation.
 */
package com.app.savg.app;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.savg.app.adapter.AppAdapter;
import com.app.savg.app.adapter.AppAdapterRec;
import com.app.savg.app.models.AppList;
import com.app.savg.app.repositories.AppsRepositories;
import com.appbrain.AdId;
import com.appbrain.AdService;
import com.appbrain.AppBrain;
import com.appbrain.AppBrainBanner;
import com.appbrain.InterstitialBuilder;

import java.util.List;

/**
 * Implementing the repository callbacks makes this activity both the scan's Context and the
 * receiver of its results.
 */
public class MainActivity extends AppCompatActivity implements AppsRepositories.View {

    AppBrainBanner banner;
    ListView gridView;
    RecyclerView recyclerView;

    private Dialog proDialog;
    AppsRepositories appsRepositories;

    private InterstitialBuilder exitInterstitial;
    private InterstitialBuilder levelCompleteInterstitial;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The dialog is created once, here, and cannot be cancelled, so the grid stays covered
        // until setApplication dismisses it.
        progressDialog();
        customeActionBar();
        banner = findViewById(R.id.btm);
        banner.setColors(-1);
        // The lambda reads the field only at click time, so assigning levelCompleteInterstitial a
        // few lines below is enough.
        banner.setOnClickListener(view -> levelCompleteInterstitial.show(this));

        // Preloading lets onBackPressed show it right away.
        exitInterstitial = InterstitialBuilder.create().setAdId(AdId.EXIT).setFinishOnExit(this).preload(this);

        levelCompleteInterstitial = InterstitialBuilder.create().setAdId(AdId.LEVEL_COMPLETE).setOnDoneCallback(new Runnable() {
            @Override
            public void run() { }
        }).preload(this);

        recyclerView = findViewById(R.id.apps);
        // The grid has 4 columns.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new repository per start brings a fresh CompositeDisposable, because disposeCom in
        // onStop disposes the previous one, and a disposed composite disposes anything added to it
        // at once.
        appsRepositories = new AppsRepositories(this, this);
        appsRepositories.getInstalledApps();
    }

    @Override
    protected void onStop() {
        // The scan started in onStart is dropped; the next start scans again.
        appsRepositories.disposeCom();
        super.onStop();
    }


    @Override
    public void setApplication(List<AppList> appList) {
        // The dialog exists only once, but this callback can run after every start, so a later
        // delivery finds it already dismissed and skips it.
        if (proDialog != null)
            if (proDialog.isShowing())
                proDialog.dismiss();
        new AppAdapter(this, appList);
        // The adapter gets the same repository that produced the list, which also provides
        // shareApplication.
        recyclerView.setAdapter(new AppAdapterRec(appList, this, appsRepositories));

    }

    @Override
    public void handleError(Throwable error) {

    }

    @Override
    public void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // The ad is shown before super runs, because the default back handling then finishes the
        // activity.
        exitInterstitial.show(this);
        super.onBackPressed();
    }

    private void progressDialog() {
        proDialog = new Dialog(this);
        proDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        proDialog.setContentView(R.layout.progress);
        proDialog.setCancelable(false);
        proDialog.show();
    }

    private void customeActionBar() {
        // The custom layout takes the place of the default title display.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.background));
        View view = getSupportActionBar().getCustomView();
        TextView t_name = view.findViewById(R.id.name);
        t_name.setText(getString(R.string.app_name));
        Button button = view.findViewById(R.id.ads);
        final AdService ads = AppBrain.getAds();
        // The title text and the ads button both open the same offer wall.
        ads.setOfferWallClickListener(this, t_name);
        ads.setOfferWallClickListener(this, button);
    }
}
