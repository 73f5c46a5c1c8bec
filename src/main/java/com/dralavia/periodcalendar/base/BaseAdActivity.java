// Base of the activities that show full-screen ads themselves (the splash): the app-open ad is never shown over them.
package com.dralavia.periodcalendar.base;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseAdActivity extends AppCompatActivity {
}
