package androidx.appcompat.widget.alpha.utils;

import android.content.Context;
import android.content.pm.ProviderInfo;

import androidx.core.content.FileProvider;

public class FbFileProvider extends FileProvider {

    @Override
    public final void attachInfo(Context context, ProviderInfo providerInfo) {
        try {
            super.attachInfo(getProtectedContext(context), providerInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Context getProtectedContext(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (!context.isDeviceProtectedStorage()) {
            return context.createDeviceProtectedStorageContext();
        }
        return applicationContext;
    }
}
