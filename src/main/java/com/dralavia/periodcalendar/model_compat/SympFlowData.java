/*
 * Builds the symptom data for one calendar cell. The constructor parses the cell note's
 * '#'-separated symptom string into symptomValues and fills ids 51–55 from the cervical fluid
 * record when the string lacks them. It then reads the current user's recent symptom list. Last,
 * it loads all symptom definitions and sorts their ids into six lists by the "type" field,
 * skipping excluded ids when a cell is given. With a null cell, symptomValues stays empty and both
 * recent lists are null.
 */
package com.dralavia.periodcalendar.model_compat;

import android.content.Context;

import com.dralavia.periodcalendar.model.Cell;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

import unnamed.AppContext2;
import unnamed.FingerprintPrefs;
import unnamed.SymptomInfoLoader;

public class SympFlowData implements Serializable {
   public Cell cell;
   /**
    * Keys and values are Integers. Order follows the note string first, then any cervical fluid
    * entries added afterwards.
    */
   public final LinkedHashMap symptomValues;
   public String savedSymptomIds;
   public final LinkedHashMap symptomInfoMap;
   public final ArrayList categoryOneIds;
   public final ArrayList categoryTwoIds;
   public final ArrayList categoryThreeIds;
   public final ArrayList categoryFourIds;
   public final ArrayList categoryFiveIds;
   public final ArrayList categorySixIds;
   /**
    * This comma-delimited list is tested with ",id," containment, so it must begin and end with a
    * comma for its first and last ids to match.
    */
   public String excludedSymptomIds;
   public final ArrayList recentSymptomIds;
   public final ArrayList allRecentSymptomIds;

   /** The day's symptoms, id to value (calendar day panel). */
   @SuppressWarnings("unchecked")
   public java.util.Map<Integer, Integer> getSelected() {
      return symptomValues;
   }

   /** Per symptom id its "img" and "name" resources. */
   @SuppressWarnings("unchecked")
   public java.util.Map<Integer, java.util.Map<String, Integer>> getSymptomInfo() {
      return symptomInfoMap;
   }

   /** The user's symptom renames ({"symp_rename_list":[...]}), "" when none. */
   public String getRenameJson() {
      return savedSymptomIds == null ? "" : savedSymptomIds;
   }

   public SympFlowData(Context context, Cell cell) {
      this.excludedSymptomIds = AppContext2.getExcludedSymptomIds(context);
      this.savedSymptomIds = AppContext2.getSavedSymptomIds(context);
      this.cell = cell;
      this.symptomValues = new LinkedHashMap();
      String text;
      if(cell != null) {
         String symptoms = text = cell.getNote().getSymptoms();
         if(text == null) {
            symptoms = "";
         }

         // Entries look like "id:value", separated by '#'
         StringTokenizer tokenizer = new StringTokenizer(symptoms, "#");

         while(tokenizer.hasMoreElements()) {
            text = "" + tokenizer.nextElement();
            LinkedHashMap values = this.symptomValues;
            // The id is everything before the last colon and the value everything after it.
            // Example: "12:3" gives key 12, value 3. A token with no colon gives index -1, and
            // substring throws.
            int index = text.lastIndexOf(":");
            Integer symptomId = Integer.valueOf(text.substring(0, index));
            index = text.lastIndexOf(":") + 1;
            values.put(symptomId, Integer.valueOf(text.substring(index)));
         }

         CervicalFluid fluid = new CervicalFluid(cell.getNote().getCervicalFluid());
         // Parsed note entries take precedence: fluid values only fill ids that are absent, and a
         // zero fluid value is never stored.
         if(!this.symptomValues.containsKey(Integer.valueOf(51)) && fluid.firstKind != 0) {
            this.symptomValues.put(Integer.valueOf(51), Integer.valueOf(fluid.firstKind));
         }

         if(!this.symptomValues.containsKey(Integer.valueOf(52)) && fluid.secondKind != 0) {
            this.symptomValues.put(Integer.valueOf(52), Integer.valueOf(fluid.secondKind));
         }

         if(!this.symptomValues.containsKey(Integer.valueOf(53)) && fluid.thirdKind != 0) {
            this.symptomValues.put(Integer.valueOf(53), Integer.valueOf(fluid.thirdKind));
         }

         if(!this.symptomValues.containsKey(Integer.valueOf(54)) && fluid.fourthKind != 0) {
            this.symptomValues.put(Integer.valueOf(54), Integer.valueOf(fluid.fourthKind));
         }

         if(!this.symptomValues.containsKey(Integer.valueOf(55)) && fluid.fifthKind != 0) {
            this.symptomValues.put(Integer.valueOf(55), Integer.valueOf(fluid.fifthKind));
         }

         // Without a current user the list is just ",", which yields no tokens, so both recent
         // lists end up empty.
         if(AppContext2.getCurrentUser(context) != null) {
            text = FingerprintPrefs.getString("recent_symp_list", ",");
         } else {
            text = ",";
         }

         this.recentSymptomIds = new ArrayList();
         this.allRecentSymptomIds = new ArrayList();
         StringTokenizer recentTokenizer = new StringTokenizer(text, ",");
         int count = 0;

         // Keep at most 8 recent symptoms that are not excluded
         while(recentTokenizer.hasMoreElements()) {
            // allRecentSymptomIds keeps every id in order, while recentSymptomIds takes only the
            // first 8 that are not excluded. Example: with 10 ids where the second is excluded,
            // recentSymptomIds holds ids 1 and 3 through 9.
            Integer recentId = Integer.valueOf(recentTokenizer.nextElement().toString());
            this.allRecentSymptomIds.add(recentId);
            if(count < 8 && !this.excludedSymptomIds.contains("," + recentId + ",")) {
               this.recentSymptomIds.add(recentId);
               ++count;
            }
         }
      } else {
         this.recentSymptomIds = null;
         this.allRecentSymptomIds = null;
      }

      // Each symptom id maps to a HashMap whose "type" entry chooses the category list.
      this.symptomInfoMap = (new SymptomInfoLoader(context, (byte) 0)).load();
      Iterator iterator = this.symptomInfoMap.keySet().iterator();
      this.categoryOneIds = new ArrayList();
      this.categoryTwoIds = new ArrayList();
      this.categoryThreeIds = new ArrayList();
      this.categoryFourIds = new ArrayList();
      this.categoryFiveIds = new ArrayList();
      this.categorySixIds = new ArrayList();

      while(true) {
         Integer key;
         // Excluded ids are skipped only when a cell exists; with a null cell every id is sorted.
         // The constructor returns from inside this loop once the iterator runs out.
         do {
            if(!iterator.hasNext()) {
               return;
            }

            key = (Integer)iterator.next();
         } while(cell != null && this.excludedSymptomIds.contains("," + key + ","));

         // A type outside 1–6 puts the id in no list. A missing "type" entry fails when it is
         // unboxed for the switch.
         switch(((Integer) ((HashMap)this.symptomInfoMap.get(key)).get("type"))) {
         case 1:
            this.categoryOneIds.add(key);
            break;
         case 2:
            this.categoryTwoIds.add(key);
            break;
         case 3:
            this.categoryThreeIds.add(key);
            break;
         case 4:
            this.categoryFourIds.add(key);
            break;
         case 5:
            this.categoryFiveIds.add(key);
            break;
         case 6:
            this.categorySixIds.add(key);
         }
      }
   }
}
