/*
 * Plain holder of the texts, colour strings and sizes a file chooser reads. FileChooserCore keeps
 * a button's layout text when its label is null, and it replaces "$file_name" in confirmation
 * messages with the chosen name.
 */
package ah.ecocktail.filedialog;

/**
 * Texts, colours ("#AARRGGBB") and font sizes of a file chooser.
 */
public class FileChooserLabels {
	public String createFileDialogAcceptButton;
	public String createFileDialogCancelButton;
	public String createFileDialogMessage;
	public String createFileDialogTitle;
	public String labelAddButton;
	public String labelSelectButton;
	public String messageConfirmCreation;
	public String messageConfirmSelection;
	public String labelConfirmYesButton;
	public String labelConfirmNoButton;
	public String labelCreateDirButton;
	public String labelInfoText;
	public String backgroundColor;
	public String tableColor;
	public String textColor;
	public String headerColor;
	public String headerFontColor;
	/**
	 * In scaled pixels; the default of 0 keeps the standard row size.
	 */
	public float TableFontSize;
	public float HeaderFontSize;
}
