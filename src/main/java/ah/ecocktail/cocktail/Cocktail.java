/*
 * Holds one cocktail recipe as an ordered list of layers (recipe steps) and maps it onto 256
 * display slots of a cocktail circle. Each slot carries a layer index, a colour, a name and an
 * injection flag. CalculateColoursTexts shares the slots among the layers in proportion to their
 * times. getLayerColour later reads these arrays and uses colours_inj as a scratch buffer, with
 * step_mem carrying state from one call to the next. When both bStandardLayer and bParSeq are
 * true, drawing uses one global colour. Colour IDs 0–15 map to Android colour resources in both
 * directions, and Layer packs its options and colour into one byte.
 */
package ah.ecocktail.cocktail;

import ah.application.MyApp;
import ah.ecocktail.R;
import ah.ecocktail.settings.Settings;

import java.util.ArrayList;
import java.util.List;

// Das Cocktail-Objekt beinhaltet alle Eckdaten eines Cocktails wie Name und Zutaten
// sowie die direkte Zuordnung der Mengen ber die Slot-Arrays zu den einzelnen Slots (Bereiche des Cocktailkreises). 

public class Cocktail {
	
	//Die Liste der Layer:
	private List<Layer> LayerList = new ArrayList<Layer>();
	
	// Bezug zur Zutatenliste:
	private CocktailIngredients Ingredients;
	
	//Slot-Arrays:
	private int numlayer[];// Zuordnung der Slots auf die Layer (ID!)
	/**
	 * Slot colours as RGB ints, filled by CalculateColoursTexts; getColours can hide this array
	 * behind a fresh global-colour array.
	 */
	private int colours[]; // Einfrben der Slots
	/**
	 * Second per-slot colour buffer: CalculateColoursTexts copies each layer's colour in, and
	 * getLayerColour both reads it and rewrites it, shifting it through setColourInjBottom.
	 */
	private int colours_inj[]; //Zwischenspeicher der Einfrbung (wird bei Aktivierung der Zutaten vorbergehend gebraucht)
	private String names[]; // Zutatennamen (TextAnzeige im Cocktailkreis)
	/**
	 * Per-slot copy of option 0 of the layer covering the slot; slots left over after sharing keep
	 * the prefilled value true.
	 */
	private boolean injection[];
	
	/**
	 * Together with bParSeq this selects global mode: only when both are true do getColours,
	 * getLayerColour and the Settings variant of CalculateColoursTexts use the global colour.
	 */
	private boolean bStandardLayer;
	private boolean bParSeq;
	
	//Rezept-Infos:
	private String strCocktailName;
	private String strCocktailPath;
	private String strCocktailInfo;
	private int iCocktailGlass; // Glasart
	/**
	 * Global colour ID in the range 0–15, turned into RGB by getGlobalColourRGB; the constructor
	 * starts it at 7.
	 */
	private int iGlobalColour;
	/**
	 * Bit flags, one per bit 0–7, written individually through setbCocktailSettingsAt.
	 */
	private byte bCocktailSettings;
	
	/**
	 * Used to reach the application context for every colour and string resource lookup, so all
	 * colour methods need it set.
	 */
	private MyApp mApp;
	
	/**
	 * Step_State from the previous getLayerColour call; -1 means none yet, so the next step-0 top
	 * call pushes a colour into colours_inj.
	 */
	private int step_mem; // wird verwendet fr Colour-Management
	
	/**
	 * Every slot array has a fixed length of 256, which every slot loop in this class assumes; the
	 * layer list starts empty and the ingredient list starts as null.
	 */
	public Cocktail (MyApp adata) {
		this.LayerList.clear(); // Liste mit Layern (Layer = Rezeptschritte, nicht: Layer = Bereiche im Cocktailkreis)
		this.numlayer = new int[256]; // Zuordnung der Slots auf die Layer (ID!)
		this.colours = new int[256]; // Einfrben der Slots
		this.colours_inj = new int[256]; // Zwischenspeicher der Einfrbung (wird bei Aktivierung der Zutaten vorbergehend gebraucht)
		this.names = new String[256]; // Zutatennamen (TextAnzeige im Cocktailkreis)
		this.injection = new boolean[256];
		this.strCocktailName = "";
		this.strCocktailPath = "";
		this.strCocktailInfo = "";
		this.iCocktailGlass = 0;
		this.iGlobalColour = 7;
		this.bCocktailSettings = 0;
		this.step_mem = -1; // Noch nicht definiert
		this.mApp = adata;
		
		//die Zutaten:
		this.Ingredients = null;
		// Both flags start true, so a new cocktail is in global-colour mode until a caller changes
		// one of them.
		this.bStandardLayer = true;
		this.bParSeq = true;
	}
	
	public boolean getbParSeq() {
		return bParSeq;
	}
	public void setbParSeq(boolean bParSeq) {
		this.bParSeq = bParSeq;
	}
	
	public boolean getbStandardLayer() {
		return bStandardLayer;
	}
	public void setbStandardLayer(boolean bStandardLayer) {
		this.bStandardLayer = bStandardLayer;
	}
	
	public CocktailIngredients getCocktailIngredients() {
		return Ingredients;
	}
	public void setCocktailIngredients(CocktailIngredients value) {
		Ingredients = value;
	}
	/**
	 * Replaces any existing ingredient list with a new empty one and returns it; as an inner class
	 * it is bound to this cocktail.
	 */
	public CocktailIngredients CreateCocktailIngredients() {
		Ingredients = new CocktailIngredients();
		return Ingredients;
	}
	
