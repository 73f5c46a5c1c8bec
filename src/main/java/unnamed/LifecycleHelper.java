// The signed-in state of the old-UI sync page as live data, so the page shows it again when it changes.
package unnamed;

import androidx.lifecycle.MutableLiveData;

public final class LifecycleHelper extends MutableLiveData<Boolean> {
}
