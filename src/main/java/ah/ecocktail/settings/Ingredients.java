/*
 * Builds a fixed catalogue of drink ingredients and offers it in two orders. The master list gives
 * each entry an ID equal to its index. The display list keeps the first 17 entries in place and
 * sorts the rest alphabetically, ignoring case. The constructor fills the master list, splits it
 * into the fixed head and a temporary tail, bubble-sorts the tail through SortTable and
 * ChangeItemTempList, then appends the tail to the head, so both lists share the same Ingredient
 * instances. The lookup methods convert between names, IDs and positions in the sorted list, and
 * fall back to 0 when nothing matches.
 */
package ah.ecocktail.settings;

import java.util.ArrayList;
import java.util.List;

public class Ingredients {

	/**
	 * The constructor assigns each entry its index as ID, so getIngredientAt(id) returns the
	 * ingredient with that ID as long as nobody changes IDs through setID.
	 */
	private List<Ingredient> IngredientsList = new ArrayList<Ingredient>(); //Eigentliche Zutatenliste.
	/**
	 * Display order: positions 0-16 hold the same entries as the master list, and positions 17 and
	 * up hold the remaining entries sorted by name; a spinner position indexes into this list.
	 */
	private List<Ingredient> SortIngredientsList; //Sortierte Zutatenliste.
	/**
	 * Receives every entry from index 17 onward while the constructor sorts them, and keeps them
	 * afterward; SortTable and ChangeItemTempList work only on this list.
	 */
	private List<Ingredient> TempIngredientsList; //Hilfsliste..
	
	/**
	 * Inner, non-static class, so instances exist only through an enclosing Ingredients object, as
	 * the constructor creates them.
	 */
	@SuppressWarnings("unused")
	public class Ingredient
	{
		private int ID;
		private String Name;
		
		Ingredient(int _ID, String _Name) 
		{
			ID = _ID; 
			Name = _Name;
		}
		
		public String getName(){return Name;}
		public int getID(){return ID;}
		public void setName(String _name){Name=_name;}
		public void setID(int _id){ID=_id;}
	};
	