	/**
	 * Resetting to -1 makes the next getLayerColour call with Step_State 0 and BottomTop true push
	 * a colour again; if the last call was already step 0, that push would be skipped without
	 * this.
	 */
	public void InitStepMem() {
		step_mem = -1; //0 wird im Colour-Management verwendet
	}
	
	// Die Layer-Funktionen (normale Rezept-Layer) ----------------------------------------------------------------------------
	public int getCurrLayer(int slot) {
		// Same lookup as getNumLayerAt: the layer index that CalculateColoursTexts wrote for this
		// slot, valid for slots 0–255.
		return numlayer[slot];
	}
	
	//Layer hinzufgen:
	public void addLayer() {
		Layer L = new Layer();
		this.LayerList.add(L);
	}
	
	//Layer inserten:
	public void InsertLayerAt(int Slot) {
		// An index equal to the size appends; larger indices are ignored instead of throwing.
		if (Slot<=LayerList.size()) {
			Layer L = new Layer();
			this.LayerList.add(Slot, L);
		}
	}
	//Layer lschen:
	public void RemoveLayerAt(int Slot) {
		// Indices at or past the end are ignored; a negative index still throws from the list.
		if (Slot<LayerList.size()) {
			this.LayerList.remove(Slot);
		}
	}
	public Layer getLayerAt(int Slot) {
		// Returns null past the end rather than throwing, so callers must check the result or the
		// count first.
		if (Slot>=LayerList.size()) {
			return null;
		} else {
			return this.LayerList.get(Slot);
		}
	}
	public int getLayerCount() {
		return LayerList.size();
	}
	public void ClearLayerList() {
		this.LayerList.clear();
	}
	//-----------------------------------------------------------------------------------------------------------------------------
	
	// Rezept-Infos:
	public String getstrCocktailName() {
		return strCocktailName;
	}
	public void setstrCocktailName(String strCocktailName) {
		this.strCocktailName = strCocktailName;
	}
	public String getstrCocktailInfo() {
		return strCocktailInfo;
	}
	public void setstrCocktailInfo(String strCocktailInfo) {
		this.strCocktailInfo = strCocktailInfo;
	}
	public int getiCocktailGlass() {
		return iCocktailGlass;
	}
	public void setiCocktailGlass(int iCocktailGlass) {
		this.iCocktailGlass = iCocktailGlass;
	}
	
	public int getiGlobalColour() {
		return iGlobalColour;
	}
	public void setiGlobalColour(int value) {
		this.iGlobalColour = value;
	}


	public String getstrCocktailPath() {
		return strCocktailPath;
	}
	public void setstrCocktailPath(String strCocktailPath) {
		this.strCocktailPath = strCocktailPath;
	}
	
	public byte getbCocktailSettings() {
		return bCocktailSettings;
	}
	public void setbCocktailSettings(byte bCocktailSettings) {
		this.bCocktailSettings = bCocktailSettings;
	}
	/**
	 * Index picks bit 0–7 of the settings byte, and the compound assignment narrows back to byte;
	 * for example, Index 3 with true ORs in 0x08.
	 */
	public void setbCocktailSettingsAt(boolean in, int Index) {
		if (in==true) {
			this.bCocktailSettings |= 1<<Index;
		} else {
			this.bCocktailSettings &= ~(1<<Index);
		}
	}
	
	// Slot-Management (Darstellungsarrays) ----------------------------------------------------------------------------------
	
	public int[] getNumLayers() {
		return numlayer;
	}
	public int getNumLayerAt (int Slot) {
		return numlayer[Slot];
	}
	public void setNumLayerAt (int Slot, int Value) {
		numlayer[Slot] = Value;
	}
	
	public int[] getColours() {
		// In global mode this returns a new array filled with the global colour on each call, so
		// writes to it never reach the stored colours, and getColourAt still sees per-layer
		// values.
		if (getbStandardLayer() && getbParSeq()) {
			int colours[];
			colours = new int[256];
			for (int i = 0; i<256; i++) {
				colours[i] = getGlobalColourRGB(iGlobalColour);
			}
			return colours;
		} else {
			return colours;
		}
	}
	public int getColourAt (int Slot) {
		return colours[Slot];
	}
	public void setColourAt (int Slot, int Value) {
		colours[Slot] = Value;
	}
	public int[] getColoursInj() {
		return colours_inj;
	}
	public int getColourInjAt (int Slot) {
		return colours_inj[Slot];
	}
	public void setColourInjAt (int Slot, int Value) {
		colours_inj[Slot] = Value;
	}
	
	public String[] getNames() {
		return names;
	}
	public String getNameAt (int Slot) {
		return names[Slot];
	}
	public void setNameAt (int Slot, String Value) {
		names[Slot] = Value;
	}
	
	public boolean[] getInjection() {
		return injection;
	}
	public boolean getInjectionAt (int Slot) {
		return injection[Slot];
	}
	public void setInjectionAt (int Slot, boolean Value) {
		injection[Slot] = Value;
	}
	// -------------------------------------------------------------------------------------------------------------------------
	
