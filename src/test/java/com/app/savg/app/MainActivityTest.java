/*
 * Robolectric tests that drive MainActivity end to end. They install fake packages whose APK files
 * hold chosen byte counts, start the activity, and then check the RecyclerView grid, what clicks
 * start and what is logged. Before each test the IO scheduler is swapped for a trampoline, and it
 * is reset after, so the scan runs synchronously inside start. Start then idles the main looper to
 * deliver what was posted there. Ad requests are checked through the messages logged under the
 * AppBrain tag.
 */
package com.app.savg.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.savg.app.repositories.AppsRepositories;
import com.appbrain.AppBrainBanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // tall enough that every cell of the grid is laid out
public class MainActivityTest {

    @Before
    public void scanOnTheCallingThread() {
        // Work scheduled on the IO scheduler runs on the calling thread, so the scan has finished
        // by the time setup returns; without this the grid could still be empty when the
        // assertions run.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetSchedulers() {
        // Clears the handler so that later tests get the normal RxJava schedulers again.
        RxJavaPlugins.reset();
    }

    /**
     * Writes the bytes as a real file so the size shown for the app follows its length, then
     * registers a PackageInfo pointing at that file with the shadow package manager; flags decide
     * whether the app counts as a system app.
     */
    private void install(String packageName, String label, byte[] apkBytes, int flags) throws IOException {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), packageName + ".apk");
        Files.write(apk.toPath(), apkBytes);
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static MainActivity start() {
        // setup drives the activity through create, start and resume; idling then runs the tasks
        // queued on the main looper.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Searches only the laid-out children, so a cell that is off screen is not found and the
     * lookup fails with an AssertionError.
     */
    private static View cell(MainActivity activity, String name) {
        RecyclerView grid = activity.findViewById(R.id.apps);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView label = grid.getChildAt(i).findViewById(R.id.list_app_name);
            if (name.contentEquals(label.getText())) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no cell named " + name);
    }

    /**
     * Joins each laid-out cell's name and size with one space, so Notes with 1.5 MB gives Notes
     * 1.5 MB.
     */
    private static List<String> cellTexts(RecyclerView grid) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.list_app_name);
            TextView size = grid.getChildAt(i).findViewById(R.id.size);
            texts.add(name.getText() + " " + size.getText());
        }
        return texts;
    }

    @Test
    public void startShowsInstalledNonSystemAppsInTheGrid() throws IOException {
        // 1,572,864 bytes is 1.5 × 1,048,576 and is expected as 1.5 MB. 1,023 bytes stays below
        // 1,024 and is expected in bytes. The FLAG_SYSTEM app must not appear.
        install("com.example.notes", "Notes", new byte[1_572_864], 0);
        install("com.example.chess", "Chess", new byte[1023], 0);
        install("com.example.system", "System Thing", new byte[2048], ApplicationInfo.FLAG_SYSTEM);

        MainActivity activity = start();

        // The latest dialog must exist and must no longer be showing once the scan is done.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        RecyclerView grid = activity.findViewById(R.id.apps);
        assertNotNull(grid.getAdapter());
        List<String> texts = cellTexts(grid);
        assertTrue(texts.toString(), texts.contains("Notes 1.5 MB"));
        assertTrue(texts.toString(), texts.contains("Chess 1,023 B"));
        for (String text : texts) {
            assertFalse(text, text.startsWith("System Thing"));
        }
    }

    @Test
    public void tapOnAnAppSharesACopyOfItsApk() throws IOException {
        byte[] apk = "the bytes of an APK".getBytes(StandardCharsets.UTF_8);
        install("com.example.notes", "Notes", apk, 0);
        MainActivity activity = start();

        // The click target is the clicker view inside the cell, not the cell itself.
        cell(activity, "Notes").findViewById(R.id.clicker).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.appsender.appsharing.sender.provider", stream.getAuthority());
        // The copy is named after the label, not the package, and must hold exactly the installed
        // bytes.
        File copy = new File(activity.getExternalCacheDir(), "ExtractedApk/Notes.apk");
        assertArrayEquals(apk, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void gridHoldsTenAdCellsWithBanners() throws IOException {
        install("com.example.notes", "Notes", new byte[10], 0);
        MainActivity activity = start();

        RecyclerView grid = activity.findViewById(R.id.apps);
        int apps = 2; // Notes and this app itself
        // Ten ad cells are added to the app cells, so two apps give 12 items.
        assertEquals(apps + 10, grid.getAdapter().getItemCount());
        int banners = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            ViewGroup clicker = grid.getChildAt(i).findViewById(R.id.clicker);
            // A cell counts as an ad cell when the last child of its clicker is a banner; only
            // laid-out cells are checked here, so all 12 must fit on screen.
            if (clicker.getChildAt(clicker.getChildCount() - 1) instanceof AppBrainBanner) {
                banners++;
            }
        }
        assertEquals(10, banners);
    }

    @Test
    public void titleAndAdsButtonAskForTheOfferWall() {
        MainActivity activity = start();
        View actionBar = activity.getSupportActionBar().getCustomView();

        // Each click, on the title and on the ads button, logs one offer wall request, which gives
        // the 2 expected below.
        actionBar.findViewById(R.id.name).performClick();
        actionBar.findViewById(R.id.ads).performClick();

        assertEquals(2, appBrainLogs("offer wall asked for"));
    }

    @Test
    public void bannerTapAsksForTheLevelCompleteInterstitial() {
        MainActivity activity = start();

        // A click on the btm view must request the LEVEL_COMPLETE interstitial exactly once.
        activity.findViewById(R.id.btm).performClick();

        assertEquals(1, appBrainLogs("interstitial asked for: LEVEL_COMPLETE"));
    }

    @Test
    public void backAsksForTheExitInterstitialAndFinishes() {
        MainActivity activity = start();

        // Going back must request the EXIT interstitial once and also finish the activity.
        activity.onBackPressed();

        assertEquals(1, appBrainLogs("interstitial asked for: EXIT"));
        assertTrue(activity.isFinishing());
    }

    private static long appBrainLogs(String message) {
        // Counts exact message matches among the entries logged under the AppBrain tag; other tags
        // and partial matches are ignored.
        return ShadowLog.getLogsForTag("AppBrain").stream().filter(log -> log.msg.equals(message)).count();
    }

    @Test
    public void readableFileSizeRules() {
        // Zero gives a bare 0 with no unit, 1023 stays in bytes with a thousands separator, and
        // 1,572,864 divided by 1,048,576 gives 1.5 MB.
        assertEquals("0", AppsRepositories.readableFileSize(0));
        assertEquals("1,023 B", AppsRepositories.readableFileSize(1023));
        assertEquals("1.5 MB", AppsRepositories.readableFileSize(1_572_864));
    }
}
