/*
 * Lets the user view and edit one standard temperature, which LanguageUtil stores in Celsius; it
 * can be shown and typed in Celsius (unit 0) or Fahrenheit (any other unit). onCreate inflates the
 * binding, then initData loads the stored value and unit, and initView fills the field and wires
 * the buttons, so the binding must exist before either runs. The text field is the working copy:
 * the step buttons, the unit toggle and reset all rewrite it, and saveTemp parses it, checks its
 * range, converts it to Celsius and stores it. originalTemp and initialTempUnit hold the starting
 * state, and hasChanges compares against them to choose between finishing and showing the discard
 * dialog.
 */
package com.dralavia.periodcalendar.newui.ui.entry.life;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dralavia.periodcalendar.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

import unnamed.BaseActivity;
import unnamed.ComponentInjector;
import unnamed.DialogUtil;
import unnamed.ErrorReporter;
import unnamed.AddTempTextWatcher;
import unnamed.LanguageUtil;
import unnamed.LayoutRefreshTask;
import unnamed.ReminderHelper;
import unnamed.RangeMapper;
import unnamed.StandardTempBinding;
import unnamed.StatisticsUtil;
import unnamed.TempDialogListener;

public class StandardTempActivity extends BaseActivity {
  /**
   * Used in place of an empty field or a lone "." when the text is parsed, so those inputs read as
   * 0.
   */
  public static final int DEFAULT_INT = 0;
  public StandardTempBinding binding;
  /**
   * Starting value, kept across recreation under "old_data"; hasChanges compares the field against
   * this value formatted to two decimals.
   */
  public double originalTemp;
  /**
   * Unit currently shown: 0 means Celsius and any other value means Fahrenheit. Saved under
   * "mTempUnit".
   */
  public int tempUnit;
  /**
   * Unit at load time; if tempUnit differs from it, hasChanges reports a change even when the text
   * is untouched.
   */
  public int initialTempUnit;
  /**
   * When true, initView leaves the field's text, focus and keyboard alone.
   */
  public boolean restored;

  public StandardTempActivity() {
    super(0);
  }

  @Override public final void setTAG() {
    TAG = "StandardTempActivity";
  }

  @Override public final void initData() {
    // Both unit fields start equal, so a freshly opened screen has no unit change.
    initialTempUnit = LanguageUtil.getTempUnit(this);
    tempUnit = initialTempUnit;
    // The stored value is Celsius and is converted only when tempUnit is non-zero.
    originalTemp = LanguageUtil.getStandardTemp(this);
    if (tempUnit != 0) {
      originalTemp = DialogUtil.toFahrenheit(originalTemp);
    }
  }

