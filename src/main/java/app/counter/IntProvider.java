/*
 * Supplies a single integer count through getCount.
 */
package app.counter;

public interface IntProvider {

    int getCount();
}
