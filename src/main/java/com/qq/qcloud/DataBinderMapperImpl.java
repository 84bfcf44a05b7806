/*
 * Resolves data-binding classes for the app's seven bound layouts. getDataBinder first maps an
 * Android layout resource id through layoutIds to a local constant from 1 to 7. It then requires
 * the root view's tag to equal the matching "layout/<name>_0" string before it builds the binding.
 * getLayoutId runs the reverse lookup, from tag to resource id. Layouts from the androidx base
 * adapters module are covered through collectDependencies, and BR ids are mapped to their property
 * names for convertBrIdToString.
 */
package com.qq.qcloud;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.filelist.FileGroupItemBinding;
import app.filelist.FileItemDetailBindingImpl;
import app.filelist.FileItemSimpleBindingImpl;
import bindings.FragmentMemberContainerBinding;
import app.filelist.GroupInfoBinding;
import bindings.GroupItemRowHeaderBinding;
import bindings.GroupItemRowTailerBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 so that 0 can mean "not in this module" in the SparseIntArray lookup.
   */
  private static final int LAYOUT_FRAGMENTMEMBERCONTAINER = 1;

  private static final int LAYOUT_GROUPITEMROWHEADER = 2;

  private static final int LAYOUT_GROUPITEMROWTAILER = 3;

  private static final int LAYOUT_LAYOUTBINDINGGROUPDETAILHEADER = 4;

  private static final int LAYOUT_LISTVIEWITEMGROUP = 5;

  private static final int LAYOUT_LISTVIEWITEMGROUPFILE = 6;

  private static final int LAYOUT_LISTVIEWITEMMEMBER = 7;

  /**
   * Keys are R.layout resource ids and values are the local constants above; the 7 is only an
   * initial capacity.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(7);

  static {
    layoutIds.put(R.layout.fragment_member_container, LAYOUT_FRAGMENTMEMBERCONTAINER);
    layoutIds.put(R.layout.group_item_row_header, LAYOUT_GROUPITEMROWHEADER);
    layoutIds.put(R.layout.group_item_row_tailer, LAYOUT_GROUPITEMROWTAILER);
    layoutIds.put(R.layout.layout_binding_group_detail_header, LAYOUT_LAYOUTBINDINGGROUPDETAILHEADER);
    layoutIds.put(R.layout.listview_item_group, LAYOUT_LISTVIEWITEMGROUP);
    layoutIds.put(R.layout.listview_item_group_file, LAYOUT_LISTVIEWITEMGROUPFILE);
    layoutIds.put(R.layout.listview_item_member, LAYOUT_LISTVIEWITEMMEMBER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get yields 0 for an unknown key, and no local constant is 0, so any layout
    // outside this module skips the switch and returns null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // A bound layout's root must carry its generated tag: a missing tag throws RuntimeException,
      // and a different tag throws IllegalArgumentException.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTMEMBERCONTAINER: {
          if ("layout/fragment_member_container_0".equals(tag)) {
            return new FragmentMemberContainerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_member_container is invalid. Received: " + tag);
        }
        case  LAYOUT_GROUPITEMROWHEADER: {
          if ("layout/group_item_row_header_0".equals(tag)) {
            return new GroupItemRowHeaderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for group_item_row_header is invalid. Received: " + tag);
        }
        case  LAYOUT_GROUPITEMROWTAILER: {
          if ("layout/group_item_row_tailer_0".equals(tag)) {
            return new GroupItemRowTailerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for group_item_row_tailer is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTBINDINGGROUPDETAILHEADER: {
          if ("layout/layout_binding_group_detail_header_0".equals(tag)) {
            return new FileGroupItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_binding_group_detail_header is invalid. Received: " + tag);
        }
        // Example: R.layout.listview_item_group maps to 5, so a view tagged
        // "layout/listview_item_group_0" yields a GroupInfoBinding; with any other tag it throws.
        case  LAYOUT_LISTVIEWITEMGROUP: {
          if ("layout/listview_item_group_0".equals(tag)) {
            return new GroupInfoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for listview_item_group is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTVIEWITEMGROUPFILE: {
          if ("layout/listview_item_group_file_0".equals(tag)) {
            return new FileItemDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listview_item_group_file is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTVIEWITEMMEMBER: {
          if ("layout/listview_item_member_0".equals(tag)) {
            return new FileItemSimpleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listview_item_member is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Unknown or null tags return 0, which getDataBinder also treats as outside this module.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutTagIds.layoutTagToId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // For the multi-root variant only the first view's tag is checked; none of these layouts has a
    // case here, so a known layout with a tagged first view still returns null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Returning the base adapters mapper lets the data binding framework also look up bindings and
    // BR names from that library.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id not listed below.
    return BrIdNames.brIdNames.get(localId);
  }

  public static class BrIdNames {
    /**
     * Index 0, "_all", is the BR id that refers to every property at once; the rest are sorted by
     * name.
     */
    public static final SparseArray<String> brIdNames = new SparseArray<String>(7);
    static {
      brIdNames.put(0, "_all");
      brIdNames.put(1, "fileItem");
      brIdNames.put(2, "fragment");
      brIdNames.put(3, "groupItem");
      brIdNames.put(4, "headerItem");
      brIdNames.put(5, "memberFragment");
      brIdNames.put(6, "memberItem");
    }
  }

  public static class LayoutTagIds {
    /**
     * Each tag here must match the string compared in getDataBinder's switch, or getLayoutId and
     * getDataBinder disagree about a layout.
     */
    public static final HashMap<String, Integer> layoutTagToId = new HashMap<String, Integer>(7);
    static {
      layoutTagToId.put("layout/fragment_member_container_0", R.layout.fragment_member_container);
      layoutTagToId.put("layout/group_item_row_header_0", R.layout.group_item_row_header);
      layoutTagToId.put("layout/group_item_row_tailer_0", R.layout.group_item_row_tailer);
      layoutTagToId.put("layout/layout_binding_group_detail_header_0", R.layout.layout_binding_group_detail_header);
      layoutTagToId.put("layout/listview_item_group_0", R.layout.listview_item_group);
      layoutTagToId.put("layout/listview_item_group_file_0", R.layout.listview_item_group_file);
      layoutTagToId.put("layout/listview_item_member_0", R.layout.listview_item_member);
    }
  }
}
