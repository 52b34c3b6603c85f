/*
 * Binds a list of incoming cocktail orders to card rows in a RecyclerView shown by
 * CocktailActivity. Each row shows the cocktail name, the orderer, a picture decoded from a local
 * file and two buttons. One button drops the order; the other starts the cocktail in whichever
 * party fragment is current and closes the order there. Rows alternate between two blue tints and
 * turn red when the matching cocktail cannot be made. Bound holders are kept in an array indexed
 * by position, so setCocktailOrderColor can recolour the rows later without rebinding them.
 */
package ah.firebase;

import ah.ecocktail.CocktailActivity;
import ah.ecocktail.R;
import ah.ecocktail.cocktail.Cocktail;
import ah.ecocktail.util.GetImage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * All text sizes and the picture box are derived from the width passed in at construction.
 */
public class MyOrderAdapt extends RecyclerView.Adapter<MyOrderAdapt.MyViewHolder>
{
    CocktailActivity mActivity;
    /**
     * The live order list; both buttons remove entries from it directly, and getArrayList exposes
     * this same instance.
     */
    ArrayList<OrderModel> arrOrderList;
    /**
     * Holders last bound at each position, sized once to the order count at construction and read
     * by setCocktailOrderColor.
     */
    private MyViewHolder[] myViewHolders;
    /**
     * Known cocktails, matched to orders by name with case ignored, to decide which cards turn
     * red.
     */
    private List<Cocktail> cocktails;
    /**
     * Base width from which text sizes and the picture box are computed.
     */
    float width;
    public MyOrderAdapt(CocktailActivity c, ArrayList<OrderModel> orderModelList, float width, List<Cocktail> cocktails)
    {
        mActivity = c;
        arrOrderList = orderModelList;
        this.width = width;
        myViewHolders = new MyViewHolder[arrOrderList.size()];
        this.cocktails = cocktails;
    }

