package ah.firebase;

/**
 * One remote order: the cocktail (name, picture, its index in the cocktail list as text) and who
 * ordered it. What the ordering screen adds as the last argument (the date or the quantity) is not
 * shown.
 */
public class OrderModel {
	private String strCocktailName;
	private String strCocktailPic;
	private String strCocktailID;
	private String strOrderer;

	public OrderModel(String cocktailName, String cocktailPic, String cocktailID, String orderer, String info) {
		strCocktailName = cocktailName;
		strCocktailPic = cocktailPic;
		strCocktailID = cocktailID;
		strOrderer = orderer;
	}

	public String getStrCocktailName() { return strCocktailName; }
	public String getStrCocktailPic() { return strCocktailPic; }
	public String getStrCocktailID() { return strCocktailID; }
	public String getStrOrderer() { return strOrderer; }
}
