/*
 * Holds five ContentPool instances as static singletons, created when the class is first
 * initialized. Each getter returns the same instance on every call, so all callers share the
 * pools' state.
 */
package app.content;

import app.pool.ContentPool;

public abstract class ContentPools {

  private static final ContentPool primaryPool = new ContentPool();

  private static final ContentPool secondaryPool = new ContentPool();

  private static final ContentPool tertiaryPool = new ContentPool();

  private static final ContentPool quaternaryPool = new ContentPool();

  private static final ContentPool quinaryPool = new ContentPool();

  public static final ContentPool getPrimaryPool() {
    return primaryPool;
  }

  public static final ContentPool getSecondaryPool() {
    return secondaryPool;
  }

  public static final ContentPool getQuinaryPool() {
    return quinaryPool;
  }

  public static final ContentPool getQuaternaryPool() {
    return quaternaryPool;
  }

  public static final ContentPool getTertiaryPool() {
    return tertiaryPool;
  }
}
