/*
 * Builds the action list for a per-item menu dialog and handles clicks on it. getItems picks one
 * builder from the item's state, checked in this order: inside a shared directory, secret, team
 * mode, otherwise default. Each builder then branches on directory, note, not-downloadable or
 * other file and returns OperationItems that pair an action id with an icon and a label. On a
 * click, onBeforeItemClick sends report ids chosen by the same shared/secret split, then
 * onAfterItemClick passes the item and id to the listener and dismisses the dialog. Several
 * builders also show infoButton, so building a list changes the dialog's view state.
 */
package app.menu2;

import android.content.Context;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.adapter.ListItems.DirItem;
import com.qq.qcloud.adapter.ListItems.FileItem;
import com.qq.qcloud.adapter.ListItems.NoteItem;
import com.qq.qcloud.btdownload.BtDownloadState;
import com.qq.qcloud.channel.model.meta.DirExtInfo;
import com.qq.qcloud.channel.model.meta.FileExtInfo;
import com.qq.qcloud.print.PrintHelper;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.widget.TopToast;

import app.recent.listener.CommonItemListener;
import operation.ListOperationDialog;
import operation.OperationItem;
import filecheck.FileItemChecks;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件行按钮的Dialog
 * 
 */
public class ItemMenuDialog extends ListOperationDialog
{

    /**
     * The item the menu acts on. getItems handles it being null, but the builders and click
     * handlers dereference it directly, so they rely on getItems having found it set.
     */
    public CommonItem item;

    /**
     * Receives the item and action id in onAfterItemClick. It may be null, in which case clicks
     * skip the callback and only dismiss. It is replaceable through setListener.
     */
    public CommonItemListener listener8;

    public List<Object> pending;

    public ItemMenuDialog(Context context, CommonItemListener listener, CommonItem item)
    {
        // The context goes to the base dialog first. The listener and item are stored as given,
        // with no null checks.
        super(context);
        this.item = item;
        listener8 = listener;
        pending = new ArrayList<Object>();
    }

