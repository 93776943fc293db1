/*
 * Lists the stored items as table rows so the user can raise or lower each item's stock count and
 * record a transaction for it. onCreate reads three settings flags and calls init, which clears
 * the table and loads the first page through loadSetOfItems; the load-more button then appends one
 * page per click, while a name or barcode search (typed or scanned) replaces the table with a
 * single row. An add or remove click in a row reads the amount, computes the new count from the
 * stored value, and either writes at once or opens askTransactionDescription or askTimestamp,
 * whose confirm buttons do the same database writes and refresh the two totals. The page counters,
 * the flags and the single dbHelper are shared state that every handler relies on.
 */
package inventory.management.manage.stock.retail.wholesale;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import inventory.management.manage.stock.retail.wholesale.database.Item;
import inventory.management.manage.stock.retail.wholesale.database.KeyValue;
import inventory.management.manage.stock.retail.wholesale.database.MySqliteHelper;
import inventory.management.manage.stock.retail.wholesale.radiants.ChangeConsent_Activity;
import inventory.management.manage.stock.retail.wholesale.radiants.Privacy_Policy_activity;

import java.util.ArrayList;

public class ManageTransactions extends AppCompatActivity {
    /**
     * One helper serves the whole activity, including the dialog callbacks, and is closed in
     * onDestroy.
     */
    MySqliteHelper dbHelper = new MySqliteHelper(MyApp.getContext());

    /**
     * Page size: page n starts at offset n * MAX_ITEMS, so page 2 starts at 60.
     */
    long MAX_ITEMS = 30; // number of items loaded per page
    /**
     * Rows added since the last init; it is both the insertion index in the table and the loop
     * guard against totalNumberOfItems, so init must reset it to 0 before a fresh load.
     */
    int startPos = 0;
    /**
     * Set in init before the first page loads, because loadSetOfItems stops adding rows once
     * startPos reaches this value.
     */
    long totalNumberOfItems = 0;
    /**
     * Rounded-up page count computed in init; for 65 items it is 3.
     */
    long totalPages = 0;
    /**
     * Zero-based index of the last page loaded; the load-more handler increments it before
     * comparing it with totalPages.
     */
    long pagePosition = 0;
    /**
     * Hidden whenever the table shows a search result or everything fits on one page.
     */
    Button loadMoreButton = null;

    Toolbar toolbar;

    /**
     * Loaded once in onCreate from stored settings, where a nonzero value means enabled, so a
     * settings change only takes effect when the activity is created again.
     */
    public boolean transaction_date = false;
    public boolean negative_stock = false;
    public boolean transaction_description = false;

