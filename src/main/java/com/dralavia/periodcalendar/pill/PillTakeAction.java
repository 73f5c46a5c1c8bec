package com.dralavia.periodcalendar.pill;

import java.io.Serializable;

/**
 * One recorded action on a pill, held in plain public serializable fields.
 */
public class PillTakeAction implements Serializable {
    /** 行为类型 */
    public String actionType;
    /** 行为发生的时间 */
    public long actionTime;
    /** 吃药行为的数量*/
    public int actionCount;
}
