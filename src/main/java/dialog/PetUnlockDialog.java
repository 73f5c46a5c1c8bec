// The pet screen's unlock dialog (0 ask to watch a video, 1 unlocked, 2 failed), shown by the pet egg dialog.
package dialog;

import android.content.Context;

import app.item.ValueHolder;

public class PetUnlockDialog {
    public interface PetUnlockListener {
        void onUnlock(ValueHolder pet);

        void onCancel(ValueHolder pet);
    }

    private final PetEggDialog dialog;

    public PetUnlockDialog(ValueHolder pet, int state) {
        dialog = new PetEggDialog(pet, state);
    }

    public void setPet(ValueHolder pet) {
        dialog.setPet(pet);
    }

    public void setListener(final PetUnlockListener listener) {
        dialog.setListener(new PetEggDialog.PetEggListener() {
            @Override
            public void onPetClaimed(ValueHolder pet) {
                listener.onCancel(pet);
            }

            @Override
            public void onWatchAdRequested(ValueHolder pet) {
                listener.onUnlock(pet);
            }
        });
    }

    public void show(Context context) {
        dialog.showDialog(context);
    }

    public void dismiss(Context context) {
        dialog.dismissDialog(context);
    }
}
