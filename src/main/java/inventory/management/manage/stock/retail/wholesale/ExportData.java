/*
 * Exports inventory data from the SQLite helper into CSV files at the root of external storage,
 * then opens each new file in another app through a FileProvider content URI. Each of the four
 * export buttons first checks the storage write permission. It then opens a file-name dialog whose
 * OK handler asks the helper for the export, works out a MIME type and fires an ACTION_VIEW
 * intent. A preview button starts a background task that walks external storage for files ending
 * in ".csv", stores them in the shared list and shows them in a tappable dialog. The activity also
 * builds a banner ad and handles action-bar menu items. The helper is created with the activity
 * and closed in onDestroy.
 */
package inventory.management.manage.stock.retail.wholesale;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import inventory.management.manage.stock.retail.wholesale.database.MySqliteHelper;
import inventory.management.manage.stock.retail.wholesale.radiants.ChangeConsent_Activity;
import inventory.management.manage.stock.retail.wholesale.radiants.Privacy_Policy_activity;
import inventory.management.manage.stock.retail.wholesale.radiants.TheRadiantAppsLLC_Const;
import inventory.management.manage.stock.retail.wholesale.utils.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Screen that owns the export dialogs, the CSV scan task and the banner ad; every dialog and task
 * uses this activity as its context.
 */
public class ExportData extends AppCompatActivity {


    /**
     * Container view that receives the banner ad view built in onCreate; onPostExecute uses a
     * local of the same name for the preview dialog layout.
     */
    RelativeLayout layout;

    /**
     * Built when the activity is constructed, using the application context; all four exports go
     * through this one instance, and it is closed in onDestroy.
     */
    MySqliteHelper dbHelper = new MySqliteHelper(MyApp.getContext());
    Toolbar toolbar;

    /**
     * Adapter for the preview dialog; a new one is built each time a scan finishes with results.
     */
    ArrayAdapter<File> filesAdapter = null;
    /**
     * Holds the CSV files from the latest scan; doInBackground replaces the whole list, and
     * onPostExecute reads it to pick which message or dialog to show.
     */
    ArrayList<File> list = new ArrayList<>();

    public ProgressBar spinner;
    /**
     * The single permission every export button checks, and that the preview result checks when
     * the list comes back empty.
     */
    String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Read from preferences in onCreate; 0 sends a default ad request, and any other value adds
     * the non-personalized extras.
     */
    int ads_const;
    SharedPreferences spref;

