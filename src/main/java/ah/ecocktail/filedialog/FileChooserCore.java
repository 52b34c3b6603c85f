/*
 * Fills the chooser's list layout with one tappable row per entry of the current folder and
 * reports choices to every registered listener. A tap on a folder row loads that folder, and a tap
 * on a file row selects it, possibly after a confirmation dialog. The OK button reports the shown
 * folder, and the Add button asks for a new file name. Mode flags and labels are shared state that
 * decide which rows and buttons show. The setters for filter and folder mode re-list the current
 * folder at once, while the other flags take effect at the next loadFolder or tap.
 */
package ah.ecocktail.filedialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ah.ecocktail.R;

/**
 * The working part of a file chooser: lists the current folder into the chooser's root layout
 * (folders first, then the files, by name), moves into a folder on a tap, selects a file or, in
 * folder mode, the folder, creates a new file name, and reports to its listeners.
 */
public class FileChooserCore {

	/**
	 * Each overload covers one outcome; only the first two are called here.
	 */
	public interface OnFileSelectedListener {
		/** A new file name typed in a folder. */
		void onFileSelected(File folder, String name);

		/** A file, or in folder mode a folder, selected. */
		void onFileSelected(File file);

		/** A folder selected to copy into or to continue with. */
		void onFileSelected(File folder, boolean copyFile);
	}

	private final FileChooser chooser;
	private final Context context;
	/**
	 * Listeners are called in the order they were added.
	 */
	private final List<OnFileSelectedListener> listeners = new ArrayList<OnFileSelectedListener>();
	FileChooserLabels labels;
	/**
	 * Stays null until the first loadFolder, so the OK button does nothing before a folder is
	 * shown.
	 */
	private File currentFolder;
	/**
	 * A regular expression matched against the whole file name; null makes every file selectable.
	 */
	private String filter = null;
	private boolean showOnlySelectable = false;
	private boolean folderMode = false;
	private boolean canCreateFiles = false;
	private boolean showConfirmationOnCreate = false;
	private boolean showConfirmationOnSelect = false;
	private boolean showFullPathInTitle = false;

