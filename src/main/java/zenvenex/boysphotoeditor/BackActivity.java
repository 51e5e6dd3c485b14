/*
 * Runs the exit screen: on open it decides whether a cached list of other apps is fresh enough to
 * show or should be fetched again, fills a grid from that list, and on back press asks through a
 * dialog before closing. Freshness comes from a timestamp string stored in preferences under
 * time_of_get_app_EXIT. The cached JSON under exit_json is shown when that timestamp is under six
 * hours old, fails to parse, or there is no network; otherwise a background request replaces it. A
 * successful response saves the JSON and a new timestamp, then reruns the freshness check, which
 * now lands in the show branch. The fetchedFromServer flag keeps an empty cache from starting
 * another fetch after a reply.
 */
package zenvenex.boysphotoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.ApiClient;
import unnamed.AppsAdapter;
import unnamed.PrefsHelper;

public class BackActivity extends Activity {


    /**
     * Grid filled by showMoreApps; its adapter is attached on the UI thread because filling may
     * run on the fetch thread.
     */
    private GridView gridMoreApps;

    /**
     * The three lists are kept index-aligned: entry i of each describes the same app, and a grid
     * click at position i opens appLinks entry i. They are static, so they outlive this activity,
     * and they are refilled only when a non-empty data array is parsed.
     */
    public static ArrayList<String> iconUrls = new ArrayList<>();
    public static ArrayList<String> appNames = new ArrayList<>();
    public static ArrayList<String> appLinks = new ArrayList<>();

    /**
     * Whole hours since the stored exit timestamp, truncated; 0 when that timestamp is missing or
     * cannot be parsed.
     */
    private int hoursSinceExit = 0;
    /**
     * Set once a response or a failure arrives, so an empty cache or "data" array does not start
     * another fetch.
     */
    private boolean fetchedFromServer = false;

    private PrefsHelper prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature must be requested before setContentView; the window is then stretched
        // to fill the screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.activity_back);

        prefs = PrefsHelper.getInstance(BackActivity.this);

        gridMoreApps=findViewById(R.id.grid_More_Apps);

