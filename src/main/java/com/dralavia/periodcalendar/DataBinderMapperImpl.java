/*
 * Maps layout resource ids to binding classes for the data binding framework. The static
 * layoutIdMap turns each known layout id into a local constant. b then checks the root view's tag
 * against the expected "layout/..._0" string before building IntercourseOptionBinding or
 * PrivacyBinding, and reports through BindingErrors otherwise. collectDependencies adds the base
 * adapters mapper so its bindings are also reachable.
 */
package com.dralavia.periodcalendar;

import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.BindingErrors;
import unnamed.DataBinderMapper;
import unnamed.IntercourseOptionBinding;
import unnamed.PrivacyBinding;
import unnamed.ViewDataBinding;

public class DataBinderMapperImpl extends DataBinderMapper {

  private static final int LAYOUT_AINTERCOURSEOPTION = 1;

  private static final int LAYOUT_APRIVACY = 2;

  /**
   * A layout id not in this map reads back as 0 from SparseIntArray, which both b and c treat as
   * "not handled here" and answer with null.
   */
  public static final SparseIntArray layoutIdMap = new SparseIntArray(2);

  static {
    layoutIdMap.put( R.layout.a_intercourse_option, LAYOUT_AINTERCOURSEOPTION);
    layoutIdMap.put( R.layout.a_privacy, LAYOUT_APRIVACY);
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public final ViewDataBinding b(int layoutId, View view) {
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag tells which layout variant was inflated. Without a tag the view cannot be matched,
      // so the error is reported and null is returned before the switch.
      final Object tag = view.getTag();
      if(tag == null) {
        BindingErrors.reportError("view must have a tag");
        return null;
      }
      switch(localizedLayoutId) {
        case  LAYOUT_AINTERCOURSEOPTION: {
          if ("layout/a_intercourse_option_0".equals(tag)) {
            return new IntercourseOptionBinding(view);
          }
          BindingErrors.reportInvalidValue(tag, "The tag for a_intercourse_option is invalid. Received: ");
          return null;
        }
        case  LAYOUT_APRIVACY: {
          if ("layout/a_privacy_0".equals(tag)) {
            return new PrivacyBinding(view);
          }
          BindingErrors.reportInvalidValue(tag, "The tag for a_privacy is invalid. Received: ");
          return null;
        }
      }
    }
    return null;
  }

  @Override
  public final ViewDataBinding c(View[] view, int layoutId) {
    // This multi-view variant reads only the first view's tag and reports when it is missing.
    // Every path returns null.
    if(view.length != 0&& layoutIdMap.get(layoutId) > 0 ) {
      final Object tag = view[0].getTag();
      if(tag == null) {
        BindingErrors.reportError("view must have a tag");
      }
    }
    return null;
  }
}
