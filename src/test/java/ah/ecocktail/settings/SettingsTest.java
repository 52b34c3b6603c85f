/*
 * Checks model rules that need no Android: which pump row holds an ingredient, how a pump's
 * quality reads back depending on its flag, how the two ingredient lists are ordered and searched,
 * and how statistics merge names that differ only in case.
 */
package ah.ecocktail.settings;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ah.ecocktail.cocktail.Statistic;

public class SettingsTest {

	@Test
	public void pumpPositionIsTheFirstRowWithTheIngredient() {
		Settings settings = new Settings();
		settings.getConfigRowAt(3).setIngredientID(20);
		settings.getConfigRowAt(9).setIngredientID(20);
		// Rows 3 and 9 both hold ingredient 20, and the lower row wins; an ID that is on no row
		// gives -1.
		assertEquals(3, settings.getiPumpPositionByID(20));
		assertEquals(-1, settings.getiPumpPositionByID(21));
		// ID 0 gives 0 even though no row was set to it.
		assertEquals(0, settings.getiPumpPositionByID(0));
	}

	@Test
	public void pumpQualityFollowsTheFlag() {
		Settings.ConfigRow row = new Settings().getConfigRowAt(0);
		row.setfCorrFact(1.25f);
		row.setiPumpQuality(400);
		// With the flag off, the stored quality reads back changed by the correction factor: the
		// test expects 250 for 400 at 1.25. Once the flag is set, the raw 400 comes back.
		assertEquals(250, row.getiPumpQuality());
		row.setbPumpQualityFactor(true);
		assertEquals(400, row.getiPumpQuality());
	}

	@Test
	public void ingredientsKeepTheFirstSeventeenAndSortTheRest() {
		Ingredients ingredients = new Ingredients();
		// The first 17 entries of the sorted list stay in ID order, and the plain list is indexed
		// by ID throughout.
		for (int i = 0; i < 17; i++)
			assertEquals(i, ingredients.getSortIngredientAt(i).getID());
		for (int i = 0; i < ingredients.getIngredientsLlistSize(); i++)
			assertEquals(i, ingredients.getIngredientAt(i).getID());
		// Starting at 18 compares every pair from index 17 on, so everything after the fixed block
		// must be in case-insensitive name order.
		for (int i = 18; i < ingredients.getSortIngredientsLlistSize(); i++)
			assertEquals(true, ingredients.getSortIngredientAt(i - 1).getName()
					.compareToIgnoreCase(ingredients.getSortIngredientAt(i).getName()) <= 0);
		Ingredients.Ingredient last = ingredients.getSortIngredientAt(ingredients.getSortIngredientsLlistSize() - 1);
		// Name lookup ignores case, and an unknown name gives 0 rather than an error value.
		assertEquals(last.getID(), ingredients.getIngredientsIDfromIngName(last.getName().toUpperCase()));
		assertEquals(0, ingredients.getIngredientsIDfromIngName("no such ingredient"));
		// An ingredient ID maps back to its index in the sorted list.
		assertEquals(ingredients.getSortIngredientsLlistSize() - 1, ingredients.getSortIDfromIngredientID(last.getID()));
	}

	@Test
	public void statisticMergesNamesIgnoringCase() {
		Statistic stat = new Statistic();
		// AddNewCocktailObj returns the entry's index. A name that matches an existing one
		// regardless of case reuses that entry, raises its count and keeps the first spelling.
		assertEquals(0, stat.AddNewCocktailObj("Mojito"));
		assertEquals(1, stat.AddNewCocktailObj("Gin Tonic"));
		assertEquals(0, stat.AddNewCocktailObj("mojito"));
		assertEquals(2, stat.getCocktailObjAt(0).getCocktailCount());
		assertEquals("Mojito", stat.getCocktailObjAt(0).getCocktailName());
		stat.AddNewStatIng("Gin", 2.5f);
		// Ingredient amounts merge the same way: 2.5 and 1.5 sum into one entry of 4.
		stat.AddNewStatIng("GIN", 1.5f);
		assertEquals(1, stat.getStatIngObjSize());
		assertEquals(4f, stat.getStatIngQuantityAt(0), 0.001f);
	}
}
