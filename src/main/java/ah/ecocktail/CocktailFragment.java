/*
 * Shows a horizontal gallery of cocktail pictures, a large image of the selected cocktail, its
 * name and status icons, and passes taps on them to the hosting CocktailActivity. UpdateData
 * stores the list and builds path arrays in static fields, then installs a new ImageAdapter. The
 * adapter decodes each thumbnail, rotates it by its EXIF orientation and highlights cocktails
 * whose settings bit 6 is set. Selecting a gallery item makes onItemSelected load the large image,
 * set the name, check whether the ingredients are available and report the position to the
 * activity. UpdateData, ResizeText and setMessageActive use views bound in onCreateView, so they
 * must run after it.
 */
package ah.ecocktail;

import ah.ecocktail.cocktail.Cocktail;
import ah.ecocktail.settings.Ingredients;
import ah.ecocktail.settings.Settings;
import ah.ecocktail.util.GetImage;
import ah.ecocktail.util.OnSwipeTouchListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.List;

/**
 * The list state is static and shared by every instance; the view references belong to the
 * instance and are bound on each onCreateView.
 */
public class CocktailFragment extends Fragment implements AdapterView.OnItemSelectedListener {

	/**
	 * Last list passed to UpdateData. Index i here matches index i in mImageIds, mThumbIds and the
	 * gallery.
	 */
	private static List<Cocktail> mCocktailList;
	/**
	 * Index of the shown cocktail. It is reset to 0 in onCreateView, set on each gallery
	 * selection, and set back to 0 when UpdateData receives a list too short for it.
	 */
	private static int iPosition = 0;
	/**
	 * Time of the last ACTION_DOWN on the switcher, in milliseconds. ACTION_UP subtracts it from
	 * the current time to get the press length, then sets it back to 0.
	 */
	public long lSysMillis = 0;
	private View mRootView;
	private CocktailActivity myContext;
	/**
	 * Filled by UpdateData with the same cocktail paths as mThumbIds. This array feeds the large
	 * switcher image, while mThumbIds feeds the gallery adapter. Both stay null until the first
	 * UpdateData call.
	 */
	private static String[] mImageIds;
	private static String[] mThumbIds;
	private Gallery gallery;
	public TextView mTVCocktailName;
	private ImageSwitcher mSwitcher;
	public ImageView mIVCocktailPossible;
	public ImageView mIVSettingsOK;
	public ImageView mIVMessageActive;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_cocktail, container, false);
		// The host must be a CocktailActivity, otherwise this cast throws ClassCastException.
		myContext = ((CocktailActivity) getActivity());

		mTVCocktailName = ((TextView) mRootView.findViewById(R.id.TVCocktailName));
		mTVCocktailName.setTextColor(Color.WHITE);
		mTVCocktailName.setText("");

		mIVCocktailPossible = ((ImageView) mRootView.findViewById(R.id.IVCocktailPosible));

		mIVMessageActive = ((ImageView) mRootView.findViewById(R.id.IVMessageActive));
		mIVMessageActive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myContext.ShowMessageActiveInfo();
			}
		});

		// The settings icon passes 0 and the possible icon passes 1 to the same activity methods.
		// A plain click shows ingredient info and a long click shows cocktail info.
		mIVSettingsOK = ((ImageView) mRootView.findViewById(R.id.IVSettingsOK));
		mIVSettingsOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myContext.showCocktailIngredientPossibleInfo(0);
			}
		});
		
		mIVCocktailPossible.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myContext.showCocktailIngredientPossibleInfo(1);
			}
		});
		
		// Returning true consumes the long click, so the plain click listener on the same icon
		// does not also fire.
		mIVSettingsOK.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				myContext.showCocktailPossibleInfo(0);
				return true;
			}
		});
		
		mIVCocktailPossible.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				myContext.showCocktailPossibleInfo(1);
				return true;
			}
		});
		
		mSwitcher = (ImageSwitcher) mRootView.findViewById(R.id.IS_Cocktail2);
		// The switcher calls this factory for the child views it swaps between. Each one is black,
		// fills the frame and fits the image centred.
		mSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
			
			public View makeView() {
				ImageView imageView = new ImageView(myContext);
				imageView.setBackgroundColor(Color.BLACK);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				return imageView;
			}
		});
		
		mSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
		mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));

		// A press held over 1000 ms runs the start flow. A shorter press toggles the cocktail's
		// bit 6 mark, when a cocktail is shown. Returning true consumes every touch event on the
		// switcher.
		mSwitcher.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Only DOWN and UP are handled. MOVE and other actions do nothing but are still
				// consumed by the final return.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					lSysMillis = System.currentTimeMillis();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Example: down at 5000 ms and up at 6200 ms gives 1200, a long press. Up at
					// 5800 gives 800, a short press. Exactly 1000 counts as short.
					if ((System.currentTimeMillis() - lSysMillis) > 1000) {
						if (myContext.getbCocktailPossible()) {
							// With a non-empty password, a position that needs the age check opens
							// the password dialog first. The position is stored in the activity
							// and the confirm flag is cleared before that.
							if (!myContext.getstrPasswort().equalsIgnoreCase("")) {
								if (myContext.IsFSK18CheckRequired(iPosition)) {
									myContext.setCocktailPosition(iPosition);
									myContext.setbSK18SetConfirm(false);
									myContext.startPasswortDialog();
								} else {
									// The dialog paths store the position in the activity before
									// opening. The direct start receives the position as an
									// argument instead.
									if(myContext.getbCocktailStartConfirm()) {
										myContext.setCocktailPosition(iPosition);
										myContext.startCocktailConfirmDialog();
									} else {
										myContext.StartCocktail(iPosition);										
									}
								}								
							} else {
								if(myContext.getbCocktailStartConfirm()) {
									myContext.setCocktailPosition(iPosition);
									myContext.startCocktailConfirmDialog();
								} else {
									myContext.StartCocktail(iPosition);									
								}
							}
						} else {
								// When the activity reports the cocktail as not possible, only
								// dialog 10 is shown, with the position stored first.
								myContext.setCocktailPosition(iPosition);
								myContext.showDialog(10);
						}
					} else if (mCocktailList != null && iPosition < mCocktailList.size())
					{
						// A short press flips bit 6 of the cocktail's settings. The cocktail file
						// is then saved with mode 1, and UpdateData installs a new adapter so the
						// gallery redraws the highlight.
						if (mCocktailList.get(iPosition).GetBit(mCocktailList.get(iPosition).getbCocktailSettings(), 6)) {
							mCocktailList.get(iPosition).setbCocktailSettingsAt(false, 6);
						} else {
							mCocktailList.get(iPosition).setbCocktailSettingsAt(true, 6);														
						}
						myContext.SaveCocktailFile(myContext.getCocktailFile(), 1);
						UpdateData(mCocktailList);
					}
					lSysMillis = 0;
				}
				return true;
			}
		});
				
		// The four swipe callbacks do nothing, so only a single tap on the name has an effect: it
		// opens the info dialog.
		mTVCocktailName.setOnTouchListener(new OnSwipeTouchListener(myContext) {
			public void onSwipeRight() {

			}

			public void onSwipeLeft() {

			}

			public void onSwipeUp() {

			}

			public void onSwipeDown() {

			}

			public void onSingleClick() {
				myContext.StartCocktailInfoDialog();
			}

		});

		// Each new view starts at position 0, replacing any value set earlier through SetPosition.
		iPosition = 0;
		myContext.setCurPos(iPosition);

		// The gallery is set up here only if UpdateData has already run. Otherwise the first
		// UpdateData call sets it up.
		if (mThumbIds != null) {
			gallery = (Gallery) mRootView.findViewById(R.id.GL_Cocktail2);
			gallery.setBackgroundColor(Color.BLACK);
			gallery.setAdapter(new ImageAdapter(myContext));
			gallery.setOnItemSelectedListener(this);
		    WindowManager wm = (WindowManager) myContext.getSystemService(Context.WINDOW_SERVICE);
		    DisplayMetrics metrics = new DisplayMetrics();
		    wm.getDefaultDisplay().getMetrics(metrics);		    
		    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gallery.getLayoutParams();
	        // The left margin becomes minus half the screen width minus 100 px. Example: a 1080 px
	        // wide screen gives a left margin of -640.
	        mlp.setMargins(-(metrics.widthPixels/2+100), mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
			gallery.setSelection(iPosition);
			myContext.setCurPos(iPosition);
		}
		
		FrameLayout rl = (FrameLayout) mRootView.findViewById(R.id.FLCocktailName);
		rl.setBackgroundColor(Color.BLACK);
		// This view draws nothing. It is added so that its onSizeChanged resizes the name text
		// once the frame is laid out.
		rl.addView(new MyCustomView(getActivity().getApplicationContext()));
		
		return mRootView;
	}
	
	/**
	 * A null list returns at once and leaves the previous list, arrays and selection unchanged.
	 * mRootView, mTVCocktailName and mSwitcher must already be bound by onCreateView.
	 */
	public void UpdateData(List<Cocktail> clist) {
		
		if (clist == null) {
			return;
		}
		
		mCocktailList = clist;
		
		int iSize = clist.size();

		// Both arrays are replaced on every call and receive the same path per cocktail, so their
		// lengths always equal the list size.
		mImageIds = new String[iSize];
		mThumbIds = new String[iSize];

		for (int i = 0; i < clist.size(); i++) {
			mImageIds[i] = clist.get(i).getstrCocktailPath();
			mThumbIds[i] = clist.get(i).getstrCocktailPath();
		}

		gallery = (Gallery) mRootView.findViewById(R.id.GL_Cocktail2);
		gallery.setBackgroundColor(Color.BLACK);
		// A new adapter makes the gallery read the new count and rebuild every thumbnail,
		// including the bit 6 backgrounds.
		gallery.setAdapter(new ImageAdapter(myContext));
		gallery.setOnItemSelectedListener(this);

	    WindowManager wm = (WindowManager) myContext.getSystemService(Context.WINDOW_SERVICE);
	    DisplayMetrics metrics = new DisplayMetrics();
	    wm.getDefaultDisplay().getMetrics(metrics);		    
	    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gallery.getLayoutParams();
        mlp.setMargins(-(metrics.widthPixels/2+100), mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
        
		// A list shorter than the current index resets the selection and clears the name and large
		// image. Example: iPosition 5 with a new list of 3 gives position 0 and a blank display.
		if (iPosition >= clist.size()) {
			iPosition = 0;
			myContext.setCurPos(iPosition);
			mTVCocktailName.setText("");
			mSwitcher.setImageResource(0);
		} else {
			if (clist.size() == 0) {
				mTVCocktailName.setText("");
				mSwitcher.setImageResource(0);
			} else {
				// Otherwise the same index is selected again in the rebuilt gallery and reported
				// to the activity.
				gallery.setSelection(iPosition);
				myContext.setCurPos(iPosition);
			}
		}
	}

	/**
	 * Items and ids are just their positions. getView builds a new ImageView on every call and
	 * ignores convertView.
	 */
	public class ImageAdapter extends BaseAdapter {

		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			// The count comes from the static mThumbIds, so it follows the latest UpdateData call.
			return mThumbIds.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(mContext);
			Bitmap bitmap = null;

			try {
				// The first decode reads only the image bounds. calculateInSampleSize uses them to
				// pick a sample size, then the second decode loads the downsampled bitmap as
				// RGB_565.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(mThumbIds[position], options);
				options.inJustDecodeBounds = false;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inDither = true;
				options.inSampleSize = GetImage.calculateInSampleSize(options, imageView.getWidth(), imageView.getWidth());
				bitmap = BitmapFactory.decodeFile(mThumbIds[position], options);
			} catch (Exception e) {
				// A decode failure leaves bitmap null, so the placeholder b52x is shown.
				e.printStackTrace();
			}

			if (bitmap != null) {
					try {
                        Matrix matrix = new Matrix();
                        ExifInterface exif = new ExifInterface(mThumbIds[position]);
                        // The tag defaults to -1 when missing. Missing, normal or any other value
                        // (mirrored ones included) leaves the matrix as identity, so the copy is
                        // not rotated. Example: ROTATE_90 turns a 400×300 bitmap into 300×400.
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                       
                        switch (orientation) {
                        case ExifInterface.ORIENTATION_NORMAL:
                        	break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                                matrix.postRotate(90);
                                break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                                matrix.postRotate(180);
                                break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                                matrix.postRotate(270);
                                break;
                        }
                        
                       	Bitmap bRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                        imageView.setPadding(5, 5, 5, 5);
                        imageView.setImageBitmap(bRotated);
				} catch (Exception e) {
					e.printStackTrace();
					// If reading EXIF or creating the copy fails, the decoded bitmap is dropped
					// and the placeholder is shown.
					imageView.setImageResource(R.drawable.b52x);
				}
			} else {
				imageView.setImageResource(R.drawable.b52x);
			}

			imageView.setAdjustViewBounds(true);
			imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Uses mCocktailList at the same position as mThumbIds. Both come from one UpdateData
			// call, so their indexes match. Cocktails with bit 6 set get the selected background,
			// the rest get black.
			if (mCocktailList.get(position).GetBit(mCocktailList.get(position).getbCocktailSettings(), 6)) {
				imageView.setBackgroundResource(R.drawable.background_selected);
			} else {
				imageView.setBackgroundColor(Color.BLACK);
			}
			return imageView;
		}
	}
	
	/**
	 * Repeats the adapter's two-pass decode and EXIF rotation for the large image. It then updates
	 * the name, icons and stored position for the chosen index.
	 */
	public void onItemSelected(AdapterView parent, View v, int position, long id) {
		ImageView imageView = new ImageView(myContext);
		Bitmap bitmap = null;
		
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(mImageIds[position], options);
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inDither = true;
			options.inSampleSize = GetImage.calculateInSampleSize(options, imageView.getWidth(), imageView.getWidth());
			bitmap = BitmapFactory.decodeFile(mImageIds[position], options);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (bitmap != null) {
			try {
                Matrix matrix = new Matrix();
                ExifInterface exif = new ExifInterface(mImageIds[position]);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
       
                switch (orientation) {
				case ExifInterface.ORIENTATION_NORMAL:
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
                        matrix.postRotate(90);
                        break;
				case ExifInterface.ORIENTATION_ROTATE_180:
                        matrix.postRotate(180);
                        break;
				case ExifInterface.ORIENTATION_ROTATE_270:
                        matrix.postRotate(270);
                        break;
				}
                
               	Bitmap bRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
  
                imageView.setImageBitmap(bRotated);

                // The rotated copy replaces the decoded bitmap so the switcher shows it. A failure
                // sets bitmap to null, and the placeholder is shown instead.
                bitmap = bRotated;
            } catch (Exception e) {
                    e.printStackTrace();
				imageView.setImageResource(R.drawable.b52x);
				bitmap = null;
			}
		} 
		
		if (bitmap != null) {
			BitmapDrawable mDrawable = new BitmapDrawable(bitmap);
			mSwitcher.setImageDrawable(mDrawable);
		} else {
			mSwitcher.setImageResource(R.drawable.b52x);
		}

		// If the activity has no cocktail at this position, the previous name stays on screen.
		if (mTVCocktailName != null && myContext.getCocktail(position) != null) {
			mTVCocktailName.setText(myContext.getCocktail(position).getstrCocktailName());
		}

		// Runs with the new position before iPosition is updated.
		setCocktailIngredientPossible(position);

		iPosition = position;
		myContext.setCurPos(iPosition);
		// The null check skips the activity call until onCreateView has bound the settings icon.
		if (mIVSettingsOK != null)
			myContext.setSettingsOKPic();
	}
	
	public void onNothingSelected(AdapterView parent) {

	}
	
	/**
	 * 0 shows green, 1 shows orange and any other value shows red. Before onCreateView nothing
	 * happens.
	 */
	public void setPicSettingsOK(int iState) {
		if (mIVSettingsOK != null) {
			if (iState == 0) {
				mIVSettingsOK.setImageResource(R.drawable.bottle_green);				
			} else if (iState == 1){
				mIVSettingsOK.setImageResource(R.drawable.bottle_orange);				
			} else {
				mIVSettingsOK.setImageResource(R.drawable.bottle_red);
			}
		}
	}
	
	/**
	 * The parameter hides the static iPosition. Every ingredient must take one of the 16 config
	 * rows. A row matches if it holds the ingredient's ID, whether or not it is already used. A
	 * row also matches if it is still unused and the ingredient's name, looked up through its sort
	 * ID, is "Slot 1" to "Slot 16" in any case. The first ingredient with no row ends the loop
	 * with bOK false.
	 */
	public void setCocktailIngredientPossible(int iPosition) {

		if (mIVCocktailPossible != null) 
		{
			Settings settings = myContext.getSettings();
			Cocktail cocktail = myContext.getCocktail(iPosition);
			Ingredients ingreds = myContext.getIngredientsList();
			boolean bOK = false;
			// One entry per config row k. An entry becomes true once a row has been matched to an
			// ingredient.
			boolean[] bIsUsed = {false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false};
			
			Arrays.fill(bIsUsed, false);
			
			// A null cocktail or settings leaves both the icon and the activity flag unchanged.
			if (cocktail != null && settings != null) 
			{
				// Example: ingredient ID 7 and row 3 holding 7 marks row 3. A following ingredient
				// named "Slot 2" then takes row 0, the first unused row. Result: tick. A cocktail
				// with no ingredients never sets bOK, so it gets notpos.
				for (int i = 0; i < cocktail.getCocktailIngredients().getCocktailList().size(); i++) {
					bOK = false;
					
					for (int k = 0; k < 16; k++) 
					{
						if (cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID() == settings.getConfigRowAt(k).getIngredientID() ||
							(!bIsUsed[k] && ingreds.getSortIngredientAt(ingreds.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 1")) ||
							(!bIsUsed[k] && ingreds.getSortIngredientAt(ingreds.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 2")) ||
							(!bIsUsed[k] && ingreds.getSortIngredientAt(ingreds.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 3")) ||
							(!bIsUsed[k] && ingreds.getSortIngredientAt(ingreds.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 4")) ||
							(!bIsUsed[k] && ingreds.getSortIngredientAt(ingreds.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 5")) ||
							(!bIsUsed[k] && ingreds.getSortIngredientAt(ingreds.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 6")) ||
							(!bIsUsed[k] && ingreds.getSortIngredientAt(ingreds.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 7")) ||
							(!bIsUsed[k] && ingreds.getSortIngredientAt(ingreds.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 8")) ||
							(!bIsUsed[k] && ingreds.getSortIngredientAt(ingreds.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 9")) ||
							(!bIsUsed[k] && ingreds.getSortIngredientAt(ingreds.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 10")) ||
							(!bIsUsed[k] && ingreds.getSortIngredientAt(ingreds.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 11")) ||
							(!bIsUsed[k] && ingreds.getSortIngredientAt(ingreds.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 12")) ||
							(!bIsUsed[k] && ingreds.getSortIngredientAt(ingreds.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 13")) ||
							(!bIsUsed[k] && ingreds.getSortIngredientAt(ingreds.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 14")) ||
							(!bIsUsed[k] && ingreds.getSortIngredientAt(ingreds.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 15")) ||
							(!bIsUsed[k] && ingreds.getSortIngredientAt(ingreds.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 16"))) 
						{
							bIsUsed[k] = true;
							bOK = true;
							break;
						}
					}
	
					if (!bOK) {
						break;
					}
				}
				
				if (bOK) {
					mIVCocktailPossible.setImageResource(R.drawable.tick);
					myContext.setbCocktailIngredientsOK(true);
				}
				else {
					mIVCocktailPossible.setImageResource(R.drawable.notpos);
					myContext.setbCocktailIngredientsOK(false);
				}
			}
		}
	}

	/**
	 * Only sets the shared index. It does not move the gallery or tell the activity.
	 */
	public void SetPosition(int iPosition) {
		CocktailFragment.iPosition = iPosition;
	}
	
	/**
	 * Each call adds one more MyCustomView to the frame, and each of them resizes the name text
	 * when its size changes.
	 */
	public void ResizeText() {
		FrameLayout rl = (FrameLayout) mRootView.findViewById(R.id.FLCocktailName);
		rl.addView(new MyCustomView(myContext.getApplicationContext()));
	}

	
	/**
	 * Stores its latest size and sets the name text to 20 sp times the activity's screen factor.
	 * Example: a factor of 1.5 gives 30 sp.
	 */
	class MyCustomView extends View {
		int viewWidth = 0;
		int viewHeight = 0;
		
		public MyCustomView(Context context) {
			super(context);
			
		    viewWidth = 0;
		    viewHeight = 0;
		}
		
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		    super.onSizeChanged(w, h, oldw, oldh);
		    viewWidth = w;
		    viewHeight = h;
		    
		    float fTemp = myContext.getfScreenFactor() * 20;
		    mTVCocktailName.setTextSize(TypedValue.COMPLEX_UNIT_SP, fTemp);
		}
	}
	
	/**
	 * Draws a blue rectangle outline with the default stroke width along the bitmap's edges. It
	 * draws into the given bitmap and returns that same object. Canvas requires the bitmap to be
	 * mutable and throws otherwise.
	 */
	public Bitmap addBorder(Bitmap resource) {
        Canvas canvas = new Canvas(resource);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.STROKE);
    
        Path path = new Path();
        path.addRect(0, 0, resource.getWidth(), resource.getHeight(), Path.Direction.CW);
                                 
        canvas.drawPath(path, paint);

        return resource;
	}

	/**
	 * Shows green when true and red when false. mIVMessageActive must be bound by onCreateView
	 * first.
	 */
	public void setMessageActive(boolean active) {
		if (active) {
			mIVMessageActive.setImageResource(R.drawable.point_green_2); //On
		} else {
			mIVMessageActive.setImageResource(R.drawable.point_red); //Off
		}
	}
}
