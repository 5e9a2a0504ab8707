/*
 * Maps layout resource ids to generated view-binding classes for the two data-bound layouts in
 * this module. A layout id is first turned into a small internal number through
 * INTERNAL_LAYOUT_ID_LOOKUP, and the view's tag is then checked before the matching binding is
 * built. getLayoutId does the reverse, from a tag string back to a layout resource id.
 * convertBrIdToString looks up binding property names. collectDependencies hands the framework the
 * base-adapters mapper, so layouts this class does not know can be resolved there.
 */
package com.wellalio;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.wellalio.databinding.AdapterCategoryLayoutBindingImpl;
import com.wellalio.databinding.FragmentMovieBookTicketBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ADAPTERCATEGORYLAYOUT = 1;

  private static final int LAYOUT_FRAGMENTMOVIEBOOKTICKET = 2;

  /**
   * SparseIntArray.get returns 0 for an absent key, so any layout outside these two puts maps to
   * 0, below every internal number.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_category_layout, LAYOUT_ADAPTERCATEGORYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_movie_book_ticket, LAYOUT_FRAGMENTMOVIEBOOKTICKET);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Example: R.layout.adapter_category_layout gives 1 here, and any other layout gives 0, which
    // falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The generated layout stores a versioned tag on its root view, and that tag picks the
      // binding implementation.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ADAPTERCATEGORYLAYOUT: {
          // Only the exact tag with suffix _0 is accepted; a view from the same layout with any
          // other tag throws instead of returning null.
          if ("layout/adapter_category_layout_0".equals(tag)) {
            return new AdapterCategoryLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for adapter_category_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMOVIEBOOKTICKET: {
          if ("layout/fragment_movie_book_ticket_0".equals(tag)) {
            return new FragmentMovieBookTicketBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_movie_book_ticket is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case is listed, so a known layout with a non-null tag still ends at return null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Returns 0 for a null or unknown tag, matching the "not found" value of the layout lookup.
    if (tag == null) {
      return 0;
    }
    // Accessing InnerLayoutIdLookup here is what first runs its static initializer, which fills
    // the map.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id other than 0.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Only the data-binding base adapters mapper is listed as a dependency.
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds binding property names by id; id 0 maps to "_all".
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);
    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Reverse of the tag check in getDataBinder: each accepted tag string maps to its layout
   * resource id.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);
    static {
      sKeys.put("layout/adapter_category_layout_0", R.layout.adapter_category_layout);
      sKeys.put("layout/fragment_movie_book_ticket_0", R.layout.fragment_movie_book_ticket);
    }
  }
}
