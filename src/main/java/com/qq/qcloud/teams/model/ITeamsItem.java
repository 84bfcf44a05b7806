/*
 * Adds team-space attributes (space id, team name, parent id, modify time, checked state) to list
 * items, with one subclass for each of six item kinds. Every subclass stores these values in its
 * inherited nativeBean under fixed integer keys 0 to 4, and DirItem also uses key 100 for its
 * directory type. The getters and setters only wrap those keys; unset longs read as 0 and unset
 * booleans as false. Each subclass writes its attributes to a Parcel after the superclass fields
 * and reads them back in the same order in its Parcel constructor, which its CREATOR calls.
 */
package com.qq.qcloud.teams.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.helper.FileIconHelper;
import com.velnelia.jni.CBeanJNI;

/**
 * setModifyTime is declared here, but getModifyTime exists only on each class, so code holding
 * just an ITeamsItem can write the time but not read it.
 */
public interface ITeamsItem {

    void setSpaceId(long spaceId);

    void setTeamName(String teamName);

    void setParentId(long parentId);

    void setModifyTime(long modifyTime);

    void setChecked(boolean checked);

    long getSpaceId();

    String getTeamName();

    long getParentId();

    boolean isChecked();


    /**
     * File entry in a team space. Keys: 0 space id, 1 team name, 2 parent id, 3 modify time, 4
     * checked. Each setter and its getter must use the same key, or values written by one are
     * never seen by the other.
     */
    class FileItem extends ListItems.FileItem implements ITeamsItem {

        /**
         * createFromParcel goes through parseItem to the protected Parcel constructor, and
         * newArray goes through newItemArray. Android looks this field up by the name CREATOR, so
         * it must stay public and static.
         */
        public static final Parcelable.Creator<FileItem> CREATOR = new Parcelable.Creator<FileItem>() {
            @Override
            public FileItem createFromParcel(Parcel source) {
                return this.parseItem(source);
            }

            @Override
            public FileItem[] newArray(int size) {
                return this.newItemArray(size);
            }

            public FileItem parseItem(Parcel source) {
                return new FileItem(source);
            }

            public FileItem[] newItemArray(int size) {
                return new FileItem[size];
            }
        };

        /**
         * Each item built this way gets its own new CBeanJNI, so every team attribute starts
         * unset.
         */
        public FileItem() {
            super(new CBeanJNI());
        }

        /**
         * Reads the superclass fields first, then space id, team name, parent id, modify time and
         * checked, in exactly the order writeToParcel writes them. A change on one side must be
         * made on the other, or later fields are read from the wrong bytes.
         */
        protected FileItem(Parcel in) {
            super(in);
            setSpaceId(in.readLong());
            setTeamName(in.readString());
            setParentId(in.readLong());
            setModifyTime(in.readLong());
            // Any int other than 1 reads back as unchecked.
            setChecked(in.readInt() == 1);
        }


        @Override
        public void setSpaceId(long spaceId) {
            this.nativeBean.setLong(0, spaceId);
        }

        @Override
        public void setTeamName(String teamName) {
            this.nativeBean.setString(1, teamName);
        }

        @Override
        public void setParentId(long parentId) {
            this.nativeBean.setLong(2, parentId);
        }

        @Override
        public void setModifyTime(long modifyTime) {
            this.nativeBean.setLong(3, modifyTime);
        }

        @Override
        public void setChecked(boolean checked) {
            this.nativeBean.setBoolean(4, checked);
        }

        @Override
        public long getSpaceId() {
            // 0 when the key was never set.
            return this.nativeBean.getLong(0, 0L);
        }

        @Override
        public String getTeamName() {
            return this.nativeBean.getString(1);
        }

        @Override
        public long getParentId() {
            return this.nativeBean.getLong(2, 0L);
        }

        /**
         * Not part of ITeamsItem, so reading the time needs the concrete type.
         */
        public long getModifyTime() {
            return this.nativeBean.getLong(3, 0L);
        }

        @Override
        public boolean isChecked() {
            // False unless setChecked(true) was called or the parcel carried 1.
            return this.nativeBean.getBoolean(4, false);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // super goes first, matching the constructor, which calls super(in) before reading the
            // team fields.
            super.writeToParcel(dest, flags);
            dest.writeLong(getSpaceId());
            dest.writeString(getTeamName());
            dest.writeLong(getParentId());
            dest.writeLong(getModifyTime());
            // The flag is stored as an int, 1 for checked and 0 otherwise.
            dest.writeInt(isChecked() ? 1 : 0);
        }
    }