    /**
     * Builds the menu for an item that is not in a shared directory, not secret and not in team
     * mode. Directories get a fixed set, notes depend on their group and content, and files split
     * on isNotDownloadable. Only the two file branches make infoButton visible.
     */
    public List<OperationItem> buildDefaultActions() {
        List<OperationItem> items = new ArrayList<OperationItem>();
        // Directories get no favorite, contents or open entry here, and infoButton keeps its
        // previous visibility.
        if (item.isDir()) {
            items.add(new OperationItem(0, R.drawable.more_ic_share, getContext().getResources()
                    .getString(R.string.action_share)));
            // The download entry keeps id 1 either way; only the icon and label switch. For
            // example, a downloaded folder shows the downloaded icon and the downloaded label.
            boolean download = item.isDownloaded();
            items.add(new OperationItem(1, download ? R.drawable.more_ic_download_done
                    : R.drawable.more_ic_download, getContext().getResources()
                    .getString(download ? R.string.action_downloaded : R.string.action_download)));
            items.add(new OperationItem(28, R.drawable.group_info, getContext()
                    .getResources().getString(R.string.action_share_with_friends)));
            items.add(new OperationItem(26, R.drawable.more_ic_secret_enable, getContext()
                    .getResources().getString(R.string.action_secret_in)));
            items.add(new OperationItem(3, R.drawable.more_ic_move, getContext().getResources()
                    .getString(R.string.action_move)));
            items.add(new OperationItem(32, R.drawable.more_ic_dele, getContext().getResources()
                    .getString(R.string.action_delete)));
            items.add(new OperationItem(4, R.drawable.more_ic_rename, getContext().getResources()
                    .getString(R.string.action_rename)));
        }
        else if (item.isNote()) {
            // A note whose groupId equals -1 and that is not a business card falls to the else
            // branch and gets at most the copy-text entry.
            boolean isDefaultGroup = item.groupId == -1L;
            boolean isBusiness = item instanceof NoteItem && ((NoteItem) item).isBusinessCard();
            // parseContent is called after isBusinessCard has been read and before canCopy reads
            // hasText.
            if (item instanceof NoteItem) {
                ((NoteItem) item).parseContent();
            }
            // A note that is not a NoteItem gets canCopy and isBusiness false, so it never sees
            // copy-text or save-to-contacts.
            boolean canCopy = item instanceof NoteItem && ((NoteItem) item).hasText();
            if (!isDefaultGroup || isBusiness) {
                items.add(new OperationItem(0, R.drawable.more_ic_share, getContext().getResources()
                        .getString(R.string.action_share)));
                if (canCopy) {
                    items.add(new OperationItem(22, R.drawable.more_ic_copy_text, getContext().getResources()
                            .getString(R.string.action_copy_text)));
                }
                items.add(new OperationItem(13, R.drawable.more_ic_move_2_group, getContext()
                        .getString(R.string.action_move_2_group)));
                items.add(favoriteAction());
                items.add(new OperationItem(32, R.drawable.more_ic_dele, getContext().getResources()
                        .getString(R.string.action_delete)));
                // Save-to-contacts (id 11) is added last, and only for business cards.
                if (isBusiness) {
                    items.add(new OperationItem(11, R.drawable.more_ic_contacts, getContext()
                            .getResources().getString(R.string.action_save_to_contacts)));
                }
            }
            else {
                if (canCopy) {
                    items.add(new OperationItem(22, R.drawable.more_ic_copy_text, getContext()
                            .getResources().getString(R.string.action_copy_text)));
                }
            }
        }
        else if (item.isNotDownloadable()) {
            // Items that cannot be downloaded get no download or open entry. They still get
            // contents (id 5), and torrent files can also get id 9.
            items.add(new OperationItem(0, R.drawable.more_ic_share, getContext().getResources()
                    .getString(R.string.action_share)));
            items.add(new OperationItem(28, R.drawable.group_info, getContext()
                    .getResources().getString(R.string.action_share_with_friends)));
            // infoButton becomes visible as a side effect of building the list, not of showing it.
            infoButton.setVisibility(View.VISIBLE);
            items.add(new OperationItem(26, R.drawable.more_ic_secret_enable, getContext()
                    .getResources().getString(R.string.action_secret_in)));
            items.add(new OperationItem(3, R.drawable.more_ic_move, getContext().getResources()
                    .getString(R.string.action_move)));
            items.add(new OperationItem(5, R.drawable.more_ic_contents, getContext().getResources()
                    .getString(R.string.action_contents)));
            // The id 9 entry appears only when the item is a torrent file and BtDownloadState
            // reports offline download enabled. Both checks run each time the list is built.
            boolean canOfflineDownload = item != null && FileUtils2.isTorrentFile(item)
                    && BtDownloadState.isOdDownloadEnabled();
            if (canOfflineDownload) {
                items.add(new OperationItem(9, R.drawable.more_ic_open, getContext().getResources()
                        .getString(R.string.action_view_open)));
            }
            items.add(new OperationItem(32, R.drawable.more_ic_dele, getContext().getResources()
                    .getString(R.string.action_delete)));
            items.add(favoriteAction());
            items.add(new OperationItem(4, R.drawable.more_ic_rename, getContext().getResources()
                    .getString(R.string.action_rename)));
            if (item.isImage()) {
                items.add(new OperationItem(29, R.drawable.more_ic_ocr, getContext().getResources()
                        .getString(R.string.ocr_action)));
            }
            // When reached through getItems, secret items have already been routed to
            // buildSecretActions, so isSecret is false here and only the image/video test decides
            // the album entry.
            if ((item.isVideo() || item.isImage()) && !item.isSecret) {
                items.add(new OperationItem(24, R.drawable.more_ic_album, getContext().getResources()
                        .getString(R.string.group_add_to_album)));
            }

        }
        else {
            // For downloadable files, download comes first and then share, and open (id 6) is
            // always added last. Images and non-images differ in what sits between rename and
            // album.
            boolean download = item.isDownloaded();
            items.add(new OperationItem(1, download ? R.drawable.more_ic_download_done
                    : R.drawable.more_ic_download, getContext().getResources()
                    .getString(download ? R.string.action_downloaded : R.string.action_download)));
            items.add(new OperationItem(0, R.drawable.more_ic_share, getContext().getResources()
                    .getString(R.string.action_share)));
            infoButton.setVisibility(View.VISIBLE);
            items.add(new OperationItem(26, R.drawable.more_ic_secret_enable, getContext()
                    .getResources().getString(R.string.action_secret_in)));
            items.add(new OperationItem(3, R.drawable.more_ic_move, getContext().getResources()
                    .getString(R.string.action_move)));
            boolean canOfflineDownload = item != null && FileUtils2.isTorrentFile(item)
                    && BtDownloadState.isOdDownloadEnabled();
            if (canOfflineDownload) {
                items.add(new OperationItem(9, R.drawable.more_ic_open, getContext().getResources()
                        .getString(R.string.action_view_open)));
            }
            items.add(new OperationItem(32, R.drawable.more_ic_dele, getContext().getResources()
                    .getString(R.string.action_delete)));
            items.add(favoriteAction());
            items.add(new OperationItem(4, R.drawable.more_ic_rename, getContext().getResources()
                    .getString(R.string.action_rename)));
            // Images get OCR and a clickable path text instead of share-with-friends and contents.
            // Because the path click fires id 5, contents stays reachable for images without a
            // menu row.
            if (item.isImage()) {
                items.add(new OperationItem(29, R.drawable.more_ic_ocr, getContext()
                        .getResources().getString(R.string.ocr_action)));
                bindOpenClickListener();
            }
            else {
                items.add(new OperationItem(28, R.drawable.group_info, getContext()
                        .getResources().getString(R.string.action_share_with_friends)));
                items.add(new OperationItem(5, R.drawable.more_ic_contents, getContext().getResources()
                        .getString(R.string.action_contents)));
            }
            if ((item.isVideo() || item.isImage()) && !item.isSecret) {
                items.add(new OperationItem(24, R.drawable.more_ic_album, getContext().getResources()
                        .getString(R.string.group_add_to_album)));
            }
            // Print is added only when PrintHelper.canPrint accepts the item.
            if (PrintHelper.canPrint(item)) {
                items.add(new OperationItem(23, R.drawable.more_ic_print, getContext().getResources()
                        .getString(R.string.action_print)));
            }
            items.add(new OperationItem(6, R.drawable.more_ic_open, getContext().getResources()
                    .getString(R.string.operation_open)));

        }
        // The returned list is never null; for a note with groupId -1 that is not a business card
        // and has no text, it is empty.
        return items;
    }

