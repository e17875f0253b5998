/*
 * Routes data binding requests for nine message-center layouts to their binding classes.
 * INTERNAL_LAYOUT_ID_LOOKUP turns an R.layout id into a local number from 1 to 9. getDataBinder
 * switches on that number, checks the root view's tag string and builds the matching binding.
 * InnerLayoutIdLookup goes the other way for getLayoutId, from tag string to R.layout id, and
 * InnerBrLookup turns binding variable ids into their names. All tables are filled once in static
 * initializers and are only read after that.
 */
package com.lordaren.msgcenter;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lordaren.msgcenter.databinding.YuanxiMsgDivisionItemLayoutBindingImpl;
import com.lordaren.msgcenter.databinding.YuanxiMsgItemLayoutBindingImpl;
import com.lordaren.msgcenter.databinding.YuanxiMsgItemReviewLayoutBindingImpl;
import com.lordaren.msgcenter.databinding.YuanxiOfficialMsgItemLayoutBindingImpl;
import com.lordaren.msgcenter.databinding.YuanxiPushAirDropDialogLayoutBindingImpl;
import com.lordaren.msgcenter.databinding.YuanxiPushCheckDialogLayoutBindingImpl;
import com.lordaren.msgcenter.databinding.YuanxiPushTransferDialogLayoutBindingImpl;
import com.lordaren.msgcenter.databinding.YuanxiSpecialSimpleListDataLayoutBindingImpl;
import com.lordaren.msgcenter.databinding.YuanxiSysMsgFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers start at 1 because a key missing from INTERNAL_LAYOUT_ID_LOOKUP reads
   * back as 0, which getDataBinder treats as not found.
   */
  public static final int LAYOUT_YUANXIMSGDIVISIONITEMLAYOUT = 1;

  public static final int LAYOUT_YUANXIMSGITEMLAYOUT = 2;

  public static final int LAYOUT_YUANXIMSGITEMREVIEWLAYOUT = 3;

  public static final int LAYOUT_YUANXIOFFICIALMSGITEMLAYOUT = 4;

  public static final int LAYOUT_YUANXIPUSHAIRDROPDIALOGLAYOUT = 5;

  public static final int LAYOUT_YUANXIPUSHCHECKDIALOGLAYOUT = 6;

  public static final int LAYOUT_YUANXIPUSHTRANSFERDIALOGLAYOUT = 7;

  public static final int LAYOUT_YUANXISPECIALSIMPLELISTDATALAYOUT = 8;

  public static final int LAYOUT_YUANXISYSMSGFRAGMENT = 9;

  /**
   * Keyed by R.layout id, with each value one of the nine constants above; the initial capacity
   * matches the nine entries put in the static block below.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yuanxi_msg_division_item_layout, LAYOUT_YUANXIMSGDIVISIONITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yuanxi_msg_item_layout, LAYOUT_YUANXIMSGITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yuanxi_msg_item_review_layout, LAYOUT_YUANXIMSGITEMREVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yuanxi_official_msg_item_layout, LAYOUT_YUANXIOFFICIALMSGITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yuanxi_push_air_drop_dialog_layout, LAYOUT_YUANXIPUSHAIRDROPDIALOGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yuanxi_push_check_dialog_layout, LAYOUT_YUANXIPUSHCHECKDIALOGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yuanxi_push_transfer_dialog_layout, LAYOUT_YUANXIPUSHTRANSFERDIALOGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yuanxi_special_simple_list_data_layout, LAYOUT_YUANXISPECIALSIMPLELISTDATALAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yuanxi_sys_msg_fragment, LAYOUT_YUANXISYSMSGFRAGMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get yields 0 for a layout id not put above, so the check below sends any
    // layout outside these nine straight to the null return at the end.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag holds the layout's name string, and the cases below match on it, so a
      // missing tag is an error rather than a null result.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // Each case accepts exactly one tag string. For example, R.layout.yuanxi_msg_item_layout
        // maps to 2, so case 2 runs and only the tag "layout/yuanxi_msg_item_layout_0" yields a
        // YuanxiMsgItemLayoutBindingImpl; any other tag throws IllegalArgumentException naming the
        // layout and the tag received.
        case  LAYOUT_YUANXIMSGDIVISIONITEMLAYOUT: {
          if("layout/yuanxi_msg_division_item_layout_0".equals(tag)) {
            return new YuanxiMsgDivisionItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for yuanxi_msg_division_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_YUANXIMSGITEMLAYOUT: {
          if("layout/yuanxi_msg_item_layout_0".equals(tag)) {
            return new YuanxiMsgItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for yuanxi_msg_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_YUANXIMSGITEMREVIEWLAYOUT: {
          if("layout/yuanxi_msg_item_review_layout_0".equals(tag)) {
            return new YuanxiMsgItemReviewLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for yuanxi_msg_item_review_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_YUANXIOFFICIALMSGITEMLAYOUT: {
          if("layout/yuanxi_official_msg_item_layout_0".equals(tag)) {
            return new YuanxiOfficialMsgItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for yuanxi_official_msg_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_YUANXIPUSHAIRDROPDIALOGLAYOUT: {
          if("layout/yuanxi_push_air_drop_dialog_layout_0".equals(tag)) {
            return new YuanxiPushAirDropDialogLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for yuanxi_push_air_drop_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_YUANXIPUSHCHECKDIALOGLAYOUT: {
          if("layout/yuanxi_push_check_dialog_layout_0".equals(tag)) {
            return new YuanxiPushCheckDialogLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for yuanxi_push_check_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_YUANXIPUSHTRANSFERDIALOGLAYOUT: {
          if("layout/yuanxi_push_transfer_dialog_layout_0".equals(tag)) {
            return new YuanxiPushTransferDialogLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for yuanxi_push_transfer_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_YUANXISPECIALSIMPLELISTDATALAYOUT: {
          if("layout/yuanxi_special_simple_list_data_layout_0".equals(tag)) {
            return new YuanxiSpecialSimpleListDataLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for yuanxi_special_simple_list_data_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_YUANXISYSMSGFRAGMENT: {
          if("layout/yuanxi_sys_msg_fragment_0".equals(tag)) {
            return new YuanxiSysMsgFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for yuanxi_sys_msg_fragment is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not one of the nine in INTERNAL_LAYOUT_ID_LOOKUP, because
    // every matched case either returns or throws.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as a tag that is absent from InnerLayoutIdLookup.
    if (tag == null) {
      return 0;
    }
    // HashMap.get returns null for an unknown tag, and the next line turns that into 0, so a null
    // Integer is never unboxed. A known tag such as "layout/yuanxi_sys_msg_fragment_0" gives
    // R.layout.yuanxi_sys_msg_fragment.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before the lookup, so views[0] below is never read from
    // an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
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
    // SparseArray.get returns null for any id outside 0 to 6, so an unknown variable id gives null
    // rather than an exception.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 2 matches the two mappers added, and a new instance of each is created on every
    // call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.example.basemodule.DataBinderMapperImpl());
    return result;
  }

  public static class InnerBrLookup {
    /**
     * Variable ids 0 to 6 mapped to their names, with 0 mapped to "_all"; the capacity of 7
     * matches the seven entries.
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(7);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "dialog");
      sKeys.put(2, "info");
      sKeys.put(3, "itemData");
      sKeys.put(4, "provider");
      sKeys.put(5, "view");
      sKeys.put(6, "vm");
    }
  }

  public static class InnerLayoutIdLookup {
    /**
     * Maps a tag string to its R.layout id. Its keys must match the tag strings compared in
     * getDataBinder, or getLayoutId and getDataBinder would disagree about which tags are valid.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      sKeys.put("layout/yuanxi_msg_division_item_layout_0", R.layout.yuanxi_msg_division_item_layout);
      sKeys.put("layout/yuanxi_msg_item_layout_0", R.layout.yuanxi_msg_item_layout);
      sKeys.put("layout/yuanxi_msg_item_review_layout_0", R.layout.yuanxi_msg_item_review_layout);
      sKeys.put("layout/yuanxi_official_msg_item_layout_0", R.layout.yuanxi_official_msg_item_layout);
      sKeys.put("layout/yuanxi_push_air_drop_dialog_layout_0", R.layout.yuanxi_push_air_drop_dialog_layout);
      sKeys.put("layout/yuanxi_push_check_dialog_layout_0", R.layout.yuanxi_push_check_dialog_layout);
      sKeys.put("layout/yuanxi_push_transfer_dialog_layout_0", R.layout.yuanxi_push_transfer_dialog_layout);
      sKeys.put("layout/yuanxi_special_simple_list_data_layout_0", R.layout.yuanxi_special_simple_list_data_layout);
      sKeys.put("layout/yuanxi_sys_msg_fragment_0", R.layout.yuanxi_sys_msg_fragment);
    }
  }
}
