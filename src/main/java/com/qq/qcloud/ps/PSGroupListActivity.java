package com.qq.qcloud.ps;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.proto.QQDiskJsonProto$GetPsGroupListRspMessage$RspGroupItem;
import com.qq.qcloud.ps.common.DeviceHelper;
import com.qq.qcloud.ps.util.ImageLruCache;
import com.qq.qcloud.ps.core.AlbumSyncManager;
import com.qq.qcloud.ps.core.GroupController;
import com.qq.qcloud.ps.core.GroupInfo;
import com.qq.qcloud.ps.core.GroupStore;
import com.qq.qcloud.statistics.StatisticsReportHelper;
import com.qq.qcloud.util.DialogHelper;
import com.qq.qcloud.util.NetworkUtil;
import com.qq.qcloud.widget.ConfirmDialog;
import com.qq.qcloud.widget.InputDialog;
import com.qq.qcloud.widget.LoadingDialogBuilder;
import com.velnelia.sdk.util.LruCache;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.slf4j.LoggerFactory;

/**
 * Lists the user's photo groups in two modes. VIEW opens a group or manages it, and SELECT picks a
 * target group for moving files. Group changes go through GroupController, and their results come
 * back as handler messages 100 to 105.
 */
public class PSGroupListActivity extends BaseActivity
  implements AdapterView.OnItemClickListener
{
  private View backButton;
  private View cancelButton;
  private com.qq.qcloud.widget.OperationPopup operationMenu;
  private String title;
  GroupController groupController;
  private LruCache<Long, Bitmap> imageCache;
  private ListView listView;
  private int moveFileCount;
  private View okButton;
  private View selectPanel;
  private int srcGroupId = -2;
  GroupStore groupStore;
  GroupListAdapter adapter;
  private View groupSettingButton;
  GroupInfo selectedGroup = null;
  private ViewMode mode = ViewMode.VIEW;

  public enum ViewMode { VIEW, SELECT }

  void openPsSetting()
  {
    Intent localIntent = new Intent(this, PSSettingActivity.class);
    localIntent.putExtra("close_ps_exit_to_home", true);
    startActivity(localIntent);
    StatisticsReportHelper.getInstance(getApplicationContext()).insertStatistics(35000, 0, 2);
  }

  void startPullAlbumImage(QQDiskJsonProto$GetPsGroupListRspMessage$RspGroupItem[] paramArrayOfRspGroupItem)
  {
    if (paramArrayOfRspGroupItem == null)
      return;
    SharedPreferences localSharedPreferences = this.appContext.getContext().getSharedPreferences("qqdisk.pref.main", Context.MODE_PRIVATE);
    // album images are pulled only on the first visit for this account
    if (localSharedPreferences.getBoolean(this.appContext.getUin() + "pref.ps.first.goto.group", true))
    {
      String str = "startPullAlbumImage group size:" + paramArrayOfRspGroupItem.length;
      LoggerFactory.getLogger("PSGroupListActivity").debug(str);
      for (QQDiskJsonProto$GetPsGroupListRspMessage$RspGroupItem localRspGroupItem : paramArrayOfRspGroupItem)
      {
        // The pull listener is registered before the pull starts, so the result of each pull has a
        // callback to reach.
        AlbumSyncManager.getInstance().addPullListener(localRspGroupItem.group_id, new AlbumPullCallback(this, localRspGroupItem));
        AlbumSyncManager.getInstance().pullAlbumImage(this.appContext.getUin(), localRspGroupItem.group_id);
      }
      // The flag is keyed by account uin and cleared only after every pull is started. A later
      // visit by the same account skips the pull, while another account on the device still gets
      // its first pull. commit writes synchronously.
      SharedPreferences.Editor localEditor = localSharedPreferences.edit();
      localEditor.putBoolean(this.appContext.getUin() + "pref.ps.first.goto.group", false);
      localEditor.commit();
    }
  }

  /**
   * Rules for a new or renamed name: it must not be empty, must be at most 30 characters, must not
   * contain any of \ / : * ? " < > | or '.', and must not match an existing group of this account.
   * The 30 limit matches the LengthFilter on both input dialogs. A null name throws at length(),
   * so callers must pass a non-null string.
   */
  boolean checkGroupName(String paramString)
  {
    if ("".equals(paramString))
    {
      showToastResource(R.string.ps_name_null);
      return false;
    }
    if (paramString.length() > 30)
    {
      showToastMessage(getString(R.string.ps_name_too_long, new Object[] { Integer.valueOf(30) }));
      return false;
    }
    if (!Pattern.compile("[^\\\\/:*?\"<>|.]+").matcher(paramString).matches())
    {
      showToastResource(R.string.ps_group_name_invalid);
      return false;
    }
    if (this.groupStore.hasGroupName(this.appContext.getUin(), paramString))
    {
      showToastResource(R.string.ps_create_group_duplicate);
      return false;
    }
    return true;
  }

  /**
   * Uses selectedGroup, which onClickOperation sets, so it must run only after a group's operation
   * menu was opened. The result arrives as message 104 on success or 105 on failure.
   */
  void deleteSelectedGroup()
  {
    String str1 = getString(R.string.ps_delete_group_ing);
    Bundle localBundle = new Bundle();
    localBundle.putString("name_msg", str1);
    showDialog(2, localBundle);
    String str2 = "delete group id:" + this.selectedGroup.groupId;
    LoggerFactory.getLogger("PSGroupListActivity").info(str2);
    this.groupController.deleteGroup(this.selectedGroup.groupId, new DeleteGroupCallback(this));
  }

  /**
   * Shows the shared progress dialog (id 2) with a create message. The outcome arrives as message
   * 100 or 101.
   */
  void createGroup(String paramString)
  {
    String str1 = getString(R.string.ps_create_group_ing);
    Bundle localBundle = new Bundle();
    localBundle.putString("name_msg", str1);
    showDialog(2, localBundle);
    String str2 = "start create group with name:" + paramString;
    LoggerFactory.getLogger("PSGroupListActivity").info(str2);
    this.groupController.createGroup(paramString, new CreateGroupCallback(this, paramString));
  }

  /**
   * Renames selectedGroup, so onClickOperation must have set it. The outcome arrives as message
   * 102 or 103.
   */
  void renameSelectedGroup(String paramString)
  {
    String str1 = getString(R.string.ps_rename_group_ing);
    Bundle localBundle = new Bundle();
    localBundle.putString("name_msg", str1);
    showDialog(2, localBundle);
    String str2 = "start rename group with name:" + paramString;
    LoggerFactory.getLogger("PSGroupListActivity").info(str2);
    this.groupController.renameGroup(this.selectedGroup.groupId, paramString, new RenameGroupCallback(this));
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_ps_group_list);
    Bundle localBundle = getIntent().getExtras();
    if (localBundle != null)
    {
      ViewMode localViewMode = ViewMode.VIEW;
      if (localBundle.getSerializable("mode") != null)
        localViewMode = (ViewMode)localBundle.getSerializable("mode");
      this.mode = localViewMode;
      // When no source id is passed, -2 is used. In SELECT mode, refreshGroupList removes only a
      // group whose id equals this value.
      this.srcGroupId = localBundle.getInt("src_group_id", -2);
      this.moveFileCount = localBundle.getInt("move_file_count", 0);
    }
    this.title = ((String)getText(R.string.alert_dialog_title));
    this.groupSettingButton = findViewById(R.id.btn_group_setting);
    this.groupSettingButton.setOnClickListener(new GroupSettingClickListener(this));
    this.backButton = findViewById(R.id.btn_back);
    this.cancelButton = findViewById(R.id.btn_cancel);
    this.listView = ((ListView)findViewById(R.id.listView1));
    this.selectPanel = findViewById(R.id.select_panel);
    this.okButton = findViewById(R.id.btn_ok);
    // In SELECT mode the OK button stays disabled until onItemClick picks a group.
    this.okButton.setEnabled(false);
    TextView localTextView1 = (TextView)findViewById(R.id.ps_selected_title);
    TextView localTextView2 = (TextView)findViewById(R.id.ps_all_photo);
    TextView localTextView3 = (TextView)findViewById(R.id.ps_all_group);
    switch (this.mode)
    {
    case VIEW:
      this.groupSettingButton.setVisibility(View.VISIBLE);
      this.cancelButton.setVisibility(View.GONE);
      this.selectPanel.setVisibility(View.GONE);
      this.backButton.setVisibility(View.VISIBLE);
      localTextView2.setVisibility(View.VISIBLE);
      localTextView3.setVisibility(View.VISIBLE);
      localTextView1.setVisibility(View.GONE);
      break;
    case SELECT:
      this.groupSettingButton.setVisibility(View.GONE);
      this.cancelButton.setVisibility(View.VISIBLE);
      this.selectPanel.setVisibility(View.VISIBLE);
      // INVISIBLE keeps the back button's layout space; GONE would let the neighbouring views
      // shift.
      this.backButton.setVisibility(View.INVISIBLE);
      localTextView2.setVisibility(View.GONE);
      localTextView3.setVisibility(View.GONE);
      localTextView1.setVisibility(View.VISIBLE);
      localTextView1.setText(getString(R.string.ps_move_selected_file, new Object[] { Integer.valueOf(this.moveFileCount) }));
      break;
    default:
      break;
    }
    this.listView.setOnItemClickListener(this);
    // The cache holds width * height * 4 bytes. On a 720x1280 screen that is 720 * 1280 * 4 =
    // 3,686,400 bytes.
    WindowManager localWindowManager = (WindowManager)DeviceHelper.getInstance().getContext().getSystemService("window");
    // room for one full-screen ARGB bitmap
    this.imageCache = new ImageLruCache<Long, Bitmap>(4 * localWindowManager.getDefaultDisplay().getWidth() * localWindowManager.getDefaultDisplay().getHeight());
    Context localContext = getApplicationContext();
    this.groupStore = new GroupStore(localContext);
    this.groupController = new GroupController();
    this.adapter = new GroupListAdapter(this, this.imageCache);
    switch (this.mode)
    {
    case VIEW:
      this.adapter.setSelectMode(false);
      break;
    case SELECT:
      this.adapter.setSelectMode(true);
      break;
    default:
      break;
    }
    this.listView.setAdapter(this.adapter);
    refreshGroupList();
    // Message 106 makes onMessageReceived reload the list once more through the handler after the
    // direct call above. The network fetch then reports through its own callback.
    getHandler().sendEmptyMessage(106);
    if (NetworkUtil.isNetworkAvailable(this))
      this.groupController.fetchGroupList(new GroupListCallback(this));
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    GroupListAdapter.resumeLoading();
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    this.adapter.pauseLoading();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    this.adapter.release();
  }

  @Override
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    // Request code 5 is the group view started from onItemClick. On RESULT_OK the chosen
    // media is passed straight back to this page's caller, and this page closes. Any other result
    // may follow changes made inside a group, so the list is reloaded.
    if ((paramInt1 == 5) && (paramInt2 == RESULT_OK))
    {
      Intent localIntent = new Intent();
      localIntent.putParcelableArrayListExtra("SELECTED_MEDIA", paramIntent.getParcelableArrayListExtra("SELECTED_MEDIA"));
      setResult(RESULT_OK, localIntent);
      finish();
      return;
    }
    refreshGroupList();
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
  }

  private void refreshGroupList()
  {
    List<GroupInfo> list = this.groupStore.getGroups(this.appContext.getUin());
    // the default group (id 1) always comes first
    if ((list.size() <= 0) || (1 != list.get(0).groupId))
    {
      GroupInfo localGroupInfo = new GroupInfo(getString(R.string.ps_default_group));
      localGroupInfo.groupId = 1;
      list.add(0, localGroupInfo);
    }
    // a file cannot be moved into the group it comes from
    if (this.mode == ViewMode.SELECT)
    {
      Iterator<GroupInfo> localIterator = list.iterator();
      while (localIterator.hasNext())
      {
        GroupInfo localGroupInfo = localIterator.next();
        if (localGroupInfo.groupId == this.srcGroupId)
        {
          // The loop must stop right after removing from the list it iterates. Calling next()
          // again after a direct list.remove would throw ConcurrentModificationException. Only the
          // first group with the source id is removed.
          list.remove(localGroupInfo);
          break;
        }
      }
    }
    this.adapter.setGroups(list);
    switch (this.mode)
    {
    case VIEW:
      this.adapter.setCreateItemText(getString(R.string.ps_create_group));
      break;
    case SELECT:
      this.adapter.setCreateItemText(getString(R.string.ps_create_group));
      break;
    default:
      break;
    }
    // The open menu refers to selectedGroup, which may have been removed or renamed by the reload,
    // so the menu is closed.
    if (this.operationMenu != null)
      this.operationMenu.dismiss();
    this.adapter.notifyDataSetChanged();
  }

  public void onClickShowAllPhoto(View paramView)
  {
    setResult(RESULT_OK);
    finish();
    // Zero animations make the return to the photo list instant.
    overridePendingTransition(0, 0);
    StatisticsReportHelper.getInstance(getApplicationContext()).insertStatistics(35002, 0, 2);
  }

  @Override
  public void onBackPressed()
  {
    exitPage();
  }

  public void onClickBack(View paramView)
  {
    exitPage();
  }

  public void onClickCancel(View paramView)
  {
    exitPage();
  }

  private void exitPage()
  {
    if (this.mode == ViewMode.SELECT)
    {
      finish();
      // SELECT pages slide down on exit. VIEW pages close without animation.
      overridePendingTransition(R.anim.stayawy, R.anim.push_down);
      return;
    }
    finish();
    overridePendingTransition(0, 0);
  }

  public void onClickOperation(View paramView)
  {
    // Views that map to no group are ignored. The menu is rebuilt each time so that only one is
    // ever open.
    GroupInfo localGroupInfo = GroupListAdapter.getGroupFromView(paramView);
    if (localGroupInfo == null)
      return;
    this.selectedGroup = localGroupInfo;
    if (this.operationMenu != null)
      this.operationMenu.dismiss();
    View localView = ((LayoutInflater)getSystemService("layout_inflater")).inflate(R.layout.ps_group_operation, null);
    this.operationMenu = new com.qq.qcloud.widget.OperationPopup(this, com.qq.qcloud.widget.OperationPopup.DEFAULT_STYLE);
    this.operationMenu.setContentView(localView);
    ImageView localImageView = (ImageView)paramView;
    if (localImageView != null)
    {
      localImageView.setImageResource(R.drawable.wifi_control_menu_icon_normal);
      // The dismiss listener receives the icon so it can act on it when the menu closes.
      this.operationMenu.setOnDismissListener(new AutoRefreshManager(this, localImageView));
    }
    // Converts 8dp to pixels, rounding to nearest. Density 1.5 gives (int)(0.5 + 12.0) = 12, and
    // density 2.0 gives 16.
    int i = (int)(0.5F + 8.0F * getResources().getDisplayMetrics().density);
    this.operationMenu.showAsDropDown(paramView, i, i);
    StatisticsReportHelper.getInstance(getApplicationContext()).insertStatistics(35101, 0, 2);
  }

  public void onClickRename(View paramView)
  {
    if (this.operationMenu != null)
      this.operationMenu.dismiss();
    // Rename and delete need the network. Offline, the user gets a toast and no dialog opens.
    if (!NetworkUtil.isNetworkAvailable(this))
    {
      showToastResource(R.string.offline_net_invalid);
      return;
    }
    Bundle localBundle = new Bundle();
    localBundle.putString("name_msg", this.selectedGroup.name);
    showDialog(3, localBundle);
    StatisticsReportHelper.getInstance(getApplicationContext()).insertStatistics(35103, 0, 2);
  }

  public void onClickDelete(View paramView)
  {
    if (this.operationMenu != null)
      this.operationMenu.dismiss();
    if (!NetworkUtil.isNetworkAvailable(this))
    {
      showToastResource(R.string.offline_net_invalid);
      return;
    }
    Bundle localBundle = new Bundle();
    localBundle.putString("name_msg", this.selectedGroup.name);
    showDialog(4, localBundle);
    StatisticsReportHelper.getInstance(getApplicationContext()).insertStatistics(35102, 0, 2);
  }

  public void onClickSelectGroupOK(View paramView)
  {
    Intent localIntent = new Intent();
    // The caller reads the chosen id with getGroupId. The result is set before exitPage so it is
    // delivered when the page finishes.
    localIntent.putExtra("group_id", this.adapter.getSelectedGroupId());
    setResult(RESULT_OK, localIntent);
    exitPage();
    StatisticsReportHelper.getInstance(getApplicationContext()).insertStatistics(35100, 0, 2);
  }

  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // Positions outside the adapter range are ignored.
    if ((paramInt < 0) || (paramInt >= this.adapter.getCount()))
      return;
    GroupInfo localGroupInfo = this.adapter.getGroup(paramInt);
    if (localGroupInfo == null)
    {
      LoggerFactory.getLogger("PSGroupListActivity").error("onItemClick item is null");
      return;
    }
    String str = "click group id:" + localGroupInfo.groupId;
    LoggerFactory.getLogger("PSGroupListActivity").debug(str);
    switch (this.mode)
    {
    case VIEW:
      // The "create group" row is a pseudo group. In both modes it opens the create dialog (id 1)
      // instead of acting as a group.
      if (GroupListAdapter.isCreateGroupItem(localGroupInfo))
      {
        if (!NetworkUtil.isNetworkAvailable(this))
        {
          showToastResource(R.string.offline_net_invalid);
          return;
        }
        showDialog(1);
        return;
      }
      Intent localIntent = new Intent(this, PSGroupViewActivity.class);
      localIntent.putExtra("group_id", localGroupInfo.groupId);
      localIntent.putExtra("group_name", localGroupInfo.name);
      startActivityForResult(localIntent, 5);
      break;
    case SELECT:
      if (GroupListAdapter.isCreateGroupItem(localGroupInfo))
      {
        if (!NetworkUtil.isNetworkAvailable(this))
        {
          showToastResource(R.string.offline_net_invalid);
          return;
        }
        showDialog(1);
        return;
      }
      this.adapter.setSelectedGroup(localGroupInfo);
      this.adapter.notifyDataSetChanged();
      this.okButton.setEnabled(true);
      break;
    default:
      break;
    }
  }

  public static int getGroupId(Intent paramIntent)
  {
    // Returns 0 when the extra is missing.
    return paramIntent.getIntExtra("group_id", 0);
  }

  public static String getGroupName(Intent paramIntent)
  {
    return paramIntent.getStringExtra("group_name");
  }

  @Override
  @Deprecated
  protected void onPrepareDialog(int paramInt, Dialog paramDialog, Bundle paramBundle)
  {
    // Dialogs are created once per id and reused. Each showing therefore resets its text here from
    // the "name_msg" bundle value. A missing bundle or value becomes an empty string.
    if (paramInt == 1)
    {
      if ((paramDialog instanceof InputDialog))
      {
        InputDialog localInputDialog4 = (InputDialog)paramDialog;
        localInputDialog4.getEditText().setText("");
        localInputDialog4.getEditText().setFocusable(true);
      }
    }
    else if (paramInt == 3)
    {
      if ((paramDialog instanceof InputDialog))
      {
        InputDialog localInputDialog1 = (InputDialog)paramDialog;
        String str = "";
        if (paramBundle != null)
          str = paramBundle.getString("name_msg");
        if (str == null)
          str = "";
        localInputDialog1.getEditText().setText(str);
        // Places the cursor at the end of the current name so the user can keep typing.
        if (str.length() > 0)
          localInputDialog1.getEditText().setSelection(str.length());
        localInputDialog1.getEditText().setFocusable(true);
      }
    }
    else if (paramInt == 2)
    {
      if ((paramDialog instanceof com.qq.qcloud.widget.LoadingDialog))
      {
        com.qq.qcloud.widget.LoadingDialog localLoadingDialog = (com.qq.qcloud.widget.LoadingDialog)paramDialog;
        String str2 = "";
        if (paramBundle != null)
          str2 = paramBundle.getString("name_msg");
        if (str2 == null)
          str2 = "";
        localLoadingDialog.setMessage(str2);
      }
    }
    else if ((paramInt == 4) && ((paramDialog instanceof ConfirmDialog)))
    {
      ConfirmDialog localConfirmDialog = (ConfirmDialog)paramDialog;
      Object[] arrayOfObject = new Object[1];
      String str1 = "";
      if (paramBundle != null)
        str1 = paramBundle.getString("name_msg");
      if (str1 == null)
        str1 = "";
      arrayOfObject[0] = str1;
      localConfirmDialog.setMessage(getString(R.string.ps_delete_group_confirm, arrayOfObject));
    }
    super.onPrepareDialog(paramInt, paramDialog, paramBundle);
  }

  @Override
  @Deprecated
  protected Dialog onCreateDialog(int paramInt, Bundle paramBundle)
  {
    // Id 1 creates a group, id 2 is the progress dialog, id 3 renames and id 4 confirms a delete.
    // The text of ids 2 and 4 is replaced on every show in onPrepareDialog.
    if (paramInt == 1)
      return InputDialog.create(this, getString(R.string.ps_create_group), getString(R.string.ps_create_group_tips), getString(R.string.ok), getString(R.string.cancel), new InputFilter[] { new InputFilter.LengthFilter(30) }, new CreateGroupDialogListener(this));
    if (2 == paramInt)
    {
      String str1 = this.title;
      String str2 = getString(R.string.ps_create_group_ing);
      getString(R.string.ok);
      return new LoadingDialogBuilder(this).setMessage(str2).create();
    }
    if (3 == paramInt)
      return InputDialog.create(this, getString(R.string.ps_rename_group), getString(R.string.ps_rename_group_tips), getString(R.string.ok), getString(R.string.cancel), new InputFilter[] { new InputFilter.LengthFilter(30) }, new RenameGroupDialogListener(this));
    if (4 == paramInt)
      return DialogHelper.createConfirmDialog(this, this.title, getString(R.string.ps_delete_group_confirm), getString(R.string.ok), getString(R.string.cancel), new DeleteGroupDialogListener(this));
    return super.onCreateDialog(paramInt, paramBundle);
  }

  @Override
  protected final void onMessageReceived(Message paramMessage)
  {
    try
    {
      // Every result message first closes the progress dialog (id 2). dismissDialog throws
      // IllegalArgumentException for an id that was never shown, so a missing dialog is ignored
      // here.
      dismissDialog(2);
    }
    catch (IllegalArgumentException localIllegalArgumentException)
    {
      // the progress dialog was not shown
    }
    if (paramMessage.what == 100)
    {
      refreshGroupList();
    }
    else if (paramMessage.what == 101)
    {
      int j = paramMessage.arg1;
      // 7003 means the name is already taken. -1002 means a network timeout. Any other code shows
      // the generic failure toast.
      if (j == 7003)
      {
        showToastResource(R.string.ps_create_group_duplicate);
      }
      else
      {
        boolean bool = true;
        if (j == -1002)
          showToastResource(R.string.error_network_timeout);
        else
          bool = false;
        if (!bool)
          showToastResource(R.string.ps_create_group_fail);
      }
    }
    else if (paramMessage.what == 102)
    {
      refreshGroupList();
    }
    else if (paramMessage.what == 103)
    {
      int i = paramMessage.arg1;
      if (i == 7003)
      {
        showToastResource(R.string.ps_rename_group_duplicate);
      }
      else if (i == 7006)
      {
        showToastResource(R.string.ps_rename_group_not_exist);
        refreshGroupList();
      }
      else
      {
        boolean bool = true;
        if (i == -1002)
          showToastResource(R.string.error_network_timeout);
        else
          bool = false;
        if (!bool)
          showToastResource(R.string.ps_rename_group_fail);
      }
    }
    else if (paramMessage.what == 104)
    {
      showToastResource(R.string.ps_delete_group_suc);
      refreshGroupList();
    }
    else if (paramMessage.what == 105)
    {
      boolean bool = true;
      if (paramMessage.arg1 == -1002)
        showToastResource(R.string.error_network_timeout);
      else
        bool = false;
      if (!bool)
        showToastResource(R.string.ps_delete_group_fail);
    }
    else if (paramMessage.what == 106)
    {
      refreshGroupList();
    }
  }

  /**
   * Writes the extras that onCreate reads: the mode, the source group to hide, and the file count
   * shown in the SELECT title.
   */
  public static void putModeExtras(Intent paramIntent, ViewMode paramViewMode, int paramInt1, int paramInt2)
  {
    paramIntent.putExtra("mode", paramViewMode);
    paramIntent.putExtra("src_group_id", paramInt1);
    paramIntent.putExtra("move_file_count", paramInt2);
  }
}
