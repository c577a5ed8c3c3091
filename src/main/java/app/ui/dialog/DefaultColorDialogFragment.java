/*
 * Keeps the parent's onCreate unchanged and adds two public mutable static ints shared by all
 * instances.
 */
package app.ui.dialog;

import android.os.Bundle;

public class DefaultColorDialogFragment extends ColoredDialogFragment {
  public static int requestCount = 0;

  public static int defaultMode = 1;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }
}