    /**
     * Folder entry: the same keys 0 to 4 as FileItem, plus key 100 for the directory type, which
     * only this class has.
     */
    class DirItem extends ListItems.DirItem implements ITeamsItem {

        /**
         * Same delegation as FileItem's CREATOR, producing DirItem instances.
         */
        public static final Parcelable.Creator<DirItem> CREATOR = new Parcelable.Creator<DirItem>() {
            @Override
            public DirItem createFromParcel(Parcel source) {
                return this.parseItem(source);
            }

            @Override
            public DirItem[] newArray(int size) {
                return this.newItemArray(size);
            }

            public DirItem parseItem(Parcel source) {
                return new DirItem(source);
            }

            public DirItem[] newItemArray(int size) {
                return new DirItem[size];
            }
        };

        public DirItem() {
            super(new CBeanJNI());
        }

        /**
         * Same order as FileItem, except that the directory type sits between modify time and
         * checked, matching writeToParcel.
         */
        protected DirItem(Parcel in) {
            super(in);
            setSpaceId(in.readLong());
            setTeamName(in.readString());
            setParentId(in.readLong());
            setModifyTime(in.readLong());
            setDirType(in.readInt());
            setChecked(in.readInt() == 1);
        }


        @Override
        public void setSpaceId(long spaceId) {
            this.nativeBean.setLong(0, spaceId);
        }

        @Override
        public void setTeamName(String teamName) {
            this.nativeBean.setString(1, teamName);
        }

        @Override
        public void setParentId(long parentId) {
            this.nativeBean.setLong(2, parentId);
        }

        @Override
        public void setModifyTime(long modifyTime) {
            this.nativeBean.setLong(3, modifyTime);
        }

        public void setDirType(int dirType) {
            // Key 100; getDirType reads it back with default 0.
            this.nativeBean.setInt(100, dirType);
        }

        public int getDirType() {
            return this.nativeBean.getInt(100, 0);
        }

        @Override
        public void setChecked(boolean checked) {
            this.nativeBean.setBoolean(4, checked);
        }

        @Override
        public void updateExtId(String dirName) {
            // Ignores dirName: every team folder gets the "teams_folders" icons.
            extId = FileIconHelper.getInstance().getIconId("teams_folders");
            // The offline icon key is taken from the same type name as extId, so both icons are
            // the same for every team folder.
            dirOfflineKey = FileIconHelper.getInstance().getOfflineIconId("teams_folders");
        }

        @Override
        public long getSpaceId() {
            return this.nativeBean.getLong(0, 0L);
        }

        @Override
        public String getTeamName() {
            return this.nativeBean.getString(1);
        }


        @Override
        public long getParentId() {
            return this.nativeBean.getLong(2, 0L);
        }

        public long getModifyTime() {
            return this.nativeBean.getLong(3, 0L);
        }

        @Override
        public boolean isChecked() {
            return this.nativeBean.getBoolean(4, false);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeLong(getSpaceId());
            dest.writeString(getTeamName());
            dest.writeLong(getParentId());
            dest.writeLong(getModifyTime());
            // Written before the checked flag, the position the constructor reads it from.
            dest.writeInt(getDirType());
            dest.writeInt(isChecked() ? 1 : 0);
        }
    }


    /**
     * Image entry. Storage keys and parcel order are the same as FileItem's, with no extra
     * attributes.
     */
    class ImageItem extends ListItems.ImageItem implements ITeamsItem {

        public static final Parcelable.Creator<ImageItem> CREATOR = new Parcelable.Creator<ImageItem>() {
            @Override
            public ImageItem createFromParcel(Parcel source) {
                return this.parseItem(source);
            }

            @Override
            public ImageItem[] newArray(int size) {
                return this.newItemArray(size);
            }

            public ImageItem parseItem(Parcel source) {
                return new ImageItem(source);
            }

            public ImageItem[] newItemArray(int size) {
                return new ImageItem[size];
            }
        };


        /**
         * A new CBeanJNI per instance, as in the other subclasses.
         */
        public ImageItem() {
            super(new CBeanJNI());
        }

        /**
         * Reads the five team fields after the superclass's own data, in writeToParcel's order.
         */
        protected ImageItem(Parcel in) {
            super(in);
            setSpaceId(in.readLong());
            setTeamName(in.readString());
            setParentId(in.readLong());
            setModifyTime(in.readLong());
            setChecked(in.readInt() == 1);
        }


