/*
 * Provides a singleton no-payload body whose getContentLength always returns 0; the static block
 * sets the length, then creates INSTANCE.
 */
package app.content;

import app.body.Body;

public final class EmptyContent extends Body.NoPayload {
  private static final long contentLength;

  public static final EmptyContent INSTANCE;

  private EmptyContent() {}

  @Override
  public Long getContentLength() {
    return contentLength;
  }

  @Override
  public String toString() {
    return "EmptyContent";
  }

  static {
    contentLength = 0L;
    INSTANCE = new EmptyContent();
  }
}
