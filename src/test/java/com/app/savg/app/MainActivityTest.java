package com.app.savg.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.app.savg.app.repositories.AppsRepositories;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void scanOnTheCallingThread() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
    }

    private void install(String packageName, String label, long apkSize, int flags) throws IOException {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), packageName + ".apk");
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            file.setLength(apkSize);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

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
        install("com.example.notes", "Notes", 1_572_864, 0);
        install("com.example.chess", "Chess", 1023, 0);
        install("com.example.system", "System Thing", 2048, ApplicationInfo.FLAG_SYSTEM);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = controller.get();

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
    public void readableFileSizeRules() {
        assertEquals("0", AppsRepositories.readableFileSize(0));
        assertEquals("1,023 B", AppsRepositories.readableFileSize(1023));
        assertEquals("1.5 MB", AppsRepositories.readableFileSize(1_572_864));
    }
}
