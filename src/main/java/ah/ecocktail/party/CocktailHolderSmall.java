package ah.ecocktail.party;

import ah.ecocktail.cocktail.Cocktail;

/**
 * The same pair for the small party screen.
 */
public class CocktailHolderSmall extends CocktailHolderBig {
	public CocktailHolderSmall(Cocktail cocktail, int pos) {
		super(cocktail, pos);
	}
}
