/*
 * Subclasses the Facebook AdView so that destroy() also runs a no-argument method named
 * sortChildren, found by reflection on this class or an ancestor. The lookup happens once per
 * instance in the field initializer. If no such method exists, destroy does only the superclass
 * work.
 */
package com.dralavia.periodcalendar.view;

import android.content.Context;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.lang.reflect.Method;

public class NonLeakFacebookAdView extends AdView {
    /**
     * Null when no class up to Object declares sortChildren; getClass() here already gives the
     * runtime class, since field initializers run after the super constructor.
     */
    private Method sortChildrenMethod = findDeclaredMethod(this, "sortChildren");

    public NonLeakFacebookAdView(Context context, String placementId, AdSize adSize) {
        super(context, placementId, adSize);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (sortChildrenMethod != null) {
            try {
                // getDeclaredMethod can return a non-public method, so access must be opened
                // before invoke; any failure is printed, not thrown.
                sortChildrenMethod.setAccessible(true);
                sortChildrenMethod.invoke(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Looks the method up on the class and its superclasses.
    private static Method findDeclaredMethod(Object o, String methodName) {
        Class<?> cls = o.getClass();
        // getDeclaredMethod searches only the exact class, so the loop climbs:
        // NonLeakFacebookAdView, then AdView, then each ancestor, stopping before Object.
        while (cls != Object.class) {
            try {
                return cls.getDeclaredMethod(methodName);
            } catch (Exception e) {
            }
            cls = cls.getSuperclass();
        }
        return null;
    }
	
}
