/*
 * Plain holder for one string key, used as a listing tag.
 */
package model2;

public class FileKey {
    public String key;
}
