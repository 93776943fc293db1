/*
 * Follows a reminder from the alarm to the list screen. stock() points AlarmManagerUtils at this
 * test's application and seeds the shelves. fireAlarm() fires the first scheduled alarm and
 * returns whatever service its receiver started. notifyAndOpen() runs that service, reads its
 * first notification and opens the activity from its content intent. A reminder must be started
 * before fireAlarm, which takes the first entry of the scheduled list.
 */
package inventory.management.manage.stock.retail.wholesale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import inventory.management.manage.stock.retail.wholesale.database.MySqliteHelper;
import inventory.management.manage.stock.retail.wholesale.services.LowInventoryService;
import inventory.management.manage.stock.retail.wholesale.services.OutOfStockService;
import inventory.management.manage.stock.retail.wholesale.utils.AlarmManagerUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** An alarm fires, its receiver starts the service, the notification opens the list. */
public class RemindersTest extends UiTest {

    /**
     * This is the same application the inherited db helper writes to, so the services read the
     * rows seeded here.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void stock() {
        // The static helper outlives each test, so it is reset to one on this test's application.
        AlarmManagerUtils.dbHelper = new MySqliteHelper(app);
        stockShelves();
    }

    /** Fires the first scheduled alarm; returns the service intent its receiver started, if any. */
    private Intent fireAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // idle lets the receiver run. getNextStartedService returns null when the receiver started
        // nothing, and the last test relies on that.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    /** Runs the service, then follows its notification into the list it opens. */
    private String[] notifyAndOpen(Class<? extends IntentService> service, Intent started, String title) {
        assertEquals(service.getName(), started.getComponent().getClassName());
        // handleIntent runs the service's work synchronously, so its notification exists on
        // return.
        Robolectric.buildIntentService(service, started).create().handleIntent();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(title, shadowOf(notification).getContentTitle().toString());

        // Both reminders open OutOfStockItems, so which list shows depends on what the saved
        // intent carries.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        activity = Robolectric.buildActivity(OutOfStockItems.class, open).setup().get();
        ListView list = activity.findViewById(R.id.list_out_of_stock_items);
        String[] lines = new String[list.getAdapter().getCount()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = list.getAdapter().getItem(i).toString();
        }
        return lines;
    }

    @Test
    public void lowInventoryAlarmEndsInTheLowInventoryList() {
        AlarmManagerUtils.startLowInventoryReminderService();
        // Milk (2 of 2) and Salt (1 of 3) are low. Rice is above its level, and Bread and Eggs
        // count as out of stock, not low.
        String[] lines = notifyAndOpen(LowInventoryService.class, fireAlarm(), "Export Low Inventory Items : 2");
        assertEquals("[Milk : 2, Salt : 1]", java.util.Arrays.toString(lines));
    }

    @Test
    public void outOfStockAlarmEndsInTheOutOfStockList() {
        AlarmManagerUtils.startOutOfStockReminderService();
        String[] lines = notifyAndOpen(OutOfStockService.class, fireAlarm(), "Out Of Stock Items : 2");
        assertEquals("[Bread : 0, Eggs : -1]", java.util.Arrays.toString(lines));
    }

    @Test
    public void alarmWithNothingToReportStartsNoService() {
        // Milk at 5 and Salt at 4 rise above their levels of 2 and 3, leaving nothing low to
        // report.
        db.updateItem("Milk", 5);
        db.updateItem("Salt", 4);
        AlarmManagerUtils.startLowInventoryReminderService();
        assertNull(fireAlarm());

        db.updateItem("Bread", 1);
        db.updateItem("Eggs", 1);
        // Stopping the low reminder removes its alarms, so get(0) in fireAlarm picks the
        // out-of-stock one.
        AlarmManagerUtils.stopLowInventoryReminderService();
        AlarmManagerUtils.startOutOfStockReminderService();
        assertNull(fireAlarm());
    }
}
