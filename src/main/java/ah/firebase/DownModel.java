/*
 * Holds one shared cocktail-recipe entry as plain strings: a name, an author email, ingredients,
 * cocktails, an optional link and a date. It has no behaviour beyond its constructors and
 * accessors, and MyDownloadAdapt reads it to fill one card per entry. The three constructors
 * differ only in whether a link and a date are given.
 */
package ah.firebase;

public class DownModel {

    private String strName;
    private String strCocktails;
    private String strDate;
    private String strEmail;
    private String strIngredients;
    private String strLink;

    public String getStrLink() {
        return strLink;
    }

    public void setStrLink(String strLink) {
        this.strLink = strLink;
    }

    /**
     * The date is set to an empty string rather than left null, because
     * MyDownloadAdapt.onBindViewHolder calls length() on it; an empty date simply shows no date
     * text.
     */
    public DownModel(String strName, String strEmail,String strIngredients, String strCocktails, String strLink) {
        this.strName = strName;
        this.strEmail = strEmail;
        this.strIngredients = strIngredients;
        this.strCocktails = strCocktails;
        this.strLink = strLink;
        this.strDate = "";
    }

    /**
     * The arguments come in the order name, email, ingredients, cocktails, link, date, which is
     * not the order the fields are declared in.
     */
    public DownModel(String strName, String strEmail,String strIngredients, String strCocktails, String strLink, String strDate) {
        this.strName = strName;
        this.strEmail = strEmail;
        this.strIngredients = strIngredients;
        this.strCocktails = strCocktails;
        this.strLink = strLink;
        this.strDate = strDate;
    }

    /**
     * Only the date gets a default here; strLink stays null.
     */
    public DownModel(String strName, String strEmail,String strIngredients, String strCocktails) {
        this.strName = strName;
        this.strEmail = strEmail;
        this.strIngredients = strIngredients;
        this.strCocktails = strCocktails;
        this.strDate = "";
    }


    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public String getStrDate() {
        return strDate;
    }

    public void setStrDate(String strDate) {
        this.strDate = strDate;
    }

    public String getStrEmail() {
        return strEmail;
    }

    public void setStrEmail(String strEmail) {
        this.strEmail = strEmail;
    }

    public String getStrIngredients() {
        return strIngredients;
    }

    public void setStrIngredients(String strIngredients) {
        this.strIngredients = strIngredients;
    }

    public String getStrCocktails() {
        return strCocktails;
    }

    public void setStrCocktails(String strCocktails) {
        this.strCocktails = strCocktails;
    }

}
