package com.google.firebase.storage;

/**
 * Stand-in: the upload of StorageReference.putBytes, done when it is returned.
 */
public class UploadTask {
}
