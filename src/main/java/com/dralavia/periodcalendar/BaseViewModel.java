/*
 * Empty abstract ViewModel base whose subclasses can also register as lifecycle observers.
 */
package com.dralavia.periodcalendar;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ViewModel;

public abstract class BaseViewModel extends ViewModel implements LifecycleObserver {

}
