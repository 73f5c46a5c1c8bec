// Stand-in for Dropbox's web sign-in page (www.dropbox.com/1/connect, opened by the SDK's AuthActivity): signs this machine's local account in at the local Dropbox server (DropboxServer) and hands its token back to the app the way the web page does, as the db-KEY redirect.
package dropboxserver;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class DropboxSignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri page = getIntent().getData();
        try {
            String token = DropboxServer.signIn();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("db-" + page.getQueryParameter("k") + "://1/connect?oauth_token=oauth2:&oauth_token_secret="
                    + token + "&uid=1&state=" + Uri.encode(page.getQueryParameter("state")))).setPackage(getPackageName()));
        } catch (java.io.IOException e) {
            android.util.Log.e("DropboxSignIn", "sign-in failed", e);
        }
        finish();
    }
}
