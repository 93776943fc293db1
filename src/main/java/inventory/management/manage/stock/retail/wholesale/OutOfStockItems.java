/*
 * Builds a read-only list of item names and counts from one of two database queries, chosen by an
 * intent extra. The helper is created with the activity, used once in onCreate and closed in
 * onDestroy.
 */
package inventory.management.manage.stock.retail.wholesale;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import inventory.management.manage.stock.retail.wholesale.database.Item;
import inventory.management.manage.stock.retail.wholesale.database.MySqliteHelper;

import java.util.ArrayList;

/**
 * Opened from the reminder notifications. The string extra "outOfStockNotification" is "true" for
 * the out-of-stock reminder, which lists the items out of stock; otherwise the low-inventory items
 * are listed. Each line shows an item's name and count.
 */
public class OutOfStockItems extends AppCompatActivity {

    /**
     * Built from MyApp's context when the activity is constructed, before onCreate, so it relies
     * on that context already being set.
     */
    MySqliteHelper dbHelper = new MySqliteHelper(MyApp.getContext());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_of_stock_items);

        ArrayList<Item> items;
        TextView title = findViewById(R.id.text_out_of_stock_title);
        // Comparing from the literal side needs no null check: a missing extra falls through to
        // the low-inventory branch.
        if ("true".equals(getIntent().getStringExtra("outOfStockNotification"))) {
            title.setText(getString(R.string.out_of_stock_items));
            // Passing 0 and the current number of matching items asks for the whole set at once
            // rather than one page.
            items = dbHelper.getAllOutOfStockItems(0, dbHelper.getNumberOfOutOfStockItems());
        } else {
            title.setText(getString(R.string.low_inventory_items));
            items = dbHelper.getAllLowInventoryItems(0, dbHelper.getNumberOfLowInventoryItems());
        }

        ArrayList<String> lines = new ArrayList<String>();
        for (Item item : items) {
            lines.add(item.getItem_name() + " : " + item.getItem_count());
        }
        ListView list = findViewById(R.id.list_out_of_stock_items);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dbHelper.closeDB();
    }
}
