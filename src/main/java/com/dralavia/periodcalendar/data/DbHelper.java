// The pill table (PillDao) under the name the older ring reminder page uses.
package com.dralavia.periodcalendar.data;

public class DbHelper extends PillDao {
}
