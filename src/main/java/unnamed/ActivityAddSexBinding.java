// View binding of res/layout/activity_add_sex.xml (the daily log's intimacy screen).
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dralavia.periodcalendar.newui.ui.entry.view.item.EntryItemView;
import com.dralavia.periodcalendar.utils.adaptive.AdaptiveContentLayout;

public final class ActivityAddSexBinding {
    public final RelativeLayout rootView;
    public final AdaptiveContentLayout adaptiveBottom;
    public final EntryItemView eivNo;
    public final EntryItemView eivProtected;
    public final EntryItemView eivUnprotected;
    public final EntryItemView eivYes;
    public final ImageView ivAdd;
    public final ImageView ivClose;
    public final ImageView ivEye;
    public final ImageView ivMinus;
    public final LinearLayout llCondom;
    public final LinearLayout llOrgasm;
    public final LinearLayout llTimes;
    public final RelativeLayout rlAnalysis;
    public final RelativeLayout rlSave;
    public final ScrollView svContent;
    public final TextView tvTimes;
    public final View vBottom;

    public ActivityAddSexBinding(RelativeLayout rootView, AdaptiveContentLayout adaptiveBottom, EntryItemView eivNo,
            EntryItemView eivProtected, EntryItemView eivUnprotected, EntryItemView eivYes, ImageView ivAdd,
            ImageView ivClose, ImageView ivEye, ImageView ivMinus, LinearLayout llCondom, LinearLayout llOrgasm,
            LinearLayout llTimes, RelativeLayout rlAnalysis, RelativeLayout rlSave, ScrollView svContent,
            TextView tvTimes, View vBottom) {
        this.rootView = rootView;
        this.adaptiveBottom = adaptiveBottom;
        this.eivNo = eivNo;
        this.eivProtected = eivProtected;
        this.eivUnprotected = eivUnprotected;
        this.eivYes = eivYes;
        this.ivAdd = ivAdd;
        this.ivClose = ivClose;
        this.ivEye = ivEye;
        this.ivMinus = ivMinus;
        this.llCondom = llCondom;
        this.llOrgasm = llOrgasm;
        this.llTimes = llTimes;
        this.rlAnalysis = rlAnalysis;
        this.rlSave = rlSave;
        this.svContent = svContent;
        this.tvTimes = tvTimes;
        this.vBottom = vBottom;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }
}