	/**
	 * Wires both buttons, then applies the labels, which also sets their visibility through
	 * updateButtons.
	 */
	public FileChooserCore(FileChooser chooser, FileChooserLabels labels, Context context) {
		this.chooser = chooser;
		this.labels = labels;
		this.context = context;
		LinearLayout root = chooser.getRootLayout();
		root.findViewById(R.id.buttonAdd).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				createFile();
			}
		});
		root.findViewById(R.id.buttonOk).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reports the shown folder through the single-argument callback, the same one used
				// for a tapped file.
				if (currentFolder != null) notifyFile(currentFolder);
			}
		});
		setLabels(labels);
	}

	public void addListener(OnFileSelectedListener listener) {
		listeners.add(listener);
	}

	public void setFilter(String filter) {
		this.filter = filter;
		if (currentFolder != null) loadFolder(currentFolder);
	}

	public void setShowOnlySelectable(boolean show) {
		showOnlySelectable = show;
	}

	public void setFolderMode(boolean folderMode) {
		this.folderMode = folderMode;
		updateButtons();
		if (currentFolder != null) loadFolder(currentFolder);
	}

	public void setCanCreateFiles(boolean canCreate) {
		canCreateFiles = canCreate;
		updateButtons();
	}

	public void setShowConfirmationOnCreate(boolean show) {
		showConfirmationOnCreate = show;
	}

	public void setShowConfirmationOnSelect(boolean show) {
		showConfirmationOnSelect = show;
	}

	public void setShowFullPathInTitle(boolean show) {
		showFullPathInTitle = show;
	}

	public void setLabels(FileChooserLabels labels) {
		this.labels = labels;
		LinearLayout root = chooser.getRootLayout();
		if (labels.labelAddButton != null) ((Button) root.findViewById(R.id.buttonAdd)).setText(labels.labelAddButton);
		if (labels.labelSelectButton != null) ((Button) root.findViewById(R.id.buttonOk)).setText(labels.labelSelectButton);
		updateButtons();
	}

	/**
	 * Add shows only when creating files is allowed outside folder mode; OK shows only in folder
	 * mode, where files are hidden and a folder can be picked only with this button.
	 */
	private void updateButtons() {
		LinearLayout root = chooser.getRootLayout();
		root.findViewById(R.id.buttonAdd).setVisibility(canCreateFiles && !folderMode ? View.VISIBLE : View.GONE);
		root.findViewById(R.id.buttonOk).setVisibility(folderMode ? View.VISIBLE : View.GONE);
	}

	public File getCurrentFolder() {
		return currentFolder;
	}

	public void loadFolder(String folderPath) {
		loadFolder(new File(folderPath));
	}

	/**
	 * Shows the folders and, outside folder mode, the files of the folder; files the filter does
	 * not take are greyed out (or left out when only selectable ones are shown).
	 */
	public void loadFolder(File folder) {
		currentFolder = folder;
		LinearLayout list = (LinearLayout) chooser.getRootLayout().findViewById(R.id.linearLayoutFiles);
		// Old rows are cleared first, so reloading the same folder does not duplicate them.
		list.removeAllViews();
		File[] files = folder.listFiles();
		// listFiles yields null for a path that is not a readable directory; the list then shows
		// empty.
		if (files == null) files = new File[0];
		// Folders come before files, and names are compared ignoring case, so a folder "b", a file
		// "A.txt" and a folder "a" end up as a, b, A.txt.
		Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
		for (final File file : files) {
			if (!file.isDirectory() && folderMode) continue;
			// Folders are always selectable. With filter ".*\\.zip", "party.zip" matches but
			// "party.zip.bak" does not, because matches needs the whole name to fit.
			final boolean selectable = file.isDirectory() || filter == null || file.getName().matches(filter);
			if (!selectable && showOnlySelectable) continue;
			TextView row = new TextView(context);
			row.setText(file.getName());
			row.setPadding(16, 16, 16, 16);
			// parse falls back to black when textColor cannot be parsed; rows that cannot be
			// selected are always grey and disabled.
			row.setTextColor(selectable ? parse(labels.textColor, Color.BLACK) : Color.GRAY);
			// A size of 0 or less keeps the TextView's default size.
			if (labels.TableFontSize > 0) row.setTextSize(TypedValue.COMPLEX_UNIT_SP, labels.TableFontSize);
			if (file.isDirectory()) row.setCompoundDrawablesWithIntrinsicBounds(R.drawable.folder, 0, 0, 0);
			row.setEnabled(selectable);
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (file.isDirectory()) loadFolder(file);
					else selectFile(file);
				}
			});
			list.addView(row);
		}
		// The title is either the absolute path or only the last path segment.
		chooser.setCurrentFolderName(showFullPathInTitle ? folder.getAbsolutePath() : folder.getName());
	}

	/**
	 * Any RuntimeException from parseColor, such as for an unknown colour string, yields the
	 * fallback colour.
	 */
	private static int parse(String color, int fallback) {
		try {
			return Color.parseColor(color);
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	/**
	 * Without confirmation the tap reports at once; with it, only the Yes button reports.
	 */
	private void selectFile(final File file) {
		if (!showConfirmationOnSelect) {
			notifyFile(file);
			return;
		}
		confirm(labels.messageConfirmSelection, file.getName(), new Runnable() {
			public void run() {
				notifyFile(file);
			}
		});
	}

	private void notifyFile(File file) {
		// Iterates over a copy so a listener that adds a listener while being notified causes no
		// ConcurrentModificationException.
		for (OnFileSelectedListener listener : new ArrayList<OnFileSelectedListener>(listeners)) listener.onFileSelected(file);
	}

	/**
	 * Asks for a new file name in the current folder.
	 */
	private void createFile() {
		final EditText input = new EditText(context);
		new AlertDialog.Builder(context).setTitle(labels.createFileDialogTitle).setMessage(labels.createFileDialogMessage).setView(input)
				.setPositiveButton(labels.createFileDialogAcceptButton, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						final String name = input.getText().toString().trim();
						// A blank or whitespace-only name is dropped without any message.
						if (name.isEmpty()) return;
						Runnable create = new Runnable() {
							public void run() {
								// currentFolder is read when this runs, that is, after any
								// confirmation.
								for (OnFileSelectedListener listener : new ArrayList<OnFileSelectedListener>(listeners))
									listener.onFileSelected(currentFolder, name);
							}
						};
						if (showConfirmationOnCreate) confirm(labels.messageConfirmCreation, name, create);
						else create.run();
					}
				})
				.setNegativeButton(labels.createFileDialogCancelButton, null).show();
	}

	private void confirm(String message, String name, final Runnable yes) {
		// "$file_name" in the message becomes the name, so "Create $file_name?" with "menu.txt"
		// reads "Create menu.txt?"; a null message shows the bare name.
		new AlertDialog.Builder(context).setMessage(message == null ? name : message.replace("$file_name", name))
				.setPositiveButton(labels.labelConfirmYesButton, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						yes.run();
					}
				})
				.setNegativeButton(labels.labelConfirmNoButton, null).show();
	}
}
