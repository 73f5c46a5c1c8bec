/*
 * Shows the screen for editing one day's intimacy entry: whether protection was used, whether
 * there was an orgasm, and a count from 0 to 99. The day's Cell comes in through the intent and is
 * kept across recreation in the saved-instance bundle. onCreate inflates and binds the views, then
 * reads the intent, then lets any saved state override those values, and only then draws the views
 * from the fields. Taps go to EntryClickListener objects built with this activity and an integer
 * selector. refreshTimesState keeps the icons and selections in step with the count.
 * updateSectionVisibility shows or hides each section from the LanguageUtil flags.
 */
package com.dralavia.periodcalendar.newui.ui.entry.sex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.newui.ui.entry.view.item.EntryItemView;
import com.dralavia.periodcalendar.utils.adaptive.AdaptiveContentLayout;

import unnamed.BaseActivity;
import unnamed.Logger;
import unnamed.Analytics;
import unnamed.LanguageUtil;
import unnamed.DimensionsCallback;
import unnamed.ActivityAddSexBinding;
import unnamed.CollectionUtils;
import unnamed.FunnelReporter;
import unnamed.ViewFinder;
import unnamed.EntryClickListener;

public class AddSexActivity extends BaseActivity {
    /**
     * The count that refreshTimesState treats as "none": at this value it clears both the
     * protection and the orgasm choices.
     */
    public static final int DEFAULT_VALUE = 0;
    //-1未选、0未保护、1保护
    public int condom;
    //0、1、2
    public int orgasm;
    /**
     * initData sets this to at least 1 from the intent, but a restored value is used as it is.
     * refreshTimesState treats 0 and 99 as the two ends of the range.
     */
    public int sexTimes;
    /**
     * The day being edited, read from the intent extra "cell" and written back to the bundle under
     * the same key. initData reads the note values from it.
     */
    public Cell cell;
    /**
     * Set by markFunnelReported and saved with the instance state, so the flag stays true after
     * the activity is recreated.
     */
    public boolean funnelEditReported;
    public ActivityAddSexBinding viewBinding;

    public AddSexActivity() {
        super(0);
    }

    @Override
    public final void setTAG() {
        TAG = "AddSexActivity";
    }