	public Ingredients()
	{
		// Insertion order here defines the IDs: position 0 is the "-" entry, 1 to 16 are the
		// generic Zutat placeholders, and every later name takes the next ID in the order added,
		// so inserting or removing a line shifts the ID of every entry after it.
		List<String> listItems = new ArrayList<String>(); //Liste, die alle Zutaten enthällt.
		
		listItems.add ("-");
		listItems.add ("Zutat1");
		listItems.add ("Zutat2");
		listItems.add ("Zutat3");
		listItems.add ("Zutat4");
		listItems.add ("Zutat5");
		listItems.add ("Zutat6");
		listItems.add ("Zutat7");
		listItems.add ("Zutat8");
		listItems.add ("Zutat9");
		listItems.add ("Zutat10");
		listItems.add ("Zutat11");
		listItems.add ("Zutat12");
		listItems.add ("Zutat13");
		listItems.add ("Zutat14");
		listItems.add ("Zutat15");
		listItems.add ("Zutat16");
		listItems.add ("Absinth");
		listItems.add ("Absolut Vodga Kurant");
		listItems.add ("Absolut Vodga Mandarin");
		listItems.add ("Absolut Vodga Peppar");
		listItems.add ("Agaven-Dicksaft");
		listItems.add ("Ahornsirip");
		listItems.add ("Amaretto");
		listItems.add ("Amarettosirup");
		listItems.add ("Amarula");
		listItems.add ("Ananassaft");
		listItems.add ("Ananassirup");
		listItems.add ("Angostura Bitter");
		listItems.add ("Anissirup");
		listItems.add ("Aperol");
		listItems.add ("Apfel Wodka");
		listItems.add ("Apfelsaft");
		listItems.add ("Apfelschorle");
		listItems.add ("Apricot Brandy");
		listItems.add ("Aprikosensirup");
		listItems.add ("Armagnac");
		listItems.add ("Averna");
		listItems.add ("Bacardi Black");
		listItems.add ("Bacardi gold");
		listItems.add ("Bacardi Oakheart");
		listItems.add ("Bacardi Razz");
		listItems.add ("Baileys");
		listItems.add ("Bananennektar");
		listItems.add ("Basilikumsirup");
		listItems.add ("Batida de Coco");
		listItems.add ("Benedictine");
		listItems.add ("Bier");
		listItems.add ("Birnensaft");
		listItems.add ("Birnensirup");
		listItems.add ("Bitter Lemon");
		listItems.add ("Blue Curacao");
		listItems.add ("Blue Curacao alkoholfrei");
		listItems.add ("Blutorangensaft");
		listItems.add ("Bourbon Whiskey");
		listItems.add ("Brandy");
		listItems.add ("brauner Rum");
		listItems.add ("Brombeersirup");
		listItems.add ("Campari Bitter");
		listItems.add ("Canadian Whiskey");
		listItems.add ("Cherry Brandy");
		listItems.add ("Club Mate");
		listItems.add ("Cognac");
		listItems.add ("Cointreau");
		listItems.add ("Cola");
		listItems.add ("Cranberry Juice");
		listItems.add ("Cranberry Sirup");
		listItems.add ("Cream de Cacao White");
		listItems.add ("Cream of Coconut");
		listItems.add ("Creme de Bananes");
		listItems.add ("Creme de Cacao");
		listItems.add ("Creme de Cassis");
		listItems.add ("Creme de Menthe");
		listItems.add ("Curacao Green");
		listItems.add ("Curacao Orange");
		listItems.add ("Curacao Red");
		listItems.add ("Curacao White");
		listItems.add ("Doppelkorn");
		listItems.add ("Eierlikoer");
		listItems.add ("Eistee (Pfirsich)");
		listItems.add ("Erdbeersaft");
		listItems.add ("Erdbeersirup");
		listItems.add ("Erdbeerwein");
		listItems.add ("Espresso");
		listItems.add ("Feigensirup");
		listItems.add ("Fruchtsirup");
		listItems.add ("Galliano");
		listItems.add ("Gelbe Banane");
		listItems.add ("Gin");
		listItems.add ("Ginger Ale");
		listItems.add ("Ginger Beer");
		listItems.add ("Ginsirup");
		listItems.add ("Grand Marnier");
		listItems.add ("Grapefruit-Limonade");
		listItems.add ("Grapefruitsaft");
		listItems.add ("Grappa");
		listItems.add ("Grenadine");
		listItems.add ("Gruene Banane");
		listItems.add ("Guavensaft");
		listItems.add ("Guavensirup");
		listItems.add ("Guinness");
		listItems.add ("Gurkensirup");
		listItems.add ("Haselnusssirup");
		listItems.add ("Heidelbeersirup");
		listItems.add ("Himbeersaft");
		listItems.add ("Himbeersirup");
		listItems.add ("Holunderbluetensirup");
		listItems.add ("Ingwersirup");
		listItems.add ("Irish Sirup");
		listItems.add ("Johannisbeerlikoer");
		listItems.add ("Johannisbeersaft");
		listItems.add ("Kaffee");
		listItems.add ("Kaffeelikoer");
		listItems.add ("Karamelsirup");
		listItems.add ("Karottensaft");
		listItems.add ("Kirschlikoer");
		listItems.add ("Kirschsaft");
		listItems.add ("Kirschsirup");
		listItems.add ("Kirschwasser");
		listItems.add ("Kokosmilch");
		listItems.add ("Kokossirup");
		listItems.add ("Kokoswasser");
		listItems.add ("Korn");
		listItems.add ("Lavendelsirup");
		listItems.add ("Licor 43");
		listItems.add ("Lillet");
		listItems.add ("Limettensaft");
		listItems.add ("Limettensirup");
		listItems.add ("Limonensirup");
		listItems.add ("Luxury Liqueur");
		listItems.add ("Lycheelikoer");
		listItems.add ("Madeira");
		listItems.add ("Malibu");
		listItems.add ("MandarinOrangenSirup");
		listItems.add ("Mandelsirup");
		listItems.add ("Mangonektar");
		listItems.add ("Mangosaft");
		listItems.add ("Mangosirup");
		listItems.add ("Maracujalikoer");
		listItems.add ("Maracujasaft");
		listItems.add ("Maracujasirup");
		listItems.add ("Maraschino");
		listItems.add ("Melonenlikoer");
		listItems.add ("Melonensirup");
		listItems.add ("Mezcal");
		listItems.add ("Milch");
		listItems.add ("Multivitaminsaft");
		listItems.add ("Myer's Rum");
		listItems.add ("Old Pascas 73%");
		listItems.add ("Orange Bitter");
		listItems.add ("Orangen Limonade");
		listItems.add ("Orangenlikoer");
		listItems.add ("Orangensaft");
		listItems.add ("Orangensirup");
		listItems.add ("Parfait Amour");
		listItems.add ("Passoa");
		listItems.add ("Passoalikoer");
		listItems.add ("Peach Brandy");
		listItems.add ("Pfefferminzlikoer");
		listItems.add ("Pfefferminzsirup");
		listItems.add ("Pfirsichlikoer");
		listItems.add ("Pfirsichnektar");
		listItems.add ("Pfirsichsaft");
		listItems.add ("Pfirsichsirup");
		listItems.add ("Pflaumenschnaps");
		listItems.add ("Pisco");
		listItems.add ("Pistaziensirup");
		listItems.add ("Preiselbeersirup");
		listItems.add ("Puschkin Black Sun");
		listItems.add ("Ramazzotti");
		listItems.add ("Rohrzucker-Sirup");
		listItems.add ("Rosensirup");
		listItems.add ("roter Portwein");
		listItems.add ("roter Traubensaft");
		listItems.add ("Roter Wodka");
		listItems.add ("Rotwein");
		listItems.add ("Rum Overproof");
		listItems.add ("Rumsirup");
		listItems.add ("Sambuca");
		listItems.add ("Schlehenlikoer");
		listItems.add ("Schokoladensirup");
		listItems.add ("Schwarzer Johannisbeersirup");
		listItems.add ("Scotch Whisky");
		listItems.add ("Sherry");
		listItems.add ("Sherry medium");
		listItems.add ("Sodawasser");
		listItems.add ("Southern Comfort");
		listItems.add ("Tequila");
		listItems.add ("Tomatensaft");
		listItems.add ("Tonicwater");
		listItems.add ("Triple sec");
		listItems.add ("Vanillesirup");
		listItems.add ("Veilchensirup");
		listItems.add ("Vermouth bianco");
		listItems.add ("Vermouth dry");
		listItems.add ("Vermouth rosso");
		listItems.add ("Waldmeisterlikoer");
		listItems.add ("Waldmeistersirup");
		listItems.add ("Wassermelonensirup");
		listItems.add ("Weinbrand");
		listItems.add ("weisser Rum");
		listItems.add ("Weisswein");
		listItems.add ("Wodka");
		listItems.add ("Wodka Black");
		listItems.add ("Wodka Vanille");
		listItems.add ("Zimtsirup");
		listItems.add ("Zitronen Limonade");
		listItems.add ("Zitronensaft");
		listItems.add ("Zitronensirup");
		listItems.add ("Zuckersirup");
		
		
		// Entries appended after the alphabetical block still appear sorted in the display list,
		// because only the master list keeps insertion order; appending at the end leaves every
		// earlier ID unchanged.
		listItems.add ("Frutto Sommer");
		listItems.add ("Frutto Original");
		listItems.add ("Verjus");
		
		// These Slot names lie past index 16, so they are sorted with the other ingredients and
		// are not part of the fixed head.
		listItems.add ("Slot 1");
		listItems.add ("Slot 2");
		listItems.add ("Slot 3");
		listItems.add ("Slot 4");
		listItems.add ("Slot 5");
		listItems.add ("Slot 6");
		listItems.add ("Slot 7");
		listItems.add ("Slot 8");
		listItems.add ("Slot 9");
		listItems.add ("Slot 10");
		listItems.add ("Slot 11");
		listItems.add ("Slot 12");
		listItems.add ("Slot 13");
		listItems.add ("Slot 14");
		listItems.add ("Slot 15");
		listItems.add ("Slot 16");
	
		listItems.add ("Lime Juice");
		listItems.add ("Calvados");
		listItems.add ("Cachaca");
		listItems.add ("Chartreuse Likoer");
		listItems.add ("Gin 0.0");
		listItems.add ("Prosecco");
		listItems.add ("Sekt");
		listItems.add ("Maraschio Cherry Likoer");
		listItems.add ("Drambuie Likoer");
		listItems.add ("Velvet Falernum");
		listItems.add ("Raspberry Sirup");
		listItems.add ("Elderflower Likoer");
		listItems.add ("Gomme Sirup");

		for (int i = 0; i< listItems.size(); i++)
		{
			//Liste wird zusammengestellt, nicht zwingend alphabetisch sortiert.
			IngredientsList.add(new Ingredient(i, listItems.get(i))); 
		}
		
		
		//Alphabetisch Sortierte Liste zur Anzeige erstellen.
		//Wir unterteilen die Liste erst in 2 Listen, um sicherzustellen, dass die ersten 17 Eintraege, die auf die Zutaten der Zutatentabelle zeigen sich nicht veraendern. Sie bleiben auf 0-16 und werden nicht Alphabetisch Sortiert.
		SortIngredientsList = new ArrayList<Ingredient>();
		TempIngredientsList = new ArrayList<Ingredient>();
		//Hauptliste wird aufgeteilt:
        for (int i = 0; i < IngredientsList.size(); i++)
        {
            // The cutoff 17 covers "-" plus the sixteen placeholders, IDs 0 to 16.
            if (i < 17 ) SortIngredientsList.add(IngredientsList.get(i));
            else TempIngredientsList.add(IngredientsList.get(i));
        }
        //Temp Liste wird jetzt sortiert:
        SortTable();
        //Beide Listen werden wieder miteinander vereinigt:
        for (int i=0; i< TempIngredientsList.size(); i++) SortIngredientsList.add(TempIngredientsList.get (i));
     }
	
