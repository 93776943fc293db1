/*
 * Robolectric tests for the export screen: each export asks for a file name, writes a CSV to
 * external storage and starts a viewer on the file's content URI. The @Before step points external
 * storage at one emptied folder, stocks items and two transactions, and makes AsyncTask run
 * inline. The export helper drives the button and the name dialog, checks the viewer intent and
 * parses the file back with OpenCSV, so the tests compare rows.
 */
package inventory.management.manage.stock.retail.wholesale;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.opencsv.CSVReader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.util.List;

public class ExportDataTest extends UiTest {

    /**
     * FileProvider keeps the storage root it first saw for the life of the process, so every test
     * uses one folder as external storage, emptied first.
     */
    private static final File STORAGE = new File("target/external-storage").getAbsoluteFile();

    @Before
    public void stock() {
        STORAGE.mkdirs();
        // Files left by earlier tests would show in the preview list and could clash with exported
        // names.
        for (File file : STORAGE.listFiles()) {
            file.delete();
        }
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        stockShelves();
        // Rice is inserted first but has the later timestamp; the export putting Milk first shows
        // that it sorts by timestamp.
        db.createTransaction("add", "Rice", 10, "2024-02-01 08:00:00", "Delivery");
        db.createTransaction("remove", "Milk", 1, "2024-01-01 10:00:00", null);
        // The preview's scan runs in the test's thread; its result is posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void open(boolean storageGranted) {
        // Without the grant the screen asks for storage when it opens, as
        // asksForStorageThenExportsOnceGranted checks.
        if (storageGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        activity = Robolectric.buildActivity(ExportData.class).setup().get();
    }

    /** Exports through a button and its name dialog; returns the rows of the file it wrote. */
    private List<String[]> export(int button, String name) throws Exception {
        click(button);
        answer(name, BUTTON_POSITIVE);
        File file = new File(Environment.getExternalStorageDirectory(), name + ".csv");
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The file is shared through the app's FileProvider under its external root, with a read
        // grant for the viewer.
        assertEquals("content://inventory.management.manage.stock.retail.wholesale.provider/external/" + name + ".csv",
                viewer.getData().toString());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (CSVReader reader = new CSVReader(new FileReader(file))) {
            return reader.readAll();
        }
    }

    private static String[] names(List<String[]> rows) {
        // Row 0 is the header, so the array has one slot fewer; it holds the first column of each
        // row after the header.
        String[] names = new String[rows.size() - 1];
        for (int i = 1; i < rows.size(); i++) {
            names[i - 1] = rows.get(i)[0];
        }
        return names;
    }

    @Test
    public void exportsTransactionsWithDescriptions() throws Exception {
        open(true);
        List<String[]> rows = export(R.id.button_export_transaction, "history");

        assertArrayEquals(new String[]{"item_name", "timestamp", "transaction_type", "item_spent", "Description"}, rows.get(0));
        // A transaction with no description is written with an empty field.
        assertArrayEquals(new String[]{"Milk", "2024-01-01 10:00:00", "remove", "1", ""}, rows.get(1));
        assertArrayEquals(new String[]{"Rice", "2024-02-01 08:00:00", "add", "10", "Delivery"}, rows.get(2));
        assertEquals(3, rows.size());
    }

    @Test
    public void exportsAllOutOfStockAndLowInventoryItems() throws Exception {
        open(true);
        List<String[]> all = export(R.id.button_export_item, "all");
        assertArrayEquals(new String[]{"item_name", "item_count", "barcode_id", "threshold_item_count"}, all.get(0));
        // Items are exported sorted by name; row 5 is the last item, with its count, barcode and
        // threshold.
        assertArrayEquals(new String[]{"Bread", "Eggs", "Milk", "Rice", "Salt"}, names(all));
        assertArrayEquals(new String[]{"Salt", "1", "555", "3"}, all.get(5));

        // The out-of-stock and low-inventory exports hold just the matching items.
        assertArrayEquals(new String[]{"Bread", "Eggs"}, names(export(R.id.button_export_out_of_stock, "out")));
        assertArrayEquals(new String[]{"Milk", "Salt"}, names(export(R.id.button_export_low_inventory, "low")));
    }

    @Test
    public void refusesBlankFileName() {
        open(true);
        click(R.id.button_export_item);
        // A name of only spaces counts as blank: a toast, the dialog stays open, nothing is
        // started and no .csv file is written.
        answer("  ", BUTTON_POSITIVE);

        assertEquals(activity.getString(R.string.enter_valid_file), toast());
        assertTrue(dialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new File(Environment.getExternalStorageDirectory(), ".csv").exists());
    }

    @Test
    public void asksForStorageThenExportsOnceGranted() throws Exception {
        open(false);
        // Opening without the grant requests exactly WRITE_EXTERNAL_STORAGE.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Clicking before the grant shows a toast and no name dialog.
        click(R.id.button_export_out_of_stock);
        assertEquals(activity.getString(R.string.provide_storage_permissions), toast());
        assertFalse(dialog() != null && dialog().isShowing());
        // Cleared so that export reads the viewer intent and not anything queued before.
        shadowOf(activity).clearNextStartedActivities();

        // The grant is checked at click time, so the same activity exports once the grant is
        // given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertArrayEquals(new String[]{"Bread", "Eggs"}, names(export(R.id.button_export_out_of_stock, "out")));
    }

    @Test
    public void previewListsCsvFilesAndOpensOne() throws Exception {
        open(true);
        click(R.id.button_preview_transaction_file);
        // With no CSV files yet the preview shows a toast instead of a list.
        assertEquals(activity.getString(R.string.no_csv_files), toast());

        export(R.id.button_export_item, "all");
        // A non-CSV file in the folder is left out of the list, so the list holds one entry.
        new File(Environment.getExternalStorageDirectory(), "notes.txt").createNewFile();
        click(R.id.button_preview_transaction_file);
        ListView files = dialog().findViewById(R.id.dialoglistPreview);
        assertEquals(1, files.getAdapter().getCount());
        shadowOf(files).performItemClick(0);
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().endsWith("/all.csv"));
    }

    @Test
    public void previewTellsOfUnmountedStorage() {
        open(true);
        // Set after opening, so that only the preview's scan sees unmounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // The scan runs on a thread of its own, as on a phone.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // Joining keeps the test synchronous while the task still runs off the test's thread.
            Thread thread = new Thread(task);
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        click(R.id.button_preview_transaction_file);

        // The message must be among the toasts shown, and the progress bar must be hidden again
        // after the failure.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.provide_storage_permissions)));
        assertFalse(activity.findViewById(R.id.progressBar_export).isShown());
    }
}
