/*
 * Defines the result objects an open-in flow passes around: a base holder with an integer type
 * code and a string value, and four subclasses that each fix their type in the constructor (1
 * share list, 2 sized item, 3 string list, 4 share link pair). Callers read the type code and cast
 * to the matching subclass, as resolveName does for codes 2 and 1. ShareListResult is filled
 * through its setters and then asked for its name, its validity and whether it is a single file.
 */
package com.qq.qcloud.openin;

import com.qq.qcloud.proto.VelneliaClient;

import java.util.ArrayList;
import java.util.List;

public class OpenInUtils {
    
    /**
     * The type code is fixed at construction and has no setter, while value stays null until
     * setValue is called.
     */
    public static class OpenInResult {
        public String value;
        public int type;
        public OpenInResult(int type){
            this.type = type;
        }
        public int getType(){
            return type;
        }
        public void setValue(String v){
            value = v;
        }
        public String getValue(){
            return value;
        }
    }
    
    public static class SizedItemInfo extends OpenInResult{

        /**
         * Only length stays mutable; name and extra are final and set once in the constructor.
         */
        public long length = 0;
        public final String name;
        public final String extra;

        /**
         * Same as the four-argument constructor, with extra left null.
         */
        public SizedItemInfo(String v, long len, String name) {
            this(v, len, name, null);
        }

        public long getLength() {
            return length;
        }

        public String getName() {
            return name;
        }

        public String getExtra() {
            return extra;
        }

        public SizedItemInfo(String v, long len, String name, String extra) {
            // Type 2 is the code resolveName checks before casting to this class to read its name.
            super(2);
            setValue(v);
            this.length = len;
            this.name = name;
            this.extra = extra;
        } 
    }

    public static class StringListInfo extends OpenInResult{
        
        /**
         * Holds the list passed in, not a copy, so later changes to that list show through
         * getItems.
         */
        public ArrayList<String> items;
        /**
         * Starts false and has no accessor here, so only direct field access changes it.
         */
        public boolean flag = false;

        public StringListInfo(ArrayList<String> items) {
            super(3);
            this.items = items;
        }

        public ArrayList<String> getItems() {
            return items;
        }

    }

    public static class ShareLinkInfo extends OpenInResult{
        
        public String first;
        public String second;

        /**
         * Takes the first two elements of s as first and second; s must hold at least two elements
         * or the constructor throws ArrayIndexOutOfBoundsException, and any further elements are
         * ignored.
         */
        public ShareLinkInfo(String[] s) {
            super(4);
            this.first = s[0] ;
            this.second = s[1] ;
        }

        public String getFirst() {
            return first;
        }

        public String getSecond() {
            return second;
        }

    }

    public static class ShareListResult extends OpenInResult{

        public List<VelneliaClient.VelneliaShareFileInfo> files;
        public List<VelneliaClient.VelneliaShareDirInfo> dirs;
        public List<VelneliaClient.VelneliaShareNoteInfo> notes;
        public String ownerName;
        public String shareUrl;
        /**
         * Starts at -1, which is none of the states isSingleFile accepts, so a result is not a
         * single file until setState gives it 0, 3 or 11.
         */
        public int state = -1;
        public int mode;
        public int count;

        public ShareListResult() {
            super(1);
        }

        public List<VelneliaClient.VelneliaShareDirInfo> getDirs() {
            return dirs;
        }

        public int getCount() {
            return count;
        }

        public List<VelneliaClient.VelneliaShareFileInfo> getFiles() {
            return files;
        }

        public List<VelneliaClient.VelneliaShareNoteInfo> getNotes() {
            return notes;
        }

        public String getOwnerName() {
            return ownerName;
        }

        /** The name the share is shown under: its first file, else its first note. */
        public String getName() {
            // Files win over notes: with one file and one note the file's name is returned, with
            // no files and one note that note's title, and with neither, or both lists null, the
            // empty string.
            if (files != null && !files.isEmpty()) {
                return files.get(0).file_name.get();
            }
            if (notes != null && !notes.isEmpty()) {
                return notes.get(0).note_title.get();
            }
            return "";
        }

        public String getShareUrl() {
            return shareUrl;
        }

        // 仅在状态 0、3、11 下，且只有一个文件、没有目录和笔记时为单文件
        public boolean isSingleFile() {
            if (state == 0 ||
                state == 3 ||
                state == 11) {
                // A null dirs or notes list counts as empty. Example: state 3, dirs null, notes
                // empty and one file gives true; the same with two files, or with state 1, gives
                // false.
                if (dirs != null && dirs.size() > 0) {
                    return false;
                }
                if (notes != null && notes.size() > 0) {
                    return false;
                }
                if (files != null && files.size() == 1) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        }

        public int getState() {
            return state;
        }

        public void setDirs(List<VelneliaClient.VelneliaShareDirInfo> dirs) {
            this.dirs = dirs;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setFiles(List<VelneliaClient.VelneliaShareFileInfo> files) {
            this.files = files;
        }

        public void setNotes(List<VelneliaClient.VelneliaShareNoteInfo> notes) {
            this.notes = notes;
        }

        public void setOwnerName(String ownerName) {
            this.ownerName = ownerName;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        /** The value of a share list result is the key of the share it lists. */
        public String getShareKey() {
            return getValue();
        }

        /** A result can be shown and downloaded only when it lists at least one file. */
        public boolean isValid() {
            return files != null && !files.isEmpty();
        }
    }
    
    // type 2 为 SizedItemInfo，type 1 为 ShareListResult
    public static String resolveName(OpenInResult info){
        // The casts hold for objects built by the subclass constructors, whose type codes match;
        // types 3 and 4 fall through to null, and a null info throws NullPointerException. For a
        // share list this is the owner's name, not the file or note name from getName.
        if (info.getType() == 2)
            return ((SizedItemInfo)info).getName();
        if (info.getType() == 1)
            return ((ShareListResult)info).getOwnerName();
        return null;
    }
    
}
