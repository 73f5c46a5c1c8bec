/*
 * Value object for one option row: a display title, the settings key stored as tag, and a mutable
 * changed flag. Equality and hashCode cover all three fields.
 */
package options;

import kotlin.jvm.internal.Intrinsics;

public final class OptionData {
    private String title;
    private String tag;
    private boolean changed;

    public OptionData(String title, String tag, boolean changed) {
        // A null title or tag throws at construction, so the getters never return null.
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(tag, "tag");
        this.title = title;
        this.tag = tag;
        this.changed = changed;
    }

    public final boolean isChanged() {
        return changed;
    }

    public final String getTag() {
        return tag;
    }

    public final String getTitle() {
        return title;
    }

    public final void setChanged(boolean changed) {
        this.changed = changed;
    }

    @Override
    public String toString() {
        return "OptionData(title=" + title + ", tag=" + tag + ", change=" + changed + ')';
    }

    @Override
    public int hashCode() {
        // Because the mutable changed flag is part of the hash, it should be changed only on items
        // not used as keys in hash-based collections.
        return ((title.hashCode() * 31) + tag.hashCode()) * 31 + (changed ? 1 : 0);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OptionData)) {
            return false;
        }
        OptionData optionData = (OptionData) obj;
        if (!Intrinsics.areEqual(title, optionData.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(tag, optionData.tag)) {
            return false;
        }
        return changed == optionData.changed;
    }
}
