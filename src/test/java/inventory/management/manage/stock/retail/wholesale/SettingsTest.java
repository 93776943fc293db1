/*
 * Drives the Settings screen. Toggling a reminder check box writes its enable key and schedules or
 * cancels that reminder's alarms. The change dialog rewrites the time and days and reschedules.
 * The clear button deletes transaction history after a confirmation dialog. alarms() reads
 * Robolectric's scheduled alarms and keeps those whose PendingIntent targets a given receiver,
 * which is how each test sees what was scheduled.
 */
package inventory.management.manage.stock.retail.wholesale;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.TimePicker;

import inventory.management.manage.stock.retail.wholesale.database.MySqliteHelper;
import inventory.management.manage.stock.retail.wholesale.receivers.LowInventoryReceiver;
import inventory.management.manage.stock.retail.wholesale.receivers.OutOfStockReceiver;
import inventory.management.manage.stock.retail.wholesale.utils.AlarmManagerUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;

public class SettingsTest extends UiTest {

    /**
     * AlarmManagerUtils keeps its helper for the life of the process; each test here runs in a new
     * application, so it is pointed at this test's.
     */
    @Before
    public void useThisApplication() {
        AlarmManagerUtils.dbHelper = new MySqliteHelper(RuntimeEnvironment.getApplication());
    }

    private void open() {
        activity = Robolectric.buildActivity(Settings.class).setup().get();
    }

    /** The request codes of the scheduled alarms that broadcast to the given receiver. */
    static int[] alarms(Class<?> receiver) {
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        List<ScheduledAlarm> scheduled = shadowOf(alarmManager).getScheduledAlarms();
        // The list is sorted so scheduling order does not matter, and it comes back as an empty
        // array when no alarm targets the receiver.
        return scheduled.stream()
                .filter(alarm -> shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName()))
                .mapToInt(alarm -> shadowOf(alarm.operation).getRequestCode()).sorted().toArray();
    }

    @Test
    public void turnsRemindersOnAndOff() {
        open();
        // These are the defaults with no keys set.
        assertEquals("08:00", text(R.id.reminder_time_notification));
        assertEquals("Sunday, Monday, Tuesday, Wednesday, Thursday, Friday, Saturday", text(R.id.reminder_days_notification));

        click(R.id.checkBox_notifications_low_inventory);
        click(R.id.checkBox_notifications_out_of_stock);
        assertEquals(1, db.getKeyValue(MySqliteHelper.KEY_ENABLE_LOW_INVENTORY_NOTIFICATIONS).getValue());
        // Each reminder gets seven alarms, one per weekday. Low inventory uses codes 100 to 106
        // and out-of-stock uses 200 to 206. Because the two sets are distinct, unchecking one
        // reminder leaves the other's 7 alarms in place.
        assertArrayEquals(new int[]{100, 101, 102, 103, 104, 105, 106}, alarms(LowInventoryReceiver.class));
        assertArrayEquals(new int[]{200, 201, 202, 203, 204, 205, 206}, alarms(OutOfStockReceiver.class));

        click(R.id.checkBox_notifications_low_inventory);
        assertEquals(0, db.getKeyValue(MySqliteHelper.KEY_ENABLE_LOW_INVENTORY_NOTIFICATIONS).getValue());
        assertArrayEquals(new int[0], alarms(LowInventoryReceiver.class));
        assertEquals(7, alarms(OutOfStockReceiver.class).length);
    }

    @Test
    public void changesTimeAndDaysAndReschedules() {
        // Only low inventory is on, so rescheduling yields low alarms and none for the
        // out-of-stock receiver.
        db.updateKeyValue(MySqliteHelper.KEY_ENABLE_LOW_INVENTORY_NOTIFICATIONS, 1);
        open();

        click(R.id.change_notification_settings);
        TimePicker time = dialog().findViewById(R.id.editNotificationTime);
        time.setHour(18);
        time.setMinute(5);
        // Unticking five days leaves Monday and Friday. Their codes 101 and 105 are 100 plus the
        // day's offset from Sunday at 0.
        for (int day : new int[]{R.id.checkBox_sunday, R.id.checkBox_tuesday, R.id.checkBox_wednesday,
                R.id.checkBox_thursday, R.id.checkBox_saturday}) {
            ((CheckBox) dialog().findViewById(day)).setChecked(false);
        }
        click(dialog().getButton(BUTTON_POSITIVE));

        assertEquals("18:05", text(R.id.reminder_time_notification));
        assertEquals("Monday, Friday", text(R.id.reminder_days_notification));
        assertEquals(18, db.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_TIME_HOURS).getValue());
        assertEquals(0, db.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_SUNDAY).getValue());
        assertArrayEquals(new int[]{101, 105}, alarms(LowInventoryReceiver.class));
        assertArrayEquals(new int[0], alarms(OutOfStockReceiver.class));

        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The earliest alarm carries the new 18:05. Its interval is 7 × 24 × 60 × 60 × 1000 =
        // 604,800,000 ms, one week, so each alarm repeats on its own weekday.
        ScheduledAlarm next = shadowOf(alarmManager).peekNextScheduledAlarm();
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(next.triggerAtTime);
        assertEquals(18, when.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, when.get(Calendar.MINUTE));
        assertEquals(7L * 24 * 60 * 60 * 1000, next.interval);
    }

    @Test
    public void clearsTransactionHistoryAfterConfirmation() {
        db.createItem("Milk", 0, "", 2);
        // After clearing, the old id's description reads as "", so descriptions go along with the
        // transactions.
        long id = db.createTransaction("add", "Milk", 3, null, "Delivery").getId();
        open();

        click(activity.findViewById(R.id.clearTransactionData));
        click(dialog().getButton(BUTTON_POSITIVE));

        assertEquals(0, db.getNumberOfTransactions());
        assertEquals("", db.getTransactionDescription(id));
        assertEquals(activity.getString(R.string.all_transaction_history_delete), toast());
    }
}
