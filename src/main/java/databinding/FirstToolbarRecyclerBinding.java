/*
 * Data-binding base for a layout with a PCRootLayout root, a Toolbar and a RecyclerView. It holds
 * those views and a CountryViewModel that the implementation sets and getViewModel returns.
 */
package databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.view.PCRootLayout;

import countrylist.CountryViewModel;

public abstract class FirstToolbarRecyclerBinding extends ViewDataBinding {
   public final PCRootLayout rootLayout;
   public final RecyclerView recyclerView;
   public final Toolbar toolbar;
   /**
    * Written only through setViewModel in the implementation, and read back only through
    * getViewModel.
    */
   protected CountryViewModel viewModel;

   protected FirstToolbarRecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount, PCRootLayout rootLayout, RecyclerView recyclerView, Toolbar toolbar) {
      super(_bindingComponent, _root, _localFieldCount);
      this.rootLayout = rootLayout;
      this.recyclerView = recyclerView;
      this.toolbar = toolbar;
   }

   public abstract void setViewModel(CountryViewModel viewModel);

   public CountryViewModel getViewModel() {
      return viewModel;
   }
}
