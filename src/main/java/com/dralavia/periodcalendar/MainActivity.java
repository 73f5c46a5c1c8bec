// Main screen of the old UI: opens the calendar, the old UI's home page, with the caller's extras (notification, rate prompt, open-app flags).
package com.dralavia.periodcalendar;

import android.content.Intent;
import android.os.Bundle;

public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent calendar = new Intent(this, CalendarActivity.class);
        if (getIntent() != null && getIntent().getExtras() != null) {
            calendar.putExtras(getIntent().getExtras());
        }
        startActivity(calendar);
        finish();
    }
}
