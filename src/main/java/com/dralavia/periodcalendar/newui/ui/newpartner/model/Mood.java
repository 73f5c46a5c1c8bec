/*
 * Models a mood as one of three singleton subclasses, each with a numeric level: Low is 1, Okay is
 * 2 and Happy is 3. Each subclass has a private constructor and a shared INSTANCE, and the whole
 * hierarchy is Serializable.
 */
package com.dralavia.periodcalendar.newui.ui.newpartner.model;

import java.io.Serializable;

import kotlin.NoWhenBranchMatchedException;

public abstract class Mood implements Serializable {
    /**
     * Ordered so Low < Okay < Happy, letting moods be compared by this number.
     */
    public final int level;

    public Mood(int level) {
        this.level = level;
    }

    public static final class Happy extends Mood {
        public static final Happy INSTANCE = new Happy();
        private Happy() {
            super(3);
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            // Matching by type rather than identity keeps a deserialized copy, which is not the
            // INSTANCE object, equal to it.
            return o instanceof Happy;
        }

        @Override
        public final int hashCode() {
            // A fixed constant, so every Happy object hashes alike, as equals requires.
            return 1803546634;
        }

        @Override
        public final String toString() {
            return "Happy";
        }
    }

    public static final class Okay extends Mood {
        public static final Okay INSTANCE = new Okay();
        private Okay() {
            super(2);
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            return o instanceof Okay;
        }

        @Override
        public final int hashCode() {
            return -772887382;
        }

        @Override
        public final String toString() {
            return "Okay";
        }
    }

    public static final class Low extends Mood {
        public static final Low INSTANCE = new Low();
        private Low() {
            super(1);
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            return o instanceof Low;
        }

        @Override
        public final int hashCode() {
            return 2053275390;
        }

        @Override
        public final String toString() {
            return "Low";
        }
    }

    public String toString() {
        if (this instanceof Low) return "Low";
        if (this instanceof Okay) return "Okay";
        if (this instanceof Happy) return "Happy";
        // Reached only by a subclass other than the three shown, since each of them overrides
        // toString.
        throw new NoWhenBranchMatchedException();
    }
}
