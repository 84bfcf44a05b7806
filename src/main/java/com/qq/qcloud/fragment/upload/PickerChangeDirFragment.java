/*
 * Lets a user choose a cloud directory and turns directory items into display paths. openDirPicker
 * starts the folder picker with request code 1000. onActivityResult matches that code, looks up
 * the chosen id and passes a found directory to the subclass through onCurrentDirChanged.
 * findDirById and getDirPath resolve directories through the current account's CloudFileManager.
 */
package com.qq.qcloud.fragment.upload;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.picker.PickerVelneliaFolderActivity;
import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.model.CloudFileManager;
import com.qq.qcloud.model.DirItem;
import com.qq.qcloud.model.DirType;
import com.qq.qcloud.stat.StatisticsReporter;

import java.util.ArrayList;
import java.util.List;

public abstract class PickerChangeDirFragment extends BaseFragment implements View.OnClickListener {

  protected DirItem currentDir;

  public final DirItem getCurrentDir() {
    return currentDir;
  }

  /**
   * Finds the directory with the given id, falling back to the root directory
   * when it does not exist or is a virtual directory.
   */
  public static DirItem findDirById(long id) {
    DirItem dir = CloudFileManager.getInstance(VelneliaApplication.getInstance()).findDir(VelneliaApplication.getInstance().getAccountId(), Long.valueOf(id));
    // A virtual directory is treated as not found, so the lookup falls back to the root like a
    // missing id.
    if (dir != null && dir.getInfo().getType() == DirType.VIRTUAL_DIR.getValue()) {
      dir = null;
    }
    if (dir == null) {
      dir = CloudFileManager.getInstance(VelneliaApplication.getInstance()).getRootDir(VelneliaApplication.getInstance().getAccountId());
    }
    return dir;
  }

  public final void openDirPicker(DirItem currentDir) {
    Intent i = new Intent(getActivity(), PickerVelneliaFolderActivity.class);
    // The picker always gets the save_to flag. It gets the current directory id only when one is
    // given.
    i.putExtra("save_to", true);
    if (currentDir != null) {
      i.putExtra("current_dir_id", currentDir.getInfo().getId());
    }
    // 1000 is the request code that onActivityResult handles.
    startActivityForResult(i, 1000);
    getActivity().overridePendingTransition(R.anim.push_up, 0);
    getActivity();
    StatisticsReporter.getInstance().report(36003);
  }

  protected abstract void onCurrentDirChanged(DirItem newCurrentDir);

  public final String getDirPath(DirItem dir) {
    String account = VelneliaApplication.getInstance().getAccountId();
    long rootId = CloudFileManager.getInstance(VelneliaApplication.getInstance()).getRootDir(account).getInfo().getId();
    List<String> strs = new ArrayList<String>();
    // The loop walks up the parents and collects names from child to root, leaving out the root
    // itself. For example, root > A > B passed B gives [B, A], and the loop stops once A's parent
    // is the root. Passing the root gives an empty list. A missing parent ends the walk at the
    // highest ancestor that was found.
    do {
      Long dirId = dir.getInfo().getId();
      // A null id counts as 0 when it is compared with the root id.
      if ((dirId == null ? 0 : dirId) == rootId) {
        break;
      }
      strs.add(dir.getInfo().getName());
      DirItem parentDir = CloudFileManager.getInstance(VelneliaApplication.getInstance()).findDir(account, dir.getInfo().getParentId());
      if (parentDir == null || parentDir.getInfo().getId() == rootId) {
        break;
      }
      dir = parentDir;
    } while (true);
    StringBuilder sb = new StringBuilder();
    sb.append(getResources().getString(R.string.root_path));
    // The names are read in reverse so that the path runs from the root downward, as in
    // root_path/A/B.
    for (int i = strs.size() - 1; i >= 0; i--) {
      sb.append("/").append(strs.get(i));
    }
    return sb.toString();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // Results that are not OK skip both the directory handling and the super call.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case 1000:
          long result = PickerVelneliaFolderActivity.getSelectedDirId(intent);
          DirItem dirInfo = CloudFileManager.getInstance(VelneliaApplication.getInstance()).findDir(VelneliaApplication.getInstance().getAccountId(),
                                                                         Long.valueOf(result));
          // An id with no matching directory is ignored, and onCurrentDirChanged is not called.
          if (dirInfo != null) {
            onCurrentDirChanged(dirInfo);
          }
          break;
      }
      super.onActivityResult(requestCode, resultCode, intent);
    }
  }
}