    /**
     * Extras that ask AdMob for non-personalized ads: "npa" set to "1" goes into the request
     * through AdMobAdapter.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }
    /**
     * Converts the display width into density-independent pixels for the anchored adaptive banner.
     * For example, 1080 px at density 3.0 gives 360 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The cast truncates toward zero, so 1079 px at density 3.0 gives 359 dp rather than
        // 359.67.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this, adWidth);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the main menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * finish() after super makes sure this screen is closed even if the default back handling only
     * pops other state.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        Intent intent;
        // Each handled id returns true to mark the click as consumed; any other id falls through
        // to the superclass.
        switch (item.getItemId()) {


            case android.R.id.home:
                finish();
                return true;


            // Builds an email intent with a fixed recipient and empty subject and body, shown
            // through a chooser.
            case R.id.contact:

                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@example.com"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                // With no app able to take the mail intent, the exception is caught and the click
                // does nothing visible.
                try {
                    startActivity(Intent.createChooser(intent, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                }
                return true;
            case R.id.change_consent:

               // CLEAR_TOP means that if the consent screen is already in the back stack, the
               // activities above it are removed instead of a second copy being stacked.
               intent = new Intent(getApplicationContext(), ChangeConsent_Activity.class);
               intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               startActivity(intent);
               return true;
            case R.id.privacy:

                intent = new Intent(getApplicationContext(), Privacy_Policy_activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
            case R.id.rate:

                // The store page opens only when isOnline reports a network. Otherwise a centered
                // toast is shown and no intent is sent.
                if (isOnline()) {

                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                            + getApplicationContext().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                }
                return true;
            case R.id.share:

                // Sharing is also gated on connectivity, even though the chooser only passes a
                // text message with the store link.
                if (isOnline()) {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, "Hi! I'm using an Inventory Management: Manage Stock Application. Check it out:" + "http://play.google.com/store/apps/details?id="
                            + getApplicationContext().getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(Intent.createChooser(intent, "Share with Friends"));

                } else {

                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();


                }
                return true;


        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reports true when the active network is connected or still connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, so the null test
        // comes first to make that case false.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_data);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just run, so the action bar is present here; the home arrow it
        // enables is handled as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        // A private preferences file shared with the consent flow by name; a missing key reads as
        // 0, which selects the default ad request.
        spref = getSharedPreferences("pref_ads", Context.MODE_PRIVATE);
        ads_const = spref.getInt("ads_const", 0);

        layout = findViewById(R.id.adView);
        // No ad view is created or added when the ad flag is off, and the layout container stays
        // empty.
        if (TheRadiantAppsLLC_Const.isActive_adMob) {
            if (ads_const == 0) {
                AdView mAdView = new AdView(this);
                mAdView.setAdSize(getAdSize());
                mAdView.setAdUnitId(TheRadiantAppsLLC_Const.BANNER_AD_PUB_ID);
                layout.addView(mAdView);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();

                mAdView.loadAd(adRequest);
            } else {
                AdView mAdView = new AdView(this);
                mAdView.setAdSize(getAdSize());
                mAdView.setAdUnitId(TheRadiantAppsLLC_Const.BANNER_AD_PUB_ID);
                layout.addView(mAdView);
                // Same banner as the other branch; the only difference is the extras bundle that
                // marks the request as non-personalized.
                AdRequest adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                        .build();

                mAdView.loadAd(adRequest);
            }
        }
        spinner = findViewById(R.id.progressBar_export);

        // Asks for permissions as soon as the screen opens. The result is not awaited; each button
        // checks the grant again when pressed.
        AppUtils.checkAndRequestPermissions(ExportData.this);
        // Hidden until a preview scan starts, and hidden again in onPostExecute.
        spinner.setVisibility(View.GONE);
        // Each export button reads the permission as it stands when pressed, so a grant made
        // while the screen is open is seen at once. Without it, the button asks again.
        findViewById(R.id.button_export_transaction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    askForTransactionFile();
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.provide_storage_permissions), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    AppUtils.checkAndRequestPermissions(ExportData.this);
                }

            }

        });
        findViewById(R.id.button_export_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    askForItemFile();
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.provide_storage_permissions), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    AppUtils.checkAndRequestPermissions(ExportData.this);
                }

            }

        });
        // The preview does no permission check of its own; onPostExecute shows the permission
        // prompt only when the scan found nothing and the grant is missing.
        findViewById(R.id.button_preview_transaction_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //SHOW LIST OF FILES
                previewFile();

            }

        });


        findViewById(R.id.button_export_out_of_stock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    askForOutOfStock();
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.provide_storage_permissions), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    AppUtils.checkAndRequestPermissions(ExportData.this);
                }

            }

        });
        findViewById(R.id.button_export_low_inventory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    askForLowInventory();
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.provide_storage_permissions), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    AppUtils.checkAndRequestPermissions(ExportData.this);
                }

            }

        });

    }

    /**
     * Closes the shared helper when the activity is destroyed, so no export can run through it
     * after this point.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dbHelper.closeDB();
    }


    /**
     * Shows the file-name dialog for transaction export. OK runs these steps in order: validate
     * the name, export to a file, build the view intent, start the viewer. Any failure shows a
     * toast and reopens this same dialog.
     */
    public void askForTransactionFile() {

        final AlertDialog.Builder alert = new AlertDialog.Builder(this); // dialog to get file name from the user

        //AlertDialog Customised Title
        TextView title = new TextView(this);
        title.setTextColor(ContextCompat.getColor(this, android.R.color.black));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        title.setTypeface(Typeface.DEFAULT_BOLD);


        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        titleParams.setMargins(0, 20, 0, 0);
        title.setPadding(0, 30, 0, 0);

        title.setLayoutParams(titleParams);
        title.setText(getString(R.string.enter_file));
        title.setGravity(Gravity.CENTER);
        alert.setCustomTitle(title);

        //AlertDialog Customised Message
        alert.setMessage(getString(R.string.alert_message));


        // The hint is only a suggestion; it is never used as the name, so pressing OK on an
        // untouched field counts as an empty name.
        final EditText editFileName = new EditText(this);
        editFileName.setGravity(Gravity.CENTER);
        editFileName.setHint(getString(R.string.inventory_transactions));
        alert.setView(editFileName);
        alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                boolean error = false;

                // Surrounding spaces are stripped, so "  sales  " becomes "sales" before the
                // extension is added.
                String fileName = editFileName.getText().toString().trim();
                // An empty or all-space name is rejected, and the method calls itself to show a
                // fresh dialog; the old dialog has already closed after its button was pressed.
                if (fileName.trim().equals("")) {
                    Toast.makeText(MyApp.getContext(), getString(R.string.enter_valid_file), Toast.LENGTH_SHORT).show();
                    askForTransactionFile();
                } else {

                    // The suffix is always appended, so typing "sales.csv" produces
                    // "sales.csv.csv".
                    fileName = fileName + ".csv";
                    File sd = new File(Environment.getExternalStorageDirectory(), "");
                    if (!sd.exists())
                        sd.mkdirs();
                    File file = new File(sd, fileName);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    try {
                        // The helper writes the export and returns the file to use from here on;
                        // any exception it throws sets error and skips the intent steps.
                        file = dbHelper.exportTransactions(dbHelper, file);
                    } catch (Exception e) {
                        error = true;
                    }

                    if (!error) {
                        try {
                            String mimeType = null;
                            // try-with-resources closes the stream even if sniffing fails; a read
                            // failure only leaves mimeType null.
                            try (FileInputStream in = new FileInputStream(file)) {
                                mimeType = URLConnection.guessContentTypeFromStream(in);
                            } catch (IOException e) {
                                e.printStackTrace();

                            }
                            // Stream sniffing looks at the leading bytes; when it finds no type,
                            // the name-based map is tried next, and if that also finds none the
                            // intent is sent with a null type.
                            if (mimeType == null) {
                                //If mimeType is null than try to get mimeType from fileNameMap.
                                mimeType = URLConnection.guessContentTypeFromName(file.getName());
                            }
                            // The authority must match a FileProvider declared for this app, and
                            // the file must sit under one of its configured paths; otherwise
                            // getUriForFile throws, and the catch below turns that into the error
                            // path.
                            intent.setDataAndType(FileProvider.getUriForFile(ExportData.this, "inventory.management.manage.stock.retail.wholesale.provider", file), mimeType);
                            // setFlags replaces every flag on the intent; the read grant lets the
                            // receiving app open the content URI, which it could not do otherwise.
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        } catch (Exception e) {
                            error = true;
                        }

                    }

                    if (!error) {
                        try {

                            Toast.makeText(MyApp.getContext(), fileName + " " + getString(R.string.export_data), Toast.LENGTH_LONG).show();
                            // Throws ActivityNotFoundException when no installed app handles the
                            // type; the catch reports that no app can open the file, and the
                            // dialog is left as is.
                            startActivity(intent);
                            dialog.cancel();

                        } catch (Exception e) {
                            Toast.makeText(MyApp.getContext(), getString(R.string.no_application_found) + " .csv " + getString(R.string.file) + "!", Toast.LENGTH_LONG).show();

                        }
                    } else {
                        // Reached when the export or the URI step failed; the message blames the
                        // name, and the dialog is shown again so the user can retry.
                        Toast.makeText(MyApp.getContext(), getString(R.string.enter_valid_file) + " Avoid using special characters like #.", Toast.LENGTH_SHORT).show();
                        askForTransactionFile();
                    }
                }
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // A dialog shown on a finishing activity has no usable window, so it is skipped in that
        // case.
        if (!isFinishing()) {
            alert.show();
        }

    }

