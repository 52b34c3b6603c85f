/*
 * Base for the services that run cloud tasks. Subclasses call taskStarted and taskCompleted around
 * each task, and the service stops itself once the count drops to zero. Progress uses one
 * notification ID that each update replaces, while the result uses a second ID, so the result
 * stays after the progress notification is dismissed.
 */
package ah.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import ah.ecocktail.R;

/**
 * Base of the cloud task services: counts the running tasks, stops the service when the last one
 * is done, and shows their progress and result as notifications.
 */
public abstract class MyBaseTaskService extends Service {

	private static final String CHANNEL_ID = "default";
	/**
	 * Fixed IDs: every progress update replaces the last one, and every result replaces the
	 * previous result.
	 */
	private static final int PROGRESS_NOTIFICATION_ID = 0;
	private static final int FINISHED_NOTIFICATION_ID = 1;

	/**
	 * Guarded by the synchronized changeNumberOfTasks.
	 */
	private int mNumTasks = 0;

	protected void taskStarted() {
		changeNumberOfTasks(1);
	}

	protected void taskCompleted() {
		changeNumberOfTasks(-1);
	}

	private synchronized void changeNumberOfTasks(int delta) {
		mNumTasks += delta;
		// Stops at zero or below, so a taskCompleted without a matching taskStarted also stops the
		// service.
		if (mNumTasks <= 0) stopSelf();
	}

	private NotificationManager getManager() {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Channels are needed from Android O on; re-creating an existing channel changes
			// nothing, so calling this each time is harmless.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
		}
		return manager;
	}

	/**
	 * Called for every block read, from the download's own thread.
	 */
	protected synchronized void showProgressNotification(String caption, long completedUnits, long totalUnits) {
		// Multiplies before dividing in long arithmetic, so 512 of 2048 gives 25; an unknown total
		// of 0 or less shows 0.
		int percent = totalUnits > 0 ? (int) (100 * completedUnits / totalUnits) : 0;
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(caption)
				.setProgress(100, percent, false)
				.setOngoing(true)
				.setAutoCancel(false);
		// Ongoing and not auto-cancelled, so it stays until dismissProgressNotification removes
		// it.
		getManager().notify(PROGRESS_NOTIFICATION_ID, builder.build());
	}

	protected void dismissProgressNotification() {
		getManager().cancel(PROGRESS_NOTIFICATION_ID);
	}

	/**
	 * The result; a tap opens the intent.
	 */
	protected void showFinishedNotification(String caption, Intent intent, boolean success) {
		// Request code 0 with FLAG_UPDATE_CURRENT makes a later result's intent extras replace the
		// earlier ones; the immutable flag is required for pending intents on recent Android
		// versions.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
				.setSmallIcon(success ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_notify_error)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(caption)
				.setAutoCancel(true)
				.setContentIntent(pendingIntent);
		// Tapping it opens the intent and, through auto-cancel, removes the notification.
		getManager().notify(FINISHED_NOTIFICATION_ID, builder.build());
	}
}
