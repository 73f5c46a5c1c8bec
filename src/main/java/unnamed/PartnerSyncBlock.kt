// Body of the partner sync worker: the sharing side (A) puts its period database in the storage bucket under the bind and tells the partner through the partner server ("partner_syncdata"); the viewing side (B) fetches it as PC_Partner.db. Success, retry after a transfer problem, failure without a bind.
package unnamed

import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import com.dralavia.periodcalendar.newui.ui.setting.partner.repository.PartnerRepository
import com.dralavia.periodcalendar.newui.ui.setting.partner.sync.PartnerTransferException
import com.dralavia.periodcalendar.newui.ui.setting.partner.sync.PartnerTransferIssue
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageTask
import ii.DatabaseConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flowOf
import kotlin.coroutines.Continuation

class PartnerSyncBlock(
    private val worker: CoroutineWorker,
    private val continuation: Continuation<*>?,
    private val label: Int
) : suspend (CoroutineScope) -> ListenableWorker.Result {

    /** Waits up to a minute for a storage transfer; false when it failed or did not end. */
    private suspend fun finished(task: StorageTask<*>): Boolean {
        var waited = 0
        while (!task.isComplete() && waited < 60_000) {
            delay(50)
            waited += 50
        }
        if (!task.isComplete()) task.cancel()
        return task.isComplete() && task.isSuccessful()
    }

    override suspend fun invoke(scope: CoroutineScope): ListenableWorker.Result {
        val context = worker.applicationContext
        val prefs = DatabaseConfig.getPartnerPrefs(context)
        val bindId = prefs.getString("bind_id", "") ?: ""
        return try {
            val file = "partner/" + bindId.substringBefore("-") + "/PC.db"
            when {
                bindId.isEmpty() -> throw PartnerTransferException(PartnerTransferError.NO_BIND, PartnerTransferIssue.EMPTY_METADATA)
                DatabaseConfig.hasPartnerA(context) -> {
                    val upload = FirebaseStorage.getInstance().getReference().child(file)
                        .putFile(android.net.Uri.fromFile(context.getDatabasePath("PC.db")))
                    if (!finished(upload)) throw PartnerTransferException(PartnerTransferError.UPLOAD, PartnerTransferIssue.CONNECTION)
                    AppUtils.setPartnerUploadSyncStatus(context, "done")
                    val partner = Pair(prefs.getString("push_token", "") ?: "", prefs.getString("bind_user_id", "") ?: "")
                    PartnerRepository.instance.fcmMsgBToAUploadSuccess(context, flowOf(listOf(partner)))
                }
                DatabaseConfig.hasPartnerB(context) -> {
                    val download = FirebaseStorage.getInstance().getReference().child(file)
                        .getFile(context.getDatabasePath("PC_Partner.db"))
                    if (!finished(download)) throw PartnerTransferException(PartnerTransferError.DOWNLOAD, PartnerTransferIssue.CONNECTION)
                }
                else -> throw PartnerTransferException(PartnerTransferError.NO_BIND, PartnerTransferIssue.EMPTY_METADATA)
            }
            ListenableWorker.Result.success()
        } catch (e: PartnerTransferException) {
            LogUtils.log(5, "partner sync ($label): ${e.error} ${e.issue}", "partner_log")
            if (e.error == PartnerTransferError.NO_BIND) ListenableWorker.Result.failure() else ListenableWorker.Result.retry()
        }
    }
}