	// Funktionen zur Berechnung der Slots bzw. Farben der Slots (Slot-Arrays) -------------------------------------------------
	public void CalculateColoursTexts() {
		int Slot = 0; //zhlt die Slots durch
		
		int LayTime; // zu ladende Zeit des Layers (iTime des Layers)
		int SumTime = 0; //Hochzhlvariable
		
		//Erst mal alle Layer durchlaufen und die Gesamtzeit berechnen (ergibt 256 Slots!)
		for (int Zaehler = 0; Zaehler < getLayerCount(); Zaehler++) {	
			// Total time of all layers; each layer later gets about time*256/SumTime slots.
			LayTime = getLayerAt(Zaehler).getTime();
			SumTime = SumTime+LayTime;
		}
		
		//Fehlerabfrage, ob durch 0 geteilt wrde
		if (SumTime <= 0) {
			// This also covers an empty layer list, so getLayerAt(getLayerCount()-1) below never
			// receives index -1.
			return;
		}
		
		//Alle Slots zunchst, als Anfang des Durchflugs ein auf den eingestellten Hintergrund,
		//also die Farbe des letzten Layers setzen:
		for (int i = 0; i < 256 ; i++) {
			// Prefills every slot with the last layer's colour and name and sets injection to
			// true, so slots left over after sharing look like the last layer; numlayer and
			// colours_inj are not prefilled and keep older values there.
			setColourAt(i, getLayerAt(getLayerCount()-1).getColourRGB(getLayerAt(getLayerCount()-1).getColour())); //Farben fllen
			setNameAt(i, getLayerAt(getLayerCount()-1).getName());
			setInjectionAt(i, true);
		}
		
		
		//Nun geht es wieder durch alle vorhandenen Layer und setzt diese dann farblich um:
		for (int Zaehler = 0; Zaehler < getLayerCount(); Zaehler++) {
			int Slots;
			// time*256/SumTime is integer division before Math.round, so counts are floored: three
			// layers of time 1 get 85 slots each, 255 in total, and slot 255 keeps the prefill.
			for (Slots = 0; Slots < Math.round(getLayerAt(Zaehler).getTime()*256/SumTime); Slots++) {
				// Keeps writes inside indices 0–255.
				if (Slot+Slots < 256) { //mssen hier nochmal abprfen wg. Rundungsprobleme!
					setNumLayerAt(Slot+Slots, Zaehler);
					setColourAt(Slot+Slots, getLayerAt(Zaehler).getColourRGB(getLayerAt(Zaehler).getColour()));
					setNameAt(Slot+Slots, getLayerAt(Zaehler).getName());
					setInjectionAt(Slot+Slots, getLayerAt(Zaehler).getOptionAt(0));
					setColourInjAt(Slot+Slots, getLayerAt(Zaehler).getColourRGB(getLayerAt(Zaehler).getColour())); //Farben fllen
				}
			}
			// Slots holds the layer's full count after the loop, so Slot advances by that count
			// even for positions the guard skipped.
			Slot = Slot+Slots; //Slot hochgezhlt
		}
	}
	
