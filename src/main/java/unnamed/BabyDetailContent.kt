// The baby detail page of the pregnancy mode: the chosen week, where the pregnancy stands now and the days left to the due date.
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.view.CommonTopBar

@Composable
fun BabyDetailContent(week: Int, nowWeek: Int, nowDaysLeft: Int, onBackClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.screen_background2))
    ) {
        CommonTopBar(title = stringResource(R.string.baby_detail_week, week), onBack = onBackClick)
        Column(
            modifier = Modifier
                .padding(13.dp)
                .fillMaxWidth()
                .background(colorResource(R.color.card_background_69), RoundedCornerShape(24.dp))
                .padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(
                text = stringResource(R.string.baby_detail_week, week),
                color = colorResource(R.color.card_text),
                fontSize = 26.sp,
                fontWeight = FontWeight.W700
            )
            Text(
                text = stringResource(R.string.baby_detail_now_week, nowWeek),
                color = colorResource(R.color.card_text_16),
                fontSize = 16.sp,
                textAlign = TextAlign.Center
            )
            Text(
                text = stringResource(R.string.baby_detail_days_left, nowDaysLeft),
                color = colorResource(R.color.card_text_16),
                fontSize = 16.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}
