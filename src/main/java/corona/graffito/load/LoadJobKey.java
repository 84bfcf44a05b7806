/*
 * Describes one load request as a mutable memory-cache key. set() fills it with the data key,
 * salt, target type, size, processing settings and options. clone() makes a separate instance
 * whose options are cloned, so one reused instance can probe the cache while the copy is stored.
 * Equality compares every field including options, while the cached hash leaves options out, so
 * equal keys still share a hash.
 */
package corona.graffito.load;

import corona.graffito.cache.MemoryCacheKey;
import corona.graffito.image.HACPolicy;
import corona.graffito.image.Processor;
import corona.graffito.image.Quality;
import corona.graffito.image.Sampler;
import corona.graffito.source.Key;
import corona.graffito.util.Objects;
import corona.graffito.util.Options;

final class LoadJobKey implements MemoryCacheKey {
  private Key dataKey;
  private Key salt;
  private Class<?> type;
  private int width;
  private int height;
  private Processor<?> processor;
  private Sampler sampler;
  private Quality quality;
  private HACPolicy hacPolicy;
  private final Options options;

  /**
   * Cached hash where 0 means not yet computed, which is why set() and clear() reset it; a key
   * whose real hash is 0 is simply recomputed on each call.
   */
  private volatile int hashCode;

  public LoadJobKey() {
    dataKey = null;
    type = null;
    width = 0;
    height = 0;
    processor = null;
    sampler = null;
    quality = null;
    hacPolicy = null;
    options = new Options();
    hashCode = 0;
  }

  /**
   * Standard 31-multiplier combination. dataKey, salt and type are dereferenced directly, so they
   * must be non-null whenever the hash is computed. Null processor, sampler, quality and hacPolicy
   * count as 0.
   */
  private int calcHashCode() {
    int result = dataKey.hashCode();
    result = 31 * result + salt.hashCode();
    result = 31 * result + type.hashCode();
    result = 31 * result + width;
    result = 31 * result + height;
    result = 31 * result + (processor != null ? processor.hashCode() : 0);
    result = 31 * result + (sampler != null ? sampler.hashCode() : 0);
    result = 31 * result + (quality != null ? quality.hashCode() : 0);
    result = 31 * result + (hacPolicy != null ? hacPolicy.hashCode() : 0);
    // Options are not part of the hash.

    return result;
  }

  /**
   * Returns the key to its empty state so the instance can be reused; options are emptied in place
   * because the field is final.
   */
  public void clear() {
    dataKey = null;
    type = null;
    salt = null;
    width = 0;
    height = 0;
    processor = null;
    sampler = null;
    quality = null;
    hacPolicy = null;
    options.clear();
    hashCode = 0;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (!(obj instanceof LoadJobKey)) return false;

    // Every field, options included, must match; the plain ors evaluate all comparisons before the
    // combined result is negated.
    LoadJobKey other = (LoadJobKey) obj;
    //noinspection PointlessBooleanExpression, ConstantConditions
    return !(false
        | (width != other.width)
        | (height != other.height)
        | !(Objects.equals(dataKey, other.dataKey))
        | !(Objects.equals(salt, other.salt))
        | !(Objects.equals(type, other.type))
        | !(Objects.equals(processor, other.processor))
        | !(Objects.equals(sampler, other.sampler))
        | !(Objects.equals(hacPolicy, other.hacPolicy))
        | !(Objects.equals(quality, other.quality))
        | !(options.equals(other.options)));
  }

  @Override
  public int hashCode() {
    if (hashCode == 0) {
      hashCode = calcHashCode();
    }
    return hashCode;
  }

  public LoadJobKey set(Key dataKey, Key salt, Class<?> type, int width, int height,
      Processor<?> processor, Sampler sampler, Quality quality, HACPolicy hacPolicy,
      Options options) {
    this.dataKey = dataKey;
    this.salt = salt;
    this.type = type;
    this.width = width;
    this.height = height;
    this.processor = processor;
    this.sampler = sampler;
    this.quality = quality;
    this.hacPolicy = hacPolicy;
    // Options go into this key's own final instance through setAll instead of replacing the field.
    this.options.setAll(options);
    this.hashCode = 0;
    return this;
  }

  @Override
  public LoadJobKey clone() {
    return new LoadJobKey(this);
  }

  private LoadJobKey(LoadJobKey from) {
    dataKey = from.dataKey;
    salt = from.salt;
    type = from.type;
    width = from.width;
    height = from.height;
    processor = from.processor;
    sampler = from.sampler;
    quality = from.quality;
    hacPolicy = from.hacPolicy;
    // Other references are shared with the source key and only the options get their own copy; the
    // cached hash carries over since all hashed fields are equal.
    options = from.options.clone();
    hashCode = from.hashCode;
  }
}
