/*
 * Holds typed references to the views of layout R.layout.W, whose RelativeLayout root carries
 * thirty required descendants. Either inflate overload builds the tree and passes its root to
 * bind; the one-argument form delegates with no parent and no attachment. bind fetches each view
 * by R.id in a fixed sequence and constructs the binding only after all of them are found,
 * otherwise it throws a NullPointerException naming the first missing id. Because the private
 * constructor only stores what bind found, every public field is final and non-null, and getRoot
 * returns the root given to bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

/**
 * Binding для разметки R.layout.W.
 */
public final class DiaryBinding implements ViewBinding {
   /**
    * The layout root, stored a second time as contentLayout; both come from the view handed to
    * bind.
    */
   @NonNull
   private final RelativeLayout rootView;

   /**
    * firstButton and secondButton are bound to R.id.K0 and R.id.M0, the first two lookups in bind,
    * so a layout missing K0 reports K0 even if other ids are absent too.
    */
   @NonNull
   public final ColoredImageButton firstButton;

   @NonNull
   public final ColoredImageButton secondButton;

   /**
    * firstPanel and secondPanel map to R.id.W1 and X1; the LinearLayout type is enforced by the
    * cast on assignment in bind, so a view of another class under that id throws
    * ClassCastException instead of the missing-view error.
    */
   @NonNull
   public final LinearLayout firstPanel;

   @NonNull
   public final LinearLayout secondPanel;

   /**
    * firstLabel, secondLabel and thirdLabel map to R.id.Y1, s4 and t4, and thirdPanel below maps
    * to R.id.u4.
    */
   @NonNull
   public final TextView firstLabel;

   @NonNull
   public final TextView secondLabel;

   @NonNull
   public final TextView thirdLabel;

   @NonNull
   public final LinearLayout thirdPanel;

   /**
    * Not looked up by id: bind casts the root itself, so this is the same object getRoot returns;
    * it is taken between the u4 and y5 lookups with no null check.
    */
   @NonNull
   public final RelativeLayout contentLayout;

   /**
    * dateLabel, timeLabel and totalValueLabel map to R.id.y5, D5 and E5; totalPanel below maps to
    * R.id.F5.
    */
   @NonNull
   public final TextView dateLabel;

   @NonNull
   public final TextView timeLabel;

   @NonNull
   public final TextView totalValueLabel;

   @NonNull
   public final LinearLayout totalPanel;

   /**
    * prevButton and nextButton map to R.id.b7 and c7.
    */
   @NonNull
   public final ColoredImageButton prevButton;

   @NonNull
   public final ColoredImageButton nextButton;

   /**
    * listPanel, headerPanel, footerPanel and footerLabel map to R.id.B8, E8, F8 and G8.
    */
   @NonNull
   public final LinearLayout listPanel;

   @NonNull
   public final LinearLayout headerPanel;

   @NonNull
   public final LinearLayout footerPanel;

   @NonNull
   public final TextView footerLabel;

   /**
    * The only ProgressBar here, bound to R.id.va; statusLabel, emptyView and emptyLabel follow
    * with wa, xa and ya.
    */
   @NonNull
   public final ProgressBar progressBar;

   @NonNull
   public final TextView statusLabel;

   /**
    * A RelativeLayout found under R.id.xa, a separate view from the root even though it has the
    * same class.
    */
   @NonNull
   public final RelativeLayout emptyView;

   @NonNull
   public final TextView emptyLabel;

   /**
    * chartPanel maps to R.id.Qa, then chartContainer, legendPanel and legendLabel to R.id.Bc, Cc
    * and Dc.
    */
   @NonNull
   public final LinearLayout chartPanel;

   @NonNull
   public final LinearLayout chartContainer;

   @NonNull
   public final LinearLayout legendPanel;

   @NonNull
   public final TextView legendLabel;

   /**
    * averagePanel, averageLabel, averageValue and averageContainer map to R.id.fd, gd, hd and ld;
    * ld is the last id checked, so it is reported only when every earlier view was found.
    */
   @NonNull
   public final LinearLayout averagePanel;

   @NonNull
   public final TextView averageLabel;

   @NonNull
   public final TextView averageValue;

   @NonNull
   public final LinearLayout averageContainer;

