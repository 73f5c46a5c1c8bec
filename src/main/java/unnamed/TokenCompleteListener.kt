// Hands the outcome of the account token request to the token check.
package unnamed

import android.content.Context
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.auth.GetTokenResult

class TokenCompleteListener(val context: Context, val callback: (Boolean) -> Unit) : OnCompleteListener<GetTokenResult> {
    override fun onComplete(task: Task<GetTokenResult>) {
        callback(!task.isSuccessful && task.exception is FirebaseAuthException)
    }
}
