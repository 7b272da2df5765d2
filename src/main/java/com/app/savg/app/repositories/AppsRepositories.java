/*
 * Loads the device's installed non-system apps off the main thread and shares a chosen APK through
 * a content URI. getInstalledApps turns each package into an AppList entry with its label, icon,
 * readable APK size and source path. It delivers the list to the View callback on the main thread
 * and keeps the subscription in a CompositeDisposable that disposeCom releases. shareApplication
 * copies the APK into the external cache, opens a share chooser and reports copy failures through
 * the View's toast.
 */
package com.app.savg.app.repositories;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.support.v4.content.FileProvider;

import com.app.savg.app.models.AppList;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AppsRepositories {

    /**
     * Holds the scan subscriptions; once disposed it stays disposed, so a later scan needs a new
     * instance.
     */
    CompositeDisposable compositeDisposable = null;
    Context context;
    AppsRepositories.View myView;

    public AppsRepositories(View myView, Context c) {
        compositeDisposable = new CompositeDisposable();
        this.myView = myView;
        context = c;
    }

    public void saveApp(String path) {
        File file = new File(path);
    }


    public List<AppList> getInstalledApps() {
        List<AppList> apps = new ArrayList<>();
        // Single.just receives the package list already fetched on the calling thread, so
        // subscribeOn moves only the per-package label, icon and size work in map onto the io
        // scheduler.
        Disposable disposable = Single.just(context.getPackageManager().getInstalledPackages(0))
                .subscribeOn(Schedulers.io())
                .map(packages -> {
                    for (int i = 0; i < packages.size(); i++) {
                        PackageInfo p = packages.get(i);
                        // System packages are skipped, so the result holds only user-installed
                        // apps.
                        if (isSystemPackage(p))
                            continue;
                        String appName = p.applicationInfo.loadLabel(context.getPackageManager()).toString();
                        String path = p.applicationInfo.sourceDir;
                        Drawable icon = p.applicationInfo.loadIcon(context.getPackageManager());
                        File apkPath = new File(path);
                        // The size shown is the length of the APK file at sourceDir, formatted by
                        // readableFileSize.
                        String size = readableFileSize(apkPath.length());
                        apps.add(AppList.newBuilder()
                                .withIcon(icon)
                                .withName(appName)
                                .withSize(size)
                                .withPath(path).build());
                    }
                    return apps;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(myView::setApplication, myView::handleError);
        compositeDisposable.add(disposable);
        return apps;
    }

    public static String readableFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        // The base-1024 logarithm picks the unit: 500 gives 0 ("500 B"), 1536 gives 1 (1536/1024
        // formats as "1.5 kB"), and 1000000 gives 1 (formats as "976.6 kB").
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        // The pattern adds thousands separators and shows at most one decimal digit.
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    public void shareApplication(String apkPath, String fileName) {
        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
        intentShareFile.setType("*/*");
        File apkFile = new File(apkPath);
        OutputStream out = null;
        InputStream in = null;
        try {
            File dest = new File(context.getExternalCacheDir() + "/ExtractedApk");
            // Goes on only if the directory already exists or was just created; otherwise nothing
            // is shared and no toast appears.
            if(dest.isDirectory()||dest.mkdirs()) {
                File file = new File(dest.getPath()+"/"+fileName+".apk");
                // An existing file with the same name is reused, and FileOutputStream truncates it
                // before the copy.
                if (file.exists()||file.createNewFile()) {
                    byte[] buff = new byte[1024];
                    in = new FileInputStream(apkFile);
                    out = new FileOutputStream(file);
                    int read;
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    while ((read = in.read(buff)) > 0) {
                        out.write(buff, 0, read);
                    }
                    in.close();
                    out.close();
                    System.out.println("File copied.");
                    // The cached copy is exposed through FileProvider, so the receiving app reads
                    // it through a content URI rather than a file path.
                    intentShareFile.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,"com.appsender.appsharing.sender.provider", file));
                    context.startActivity(Intent.createChooser(intentShareFile, "Share app via"));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException from creating, reading or writing ends the share and shows a short
            // toast naming the file.
            myView.toast("Could not copy " + fileName);
        }
    }

    /**
     * These are the callbacks the repository needs from its host; getInstalledApps calls the first
     * two on the main thread.
     */
    public interface View {
        public void setApplication(List<AppList> appList);

        public void handleError(Throwable error);

        public void toast(String msg);
    }

    public void disposeCom() {
        if (compositeDisposable != null)
            compositeDisposable.dispose();
    }

    private boolean isSystemPackage(PackageInfo pkgInfo) {
        // Tests the FLAG_SYSTEM bit of the application flags.
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }
}
