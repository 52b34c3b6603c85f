package ah.ecocktail.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * RECORD_AUDIO is the only handled code, and it doubles as the request code. The permission result
 * therefore arrives with requestCode 1.
 */
public class PermissionHandler {

    public static final int RECORD_AUDIO = 1;

    public static void askForPermission(int permission, Activity activity) {
        // Below API 23, permissions are granted at install time, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permission == RECORD_AUDIO) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    // We already have permission, lets do what we need to do.
                    return;
                }

                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
                    // Refused before: no rationale is shown, the permission is asked for again.
                    ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.RECORD_AUDIO},RECORD_AUDIO);
                }
                else {
                    // Ask for the permission
                    ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.RECORD_AUDIO},RECORD_AUDIO);
                }
            }
        }
    }

    public static boolean checkPermission(Activity activity, int permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permission == RECORD_AUDIO) {
                if (ContextCompat.checkSelfPermission(activity,Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    return true; // permission is already granted
                }
                else
                    return false; // permission is not granted
            }

            // An unknown code yields false on API 23 and up.
            return false;
        }
        // Below API 23, any code counts as granted.
        return true;
    }
}
