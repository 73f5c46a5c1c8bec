/*
 * Requests server-side deletion of this installation's user data. deleteUserData asks Firebase
 * Installations for the installation ID without waiting for it. When the ID arrives,
 * onInstallationId either logs the failure or hands the ID to deleteUserDataRequest. That method
 * runs on the IO dispatcher in the activity's lifecycle scope. It builds a JSON body, encrypts it
 * with key material derived from the app signature, and posts it form-encoded. It then decrypts
 * the reply and reports the outcome through logs and, when BaseApp.adFree is set, a toast.
 */
package app.backup2

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.crypto.Md5Util
import app.log.CrashReporter
import app.log.CrashReportManager
import com.google.android.gms.tasks.Task
import com.google.firebase.installations.FirebaseInstallations
import com.dralavia.periodcalendar.base.BaseApp
import java.lang.ref.WeakReference
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class DeleteUserData {

    /**
     * Sent as the modtype form field of every delete request.
     */
    private val version = 1
    private val deleteUrl = "https://userdata.example/api/deluserdata.php"

    /**
     * Returns at once and the request happens later in the listener, so callers get no result or
     * error back.
     */
    fun deleteUserData(activity: Activity) {
        FirebaseInstallations.getInstance().id.addOnCompleteListener(
            { task: Task<String> ->
                this.onInstallationId(
                    activity,
                    task
                )
            }
        )
    }

    private fun onInstallationId(activity: Activity, task: Task<String>) {
        // Task.getResult throws on a failed task, so the ID is read only on success.
        if (task.isSuccessful) {
            deleteUserDataRequest(activity, task.result)
        } else {
            CrashReportManager.getInstance().writeLog(activity, "Unable to get Installation ID")
        }
    }

    /**
     * The activity must be a LifecycleOwner, since the cast runs outside the try and would throw
     * there; the coroutine is cancelled when that lifecycle is destroyed.
     */
    private fun deleteUserDataRequest(activity: Activity, installationId: String) {
        (activity as LifecycleOwner).lifecycleScope.launch(Dispatchers.IO) {
            try {
                CrashReportManager.getInstance().writeLog(activity, deleteUrl)
                val data = JSONObject()
                data.put("deltype", 1)
                data.put("userid", installationId)
                CrashReportManager.getInstance().writeLog(activity, data.toString())
                // Only the JSON body is encrypted and URL-encoded; pkg, modtype and version go as
                // plain form fields.
                val postData =
                    "pkg=" + activity.packageName + "&data=" + URLEncoder.encode(
                        encryptPayload(activity, data.toString()), "UTF-8"
                    ) + "&modtype=" + version + "&version=294"
                CrashReportManager.getInstance().writeLog(activity, "postData:$postData")
                val pb = HttpUtil.httpPost(
                    activity,
                    deleteUrl, postData
                )
                CrashReportManager.getInstance().writeLog(activity, "Response:$pb")
                CrashReportManager.getInstance().writeLog(activity, "Response:" + decryptPayload(activity, pb))
                // The reply is decrypted with the same signature-derived key as the request; a
                // reply that doesn't decrypt to valid JSON throws and ends in the catch below.
                val jsonObject = JSONObject(decryptPayload(activity, pb))
                LogUtil.logObject(jsonObject)
                // Only code 200 in the decrypted body counts as success; a missing code reads as 0
                // through optInt and takes the failure branch.
                if (jsonObject.optInt("code") == 200) {
                    // Without adFree the outcome goes only to the log, with no toast.
                    if (BaseApp.adFree) {
                        ToastHelper.showToastOnce(
                            WeakReference(
                                activity
                            ), "doDeleteData:success", ""
                        )
                    }
                    CrashReportManager.getInstance().writeLog(activity, "doDeleteData:success")
                } else {
                    CrashReportManager.getInstance()
                        .writeLog(activity, "doDeleteData:" + jsonObject.optString("message"))
                    if (BaseApp.adFree) {
                        ToastHelper.showToastOnce(
                            WeakReference(
                                activity
                            ),
                            "doDeleteData:failed",
                            jsonObject.optString("message")
                        )
                    }
                }
            } catch (e: Exception) {
                // Any exception from networking, crypto or JSON parsing is logged to both
                // reporters and not rethrown.
                CrashReportManager.getInstance().writeLog(activity, "doDeleteData:" + e.message)
                CrashReporter.getInstance().log2(activity, "doDeleteData:" + e.message)
            }
        }
    }

    /**
     * Uses the same key derivation as encryptPayload, so a change to one must be made to the
     * other.
     */
    private fun decryptPayload(context: Context, data: String): String {
        val md5 = Md5Util()
        val signature = CryptoUtil.getSignature(context)
        // The MD5 of the app signature is split into two 16-character halves
        val messageDigest = md5.md5(signature)
        // A digest shorter than 16 characters would make substring throw here.
        val keyIv = messageDigest.substring(0, 16)
        val keyVal = messageDigest.substring(16)
        return CryptoUtil.decrypt(context, data, keyIv, keyVal)
    }

    private fun encryptPayload(context: Context, data: String): String {
        val md5 = Md5Util()
        val signature = CryptoUtil.getSignature(context)
        // The MD5 of the app signature is split into two 16-character halves
        val messageDigest = md5.md5(signature)
        val keyIv = messageDigest.substring(0, 16)
        val keyVal = messageDigest.substring(16)
        return CryptoUtil.encrypt(context, data, keyIv, keyVal)
    }

    companion object {

        /**
         * Kotlin's lazy initialization is synchronized by default, so concurrent first access
         * still creates a single instance.
         */
        private val instanceLazy = lazy { DeleteUserData() }
        val instance: DeleteUserData by instanceLazy
    }

}
