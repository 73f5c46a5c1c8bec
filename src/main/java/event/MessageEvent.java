// A message a page's view model hands to the page that observes it (action codes in Message.what).
package event;

import androidx.lifecycle.MutableLiveData;

public class MessageEvent<T> extends MutableLiveData<T> {
}
