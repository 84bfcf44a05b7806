/*
 * Turns stored nodes into item wrappers and creates new notes. Lookups go through the shared
 * INodeFactory by account and local id, cloud key or root. Nodes whose category key is NOTE are
 * wrapped, after their note detail loads, as NoteEditor; other nodes become NotePathBuilder. Each
 * create method builds a NoteINode and inserts it through NodeProviderHelper. Only on success does
 * it update cover and files, notify CallbackRegistry listeners and return an editor; otherwise it
 * returns null. One instance is shared through getInstance, keeping the context from its first
 * call.
 */
package app.cache;

import android.content.Context;

import app.callback.CallbackRegistry;
import app.inode.CloudNode;
import app.inode.INodeFactory;
import app.inode.NoteINode;
import app.model.NoteEditor;
import app.model.NotePathBuilder;
import app.note.HtmlNoteUtils;
import com.qq.qcloud.ai.scan.presenter.ScanResult;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.meta.util.NoteHttpFileUtil;
import com.qq.qcloud.provider.NodeProviderHelper;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class CloudFactory {

    public static CloudFactory instance;

    /**
     * Node loader behind every lookup and note builder in this class.
     */
    public INodeFactory dataSource;

    /**
     * Inserts newly built notes; its boolean result decides whether follow-up work and listener
     * notification happen.
     */
    public NodeProviderHelper provider;

    public Context context;

    public CategoryFactory categoryFactory;

    /**
     * Uses the same context to reach the shared INodeFactory and CategoryFactory instances.
     */
    public CloudFactory(Context context) {
        this.context = context;
        dataSource = INodeFactory.getInstance(context);
        provider = new NodeProviderHelper();
        categoryFactory = CategoryFactory.getInstance(context);
    }

    public static synchronized CloudFactory getInstance(Context context) {
        if (instance == null) {
            instance = new CloudFactory(context);
        }
        return instance;
    }

    /**
     * Returns null, with a warning logged, when the node is missing or when a note's detail cannot
     * be loaded. Otherwise the declared NotePathBuilder may be a NoteEditor.
     */
    public NotePathBuilder getItem(long uin, long locId) {
        CloudNode cloudNode = dataSource.loadById(uin, locId);
        if (cloudNode == null) {
            LogUtils.logWarn("CloudFactory:", "item not exist, uin: " + uin + ", id: " + locId);
            return null;
        } else {
            NotePathBuilder cloud;
            long categoryKey = cloudNode.getCategoryKey();
            if (categoryKey == Category.CategoryKey.NOTE.getKey()) {
                NoteINode iNode = dataSource.loadNoteDetail(cloudNode);
                if (iNode == null) {
                    LogUtils.logWarn("CloudFactory:", "note not exist, uin: " + uin + ", id: " + locId);
                    return null;
                }
                cloud = new NoteEditor(context, iNode);
            } else {
                cloud = new NotePathBuilder(context, cloudNode);
            }

            return cloud;
        }
    }

    /**
     * Looks up by local id alone, with no account, and skips the note-detail step. Notes come back
     * as a plain NotePathBuilder, and a miss is not logged.
     */
    public NotePathBuilder getItemById(long locId) {
        CloudNode cloudNode = dataSource.loadByLocalId(locId);
        if (cloudNode == null) {
            return null;
        } else {
            return new NotePathBuilder(context, cloudNode);
        }
    }

    /**
     * Same branching as getItem but keyed by cloud key. The note warning labels the key as an id.
     */
    public NotePathBuilder getItemByKey(long uin, String key) {
        CloudNode cloudNode = dataSource.loadByCloudKey(uin, key);
        if (cloudNode == null) {
            LogUtils.logWarn("CloudFactory:", "item not exist, uin: " + uin + ", key: " + key);
            return null;
        } else {
            NotePathBuilder cloud;
            long categoryKey = cloudNode.getCategoryKey();
            if (categoryKey == Category.CategoryKey.NOTE.getKey()) {
                NoteINode iNode = dataSource.loadNoteDetail(cloudNode);
                if (iNode == null) {
                    LogUtils.logWarn("CloudFactory:", "note not exist, uin: " + uin + ", id: " + key);
                    return null;
                }
                cloud = new NoteEditor(context, iNode);
            } else {
                cloud = new NotePathBuilder(context, cloudNode);
            }

            return cloud;
        }
    }

    /**
     * Null nodes and notes without detail are skipped silently, so the list can be shorter than
     * locIds and positions need not match the input. The list follows the order of loadByIds;
     * locIds.length only sizes its initial capacity.
     */
    public List<NotePathBuilder> getItems(long uin, long[] locIds) {
        List<CloudNode> listCloud = dataSource.loadByIds(uin, locIds);
        List<NotePathBuilder> listItems = new ArrayList<NotePathBuilder>(locIds.length);
        for (CloudNode cloud : listCloud) {
            if (cloud == null) {
                continue;
            }
            CloudNode cloudNode = cloud;
            NotePathBuilder cloudItem;
            // 笔记类型需要取到非空的笔记内容，否则跳过
            long categoryKey = cloudNode.getCategoryKey();
            if (categoryKey == Category.CategoryKey.NOTE.getKey()) {
                NoteINode iNode = dataSource.loadNoteDetail(cloudNode);
                if (iNode == null) {
                    continue;
                }
                cloudItem = new NoteEditor(context, iNode);
            } else {
                cloudItem = new NotePathBuilder(context, cloudNode);
            }

            listItems.add(cloudItem);
        }
        return listItems;
    }

    /** The account's root folder (the row that is its own parent), or null before it is stored. */
    public NotePathBuilder getRecordHomeDir(long uin) {
        CloudNode cloudNode = dataSource.loadRoot(uin);
        return cloudNode == null ? null : new NotePathBuilder(context, cloudNode);
    }

    /**
     * Uses loadRootChildDir, not the loadRoot used by getRecordHomeDir; a null result is logged as
     * an error.
     */
    public NotePathBuilder getHomeDir(long uin) {
        CloudNode cloudNode = dataSource.loadRootChildDir(uin);
        if (cloudNode == null) {
            LogUtils.logError("CloudFactory:", "get Home Dir null");
            return null;
        } else {
            return new NotePathBuilder(context, cloudNode);
        }
    }

    /**
     * Does not check the category key; note detail is requested for any node found. A missing node
     * is logged at info level, a missing detail at warn.
     */
    public NoteEditor getNote(long uin, long locId) {
        CloudNode cloudNode = dataSource.loadById(uin, locId);
        if (cloudNode == null) {
            LogUtils.logInfo("CloudFactory:", "item not exist, uin: " + uin + ", id: " + locId);
            return null;
        }
        NoteINode iNode = dataSource.loadNoteDetail(cloudNode);
        if (iNode == null) {
            LogUtils.logWarn("CloudFactory:", "note not exist, uin: " + uin + ", id: " + locId);
            return null;
        } else {
            return new NoteEditor(context, iNode);
        }
    }

    public NoteEditor createNote(long uin, String content) {
        LogUtils.logDebug("CloudFactory:", "createNote");

        // Takes the title from the HTML content, with an empty default and 20 as the limit
        // argument; the summary is built with category 2.
        String title = HtmlNoteUtils.extractTitle(content, "", 20);
        String summary = NoteINode.buildSummary(2, title, content);
        NoteINode note = dataSource.createNote(uin, title, summary, content);
        boolean result = provider.insertNode(note);
        // This path updates no cover or note files; only listeners are notified after the insert.
        if (result) {
            LogUtils.logVerbose("CloudFactory:", "succeed createNote");
            NoteEditor cloudNote = new NoteEditor(context, note);
            CallbackRegistry.getInstance().notifyListeners();
            return cloudNote;
        } else {
            return null;
        }
    }

    /**
     * The first image source becomes the icon URL before insertion, so it is stored with the node.
     * After a successful insert, that same URL becomes the local cover for iNode.getId(), and
     * every source is passed to updateNoteFiles. For example, content with two images gets the
     * first as icon and cover, and both go to updateNoteFiles.
     */
    public NoteEditor createNoteWithTags(long uin, String title, String content, int categoryKey, int type, int style) {
        String summary = NoteINode.buildSummary(categoryKey, title, content);
        List<String> urlList = HtmlNoteUtils.extractImageSrcs(content);
        NoteINode iNode = dataSource.buildNote(uin, title, summary, content, categoryKey, type, style);
        if (urlList.size() > 0) {
            iNode.setIconUrl(urlList.get(0));
        }
        boolean result = provider.insertNode(iNode);
        if (result) {
            if (urlList.size() > 0) {
                NoteHttpFileUtil.setLocalCover(iNode.getId(), urlList.get(0));
            }
            NoteHttpFileUtil.updateNoteFiles(context, categoryKey, iNode.getId(), content, urlList);
        }

        if (result) {
            LogUtils.logVerbose("CloudFactory:", "succeed createNote");
            NoteEditor cloudNote = new NoteEditor(context, iNode);
            CallbackRegistry.getInstance().notifyListeners();
            return cloudNote;
        } else {
            return null;
        }
    }

    /**
     * A null or empty scan list returns null before anything is built. The title also serves as
     * the summary, the type argument is 0, and the cover is the first scan's local path.
     */
    public NoteEditor createNoteFromScan(long uin, String title, List<ScanResult> scanResults,int noteType, int style) {
        NoteEditor cloudNote = null;

        if (CollectionUtils.isEmpty(scanResults)) {
            return null;
        }

        String content = NoteINode.encodeScanResults(scanResults);

        NoteINode iNode = dataSource.buildNote(uin, title ,title,content,noteType,0,style);
        if (provider.insertNode(iNode)) {
            LogUtils.logInfo("notedev", "CloudFactory:NoteINode insert success");
            NoteHttpFileUtil.setLocalCover(iNode.getId(), scanResults.get(0).getScannedLocalPath());
            cloudNote = new NoteEditor(context, iNode);
            CallbackRegistry.getInstance().notifyListeners();
        }
        return cloudNote;
    }

    /**
     * Uses category 7 for both the summary and the note, passes speech-file sources rather than
     * image sources to updateNoteFiles, and sets no cover.
     */
    public NoteEditor createSpeechNote(long uin, String title, String content, int style) {
        String summary = NoteINode.buildSummary(7, title, content);
        List<String> urlList = HtmlNoteUtils.extractSpeechFileSrcs(content);
        NoteINode iNode = dataSource.buildNote(uin, title, summary, content, 7, 0, style);
        boolean result = provider.insertNode(iNode);
        if (result) {
            NoteHttpFileUtil.updateNoteFiles(context, 7, iNode.getId(), content, urlList);
        }

        if (result) {
            LogUtils.logVerbose("CloudFactory:", "succeed createSpeechNote");
            NoteEditor cloudNote = new NoteEditor(context, iNode);
            CallbackRegistry.getInstance().notifyListeners();
            return cloudNote;
        } else {
            return null;
        }
    }
}
