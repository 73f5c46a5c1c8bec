// Daily-log items changed in this session, under the temperature screen's names (kept in Analytics).
package unnamed

object CardRefresher {
    @JvmField
    val cycleList: List<String> = Analytics.todayItems

    @JvmStatic
    fun mark(index: Int, name: String) = Analytics.markItem(index, name)

    @JvmStatic
    fun refresh(name: String, last: Int, cleared: Boolean, source: Int, fromAnalysis: Boolean) =
        Analytics.logItem(name, ListUtil.copyOf(Analytics.todayItems), cleared, source, fromAnalysis)

    @JvmStatic
    fun reset(name: String) = Analytics.logItemAdded(name)
}
