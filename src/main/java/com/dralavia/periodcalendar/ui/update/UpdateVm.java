/*
 * Backs a screen with four update entries and three action buttons. The entry list is fixed, each
 * UpdateItem pairing a title and description string resource with its index 0 to 3. selectedItem
 * starts at the first entry and is replaced by selectItem. Each send method builds a Message
 * carrying one action code and passes it to messageEvent through n.
 */
package com.dralavia.periodcalendar.ui.update;

import android.os.Message;

import androidx.lifecycle.t_2;

import model.UpdateItem;

import com.dralavia.periodcalendar.BaseViewModel;
import com.dralavia.periodcalendar.R;

import event.MessageEvent;

import java.util.List;

import kotlin.collections.r_2;

public final class UpdateVm extends BaseViewModel {

    private final List<UpdateItem> items = r_2.o(new UpdateItem[]{
            new UpdateItem(R.string.title_filter_pull_down, R.string.desc_filter_pull_down, 0),
            new UpdateItem(R.string.title_filter_layout, R.string.desc_filter_layout, 1),
            new UpdateItem(R.string.title_filter_taodao, R.string.desc_filter_taodao, 2),
            new UpdateItem(R.string.title_filter_taoqu, R.string.desc_filter_taoqu, 3)
    });

    private final int actionFirst = 0x1;
    private final int actionSecond = 0x2;
    private final int actionThird = 0x3;

    private final MessageEvent<Message> messageEvent = new MessageEvent<>();

    /**
     * Reads items, which works only because items is declared above. Field initialisers run in
     * order, so a later declaration would give a NullPointerException here.
     */
    private t_2<UpdateItem> selectedItem = new t_2<>(items.get(0));

    public final void sendActionSecond() {
        Message message = new Message();
        message.what = actionSecond;
        messageEvent.n(message);
    }

    public final void sendActionFirst() {
        Message message = new Message();
        message.what = actionFirst;
        messageEvent.n(message);
    }

    public final void sendActionThird() {
        Message message = new Message();
        message.what = actionThird;
        messageEvent.n(message);
    }

    public final List<UpdateItem> getItems() {
        return items;
    }

    public final t_2<UpdateItem> getSelectedItem() {
        return selectedItem;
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

    /**
     * position indexes items directly, so it must lie in 0 to 3. Any other value makes List.get
     * throw IndexOutOfBoundsException and leaves selectedItem unchanged.
     */
    public final void selectItem(int position) {
        selectedItem.n(items.get(position));
    }
}
