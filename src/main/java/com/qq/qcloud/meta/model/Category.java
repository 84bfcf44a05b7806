/*
 * Pairs a user's uin with a CategoryKey and an optional row id; CategoryKey maps each category to
 * the number compared against category_key columns, with negative values for FILE and DIR.
 */
package com.qq.qcloud.meta.model;

public class Category {

    public long id;
    public CategoryKey key;
    public long uin;

    /**
     * id stays 0 when this constructor is used.
     */
    public Category(long uin, CategoryKey key) {
        this.uin = uin;
        this.key = key;
    }

    public Category(long id, long uin, CategoryKey key) {
        this.id = id;
        this.uin = uin;
        this.key = key;
    }

    public static enum CategoryKey {
        FILE(-200), DIR(-100), DOC(1), PHOTO(2), VIDEO(4), OTHER(5), AUDIO(3), NOTE(7), RECENT(100), FAVORITE(101);

        private final long key;

         CategoryKey(long key) {
            this.key = key;
        }

        public long getKey() {
            return key;
        }
    }

    @Override
    public String toString() {
        return "Category[id: " + id + "; key: " + key.getKey() + "; uin: " + uin + "]";
    }
}
