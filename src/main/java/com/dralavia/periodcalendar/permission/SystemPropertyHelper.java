/*
 * Reads an Android system property by calling android.os.SystemProperties.get(String) through
 * reflection. If the class or method can't be found or invoked, it returns a fixed fallback string
 * instead.
 */
package com.dralavia.periodcalendar.permission;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemPropertyHelper {
    /**
     * 获取系统属性
     *
     * @param property 属性key
     * @return 属性值
     */
    public static String getSystemProperty(String property) {
        try {
            Class spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getDeclaredMethod("get", String.class);
            // get is static, so invoke ignores the Class object passed as the receiver.
            return (String) method.invoke(spClz, property);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return "1.746.294.GP";
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return "1.746.294.GP";
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return "1.746.294.GP";
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return "1.746.294.GP";
        }
    }
}
