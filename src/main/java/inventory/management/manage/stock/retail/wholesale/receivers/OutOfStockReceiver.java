/*
 * Runs when a weekly out-of-stock alarm broadcast arrives, counts out-of-stock items in the
 * database, and starts OutOfStockService to notify the user.
 */
package inventory.management.manage.stock.retail.wholesale.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import inventory.management.manage.stock.retail.wholesale.MyApp;
import inventory.management.manage.stock.retail.wholesale.database.MySqliteHelper;
import inventory.management.manage.stock.retail.wholesale.services.OutOfStockService;

public class OutOfStockReceiver extends BroadcastReceiver {

    MySqliteHelper dbHelper = new MySqliteHelper(MyApp.getContext());

    @Override
    public void onReceive(Context context, Intent intent) {

        long count = dbHelper.getNumberOfOutOfStockItems();

        // A count of zero, for example after restocking, skips the service entirely.
        if (count > 0) {
            Intent newIntent = new Intent(context, OutOfStockService.class);
            context.startService(newIntent);
        }
    }
}