    /**
     * Returns the list itself, not a copy, so outside changes reach the rows only after a notify
     * call on the adapter.
     */
    public ArrayList<OrderModel> getArrayList(){
        return arrOrderList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Inflates without attaching, so that RecyclerView can add the card itself.
        View itemView = LayoutInflater.from(mActivity.getBaseContext()).inflate(R.layout.layout_firebase_order, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Recolours bound rows in array order and stops at the first slot that was never bound, so
     * rows after it keep their current colours.
     */
    public void setCocktailOrderColor(){
        for(int i = 0; i < myViewHolders.length; i++){
            if(myViewHolders[i] == null)
                break;

            // These stripe colours must match the ones set in onBindViewHolder, by the position
            // the holder shows now.
            if(myViewHolders[i].getAdapterPosition()%2 == 0)
                myViewHolders[i].mCV.setCardBackgroundColor(Color.rgb(217, 225, 242));
            else
                myViewHolders[i].mCV.setCardBackgroundColor(Color.rgb(180, 198, 231));

            // Mark orders that cannot be mixed right now
            for(int j = 0; j<cocktails.size(); j++){
                // The first cocktail whose name matches decides; the loop breaks after it whether
                // or not the card turned red.
                if(myViewHolders[i].strCocktailName.equalsIgnoreCase(cocktails.get(j).getstrCocktailName())){
                    // The card turns red if either the ingredient check or the settings check
                    // fails for the cocktail; red is set after the stripe, so it wins.
                    if(!mActivity.getCocktailIngredientPossible(cocktails.get(j))||!mActivity.getSettingsOKPic(cocktails.get(j))) {
                        myViewHolders[i].mCV.setCardBackgroundColor(Color.RED);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position)
    {
        // Records the holder for setCocktailOrderColor; a holder recycled to a new position is
        // stored again under that position.
        myViewHolders[position] = holder;
        DisplayMetrics metrics = mActivity.getApplicationContext().getResources().getDisplayMetrics();
        // Text size scales with width: for width 880 at density 2 and screen factor 1, 880*13/440
        // = 26 px, and 26/2 = 13 sp.
        float fTemp = width * 13.0f/440.0f;
        float fTextSize = fTemp /metrics.density;
        fTextSize *= mActivity.getfScreenFactor();


        // Even positions get the lighter tint, odd positions the darker one.
        if(position%2 == 0)
            holder.mCV.setCardBackgroundColor(Color.rgb(217, 225, 242));
        else
            holder.mCV.setCardBackgroundColor(Color.rgb(180, 198, 231));

        // Kept on the holder so that setCocktailOrderColor can match it against the cocktail list
        // later.
        holder.strCocktailName = arrOrderList.get(position).getStrCocktailName();
        holder.mTVCocktailName.setText(arrOrderList.get(position).getStrCocktailName());
        holder.mTVCocktailName.setTextSize(TypedValue.COMPLEX_UNIT_SP, fTextSize);
        holder.mTVCocktailName.setTextColor(Color.BLUE);
        // Applies the same red rule as setCocktailOrderColor, after the stripe, so that red
        // overrides it.
        for(int i = 0; i<cocktails.size(); i++){
            if(holder.strCocktailName.equalsIgnoreCase(cocktails.get(i).getstrCocktailName())){
                if(!mActivity.getCocktailIngredientPossible(cocktails.get(i))||!mActivity.getSettingsOKPic(cocktails.get(i))) {
                    holder.mCV.setCardBackgroundColor(Color.RED);
                }
                break;
            }
        }

        holder.mTVOrderer.setText(arrOrderList.get(position).getStrOrderer());
        holder.mTVOrderer.setTextSize(TypedValue.COMPLEX_UNIT_SP, fTextSize);
        holder.mTVOrderer.setTextColor(Color.BLUE);

        holder.mTVCocktailNameInfo.setText(mActivity.getString(R.string.Firebase_CocktailName));
        holder.mTVCocktailNameInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, fTextSize);
        holder.mTVCocktailNameInfo.setTextColor(Color.BLACK);

        holder.mTVOrdererInfo.setText(mActivity.getString(R.string.Firebase_Orderer));
        holder.mTVOrdererInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, fTextSize);
        holder.mTVOrdererInfo.setTextColor(Color.BLACK);

        // Buttons use a slightly larger scale: width 800 at density 2 gives 800*13/400 = 26 px,
        // which becomes 13 sp.
        fTemp = width * 13.0f/400.0f;
        fTextSize = fTemp /metrics.density;
        fTextSize *= mActivity.getfScreenFactor();

        holder.mBTDel.setText(mActivity.getString(R.string.Firebase_DeleteSingleOrder));
        holder.mBTDel.setTextSize(TypedValue.COMPLEX_UNIT_SP, fTextSize);
        holder.mBTDel.setTextColor(Color.RED);
        holder.mBTDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // position is the value captured at bind time; notifyDataSetChanged rebinds the
                // visible rows, so later clicks use the shifted positions.
                arrOrderList.remove(position);
                notifyDataSetChanged();

                // Once the last order is gone, the list is hidden in the big or small party
                // fragment, whichever is the current view; under any other view nothing is hidden.
                if(arrOrderList.size() == 0){
                    if(mActivity.mViewMon.getCurrView() == mActivity.mViewMon.getIDFragmentPartyBig())
                    {
                        if(mActivity.mFragmentPartyBig != null)
                            mActivity.mFragmentPartyBig.HideOrderList();
                    }
                    else if(mActivity.mViewMon.getCurrView() == mActivity.mViewMon.getIDFragmentPartySmall())
                    {
                        if(mActivity.mFragmentPartySmall != null)
                            mActivity.mFragmentPartySmall.HideOrderList();
                    }
                }
            }
        });

        holder.mBTStartCocktail.setText(mActivity.getString(R.string.Firebase_StartCocktail));
        holder.mBTStartCocktail.setTextSize(TypedValue.COMPLEX_UNIT_SP, fTextSize);
        holder.mBTStartCocktail.setTextColor(Color.BLUE);
        holder.mBTStartCocktail.setTypeface(null, Typeface.BOLD);
        holder.mBTStartCocktail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Starting and closing go only to the current party fragment; under any other view
                // the order is still removed below.
                if(mActivity.mViewMon.getCurrView() == mActivity.mViewMon.getIDFragmentPartyBig())
                {
                    if(mActivity.mFragmentPartyBig != null) {
                        // The ID string must parse as an integer, otherwise Integer.valueOf throws
                        // NumberFormatException.
                        mActivity.mFragmentPartyBig.StartCocktail(Integer.valueOf(arrOrderList.get(position).getStrCocktailID()));
                        mActivity.mFragmentPartyBig.CloseFirebaseOrder(arrOrderList.get(position));
                    }
                }
                else if(mActivity.mViewMon.getCurrView() == mActivity.mViewMon.getIDFragmentPartySmall())
                {
                    if(mActivity.mFragmentPartySmall != null){
                        mActivity.mFragmentPartySmall.StartCocktail(Integer.valueOf(arrOrderList.get(position).getStrCocktailID()));
                        mActivity.mFragmentPartySmall.CloseFirebaseOrder(arrOrderList.get(position));
                    }
                }

                // Removed only after the fragment has used it, so StartCocktail and
                // CloseFirebaseOrder both receive the entry at this position before the list
                // shifts.
                arrOrderList.remove(position);
                notifyDataSetChanged();

                // Same empty-list handling as the delete button.
                if(arrOrderList.size() == 0){
                    if(mActivity.mViewMon.getCurrView() == mActivity.mViewMon.getIDFragmentPartyBig())
                    {
                        if(mActivity.mFragmentPartyBig != null)
                            mActivity.mFragmentPartyBig.HideOrderList();
                    }
                    else if(mActivity.mViewMon.getCurrView() == mActivity.mViewMon.getIDFragmentPartySmall())
                    {
                        if(mActivity.mFragmentPartySmall != null)
                            mActivity.mFragmentPartySmall.HideOrderList();
                    }
                }
            }
        });

        Bitmap bMap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the picture's dimensions into options, with no pixels
            // allocated, so a sample size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(arrOrderList.get(position).getStrCocktailPic(), options);
            options.inJustDecodeBounds = false;
            // RGB_565 uses two bytes per pixel instead of four, halving the memory of the decoded
            // picture.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;
            int IV_Height = holder.mIVCocktailPic.getHeight();
            options.inSampleSize = GetImage.calculateInSampleSize(options, IV_Height, holder.mIVCocktailPic.getHeight());

            // decodeFile returns null for a missing or unreadable file, which leads to the
            // placeholder image below.
            bMap = BitmapFactory.decodeFile(arrOrderList.get(position).getStrCocktailPic(), options);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bMap != null) {
            try {
                // Rotate the picture according to its EXIF orientation
                Matrix matrix = new Matrix();
                ExifInterface exif = new ExifInterface(arrOrderList.get(position).getStrCocktailPic());
                // A missing orientation yields -1, which matches no case and leaves the identity
                // matrix, so the picture is copied unrotated.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_NORMAL:
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        matrix.postRotate(90.0F);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        matrix.postRotate(180.0F);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        matrix.postRotate(270.0F);
                }
                // Copies the full bitmap through the matrix; a 90 or 270 degree rotation swaps its
                // width and height.
                Bitmap mBitmap = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), matrix, false);
                holder.mIVCocktailPic.setImageBitmap(mBitmap);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while reading EXIF or rotating falls back to the same placeholder
                // used when decoding fails.
                holder.mIVCocktailPic.setImageResource(R.drawable.b52x);
            }
        } else {
            holder.mIVCocktailPic.setImageResource(R.drawable.b52x);
        }

        // The box is sized after the image is set: for width 700 it is 100 high and round(38.9) =
        // 39 wide, and CENTER_INSIDE fits the picture within it.
        holder.mIVCocktailPic.getLayoutParams().height = Math.round(width/7);
        holder.mIVCocktailPic.getLayoutParams().width = Math.round(width/18);
        holder.mIVCocktailPic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    @Override
    public int getItemCount()
    {
        // Reads the live list, so it reflects removals made by the buttons.
        return arrOrderList.size();
    }

    /**
     * Holds the views of one card plus the cocktail name it currently shows.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        private TextView mTVCocktailName;
        private ImageView mIVCocktailPic;
        private Button mBTDel;
        private Button mBTStartCocktail;
        private TextView mTVOrderer;
        private TextView mTVCocktailNameInfo;
        private TextView mTVOrdererInfo;
        private CardView mCV;

        /**
         * Name of the bound order, set on each bind and read by setCocktailOrderColor.
         */
        private String strCocktailName;

        public MyViewHolder(View itemView)
        {
            super(itemView);

            // The layout must define every one of these IDs; findViewById returns null for one it
            // cannot find.
            mTVCocktailName = itemView.findViewById(R.id.TVCocktailName);
            mIVCocktailPic = itemView.findViewById(R.id.IVCocktailPic);
            mTVOrderer = itemView.findViewById(R.id.TVOrderer);
            mTVCocktailNameInfo = itemView.findViewById(R.id.TVCocktailNameInfo);
            mTVOrdererInfo = itemView.findViewById(R.id.TVOrdererInfo);
            mBTDel = itemView.findViewById(R.id.BTDelete);
            mBTStartCocktail = itemView.findViewById(R.id.BTStartCocktail);
            mCV = itemView.findViewById(R.id.CV);
        }
    }
}