   private DiaryBinding(@NonNull RelativeLayout rootView, @NonNull ColoredImageButton firstButton,
       @NonNull ColoredImageButton secondButton, @NonNull LinearLayout firstPanel,
       @NonNull LinearLayout secondPanel, @NonNull TextView firstLabel,
       @NonNull TextView secondLabel, @NonNull TextView thirdLabel,
       @NonNull LinearLayout thirdPanel, @NonNull RelativeLayout contentLayout,
       @NonNull TextView dateLabel, @NonNull TextView timeLabel,
       @NonNull TextView totalValueLabel, @NonNull LinearLayout totalPanel,
       @NonNull ColoredImageButton prevButton, @NonNull ColoredImageButton nextButton,
       @NonNull LinearLayout listPanel, @NonNull LinearLayout headerPanel,
       @NonNull LinearLayout footerPanel, @NonNull TextView footerLabel,
       @NonNull ProgressBar progressBar, @NonNull TextView statusLabel,
       @NonNull RelativeLayout emptyView, @NonNull TextView emptyLabel,
       @NonNull LinearLayout chartPanel, @NonNull LinearLayout chartContainer,
       @NonNull LinearLayout legendPanel, @NonNull TextView legendLabel,
       @NonNull LinearLayout averagePanel, @NonNull TextView averageLabel,
       @NonNull TextView averageValue, @NonNull LinearLayout averageContainer) {
     this.rootView = rootView;
     this.firstButton = firstButton;
     this.secondButton = secondButton;
     this.firstPanel = firstPanel;
     this.secondPanel = secondPanel;
     this.firstLabel = firstLabel;
     this.secondLabel = secondLabel;
     this.thirdLabel = thirdLabel;
     this.thirdPanel = thirdPanel;
     this.contentLayout = contentLayout;
     this.dateLabel = dateLabel;
     this.timeLabel = timeLabel;
     this.totalValueLabel = totalValueLabel;
     this.totalPanel = totalPanel;
     this.prevButton = prevButton;
     this.nextButton = nextButton;
     this.listPanel = listPanel;
     this.headerPanel = headerPanel;
     this.footerPanel = footerPanel;
     this.footerLabel = footerLabel;
     this.progressBar = progressBar;
     this.statusLabel = statusLabel;
     this.emptyView = emptyView;
     this.emptyLabel = emptyLabel;
     this.chartPanel = chartPanel;
     this.chartContainer = chartContainer;
     this.legendPanel = legendPanel;
     this.legendLabel = legendLabel;
     this.averagePanel = averagePanel;
     this.averageLabel = averageLabel;
     this.averageValue = averageValue;
     this.averageContainer = averageContainer;
   }

   /**
    * Returns the stored root, narrowed from View to RelativeLayout.
    */
   @Override
   @NonNull
   public RelativeLayout getRoot() {
     return rootView;
   }

   /**
    * With no parent the tree gets no parent layout params and is not attached anywhere.
    */
   @NonNull
   public static DiaryBinding inflate(@NonNull LayoutInflater inflater) {
     return inflate(inflater, null, false);
   }

