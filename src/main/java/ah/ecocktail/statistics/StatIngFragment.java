/*
 * Draws a bar chart of ingredient quantities taken from a Statistic, keeping only those whose
 * names match an ingredient referenced by a Settings config row. The list is padded to sixteen
 * entries, sorted by quantity in descending order and charted as sixteen single-bar data sets,
 * each with its own color and legend label. onCreateView inflates the layout and wires the back
 * button to the host activity. UpdateData returns early until onCreateView has run. The static
 * mIngArr list is rebuilt by UpdateData and read by ChangeItemIngStat during the sort.
 */
package ah.ecocktail.statistics;

import ah.ecocktail.CocktailActivity;
import ah.ecocktail.R;
import ah.ecocktail.cocktail.Statistic;
import ah.ecocktail.settings.Ingredients;
import ah.ecocktail.settings.Settings;
import ah.ecocktail.util.MyDrawableGradient;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.LargeValueFormatter;

import java.util.ArrayList;

/**
 * Fragment hosted by CocktailActivity; the back button and the density lookup both cast the host
 * activity to that type.
 */
@SuppressWarnings("WeakerAccess")
public class StatIngFragment extends Fragment {


    /**
     * Stays null until onCreateView runs, and UpdateData uses that as its signal that the chart
     * view exists.
     */
    private View mRootView;
    private BarChart chart;
    /**
     * Held at class level, so every instance shares one list; UpdateData replaces it on each call
     * and ChangeItemIngStat swaps its entries in place.
     */
    private static ArrayList<StatIng> mIngArr;

    private Button mBTBack;

