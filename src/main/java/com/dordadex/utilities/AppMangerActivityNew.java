/*
 * Shows installed apps in one ListView under three tabs: uninstall, apps whose manifest asks for
 * external install, and backup. Each tab button sets the static mode flags, clears that tab's list
 * and starts an AsyncTask. The task scans installed packages off the UI thread and collects
 * AppInfo rows into its own list, then in onPostExecute copies them into the activity's list and
 * binds the matching adapter. A single bulk button first selects every row, and on the next press
 * acts on the selected rows, either with uninstall prompts or by copying APKs to a folder on
 * external storage. A package broadcast receiver is registered in onCreate and removed in
 * onDestroy, and it rescans the uninstall list whenever packages change.
 */
package com.dordadex.utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordadex.R;
import com.dordadex.adapter.MoveToSdcardadapter;
import com.dordadex.adapter.UnInstallAdapter;
import com.dordadex.newutil.AppInfo;
import com.dordadex.util.PkgUtils;
import com.dordadex.util.ApplicationInfo;
import com.dordadex.util.LanUtils;
import com.dordadex.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Serves as its own click listener for the four buttons and as the item listener of the move list.
 * The three ArrayLists are handed to adapters and refilled in place with clear and addAll, so the
 * same list objects are kept across rescans.
 */
