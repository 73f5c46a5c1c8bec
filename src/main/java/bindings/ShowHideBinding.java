// View binding of a_show_hide_theme_pets (the show/hide themes and pets screen).
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.view.PCRootLayout;

public final class ShowHideBinding {
    public final PCRootLayout rootLayout;
    public final Toolbar toolbar;
    public final RecyclerView themeList;
    public final TextView petTitle;
    public final RecyclerView petList;

    private ShowHideBinding(PCRootLayout rootLayout, Toolbar toolbar, RecyclerView themeList, TextView petTitle, RecyclerView petList) {
        this.rootLayout = rootLayout;
        this.toolbar = toolbar;
        this.themeList = themeList;
        this.petTitle = petTitle;
        this.petList = petList;
    }

    public PCRootLayout getRoot() {
        return rootLayout;
    }

    public static ShowHideBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ShowHideBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.a_show_hide_theme_pets, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ShowHideBinding bind(View root) {
        return new ShowHideBinding((PCRootLayout) root,
                (Toolbar) root.findViewById(R.id.toolbar),
                (RecyclerView) root.findViewById(R.id.theme_list),
                (TextView) root.findViewById(R.id.pet_title),
                (RecyclerView) root.findViewById(R.id.pet_list));
    }
}
