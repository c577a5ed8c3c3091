/*
 * One object acts as batch, details, success and result listener. Its behaviour is chosen by kind,
 * and its target holds whatever that kind needs: a PendingItems, a DetailsHost, a DivTypedView, or
 * the list of checks built by the TrackerSet constructor. Kind 3 ignores details and puts a
 * received Bitmap into an ImageView. Other kinds forward details to the host and post received
 * Uris to the UI thread.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ImageLoadTarget implements BatchListener, DetailsListener, SuccessListener, ResultListener {
   /**
    * Cast to a different type at each use, so a target of the wrong type fails only when the
    * callback runs.
    */
   public Object target;
   public final int kind;

   public ImageLoadTarget(TrackerSet config) {
      this.kind = 2;
      TrackerCheck firstCheck = new TrackerCheck(config.firstTracker, 0);
      TrackerCheck secondCheck = new TrackerCheck(config.secondTracker);
      TrackerCheck thirdCheck = new TrackerCheck(config.thirdTracker, 4);
      StateTracker stateTracker = config.stateTracker;
      TrackerCheck fourthCheck = new TrackerCheck(stateTracker, 2);
      TrackerCheck fifthCheck = new TrackerCheck(stateTracker, 3);
      StateCheck stateCheck = new StateCheck(stateTracker);
      StateCondition stateCondition = new StateCondition(stateTracker);
      Context context = config.context;
      String logTag = ConnectivityLog.TAG;
      Object service = context.getSystemService("connectivity");
      ConnectivityManager manager = (ConnectivityManager)service;
      // listOfNotNull drops any null entry; the ConnectivityCheck alone wraps a system service
      // looked up here.
      List checks = CollectionsKt.listOfNotNull(new ConstraintCheck[]{firstCheck, secondCheck, thirdCheck, fourthCheck, fifthCheck, stateCheck, stateCondition, new ConnectivityCheck(manager)});
      this.target = checks;
   }

   public ImageLoadTarget(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   public ImageLoadTarget() {
      this.kind = 0;
   }
   
   private void discardRequest(RecipeDetails details) {
      
   }

   @Override
   public void onBatchFinished(ArrayList items, boolean remove) {
      items.size();
      if (remove) {
         // Removal holds the lock of the shared items list so that other holders of that lock
         // can't change it at the same time; nothing happens when remove is false.
         synchronized (((PendingItems)target).items) {
            ((PendingItems)target).items.removeAll(items);
         }
      }

   }

   @Override
   public void onDetails(RecipeDetails details) {
      switch (kind) {
         case 3: 
            break;
         default:
            DetailsHost host = (DetailsHost)target;
            host.handleDetails(details);
      }
   }

   @Override
   public void onSuccess(Object object) {
      switch (kind) {
         case 3: {
            Bitmap bitmap = (Bitmap)object;
            ((ImageView)((DivTypedView)target).view).setImageBitmap(bitmap);
            break;   
         }
         default: {
            Uri uri = (Uri)object;
            DetailsHost host = (DetailsHost)target;
            // The Uri is not handed to the host here; DispatchRunnable5 kind 8 carries the host
            // and the Uri to the UI thread.
            UiThread.post(new DispatchRunnable5(8, host, uri));
         }
      }
      
   }
}
