// Base of the full-page detail screens of the old UI (the BMI chart): the new-UI base with its size-change callbacks.
package unnamed;

public class BaseCompatActivity extends BaseActivity2 {
}