	// Funktionen zur Berechnung der Slots bzw. Farben der Slots (Slot-Arrays) unter Bercksichtigung der Korrekturfaktoren
	// der Dosierkanle:
	public void CalculateColoursTexts(Settings Settings) {
		int FinalSlot = 0; //zhlt die Slots durch
		float LayTime; // zu ladende Zeit des Layers (iTime des Layers)
		float SumTime = 0; //Hochzhlvariable
		float HighestCorrFactor;
		float UsedCorrFactor;
		
		//Erst mal alle Layer durchlaufen und die Gesamtzeit berechnen (ergibt 256 Slots!)
		for (int Zaehler = 0; Zaehler < getLayerCount(); Zaehler++) {	
			// The factor is the largest over all config rows of fCorrFact, or 200/iPumpQuality for
			// rows with the pump-quality flag set; for example, rows with 1.2 and with quality 160
			// (200/160 = 1.25) give 1.25.
			HighestCorrFactor = 0;
			
			for (int i = 0; i<Settings.getConfigRowSize(); i++) {
				float CorrFactor = Settings.getConfigRowAt(i).getfCorrFact();
				//wenn wg. Pumpenqualitt eingestellt:
				if (Settings.getConfigRowAt(i).getbPumpQualityFactor()==true) {
					CorrFactor = (float)200/Settings.getConfigRowAt(i).getiPumpQuality();
				}
				if (CorrFactor > HighestCorrFactor) {
					HighestCorrFactor = CorrFactor;
				}
			}
			// A maximum of 0 (no rows, or none positive) becomes 1, so layer times still count.
			if (HighestCorrFactor != 0) {
				//nix machen, HighestCorrFactor hat jetzt korrekten Wert!
			} else {
				HighestCorrFactor = 1;
			}
			
			// SumTime accumulates each layer time scaled by the factor.
			LayTime = getLayerAt(Zaehler).getTime()*HighestCorrFactor;
			
			SumTime = SumTime+LayTime;
		}
		
		//Fehlerabfrage, ob durch 0 geteilt wrde (FB SumTime=0F)
		if (SumTime <= 0) {
			return;
		}
		
		//Alle Slots zunchst, als Anfang des Durchflugs ein auf den eingestellten Hintergrund,
		//also die Farbe des letzten Layers setzen:
		for (int i = 0; i < 256 ; i++) {
			// In global mode the prefill uses the global colour and the all-ingredients string
			// instead of the last layer's colour and name.
			if (getbStandardLayer() && getbParSeq()) {
				setColourAt(i, getGlobalColourRGB(iGlobalColour)); //Farben fllen: Keine Layer, also die globale Farbe
				setNameAt(i, mApp.getApplicationContext().getString(R.string.Cocktail_All_Ingredients));
			} else {
				setColourAt(i, getLayerAt(getLayerCount()-1).getColourRGB(getLayerAt(getLayerCount()-1).getColour())); //Farben fllen
				setNameAt(i, getLayerAt(getLayerCount()-1).getName());
			}
			setInjectionAt(i, true);
		}
		
		//Nun geht es wieder durch alle vorhandenen Layer und setzt diese dann farblich um:
		for (int Zaehler = 0; Zaehler < getLayerCount(); Zaehler++) {
			
			// Computed exactly as in the first loop and independent of the layer, so
			// UsedCorrFactor equals the factor inside SumTime and cancels out; slot counts depend
			// only on the ratios of the times.
			HighestCorrFactor = 0;
			
			for (int i = 0; i<Settings.getConfigRowSize(); i++) {
				float CorrFactor = Settings.getConfigRowAt(i).getfCorrFact();
				//wenn wg. Pumpenqualitt eingestellt:
				if (Settings.getConfigRowAt(i).getbPumpQualityFactor()==true) {
					CorrFactor = (float)200/Settings.getConfigRowAt(i).getiPumpQuality();
				}
				if (CorrFactor > HighestCorrFactor) {
					HighestCorrFactor = CorrFactor;
				}
			}
			if (HighestCorrFactor != 0) {
				//nix machen, HighestCorrFactor hat jetzt korrekten Wert!
			} else {
				HighestCorrFactor = 1;
			}
			
			UsedCorrFactor = HighestCorrFactor;
			
			LayTime = getLayerAt(Zaehler).getTime();
			
			int Slots;
			// Float division with Math.round rounds to the nearest integer, so counts can sum
			// above 256: seven layers of time 1 give 36.57, rounded to 37 each and 259 in total,
			// and the guard leaves the last layer only 34 slots (222–255).
			for (Slots = 0; Slots < Math.round(getLayerAt(Zaehler).getTime()*256*UsedCorrFactor/SumTime); Slots++) {
				if (FinalSlot+Slots < 256) { //mssen hier nochmal abprfen wg. Rundungsprobleme!
					setNumLayerAt(FinalSlot+Slots, Zaehler);
					setColourAt(FinalSlot+Slots, getLayerAt(Zaehler).getColourRGB(getLayerAt(Zaehler).getColour()));
					// In global mode only the names are overridden; numlayer, colours, injection
					// and colours_inj still get per-layer values.
					if (getbStandardLayer() && getbParSeq()) {
						setNameAt(FinalSlot+Slots, mApp.getApplicationContext().getString(R.string.Cocktail_All_Ingredients));
					} else {
						setNameAt(FinalSlot+Slots, getLayerAt(Zaehler).getName());
					}
					setInjectionAt(FinalSlot+Slots, getLayerAt(Zaehler).getOptionAt(0));
					setColourInjAt(FinalSlot+Slots, getLayerAt(Zaehler).getColourRGB(getLayerAt(Zaehler).getColour())); //Farben fllen
				}
			}
			FinalSlot = FinalSlot+Slots; //Slot hochgezhlt
		}
	}
	
	// Es wird berechnet, wieviel Time ein Cocktail mit den gegebenen Einstellungen dann braucht (Korrekturfaktor bercksichtigt)
	public int getRunnableTime(float Settings_HighestCorrFactor) {
		// Each layer's scaled time is rounded and clamped to 1–255, so a zero-time layer still
		// counts 1. The sum is then scaled by 1000/256 in int arithmetic, so the fraction is
		// dropped before Math.round sees it: times 10 and 20 at factor 1.5 give 15 + 30 = 45, and
		// 45*1000/256 = 175.
		int Sum = 0;
		int Runnable;
		for (int i = 0; i < getLayerCount(); i++) {
			Runnable = Math.round(getLayerAt(i).getTime()*Settings_HighestCorrFactor); //Cocktailmenge * Korrekturfaktor = Runnable
			if (Runnable > 255) {
				Runnable = 255;
			} else if (Runnable <= 1) {
				Runnable = 1;
			}
			Sum = Sum + Runnable;
		}
		return Math.round(Sum*1000/256); //Runnable liegt als 1:1-Mapping in den 256 Slots
	}
	
