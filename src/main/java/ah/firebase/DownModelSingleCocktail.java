package ah.firebase;

/**
 * One shared cocktail in the cloud: name, the owner's e-mail, its ingredients (";Gin;Tonic;"),
 * where its zip is, and whether it is ticked for the download.
 */
public class DownModelSingleCocktail {

	private String strName;
	private String strEmail;
	private String strIngredients;
	private String strLink;
	private boolean bCBDownload = false;

	public DownModelSingleCocktail(String strName, String strEmail, String strIngredients, String strLink) {
		this.strName = strName;
		this.strEmail = strEmail;
		this.strIngredients = strIngredients;
		this.strLink = strLink;
	}

	public String getStrName() { return strName; }
	public String getStrEmail() { return strEmail; }
	public String getStrIngredients() { return strIngredients; }
	public String getStrLink() { return strLink; }
	public boolean getbCBDownload() { return bCBDownload; }
	public void setbCBDownload(boolean b) { bCBDownload = b; }
}
