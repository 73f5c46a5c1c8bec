// The pill database under the name the pill screens give its type; see com.dralavia.periodcalendar.data.PillDao.
package ne;

import com.dralavia.periodcalendar.data.PillDao;

public class PillManager extends PillDao {
}