   @NonNull
   public static DiaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
       boolean attachToParent) {
     // Passing parent with attachToRoot false lets parent supply layout params while the returned
     // view stays the layout root; with true, LayoutInflater would return parent and bind would
     // search the wrong tree.
     View root = inflater.inflate(R.layout.W, parent, false);
     // Attachment happens here instead, so attachToParent true needs a non-null parent.
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }

   @NonNull
   public static DiaryBinding bind(@NonNull View rootView) {
     // Если обязательный view не найден, выходим из блока и бросаем исключение с его id.
     int id;
     // id is written before every lookup, so after a break it holds the id whose view was missing;
     // the only normal way out of the block is the return.
     missingId: {
       id = R.id.K0;
       // findChildViewById looks through the root's descendants and yields null when none has the
       // id.
       ColoredImageButton firstButton = ViewBindings.findChildViewById(rootView, id);
       if (firstButton == null) {
         break missingId;
       }

       id = R.id.M0;
       ColoredImageButton secondButton = ViewBindings.findChildViewById(rootView, id);
       if (secondButton == null) {
         break missingId;
       }

       id = R.id.W1;
       LinearLayout firstPanel = ViewBindings.findChildViewById(rootView, id);
       if (firstPanel == null) {
         break missingId;
       }

       id = R.id.X1;
       LinearLayout secondPanel = ViewBindings.findChildViewById(rootView, id);
       if (secondPanel == null) {
         break missingId;
       }

       id = R.id.Y1;
       TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
       if (firstLabel == null) {
         break missingId;
       }

       id = R.id.s4;
       TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
       if (secondLabel == null) {
         break missingId;
       }

       id = R.id.t4;
       TextView thirdLabel = ViewBindings.findChildViewById(rootView, id);
       if (thirdLabel == null) {
         break missingId;
       }

       id = R.id.u4;
       LinearLayout thirdPanel = ViewBindings.findChildViewById(rootView, id);
       if (thirdPanel == null) {
         break missingId;
       }

       // Throws ClassCastException if the root is not a RelativeLayout; this path is not covered
       // by the missing-view message.
       RelativeLayout contentLayout = (RelativeLayout) rootView;

       id = R.id.y5;
       TextView dateLabel = ViewBindings.findChildViewById(rootView, id);
       if (dateLabel == null) {
         break missingId;
       }

       id = R.id.D5;
       TextView timeLabel = ViewBindings.findChildViewById(rootView, id);
       if (timeLabel == null) {
         break missingId;
       }

       id = R.id.E5;
       TextView totalValueLabel = ViewBindings.findChildViewById(rootView, id);
       if (totalValueLabel == null) {
         break missingId;
       }

       id = R.id.F5;
       LinearLayout totalPanel = ViewBindings.findChildViewById(rootView, id);
       if (totalPanel == null) {
         break missingId;
       }

       id = R.id.b7;
       ColoredImageButton prevButton = ViewBindings.findChildViewById(rootView, id);
       if (prevButton == null) {
         break missingId;
       }

       id = R.id.c7;
       ColoredImageButton nextButton = ViewBindings.findChildViewById(rootView, id);
       if (nextButton == null) {
         break missingId;
       }

       id = R.id.B8;
       LinearLayout listPanel = ViewBindings.findChildViewById(rootView, id);
       if (listPanel == null) {
         break missingId;
       }

       id = R.id.E8;
       LinearLayout headerPanel = ViewBindings.findChildViewById(rootView, id);
       if (headerPanel == null) {
         break missingId;
       }

       id = R.id.F8;
       LinearLayout footerPanel = ViewBindings.findChildViewById(rootView, id);
       if (footerPanel == null) {
         break missingId;
       }

       id = R.id.G8;
       TextView footerLabel = ViewBindings.findChildViewById(rootView, id);
       if (footerLabel == null) {
         break missingId;
       }

       id = R.id.va;
       ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
       if (progressBar == null) {
         break missingId;
       }

       id = R.id.wa;
       TextView statusLabel = ViewBindings.findChildViewById(rootView, id);
       if (statusLabel == null) {
         break missingId;
       }

       id = R.id.xa;
       RelativeLayout emptyView = ViewBindings.findChildViewById(rootView, id);
       if (emptyView == null) {
         break missingId;
       }

       id = R.id.ya;
       TextView emptyLabel = ViewBindings.findChildViewById(rootView, id);
       if (emptyLabel == null) {
         break missingId;
       }

       id = R.id.Qa;
       LinearLayout chartPanel = ViewBindings.findChildViewById(rootView, id);
       if (chartPanel == null) {
         break missingId;
       }

       id = R.id.Bc;
       LinearLayout chartContainer = ViewBindings.findChildViewById(rootView, id);
       if (chartContainer == null) {
         break missingId;
       }

       id = R.id.Cc;
       LinearLayout legendPanel = ViewBindings.findChildViewById(rootView, id);
       if (legendPanel == null) {
         break missingId;
       }

       id = R.id.Dc;
       TextView legendLabel = ViewBindings.findChildViewById(rootView, id);
       if (legendLabel == null) {
         break missingId;
       }

       id = R.id.fd;
       LinearLayout averagePanel = ViewBindings.findChildViewById(rootView, id);
       if (averagePanel == null) {
         break missingId;
       }

       id = R.id.gd;
       TextView averageLabel = ViewBindings.findChildViewById(rootView, id);
       if (averageLabel == null) {
         break missingId;
       }

       id = R.id.hd;
       TextView averageValue = ViewBindings.findChildViewById(rootView, id);
       if (averageValue == null) {
         break missingId;
       }

       id = R.id.ld;
       LinearLayout averageContainer = ViewBindings.findChildViewById(rootView, id);
       if (averageContainer == null) {
         break missingId;
       }

       // The same root is passed twice, once as rootView and once as contentLayout.
       return new DiaryBinding((RelativeLayout) rootView, firstButton, secondButton, firstPanel,
           secondPanel, firstLabel, secondLabel, thirdLabel, thirdPanel, contentLayout, dateLabel,
           timeLabel, totalValueLabel, totalPanel, prevButton, nextButton, listPanel, headerPanel,
           footerPanel, footerLabel, progressBar, statusLabel, emptyView, emptyLabel, chartPanel,
           chartContainer, legendPanel, legendLabel, averagePanel, averageLabel, averageValue,
           averageContainer);
     }
     // getResourceName converts the integer id to its package:type/entry name so the exception
     // names the view; for an id with no resource entry it throws Resources.NotFoundException
     // instead.
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
 }
