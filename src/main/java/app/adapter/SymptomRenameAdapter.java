/*
 * Shows the symptom list (type 0) or the mood list (any other type), where each row can be hidden
 * with a checkbox and renamed through a dialog. Hidden ids and custom names live in two strings
 * that are loaded from DateUtils at construction. Each edit changes a string in memory and writes
 * it back at once through the matching DateUtils setter. getView reads both strings to draw rows:
 * the checkbox area edits the hidden-id string, and row taps open showRenameDialog, which calls
 * saveRename or resetRename and then refreshes the list. The activity's mOnButtonClicked flag
 * keeps a second dialog from opening while one is showing.
 */
package app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;

import app.log.CrashReporter;
import dialog.ThemedAlertDialog;
import app.backup2.VibratorHelper;
import app.core.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SymptomRenameAdapter extends BaseAdapter {
  private static final int defaultFlag = 0;
  private Context context;
  private int type = 0;
  /**
   * Sets row order: the row at position n shows the item whose id is ids.get(n), looked up in
   * items.
   */
  private ArrayList<Integer> ids;
  /**
   * Holds excluded ids as one comma-delimited string with each id wrapped in commas, such as
   * ",3,7,". An id found here is drawn unchecked.
   */
  private String selectedIds = "";
  /**
   * Holds custom names as JSON. It is either empty or an object with a symp_rename_list or
   * mood_rename_list array of single-key objects that map id text to a name, such as [{"12":"New
   * name"}].
   */
  private String renameJson = "";

  /**
   * 判断是否需要从右到左的排版方式来适配 Rtl language
   */
  private boolean rtl = false;
  /**
   * key: id
   * value: name, img
   */

  private LinkedHashMap<Integer, HashMap<String, Integer>> items;

  public SymptomRenameAdapter(Context context,
                              LinkedHashMap<Integer, HashMap<String, Integer>> items,
                              ArrayList<Integer> ids, int type) {
    super();
    this.context = context;
    this.items = items;
    this.ids = ids;
    this.type = type;
    if (type == 0) {
      renameJson = DateUtils.getSymptomRenames(context);
      selectedIds = DateUtils.getSymptomExcludedIds(context);
    } else {
      renameJson = DateUtils.getMoodRenames(context);
      selectedIds = DateUtils.getMoodExcludedIds(context);
    }
    rtl = DateUtils.isRtl(((BaseActivity)context).locale);
  }

  @Override
  public int getCount() {
    if (ids != null) {
      return ids.size();
    } else {
      return 0;
    }
  }

  /**
   * Both methods return the position itself, so rows are identified by position rather than by
   * their id in ids.
   */
  @Override
  public Object getItem(int name) {
    return name;
  }

  @Override
  public long getItemId(int id) {
    return id;
  }

  @Override
  public View getView(int id, View convertView, ViewGroup parent) {
    SymptomViewHolder holder;

    if (convertView == null) {
      if (rtl) {
        convertView = LayoutInflater.from(context)
                          .inflate(R.layout.ldrtl_setting_appearance_symp_item, null);
      } else {
        convertView = LayoutInflater.from(context)
                          .inflate(R.layout.setting_appearance_symp_item, null);
      }
      holder = new SymptomViewHolder();
      holder.icon = (ImageView) convertView.findViewById(R.id.symp_img);
      holder.text = (TextView) convertView.findViewById(R.id.symp_text);

      holder.selectedLayout = (RelativeLayout) convertView.findViewById(R.id.is_selected_layout);
      holder.checkBox = (CheckBox) convertView.findViewById(R.id.is_selected);
      convertView.setTag(holder);
    } else {
      holder = (SymptomViewHolder) convertView.getTag();
    }
    // A position beyond the end of ids returns the row as it is, without binding data.
    if (id >= ids.size()) {
      return convertView;
    }
    final int i = ids.get(id);
    final HashMap<String, Integer> item = items.get(i);
    String name = getDisplayName(i, item);
    // Wrapping the id in commas avoids partial matches. For example, in ",13," id 3 is not found,
    // because ",3," does not occur.
    boolean checked = !selectedIds.contains("," + i + ",");

    holder.checkBox.setChecked(checked);

    holder.icon.setImageResource(item.get("img"));
    holder.text.setText(name);

    // The listener captures the checked state at bind time. notifyDataSetChanged after each toggle
    // rebinds the row, so the next tap sees the new state.
    final boolean finalChecked = checked;
    final SymptomViewHolder finalHolder = holder;
    holder.selectedLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (finalChecked) {
          finalHolder.checkBox.setChecked(false);
          if (!selectedIds.contains("," + i + ",")) {
            // Appending relies on the string already ending in a comma: ",3," plus id 7 gives
            // ",3,7,".
            selectedIds += i + ",";
            if (type == 0) {
              DateUtils.setSymptomExcludedIds(context, selectedIds);
            } else {
              DateUtils.setMoodExcludedIds(context, selectedIds);
            }
          }
        } else {
          finalHolder.checkBox.setChecked(true);
          if (selectedIds.contains("," + i + ",")) {
            // Replacing the wrapped id with a single comma keeps the neighbouring ids wrapped:
            // removing 3 from ",3,7," leaves ",7,".
            selectedIds = selectedIds.replace("," + i + ",", ",");
            if (type == 0) {
              DateUtils.setSymptomExcludedIds(context, selectedIds);
            } else {
              DateUtils.setMoodExcludedIds(context, selectedIds);
            }
          }
        }
        notifyDataSetChanged();

      }
    });

    convertView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The shared flag is set before the dialog opens and cleared by its buttons or by cancel,
        // so another tap or long press does nothing in the meantime.
        if (!((BaseActivity)context).mOnButtonClicked) {
          ((BaseActivity)context).mOnButtonClicked = true;
          showRenameDialog(i, item, finalHolder.text);
        }
      }
    });

    convertView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        if (!((BaseActivity)context).mOnButtonClicked) {
          ((BaseActivity)context).mOnButtonClicked = true;
          VibratorHelper.getInstance().vibrate(context);
          showRenameDialog(i, item, finalHolder.text);
        }
        // Returning false leaves the long press unconsumed, so a click may follow on release; the
        // flag keeps that click from opening a second dialog.
        return false;
      }
    });

    return convertView;
  }

  /**
   * 保存名字
   */
  private void saveRename(int id, String name, HashMap<String, Integer> item) {
    try {
      JSONObject json;
      JSONArray jArray;
      // When JSON is stored, the list for this type is read and the first entry for the id is
      // removed, so the new name is appended at the end instead of duplicating the id. When
      // nothing is stored, a new object and array are started.
      if (!renameJson.equals("")) {
        json = new JSONObject(renameJson);
        if (type == 0) {
          // A missing list key throws JSONException, which is reported and leaves the name
          // unsaved.
          jArray = json.getJSONArray("symp_rename_list");
        } else {
          // 修改 mood
          jArray = json.getJSONArray("mood_rename_list");
        }

        // 先删除旧记录，再新增一条
        for (int i = 0; i < jArray.length(); i++) {
          JSONObject o1 = jArray.getJSONObject(i);
          if (o1.has(id + "")) {
            jArray.remove(i);
            break;
          }
        }
      } else {
        json = new JSONObject();
        jArray = new JSONArray();
      }

      JSONObject o = new JSONObject();
      o.put(id + "", name);
      jArray.put(o);
      // The whole object is serialized back into renameJson before it is stored, so later
      // getDisplayName calls see the change without reloading.
      if (type == 0) {
        json.put("symp_rename_list", jArray);
        renameJson = json.toString();
        DateUtils.setSymptomRenames(context, renameJson);
      } else {
        json.put("mood_rename_list", jArray);
        renameJson = json.toString();
        DateUtils.setMoodRenames(context, renameJson);
      }
    } catch (JSONException e) {
      CrashReporter.getInstance().recordException2(context, e);
    }
  }

  /**
   * reset后还原为默认的名字
   */
  private void resetRename(int id) {
    // When nothing is stored, no entry exists to remove and nothing is written.
    if (!renameJson.equals("")) {
      try {
        JSONObject json = new JSONObject(renameJson);
        JSONArray jArray;
        if (type == 0) {
          jArray = json.getJSONArray("symp_rename_list");
        } else {
          // 修改 mood
          jArray = json.getJSONArray("mood_rename_list");
        }

        // Removes only the first entry keyed by this id and saves the rest, so the default name
        // shows again.
        for (int i = 0; i < jArray.length(); i++) {
          JSONObject o = jArray.getJSONObject(i);
          if (o.has(id + "")) {
            jArray.remove(i);
            break;
          }
        }

        renameJson = json.toString();
        if (type == 0) {
          DateUtils.setSymptomRenames(context, renameJson);
        } else {
          DateUtils.setMoodRenames(context, renameJson);
        }
      } catch (JSONException e) {
        CrashReporter.getInstance().recordException2(context, e);
      }
    }
  }

  /**
   * 获得显示的名字。
   */
  private String getDisplayName(int id, HashMap<String, Integer> item) {
    String displayedName = "";
    // Scans the rename list for an entry keyed by the id's decimal text. A parse error is reported
    // and leaves the name empty.
    if (!renameJson.equals("")) {
      try {
        JSONObject json = new JSONObject(renameJson);
        JSONArray jArray;
        if (type == 0) {
          jArray = json.getJSONArray("symp_rename_list");
        } else {
          // 修改 mood
          jArray = json.getJSONArray("mood_rename_list");
        }

        for (int i = 0; i < jArray.length(); i++) {
          JSONObject o = jArray.getJSONObject(i);
          if (o.has(id + "")) {
            displayedName = o.getString(id + "");
            break;
          }
        }

      } catch (JSONException e) {
        CrashReporter.getInstance().recordException2(context, e);
      }
    }

    // 排除空字符串
    if (displayedName.equals("")) {
      try {
        // The item's "name" value is a string resource id. If this lookup fails, the empty name is
        // returned.
        displayedName = context.getString(item.get("name"));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return displayedName;
  }

  /**
   * 弹窗修改名字
   */
  private void showRenameDialog(final int id, final HashMap<String, Integer> item,
                                final TextView textView) {
    try {
      AlertDialog.Builder builder = new ThemedAlertDialog.Builder(context);
      builder.setTitle(context.getString(R.string.rename));

      View view = LayoutInflater.from(context).inflate(R.layout.dialog_edittext, null);
      final EditText editText = (EditText) view.findViewById(R.id.name);
      // The dialog starts from the text currently shown, fully selected, so typing replaces it.
      String txt = textView.getText().toString().trim();
      editText.setText(txt);
      editText.setSelection(0, txt.length());

      builder.setView(view);
      builder.setPositiveButton(context.getString(R.string.save), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, int which) {
          ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
              .hideSoftInputFromWindow(editText.getWindowToken(), 0);
          dialog.dismiss();
          String name = editText.getText().toString().trim();
          // A blank name reopens the dialog and leaves the flag set, since a dialog is showing
          // again.
          if (name.equals("")) {
            showRenameDialog(id, item, textView);
            return;
          }

          // 允许点击事件，防止两次弹窗
          ((BaseActivity)context).mOnButtonClicked = false;
          // 名字和默认的同
          if (name.equals(context.getString(item.get("name")))) {
            resetRename(id);
            textView.setText(name);
            notifyDataSetChanged();
            return;
          }

          saveRename(id, name, item);
          textView.setText(name);
          notifyDataSetChanged();
        }
      });
      builder.setNegativeButton(context.getString(R.string.reset), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
              .hideSoftInputFromWindow(editText.getWindowToken(), 0);
          // 允许点击事件，防止两次弹窗
          ((BaseActivity)context).mOnButtonClicked = false;
          dialog.dismiss();
          resetRename(id);
          textView.setText(context.getString(item.get("name")));
          notifyDataSetChanged();
        }
      });
      builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
          // 允许点击事件，防止两次弹窗
          ((BaseActivity)context).mOnButtonClicked = false;
        }
      });
      builder.show();
      editText.requestFocus();
      // The keyboard is forced open after a 100 ms delay, once the dialog is showing and the field
      // has focus.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
              .toggleSoftInput(InputMethodManager.SHOW_FORCED,
                  InputMethodManager.HIDE_NOT_ALWAYS);
        }
      }, 100);
    } catch (WindowManager.BadTokenException e) {
      // Showing a dialog throws BadTokenException when the activity's window is no longer valid;
      // the exception is reported here instead of crashing.
      CrashReporter.getInstance().recordException2(context, e);
    }
  }

  class SymptomViewHolder {
    ImageView icon;
    TextView text;
    RelativeLayout selectedLayout;
    CheckBox checkBox;
  }
}