        // Runs after prefs and gridMoreApps are set, since it may read the cache and fill the grid
        // at once.
        checkExitInterval();
    }

    /**
     * Back never leaves directly; the dialog's two buttons decide what happens.
     */
    @Override
        public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog() {
        // The translucent theme and transparent background let the layout's own shape show.
        // Because the dialog is not cancelable, back presses and outside taps cannot dismiss it,
        // so only the two buttons close it.
        final Dialog dialog = new Dialog(BackActivity.this,android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdailog2);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // native ad view
        final NativeExpressAdView adView= dialog.findViewById(R.id.adView);
        // The ad is requested only when a connection exists; otherwise it is hidden and takes no
        // space.
        if(isNetworkAvailable()){
            adView.setVisibility(View.VISIBLE);
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
        }else{
            adView.setVisibility(View.GONE);
        }
        // end native ad view

        Button btnNo = dialog.findViewById(R.id.btn_no);
        // Closes only this activity and leaves the app process running.
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialog.dismiss();
            }
        });

        Button btnYes = dialog.findViewById(R.id.btn_yes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the activity and then ends the whole app process.
                finish();
                System.exit(0);
                dialog.dismiss();
            }
        });

        dialog.show();

    }


    /**
     * Chooses between showing the cache and refreshing it. Both times go through the same
     * second-precision pattern, so the milliseconds of now are dropped. Example: stored 10:00:00
     * and now 15:59:59 give 21,599,000 ms, which is 5 after integer division by 3,600,000, so the
     * cache is shown; at 16:00:00 the result is 6, and a fetch starts when online.
     */
    private void checkExitInterval() {
        // set current date and time
        Calendar currentCal = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String currentDateAndTime = formatter.format(currentCal.getTime());
        // end of set current date and time

        String exitTime = prefs.getString("time_of_get_app_EXIT");

        try {
            Date currentDateTime = formatter.parse(currentDateAndTime);
            Date exitDateTime = formatter.parse(exitTime);

            long milliseconds = currentDateTime.getTime() - exitDateTime.getTime();

            hoursSinceExit = (int) (milliseconds / (60 * 60 * 1000));

        } catch (Exception e) {
            // A missing or malformed stored time makes parse throw and lands here; 0 then routes
            // to the show branch, where an empty cache starts a fetch.
            e.printStackTrace();
            hoursSinceExit = 0;
        }

        // Negative hours, from a clock set back past the stored time, fall to the refresh branch.
        if (hoursSinceExit >= 0 && hoursSinceExit < 6) {
            showMoreApps();
        } else {
            if (isNetworkAvailable()) {
                fetchAppsFromServer();
            } else {
                showMoreApps();
            }
        }
    }

    /**
     * Stores now in the same pattern that checkExitInterval parses, which marks the cache as fresh
     * for the next six hours.
     */
    void saveExitTime(){
        // set current date and time
        Calendar currentCal = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String currentDateAndTime = formatter.format(currentCal.getTime());
        // end of set current date and time

        prefs.putString("time_of_get_app_EXIT", currentDateAndTime);
    }

    /**
     * Sends the request from a new thread, so the callbacks and the showMoreApps calls they lead
     * to may run off the UI thread. The path is exit_1/ followed by the configured category, with
     * an empty token.
     */
    private void fetchAppsFromServer(){
        new Thread(new Runnable() {
            @Override
            public void run() {

                String strToken = "", strParams = "exit_1/" + AppConstants.exitCategory;
                ApiClient.request(strToken, strParams, false, new ApiClient.Callback() {
                    @Override
                    public void onResponse(int statuscode, String response) {

                        // Set before the rerun below, so a response with an empty data array shows
                        // nothing instead of fetching again.
                        fetchedFromServer = true;

                        System.out.println("Response-" + response);
                        System.out.println("Code-" + statuscode);

                        // The JSON is saved before the timestamp and the rerun; the rerun computes
                        // 0 hours and reads this JSON back in showMoreApps.
                        prefs.putString("exit_json", response);

                        saveExitTime();

                        checkExitInterval();

                    }

                    @Override
                    public void onFailure(int statuscode, String response) {
                        // The cached list, even a stale one, is shown instead.
                        fetchedFromServer = true;
                        showMoreApps();
                    }
                });
            }
        }).start();
    }

    /**
     * True when a network is connected or still connecting; false when there is no active network.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Parses the cached JSON into the three lists. The lists are cleared only for a non-empty data
     * array, so an empty array leaves the previous entries in place. Each entry needs
     * application_name, application_link and icon keys; getString throws JSONException when one is
     * missing, and the catch only prints it.
     */
    private void showMoreApps() {

        String exitJson = prefs.getString("exit_json");

        if (!TextUtils.isEmpty(exitJson)) {

            try {
                JSONObject job = new JSONObject(exitJson);
                JSONArray jarrData = job.getJSONArray("data");
                if (jarrData.length() > 0) {
                    iconUrls.clear();
                    appNames.clear();
                    appLinks.clear();

                    for (int a = 0; a < jarrData.length(); a++) {
                        JSONObject app = jarrData.getJSONObject(a);
                        final String appName = app.getString("application_name");
                        String appLink = app.getString("application_link");
                        String appIcon = app.getString("icon");
                        System.out.println("photo_name -" + appName);
                        System.out.println("photo_link -" + appLink);
                        System.out.println("photo_icon -" + appIcon);

                        // The icon field holds a file name; the full URL is a fixed image base
                        // followed by that name.
                        iconUrls.add("http://moreapps.example/store/images/" + appIcon);
                        appNames.add(appName);
                        appLinks.add(appLink);
                    }

                    // The adapter is built here but attached on the UI thread, since this method
                    // may run on the fetch thread.
                    final AppsAdapter adapter = new AppsAdapter(BackActivity.this,appLinks,iconUrls,appNames);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gridMoreApps.setAdapter(adapter);
                        }
                    });

                } else {
                    if (!fetchedFromServer) fetchAppsFromServer();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // No cache at all triggers a fetch, whether or not a network is present, unless one
            // has already come back.
            if (!fetchedFromServer) fetchAppsFromServer();
        }

        // Registered on every call, even when nothing was parsed. The click position indexes
        // appLinks, the same list the adapter was built from.
        gridMoreApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String uri = appLinks.get(position);
                Uri targetUrl = Uri.parse(uri);
                Intent intent = new Intent(Intent.ACTION_VIEW, targetUrl);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    // Reached when no installed app can handle the link.
                    Toast.makeText(BackActivity.this,"You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

    }
}
