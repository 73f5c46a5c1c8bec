// The pill table (PillDao) under the name the older patch/injection reminder page uses.
package com.dralavia.periodcalendar.data;

public class PillDataManager extends PillDao {
}
