/*
 * Shows DownModelSingleCocktail entries as cards in a RecyclerView for CocktailActivity, each with
 * a download checkbox. onBindViewHolder fills the name, email and a reformatted ingredient list,
 * and wires the download and delete buttons to the activity by entry name. Toggling a checkbox
 * writes the new state into its model entry through setbCBDownload. getArrayList hands back that
 * same list, so a caller can read which entries are checked. A checkbox shown on screen and the
 * flag in its entry agree because each bind restores the box from the model before it attaches the
 * listener.
 */
package ah.firebase;

import ah.ecocktail.CocktailActivity;
import ah.ecocktail.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class MyDownloadAdaptSingleCocktail extends RecyclerView.Adapter<MyDownloadAdaptSingleCocktail.MyViewHolder> {

    CocktailActivity mActivity;
    ArrayList<DownModelSingleCocktail> arrDownList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTVName;

        private TextView mTVEmail;
        private TextView mTVIngredients;

        private Button mBTDownload;
        private Button mBTDelete;

        private CheckBox mCBDownload;
        private boolean bCBDownload;

        private CardView mCV;

        public MyViewHolder(View view) {
            super(view);

            mTVName = (TextView) view.findViewById(R.id.TVName);
            mTVEmail = (TextView) view.findViewById(R.id.TVEmail);
            mTVIngredients = (TextView) view.findViewById(R.id.TVIngredients);
            mBTDownload = (Button) view.findViewById(R.id.BTDownload);
            mBTDelete = (Button) view.findViewById(R.id.BTDelete);
            mCBDownload = (CheckBox) view.findViewById(R.id.CBDownload);
            mCV = (CardView) view.findViewById(R.id.CV);

        }
    }

    public MyDownloadAdaptSingleCocktail(CocktailActivity mActivity, ArrayList<DownModelSingleCocktail> arrDownList) {
        this.mActivity = mActivity;
        this.arrDownList = arrDownList;
    }

    /**
     * Returns the adapter's own list, not a copy, including the checkbox flags written by the
     * listeners.
     */
    public ArrayList<DownModelSingleCocktail> getArrayList(){
        return this.arrDownList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Se incarca layout-ul pentru element-ul cardview.
        View view = LayoutInflater.
                from(this.mActivity.getBaseContext()).
                inflate(R.layout.layout_firebase_download_element_single_cocktail,parent,false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Setarea textului.



        holder.mTVName.setText(this.arrDownList.get(position).getStrName());
        holder.mTVEmail.setText(this.arrDownList.get(position).getStrEmail());
        // Semicolons become ", ", and then the first and last two characters are cut. For example,
        // ";Gin;Tonic;" becomes ", Gin, Tonic, " and then "Gin, Tonic". Strings shorter than 4
        // characters are shown unchanged.
        String strIngredientsTemp = this.arrDownList.get(position).getStrIngredients().replaceAll(";",", ");
        // Se elimina separatorii de la inceput si de la sfarsit.
        if(strIngredientsTemp.length() >= 4){
            strIngredientsTemp = strIngredientsTemp.substring(2,strIngredientsTemp.length()-2);
        }
        holder.mTVIngredients.setText(strIngredientsTemp);
        // Holders are reused, so the checkbox state is restored from the model on every bind,
        // without the listener of the holder's previous item.
        holder.mCBDownload.setOnCheckedChangeListener(null);
        holder.mCBDownload.setChecked(this.arrDownList.get(position).getbCBDownload());

        holder.mBTDownload.setOnClickListener(new View.OnClickListener() {
            // Descarca datele pentru reteta
            @Override
            public void onClick(View view) {
                // The activity is told which entry to download by its name.
                mActivity.beginDownloadSingleCocktail(MyDownloadAdaptSingleCocktail.this.arrDownList.get(position).getStrName());
            }
        });

        // Delete is enabled only for the current user's own entries, compared ignoring case. The
        // else branch disables the button again on a reused holder.
        if (this.mActivity.getCurrFirebaseUser().equalsIgnoreCase(this.arrDownList.get(position).getStrEmail())) {
            holder.mBTDelete.setEnabled(true);
            holder.mBTDelete.setOnClickListener(new View.OnClickListener() {
                // Sterge datele pentru reteta
                @Override
                public void onClick(View view) {
                    mActivity.beginDeleteSingleCocktail(MyDownloadAdaptSingleCocktail.this.arrDownList.get(position).getStrName());
                }
            });
        }
        else {
            holder.mBTDelete.setEnabled(false);
        }

        // The listener is attached only after setChecked, so restoring the box on bind never
        // writes back into the model. Later user toggles update the entry at this bound position.
        holder.mCBDownload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyDownloadAdaptSingleCocktail.this.arrDownList.get(position).setbCBDownload(isChecked);
            }
        });

    }


    @Override
    public int getItemCount() {
        // The count comes from the same list that getArrayList returns.
        return arrDownList.size();
    }
}