	// Colour-Management ---------------------------------------------------
	public int getLayerColour(int Step_State, int Count, boolean BottomTop) { //Malvorgang einer Zutat!
		// Outside global mode the result depends on how Step_State compares with Count and on
		// BottomTop; every branch reads the stored colours array, because getColours returns it
		// directly when global mode is off.
		int Colour = 0;
		
		if (getbStandardLayer() && getbParSeq()) {
			return getGlobalColourRGB(iGlobalColour); //Keine Layer-Eigenschaften: immer die globale Farbe
		} else {
			// Step 0, top: on the first top call of a step-0 run, colours[Count] is pushed into
			// colours_inj slot 0 with the rest shifted up by one; the return value is
			// colours[Count] in either case.
			if (Step_State == 0) {
				if (BottomTop==true) { //hier kommt die neue Farbe (Top)
					if (step_mem!=Step_State) { //darf nur beim Start dieses Step_States
						this.setColourInjBottom(this.getColours()[Count]); //aktuelle Farbe darunter packen
					}
					Colour = this.getColours()[Count];
				} else { //hier kommt die alte Farbe (Bottom)
					// Step 0, bottom: for Count 0, colours[0] is first stored into colours_inj[0];
					// every Count then returns colours_inj[0].
					int setcol;
					if (Count == 0) {
						this.setColourInjAt(Step_State, this.getColours()[Count]); //aktuelle Farbe darunter packen
						setcol = this.getColourInjAt(Step_State);
					}
					setcol = this.getColourInjAt(Step_State);
					Colour = setcol;
				}
			} else if (Step_State == Count) {
				
				// When Count equals a nonzero Step_State, top returns the buffered colour for that
				// step. Bottom first copies colours[Count] into colours_inj[Step_State] and
				// returns it, so a following top call sees that value.
				if (BottomTop==true) { //hier kommt die neue Farbe (Top)
					Colour = this.getColourInjAt(Step_State);
					
				} else { //hier kommt die alte Farbe (Bottom)
					this.setColourInjAt(Step_State, this.getColours()[Count]); //derzeitige Zutat in den Zwischenspeicher
					Colour = this.getColours()[Count];
				}
				
			} else { //alte Farbe (wurde bereits eingefrbt)
				// Any other Count returns the colour buffered for the current step.
				int setcol = this.getColourInjAt(Step_State);
				Colour = setcol;
			}
		}
		// Recorded after every non-global call; global-mode calls return early and leave it
		// unchanged.
		step_mem = Step_State; //merken der State_Entwicklung
		
		return Colour; //States in,  Colour out
	}
	
	// Methode Farbe fr Darstellung an den Canvas setzen: alle Farben um einen Slot verschieben, neue Farbe an Slot 0
	public void setColourInjBottom(int Colour) {
		// Each pass swaps slot 0 with slot i+1: [a0,a1,a2,...] becomes [a1,a0,a2,...], then
		// [a2,a0,a1,...], and finally [a255,a0,...,a254], which is a rotation up by one. Slot 0,
		// now holding a255, is then overwritten with Colour, so the old top entry is lost.
		for (int i = 0; i<255; i++) {
			int getcol = this.getColourInjAt(0);
			int getcolnext = this.getColourInjAt(i+1);
			this.setColourInjAt(i + 1, getcol);
			this.setColourInjAt(0, getcolnext);
		}
		this.setColourInjAt(0, Colour);
	}
	public void setColourInjTop(int Colour) {
	}
	// ---------------------------------------------------------------------

	public String getLayerName(int Layer) {
		// Indexes the per-slot names array, so the argument is a slot index 0–255, not a position
		// in the layer list.
		return getNames()[Layer];
	}
	
	
	public boolean GetBit(byte Val, int Bit) {
		// The byte is sign-extended to int before the shift, but masking with 1 still yields the
		// right bit for 0–7; for example, bit 7 of (byte)0x80 is true.
		return ((((Val) >> (Bit)) & 1) == 1);
	}
	
	// Global-Set UND -Get-Methoden:
	public int getGlobalColourRGB(int Global_Colour_ID) {

		// Black is the result for ID 0 and for any ID outside 1–15.
		int Global_Colour = this.mApp.getApplicationContext().getResources().getColor(R.color.Black);
		
		if (Global_Colour_ID == 1) {
			Global_Colour = this.mApp.getApplicationContext().getResources().getColor(R.color.White);
		} else if (Global_Colour_ID == 2) {
			Global_Colour = this.mApp.getApplicationContext().getResources().getColor(R.color.Yellow);
		} else if (Global_Colour_ID == 3) {
			Global_Colour = this.mApp.getApplicationContext().getResources().getColor(R.color.DarkYellow);
		} else if (Global_Colour_ID == 4) {
			Global_Colour = this.mApp.getApplicationContext().getResources().getColor(R.color.Orange);
		} else if (Global_Colour_ID == 5) {
			Global_Colour = this.mApp.getApplicationContext().getResources().getColor(R.color.OrangeRed);
		} else if (Global_Colour_ID == 6) {
			Global_Colour = this.mApp.getApplicationContext().getResources().getColor(R.color.Red);
		} else if (Global_Colour_ID == 7) {
			Global_Colour = this.mApp.getApplicationContext().getResources().getColor(R.color.PurpleRed);
		} else if (Global_Colour_ID == 8) {
			Global_Colour = this.mApp.getApplicationContext().getResources().getColor(R.color.Violett);
		} else if (Global_Colour_ID == 9) {
			Global_Colour = this.mApp.getApplicationContext().getResources().getColor(R.color.BlueViolett);
		} else if (Global_Colour_ID == 10) {
			Global_Colour = this.mApp.getApplicationContext().getResources().getColor(R.color.Blue);
		} else if (Global_Colour_ID == 11) {
			Global_Colour = this.mApp.getApplicationContext().getResources().getColor(R.color.BlueGreen);
		} else if (Global_Colour_ID == 12) {
			Global_Colour = this.mApp.getApplicationContext().getResources().getColor(R.color.Green);
		} else if (Global_Colour_ID == 13) {
			Global_Colour = this.mApp.getApplicationContext().getResources().getColor(R.color.LightGreen);
		} else if (Global_Colour_ID == 14) {
			Global_Colour = this.mApp.getApplicationContext().getResources().getColor(R.color.DarkGrey1);
		} else if (Global_Colour_ID == 15) {
			Global_Colour = this.mApp.getApplicationContext().getResources().getColor(R.color.LightGrey1);
		} else {
			Global_Colour = this.mApp.getApplicationContext().getResources().getColor(R.color.Black);
		}
		
		return Global_Colour;
	}
	
