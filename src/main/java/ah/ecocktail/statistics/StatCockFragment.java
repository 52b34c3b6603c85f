/*
 * Draws a bar chart of how often each cocktail was counted, with at most sixteen bars.
 * onCreateView inflates the layout, wires the back button to the host CocktailActivity and looks
 * up the chart. UpdateData must come after that, because it does nothing while the root view is
 * null. UpdateData copies the name and count pairs from the Statistic into the static list
 * mCockArr and orders that list by count, highest first, through repeated calls to
 * ChangeItemIngStat. It then folds any tail past the sixteenth place into an "Other" bar and
 * builds one single-bar data set per position, so each bar gets its own color and legend label.
 */
package ah.ecocktail.statistics;

import ah.ecocktail.CocktailActivity;
import ah.ecocktail.R;
import ah.ecocktail.cocktail.Cocktail;
import ah.ecocktail.cocktail.Statistic;
import ah.ecocktail.util.MyDrawableGradient;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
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
import java.util.List;

public class StatCockFragment extends Fragment {

    /**
     * Stays null until onCreateView runs; UpdateData checks it so that it skips all work when the
     * view does not exist yet.
     */
    private View mRootView;
    private Context myContext;
    /**
     * Looked up once in onCreateView, then reconfigured and refilled on every UpdateData call.
     */
    private BarChart chart;
    private Button mBTBack;
    /**
     * Static, so every instance of this fragment shares it. UpdateData replaces it with a new list
     * on each call, and ChangeItemIngStat reads and mutates it, so that method only works after
     * UpdateData has filled the list.
     */
    private static ArrayList<StatCock> mCockArr;

