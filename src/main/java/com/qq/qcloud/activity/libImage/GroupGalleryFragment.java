/*
 * Shows the photos of one photo group in a four-column grid and lets the hosting
 * ImageGroupViewActivity act on a selection. Photos are queried on the app thread pool and posted
 * back to the fragment's handler. Each asynchronous request (load, list other groups, move, set
 * cover, rename, delete) reports through its own message id in handleMsg, which updates the list
 * or calls back into the activity. The selection changes only in edit mode, is cleared whenever
 * the mode is set, and drives the activity's buttons through updateButtons.
 */
package com.qq.qcloud.activity.libImage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.meta.bean.GroupBean;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.service.PackMap;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import app.file.search.GallerySearcher;
import app.provider.ContentQueryHelper;

/**
 * The photos of one photo group, in a grid. In edit mode a tap selects a photo, and the group's
 * screen acts on the selection: move the photos to another group, make one the cover, rename or
 * delete the group.
 */
public class GroupGalleryFragment extends BaseFragment {

    private static final String ARG_GROUP = "group";

    /**
     * These are handler message ids. Request results arrive with the service's result code in
     * arg1, where 0 means success.
     */
    private static final int MSG_LOADED = 1;
    private static final int MSG_RENAMED = 2;
    private static final int MSG_COVER_SET = 3;
    private static final int MSG_DELETED = 4;
    private static final int MSG_MOVED = 5;
    private static final int MSG_GROUPS_LOADED = 6;

    /**
     * Set from the arguments in onCreateView and read by loadPhotos and every group request, so
     * all of those rely on the view having been created first.
     */
    GroupBean group;
    private final List<ListItems.CommonItem> photos = new ArrayList<ListItems.CommonItem>();
    /**
     * Keeps insertion order, so a move carries the photos in the order they were tapped.
     */
    private final Set<ListItems.CommonItem> selected = new LinkedHashSet<ListItems.CommonItem>();
    private PhotoAdapter adapter;
    private boolean editMode;

