/*
 * Pairs a Cocktail with its original list position and an order position, which starts at -1 until
 * setOrder_pos assigns one.
 */
package ah.ecocktail.cocktail;

public class CocktailOrder {
	private Cocktail Cock;
	private int org_pos;
	private int order_pos;
	public int getOrg_pos() {
		return org_pos;
	}
	public void setOrg_pos(int org_pos) {
		this.org_pos = org_pos;
	}
	public int getOrder_pos() {
		return order_pos;
	}
	public void setOrder_pos(int order_pos) {
		this.order_pos = order_pos;
	}
	public CocktailOrder(Cocktail Cock,  int pos){
		this.Cock = Cock;
		this.org_pos = pos;
		order_pos = -1;	
		}
	
	public Cocktail getCocktail(){
		return this.Cock;	
	}
	public void setCocktail(Cocktail aCock) {
		this.Cock = aCock;
	}



}
