/*
 * Pager adapter over a list of prebuilt views: instantiateItem adds the stored view to the
 * container and returns it as its key, isViewFromObject matches by identity, and destroyItem
 * removes it again. setPages swaps in a copy of a new list and notifies the pager.
 */
package operation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
  public List<View> pages;
  public Context context;

  public ViewPagerAdapter(Context context) {
    this.context = context;
    pages = new ArrayList<>();
  }

  public void setPages(List<View> pages) {
    this.pages.clear();
    if(CollectionUtils.isNotEmpty(pages)) {
      this.pages.addAll(pages);
    }
    notifyDataSetChanged();
  }

  @Override public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override public int getCount() {
    return pages.size();
  }

  @Override public Object instantiateItem(ViewGroup container, int position) {
    container.addView(pages.get(position));
    LogUtils.logDebug("tag", String.valueOf(position));
    return pages.get(position);
  }

  @Override public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }
}
