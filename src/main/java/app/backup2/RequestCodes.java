/*
 * Holds request and error code numbers as public int fields of one process-wide instance. The base
 * values come in steps of 10000 from 10000 to 120000, a run from 3001 to 3015, and 4001 to 4003.
 * The named fields below reuse these values.
 */
package app.backup2;

public class RequestCodes {

    private static RequestCodes instance;
    public int requestCodeA = 10000;
    public int requestCodeB = 20000;
    public int requestCodeC = 30000;
    public int requestCodeD = 40000;
    public int requestCodeE = 50000;
    public int requestCodeF = 60000;
    public int requestCodeG = 70000;
    public int requestCodeH = 80000;
    public int requestCodeI = 90000;
    public int requestCodeJ = 100000;
    public int requestCodeK = 110000;
    public int requestCodeL = 120000;

    public int requestCodeM = 3001;
    public int requestCodeN = 3002;
    public int requestCodeO = 3003;
    public int requestCodeP = 3004;
    public int requestCodeQ = 3005;
    public int requestCodeR = 3006;
    public int requestCodeS = 3007;
    public int requestCodeT = 3008;
    public int requestCodeU = 3009;
    public int requestCodeV = 3010;
    public int requestCodeW = 3011;
    public int requestCodeX = 3012;
    public int requestCodeY = 3013;
    public int requestCodeZ = 3014;
    public int requestCodeAA = 3015;

    public int requestCodeAB = 4001;
    public int requestCodeAC = 4002;
    public int requestCodeAD = 4003;

    // The date checks of the date and pregnancy dialogs name their codes; the same message
    // always gives the same code.
    public int errorCodeBase = requestCodeE;
    /**
     * Field initializers run top to bottom, so these copies take their values at construction;
     * later changes to requestCodeE and the other base fields do not carry over.
     */
    public int periodEndEarlyCode = requestCodeM;
    public int pregnancyEndEarlyCode = requestCodeN;
    public int pregnantEndEarlyCode = requestCodeO;
    /**
     * Two names share 3003 here, just as pregnancyTooLong and pregnancyEndTooLongCode share 3006
     * and pickerRequestCode shares 50000 with errorCodeBase, so callers cannot tell them apart by
     * value.
     */
    public int pregnancyEndEarly = requestCodeO;
    // The old-UI timeline's date picker uses the date-check base.
    public int pickerRequestCode = requestCodeE;
    public int pregnancyStartLateCode = requestCodeP;
    public int aheadOfTodayCode = requestCodeQ;
    public int pregnancyEndTooLongCode = requestCodeR;
    public int pregnancyTooLong = requestCodeR;
    public int pregnancyEndLate = requestCodeS;
    public int lowMemoryBase = requestCodeF;

    /**
     * The fields are public and mutable, so any change made through this instance is seen by every
     * caller.
     */
    public synchronized static RequestCodes getInstance() {
        if (instance == null) {
            instance = new RequestCodes();

        }
        return instance;
    }

}
