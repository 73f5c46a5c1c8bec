package app.backup2;

import java.util.ArrayList;

/**
 * Delivers a whole batch of results in one call.
 */
public interface ResultCallback<E> {
    void onResult(ArrayList<E> results);
}
