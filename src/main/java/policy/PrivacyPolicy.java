// Opens the privacy policy page in the browser, with the page's language; the contact address goes along as a parameter.
package policy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dralavia.periodcalendar.setting.privacy.PrivacyActivity;

public class PrivacyPolicy {
    static final String POLICY_URL = "https://www.app-help.example/privacy_policy.html";

    public static void show(Activity activity, String title, int color, String email) {
        Uri uri = Uri.parse(POLICY_URL + PrivacyActivity.getLangQuery(activity)
                + "&email=" + Uri.encode(email));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(Intent.createChooser(intent, title));
        }
    }
}