    /**
     * Looks up every required child one by one in a chain of nested checks. Only when all of them
     * are found does it build the binding and attach the root.
     */
    public final void findView() {
        View viewCustom = getLayoutInflater().inflate(R.layout.activity_add_sex, null, false);
        // Always holds the last ID that was looked up. If a lookup fails, this is the ID the error
        // message names.
        int id;
        id = R.id.adaptive_bottom;
        AdaptiveContentLayout adaptiveBottom = (AdaptiveContentLayout) ViewFinder.findChildViewById(id, viewCustom);
        if (adaptiveBottom != null) {
            id = R.id.adaptive_content;
            AdaptiveContentLayout adaptiveContent = (AdaptiveContentLayout) ViewFinder.findChildViewById(id, viewCustom);
            if (adaptiveContent != null) {
                id = R.id.eiv_no;
                EntryItemView eivNo = (EntryItemView) ViewFinder.findChildViewById(id, viewCustom);
                if (eivNo != null) {
                    id = R.id.eiv_protected;
                    EntryItemView eivProtected = (EntryItemView) ViewFinder.findChildViewById(id, viewCustom);
                    if (eivProtected != null) {
                        id = R.id.eiv_unprotected;
                        EntryItemView eivUnprotected = (EntryItemView) ViewFinder.findChildViewById(id, viewCustom);
                        if (eivUnprotected != null) {
                            id = R.id.eiv_yes;
                            EntryItemView eivYes = (EntryItemView) ViewFinder.findChildViewById(id, viewCustom);
                            if (eivYes != null) {
                                id = R.id.iv_add;
                                ImageView ivAdd = (ImageView) ViewFinder.findChildViewById(id, viewCustom);
                                if (ivAdd != null) {
                                    id = R.id.iv_close;
                                    ImageView ivClose = (ImageView) ViewFinder.findChildViewById(id, viewCustom);
                                    if (ivClose != null) {
                                        id = R.id.iv_divider;
                                        ImageView ivDivider = (ImageView) ViewFinder.findChildViewById(id, viewCustom);
                                        if (ivDivider != null) {
                                            id = R.id.iv_eye;
                                            ImageView ivEye = (ImageView) ViewFinder.findChildViewById(id, viewCustom);
                                            if (ivEye != null) {
                                                id = R.id.iv_minus;
                                                ImageView ivMinus = (ImageView) ViewFinder.findChildViewById(id, viewCustom);
                                                if (ivMinus != null) {
                                                    id = R.id.ll_bottom;
                                                    LinearLayout llBottom = (LinearLayout) ViewFinder.findChildViewById(id, viewCustom);
                                                    if (llBottom != null) {
                                                        id = R.id.ll_condom;
                                                        LinearLayout llCondom = (LinearLayout) ViewFinder.findChildViewById(id, viewCustom);
                                                        if (llCondom != null) {
                                                            id = R.id.ll_orgasm;
                                                            LinearLayout llOrgasm = (LinearLayout) ViewFinder.findChildViewById(id, viewCustom);
                                                            if (llOrgasm != null) {
                                                                id = R.id.ll_times;
                                                                LinearLayout llTimes = (LinearLayout) ViewFinder.findChildViewById(id, viewCustom);
                                                                if (llTimes != null) {
                                                                    id = R.id.rl_analysis;
                                                                    RelativeLayout rlAnalysis = (RelativeLayout) ViewFinder.findChildViewById(id, viewCustom);
                                                                    if (rlAnalysis != null) {
                                                                        id = R.id.rl_save;
                                                                        RelativeLayout rlSave = (RelativeLayout) ViewFinder.findChildViewById(id, viewCustom);
                                                                        if (rlSave != null) {
                                                                            id = R.id.rl_top;
                                                                            RelativeLayout rlTop = (RelativeLayout) ViewFinder.findChildViewById(id, viewCustom);
                                                                            if (rlTop != null) {
                                                                                id = R.id.sv_content;
                                                                                ScrollView svContent = (ScrollView) ViewFinder.findChildViewById(id, viewCustom);
                                                                                if (svContent != null) {
                                                                                    id = R.id.tv_analysis;
                                                                                    TextView tvAnalysis = (TextView) ViewFinder.findChildViewById(id, viewCustom);
                                                                                    if (tvAnalysis != null) {
                                                                                        id = R.id.tv_times;
                                                                                        TextView tvTimes = (TextView) ViewFinder.findChildViewById(id, viewCustom);
                                                                                        if (tvTimes != null) {
                                                                                            id = R.id.v_bottom;
                                                                                            View vBottom = ViewFinder.findChildViewById(id, viewCustom);
                                                                                            if (vBottom != null) {
                                                                                                // The root of activity_add_sex is cast to
                                                                                                // RelativeLayout, so the layout's root element must
                                                                                                // be that type.
                                                                                                this.viewBinding = new ActivityAddSexBinding(
                                                                                                    (RelativeLayout) viewCustom,
                                                                                                    adaptiveBottom,
                                                                                                    eivNo,
                                                                                                    eivProtected,
                                                                                                    eivUnprotected,
                                                                                                    eivYes,
                                                                                                    ivAdd,
                                                                                                    ivClose,
                                                                                                    ivEye,
                                                                                                    ivMinus,
                                                                                                    llCondom,
                                                                                                    llOrgasm,
                                                                                                    llTimes,
                                                                                                    rlAnalysis,
                                                                                                    rlSave,
                                                                                                    svContent,
                                                                                                    tvTimes,
                                                                                                    vBottom
                                                                                                );
                                                                                                // Every method that reads viewBinding depends on
                                                                                                // this step having been reached.
                                                                                                setContentViewCustom((RelativeLayout) viewCustom, true);
                                                                                                return;
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when a lookup returned null; id is the first view that was missing.
        String missingId = viewCustom.getResources().getResourceName(id);
        Logger.fail("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before initView runs. initData runs before the saved state is
        // read, so restored values replace the ones from the intent.
        findView();
        initData();
        if (savedInstanceState != null) {
            condom = savedInstanceState.getInt("condom");
            orgasm = savedInstanceState.getInt("orgasm");
            sexTimes = savedInstanceState.getInt("sexTimes");
            cell = (Cell)savedInstanceState.getSerializable("cell");
            funnelEditReported = savedInstanceState.getBoolean("funnelEditReported");
        }
        // Runs after the restore, so the selections and count drawn on screen match the restored
        // fields.
        initView();
        //统计事件
        Analytics.logEvent("analysisshow");
        watchAdaptiveDimensions(
            new DimensionsCallback(this, 9)
        );
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate, or the restored fields would fall back
        // to the bundle's defaults.
        outState.putInt("condom", condom);
        outState.putInt("orgasm", orgasm);
        outState.putInt("sexTimes", sexTimes);
        outState.putSerializable("cell", cell);
        outState.putBoolean("funnelEditReported", funnelEditReported);
    }

    @Override
    public final void onBackPressedCompat() {
        // Going back always reports RESULT_OK to the caller, even when nothing was saved.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public final void initData() {
        //获取传来的日历对象
        Intent intent = getIntent();
        // The caller must supply this extra; every later line dereferences cell and its note with
        // no null check.
        cell = (Cell) intent.getSerializableExtra("cell");
        condom = cell.getNote().getCondom();
        orgasm = cell.getNote().getOrgansm();
        // A stored count below 1 is raised to 1, so an entry with 0 opens with 1. For example,
        // sexTimes 0 gives 1, and 3 stays 3.
        sexTimes = Math.max(cell.getNote().getSextimes(), 1);
        // The stored condom value is kept only when intimateFlag is 0 or less and getIntimate() is
        // non-zero. Otherwise it is set to -1, which means unselected. For example, intimateFlag 1
        // gives -1 whatever the stored value was.
        if (!(cell.getNote().intimateFlag <= 0
            && sexTimes != 0
            && cell.getNote().getIntimate() != 0)) {
            condom = -1;
        }
    }

    /**
     * Sets each item's starting selection from the fields. condom 1 selects eivProtected, condom 0
     * selects eivUnprotected, and -1 selects neither. Each clickable view gets an
     * EntryClickListener with its own selector: 2 and 3 for close and eye, 4 to 7 for the four
     * items, 8 and 9 for minus and add, 0 for save and 1 for analysis.
     */
    public final void initView() {
        //关闭、眼睛按钮
        ((ImageView) viewBinding.ivClose).setOnClickListener(
            new EntryClickListener(this, 2)
        );
        ((ImageView) viewBinding.ivEye).setOnClickListener(
            new EntryClickListener(this, 3)
        );
        //保护措施单选按钮处理
        ((EntryItemView) viewBinding.eivProtected).setItemData(
            R.drawable.shape_round_entry_sex,
            R.drawable.ic_entry_sex_protected,
            condom == 1
        );
        ((EntryItemView) viewBinding.eivProtected).setOnClickListener(
            new EntryClickListener(this, 4)
        );
        ((EntryItemView) viewBinding.eivUnprotected).setItemData(
            R.drawable.shape_round_entry_sex,
            R.drawable.ic_entry_sex_unprotected,
            condom == 0
        );
        ((EntryItemView) viewBinding.eivUnprotected).setOnClickListener(
            new EntryClickListener(this, 5)
        );
        ((EntryItemView) viewBinding.eivYes).setItemData(
            R.drawable.shape_round_entry_sex,
            R.drawable.ic_entry_sex_orgasm_on,
            orgasm == 2
        );
        ((EntryItemView) viewBinding.eivYes).setOnClickListener(
            new EntryClickListener(this, 6)
        );
        ((EntryItemView) viewBinding.eivNo).setItemData(
            R.drawable.shape_round_entry_sex,
            R.drawable.ic_entry_sex_orgasm_off,
            orgasm == 1
        );
        ((EntryItemView) viewBinding.eivNo).setOnClickListener(
            new EntryClickListener(this, 7)
        );
        //次数
        viewBinding.tvTimes.setText(String.valueOf(sexTimes));
        // Runs after the count text is set, so the icons match the starting count. If the count is
        // 0, it also clears the selections that were just drawn.
        refreshTimesState();
        //增加减少次数按钮点击事件
        ((ImageView) viewBinding.ivMinus).setOnClickListener(
            new EntryClickListener(this, 8)
        );
        ((ImageView) viewBinding.ivAdd).setOnClickListener(
            new EntryClickListener(this, 9)
        );
        //保存按钮
        ((RelativeLayout) viewBinding.rlSave).setOnClickListener(
            new EntryClickListener(this, 0)
        );
        //分析
        viewBinding.rlAnalysis.setOnClickListener(
            new EntryClickListener(this, 1)
        );
        // vBottom is hidden when the width reported by CollectionUtils.getScreenWidth is 1280 or
        // less, and shown only when it is larger.
        int screenW = CollectionUtils.getScreenWidth(this);
        viewBinding.vBottom.setVisibility(screenW <= 1280 ? View.GONE : View.VISIBLE);
        // Called last so the save button and the bottom anchoring match the sections that end up
        // visible.
        updateSectionVisibility();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-reads the three section flags after any launched activity returns, whatever the
        // request code or result.
        updateSectionVisibility();
    }

    /**
     * Updates only the icons and selections for the current sexTimes; tvTimes is not changed here.
     */
    public final void refreshTimesState() {
        // Both buttons get their normal icons for counts 1 to 98. At 0 or 99 this block is skipped
        // and the branches below apply.
        if (sexTimes > 0 && sexTimes < 99) {
            ((ImageView) viewBinding.ivMinus).setImageResource(R.drawable.vector_note_temp_minus);
            ((ImageView) viewBinding.ivAdd).setImageResource(R.drawable.vector_note_temp_add);
        }
        // A count of 0 sets condom to -1 and orgasm to 0 and turns off all four items, so a zero
        // count never keeps a choice. At 99 only the add icon changes, to its disabled form.
        if (sexTimes == DEFAULT_VALUE) {
            //情况
            condom = -1;
            ((EntryItemView) viewBinding.eivProtected).setCheckedState(false,false);
            ((EntryItemView) viewBinding.eivUnprotected).setCheckedState(false,false);
            //高潮
            orgasm = 0;
            ((EntryItemView) viewBinding.eivYes).setCheckedState(false,false);
            ((EntryItemView) viewBinding.eivNo).setCheckedState(false,false);
        } else if (99 == sexTimes) {
            //达到上限，不可再加
            ((ImageView) viewBinding.ivAdd).setImageResource(R.drawable.vector_note_temp_add_disable);
        }
    }

    /**
     * The flag is set before the report is sent; the value is then carried through
     * onSaveInstanceState.
     */
    public final void markFunnelReported() {
        funnelEditReported = true;
        FunnelReporter.reportEdit("sex", true);
    }

    /**
     * Each section is shown only when its LanguageUtil flag is true. The save button and the
     * anchoring of adaptiveBottom follow whether any section is visible.
     */
    public final void updateSectionVisibility() {
        boolean condomVisible = LanguageUtil.showCondom(this);
        boolean orgasmVisible = LanguageUtil.showOrgasm(this);
        boolean timesVisible = LanguageUtil.showSexTimes(this);
        //情况
        ((LinearLayout) viewBinding.llCondom).setVisibility(condomVisible ? View.VISIBLE : View.GONE);
        //高潮
        ((LinearLayout) viewBinding.llOrgasm).setVisibility(orgasmVisible ? View.VISIBLE : View.GONE);
        //性频率
        ((LinearLayout) viewBinding.llTimes).setVisibility(timesVisible ? View.VISIBLE : View.GONE);
        // This edits adaptiveBottom's existing RelativeLayout params in place, so its parent must
        // be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams =
            (RelativeLayout.LayoutParams) ((AdaptiveContentLayout) viewBinding.adaptiveBottom).getLayoutParams();
        // When all three sections are hidden, there is nothing to save. The save button is hidden
        // and adaptiveBottom is no longer pinned to the parent's bottom.
        if (!condomVisible && !orgasmVisible && !timesVisible) {
            ((RelativeLayout) viewBinding.rlSave).setVisibility(View.GONE);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            return;
        }
        ((RelativeLayout) viewBinding.rlSave).setVisibility(View.VISIBLE);
        // When at least one section is visible, the save button is shown and adaptiveBottom is
        // pinned to the bottom again, which undoes the branch above.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }
}
