/*
 * Shows the current account's photo-store groups in one of two modes. In VIEW, tapping a group
 * opens it and a popup offers rename and delete; in SELECT, the user picks a target group for
 * moving files and confirms with OK. onCreate reads the mode extras, builds the adapter, shows the
 * groups held locally in GroupStore, then asks GroupController for the server list when the
 * network is up. Create, rename and delete each show progress dialog 2 before calling
 * GroupController. onMessageReceived always dismisses that dialog, toasts any error code and
 * reloads the list. Rename and delete act on selectedGroup, which only onClickOperation sets.
 */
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
  /**
   * Stays -2 when the caller passes no source group; in SELECT mode the group with this id is left
   * out of the list.
   */
  private int srcGroupId = -2;
  GroupStore groupStore;
  GroupListAdapter adapter;
  private View groupSettingButton;
  /**
   * Set by onClickOperation before the popup opens; onClickRename, onClickDelete and the rename
   * and delete actions dereference it.
   */
  GroupInfo selectedGroup = null;
  private ViewMode mode = ViewMode.VIEW;

  public enum ViewMode { VIEW, SELECT }

  void openPsSetting()
  {
    Intent intent = new Intent(this, PSSettingActivity.class);
    intent.putExtra("close_ps_exit_to_home", true);
    startActivity(intent);
    StatisticsReportHelper.getInstance(getApplicationContext()).insertStatistics(35000, 0, 2);
  }

  /**
   * A null array returns before the first-visit flag is read, so a later call that has data can
   * still pull.
   */
  void startPullAlbumImage(QQDiskJsonProto$GetPsGroupListRspMessage$RspGroupItem[] groupItems)
  {
    if (groupItems == null)
      return;
    SharedPreferences prefs = this.appContext.getContext().getSharedPreferences("qqdisk.pref.main", Context.MODE_PRIVATE);
    // album images are pulled only on the first visit for this account
    if (prefs.getBoolean(this.appContext.getUin() + "pref.ps.first.goto.group", true))
    {
      String logMessage = "startPullAlbumImage group size:" + groupItems.length;
      LoggerFactory.getLogger("PSGroupListActivity").debug(logMessage);
      for (QQDiskJsonProto$GetPsGroupListRspMessage$RspGroupItem groupItem : groupItems)
      {
        // Each group gets its pull callback registered, then its pull requested, both keyed by
        // group_id.
        AlbumSyncManager.getInstance().addPullListener(groupItem.group_id, new AlbumPullCallback(this, groupItem));
        AlbumSyncManager.getInstance().pullAlbumImage(this.appContext.getUin(), groupItem.group_id);
      }
      // The flag is cleared only after every group has been queued, and its key is prefixed with
      // the uin, so each account pulls once.
      SharedPreferences.Editor editor = prefs.edit();
      editor.putBoolean(this.appContext.getUin() + "pref.ps.first.goto.group", false);
      editor.commit();
    }
  }

  /**
   * Checks run in order and stop at the first failure, which gets its own toast; true only when
   * all four pass.
   */
  boolean checkGroupName(String name)
  {
    if ("".equals(name))
    {
      showToastResource(R.string.ps_name_null);
      return false;
    }
    // The limit matches the 30-character LengthFilter on the create and rename dialogs, so this
    // mainly catches text that skipped those dialogs.
    if (name.length() > 30)
    {
      showToastMessage(getString(R.string.ps_name_too_long, new Object[] { Integer.valueOf(30) }));
      return false;
    }
    // The whole name must avoid backslash, slash, colon, star, question mark, double quote, angle
    // brackets, bar and dot: "Trip 2" passes, "a.b" and "x/y" fail.
    if (!Pattern.compile("[^\\\\/:*?\"<>|.]+").matcher(name).matches())
    {
      showToastResource(R.string.ps_group_name_invalid);
      return false;
    }
    // Duplicates are checked only against this account's locally stored groups.
    if (this.groupStore.hasGroupName(this.appContext.getUin(), name))
    {
      showToastResource(R.string.ps_create_group_duplicate);
      return false;
    }
    return true;
  }

  /**
   * Needs selectedGroup set; GroupController is given the callback that reports the outcome.
   */
  void deleteSelectedGroup()
  {
    String progressMessage = getString(R.string.ps_delete_group_ing);
    Bundle args = new Bundle();
    args.putString("name_msg", progressMessage);
    // The message travels in the args because onCreateDialog builds dialog 2 once; onPrepareDialog
    // copies name_msg into it on every show.
    showDialog(2, args);
    String logMessage = "delete group id:" + this.selectedGroup.groupId;
    LoggerFactory.getLogger("PSGroupListActivity").info(logMessage);
    this.groupController.deleteGroup(this.selectedGroup.groupId, new DeleteGroupCallback(this));
  }

  void createGroup(String name)
  {
    String progressMessage = getString(R.string.ps_create_group_ing);
    Bundle args = new Bundle();
    args.putString("name_msg", progressMessage);
    showDialog(2, args);
    String logMessage = "start create group with name:" + name;
    LoggerFactory.getLogger("PSGroupListActivity").info(logMessage);
    this.groupController.createGroup(name, new CreateGroupCallback(this, name));
  }

  void renameSelectedGroup(String newName)
  {
    String progressMessage = getString(R.string.ps_rename_group_ing);
    Bundle args = new Bundle();
    args.putString("name_msg", progressMessage);
    showDialog(2, args);
    String logMessage = "start rename group with name:" + newName;
    LoggerFactory.getLogger("PSGroupListActivity").info(logMessage);
    this.groupController.renameGroup(this.selectedGroup.groupId, newName, new RenameGroupCallback(this));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ps_group_list);
    Bundle extras = getIntent().getExtras();
    // Without extras the defaults stay: VIEW mode, srcGroupId -2, moveFileCount 0.
    if (extras != null)
    {
      ViewMode viewMode = ViewMode.VIEW;
      // A missing or null "mode" extra leaves VIEW in place.
      if (extras.getSerializable("mode") != null)
        viewMode = (ViewMode)extras.getSerializable("mode");
      this.mode = viewMode;
      this.srcGroupId = extras.getInt("src_group_id", -2);
      this.moveFileCount = extras.getInt("move_file_count", 0);
    }
    this.title = ((String)getText(R.string.alert_dialog_title));
    this.groupSettingButton = findViewById(R.id.btn_group_setting);
    this.groupSettingButton.setOnClickListener(new GroupSettingClickListener(this));
    this.backButton = findViewById(R.id.btn_back);
    this.cancelButton = findViewById(R.id.btn_cancel);
    this.listView = ((ListView)findViewById(R.id.listView1));
    this.selectPanel = findViewById(R.id.select_panel);
    this.okButton = findViewById(R.id.btn_ok);
    // OK stays disabled until a group is tapped in SELECT mode.
    this.okButton.setEnabled(false);
    TextView selectedTitleView = (TextView)findViewById(R.id.ps_selected_title);
    TextView allPhotoView = (TextView)findViewById(R.id.ps_all_photo);
    TextView allGroupView = (TextView)findViewById(R.id.ps_all_group);
    switch (this.mode)
    {
    case VIEW:
      this.groupSettingButton.setVisibility(View.VISIBLE);
      this.cancelButton.setVisibility(View.GONE);
      this.selectPanel.setVisibility(View.GONE);
      this.backButton.setVisibility(View.VISIBLE);
      allPhotoView.setVisibility(View.VISIBLE);
      allGroupView.setVisibility(View.VISIBLE);
      selectedTitleView.setVisibility(View.GONE);
      break;
    case SELECT:
      this.groupSettingButton.setVisibility(View.GONE);
      this.cancelButton.setVisibility(View.VISIBLE);
      this.selectPanel.setVisibility(View.VISIBLE);
      // INVISIBLE keeps the back button's layout space; GONE would let the neighbouring views
      // shift.
      this.backButton.setVisibility(View.INVISIBLE);
      allPhotoView.setVisibility(View.GONE);
      allGroupView.setVisibility(View.GONE);
      selectedTitleView.setVisibility(View.VISIBLE);
      // The title counts the files being moved, e.g. 3 when the caller passed move_file_count 3.
      selectedTitleView.setText(getString(R.string.ps_move_selected_file, new Object[] { Integer.valueOf(this.moveFileCount) }));
      break;
    default:
      break;
    }
    this.listView.setOnItemClickListener(this);
    WindowManager windowManager = (WindowManager)DeviceHelper.getInstance().getContext().getSystemService("window");
    // room for one full-screen ARGB bitmap
    this.imageCache = new ImageLruCache<Long, Bitmap>(4 * windowManager.getDefaultDisplay().getWidth() * windowManager.getDefaultDisplay().getHeight());
    Context context = getApplicationContext();
    this.groupStore = new GroupStore(context);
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
    // The locally stored list is shown at once; message 106 queues a second refresh on the
    // handler, and the server fetch runs only when the network is up.
    refreshGroupList();
    getHandler().sendEmptyMessage(106);
    if (NetworkUtil.isNetworkAvailable(this))
      this.groupController.fetchGroupList(new GroupListCallback(this));
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Resume goes through a static adapter call, while pause and release use this instance.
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
    // The adapter is released after the activity's own teardown.
    this.adapter.release();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Request code 5 is the group view started from onItemClick. On RESULT_OK the chosen
    // media is passed straight back to this page's caller, and this page closes. Any other result
    // may follow changes made inside a group, so the list is reloaded.
    if ((requestCode == 5) && (resultCode == RESULT_OK))
    {
      Intent result = new Intent();
      result.putParcelableArrayListExtra("SELECTED_MEDIA", data.getParcelableArrayListExtra("SELECTED_MEDIA"));
      setResult(RESULT_OK, result);
      finish();
      return;
    }
    refreshGroupList();
    super.onActivityResult(requestCode, resultCode, data);
  }

  private void refreshGroupList()
  {
    // The returned list is changed in place below by insertion and removal.
    List<GroupInfo> list = this.groupStore.getGroups(this.appContext.getUin());
    // the default group (id 1) always comes first
    if ((list.size() <= 0) || (1 != list.get(0).groupId))
    {
      GroupInfo group = new GroupInfo(getString(R.string.ps_default_group));
      group.groupId = 1;
      list.add(0, group);
    }
    // a file cannot be moved into the group it comes from
    if (this.mode == ViewMode.SELECT)
    {
      Iterator<GroupInfo> groupIterator = list.iterator();
      while (groupIterator.hasNext())
      {
        GroupInfo group = groupIterator.next();
        // Only the first match is removed, and the loop breaks right away, so the iterator never
        // calls next() after the list changed and no ConcurrentModificationException is thrown.
        if (group.groupId == this.srcGroupId)
        {
          list.remove(group);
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
    // Any open operation popup is closed whenever the list is rebuilt.
    if (this.operationMenu != null)
      this.operationMenu.dismiss();
    this.adapter.notifyDataSetChanged();
  }

  public void onClickShowAllPhoto(View view)
  {
    // RESULT_OK here carries no intent, whereas onClickSelectGroupOK adds group_id.
    setResult(RESULT_OK);
    finish();
    overridePendingTransition(0, 0);
    StatisticsReportHelper.getInstance(getApplicationContext()).insertStatistics(35002, 0, 2);
  }

  @Override
  public void onBackPressed()
  {
    exitPage();
  }

  public void onClickBack(View view)
  {
    exitPage();
  }

  public void onClickCancel(View view)
  {
    exitPage();
  }

  private void exitPage()
  {
    // SELECT closes with a slide-down animation; VIEW closes with none.
    if (this.mode == ViewMode.SELECT)
    {
      finish();
      overridePendingTransition(R.anim.stayawy, R.anim.push_down);
      return;
    }
    finish();
    overridePendingTransition(0, 0);
  }

  public void onClickOperation(View view)
  {
    // The tapped view must be the group's operation icon; views with no group attached are
    // ignored.
    GroupInfo group = GroupListAdapter.getGroupFromView(view);
    if (group == null)
      return;
    this.selectedGroup = group;
    if (this.operationMenu != null)
      this.operationMenu.dismiss();
    View menuView = ((LayoutInflater)getSystemService("layout_inflater")).inflate(R.layout.ps_group_operation, null);
    this.operationMenu = new com.qq.qcloud.widget.OperationPopup(this, com.qq.qcloud.widget.OperationPopup.DEFAULT_STYLE);
    this.operationMenu.setContentView(menuView);
    // The cast requires the clicked view to be an ImageView; the icon is reset to its normal image
    // and handed to the dismiss listener.
    ImageView iconView = (ImageView)view;
    if (iconView != null)
    {
      iconView.setImageResource(R.drawable.wifi_control_menu_icon_normal);
      this.operationMenu.setOnDismissListener(new AutoRefreshManager(this, iconView));
    }
    // An 8 dp offset rounded to pixels: at density 2.0, 0.5 + 16.0 = 16.5 truncates to 16 px on
    // both axes.
    int i = (int)(0.5F + 8.0F * getResources().getDisplayMetrics().density);
    this.operationMenu.showAsDropDown(view, i, i);
    StatisticsReportHelper.getInstance(getApplicationContext()).insertStatistics(35101, 0, 2);
  }

  public void onClickRename(View view)
  {
    if (this.operationMenu != null)
      this.operationMenu.dismiss();
    // The network check comes after the popup closes and before any dialog, so offline taps end in
    // a toast only.
    if (!NetworkUtil.isNetworkAvailable(this))
    {
      showToastResource(R.string.offline_net_invalid);
      return;
    }
    Bundle args = new Bundle();
    // The current name is passed so onPrepareDialog can prefill dialog 3.
    args.putString("name_msg", this.selectedGroup.name);
    showDialog(3, args);
    StatisticsReportHelper.getInstance(getApplicationContext()).insertStatistics(35103, 0, 2);
  }

  public void onClickDelete(View view)
  {
    if (this.operationMenu != null)
      this.operationMenu.dismiss();
    if (!NetworkUtil.isNetworkAvailable(this))
    {
      showToastResource(R.string.offline_net_invalid);
      return;
    }
    Bundle args = new Bundle();
    // The name is formatted into the confirm text by onPrepareDialog for dialog 4.
    args.putString("name_msg", this.selectedGroup.name);
    showDialog(4, args);
    StatisticsReportHelper.getInstance(getApplicationContext()).insertStatistics(35102, 0, 2);
  }

  public void onClickSelectGroupOK(View view)
  {
    Intent result = new Intent();
    // Only reachable once onItemClick has enabled OK by selecting a group.
    result.putExtra("group_id", this.adapter.getSelectedGroupId());
    setResult(RESULT_OK, result);
    exitPage();
    // Statistics still run after exitPage because finish() does not stop this method.
    StatisticsReportHelper.getInstance(getApplicationContext()).insertStatistics(35100, 0, 2);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Positions outside the adapter's range are ignored.
    if ((position < 0) || (position >= this.adapter.getCount()))
      return;
    GroupInfo group = this.adapter.getGroup(position);
    if (group == null)
    {
      LoggerFactory.getLogger("PSGroupListActivity").error("onItemClick item is null");
      return;
    }
    String logMessage = "click group id:" + group.groupId;
    LoggerFactory.getLogger("PSGroupListActivity").debug(logMessage);
    switch (this.mode)
    {
    case VIEW:
      // The create item opens dialog 1 in both modes, but only when online.
      if (GroupListAdapter.isCreateGroupItem(group))
      {
        if (!NetworkUtil.isNetworkAvailable(this))
        {
          showToastResource(R.string.offline_net_invalid);
          return;
        }
        showDialog(1);
        return;
      }
      Intent intent = new Intent(this, PSGroupViewActivity.class);
      intent.putExtra("group_id", group.groupId);
      intent.putExtra("group_name", group.name);
      // Request code 5 ties the result back to onActivityResult.
      startActivityForResult(intent, 5);
      break;
    case SELECT:
      if (GroupListAdapter.isCreateGroupItem(group))
      {
        if (!NetworkUtil.isNetworkAvailable(this))
        {
          showToastResource(R.string.offline_net_invalid);
          return;
        }
        showDialog(1);
        return;
      }
      // In SELECT mode a tap only marks the group and enables OK; nothing is returned until OK is
      // pressed.
      this.adapter.setSelectedGroup(group);
      this.adapter.notifyDataSetChanged();
      this.okButton.setEnabled(true);
      break;
    default:
      break;
    }
  }

  public static int getGroupId(Intent intent)
  {
    // Returns 0 when the intent has no group_id.
    return intent.getIntExtra("group_id", 0);
  }

  public static String getGroupName(Intent intent)
  {
    // Returns null when the intent has no group_name.
    return intent.getStringExtra("group_name");
  }

  @Override
  @Deprecated
  protected void onPrepareDialog(int id, Dialog dialog, Bundle args)
  {
    // Runs before every show, unlike onCreateDialog: dialog 1 is cleared so a past name does not
    // linger.
    if (id == 1)
    {
      if ((dialog instanceof InputDialog))
      {
        InputDialog inputDialog = (InputDialog)dialog;
        inputDialog.getEditText().setText("");
        inputDialog.getEditText().setFocusable(true);
      }
    }
    else if (id == 3)
    {
      if ((dialog instanceof InputDialog))
      {
        // The old name is prefilled with the cursor at its end; "Trip" puts the selection at 4.
        // Missing args or a missing name fall back to an empty field.
        InputDialog inputDialog = (InputDialog)dialog;
        String name = "";
        if (args != null)
          name = args.getString("name_msg");
        if (name == null)
          name = "";
        inputDialog.getEditText().setText(name);
        if (name.length() > 0)
          inputDialog.getEditText().setSelection(name.length());
        inputDialog.getEditText().setFocusable(true);
      }
    }
    else if (id == 2)
    {
      // Dialog 2 is shared by create, rename and delete, so its message comes from the args of
      // each show.
      if ((dialog instanceof com.qq.qcloud.widget.LoadingDialog))
      {
        com.qq.qcloud.widget.LoadingDialog loadingDialog = (com.qq.qcloud.widget.LoadingDialog)dialog;
        String message = "";
        if (args != null)
          message = args.getString("name_msg");
        if (message == null)
          message = "";
        loadingDialog.setMessage(message);
      }
    }
    else if ((id == 4) && ((dialog instanceof ConfirmDialog)))
    {
      ConfirmDialog confirmDialog = (ConfirmDialog)dialog;
      Object[] arrayOfObject = new Object[1];
      String name = "";
      if (args != null)
        name = args.getString("name_msg");
      if (name == null)
        name = "";
      arrayOfObject[0] = name;
      // The group name fills the single placeholder of the confirm text; a missing name fills it
      // with an empty string.
      confirmDialog.setMessage(getString(R.string.ps_delete_group_confirm, arrayOfObject));
    }
    super.onPrepareDialog(id, dialog, args);
  }

  @Override
  @Deprecated
  protected Dialog onCreateDialog(int id, Bundle args)
  {
    // Each dialog is built once per id; both input dialogs cap text at 30 characters, matching
    // checkGroupName.
    if (id == 1)
      return InputDialog.create(this, getString(R.string.ps_create_group), getString(R.string.ps_create_group_tips), getString(R.string.ok), getString(R.string.cancel), new InputFilter[] { new InputFilter.LengthFilter(30) }, new CreateGroupDialogListener(this));
    if (2 == id)
    {
      String dialogTitle = this.title;
      String message = getString(R.string.ps_create_group_ing);
      getString(R.string.ok);
      // This message is only a starting value; onPrepareDialog replaces it before each show.
      return new LoadingDialogBuilder(this).setMessage(message).create();
    }
    if (3 == id)
      return InputDialog.create(this, getString(R.string.ps_rename_group), getString(R.string.ps_rename_group_tips), getString(R.string.ok), getString(R.string.cancel), new InputFilter[] { new InputFilter.LengthFilter(30) }, new RenameGroupDialogListener(this));
    if (4 == id)
      return DialogHelper.createConfirmDialog(this, this.title, getString(R.string.ps_delete_group_confirm), getString(R.string.ok), getString(R.string.cancel), new DeleteGroupDialogListener(this));
    return super.onCreateDialog(id, args);
  }

  @Override
  protected final void onMessageReceived(Message msg)
  {
    try
    {
      // Every message first closes dialog 2, whichever operation it follows.
      dismissDialog(2);
    }
    catch (IllegalArgumentException e)
    {
      // the progress dialog was not shown
    }
    // 100, 102 and 106 only reload the list.
    if (msg.what == 100)
    {
      refreshGroupList();
    }
    else if (msg.what == 101)
    {
      // For the create-failure toasts, arg1 is the error code: 7003 gives the duplicate-name
      // toast, -1002 the timeout toast, any other code the generic failure.
      int errorCode = msg.arg1;
      if (errorCode == 7003)
      {
        showToastResource(R.string.ps_create_group_duplicate);
      }
      else
      {
        boolean handled = true;
        if (errorCode == -1002)
          showToastResource(R.string.error_network_timeout);
        else
          handled = false;
        if (!handled)
          showToastResource(R.string.ps_create_group_fail);
      }
    }
    else if (msg.what == 102)
    {
      refreshGroupList();
    }
    else if (msg.what == 103)
    {
      int errorCode = msg.arg1;
      if (errorCode == 7003)
      {
        showToastResource(R.string.ps_rename_group_duplicate);
      }
      else if (errorCode == 7006)
      {
        showToastResource(R.string.ps_rename_group_not_exist);
        refreshGroupList();
      }
      else
      {
        boolean handled = true;
        if (errorCode == -1002)
          showToastResource(R.string.error_network_timeout);
        else
          handled = false;
        if (!handled)
          showToastResource(R.string.ps_rename_group_fail);
      }
    }
    else if (msg.what == 104)
    {
      // 104 toasts success and reloads; 105 below mirrors the create codes without a duplicate
      // case.
      showToastResource(R.string.ps_delete_group_suc);
      refreshGroupList();
    }
    else if (msg.what == 105)
    {
      boolean handled = true;
      if (msg.arg1 == -1002)
        showToastResource(R.string.error_network_timeout);
      else
        handled = false;
      if (!handled)
        showToastResource(R.string.ps_delete_group_fail);
    }
    else if (msg.what == 106)
    {
      // 106 is the message onCreate sends itself after its first refresh.
      refreshGroupList();
    }
  }

  /**
   * Writes the same keys onCreate reads; the mode enum travels as a Serializable.
   */
  public static void putModeExtras(Intent intent, ViewMode mode, int srcGroupId, int moveFileCount)
  {
    intent.putExtra("mode", mode);
    intent.putExtra("src_group_id", srcGroupId);
    intent.putExtra("move_file_count", moveFileCount);
  }
}
