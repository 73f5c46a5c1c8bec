/*
 * Edits the note text of a Cell received in the launching intent and saves it when the user
 * leaves. onCreate inflates a NoteBinding, reads the cell through initData, wires the back and
 * save views, fills the input and posts a delayed task that pendingFocus tracks. saveAndExit hides
 * the keyboard, writes the text into the cell's note and posts a SaveNoteRunnable. rebuildLayout
 * swaps in a freshly inflated binding and carries over the ad views, text, selection, focus and
 * listeners, so views must be read from binding after it runs.
 */
package com.dralavia.periodcalendar.newui.ui.entry;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.dralavia.periodcalendar.model.Cell;

import java.util.Set;
import java.util.WeakHashMap;

import unnamed.AppConstants;
import unnamed.BaseActivity;
import unnamed.DimensionListener;
import unnamed.KotlinIntrinsics;
import unnamed.LayoutCallback;
import unnamed.ListLoadTask;
import unnamed.NoteBinding;
import unnamed.NoteClickListener;
import unnamed.SaveNoteRunnable;
import unnamed.ThemeHelper;

public class AddNoteActivity extends BaseActivity {

    public static final int NO_FLAG = 0x00000000;

    public NoteBinding binding;
    public Cell cell;
    public String noteText;
    public boolean pendingFocus;

    public AddNoteActivity() {
        super(0);
    }

    @Override
    public final void setTAG() {
        TAG = "AddNoteActivity";
    }

    @Override
    public final void initData() {
        // Precondition: the intent carries a Cell under "cell" whose note is non-null, since both
        // are dereferenced here and again in saveAndExit.
        cell = (Cell) getIntent().getSerializableExtra("cell");
        noteText = cell.getNote().getNote();
    }

    @Override
    public final void onBackPressedCompat() {
        saveAndExit();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        dontCheckPwd = true;
        super.onCreate(savedInstanceState);
        // Screens 480 pixels wide or narrower skip loading the banner ad.
        if (getResources().getDisplayMetrics().widthPixels <= 480) {
            dontLoadBannerAd = true;
        }
        binding = NoteBinding.inflate(getLayoutInflater());
        setContentViewCustom((RelativeLayout) binding.rootLayout, true);
        // Runs before setText below, which needs noteText.
        initData();

        binding.backButton.setOnClickListener(new NoteClickListener(this, 0));
        ((RelativeLayout) binding.saveLayout).setOnClickListener(new NoteClickListener(this, 1));

        ((EditText) binding.noteEdit).setText(noteText);
        // While this flag is true, rebuildLayout posts the same delayed task again against the new
        // binding.
        pendingFocus = true;
        ((EditText) binding.noteEdit).postDelayed(new ListLoadTask(this, binding, false, 5), 300L);

        watchAdaptiveDimensions(new DimensionListener(this, 7));
    }

    public final void saveAndExit() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((EditText) binding.noteEdit).getWindowToken(), 0);
        
        String oldNote = cell.getNote().getNote();
        String newNote = String.valueOf(((EditText) binding.noteEdit).getText());
        // Computed before the note is overwritten, so an unchanged "abc" gives false. The flag is
        // handed to SaveNoteRunnable.
        boolean changed = !oldNote.equals(newNote);
        
        cell.getNote().setNote(String.valueOf(((EditText) binding.noteEdit).getText()));
        // Posted to the main looper 100 ms later, after the keyboard has been asked to hide.
        new Handler(Looper.getMainLooper()).postDelayed(new SaveNoteRunnable(this, changed, 0), 100L);
    }

    /**
     * Re-inflates the layout, carrying over the ad views, text, selection and focus.
     */
    public static void rebuildLayout(AddNoteActivity activity) {
        NoteBinding oldBinding = activity.binding;

        EditText oldInput = (EditText) oldBinding.noteEdit;
        LinearLayout oldFrameLayout = (LinearLayout) oldBinding.adLayout;

        // Text, selection and focus are read here, before re-inflation discards the old views.
        String prevText = oldInput.getText().toString();
        int prevStart = oldInput.getSelectionStart();
        int prevEnd = oldInput.getSelectionEnd();
        boolean hadFocus = oldInput.hasFocus();

        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(oldInput);
        // False when the old input has no insets.
        boolean keyboardWasVisible = insets != null && insets.isVisible(WindowInsetsCompat.Type.ime());

        NoteBinding newBinding = NoteBinding.inflate(activity.getLayoutInflater());
        EditText newInput = (EditText) newBinding.noteEdit;
        LinearLayout newFrameLayout = (LinearLayout) newBinding.adLayout;

        newFrameLayout.setVisibility(oldFrameLayout.getVisibility());
        // Always takes index 0 because each removal shifts the rest down. Each child leaves its
        // old parent before it is added, because an Android view can have only one parent.
        while (oldFrameLayout.getChildCount() > 0) {
            View child = oldFrameLayout.getChildAt(0);
            oldFrameLayout.removeViewAt(0);
            newFrameLayout.addView(child);
        }

        activity.setContentViewCustom((RelativeLayout) newBinding.rootLayout, true);
        // binding and ad_layout switch together so that later calls reach the new views.
        activity.binding = newBinding;
        activity.ad_layout = newFrameLayout;

        Set reapplyFlags = AppConstants.reapplyFlags;
        ThemeHelper.getInstance().onAdLayoutReplaced(oldFrameLayout, newFrameLayout);
        KotlinIntrinsics.setupAdLayout(activity, newFrameLayout);

        newInput.setText(prevText);
        // Clamps both ends into 0..length. A start of -1 (no selection) becomes 0, and an end of
        // 12 on 10 characters becomes 10.
        int safeStart = Math.max(0, Math.min(prevStart, prevText.length()));
        int safeEnd = Math.max(0, Math.min(prevEnd, prevText.length()));
        newInput.setSelection(safeStart, safeEnd);

        // The new views carry no listeners, so the back and save handlers are attached again.
        activity.binding.backButton.setOnClickListener(new NoteClickListener(activity, 0));
        ((RelativeLayout) activity.binding.saveLayout).setOnClickListener(new NoteClickListener(activity, 1));

        if (hadFocus) {
            newInput.requestFocus();
        }
        if (activity.pendingFocus) {
            activity.pendingFocus = true;
            newInput.postDelayed(new ListLoadTask(activity, newBinding, false, 5), 300L);
        }

        // Finishing waits until newInput has been laid out; the callback is built with the new
        // binding and whether the keyboard was showing.
        activity.finishAdaptiveRebindAfterLayout(newInput, new LayoutCallback(activity, newBinding, keyboardWasVisible, 0));
    }
}