    /**
     * Builds the menu for items inside a shared directory. getItems checks this before the secret
     * flag, so secret items there get this menu too. Every non-note branch starts with id 7 and
     * has rename; downloadable files also end with open. Notes get an empty list.
     */
    public List<OperationItem> buildUnloadActions() {
        List<OperationItem> items = new ArrayList<OperationItem>();
        if (item.isDir()) {
            items.add(new OperationItem(7, R.drawable.more_ic_velnelia_down, getContext().getResources()
                    .getString(R.string.action_unload)));
            boolean download = item.isDownloaded();
            items.add(new OperationItem(1, download ? R.drawable.more_ic_download_done
                    : R.drawable.more_ic_download, getContext().getResources()
                    .getString(download ? R.string.action_downloaded : R.string.action_download)));
            // Here id 32 carries the group-out icon and label instead of delete, and it is offered
            // only when isGroupOwner matches the current user.
            boolean ownerGroup = isGroupOwner();
            if (ownerGroup) {
                items.add(new OperationItem(32, R.drawable.more_ic_group_out, getContext()
                        .getResources().getString(R.string.action_group_out)));
            }
            items.add(new OperationItem(4, R.drawable.more_ic_rename, getContext().getResources()
                    .getString(R.string.action_rename)));
        }
        else if (item.isNote()) {

        }
        else if (item.isNotDownloadable()) {
            // Unlike the file branch below, this branch has no download or open entry, but
            // infoButton is still shown.
            items.add(new OperationItem(7, R.drawable.more_ic_velnelia_down, getContext().getResources()
                    .getString(R.string.action_unload)));
            infoButton.setVisibility(View.VISIBLE);
            boolean canOfflineDownload = item != null && FileUtils2.isTorrentFile(item)
                    && BtDownloadState.isOdDownloadEnabled();
            if (canOfflineDownload) {
                items.add(new OperationItem(9, R.drawable.more_ic_open, getContext().getResources()
                        .getString(R.string.action_view_open)));
            }
            boolean ownerGroup = isGroupOwner();
            if (ownerGroup) {
                items.add(new OperationItem(32, R.drawable.more_ic_group_out, getContext()
                        .getResources().getString(R.string.action_group_out)));
            }
            items.add(new OperationItem(4, R.drawable.more_ic_rename, getContext().getResources()
                    .getString(R.string.action_rename)));
            if (item.isImage()) {
                items.add(new OperationItem(29, R.drawable.more_ic_ocr, getContext()
                        .getResources().getString(R.string.ocr_action)));
            }
        }
        else {
            items.add(new OperationItem(7, R.drawable.more_ic_velnelia_down, getContext().getResources()
                    .getString(R.string.action_unload)));
            boolean download = item.isDownloaded();
            items.add(new OperationItem(1, download ? R.drawable.more_ic_download_done
                    : R.drawable.more_ic_download, getContext().getResources()
                    .getString(download ? R.string.action_downloaded : R.string.action_download)));
            infoButton.setVisibility(View.VISIBLE);
            boolean canOfflineDownload = item != null && FileUtils2.isTorrentFile(item)
                    && BtDownloadState.isOdDownloadEnabled();
            if (canOfflineDownload) {
                items.add(new OperationItem(9, R.drawable.more_ic_open, getContext().getResources()
                        .getString(R.string.action_view_open)));
            }
            boolean ownerGroup = isGroupOwner();
            if (ownerGroup) {
                items.add(new OperationItem(32, R.drawable.more_ic_group_out, getContext()
                        .getResources().getString(R.string.action_group_out)));
            }
            items.add(new OperationItem(4, R.drawable.more_ic_rename, getContext().getResources()
                    .getString(R.string.action_rename)));
            if (item.isImage()) {
                items.add(new OperationItem(29, R.drawable.more_ic_ocr, getContext()
                        .getResources().getString(R.string.ocr_action)));
            }
            items.add(new OperationItem(6, R.drawable.more_ic_open, getContext().getResources()
                    .getString(R.string.operation_open)));
        }
        return items;
    }

