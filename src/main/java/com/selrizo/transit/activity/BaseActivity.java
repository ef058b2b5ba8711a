/*
 * Abstract base for the app's activities. On create it sets a shared layout, starts App Center
 * analytics and crash reporting, and requests any location permissions not yet granted.
 * mIsActivityRunning is true only while the activity is resumed. The dialog helpers check it so
 * that nothing is shown while paused or finishing, and stored dialogs are dismissed on pause and
 * destroy. Alert lists are loaded on a background thread, marked read in the database, then shown
 * in a dialog on the main thread. Subclasses react to granted permissions by overriding
 * onPermissionGranted.
 */
package com.selrizo.transit.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrizo.transit.AppSingleton;
import com.selrizo.transit.R;
import com.selrizo.transit.adapter.AlertItemAdapter;
import com.selrizo.transit.helper.DateTimeHelper;
import com.selrizo.transit.helper.NullHelper;
import com.selrizo.transit.storage.AppDatabase;
import com.selrizo.transit.storage.AppSharedPreferences;
import com.selrizo.transit.storage.database.entity.Alert;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.collections4.CollectionUtils;

public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = "com.selrizo.transit.activity.BaseActivity";

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUIRED_RESULT = 101;

    private static final String[] PERMISSIONS_REQUIRED = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Starts false, so any dialog requested before the first onResume is dropped.
     */
    private boolean mIsActivityRunning;
    private AlertDialog mAlertDialog;
    private AlertDialog mMessageDialog;

    private List<String> mPermissionsToRequest;
    /**
     * Holds the permissions still denied after the latest result; the re-request sends exactly
     * this list.
     */
    private List<String> mPermissionsRejected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base);

        // Runs on every onCreate of any subclass.
        AppCenter.start(getApplication(), "<APP_CENTER_APP_SECRET>", Analytics.class, Crashes.class);

        // Computed once here; onRequestPermissionsResult later walks this same list.
        mPermissionsToRequest = getPermissionsToRequest();

        // requestPermissions only exists from API 23, and below that the list is always empty
        // anyway.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (CollectionUtils.isNotEmpty(mPermissionsToRequest)) {
                requestPermissions(mPermissionsToRequest.toArray(new String[mPermissionsToRequest.size()]), PERMISSIONS_REQUIRED_RESULT);
            }
        }
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onPause() {

        super.onPause();

        // Cleared first so that dialog helpers called from now on return early.
        mIsActivityRunning = false;

        if (NullHelper.isNotEmpty(mAlertDialog)) {

            mAlertDialog.dismiss();
        }

        if (NullHelper.isNotEmpty(mMessageDialog)) {

            mMessageDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        mIsActivityRunning = true;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (NullHelper.isNotEmpty(mAlertDialog)) {

            mAlertDialog.dismiss();
        }

        if (NullHelper.isNotEmpty(mMessageDialog)) {

            mMessageDialog.dismiss();
        }
    }

    /**
     * A stored version of 40 means nothing to do. A stored 0 is treated as a fresh install: it
     * seeds a default last location stamped now, shows buses, favorites and stops on the map, and
     * prefers the quickest route over fewer transfers or less walking. Any other value, for
     * example 38, skips the seeding but still stores 40.
     */
    public void checkAppRunType() {
        AppSharedPreferences appSharedPreferences = new AppSharedPreferences(getApplicationContext());

        int appVersion = appSharedPreferences.getVersionCode();

        if (40 == appVersion) {

            //NORMAL

            return;
        }
        else if (appVersion == 0) {

            //FRESH INSTALL

            appSharedPreferences.setLastLocation(
                    AppSharedPreferences.DEFAULT_LATITUDE,
                    AppSharedPreferences.DEFAULT_LONGITUDE,
                    DateTimeHelper.utcNowInMillis());

            appSharedPreferences.setShowBusesOnMap(true);
            appSharedPreferences.setShowFavoritesOnMap(true);
            appSharedPreferences.setShowStopsOnMap(true);

            appSharedPreferences.setUseFewerTransfers(false);
            appSharedPreferences.setUseLessWalking(false);
            appSharedPreferences.setUseQuickestRoute(true);
        }

        appSharedPreferences.setVersionCode(40);
    }

    /**
     * Reports an upgrade once: a stored 38 is rewritten to 40 and gives true, and the next call
     * reads 40 and gives false. A stored 0 also gives true, so if this runs before checkAppRunType
     * on a fresh install, checkAppRunType then sees 40 and skips the defaults.
     */
    public boolean appUpdated() {

        AppSharedPreferences appSharedPreferences = new AppSharedPreferences(getApplicationContext());

        int appVersion = appSharedPreferences.getVersionCode();

        if (appVersion < 40) {
            appSharedPreferences.setVersionCode(40);

            return true;
        }

        return false;
    }

    /**
     * color is a color resource id resolved through ContextCompat; this also turns on the Up
     * arrow.
     */
    void setActionBarColor(int color) {

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {

            actionBar.setDisplayHomeAsUpEnabled(true);

            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, color)));
        }
    }

    /**
     * Unlike setActionBarColor, color here is an already resolved color value. A view id not found
     * in the layout is ignored.
     */
    void setImageViewColor(int resourceID, int color) {

        ImageView imageView = findViewById(resourceID);

        if (NullHelper.isNotEmpty(imageView)) {

            imageView.setColorFilter(color);
        }
    }

    void openWebPage(String url) {

        // The parsed Uri is logged and then handed to whichever app handles ACTION_VIEW for it.
        Uri webpage = Uri.parse(url);

        Log.e("CONTACT", webpage.toString());

        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);

        startActivity(intent);
    }

    /**
     * Skipped while paused or finishing. Each call replaces mMessageDialog, so onPause dismisses
     * only the most recent message dialog.
     */
    void showMessageDialog(String title, String message) {

        if (mIsActivityRunning == false || isFinishing()) {

            return;
        }

        Context context = new ContextThemeWrapper(this, R.style.MyAlertDialog);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.dismiss();
            }
        });
        builder.setTitle(title);
        builder.setMessage(message);

        mMessageDialog = builder.create();

        mMessageDialog.show();
    }

    /**
     * Rechecks the running state because it is reached through a post from a background thread,
     * after the activity may have paused.
     */
    private void showAlertDialog(List<Alert> alerts) {

        if (mIsActivityRunning == false || isFinishing()) {

            return;
        }

        // A null or empty list shows a plain message instead of the list view.
        if (CollectionUtils.isEmpty(alerts)) {

            showMessageDialog("Alerts", "You have no new alerts.");

            return;
        }

        LayoutInflater layoutInflater = getLayoutInflater();

        // Inflated with no parent because the dialog supplies the container.
        View root = layoutInflater.inflate(R.layout.view_alerts, null);

        AlertItemAdapter adapter = new AlertItemAdapter(alerts, root.getContext());

        RecyclerView recyclerView = root.findViewById(R.id.viewAlerts_recyclerView);

        recyclerView.setAdapter(adapter);

        // Without a layout manager the RecyclerView shows no items.
        recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));

        //create alert dialog
        Context context = new ContextThemeWrapper(this, R.style.MyAlertDialog);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.dismiss();
            }
        });
        builder.setTitle("Alerts");
        builder.setView(root);

        mAlertDialog = builder.create();

        mAlertDialog.show();
    }

    /**
     * Appends the stored bus update frequency to the message, so 30 gives "... 30 seconds". It
     * skips the running check, and because the dialog is not stored, onPause does not dismiss it.
     * The neutral button only closes the dialog; the negative one opens SettingsActivity from the
     * given context.
     */
    public void showSettingsPopup(final Context context){

        int lastBusUpdateFrequency = new AppSharedPreferences(AppSingleton.getInstance().getApplicationContext()).getBusUpdateFrequency();
        String alertMessage;

        alertMessage = getResources().getString(R.string.new_settings_available_message);

        new AlertDialog.Builder(context)
                .setMessage(alertMessage + " " + lastBusUpdateFrequency + " seconds")
                .setNeutralButton(R.string.new_settings_available_dismiss, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton(R.string.new_settings_available_navigate_to_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startActivity(SettingsActivity.newIntent(context));
                    }
                })
                .show();
    }

    /**
     * Each open method differs only in the type code handed to the task; this one loads every
     * active alert.
     */
    void openAlerts() {

        new ShowAlertsAsyncTask(ShowAlertsAsyncTask.ACTIVE_ALERTS).execute();
    }

    public void openSystemAlerts(){
        new ShowAlertsAsyncTask(ShowAlertsAsyncTask.ACTIVE_SYSTEM_ALERTS).execute();
    }

    public void openRouteAlerts(){
        new ShowAlertsAsyncTask(ShowAlertsAsyncTask.ACTIVE_ROUTE_ALERTS).execute();
    }

    public void openStopAlerts(){
        new ShowAlertsAsyncTask(ShowAlertsAsyncTask.ACTIVE_STOP_ALERTS).execute();
    }

    /**
     * Queries alerts on a new single-thread executor, shut down once the query is done, and posts
     * the result to the main looper. The activity may have paused by then, which showAlertDialog
     * rechecks.
     */
    private class ShowAlertsAsyncTask {

        /**
         * Any value other than 1, 2 or 3 falls to the default branch and loads all active alerts.
         */
        static final int ACTIVE_ALERTS = 0;

        static final int ACTIVE_SYSTEM_ALERTS = 1;
        static final int ACTIVE_ROUTE_ALERTS = 2;
        static final int ACTIVE_STOP_ALERTS = 3;

        private int alertType;

        ShowAlertsAsyncTask(int alertType){
            this.alertType = alertType;
        }

        protected void execute() {
            // A new executor is made on each call; shutdown lets the queued query finish, then
            // frees the thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            // The result is posted back to the main looper because the dialog must be built on the
            // UI thread.
            Handler handler = new Handler(Looper.getMainLooper());
            executor.execute(() -> {
                List<Alert> result = doInBackground();
                handler.post(() -> onPostExecute(result));
            });
            executor.shutdown();
        }

        /**
         * Each query passes the current UTC time to select the alerts active at that moment.
         */
        private List<Alert> doInBackground() {
            AppDatabase appDatabase =
                    AppDatabase.getInstance(AppSingleton.getInstance().getApplicationContext());
            List<Alert> activeAlerts;
            switch(alertType){
                case ACTIVE_SYSTEM_ALERTS:
                    activeAlerts = appDatabase.alertDao().selectActiveSystemOnly(DateTimeHelper.utcNowInMillis());
                    break;
                case ACTIVE_ROUTE_ALERTS:
                    activeAlerts = appDatabase.alertDao().selectActiveRouteOnly(DateTimeHelper.utcNowInMillis());
                    break;
                case ACTIVE_STOP_ALERTS:
                    activeAlerts = appDatabase.alertDao().selectActiveStopOnly(DateTimeHelper.utcNowInMillis());
                    break;
                default:
                    activeAlerts = appDatabase.alertDao().selectActive(DateTimeHelper.utcNowInMillis());
            }

            //Mark alerts read
            long utcNow = DateTimeHelper.utcNowInMillis();
            // Every loaded alert gets the same read time and is written back before the dialog is
            // shown, so the alerts count as read even if the dialog is then dropped. An empty
            // result updates an empty array.
            for(Alert alert : activeAlerts){
                alert.setReadOn(utcNow);
            }
            appDatabase.alertDao().update(activeAlerts.toArray(new Alert[activeAlerts.size()]));

            return activeAlerts;
        }

        private void onPostExecute(List<Alert> activeAlerts) {
            showAlertDialog(activeAlerts);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSIONS_REQUIRED_RESULT) {

            // Walks the requested list rather than grantResults. A true lacksPermission means the
            // permission is still not granted, so it counts as rejected. Any other permission
            // triggers onPermissionGranted. Each result starts the rejected list anew.
            mPermissionsRejected.clear();
            for(String permission : mPermissionsToRequest) {

                if (lacksPermission(permission)) {

                    mPermissionsRejected.add(permission);
                }
                else {

                    onPermissionGranted(permission);
                }
            }

            // Only the first rejected permission decides whether the rationale is shown. If it
            // shouldn't be, nothing more happens and the permissions stay denied.
            if (CollectionUtils.isNotEmpty(mPermissionsRejected)) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (shouldShowRequestPermissionRationale(mPermissionsRejected.get(0))) {

                        showMessageOKCancel(
                                "These permissions are mandatory for the application. Please allow access.",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                            // mPermissionsRejected is read when OK is pressed, not
                                            // when the dialog was built.
                                            requestPermissions(mPermissionsRejected.toArray(new String[mPermissionsRejected.size()]),
                                                    PERMISSIONS_REQUIRED_RESULT);
                                        }
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * Cancel only closes the dialog. This dialog is not stored either, so onPause does not dismiss
     * it.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {

        if (mIsActivityRunning == false || isFinishing()) {

            return;
        }

        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Below API 23 lacksPermission is always false, so this returns an empty list and onCreate
     * requests nothing.
     */
    private List<String> getPermissionsToRequest() {

        List<String> permissionsToRequest = new ArrayList<>();
        for (String permission : PERMISSIONS_REQUIRED) {
            if (lacksPermission(permission)) {
                permissionsToRequest.add(permission);
            }
        }

        return permissionsToRequest;
    }

    // Returns true when the permission still has to be requested (not yet granted).
    private boolean lacksPermission(String permission) {

        // usesRuntimePermissions is true from API 23 on, the same bound as the M check. Below that,
        // every permission is treated as granted.
        if(usesRuntimePermissions()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED);
            }
        }

        return false;
    }

    private boolean usesRuntimePermissions() {

        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Empty hook for subclasses; called once for each requested permission that is granted, every
     * time a result arrives.
     */
    void onPermissionGranted(String permissionName) {

    }
}
