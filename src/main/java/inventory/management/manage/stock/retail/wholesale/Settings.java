/*
 * Settings screen that loads notification preferences from the SQLite key-value store, shows them,
 * and writes changes back while starting or stopping the reminder services through
 * AlarmManagerUtils. onCreate wires the views and adds a banner ad whose request is standard or
 * non-personalized depending on the stored ads_const preference. It then sets the two enable
 * checkboxes from stored values and only afterwards attaches their listeners. The dialog built by
 * changeNotificationSettings loads the time and weekday values and validates a typed time when
 * only the text-field layout is available. It saves through the shared dbHelper, refreshes the
 * summary via setReminderDaysAndTime and restarts the enabled reminders, while the options menu
 * opens mail, share, store, consent and privacy screens and onDestroy closes the database helper.
 */
package inventory.management.manage.stock.retail.wholesale;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import inventory.management.manage.stock.retail.wholesale.database.KeyValue;
import inventory.management.manage.stock.retail.wholesale.database.MySqliteHelper;
import inventory.management.manage.stock.retail.wholesale.radiants.ChangeConsent_Activity;
import inventory.management.manage.stock.retail.wholesale.radiants.Privacy_Policy_activity;
import inventory.management.manage.stock.retail.wholesale.radiants.TheRadiantAppsLLC_Const;
import inventory.management.manage.stock.retail.wholesale.utils.AlarmManagerUtils;

/**
 * Activity for the notification and data settings; persistent state lives in the database behind
 * dbHelper and in the "pref_ads" shared preferences, while the fields below hold only views and
 * dialog state.
 */
public class Settings extends AppCompatActivity
{
    Toolbar toolbar;
    /**
     * Toggles for the two reminder kinds; their checked state mirrors the stored enable flags, and
     * their listeners write those flags back.
     */
    private CheckBox check_enable_low_inventory_reminders, check_enable_out_of_stock_notifications;
    private Button change_notification_settings;
    /**
     * Summary labels filled by setReminderDaysAndTime from stored values, for example "07:05" and
     * "Monday, Friday".
     */
    TextView reminder_days, reminder_time;

