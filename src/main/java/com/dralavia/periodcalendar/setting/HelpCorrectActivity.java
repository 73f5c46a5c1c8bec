/*
 * Collects pairs of current text and suggested text and sends them in one email. Each valid pair
 * goes through saveCorrection, which clears both inputs, formats the pair as two labelled lines,
 * appends it to historyItems and adds a matching row to historyList. A row's delete icon, after a
 * confirmation dialog, removes both the row and its list entry. The send button builds the mail
 * body from historyItems and starts an ACTION_SEND intent, with a retry if the first one finds no
 * handler. initHistory must run before any click, since both listeners and saveCorrection use
 * historyItems.
 */
package com.dralavia.periodcalendar.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.ToolbarActivity;
import com.dralavia.periodcalendar.report.ErrorReporter;
import com.dralavia.periodcalendar.dialog.AlertDialogHelper;
import com.dralavia.periodcalendar.utils.MailUtils;
import com.dralavia.periodcalendar.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HelpCorrectActivity extends ToolbarActivity {

    private EditText oldTextInput;
    private EditText newTextInput;
    private Button continueButton;
    private Button sendButton;
    private LinearLayout historyList;
    /**
     * Holds the same strings, in the same order, as the rows shown in historyList; only this list
     * is read when the email is built.
     */
    private ArrayList<String> historyItems;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_help_correct);
        setupViews();
        initHistory();
        initListeners();
    }

    @Override
    public void setupViews() {
        super.setupViews();
        oldTextInput = (EditText) findViewById(R.id.old_string);
        newTextInput = (EditText) findViewById(R.id.new_string);
        historyList = (LinearLayout) findViewById(R.id.history_list);
        continueButton = (Button) findViewById(R.id.continue_report);
        sendButton = (Button) findViewById(R.id.send);

    }

    public void initListeners() {
        setTitle(getString(R.string.help_us_correction));
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldString = oldTextInput.getText()
                        .toString()
                        .trim();
                String newString = newTextInput.getText()
                        .toString()
                        .trim();
                // Both inputs are trimmed, so whitespace-only text counts as empty; the current
                // text is checked first, so with both empty only its tip appears.
                if (oldString.equals("")) {
                    ToastUtils.show(new WeakReference<>(HelpCorrectActivity.this), getString(R.string.input_present_tip),
                            "翻译纠错页/未输入当前文字");
                    return;
                } else if (newString.equals("")) {
                    ToastUtils.show(new WeakReference<>(HelpCorrectActivity.this), getString(R.string.input_suggest_tip),
                            "");
                    return;
                }
                // Continue records the pair and keeps the screen open for another entry; nothing
                // is sent.
                saveCorrection(oldString, newString);
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldString = oldTextInput.getText()
                        .toString()
                        .trim();
                String newString = newTextInput.getText()
                        .toString()
                        .trim();
                // With no saved entries both fields are required, and the pair is saved before
                // sending so the email holds at least one entry.
                if (historyItems.size() == 0) {
                    if (oldString.equals("")) {
                        ToastUtils.show(new WeakReference<>(HelpCorrectActivity.this),
                                getString(R.string.input_present_tip), "翻译纠错页/未输入当前文字");
                        return;
                    } else if (newString.equals("")) {
                        ToastUtils.show(new WeakReference<>(HelpCorrectActivity.this),
                                getString(R.string.input_suggest_tip), "");
                        return;
                    }
                    saveCorrection(oldString, newString);
                    sendReportByEmail();
                } else {
                    // Once entries exist, a half-filled form is ignored without a tip and the
                    // saved entries are sent; a fully filled form is added first.
                    if (!oldString.equals("") && !newString.equals("")) {
                        saveCorrection(oldString, newString);
                    }
                    sendReportByEmail();
                }
            }
        });
    }

    public void initHistory() {
        historyItems = new ArrayList<>();
    }

    private void addHistoryView(final String history) {
        historyList.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View item = inflater.inflate(R.layout.help_us_correct_item, null);
        TextView historyL = (TextView) item.findViewById(R.id.input_history);
        ImageView delete = (ImageView) item.findViewById(R.id.delete);
        // Deletion waits for the dialog's positive button; cancel leaves both the row and the
        // entry.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(
                        HelpCorrectActivity.this);
                builder.setTitle(getString(R.string.tip));
                builder.setMessage(getString(R.string.delete_tip));
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        historyList.removeView(item);
                        // remove(Object) drops the first equal string, so if the same pair was
                        // saved twice one copy goes and the email text matches the remaining rows.
                        historyItems.remove(history);
                        // Hides the list once its last row is gone; the next addHistoryView makes
                        // it visible again.
                        if (historyList.getChildCount() == 0) {
                            historyList.setVisibility(View.GONE);
                        }
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), null);
                builder.create()
                        .show();
            }
        });
        historyL.setText(history);
        historyList.addView(item);

    }

    private void saveCorrection(String oldString, String newString) {
        // Inputs are cleared before recording, so the fields are ready for the next pair.
        oldTextInput.setText("");
        newTextInput.setText("");
        StringBuffer h = new StringBuffer();
        // For current "Start" and suggestion "Begin" this yields "Start(<present>)" then a newline
        // and "Begin(<suggest>)", where the labels come from string resources.
        h.append(oldString)
                .append("(")
                .append(getString(R.string.present))
                .append(")");
        h.append("\n")
                .append(newString)
                .append("(")
                .append(getString(R.string.suggest))
                .append(")");
        historyItems.add(h.toString());

        addHistoryView(h.toString());
    }

    /**
     * 发送邮件反馈
     */
    private void sendReportByEmail() {
        StringBuffer s = new StringBuffer();
        // The body opens with a header naming the display language of the inherited locale, then
        // each entry follows after a blank line.
        s.append(getString(R.string.set_help_us_correct_content, locale.getDisplayLanguage()));
        for (int i = 0; i < historyItems.size(); i++) {
            // Entries from saveCorrection always contain their labels, so this check never skips
            // one of them.
            if (!historyItems.get(i)
                    .equals("")) {
                s.append("\n\n")
                        .append(historyItems.get(i));
            }
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
            intent.putExtra(Intent.EXTRA_SUBJECT,
                    getString(R.string.set_help_us_correct_title, locale.getDisplayLanguage()));
            intent.putExtra(Intent.EXTRA_TEXT, s.toString());// for text
            // Targets a specific mail package only when MailUtils reports it available; if that
            // start throws ActivityNotFoundException the catch block sends without a package.
            if (MailUtils.isGmailAvailable(this)) {
                intent.setPackage("com.google.android.gm");
            }
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            // if no gmailapp
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
            intent.putExtra(Intent.EXTRA_SUBJECT,
                    getString(R.string.set_help_us_correct_title, locale.getDisplayLanguage()));
            intent.putExtra(Intent.EXTRA_TEXT, s.toString());// for text
            startActivity(intent);
            ErrorReporter.getInstance()
                    .report(this, ex);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes at once, so saved entries that were not sent are dropped.
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void setPageTitle() {
        pageName = "帮助翻译页面";
    }
}