    /**
     * Same dialog and flow as the transaction export, but it asks the helper for out-of-stock
     * items and suggests "Out_of_Stock" as the name.
     */
    public void askForOutOfStock() {

        final AlertDialog.Builder alert = new AlertDialog.Builder(this); // dialog to get file name from the user

        //AlertDialog Customised Title
        TextView title = new TextView(this);
        title.setTextColor(ContextCompat.getColor(this, android.R.color.black));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        title.setTypeface(Typeface.DEFAULT_BOLD);


        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        titleParams.setMargins(0, 20, 0, 0);
        title.setPadding(0, 30, 0, 0);

        title.setLayoutParams(titleParams);
        title.setText(getString(R.string.enter_file));
        title.setGravity(Gravity.CENTER);
        alert.setCustomTitle(title);


        //AlertDialog Customised Message
        alert.setMessage(getString(R.string.alert_message));


        final EditText editFileName = new EditText(this);
        editFileName.setGravity(Gravity.CENTER);
        editFileName.setHint("Out_of_Stock");
        alert.setView(editFileName);
        alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                boolean error = false;

                String fileName = editFileName.getText().toString().trim();
                if (fileName.trim().equals("")) {
                    Toast.makeText(MyApp.getContext(), getString(R.string.enter_valid_file), Toast.LENGTH_SHORT).show();
                    askForOutOfStock();
                } else {

                    fileName = fileName + ".csv";
                    File sd = new File(Environment.getExternalStorageDirectory(), "");
                    if (!sd.exists())
                        sd.mkdirs();
                    File file = new File(sd, fileName);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    try {
                        // Only the helper call differs from the other exports; the returned file
                        // feeds the same MIME and FileProvider steps.
                        file = dbHelper.exportOutOfStockItems(dbHelper, file);
                    } catch (Exception e) {
                        error = true;
                    }

                    if (!error) {

                        try {
                            String mimeType = null;
                            try (FileInputStream in = new FileInputStream(file)) {
                                mimeType = URLConnection.guessContentTypeFromStream(in);
                            } catch (IOException e) {
                                e.printStackTrace();

                            }
                            if (mimeType == null) {
                                //If mimeType is null than try to get mimeType from fileNameMap.
                                mimeType = URLConnection.guessContentTypeFromName(file.getName());
                            }
                            intent.setDataAndType(FileProvider.getUriForFile(ExportData.this, "inventory.management.manage.stock.retail.wholesale.provider", file), mimeType);
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        } catch (Exception e) {
                            error = true;
                        }

                    }

                    if (!error) {
                        try {

                            Toast.makeText(MyApp.getContext(), fileName + " " + getString(R.string.export_data), Toast.LENGTH_LONG).show();
                            startActivity(intent);
                            dialog.cancel();

                        } catch (Exception e) {
                            Toast.makeText(MyApp.getContext(), getString(R.string.no_application_found) + " .csv " + getString(R.string.file) + "!", Toast.LENGTH_LONG).show();

                        }
                    } else {
                        // Export or URI failure: shows the name advice built from the string
                        // resources and reopens the dialog.
                        Toast.makeText(MyApp.getContext(), getString(R.string.enter_valid_file) + " " + getString(R.string.avoid_special_char) + " #.", Toast.LENGTH_SHORT).show();
                        askForOutOfStock();
                    }
                }
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        if (!isFinishing()) {
            alert.show();
        }

    }