	//Gibt als Eingabe einen String(Name der Zutat) und erhällt als Rückgabe die ID der Zutat, falls
	//der String gefunden wurde - andernfalls wird 0 geliefert.
	//Gross/Kleinschreibung wird nicht beachtet.
	public int getIngredientsIDfromIngName(String _name)
	{
		// Starts at 0, so a name that is not found yields 0, which is also the ID of the "-"
		// entry. A null name gives the same result, because equalsIgnoreCase returns false for
		// null.
		int iIndex = 0;
		
		// Scans the sorted list and stops at the first case-insensitive match; for example
		// "absinth" matches "Absinth" and returns its ID 17.
		for (int i=0; i< SortIngredientsList.size(); i++)
		{
			if (SortIngredientsList.get(i).Name.equalsIgnoreCase (_name))
			{
				iIndex = SortIngredientsList.get(i).getID();
				break;
			}
		}
		
		return iIndex;
	}
	
	//Liefert die Listengröße der Zutatentabelle.
	public int getIngredientsLlistSize()
	{
		return IngredientsList.size();
	}

	//Liefert die Zutat an einer bestimmten Stelle der Zutatentabelle
	public Ingredient getIngredientAt (int _index)
	{
		// The index is the ingredient ID; a value outside 0 to size-1 makes ArrayList.get throw
		// IndexOutOfBoundsException.
		return IngredientsList.get(_index);
	}

	
	//Liefert die Listengröße der Sortierten Zutatentabelle.
	public int getSortIngredientsLlistSize()
	{
		return SortIngredientsList.size();
	}

