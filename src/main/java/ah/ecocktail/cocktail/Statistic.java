/*
 * Keeps two running tallies: how many times each cocktail name was added and the summed quantity
 * per ingredient name. Names match case-insensitively, and each add returns the entry's index,
 * which the index-based getters and setters then use. Out-of-range indexes give null, an empty
 * string or 0, or are ignored.
 */
package ah.ecocktail.cocktail;

import java.util.ArrayList;

public class Statistic {
	
	public class StatIngredient
	{
		private String strIngredientName;
		private float fIngredientQuantity;
			
		public StatIngredient(String _name, float _quantity){
			
			this.strIngredientName = _name;
			this.fIngredientQuantity = _quantity;

		}
		
		public String getIngredienName()
		{
			return strIngredientName;
		}
		
		public float getIngredienQuantity()
		{
			return fIngredientQuantity;
		}
		
		public void setIngredientName(String _name)
		{
			this.strIngredientName = _name;
		}
		
		public void setIngredientQuantity(float _quantity)
		{
			this.fIngredientQuantity = _quantity;
		}

	}
	
	public class StatCocktail
	{
		private String strName;
		private int iCount;
		
		public StatCocktail(String _name){
			
			this.strName = _name;
			// The count starts at 1 because an entry is created on a name's first occurrence.
			this.iCount = 1;

		}
		
		public String getCocktailName()
		{
			return strName;
		}
		public int getCocktailCount()
		{
			return iCount;
		}
		
		public void setCocktailName(String _name)
		{
			this.strName = _name;
		}
		
		public void setCocktailCount(int _count)
		{
			this.iCount = _count;
		}

	}

	private ArrayList<StatCocktail> mCocktails = new ArrayList<StatCocktail>(); 
	private ArrayList<StatIngredient> mStatIng = new ArrayList<StatIngredient>();
	
	
	/**
	 * Linear case-insensitive scan: adding "Mojito" then "mojito" yields one entry with count 2,
	 * and both calls return 0; the first spelling is kept.
	 */
	public int AddNewCocktailObj(String _name)
	{
		boolean hasCount = false;
		int position = -1;
		for(int i=0; i<mCocktails.size(); ++i)
		{
			if(mCocktails.get(i).getCocktailName().equalsIgnoreCase(_name))
			{
				mCocktails.get(i).setCocktailCount(mCocktails.get(i).getCocktailCount()+ 1);
				hasCount = true;
				position = i;
				break;
			}
		}
		
		if(!hasCount)
		{
			StatCocktail aCocktail = new StatCocktail(_name); 
			mCocktails.add(aCocktail);
			position = mCocktails.size()-1;
		}
		
		return position;
	}
	
	public StatCocktail getCocktailObjAt(int _position)
	{
		// Positions at or past the end return null.
		if(mCocktails.size() > _position)
			return mCocktails.get(_position);
		
		return null;
	}
	
	public int getCocktailObjSize()
	{
		return mCocktails.size();
	}
	
	public int getStatIngObjSize()
	{
		return mStatIng.size();
	}
	
	public void ClearCocktailsObj()
	{
		mCocktails.clear();
	}
	
	
	/**
	 * Same scan as for cocktails, but quantities are summed: ("Rum", 2.0) then ("RUM", 1.5) leaves
	 * "Rum" at 3.5 and returns 0 both times.
	 */
	public int AddNewStatIng(String _name, float _fQuantity)
	{
		boolean hasId = false;
		int position = -1;
		for(int i=0; i<mStatIng.size(); ++i)
		{
			if(mStatIng.get(i).getIngredienName().equalsIgnoreCase(_name))
			{
				mStatIng.get(i).setIngredientQuantity(mStatIng.get(i).getIngredienQuantity() + _fQuantity);
				hasId = true;
				position = i;
				break;
			}
		}
		
		if(!hasId)
		{
			StatIngredient aStatIng = new StatIngredient( _name, _fQuantity);
			mStatIng.add(aStatIng);
			position = mStatIng.size()-1;
		}
		
		return position;
	}
	
	public String getStatIngNameAt(int _position)
	{

		// Out-of-range positions yield an empty name.
		String _Name = "";
		if(mStatIng.size() > _position)
			_Name = mStatIng.get(_position).getIngredienName();
		
		return _Name;
	}
	
	public float getStatIngQuantityAt(int _position)
	{

		float _fQuantity = 0;
		if(mStatIng.size() > _position)
			_fQuantity = mStatIng.get(_position).getIngredienQuantity();
		
		return _fQuantity;
	}
	
	public void setStatIngNameAt(int _position, String _strName)
	{

		// The outer class writes the inner class's private fields directly; out-of-range positions
		// are silently ignored.
		if(mStatIng.size() > _position)
			mStatIng.get(_position).strIngredientName = _strName;
	}

	public void setStatIngQuantityAt(int _position, float _fQuantity)
	{

		if(mStatIng.size() > _position)
			mStatIng.get(_position).fIngredientQuantity = _fQuantity;
	}
	
	/**
	 * Clears only the ingredient totals; cocktail counts are cleared separately by
	 * ClearCocktailsObj.
	 */
	public void ClearStatIng()
	{
		mStatIng.clear();
	}

}
