/*
 * Drives the ManageTransactions screen under Robolectric. Each test seeds items through the shared
 * db helper and writes any setting keys before open() builds the activity, because the screen
 * reads them when it is built. It then puts an amount in a row's amount cell and taps that row's
 * add or remove cell. The checks read the table, the toasts and the transactions the screen wrote
 * back. The last test covers paging, search by name and barcode, show-all and scanning.
 */
package inventory.management.manage.stock.retail.wholesale;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import inventory.management.manage.stock.retail.wholesale.database.MySqliteHelper;
import inventory.management.manage.stock.retail.wholesale.database.Transaction;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Locale;

public class ManageTransactionsTest extends UiTest {

    /**
     * Column positions within a row of tableTransactions: the add button, the amount field and the
     * remove button. Column 2 holds the stock count that the assertions read.
     */
    private static final int ADD = 3, AMOUNT = 4, REMOVE = 5;

    private void open() {
        activity = Robolectric.buildActivity(ManageTransactions.class).setup().get();
    }

    /**
     * The amount is set before the tap because the screen reads it on click. click also idles the
     * main looper, so any toast or dialog is already up when this returns.
     */
    private void change(int row, String amount, int button) {
        ((EditText) cell(R.id.tableTransactions, row, AMOUNT)).setText(amount);
        click(cell(R.id.tableTransactions, row, button));
    }

    /**
     * Fails unless the item has exactly one transaction, which proves that a single tap wrote a
     * single row.
     */
    private Transaction only(String item) {
        ArrayList<Transaction> transactions = db.getTransactionsForItem(item);
        assertEquals(1, transactions.size());
        return transactions.get(0);
    }