    /**
     * Same dialog and flow as the other exports, using the helper's low-inventory export and the
     * suggested name "Low_Inventory_Items".
     */
    public void askForLowInventory() {

        final AlertDialog.Builder alert = new AlertDialog.Builder(this); // dialog to get file name from the user

        //AlertDialog Customised Title
        TextView title = new TextView(this);
        title.setTextColor(ContextCompat.getColor(this, android.R.color.black));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        title.setTypeface(Typeface.DEFAULT_BOLD);


        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        titleParams.setMargins(0, 20, 0, 0);
        title.setPadding(0, 30, 0, 0);

        title.setLayoutParams(titleParams);
        title.setText(getString(R.string.enter_file));
        title.setGravity(Gravity.CENTER);
        alert.setCustomTitle(title);


        //AlertDialog Customised Message
        alert.setMessage(getString(R.string.alert_message));


        final EditText editFileName = new EditText(this);
        editFileName.setGravity(Gravity.CENTER);
        editFileName.setHint("Low_Inventory_Items");
        alert.setView(editFileName);
        alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                boolean error = false;

                String fileName = editFileName.getText().toString().trim();
                if (fileName.trim().equals("")) {
                    Toast.makeText(MyApp.getContext(), getString(R.string.enter_valid_file), Toast.LENGTH_SHORT).show();
                    askForLowInventory();
                } else {

                    fileName = fileName + ".csv";
                    File sd = new File(Environment.getExternalStorageDirectory(), "");
                    if (!sd.exists())
                        sd.mkdirs();
                    File file = new File(sd, fileName);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    try {
                        // A failure here skips the URI and viewer steps and leads to the retry
                        // toast below.
                        file = dbHelper.exportLowInventoryItems(dbHelper, file);
                    } catch (Exception e) {
                        error = true;
                    }

                    if (!error) {
                        try {
                            String mimeType = null;
                            try (FileInputStream in = new FileInputStream(file)) {
                                mimeType = URLConnection.guessContentTypeFromStream(in);
                            } catch (IOException e) {
                                e.printStackTrace();

                            }
                            if (mimeType == null) {
                                //If mimeType is null than try to get mimeType from fileNameMap.
                                mimeType = URLConnection.guessContentTypeFromName(file.getName());
                            }
                            intent.setDataAndType(FileProvider.getUriForFile(ExportData.this, "inventory.management.manage.stock.retail.wholesale.provider", file), mimeType);
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        } catch (Exception e) {
                            error = true;
                        }

                    }

                    if (!error) {
                        try {
                            Toast.makeText(MyApp.getContext(), fileName + " " + getString(R.string.export_data), Toast.LENGTH_LONG).show();
                            startActivity(intent);
                            dialog.cancel();

                        } catch (Exception e) {
                            Toast.makeText(MyApp.getContext(), getString(R.string.no_application_found) + " .csv " + getString(R.string.file) + "!", Toast.LENGTH_LONG).show();

                        }
                    } else {
                        Toast.makeText(MyApp.getContext(), getString(R.string.enter_valid_file) + " " + getString(R.string.avoid_special_char) + " #.", Toast.LENGTH_SHORT).show();
                        askForLowInventory();
                    }
                }
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        if (!isFinishing()) {
            alert.show();
        }

    }

