/*
 * Holds three source codes and two flags that GatherInvocationHandler reads through StatusSource
 * when a proxied call gets one as its first argument. Priority, mode and level are tried in that
 * order, where 1 is a direct call, 2 a remote value and 4 a local value; a 0 in mode or level ends
 * the fallback. Instances come from the three-int constructor, which keeps ready true and active
 * false, or from Builder, whose build copies all five fields.
 */
package invoke.proxy;

import gatherer.StatusSource;

public class CallPolicy implements StatusSource {
  /**
   * A public, non-final shared instance, so any change to it or its public fields affects every
   * caller of getDefault. With (4, 2, 1), the local value is tried first, then the remote one,
   * then a direct call.
   */
  public static CallPolicy DEFAULT = new CallPolicy(4, 2, 1);
  public int priority = 0;
  public int mode = 0;
  public int level = 0;
  /**
   * Read as the condition for sending a valid non-cached result to the reporter.
   */
  public boolean ready = true;
  /**
   * When true, the reporter is also told whether the payload is a String, Integer or Long.
   */
  public boolean active = false;

  public CallPolicy(int priority, int mode, int level) {
    this.priority = priority;
    this.mode = mode;
    this.level = level;
  }

  public static CallPolicy getDefault() {
    return DEFAULT;
  }

  @Override
  public int getPriority() {
    return this.priority;
  }

  @Override
  public int getMode() {
    return this.mode;
  }

  @Override
  public int getLevel() {
    return this.level;
  }

  @Override
  public boolean isReady() {
    return this.ready;
  }

  @Override
  public boolean isActive() {
    return this.active;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Maps cacheEnabled to ready and primitiveOnly to active. Because both Builder flags start true,
   * a built policy starts with active true, unlike the three-int constructor.
   */
  public CallPolicy(Builder builder) {
    this.priority = Builder.getPrimaryType(builder);
    this.mode = Builder.getSecondaryType(builder);
    this.level = Builder.getTertiaryType(builder);
    this.ready = Builder.getCacheEnabled(builder);
    this.active = Builder.getPrimitiveOnly(builder);
  }

  /**
   * Each slot starts at 0. A priority left at 0 makes the first attempt return code -1, and a mode
   * left at 0 stops the chain after that first attempt.
   */
  public static final class Builder {
    public int primaryType = 0;
    public int secondaryType = 0;
    public int tertiaryType = 0;
    public boolean cacheEnabled = true;
    public boolean primitiveOnly = true;

    public static int getPrimaryType(Builder builder) {
      return builder.primaryType;
    }

    public static int getSecondaryType(Builder builder) {
      return builder.secondaryType;
    }

    public static int getTertiaryType(Builder builder) {
      return builder.tertiaryType;
    }

    public static boolean getCacheEnabled(Builder builder) {
      return builder.cacheEnabled;
    }

    public static boolean getPrimitiveOnly(Builder builder) {
      return builder.primitiveOnly;
    }

    public final Builder setPrimaryOne() {
      this.primaryType = 1;
      return this;
    }

    public final Builder setPrimaryFour() {
      this.primaryType = 4;
      return this;
    }

    public final Builder setSecondaryOne() {
      this.secondaryType = 1;
      return this;
    }

    public final Builder setSecondaryTwo() {
      this.secondaryType = 2;
      return this;
    }

    public final Builder setTertiaryOne() {
      this.tertiaryType = 1;
      return this;
    }

    public final Builder setTertiaryTwo() {
      this.tertiaryType = 2;
      return this;
    }

    public final Builder setCacheEnabled(boolean cacheEnabled) {
      this.cacheEnabled = cacheEnabled;
      return this;
    }

    public final Builder setPrimitiveOnly(boolean primitiveOnly) {
      this.primitiveOnly = primitiveOnly;
      return this;
    }

    public final CallPolicy build() {
      return new CallPolicy(this);
    }
  }
}
