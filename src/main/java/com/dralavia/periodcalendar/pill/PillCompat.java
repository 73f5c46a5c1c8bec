/*
 * Abstract serializable holder for one Pill, leaving each subclass to write its own JSON form.
 */
package com.dralavia.periodcalendar.pill;

import java.io.Serializable;

public abstract class PillCompat implements Serializable {

    private Pill pill;

    public Pill getPill() {
        return pill;
    }

    public void setPill(Pill pill) {
        this.pill = pill;
    }

    public PillCompat() {

    }

    public abstract String toJson();
}
