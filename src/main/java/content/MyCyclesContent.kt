// The list of the 'my cycles' page: the averages, the mark types as tabs, then one row per cycle (MyCyclesList), and the dialog that picks the mark type.
package content

import android.app.Activity
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import analysis.AnalysisVM
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import com.dralavia.periodcalendar.newui.ui.analysis.mycycles.MyCyclesList
import com.dralavia.periodcalendar.newui.ui.analysis.mycycles.MyCyclesTab
import kotlinx.coroutines.CoroutineScope
import java.text.SimpleDateFormat

private val TYPE_NAMES = intArrayOf(
    R.string.my_cycles_type_all,
    R.string.my_cycles_type_period,
    R.string.my_cycles_type_ovulation,
    R.string.my_cycles_type_fertile
)

@Composable
fun MyCyclesContent(
    listState: LazyListState,
    analysisVM: AnalysisVM,
    activity: Activity,
    periods: List<PeriodCompat>,
    tabScroll: ScrollState,
    coroutineScope: CoroutineScope,
    cycles: List<PeriodCompat>,
    cycleItems: SnapshotStateList<PeriodCompat>,
    showPeriodTip: MutableState<Boolean>,
    showFertileTip: MutableState<Boolean>,
    cycleSetting: MutableState<Int>,
    selectedIndex: MutableState<Int>,
    cycleSummary: MutableState<String>,
    periodSummary: MutableState<String>,
    chartData: MutableState<AnalysisVM.CycleMarks>,
    dateFormat: MutableState<SimpleDateFormat>,
    isLoading: MutableState<Boolean>,
    showTypeDialog: MutableState<Boolean>
) {
    val textColor = colorResource(R.color.card_text)
    LazyColumn(Modifier.fillMaxSize(), state = listState) {
        item {
            Column(Modifier.fillMaxWidth().padding(21.dp)) {
                Text(periodSummary.value, color = textColor, modifier = Modifier.clickable { showPeriodTip.value = true })
                Text(cycleSummary.value, color = textColor, modifier = Modifier.clickable { showFertileTip.value = true })
            }
        }
        item {
            Row(Modifier.fillMaxWidth().horizontalScroll(tabScroll)) {
                TYPE_NAMES.forEachIndexed { index, name ->
                    MyCyclesTab(
                        Modifier.clickable {
                            analysisVM.selectedType.intValue = index
                            selectedIndex.value = index
                        },
                        index, stringResource(name), analysisVM.selectedType.intValue
                    )
                }
            }
        }
        item {
            val marks = chartData.value
            MyCyclesList(cycleItems, marks.fertileWindows, marks.ovulations, "", dateFormat.value)
        }
        if (isLoading.value) {
            item { Text(stringResource(R.string.my_cycles_loading), Modifier.padding(21.dp), color = textColor) }
        }
    }
    if (showTypeDialog.value) {
        AlertDialog(
            onDismissRequest = { showTypeDialog.value = false },
            confirmButton = { TextButton(onClick = { showTypeDialog.value = false }) { Text(stringResource(R.string.cancel)) } },
            text = {
                Column {
                    TYPE_NAMES.forEachIndexed { index, name ->
                        Text(
                            stringResource(name),
                            Modifier.fillMaxWidth().clickable {
                                analysisVM.selectedType.intValue = index
                                selectedIndex.value = index
                                showTypeDialog.value = false
                            }.padding(12.dp)
                        )
                    }
                }
            }
        )
    }
}
