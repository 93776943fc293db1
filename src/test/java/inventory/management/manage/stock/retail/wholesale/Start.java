/*
 * Renders one screen and prints it. It finds the activity in the manifest by the end of its class
 * name and builds an intent with an optional string extra. It starts the activity under
 * Robolectric, with setup running it through resume. It then walks the visible views under the
 * content root, printing one line per view, followed by any showing dialog and the last toast.
 */
package inventory.management.manage.stock.retail.wholesale;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: opens the screen named by -Dscreen (ManageItems unless given) as the manifest declares
 * it, under Robolectric, and prints what it shows. -Dextra=key=value adds a string extra to the
 * starting intent. Run as `mvn -q test -Dtest=Start -Dscreen=Settings`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String screen = System.getProperty("screen", "ManageItems");
        ActivityInfo declared = null;
        // The loop keeps the last match. The leading dot stops "Items" from matching
        // "ManageItems".
        for (ActivityInfo info : context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.endsWith("." + screen)) {
                declared = info;
            }
        }
        if (declared == null) {
            throw new IllegalArgumentException("No screen " + screen + " in the manifest");
        }
        Intent intent = new Intent().setClassName(context, declared.name);
        String extra = System.getProperty("extra");
        if (extra != null) {
            // The split is at the first '=', so key=a=b gives the key "key" and the value "a=b".
            intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
        }
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(declared.name), intent).setup().get();

        System.out.println("== " + declared.name);
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
        // The latest dialog may already be dismissed, so it is printed only while showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // When the id has no resource entry name, the lookup throws and the raw number is printed
        // instead.
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            line.append(" \"").append(text.getText().toString().trim()).append('"');
            // The hint is shown only when the field is empty, as the screen would show it.
            if (text.getText().length() == 0 && text.getHint() != null) {
                line.append(" hint \"").append(text.getHint()).append('"');
            }
        }
        if (view instanceof WebView) {
            line.append(" showing ").append(((WebView) view).getUrl());
        }
        if (view instanceof CompoundButton) {
            line.append(((CompoundButton) view).isChecked() ? " [checked]" : " [unchecked]");
        }
        // Adapter items are listed from the adapter, one line each, using their toString.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                line.append("\n").append(indent).append("  - ").append(list.getAdapter().getItem(i));
            }
        }
        if (view instanceof Toolbar) {
            Menu menu = ((Toolbar) view).getMenu();
            for (int i = 0; i < menu.size(); i++) {
                line.append("\n").append(indent).append("  menu: ").append(menu.getItem(i).getTitle());
            }
        }
        System.out.println(line);
        // AdapterView children are not walked, since their items are already listed. Each level
        // indents two more spaces.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
