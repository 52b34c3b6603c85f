package ah.ecocktail.party;

import ah.ecocktail.cocktail.Cocktail;

/**
 * A cocktail of the party screen and its position in the activity's cocktail list.
 */
public class CocktailHolderBig {
	private Cocktail mCocktail;
	private int iPos;

	public CocktailHolderBig(Cocktail cocktail, int pos) {
		mCocktail = cocktail;
		iPos = pos;
	}

	public Cocktail getCocktail() { return mCocktail; }
	public void setCocktail(Cocktail cocktail) { mCocktail = cocktail; }
	public int getPos() { return iPos; }
	public void setPos(int pos) { iPos = pos; }
}
