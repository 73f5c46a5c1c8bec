// When the symptoms of a day were last saved (the today page reloads its symptom card after it).
package unnamed;

public final class SymptomSaveState {
    public static final StateValue lastSaveTime = new StateValue(0L);
}
