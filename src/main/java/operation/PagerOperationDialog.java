/*
 * Shows operation items as pages of grids in a ViewPager, under a title header and above a dot
 * indicator. bindViews, called from createContentView, sets up the pager adapter, takes the items
 * from getItems, drops those whose ids are in getSelectedIds and splits them with paginate into
 * pages sized by screen orientation. bindPages builds one grid per page and shows the dots only
 * when there is more than one page. Taps on a grid cell or the info button call onBeforeItemClick
 * and then onAfterItemClick with the item id.
 */
package operation;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.dialog.operate.CustomViewPager;
import com.qq.qcloud.dialog.operate.MenuGridView;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.widget.DotStyleNavBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class PagerOperationDialog extends OperationDialog implements AdapterView.OnItemClickListener {
  public LinearLayout titleLayout;
  public TextView titleText;
  public DotStyleNavBar navBar;
  public ImageView infoButton;
  public LinearLayout shareLinkLayout;
  public TextView shareLinkInfoBtn;
  public View titleCenterLayout;
  public View divider;
  public ViewPagerAdapter pagerAdapter;

  public TextView itemGroup;
  public CustomViewPager viewPager;
  public List<OperationItem> items;

  public PagerOperationDialog(Context context) {
    super(context);
  }

  public abstract List<OperationItem> getItems();

  public abstract void onBeforeItemClick(int itemId);

  public abstract void onAfterItemClick(int itemId);

  @Override public View createContentView() {
    View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_viewpager_operation_menu, null);
    bindViews(rootView);
    return rootView;
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Reads the item from the clicked grid's own adapter, so position counts within that page.
    OperationItem operationItem = (OperationItem) parent.getAdapter().getItem(position);
    onBeforeItemClick(operationItem.id);
    onAfterItemClick(operationItem.id);
  }

  /**
   * Removes in place every item whose id is in getSelectedIds; nothing happens when
   * CollectionUtils.isNotEmpty reports none.
   */
  public final void removeHidden(List<OperationItem> items) {
    if(CollectionUtils.isNotEmpty(getSelectedIds())) {
      for(Iterator<OperationItem> iterator = items.iterator(); iterator.hasNext(); ) {
        OperationItem next = iterator.next();
        if(getSelectedIds().contains(next.id)) {
          iterator.remove();
        }
      }
    }
  }

  public void bindPages(List<List<OperationItem>> pages) {
    List<View> views = new ArrayList<>();
    final LayoutInflater inflater = LayoutInflater.from(getContext());
    // Each page gets its own adapter, the column count for the current orientation and this dialog
    // as click listener; the grid view is what is handed to the pager.
    for(List<OperationItem> page : pages) {
      View pageView = inflater.inflate(R.layout.layout_dialog_operation_pager, null, false);
      MenuGridView gridView = (MenuGridView)pageView.findViewById(R.id.menu_grid_view);
      OperationItemAdapter adapter = new OperationItemAdapter(getContext());
      adapter.setItems(page);
      gridView.setNumColumns(getColumnCount());
      gridView.setAdapter(adapter);
      gridView.setOnItemClickListener(this);
      views.add(gridView);
    }

    // Dots are set up after the pages so the page count they check is current.
    pagerAdapter.setPages(views);
    setupDots();
  }

  public final void paginate(List<OperationItem> items) {
    List<List<OperationItem>> allPages = new ArrayList<>();
    if(CollectionUtils.isNotEmpty(items)) {
      List<OperationItem> page;
      // A list that fits in one row gets a one-row page; otherwise a page holds rows times
      // columns. Portrait, 3 items: size 5, one page. Portrait, 12 items: size 10, pages of 10 and
      // 2. Landscape, 12 items: size 8, pages of 8 and 4.
      final int pageSize = items.size() <= getColumnCount() ? getColumnCount() : getColumnCount() * getRowCount();
      final int pageCount = items.size() % pageSize == 0 ? items.size() / pageSize : items.size() / pageSize + 1;
      // All pages but the last are full and the last takes the remainder; an empty list skips this
      // and binds no pages.
      for(int index = 0; index < pageCount - 1; index++) {
        page = new ArrayList<>();
        page.addAll(items.subList(pageSize * index, pageSize * (index + 1)));
        allPages.add(page);
      }
      page = new ArrayList<>();
      page.addAll(items.subList(pageSize * (pageCount - 1), items.size()));
      allPages.add(page);
    }
    bindPages(allPages);
  }

  /**
   * Both counts are read from the current configuration on each call, so pages follow the
   * orientation at bind time.
   */
  public int getRowCount() {
    return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
        1 : 2;
  }

  public int getColumnCount() {

    return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
        8 : 5;
  }

  public void setTitle(String title) {
    if(!TextUtils.isEmpty(title)) {
      titleText.setText(title);
      titleText.setVisibility(View.VISIBLE);
    } else {
      titleText.setVisibility(View.GONE);
    }
  }

  public void bindViews(View v) {
    titleLayout = (LinearLayout) v.findViewById(R.id.title_layout);
    titleText = (TextView) v.findViewById(R.id.operation_item_title);
    titleCenterLayout = v.findViewById(R.id.title_center_layout);
    itemGroup = (TextView)v.findViewById(R.id.item_group);
    viewPager = (CustomViewPager)v.findViewById(R.id.operation_view_pager);
    navBar = (DotStyleNavBar) v.findViewById(R.id.dot_style_nav_bar);
    infoButton = (ImageView) v.findViewById(R.id.item_information);
    shareLinkLayout = (LinearLayout) v.findViewById(R.id.share_link_layout);
    shareLinkInfoBtn = (TextView) v.findViewById(R.id.share_link_info_btn);
    divider = v.findViewById(R.id.divider);

    divider.setVisibility(View.GONE);

    infoButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBeforeItemClick(8);
        onAfterItemClick(8);
      }
    });

    // The pager adapter has to exist before paginate, which fills it through bindPages.
    pagerAdapter = new ViewPagerAdapter(getContext());
    viewPager.setAdapter(pagerAdapter);
    List<OperationItem> list = getItems();
    removeHidden(list);
    paginate(list);
    // Holds the filtered list, assigned after the pages are built.
    items = list;
  }

  public void setupDots() {
    // With one page or none the dot bar is hidden.
    if (viewPager.getAdapter().getCount() > 1) {
      navBar.setDotWidth(6);
      navBar.setViewPager(viewPager);
    }else {
      navBar.setVisibility(View.GONE);
    }
  }
}