public class AppMangerActivityNew extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView mListViewCache;
    private Button btnUninstall, btnMoveTOsd, btnBackup;
    private ArrayList<AppInfo> backupInfos;
    private ArrayList<AppInfo> moveInfos;
    UnInstallAdapter unInstallAdapter, backupAdapter;
    private FrameLayout framelayout;
    private LinearLayout layoutFrame;
    /**
     * Being static, these hold the views of the most recently created instance of this activity;
     * onCreate and the scans update their text and visibility.
     */
    public static TextView mTextProcess, textSelect, textTotalSelect;
    public static Button btnAtBg;

    /**
     * Static mode flags shared with the adapters; exactly one is set by each tab button in
     * onClick, and onCreate sets the uninstall tab's, the list it always opens on.
     */
    public static boolean isUninstall = true, isMove = false, isSdcard = false;
    /**
     * These match the manifest installLocation values 0, 1 and 2 that getMoveTOSdCardData reads;
     * only preferExternal leads to a true result.
     */
    private static final int auto = 0;
    private static final int internalOnly = 1;
    private static final int preferExternal = 2;
    private LinearLayout linearLayoutSlider;
    private LinearLayout layoutTopBG;
    private ProgressBar scan_ProgressBar;
    private TextView scan_info_TextView;
    private ImageView imageViewProgressbar;
    private AnimationDrawable animationDrawable;

    private ArrayList<AppInfo> uninstallInfos;
    /**
     * Total installed apps found by the last FetchAppsCache run, counting this app;
     * setAppMAnagerTabState turns it into a stored level.
     */
    private int listCount = 0;
    /**
     * Read once from the launching intent; when true, FetchAppsCache preselects rows by their
     * stored timestamps.
     */
    private boolean isFromNotification;
    private SharedPreferences sharedPreferences;

    public void onMenuClick(View v) {
        Intent i = new Intent(this, SettingsScreen.class);
        startActivity(i);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_app_manager);

        // Defaults to false, so a normal launch never preselects rows. The same preferences file
        // holds per-package timestamps and the main screen button state.
        isFromNotification = getIntent().getBooleanExtra(getString(R.string.extra_is_from_notification), false);
        sharedPreferences = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);

        // Package broadcasts carry a package: URI, so the data scheme must be added or the filter
        // would not match them; any match triggers a fresh uninstall scan through
        // broadcastReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        intentFilter.addAction("android.intent.action.PACKAGE_INSTALL");
        intentFilter.addDataScheme("package");
        registerReceiver(broadcastReceiver, intentFilter);

        linearLayoutSlider = (LinearLayout) findViewById(R.id.linearlayout_appmana_slider);
        mListViewCache = (ListView) findViewById(R.id.listViewCache);
        btnUninstall = (Button) findViewById(R.id.buttonUninstall);
        btnMoveTOsd = (Button) findViewById(R.id.buttonMoveSd);
        btnBackup = (Button) findViewById(R.id.buttonBackup);
        btnAtBg = (Button) findViewById(R.id.data_clean_click_button);
        layoutFrame = (LinearLayout) findViewById(R.id.pm_info_list);
        framelayout = (FrameLayout) findViewById(R.id.framelayout);

        scan_ProgressBar = (ProgressBar) findViewById(R.id.progressBar_scan);
        scan_info_TextView = (TextView) findViewById(R.id.tv_scan_info);
        layoutTopBG = (LinearLayout) findViewById(R.id.layoutTopBG);

        imageViewProgressbar = (ImageView) findViewById(R.id.imageview_progressbar_appmanager);

        btnAtBg.setOnClickListener(this);
        btnUninstall.setOnClickListener(this);
        btnMoveTOsd.setOnClickListener(this);
        btnBackup.setOnClickListener(this);

        // The lists must exist before the adapters are built on them and before any scan posts
        // results.
        uninstallInfos = new ArrayList<AppInfo>();
        moveInfos = new ArrayList<AppInfo>();
        backupInfos = new ArrayList<AppInfo>();

        unInstallAdapter = new UnInstallAdapter(this, uninstallInfos);
        backupAdapter = new UnInstallAdapter(this, backupInfos);

        textSelect = (TextView) findViewById(R.id.textSelect);

        textTotalSelect = (TextView) findViewById(R.id.textTotalSelect);

        mTextProcess = (TextView) findViewById(R.id.textProcess);

        textSelect.setTypeface(Utils.geTypeface(this));
        textSelect.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        textSelect.setText(getString(R.string.select));
        textSelect.setTextColor(getResources().getColor(R.color.select_color));

        setImageWithLaungauge();

        // Static fields keep values from an earlier instance, so without this reset a previous
        // backup or move mode could leave the wrong flag set while the uninstall list loads.
        isUninstall = true;
        isMove = false;
        isSdcard = false;
        new FetchAppsCache(AppMangerActivityNew.this).execute();

    }

    /**
     * Picks localized backgrounds for the header and the tab slider. Spanish is tested before
     * Brazil, so if both checks pass the Spanish images win, and anything else gets the default
     * images. The slider set here is the left one, which marks the uninstall tab.
     */
    public void setImageWithLaungauge() {
        if (LanUtils.isSpanishEnabled(this)) {
            layoutTopBG.setBackgroundResource(R.drawable.sp_app_manger_bg);
        } else if (LanUtils.isBrazilEnabled(this)) {
            layoutTopBG.setBackgroundResource(R.drawable.br_app_manger_bg);
        } else {
            layoutTopBG.setBackgroundResource(R.drawable.app_manager_background_image);

        }

        if (LanUtils.isSpanishEnabled(this)) {
            linearLayoutSlider.setBackgroundResource(R.drawable.sp_slider_left);
        } else if (LanUtils.isBrazilEnabled(this)) {
            linearLayoutSlider.setBackgroundResource(R.drawable.br_slider_left);
        } else {
            linearLayoutSlider.setBackgroundResource(R.drawable.app_manager_slidder_left);
        }

    }

    /**
     * Clears every selection in the active tab's list and restores the bulk button's label to its
     * select-all text. The bulk button in onClick uses that label as its state, so after this the
     * next press selects all rows again instead of acting. In move mode neither list is touched;
     * only the button and header texts are reset.
     */
    public void onbuttonDeselect(View v) {
        if (isUninstall) {
            if (uninstallInfos != null && uninstallInfos.size() > 0) {
                for (AppInfo appInfo : uninstallInfos) {
                    appInfo.setSelected(false);
                }
            }
            unInstallAdapter.notifyDataSetChanged();
            btnAtBg.setText(getResources().getString(R.string.uninstall_all));
        }
        if (isSdcard) {
            if (backupInfos != null && backupInfos.size() > 0) {
                for (AppInfo appInfo : backupInfos) {
                    appInfo.setSelected(false);
                }
            }
            backupAdapter.notifyDataSetChanged();
            btnAtBg.setText(getResources().getString(R.string.backup_all));
        }
        btnAtBg.setBackgroundResource(R.drawable.button_all);

        btnAtBg.setTextColor(Color.parseColor("#666666"));

        textSelect.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        textSelect.setText(getString(R.string.select));
        textSelect.setTextColor(getResources().getColor(R.color.select_color));
        textTotalSelect.setText(getString(R.string.total_select));

    }

    /**
     * AnimationDrawable.start does nothing while the animation is already running, so it is
     * stopped first to make each scan restart the frames from the beginning.
     */
    private void showProgressBarImage() {
        if (imageViewProgressbar != null) {
            imageViewProgressbar.setVisibility(View.VISIBLE);
            imageViewProgressbar.setImageResource(R.drawable.frame_anim_progressbar);
            animationDrawable = (AnimationDrawable) imageViewProgressbar.getDrawable();
            animationDrawable.stop();
            animationDrawable.start();
        }
    }

    /**
     * Does nothing if showProgressBarImage never ran, since animationDrawable is only set there.
     */
    private void hideProgressBarImage() {
        if (animationDrawable != null && imageViewProgressbar != null) {
            animationDrawable.stop();
            imageViewProgressbar.setVisibility(View.GONE);
        }
    }

    /**
     * Starts one ACTION_DELETE intent per selected row, each asking the system to confirm removing
     * that package; when a removal completes, broadcastReceiver rescans the list. With nothing
     * selected, no intent is sent.
     */
    public void uninstallApplication() {

        for (AppInfo appInfo : uninstallInfos) {
            if (appInfo.isSelected()) {
                final String apkPackageName = appInfo.getResolveInfo().activityInfo.applicationInfo.packageName;
                Intent localIntent = new Intent(Intent.ACTION_DELETE, Uri
                        .parse("package:" + apkPackageName));
                startActivity(localIntent);
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonUninstall) {


            isUninstall = true;
            isMove = false;
            isSdcard = false;
            btnAtBg.setVisibility(View.VISIBLE);
            btnAtBg.setText(getString(R.string.uninstall_all));

            if (LanUtils.isSpanishEnabled(this)) {
                linearLayoutSlider.setBackgroundResource(R.drawable.sp_slider_left);
            } else if (LanUtils.isBrazilEnabled(this)) {
                linearLayoutSlider.setBackgroundResource(R.drawable.br_slider_left);
            } else {
                linearLayoutSlider.setBackgroundResource(R.drawable.app_manager_slidder_left);
            }

            // The list is cleared first; the fetch task fills it again when it ends.
            uninstallInfos.clear();

            new FetchAppsCache(AppMangerActivityNew.this).execute();

        }
        // The move tab has no bulk action, so the bulk button is hidden; once FetchMoveApk
        // finishes, rows there open the system app details screen through onItemClick.
        if (v.getId() == R.id.buttonMoveSd) {


            isUninstall = false;
            isMove = true;
            isSdcard = false;
            btnAtBg.setVisibility(View.INVISIBLE);
            linearLayoutSlider.setBackgroundResource(R.drawable.app_manager_slidder_middle);

            moveInfos.clear();
            new FetchMoveApk().execute();
        }
        if (v.getId() == R.id.buttonBackup) {


            isUninstall = false;
            isMove = false;
            isSdcard = true;
            btnAtBg.setVisibility(View.VISIBLE);
            btnAtBg.setText(getString(R.string.backup_all));
            if (LanUtils.isSpanishEnabled(this)) {
                linearLayoutSlider.setBackgroundResource(R.drawable.sp_slider_right);
            } else if (LanUtils.isBrazilEnabled(this)) {
                linearLayoutSlider.setBackgroundResource(R.drawable.br_slider_right);
            } else {
                linearLayoutSlider.setBackgroundResource(R.drawable.app_manager_slidder_right);
            }
            backupInfos.clear();

            new FetchBackupApk().execute();
        }
        // The bulk button's label is its state. While it reads the select-all text, the first
        // press selects every row and switches the label, and any later press with another label
        // runs the action on the selected rows. For example, on the uninstall tab the first press
        // marks all rows and shows the uninstall-selected text; the second press opens a removal
        // prompt for each.
        if (v.getId() == R.id.data_clean_click_button) {


            if (isUninstall) {
                String text = btnAtBg.getText().toString();
                if (text.equals(getString(R.string.uninstall_all))) {
                    for (AppInfo appInfo : uninstallInfos) {
                        appInfo.setSelected(true);
                    }
                    unInstallAdapter.notifyDataSetChanged();
                    btnAtBg.setBackgroundResource(R.drawable.button_selected);
                    btnAtBg.setText(getResources().getString(R.string.uninstall_selected));
                    textSelect.setBackgroundResource(R.drawable.button_deselect_all);
                    textSelect.setText(R.string.txt_deselect_all);
                } else {
                    uninstallApplication();
                }

            }
            if (isSdcard) {
                String text = btnAtBg.getText().toString();
                if (text.equals(getString(R.string.backup_all))) {
                    for (AppInfo appInfo : backupInfos) {
                        appInfo.setSelected(true);
                    }
                    backupAdapter.notifyDataSetChanged();
                    btnAtBg.setBackgroundResource(R.drawable.button_selected);
                    btnAtBg.setText(getResources().getString(R.string.backup_selected));
                    textSelect.setBackgroundResource(R.drawable.button_deselect_all);
                    textSelect.setText(R.string.txt_deselect_all);
                } else {
                    // The copy runs on a background thread; when it is done TakeBackupSync
                    // rescans, so the copied apps drop out of the backup list.
                    new TakeBackupSync().execute();

                }
            }
        }
    }

    /**
     * Opens the compiled AndroidManifest.xml of another installed package through a package
     * context and walks its events. It returns true only when the root manifest tag carries
     * installLocation equal to preferExternal. With internalOnly or auto the walk goes on, and the
     * next start tag, which is not manifest, returns false at once, as does a first tag other than
     * manifest. A missing package reaches the caller as NameNotFoundException.
     */
    private boolean getMoveTOSdCardData(String packageName) throws PackageManager.NameNotFoundException, IOException,
            XmlPullParserException {

        XmlResourceParser mXmlResourceParser = null;
        mXmlResourceParser = createPackageContext(packageName, 0).getAssets().openXmlResourceParser("AndroidManifest.xml");
        int result;
        result = mXmlResourceParser.getEventType();

        while (result != XmlPullParser.END_DOCUMENT) {

            switch (result) { // process different types of events

                case XmlPullParser.START_TAG:
                    // matches takes a regular expression, but with plain letters it acts as an
                    // exact name comparison.
                    if (mXmlResourceParser.getName().matches("manifest")) {
                        for (int i = 0; i < mXmlResourceParser.getAttributeCount(); i++) {
                            if (mXmlResourceParser.getAttributeName(i).matches("installLocation")) {
                                // The attribute value is parsed as an integer matching the auto,
                                // internalOnly and preferExternal constants; a non-numeric value
                                // throws NumberFormatException, which leaves that package out
                                // of FetchMoveApk's list.
                                switch (Integer.parseInt(mXmlResourceParser.getAttributeValue(i))) {
                                    case internalOnly:

                                        break;
                                    case preferExternal:
                                        return true;
                                    case auto:

                                        break;
                                }
                            }
                        }
                    } else {
                        return false; // Doesn't have manifest as the root tag!
                    }

            }

            result = mXmlResourceParser.nextToken();
        }
        // Reached only when the document ends with no start tag after the root and no
        // preferExternal value.
        return false;
    }

    /**
     * Runs on TakeBackupSync's background thread. For each selected row it copies the APK at
     * publicSourceDir into a fixed folder on external storage, naming the copy after the app label
     * plus .apk; FetchBackupApk relies on that same name to hide apps already backed up. A failure
     * on one app is printed, and the loop moves on to the next.
     */
    private void takeBackup() {
        for (AppInfo appInfo : backupInfos) {
            if (appInfo.isSelected()) {
                ResolveInfo ri = appInfo.getResolveInfo();

                File source = new File(ri.activityInfo.applicationInfo.publicSourceDir);

                Log.v("file--", " " + source.getName() + "----" + ri.loadLabel(getPackageManager()));

                try {


                    String file_name = ri.loadLabel(getPackageManager()).toString();

                    Log.d("file_name--", " " + file_name);

                    File destinationDir = new File(Environment.getExternalStorageDirectory().toString() + "/CleanMaster");
                    // mkdirs also creates missing parents and simply returns false when the folder
                    // already exists, so repeated backups reuse it.
                    destinationDir.mkdirs();

                    final File destination = new File(destinationDir.getPath() + "/" + file_name + ".apk");

                    // createNewFile leaves an existing file alone and FileOutputStream truncates
                    // it, so a second backup of the same label overwrites the earlier copy.
                    destination.createNewFile();

                    InputStream in = new FileInputStream(source);
                    OutputStream out = new FileOutputStream(destination);

                    // Transfer bytes from in to out
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at end of file, which stops the loop. Each pass copies at
                    // most 1024 bytes, so a 5000-byte APK takes four full reads and one of 904
                    // bytes.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    out.close();
                    System.out.println("File copied.");
                } catch (FileNotFoundException ex) {
                    System.out.println(ex.getMessage() + " in the specified directory.");

                } catch (IOException e) {
                    System.out.println(e.getMessage());
                }

            }
        }

    }

    /**
     * Only FetchMoveApk sets this as the item listener, so position indexes moveInfos; the other
     * scans clear the listener. It opens the system details screen for the tapped package.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        if (moveInfos != null && moveInfos.size() > 0) {
            ApplicationInfo.showInstalledAppDetails(this, moveInfos.get(position).getResolveInfo().activityInfo.applicationInfo.packageName);
        }

    }

    /**
     * Builds the uninstall list from every installed app returned by PkgUtils except this one,
     * each row holding its label, APK size and ResolveInfo. The spinner and scan panel are shown
     * before the scan and swapped back for the list afterwards. Each finished run stores a level
     * derived from listCount.
     */
    private class FetchAppsCache extends AsyncTask<String, String, String> {
        int counter = 0;
        // Filled off the UI thread and handed to the adapter's list only in onPostExecute.
        private final ArrayList<AppInfo> found = new ArrayList<AppInfo>();
        private Context con;
        /**
         * currentTime is fixed once per run, so every package is compared against the same
         * instant.
         */
        private long currentTime, lastUsedTime, intervalFifteenDays;

        public FetchAppsCache(Context context) {
            con = context;
        }

        @Override
        protected void onPreExecute() {
            showProgressBarImage();

            layoutFrame.setVisibility(View.GONE);
            framelayout.setVisibility(View.VISIBLE);
            currentTime = lastUsedTime = Calendar.getInstance().getTimeInMillis();
            // Fifteen days in milliseconds: 24 × 15 × 3,600,000 = 1,296,000,000, which still fits
            // in an int before it is widened to long.
            intervalFifteenDays = 24 * 15 * 60 * 60 * 1000;

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                List<ResolveInfo> apps = PkgUtils.getInstalledApps(AppMangerActivityNew.this);
                if (apps != null) {
                    // listCount counts all resolved apps, including this one, while the shown list
                    // leaves this app out.
                    AppMangerActivityNew.this.listCount = apps.size();
                }
                for (ResolveInfo ri : apps) {
                    AppInfo appInfo = new AppInfo();
                    appInfo.setAppName(ri.loadLabel(getPackageManager()).toString());
                    String sourceDir = ri.activityInfo.applicationInfo.publicSourceDir;
                    File f = new File(sourceDir);
                    // The size is the APK file's length in bytes; File.length gives 0 when the
                    // path does not exist.
                    int fileSize = (int) (f.length());
                    appInfo.setAppSize(fileSize);
                    appInfo.setResolveInfo(ri);

                    // when opened from the notification, preselect apps not seen for fifteen days
                    if (isFromNotification) {
                        // A missing key returns currentTime itself, so a package with no stored
                        // time gets a difference of 0. For a time stored 16 days earlier the
                        // difference is 16 × 86,400,000 = 1,382,400,000, which is at least
                        // 1,296,000,000, so that row starts selected.
                        lastUsedTime = sharedPreferences.getLong(ri.activityInfo.applicationInfo.packageName, currentTime);
                        if (currentTime - lastUsedTime >= intervalFifteenDays) {
                            appInfo.setSelected(true);
                        }// no timestamp stored yet, so remember the current one
                        else if (currentTime == lastUsedTime) {
                            sharedPreferences.edit().putLong(ri.activityInfo.applicationInfo.packageName, currentTime).commit();
                        }
                    }
                    // Progress is published for every app, including this one, so the counter
                    // covers the whole scan.
                    publishProgress("" + ri.activityInfo.applicationInfo.loadLabel(getPackageManager()));
                    if (!ri.activityInfo.applicationInfo.packageName.equals(getPackageName())) {

                        found.add(appInfo);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            scan_info_TextView.setText(values[0]);
            // The bar takes the counter before it is incremented, so the first name shows 0 and
            // the n-th shows n − 1.
            scan_ProgressBar.setProgress(counter);
            counter++;
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {

            layoutFrame.setVisibility(View.VISIBLE);
            framelayout.setVisibility(View.GONE);
            // Another run may have finished first, so the list is cleared again here; without
            // this, its rows would appear twice.
            uninstallInfos.clear();
            uninstallInfos.addAll(found);
            mListViewCache.setAdapter(unInstallAdapter);
            // Clears the listener FetchMoveApk may have set, so onItemClick never indexes
            // moveInfos with a position from this list.
            mListViewCache.setOnItemClickListener(null);
            mTextProcess.setText(getString(R.string.processes) + uninstallInfos.size());

            textTotalSelect.setVisibility(View.VISIBLE);

            textSelect.setVisibility(View.VISIBLE);
            hideProgressBarImage();
            // Stores the app count level for the main screen after each uninstall scan.
            setAppMAnagerTabState();
            super.onPostExecute(result);
        }
    }

    /**
     * Shows a progress dialog while takeBackup copies the selected APKs, then starts a fresh
     * FetchBackupApk.
     */
    private class TakeBackupSync extends AsyncTask<String, Integer, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(AppMangerActivityNew.this);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Processing..");
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            takeBackup();
            return null;
        }

        /**
         * Clears the list before rescanning; the new FetchBackupApk fills it again when it ends.
         */
        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            backupInfos.clear();
            new FetchBackupApk().execute();
            super.onPostExecute(result);
        }
    }

    /**
     * Builds the backup list from installed apps, other than this one, whose label plus .apk is
     * not already a file in the backup folder. For example, if the folder holds Notes.apk, the app
     * labelled Notes is left out, while one labelled Notes Lite still appears. This task neither
     * shows the spinner nor stores the tab state.
     */
    private class FetchBackupApk extends AsyncTask<String, String, String> {
        int counter = 0;
        // Filled off the UI thread and handed to the adapter's list only in onPostExecute.
        private final ArrayList<AppInfo> found = new ArrayList<AppInfo>();

        @Override
        protected String doInBackground(String... arg0) {
            try {
                File file = new File(Environment.getExternalStorageDirectory().toString() + "/CleanMaster");

                File[] listFile = null;

                // When the folder is missing, listFiles is never called, so listFile stays null
                // and no app counts as backed up.
                if (file.isDirectory()) {
                    listFile = file.listFiles();

                }
                List<ResolveInfo> apps = PkgUtils.getInstalledApps(AppMangerActivityNew.this);
                for (ResolveInfo ri : apps) {
                    AppInfo appInfo = new AppInfo();
                    appInfo.setAppName(ri.loadLabel(getPackageManager()).toString());
                    String sourceDir = ri.activityInfo.applicationInfo.publicSourceDir;
                    File f = new File(sourceDir);
                    int fileSize = (int) (f.length());
                    appInfo.setAppSize(fileSize);
                    appInfo.setResolveInfo(ri);
                    boolean isExists = false;

                    if (listFile != null) {
                        if (listFile.length > 0) {
                            for (int i = 0; i < listFile.length; i++) {
                                if (listFile[i].getName().equals(appInfo.getAppName() + ".apk")) {
                                    isExists = true;
                                }
                            }
                        }
                    }

                    publishProgress("" + ri.activityInfo.applicationInfo.loadLabel(getPackageManager()));
                    if (!ri.activityInfo.applicationInfo.packageName.equals(getPackageName()) && !isExists) {

                        found.add(appInfo);

                    }


                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {

            scan_info_TextView.setText(values[0]);
            scan_ProgressBar.setProgress(counter);
            counter++;
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            layoutFrame.setVisibility(View.VISIBLE);
            framelayout.setVisibility(View.GONE);
            // Cleared before addAll so that a run which ended earlier does not leave duplicate
            // rows.
            backupInfos.clear();
            backupInfos.addAll(found);
            mListViewCache.setAdapter(backupAdapter);
            mListViewCache.setOnItemClickListener(null);

            textTotalSelect.setVisibility(View.VISIBLE);

            textSelect.setVisibility(View.VISIBLE);

            mTextProcess.setText(getString(R.string.processes) + backupInfos.size());
            super.onPostExecute(result);
        }
    }

    /**
     * Builds the move list from apps whose manifest requests preferExternal install, then binds a
     * fresh MoveToSdcardadapter and enables onItemClick. The select texts are hidden, matching the
     * hidden bulk button.
     */
    private class FetchMoveApk extends AsyncTask<String, String, String> {
        int counter = 0;
        // Filled off the UI thread and handed to the adapter's list only in onPostExecute.
        private final ArrayList<AppInfo> found = new ArrayList<AppInfo>();

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                List<ResolveInfo> apps = PkgUtils.getInstalledApps(AppMangerActivityNew.this);
                for (ResolveInfo ri : apps) {
                    AppInfo appInfo = new AppInfo();
                    appInfo.setAppName(ri.loadLabel(getPackageManager()).toString());
                    String sourceDir = ri.activityInfo.applicationInfo.publicSourceDir;
                    File f = new File(sourceDir);
                    int fileSize = (int) (f.length());
                    appInfo.setAppSize(fileSize);
                    appInfo.setResolveInfo(ri);

                    // A package that cannot be opened or parsed is left out; the scan goes on.
                    try {
                        // Unlike the other scans, this one does not exclude this app's own
                        // package; it is listed only if its manifest asks for external install.
                        if (getMoveTOSdCardData(ri.activityInfo.applicationInfo.packageName)) {
                            found.add(appInfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    publishProgress("" + ri.activityInfo.applicationInfo.loadLabel(getPackageManager()));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            scan_info_TextView.setText(values[0]);
            scan_ProgressBar.setProgress(counter);
            counter++;
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            layoutFrame.setVisibility(View.VISIBLE);
            framelayout.setVisibility(View.GONE);
            moveInfos.clear();
            moveInfos.addAll(found);
            mListViewCache.setAdapter(new MoveToSdcardadapter(AppMangerActivityNew.this, moveInfos));
            mTextProcess.setText(getString(R.string.processes) + moveInfos.size());
            textTotalSelect.setVisibility(View.INVISIBLE);

            textSelect.setVisibility(View.INVISIBLE);

            mListViewCache.setOnItemClickListener(AppMangerActivityNew.this);
            super.onPostExecute(result);
        }
    }

    /**
     * Writes level 1 under the same key that setAppMAnagerTabState uses, overwriting any level
     * stored there.
     */
    public void setTaskDummyTabState() {
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
        SharedPreferences.Editor shredPreferencEditor = sharedPreferences.edit();
        shredPreferencEditor.putInt(getString(R.string.mainscreen_appmanager_btn_state), 1);
        shredPreferencEditor.commit();
    }

    /**
     * Buckets listCount into a level for the main screen button: more than 60 apps gives 3, 41 to
     * 60 gives 2, and 40 or fewer gives 1. For example, 45 apps store 2, and exactly 60 also
     * stores 2.
     */
    private void setAppMAnagerTabState() {
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
        SharedPreferences.Editor shredPreferencEditor = sharedPreferences.edit();
        int mMainScreenBtnState;
        if (listCount > 60) {
            mMainScreenBtnState = 3;
        } else if (listCount > 40) {
            mMainScreenBtnState = 2;
        } else {
            mMainScreenBtnState = 1;
        }
        shredPreferencEditor.putInt(getString(R.string.mainscreen_appmanager_btn_state), mMainScreenBtnState);
        shredPreferencEditor.commit();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver stops starting scans once the
        // activity is destroyed.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * Any added, removed or installed package broadcast clears the uninstall list and starts a new
     * FetchAppsCache, but only when both the list and its adapter exist.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (uninstallInfos != null && unInstallAdapter != null) {
                uninstallInfos.clear();
                new FetchAppsCache(AppMangerActivityNew.this).execute();
            }
        }
    };
}
