/*
 * Holds the ID of the screen currently shown, starting at the cocktail screen, plus fixed IDs 0 to
 * 6 for the seven screens. The IDs are exposed only through getters, so callers compare
 * getCurrView against getIDFragment values rather than against literals.
 */
package ah.ecocktail;

/**
 * Which screen CocktailActivity shows: one ID for each screen, and the current one.
 */
public class ViewMonitor {

	private static final int ID_FRAGMENT_COCKTAIL = 0;
	private static final int ID_FRAGMENT_PARTY_BIG = 1;
	private static final int ID_FRAGMENT_PARTY_SMALL = 2;
	private static final int ID_FRAGMENT_FILE_CHOOSER = 3;
	private static final int ID_FRAGMENT_DETAILS = 4;
	private static final int ID_FRAGMENT_SETTINGS = 5;
	private static final int ID_FRAGMENT_OTHER = 6;

	/**
	 * setCurrView stores any int as given, without checking it against the seven IDs.
	 */
	private int iCurrView = ID_FRAGMENT_COCKTAIL;

	public int getCurrView() { return iCurrView; }
	public void setCurrView(int viewId) { iCurrView = viewId; }

	public int getIDFragmentCocktail() { return ID_FRAGMENT_COCKTAIL; }
	public int getIDFragmentPartyBig() { return ID_FRAGMENT_PARTY_BIG; }
	public int getIDFragmentPartySmall() { return ID_FRAGMENT_PARTY_SMALL; }
	public int getIDFragmentFileChooser() { return ID_FRAGMENT_FILE_CHOOSER; }
	public int getIDFragmentDetails() { return ID_FRAGMENT_DETAILS; }
	public int getIDFragmentSettings() { return ID_FRAGMENT_SETTINGS; }
	public int getIDFragmentOther() { return ID_FRAGMENT_OTHER; }
}