    @Test
    public void addsAndRemovesStock() {
        // A device whose language writes other digits still logs the time in the table's shape.
        Locale.setDefault(new Locale("ar", "EG"));
        db.createItem("Milk", 0, "", 2);
        db.createItem("Soap", 5, "", 2);
        open();

        // Milk goes 0 + 4 = 4 and Soap goes 5 - 2 = 3. The total label then reads 7, the sum of
        // the counts in the rows.
        change(0, "4", ADD);
        change(1, "2", REMOVE);

        assertArrayEquals(new String[]{"4", "3"}, column(R.id.tableTransactions, 2));
        assertEquals("7", text(R.id.text_total_count_transactions));
        Transaction added = only("Milk");
        assertEquals("add", added.getTransaction_type());
        assertEquals(4, added.getItem_spent());
        // In Java regex, \d matches ASCII digits only, so the timestamp must stay in yyyy-MM-dd
        // HH:mm:ss form under the Arabic default locale.
        assertTrue(added.getTimestamp().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("remove", only("Soap").getTransaction_type());
        assertEquals(3, db.getItem("Soap").getItem_count());
    }

    @Test
    public void refusesEmptyAmountNonNumberAndRemovalBelowZero() {
        db.createItem("Milk", 1, "", 2);
        open();

        // Empty text, a non-number and removing 2 from a count of 1 are each refused with a toast.
        // All three leave the count at 1 and write no transaction.
        change(0, "", ADD);
        assertEquals(activity.getString(R.string.put_item_count), toast());
        change(0, "two", REMOVE);
        assertEquals(activity.getString(R.string.enter_valid_number), toast());
        change(0, "2", REMOVE);
        // Only the prefix is compared, so the failure toast may carry more text after it.
        assertTrue(toast().startsWith(activity.getString(R.string.transaction_failed)));

        assertEquals(1, db.getItem("Milk").getItem_count());
        assertEquals(0, db.getNumberOfTransactions());
    }

    @Test
    public void allowsNegativeStockWhenEnabled() {
        db.createItem("Milk", 1, "", 2);
        // With the negative-stock key at 1, removing 3 from 1 gives 1 - 3 = -2 instead of a
        // refusal, and the row shows -2.
        db.updateKeyValue(MySqliteHelper.KEY_ENABLE_NEGATIVE_STOCK, 1);
        open();

        change(0, "3", REMOVE);

        assertEquals(-2, db.getItem("Milk").getItem_count());
        assertEquals("-2", column(R.id.tableTransactions, 2)[0]);
    }

    @Test
    public void asksForTheDescriptionFirst() {
        db.createItem("Milk", 0, "", 2);
        db.updateKeyValue(MySqliteHelper.KEY_ENABLE_DESCRIPTION, 1);
        open();

        change(0, "6", ADD);
        // With the description key on, the tap only opens a dialog, and nothing is written until
        // its positive button is pressed.
        assertEquals(0, db.getNumberOfTransactions());
        // The add of 6 lands only now, with the typed description stored against the new
        // transaction's id.
        answer("From the market", BUTTON_POSITIVE);

        assertEquals(6, db.getItem("Milk").getItem_count());
        assertEquals("From the market", db.getTransactionDescription(only("Milk").getId()));
    }

    @Test
    public void asksForTheDateAndTimeFirst() {
        db.createItem("Milk", 5, "", 2);
        db.updateKeyValue(MySqliteHelper.KEY_ENABLE_TRANSACTION_DATE, 1);
        db.updateKeyValue(MySqliteHelper.KEY_ENABLE_DESCRIPTION, 1);
        open();

        change(0, "2", REMOVE);
        // With both keys on, one dialog holds the date picker, the time picker and the description
        // field. The month index 0 means January because Calendar months count from zero. The
        // stored seconds come out as 00.
        View form = shadowOf(dialog()).getView();
        find(form, CustomDatePicker.class).updateDate(2024, 0, 5);
        TimePicker time = find(form, TimePicker.class);
        time.setHour(9);
        time.setMinute(5);
        ((TextView) form.findViewById(R.id.transaction_description)).setText("Broken");
        click(dialog().getButton(BUTTON_POSITIVE));

        Transaction removed = only("Milk");
        assertEquals("2024-01-05 09:05:00", removed.getTimestamp());
        assertEquals("Broken", db.getTransactionDescription(removed.getId()));
        // 5 - 2 = 3 once the dialog is confirmed.
        assertEquals(3, db.getItem("Milk").getItem_count());
    }

    @Test
    public void searchesScansShowsAllAndLoadsMore() {
        for (int i = 0; i < 35; i++) {
            // The names run from Item 00 to Item 34, each with a count of 1, and only Item 07 gets
            // barcode 777. The two-digit names make "Item 03" match one row.
            db.createItem(String.format("Item %02d", i), 1, i == 7 ? "777" : "", 2);
        }
        open();
        View loadMore = activity.findViewById(R.id.buttonLoadMoreTransactionItems);
        // The first page holds 30 rows. Load more adds the remaining 5, and the next tap hides the
        // button.
        assertEquals(30, column(R.id.tableTransactions, 0).length);
        click(loadMore);
        assertEquals(35, column(R.id.tableTransactions, 0).length);
        click(loadMore);
        assertEquals(View.GONE, loadMore.getVisibility());

        type(R.id.autoCompleteTextView, "Item 03");
        click(R.id.button3);
        assertArrayEquals(new String[]{"Item 03"}, column(R.id.tableTransactions, 0));
        type(R.id.autoCompleteTextView, "Item 03");
        type(R.id.autoCompleteTextView_barcode, "777");
        // With a name and a barcode both typed, the barcode decides: the result is Item 07, not
        // Item 03.
        click(R.id.button3);
        assertArrayEquals(new String[]{"Item 07"}, column(R.id.tableTransactions, 0));
        type(R.id.autoCompleteTextView_barcode, "999");
        click(R.id.button3);
        assertEquals(activity.getString(R.string.barcode_not_assigned), toast());

        click(R.id.button13);
        // button13 drops the filter and returns to the first page of 30.
        assertEquals(30, column(R.id.tableTransactions, 0).length);

        click(R.id.button_barcode);
        scan("777");
        assertArrayEquals(new String[]{"Item 07"}, column(R.id.tableTransactions, 0));
        // The total stays at 35 while one row is shown, so it counts all items, not only the
        // visible rows.
        assertEquals("35", text(R.id.text_total_count_transactions));
    }
}