	public void setGlobalColourRGB(int Global_Colour_RGB) {
		// Compares against each resource colour in ID order, so the first match wins; an unmatched
		// RGB value gives ID 0.
		if (Global_Colour_RGB == this.mApp.getApplicationContext().getResources().getColor(R.color.Black)) {
			iGlobalColour = 0;
		} else if (Global_Colour_RGB == this.mApp.getApplicationContext().getResources().getColor(R.color.White)) {
			iGlobalColour = 1;
		} else if (Global_Colour_RGB == this.mApp.getApplicationContext().getResources().getColor(R.color.Yellow)) {
			iGlobalColour = 2;
		} else if (Global_Colour_RGB == this.mApp.getApplicationContext().getResources().getColor(R.color.DarkYellow)) {
			iGlobalColour = 3;
		} else if (Global_Colour_RGB == this.mApp.getApplicationContext().getResources().getColor(R.color.Orange)) {
			iGlobalColour = 4;
		} else if (Global_Colour_RGB == this.mApp.getApplicationContext().getResources().getColor(R.color.OrangeRed)) {
			iGlobalColour = 5;
		} else if (Global_Colour_RGB == this.mApp.getApplicationContext().getResources().getColor(R.color.Red)) {
			iGlobalColour = 6;
		} else if (Global_Colour_RGB == this.mApp.getApplicationContext().getResources().getColor(R.color.PurpleRed)) {
			iGlobalColour = 7;
		} else if (Global_Colour_RGB == this.mApp.getApplicationContext().getResources().getColor(R.color.Violett)) {
			iGlobalColour = 8;
		} else if (Global_Colour_RGB == this.mApp.getApplicationContext().getResources().getColor(R.color.BlueViolett)) {
			iGlobalColour = 9;
		} else if (Global_Colour_RGB == this.mApp.getApplicationContext().getResources().getColor(R.color.Blue)) {
			iGlobalColour = 10;
		} else if (Global_Colour_RGB == this.mApp.getApplicationContext().getResources().getColor(R.color.BlueGreen)) {
			iGlobalColour = 11;
		} else if (Global_Colour_RGB == this.mApp.getApplicationContext().getResources().getColor(R.color.Green)) {
			iGlobalColour = 12;
		} else if (Global_Colour_RGB == this.mApp.getApplicationContext().getResources().getColor(R.color.LightGreen)) {
			iGlobalColour = 13;
		} else if (Global_Colour_RGB == this.mApp.getApplicationContext().getResources().getColor(R.color.DarkGrey1)) {
			iGlobalColour = 14;
		} else if (Global_Colour_RGB == this.mApp.getApplicationContext().getResources().getColor(R.color.LightGrey1)) {
			iGlobalColour = 15;
		} else {
			iGlobalColour = 0;
		}
	}
	
	//Implementierung der Ingredient-Liste
	public class CocktailIngredients {
		
		private List<CocktailIngredient> CocktailIngredientList;
		
		public CocktailIngredients() {
			this.CocktailIngredientList = new ArrayList<CocktailIngredient>();
			this.CocktailIngredientList.clear();
		}

		public List<CocktailIngredient> getCocktailList() {
			return CocktailIngredientList;
		}

		public void setCocktailList(List<CocktailIngredient> cocktailList) {
			CocktailIngredientList = cocktailList;
		}
		
		/**
		 * Past the end this returns null; a negative index throws from the list.
		 */
		public CocktailIngredient getCocktailIngredientAt(int Slot) {
			if (Slot<CocktailIngredientList.size()) {
				return CocktailIngredientList.get(Slot);
			} else {
				return null;
			}
		}

		/**
		 * List.set only replaces an existing entry, so Slot must be below the current size.
		 */
		public void setCocktailIngredientAt(int Slot, CocktailIngredient Ingredient) {
			CocktailIngredientList.set(Slot, Ingredient);
		}
		
		public void AddCocktailIngredient() {
			// Adds only when the list currently holds 16 or fewer entries; otherwise the call does
			// nothing.
			if (CocktailIngredientList.size()<=16) {
				CocktailIngredient CocktailIngredient = new CocktailIngredient();
				this.CocktailIngredientList.add(CocktailIngredient);
			}
		}
		public void removeCocktailIngredientAt(int iSlot) {
			this.CocktailIngredientList.remove(iSlot);
		}
		public void ClearCocktailIngredientList() {
			this.CocktailIngredientList.clear();
		}
	}
		
	public class CocktailIngredient {
		
		private String Name;
		private int Time;
		private int ID;
		private int Slot;
		
		/**
		 * A new ingredient starts with an empty name and zero time and ID.
		 */
		public CocktailIngredient() {
			this.Name = "";
			this.Time = 0;
			this.ID = 0;
			this.Slot = 0;
		}
		
		public String getstrName() {
			return Name;
		}



		public void setstrName(String name) {
			Name = name;
		}



		public int getID() {
			return ID;
		}



		public void setID(int iD) {
			ID = iD;
		}



		public int getiTime() {
			return Time;
		}



		public void setiTime(int iTime) {
			Time = iTime;
		}

	}
	
	
	//------------------------------------------------------------------------------------------------------------------------
	// Die Layer-Klasse, welche in der Liste LayerList gespeichert wird:
	public class Layer { // Layer = Zutaten-Injektion
		
