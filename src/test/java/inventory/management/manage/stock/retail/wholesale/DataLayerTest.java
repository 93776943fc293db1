/*
 * Tests for two database layers: DBHelper, which keeps customers and suppliers in its own
 * inventory1.db, and the item, transaction and settings queries called on db. Each test seeds
 * rows, calls the query under test and compares the results, with describe flattening transactions
 * into one string. The last test hand-builds a version-1 inventory.db before the first query, so
 * that query runs the upgrade path.
 */
package inventory.management.manage.stock.retail.wholesale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import inventory.management.manage.stock.retail.wholesale.database.DBHelper;
import inventory.management.manage.stock.retail.wholesale.database.Item;
import inventory.management.manage.stock.retail.wholesale.database.MySqliteHelper;
import inventory.management.manage.stock.retail.wholesale.database.Transaction;
import inventory.management.manage.stock.retail.wholesale.model.CustomerModel;
import inventory.management.manage.stock.retail.wholesale.model.SupplierModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class DataLayerTest extends UiTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Joins name, type, spent amount and timestamp for each transaction, each entry ended by ';',
     * so order and content compare in one assertion.
     */
    private static String describe(List<Transaction> transactions) {
        StringBuilder text = new StringBuilder();
        for (Transaction t : transactions) {
            text.append(t.getItem_name()).append(' ').append(t.getTransaction_type()).append(' ')
                    .append(t.getItem_spent()).append(' ').append(t.getTimestamp()).append(';');
        }
        return text.toString();
    }

    @Test
    public void customersAndSuppliers() {
        DBHelper helper = new DBHelper(app);
        CustomerModel customer = new CustomerModel();
        customer.setName("Ann");
        customer.setPhone("555-0100");
        // One model object is inserted twice with only the name changed, and both rows come back
        // with their own names.
        helper.insertCustomerDetails(customer);
        customer.setName("Bob");
        helper.insertCustomerDetails(customer);
        SupplierModel supplier = new SupplierModel();
        supplier.setName("Farm");
        supplier.setEmail("farm@mail.example");
        helper.insertSupplierDetails(supplier);

        List<CustomerModel> customers = helper.getCustomerDetails();
        // Customers come back in insertion order, Ann before Bob.
        assertEquals("Ann", customers.get(0).getName());
        assertEquals("555-0100", customers.get(0).getPhone());
        assertEquals("farm@mail.example", helper.getSupplierDetails().get(0).getEmail());
        assertEquals(1, helper.getTotalSupplier());

        // Delete methods return the number of rows removed: 1 for an existing id, 0 for an id with
        // no row, such as 999.
        assertEquals(1, (int) helper.deleteCustomer(customers.get(0).getId()));
        assertEquals(0, (int) helper.deleteSupplier(999));
        assertEquals("Bob", helper.getCustomerDetails().get(0).getName());
        assertEquals(1, helper.getCustomerDetails().size());
        assertTrue(app.getDatabasePath("inventory1.db").exists());
        helper.close();
    }

    @Test
    public void mergesItemsThenDeletesAllFreeingTheirBarcodes() {
        // Merging an existing name adds the counts, 3 + 2 = 5, and keeps the first barcode and
        // threshold; the later 999 and 9 are dropped.
        db.mergeItems("Milk", 3, "123", 4);
        db.mergeItems("Soap", 1, "", 2);
        db.mergeItems("Milk", 2, "999", 9);

        Item milk = db.getItem("Milk");
        assertEquals(5, milk.getItem_count());
        assertEquals("123", db.getBarcodeId(milk.getId()));
        assertEquals(4, db.getItemThresholdCount(milk.getId()));
        assertEquals(1, db.getItem("Soap").getItem_count());

        // After deleteAllItems the barcode 123 can be given to a new item, so deleting the items
        // frees their barcodes too.
        db.deleteAllItems();
        db.createItem("Tea", 0, "123", 2);
        assertEquals("Tea", db.searchItemWithBarcodeInDb("123"));
    }

    @Test
    public void transactionHistoryQueries() {
        // Inserted out of timestamp order, so the range queries, which sort newest timestamp
        // first, differ from getAllTransactions, which keeps insertion order.
        db.createTransaction("add", "Milk", 5, "2024-01-01 08:00:00", null);
        db.createTransaction("remove", "Soap", 2, "2024-01-03 08:00:00", null);
        db.createTransaction("remove", "Milk", 1, "2024-01-02 08:00:00", null);

        assertEquals("Milk add 5 2024-01-01 08:00:00;Soap remove 2 2024-01-03 08:00:00;Milk remove 1 2024-01-02 08:00:00;",
                describe(db.getAllTransactions(db.getReadableDatabase())));
        // getRangeTransactions(offset, limit): (0, 2) gives the two newest rows and (2, 2) the one
        // left over.
        assertEquals("Soap remove 2 2024-01-03 08:00:00;Milk remove 1 2024-01-02 08:00:00;",
                describe(db.getRangeTransactions(0, 2)));
        assertEquals("Milk add 5 2024-01-01 08:00:00;", describe(db.getRangeTransactions(2, 2)));
        // The search matches a substring of the item name, so il finds both Milk rows.
        assertEquals("Milk add 5 2024-01-01 08:00:00;Milk remove 1 2024-01-02 08:00:00;",
                describe(db.getAllSimilarTransactions("il")));
        assertEquals(describe(db.getAllSimilarTransactions("Milk")), describe(db.getTransactionsForItem("Milk")));

        // The row removed is Soap's, the newest by timestamp, though the Milk removal was inserted
        // last.
        db.deleteLastTransaction();
        assertEquals("Milk add 5 2024-01-01 08:00:00;Milk remove 1 2024-01-02 08:00:00;",
                describe(db.getAllTransactions(db.getReadableDatabase())));
    }

    @Test
    public void upgradesAVersionOneDatabase() {
        // SQLite cannot create a file in a folder that does not exist, and no helper has opened a
        // database yet to make it.
        app.getDatabasePath("inventory.db").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("inventory.db"), null);
        // The old schema: items without barcode or threshold columns, transactions without a
        // description.
        old.execSQL("create table items ( _id integer primary key autoincrement, item_name text not null, item_count integer);");
        old.execSQL("create table transactions ( _id integer primary key autoincrement, item_name text, timestamp text not null,"
                + " transaction_type text not null, item_spent integer);");
        old.execSQL("insert into items (item_name, item_count) values ('Milk', 4), ('Soap', 0)");
        old.execSQL("insert into transactions (item_name, timestamp, transaction_type, item_spent)"
                + " values ('Milk', '2020-05-01 10:00:00', 'add', 4)");
        // Version 1 makes the helper treat the file as old and run its upgrade when it is first
        // opened.
        old.setVersion(1);
        old.close();

        // This first call opens the database and so triggers the upgrade; both rows survive it.
        ArrayList<Item> items = db.getAllItems();
        assertEquals(2, items.size());
        assertEquals(4, items.get(0).getItem_count());
        assertEquals("Milk add 4 2020-05-01 10:00:00;", describe(db.getTransactionsForItem("Milk")));
        for (Item item : items) {
            // Every carried-over item gets the threshold 2.
            assertEquals(2, db.getAdditionalDetailItem(item).getThreshold_item_count());
        }
        String[] keys = {MySqliteHelper.KEY_ENABLE_TRANSACTION_DATE, MySqliteHelper.KEY_ENABLE_NEGATIVE_STOCK,
                MySqliteHelper.KEY_ENABLE_DESCRIPTION, MySqliteHelper.KEY_ENABLE_OUT_OF_STOCK_NOTIFICATIONS,
                MySqliteHelper.KEY_ENABLE_LOW_INVENTORY_NOTIFICATIONS, MySqliteHelper.KEY_THRESHOLD_ITEM_COUNT,
                MySqliteHelper.KEY_NOTIFICATION_TIME_HOURS, MySqliteHelper.KEY_NOTIFICATION_TIME_MINUTES,
                MySqliteHelper.KEY_NOTIFICATION_SUNDAY, MySqliteHelper.KEY_NOTIFICATION_MONDAY,
                MySqliteHelper.KEY_NOTIFICATION_TUESDAY, MySqliteHelper.KEY_NOTIFICATION_WEDNESDAY,
                MySqliteHelper.KEY_NOTIFICATION_THURSDAY, MySqliteHelper.KEY_NOTIFICATION_FRIDAY,
                MySqliteHelper.KEY_NOTIFICATION_SATURDAY};
        // Each settings key must exist after the upgrade; the notification hour starts at 8.
        for (String key : keys) {
            assertTrue(key, db.getKeyValue(key) != null);
        }
        assertEquals(8, db.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_TIME_HOURS).getValue());
        // A transaction with no timestamp and with a description inserts after the upgrade, making
        // two rows.
        db.createTransaction("add", "Soap", 1, null, "After the upgrade");
        assertEquals(2, db.getNumberOfTransactions());
    }
}
