package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: streams a bucket file to the processor on a background thread, then reports success,
 * or failure (a missing file, an exception of the processor) on the main thread.
 */
public class StreamDownloadTask {

	public interface StreamProcessor {
		void doInBackground(TaskSnapshot state, InputStream stream) throws IOException;
	}

	public class TaskSnapshot {
		private final long mTotal;

		TaskSnapshot(long total) {
			mTotal = total;
		}

		public long getTotalByteCount() {
			return mTotal;
		}
	}

	private final List<OnSuccessListener<? super TaskSnapshot>> mSuccess = new ArrayList<>();
	private final List<OnFailureListener> mFailure = new ArrayList<>();
	private boolean bDone = false;
	private TaskSnapshot mResult;
	private Exception mError;

	StreamDownloadTask(final File file, final StreamProcessor processor) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				TaskSnapshot snapshot = null;
				Exception error = null;
				try {
					if (!file.isFile()) throw new FileNotFoundException(file.getName());
					snapshot = new TaskSnapshot(file.length());
					processor.doInBackground(snapshot, new FileInputStream(file));
				} catch (Exception e) {
					error = e;
				}
				final TaskSnapshot result = error == null ? snapshot : null;
				final Exception failure = error;
				main.post(new Runnable() {
					public void run() {
						finish(result, failure);
					}
				});
			}
		}, "StreamDownloadTask").start();
	}

	private void finish(TaskSnapshot result, Exception error) {
		bDone = true;
		mResult = result;
		mError = error;
		if (result != null) for (OnSuccessListener<? super TaskSnapshot> l : mSuccess) l.onSuccess(result);
		else for (OnFailureListener l : mFailure) l.onFailure(error);
	}

	/**
	 * Here and in addOnFailureListener, a listener added after the end runs at once on the
	 * caller's thread; Firebase's Task instead posts it to the main thread later.
	 */
	public StreamDownloadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
		if (!bDone) mSuccess.add(listener);
		else if (mResult != null) listener.onSuccess(mResult);
		return this;
	}

	public StreamDownloadTask addOnFailureListener(OnFailureListener listener) {
		if (!bDone) mFailure.add(listener);
		else if (mResult == null) listener.onFailure(mError);
		return this;
	}
}
