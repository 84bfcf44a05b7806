/*
 * Generic single-method interface for persisting one object of type T.
 */
package app.prefs;

/**
 * 对象存储接口
 */
public interface ObjectSaver<T> {
  void save(T object);
}
