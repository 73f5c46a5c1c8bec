/*
 * Attaches OAuth2 bearer tokens from Google Play services to outgoing HTTP requests for one chosen
 * device account. forScopes builds the scope string, and setAccount or setAccountName picks the
 * account. initialize then installs a fresh RetryHandler on each request, as both its interceptor
 * and its unsuccessful-response handler. Before a request is sent, the handler gets a token
 * through fetchToken and sets the Authorization header. On the first 401 it passes the stored
 * token to GoogleAuthUtil.e and returns true. Google auth exceptions are wrapped in IOException
 * subclasses so they can pass through the HTTP layer.
 */
package auth;

import android.accounts.Account;
import android.content.Context;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAuthIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.util.BackOff;
import com.google.api.client.util.BackOffUtils;
import com.google.api.client.util.Joiner;
import com.google.api.client.util.Preconditions;
import com.google.api.client.util.Sleeper;

import java.io.IOException;
import java.util.Collection;

import account.AccountStore;
import http.HttpRequest;
import http.HttpResponse;
import http.RequestInitializer;
import http.RequestInterceptor;
import http.UnsuccessfulResponseHandler;

public class GoogleAccountCredential implements RequestInitializer {
    private Account account;
    private String accountName;
    final Context context;
    private final AccountStore accountManager;
    private BackOff backOff;
    final String scope;
    private Sleeper sleeper;

    public GoogleAccountCredential(Context context, String scope) {
        super();
        this.sleeper = Sleeper.DEFAULT;
        this.accountManager = new AccountStore(context);
        this.context = context;
        this.scope = scope;
    }

    public static GoogleAccountCredential forScopes(Context context, Collection<String> collection) {
        // b is true only for a non-null collection with at least one element, so an empty or null
        // collection makes checkArgument throw IllegalArgumentException.
        boolean b = collection != null && collection.iterator().hasNext();
        Preconditions.checkArgument(b);
        // Example: scopes ["a", "b"] give "oauth2: a b".
        String string = "oauth2: " + Joiner.on(' ').join(collection);
        return new GoogleAccountCredential(context, string);
    }

    @Override
    public void initialize(final HttpRequest request) {
        // A new handler per request keeps the retried flag and the stored token separate for each
        // request.
        final GoogleAccountCredential.RetryHandler retryHandler = new GoogleAccountCredential.RetryHandler();
        request.setInterceptor(retryHandler);
        request.setUnsuccessfulResponseHandler(retryHandler);
    }

    public String fetchToken() throws GoogleAuthException, IOException {
        if (this.backOff != null) {
            this.backOff.a();
        }
        // Retries on I/O failures for as long as the back-off allows it
        while (true) {
            try {
                return GoogleAuthUtil.getToken(this.context, this.accountName, this.scope);
            } catch (IOException e) {
                try {
                    // BackOffUtils.next sleeps for the next interval and returns true to ask for
                    // another attempt; false means the back-off is used up, and the loop falls
                    // through to rethrow.
                    if (this.backOff != null && BackOffUtils.next(this.sleeper, this.backOff)) {
                        continue;
                    }
                } catch (InterruptedException ex) {
                    // An interrupt during that sleep also leads to another attempt rather than
                    // ending the loop.
                    continue;
                }
                // With no back-off set, or once it is exhausted, the original IOException reaches
                // the caller.
                throw e;
            }
        }
    }

    public final GoogleAccountCredential setAccount(final Account account) {
        this.account = account;
        String name = null;
        if (account != null) {
            name = account.name;
        }
        // A null account clears the name as well, so accountName never names a different account
        // than the one held.
        this.accountName = name;
        return this;
    }
    
    public final GoogleAccountCredential setAccountName(String accountName) {
        // The name is kept only if AccountStore finds a matching account; for an unknown name,
        // both account and accountName become null.
        this.accountName = (this.account = this.accountManager.getAccountByName(accountName)) == null ? null : accountName;
        return this;
    }
    
    class RetryHandler implements RequestInterceptor, UnsuccessfulResponseHandler {
        /**
         * Limits each request to a single 401 retry.
         */
        boolean retried;
        /**
         * The last token fetched, kept so handleResponse can hand that exact token to
         * GoogleAuthUtil.e.
         */
        String token;
        
        RetryHandler() {
            this.retried = false;
        }
        
        @Override
        public void intercept(final HttpRequest httpRequest) throws IOException {
            try {
                final String token = GoogleAccountCredential.this.fetchToken();
                this.token = token;
                httpRequest.getHeaders().setAuthorization("Bearer " + token);
            }
            catch (GooglePlayServicesAvailabilityException ex) {
                // The two specific exceptions are subclasses of GoogleAuthException, so they must
                // be caught before it to keep their own wrapper types.
                throw new GooglePlayServicesAvailabilityIOException(ex);
            }
            catch (UserRecoverableAuthException ex2) {
                throw new UserRecoverableAuthIOException(ex2);
            }
            catch (GoogleAuthException ex3) {
                throw new GoogleAuthIOException(ex3);
            }
        }
        
        @Override
        public boolean handleResponse(final HttpRequest httpRequest, final HttpResponse httpResponse, final boolean b) {
            // Only the first 401 is handled; any other status, or a second 401, returns false.
            if (httpResponse.getStatusCode() == 401 && !this.retried) {
                this.retried = true;
                GoogleAuthUtil.e(GoogleAccountCredential.this.context, this.token);
                return true;
            }
            return false;
        }
    }
}
