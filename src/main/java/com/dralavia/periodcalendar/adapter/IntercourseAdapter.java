// Cards of the older intimacy report page: the intimacy cards (IntercourseCardAdapter) under the page's card numbers (6 recent periods, 3 orgasm report, 7 forum, 8 frequency, 9 the row that shows hidden cards).
package com.dralavia.periodcalendar.adapter;

import android.app.Activity;

import com.dralavia.periodcalendar.model_compat.ReportData;

import java.util.ArrayList;

public class IntercourseAdapter extends IntercourseCardAdapter {
    private final ReportData data;

    public IntercourseAdapter(Activity activity, ArrayList<Integer> types, ReportData data, int from) {
        super(activity, cardTypes(types), data, from);
        this.data = data;
    }

    private static ArrayList<Integer> cardTypes(ArrayList<Integer> types) {
        ArrayList<Integer> cards = new ArrayList<>();
        for (int type : types) {
            switch (type) {
                case 6:
                    cards.add(4);
                    break;
                case 3:
                    cards.add(2);
                    break;
                case 8:
                    cards.add(6);
                    break;
                case 9:
                    cards.add(7);
                    break;
                default:
                    // 7: the forum card
                    cards.add(5);
                    break;
            }
        }
        return cards;
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        data.sync();
        super.onBindViewHolder(holder, position);
    }
}
