// The app database access used by the setup screen (the app's DatabaseUtils).
package unnamed;

import com.dralavia.periodcalendar.data.DatabaseUtils;

public class DatabaseHelper extends DatabaseUtils {
}
