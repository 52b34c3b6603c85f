package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in: a path in the bucket folder (see FirebaseStorage).
 */
public class StorageReference {

	private final File mRoot;
	private final String mPath;

	StorageReference(File root, String path) {
		mRoot = root;
		mPath = path;
	}

	private File file() {
		return new File(mRoot, mPath);
	}

	public StorageReference child(String pathString) {
		return new StorageReference(mRoot, mPath.isEmpty() ? pathString : mPath + "/" + pathString);
	}

	public String getName() {
		return file().getName();
	}

	/** Streams the file's bytes to the processor on a background thread. */
	public StreamDownloadTask getStream(StreamDownloadTask.StreamProcessor processor) {
		return new StreamDownloadTask(file(), processor);
	}

	public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
		File f = file();
		try {
			if (!f.isFile()) throw new FileNotFoundException(mPath);
			if (f.length() > maxDownloadSizeBytes) throw new IOException(mPath + " is too large");
			return Tasks.forResult(Files.readAllBytes(f.toPath()));
		} catch (IOException e) {
			return Tasks.forException(e);
		}
	}

	/** Writes the bytes; the upload is done when the call returns. */
	public UploadTask putBytes(byte[] bytes) {
		try {
			file().getParentFile().mkdirs();
			Files.write(file().toPath(), bytes);
		} catch (IOException e) {
			// nothing stored
		}
		return new UploadTask();
	}

	public Task<Void> delete() {
		return file().delete() ? Tasks.forResult((Void) null) : Tasks.forException(new FileNotFoundException(mPath));
	}

	/** The files in this folder, by name. */
	public Task<ListResult> listAll() {
		List<StorageReference> items = new ArrayList<StorageReference>();
		String[] names = file().list();
		if (names != null) {
			Arrays.sort(names);
			for (String name : names) if (new File(file(), name).isFile()) items.add(child(name));
		}
		return Tasks.forResult(new ListResult(items));
	}
}