    /**
     * Builds the menu for secret items outside shared directories. Every non-note branch offers
     * secret-out (id 27), move, delete and rename, and notes get an empty list. No branch offers
     * share, favorite or open.
     */
    public List<OperationItem> buildSecretActions() {
        List<OperationItem> items = new ArrayList<OperationItem>();
        if (item.isDir()) {
            boolean download = item.isDownloaded();
            items.add(new OperationItem(1, download ? R.drawable.more_ic_download_done
                    : R.drawable.more_ic_download, getContext().getResources()
                    .getString(download ? R.string.action_downloaded : R.string.action_download)));
            items.add(new OperationItem(27, R.drawable.more_ic_secret_out, getContext()
                    .getResources().getString(R.string.action_secret_out)));
            items.add(new OperationItem(3, R.drawable.more_ic_move, getContext().getResources()
                    .getString(R.string.action_move)));
            items.add(new OperationItem(32, R.drawable.more_ic_dele, getContext().getResources()
                    .getString(R.string.action_delete)));
            items.add(new OperationItem(4, R.drawable.more_ic_rename, getContext().getResources()
                    .getString(R.string.action_rename)));
        }
        else if (item.isNote()) {

        }
        else if (item.isNotDownloadable()) {
            // Differs from the final file branch only by lacking the download entry.
            items.add(new OperationItem(27, R.drawable.more_ic_secret_out, getContext()
                    .getResources().getString(R.string.action_secret_out)));
            items.add(new OperationItem(3, R.drawable.more_ic_move, getContext().getResources()
                    .getString(R.string.action_move)));
            infoButton.setVisibility(View.VISIBLE);
            items.add(new OperationItem(32, R.drawable.more_ic_dele, getContext().getResources()
                    .getString(R.string.action_delete)));
            items.add(new OperationItem(4, R.drawable.more_ic_rename, getContext().getResources()
                    .getString(R.string.action_rename)));
            if (item.isImage()) {
                items.add(new OperationItem(29, R.drawable.more_ic_ocr, getContext()
                        .getResources().getString(R.string.ocr_action)));
            }
        }
        else {
            boolean download = item.isDownloaded();
            items.add(new OperationItem(1, download ? R.drawable.more_ic_download_done
                    : R.drawable.more_ic_download, getContext().getResources()
                    .getString(download ? R.string.action_downloaded : R.string.action_download)));
            items.add(new OperationItem(27, R.drawable.more_ic_secret_out, getContext()
                    .getResources().getString(R.string.action_secret_out)));
            items.add(new OperationItem(3, R.drawable.more_ic_move, getContext().getResources()
                    .getString(R.string.action_move)));
            infoButton.setVisibility(View.VISIBLE);
            items.add(new OperationItem(32, R.drawable.more_ic_dele, getContext().getResources()
                    .getString(R.string.action_delete)));
            items.add(new OperationItem(4, R.drawable.more_ic_rename, getContext().getResources()
                    .getString(R.string.action_rename)));
            if (item.isImage()) {
                items.add(new OperationItem(29, R.drawable.more_ic_ocr, getContext()
                        .getResources().getString(R.string.ocr_action)));
            }
        }
        return items;
    }

