package com.obvolix.caloriecount;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.startup.InitializationProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: starts the program as Android does (the manifest's Application, then its
 * launcher activity, then every activity it starts), prints the texts of the screen that stays,
 * opens its navigation drawer and prints again, and writes both screens as PNG files under target/.
 * Run: mvn -B -o test -Dtest=StartProgram
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartProgram {

  /** Starts the launcher activity and follows the activities it starts; returns the one left open. */
  public static Activity start() throws ClassNotFoundException {
    Application app = RuntimeEnvironment.getApplication();
    // The device's Android Key Store (the subscription state cipher keeps its key pair there); Robolectric has none.
    AndroidKeyStoreForTest.install();
    // Android starts the manifest's content providers with the process; Robolectric does not, so
    // the androidx.startup provider (it starts WorkManager) is started here.
    Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
    Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
    List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
    Activity shown = null;
    while (intent != null) {
      String name = intent.getComponent() != null ? intent.getComponent().getClassName() : launchers.get(0).activityInfo.name;
      ActivityController<? extends Activity> controller =
          Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
      shadowOf(Looper.getMainLooper()).idle();
      Activity activity = controller.get();
      if (!activity.isFinishing()) {
        shown = activity;
      }
      intent = shadowOf(activity).getNextStartedActivity();
    }
    return shown;
  }

  /** The texts of the visible text views, in layout order. */
  public static List<String> texts(View view) {
    List<String> texts = new ArrayList<>();
    collect(view, texts);
    return texts;
  }

  private static void collect(View view, List<String> texts) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView) {
      CharSequence text = ((TextView) view).getText();
      if (text != null && text.length() > 0) {
        texts.add(text.toString());
      }
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        collect(group.getChildAt(i), texts);
      }
    }
  }

  /** Picks the item of the context menu that shows (an AlertDialog listing the menu's items). */
  public static void pickFromShownMenu(int itemId) {
    android.app.AlertDialog menu = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    org.junit.Assert.assertNotNull("context menu", menu);
    android.widget.ListAdapter items = menu.getListView().getAdapter();
    for (int i = 0; i < items.getCount(); i++) {
      if (((android.view.MenuItem) items.getItem(i)).getItemId() == itemId) {
        shadowOf(menu).clickOnItem(i);
        shadowOf(Looper.getMainLooper()).idle();
        return;
      }
    }
    throw new AssertionError("no menu item " + itemId);
  }

  public static DrawerLayout findDrawer(View view) {
    if (view instanceof DrawerLayout) {
      return (DrawerLayout) view;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        DrawerLayout found = findDrawer(group.getChildAt(i));
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  public static File writePng(View root, String name) throws Exception {
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File file = new File("target", name);
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file;
  }

  @Test
  public void run() throws Exception {
    Activity activity = start();
    View root = activity.getWindow().getDecorView();
    System.out.println("== " + activity.getClass().getName());
    for (String text : texts(root)) {
      System.out.println(text);
    }
    System.out.println("-> " + writePng(root, "start-screen.png"));

    DrawerLayout drawer = findDrawer(root);
    if (drawer != null) {
      drawer.openDrawer(GravityCompat.START, false);
      shadowOf(Looper.getMainLooper()).idle();
      System.out.println("== drawer");
      for (String text : texts(drawer.getChildAt(drawer.getChildCount() - 1))) {
        System.out.println(text);
      }
      System.out.println("-> " + writePng(root, "start-drawer.png"));
    }
  }
}