    /**
     * Same dialog and flow as the other exports, using the helper's item export and the
     * inventory-items hint string.
     */
    public void askForItemFile() {

        final AlertDialog.Builder alert = new AlertDialog.Builder(this); // dialog to get file name from the user

        //AlertDialog Customised Title
        TextView title = new TextView(this);
        title.setTextColor(ContextCompat.getColor(this, android.R.color.black));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        title.setTypeface(Typeface.DEFAULT_BOLD);


        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        titleParams.setMargins(0, 20, 0, 0);
        title.setPadding(0, 30, 0, 0);

        title.setLayoutParams(titleParams);
        title.setText(getString(R.string.enter_file));
        title.setGravity(Gravity.CENTER);
        alert.setCustomTitle(title);


        //AlertDialog Customised Message
        alert.setMessage(getString(R.string.alert_message));


        final EditText editFileName = new EditText(this);
        editFileName.setGravity(Gravity.CENTER);
        editFileName.setHint(getString(R.string.inventory_items));
        alert.setView(editFileName);
        alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                boolean error = false;

                String fileName = editFileName.getText().toString().trim();
                if (fileName.trim().equals("")) {
                    Toast.makeText(MyApp.getContext(), getString(R.string.enter_valid_file), Toast.LENGTH_SHORT).show();
                    askForItemFile();
                } else {

                    fileName = fileName + ".csv";
                    File sd = new File(Environment.getExternalStorageDirectory(), "");
                    if (!sd.exists())
                        sd.mkdirs();
                    File file = new File(sd, fileName);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    try {
                        // The returned file replaces the requested one, so the viewer opens
                        // whatever file the helper reports.
                        file = dbHelper.exportItems(dbHelper, file);
                    } catch (Exception e) {
                        error = true;
                    }

                    if (!error) {
                        try {
                            String mimeType = null;
                            try (FileInputStream in = new FileInputStream(file)) {
                                mimeType = URLConnection.guessContentTypeFromStream(in);
                            } catch (IOException e) {
                                e.printStackTrace();

                            }
                            if (mimeType == null) {
                                //If mimeType is null than try to get mimeType from fileNameMap.
                                mimeType = URLConnection.guessContentTypeFromName(file.getName());
                            }
                            intent.setDataAndType(FileProvider.getUriForFile(ExportData.this, "inventory.management.manage.stock.retail.wholesale.provider", file), mimeType);
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        } catch (Exception e) {
                            error = true;
                        }

                    }

                    if (!error) {
                        try {
                            Toast.makeText(MyApp.getContext(), fileName + " " + getString(R.string.export_data), Toast.LENGTH_LONG).show();
                            startActivity(intent);
                            dialog.cancel();

                        } catch (Exception e) {
                            Toast.makeText(MyApp.getContext(), getString(R.string.no_application_found) + " .csv " + getString(R.string.file) + "!", Toast.LENGTH_LONG).show();

                        }
                    } else {
                        Toast.makeText(MyApp.getContext(), getString(R.string.enter_valid_file) + " " + getString(R.string.avoid_special_char) + " #.", Toast.LENGTH_SHORT).show();
                        askForItemFile();
                    }
                }
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        if (!isFinishing()) {
            alert.show();
        }

    }


