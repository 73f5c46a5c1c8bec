/*
 * Lets the user pick pills to delete from the list for one calendar cell, shown in a vertical
 * RecyclerView. initData takes the cell from the launching intent's "cell" extra, or computes
 * today's cell when that extra is missing. It builds the list with AddPillActivity.buildPillList
 * and hands it to a PillAdapter. The back and delete icons get the same ViewClickListener type,
 * told apart only by its integer argument. The delete icon's tint follows the adapter's selection
 * set, and any progress dialog is closed when the screen is destroyed.
 */
package com.dralavia.periodcalendar.newui.ui.entry.pill;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model.Cell;

import java.util.ArrayList;

import unnamed.AdaptiveDimensionListener;
import unnamed.AppContext2;
import unnamed.BaseActivity;
import unnamed.CycleCalculator;
import unnamed.ErrorReporter2;
import unnamed.ItemClickCallback;
import unnamed.PillAdapter;
import unnamed.TitleBarBinder;
import unnamed.ViewClickListener;

public class DeletePillActivity extends BaseActivity {

    public TitleBarBinder binding;
    public ArrayList pills;

    public PillAdapter adapter;

    public volatile boolean isDeleting = false;

    public long lastClickTime = 0;
    public final long clickIntervalMs = 500;
    public Cell cell;

    public static final int DEFAULT_STATE = 0;

    public DeletePillActivity() {
        super(0);
    }

    @Override
    public final void setTAG() {
        TAG = "DeletePillActivity";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = TitleBarBinder.inflate(getLayoutInflater());
        setContentViewCustom((LinearLayout) binding.root, true);

        // This runs before the click listeners are attached, so pills and adapter already exist by
        // the time a tap can reach a handler.
        initData();

        ((ImageView) binding.ivBack).setOnClickListener(new ViewClickListener(this, 0));
        ((ImageView) binding.ivDelete).setOnClickListener(new ViewClickListener(this, 1));

        watchAdaptiveDimensions(new AdaptiveDimensionListener(this, 0));
    }

    @Override
    public final void initData() {
        cell = (Cell) getIntent().getSerializableExtra("cell");
        // A missing "cell" extra is not an error: the cell for CycleCalculator.today() is computed
        // from the shared preferences instead.
        if (cell == null) {
            cell = AppContext2.cycleCalculator.getCell(this, AppContext2.preferences, CycleCalculator.today());
        }
        pills = AddPillActivity.buildPillList(this, cell);
        adapter = new PillAdapter(this, pills);
        // setupRecyclerView reads adapter, so it must come after the adapter is created.
        setupRecyclerView();
        adapter.onItemClickListener = new ItemClickCallback(this, 13);
    }

    public final void setupRecyclerView() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        ((RecyclerView) binding.recyclerView).setLayoutManager(linearLayoutManager);
        ((RecyclerView) binding.recyclerView).setItemAnimator(null);
        ((RecyclerView) binding.recyclerView).setAdapter(adapter);
    }

    /**
     * Gray means no pill is selected and the delete colour means at least one is, so callers
     * should run this after each change to adapter.selectedPills. The same drawable is tinted and
     * set back on the icon.
     */
    public final void updateDeleteIcon() {
        final Drawable drawable = ((ImageView) binding.ivDelete).getDrawable();
        final int color =
                adapter.selectedPills.isEmpty()
                        ? R.color.gray
                        : R.color.color_pill_delete;
        drawable.setTint(getResources().getColor(color));
        ((ImageView) binding.ivDelete).setImageDrawable(drawable);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        dismissLoading();
    }

    /**
     * Safe to call more than once: the null check and the reset to null make repeat calls do
     * nothing. A failure to dismiss, for example after the window is gone, is reported through
     * ErrorReporter2 instead of being thrown out of onDestroy.
     */
    public final void dismissLoading() {
        try {
            if (progressDialog == null) {
                return;
            }
            progressDialog.dismiss();
            progressDialog = null;
        } catch (Exception e) {
            String msg = "delete pill activity dismiss loading";
            ErrorReporter2.report(msg, e);
        }
    }
}
