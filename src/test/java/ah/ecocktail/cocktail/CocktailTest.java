/*
 * Exercises Cocktail and its Layer bit packing on a Robolectric application. It covers the option
 * byte, which holds option flags and a colour index, the two-byte pump mask and the settings byte.
 * It also checks colour lookups against the app's colour resources and the clamped runnable time.
 * JUnit builds a new instance for each test, so every test starts from a fresh Cocktail with no
 * layers.
 */
package ah.ecocktail.cocktail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ah.application.MyApp;
import ah.ecocktail.R;

@RunWith(RobolectricTestRunner.class)
public class CocktailTest {

	private final MyApp mApp = (MyApp) RuntimeEnvironment.getApplication();
	private final Cocktail mCocktail = new Cocktail(mApp);

	/**
	 * Appends a layer to the cocktail, takes it back as the last one and sets its time, so
	 * repeated calls build the layers in call order.
	 */
	private Cocktail.Layer layer(int time) {
		mCocktail.addLayer();
		Cocktail.Layer layer = mCocktail.getLayerAt(mCocktail.getLayerCount() - 1);
		layer.setTime(time);
		return layer;
	}

	@Test
	public void optionByteCarriesOptionsAndColour() {
		Cocktail.Layer layer = layer(10);
		// 0xA5 is 1010 0101: bits 0 and 2 are set and bit 1 is clear, and the high nibble 0xA
		// gives colour index 10.
		layer.setOptionByte((byte) 0xA5);
		assertTrue(layer.getOptionAt(0));
		assertFalse(layer.getOptionAt(1));
		assertTrue(layer.getOptionAt(2));
		assertEquals(10, layer.getColour());
		assertEquals((byte) 0xA5, layer.getOptionsByte());

		int blue = mApp.getResources().getColor(R.color.Blue);
		assertEquals(blue, layer.getColourRGB(layer.getColour()));
		layer.setColourRGB(mApp.getResources().getColor(R.color.LightGrey1));
		assertEquals(15, layer.getColour());
		// An RGB value that matches no palette entry falls back to colour index 0.
		layer.setColourRGB(0xFF123456);
		assertEquals(0, layer.getColour());

		mCocktail.setGlobalColourRGB(blue);
		assertEquals(10, mCocktail.getiGlobalColour());
		assertEquals(blue, mCocktail.getGlobalColourRGB(mCocktail.getiGlobalColour()));
	}

	@Test
	public void pumpBitsSpanBothBytes() {
		Cocktail.Layer layer = layer(10);
		// Pump n is bit n%8 of byte n/8: pump 1 gives 0x02 in byte 0, and pumps 10 and 15 give
		// 0x04 and 0x80 in byte 1, together 0x84.
		layer.setPumpAt(true, 1);
		layer.setPumpAt(true, 10);
		layer.setPumpAt(true, 15);
		assertEquals(0x02, layer.getPump()[0]);
		assertEquals((byte) 0x84, layer.getPump()[1]);
		assertTrue(layer.getPumpAt(15));
		layer.setPumpAt(false, 10);
		assertFalse(layer.getPumpAt(10));
		assertEquals((byte) 0x80, layer.getPump()[1]);
	}

	@Test
	public void runnableTimeClampsEachLayer() {
		layer(0);
		layer(100);
		layer(200);
		// 1 + 200 + 255 (clamped from 400)
		assertEquals(Math.round(456 * 1000 / 256), mCocktail.getRunnableTime(2f));
		// With factor 1 the times are 1, 100 and 200 and none is clamped, so 301 * 1000 / 256
		// gives 1175 after integer division.
		assertEquals(Math.round(301 * 1000 / 256), mCocktail.getRunnableTime(1f));
	}

	@Test
	public void settingsBitsStayInTheByte() {
		// Setting bits 6 and 7 makes 0xC0, and clearing bit 6 afterwards leaves bit 7 set.
		mCocktail.setbCocktailSettingsAt(true, 6);
		mCocktail.setbCocktailSettingsAt(true, 7);
		assertEquals((byte) 0xC0, mCocktail.getbCocktailSettings());
		assertTrue(mCocktail.GetBit(mCocktail.getbCocktailSettings(), 7));
		mCocktail.setbCocktailSettingsAt(false, 6);
		assertFalse(mCocktail.GetBit(mCocktail.getbCocktailSettings(), 6));
	}
}
