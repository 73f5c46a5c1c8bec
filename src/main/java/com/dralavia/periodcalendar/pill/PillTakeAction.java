package com.dralavia.periodcalendar.pill;

import java.io.Serializable;

/**
 * One recorded action on a pill, held in plain public serializable fields.
 */
public class PillTakeAction implements Serializable {
    /** 行为类型: the pill name */
    public String pillName;
    /** 行为发生的时间: the id of the pill taken */
    public long pillId;
    /** 吃药行为的数量: the take type */
    public int takeType;
}
