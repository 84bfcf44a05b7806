package com.qq.qcloud.activity.TaskManage;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.qq.qcloud.R;

/**
 * Pager adapter for the two task pages; it also keeps each page's handler so the activity can post
 * refresh messages to it.
 */
public class TaskManageActivity$MyFragmentPagerAdapter extends FragmentPagerAdapter
{
  final TaskManageActivity taskActivity;
  private Activity hostActivity;
  private int selectedCount = 0;

  private Handler uploadingHandler = null;
  private Handler finishHandler = null;

  public TaskManageActivity$MyFragmentPagerAdapter(TaskManageActivity activity, Activity localActivity, FragmentManager localFragmentManager)
  {
    super(localFragmentManager);
    this.taskActivity = activity;
    this.hostActivity = localActivity;
  }

  /**
   * Null until instantiateItem has run for page 0.
   */
  public final Handler getUploadingHandler() {
    return this.uploadingHandler;
  }

  public final Handler getFinishHandler() {
    return this.finishHandler;
  }

  public final void setSelectedCount(int paramInt)
  {
    this.selectedCount = paramInt;
  }

  @Override
  public Fragment getItem(int paramInt)
  {
    // getItem is called only when the fragment manager has no fragment under the page tag, so a
    // fragment restored from saved state never sets its handler here.
    TaskManageActivity$UploadFragment localUploadFragment = TaskManageActivity$UploadFragment.newInstance(paramInt);
    switch (paramInt)
    {
    case 0:
      this.uploadingHandler = localUploadFragment.getHandler();
      break;
    case 1:
      this.finishHandler = localUploadFragment.getHandler();
    }

    return localUploadFragment;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int paramInt)
  {
    Object item = super.instantiateItem(container, paramInt);
    if (item instanceof TaskManageActivity$UploadFragment) {
      Handler handler = ((TaskManageActivity$UploadFragment) item).getHandler();
      switch (paramInt)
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
  public CharSequence getPageTitle(int paramInt)
  {
    switch (paramInt)
    {
    case 0:
      // A zero count uses the plain uploading title; any other count uses the numbered one.
      if (this.selectedCount == 0) {
        return this.hostActivity.getString(R.string.task_title_uploading, new Object[]{Integer.valueOf(this.selectedCount)});
      }
      return this.hostActivity.getString(R.string.task_title_uploading_number, new Object[]{Integer.valueOf(this.selectedCount)});

    default:
        return this.hostActivity.getString(R.string.task_title_finish);
    }
  }
}
