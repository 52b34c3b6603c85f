/*
 * Runs as a started Android service that downloads a file from Firebase Storage into a new folder
 * under the app's external files directory and reports the result. onStartCommand picks one of two
 * download methods by the intent action. Each method streams the remote file into a .zip and
 * updates a progress notification once per chunk. A success or failure listener then sends a local
 * broadcast and replaces the progress notification with a finished one. The two paths differ only
 * in how they prepare folders and in which broadcast actions they send; receivers subscribe
 * through getIntentFilter, and a byte count of -1 marks failure.
 */
package ah.firebase;

import ah.ecocktail.CocktailActivity;
import ah.ecocktail.R;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StreamDownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MyDownloadService extends MyBaseTaskService
{

    /**
     * Log tag used by every message of this service.
     */
    private static final String TAG = "Storage#DownloadService";

    /** Actions **/
    public static final String ACTION_DOWNLOAD = "action_download";
    /**
     * Starts the single-cocktail path, which reports through the two _SINGLE_COCKTAIL actions
     * instead of DOWNLOAD_COMPLETED and DOWNLOAD_ERROR.
     */
    public static final String ACTION_DOWNLOAD_SINGLE_COCKTAIL = "action_download_single_cocktail";
    /**
     * Outgoing broadcast actions: the completed form is sent when the byte count is not -1, the
     * error form when it is.
     */
    public static final String DOWNLOAD_COMPLETED = "download_completed";
    public static final String DOWNLOAD_ERROR = "download_error";
    public static final String DOWNLOAD_COMPLETED_SINGLE_COCKTAIL = "download_completed_single_cocktail";
    public static final String DOWNLOAD_ERROR_SINGLE_COCKTAIL = "download_error_single_cocktail";

    /** Extras **/
    public static final String EXTRA_DOWNLOAD_PATH = "extra_download_path";
    /**
     * Broadcast extra with the total byte count, or -1 after a failure; the finished
     * notification's intent carries the same value as an int.
     */
    public static final String EXTRA_BYTES_DOWNLOADED = "extra_bytes_downloaded";
    /**
     * Broadcast extra with the absolute path of the written .zip, or an empty string if the
     * download ended before a target file was chosen.
     */
    public static final String EXTRA_LOCAL_DOWNLOAD_PATH = "extra_local_download_path";
    /**
     * Request extra naming both the new folder and the .zip inside it; senders must use exactly
     * this key text.
     */
    public static final String EXTRA_DOWNLOAD_FILE_NAME = "extra_download file name";

    /**
     * Root reference of the default Firebase Storage bucket, set in onCreate; every download path
     * is resolved as a child of it.
     */
    private StorageReference mStorageRef;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Resolved once so every later command reuses it; Android always calls onCreate before the
        // first onStartCommand, so the field is set when downloads begin.
        mStorageRef = FirebaseStorage.getInstance().getReference();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.d(TAG, "onStartCommand:" + intent + ":" + startId);
        // The two action checks are independent; an intent with neither action starts no download
        // but still gets the same return value.
        if (ACTION_DOWNLOAD.equals(intent.getAction()))
        {
            String downloadPath = intent.getStringExtra(EXTRA_DOWNLOAD_PATH);
            downloadFromPath(downloadPath, intent.getStringExtra(EXTRA_DOWNLOAD_FILE_NAME));
        }
        if (ACTION_DOWNLOAD_SINGLE_COCKTAIL.equals(intent.getAction()))
        {
            String downloadPath = intent.getStringExtra(EXTRA_DOWNLOAD_PATH);
            downloadSingleCocktailFromPath(downloadPath, intent.getStringExtra(EXTRA_DOWNLOAD_FILE_NAME));
        }
        // START_REDELIVER_INTENT means that if the process is killed while this command is still
        // pending, Android restarts the service and redelivers the intent, which would begin the
        // same download again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding is not supported; clients drive the service only through started intents.
        return null;
    }

    /**
     * The file name and the local path belong to this download alone, so downloads started one
     * after another each report their own file.
     */
    private void downloadFromPath(final String downloadPath, final String strDownloadFileName)
    {
        // A one-element array lets the anonymous stream processor, which can only capture
        // effectively final locals, pass the chosen file path to the listeners; it stays empty
        // until a file is chosen.
        final String[] strLocalDownloadPath = {""};
        Log.d(TAG, "downloadFromPath:" + downloadPath);
        // Paired with exactly one taskCompleted call, made by either the success listener or the
        // failure listener.
        taskStarted();
        // A 0 of 0 progress notification is shown before any bytes arrive.
        showProgressNotification(getString(R.string.Firebase_Downloading), 0, 0);
        // getStream hands the open response stream to doInBackground off the main thread; the
        // listeners below run after it returns or throws.
        mStorageRef.child(downloadPath).getStream(new StreamDownloadTask.StreamProcessor() {
            @Override
            public void doInBackground(StreamDownloadTask.TaskSnapshot taskSnapshot, InputStream inputStream) throws IOException {
                int chunk = 1;
                File f;
                String strTempPath;
                // Builds the folder chain one level at a time; if a level cannot be created, the
                // method returns before choosing a file, so the local path stays empty for
                // whichever listener runs.
                strTempPath = getExternalFilesDir(null).getAbsolutePath() + "/Documents";

                f = new File(strTempPath);
                if(!f.isDirectory()) {
                    f.mkdir();
                    if(!f.exists())
                        return;
                }
                strTempPath = getExternalFilesDir(null).getAbsolutePath() + "/Documents/eCOCKTAIL";
                f = new File(strTempPath);
                if(!f.isDirectory()) {
                    f.mkdir();
                    if(!f.exists())
                        return;
                }
                // mkdirs also creates any missing parents, and the trailing slash lets the file
                // name be appended directly.
                strTempPath = getExternalFilesDir(null)+"/Documents/eCOCKTAIL/";
                f = new File(strTempPath);
                if(!f.exists())
                    f.mkdirs();

                // Append a counter until the target folder name is free
                strTempPath += strDownloadFileName;
                f = new File(strTempPath);
                // With file name Mojito and that folder taken, the path becomes Mojito1; if that
                // is taken too, the next digit is appended to it, giving Mojito12, because each
                // suffix is added to the current path.
                while(f.exists()){
                    strTempPath+=String.valueOf(chunk++);
                    f = new File(strTempPath);
                }
                // Creates the free folder; the .zip is written inside it under the requested name,
                // for example eCOCKTAIL/Mojito1/Mojito.zip.
                f.mkdirs();

                strTempPath += "/" + strDownloadFileName + ".zip";
                f = new File(strTempPath);
                // Recorded before the copy starts, so a failure during the copy still reports
                // which file was begun.
                strLocalDownloadPath[0] = strTempPath;
                FileOutputStream outputStream = new FileOutputStream(f);

                // The snapshot's total is the progress maximum, while downloadSize counts the
                // bytes actually read so far.
                long total = taskSnapshot.getTotalByteCount();
                long downloadSize = 0;
                byte[] buffer = new byte[1024];
                int bufferLength = 0;
                try {
                    // Copies in 1024-byte chunks until read returns -1 at end of stream,
                    // refreshing the progress notification for each chunk before writing it.
                    while ((bufferLength = inputStream.read(buffer)) != -1)
                    {
                        downloadSize+=bufferLength;
                        showProgressNotification(getString(R.string.Firebase_Downloading), downloadSize, total);
                        outputStream.write(buffer, 0, bufferLength);
                    }
                } finally {
                    // The streams are closed after a full read and after an error.
                    outputStream.close();
                    inputStream.close();
                }
            }
        }).addOnSuccessListener(new OnSuccessListener<StreamDownloadTask.TaskSnapshot>()
        {
            @Override
            public void onSuccess(StreamDownloadTask.TaskSnapshot taskSnapshot)
            {
                Log.d(TAG, "download:SUCCESS");

                // Send success broadcast with number of bytes downloaded
                broadcastDownloadFinished(downloadPath, taskSnapshot.getTotalByteCount(), strLocalDownloadPath[0]);
                // The long byte count is cast to int for the activity intent.
                showDownloadFinishedNotification(downloadPath, (int) taskSnapshot.getTotalByteCount());

                taskCompleted();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception)
            {
                Log.w(TAG, "download:FAILURE", exception);

                // Send failure broadcast
                broadcastDownloadFinished(downloadPath, -1, strLocalDownloadPath[0]);
                showDownloadFinishedNotification(downloadPath, -1);
                taskCompleted();
            }
        });
    }

    /**
     * Performs the same stream-to-zip copy as downloadFromPath, except that it creates the
     * eCOCKTAIL folder in a single mkdirs call and reports through the single-cocktail broadcast
     * and notification helpers.
     */
    private void downloadSingleCocktailFromPath(final String downloadPath, final String strDownloadFileName)
    {
        // Shared with the listeners as in downloadFromPath; it stays empty if the stream fails
        // before a folder is chosen.
        final String[] strLocalDownloadPath = {""};
        Log.d(TAG, "downloadFromPath:" + downloadPath);
        taskStarted();
        showProgressNotification(getString(R.string.Firebase_Downloading), 0, 0);
        mStorageRef.child(downloadPath).getStream(new StreamDownloadTask.StreamProcessor() {
            @Override
            public void doInBackground(StreamDownloadTask.TaskSnapshot taskSnapshot, InputStream inputStream) throws IOException {
                int chunk = 1;
                File f;
                String strTempPath;

                // A single mkdirs creates the whole chain, Documents included; if that fails,
                // opening the FileOutputStream later throws, which routes to the failure listener.
                strTempPath = getExternalFilesDir(null)+"/Documents/eCOCKTAIL/";

                f = new File(strTempPath);
                if(!f.exists())
                    f.mkdirs();

                // Append a counter until the target folder name is free
                strTempPath += strDownloadFileName;
                f = new File(strTempPath);
                // Same suffix rule as in downloadFromPath: a taken Cuba folder becomes Cuba1, then
                // Cuba12.
                while(f.exists()){
                    strTempPath+=String.valueOf(chunk++);
                    f = new File(strTempPath);
                }
                f.mkdirs();

                strTempPath += "/" + strDownloadFileName + ".zip";
                f = new File(strTempPath);
                strLocalDownloadPath[0] = strTempPath;
                FileOutputStream outputStream = new FileOutputStream(f);

                long total = taskSnapshot.getTotalByteCount();
                long downloadSize = 0;
                byte[] buffer = new byte[1024];
                int bufferLength = 0;
                try {
                    // Reads, counts, updates progress and writes, in that order, one 1024-byte
                    // chunk at a time.
                    while ((bufferLength = inputStream.read(buffer)) != -1)
                    {
                        downloadSize+=bufferLength;
                        showProgressNotification(getString(R.string.Firebase_Downloading), downloadSize, total);
                        outputStream.write(buffer, 0, bufferLength);
                    }
                } finally {
                    // Closed in finally, so both streams are released whether the copy ends
                    // normally or an IOException escapes to fail the task.
                    outputStream.close();
                    inputStream.close();
                }
            }
        }).addOnSuccessListener(new OnSuccessListener<StreamDownloadTask.TaskSnapshot>()
        {
            @Override
            public void onSuccess(StreamDownloadTask.TaskSnapshot taskSnapshot)
            {
                Log.d(TAG, "download:SUCCESS");

                // Send success broadcast with number of bytes downloaded
                broadcastDownloadSingleCocktailFinished(downloadPath, taskSnapshot.getTotalByteCount(), strLocalDownloadPath[0]);
                showDownloadFinishedSingleCocktailNotification(downloadPath, (int) taskSnapshot.getTotalByteCount());

                taskCompleted();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception)
            {
                Log.w(TAG, "download:FAILURE", exception);

                // Send failure broadcast
                broadcastDownloadSingleCocktailFinished(downloadPath, -1, strLocalDownloadPath[0]);
                showDownloadFinishedSingleCocktailNotification(downloadPath, -1);
                taskCompleted();
            }
        });
    }

    /**
     * Sends the result of a plain download as an in-process local broadcast and returns whether
     * any registered receiver matched the action.
     */
    private boolean broadcastDownloadFinished(String downloadPath, long bytesDownloaded, String strLocalDownloadPath)
    {
        // -1 is the only failure marker; any other count, including 0, counts as success.
        boolean success = bytesDownloaded != -1;
        String action = success ? DOWNLOAD_COMPLETED : DOWNLOAD_ERROR;

        Intent broadcast = new Intent(action)
                .putExtra(EXTRA_DOWNLOAD_PATH, downloadPath)
                .putExtra(EXTRA_BYTES_DOWNLOADED, bytesDownloaded)
                .putExtra(EXTRA_LOCAL_DOWNLOAD_PATH, strLocalDownloadPath);
        return LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcast);
    }

    /**
     * Replaces the progress notification with a finished one whose tap opens CocktailActivity with
     * the remote path and byte count as extras; SINGLE_TOP with CLEAR_TOP reuses a running
     * CocktailActivity instead of stacking a new one.
     */
    private void showDownloadFinishedNotification(String downloadPath, int bytesDownloaded) {
        // Hide the progress notification
        dismissProgressNotification();

        // Make Intent to CocktailActivity
        Intent intent = new Intent(this, CocktailActivity.class)
                .putExtra(EXTRA_DOWNLOAD_PATH, downloadPath)
                .putExtra(EXTRA_BYTES_DOWNLOADED, bytesDownloaded)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Uses the same -1 rule as the broadcast to choose the caption.
        boolean success = bytesDownloaded != -1;
        String caption = success ? getString(R.string.Firebase_Download_Success) : getString(R.string.Firebase_Download_Failure);
        showFinishedNotification(caption, intent, true);
    }


    /**
     * Single-cocktail twin of broadcastDownloadFinished; only the two action strings differ, which
     * lets receivers tell the download kinds apart.
     */
    private boolean broadcastDownloadSingleCocktailFinished(String singlecocktailPath, long bytesDownloaded, String strLocalDownloadPath)
    {
        boolean success = bytesDownloaded != -1;
        String action = success ? DOWNLOAD_COMPLETED_SINGLE_COCKTAIL : DOWNLOAD_ERROR_SINGLE_COCKTAIL;

        Intent broadcast = new Intent(action)
                .putExtra(EXTRA_DOWNLOAD_PATH, singlecocktailPath)
                .putExtra(EXTRA_BYTES_DOWNLOADED, bytesDownloaded)
                .putExtra(EXTRA_LOCAL_DOWNLOAD_PATH, strLocalDownloadPath);
        return LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcast);
    }

    /**
     * Single-cocktail twin of showDownloadFinishedNotification, building the same CocktailActivity
     * intent and caption.
     */
    private void showDownloadFinishedSingleCocktailNotification(String singleCocktailPath, int bytesDownloaded) {
        // Hide the progress notification
        dismissProgressNotification();

        // Make Intent to CocktailActivity
        Intent intent = new Intent(this, CocktailActivity.class)
                .putExtra(EXTRA_DOWNLOAD_PATH, singleCocktailPath)
                .putExtra(EXTRA_BYTES_DOWNLOADED, bytesDownloaded)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        boolean success = bytesDownloaded != -1;
        String caption = success ? getString(R.string.Firebase_Download_Success) : getString(R.string.Firebase_Download_Failure);
        showFinishedNotification(caption, intent, true);
    }

    /**
     * Covers all four result actions, so one receiver registered with LocalBroadcastManager hears
     * both download kinds and must branch on getAction.
     */
    public static IntentFilter getIntentFilter()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DOWNLOAD_COMPLETED);
        filter.addAction(DOWNLOAD_ERROR);
        filter.addAction(DOWNLOAD_COMPLETED_SINGLE_COCKTAIL);
        filter.addAction(DOWNLOAD_ERROR_SINGLE_COCKTAIL);

        return filter;
    }
}
