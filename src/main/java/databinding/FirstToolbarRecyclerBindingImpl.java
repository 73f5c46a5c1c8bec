/*
 * Binds a toolbar-and-list layout to a CountryViewModel. The constructor maps three views: the
 * root itself at index 0 and the ids registered in the static block at 1 and 2. It then marks
 * everything dirty and requests a rebind. Binding only clears the dirty flags, so the view model
 * is stored but never pushed into the views.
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

import countrylist.CountryViewModel;

public class FirstToolbarRecyclerBindingImpl extends FirstToolbarRecyclerBinding {
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;
   private static final SparseIntArray sViewsWithIds = new SparseIntArray();
   private long mDirtyFlags;

   public FirstToolbarRecyclerBindingImpl(DataBindingComponent bindingComponent, View root) {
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
   public void setViewModel(CountryViewModel ViewModel) {
      this.viewModel = ViewModel;
   }

   @Override
   public boolean setVariable(int variableId, Object variable) {
      // The variable id is ignored: any CountryViewModel is accepted and anything else is refused
      // with false.
      if (variable instanceof CountryViewModel) {
         setViewModel((CountryViewModel) variable);
         return true;
      }
      return false;
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
   }

   @Override
   public void invalidateAll() {
      markDirty();
   }

   public void markDirty() {
      synchronized (this) {
         // The value 2 is nonzero, so hasPendingBindings reports true until executeBindings runs.
         this.mDirtyFlags = 2;
      }
      this.requestRebind();
   }

   private FirstToolbarRecyclerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0, (PCRootLayout)bindings[0], (RecyclerView)bindings[2], (Toolbar)bindings[1]);
      // Flags start with every bit set before markDirty narrows them to 2 and requests the first
      // rebind.
      this.mDirtyFlags = -1;
      this.rootLayout.setTag(null);
      this.setRootTag(root);
      this.markDirty();
   }

   static {
      sViewsWithIds.put(R.id.toolbar, 1);
      sViewsWithIds.put(R.id.rvList, 2);
   }
}