  public final void initView() {
    binding.backButton.setOnClickListener(v -> {
      if (hasChanges()) confirmDiscard();
      else {
        finish();
      }
    });

    // Sets the field's length limit and the toggle styling for the current unit before any text is
    // written.
    updateUnitButtons();

    binding.titleText.setText(R.string.standard_basal_temperature);

    binding.operateLayout.setVisibility(View.GONE);

    EditText value = (EditText) binding.valueEdit;
    if (!restored) {
      String s;
      double temp = LanguageUtil.getStandardTemp(this);
      if (tempUnit != 0) {
        temp = DialogUtil.toFahrenheit(temp);
      }
      // Two decimals, the same format hasChanges uses, so an untouched field compares equal to
      // originalTemp.
      s = RangeMapper.format(2, temp);
      value.setText(s);
      if (!TextUtils.isEmpty(s) && s.length() > 0) {
        // Selecting the whole text lets the first keystroke replace it.
        value.setSelection(0, s.length());
      }
      value.requestFocus();
    }

    value.addTextChangedListener(new AddTempTextWatcher(this, 20));

    if (!restored) {
      InputMethodManager imm =
          (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    binding.resetButton.setOnClickListener(v -> resetValue());

    binding.decreaseButton.setOnClickListener(v -> adjustValue(this, false));

    binding.increaseButton.setOnClickListener(v -> adjustValue(this, true));

    binding.celsiusText.setOnClickListener(v -> changeUnit(this, 0));

    binding.fahrenheitText.setOnClickListener(v -> changeUnit(this, 1));

    binding.saveButton.setOnClickListener(v -> saveTemp());
  }

  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = StandardTempBinding.inflate(getLayoutInflater());
    setContentViewCustom(binding.root, true);
    // initData must run before initView, because initView reads tempUnit when it formats and
    // styles the field.
    initData();
    initView();
    watchAdaptiveDimensions(new LayoutRefreshTask(this, 12));
    // Saved state is applied after the views are built; initialTempUnit takes the restored unit,
    // so only unit changes made after recreation count.
    if (savedInstanceState != null) {
      originalTemp = savedInstanceState.getDouble("old_data");
      tempUnit = savedInstanceState.getInt("mTempUnit");
      initialTempUnit = tempUnit;
    }
  }

  @Override public final boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.done, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override public final boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        if (hasChanges()) confirmDiscard();
        else {
          finish();
        }
        // The keyboard is hidden whichever branch runs, including while the discard dialog is
        // open.
        InputMethodManager imm =
            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(binding.valueEdit.getWindowToken(), 0);
        return true;
      case R.id.menu_done:
        saveTemp();
        return true;
      default:
        break;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override public final void onBackPressedCompat() {
    if (hasChanges()) confirmDiscard();
    else {
      finish();
    }
  }

  /**
   * True when the field text differs from the two-decimal form of originalTemp or the unit was
   * switched; any exception during the comparison yields false.
   */
  public final boolean hasChanges() {
    try {
      String oldValue = RangeMapper.format(2, originalTemp);
      String newValue = ((EditText) binding.valueEdit).getText().toString();
      if (!oldValue.equals(newValue)) {
        return true;
      }
      if (initialTempUnit != tempUnit) {
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  @Override public final void onPause() {
    super.onPause();
    InputMethodManager imm =
        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(binding.valueEdit.getWindowToken(), 0);
  }

  @Override public final void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putDouble("old_data", originalTemp);
    outState.putInt("mTempUnit", tempUnit);
  }

  /**
   * Writes originalTemp with Double's default formatting rather than two decimals, so 36.5 appears
   * as "36.5".
   */
  public final void resetValue() {
    double temp = originalTemp;
    if (tempUnit != initialTempUnit) {
      temp = tempUnit != 0 ? DialogUtil.toFahrenheit(temp) : DialogUtil.toCelsius(temp);
      temp = BigDecimal.valueOf(temp).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
    ((EditText) binding.valueEdit).setText(String.valueOf(temp));
  }

  /**
   * Steps the field by 0.01 in the chosen direction, rounding half-up to two decimals, so "36.50"
   * with plus gives 36.51. A value of zero or below, including an empty field, is replaced by the
   * original value instead of being stepped.
   */
  public static void adjustValue(StandardTempActivity activity, boolean plus) {
    try {
      String text = ((EditText) activity.binding.valueEdit).getText().toString();
      if (text.equals("") || text.equals(".")) {
        text = String.valueOf(DEFAULT_INT);
      }
      double value = Double.parseDouble(text);
      if (value <= 0) {
        activity.resetValue();
        return;
      }
      // new BigDecimal(double) keeps the exact binary value; the setScale after the add removes
      // that noise, so 36.5 minus 0.01 gives exactly 36.49.
      BigDecimal bigDecimal = new BigDecimal(value);
      bigDecimal = bigDecimal.add(BigDecimal.valueOf(plus ? 0.01 : -0.01))
          .setScale(2, RoundingMode.HALF_UP);
      ((EditText) activity.binding.valueEdit).setText(RangeMapper.format(2, bigDecimal.doubleValue()));
      String s = ((EditText) activity.binding.valueEdit).getText().toString();
      // The caret moves to the end so that further typing appends.
      if (s.length() > 0) {
        ((EditText) activity.binding.valueEdit).setSelection(s.length());
      }
    } catch (NumberFormatException nfe) {
      // Text that cannot be parsed shows the range tip, puts the original value back and reports
      // the exception.
      activity.showRangeError();
      activity.resetValue();
      // The reporter is created once, lazily, with status -2 and both codes -1, and is then shared
      // through ErrorReporter.instance.
      if (ErrorReporter.instance == null) {
        ErrorReporter reporter = new ErrorReporter();
        reporter.status = -2;
        reporter.primaryCode = -1;
        reporter.secondaryCode = -1;
        ErrorReporter.instance = reporter;
      }
      ErrorReporter.instance.report(activity, nfe);
    }
  }

  /**
   * Validates and stores the field. An input of exactly 0 skips the range checks and is stored as
   * 0 in both units.
   */
  public final void saveTemp() {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(binding.valueEdit.getWindowToken(), 0);
    // Stored value before this save, used to decide whether dependent data must be flagged as
    // changed.
    double oldTemp = LanguageUtil.getStandardTemp(this);
    try {
      String str = ((EditText) binding.valueEdit).getText().toString();
      if (str.equals("") || str.equals(".")) {
        str = String.valueOf(DEFAULT_INT);
      }
      double temp = Double.parseDouble(str);
      BigDecimal bigDecimal = new BigDecimal(temp);
      if (temp != 0) {
        if (tempUnit != 0) {
          // Fahrenheit must lie between 86 and 122 inclusive. The conversion below subtracts 32,
          // multiplies by 5 and divides by 9 at five decimals, so 98.6 becomes about 37.00000.
          if (temp < 86 || temp > 122) {
            showRangeError();
            return;
          }
          // Fahrenheit input is stored as Celsius
          bigDecimal =
              bigDecimal.add(BigDecimal.valueOf(-32.0)).multiply(new BigDecimal("5.0")).divide(
                  new BigDecimal("9.0"), 5, RoundingMode.HALF_UP);
        } else {
          // Celsius must lie between 30 and 50 inclusive and is stored without conversion.
          if (temp < 30 || temp > 50) {
            showRangeError();
            return;
          }
        }
      }
      // The change check gets the new Celsius value together with the current display unit.
      if (StatisticsUtil.checkTempChange(oldTemp, bigDecimal.doubleValue(), tempUnit)) {
        ComponentInjector.setDataChanged(this, true);
      }
      // Persisted as a float, so any digits beyond float precision are dropped.
      LanguageUtil.setStandardTemp(this, bigDecimal.floatValue());
      setResult(RESULT_OK);
      finish();
    } catch (NumberFormatException nfe) {
      showRangeError();
      if (ErrorReporter.instance == null) {
        ErrorReporter reporter = new ErrorReporter();
        reporter.status = -2;
        reporter.primaryCode = -1;
        reporter.secondaryCode = -1;
        ErrorReporter.instance = reporter;
      }
      ErrorReporter.instance.report(this, nfe);
    }
  }

  /**
   * Shows a dialog with two TempDialogListener callbacks; if showing it fails, the exception is
   * reported instead of propagating.
   */
  public final void confirmDiscard() {
    try {
      DialogUtil.showDiscardDialog(this, new TempDialogListener(this, 3),
          new TempDialogListener(this, 0));
    } catch (Exception e) {
      if (ErrorReporter.instance == null) {
        ErrorReporter reporter = new ErrorReporter();
        reporter.status = -2;
        reporter.primaryCode = -1;
        reporter.secondaryCode = -1;
        ErrorReporter.instance = reporter;
      }
      ErrorReporter.instance.report(this, e);
    }
  }

  public final void showRangeError() {
    // Reads the persisted unit, which changeUnit keeps in step with tempUnit, to choose the
    // Celsius or Fahrenheit message.
    int tempUnit = LanguageUtil.getTempUnit(this);
    DialogUtil.showTipDialog(this, tempUnit == 0 ? R.string.temperature_format_error : R.string.temperature_format_error_f,
        R.string.cancel, R.string.ok, new TempDialogListener(this, 1), new TempDialogListener(this, 2));
  }

  /**
   * The length limit fits the widest two-decimal value in range: 5 characters for "50.00" in
   * Celsius and 6 for "122.00" in Fahrenheit.
   */
  public final void updateUnitButtons() {
    if (tempUnit == 0) {
      ((EditText) binding.valueEdit).setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});
      binding.celsiusText.setBackgroundResource(R.drawable.shape_bg_note_unit_on);
      binding.celsiusText.setTextColor(getColor(R.color.card_text_55));
      binding.fahrenheitText.setBackgroundResource(0);
      binding.fahrenheitText.setTextColor(getColor(R.color.card_text_56));
    } else {
      ((EditText) binding.valueEdit).setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
      binding.celsiusText.setBackgroundResource(0);
      binding.celsiusText.setTextColor(getColor(R.color.card_text_56));
      binding.fahrenheitText.setBackgroundResource(R.drawable.shape_bg_note_unit_on);
      binding.fahrenheitText.setTextColor(getColor(R.color.card_text_55));
    }
  }

  /**
   * Converts the field only when newUnit differs from the unit shown; tapping the active unit
   * leaves the text as it is but still reselects and re-persists the unit. A negative conversion
   * result is shown as "0".
   */
  public static void changeUnit(StandardTempActivity activity, int newUnit) {
    EditText value = (EditText) activity.binding.valueEdit;
    String str = value.getText().toString();
    if (str.equals("") || str.equals(".")) {
      str = String.valueOf(DEFAULT_INT);
    }
    double temp;
    try {
      temp = Double.parseDouble(str);
    } catch (NumberFormatException e) {
      e.printStackTrace();
      // Text that cannot be parsed is treated as 0.
      temp = 0;
    }
    if (newUnit == 0) {
      if (activity.tempUnit != newUnit) {
        double converted = DialogUtil.toCelsius(temp);
        if (converted < 0) {
          value.setText("0");
        } else {
          value.setText(RangeMapper.format(2, converted));
        }
      }
    } else {
      if (activity.tempUnit != newUnit) {
        double converted = DialogUtil.toFahrenheit(temp);
        value.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
        if (converted < 0) {
          value.setText("0");
        } else {
          value.setText(RangeMapper.format(2, converted));
        }
      }
    }
    final String text = value.getText().toString();
    // A zero value is fully selected so that typing replaces it; otherwise the caret goes to the
    // end.
    if (temp == DEFAULT_INT) {
      value.setSelection(0, text.length());
    } else {
      value.setSelection(text.length());
    }
    // The unit is persisted at once, before any save. tempUnit must be set before the restyle
    // because updateUnitButtons reads it.
    LanguageUtil.setTempUnit(newUnit, activity);
    activity.tempUnit = newUnit;
    activity.updateUnitButtons();
    ReminderHelper.refresh();
  }
}