    public static GroupGalleryFragment newInstance(GroupBean group) {
        GroupGalleryFragment fragment = new GroupGalleryFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_GROUP, group);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        group = getArguments().getParcelable(ARG_GROUP);
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(4);
        adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!editMode) {
                    return;
                }
                ListItems.CommonItem item = photos.get(position);
                // Set.remove returns false when the photo was not selected, so the tap selects it;
                // otherwise the tap has just deselected it.
                if (!selected.remove(item)) {
                    selected.add(item);
                }
                adapter.notifyDataSetChanged();
                ((ImageGroupViewActivity) getActivity()).updateButtons();
            }
        });
        return grid;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made while another screen was in front.
        loadPhotos();
    }

    private void loadPhotos() {
        final long groupKey = group.groupId;
        getApp().getThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                // The query runs on the pool thread, and its list is handed to the handler as
                // MSG_LOADED for the main thread to apply.
                getHandler().obtainMessage(MSG_LOADED, queryPhotos(groupKey)).sendToTarget();
            }
        });
    }

    /** The photos of the group, newest first. Reads the database. */
    static List<ListItems.CommonItem> queryPhotos(long groupKey) {
        List<String> keys = new ArrayList<String>();
        // The query runs in two steps. First it takes the cloud keys of this group's
        // photo-category entries, newest modify time first. Then MetaItemQuery builds the image
        // items for those keys.
        Cursor cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(),
                FileSystemContract.BasicMetas.contentUri,
                new String[]{"work_basic_meta_big.cloud_key"},
                "work_basic_meta_big.group_key = ? AND work_basic_meta_big.category_key = ?",
                new String[]{String.valueOf(groupKey), String.valueOf(Category.CategoryKey.PHOTO.getKey())},
                "work_basic_meta_big.modify_time DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    keys.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }
        List<ListItems.CommonItem> items = new ArrayList<ListItems.CommonItem>();
        // With no keys the item query is skipped and an empty list is returned, which empties the
        // grid.
        if (!keys.isEmpty()) {
            items.addAll(MetaItemQuery.queryImageItems(keys, null));
        }
        return items;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Both entering and leaving edit mode start with nothing selected.
        selected.clear();
        // The adapter is null before onCreateView, so the mode may be set early and the grid
        // applies it once built.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public int getSelectedCount() {
        return selected.size();
    }

    /** Moves the selected photos to a group the user picks among the others. */
    public void onClickMove(View v) {
        // With nothing selected, no group list is fetched and no dialog appears.
        if (selected.isEmpty()) {
            return;
        }
        getApp().getThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                List<ListItems.GalleryItem> others = new ArrayList<ListItems.GalleryItem>();
                // All galleries are listed off the main thread, and the current group is left out
                // so photos cannot be moved into the group they are already in.
                for (ListItems.GalleryItem item : new GallerySearcher("", true).queryGalleries()) {
                    if (item.groupKey != group.groupId) {
                        others.add(item);
                    }
                }
                getHandler().obtainMessage(MSG_GROUPS_LOADED, others).sendToTarget();
            }
        });
    }

    private void pickTargetGroup(final List<ListItems.GalleryItem> groups) {
        // If the fragment is detached or there is no other group, no dialog is shown and the
        // selection stays as it is.
        if (getActivity() == null || groups.isEmpty()) {
            return;
        }
        String[] names = new String[groups.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = groups.get(i).getName();
        }
        new AlertDialog.Builder(getActivity()).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The selection is copied into a new list for the request. The picked group's key
                // and the current group's id are passed as ints.
                FileSystemServiceHelper.groupMovePic(new ArrayList<ListItems.CommonItem>(selected),
                        (int) groups.get(which).groupKey, (int) group.groupId, new Callback(GroupGalleryFragment.this, MSG_MOVED));
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    /** Makes the one selected photo the group's cover. */
    public void onClickSetCover(View v) {
        // Setting a cover needs exactly one photo; with zero or several selected nothing happens.
        if (selected.size() != 1) {
            return;
        }
        ListItems.CommonItem item = selected.iterator().next();
        FileSystemServiceHelper.setGroupCover(item.getCloudKey(), item.getParentKey(), (int) group.groupId,
                new Callback(this, MSG_COVER_SET));
    }

    /** Asks before deleting the group. */
    public void onClickGroupDelete(View v) {
        new AlertDialog.Builder(getActivity()).setMessage(R.string.group_delete_album_confirm)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FileSystemServiceHelper.deleteGroup(group.groupName, (int) group.groupId,
                                new Callback(GroupGalleryFragment.this, MSG_DELETED));
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    /** Asks for the group's new name. */
    public void onClickGroupRename(View v) {
        final EditText input = new EditText(getActivity());
        input.setText(group.groupName);
        new AlertDialog.Builder(getActivity()).setTitle(R.string.rename_group_title).setView(input)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = input.getText().toString().trim();
                        // An empty or unchanged name closes the dialog without sending a request.
                        if (TextUtils.isEmpty(name) || name.equals(group.groupName)) {
                            return;
                        }
                        FileSystemServiceHelper.renameGroup(group.groupName, name, (int) group.groupId,
                                new Callback(GroupGalleryFragment.this, MSG_RENAMED));
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMsg(Message msg) {
        // Messages can arrive after the fragment has left its activity, and they are dropped then.
        ImageGroupViewActivity activity = (ImageGroupViewActivity) getActivity();
        if (activity == null) {
            return;
        }
        switch (msg.what) {
            case MSG_LOADED:
                photos.clear();
                photos.addAll((List<ListItems.CommonItem>) msg.obj);
                // Keeps only the selected photos that are still present after the reload, so the
                // count and the buttons match the grid.
                selected.retainAll(photos);
                adapter.notifyDataSetChanged();
                activity.updateButtons();
                break;
            case MSG_GROUPS_LOADED:
                pickTargetGroup((List<ListItems.GalleryItem>) msg.obj);
                break;
            case MSG_RENAMED:
                // On success the activity reloads the group, which picks up the new name.
                if (msg.arg1 == 0) {
                    activity.loadGroup();
                } else {
                    activity.showBubble(R.string.rename_failed);
                }
                break;
            case MSG_COVER_SET:
                if (msg.arg1 != 0) {
                    activity.showBubble(R.string.group_face_thd_level_set_cover_failed);
                }
                // Edit mode ends whether or not the cover was set.
                activity.exitEditMode();
                break;
            case MSG_DELETED:
                if (msg.arg1 == 0) {
                    // A deleted group has nothing left to show, so the whole screen closes.
                    activity.finish();
                } else {
                    activity.showBubble(R.string.group_delete_album_failed);
                }
                break;
            case MSG_MOVED:
                // The move's result code is not examined. Edit mode ends and the grid is reloaded
                // either way, so the grid shows what the query now finds in the group.
                activity.exitEditMode();
                loadPhotos();
                break;
            default:
                break;
        }
    }

    /** Hands a request's result (0 for success) to the fragment's handler under its message. */
    static final class Callback extends WeakResultCallback<GroupGalleryFragment> {
        private final int what;

        Callback(GroupGalleryFragment fragment, int what) {
            super(fragment);
            this.what = what;
        }

        @Override
        public void onReceiveResult(GroupGalleryFragment target, int result, PackMap data) {
            // The result code becomes arg1 and the data becomes obj, and the message reaches
            // handleMsg through the target's handler.
            target.getHandler().obtainMessage(what, result, 0, data).sendToTarget();
        }
    }

    private final class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return photos.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused only when it is an ImageBox; otherwise a new one is made.
            ImageBox box = convertView instanceof ImageBox ? (ImageBox) convertView : new ImageBox(parent.getContext());
            // The cell height is a quarter of the grid's width to match the four columns; for
            // example, a 1080 px grid gives 270 px. Before layout the width is 0, and the cell
            // then wraps its content.
            int size = parent.getWidth() / 4;
            box.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, size > 0 ? size : GridView.LayoutParams.WRAP_CONTENT));
            ListItems.CommonItem item = photos.get(position);
            box.load(item, ImageSpec.MIDDLE);
            // Selected photos are dimmed to half opacity only in edit mode. Every other cell is
            // set back to opaque because cells are recycled.
            box.setAlpha(editMode && selected.contains(item) ? 0.5f : 1f);
            return box;
        }
    }
}