    /**
     * The host activity is cast to CocktailActivity here and in the click handler, so the fragment
     * can only be attached to that activity; any other host makes the cast throw a
     * ClassCastException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_stat_cock, container, false);
        myContext = ((CocktailActivity) getActivity());

        mBTBack = (Button)mRootView.findViewById(R.id.BTBack);
        mBTBack.setTextColor(Color.BLACK);
            int[] colors = {0xFF777777, 0xFFF0F0F0, 0xFF777777};
            mBTBack.setBackgroundDrawable(new MyDrawableGradient(colors, 0).SetTransparency(10) );


        // Closing is left to the activity; the fragment keeps its views, and the static mCockArr
        // keeps the last data.
        mBTBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((CocktailActivity) getActivity()).HideStatCockFragment();
            }
        });


        chart = mRootView.findViewById(R.id.BarChart);

        return mRootView;
    }

    /**
     * Rebuilds the whole chart from stat on every call, replacing the previous chart data rather
     * than merging with it. fDpX is used only to place the description text horizontally. If
     * onCreateView has not run yet, the method returns before it touches the chart or mCockArr.
     */
    public void UpdateData(Statistic stat, List<Cocktail> lCocktailList, float fDpX) {

        if(mRootView == null){return;}

        // if more than 17 entries are displayed in the chart, no values will be
        // drawn
        chart.setMaxVisibleValueCount(17);

        // scaling can now only be done on x- and y-axis separately
        chart.setPinchZoom(false);

        chart.setDrawBarShadow(false);
        chart.setDrawGridBackground(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // X-axis labels are hidden because each bar is identified by its color and its legend
        // entry instead.
        xAxis.setDrawLabels(false);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(true); // - горизонтальные линии

        YAxis rightAxis = chart.getAxisRight();
        // With only the left axis shown, the chart gets one value scale, and the horizontal grid
        // lines enabled above follow that scale.
        rightAxis.setEnabled(false);// убираем правую шкалу

        // The font is loaded from the app's assets on every call and applied only to the value
        // labels drawn above the bars.
        Typeface mTfLight = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Bold.ttf");


        // One entry list for each bar position from 0 to 15; each list receives exactly one
        // BarEntry below.
        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        ArrayList<BarEntry> yVals2 = new ArrayList<>();
        ArrayList<BarEntry> yVals3 = new ArrayList<>();
        ArrayList<BarEntry> yVals4 = new ArrayList<>();
        ArrayList<BarEntry> yVals5 = new ArrayList<>();
        ArrayList<BarEntry> yVals6 = new ArrayList<>();
        ArrayList<BarEntry> yVals7 = new ArrayList<>();
        ArrayList<BarEntry> yVals8 = new ArrayList<>();
        ArrayList<BarEntry> yVals9 = new ArrayList<>();
        ArrayList<BarEntry> yVals10 = new ArrayList<>();
        ArrayList<BarEntry> yVals11 = new ArrayList<>();
        ArrayList<BarEntry> yVals12 = new ArrayList<>();
        ArrayList<BarEntry> yVals13 = new ArrayList<>();
        ArrayList<BarEntry> yVals14 = new ArrayList<>();
        ArrayList<BarEntry> yVals15 = new ArrayList<>();
        ArrayList<BarEntry> yVals16 = new ArrayList<>();

        mCockArr = new ArrayList<StatCock>();
        // New StatCock objects are created here, so the later sort and the Other merge change only
        // these copies and not the objects held by stat. An empty statistic leaves the list empty,
        // and the code below then draws sixteen zero bars.
        for (int i = 0; i < stat.getCocktailObjSize(); i++) {

            String CocktailName = stat.getCocktailObjAt(i).getCocktailName();
            int CocktailCount = stat.getCocktailObjAt(i).getCocktailCount();
            StatCock newCock = new StatCock(CocktailName, CocktailCount);
            mCockArr.add(newCock);
        }

        // Sorting Cocktail Number for statistic (bubble sort, descending)
        int p = mCockArr.size();
        // Each pass moves the smallest remaining count to the end of the unsorted range, so p
        // shrinks by one per pass, and the loop ends after the first pass that makes no swap.
        // Example: counts 2, 5, 3 become 5, 2, 3 and then 5, 3, 2 in the first pass; the second
        // pass compares only 5 and 3, swaps nothing and stops. Equal counts are never swapped, so
        // they keep their input order.
        boolean is_swaped;
        do {
            is_swaped = false;
            for (int j = 0; j < p - 1; ++j) {
                is_swaped |= ChangeItemIngStat(j, j + 1);
            }
            p--;
        } while (is_swaped);

        // если больше макс..., добавим Others
        if (mCockArr.size() > 16) {
            // Sixteen entries or fewer all fit as their own bars, so merging happens only from
            // seventeen entries upward, and the list itself keeps its full length.
            int otherCnt = 0;

            // Example: with 19 entries whose counts at indices 15, 16, 17 and 18 are 4, 3, 2 and 1,
            // otherCnt is 10.
            for (int i = 15; i < mCockArr.size(); i++) {
                otherCnt += mCockArr.get(i).getiCocktailCount();
            }

            // Index 15 is the last bar, so it is relabelled as "Other" and its count is set to
            // otherCnt, its own count included. Entries from index 16 onward are not drawn on their
            // own.
            mCockArr.get(15).setStrCocktailName(((CocktailActivity) getActivity()).getString(R.string.Cocktail_Statistic_Other));
            mCockArr.get(15).setiCocktailCount(otherCnt);
        }


        // готовим данные для top 16
        if (mCockArr.size() > 0) {
            float val = mCockArr.get(0).getiCocktailCount();
            yVals1.add(new BarEntry(0, val));
        } else {
            yVals1.add(new BarEntry(0, 0f));
        }
        if (mCockArr.size() > 1) {
            float val = mCockArr.get(1).getiCocktailCount();
            yVals2.add(new BarEntry(1, val));
        } else {
            yVals2.add(new BarEntry(1, 0f));
        }
        if (mCockArr.size() > 2) {
            float val = mCockArr.get(2).getiCocktailCount();
            yVals3.add(new BarEntry(2, val));
        } else {
            yVals3.add(new BarEntry(2, 0f));
        }
        if (mCockArr.size() > 3) {
            float val = mCockArr.get(3).getiCocktailCount();
            yVals4.add(new BarEntry(3, val));
        } else {
            yVals4.add(new BarEntry(3, 0f));
        }
        if (mCockArr.size() > 4) {
            float val = mCockArr.get(4).getiCocktailCount();
            yVals5.add(new BarEntry(4, val));
        } else {
            yVals5.add(new BarEntry(4, 0f));
        }

        if (mCockArr.size() > 5) {
            float val = mCockArr.get(5).getiCocktailCount();
            yVals6.add(new BarEntry(5, val));
        } else {
            yVals6.add(new BarEntry(5, 0f));
        }
        if (mCockArr.size() > 6) {
            float val = mCockArr.get(6).getiCocktailCount();
            yVals7.add(new BarEntry(6, val));
        } else {
            yVals7.add(new BarEntry(6, 0f));
        }
        if (mCockArr.size() > 7) {
            float val = mCockArr.get(7).getiCocktailCount();
            yVals8.add(new BarEntry(7, val));
        } else {
            yVals8.add(new BarEntry(7, 0f));
        }
        if (mCockArr.size() > 8) {
            float val = mCockArr.get(8).getiCocktailCount();
            yVals9.add(new BarEntry(8, val));
        } else {
            yVals9.add(new BarEntry(8, 0f));
        }
        if (mCockArr.size() > 9) {
            float val = mCockArr.get(9).getiCocktailCount();
            yVals10.add(new BarEntry(9, val));
        } else {
            yVals10.add(new BarEntry(9, 0f));
        }
        if (mCockArr.size() > 10) {
            float val = mCockArr.get(10).getiCocktailCount();
            yVals11.add(new BarEntry(10, val));
        } else {
            yVals11.add(new BarEntry(10, 0f));
        }
        if (mCockArr.size() > 11) {
            float val = mCockArr.get(11).getiCocktailCount();
            yVals12.add(new BarEntry(11, val));
        } else {
            yVals12.add(new BarEntry(11, 0f));
        }
        if (mCockArr.size() > 12) {
            float val = mCockArr.get(12).getiCocktailCount();
            yVals13.add(new BarEntry(12, val));
        } else {
            yVals13.add(new BarEntry(12, 0f));
        }
        if (mCockArr.size() > 13) {
            float val = mCockArr.get(13).getiCocktailCount();
            yVals14.add(new BarEntry(13, val));
        } else {
            yVals14.add(new BarEntry(13, 0f));
        }
        if (mCockArr.size() > 14) {
            float val = mCockArr.get(14).getiCocktailCount();
            yVals15.add(new BarEntry(14, val));
        } else {
            yVals15.add(new BarEntry(14, 0f));
        }
        if (mCockArr.size() > 15) {
            float val = mCockArr.get(15).getiCocktailCount();
            yVals16.add(new BarEntry(15, val));
        } else {
            yVals16.add(new BarEntry(15, 0f));
        }

        // The color array must hold at least sixteen values, because indices 0 to 15 are read
        // below; a shorter array throws ArrayIndexOutOfBoundsException.
        int[] arrTopColor = this.getResources().getIntArray(R.array.colorChatList);

        BarDataSet set1, set2, set3, set4, set5, set6, set7, set8, set9, set10, set11, set12, set13, set14, set15,set16;

        // Positions without a cocktail are labelled "-", so the legend still lists sixteen entries
        // even for short or empty statistics.
        String sName1, sName2, sName3, sName4, sName5, sName6, sName7, sName8, sName9, sName10, sName11, sName12, sName13, sName14, sName15,sName16 = "-";

        if (mCockArr.size() > 0) {
            sName1 = mCockArr.get(0).getStrCocktailName();
        } else {
            sName1 = "-";
        }
        // Each bar is its own data set, so it can carry its own color and its own legend label
        // naming the cocktail at that position.
        set1 = new BarDataSet(yVals1, sName1);
        set1.setColor(arrTopColor[0]);
        // The data set was created just above, so this sets the border width to 1 unless the width
        // already equals 1, in which case it sets 0.
        set1.setBarBorderWidth((set1.getBarBorderWidth() == 1.f) ? 0.f : 1.f);
        set1.setDrawValues(true); // значения над столбиками
        set1.setValueTextColor(Color.BLACK);//цвет
        set1.setValueTypeface(mTfLight);

        if (mCockArr.size() > 1) {
            sName2 = mCockArr.get(1).getStrCocktailName();
        } else {
            sName2 = "-";
        }
        set2 = new BarDataSet(yVals2, sName2);
        set2.setColor(arrTopColor[1]);
        set2.setBarBorderWidth((set2.getBarBorderWidth() == 1.f) ? 0.f : 1.f);
        set2.setDrawValues(true);
        set2.setValueTextColor(Color.BLACK);
        set2.setValueTypeface(mTfLight);

        if (mCockArr.size() > 2) {
            sName3 = mCockArr.get(2).getStrCocktailName();
        } else {
            sName3 = "-";
        }
        set3 = new BarDataSet(yVals3, sName3);
        set3.setColor(arrTopColor[2]);
        set3.setBarBorderWidth((set3.getBarBorderWidth() == 1.f) ? 0.f : 1.f);
        set3.setDrawValues(true);
        set3.setValueTextColor(Color.BLACK);
        set3.setValueTypeface(mTfLight);

        if (mCockArr.size() > 3) {
            sName4 = mCockArr.get(3).getStrCocktailName();
        } else {
            sName4 = "-";
        }
        set4 = new BarDataSet(yVals4, sName4);
        set4.setColor(arrTopColor[3]);
        set4.setBarBorderWidth((set4.getBarBorderWidth() == 1.f) ? 0.f : 1.f);
        set4.setDrawValues(true);
        set4.setValueTextColor(Color.BLACK);
        set4.setValueTypeface(mTfLight);

        if (mCockArr.size() > 4) {
            sName5 = mCockArr.get(4).getStrCocktailName();
        } else {
            sName5 = "-";
        }
        set5 = new BarDataSet(yVals5, sName5);
        set5.setColor(arrTopColor[4]);
        set5.setBarBorderWidth((set5.getBarBorderWidth() == 1.f) ? 0.f : 1.f);
        set5.setDrawValues(true);
        set5.setValueTextColor(Color.BLACK);
        set5.setValueTypeface(mTfLight);

        if (mCockArr.size() > 5) {
            sName6 = mCockArr.get(5).getStrCocktailName();
        } else {
            sName6 = "-";
        }
        set6 = new BarDataSet(yVals6, sName6);
        set6.setColor(arrTopColor[5]);
        set6.setBarBorderWidth((set6.getBarBorderWidth() == 1.f) ? 0.f : 1.f);
        set6.setDrawValues(true);
        set6.setValueTextColor(Color.BLACK);
        set6.setValueTypeface(mTfLight);

        if (mCockArr.size() > 6) {
            sName7 = mCockArr.get(6).getStrCocktailName();
        } else {
            sName7 = "-";
        }
        set7 = new BarDataSet(yVals7, sName7);
        set7.setColor(arrTopColor[6]);
        set7.setBarBorderWidth((set7.getBarBorderWidth() == 1.f) ? 0.f : 1.f);
        set7.setValueTextColor(Color.BLACK);
        set7.setValueTypeface(mTfLight);


        if (mCockArr.size() > 7) {
            sName8 = mCockArr.get(7).getStrCocktailName();
        } else {
            sName8 = "-";
        }
        set8 = new BarDataSet(yVals8, sName8);
        set8.setColor(arrTopColor[7]);
        set8.setBarBorderWidth((set8.getBarBorderWidth() == 1.f) ? 0.f : 1.f);
        set8.setDrawValues(true);
        set8.setValueTextColor(Color.BLACK);
        set8.setValueTypeface(mTfLight);


        if (mCockArr.size() > 8) {
            sName9 = mCockArr.get(8).getStrCocktailName();
        } else {
            sName9 = "-";
        }
        set9 = new BarDataSet(yVals9, sName9);
        set9.setColor(arrTopColor[8]);
        set9.setBarBorderWidth((set9.getBarBorderWidth() == 1.f) ? 0.f : 1.f);
        set9.setDrawValues(true);
        set9.setValueTextColor(Color.BLACK);
        set9.setValueTypeface(mTfLight);


        if (mCockArr.size() > 9) {
            sName10 = mCockArr.get(9).getStrCocktailName();
        } else {
            sName10 = "-";
        }
        set10 = new BarDataSet(yVals10, sName10);
        set10.setColor(arrTopColor[9]);
        set10.setBarBorderWidth((set10.getBarBorderWidth() == 1.f) ? 0.f : 1.f);
        set10.setDrawValues(true);
        set10.setValueTextColor(Color.BLACK);
        set10.setValueTypeface(mTfLight);

        if (mCockArr.size() > 10) {
            sName11 = mCockArr.get(10).getStrCocktailName();
        } else {
            sName11 = "-";
        }
        set11 = new BarDataSet(yVals11, sName11);
        set11.setColor(arrTopColor[10]);
        set11.setBarBorderWidth((set11.getBarBorderWidth() == 1.f) ? 0.f : 1.f);
        set11.setDrawValues(true);
        set11.setValueTextColor(Color.BLACK);
        set11.setValueTypeface(mTfLight);

        if (mCockArr.size() > 11) {
            sName12 = mCockArr.get(11).getStrCocktailName();
        } else {
            sName12 = "-";
        }
        set12 = new BarDataSet(yVals12, sName12);
        set12.setColor(arrTopColor[11]);
        set12.setBarBorderWidth((set12.getBarBorderWidth() == 1.f) ? 0.f : 1.f);
        set12.setDrawValues(true);
        set12.setValueTextColor(Color.BLACK);
        set12.setValueTypeface(mTfLight);

        if (mCockArr.size() > 12) {
            sName13 = mCockArr.get(12).getStrCocktailName();
        } else {
            sName13 = "-";
        }
        set13 = new BarDataSet(yVals13, sName13);
        set13.setColor(arrTopColor[12]);
        set13.setBarBorderWidth((set13.getBarBorderWidth() == 1.f) ? 0.f : 1.f);
        set13.setDrawValues(true);
        set13.setValueTextColor(Color.BLACK);
        set13.setValueTypeface(mTfLight);

        if (mCockArr.size() > 13) {
            sName14 = mCockArr.get(13).getStrCocktailName();
        } else {
            sName14 = "-";
        }
        set14 = new BarDataSet(yVals14, sName14);
        set14.setColor(arrTopColor[13]);
        set14.setBarBorderWidth((set14.getBarBorderWidth() == 1.f) ? 0.f : 1.f);
        set14.setDrawValues(true);
        set14.setValueTextColor(Color.BLACK);
        set14.setValueTypeface(mTfLight);

        if (mCockArr.size() > 14) {
            sName15 = mCockArr.get(14).getStrCocktailName();
        } else {
            sName15 = "-";
        }
        set15 = new BarDataSet(yVals15, sName15);
        set15.setColor(arrTopColor[14]);
        set15.setBarBorderWidth((set15.getBarBorderWidth() == 1.f) ? 0.f : 1.f);
        set15.setDrawValues(true);
        set15.setValueTextColor(Color.BLACK);
        set15.setValueTypeface(mTfLight);

        if (mCockArr.size() > 15) {
            sName16 = mCockArr.get(15).getStrCocktailName();
        } else {
            sName16 = "-";
        }
        set16 = new BarDataSet(yVals16, sName16);
        set16.setColor(arrTopColor[15]);
        set16.setBarBorderWidth((set16.getBarBorderWidth() == 1.f) ? 0.f : 1.f);
        set16.setDrawValues(true);
        set16.setValueTextColor(Color.BLACK);
        set16.setValueTypeface(mTfLight);

//Всего максимум 16
        BarData data = new BarData(set1, set2, set3, set4, set5, set6, set7, set8, set9, set10, set11, set12, set13, set14, set15,set16);

        // The formatter shortens large bar values with a magnitude suffix such as k for thousands;
        // small counts are shown as plain numbers.
        data.setValueFormatter(new LargeValueFormatter());
        // Setting the data replaces whatever an earlier UpdateData call left in the chart, so
        // repeated calls do not pile up bars.
        chart.setData(data);

        // Sixteen legend entries on one line would run past the chart width, so wrapping lets them
        // flow onto extra lines.
        chart.getLegend().setWordWrapEnabled(true);


        chart.getDescription().setEnabled(true);//вывод заголовка
        Description desc = new Description();
        // The density turns the dp-style offsets below into pixels, so the description keeps the
        // same visual distance from the edge on screens of different density.
        float myDencity = ((CocktailActivity) getActivity()).getResources().getDisplayMetrics().density;//определим плотность экрана

        // Both offsets scale with screen density. With fDpX = 1080 and density 2.0, the
        // description is placed at x = 1080 - 60 = 1020 px and y = 40 px.
        desc.setPosition(fDpX - 30f * myDencity, 20f * myDencity);//сместить заголовок в зав-ти от плтности и разр. дисплея
        desc.setText(((CocktailActivity) getActivity()).getString(R.string.Cocktail_StatValuesCount));//текст заколовка
        chart.setDescription(desc);

        // invalidate redraws the chart with the new data, and animateY then grows the bars
        // vertically over 1500 ms.
        chart.invalidate();
        chart.animateY(1500);//длительность анимациии

    }   //UpdateData

    /**
     * Swaps the name and count stored at positions j and indelem when the count at j is smaller,
     * and returns whether it swapped, which tells the sort loop it needs another pass. The
     * StatCock objects stay at their positions and only their contents move. Both indices must be
     * valid for mCockArr, which must already be set by UpdateData.
     */
    public boolean ChangeItemIngStat(int j, int indelem) {
        if (mCockArr.get(j).getiCocktailCount() < mCockArr.get(indelem).getiCocktailCount()) {
            int tmpCount;
            String tmpName;


            tmpCount = mCockArr.get(j).getiCocktailCount();
            tmpName = mCockArr.get(j).getStrCocktailName();


            mCockArr.get(j).setStrCocktailName(mCockArr.get(indelem).getStrCocktailName());
            mCockArr.get(j).setiCocktailCount(mCockArr.get(indelem).getiCocktailCount());


            mCockArr.get(indelem).setStrCocktailName(tmpName);
            mCockArr.get(indelem).setiCocktailCount(tmpCount);

            return true;
        }
        return false;
    }

    /**
     * A mutable name and count pair. The setters let the sort swap contents in place and let
     * UpdateData turn the sixteenth entry into the Other bar. As a non-static inner class, each
     * instance is tied to the fragment instance that created it.
     */
    public class StatCock {
        private String strCocktailName;
        private int iCocktailCount;

        public StatCock(String name, int cnt) {
            super();
            this.strCocktailName = name;
            this.iCocktailCount = cnt;
        }

        public String getStrCocktailName() {
            return strCocktailName;
        }

        public void setStrCocktailName(String strCocktailName) {
            this.strCocktailName = strCocktailName;
        }

        public int getiCocktailCount() {
            return iCocktailCount;
        }

        public void setiCocktailCount(int iCocktailCount) {
            this.iCocktailCount = iCocktailCount;
        }
    }
}
