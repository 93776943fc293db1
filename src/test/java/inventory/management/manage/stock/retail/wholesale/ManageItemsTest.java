/*
 * Robolectric tests for the item list screen: adding, searching, paging, and the per-cell dialogs
 * for rename, threshold, barcode and delete. Items are seeded through db or through the add row,
 * and results are read from the table columns, the count texts, the autocomplete adapters and db
 * lookups. The columns of tableLayoutItems are name, barcode, threshold and count, column 4 opens
 * the delete confirmation, and rows are sorted by name.
 */
package inventory.management.manage.stock.retail.wholesale;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import inventory.management.manage.stock.retail.wholesale.database.Transaction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ManageItemsTest extends UiTest {

    private void open() {
        activity = Robolectric.buildActivity(ManageItems.class).setup().get();
    }

    /**
     * Fills the add row's name and barcode fields and presses its add button, button11.
     */
    private void add(String name, String barcode) {
        type(R.id.autoCompleteTextView4, name);
        type(R.id.autoCompleteTextView_barcode_add, barcode);
        click(R.id.button11);
    }

    /**
     * Number of suggestions in an autocomplete field's adapter.
     */
    private int suggestions(int id) {
        return ((AutoCompleteTextView) activity.findViewById(id)).getAdapter().getCount();
    }

    @Test
    public void addsItemsWithAndWithoutBarcode() {
        open();
        add("Soap", "111");
        // The trailing space is trimmed, and the item without a barcode gets an empty barcode
        // cell.
        add("Apples ", "");

        assertArrayEquals(new String[]{"Apples", "Soap"}, column(R.id.tableLayoutItems, 0));
        assertArrayEquals(new String[]{"", "111"}, column(R.id.tableLayoutItems, 1));
        // New items start with threshold 2 and count 0.
        assertArrayEquals(new String[]{"2", "2"}, column(R.id.tableLayoutItems, 2));
        assertArrayEquals(new String[]{"0", "0"}, column(R.id.tableLayoutItems, 3));
        assertEquals("2", text(R.id.text_item_count));
        assertEquals(2, suggestions(R.id.autoCompleteTextView4));
        // Name suggestions keep insertion order, so Apples, added second, is at index 1, and the
        // empty barcode adds no barcode suggestion.
        assertEquals("Apples", ((AutoCompleteTextView) activity.findViewById(R.id.autoCompleteTextView4)).getAdapter().getItem(1));
        assertEquals(1, suggestions(R.id.autoCompleteTextView_barcode_add));
    }

    @Test
    public void refusesBlankNameTakenNameAndTakenBarcode() {
        db.createItem("Soap", 0, "111", 2);
        open();

        add("  ", "222");
        // A blank name is refused with the add_item toast, and the barcode field keeps its text.
        assertEquals(activity.getString(R.string.add_item), toast());
        assertEquals("222", text(R.id.autoCompleteTextView_barcode_add));

        add("Soap", "");
        assertEquals(activity.getString(R.string.item_already_exists), toast());
        assertEquals(1, db.getNumberOfItems());

        // A barcode already given to Soap blocks the new item entirely.
        add("Milk", "111");
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.item_barcode_exists)));
        assertEquals("Soap", db.searchItemWithBarcodeInDb("111"));
        assertNull(db.getItem("Milk"));
    }

    @Test
    public void searchesByNameAndBarcodeThenShowsAll() {
        db.createItem("Soap", 0, "111", 2);
        db.createItem("Milk", 0, "222", 2);
        open();

        type(R.id.autoCompleteTextView4, "Milk");
        type(R.id.autoCompleteTextView_barcode_add, "111");
        // With both fields filled, button10 searches by barcode, so Soap is shown and not Milk.
        click(R.id.button10);
        assertArrayEquals(new String[]{"Soap"}, column(R.id.tableLayoutItems, 0));

        type(R.id.autoCompleteTextView_barcode_add, "");
        // With the barcode field empty the search falls back to the name.
        click(R.id.button10);
        assertArrayEquals(new String[]{"Milk"}, column(R.id.tableLayoutItems, 0));

        type(R.id.autoCompleteTextView4, "Bread");
        click(R.id.button10);
        assertEquals(activity.getString(R.string.no_such_item), toast());
        type(R.id.autoCompleteTextView_barcode_add, "999");
        click(R.id.button10);
        // An unknown barcode gives its own toast, distinct from the one for an unknown name.
        assertEquals(activity.getString(R.string.barcode_not_assigned), toast());

        click(R.id.button12);
        assertArrayEquals(new String[]{"Milk", "Soap"}, column(R.id.tableLayoutItems, 0));
    }

    @Test
    public void loadsMoreItemsPageByPage() {
        for (int i = 0; i < 65; i++) {
            // Two-digit numbers make name order equal creation order; item i has count i.
            db.createItem(String.format("Item %02d", i), i, "", 2);
        }
        open();
        View loadMore = activity.findViewById(R.id.buttonLoadMore);
        // Pages are 30 rows: 30, then 60 (index 59 is Item 59), then all 65; a third press hides
        // the button and shows a toast.
        assertEquals(30, column(R.id.tableLayoutItems, 0).length);
        assertEquals(View.VISIBLE, loadMore.getVisibility());

        click(loadMore);
        assertEquals("Item 59", column(R.id.tableLayoutItems, 0)[59]);
        click(loadMore);
        assertEquals(65, column(R.id.tableLayoutItems, 0).length);
        click(loadMore);
        assertEquals(View.GONE, loadMore.getVisibility());
        assertEquals(activity.getString(R.string.all_items_displayed), toast());
        // The total is the sum of the counts 0 to 64, 65 × 64 / 2 = 2080.
        assertEquals(65 * 64 / 2 + "", text(R.id.text_total_count));
    }

    @Test
    public void renamesItemAndLogsIt() {
        db.createItem("Soap", 3, "", 2);
        db.createItem("Milk", 1, "", 2);
        open();

        // Row 1, column 0 is Soap, since Milk sorts first; clicking a name opens the rename
        // dialog.
        click(cell(R.id.tableLayoutItems, 1, 0));
        answer("Milk", BUTTON_POSITIVE);
        // Renaming to a taken name is refused, and the dialog then shows the original name; a
        // blank name is refused next.
        assertEquals("Soap", ((EditText) shadowOf(dialog()).getView()).getText().toString());
        answer(" ", BUTTON_POSITIVE);
        answer("Hand soap", BUTTON_POSITIVE);

        assertArrayEquals(new String[]{"Hand soap", "Milk"}, column(R.id.tableLayoutItems, 0));
        assertEquals(3, db.getItem("Hand soap").getItem_count());
        Transaction renamed = db.getTransactionsForItem("Soap").get(0);
        // The rename is logged under the old name, with type renamed to plus the new name and 0
        // spent.
        assertEquals("renamed to Hand soap", renamed.getTransaction_type());
        assertEquals(0, renamed.getItem_spent());
        AutoCompleteTextView names = activity.findViewById(R.id.autoCompleteTextView4);
        // The old name is removed from the name suggestions.
        assertEquals(-1, ((android.widget.ArrayAdapter<String>) names.getAdapter()).getPosition("Soap"));
    }

    @Test
    public void editsThresholdRefusingZeroAndNonNumbers() {
        db.createItem("Soap", 3, "", 2);
        open();
        long id = db.getItem("Soap").getId();

        click(cell(R.id.tableLayoutItems, 0, 2));
        // 0 is refused with a toast, and a value beyond int range leaves the threshold at 2.
        answer("0", BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.threshold_count_non_zero), toast());
        answer("99999999999", BUTTON_POSITIVE);
        assertEquals(2, db.getItemThresholdCount(id));
        answer("5", BUTTON_POSITIVE);

        assertEquals(5, db.getItemThresholdCount(id));
        assertEquals("5", column(R.id.tableLayoutItems, 2)[0]);
    }

    @Test
    public void editsBarcodeRefusingAnotherItemsAndTakingAScan() {
        db.createItem("Soap", 0, "111", 2);
        db.createItem("Milk", 0, "", 2);
        open();
        long milk = db.getItem("Milk").getId();

        // Row 0 is Milk; column 1 opens its barcode dialog, and 111 is already Soap's, so it is
        // refused.
        click(cell(R.id.tableLayoutItems, 0, 1));
        answer("111", BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.barcode_exists), toast());
        assertEquals(null, db.getBarcodeId(milk));

        // The dialog's scan button fills its field with 333; answer(null) then confirms without
        // typing.
        click(dialog().findViewById(R.id.button_barcode_dialog));
        scan("333");
        answer(null, BUTTON_POSITIVE);
        assertEquals("Milk", db.searchItemWithBarcodeInDb("333"));
        assertArrayEquals(new String[]{"333", "111"}, column(R.id.tableLayoutItems, 1));
    }

    @Test
    public void deletesItemAfterConfirmation() {
        db.createItem("Soap", 4, "111", 2);
        db.createItem("Milk", 1, "", 2);
        open();

        // Row 1, column 4 is Soap's delete cell, which asks for confirmation first.
        click(cell(R.id.tableLayoutItems, 1, 4));
        click(dialog().getButton(BUTTON_POSITIVE));

        assertNull(db.getItem("Soap"));
        assertArrayEquals(new String[]{"Milk"}, column(R.id.tableLayoutItems, 0));
        // The total and both suggestion lists drop Soap: the total is Milk's count, 1.
        assertEquals("1", text(R.id.text_total_count));
        assertEquals(1, suggestions(R.id.autoCompleteTextView4));
        assertEquals(0, suggestions(R.id.autoCompleteTextView_barcode_add));
    }

    @Test
    public void scansFromTheAddRow() {
        db.createItem("Soap", 0, "111", 2);
        db.createItem("Milk", 0, "", 2);
        open();

        click(R.id.button_barcode_add);
        // Scanning a known barcode filters the table to that item and hides the load-more button.
        scan("111");
        assertArrayEquals(new String[]{"Soap"}, column(R.id.tableLayoutItems, 0));
        assertFalse(activity.findViewById(R.id.buttonLoadMore).isShown());

        click(R.id.button_barcode_add);
        // An unknown barcode is put in the add row's barcode field instead.
        scan("555");
        assertEquals("555", text(R.id.autoCompleteTextView_barcode_add));

        click(R.id.button_barcode_add);
        // A cancelled scan shows the cancelled toast.
        scan(null);
        assertEquals(activity.getString(R.string.cancelled), toast());

        click(cell(R.id.tableLayoutItems, 0, 1));
        click(dialog().findViewById(R.id.button_barcode_dialog));
        scan("777");
        // A scan started from the barcode dialog fills the dialog's field and leaves the add row
        // untouched.
        assertEquals("777", ((EditText) dialog().findViewById(R.id.editBarcodeDialog)).getText().toString());
        assertEquals("555", text(R.id.autoCompleteTextView_barcode_add));
    }
}
