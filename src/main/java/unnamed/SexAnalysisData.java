// What the intimacy analysis shows (SexAnalysisActivity): the card data of the intimacy cards plus the raw figures the loaders return (the intimacy counts of the stats range, the frequency pair).
package unnamed;

import com.dralavia.periodcalendar.model_compat.IntercourseData;

public class SexAnalysisData extends IntercourseData {
    /** The frequency pair; -1 until loaded. */
    public int selectedIndex = -1;
    public int secondaryIndex = -1;
    /** The intimacy counts of the stats range, in the order the query returns them. */
    public int orgFirst;
    public int orgSecond;
    public int orgThird;
    public int orgFourth;
    public int orgFifth;

    /** Copies the loaded figures into the fields the cards read. */
    public void applyToCards() {
        statsPrimary = orgFirst;
        statsSecondary = orgSecond;
        frequencyPrimary = selectedIndex;
        frequencySecondary = secondaryIndex;
    }
}