	//Liefert die Zutat an einer bestimmten Stelle der Sortierten Zutatentabelle
	public Ingredient getSortIngredientAt (int _index)
	{
		// The index is a display position: 0-16 are the fixed entries and higher positions follow
		// the alphabetical order.
		return SortIngredientsList.get(_index);
	}
	
	//Liest die ID einer Zutat und gibt die Position zurueck, an der sie sich in der Sortierten Liste befindet(Position Spinner)
	public int getSortIDfromIngredientID(int _ID)
	{
		// Linear search by ID. The loop bound uses the master list size, which equals the sorted
		// list size because both lists hold the same entries. A missing ID gives 0, the position
		// of "-". Example: ID 17 ("Absinth") ends up at position 17, because no other name in the
		// tail sorts before it.
		int pos=0;
		boolean bok= false;
		for(pos = 0; pos<IngredientsList.size(); pos++)
		{
			if(SortIngredientsList.get(pos).getID()==_ID)
			{
				bok=true;
				break;
			}				
		}
		
		//Wurde ein Eintrag gefunden:
		if(bok)
		{
			return pos;
		}
		else
		{
			return 0;
		}
	}
	
	/**
	 * Bubble sort over TempIngredientsList. Each pass swaps out-of-order neighbours and moves the
	 * largest remaining name to the end, so n shrinks by one; the loop stops after a pass without
	 * swaps. Example: Zimtsirup, Absinth, Cola becomes Absinth, Zimtsirup, Cola and then Absinth,
	 * Cola, Zimtsirup; the second pass over the first two swaps nothing and ends. Only the
	 * temporary list is reordered, so the constructor must call this before merging it into
	 * SortIngredientsList.
	 */
	public void SortTable()
	{
		int i, n;
		boolean flag = true;	// set flag to true to begin first pass
	  
		//Anzahl zu sortierender Elemente:
		n = TempIngredientsList.size();
	  
		while (flag)
		{
			flag = false;	// set flag to false awaiting a possible swap
			for(i = 0;  i < n-1;  i++ )
			{
				if (ChangeItemTempList(i, i+1))
				{
					flag = true;
				}
			}
			n--;			// faster
		}
	}
			
	
	/**
	 * Compares the two names ignoring case and swaps them only when the second is strictly
	 * smaller, so equal names keep their relative order and the sort stays stable. The boolean
	 * result tells SortTable whether another pass is needed.
	 */
	public boolean ChangeItemTempList( int table1, int table2 )
	{
		boolean bOK = false;
	   
		// check the names and swap the entries if necessary
		if (TempIngredientsList.get(table2).getName().compareToIgnoreCase (TempIngredientsList.get(table1).getName ()) < 0 )  
			bOK = true;
	      
		if (bOK)
		{
			//Swap Eintraege zwischentabelle:
	        Ingredient temp = TempIngredientsList.get(table1);
	        
	        // Moves the objects in this list only. They are the same instances referenced by
	        // IngredientsList, which keeps each at the index of its ID.
	        TempIngredientsList.set(table1, TempIngredientsList.get(table2));
	        TempIngredientsList.set(table2, temp);
		}	        
	        
		//true wenn vertauscht, sonst false.
		return bOK;
	}
	
}