    private Context myContext;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this one
     * must stay.
     */
    public StatIngFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_stat_ing, container, false);

        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        myContext = (CocktailActivity) getActivity();

        mBTBack = mRootView.findViewById(R.id.BTBack);
        mBTBack.setTextColor(Color.BLACK);
        // Three-stop gradient whose first and last stops share one color value, applied to the
        // back button background.
        MyDrawableGradient myMyDrawableGradient = new MyDrawableGradient(new int[] { -8947849, -986896, -8947849 }, 0);
        mBTBack.setBackgroundDrawable(myMyDrawableGradient.SetTransparency(10));
        // Tapping Back asks the host activity to hide this fragment; the fragment does not remove
        // itself.
        mBTBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CocktailActivity)getActivity()).HideStatIngFragment();
            }
        });

        // Kept in a field because UpdateData configures and fills this chart later, outside the
        // inflate call.
        chart = mRootView.findViewById(R.id.BarChart);

        return mRootView;

    }


    /**
     * Rebuilds the ingredient list from mStatistic, filters and sorts it, then replaces the chart
     * data and animates it in. fDpX sets only the horizontal position of the description text.
     */
    public void UpdateData(Statistic mStatistic, Ingredients mIngredients, Settings mSettings, float fDpX) {

        // Called before onCreateView, chart would be null, so the call is ignored and the chart
        // stays as it was.
        if (mRootView == null)
            return;

        // MPAndroidChart draws value labels only while the visible entry count stays below this
        // limit, so the sixteen bars (16 < 17) keep their labels unless zoomed.
        chart.setMaxVisibleValueCount(17);
        chart.setPinchZoom(false);
        chart.setDrawBarShadow(false);
        chart.setDrawGridBackground(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // X-axis labels are off because the legend, one entry per data set, names each bar
        // instead.
        xAxis.setDrawLabels(false);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        YAxis rightAxis = chart.getAxisRight();
        // Only the left axis is shown, so the quantity scale appears once.
        rightAxis.setEnabled(false);

        // createFromAsset throws a RuntimeException if this font is not present in the assets
        // folder.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Bold.ttf");

        // One list per bar because each bar becomes its own BarDataSet, which is how it gets a
        // separate color and legend entry.
        ArrayList<BarEntry> values0 = new ArrayList<>();
        ArrayList<BarEntry> values1 = new ArrayList<>();
        ArrayList<BarEntry> values2 = new ArrayList<>();
        ArrayList<BarEntry> values3 = new ArrayList<>();
        ArrayList<BarEntry> values4 = new ArrayList<>();
        ArrayList<BarEntry> values5 = new ArrayList<>();
        ArrayList<BarEntry> values6 = new ArrayList<>();
        ArrayList<BarEntry> values7 = new ArrayList<>();
        ArrayList<BarEntry> values8 = new ArrayList<>();
        ArrayList<BarEntry> values9 = new ArrayList<>();
        ArrayList<BarEntry> values10 = new ArrayList<>();
        ArrayList<BarEntry> values11 = new ArrayList<>();
        ArrayList<BarEntry> values12 = new ArrayList<>();
        ArrayList<BarEntry> values13 = new ArrayList<>();
        ArrayList<BarEntry> values14 = new ArrayList<>();
        ArrayList<BarEntry> values15 = new ArrayList<>();

        mIngArr = new ArrayList<>();

        // A statistic entry is kept only if some config row's ingredient ID, mapped to a sort
        // position and then to a name, equals the entry name ignoring case. For example, "Rum"
        // matches a config row whose ingredient is named "rum". An entry with no match is dropped,
        // and the inner loop stops at the first match, so each entry is added at most once.
        for (int j = 0; j < mStatistic.getStatIngObjSize();j++) {
            StatIng myStatIng = new StatIng(mStatistic.getStatIngNameAt(j),mStatistic.getStatIngQuantityAt(j));
            boolean bAdd = false;
            for (int i = 0; i < mSettings.getConfigRowSize(); i++) {
                int sortPos = mIngredients.getSortIDfromIngredientID(mSettings.getConfigRowAt(i).getIngredientID());
                if (mIngredients.getSortIngredientAt(sortPos).getName().equalsIgnoreCase(mStatistic.getStatIngNameAt(j))) {
                    bAdd = true;
                    break;
                }
            }
            if (bAdd)
                mIngArr.add(myStatIng);
        }

        // Pads with "-" placeholders of quantity 0 so indexes 0 to 15 exist for the data sets
        // below. If more than sixteen entries matched, none are added, and only the first sixteen
        // after sorting are charted.
        for (int j = mIngArr.size(); j < 16; j++) {
            StatIng myStatIng = new StatIng("-",0);
            mIngArr.add(myStatIng);
        }

        // Bubble sort by quantity, descending
        boolean bChangePos = true;
        // Each pass pushes the smallest remaining quantity to the end, so the compared range
        // shrinks by one. The loop stops after a pass with no swap. For example, [2,5,3] becomes
        // [5,3,2] in the first pass; the second pass compares 5 and 3, makes no swap, and ends the
        // loop. Equal quantities are never swapped, so they keep their filter order.
        int nLen = mIngArr.size();
        while (bChangePos) {
            bChangePos = false;
            for (int j = 0; j < nLen - 1; j++) {
                if (ChangeItemIngStat(j, j + 1))
                    bChangePos = true;
            }
            nLen--;
        }

        // The x value equals the rank, so bars run from the largest quantity on the left to the
        // smallest on the right.
        if (mIngArr.size() > 0) {
            float val = mIngArr.get(0).getIngredienQuantity();
            values0.add(new BarEntry(0f, val));
        }
        else {
            values0.add(new BarEntry(0f, 0f));
        }

        if (mIngArr.size() > 1) {
            float val = mIngArr.get(1).getIngredienQuantity();
            values1.add(new BarEntry(1f, val));
        }
        else {
            values1.add(new BarEntry(1f, 0f));
        }

        if (mIngArr.size() > 2) {
            float val = mIngArr.get(2).getIngredienQuantity();
            values2.add(new BarEntry(2f, val));
        }
        else {
            values2.add(new BarEntry(2f, 0f));
        }

        if (mIngArr.size() > 3) {
            float val = mIngArr.get(3).getIngredienQuantity();
            values3.add(new BarEntry(3f, val));
        }
        else {
            values3.add(new BarEntry(3f, 0f));
        }

        if (mIngArr.size() > 4) {
            float val = mIngArr.get(4).getIngredienQuantity();
            values4.add(new BarEntry(4f, val));
        }
        else {
            values4.add(new BarEntry(4f, 0f));
        }

        if (mIngArr.size() > 5) {
            float val = mIngArr.get(5).getIngredienQuantity();
            values5.add(new BarEntry(5f, val));
        }
        else {
            values5.add(new BarEntry(5f, 0f));
        }

        if (mIngArr.size() > 6) {
            float val = mIngArr.get(6).getIngredienQuantity();
            values6.add(new BarEntry(6f, val));
        }
        else {
            values6.add(new BarEntry(6f, 0f));
        }

        if (mIngArr.size() > 7) {
            float val = mIngArr.get(7).getIngredienQuantity();
            values7.add(new BarEntry(7f, val));
        }
        else {
            values7.add(new BarEntry(7f, 0f));
        }

        if (mIngArr.size() > 8) {
            float val = mIngArr.get(8).getIngredienQuantity();
            values8.add(new BarEntry(8f, val));
        }
        else {
            values8.add(new BarEntry(8f, 0f));
        }

        if (mIngArr.size() > 9) {
            float val = mIngArr.get(9).getIngredienQuantity();
            values9.add(new BarEntry(9f, val));
        }
        else {
            values9.add(new BarEntry(9f, 0f));
        }

        if (mIngArr.size() > 10) {
            float val = mIngArr.get(10).getIngredienQuantity();
            values10.add(new BarEntry(10f, val));
        }
        else {
            values10.add(new BarEntry(10f, 0f));
        }

        if (mIngArr.size() > 11) {
            float val = mIngArr.get(11).getIngredienQuantity();
            values11.add(new BarEntry(11f, val));
        }
        else {
            values11.add(new BarEntry(11f, 0f));
        }

        if (mIngArr.size() > 12) {
            float val = mIngArr.get(12).getIngredienQuantity();
            values12.add(new BarEntry(12f, val));
        }
        else {
            values12.add(new BarEntry(12f, 0f));
        }

        if (mIngArr.size() > 13) {
            float val = mIngArr.get(13).getIngredienQuantity();
            values13.add(new BarEntry(13f, val));
        }
        else {
            values13.add(new BarEntry(13f, 0f));
        }

        if (mIngArr.size() > 14) {
            float val = mIngArr.get(14).getIngredienQuantity();
            values14.add(new BarEntry(14f, val));
        }
        else {
            values14.add(new BarEntry(14f, 0f));
        }

        if (mIngArr.size() > 15) {
            float val = mIngArr.get(15).getIngredienQuantity();
            values15.add(new BarEntry(15f, val));
        }
        else {
            values15.add(new BarEntry(15f, 0f));
        }

        // The color array resource must hold at least sixteen entries, because colors[0] through
        // colors[15] are read below.
        int[] colors = getResources().getIntArray(R.array.colorChatList);

        // The legend label is the ingredient name at that rank, so padded ranks show "-".
        BarDataSet set0 = new BarDataSet(values0, mIngArr.get(0).getIngredientName());
        set0.setColor(colors[0]);
        // Chooses 0 if the new set's border width is already 1, and 1 for any other value.
        set0.setBarBorderWidth(set0.getBarBorderWidth() == 1f ? 0f : 1f);
        set0.setDrawValues(true);
        set0.setValueTextColor(Color.BLACK);
        set0.setValueTypeface(tf);

        BarDataSet set1 = new BarDataSet(values1, mIngArr.get(1).getIngredientName());
        set1.setColor(colors[1]);
        set1.setBarBorderWidth(set1.getBarBorderWidth() == 1f ? 0f : 1f);
        set1.setDrawValues(true);
        set1.setValueTextColor(Color.BLACK);
        set1.setValueTypeface(tf);

        BarDataSet set2 = new BarDataSet(values2, mIngArr.get(2).getIngredientName());
        set2.setColor(colors[2]);
        set2.setBarBorderWidth(set2.getBarBorderWidth() == 1f ? 0f : 1f);
        set2.setDrawValues(true);
        set2.setValueTextColor(Color.BLACK);
        set2.setValueTypeface(tf);

        BarDataSet set3 = new BarDataSet(values3, mIngArr.get(3).getIngredientName());
        set3.setColor(colors[3]);
        set3.setBarBorderWidth(set3.getBarBorderWidth() == 1f ? 0f : 1f);
        set3.setDrawValues(true);
        set3.setValueTextColor(Color.BLACK);
        set3.setValueTypeface(tf);

        BarDataSet set4 = new BarDataSet(values4, mIngArr.get(4).getIngredientName());
        set4.setColor(colors[4]);
        set4.setBarBorderWidth(set4.getBarBorderWidth() == 1f ? 0f : 1f);
        set4.setDrawValues(true);
        set4.setValueTextColor(Color.BLACK);
        set4.setValueTypeface(tf);

        BarDataSet set5 = new BarDataSet(values5, mIngArr.get(5).getIngredientName());
        set5.setColor(colors[5]);
        set5.setBarBorderWidth(set5.getBarBorderWidth() == 1f ? 0f : 1f);
        set5.setDrawValues(true);
        set5.setValueTextColor(Color.BLACK);
        set5.setValueTypeface(tf);

        BarDataSet set6 = new BarDataSet(values6, mIngArr.get(6).getIngredientName());
        set6.setColor(colors[6]);
        set6.setBarBorderWidth(set6.getBarBorderWidth() == 1f ? 0f : 1f);
        set6.setValueTextColor(Color.BLACK);
        set6.setValueTypeface(tf);

        BarDataSet set7 = new BarDataSet(values7, mIngArr.get(7).getIngredientName());
        set7.setColor(colors[7]);
        set7.setBarBorderWidth(set7.getBarBorderWidth() == 1f ? 0f : 1f);
        set7.setDrawValues(true);
        set7.setValueTextColor(Color.BLACK);
        set7.setValueTypeface(tf);

        BarDataSet set8 = new BarDataSet(values8, mIngArr.get(8).getIngredientName());
        set8.setColor(colors[8]);
        set8.setBarBorderWidth(set8.getBarBorderWidth() == 1f ? 0f : 1f);
        set8.setDrawValues(true);
        set8.setValueTextColor(Color.BLACK);
        set8.setValueTypeface(tf);

        BarDataSet set9 = new BarDataSet(values9, mIngArr.get(9).getIngredientName());
        set9.setColor(colors[9]);
        set9.setBarBorderWidth(set9.getBarBorderWidth() == 1f ? 0f : 1f);
        set9.setDrawValues(true);
        set9.setValueTextColor(Color.BLACK);
        set9.setValueTypeface(tf);

        BarDataSet set10 = new BarDataSet(values10, mIngArr.get(10).getIngredientName());
        set10.setColor(colors[10]);
        set10.setBarBorderWidth(set10.getBarBorderWidth() == 1f ? 0f : 1f);
        set10.setDrawValues(true);
        set10.setValueTextColor(Color.BLACK);
        set10.setValueTypeface(tf);

        BarDataSet set11 = new BarDataSet(values11, mIngArr.get(11).getIngredientName());
        set11.setColor(colors[11]);
        set11.setBarBorderWidth(set11.getBarBorderWidth() == 1f ? 0f : 1f);
        set11.setDrawValues(true);
        set11.setValueTextColor(Color.BLACK);
        set11.setValueTypeface(tf);

        BarDataSet set12 = new BarDataSet(values12, mIngArr.get(12).getIngredientName());
        set12.setColor(colors[12]);
        set12.setBarBorderWidth(set12.getBarBorderWidth() == 1f ? 0f : 1f);
        set12.setDrawValues(true);
        set12.setValueTextColor(Color.BLACK);
        set12.setValueTypeface(tf);

        BarDataSet set13 = new BarDataSet(values13, mIngArr.get(13).getIngredientName());
        set13.setColor(colors[13]);
        set13.setBarBorderWidth(set13.getBarBorderWidth() == 1f ? 0f : 1f);
        set13.setDrawValues(true);
        set13.setValueTextColor(Color.BLACK);
        set13.setValueTypeface(tf);

        BarDataSet set14 = new BarDataSet(values14, mIngArr.get(14).getIngredientName());
        set14.setColor(colors[14]);
        set14.setBarBorderWidth(set14.getBarBorderWidth() == 1f ? 0f : 1f);
        set14.setDrawValues(true);
        set14.setValueTextColor(Color.BLACK);
        set14.setValueTypeface(tf);

        BarDataSet set15 = new BarDataSet(values15, mIngArr.get(15).getIngredientName());
        set15.setColor(colors[15]);
        set15.setBarBorderWidth(set15.getBarBorderWidth() == 1f ? 0f : 1f);
        set15.setDrawValues(true);
        set15.setValueTextColor(Color.BLACK);
        set15.setValueTypeface(tf);

        // Sixteen data sets with one entry each, in rank order, which keeps legend order and color
        // order aligned with the bars.
        BarData data = new BarData(set0, set1, set2, set3, set4, set5, set6, set7, set8, set9, set10, set11, set12, set13, set14, set15);
        // Abbreviates large quantities with a magnitude suffix, for example 1500 is shown as 1.5k.
        data.setValueFormatter(new LargeValueFormatter());

        chart.setData(data);
        // Sixteen legend labels rarely fit on one line, so wrapping lets them continue onto
        // further rows.
        chart.getLegend().setWordWrapEnabled(true);
        chart.getDescription().setEnabled(true);

        Description description = new Description();
        DisplayMetrics metrics = ((CocktailActivity) getActivity()).getResources().getDisplayMetrics();
        float density = metrics.density;                       // 0,75(LDPI) | 1,0(MDPI) | 1,5(HDPI)
        // Offsets are scaled by screen density. With density 2 and fDpX 720, the text is placed at
        // x = 720 - 60 = 660 and y = 40.
        description.setPosition(fDpX - 30 * density, 20 * density);
        description.setText(((CocktailActivity) getActivity()).getString(R.string.Cocktail_StatValuesCL));
        chart.setDescription(description);

        // invalidate redraws the chart with the new data. animateY then grows the bars vertically
        // over 1500 ms.
        chart.invalidate();

        chart.animateY(1500);
    }

    /**
     * Mutable name and quantity pair. Its setters let ChangeItemIngStat swap contents between list
     * slots without moving objects within the list.
     */
    public class StatIng {

        private String strIngredientName;
        private float  fIngredientQuantity;

        public StatIng( String strName, float fQuantity ) {
            strIngredientName = strName;
            fIngredientQuantity = fQuantity;
        }

        public String getIngredientName() { return strIngredientName; }
        public float  getIngredienQuantity() { return fIngredientQuantity; }
        public void setIngredientName(String strName) { strIngredientName = strName; }
        public void setIngredientQuantity(float fQuantity) { fIngredientQuantity = fQuantity; }

    }

    /**
     * Swaps the contents of pos1 and pos2 only when pos1 holds the smaller quantity, and returns
     * whether it swapped. Both positions must be valid indexes into the static mIngArr, which
     * UpdateData fills before sorting.
     */
    public boolean ChangeItemIngStat(int pos1, int pos2) {
        if (mIngArr.get(pos1).getIngredienQuantity() >= mIngArr.get(pos2).getIngredienQuantity() )
            return false;

        // The values are swapped field by field rather than swapping list elements, so each
        // StatIng object stays at its index and only its contents move.
        float fDummyQuantity = mIngArr.get(pos1).getIngredienQuantity();
        String strDummyName = mIngArr.get(pos1).getIngredientName();

        mIngArr.get(pos1).setIngredientName(mIngArr.get(pos2).getIngredientName());
        mIngArr.get(pos1).setIngredientQuantity(mIngArr.get(pos2).getIngredienQuantity());
        mIngArr.get(pos2).setIngredientName(strDummyName);
        mIngArr.get(pos2).setIngredientQuantity(fDummyQuantity);

        return true;
    }
}