    SharedPreferences spref;
    /**
     * Consent flag read from "pref_ads" in onCreate; 0 selects a standard ad request, and any
     * other value adds the non-personalized extras.
     */
    int ads_const;
    RelativeLayout layout;
    RelativeLayout clearTransactionData;
    /**
     * Builds the network extras that ask AdMob for non-personalized ads by setting the "npa" key
     * to "1"; used only when ads_const is nonzero.
     */
    public Bundle getNonPersonalizedAdsBundle()
    {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Computes an anchored adaptive banner size for the current orientation from the screen width
     * in density-independent pixels.
     */
    private AdSize getAdSize()
    {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts pixels to dp, the unit the adaptive banner API expects; for example 1080 px at
        // density 2.75 gives 392 dp, the cast dropping the fraction.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onBackPressed(){

        // The explicit finish after the default back handling makes sure this screen ends on back.
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            // The toolbar's up arrow, enabled in onCreate, simply closes this screen.
            case android.R.id.home:
                finish();
                return true;

            case R.id.contact:

                // Opens an email chooser addressed to the contact address with an empty subject
                // and body.
                Intent Email = new Intent(Intent.ACTION_SEND);
                Email.setType("message/rfc822");
                Email.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
                Email.putExtra(Intent.EXTRA_SUBJECT, "");
                Email.putExtra(Intent.EXTRA_TEXT, "");
                // An ActivityNotFoundException from starting the chooser is caught and ignored, so
                // the menu tap returns normally without any feedback.
                try {
                    startActivity(Intent.createChooser(Email, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                }
                return true;


            case R.id.share:

                // Sharing and rating both require isOnline to be true; without a connection a
                // centered short toast is shown and the menu event is still reported as handled.
                if (isOnline())
                {
                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.setType("text/plain");
                    // The share text ends with a store link built from this app's package name, so
                    // the link follows the application id.
                    share.putExtra(Intent.EXTRA_TEXT,"Hi! I'm using an Inventory Management: Manage Stock Application. Check it out:"+"http://play.google.com/store/apps/details?id="
                            + getApplicationContext().getPackageName());
                    share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(Intent.createChooser(share, "Share with Friends"));
                }
                else
                {
                    Toast t=Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }

                return true;


            case R.id.rate:
                if (isOnline())
                {
                    // Opens the store page for this package in whichever app handles the link,
                    // with NEW_TASK and CLEAR_TOP added before starting it.
                    Intent marketFeedback = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                            + getApplicationContext().getPackageName()));
                    marketFeedback.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    marketFeedback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(marketFeedback);
                }
                else
                {
                    Toast t=Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }
                return true;


            case R.id.change_consent:
                // With CLEAR_TOP, if the consent or privacy screen is already in this task, the
                // activities above it are closed.
                Intent consent = new Intent(getApplicationContext(),ChangeConsent_Activity.class);
                consent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(consent);
                return true;

            case R.id.privacy:
                Intent priv = new Intent(getApplicationContext(), Privacy_Policy_activity.class);
                priv.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(priv);
                return true;


            default:
                // Items not handled above fall back to the default menu handling.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns true when the active network is connected or in the middle of connecting; with no
     * active network getActiveNetworkInfo returns null and the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, otherwise every lookup
        // returns null.
        setContentView(R.layout.activity_settings);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The support action bar exists here because setSupportActionBar was just called with the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        check_enable_low_inventory_reminders = findViewById(R.id.checkBox_notifications_low_inventory);
        check_enable_out_of_stock_notifications = findViewById(R.id.checkBox_notifications_out_of_stock);
        change_notification_settings = findViewById(R.id.change_notification_settings);
        reminder_time = findViewById(R.id.reminder_time_notification);
        reminder_days = findViewById(R.id.reminder_days_notification);
        clearTransactionData = findViewById(R.id.clearTransactionData);

        // Ad consent is kept in shared preferences, separate from the notification settings kept
        // in the database; a missing key reads as 0.
        spref = getSharedPreferences("pref_ads",MODE_PRIVATE);
        ads_const = spref.getInt("ads_const",0);
        layout = findViewById(R.id.adView);
        // Ads are added only when the AdMob switch constant is on; the two branches differ only in
        // the request, the first standard and the second carrying the non-personalized extras.
        if (TheRadiantAppsLLC_Const.isActive_adMob)
        {
            if(ads_const==0)
            {
                AdView adView=new AdView(this);
                AdSize adSize = getAdSize();
                adView.setAdSize(adSize);
                adView.setAdUnitId(TheRadiantAppsLLC_Const.BANNER_AD_PUB_ID);
                // The AdView is created in code and inserted into the placeholder layout, so the
                // layout file needs only an empty container with the adView id.
                layout.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
            else
            {
                AdView adView=new AdView(this);
                AdSize adSize = getAdSize();
                adView.setAdSize(adSize);
                adView.setAdUnitId(TheRadiantAppsLLC_Const.BANNER_AD_PUB_ID);
                layout.addView(adView);
                AdRequest adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle()).build();
                adView.loadAd(adRequest);
            }
        }

        // Deletion always goes through the confirmation dialog in askToDelete; nothing is removed
        // on the tap itself.
        clearTransactionData.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                askToDelete();
            }
        });

        // dbHelper is an instance field initialized at construction, before onCreate runs, so it
        // is ready here; getValue is called on both results directly, so this relies on
        // getKeyValue returning an object for these keys.
        KeyValue lowInventoryRemindersKeyValue = dbHelper.getKeyValue(MySqliteHelper.KEY_ENABLE_LOW_INVENTORY_NOTIFICATIONS);
        KeyValue outOfStockKeyValue = dbHelper.getKeyValue(MySqliteHelper.KEY_ENABLE_OUT_OF_STOCK_NOTIFICATIONS);

        // Fills the time and day labels from the stored values before the user can open the
        // dialog.
        setReminderDaysAndTime();

        // Any nonzero stored value counts as enabled here, while the dialog's restart step checks
        // for exactly 1; the toggles themselves store only 0 or 1.
        if (lowInventoryRemindersKeyValue.getValue() == 0)
        {
            // Turn off low inventory reminders
            check_enable_low_inventory_reminders.setChecked(false);
        }
        else // Turn on low inventory reminders
        {
            check_enable_low_inventory_reminders.setChecked(true);
        }

        if (outOfStockKeyValue.getValue() == 0)
        {
            // Turn off out of stock reminders
            check_enable_out_of_stock_notifications.setChecked(false);
        }
        else // Turn on out of stock reminders
        {
            check_enable_out_of_stock_notifications.setChecked(true);
        }

        // Listeners are attached after the initial setChecked calls, so loading the stored state
        // does not fire them and does not start or stop any reminder service.
        check_enable_low_inventory_reminders.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                // The flag is stored first and the service is then started or stopped, keeping the
                // database and the reminder in step.
                if (isChecked)
                {
                    dbHelper.updateKeyValue(MySqliteHelper.KEY_ENABLE_LOW_INVENTORY_NOTIFICATIONS, 1);
                    AlarmManagerUtils.startLowInventoryReminderService();
                }
                else
                {
                    dbHelper.updateKeyValue(MySqliteHelper.KEY_ENABLE_LOW_INVENTORY_NOTIFICATIONS, 0);
                    AlarmManagerUtils.stopLowInventoryReminderService();
                }
            }
        });

        check_enable_out_of_stock_notifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                if (isChecked)
                {
                    dbHelper.updateKeyValue(MySqliteHelper.KEY_ENABLE_OUT_OF_STOCK_NOTIFICATIONS, 1);
                    AlarmManagerUtils.startOutOfStockReminderService();
                }
                else
                {
                    dbHelper.updateKeyValue(MySqliteHelper.KEY_ENABLE_OUT_OF_STOCK_NOTIFICATIONS, 0);
                    AlarmManagerUtils.stopOutOfStockReminderService();
                }
            }
        });

        // Opens the dialog for editing the reminder time and weekdays.
        change_notification_settings.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                changeNotificationSettings();
            }
        });
    }
    /**
     * Shows a yes/no confirmation; only the positive button deletes every stored transaction and
     * confirms with a centered toast, while the negative button just closes the dialog.
     */
    public void askToDelete()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this);
        builder.setTitle(getString(R.string.confirm_delete));
        builder.setMessage(getString(R.string.are_you_sure));

        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
        {

            public void onClick(DialogInterface dlg, int which)
            {
                dbHelper.deleteAllTransactions();
                Toast t=Toast.makeText(getApplicationContext(), getString(R.string.all_transaction_history_delete), Toast.LENGTH_SHORT);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
                dlg.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener()
        {

            public void onClick(DialogInterface dlg, int which)
            {
                dlg.dismiss();
            }

        });

        AlertDialog alert = builder.create();
        // The dialog is shown only when the activity is not finishing, since showing a dialog on a
        // window that is going away can fail with a window token error.
        if (!isFinishing())
        {
            alert.show();
        }
    }

    /**
     * Weekday boxes of the notification dialog; they are looked up again each time the dialog is
     * built, and the Done handler reads the set belonging to the dialog built last.
     */
    CheckBox check_Friday = null;
    CheckBox check_Monday = null;
    CheckBox check_Saturday = null;
    CheckBox check_Sunday = null;
    CheckBox check_Thursday = null;
    CheckBox check_Tuesday = null;
    CheckBox check_Wednesday = null;
    /**
     * Set to false when the TimePicker layout fails to inflate; nothing sets it back, so the
     * text-field layout is used for the rest of this activity's life.
     */
    boolean compatible=true;

    /**
     * Shared by onCreate, the checkbox listeners and both dialogs, and closed in onDestroy.
     */
    MySqliteHelper dbHelper = new MySqliteHelper(MyApp.getContext());
    /**
     * Only one of these two is filled, chosen by compatible: the TimePicker when the main layout
     * inflates, the EditText from the fallback layout otherwise.
     */
    TimePicker editNotificationTime = null;
    EditText editNotificationTimeUncompatible = null;

    /**
     * Builds and shows the notification dialog: it loads the stored time and weekday flags into
     * the controls, and on Done stores them, refreshes the summary labels and restarts the enabled
     * reminders.
     */
    public void changeNotificationSettings()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this);

        // A centered, bold, black 20sp text view replaces the default dialog title.
        TextView myMsg = new TextView(Settings.this);
        myMsg.setText(getString(R.string.change_notification_setting));
        myMsg.setGravity(Gravity.CENTER);
        myMsg.setTextSize(20);
        myMsg.setTypeface(null, Typeface.BOLD);
        myMsg.setTextColor(Color.BLACK);
        builder.setCustomTitle(myMsg);

        LayoutInflater factory = getLayoutInflater();
        View textEntryView = null;
        try
        {
            // If inflating the layout with the TimePicker throws, the fallback layout is inflated
            // instead; both use the same ids, so the lookups below work for either.
            textEntryView = factory.inflate(R.layout.notification_settings, null);
        }
        catch(Exception e)
        {
            textEntryView = factory.inflate(R.layout.notification_settings_compatible, null);
            compatible=false;
        }

        // Gets the time picker only if the layout with it could be inflated
        if(compatible)
        {
            editNotificationTime = textEntryView.findViewById(R.id.editNotificationTime);
        }
        else
        {
            editNotificationTimeUncompatible  = textEntryView.findViewById(R.id.editNotificationTime);
        }

        check_Sunday = textEntryView.findViewById(R.id.checkBox_sunday);
        check_Monday = textEntryView.findViewById(R.id.checkBox_monday);
        check_Tuesday = textEntryView.findViewById(R.id.checkBox_tuesday);
        check_Wednesday = textEntryView.findViewById(R.id.checkBox_wednesday);
        check_Thursday = textEntryView.findViewById(R.id.checkBox_thursday);
        check_Friday = textEntryView.findViewById(R.id.checkBox_friday);
        check_Saturday = textEntryView.findViewById(R.id.checkBox_saturday);

        // setHour and setMinute exist only from API 23 (M); older devices use setCurrentHour and
        // setCurrentMinute for the same effect.
        if(compatible && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // Set initial values
            editNotificationTime.setHour(dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_TIME_HOURS).getValue());
            editNotificationTime.setMinute(dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_TIME_MINUTES).getValue());
        }
        else if(compatible)
        {
            // Set initial values
            editNotificationTime.setCurrentHour(dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_TIME_HOURS).getValue());
            editNotificationTime.setCurrentMinute(dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_TIME_MINUTES).getValue());
        }
        else
        {
            // The text-field fallback shows the stored time zero-padded; hour 9 and minute 5
            // become "09:05".
            String hour  = dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_TIME_HOURS).getValue() + "";
            String minute  = dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_TIME_MINUTES).getValue() + "";
            if(hour.length()==1)
            {
                hour = "0"+hour;
            }
            if(minute.length()==1)
            {
                minute = "0"+minute;
            }
            editNotificationTimeUncompatible.setText(hour+":"+minute);
        }

        // Each weekday box is checked only when its stored flag is exactly 1.
        if (dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_SUNDAY).getValue() == 1)
        {
            check_Sunday.setChecked(true);
        }
        else
        {
            check_Sunday.setChecked(false);
        }

        if (dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_MONDAY).getValue() == 1)
        {
            check_Monday.setChecked(true);
        }
        else
        {
            check_Monday.setChecked(false);
        }

        if (dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_TUESDAY).getValue() == 1)
        {
            check_Tuesday.setChecked(true);
        }
        else
        {
            check_Tuesday.setChecked(false);
        }

        if (dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_WEDNESDAY).getValue() == 1)
        {
            check_Wednesday.setChecked(true);
        }
        else
        {
            check_Wednesday.setChecked(false);
        }

        if (dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_THURSDAY).getValue() == 1)
        {
            check_Thursday.setChecked(true);
        }
        else
        {
            check_Thursday.setChecked(false);
        }

        if (dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_FRIDAY).getValue() == 1)
        {
            check_Friday.setChecked(true);
        }
        else
        {
            check_Friday.setChecked(false);
        }

        if (dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_SATURDAY).getValue() == 1)
        {
            check_Saturday.setChecked(true);
        }
        else
        {
            check_Saturday.setChecked(false);
        }


        // The inflated view, not a plain message, becomes the dialog body.
        builder.setView(textEntryView);


        builder.setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener()
        {

            public void onClick(DialogInterface dlg, int which)
            {
                // Empty strings mean there is no time to save; they stay empty when the typed time
                // is rejected or left blank, and the time keys are then not updated.
                String editNotificationtimeHour = "";
                String editNotificationtimeMinute = "";
                boolean isInvalid=false;

                // Check if compatible
                if(compatible && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    editNotificationtimeHour = editNotificationTime.getHour() + "";
                    editNotificationtimeMinute = editNotificationTime.getMinute() + "";
                }
                else if(compatible)
                {
                    editNotificationtimeHour = editNotificationTime.getCurrentHour() + "";
                    editNotificationtimeMinute = editNotificationTime.getCurrentMinute() + "";
                }
                else
                {
                    // The checks run in order and the order matters: arr is set only when the text
                    // contains a colon, so the length and no-colon checks must come before
                    // anything reads arr. An empty field skips every check and leaves the stored
                    // time unchanged.
                    String time  = editNotificationTimeUncompatible.getText().toString();
                    String []arr=null;
                    if(!time.equals(""))
                    {
                        int length=time.length();
                        if(time.contains(":"))
                        {
                            arr=time.split(":");
                        }
                        // More than five characters cannot be H:M or HH:MM; "12:30:00" is rejected
                        // here.
                        if(length>5)
                        {
                            Toast t=Toast.makeText(getApplicationContext(), getString(R.string.enter_date_time_correct), Toast.LENGTH_SHORT);
                            t.setGravity(Gravity.CENTER, 0, 0);
                            t.show();
                            isInvalid=true;
                        }
                        else if(!time.contains(":"))
                        {
                            Toast t=Toast.makeText(getApplicationContext(), getString(R.string.enter_date_time_correct), Toast.LENGTH_SHORT);
                            t.setGravity(Gravity.CENTER, 0, 0);
                            t.show();
                            isInvalid=true;
                        }
                        else if(arr.length>2)
                        {
                            Toast t=Toast.makeText(getApplicationContext(), getString(R.string.enter_date_time_correct), Toast.LENGTH_SHORT);
                            t.setGravity(Gravity.CENTER, 0, 0);
                            t.show();
                            isInvalid=true;
                        }
                        else if(arr.length==0||arr.length==1)
                        {
                            Toast t=Toast.makeText(getApplicationContext(), getString(R.string.enter_date_time_correct), Toast.LENGTH_SHORT);
                            t.setGravity(Gravity.CENTER, 0, 0);
                            t.show();
                            isInvalid=true;
                        }
                        else if(arr.length>1)
                        {
                            // Both parts must be digits with at most a leading minus; ":30" fails
                            // because its first part is empty.
                            if(!isInteger(arr[0])||!isInteger(arr[1]))
                            {
                                Toast t=Toast.makeText(getApplicationContext(), getString(R.string.enter_date_time_correct), Toast.LENGTH_SHORT);
                                t.setGravity(Gravity.CENTER, 0, 0);
                                t.show();
                                isInvalid=true;
                            }
                            else if(arr.length>1&&(Integer.parseInt(arr[0])>23||Integer.parseInt(arr[1])>59||Integer.parseInt(arr[0])<0||Integer.parseInt(arr[1])<0))
                            {
                                Toast t=Toast.makeText(getApplicationContext(), getString(R.string.enter_date_time_correct), Toast.LENGTH_SHORT);
                                t.setGravity(Gravity.CENTER, 0, 0);
                                t.show();
                                isInvalid=true;
                            }
                            else
                            {
                                // Accepted text such as "9:5" stores hour 9 and minute 5, shown
                                // later as "09:05".
                                editNotificationtimeHour=arr[0];
                                editNotificationtimeMinute=arr[1];
                            }
                        }
                    }
                }

                if(!editNotificationtimeHour.equals("") && !editNotificationtimeMinute.equals(""))
                {
                    dbHelper.updateKeyValue(MySqliteHelper.KEY_NOTIFICATION_TIME_HOURS, Integer.parseInt(editNotificationtimeHour));
                    dbHelper.updateKeyValue(MySqliteHelper.KEY_NOTIFICATION_TIME_MINUTES, Integer.parseInt(editNotificationtimeMinute));
                }

                // The weekday flags are saved from the boxes even when the typed time was
                // rejected; only the time keys are skipped in that case.
                if (check_Sunday.isChecked())
                {
                    dbHelper.updateKeyValue(MySqliteHelper.KEY_NOTIFICATION_SUNDAY, 1);
                }
                else
                {
                    dbHelper.updateKeyValue(MySqliteHelper.KEY_NOTIFICATION_SUNDAY, 0);
                }

                if (check_Monday.isChecked())
                {
                    dbHelper.updateKeyValue(MySqliteHelper.KEY_NOTIFICATION_MONDAY, 1);
                }
                else
                {
                    dbHelper.updateKeyValue(MySqliteHelper.KEY_NOTIFICATION_MONDAY, 0);
                }

                if (check_Tuesday.isChecked())
                {
                    dbHelper.updateKeyValue(MySqliteHelper.KEY_NOTIFICATION_TUESDAY, 1);
                }
                else
                {
                    dbHelper.updateKeyValue(MySqliteHelper.KEY_NOTIFICATION_TUESDAY, 0);
                }

                if (check_Wednesday.isChecked())
                {
                    dbHelper.updateKeyValue(MySqliteHelper.KEY_NOTIFICATION_WEDNESDAY, 1);
                }
                else
                {
                    dbHelper.updateKeyValue(MySqliteHelper.KEY_NOTIFICATION_WEDNESDAY, 0);
                }

                if (check_Thursday.isChecked())
                {
                    dbHelper.updateKeyValue(MySqliteHelper.KEY_NOTIFICATION_THURSDAY, 1);
                }
                else
                {
                    dbHelper.updateKeyValue(MySqliteHelper.KEY_NOTIFICATION_THURSDAY, 0);
                }

                if (check_Friday.isChecked())
                {
                    dbHelper.updateKeyValue(MySqliteHelper.KEY_NOTIFICATION_FRIDAY, 1);
                }
                else
                {
                    dbHelper.updateKeyValue(MySqliteHelper.KEY_NOTIFICATION_FRIDAY, 0);
                }

                if (check_Saturday.isChecked())
                {
                    dbHelper.updateKeyValue(MySqliteHelper.KEY_NOTIFICATION_SATURDAY, 1);
                }
                else
                {
                    dbHelper.updateKeyValue(MySqliteHelper.KEY_NOTIFICATION_SATURDAY, 0);
                }

                if(isInvalid)
                {

                    // On a rejected time the dialog is rebuilt and shown again, and the new one
                    // reads the values just saved, so the weekday choices carry over while the
                    // time shows the previously stored value.
                    changeNotificationSettings();
                }

                // The current dialog is closed and the labels refreshed whether or not a retry
                // dialog was opened above.
                dlg.cancel();
                // Refreshes the summary labels from what was just written.
                setReminderDaysAndTime();

                // Restart the reminders that are enabled
                if (dbHelper.getKeyValue(MySqliteHelper.KEY_ENABLE_LOW_INVENTORY_NOTIFICATIONS).getValue() == 1)
                {
                    // Each enabled reminder is stopped and then started after the new time and
                    // days are stored; a reminder whose flag is not 1 is left untouched.
                    AlarmManagerUtils.stopLowInventoryReminderService();
                    AlarmManagerUtils.startLowInventoryReminderService();
                }

                if (dbHelper.getKeyValue(MySqliteHelper.KEY_ENABLE_OUT_OF_STOCK_NOTIFICATIONS).getValue() == 1)
                {
                    AlarmManagerUtils.stopOutOfStockReminderService();
                    AlarmManagerUtils.startOutOfStockReminderService();
                }
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
        {

            public void onClick(DialogInterface dlg, int which)
            {
                dlg.dismiss();
            }

        });

        AlertDialog alert = builder.create();
        if (!isFinishing())
        {
            alert.show();
        }
    }

    /**
     * Rebuilds both summary labels from the database: the time zero-padded to HH:MM and the set
     * days joined in order from Sunday to Saturday.
     */
    public void setReminderDaysAndTime()
    {
        String hours = dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_TIME_HOURS).getValue() + "";
        String minutes = dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_TIME_MINUTES).getValue() + "";
        if(hours.length()==1)
        {
            hours = "0"+hours;
        }
        if(minutes.length()==1)
        {
            minutes = "0"+minutes;
        }
        reminder_time.setText(hours + ":" + minutes);

        // Each day except Saturday adds a trailing ", "; with Sunday and Wednesday set the text is
        // "Sunday, Wednesday, " before trimming.
        String days = "";

        if (dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_SUNDAY).getValue() == 1)
        {
            days += "Sunday, ";
        }
        if (dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_MONDAY).getValue() == 1)
        {
            days += "Monday, ";
        }
        if (dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_TUESDAY).getValue() == 1)
        {
            days += "Tuesday, ";
        }
        if (dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_WEDNESDAY).getValue() == 1)
        {
            days += "Wednesday, ";
        }
        if (dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_THURSDAY).getValue() == 1)
        {
            days += "Thursday, ";
        }
        if (dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_FRIDAY).getValue() == 1)
        {
            days += "Friday, ";
        }
        if (dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_SATURDAY).getValue() == 1)
        {
            days += "Saturday";
        }

        // Removes the trailing ", " left when Saturday is off; with no days set the label ends up
        // empty.
        days = days.replaceAll(", $", "");
        reminder_days.setText(days);
    }

    /**
     * Decimal shortcut for the radix version below.
     */
    public static boolean isInteger(String s)
    {
        return isInteger(s, 10);
    }

    /**
     * Returns true for a non-empty string of digits in the given radix with an optional single
     * leading minus: "" and "-" are false, "-12" is true, and "1-2" is false because a minus
     * counts only at index 0. Magnitude is not bounded, so a true result alone does not guarantee
     * that parseInt succeeds.
     */
    public static boolean isInteger(String s, int radix)
    {
        if (s.isEmpty()) return false;
        for (int i = 0; i < s.length(); i++)
        {
            if (i == 0 && s.charAt(i) == '-')
            {
                if (s.length() == 1) return false;
                else continue;
            }
            if (Character.digit(s.charAt(i), radix) < 0) return false;
        }
        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Closes the database helper once the activity is destroyed; the dialogs and listeners all
        // use dbHelper, so none of them should run after this point.
        dbHelper.closeDB();
    }
}
