/*
 * Builds the catalogue of symptoms the app can show. Each symptom ID maps to a small map holding a
 * string resource, a drawable resource and a numeric type that places the symptom in a group.
 * buildSymptoms first fills the catalogue from fixed values in a set order, then reads a JSON list
 * from DateUtils.getSymptomRetypeJson and lets it overwrite the type of chosen IDs. getSymptoms
 * and getSymptomMap both just call buildSymptoms, so every call rebuilds the whole catalogue and
 * re-reads the JSON. The only state is the Context given to the constructor, used for that JSON
 * read and for crash reporting.
 */
package com.dralavia.periodcalendar.view;

import android.content.Context;

import com.dralavia.periodcalendar.R;

import app.core.DateUtils;
import app.log.CrashReporter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no catalogue between calls. Each request builds new outer and inner maps, so a caller that
 * edits the returned maps does not affect what later callers get.
 */
public class SymptomTypeData {
    /**
     * Read only inside buildSymptoms: passed to the retype JSON lookup and to CrashReporter when
     * that JSON fails to parse.
     */
    private Context context;

    /**
     * Only stores the Context. Nothing is read or built until a getter or buildSymptoms runs, so
     * constructing this object is cheap.
     */
    public SymptomTypeData(Context context) {
        this.context = context;
    }