    /**
     * Builds the team-mode menu. Share always comes first, and every later entry is gated by a
     * FileItemChecks test on the passed item, so note and secret state play no part. The parameter
     * shadows the item field; getItems passes the field. Example: a file passing only canDownload
     * and canOpen yields share, download, open.
     */
    public List<OperationItem> buildOperationActions(CommonItem item) {
        List<OperationItem> items = new ArrayList<OperationItem>();
        items.add(new OperationItem(0, R.drawable.more_ic_share, getContext().getResources()
                .getString(R.string.operation_share_with)));
        boolean isDir = item.isDir();
        // downloadIcon starts as the done icon and switches to the plain icon only when the item
        // is not downloaded; the label follows the same flag.
        int downloadIcon = R.drawable.more_ic_download_done;
        if (isDir) {
            if (FileItemChecks.canDownload(item)) {
                boolean download = item.isDownloaded();
                downloadIcon = !download ? R.drawable.more_ic_download : downloadIcon;
                items.add(new OperationItem(1, downloadIcon, getContext().getResources()
                        .getString(download ? R.string.action_downloaded : R.string.action_download)));
            }
            if (FileItemChecks.canMove(item)) {
                items.add(new OperationItem(3, R.drawable.more_ic_move, getContext().getResources()
                        .getString(R.string.action_move)));
            }
            // For directories, rename also requires canViewInfo, while files below need only
            // canRename.
            if (FileItemChecks.canViewInfo(item) && FileItemChecks.canRename(item)) {
                items.add(new OperationItem(4, R.drawable.more_ic_rename, getContext().getResources()
                        .getString(R.string.action_rename)));
            }
            if (FileItemChecks.canDelete(item)) {
                items.add(new OperationItem(32, R.drawable.more_ic_dele, getContext().getResources()
                        .getString(R.string.action_delete)));
            }
        }
        else {
            if (FileItemChecks.canDownload(item)) {
                boolean download = item.isDownloaded();
                downloadIcon = !download ? R.drawable.more_ic_download : downloadIcon;
                items.add(new OperationItem(1, downloadIcon, getContext().getResources()
                        .getString(download ? R.string.action_downloaded : R.string.action_download)));
            }
            if (FileItemChecks.canMove(item)) {
                items.add(new OperationItem(3, R.drawable.more_ic_move, getContext().getResources()
                        .getString(R.string.action_move)));
            }
            if (FileItemChecks.canViewInfo(item)) {
                items.add(new OperationItem(5, R.drawable.more_ic_contents, getContext().getResources()
                        .getString(R.string.action_contents)));
            }
            if (FileItemChecks.canRename(item)) {
                items.add(new OperationItem(4, R.drawable.more_ic_rename, getContext().getResources()
                        .getString(R.string.action_rename)));
            }
            if (FileItemChecks.canDelete(item)) {
                items.add(new OperationItem(32, R.drawable.more_ic_dele, getContext().getResources()
                        .getString(R.string.action_delete)));
            }
            if (FileItemChecks.canOpen(item)) {
                items.add(new OperationItem(6, R.drawable.more_ic_open, getContext().getResources()
                        .getString(R.string.operation_open)));
            }
            // Only the file branch shows infoButton; for directories it keeps its previous
            // visibility.
            infoButton.setVisibility(View.VISIBLE);
        }
        return items;
    }

