/*
 * Opens the baby detail screen for a chosen pregnancy week, taken from intent extras, and finishes
 * when back is tapped. The current week defaults to the selected week.
 */
package com.dralavia.periodcalendar.newui.ui.today.pregnancy

import android.os.Bundle
import androidx.activity.compose.setContent
import unnamed.BabyDetailContent
import unnamed.BaseComposeActivity

class PregnancyBabyDetailActivity : BaseComposeActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val selectedWeek = intent.getIntExtra("extra_week", 0)
        val nowWeek = intent.getIntExtra("extra_now_week", selectedWeek)
        // The default assumes a 280-day pregnancy: nowWeek 12 gives 280 - 84 = 196 days left, and
        // week 41 gives -7, which is clamped to 0.
        val nowDaysLeft = intent.getIntExtra("extra_now_days_left", (280 - nowWeek * 7).coerceAtLeast(0))

        setContent {
            BabyDetailContent(
                week = selectedWeek,
                nowWeek = nowWeek,
                nowDaysLeft = nowDaysLeft,
                onBackClick = { finish() }
            )
        }
    }
}
