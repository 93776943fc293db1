/*
 * Schedules and cancels weekly repeating wake-up alarms for the two reminder kinds, low inventory
 * and out of stock. The setUp methods read the seven per-day enable flags from the database and
 * call a schedule method for each enabled day. That method builds the trigger time from the stored
 * hour and minute, registers a broadcast PendingIntent to the matching receiver and records the
 * manager and intent in per-day static fields. The stop methods cancel only through those fields,
 * so they can only reach alarms scheduled while this process has been alive.
 */
package inventory.management.manage.stock.retail.wholesale.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import inventory.management.manage.stock.retail.wholesale.MyApp;
import inventory.management.manage.stock.retail.wholesale.database.MySqliteHelper;
import inventory.management.manage.stock.retail.wholesale.receivers.LowInventoryReceiver;
import inventory.management.manage.stock.retail.wholesale.receivers.OutOfStockReceiver;

import java.util.Calendar;

public class AlarmManagerUtils {


    /**
     * Filled by scheduleAlarmLowInventory for its day and read by stopLowInventoryReminder; a day
     * that was never scheduled stays null and is skipped when cancelling.
     */
    public static AlarmManager alarmManagerLowInventoryFriday;
    public static AlarmManager alarmManagerLowInventoryWednesday;
    public static AlarmManager alarmManagerLowInventoryMonday;
    public static AlarmManager alarmManagerLowInventoryThursday;
    public static AlarmManager alarmManagerLowInventorySaturday;
    public static AlarmManager alarmManagerLowInventoryTuesday;
    public static AlarmManager alarmManagerLowInventorySunday;

    /**
     * The PendingIntent registered for each day; cancel must be given an equal PendingIntent, so
     * these are kept for stopLowInventoryReminder.
     */
    public static PendingIntent intentLowInventoryFriday = null;
    public static PendingIntent intentLowInventoryWednesday = null;
    public static PendingIntent intentLowInventoryMonday = null;
    public static PendingIntent intentLowInventoryThursday = null;
    public static PendingIntent intentLowInventorySaturday = null;
    public static PendingIntent intentLowInventoryTuesday = null;
    public static PendingIntent intentLowInventorySunday = null;


    // Out of stock
    public static AlarmManager alarmManagerOutOfStockFriday;
    public static AlarmManager alarmManagerOutOfStockWednesday;
    public static AlarmManager alarmManagerOutOfStockMonday;
    public static AlarmManager alarmManagerOutOfStockThursday;
    public static AlarmManager alarmManagerOutOfStockSaturday;
    public static AlarmManager alarmManagerOutOfStockTuesday;
    public static AlarmManager alarmManagerOutOfStockSunday;

    /**
     * Out-of-stock counterparts of the fields above, written by scheduleAlarmOutOfStock and read
     * by stopOutOfStockReminder.
     */
    public static PendingIntent intentOutOfStockFriday = null;
    public static PendingIntent intentOutOfStockWednesday = null;
    public static PendingIntent intentOutOfStockMonday = null;
    public static PendingIntent intentOutOfStockThursday = null;
    public static PendingIntent intentOutOfStockSaturday = null;
    public static PendingIntent intentOutOfStockTuesday = null;
    public static PendingIntent intentOutOfStockSunday = null;

    /**
     * Created when the class is first loaded, so MyApp.getContext() must already return a context
     * by the time any method here runs.
     */
    public static MySqliteHelper dbHelper = new MySqliteHelper(MyApp.getContext());


    /**
     * Schedules, or reschedules, one weekly alarm for each day whose setting is enabled.
     */
    public static void startLowInventoryReminderService() {
        AlarmManagerUtils.setUpAlarmsLowInventoryReminder();
    }

    /**
     * Rescheduling first refills the static fields with this process's PendingIntents, because
     * stopLowInventoryReminder cancels only days whose fields are non-null; after a process
     * restart those fields start out null. Days disabled in settings are not rescheduled, so their
     * fields stay null unless they were set earlier in this process.
     */
    public static void stopLowInventoryReminderService() {
        AlarmManagerUtils.setUpAlarmsLowInventoryReminder();
        stopLowInventoryReminder();
    }

