package com.dralavia.periodcalendar;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

/**
 * Base ViewModel that holds the Application.
 */
public abstract class AppViewModel extends AndroidViewModel {

    /**
     * Constructs an AppViewModel.
     *
     * @param application The Application instance
     */
    public AppViewModel(@NonNull Application application) {
        // AndroidViewModel keeps this Application, and subclasses read it back through
        // getApplication().
        super(application);
    }
}
