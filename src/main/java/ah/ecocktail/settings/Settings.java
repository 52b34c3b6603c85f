/*
 * Holds machine settings in memory: one ConfigRow for each of 16 pump slots, eight function-button
 * values, and the pump selection, pump mode, set quantity and received quantity. The constructor
 * fills both lists with defaults so the index-based getters work right away. Rows are fetched by
 * index and changed in place, and resetAllUpdateRequests clears the update flag on all of them.
 * getiPumpPositionByID maps an ingredient ID back to the slot that holds it.
 */
package ah.ecocktail.settings;

import java.util.ArrayList;

public class Settings {

	/**
	 * Each row sits at the index equal to its slot number, 0 to 15, which getiPumpPositionByID
	 * depends on when it returns an index as a slot.
	 */
	private ArrayList<ConfigRow> ConfigList;
	private ArrayList<Integer> aFunctionButtonList; //Beinhaltet die 8 Eintraege der FunctionButtonList.
    private int iPumpSelection;
    private int iPumpMode;
    private float fQuantitySet;
    private float fQuantityReceived;
    
      public Settings()
    {
          ConfigList = new ArrayList<ConfigRow>();
          
    	  //Befuellen mit Standardwerten..
    	  ConfigList.clear();
    	  for (int i=0; i< 16; i++)
    	  {
    		  ConfigRow row = new ConfigRow();
    		  row.setiSlot(i);
    		  ConfigList.add(row); 
    	  }
    	  aFunctionButtonList = new ArrayList<Integer>();
    	  for (int i=0; i< 8; i++) aFunctionButtonList.add(0); //Default 0
    	  
          iPumpSelection = 1;
          iPumpMode = 0; //Default
          fQuantitySet = 1; //Default Quantity
          fQuantityReceived = 0;
    }
    

    //Setzen der Einträge für die FunctionButtonList.
    public void setiFunctionButtonAt(int i, int item)
    {
    	// An index of 8 or more is ignored without error and never reaches ArrayList.set.
    	if (i < 8) aFunctionButtonList.set(i,item);
    }
    
    //Auslesen der Einträge für die FunctionButtonList.
    public int getiFunctionButtonAt(int i)
    {
	   // This getter has no range check, unlike the setter; an index outside 0-7 makes
	   // ArrayList.get throw.
	   return aFunctionButtonList.get(i);
    }
    
    
    //Gibt die aktuelle Objektgrösse der FunctionButtonList zurueck.
    public int getFunctionButtonObjSize()
    {
    	return aFunctionButtonList.size();
    }

    
    public void setiPumpSelection( int _i)
    {
    	iPumpSelection=_i;
    }
    
    public int getiPumpSelection()
    {
    	return iPumpSelection;
    }
    
    public void setiPumpMode( int _i)
    {
    	iPumpMode=_i;
    }
    
    public int getiPumpMode()
    {
    	return iPumpMode;
    }
    
    public void setfQuantitySet( float _f)
    {
    	fQuantitySet=_f;
    }
    
    public float getfQuantitySet()
    {
    	return fQuantitySet;
    }

    public void setfQuantityReceived( float _f)
    {
    	fQuantityReceived=_f;
    }
    
    public float getfQuantityReceived()
    {
    	return fQuantityReceived;
    }
    
    public ConfigRow getConfigRowAt (int index)
    {
    	return ConfigList.get(index);
    }
    
    
    public int getConfigRowSize()
    {
    	return ConfigList.size();
    }
    
    public void resetAllUpdateRequests ()
    {
    	for (int i = 0 ; i < ConfigList.size(); i++)
		{
			ConfigList.get(i).setbUpdate(false);
		}
    }
 
    public int getiPumpPositionByID(int _ingredientID )
    {
    	int i=0;
    	
    	// Checks the fixed slots 0-15 and returns the first match. Every row starts with
    	// IngredientID 0, so looking up ID 0 in fresh settings returns slot 0.
    	for (i = 0; i<16; i++)
		{
    		if (ConfigList.get(i).IngredientID == _ingredientID ) return i;
		}
			
		//Nicht gefunden; -1 zurueck.
		return -1;
    }
    
    //Zeilenbeschreibung der Tabelle
    public class ConfigRow
    {
    	private int Slot = 0;
    	private int IngredientID = 0;	
    	private float Level=1;
    	private float CorrFact=1.0f; //Faktor zur Dosiergenauigkeit
    	/**
    	 * Returned only when bPumpQualityFact is true; otherwise getiPumpQuality computes the
    	 * value from CorrFact.
    	 */
    	private int PumpQuality = 1000; //Dosierfaktor. Die 1000 ist Standard.
    	private boolean bPumpQualityFact = false;
    	private boolean bSlotActive = false;
    	private boolean bReserve = false ;
    	/**
    	 * Per-row change flag: callers set it through setbUpdate, and resetAllUpdateRequests
    	 * clears it on every row at once.
    	 */
    	private boolean bUpdate = false;
    	
    	public void setbSlotActive( boolean _t)
    	{
    		bSlotActive = _t;
    	}
    	
    	public boolean getbSlotActive ()
    	{
    		return bSlotActive;
    	}
    	
    	public void setbReserve (boolean _bres)
    	{
    		bReserve=_bres;
    	}
    	
    	public boolean getbReserve ()
    	{
    		return bReserve;
    	}
    	
    	public int getiSlot()
    	{
    		return Slot;
    	}
    	
    	public void setiSlot(int i)
    	{
    		Slot = i;
    	}
    	
    	public int getIngredientID()
    	{
    		return IngredientID;
    	}
    	
    	public void setIngredientID(int ID)
    	{
    		IngredientID = ID;
    	}

    	public float getfLevel()
    	{
    		return Level;
    	}
    	
    	public void setfLevel(float f)
    	{
    		Level = f;
    	}
    	public float getfCorrFact()
    	{
    		return CorrFact;
    	}
    	
    	public void setfCorrFact(float f)
    	{
    		CorrFact = f;
    	}
    	
    	//Liefert PumpQuality, oder den aus CorrFact berechneten Wert, wenn PumpQuality nicht vorgegeben ist.
    	public int getiPumpQuality()
    	{
    		// The computed value is CorrFact times 200, rounded to the nearest int. The default
    		// 1.0 gives 200 and 1.25 gives 250, so the stored default of 1000 is returned only
    		// after the flag has been set.
    		if (!getbPumpQualityFactor()) return Math.round(CorrFact *  200);
    		else return PumpQuality;
    	}
    	
    	public void setiPumpQuality (int i)
    	{
    		PumpQuality = i;
    	}
    	
    	//Ist true, wenn PumpQuality direkt verwendet werden soll, andernfalls false (dann wird aus CorrFact berechnet).
    	public boolean getbPumpQualityFactor()
    	{
    		return bPumpQualityFact;
    	}
    	
    	public void setbPumpQualityFactor (boolean b)
    	{
    		bPumpQualityFact = b;
    	}
    	
    	public boolean isbUpdate()
    	{
    		return bUpdate;
    	}
    	
    	public void setbUpdate(boolean _bUpdate)
    	{
    		bUpdate = _bUpdate;
    	}
    	
    	public String getstrIngredient(){return "----";}
    	public void setstrIngredient(String _name){}
    }
  }