    /**
     * Returns a map keyed by symptom ID, where each value has exactly the keys "name", "img" and
     * "type". The fixed part always yields 58 entries, because all 58 IDs declared below are
     * distinct. The retype step only changes "type" values and never adds or removes an entry.
     * Example: with retype JSON {"symp_retype_list":[{"26":3}]}, the headaches entry (ID 26) ends
     * with type 3 instead of maybe (1).
     */
    public LinkedHashMap<Integer, HashMap<String, Integer>> buildSymptoms() {
        // 症状分类（type）
        int maybe = 1;
        // Together with asstriction (5), these constants are the six type values 1 to 6 used by
        // the entries below. No entry in the fixed part takes any other type.
        int low = 2;
        int moderate = 3;
        int discharge = 4;
        int mood = 6;
        // 症状编号
        //头部不适
        int headaches = 26;
        // These IDs become the catalogue keys and must stay unique across every group. A second
        // put with an existing ID would replace that entry's value but keep its earlier position
        // in the iteration order. IDs 4, 18 and 19 are not used by any entry.
        int migraine = 33;
        int dizziness = 21;
        int acne = 2;
        int hecticfever = 27;
        int neckaches = 36;
        int shoulderaches = 41;
        int breasttenderness = 10;
        int breastSensitivity = 9;
        // 后背疼痛
        int backaches = 6;
        // Its string resource, set further down, is named low_back_pain without the symp_ prefix
        // the other names share. A search or rename by that prefix would miss it.
        int lowbackaches = 61;
        //身体疼痛
        int bodyaches = 8;
        int muscleaches = 35;
        int influenza = 47;
        int illness = 48;
        int cramps = 16;
        int chills = 14;
        //其他
        int itch = 32;
        int rash = 40;
        int nightsweat = 37;
        int hotflashes = 28;
        int weightgain = 46;
        int pms = 38;
        int pelvicpain = 49;
        //宫颈指数
        int cervicalfirmness = 11;
        // All three cervical IDs are later put with type moderate (3), the same type as the
        // vaginal entries and pelvicpain.
        int cervicalopening = 13;
        int cervicalmucus = 12;
        //阴道不适
        int flow = 24;
        int spotting = 42;
        int irritation = 50;
        // 阴道分泌物
        int dry = 51;
        int sticky = 52;
        int creamy = 53;
        int watery = 54;
        int eggwhite = 55;
        int cottage_cheese = 56;
        int green = 57;
        int with_blood = 58;
        int foul_smelling = 59;
        //与消化相关（编号 5 同时用作该组的 type）
        int bloating = 7;
        // This value is read in two roles below: as the key of its own entry and as the type of
        // every digestive entry. Changing it therefore moves both the ID and the group number
        // together.
        int asstriction = 5;
        int diarrhea = 20;
        int queasiness = 39;
        int abdominal_cramps = 1;
        int dyspepsia = 22;
        int gassy = 25;
        int hungry = 29;
        int cravings = 17;
        int ovulationpain = 60;
        //与心情、情绪相关
        int anxiety = 3;
        int insomnia = 30;
        int stress = 43;
        int moody = 34;
        int tension = 44;
        int irritability = 31;
        int troubleconcentrating = 45;
        int fatigue = 23;
        int confused = 15;


        // LinkedHashMap keeps insertion order, so anyone iterating the result sees symptoms in the
        // order of the puts below, not sorted by ID. For example, headaches (26) comes first and
        // confused (15) last. The retype step at the end leaves this order untouched.
        LinkedHashMap<Integer, HashMap<String, Integer>> symptoms = new LinkedHashMap<Integer, HashMap<String, Integer>>();
        //  头部不好
        HashMap<String, Integer> _headaches = new HashMap<String, Integer>();
        // "name" holds a string resource ID and "img" a drawable resource ID, both ints from R.
        // The map stores resource IDs, not text or images, so callers must resolve them through a
        // Context or its Resources.
        _headaches.put("name", R.string.symp_headaches);
        _headaches.put("img", R.drawable.icon_symp_headaches);
        _headaches.put("type", maybe);
        symptoms.put(headaches, _headaches);
        HashMap<String, Integer> _migraine = new HashMap<String, Integer>();
        _migraine.put("name", R.string.symp_migraine);
        _migraine.put("img", R.drawable.icon_symp_migraine);
        _migraine.put("type", maybe);
        symptoms.put(migraine, _migraine);
        HashMap<String, Integer> _dizziness = new HashMap<String, Integer>();
        _dizziness.put("name", R.string.symp_dizziness);
        _dizziness.put("img", R.drawable.icon_symp_dizziness);
        _dizziness.put("type", maybe);
        symptoms.put(dizziness, _dizziness);
        HashMap<String, Integer> _acne = new HashMap<String, Integer>();
        _acne.put("name", R.string.symp_acne);
        _acne.put("img", R.drawable.icon_symp_acne);
        _acne.put("type", maybe);
        symptoms.put(acne, _acne);
        HashMap<String, Integer> _hecticfever = new HashMap<String, Integer>();
        _hecticfever.put("name", R.string.symp_hectic_fever);
        _hecticfever.put("img", R.drawable.icon_symp_hectic_fever);
        _hecticfever.put("type", maybe);
        symptoms.put(hecticfever, _hecticfever);
        // 背部不好
        HashMap<String, Integer> _neckaches = new HashMap<String, Integer>();
        _neckaches.put("name", R.string.symp_neckaches);
        _neckaches.put("img", R.drawable.icon_symp_neckaches);
        // The type comes from each put, not from the group comment over the ID declarations.
        // neckaches and shoulderaches were declared with the head group yet get low (2) here, as
        // do both breast entries below.
        _neckaches.put("type", low);
        symptoms.put(neckaches, _neckaches);
        HashMap<String, Integer> _shoulderaches = new HashMap<String, Integer>();
        _shoulderaches.put("name", R.string.symp_shoulder_ache);
        _shoulderaches.put("img", R.drawable.icon_symp_shoulder_ache);
        _shoulderaches.put("type", low);
        symptoms.put(shoulderaches, _shoulderaches);
        //乳房不适
        HashMap<String, Integer> _breasttenderness = new HashMap<String, Integer>();
        _breasttenderness.put("name", R.string.symp_breast_tenderness);
        _breasttenderness.put("img", R.drawable.icon_symp_breast_tenderness);
        _breasttenderness.put("type", low);
        symptoms.put(breasttenderness, _breasttenderness);
        HashMap<String, Integer> _breastSensitivity = new HashMap<String, Integer>();
        _breastSensitivity.put("name", R.string.symp_breast_sensitivity);
        _breastSensitivity.put("img", R.drawable.icon_symp_breast_sensitivity);
        _breastSensitivity.put("type", low);
        symptoms.put(breastSensitivity, _breastSensitivity);
        HashMap<String, Integer> _backaches = new HashMap<String, Integer>();
        _backaches.put("name", R.string.symp_backaches);
        _backaches.put("img", R.drawable.icon_symp_backaches);
        _backaches.put("type", low);
        symptoms.put(backaches, _backaches);
        HashMap<String, Integer> _lowbackaches = new HashMap<String, Integer>();
        // The entry is keyed by lowbackaches (61) but takes its label from R.string.low_back_pain.
        // The key and the resource names do not have to match; only the ID links the entry.
        _lowbackaches.put("name", R.string.low_back_pain);
        _lowbackaches.put("img", R.drawable.icon_symp_low_back_aches);
        _lowbackaches.put("type", low);
        symptoms.put(lowbackaches, _lowbackaches);
        HashMap<String, Integer> _bodyaches = new HashMap<String, Integer>();
        _bodyaches.put("name", R.string.symp_body_aches);
        _bodyaches.put("img", R.drawable.icon_symp_body_aches);
        _bodyaches.put("type", low);
        symptoms.put(bodyaches, _bodyaches);
        HashMap<String, Integer> _muscleaches = new HashMap<String, Integer>();
        _muscleaches.put("name", R.string.symp_muscle_pain);
        _muscleaches.put("img", R.drawable.icon_symp_muscle_pain);
        _muscleaches.put("type", low);
        symptoms.put(muscleaches, _muscleaches);
        HashMap<String, Integer> _influenza = new HashMap<String, Integer>();
        _influenza.put("name", R.string.symp_influenza);
        _influenza.put("img", R.drawable.icon_symp_influenza);
        _influenza.put("type", low);
        symptoms.put(influenza, _influenza);
        HashMap<String, Integer> _illness = new HashMap<String, Integer>();
        _illness.put("name", R.string.symp_illness);
        _illness.put("img", R.drawable.icon_symp_illness);
        _illness.put("type", low);
        symptoms.put(illness, _illness);
        HashMap<String, Integer> _cramps = new HashMap<String, Integer>();
        _cramps.put("name", R.string.symp_cramps);
        _cramps.put("img", R.drawable.icon_symp_cramps);
        _cramps.put("type", low);
        symptoms.put(cramps, _cramps);
        HashMap<String, Integer> _chills = new HashMap<String, Integer>();
        _chills.put("name", R.string.symp_chills);
        _chills.put("img", R.drawable.icon_symp_chills);
        _chills.put("type", low);
        symptoms.put(chills, _chills);
        // 其他
        HashMap<String, Integer> _itch = new HashMap<String, Integer>();
        _itch.put("name", R.string.symp_itch);
        _itch.put("img", R.drawable.icon_symp_itch);
        _itch.put("type", low);
        symptoms.put(itch, _itch);
        HashMap<String, Integer> _rash = new HashMap<String, Integer>();
        _rash.put("name", R.string.symp_rash);
        _rash.put("img", R.drawable.icon_symp_rash);
        _rash.put("type", low);
        symptoms.put(rash, _rash);
        HashMap<String, Integer> _nightsweat = new HashMap<String, Integer>();
        _nightsweat.put("name", R.string.symp_night_sweat);
        _nightsweat.put("img", R.drawable.icon_symp_night_sweat);
        _nightsweat.put("type", low);
        symptoms.put(nightsweat, _nightsweat);
        HashMap<String, Integer> _hotflashes = new HashMap<String, Integer>();
        _hotflashes.put("name", R.string.symp_hot_flashes);
        _hotflashes.put("img", R.drawable.icon_symp_hot_flashes);
        _hotflashes.put("type", low);
        symptoms.put(hotflashes, _hotflashes);
        HashMap<String, Integer> _weightgain = new HashMap<String, Integer>();
        _weightgain.put("name", R.string.symp_weight_gain);
        _weightgain.put("img", R.drawable.icon_symp_weight_gain);
        _weightgain.put("type", low);
        symptoms.put(weightgain, _weightgain);
        HashMap<String, Integer> _pms = new HashMap<String, Integer>();
        _pms.put("name", R.string.symp_pms);
        _pms.put("img", R.drawable.icon_symp_pms);
        _pms.put("type", low);
        symptoms.put(pms, _pms);
        HashMap<String, Integer> _pelvicpain = new HashMap<String, Integer>();
        _pelvicpain.put("name", R.string.symp_pelvic_pain);
        _pelvicpain.put("img", R.drawable.icon_symp_pelvic_pain);
        // pelvicpain is the only entry in this block with moderate (3); all the other entries in
        // the block use low (2).
        _pelvicpain.put("type", moderate);
        symptoms.put(pelvicpain, _pelvicpain);
        //宫颈指数
        HashMap<String, Integer> _cervicalfirmness = new HashMap<String, Integer>();
        _cervicalfirmness.put("name", R.string.symp_cervical_firmness);
        _cervicalfirmness.put("img", R.drawable.icon_symp_cervical_firmness);
        _cervicalfirmness.put("type", moderate);
        symptoms.put(cervicalfirmness, _cervicalfirmness);
        HashMap<String, Integer> _cervicalopening = new HashMap<String, Integer>();
        _cervicalopening.put("name", R.string.symp_cervical_opening);
        _cervicalopening.put("img", R.drawable.icon_symp_cervical_opening);
        _cervicalopening.put("type", moderate);
        symptoms.put(cervicalopening, _cervicalopening);
        HashMap<String, Integer> _cervicalmucus = new HashMap<String, Integer>();
        _cervicalmucus.put("name", R.string.symp_cervical_mucus);
        _cervicalmucus.put("img", R.drawable.icon_symp_cervical_mucus);
        _cervicalmucus.put("type", moderate);
        symptoms.put(cervicalmucus, _cervicalmucus);
        //阴道不适
        HashMap<String, Integer> _flow = new HashMap<String, Integer>();
        _flow.put("name", R.string.symp_flow);
        _flow.put("img", R.drawable.icon_symp_flow);
        // The vaginal entries keep moderate (3), so a screen grouping by type shows them together
        // with the cervical entries above.
        _flow.put("type", moderate);
        symptoms.put(flow, _flow);
        HashMap<String, Integer> _spotting = new HashMap<String, Integer>();
        _spotting.put("name", R.string.symp_spotting);
        _spotting.put("img", R.drawable.icon_symp_spotting_bleeding);
        _spotting.put("type", moderate);
        symptoms.put(spotting, _spotting);
        HashMap<String, Integer> _irritation = new HashMap<String, Integer>();
        _irritation.put("name", R.string.symp_irritation);
        _irritation.put("img", R.drawable.icon_symp_irritation);
        _irritation.put("type", moderate);
        symptoms.put(irritation, _irritation);
        //分泌物
        HashMap<String, Integer> _dry = new HashMap<String, Integer>();
        _dry.put("name", R.string.symp_dry);
        _dry.put("img", R.drawable.icon_symp_dry);
        // All nine discharge entries, IDs 51 to 59 in consecutive order, take type discharge (4).
        // No other entry uses that type in the fixed part.
        _dry.put("type", discharge);
        symptoms.put(dry, _dry);
        HashMap<String, Integer> _sticky = new HashMap<String, Integer>();
        _sticky.put("name", R.string.symp_sticky);
        _sticky.put("img", R.drawable.icon_symp_sticky);
        _sticky.put("type", discharge);
        symptoms.put(sticky, _sticky);
        HashMap<String, Integer> _creamy = new HashMap<String, Integer>();
        _creamy.put("name", R.string.symp_creamy);
        _creamy.put("img", R.drawable.icon_symp_creamy);
        _creamy.put("type", discharge);
        symptoms.put(creamy, _creamy);
        HashMap<String, Integer> _watery = new HashMap<String, Integer>();
        _watery.put("name", R.string.symp_watery);
        _watery.put("img", R.drawable.icon_symp_watery);
        _watery.put("type", discharge);
        symptoms.put(watery, _watery);
        HashMap<String, Integer> _eggwhite = new HashMap<String, Integer>();
        _eggwhite.put("name", R.string.symp_egg_white);
        _eggwhite.put("img", R.drawable.icon_symp_egg_white);
        _eggwhite.put("type", discharge);
        symptoms.put(eggwhite, _eggwhite);
        HashMap<String, Integer> _cottage_cheese = new HashMap<String, Integer>();
        _cottage_cheese.put("name", R.string.symp_cottage_cheese);
        _cottage_cheese.put("img", R.drawable.icon_symp_cottage_cheese);
        _cottage_cheese.put("type", discharge);
        symptoms.put(cottage_cheese, _cottage_cheese);
        HashMap<String, Integer> _green = new HashMap<String, Integer>();
        _green.put("name", R.string.symp_green);
        _green.put("img", R.drawable.icon_symp_green);
        _green.put("type", discharge);
        symptoms.put(green, _green);
        HashMap<String, Integer> _with_blood = new HashMap<String, Integer>();
        _with_blood.put("name", R.string.symp_with_blood);
        _with_blood.put("img", R.drawable.icon_symp_with_blood);
        _with_blood.put("type", discharge);
        symptoms.put(with_blood, _with_blood);
        HashMap<String, Integer> _foul_smelling = new HashMap<String, Integer>();
        _foul_smelling.put("name", R.string.symp_foul_smelling);
        _foul_smelling.put("img", R.drawable.icon_symp_foul_smelling);
        _foul_smelling.put("type", discharge);
        symptoms.put(foul_smelling, _foul_smelling);
        //与消化相关
        HashMap<String, Integer> _bloating = new HashMap<String, Integer>();
        _bloating.put("name", R.string.symp_bloating);
        _bloating.put("img", R.drawable.icon_symp_bloating);
        // bloating and every other entry in this block take asstriction (5) as their type,
        // including the entry keyed by asstriction itself two puts below.
        _bloating.put("type", asstriction);
        symptoms.put(bloating, _bloating);
        HashMap<String, Integer> _asstriction = new HashMap<String, Integer>();
        // The resources are named astriction with a single s, while the local variable uses two.
        // Only the int key and the R constants matter at runtime.
        _asstriction.put("name", R.string.symp_astriction);
        _asstriction.put("img", R.drawable.icon_symp_astriction);
        _asstriction.put("type", asstriction);
        symptoms.put(asstriction, _asstriction);
        HashMap<String, Integer> _diarrhea = new HashMap<String, Integer>();
        _diarrhea.put("name", R.string.symp_diarrhea);
        _diarrhea.put("img", R.drawable.icon_symp_diarrhea);
        _diarrhea.put("type", asstriction);
        symptoms.put(diarrhea, _diarrhea);
        HashMap<String, Integer> _queasiness = new HashMap<String, Integer>();
        _queasiness.put("name", R.string.symp_queasiness);
        _queasiness.put("img", R.drawable.icon_symp_queasiness);
        _queasiness.put("type", asstriction);
        symptoms.put(queasiness, _queasiness);
        HashMap<String, Integer> _abdominal_cramps = new HashMap<String, Integer>();
        _abdominal_cramps.put("name", R.string.symp_abdominal_cramps);
        _abdominal_cramps.put("img", R.drawable.icon_symp_abdominal_cramps);
        _abdominal_cramps.put("type", asstriction);
        symptoms.put(abdominal_cramps, _abdominal_cramps);
        HashMap<String, Integer> _dyspepsia = new HashMap<String, Integer>();
        _dyspepsia.put("name", R.string.symp_dyspepsia);
        _dyspepsia.put("img", R.drawable.icon_symp_dyspepsia);
        _dyspepsia.put("type", asstriction);
        symptoms.put(dyspepsia, _dyspepsia);
        HashMap<String, Integer> _gassy = new HashMap<String, Integer>();
        _gassy.put("name", R.string.symp_gassy);
        _gassy.put("img", R.drawable.icon_symp_gassy);
        _gassy.put("type", asstriction);
        symptoms.put(gassy, _gassy);
        HashMap<String, Integer> _hungry = new HashMap<String, Integer>();
        _hungry.put("name", R.string.symp_hungry);
        _hungry.put("img", R.drawable.icon_symp_hungry);
        _hungry.put("type", asstriction);
        symptoms.put(hungry, _hungry);
        HashMap<String, Integer> _cravings = new HashMap<String, Integer>();
        _cravings.put("name", R.string.symp_cravings);
        _cravings.put("img", R.drawable.icon_symp_cravings);
        _cravings.put("type", asstriction);
        symptoms.put(cravings, _cravings);
        HashMap<String, Integer> _ovulationpain = new HashMap<String, Integer>();
        _ovulationpain.put("name", R.string.symp_ovulation_pain);
        _ovulationpain.put("img", R.drawable.icon_symp_ovulation_pain);
        _ovulationpain.put("type", asstriction);
        symptoms.put(ovulationpain, _ovulationpain);
        //与心情、情绪相关
        HashMap<String, Integer> _anxiety = new HashMap<String, Integer>();
        _anxiety.put("name", R.string.symp_anxiety);
        _anxiety.put("img", R.drawable.icon_symp_anxiety);
        // Every mood entry takes type 6, and no entry outside this block uses it before any
        // retype.
        _anxiety.put("type", mood);
        symptoms.put(anxiety, _anxiety);
        HashMap<String, Integer> _insomnia = new HashMap<String, Integer>();
        _insomnia.put("name", R.string.symp_insomnia);
        _insomnia.put("img", R.drawable.icon_symp_insomnia);
        _insomnia.put("type", mood);
        symptoms.put(insomnia, _insomnia);
        HashMap<String, Integer> _stress = new HashMap<String, Integer>();
        _stress.put("name", R.string.symp_stress);
        _stress.put("img", R.drawable.icon_symp_stress);
        _stress.put("type", mood);
        symptoms.put(stress, _stress);
        HashMap<String, Integer> _moody = new HashMap<String, Integer>();
        _moody.put("name", R.string.symp_moody);
        _moody.put("img", R.drawable.icon_symp_moody);
        _moody.put("type", mood);
        symptoms.put(moody, _moody);
        HashMap<String, Integer> _tension = new HashMap<String, Integer>();
        _tension.put("name", R.string.symp_tension);
        _tension.put("img", R.drawable.icon_symp_tension);
        _tension.put("type", mood);
        symptoms.put(tension, _tension);
        HashMap<String, Integer> _irritability = new HashMap<String, Integer>();
        _irritability.put("name", R.string.symp_irritability);
        _irritability.put("img", R.drawable.icon_symp_irritability);
        _irritability.put("type", mood);
        symptoms.put(irritability, _irritability);
        HashMap<String, Integer> _troubleconcentrating = new HashMap<String, Integer>();
        _troubleconcentrating.put("name", R.string.symp_trouble_concentrating);
        _troubleconcentrating.put("img", R.drawable.icon_symp_trouble_concentrating);
        _troubleconcentrating.put("type", mood);
        symptoms.put(troubleconcentrating, _troubleconcentrating);
        HashMap<String, Integer> _fatigue = new HashMap<String, Integer>();
        _fatigue.put("name", R.string.symp_fatigue);
        _fatigue.put("img", R.drawable.icon_symp_fatigue);
        _fatigue.put("type", mood);
        symptoms.put(fatigue, _fatigue);
        HashMap<String, Integer> _confused = new HashMap<String, Integer>();
        _confused.put("name", R.string.symp_confused);
        _confused.put("img", R.drawable.icon_symp_confused);
        _confused.put("type", mood);
        // confused is the last put, so it is the last entry when the result is iterated. New
        // symptoms added after it will follow it.
        symptoms.put(confused, _confused);


        //获取retype，为了能得到重组的数据结构
        try {
            String format_data = DateUtils.getSymptomRetypeJson(context);
            // An empty string means there are no retypes, and the catalogue is returned with the
            // fixed types exactly as built above.
            if (!format_data.equals("")) {
                // From here on, a malformed string, or an object with no "symp_retype_list" array,
                // makes the JSON library throw JSONException. That ends the retype step in the
                // catch below.
                JSONObject jsonObject = new JSONObject(format_data);
                JSONArray jsonArray = jsonObject.getJSONArray("symp_retype_list");
                // Each array element is an object whose keys are symptom IDs written as decimal
                // strings and whose values are the new types. One element may carry several IDs.
                // Elements are applied in array order, so a later element wins for an ID that
                // appears twice.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    Iterator<String> it = obj.keys();
                    while (it.hasNext()) {
                        String k = it.next();
                        // Each key must parse as an int and name an ID put above, and each value
                        // must come back from the JSON object as an Integer, because the cast
                        // unboxes it. Example: key "7" with value 6 moves bloating from type 5 to
                        // 6, and its position in the map stays the same.
                        symptoms.get(Integer.parseInt(k)).put("type", (int) obj.get(k));
                    }
                }

            }

        } catch (JSONException e) {
            // The exception is only reported, not rethrown, so the build still returns. The
            // catalogue keeps the fixed types plus every retype applied before the failing
            // element. For example, if the second array element fails, the first element's changes
            // remain.
            CrashReporter.getInstance().recordException2(context, e);
        }

        // Every call hands back freshly created maps, so the resource IDs and types in them
        // reflect the retype JSON as it was read during this call.
        return symptoms;
    }

    public LinkedHashMap<Integer, HashMap<String, Integer>> getSymptoms() {
        // Delegates without caching, so each call pays for the full build and the JSON parse. A
        // caller that needs the catalogue many times can hold on to one result instead.
        return buildSymptoms();
    }

    /** The symptom catalogue (same as getSymptoms), as the partner pages ask for it. */
    public LinkedHashMap<Integer, HashMap<String, Integer>> getSymptomMap() {
        // Costs the same as getSymptoms: a fresh build and JSON read on each call. Two calls give
        // equal content as long as the stored retype JSON has not changed between them.
        return buildSymptoms();
    }

}
