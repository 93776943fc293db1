/*
 * Checks whether the app holds WRITE_EXTERNAL_STORAGE and, if not, asks the user through the
 * system dialog. It returns true only when the permission is already granted; false means a
 * request was started and the activity receives the answer later under request code 1.
 */
package inventory.management.manage.stock.retail.wholesale.utils;

import android.Manifest.permission;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import inventory.management.manage.stock.retail.wholesale.MyApp;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    public static boolean checkAndRequestPermissions(Activity context) {
        int writeStoragePermission = ContextCompat.checkSelfPermission(MyApp.getContext(),
                permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();

        //for external storage
        if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(permission.WRITE_EXTERNAL_STORAGE);
        }

        // The list holds at most this one permission, but building it as a list lets
        // requestPermissions take an array; the call is asynchronous, hence the immediate false.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(context,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }
}
