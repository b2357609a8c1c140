/*
 * Stands in for the device media store under the "media" authority, so code that resolves a picked
 * content Uri gets back a file path, MIME type and title. A test calls install() to register it,
 * then add() for each file, which gives the Uri to hand over as the picker's result. query()
 * answers from the same rows. Nothing is stored through the provider's write methods.
 */
package com.eltavo.slowlife.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The device's media store ("media" provider) as the gallery and file pickers leave it: one row
 * per file a test adds, found by its content Uri or by a "_data = ?" selection.
 */
class FakeMediaStore extends ContentProvider {

	/**
	 * Each row holds the content Uri text, absolute path, MIME type and title, in that order;
	 * query() reads these indexes.
	 */
	private final List<String[]> rows = new ArrayList<>();

	static FakeMediaStore install() {
		return Robolectric.setupContentProvider(FakeMediaStore.class, "media");
	}

	/** Adds the file with its MIME type (title: its name without extension); gives the content Uri the picker answers with. */
	Uri add(File file, String mimeType) {
		Uri uri = Uri.parse("content://media/external/file/" + (rows.size() + 1));
		// Strips only the last extension: "song.mp3" gives "song" and "a.b.mp3" gives "a.b"; a
		// name without a dot stays whole.
		String title = file.getName().replaceFirst("\\.[^.]*$", "");
		rows.add(new String[] {uri.toString(), file.getAbsolutePath(), mimeType, title});
		return uri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(new String[] {"_data", "mime_type", "title"});
		for (String[] row : rows) {
			// A row matches by its exact Uri, or by path when arguments are given; the selection
			// text, projection and sort order are not looked at, so every row whose path equals
			// args[0] is returned.
			if (row[0].equals(uri.toString()) || args != null && row[1].equals(args[0])) {
				cursor.addRow(new Object[] {row[1], row[2], row[3]});
			}
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
