// View binding of res/layout/activity_new_user.xml: the start/restore choice of the first-run page and its spacers.
package com.dralavia.periodcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dralavia.periodcalendar.R;

public final class ActivityNewUserBinding {
    public final ConstraintLayout root;
    public final LinearLayout llList;
    public final LinearLayout llRestore;
    public final LinearLayout llStart;
    public final View viewBottom;
    public final View viewSpace;
    public final View viewTop;

    public ActivityNewUserBinding(ConstraintLayout root, LinearLayout llList, LinearLayout llRestore, LinearLayout llStart,
            View viewBottom, View viewSpace, View viewTop) {
        this.root = root;
        this.llList = llList;
        this.llRestore = llRestore;
        this.llStart = llStart;
        this.viewBottom = viewBottom;
        this.viewSpace = viewSpace;
        this.viewTop = viewTop;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    public static ActivityNewUserBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.activity_new_user, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static ActivityNewUserBinding bind(View view) {
        int[] ids = {R.id.ll_list, R.id.ll_restore, R.id.ll_start, R.id.view_bottom, R.id.view_space, R.id.view_top};
        for (int id : ids) {
            if (view.findViewById(id) == null) {
                throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
            }
        }
        return new ActivityNewUserBinding((ConstraintLayout) view, view.findViewById(R.id.ll_list), view.findViewById(R.id.ll_restore),
                view.findViewById(R.id.ll_start), view.findViewById(R.id.view_bottom), view.findViewById(R.id.view_space),
                view.findViewById(R.id.view_top));
    }
}
