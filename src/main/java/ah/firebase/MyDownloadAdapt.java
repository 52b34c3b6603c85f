/*
 * Shows a list of DownModel entries as cards in a RecyclerView for CocktailActivity.
 * onCreateViewHolder inflates the card layout, and MyViewHolder looks up its views once.
 * onBindViewHolder then fills the text, reformats the date and wires the two buttons back to the
 * activity. The adapter keeps the list reference it was given, so it reads that same list on every
 * bind.
 */
package ah.firebase;

import ah.ecocktail.CocktailActivity;
import ah.ecocktail.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class MyDownloadAdapt extends RecyclerView.Adapter<MyDownloadAdapt.MyViewHolder> {

    CocktailActivity mActivity;
    ArrayList<DownModel> arrDownList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTVName;
        private TextView mTVDate;

        private TextView mTVEmail;
        private TextView mTVIngredients;
        private TextView mTVCocktails;

        private Button mBTDownload;
        private Button mBTDelete;

        private CardView mCV;

        public MyViewHolder(View view) {
            super(view);

            mTVName = (TextView) view.findViewById(R.id.TVName);
            mTVDate = (TextView) view.findViewById(R.id.TVDate);
            mTVEmail = (TextView) view.findViewById(R.id.TVEmail);
            mTVIngredients = (TextView) view.findViewById(R.id.TVIngredients);
            mTVCocktails = (TextView) view.findViewById(R.id.TVCocktails);
            mBTDownload = (Button) view.findViewById(R.id.BTDownload);
            mBTDelete = (Button) view.findViewById(R.id.BTDelete);
            mCV = (CardView) view.findViewById(R.id.CV);

        }
    }

    /**
     * arrDownList must not be null, since getItemCount calls size() on it directly.
     */
    public MyDownloadAdapt(CocktailActivity mActivity, ArrayList<DownModel> arrDownList) {
        this.mActivity = mActivity;
        this.arrDownList = arrDownList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Se incarca layout-ul pentru element-ul cardview.
        View view = LayoutInflater.
                from(this.mActivity.getBaseContext()).
                inflate(R.layout.layout_firebase_download_element,parent,false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Setarea textului.

        String strDate = this.arrDownList.get(position).getStrDate();
        String dateText = "";
        // Only a date of exactly 14 characters is formatted; any other length shows an empty date.
        // The characters at indexes 8 and 13 are dropped, so "25122023-1430x" becomes "25.12.2023.
        // 14:30".
        if(strDate.length() == 14) {
            dateText = strDate.substring(0,2)+"."+strDate.substring(2,4)+"."+strDate.substring(4,8)+". "+strDate.substring(9,11)+":"+strDate.substring(11,13);
        }

        holder.mTVName.setText(this.arrDownList.get(position).getStrName());
        holder.mTVDate.setText(dateText);
        holder.mTVEmail.setText(this.arrDownList.get(position).getStrEmail());
        holder.mTVIngredients.setText(this.arrDownList.get(position).getStrIngredients());
        holder.mTVCocktails.setText(this.arrDownList.get(position).getStrCocktails());

        holder.mBTDownload.setOnClickListener(new View.OnClickListener() {
            // Descarca datele pentru reteta
            @Override
            public void onClick(View view) {
                // The activity gets the entry's name, not its position.
                mActivity.beginDownload(MyDownloadAdapt.this.arrDownList.get(position).getStrName());
            }
        });

        // Delete is enabled only when the entry's email equals the current user's email, ignoring
        // case. The else branch is needed because holders are reused: without it, a button enabled
        // for an earlier item would stay enabled.
        if (this.mActivity.getCurrFirebaseUser().equalsIgnoreCase(this.arrDownList.get(position).getStrEmail())) {
            holder.mBTDelete.setEnabled(true);
            holder.mBTDelete.setOnClickListener(new View.OnClickListener() {
                // Sterge datele pentru reteta
                @Override
                public void onClick(View view) {
                    mActivity.beginDeleteCocktails(MyDownloadAdapt.this.arrDownList.get(position).getStrName());
                }
            });
        }
        else {
            holder.mBTDelete.setEnabled(false);
        }

    }


    @Override
    public int getItemCount() {
        // The count comes from the same list that onBindViewHolder indexes into, so every bound
        // position is inside it.
        return arrDownList.size();
    }
}
