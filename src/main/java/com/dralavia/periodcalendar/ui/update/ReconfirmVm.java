/*
 * Holds a confirmation screen's observable title and an event that carries user actions. Callers
 * send one of the three action codes from the getters, and observers compare the received
 * Message.what against those same getters.
 */
package com.dralavia.periodcalendar.ui.update;

import android.os.Message;

import androidx.lifecycle.MutableLiveData;

import com.dralavia.periodcalendar.BaseViewModel;

import event.MessageEvent;

public final class ReconfirmVm extends BaseViewModel {

    private final int actionFirst = 0x1;
    private final int actionSecond = 0x2;
    private final int actionThird = 0x3;

    private final MessageEvent<Message> messageEvent = new MessageEvent<>();

    private MutableLiveData<String> titleData = new MutableLiveData<>();

    /**
     * Wraps any int, not only the three action codes, in a new Message and hands it to the event
     * through setValue.
     */
    public final void sendMessage(int what) {
        Message message = new Message();
        message.what = what;
        messageEvent.setValue(message);
    }

    public final MutableLiveData<String> getTitleData() {
        return titleData;
    }

    public final int getActionFirst() {
        return actionFirst;
    }

    public final int getActionSecond() {
        return actionSecond;
    }

    public final int getActionThird() {
        return actionThird;
    }

    public final MessageEvent<Message> getMessageEvent() {
        return messageEvent;
    }
}
