/*
 * Checks and requests the microphone permission for an activity, and only acts on API 23 (M) or
 * later. Below that level checkPermission reports every code as granted and askForPermission does
 * nothing. The request goes out with RECORD_AUDIO as its request code, which the activity's
 * onRequestPermissionsResult matches on.
 */
package ah.ecocktail;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHandler {

	/**
	 * Serves both as the caller's permission selector and as the request code passed to
	 * requestPermissions.
	 */
	public final static int RECORD_AUDIO = 1;
	
	public static void askForPermission(int permissionCode, Activity act) {

		// Before API 23 permissions are granted at install time, so there is nothing to request.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
		switch (permissionCode) {
		case RECORD_AUDIO:
			if (ContextCompat.checkSelfPermission(act,
					Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {

				// No explanation shown, also after a refusal: we request the permission.

				ActivityCompat
						.requestPermissions(
								act,
								new String[] {
										Manifest.permission.RECORD_AUDIO},
								RECORD_AUDIO);
			}
			break;
		}
	}
	}
	
	public static boolean checkPermission(Activity act, int permissionCode) {

		// Starts true so that devices below API 23 report any code as granted.
		boolean bPermissionIsGranted = true;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
		switch (permissionCode) {
		case RECORD_AUDIO:
			if (ContextCompat.checkSelfPermission(act,
					Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
			{
				bPermissionIsGranted = false;
			}
		break;
			
		// On API 23 or later, an unknown code counts as not granted.
		default:
			bPermissionIsGranted = false;
		break;
		}
		}
		return bPermissionIsGranted;
	}

}