    /**
     * dayOfWeek is a Calendar.SUNDAY..SATURDAY constant and requestCode identifies the alarm slot;
     * calling again with the same code replaces that day's alarm instead of adding a second one,
     * because setRepeating drops any alarm already set for an equal PendingIntent.
     */
    public static void scheduleAlarmLowInventory(int dayOfWeek, int requestCode) {

        Calendar calendar = Calendar.getInstance();
        // Moves to the given weekday within the current week, using the locale's first day of
        // week; seconds and milliseconds keep the current clock's values.
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        // Hour (0 to 23) and minute come from stored settings shared by both reminder kinds;
        // Calendar is lenient by default, so an out-of-range value rolls over instead of throwing.
        calendar.set(Calendar.HOUR_OF_DAY, dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_TIME_HOURS).getValue());
        calendar.set(Calendar.MINUTE, dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_TIME_MINUTES).getValue());

        long alarmIntervalInMilliseconds = 7 * AlarmManager.INTERVAL_DAY; //WEEKLY

        //if current time is more than trigger time, add one week
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            // Example: now is Wednesday 10:00, dayOfWeek is MONDAY and the stored time is 09:00.
            // The calendar lands on this week's Monday 09:00, which is already past, so it moves
            // to next Monday 09:00. If the target day is today and the time is still ahead, no
            // week is added.
            calendar.add(Calendar.DAY_OF_YEAR, 7);
        }

        // Create a PendingIntent that will perform a broadcast.
        Intent alarmIntent = new Intent(MyApp.getContext(), LowInventoryReceiver.class);
        // The explicit component targets LowInventoryReceiver; request codes 100 to 106 keep each
        // day's PendingIntent separate from the others and from the out-of-stock codes 200 to 206.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(MyApp.getContext(),
                requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        final AlarmManager alarmManager = (AlarmManager) MyApp.getContext().getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP counts in wall-clock time and wakes the device; the alarm then repeats every
        // seven days from the first trigger.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntervalInMilliseconds, pendingIntent);

        // Only the seven weekday constants are recorded; any other value still sets an alarm, but
        // nothing is stored, so stopLowInventoryReminder cannot cancel it.
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                alarmManagerLowInventorySunday = alarmManager;
                intentLowInventorySunday = pendingIntent;
                break;
            case Calendar.MONDAY:
                alarmManagerLowInventoryMonday = alarmManager;
                intentLowInventoryMonday = pendingIntent;
                break;
            case Calendar.TUESDAY:
                alarmManagerLowInventoryTuesday = alarmManager;
                intentLowInventoryTuesday = pendingIntent;
                break;
            case Calendar.WEDNESDAY:
                alarmManagerLowInventoryWednesday = alarmManager;
                intentLowInventoryWednesday = pendingIntent;
                break;
            case Calendar.THURSDAY:
                alarmManagerLowInventoryThursday = alarmManager;
                intentLowInventoryThursday = pendingIntent;
                break;
            case Calendar.FRIDAY:
                alarmManagerLowInventoryFriday = alarmManager;
                intentLowInventoryFriday = pendingIntent;
                break;
            case Calendar.SATURDAY:
                alarmManagerLowInventorySaturday = alarmManager;
                intentLowInventorySaturday = pendingIntent;
                break;
        }
    }

    /**
     * Same procedure as scheduleAlarmLowInventory, but the broadcast goes to OutOfStockReceiver
     * and the results land in the out-of-stock fields.
     */
    public static void scheduleAlarmOutOfStock(int dayOfWeek, int requestCode) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        calendar.set(Calendar.HOUR_OF_DAY, dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_TIME_HOURS).getValue());
        calendar.set(Calendar.MINUTE, dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_TIME_MINUTES).getValue());

        long alarmIntervalInMilliseconds = 7 * AlarmManager.INTERVAL_DAY; //WEEKLY

        //if current time is more than trigger time, add one week
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 7);
        }

        // Create a PendingIntent that will perform a broadcast.
        Intent alarmIntent = new Intent(MyApp.getContext(), OutOfStockReceiver.class);
        // Request codes 200 to 206 are passed in by setUpAlarmsOutOfStockItems, so these alarms
        // never collide with the low-inventory ones.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(MyApp.getContext(),
                requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        final AlarmManager alarmManager = (AlarmManager) MyApp.getContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntervalInMilliseconds, pendingIntent);

        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                alarmManagerOutOfStockSunday = alarmManager;
                intentOutOfStockSunday = pendingIntent;
                break;
            case Calendar.MONDAY:
                alarmManagerOutOfStockMonday = alarmManager;
                intentOutOfStockMonday = pendingIntent;
                break;
            case Calendar.TUESDAY:
                alarmManagerOutOfStockTuesday = alarmManager;
                intentOutOfStockTuesday = pendingIntent;
                break;
            case Calendar.WEDNESDAY:
                alarmManagerOutOfStockWednesday = alarmManager;
                intentOutOfStockWednesday = pendingIntent;
                break;
            case Calendar.THURSDAY:
                alarmManagerOutOfStockThursday = alarmManager;
                intentOutOfStockThursday = pendingIntent;
                break;
            case Calendar.FRIDAY:
                alarmManagerOutOfStockFriday = alarmManager;
                intentOutOfStockFriday = pendingIntent;
                break;
            case Calendar.SATURDAY:
                alarmManagerOutOfStockSaturday = alarmManager;
                intentOutOfStockSaturday = pendingIntent;
                break;
        }

    }

    /**
     * A day is scheduled only when its stored flag is exactly 1; any other value leaves that day
     * alone, and an alarm set earlier for that day stays active. Request codes run 100 to 106 from
     * Sunday to Saturday.
     */
    public static void setUpAlarmsLowInventoryReminder() {

        // setup alarms
        if (dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_SUNDAY).getValue() == 1) {
            scheduleAlarmLowInventory(Calendar.SUNDAY, 100);
        }
        if (dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_MONDAY).getValue() == 1) {
            AlarmManagerUtils.scheduleAlarmLowInventory(Calendar.MONDAY, 101);
        }
        if (dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_TUESDAY).getValue() == 1) {
            AlarmManagerUtils.scheduleAlarmLowInventory(Calendar.TUESDAY, 102);
        }
        if (dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_WEDNESDAY).getValue() == 1) {
            AlarmManagerUtils.scheduleAlarmLowInventory(Calendar.WEDNESDAY, 103);
        }
        if (dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_THURSDAY).getValue() == 1) {
            AlarmManagerUtils.scheduleAlarmLowInventory(Calendar.THURSDAY, 104);
        }
        if (dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_FRIDAY).getValue() == 1) {
            AlarmManagerUtils.scheduleAlarmLowInventory(Calendar.FRIDAY, 105);
        }
        if (dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_SATURDAY).getValue() == 1) {
            AlarmManagerUtils.scheduleAlarmLowInventory(Calendar.SATURDAY, 106);
        }
    }

    /**
     * Reads the same day flags as the low-inventory setup, so both reminder kinds always fire on
     * the same days, with codes 200 to 206.
     */
    public static void setUpAlarmsOutOfStockItems() {

        // setup alarms
        if (dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_SUNDAY).getValue() == 1) {
            scheduleAlarmOutOfStock(Calendar.SUNDAY, 200);
        }
        if (dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_MONDAY).getValue() == 1) {
            AlarmManagerUtils.scheduleAlarmOutOfStock(Calendar.MONDAY, 201);
        }
        if (dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_TUESDAY).getValue() == 1) {
            AlarmManagerUtils.scheduleAlarmOutOfStock(Calendar.TUESDAY, 202);
        }
        if (dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_WEDNESDAY).getValue() == 1) {
            AlarmManagerUtils.scheduleAlarmOutOfStock(Calendar.WEDNESDAY, 203);
        }
        if (dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_THURSDAY).getValue() == 1) {
            AlarmManagerUtils.scheduleAlarmOutOfStock(Calendar.THURSDAY, 204);
        }
        if (dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_FRIDAY).getValue() == 1) {
            AlarmManagerUtils.scheduleAlarmOutOfStock(Calendar.FRIDAY, 205);
        }
        if (dbHelper.getKeyValue(MySqliteHelper.KEY_NOTIFICATION_SATURDAY).getValue() == 1) {
            AlarmManagerUtils.scheduleAlarmOutOfStock(Calendar.SATURDAY, 206);
        }
    }

    /**
     * Cancels each recorded low-inventory alarm; both the manager and the intent must be non-null.
     * The fields are left set after cancelling, so a second call cancels the same intents again.
     */
    public static void stopLowInventoryReminder() {
        if (alarmManagerLowInventorySunday != null && intentLowInventorySunday != null) {
            alarmManagerLowInventorySunday.cancel(intentLowInventorySunday);
        }
        if (alarmManagerLowInventoryMonday != null && intentLowInventoryMonday != null) {
            alarmManagerLowInventoryMonday.cancel(intentLowInventoryMonday);
        }
        if (alarmManagerLowInventoryTuesday != null && intentLowInventoryTuesday != null) {
            alarmManagerLowInventoryTuesday.cancel(intentLowInventoryTuesday);
        }
        if (alarmManagerLowInventoryWednesday != null && intentLowInventoryWednesday != null) {
            alarmManagerLowInventoryWednesday.cancel(intentLowInventoryWednesday);
        }
        if (alarmManagerLowInventoryThursday != null && intentLowInventoryThursday != null) {
            alarmManagerLowInventoryThursday.cancel(intentLowInventoryThursday);
        }
        if (alarmManagerLowInventoryFriday != null && intentLowInventoryFriday != null) {
            alarmManagerLowInventoryFriday.cancel(intentLowInventoryFriday);
        }
        if (alarmManagerLowInventorySaturday != null && intentLowInventorySaturday != null) {
            alarmManagerLowInventorySaturday.cancel(intentLowInventorySaturday);
        }
    }

    //Out of stock
    public static void startOutOfStockReminderService() {
        AlarmManagerUtils.setUpAlarmsOutOfStockItems();
    }

    /**
     * Rescheduling before cancelling makes sure the fields hold this process's PendingIntents, so
     * the cancel below reaches the enabled days.
     */
    public static void stopOutOfStockReminderService() {
        AlarmManagerUtils.setUpAlarmsOutOfStockItems();
        stopOutOfStockReminder();
    }

    /**
     * Cancels the out-of-stock alarms using the PendingIntents recorded for each day.
     */
    public static void stopOutOfStockReminder() {
        if (alarmManagerOutOfStockSunday != null && intentOutOfStockSunday != null) {
            alarmManagerOutOfStockSunday.cancel(intentOutOfStockSunday);
        }
        if (alarmManagerOutOfStockMonday != null && intentOutOfStockMonday != null) {
            alarmManagerOutOfStockMonday.cancel(intentOutOfStockMonday);
        }
        if (alarmManagerOutOfStockTuesday != null && intentOutOfStockTuesday != null) {
            alarmManagerOutOfStockTuesday.cancel(intentOutOfStockTuesday);
        }
        if (alarmManagerOutOfStockWednesday != null && intentOutOfStockWednesday != null) {
            alarmManagerOutOfStockWednesday.cancel(intentOutOfStockWednesday);
        }
        if (alarmManagerOutOfStockThursday != null && intentOutOfStockThursday != null) {
            alarmManagerOutOfStockThursday.cancel(intentOutOfStockThursday);
        }
        if (alarmManagerOutOfStockFriday != null && intentOutOfStockFriday != null) {
            alarmManagerOutOfStockFriday.cancel(intentOutOfStockFriday);
        }
        if (alarmManagerOutOfStockSaturday != null && intentOutOfStockSaturday != null) {
            alarmManagerOutOfStockSaturday.cancel(intentOutOfStockSaturday);
        }
    }
}
