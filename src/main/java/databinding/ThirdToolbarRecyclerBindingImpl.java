/*
 * Binds the toolbar-and-list layout with a ThirdSettingsModel. mapBindings places the root at
 * index 0 and the toolbar and recycler view at the indices from the static block, and the private
 * constructor casts them in that order. executeBindings only clears the dirty flags, so the stored
 * model never reaches the views.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.view.PCRootLayout;

import settings.ThirdSettingsModel;

public class ThirdToolbarRecyclerBindingImpl extends ThirdToolbarRecyclerBinding {
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;
   private static final SparseIntArray sViewsWithIds = new SparseIntArray();
   private long mDirtyFlags;

   public ThirdToolbarRecyclerBindingImpl(DataBindingComponent bindingComponent, View root) {
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
   }

   @Override
   protected void executeBindings() {
      synchronized (this) {
         this.mDirtyFlags = 0;
      }
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized (this) {
         return this.mDirtyFlags != 0;
      }
   }

   @Override
   public void setViewModel(ThirdSettingsModel ViewModel) {
      this.viewModel = ViewModel;
   }

   @Override
   public boolean setVariable(int variableId, Object variable) {
      // Returns false for every id and value, so the model can only be set through setViewModel.
      return false;
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // Nothing observable is bound, so field changes never request a rebind.
      return false;
   }

   @Override
   public void invalidateAll() {
      synchronized (this) {
         // Setting a nonzero value makes hasPendingBindings true until executeBindings clears it.
         this.mDirtyFlags = 2;
      }
      this.requestRebind();
   }

   private ThirdToolbarRecyclerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0, (PCRootLayout)bindings[0], (RecyclerView)bindings[2], (Toolbar)bindings[1]);
      // Everything stays dirty until invalidateAll sets its flag and schedules the first rebind.
      // executeBindings only clears the flags.
      this.mDirtyFlags = -1;
      this.rootLayout.setTag(null);
      this.setRootTag(root);
      this.invalidateAll();
   }

   static {
      sViewsWithIds.put(R.id.toolbar, 1);
      sViewsWithIds.put(R.id.rvList, 2);
   }
}