    //Function to preview list of files available in memory
    public void previewFile() {
        // A new task is made on each press because an AsyncTask instance can run only once;
        // pressing again during a scan starts a second task.
        PreviewTask task = new PreviewTask();
        task.execute();
    }

    /**
     * Runs the CSV scan off the main thread. onPreExecute and onPostExecute run on the main thread
     * before and after doInBackground, which lets them touch views and the shared list safely in
     * that order.
     */
    class PreviewTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        public void onPreExecute() {
            // The spinner and the waiting toast appear before the scan starts and stay until
            // onPostExecute hides the spinner.
            spinner.setVisibility(View.VISIBLE);
            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.wait_for_csv_files), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Boolean result) {


            spinner.setVisibility(View.GONE);
            // Three outcomes: no results and no grant shows the permission prompt, no results with
            // a grant reports that no CSV files exist, and any results show the list, even without
            // a grant.
            if (checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED && list.isEmpty()) {
                Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.provide_storage_permissions), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                AppUtils.checkAndRequestPermissions(ExportData.this);
            } else if (list.isEmpty()) {
                Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.no_csv_files), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(ExportData.this);
                View layout = getLayoutInflater().inflate(R.layout.dialog_preview, null);
                ListView listView = layout.findViewById(R.id.dialoglistPreview);

                // simple_list_item_1 shows each item's toString, which for a File is its full
                // path.
                filesAdapter = new ArrayAdapter<File>(ExportData.this, android.R.layout.simple_list_item_1, list);
                try {
                    listView.setAdapter(filesAdapter);

                } catch (Exception e) {

                }
                builder.setView(layout);
                // Tapping a row opens that file with the same sniff-then-name MIME lookup and
                // FileProvider URI used after an export.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The adapter holds File objects, so the item at the tapped position casts
                        // directly.
                        File file = (File) parent.getItemAtPosition(position);

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String mimeType = null;
                        try (FileInputStream in = new FileInputStream(file)) {
                            mimeType = URLConnection.guessContentTypeFromStream(in);
                        } catch (IOException e) {
                            e.printStackTrace();

                        }
                        if (mimeType == null) {
                            //If mimeType is null than try to get mimeType from fileNameMap.
                            mimeType = URLConnection.guessContentTypeFromName(file.getName());
                        }
                        // A file found outside the provider's configured paths makes getUriForFile
                        // throw here, outside the try below.
                        intent.setDataAndType(FileProvider.getUriForFile(ExportData.this, "inventory.management.manage.stock.retail.wholesale.provider", file), mimeType);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        try {

                            startActivity(intent);

                        } catch (Exception e) {
                            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.no_application_found) + " .csv " + getString(R.string.file) + "!", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                        }


                    }
                });


                builder.setNegativeButton(getString(R.string.done), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });


                AlertDialog alert = builder.create();
                // The dialog appears only if the activity is still running when the scan ends.
                if (!isFinishing()) {
                    alert.show();
                }


            }
            super.onPostExecute(result);

        }

        @Override
        public Boolean doInBackground(String... params) {
            // Replaces the shared list on the worker thread; onPostExecute reads it only after
            // this method returns, so it always sees the new list.
            list = getAllCSVFilesOnSDCard();
            try {
                // Holds the result back for two seconds, so the spinner and waiting toast stay
                // visible even after a fast scan.
                Thread.sleep(2000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is not used; onPostExecute decides everything from the list and the
            // permission state.
            return null;
        }
    }

    /**
     * Returns every ".csv" file under the external storage root, or an empty list when storage is
     * not mounted. Read-only mounts still count, because the scan only reads.
     */
    public ArrayList<File> getAllCSVFilesOnSDCard() {
        ArrayList<File> files = new ArrayList<>();
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // getCsvFiles fills and returns the same list object, so this assignment keeps the
            // list that was passed in.
            files = getCsvFiles(Environment.getExternalStorageDirectory(), files);

        } else {
            // The scan runs off the main thread, where a Toast can't be made.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MyApp.getContext(), getString(R.string.provide_storage_permissions), Toast.LENGTH_SHORT).show();
                }
            });
        }

        return files;
    }

    /**
     * Depth-first walk that appends matching files to the caller's list and returns that list. For
     * example, root/a.csv and root/docs/b.csv both end up in it, with each directory's entries in
     * listFiles order.
     */
    public ArrayList<File> getCsvFiles(File dir, ArrayList<File> files) {
        // listFiles returns null for an unreadable path or one that is not a directory; that case,
        // like an empty directory, adds nothing.
        File[] dirFiles = dir.listFiles();
        if (dirFiles != null && dirFiles.length > 0) {
            for (int i = 0; i < dirFiles.length; i++) {
                if (dirFiles[i].isDirectory()) {

                    // The return value is ignored because the recursive call adds to the same list
                    // in place.
                    getCsvFiles(dirFiles[i], files);

                } else {
                    // The suffix test is case-sensitive, so "REPORT.CSV" is not collected while
                    // "report.csv" is.
                    if (dirFiles[i].getName().endsWith(".csv")) {
                        files.add(dirFiles[i]);
                    }

                }

            }
        }
        return files;
    }

}
