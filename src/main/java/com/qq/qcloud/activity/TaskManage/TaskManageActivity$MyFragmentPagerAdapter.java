/*
 * Supplies the two pages of the task screen's pager, each an UploadFragment built by newInstance
 * with its position: page 0 lists uploading tasks and page 1 finished ones. As pages are created
 * or restored, the adapter keeps each fragment's Handler so the activity can post delayed refresh
 * messages to it. It also holds an uploading count that the activity sets through setSelectedCount
 * and that getPageTitle reads when the tab strip redraws.
 */
package com.qq.qcloud.activity.TaskManage;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.qq.qcloud.R;

public class TaskManageActivity$MyFragmentPagerAdapter extends FragmentPagerAdapter
{
  final TaskManageActivity taskActivity;
  private Activity hostActivity;
  /**
   * Count shown in the uploading tab title; 0 picks the title string without a number.
   */
  private int selectedCount = 0;

  private Handler uploadingHandler = null;
  private Handler finishHandler = null;

  public TaskManageActivity$MyFragmentPagerAdapter(TaskManageActivity activity, Activity host, FragmentManager fragmentManager)
  {
    super(fragmentManager);
    this.taskActivity = activity;
    this.hostActivity = host;
  }

  /**
   * Null until instantiateItem has run for page 0.
   */
  public final Handler getUploadingHandler() {
    return this.uploadingHandler;
  }

  /**
   * Null until page 1's fragment has been built by getItem or returned by instantiateItem.
   */
  public final Handler getFinishHandler() {
    return this.finishHandler;
  }

  public final void setSelectedCount(int count)
  {
    this.selectedCount = count;
  }

  @Override
  public Fragment getItem(int position)
  {
    // getItem runs only when the FragmentManager holds no fragment for this page, so the handler
    // is also captured in instantiateItem.
    TaskManageActivity$UploadFragment uploadFragment = TaskManageActivity$UploadFragment.newInstance(position);
    switch (position)
    {
    case 0:
      this.uploadingHandler = uploadFragment.getHandler();
      break;
    case 1:
      this.finishHandler = uploadFragment.getHandler();
    }

    return uploadFragment;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position)
  {
    // A fragment restored by the FragmentManager comes back here without getItem being called, so
    // its handler is taken again; without this the handler fields could stay null after
    // re-creation.
    Object item = super.instantiateItem(container, position);
    if (item instanceof TaskManageActivity$UploadFragment) {
      Handler handler = ((TaskManageActivity$UploadFragment) item).getHandler();
      switch (position)
      {
      case 0:
        this.uploadingHandler = handler;
        break;
      case 1:
        this.finishHandler = handler;
      }
    }
    return item;
  }

  @Override
  public int getCount()
  {
    return 2;
  }

  @Override
  public CharSequence getPageTitle(int position)
  {
    switch (position)
    {
    case 0:
      // With count 0 the plain uploading title is used; with count 3, task_title_uploading_number
      // is formatted with 3.
      if (this.selectedCount == 0) {
        return this.hostActivity.getString(R.string.task_title_uploading, new Object[]{Integer.valueOf(this.selectedCount)});
      }
      return this.hostActivity.getString(R.string.task_title_uploading_number, new Object[]{Integer.valueOf(this.selectedCount)});

    default:
        return this.hostActivity.getString(R.string.task_title_finish);
    }
  }
}
