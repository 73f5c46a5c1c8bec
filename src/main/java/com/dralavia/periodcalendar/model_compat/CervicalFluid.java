// Cervical fluid of a day: the level (0 none) of each of the five kinds, stored as "a,b,c,d,e,".
package com.dralavia.periodcalendar.model_compat;

import java.io.Serializable;

public class CervicalFluid implements Serializable {

    public int firstKind;
    public int secondKind;
    public int thirdKind;
    public int fourthKind;
    public int fifthKind;

    /** Reads "a,b,c,d,e,"; missing or unreadable parts stay 0. */
    public CervicalFluid(String text) {
        int[] v = new int[5];
        if (text != null) {
            String[] parts = text.split(",");
            for (int i = 0; i < parts.length && i < v.length; i++) {
                try {
                    v[i] = Integer.parseInt(parts[i].trim());
                } catch (NumberFormatException ignored) {
                    // stays 0
                }
            }
        }
        firstKind = v[0];
        secondKind = v[1];
        thirdKind = v[2];
        fourthKind = v[3];
        fifthKind = v[4];
    }

    @Override
    public String toString() {
        return firstKind + "," + secondKind + "," + thirdKind + "," + fourthKind + "," + fifthKind + ",";
    }
}
