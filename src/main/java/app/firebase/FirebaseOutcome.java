/*
 * Abstract result exposing a message and a FirebaseException.
 */
package app.firebase;

import com.google.firebase.FirebaseException;

public abstract class FirebaseOutcome {
    public abstract String getMessage();

    public abstract FirebaseException getException();
}
