/*
 * Public mutable fields pairing an arbitrary object with start and end indexes.
 */
package app.item;

public class ValueHolder {
    public Object value;
    public int startIndex;
    public int endIndex;
}
