/*
 * Drives the statistics screens under Robolectric. Cocktails are either started on a simulated
 * machine or counted straight into the activity's Statistic. A toolbox button then opens a chart,
 * and bars() reads the chart's data sets back as label=value strings. In the expected results,
 * bars run from the highest value down and end in a "-" bar of 0.
 */
package ah.ecocktail.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ah.bluetooth.ConnectMachineTest;
import ah.ecocktail.CocktailActivity;
import ah.ecocktail.CocktailActivityTest;
import ah.ecocktail.R;
import ah.ecocktail.machine.DrinksMachine;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

	private DrinksMachine mMachine;

	@After
	public void tearDown() {
		// The second test never starts a machine, so mMachine can still be null here.
		if (mMachine != null) mMachine.stop();
	}

	/** The bars of the chart shown: "label=value" of the first n. */
	static List<String> bars(CocktailActivity activity, int n) {
		// Each data set holds one bar. Its first entry's y is rounded to two places by
		// Math.round(y * 100) / 100f, so 28.5714 becomes 2857 and then 28.57.
		BarData data = ((BarChart) activity.findViewById(R.id.BarChart)).getData();
		List<String> bars = new ArrayList<>();
		for (int i = 0; i < n; i++)
			bars.add(data.getDataSets().get(i).getLabel() + "=" + Math.round(data.getDataSets().get(i).getEntryForIndex(0).getY() * 100) / 100f);
		return bars;
	}

	@Test
	public void chartsShowWhatWasStarted() throws Exception {
		mMachine = ConnectMachineTest.machine();
		// Pumps 3 and 4 are configured on the machine before the app connects to it.
		mMachine.setPump(3, 39, true, false);
		mMachine.setPump(4, 126, true, false);
		CocktailActivityTest.cocktailFile(CocktailActivityTest.cocktail("Gin Tonic", "", "Gin", 12, "Tonicwater", 30),
				CocktailActivityTest.cocktail("Mojito", "", "Bacardi gold", 15, "Limettensaft", 6));
		CocktailActivity activity = CocktailActivityTest.start();
		ConnectMachineTest.connect(activity);
		activity.StartCocktail(0);
		activity.StartCocktail(1);
		// Gin Tonic is started twice and Mojito once, which the chart must report as 2 and 1.
		activity.StartCocktail(0);

		ConnectMachineTest.pressToolbox(activity, "Statistics");
		assertEquals("[Gin Tonic=2.0, Mojito=1.0, -=0.0]", bars(activity, 3).toString());
		activity.findViewById(R.id.BTBack).performClick();
		// The back button's effect is posted, so the main looper runs before the test looks for
		// the cocktail gallery again.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNotNull(activity.findViewById(R.id.GL_Cocktail2));

		ConnectMachineTest.pressToolbox(activity, "Ingredients");
		// Ingredient bars are also ordered from the highest value down and end in the "-" bar.
		assertEquals("[Tonicwater=28.57, Bacardi gold=14.29, Gin=11.43, Limettensaft=5.71, -=0.0]", bars(activity, 5).toString());
	}

	@Test
	public void withNoStartTheChartsAreEmptyAndManyCocktailsShareTheLastBar() throws Exception {
		CocktailActivityTest.cocktailFile(CocktailActivityTest.cocktail("Gin Tonic", "", "Gin", 12));
		CocktailActivity activity = CocktailActivityTest.start();
		ConnectMachineTest.pressToolbox(activity, "Ingredients");
		// With nothing started, each chart holds only the "-" bar.
		assertEquals("[-=0.0]", bars(activity, 1).toString());
		ConnectMachineTest.pressToolbox(activity, "Statistics");
		assertEquals("[-=0.0]", bars(activity, 1).toString());

		// 18 cocktails: 15 bars of their own; the 16th is relabelled and shows its count and the two past it
		for (int i = 0; i < 18; i++)
			for (int n = 0; n < 20 - i; n++) activity.getStatistic().AddNewCocktailObj("Cocktail " + i);
		ConnectMachineTest.pressToolbox(activity, "Statistics");
		List<String> bars = bars(activity, 16);
		assertEquals("Cocktail 0=20.0", bars.get(0));
		assertEquals("Cocktail 14=6.0", bars.get(14));
		// Cocktail i is counted 20 - i times, so counts fall from 20 to 3. Cocktails 0 to 14 keep
		// their own bars, the last at 6. The 16th bar takes the Other label and sums Cocktails 15,
		// 16 and 17: 5 + 4 + 3 = 12.
		assertEquals(activity.getString(R.string.Cocktail_Statistic_Other) + "=12.0", bars.get(15));
	}
}
