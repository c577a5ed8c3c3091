/*
 * Carries up to six untyped arguments and a kind, and when run casts the arguments to the
 * parameter types of one call and makes it, so many different deferred calls share one Runnable
 * class. The constructor does no checking. A caller must pass the arguments in the order the
 * chosen case casts them, and a wrong type only shows up as a ClassCastException inside run. Kinds
 * 0 to 10 each have a case, and any other value runs the default call.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.impl.mediation.MaxAdapterParametersImpl;
import com.applovin.impl.mediation.MediationServiceImpl;
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxSignalProvider;
import com.applovin.mediation.adapter.parameters.MaxAdapterSignalCollectionParameters;
import com.ironsource.B3;
import com.ironsource.adapters.smaato.banner.SmaatoBannerAdapter;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.sdk.BannerSmashListener;
import com.my.target.common.webform.WebFormClient;
import com.my.target.internal.api.internalnativead.medialoader.MediaLoaderListener;
import com.my.target.internal.api.internalnativead.models.InternalImageData;
import com.my.target.internal.api.internalnativead.models.InternalNativeBanner;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.core.ad.AdRequestParams;
import com.startapp.sdk.adsbase.SDKAdPreferences;

import java.util.Map;

public final class DispatchRunnable4 implements Runnable {
   /**
    * Chooses the call in run; negative values and values above 10 reach the default branch.
    */
   public final int kind;
   public final Object arg0;
   public final Object arg1;
   public final Object arg2;
   public final Object arg3;
   public final Object arg4;
   public final Object arg5;

   public DispatchRunnable4(Object a, Object b, Object c, Object d, Object e, Object f, int kind) {
      this.kind = kind;
      this.arg0 = a;
      this.arg1 = b;
      this.arg2 = c;
      this.arg3 = d;
      this.arg4 = e;
      this.arg5 = f;
   }
   
   private void invokeMediaLoad() {
      // Forwards all six arguments in their stored order, each cast to its parameter type.
      com.my.target.w7.c((MediaLoaderListener)this.arg0, (InternalNativeBanner)this.arg1, (InternalImageData)this.arg2,
            (com.my.target.i7)this.arg3, (com.my.target.j7)this.arg4, (com.my.target.h7)this.arg5);
   }

   @Override
   public final void run() {
      switch (kind) {
         case 0:
            invokeMediaLoad();
            break;
         case 1:
            ((EntryHandler)arg0).handle((EntryKey)arg1, (EntryKey)arg2, (EntryValue)arg3, (EntryValue)arg4, (Map.Entry)arg5);
            break;
         case 2:
            // The static call gets the ad instance itself as its first argument, then two strings,
            // the activity, a ViewGroup and the show handle.
            MaxFullscreenAdImpl.o((MaxFullscreenAdImpl)arg0, (String)arg1, (String)arg2, (Activity)arg3, (ViewGroup)arg4,
                  (AdShowHandle)arg5);
            break;
         case 3:
            MediationServiceImpl.g((MediationServiceImpl)arg0, (com.applovin.impl.s4)arg1,
                  (com.applovin.impl.mediation.h)arg2, (MaxAdapterParametersImpl)arg3, (com.applovin.impl.d5)arg4,
                  (Activity)arg5);
            break;
         case 4:
            SmaatoBannerAdapter.a((ISBannerSize)arg0, (BannerSmashListener)arg1, (SmaatoBannerAdapter)arg2,
                  (AdRequestParams)arg3, (String)arg4, (BannerAdSize)arg5);
            break;
         case 5:
            com.applovin.impl.mediation.ads.a.b((String)arg0, (String)arg1, (MaxAdFormat)arg2, (String)arg3,
                  (com.applovin.impl.sdk.k)arg4, (String)arg5);
            break;
         case 6: {
            com.my.tracker.obfuscated.e tracker = (com.my.tracker.obfuscated.e)arg0;
            String first = (String)arg2;
            String second = (String)arg3;
            String third = (String)arg4;
            Map map = (Map)arg5;
            // arg1 is the only argument in any case passed without a cast, so any object type is
            // accepted there.
            com.my.tracker.obfuscated.e.b(tracker, this.arg1, first, second, third, map);
            break;
         }
         case 7:
            com.applovin.impl.mediation.h.d((com.applovin.impl.mediation.h)arg0, (MaxSignalProvider)arg1,
                  (MaxAdapterSignalCollectionParameters)arg2, (Activity)arg3, (com.applovin.impl.d5)arg4,
                  (com.applovin.impl.s4)arg5);
            break;
         case 8:
            ((com.startapp.sdk.internal.jh)arg0)
                  .b((Context)arg1, (String)arg2, (String)arg3, (SDKAdPreferences)arg4, (Runnable)arg5);
            break;
         case 9:
            // Here the ISBannerSize is expected in arg2, whereas case 4 expects it in arg0.
            com.ironsource.mediationsdk.l.b((com.ironsource.mediationsdk.q)arg0, (View)arg1, (ISBannerSize)arg2,
                  (Context)arg3, (FrameLayout.LayoutParams)arg4, (B3)arg5);
            break;
         case 10:
            com.my.target.l2.g((com.my.target.l2)arg0, (String)arg1, (com.my.target.b)arg2, (WebFormClient)arg3,
                  (com.my.target.o2)arg4, (Context)arg5);
            break;
         default:
            // Also reached by any kind outside 0 to 10; arg5 is a Runnable that this class passes
            // on but never runs itself.
            com.my.target.y7.b((com.my.target.o3)arg0, (com.my.target.p3)arg1, (String)arg2, (com.my.target.b)arg3,
                  (Context)arg4, (Runnable)arg5);
      }

   }
}
