package inventory.management.manage.stock.retail.wholesale;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The barcode scanner screen. The manifest locks it to portrait; the scan result goes back to the
 * screen that started it.
 */
public class CaptureActivityPortrait extends CaptureActivity {
}