    /**
     * Routes to one builder. A null item dismisses the dialog, shows an error toast and returns an
     * empty list instead of throwing. bindItem runs with the item's name before any builder is
     * chosen.
     */
    @Override
    public List<OperationItem> getItems() {
        List<OperationItem> items = new ArrayList<OperationItem>();
        CommonItem item = this.item;
        if (item == null) {
            dismiss();
            ToastUtils.showToast(getContext(), R.string.select_item_is_empty, TopToast.Type.ERROR);
            return items;
        }
        bindItem(item.getName(), item);
        // Being in a shared directory outranks the secret flag, and both outrank team mode, so a
        // secret item in team mode still gets the secret menu.
        if (item.isInSharedDir()) {
            return buildUnloadActions();
        }
        if (this.item.isSecret) {
            return buildSecretActions();
        }
        else if (VelneliaApplication.getInstance().isTeamMode()) {
            return buildOperationActions(this.item);
        }
        else {
            return buildDefaultActions();
        }
    }

    /**
     * Both states use id 2, and only the icon and label depend on item.favorite, so favoriting and
     * unfavoriting send the same report in reportNormalAction.
     */
    public final OperationItem favoriteAction() {
        if (item.favorite) {
            return new OperationItem(2, R.drawable.more_ic_fav_cancel, getContext().getResources()
                    .getString(R.string.action_cancel_favorite));
        }
        else {
            return new OperationItem(2, R.drawable.more_ic_fav, getContext().getResources()
                    .getString(R.string.action_favorite));
        }
    }

    /**
     * Returns true when the current uin matches either the group owner or a second uin: the
     * uploader for a FileItem, the directory owner for a DirItem. For example, uin 1000 with
     * groupOwnerUin 2000 and uploadUin 1000 returns true. For any other item type, or when the ext
     * info is null, both stay 0, so the result is true only when uin is 0.
     */
    public final boolean isGroupOwner() {
        long uin = VelneliaApplication.getInstance().getUin();
        long ownerUin = 0;
        long uploadUin = 0;
        if (item instanceof FileItem) {
            FileExtInfo extInfo = ((FileItem) item).extInfo;
            if (extInfo != null) {
                ownerUin = extInfo.groupOwnerUin;
                uploadUin = extInfo.uploadUin;
            }
        }
        else if (item instanceof DirItem) {
            DirExtInfo info = ((DirItem) item).dirExtInfo;
            if (info != null) {
                ownerUin = info.groupOwnerUin;
                // For directories the second uin comes from ownerUin, not from an upload field.
                uploadUin = info.ownerUin;
            }
        }
        return uin == ownerUin || uin == uploadUin;
    }

    @Override
    public void onBeforeItemClick(int id) {
        // Chooses a report table using getItems' shared-then-secret order. Team mode has no table
        // of its own, so team-mode clicks go through reportNormalAction.
        if (item.isInSharedDir()) {
            reportUnloadAction(id);
        }
        else if (item.isSecret) {
            reportSecretAction(id);
        }
        else {
            reportNormalAction(id);
        }
    }

