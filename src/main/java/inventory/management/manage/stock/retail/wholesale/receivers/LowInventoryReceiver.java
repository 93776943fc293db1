/*
 * Runs when a weekly low-inventory alarm broadcast arrives. It asks the database how many items
 * are low and starts LowInventoryService to post the notification only when that count is above
 * zero, so a week with no low items shows nothing.
 */
package inventory.management.manage.stock.retail.wholesale.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import inventory.management.manage.stock.retail.wholesale.MyApp;
import inventory.management.manage.stock.retail.wholesale.database.MySqliteHelper;
import inventory.management.manage.stock.retail.wholesale.services.LowInventoryService;

public class LowInventoryReceiver extends BroadcastReceiver {

    /**
     * Created along with each receiver instance, from the application context rather than the
     * context passed to onReceive.
     */
    MySqliteHelper dbHelper = new MySqliteHelper(MyApp.getContext());

    @Override
    public void onReceive(Context context, Intent intent) {

        long count = dbHelper.getNumberOfLowInventoryItems();

        if (count > 0) {
            Intent newIntent = new Intent(context, LowInventoryService.class);
            Log.d(this.getClass().getName(), "Low inventory receiver activated! Cheers");
            context.startService(newIntent);
        }
    }
}
