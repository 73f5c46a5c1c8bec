// The tab UI of the new main screen: the selected tab's page above a bottom bar with Today, Calendar, Self-care, Analysis and Settings.
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentContainerView
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.TabActivityV2

class TabContent(val activity: TabActivityV2, val source: Int) : ComposableContent.Body {

    @Composable
    override fun Content() {
        var selected by rememberSaveable {
            mutableIntStateOf(TODAY)
        }
        // A refresh request for the Today tab (new intent, watch data) brings it to the front.
        val todayRequest = TabEvents.todayTab.time.longValue
        var handledRequest by rememberSaveable {
            mutableLongStateOf(0L)
        }
        LaunchedEffect(todayRequest) {
            if (todayRequest > 0L && todayRequest != handledRequest) {
                selected = TODAY
                handledRequest = todayRequest
            }
        }
        Column(Modifier.fillMaxSize()) {
            Box(Modifier.weight(1f).fillMaxWidth()) {
                Page(selected)
            }
            NavigationBar {
                for (tab in TABS) {
                    NavigationBarItem(
                        selected = selected == tab,
                        onClick = { selected = tab },
                        icon = {},
                        label = { Text(stringResource(labelOf(tab))) }
                    )
                }
                NavigationBarItem(
                    selected = false,
                    onClick = { SettingsNav.open(activity, SETTINGS_REQUEST) },
                    icon = {},
                    label = { Text(stringResource(R.string.tab_settings)) }
                )
            }
        }
    }

    @Composable
    private fun Page(tab: Int) {
        val page = pages[tab]
        when {
            page != null -> page()
            tab == CALENDAR && isClassPresent(CALENDAR_FRAGMENT) -> FragmentPage(CALENDAR_FRAGMENT, R.id.tab_calendar_container)
            else -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(stringResource(labelOf(tab)))
            }
        }
    }

    /** Hosts a tab fragment of the tree by its class name. */
    @Composable
    private fun FragmentPage(className: String, containerId: Int) {
        val fm = activity.supportFragmentManager
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { ctx -> FragmentContainerView(ctx).apply { id = containerId } },
            update = {
                if (fm.findFragmentById(containerId) == null && !fm.isStateSaved) {
                    val fragment = fm.fragmentFactory.instantiate(activity.classLoader, className)
                    fm.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss()
                }
            }
        )
        DisposableEffect(className) {
            onDispose {
                val fragment = fm.findFragmentById(containerId)
                if (fragment != null && !fm.isStateSaved) {
                    fm.beginTransaction().remove(fragment).commitAllowingStateLoss()
                }
            }
        }
    }

    companion object {
        const val TODAY = 0
        const val CALENDAR = 1
        const val SELF_CARE = 2
        const val ANALYSIS = 3
        val TABS = intArrayOf(TODAY, CALENDAR, SELF_CARE, ANALYSIS)

        /** The settings results (reset, restart, switch user) come back with this request code. */
        const val SETTINGS_REQUEST = 5

        const val CALENDAR_FRAGMENT = "com.dralavia.periodcalendar.newui.ui.calendar.CalendarFragmentV2"

        /**
         * The tab pages by tab number: Today (newui/ui/today), Self-care (newui/ui/selfcare) and
         * Analysis (newui/ui/analysis/AnalysisPage). A tab without a page shows its name only; the
         * Calendar tab hosts CalendarFragmentV2 when that class is present.
         */
        @JvmField
        val pages = HashMap<Int, @Composable () -> Unit>()

        init {
            // Today tab: the page of newui/ui/today (date, cycle status, log button, today's symptoms).
            pages[TODAY] = { com.dralavia.periodcalendar.newui.ui.today.TodayPage() }
            // Self-care tab: newui/ui/selfcare (kegel exercise, workouts, soundscapes).
            pages[SELF_CARE] = { com.dralavia.periodcalendar.newui.ui.selfcare.SelfCareTab() }
            // Analysis tab: newui/ui/analysis/AnalysisPage; its back handler closes the main screen, as back does on the other tabs.
            pages[ANALYSIS] = {
                val host = LocalContext.current as android.app.Activity
                com.dralavia.periodcalendar.newui.ui.analysis.AnalysisTab(back = { host.finish() })
            }
        }

        fun labelOf(tab: Int): Int = when (tab) {
            CALENDAR -> R.string.tab_calendar
            SELF_CARE -> R.string.tab_self_care
            ANALYSIS -> R.string.tab_analysis
            else -> R.string.tab_today
        }

        private fun isClassPresent(name: String): Boolean = try {
            Class.forName(name)
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }
}