    /**
     * Kept as fields so the search handler and the scan result can read and clear them.
     */
    AutoCompleteTextView searchText;
    AutoCompleteTextView searchBarcode;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);


        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled case returns true to consume the click; unknown ids go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.change_consent:
                Intent window = new Intent(getApplicationContext(), ChangeConsent_Activity.class);
                // CLEAR_TOP reuses an instance of the target screen already on the back stack
                // instead of stacking a second copy.
                window.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(window);
                return true;

            case R.id.contact:
                // The message/rfc822 type limits the chooser to apps that handle mail, and a
                // missing handler is caught so the menu click cannot crash the screen.
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("message/rfc822");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@apps.example"});
                email.putExtra(Intent.EXTRA_SUBJECT, "");
                email.putExtra(Intent.EXTRA_TEXT, "");

                try {
                    startActivity(Intent.createChooser(email, "Send mail..."));
                } catch (ActivityNotFoundException e) {

                }
                return true;

            case R.id.privacy:
                window = new Intent(getApplicationContext(), Privacy_Policy_activity.class);
                window.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(window);
                return true;

            case R.id.rate:
                // Opens the app's store page built from the package name, and only when a network
                // is reported; otherwise a centered toast explains why nothing happened.
                if (isOnline()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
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
                // Shares a text message containing the store link, under the same connectivity
                // check as rating.
                if (isOnline()) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Hi! I'm using an Inventory Management: Manage Stock Application. Check it out:http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                    sendIntent.setType("text/plain");
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(Intent.createChooser(sendIntent, "Share with Friends"));
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, which yields false; a network
     * that is still connecting counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_transactions);

        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        loadMoreButton = findViewById(R.id.buttonLoadMoreTransactionItems);

        // init must run before the settings flags are read only because it touches the view and
        // database, not the flags; the totals are filled right after from the database.
        init();
        setTotalItemCount();
        setTotalNumberOfItems();

        // These three settings decide which path an add or remove takes: immediate write,
        // description dialog, or date dialog.
        KeyValue kvTransactionDate = dbHelper.getKeyValue(MySqliteHelper.KEY_ENABLE_TRANSACTION_DATE);
        KeyValue kvNegativeStock = dbHelper.getKeyValue(MySqliteHelper.KEY_ENABLE_NEGATIVE_STOCK);
        KeyValue kvTransactionDescription = dbHelper.getKeyValue(MySqliteHelper.KEY_ENABLE_DESCRIPTION);

        transaction_date = kvTransactionDate.getValue() != 0;
        negative_stock = kvNegativeStock.getValue() != 0;
        transaction_description = kvTransactionDescription.getValue() != 0;


        // Set the functionality for Display all items button:
        Button buttonDisplayAll = findViewById(R.id.button13);
        // Rebuilds the full paged list, which also restores the load-more button hidden by a
        // search.
        buttonDisplayAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MyApp.getContext(), getString(R.string.showing_all_items), Toast.LENGTH_SHORT).show();
                init();
            }
        });

        // Search button for name or barcode search:
        RelativeLayout search_transactions = findViewById(R.id.button3);
        searchText = findViewById(R.id.autoCompleteTextView);
        searchBarcode = findViewById(R.id.autoCompleteTextView_barcode);

        // A non-empty barcode wins over the name field: the barcode is mapped to an item name
        // first, and the typed name is ignored.
        search_transactions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = searchText.getText().toString().trim();
                String barcode = searchBarcode.getText().toString().trim();

                if (!barcode.equals("")) {
                    String item_name = dbHelper.searchItemWithBarcodeInDb(barcode);
                    if (item_name != null)
                        displaySearchResultForTransactions(item_name);
                    else
                        Toast.makeText(MyApp.getContext(), getString(R.string.barcode_not_assigned), Toast.LENGTH_LONG).show();
                } else
                    displaySearchResultForTransactions(name);

                // Both fields are cleared after every search, whether or not an item was found.
                searchText.setText("");
                searchBarcode.setText("");
            }
        });
        // Suggestion lists are built once here, so items or barcodes added later are not suggested
        // until the activity is recreated.
        autoComplete();
        autoCompleteBarcodeId();

        // With 65 items and 3 pages, clicks load offsets 30 and 60, the latter giving 5 rows; the
        // third click raises pagePosition to 3, which is not below 3, so the button is hidden and
        // a toast says all items are shown.
        loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pagePosition++;
                if (pagePosition < totalPages) {
                    loadMoreButton.setVisibility(View.VISIBLE);
                    loadSetOfItems(pagePosition * MAX_ITEMS, MAX_ITEMS);
                } else {
                    loadMoreButton.setVisibility(View.GONE);
                    Toast.makeText(MyApp.getContext(), getString(R.string.all_items_displayed), Toast.LENGTH_SHORT).show();
                }
            }
        });


        final ImageView barcodeScan = findViewById(R.id.button_barcode);
        barcodeScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a ZXing scan in a portrait-locked capture screen; the scanned text comes
                // back through onActivityResult.
                IntentIntegrator intentIntegrator = new IntentIntegrator(ManageTransactions.this);
                intentIntegrator.setCaptureActivity(CaptureActivityPortrait.class);
                intentIntegrator.setOrientationLocked(true);
                intentIntegrator.initiateScan();

            }
        });
    }

    /**
     * Writes dbHelper.getItemCount() into its text view; called again after every completed
     * transaction so the total stays current.
     */
    public void setTotalItemCount() {
        TextView tv = findViewById(R.id.text_total_count_transactions);
        tv.setMovementMethod(new ScrollingMovementMethod());
        tv.setText(dbHelper.getItemCount() + "\n");
    }

    /**
     * Writes dbHelper.getNumberOfItems() into the second total view, also refreshed after each
     * transaction.
     */
    public void setTotalNumberOfItems() {
        TextView tv = findViewById(R.id.text_item_count_transactions);
        tv.setText(dbHelper.getNumberOfItems() + "\n");
    }

    /**
     * Replaces the whole table with one row for the exact item name given, or shows a not-found
     * toast for an empty or unknown name.
     */
    public void displaySearchResultForTransactions(String name) {
        TableLayout tl = findViewById(R.id.tableTransactions);

        // Empty name: nothing to search for
        if (name.equals("")) {
            Toast.makeText(MyApp.getContext(), getString(R.string.no_such_item), Toast.LENGTH_SHORT).show();
        } else {
            // The lookup uses the full name, so a partial name from the search box finds nothing.
            final Item item = dbHelper.getItem(name);
            Log.d(this.getClass().getName(), getString(R.string.searched_item) + " = " + item);

            if (item != null) {
                // The page counters are left untouched; the display-all button calls init to
                // return to the paged list.
                loadMoreButton.setVisibility(View.GONE);
                Toast.makeText(MyApp.getContext(), getString(R.string.item) + " " + item.getItem_name() + " " + getString(R.string.found) + "!", Toast.LENGTH_SHORT).show();
                tl.removeAllViews();
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View addView = inflater.inflate(R.layout.rows_transactions, null);

                // Row children are read by position: 0 name, 1 barcode, 2 count, 3 add icon, 4
                // amount field, 5 remove icon, so the rows_transactions layout must keep this
                // order or these casts fail.
                TextView nameOfItem = (TextView) ((ViewGroup) addView).getChildAt(0);
                nameOfItem.setMovementMethod(new ScrollingMovementMethod());

                TextView countOfItem = (TextView) ((ViewGroup) addView).getChildAt(2);
                countOfItem.setMovementMethod(new ScrollingMovementMethod());

                TextView barcodeOfItem = (TextView) ((ViewGroup) addView).getChildAt(1);
                barcodeOfItem.setMovementMethod(new ScrollingMovementMethod());

                ImageView addButton = (ImageView) ((ViewGroup) addView).getChildAt(3);
                ImageView removeButton = (ImageView) ((ViewGroup) addView).getChildAt(5);

                // The item id is narrowed from long to int to serve as the view id; the tags carry
                // the item name, with a suffix on the remove icon.
                addButton.setId((int) item.getId());
                addButton.setTag(item.getItem_name());

                removeButton.setTag(item.getItem_name() + "remove");

                nameOfItem.setText(item.getItem_name() + "\n");
                countOfItem.setText(item.getItem_count() + "\n");

                // Items with no barcode stored get an empty cell instead of the text "null".
                String barcode = dbHelper.getAdditionalDetailItem(item).getBarcode_item();
                if (barcode != null)
                    barcodeOfItem.setText(barcode);
                else
                    barcodeOfItem.setText("");

                tl.addView(addView);

                final String item_name = item.getItem_name();
                // Same add logic as the rows built by loadSetOfItems, bound to this single search
                // row.
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditText amount = (EditText) ((ViewGroup) addView).getChildAt(4);
                        String amt = amount.getText().toString(); // get value to modify

                        // The current count is read from the database on each click, not from the
                        // displayed text, so the new value builds on what is stored.
                        int count = dbHelper.getItem(item_name).getItem_count();

                        if (amt.trim().equals("")) {
                            Toast.makeText(MyApp.getContext(), getString(R.string.put_item_count), Toast.LENGTH_SHORT).show();
                        } else {
                            boolean abort = false;
                            int int_amount = 0;
                            // Any parse failure, including text that is not a whole number or is
                            // beyond the int range, shows a toast and aborts with nothing written.
                            try {
                                int_amount = Integer.parseInt(amt);
                            } catch (Exception e) {
                                Toast.makeText(MyApp.getContext(), getString(R.string.enter_valid_number), Toast.LENGTH_SHORT).show();
                                abort = true;
                            }
                            if (!abort) {
                                // For a stored count of 7 and an amount of 5 the new count is 12;
                                // with both flags off it is written right away, with only the
                                // description flag on the description dialog opens, and with the
                                // date flag on the date dialog opens whatever the description flag
                                // is.
                                int updated = count + int_amount;
                                // Ask for the transaction date or description first when enabled:
                                if (!transaction_date && !transaction_description) {
                                    dbHelper.updateItem(item_name, updated);
                                    dbHelper.createTransaction("add", item_name, int_amount, null, null);

                                    Toast.makeText(MyApp.getContext(), getString(R.string.transaction_adding) + " " + item_name.trim() + " " + getString(R.string.succeeded) + "!", Toast.LENGTH_SHORT).show();
                                    amount.setText("");
                                    countOfItem.setText(updated + "\n");
                                    setTotalItemCount();
                                    setTotalNumberOfItems();
                                } else if (!transaction_date && transaction_description) {
                                    askTransactionDescription(item_name, updated, "add", int_amount, amount, countOfItem);
                                } else {
                                    askTimestamp("add", item_name, int_amount, amount, updated, countOfItem);
                                }
                            }
                        }

                    }
                });

                // Mirrors the add handler but subtracts, and checks the negative-stock rule before
                // any write or dialog.
                removeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditText amount = (EditText) ((ViewGroup) addView).getChildAt(4);
                        String amt = amount.getText().toString(); // get value to modify

                        int count = dbHelper.getItem(item_name).getItem_count();
                        if (amt.trim().equals("")) {
                            Toast.makeText(MyApp.getContext(), getString(R.string.put_item_count), Toast.LENGTH_SHORT).show();
                        } else {
                            boolean abort = false;
                            int int_amount = 0;
                            try {
                                int_amount = Integer.parseInt(amt);
                            } catch (Exception e) {
                                Toast.makeText(MyApp.getContext(), getString(R.string.enter_valid_number), Toast.LENGTH_SHORT).show();
                                abort = true;
                            }
                            if (!abort) {
                                // With a stored count of 4 and an amount of 10 the result is -6.
                                int updated = count - int_amount;

                                // A negative result is rejected with a toast unless negative stock
                                // is enabled, so the dialogs only ever open for an allowed count.
                                if (updated < 0 && !negative_stock) {
                                    Toast.makeText(MyApp.getContext(), getString(R.string.transaction_failed) + " - " + getString(R.string.final_count_negative), Toast.LENGTH_SHORT).show();
                                } else if (!transaction_date && !transaction_description) {
                                    dbHelper.updateItem(item_name, updated);
                                    dbHelper.createTransaction("remove", item_name, int_amount, null, null);

                                    Toast.makeText(MyApp.getContext(), getString(R.string.transaction_removing) + " " + item_name.trim() + " " + getString(R.string.succeeded) + "!", Toast.LENGTH_SHORT).show();
                                    amount.setText("");
                                    countOfItem.setText(updated + "\n");
                                    setTotalItemCount();
                                    setTotalNumberOfItems();
                                } else if (!transaction_date && transaction_description) {
                                    askTransactionDescription(item_name, updated, "remove", int_amount, amount, countOfItem);
                                } else {
                                    askTimestamp("remove", item_name, int_amount, amount, updated, countOfItem);
                                }
                            }
                        }
                    }
                });
            } else {
                Toast.makeText(MyApp.getContext(), getString(R.string.no_such_item), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that are not from a scan, which are passed
        // on to the superclass.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null)
            super.onActivityResult(requestCode, resultCode, data);

        else if (result.getContents() == null) {

            // Null contents mean the scan was backed out of without reading a code.
            Toast.makeText(this, getString(R.string.cancelled), Toast.LENGTH_LONG).show();

        } else {

            // The scanned code is shown in a toast and copied into the barcode field before the
            // lookup, then handled like a typed barcode search.
            Toast.makeText(this, getString(R.string.scanned) + result.getContents(), Toast.LENGTH_LONG).show();

            String barcode = result.getContents();
            if (barcode != null) {
                searchBarcode.setText(barcode);
                String item_name = dbHelper.searchItemWithBarcodeInDb(barcode);
                if (item_name != null)
                    displaySearchResultForTransactions(item_name);
                else
                    Toast.makeText(this, getString(R.string.barcode_not_assigned), Toast.LENGTH_LONG).show();

            } else
                Toast.makeText(this, getString(R.string.barcode_not_recognized), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Asks for a free-text description and, only on OK, updates the count and records the
     * transaction with no date; Cancel leaves the database and the row unchanged.
     */
    public void askTransactionDescription(String name, int updated, String type, int int_amount, EditText amount, TextView countOfItem) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        TextView tv = new TextView(this);
        tv.setTextColor(ContextCompat.getColor(this, android.R.color.black));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 20, 0, 0);
        tv.setPadding(0, 30, 0, 0);
        tv.setLayoutParams(params);
        tv.setText(getString(R.string.enter_transaction_description));
        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // The custom title view replaces the default title so it can be larger, bold and centered.
        alertDialogBuilder.setCustomTitle(tv);// custom title for dialog

        String message = "\n" + getString(R.string.transaction_description_hint);
        alertDialogBuilder.setMessage(message);

        final EditText editTransactionDescription = new EditText(this);
        editTransactionDescription.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        editTransactionDescription.setHint(getString(R.string.transaction_description));
        alertDialogBuilder.setView(editTransactionDescription);
        // The OK handler performs the same write and refresh sequence as the immediate path, using
        // the values captured when the row button was clicked.
        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String transaction_description = editTransactionDescription.getText().toString().trim();

                // The count is stored before the transaction row is created; the transaction is
                // passed a null date and the trimmed description, which may be empty.
                dbHelper.updateItem(name, updated);
                dbHelper.createTransaction(type, name, int_amount, null, transaction_description.trim());
                if (type.equals("add"))
                    Toast.makeText(MyApp.getContext(), getString(R.string.transaction_adding) + " " + name.trim() + " " + getString(R.string.succeeded) + "!", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(MyApp.getContext(), getString(R.string.transaction_removing) + " " + name.trim() + " " + getString(R.string.succeeded) + "!", Toast.LENGTH_SHORT).show();
                amount.setText("");
                countOfItem.setText(updated + "\n");
                setTotalItemCount();
                setTotalNumberOfItems();
            }
        });
        alertDialogBuilder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        // Showing a dialog on an activity that is closing would fail, so the dialog is skipped in
        // that case.
        if (!isFinishing())
            alertDialogBuilder.show();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the shared database helper when the activity is torn down.
        dbHelper.closeDB();
    }

    /**
     * Feeds every item name to the name field's suggestions; a threshold of 1 shows them after the
     * first typed character.
     */
    private void autoComplete() {
        AutoCompleteTextView act = findViewById(R.id.autoCompleteTextView);

        ArrayList<Item> itemList = dbHelper.getAllItems();
        String[] items = new String[itemList.size()];
        for (int j = 0; j < itemList.size(); j++)
            items[j] = itemList.get(j).getItem_name();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
        act.setAdapter(adapter);
        act.setThreshold(1);
    }

    /**
     * Same as autoComplete, but the suggestions are the barcode ids returned by the database
     * helper.
     */
    private void autoCompleteBarcodeId() {
        AutoCompleteTextView act = findViewById(R.id.autoCompleteTextView_barcode);

        String[] itemList = dbHelper.getAllBarcodeIds();

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, itemList);
        act.setAdapter(adapter);
        act.setThreshold(1);
    }


    /**
     * Resets paging, clears the table and loads page 0; totalNumberOfItems must be set before
     * loadSetOfItems runs, because that method uses it as a stop condition.
     */
    public void init() {
        TableLayout tl = findViewById(R.id.tableTransactions);
        tl.removeAllViews();
        pagePosition = 0;
        startPos = 0;
        totalNumberOfItems = dbHelper.getNumberOfItems();
        loadSetOfItems(0, MAX_ITEMS);
        // Ceiling division: 65 items give 65 / 30 = 2 plus 1 for the remainder of 5, so 3 pages;
        // exactly 30 items give 1 page.
        totalPages = totalNumberOfItems / MAX_ITEMS + ((totalNumberOfItems % MAX_ITEMS == 0) ? 0 : 1);
        // The button shows only when there is more than one page, so 30 items hide it while 31
        // show it.
        if (pagePosition < totalPages && totalNumberOfItems > MAX_ITEMS) {
            loadMoreButton.setVisibility(View.VISIBLE);
        } else {
            loadMoreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches up to range items starting at offset startInd and appends a row for each, advancing
     * startPos per row.
     */
    public void loadSetOfItems(long startInd, long range) {
        TableLayout tl = findViewById(R.id.tableTransactions);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The rows come from the database in the order getLimitedItems returns them; this method
        // does not sort.
        ArrayList<Item> itemList = dbHelper.getLimitedItems(startInd, range);

        int size = itemList.size();
        // Both guards apply: the loop ends at the fetched size or when startPos reaches the total
        // known at init, whichever comes first.
        for (int i = 0; startPos < totalNumberOfItems && i < size; i++) {
            final View addView = inflater.inflate(R.layout.rows_transactions, null);

            TextView nameOfItem = (TextView) ((ViewGroup) addView).getChildAt(0);
            nameOfItem.setMovementMethod(new ScrollingMovementMethod());

            TextView countOfItem = (TextView) ((ViewGroup) addView).getChildAt(2);
            countOfItem.setMovementMethod(new ScrollingMovementMethod());

            TextView barcodeOfItem = (TextView) ((ViewGroup) addView).getChildAt(1);
            barcodeOfItem.setMovementMethod(new ScrollingMovementMethod());

            ImageView addButton = (ImageView) ((ViewGroup) addView).getChildAt(3);
            ImageView removeButton = (ImageView) ((ViewGroup) addView).getChildAt(5);

            // Same id and tag scheme as the search row; the row children are read by the same
            // fixed positions.
            addButton.setId((int) itemList.get(i).getId());
            addButton.setTag(itemList.get(i).getItem_name()); // Tag = name of the item

            removeButton.setTag(itemList.get(i).getItem_name() + "remove");

            nameOfItem.setText(itemList.get(i).getItem_name() + "\n");
            countOfItem.setText(itemList.get(i).getItem_count() + "\n");

            String barcode = dbHelper.getAdditionalDetailItem(itemList.get(i)).getBarcode_item();
            if (barcode != null)
                barcodeOfItem.setText(barcode);
            else
                barcodeOfItem.setText("");

            // Inserting at index startPos appends the row, since after init the table holds
            // exactly startPos rows.
            tl.addView(addView, startPos);

            // Captured in a final local so each row's listeners act on their own item rather than
            // the loop index.
            final String item_name = itemList.get(i).getItem_name();
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText amount = (EditText) ((ViewGroup) addView).getChildAt(4);
                    String amt = amount.getText().toString(); // get value to modify

                    // Each click reloads the stored count, so repeated adds on the same row build
                    // on each other.
                    int count = dbHelper.getItem(item_name).getItem_count();

                    if (amt.trim().equals("")) {
                        Toast.makeText(MyApp.getContext(), getString(R.string.put_item_count), Toast.LENGTH_SHORT).show();
                    } else {
                        boolean abort = false;
                        int int_amount = 0;
                        try {
                            int_amount = Integer.parseInt(amt);
                        } catch (Exception e) {
                            Toast.makeText(MyApp.getContext(), getString(R.string.enter_valid_number), Toast.LENGTH_SHORT).show();
                            abort = true;
                        }
                        if (!abort) {
                            // Same three-way choice as in the search row: immediate write,
                            // description dialog, or date dialog.
                            int updated = count + int_amount;
                            // Ask for the transaction date or description first when enabled:
                            if (!transaction_date && !transaction_description) {
                                dbHelper.updateItem(item_name, updated);
                                dbHelper.createTransaction("add", item_name, int_amount, null, null);

                                Toast.makeText(MyApp.getContext(), getString(R.string.transaction_adding) + " " + item_name.trim() + " " + getString(R.string.succeeded) + "!", Toast.LENGTH_SHORT).show();
                                amount.setText("");
                                countOfItem.setText(updated + "\n");
                                setTotalItemCount();
                                setTotalNumberOfItems();
                            } else if (!transaction_date && transaction_description) {
                                askTransactionDescription(item_name, updated, "add", int_amount, amount, countOfItem);
                            } else {
                                askTimestamp("add", item_name, int_amount, amount, updated, countOfItem);
                            }
                        }
                    }

                }
            });

            // Subtracts the amount and applies the negative-stock rule before any write or dialog.
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText amount = (EditText) ((ViewGroup) addView).getChildAt(4);
                    String amt = amount.getText().toString(); // get value to modify

                    int count = dbHelper.getItem(item_name).getItem_count();

                    if (amt.trim().equals("")) {
                        Toast.makeText(MyApp.getContext(), getString(R.string.put_item_count), Toast.LENGTH_SHORT).show();
                    } else {
                        boolean abort = false;
                        int int_amount = 0;
                        try {
                            int_amount = Integer.parseInt(amt);
                        } catch (Exception e) {
                            Toast.makeText(MyApp.getContext(), getString(R.string.enter_valid_number), Toast.LENGTH_SHORT).show();
                            abort = true;
                        }
                        if (!abort) {
                            int updated = count - int_amount;

                            // When negative stock is enabled, a count of 2 with an amount of 5 is
                            // allowed and stored as -3.
                            if (updated < 0 && !negative_stock) {
                                Toast.makeText(MyApp.getContext(), getString(R.string.transaction_failed) + " - " + getString(R.string.final_count_negative), Toast.LENGTH_SHORT).show();
                            } else if (!transaction_date && !transaction_description) {
                                dbHelper.updateItem(item_name, updated);
                                dbHelper.createTransaction("remove", item_name, int_amount, null, null);

                                Toast.makeText(MyApp.getContext(), getString(R.string.transaction_removing) + " " + item_name.trim() + " " + getString(R.string.succeeded) + "!", Toast.LENGTH_SHORT).show();
                                amount.setText("");
                                countOfItem.setText(updated + "\n");
                                setTotalItemCount();
                                setTotalNumberOfItems();
                            } else if (!transaction_date && transaction_description) {
                                askTransactionDescription(item_name, updated, "remove", int_amount, amount, countOfItem);
                            } else {
                                askTimestamp("remove", item_name, int_amount, amount, updated, countOfItem);

                            }
                        }
                    }
                }
            });
            // Counted per row added so the next row goes after this one and the total guard stays
            // accurate.
            startPos++;
        }
    }

    /**
     * Shows a date and time dialog, plus a description field when that setting is on, and on Done
     * stores the new count and records a transaction stamped with the chosen moment.
     */
    public void askTimestamp(String type, String name, int int_amount, EditText amount, int updated, TextView countOfItem) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.enter_transaction_details));
        boolean canSetTime = false;
        View dialogView;
        // If the layout with the time picker fails to inflate, the compatible layout is used,
        // canSetTime stays false and a toast says the time cannot be set.
        try {
            dialogView = getLayoutInflater().inflate(R.layout.dialog_date_time, null);
            canSetTime = true;
        } catch (Exception e) {
            dialogView = getLayoutInflater().inflate(R.layout.dialog_date_time_compatible, null);
            Toast.makeText(MyApp.getContext(), getString(R.string.time_not_allowed), Toast.LENGTH_SHORT).show();

        }
        // Read through getDayOfMonth, getMonth and getYear like a platform DatePicker when Done is
        // pressed.
        final CustomDatePicker datePicker = dialogView.findViewById(R.id.datePicker);
        TimePicker timePicker = null;
        if (canSetTime)
            timePicker = dialogView.findViewById(R.id.timePicker);
        final EditText editTransactionDescription = dialogView.findViewById(R.id.transaction_description);
        // INVISIBLE hides the field but keeps its space; its text is ignored when descriptions are
        // disabled.
        if (!transaction_description)
            editTransactionDescription.setVisibility(View.INVISIBLE);
        alertDialogBuilder.setView(dialogView);
        // A final copy is needed for the click handler; it stays null when the compatible layout
        // was used.
        final TimePicker finalTimePicker = timePicker;
        alertDialogBuilder.setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Day and month are zero-padded to two digits, and the picker's zero-based month
                // is raised by 1 first.
                String day = "" + datePicker.getDayOfMonth();
                if (day.length() == 1)
                    day = "0" + day;
                String month = "" + (datePicker.getMonth() + 1);
                if (month.length() == 1)
                    month = "0" + month;
                // The year is left-padded to four digits, so 987 becomes 0987.
                String year = "" + datePicker.getYear();
                if (year.length() == 3)
                    year = "0" + year;
                else if (year.length() == 2)
                    year = "00" + year;
                else if (year.length() == 1)
                    year = "000" + year;
                String hour;
                String minute;
                // From API level 23 getHour and getMinute are used; older versions use
                // getCurrentHour and getCurrentMinute.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (finalTimePicker != null) {
                        hour = "" + finalTimePicker.getHour();
                        minute = "" + finalTimePicker.getMinute();
                    } else {
                        // Without a time picker the time defaults to 12:00.
                        hour = "12";
                        minute = "00";
                    }
                } else {
                    if (finalTimePicker != null) {
                        hour = "" + finalTimePicker.getCurrentHour();
                        minute = "" + finalTimePicker.getCurrentMinute();

                    } else {
                        hour = "12";
                        minute = "00";
                    }
                }
                // The result has the form year-month-day hour:minute:00; for 5 March 987 at 9:07
                // it is "0987-03-05 09:07:00".
                String date = year + "-" + month + "-" + day + " " + (hour.length() == 1 ? "0" + hour : hour) + ":" + (minute.length() == 1 ? "0" + minute : minute) + ":00";
                dbHelper.updateItem(name, updated);
                // The description is passed only when that setting is on; otherwise null is stored
                // with the dated transaction.
                if (transaction_description) {
                    String transaction_description = editTransactionDescription.getText().toString().trim();
                    dbHelper.createTransaction(type, name, int_amount, date, transaction_description);
                } else
                    dbHelper.createTransaction(type, name, int_amount, date, null);
                if (type.equals("add"))
                    Toast.makeText(MyApp.getContext(), getString(R.string.transaction_adding) + " " + name.trim() + " " + getString(R.string.succeeded) + "!", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(MyApp.getContext(), getString(R.string.transaction_removing) + " " + name.trim() + " " + getString(R.string.succeeded) + "!", Toast.LENGTH_SHORT).show();
                amount.setText("");
                countOfItem.setText(updated + "\n");
                setTotalItemCount();
                setTotalNumberOfItems();
                // The dialog is closed only after the writes and the refresh of the row and
                // totals.
                dialog.cancel();
            }
        });
        alertDialogBuilder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        // The dialog is built first and shown only while the activity is not finishing.
        AlertDialog alertDialog = alertDialogBuilder.create();
        if (!isFinishing())
            alertDialog.show();
    }
}
