// The account screen's data objects.
package db;

public class Databases {
    public static final UserManager userManager = new UserManager();
    public static final DateFormatter dateFormatter = new DateFormatter();
}
