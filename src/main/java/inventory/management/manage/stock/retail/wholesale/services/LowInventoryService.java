/*
 * Builds and posts the low-inventory notification once per start intent, on IntentService's worker
 * thread. The title embeds a fresh database count, read at build time rather than taken from the
 * receiver, so it reflects the stock at the moment of posting. Tapping the notification body or
 * its "Show" action opens OutOfStockItems through the same PendingIntent.
 */
package inventory.management.manage.stock.retail.wholesale.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import inventory.management.manage.stock.retail.wholesale.MyApp;
import inventory.management.manage.stock.retail.wholesale.OutOfStockItems;
import inventory.management.manage.stock.retail.wholesale.R;
import inventory.management.manage.stock.retail.wholesale.database.MySqliteHelper;

public class LowInventoryService extends IntentService {

    private NotificationManager mManager;
    MySqliteHelper dbHelper = new MySqliteHelper(MyApp.getContext());

    public LowInventoryService() {
        super("LowInventoryService");
    }

    @Override
    public void onHandleIntent(Intent intent) {

        mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // open inventory activity when the notification is clicked
        Intent showItems = new Intent(MyApp.getContext(), OutOfStockItems.class);
        // The string "false" here, against "true" in OutOfStockService, is the only difference
        // between the two launch intents, so it tells the shared screen which notification opened
        // it.
        showItems.putExtra("outOfStockNotification", "false");
        showItems.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Deriving the request code from the clock gives each posting its own PendingIntent, so
        // FLAG_UPDATE_CURRENT does not rewrite the extras of an earlier notification still on
        // screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), showItems, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Notification.Builder(this)
                .setContentTitle("Export Low Inventory Items : " + dbHelper.getNumberOfLowInventoryItems())
                .setContentText("Inventory Management  - " + this.getString(R.string.click_to_show))
                .setSmallIcon(R.drawable.ic_launcher_background)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .addAction(R.drawable.ic_launcher_background, "Show", pendingIntent).build();

        // The same Notification object is posted twice: under id 3 as the foreground notification
        // and under id 6 through the NotificationManager.
        startForeground(3, notification);
        mManager.notify(6, notification);
    }
}