    /**
     * Ids 1 and 8 send the same report here. Ids with no case, such as 11, 13, 22, 23 or 24, send
     * nothing.
     */
    public final void reportNormalAction(int id) {
        switch (id) {
        case 0:
            ReportDispatcher.reportById(35001);
            break;
        case 1:
        case 8:
            ReportDispatcher.reportById(35002);
            break;
        case 2:
            ReportDispatcher.reportById(35003);
            break;
        case 28:
            ReportDispatcher.reportById(35028);
            break;
        case 26:
            ReportDispatcher.reportById(35030);
            break;
        case 27:
            ReportDispatcher.reportById(43004);
            break;
        case 3:
            ReportDispatcher.reportById(35005);
            break;
        case 32:
            ReportDispatcher.reportById(35004);
            break;
        case 4:
            ReportDispatcher.reportById(35006);
            break;
        case 5:
            ReportDispatcher.reportById(35031);
            break;
        case 9:
            ReportDispatcher.reportById(35020);
            break;
        case 6:
            ReportDispatcher.reportById(35010);
            break;
        case 29:
            ReportDispatcher.reportById(35032);
            break;
        case 12:
            ReportDispatcher.reportById(44008);
            break;
        }
    }

    /**
     * Unlike the normal table, ids 1 and 8 report separately here, and id 32 stands for the
     * group-out entry that buildUnloadActions adds.
     */
    public final void reportUnloadAction(int id) {
        switch (id) {
        case 7:
            ReportDispatcher.reportById(38009);
            break;
        case 1:
            ReportDispatcher.reportById(38010);
            break;
        case 8:
            ReportDispatcher.reportById(35029);
            break;
        case 32:
            ReportDispatcher.reportById(38012);
            break;
        case 4:
            ReportDispatcher.reportById(38011);
            break;
        case 9:
            ReportDispatcher.reportById(36020);
            break;
        case 6:
            ReportDispatcher.reportById(36014);
            break;
        case 29:
            ReportDispatcher.reportById(35032);
            break;
        case 12:
            ReportDispatcher.reportById(44008);
            break;
        }
    }

    /**
     * Most cases send two reports: a secret-specific one, then one shared with another table. For
     * ids 1, 3, 32 and 4 the second matches what reportNormalAction sends for the same id; for id
     * 8 it matches reportUnloadAction.
     */
    public final void reportSecretAction(int id) {
        switch (id) {
        case 1:
            ReportDispatcher.reportById(43005);
            ReportDispatcher.reportById(35002);
            break;
        case 8:
            ReportDispatcher.reportById(43008);
            ReportDispatcher.reportById(35029);
            break;
        case 27:
            ReportDispatcher.reportById(43004);
            break;
        case 3:
            ReportDispatcher.reportById(43012);
            ReportDispatcher.reportById(35005);
            break;
        case 32:
            ReportDispatcher.reportById(43006);
            ReportDispatcher.reportById(35004);
            break;
        case 4:
            ReportDispatcher.reportById(43007);
            ReportDispatcher.reportById(35006);
            break;
        case 29:
            ReportDispatcher.reportById(35032);
            break;
        case 12:
            ReportDispatcher.reportById(44008);
            break;
        }
    }

    @Override
    public void onAfterItemClick(int id) {
        // The listener gets a one-element list holding the item, plus the action id. This is
        // skipped when no listener is set or the dialog is animating, but dismissIfNotAnimating
        // runs in every case.
        if (listener8 != null && !isAnimating()) {
            List<CommonItem> items = new ArrayList<CommonItem>();
            items.add(item);
            listener8.onCommonItemsChanged(items, id);
        }
        dismissIfNotAnimating();
    }

    /**
     * Replaces the listener that onAfterItemClick notifies; passing null turns the callback off.
     */
    public void setListener(CommonItemListener listener8) {
        this.listener8 = listener8;
    }

    // Clicking the path text behaves like the "contents" action (id 5)
    public final void bindOpenClickListener() {
        // Without a pathText view nothing is bound, and contents has no entry point for images.
        if (pathText != null) {
            pathText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The report is sent first, then the listener call and the dismiss, matching
                    // the order of the two click hooks.
                    onBeforeItemClick(5);
                    onAfterItemClick(5);
                }

            });
        }
    }

}
