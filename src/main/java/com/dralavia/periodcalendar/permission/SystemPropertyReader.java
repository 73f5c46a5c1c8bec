/*
 * Reads an Android system property by reflectively calling the hidden
 * android.os.SystemProperties.get(String) method.
 */
package com.dralavia.periodcalendar.permission;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemPropertyReader {
    // Reads a hidden system property via reflection; returns a fixed fallback value on failure.
    public static String getProperty(String propName) {
        // This value is returned when any of the four caught reflection exceptions occurs. It
        // matches none of the callers' version cases, so it lands in their default branches.
        String value = "1.635.175";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            // get is static, so the receiver passed to invoke is ignored.
            value = (String) get.invoke(c, propName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return value;
    }
}
