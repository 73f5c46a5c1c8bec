/*
 * Restores from a file the user picks with the system content picker. startLocal opens the picker
 * for request 20001. onActivityResult passes file: or content: uris on to the base restore, and
 * failures are reported under errorBase 20000.
 */
package app.restore;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.log.CrashReportManager;
import app.log.CrashReporter;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

public class LocalRestoreTask extends BaseRestoreTask {

    public LocalRestoreTask() {
        super();
        this.errorBase = 20000;
    }

    /**
     * Acts only on RESULT_OK for request 20001 from startLocal. A file: uri must name a ".pc"
     * file, or the wrong-format dialog opens. A content: uri is passed on without any name check.
     * Other schemes produce no result at all.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 检查结果码和请求码是否匹配
        if (resultCode == Activity.RESULT_OK && requestCode == 20001) {
            // A missing intent or uri returns with no result or message.
            if (data != null && data.getData() != null) {
                // A non-.pc file: uri sends code 3, shown as 21002 with the wrong-file-type
                // dialog. A malformed file: uri is only logged, so no dialog or listener result
                // follows. Any other exception sends code 2 (21001).
                try {
                    // 获取返回数据的URI
                    Uri backupUri = data.getData();
                    // 判断URI的协议类型是否为文件
                    if (backupUri.toString().startsWith("file:")) {
                        // 将URI转换为本地文件路径
                        File localBackupFile = new File(new URI(data.getData().toString()));
                        // 检查文件名是否以".pc"结尾
                        if (localBackupFile.getName().endsWith(".pc")) {
                            // 获取文件的绝对路径
                            String localBackupPath = localBackupFile.getAbsolutePath();
                            // 执行数据恢复操作
                            restoreFromPath(this.activity, localBackupPath);
                        } else {
                            // 发送错误消息，表示文件格式错误
                            this.handler.sendEmptyMessage(3);
                        }
                    } else if (backupUri.toString().startsWith("content:")) {
                        // 执行数据恢复操作
                        restoreFromUri(this.activity, backupUri);
                    }
                } catch (URISyntaxException e) {
                    // 异常处理
                    CrashReportManager.getInstance().writeException(this.activity, e);
                    CrashReporter.getInstance().recordException2(this.activity, e);
                } catch (Exception e) {
                    // 发送错误消息，表示发生未知错误
                    this.handler.sendEmptyMessage(2);
                    // 异常处理
                    CrashReportManager.getInstance().writeException(this.activity, e);
                    CrashReporter.getInstance().recordException2(this.activity, e);
                }
            }
        }
    }

    /**
     * Stores the activity and listener that later results use, then opens the picker for any MIME
     * type. The choice returns through onActivityResult with request 20001.
     */
    public void startLocal(Activity context, RestoreStateListener listener) {
        this.activity = context;
        this.setListener(listener);
        // 创建获取内容的Intent
        Intent getContentIntent = new Intent("android.intent.action.GET_CONTENT");
        getContentIntent.setType("*/*");
        // 启动获取内容的Activity
        context.startActivityForResult(getContentIntent, 20001);
    }
}
