package ah.firebase;

/**
 * One remote order: the cocktail (name, picture, its index in the cocktail list as text), who
 * ordered it, and what the ordering screen adds (the date or the quantity).
 */
public class OrderModel {
	private String strCocktailName;
	private String strCocktailPic;
	private String strstrCocktailID;
	private String strOrderer;
	private String strInfo;

	public OrderModel(String cocktailName, String cocktailPic, String cocktailID, String orderer, String info) {
		strCocktailName = cocktailName;
		strCocktailPic = cocktailPic;
		strstrCocktailID = cocktailID;
		strOrderer = orderer;
		strInfo = info;
	}

	public String getStrCocktailName() { return strCocktailName; }
	public String getStrCocktailPic() { return strCocktailPic; }
	public String getStrstrCocktailID() { return strstrCocktailID; }
	public String getStrOrderer() { return strOrderer; }
	public String getStrInfo() { return strInfo; }
}