		/**
		 * Same time units that CalculateColoursTexts shares out over slots and getRunnableTime
		 * scales.
		 */
		private int Time; // Zeit des Layers
		private int Colour; // Farb-ID 0-15 (4 Bit im Options-Byte)
		// Bits 1-4 des Options-Bytes werden verwendet fr die Optionen
		// Bits 5-8 des Options-Bytes werden verwendet fr Colour
		private boolean Options[];
		
		private String Name; //Zu ladender Stoff in diesem Layer
		/**
		 * Two bytes hold 16 pump flags: indices 0–7 live in Pump[0] and 8–15 in Pump[1].
		 */
		private byte Pump[]; // 2 Byte (16 Bit)
			
		public Layer () {
			super();
			Pump = new byte[2];
			Time = 0;
			// Starts at 7, the same default ID as the cocktail's global colour.
			Colour = 7;
			Options = new boolean[4];
			Options[0] = false;
			Options[1] = false;
			Options[2] = false;
			Options[3] = false;
			Name = "";
		}
		
		//Layer setzen:
		public void setOptionByteAt(boolean Value, int Index) {
			// Any index outside 0–3 writes option 0.
			if (Index==0) {
				Options[0] = Value;
			} else if (Index==1) {
				Options[1] = Value;
			} else if (Index==2) {
				Options[2] = Value;
			} else if (Index==3) {
				Options[3] = Value;
			} else {
				Options[0] = Value;
			}
		}
		public void setOptionByte(byte Value) {
			// The low nibble supplies the four options and the high nibble rebuilds Colour 0–15;
			// for example, 0x75 gives options 0 and 2 and Colour 7.
			Options[0] = GetBit(Value, 0);
			Options[1] = GetBit(Value, 1);
			Options[2] = GetBit(Value, 2);
			Options[3] = GetBit(Value, 3);
			
			Colour = 0x0; // Colour steht in den oberen 4 Bits
			if (GetBit(Value, 4)==true) {
				Colour = Colour + 0x1;
			}
			if (GetBit(Value, 5)==true) {
				Colour = Colour + 0x2;
			}
			if (GetBit(Value, 6)==true) {
				Colour = Colour + 0x4;
			}
			if (GetBit(Value, 7)==true) {
				Colour = Colour + 0x8;
			}
		}
		public byte getOptionsByte() {
			// Inverse of setOptionByte, keeping only the low 4 bits of Colour. Colour 12 sets 0x40
			// and 0x80, giving 0xC0, which is -64 as a byte; the byte casts keep that bit pattern
			// intact.
			int Wert = 0;
			if (Options[0]==true) {
				Wert = (byte)0x01;
			}
			if (Options[1]==true) {
				Wert = (byte)(Wert+0x02);
			}
			if (Options[2]==true) {
				Wert = (byte)(Wert+0x04);
			}
			if (Options[3]==true) {
				Wert = (byte)(Wert+0x08);
			}
			
	
			if (GetBit((byte)Colour, 0)==true) {
				Wert = (byte)(Wert+0x10);
			}
			if (GetBit((byte)Colour, 1)==true) {
				Wert = (byte)(Wert+0x20);
			}
			if (GetBit((byte)Colour, 2)==true) {
				Wert = (byte)(Wert+0x40);
			}
			if (GetBit((byte)Colour, 3)==true) {
				Wert = (byte)(Wert+ 0x80);
			}
			
			return (byte)Wert;
		}
		
		public int getColour() {
			return Colour;
		}
		public void setColour(int Colour) {
			this.Colour = Colour;
		}
		
		/**
		 * Maps the ID passed in, not the layer's own Colour, so callers pass getColour(); IDs
		 * outside 1–15 give Black.
		 */
		public int getColourRGB(int Layer_Colour_ID) {
			
			int Layer_Colour = Cocktail.this.mApp.getApplicationContext().getResources().getColor(R.color.Black); //default
			
			if (Layer_Colour_ID == 1) {
				Layer_Colour = Cocktail.this.mApp.getApplicationContext().getResources().getColor(R.color.White);
			} else if (Layer_Colour_ID == 2) {
				Layer_Colour = Cocktail.this.mApp.getApplicationContext().getResources().getColor(R.color.Yellow);
			} else if (Layer_Colour_ID == 3) {
				Layer_Colour = Cocktail.this.mApp.getApplicationContext().getResources().getColor(R.color.DarkYellow);
			} else if (Layer_Colour_ID == 4) {
				Layer_Colour = Cocktail.this.mApp.getApplicationContext().getResources().getColor(R.color.Orange);
			} else if (Layer_Colour_ID == 5) {
				Layer_Colour = Cocktail.this.mApp.getApplicationContext().getResources().getColor(R.color.OrangeRed);
			} else if (Layer_Colour_ID == 6) {
				Layer_Colour = Cocktail.this.mApp.getApplicationContext().getResources().getColor(R.color.Red);
			} else if (Layer_Colour_ID == 7) {
				Layer_Colour = Cocktail.this.mApp.getApplicationContext().getResources().getColor(R.color.PurpleRed);
			} else if (Layer_Colour_ID == 8) {
				Layer_Colour = Cocktail.this.mApp.getApplicationContext().getResources().getColor(R.color.Violett);
			} else if (Layer_Colour_ID == 9) {
				Layer_Colour = Cocktail.this.mApp.getApplicationContext().getResources().getColor(R.color.BlueViolett);
			} else if (Layer_Colour_ID == 10) {
				Layer_Colour = Cocktail.this.mApp.getApplicationContext().getResources().getColor(R.color.Blue);
			} else if (Layer_Colour_ID == 11) {
				Layer_Colour = Cocktail.this.mApp.getApplicationContext().getResources().getColor(R.color.BlueGreen);
			} else if (Layer_Colour_ID == 12) {
				Layer_Colour = Cocktail.this.mApp.getApplicationContext().getResources().getColor(R.color.Green);
			} else if (Layer_Colour_ID == 13) {
				Layer_Colour = Cocktail.this.mApp.getApplicationContext().getResources().getColor(R.color.LightGreen);
			} else if (Layer_Colour_ID == 14) {
				Layer_Colour = Cocktail.this.mApp.getApplicationContext().getResources().getColor(R.color.DarkGrey1);
			} else if (Layer_Colour_ID == 15) {
				Layer_Colour = Cocktail.this.mApp.getApplicationContext().getResources().getColor(R.color.LightGrey1);
			} else {
				Layer_Colour = Cocktail.this.mApp.getApplicationContext().getResources().getColor(R.color.Black);
			}
			
			return Layer_Colour;
		}
	
