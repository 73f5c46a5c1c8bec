// View model of a third-level show/hide option list (the binding only holds it; no page in the tree fills one).
package settings;

import androidx.lifecycle.ViewModel;

public class ThirdSettingsModel extends ViewModel {
}
