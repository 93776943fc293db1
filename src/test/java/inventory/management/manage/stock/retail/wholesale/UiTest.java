/*
 * Base for the screen tests. Each test gets a MySqliteHelper on its own Robolectric application,
 * closed afterwards, plus an activity field that the subclass sets when it opens a screen. The
 * helpers act on that activity, or on the latest alert dialog and toast. Every click idles the
 * main looper, so posted work such as dialogs, toasts and writes has run before anything is
 * checked. activity must be set before type, text, click(int), scan, column or cell.
 */
package inventory.management.manage.stock.retail.wholesale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import inventory.management.manage.stock.retail.wholesale.database.MySqliteHelper;

import dalvik.system.CloseGuard;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the screen tests share: a user's taps and typing, the dialog on top, the last toast, and a
 * helper on the app's own database to set up and read back what the screens wrote.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UiTest {

    protected final MySqliteHelper db = new MySqliteHelper(RuntimeEnvironment.getApplication());
    protected Activity activity;

    /** The app leaves its databases open; their leak reports would flood the output. */
    @Before
    public void quietCursorLeaks() {
        CloseGuard.setEnabled(false);
    }

    @After
    public void closeDatabase() {
        db.close();
    }

    /** Out of stock: Bread (0), Eggs (-1); low: Milk (2 of 2), Salt (1 of 3); above: Rice (10 of 2). */
    protected void stockShelves() {
        db.createItem("Bread", 0, "", 2);
        db.createItem("Eggs", 0, "", 2);
        db.updateItem("Eggs", -1);
        db.createItem("Milk", 2, "", 2);
        db.createItem("Rice", 10, "", 2);
        db.createItem("Salt", 1, "555", 3);
    }

    protected static void idle() {
        // Runs every task queued on the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly, with no key events.
     */
    protected void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * The static form is for views not on the activity, such as dialog buttons and table cells.
     */
    protected static void click(View view) {
        view.performClick();
        idle();
    }

    protected static AlertDialog dialog() {
        // Returns the last alert dialog created, even if it has since been dismissed.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types into the EditText of the dialog on top, then presses one of its buttons. */
    protected static void answer(String text, int button) {
        AlertDialog dialog = dialog();
        // A null text presses the button without typing. The EditText used is the first found
        // depth-first.
        if (text != null) {
            find(shadowOf(dialog).getView(), EditText.class).setText(text);
        }
        click(dialog.getButton(button));
    }

    /** The scanner, started for CaptureActivityPortrait, answers with the barcode, or with nothing when cancelled. */
    protected void scan(String barcode) {
        // getNextStartedActivity consumes the intent, so each call answers one start. The result
        // reaches onActivityResult under the SCAN_RESULT key, or as RESULT_CANCELED with no extra.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivityPortrait.class.getName(), started.getComponent().getClassName());
        Intent result = new Intent();
        if (barcode != null) {
            result.putExtra("SCAN_RESULT", barcode);
        }
        shadowOf(activity).receiveResult(started, barcode == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Depth-first and pre-order, with the root itself counted. Returns null when nothing matches.
     */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of cell `column` in each row of a table. */
    protected String[] column(int tableId, int column) {
        ViewGroup table = activity.findViewById(tableId);
        String[] cells = new String[table.getChildCount()];
        for (int i = 0; i < cells.length; i++) {
            // Every row must be a ViewGroup whose cell at that column is a TextView. An EditText
            // qualifies, so the amount column can be read too.
            cells[i] = ((TextView) ((ViewGroup) table.getChildAt(i)).getChildAt(column)).getText().toString().trim();
        }
        return cells;
    }

    /**
     * Returns the raw view so callers can click it or cast it.
     */
    protected View cell(int tableId, int row, int column) {
        ViewGroup table = activity.findViewById(tableId);
        return ((ViewGroup) table.getChildAt(row)).getChildAt(column);
    }
}
