// Symptoms of a day sent by the watch, in the note's form ("id:level#...").
package watch;

import app.data.SymptomRecord;

public class SymptomsValue {
    private final SymptomRecord record;

    public SymptomsValue(SymptomRecord record) {
        this.record = record;
    }

    public String toNoteValue() {
        return record == null || record.getSymptoms() == null ? "" : record.getSymptoms();
    }
}
