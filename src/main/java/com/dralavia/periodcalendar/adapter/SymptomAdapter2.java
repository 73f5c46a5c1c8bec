// The symptom list of the day-note symptom screen (app.adapter.SymptomAdapter over the screen's SymptomData).
package com.dralavia.periodcalendar.adapter;

import com.dralavia.periodcalendar.model_compat.SymptomData;
import com.dralavia.periodcalendar.subnote.NoteSymptomActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class SymptomAdapter2 extends app.adapter.SymptomAdapter {

    public SymptomAdapter2(NoteSymptomActivity activity, ArrayList<HashMap<String, Integer>> items, SymptomData data) {
        super(activity, items, data);
    }
}
