/*
 * Runs the item-management screen: it pages items from the SQLite helper into a table thirty rows
 * at a time and lets the user add, find, rename and delete items and edit each item's barcode and
 * threshold. onCreate wires the buttons and builds the table through init, which resets the paging
 * counters and loads the first page; loadSetOfItems appends later pages as the load-more button
 * advances pagePosition. Searches replace the table with one row from getSearchedItem, and
 * show-all or a successful edit calls init to rebuild the full list. Barcode scans go out through
 * the ZXing IntentIntegrator and come back in onActivityResult, where the barcodeWhenAddingItem
 * flag decides whether the code serves the add row or the reused barcode dialog. Two ArrayAdapters
 * feed name and barcode suggestions and are patched in place after successful adds, renames,
 * deletes and barcode edits instead of being rebuilt.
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
import android.os.Bundle;
import android.text.InputType;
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
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import inventory.management.manage.stock.retail.wholesale.database.AdditionalItem;
import inventory.management.manage.stock.retail.wholesale.database.Item;
import inventory.management.manage.stock.retail.wholesale.database.MySqliteHelper;
import inventory.management.manage.stock.retail.wholesale.radiants.ChangeConsent_Activity;
import inventory.management.manage.stock.retail.wholesale.radiants.Privacy_Policy_activity;

import java.util.ArrayList;
import java.util.Arrays;

public class ManageItems extends AppCompatActivity {

    /**
     * Page size: init loads rows 0 to 29, and each load-more tap asks for the next 30 starting at
     * pagePosition * MAX_ITEMS.
     */
    long MAX_ITEMS = 30;

    /**
     * Suggestions for the item-name field, created in autoComplete after the first init; the add,
     * rename and delete handlers add or remove names here so the list follows the database without
     * a reload.
     */
    ArrayAdapter adapter = null;
    /**
     * Suggestions for the barcode field, built from getAllBarcodeIds; the add handler adds to it
     * only when a barcode was typed, delete removes from it, and each accepted barcode edit swaps
     * the old code for the new one.
     */
    ArrayAdapter adapterBarcode = null;
    /**
     * The add row's barcode field: it supplies the barcode for a new item, acts as the barcode
     * search input, and receives an add-row scan whose code is not yet assigned to any item.
     */
    AutoCompleteTextView searchBarcode;
    /**
     * Set by the add-row scan button; cleared by the barcode dialog's scan button and after an
     * add-row scan's code is handled.
     */
    boolean barcodeWhenAddingItem = false;
    /**
     * Opened when the activity object is built and closed in onDestroy, so every handler in this
     * activity shares this one helper.
     */
    MySqliteHelper dbHelper = new MySqliteHelper(MyApp.getContext());
    /**
     * Points at the text field inside view; editBarcode and onActivityResult both look it up again
     * before use, and the dialog's done button reads whatever value is left there.
     */
    EditText editTextBarcode = null;
    Button loadMoreButton = null;
    /**
     * Zero-based index of the last page requested; init sets it to 0 and each load-more tap
     * increments it before comparing it with totalPages.
     */
    long pagePosition = 0;
    /**
     * Number of rows placed in the table since the last init; it is also the index where the next
     * row is inserted and is checked against totalNumberOfItems.
     */
    int startPos = 0;
    /**
     * Item count read once per init; loadSetOfItems stops adding rows once startPos reaches it.
     */
    long totalNumberOfItems = 0;
    /**
     * Page count derived from totalNumberOfItems in init and compared with pagePosition by the
     * load-more button.
     */
    long totalPages = 0;
    /**
     * The barcode dialog layout, inflated once in onCreate and reattached to each new editBarcode
     * dialog; it stays null when that inflation throws.
     */
    View view = null;
    Toolbar toolbar;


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

        // Each handled case returns true to mark the tap consumed; ids not listed fall through to
        // the superclass.
        switch (item.getItemId()) {

            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;


            case R.id.rate:

                // The store link is opened only when isOnline reports a network; otherwise a
                // centred toast says there is no connection. The link is built from this app's
                // package name.
                if (isOnline()) {
                    Intent browserIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(browserIntent);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                return true;


            case R.id.share:
                // Sharing is gated on the network the same way and carries the same package-based
                // store link in plain text.
                if (isOnline()) {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    String shareBody = "Hi! I'm using an Inventory Management: Manage Stock Application. Check it out:http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(Intent.createChooser(intent, "Share with Friends"));
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;


            case R.id.privacy:
                Intent privacy = new Intent(getApplicationContext(), Privacy_Policy_activity.class);
                privacy.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(privacy);
                return true;

            case R.id.contact:
                // The message/rfc822 type asks the chooser for apps that handle mail.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_TEXT, "");

                // If no activity can take the intent, the exception is caught and the tap does
                // nothing further.
                try {
                    startActivity(Intent.createChooser(intent, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                }
                return true;

            case R.id.change_consent:
                Intent changeConsent = new Intent(getApplicationContext(), ChangeConsent_Activity.class);
                changeConsent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(changeConsent);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }


    /**
     * Returns true when the active network is connected or still connecting; with no active
     * network getActiveNetworkInfo gives null and the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


    /**
     * Order matters here: the toolbar must be the action bar before its up arrow is enabled,
     * loadMoreButton must be found before init sets its visibility, and the suggestion adapters
     * are built before any click handler can use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_items);


        toolbar=findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);



        loadMoreButton = findViewById(R.id.buttonLoadMore);
        // Builds the first page now; init touches only the table, the paging counters and
        // loadMoreButton, so it can run before the adapters and the dialog view exist.
        init();


        // The barcode dialog view is inflated once here and reused for every barcode edit; if
        // inflation throws, a toast reports barcodes as unsupported and view stays null.
        try {
            view = getLayoutInflater().inflate(R.layout.dialog_barcode, null);
        } catch (Exception e) {
            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.barcode_not_supported), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }


        // Fills the two count labels; both are read again after adds, deletes and renames.
        setTotalItemCount();
        setTotalNumberOfItems();


        Button add = findViewById(R.id.button11);

        // The name field is shared by the add and search buttons, so both handlers read and clear
        // it.
        final AutoCompleteTextView addText = findViewById(R.id.autoCompleteTextView4);


        searchBarcode = findViewById(R.id.autoCompleteTextView_barcode_add);


        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A blank name is refused with a toast before any database call.
                String itemName = addText.getText().toString();

                if (itemName.trim().equals("")) {

                    Toast toast = Toast.makeText(getApplicationContext(), ManageItems.this.getString(R.string.add_item), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;

                } else {

                    // The barcode is optional; a blank one skips the uniqueness check below and is
                    // passed to createItem unchanged.
                    String barcode = searchBarcode.getText().toString().trim();

                    if (!barcode.equals("")) {

                        // A barcode counts as taken when any additional-detail row already carries
                        // it, so adding never gives a new item a stored barcode.
                        if (dbHelper.getAdditionalDetailItemFromBarcodeRows(barcode) > 0) {

                            Toast toast = Toast.makeText(getApplicationContext(), ManageItems.this.getString(R.string.item_barcode_exists), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            // A taken barcode refuses the item, and the typed name and barcode
                            // stay for correction.
                            return;

                        }
                    }

                    // A null result from createItem is reported as an item that already exists,
                    // and neither the table nor the suggestions change.
                    Item nItem = dbHelper.createItem(itemName.trim(), 0, barcode,2);

                    if (nItem == null) {

                        Toast toast = Toast.makeText(getApplicationContext(), ManageItems.this.getString(R.string.item_already_exists), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                    } else {

                        Toast toast = Toast.makeText(getApplicationContext(), ManageItems.this.getString(R.string.added_item) + " " + itemName.trim() + " " + ManageItems.this.getString(R.string.successfully) + "!", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                        // On success the name goes into the suggestions, and the barcode only when
                        // one was typed; then init rebuilds the table from page one and both
                        // counts are reread.
                        adapter.add(itemName.trim());
                        if (!barcode.equals("")) {
                            adapterBarcode.add(barcode);
                        }


                        init();
                        setTotalItemCount();
                        setTotalNumberOfItems();

                    }
                }

                // Reached after any non-empty attempt with a free barcode, whether the item was
                // created or its name was taken.
                addText.setText("");
                searchBarcode.setText("");

            }
        });


        Button search = this.findViewById(R.id.button10);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Search needs at least one of the two fields; with both blank it reports no such
                // item.
                if (addText.getText().toString().trim().equals("") && searchBarcode.getText().toString().trim().equals("")) {

                    Toast toast = Toast.makeText(getApplicationContext(), ManageItems.this.getString(R.string.no_such_item), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                } else {

                    // A filled barcode field takes precedence over the name field, and the name
                    // text is then left in place.
                    if (!searchBarcode.getText().toString().trim().equals("")) {


                        // The barcode lookup returns the owning item's name, or null when no item
                        // has that code; the name is then used to load the full Item.
                        String itemName_barcode = dbHelper.searchItemWithBarcodeInDb(searchBarcode.getText().toString().trim());
                        if (itemName_barcode != null) {

                            Log.d(getClass().getName(), ManageItems.this.getString(R.string.searched_item) + " = " + itemName_barcode);


                            Item item = dbHelper.getItem(itemName_barcode);


                            // A search result is a single row, so load-more is hidden; show-all
                            // calls init, which shows it again when more than one page exists.
                            loadMoreButton.setVisibility(View.GONE);

                            Toast toast = Toast.makeText(getApplicationContext(), " " + item.getItem_name() + " " + ManageItems.this.getString(R.string.found) + "!", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                            getSearchedItem(item);

                            // Only the field that was searched is cleared, so a name typed
                            // alongside the barcode survives.
                            searchBarcode.setText("");

                        } else {

                            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.barcode_not_assigned), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();


                        }

                    } else {

                        // Name search uses the trimmed text, and getItem returning null is
                        // reported as no such item.
                        Item item = dbHelper.getItem(addText.getText().toString().trim());
                        Log.d(getClass().getName(), ManageItems.this.getString(R.string.searched_item) + " = " + item);

                        if (item == null) {

                            Toast toast = Toast.makeText(getApplicationContext(), ManageItems.this.getString(R.string.no_such_item), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                        } else {


                            loadMoreButton.setVisibility(View.GONE);

                            Toast toast = Toast.makeText(getApplicationContext(), ManageItems.this.getString(R.string.item) + " " + item.getItem_name() + " " + ManageItems.this.getString(R.string.found) + "!", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                            getSearchedItem(item);

                            addText.setText("");
                        }
                    }
                }

            }
        });


        Button showAll = findViewById(R.id.button12);
        showAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Toast toast = Toast.makeText(getApplicationContext(), ManageItems.this.getString(R.string.showing_all_items), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                // Rebuilds the full first page, undoing a single-row search result and restoring
                // paging.
                init();

            }
        });


        autoComplete();
        autoCompleteBarcodeId();


        loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The page index advances first, so this tap loads page pagePosition. Example with
                // 65 items and 3 pages: taps give pagePosition 1 (rows 30 to 59), then 2 (rows 60
                // to 64), then 3, which is not below totalPages, so the button hides and the
                // all-displayed toast shows.
                pagePosition++;

                if (pagePosition < totalPages) {

                    loadMoreButton.setVisibility(View.VISIBLE);

                    // The offset is the page index times the page size, so page 2 starts at row
                    // 60.
                    loadSetOfItems(pagePosition * MAX_ITEMS, MAX_ITEMS);

                } else {

                    loadMoreButton.setVisibility(View.GONE);

                    Toast toast = Toast.makeText(getApplicationContext(), ManageItems.this.getString(R.string.all_items_displayed), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }


            }
        });


        // Marks the scan as an add-row scan so onActivityResult checks the code against stored
        // barcodes instead of writing it into the dialog field.
        findViewById(R.id.button_barcode_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barcodeWhenAddingItem = true;

                IntentIntegrator scanIntegrator = new IntentIntegrator(ManageItems.this);
                // Scanning runs in the portrait capture activity with orientation locked.
                scanIntegrator.setCaptureActivity(CaptureActivityPortrait.class);
                scanIntegrator.setOrientationLocked(true).initiateScan();


            }
        });

    }


    /**
     * Shows getItemCount in the total label, with a trailing newline as part of the text.
     */
    public void setTotalItemCount() {
        TextView totalCount = findViewById(R.id.text_total_count);
        totalCount.setText(dbHelper.getItemCount() + "\n");
    }


    /**
     * Shows getNumberOfItems, the same count init uses for paging, in the item label.
     */
    public void setTotalNumberOfItems() {
        TextView itemCount = findViewById(R.id.text_item_count);
        itemCount.setText(dbHelper.getNumberOfItems() + "\n");
    }


    /**
     * Builds barcode suggestions from getAllBarcodeIds, copied into a growable ArrayList because
     * ArrayAdapter.add and remove fail on the fixed-size list from Arrays.asList.
     */
    private void autoCompleteBarcodeId() {
        AutoCompleteTextView textView = findViewById(R.id.autoCompleteTextView_barcode_add);

        adapterBarcode = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>(Arrays.asList(dbHelper.getAllBarcodeIds())));

        textView.setAdapter(adapterBarcode);
        // Suggestions appear after one typed character.
        textView.setThreshold(1);
    }


    /**
     * Closes the helper opened with this activity, after the superclass teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();


        dbHelper.closeDB();
    }


    /**
     * Handles the scanner's reply. parseActivityResult returns null for results that are not
     * scans, which go to the superclass; null contents mean the scan was cancelled. A non-empty
     * code goes to the add row or the barcode dialog depending on barcodeWhenAddingItem.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (scanningResult == null) {
            super.onActivityResult(requestCode, resultCode, intent);

        } else if (scanningResult.getContents() == null) {

            Toast toast = Toast.makeText(getApplicationContext(), ManageItems.this.getString(R.string.cancelled), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

        } else {

            Toast toast = Toast.makeText(getApplicationContext(), ManageItems.this.getString(R.string.scanned) + scanningResult.getContents(), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            String barcode_value = scanningResult.getContents();
            // An empty code is reported as not recognized and goes nowhere.
            if (barcode_value != null && !barcode_value.equals("")) {

                if (barcodeWhenAddingItem) {

                    // An add-row scan first checks whether the code already belongs to an item: if
                    // it does, that item is shown as a search result; if not, the code is placed
                    // in the barcode field so the next add assigns it.
                    String itemName_barcode = dbHelper.searchItemWithBarcodeInDb(barcode_value);
                    if (itemName_barcode != null) {

                        Log.d(getClass().getName(), ManageItems.this.getString(R.string.searched_item) + " = " + itemName_barcode);


                        Item item = dbHelper.getItem(itemName_barcode);


                        loadMoreButton.setVisibility(View.GONE);

                        Toast toast1 = Toast.makeText(getApplicationContext(), ManageItems.this.getString(R.string.item) + " " + item.getItem_name() + " " + ManageItems.this.getString(R.string.found) + "!", Toast.LENGTH_SHORT);
                        toast1.setGravity(Gravity.CENTER, 0, 0);
                        toast1.show();

                        getSearchedItem(item);

                    } else {

                        Toast toast1 = Toast.makeText(getApplicationContext(), getString(R.string.barcode_assign_now), Toast.LENGTH_SHORT);
                        toast1.setGravity(Gravity.CENTER, 0, 0);
                        toast1.show();

                        searchBarcode.setText(barcode_value);
                    }

                    // Cleared after handling an add-row scan; the dialog's scan button clears it too,
                    // so a dialog scan after a cancelled add-row scan still reaches the dialog field.
                    barcodeWhenAddingItem = false;

                } else {

                    // Otherwise the scan came from the barcode dialog, so the code is written into
                    // the dialog's field, where the done button reads it.
                    editTextBarcode = view.findViewById(R.id.editBarcodeDialog);
                    editTextBarcode.setText(barcode_value);

                }

            } else {

                Toast toast1 = Toast.makeText(getApplicationContext(), getString(R.string.barcode_not_recognized), Toast.LENGTH_SHORT);
                toast1.setGravity(Gravity.CENTER, 0, 0);
                toast1.show();
            }
        }
    }


    /**
     * Builds name suggestions from every item in the database, one entry per item name, in a
     * growable list for the same reason as the barcode adapter.
     */
    private void autoComplete() {
        AutoCompleteTextView textView = findViewById(R.id.autoCompleteTextView4);

        ArrayList<Item> all_items = dbHelper.getAllItems();
        String[] searchList = new String[all_items.size()];
        for (int i = 0; i < all_items.size(); i++) {
            searchList[i] = all_items.get(i).getItem_name();
        }

        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>(Arrays.asList(searchList)));
        textView.setAdapter(adapter);
        textView.setThreshold(1);
    }


    /**
     * Resets paging and rebuilds the table from the first page. Clearing the table and setting
     * startPos to 0 go together, because startPos is the index where the next row is inserted; the
     * item count is read before loading because loadSetOfItems uses it to cap rows.
     */
    public void init() {

        TableLayout table = findViewById(R.id.tableLayoutItems);
        table.removeAllViews();

        pagePosition = 0;
        startPos = 0;
        totalNumberOfItems = dbHelper.getNumberOfItems();

        loadSetOfItems(0, MAX_ITEMS);

        // number of pages, rounded up
        totalPages = (totalNumberOfItems / MAX_ITEMS) + (totalNumberOfItems % MAX_ITEMS == 0 ? 0 : 1);

        // The button shows only when more than one page exists. Example: 65 items give 65 / 30 = 2
        // plus 1 for the remainder of 5, so 3 pages and the button shows; exactly 30 items give 1
        // page and no button; 0 items give 0 pages.
        if (pagePosition < totalPages && totalNumberOfItems > MAX_ITEMS) {
            loadMoreButton.setVisibility(View.VISIBLE);
        } else {
            loadMoreButton.setVisibility(View.GONE);
        }
    }


    /**
     * Appends up to maxItems rows starting at database offset startPosition. Each row is inflated
     * from rows_table, whose children 0 to 4 are read as name, barcode, threshold, count and
     * delete icon, so the layout must keep that order. The loop also stops once startPos reaches
     * totalNumberOfItems.
     */
    public void loadSetOfItems(long startPosition, long maxItems) {

        final TableLayout table = findViewById(R.id.tableLayoutItems);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        ArrayList<Item> itemList = dbHelper.getLimitedItems(startPosition, maxItems);
        // Threshold text is read from this list by position, so it must hold at least as many
        // entries as itemList and in the same order.
        ArrayList<AdditionalItem> additionalItems = dbHelper.getLimitedAdditionalDetailItems(itemList);
        int itemListCount = itemList.size();

        for (int tableRowToAdd = 0; startPos < totalNumberOfItems && tableRowToAdd < itemListCount; tableRowToAdd++) {

            final View mainLayout = inflater.inflate(R.layout.rows_table, null);
            ViewGroup child = (ViewGroup) mainLayout;
            final TextView nameCell = (TextView) child.getChildAt(0);
            // ScrollingMovementMethod lets long cell text scroll inside its cell.
            nameCell.setMovementMethod(new ScrollingMovementMethod());


            final TextView barcodeCell = (TextView) child.getChildAt(1);
            barcodeCell.setMovementMethod(new ScrollingMovementMethod());


            final TextView thresholdCell = (TextView) child.getChildAt(2);
            thresholdCell.setMovementMethod(new ScrollingMovementMethod());

            // Captured as final so each row's listeners act on their own item.
            final long item_id=itemList.get(tableRowToAdd).getId();

            // This per-row lookup is a snapshot: the barcode text and the starting values of the
            // threshold and barcode dialogs come from it, while the threshold text comes from
            // additionalItems. Edits call init, which rebuilds rows and so refreshes the snapshot.
            final AdditionalItem additionalItem = dbHelper.getAdditionalDetailItem(itemList.get(tableRowToAdd));

            thresholdCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editLowItemCount(item_id, additionalItem.getThreshold_item_count());
                }
            });


            barcodeCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editBarcode(item_id, additionalItem.getBarcode_item());
                }
            });


            // A null barcode shows as an empty cell.
            final String barcode_Item = additionalItem.getBarcode_item();
            if (barcode_Item != null) {
                barcodeCell.setText(barcode_Item);
            } else {
                barcodeCell.setText("");
            }

            final TextView countCell = (TextView) child.getChildAt(3);
            countCell.setMovementMethod(new ScrollingMovementMethod());
            final ImageView deleteButton = (ImageView) child.getChildAt(4);
            deleteButton.setId((int) itemList.get(tableRowToAdd).getId());

            deleteButton.setTag(itemList.get(tableRowToAdd).getItem_name());
            nameCell.setText(itemList.get(tableRowToAdd).getItem_name());
            countCell.setText(itemList.get(tableRowToAdd).getItem_count() + "");
            thresholdCell.setText(additionalItems.get(tableRowToAdd).getThreshold_item_count() + "");
            // Inserting at startPos appends after the rows of earlier pages, since startPos equals
            // the number of rows placed since init cleared the table.
            table.addView(mainLayout,startPos);
            final String item_name=itemList.get(tableRowToAdd).getItem_name();

            // Delete acts on the item name and also gets the barcode so it can drop it from
            // suggestions; rename acts on the name alone.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    askToDeleteItem(item_name,barcode_Item);
                }
            });


            nameCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editItemName(item_name);
                }
            });



            // Advancing startPos keeps the insertion index and the total-count cap in step across
            // pages.
            startPos++;
        }

    }


    /**
     * Opens a dialog prefilled with the current threshold. OK with blank text leaves it unchanged;
     * a parse failure or zero shows a toast and reopens the dialog with the old value; any other
     * number is stored and the table rebuilt.
     */
    public void editLowItemCount(final long item_id, int item_count) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView tv = new TextView(this);
        tv.setTextColor(ContextCompat.getColor(this,android.R.color.black));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.setMargins(0, 20, 0, 0);
        tv.setPadding(0, 30, 0, 0);
        tv.setLayoutParams(llParams);
        tv.setText(getString(R.string.edit_threshold));
        tv.setGravity(Gravity.CENTER);
        builder.setCustomTitle(tv);
        builder.setMessage(getString(R.string.threshold_dialog));

        final EditText editItemThresholdCount = new EditText(this);
        editItemThresholdCount.setGravity(Gravity.CENTER);

        editItemThresholdCount.setHint(ManageItems.this.getString(R.string.enter_item_count));
        // Number input limits the keyboard to digits, but parseInt still rejects values beyond int
        // range.
        editItemThresholdCount.setInputType(InputType.TYPE_CLASS_NUMBER);
        editItemThresholdCount.setText("" + item_count);
        builder.setView(editItemThresholdCount);

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {


                String editCount = editItemThresholdCount.getText().toString().trim();

                if (editCount.trim().equals("")) {

                    Toast toast = Toast.makeText(getApplicationContext(), ManageItems.this.getString(R.string.threshold_unchanged), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                } else {

                    boolean valid = true;
                    // The starting 2 matters only on a parse failure: it is not 0, so the zero
                    // check below does not also fire and the dialog reopens once. Example:
                    // 9999999999 overflows int, parseInt throws, valid becomes false and one new
                    // dialog opens.
                    int newItemThresholdCount = 2;
                    try {
                        newItemThresholdCount = Integer.parseInt(editCount);
                    } catch (Exception e) {
                        valid = false;
                        Toast toast = Toast.makeText(getApplicationContext(), ManageItems.this.getString(R.string.threshold_unchanged) + " " + ManageItems.this.getString(R.string.enter_valid_number), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        editLowItemCount(item_id, item_count);
                    }

                    // Zero is refused as a threshold, and the dialog reopens with the old value.
                    if (newItemThresholdCount == 0) {
                        valid = false;

                        Toast toast = Toast.makeText(getApplicationContext(), ManageItems.this.getString(R.string.threshold_count_non_zero), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                        editLowItemCount(item_id, item_count);

                    }

                    if (valid) {

                        // The new value is stored against the item id, then init rebuilds the rows
                        // so their snapshots carry it.
                        dbHelper.updateAdditionalItemsThresholdCount(item_id, newItemThresholdCount);

                        Toast toast = Toast.makeText(getApplicationContext(), ManageItems.this.getString(R.string.threshold_changed_from) + " " + item_count + " " + ManageItems.this.getString(R.string.to) + " " + newItemThresholdCount + "!", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                        init();
                    }
                }
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        // Showing is skipped while the activity is finishing, so no dialog is attached to a
        // closing window.
        if (!ManageItems.this.isFinishing()) {
            builder.show();
        }

    }


    /**
     * Replaces the whole table with one row for item, built the same way as a loadSetOfItems row
     * except that the threshold text comes from the same additional-detail lookup as the dialogs.
     * pagePosition and startPos are left alone; callers hide load-more, and show-all or any edit
     * calls init to restore paging.
     */
    public void getSearchedItem(Item item) {

        final AdditionalItem additionalItem = dbHelper.getAdditionalDetailItem(item);

        final TableLayout table = findViewById(R.id.tableLayoutItems);
        table.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        final View mainLayout = inflater.inflate(R.layout.rows_table, null);
        ViewGroup child = (ViewGroup) mainLayout;
        final TextView nameCell = (TextView) child.getChildAt(0);
        nameCell.setMovementMethod(new ScrollingMovementMethod());


        final TextView barcodeCell = (TextView) child.getChildAt(1);
        barcodeCell.setMovementMethod(new ScrollingMovementMethod());


        final TextView thresholdCell = (TextView) child.getChildAt(2);
        thresholdCell.setMovementMethod(new ScrollingMovementMethod());

        final long item_id=item.getId();

        thresholdCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editLowItemCount(item_id, additionalItem.getThreshold_item_count());
            }
        });


        barcodeCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editBarcode(item_id, additionalItem.getBarcode_item());
            }
        });


        final String barcode_Item = additionalItem.getBarcode_item();
        if (barcode_Item != null) {
            barcodeCell.setText(barcode_Item);
        } else {
            barcodeCell.setText("");
        }

        final TextView countCell = (TextView) child.getChildAt(3);
        countCell.setMovementMethod(new ScrollingMovementMethod());
        final ImageView deleteButton = (ImageView) child.getChildAt(4);
        deleteButton.setId((int) item.getId());

        deleteButton.setTag(item.getItem_name());
        nameCell.setText(item.getItem_name());
        countCell.setText(item.getItem_count() + "");
        thresholdCell.setText(additionalItem.getThreshold_item_count() + "");
        // Added without an index, so after the clear above it is the only row.
        table.addView(mainLayout);

        final String item_name=item.getItem_name();

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askToDeleteItem(item_name,barcode_Item);
            }
        });


        nameCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editItemName(item_name);
            }
        });


    }


    /**
     * Asks for confirmation; yes deletes by trimmed name, rebuilds the table, removes the name and
     * the row's barcode from suggestions, and rereads both counts. No only closes the dialog.
     */
    public void askToDeleteItem(final String item_name, final String barcode_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.confirm_delete));
        builder.setMessage(ManageItems.this.getString(R.string.are_you_sure));

        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dbHelper.deleteItem(item_name.trim());

                Toast toast = Toast.makeText(getApplicationContext(), ManageItems.this.getString(R.string.item) + " " + item_name.trim() + " " + ManageItems.this.getString(R.string.deleted) + "!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                init();

                adapter.remove(item_name.trim());

                if (barcode_id != null && barcode_id != "") {
                adapterBarcode.remove(barcode_id.trim());
            }

                setTotalItemCount();
                setTotalNumberOfItems();

                dialog.dismiss();

            }

        });

        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();

        if (!ManageItems.this.isFinishing()) {
            alert.show();
        }

    }


    /**
     * Opens the barcode dialog on the shared view, prefilled with the item's current barcode. Done
     * accepts the typed or scanned code when no row holds it, or when the single row holding it
     * belongs to this item; otherwise it reports the barcode as taken and reopens the dialog with
     * the old barcode.
     */
    public void editBarcode(final long item_id, final String barcode_id) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.edit_barcode));

        // A view can have only one parent and the previous dialog may still hold this one, so it
        // is detached before setView to avoid an IllegalStateException.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        builder.setView(view);

        editTextBarcode = view.findViewById(R.id.editBarcodeDialog);
        if (barcode_id != null) {
            editTextBarcode.setText(barcode_id);
        } else {
            editTextBarcode.setText("");
        }


        view.findViewById(R.id.button_barcode_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag routes the scan result into this dialog's field instead of the
                // add row.
                barcodeWhenAddingItem = false;

                IntentIntegrator scanIntegrator = new IntentIntegrator(ManageItems.this);
                scanIntegrator.setCaptureActivity(CaptureActivityPortrait.class);
                scanIntegrator.setOrientationLocked(true).initiateScan();

            }
        });




        builder.setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                String newBarcode = editTextBarcode.getText().toString().trim();

                // Both the number of rows carrying the new code and the first such row are read;
                // barcodeItemId stays -1 when no row matches.
                int barcodeCount = dbHelper.getAdditionalDetailItemFromBarcodeRows(newBarcode);
                AdditionalItem barcodeRow = dbHelper.getAdditionalDetailItemFromBarcode(newBarcode);
                long barcodeItemId = -1;
                if (barcodeRow != null) {
                    barcodeItemId = barcodeRow.getItem_id();
                }

                // Example: item 7 has barcode A. Entering A gives count 1 and owner 7, so it is
                // saved again; entering B held by item 9 gives owner 9, so it is refused and the
                // dialog reopens showing A; entering an unused C gives count 0 and is saved.
                if (barcodeCount == 1) {

                    if (barcodeRow != null && barcodeItemId == item_id) {

                        Toast toast = Toast.makeText(getApplicationContext(), ManageItems.this.getString(R.string.barcode_updated), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                        dbHelper.updateBarcode(item_id, newBarcode);
                        // The suggestion list swaps the old code for the new one before init
                        // rebuilds the table.
                        adapterBarcode.remove(barcode_id);
                        adapterBarcode.add(newBarcode);

                        init();
                    } else {

                        Toast toast = Toast.makeText(getApplicationContext(), ManageItems.this.getString(R.string.barcode_exists), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                        editBarcode(item_id, barcode_id);

                    }

                } else if (barcodeCount == 0) {
                    Toast toast = Toast.makeText(getApplicationContext(), ManageItems.this.getString(R.string.barcode_updated), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    dbHelper.updateBarcode(item_id, newBarcode);
                    adapterBarcode.remove(barcode_id);
                    adapterBarcode.add(newBarcode);

                    init();

                } else {

                    // More than one row holding the code is refused the same way as a code owned
                    // by another item.
                    Toast toast = Toast.makeText(getApplicationContext(), ManageItems.this.getString(R.string.barcode_exists), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    editBarcode(item_id, barcode_id);

                }

                // The current dialog closes after every branch, including those that just opened a
                // fresh one.
                dialog.cancel();

            }

        });


        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();

        if (!ManageItems.this.isFinishing()) {

            alert.show();
        }

    }


    /**
     * Opens a rename dialog prefilled with the old name. Blank input, or a name that
     * updateItemName answers with null, reopens the dialog with the old name; success records the
     * change, rebuilds the table and swaps the name in the suggestions.
     */
    public void editItemName(final String previous_name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView tv = new TextView(this);
        tv.setTextColor(ContextCompat.getColor(this,android.R.color.black));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.setMargins(0, 20, 0, 0);
        tv.setPadding(0, 30, 0, 0);
        tv.setLayoutParams(llParams);
        tv.setText(getString(R.string.edit_item));
        tv.setGravity(Gravity.CENTER);
        builder.setCustomTitle(tv);
        builder.setMessage(getString(R.string.edit_item_message));

        final EditText editTextItemName = new EditText(this);
        editTextItemName.setGravity(Gravity.CENTER);
        editTextItemName.setHint(getString(R.string.edit_item_hint));
        editTextItemName.setText(previous_name);
        builder.setView(editTextItemName);

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                String editItem_name = editTextItemName.getText().toString().trim();
                if (editItem_name.trim().equals("")) {

                    Toast toast = Toast.makeText(getApplicationContext(), ManageItems.this.getString(R.string.edit_item_valid_name), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    editItemName(previous_name);

                } else {

                    // updateItemName returning null is reported as a name already in use.
                    String newName = dbHelper.updateItemName(previous_name, editItem_name);
                    if (newName == null) {

                        Toast toast = Toast.makeText(getApplicationContext(), ManageItems.this.getString(R.string.item_already_exists) + " " + ManageItems.this.getString(R.string.edit_item_valid_name), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        editItemName(previous_name);


                    } else {

                        Toast toast = Toast.makeText(getApplicationContext(), ManageItems.this.getString(R.string.edit_item_success) + " " + ManageItems.this.getString(R.string.from) + " " + previous_name + " " + ManageItems.this.getString(R.string.to) + " " + editItem_name + " " + ManageItems.this.getString(R.string.successfully) + "!", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                        // The rename is recorded through createTransaction against the previous
                        // name, with a message giving the new one.
                        dbHelper.createTransaction("renamed to " + editItem_name, previous_name, 0, null, "Changed item name");

                        init();

                        adapter.remove(previous_name);
                        adapter.add(editItem_name);

                        setTotalItemCount();
                        setTotalNumberOfItems();

                    }
                }

            }
        });

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        if (!ManageItems.this.isFinishing()) {

            builder.show();
        }

    }

}
