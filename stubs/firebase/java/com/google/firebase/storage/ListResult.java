package com.google.firebase.storage;

import java.util.List;

/**
 * Stand-in: the files of a folder listing.
 */
public class ListResult {

	private final List<StorageReference> mItems;

	ListResult(List<StorageReference> items) {
		mItems = items;
	}

	public List<StorageReference> getItems() {
		return mItems;
	}
}
