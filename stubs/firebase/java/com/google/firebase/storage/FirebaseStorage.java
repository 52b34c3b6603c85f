package com.google.firebase.storage;

import java.io.File;

/**
 * Stand-in for Firebase Storage (not served; the cloud is a server that can't be had): the bucket
 * is a folder on this machine, named by the system property firebase.storage.folder (default:
 * firebase-storage in the temp folder). Only the members the app calls.
 */
public class FirebaseStorage {

	public static final String FOLDER_PROPERTY = "firebase.storage.folder";

	private static FirebaseStorage sInstance;
	private final File mRoot;

	private FirebaseStorage(File root) {
		mRoot = root;
	}

	public static synchronized FirebaseStorage getInstance() {
		File root = new File(System.getProperty(FOLDER_PROPERTY, new File(System.getProperty("java.io.tmpdir"), "firebase-storage").getPath()));
		if (sInstance == null || !sInstance.mRoot.equals(root)) sInstance = new FirebaseStorage(root);
		return sInstance;
	}

	public StorageReference getReference() {
		return new StorageReference(mRoot, "");
	}
}
