/*
 * Maps this module's one data-bound layout between its root-view tag, its layout resource id and
 * its generated binding class, and maps binding variable ids to their names. getLayoutId turns a
 * tag into a layout id through InnerLayoutIdLookup. getDataBinder turns that layout id into a
 * local code through layoutIdToCode and builds AppItmeGuideBindingImpl only when the view's tag
 * matches. collectDependencies returns the mappers of four other modules so their layouts can be
 * resolved as well.
 */
package com.brirotra.lite;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brirotra.lite.databinding.AppItmeGuideBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  public static final int LAYOUT_APP_ITME_GUIDE = 1;

  /**
   * Maps a layout id to a local code. SparseIntArray.get returns 0 for an unlisted layout, so both
   * getDataBinder methods test for a value above 0 to mean the layout is known here.
   */
  public static final SparseIntArray layoutIdToCode = new SparseIntArray(1);

  static {
    layoutIdToCode.put(R.layout.app_itme_guide, LAYOUT_APP_ITME_GUIDE);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.example.basemodule.DataBinderMapperImpl());
    result.add(new com.lordaren.msgcenter.DataBinderMapperImpl());
    result.add(new com.lordaren.upgrade.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIdToCode.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_APP_ITME_GUIDE: {
          // The tag must equal the string kept in InnerLayoutIdLookup; any other tag on this known
          // layout throws instead of returning null.
          if("layout/app_itme_guide_0".equals(tag)) {
            return new AppItmeGuideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for app_itme_guide is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null or unlisted tag yields 0, the same value layoutIdToCode uses for no layout.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Only the first view's tag is checked: a known layout with an untagged first view throws, and
    // every other path returns null.
    int localizedLayoutId = layoutIdToCode.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 8 give null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  public static class InnerBrLookup {
    /**
     * Index 0 holds _all, and 1 to 8 hold the variable names in alphabetical order.
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(9);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "data");
      sKeys.put(2, "dialog");
      sKeys.put(3, "info");
      sKeys.put(4, "itemData");
      sKeys.put(5, "itemInfo");
      sKeys.put(6, "provider");
      sKeys.put(7, "view");
      sKeys.put(8, "vm");
    }
  }

  public static class InnerLayoutIdLookup {
    /**
     * Maps a tag string to its layout resource id and is read by getLayoutId.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/app_itme_guide_0", R.layout.app_itme_guide);
    }
  }
}
