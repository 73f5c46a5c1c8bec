// Taps of the intimacy screen (AddSexActivity), chosen by index: 0 save, 1 analysis, 2 close, 3 section options, 4-7 the four choices, 8/9 count down/up.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.newui.ui.entry.view.item.EntryItemView;

import com.dralavia.periodcalendar.newui.ui.entry.sex.AddSexActivity;

import app.core.DateUtils;

public final class EntryClickListener implements View.OnClickListener {
    private final AddSexActivity activity;
    private final int action;

    public EntryClickListener(AddSexActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        ActivityAddSexBinding b = activity.viewBinding;
        switch (action) {
            case 0:
                save();
                break;
            case 1: { // the intimacy analysis
                Intent intent = new Intent().setClassName(activity, "com.dralavia.periodcalendar.newui.ui.entry.sex.SexAnalysisActivity");
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                }
                break;
            }
            case 2:
                activity.onBackPressedCompat();
                break;
            case 3: { // which sections show; onActivityResult re-reads them
                Intent intent = new Intent().setClassName(activity, "com.dralavia.periodcalendar.subnote.intercourse.OptionActivity");
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivityForResult(intent, 1);
                }
                break;
            }
            case 4: // protected
            case 5: // unprotected
                choose(action == 4 ? 1 : 0);
                break;
            case 6: // orgasm
            case 7: // no orgasm
                activity.orgasm = activity.orgasm == (action == 6 ? 2 : 1) ? 0 : (action == 6 ? 2 : 1);
                ((EntryItemView) b.eivYes).setCheckedState(activity.orgasm == 2, activity.orgasm == 2);
                ((EntryItemView) b.eivNo).setCheckedState(activity.orgasm == 1, activity.orgasm == 1);
                if (activity.sexTimes == 0) {
                    setTimes(1);
                }
                break;
            case 8:
                if (activity.sexTimes > 0) {
                    setTimes(activity.sexTimes - 1);
                }
                break;
            case 9:
                if (activity.sexTimes < 99) {
                    setTimes(activity.sexTimes + 1);
                }
                break;
            default:
                break;
        }
    }

    /** A second tap on the chosen item clears the choice. */
    private void choose(int condom) {
        ActivityAddSexBinding b = activity.viewBinding;
        activity.condom = activity.condom == condom ? -1 : condom;
        ((EntryItemView) b.eivProtected).setCheckedState(activity.condom == 1, activity.condom == 1);
        ((EntryItemView) b.eivUnprotected).setCheckedState(activity.condom == 0, activity.condom == 0);
        if (activity.sexTimes == 0) {
            setTimes(1);
        }
    }

    private void setTimes(int times) {
        activity.sexTimes = times;
        activity.viewBinding.tvTimes.setText(String.valueOf(times));
        activity.refreshTimesState();
    }

    /** Writes the choices into the day's note, saves it and closes with RESULT_OK. */
    private void save() {
        NoteCompat note = activity.cell.getNote();
        boolean intimate = activity.sexTimes > 0;
        note.setIntimate(intimate ? 1 : 0);
        note.setSextimes(intimate ? activity.sexTimes : 1);
        note.setOrgansm(intimate ? activity.orgasm : 0);
        note.setCondom(intimate ? activity.condom : 0);
        note.intimateFlag = intimate && activity.condom >= 0 ? 0 : 1;
        note.updateTime = System.currentTimeMillis();
        DateUtils.calculator.updateNote(activity, DateUtils.periodDao, note);
        if (intimate) {
            Analytics.logItemAdded("sex");
        }
        if (!activity.funnelEditReported) {
            activity.markFunnelReported();
        }
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
