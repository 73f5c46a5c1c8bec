// The data-binding component interface the data-binding compiler generates for an app; the app declares no binding adapters, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
