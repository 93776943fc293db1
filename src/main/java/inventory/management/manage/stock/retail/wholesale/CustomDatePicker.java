/*
 * DatePicker subclass with only the two-argument constructor a layout inflater calls, passing
 * everything to DatePicker unchanged.
 */
package inventory.management.manage.stock.retail.wholesale;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

/**
 * The date picker of the transaction date dialog (dialog_date_time).
 */
public class CustomDatePicker extends DatePicker {

    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
