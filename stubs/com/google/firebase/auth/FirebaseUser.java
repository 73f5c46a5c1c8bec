// Stand-in for firebase-auth's FirebaseUser: a local account derived from the sign-in credential.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.UUID;

public class FirebaseUser implements UserInfo {

    private final FirebaseAuth auth;
    private final String uid;
    private final String providerId;
    private final ArrayList<UserInfo> providerData = new ArrayList<>();

    FirebaseUser(FirebaseAuth auth, AuthCredential credential) {
        this.auth = auth;
        this.providerId = credential.getProvider();
        String token = credential.getIdToken();
        this.uid = UUID.nameUUIDFromBytes((providerId + ":" + (token == null ? "" : token)).getBytes()).toString().replace("-", "");
        providerData.add(this);
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getProviderId() {
        return providerId;
    }

    @Override
    public String getDisplayName() {
        return "";
    }

    @Override
    public String getEmail() {
        return "";
    }

    @Override
    public Uri getPhotoUrl() {
        return null;
    }

    public ArrayList<UserInfo> getProviderData() {
        return providerData;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult(uid));
    }

    /** Deletes the local account and signs it out. */
    public Task<Void> delete() {
        auth.removeUser(this);
        return Tasks.forResult(null);
    }
}
