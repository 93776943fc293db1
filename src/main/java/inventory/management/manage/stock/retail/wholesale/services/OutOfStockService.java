/*
 * Builds and posts the out-of-stock notification on IntentService's worker thread, with a title
 * that carries the current count read from the database. It mirrors LowInventoryService, differing
 * in the extra value, the title text and the notification ids, so the two kinds can be on screen
 * side by side.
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

public class OutOfStockService extends IntentService {

    private NotificationManager mManager;
    MySqliteHelper dbHelper = new MySqliteHelper(MyApp.getContext());

    public OutOfStockService() {
        super("OutOfStockService");
    }

    @Override
    public void onHandleIntent(Intent intent) {

        mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // open inventory activity when the notification is clicked
        Intent showItems = new Intent(this, OutOfStockItems.class);
        // "true" marks this launch as coming from the out-of-stock notification; the low-inventory
        // service sends "false" under the same key.
        showItems.putExtra("outOfStockNotification", "true");
        showItems.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A clock-based request code keeps this PendingIntent distinct from earlier ones, so
        // FLAG_UPDATE_CURRENT cannot change the extras of an older notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), showItems, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Notification.Builder(this)
                .setContentTitle("Out Of Stock Items : " + dbHelper.getNumberOfOutOfStockItems())
                .setContentText(" Inventory Management  - " + this.getString(R.string.click_to_show))
                .setSmallIcon(R.drawable.ic_launcher_background)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .addAction(R.drawable.ic_launcher_background, "Show", pendingIntent).build();

        // Ids 4 and 9 differ from the low-inventory ids 3 and 6, so posting one kind never
        // replaces the other.
        startForeground(4, notification);
        mManager.notify(9, notification);
    }
}
