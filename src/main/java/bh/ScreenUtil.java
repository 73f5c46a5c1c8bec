// Screen sizes under the name the weight screen uses (see app.backup2.ScreenUtils).
package bh;

public class ScreenUtil extends app.backup2.ScreenUtils {
}
