/*
 * Lets the user edit the note attached to a calendar cell and saves it when the screen is left.
 * onCreate binds the themed views and reads the cell and its note text from the intent. It then
 * fills the edit field and forces the soft keyboard open. The back key and the back and right
 * buttons all go through saveNote. saveNote stores the text on the cell's note, persists it, sets
 * a result that depends on the from extra and finishes.
 */
package com.dralavia.periodcalendar.subnote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.config.AppSettings;
import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.theme.ThemeHelper;

public class NoteAddNoteActivity extends BaseActivity {

    private EditText noteEdit;
    private int fromSource;
    private Cell cell;
    private ImageButton backButton;
    private String noteText;
    private TextView titleView;
    private ImageButton rightButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        adMobId = "YOUR_ADMOB_AD_UNIT_ID";
        fbPlacementId = "YOUR_FB_PLACEMENT_ID";
        fbPlacementId2 = "YOUR_FB_PLACEMENT_ID_2";
        super.onCreate(savedInstanceState);
        setContentView(ThemeHelper.inflateThemeLayout(this, R.layout.note_add_note));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // A width of 320 pixels or less sets the smallScreen flag inherited from the base
        // activity.
        if (screenWidth <= 320) {
            smallScreen = true;
        }
        // Order matters: setupViews uses the views bound here and the noteText that loadCell
        // reads.
        bindViews();
        loadCell();
        setupViews();
    }

    @Override
    public void setPageName() {
        pageName = "添加note页面";
    }

    public void bindViews() {
        backButton = (ImageButton) findViewById(ThemeHelper.getThemeId(this, R.id.bt_back));
        titleView = (TextView) findViewById(ThemeHelper.getThemeId(this, R.id.top_title));
        rightButton = (ImageButton) findViewById(ThemeHelper.getThemeId(this, R.id.bt_right));
        noteEdit = (EditText) findViewById(ThemeHelper.getThemeId(this, R.id.note));
    }

    public void setupViews() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveNote();
            }
        });
        titleView.setText(getString(R.string.add_note_title));
        // Holo skins replace the note field with an extended layout below the ad area
        if(ThemeHelper.getThemePackageName(NoteAddNoteActivity.this)
                .equals("com.dralavia.periodcalendar.skin.holo.blue")
                || ThemeHelper.getThemePackageName(NoteAddNoteActivity.this)
                .equals("com.dralavia.periodcalendar.skin.holo.green")) {
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveNote();
                }
            });
            // The extended layout is added below the ad area in the field's parent. noteEdit is
            // rebound to the new layout's field, so the later setText and saveNote use the visible
            // field.
            try{
                noteEdit.setVisibility(View.GONE);
                View v = LayoutInflater.from(NoteAddNoteActivity.this).inflate(
                        R.layout.note_add_note_extend, null);
                RelativeLayout rl = (RelativeLayout) noteEdit.getParent();
                // If the parent is null, the replacement is never added and noteEdit still points
                // at the hidden original field.
                if(rl != null) {
                    RelativeLayout.LayoutParams params =
                            new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.BELOW,
                            ThemeHelper.getThemeId(NoteAddNoteActivity.this, R.id.ad_layout));
                    rl.addView(v, params);
                    noteEdit = (EditText) v.findViewById(R.id.note);
                    noteEdit.setTextColor(0xff666666);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        noteEdit.setText(noteText);
        noteEdit.requestFocus();
        InputMethodManager inputMethodManager =
                (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard open so typing can start at once in the focused field.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveNote();
            }
        });
    }

    public void loadCell() {
        Intent intent = getIntent();
        fromSource = intent.getIntExtra("from", 0);
        cell = (Cell) intent.getSerializableExtra("cell");
        // The intent must carry a cell with a non-null note, since both are dereferenced.
        // Appending an empty string makes the stored value a String.
        noteText = cell.getNote().getNote() + "";
    }

    private void saveNote() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard opened in setupViews before the screen closes.
        inputMethodManager.hideSoftInputFromWindow(noteEdit.getWindowToken(), 0);
        cell.getNote().setNote(noteEdit.getText() + "");
        // The database write happens before the result is set, so the caller gets back a note that
        // is already saved.
        AppSettings.dateHelper.updateNote(this, AppSettings.database, cell.getNote());
        switch (fromSource) {
            // A from value of 0 returns the new text and the note id. A value of 1 returns only
            // RESULT_OK, and any other value sets no result.
            case 0:
                Intent intent = new Intent();
                intent.putExtra("note", noteEdit.getText() + "");
                intent.putExtra("_id", cell.getNote().getId());
                setResult(Activity.RESULT_OK, intent);
                break;
            case 1:
                setResult(Activity.RESULT_OK);
                break;
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves and finishes through saveNote and returns true, so the default back handling
        // does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveNote();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