        @Override
        public void setSpaceId(long spaceId) {
            this.nativeBean.setLong(0, spaceId);
        }

        @Override
        public void setTeamName(String teamName) {
            this.nativeBean.setString(1, teamName);
        }

        @Override
        public void setParentId(long parentId) {
            this.nativeBean.setLong(2, parentId);
        }

        @Override
        public void setModifyTime(long modifyTime) {
            this.nativeBean.setLong(3, modifyTime);
        }

        @Override
        public void setChecked(boolean checked) {
            this.nativeBean.setBoolean(4, checked);
        }

        @Override
        public long getSpaceId() {
            return this.nativeBean.getLong(0, 0L);
        }

        @Override
        public String getTeamName() {
            return this.nativeBean.getString(1);
        }

        @Override
        public long getParentId() {
            return this.nativeBean.getLong(2, 0L);
        }

        /**
         * Key 3, default 0, shared with setModifyTime above.
         */
        public long getModifyTime() {
            return this.nativeBean.getLong(3, 0L);
        }

        @Override
        public boolean isChecked() {
            return this.nativeBean.getBoolean(4, false);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The five values follow the superclass data in the same order the Parcel constructor
            // reads them.
            super.writeToParcel(dest, flags);
            dest.writeLong(getSpaceId());
            dest.writeString(getTeamName());
            dest.writeLong(getParentId());
            dest.writeLong(getModifyTime());
            dest.writeInt(isChecked() ? 1 : 0);
        }
    }

    /**
     * Video entry. Storage keys and parcel layout match FileItem and ImageItem.
     */
    class VideoItem extends ListItems.VideoItem implements ITeamsItem {

        public static final Parcelable.Creator<VideoItem> CREATOR = new Parcelable.Creator<VideoItem>() {
            @Override
            public VideoItem createFromParcel(Parcel source) {
                return this.parseItem(source);
            }

            @Override
            public VideoItem[] newArray(int size) {
                return this.newItemArray(size);
            }

            public VideoItem parseItem(Parcel source) {
                return new VideoItem(source);
            }

            public VideoItem[] newItemArray(int size) {
                return new VideoItem[size];
            }
        };


        public VideoItem() {
            super(new CBeanJNI());
        }

        /**
         * Order must stay in step with writeToParcel below: space id, team name, parent id, modify
         * time, checked.
         */
        protected VideoItem(Parcel in) {
            super(in);
            setSpaceId(in.readLong());
            setTeamName(in.readString());
            setParentId(in.readLong());
            setModifyTime(in.readLong());
            setChecked(in.readInt() == 1);
        }


        @Override
        public void setSpaceId(long spaceId) {
            this.nativeBean.setLong(0, spaceId);
        }

        @Override
        public void setTeamName(String teamName) {
            this.nativeBean.setString(1, teamName);
        }

        @Override
        public void setParentId(long parentId) {
            this.nativeBean.setLong(2, parentId);
        }

        @Override
        public void setModifyTime(long modifyTime) {
            this.nativeBean.setLong(3, modifyTime);
        }

        @Override
        public void setChecked(boolean checked) {
            this.nativeBean.setBoolean(4, checked);
        }

        @Override
        public long getSpaceId() {
            return this.nativeBean.getLong(0, 0L);
        }

        @Override
        public String getTeamName() {
            return this.nativeBean.getString(1);
        }


        @Override
        public long getParentId() {
            return this.nativeBean.getLong(2, 0L);
        }

        /**
         * Only reachable through the concrete type, as in the other subclasses.
         */
        public long getModifyTime() {
            return this.nativeBean.getLong(3, 0L);
        }

        @Override
        public boolean isChecked() {
            return this.nativeBean.getBoolean(4, false);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The superclass writes first; the team fields follow in constructor order.
            super.writeToParcel(dest, flags);
            dest.writeLong(getSpaceId());
            dest.writeString(getTeamName());
            dest.writeLong(getParentId());
            dest.writeLong(getModifyTime());
            dest.writeInt(isChecked() ? 1 : 0);
        }
    }

    /**
     * Audio entry, using the same keys 0 to 4 and the same parcel layout as FileItem.
     */
    class AudioItem extends ListItems.AudioItem implements ITeamsItem {

        public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
            @Override
            public AudioItem createFromParcel(Parcel source) {
                return this.parseItem(source);
            }

            @Override
            public AudioItem[] newArray(int size) {
                return this.newItemArray(size);
            }

            public AudioItem parseItem(Parcel source) {
                return new AudioItem(source);
            }

