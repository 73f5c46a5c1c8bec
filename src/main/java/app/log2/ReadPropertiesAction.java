/*
 * Loads a Properties set from a URL inside a PrivilegedAction. It returns null when there is no
 * stream or when an IOException occurs.
 */
package app.log2;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.PrivilegedAction;
import java.util.Properties;

final class ReadPropertiesAction implements PrivilegedAction {
    private final URL url;

    ReadPropertiesAction(URL url) {
        this.url = url;
    }

    @Override // java.security.PrivilegedAction
    public Object run() {
        InputStream inputStream = null;
        try {
            URLConnection urlConnection = this.url.openConnection();
            // Caching is off, so each call reads the URL's current content.
            urlConnection.setUseCaches(false);
            inputStream = urlConnection.getInputStream();
            if (inputStream == null) {
                return null;
            }
            Properties properties = new Properties();
            properties.load(inputStream);
            // If this close throws, the IOException handler below catches it, and the method
            // returns null even though loading succeeded.
            inputStream.close();
            return properties;
        } catch (IOException e2) {
            if (LogFactoryHelper.isDiagnosticsEnabled()) {
                LogFactoryHelper.logDiagnostic("Unable to read URL " + this.url);
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e3) {
                    if (LogFactoryHelper.isDiagnosticsEnabled()) {
                        LogFactoryHelper.logDiagnostic("Unable to close stream for URL " + this.url);
                    }
                }
            }
            return null;
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e4) {
                    if (LogFactoryHelper.isDiagnosticsEnabled()) {
                        LogFactoryHelper.logDiagnostic("Unable to close stream for URL " + this.url);
                    }
                }
            }
            // Only unchecked throwables reach this point, because IOException is caught above, so
            // run can rethrow after closing the stream without a throws clause.
            throw th;
        }
    }
}