		/**
		 * Resource colours are tested in ID order, so the first match wins and an unmatched RGB
		 * value gives 0.
		 */
		public void setColourRGB(int Colour_RGB) {
			if (Colour_RGB == Cocktail.this.mApp.getApplicationContext().getResources().getColor(R.color.Black)) {
				Colour = 0;
			} else if (Colour_RGB == Cocktail.this.mApp.getApplicationContext().getResources().getColor(R.color.White)) {
				Colour = 1;
			} else if (Colour_RGB == Cocktail.this.mApp.getApplicationContext().getResources().getColor(R.color.Yellow)) {
				Colour = 2;
			} else if (Colour_RGB == Cocktail.this.mApp.getApplicationContext().getResources().getColor(R.color.DarkYellow)) {
				Colour = 3;
			} else if (Colour_RGB == Cocktail.this.mApp.getApplicationContext().getResources().getColor(R.color.Orange)) {
				Colour = 4;
			} else if (Colour_RGB == Cocktail.this.mApp.getApplicationContext().getResources().getColor(R.color.OrangeRed)) {
				Colour = 5;
			} else if (Colour_RGB == Cocktail.this.mApp.getApplicationContext().getResources().getColor(R.color.Red)) {
				Colour = 6;
			} else if (Colour_RGB == Cocktail.this.mApp.getApplicationContext().getResources().getColor(R.color.PurpleRed)) {
				Colour = 7;
			} else if (Colour_RGB == Cocktail.this.mApp.getApplicationContext().getResources().getColor(R.color.Violett)) {
				Colour = 8;
			} else if (Colour_RGB == Cocktail.this.mApp.getApplicationContext().getResources().getColor(R.color.BlueViolett)) {
				Colour = 9;
			} else if (Colour_RGB == Cocktail.this.mApp.getApplicationContext().getResources().getColor(R.color.Blue)) {
				Colour = 10;
			} else if (Colour_RGB == Cocktail.this.mApp.getApplicationContext().getResources().getColor(R.color.BlueGreen)) {
				Colour = 11;
			} else if (Colour_RGB == Cocktail.this.mApp.getApplicationContext().getResources().getColor(R.color.Green)) {
				Colour = 12;
			} else if (Colour_RGB == Cocktail.this.mApp.getApplicationContext().getResources().getColor(R.color.LightGreen)) {
				Colour = 13;
			} else if (Colour_RGB == Cocktail.this.mApp.getApplicationContext().getResources().getColor(R.color.DarkGrey1)) {
				Colour = 14;
			} else if (Colour_RGB == Cocktail.this.mApp.getApplicationContext().getResources().getColor(R.color.LightGrey1)) {
				Colour = 15;
			} else {
				Colour = 0;
			}
		}
		
		/**
		 * Option 0 is what CalculateColoursTexts copies into the slot injection flags; an index
		 * outside 0–3 throws from the array access.
		 */
		public boolean getOptionAt(int Option) {
			return Options[Option];
		}

		public void setPump(byte[] Pump) {
			// Stores the given array itself, so later setPumpAt calls change the caller's array;
			// it needs at least two elements for the indexed methods.
			this.Pump = Pump;
		}
		/**
		 * For example, Index 10 goes to the else branch and sets or clears bit 2 of Pump[1].
		 */
		public void setPumpAt(boolean Value, int Index) { //0-15 werden durchgehend gehalten ber mehrere Bytes!
			if (Index<8) {
					if (Value==true) {
						Pump[0] |= 1<<Index;
					} else {
						Pump[0] &= ~(1<<Index);
					}
			} else {
				if (Value==true) {
					Pump[1] |= 1<<(Index-8);
				} else {
					Pump[1] &= ~(1<<(Index-8));
				}
			}
		}
		public byte[] getPump () {
					return Pump;
				}
		public boolean getPumpAt(int Index) {
			// Reads with the same split as setPumpAt, using GetBit on the chosen byte.
			if (Index<8) {
				return GetBit(Pump[0], Index);
			} else {
				return GetBit(Pump[1], Index-8);
			}
		}

		public void setTime(int Time) {
			this.Time = Time;
		}
		public int getTime() {
			return Time;
		}
		
		public void setName(String Name) {
			this.Name = Name;
		}
		public String getName() {
			return Name;
		}
	}
	//------------------------------------------------------------------------------------------------------------------------
}