            public AudioItem[] newItemArray(int size) {
                return new AudioItem[size];
            }
        };


        public AudioItem() {
            super(new CBeanJNI());
        }

        /**
         * Reads the team fields only after super(in) has consumed the superclass data.
         */
        protected AudioItem(Parcel in) {
            super(in);
            setSpaceId(in.readLong());
            setTeamName(in.readString());
            setParentId(in.readLong());
            setModifyTime(in.readLong());
            setChecked(in.readInt() == 1);
        }


        @Override
        public void setSpaceId(long spaceId) {
            this.nativeBean.setLong(0, spaceId);
        }

        @Override
        public void setTeamName(String teamName) {
            this.nativeBean.setString(1, teamName);
        }

        @Override
        public void setParentId(long parentId) {
            this.nativeBean.setLong(2, parentId);
        }

        @Override
        public void setModifyTime(long modifyTime) {
            this.nativeBean.setLong(3, modifyTime);
        }

        @Override
        public void setChecked(boolean checked) {
            this.nativeBean.setBoolean(4, checked);
        }

        @Override
        public long getSpaceId() {
            return this.nativeBean.getLong(0, 0L);
        }

        @Override
        public String getTeamName() {
            return this.nativeBean.getString(1);
        }


        @Override
        public long getParentId() {
            return this.nativeBean.getLong(2, 0L);
        }

        public long getModifyTime() {
            return this.nativeBean.getLong(3, 0L);
        }

        @Override
        public boolean isChecked() {
            // Returns false for an item that was never checked.
            return this.nativeBean.getBoolean(4, false);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The layout after super must match the AudioItem Parcel constructor field for field.
            super.writeToParcel(dest, flags);
            dest.writeLong(getSpaceId());
            dest.writeString(getTeamName());
            dest.writeLong(getParentId());
            dest.writeLong(getModifyTime());
            dest.writeInt(isChecked() ? 1 : 0);
        }
    }

    /**
     * Document entry. Keys 0 to 4 and parcel order are the same as the other non-folder
     * subclasses.
     */
    class DocumentItem extends ListItems.DocumentItem implements ITeamsItem {

        public static final Parcelable.Creator<DocumentItem> CREATOR = new Parcelable.Creator<DocumentItem>() {
            @Override
            public DocumentItem createFromParcel(Parcel source) {
                return this.parseItem(source);
            }

            @Override
            public DocumentItem[] newArray(int size) {
                return this.newItemArray(size);
            }

            public DocumentItem parseItem(Parcel source) {
                return new DocumentItem(source);
            }

            public DocumentItem[] newItemArray(int size) {
                return new DocumentItem[size];
            }
        };


        public DocumentItem() {
            super(new CBeanJNI());
        }

        /**
         * Reads space id, team name, parent id, modify time and checked, in that order, after the
         * superclass.
         */
        protected DocumentItem(Parcel in) {
            super(in);
            setSpaceId(in.readLong());
            setTeamName(in.readString());
            setParentId(in.readLong());
            setModifyTime(in.readLong());
            setChecked(in.readInt() == 1);
        }


        @Override
        public void setSpaceId(long spaceId) {
            this.nativeBean.setLong(0, spaceId);
        }

        @Override
        public void setTeamName(String teamName) {
            this.nativeBean.setString(1, teamName);
        }

        @Override
        public void setParentId(long parentId) {
            this.nativeBean.setLong(2, parentId);
        }

        @Override
        public void setModifyTime(long modifyTime) {
            this.nativeBean.setLong(3, modifyTime);
        }

        @Override
        public void setChecked(boolean checked) {
            this.nativeBean.setBoolean(4, checked);
        }

        @Override
        public long getSpaceId() {
            return this.nativeBean.getLong(0, 0L);
        }

        @Override
        public String getTeamName() {
            return this.nativeBean.getString(1);
        }


        @Override
        public long getParentId() {
            return this.nativeBean.getLong(2, 0L);
        }

        public long getModifyTime() {
            return this.nativeBean.getLong(3, 0L);
        }

        @Override
        public boolean isChecked() {
            return this.nativeBean.getBoolean(4, false);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The team fields are appended after the superclass data, checked last as 1 or 0,
            // mirroring the constructor above.
            super.writeToParcel(dest, flags);
            dest.writeLong(getSpaceId());
            dest.writeString(getTeamName());
            dest.writeLong(getParentId());
            dest.writeLong(getModifyTime());
            dest.writeInt(isChecked() ? 1 : 0);
        }
    }
}
