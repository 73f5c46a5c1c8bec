// Marker type of the values an indicator animation hands to its listener (the model.Int* holders).
package values;

public interface AnimatedValue {
}
