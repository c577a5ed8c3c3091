/*
 * Builds and updates the on-screen view of one meal: a root layout, a header showing the meal's
 * totals, and one row per product. fillLayout inflates the header and the product rows into the
 * content list. collectContent, which updateLayout calls once, places them into the holder's
 * header and lines containers. After that, deleteProduct, insertProduct and updateProduct change
 * the product list and animate the affected row. They find that row by comparing the product id
 * written into each row's hidden ProductID text. The root's visibility follows haveVisibleData
 * through toggleVisibility, and the collected flag and content list are shared state that reset
 * clears.
 */
package com.obvolix.caloriecount.objects;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obvolix.caloriecount.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class EatingItem extends Eating {

    public final static String EATING_TAG = "eating";

    /**
     * Header view. fillLayout replaces it with a newly inflated view, and updateHeaderValues
     * replaces it with the EatingHeader view found in the holder.
     */
    private View header;
    private LinearLayout layout;
    /**
     * Starts true and is cleared only by updateLayout or setChanged.
     */
    private boolean changed = true;
    /**
     * getId and setId read and write the root layout's view id, not this field.
     */
    private int id = 0;
    /**
     * Product row views built by fillLayout, in product-list order. collectContent and
     * insertProduct copy them into the lines container, and deleteProduct drops the deleted row.
     */
    private final ArrayList<View> content = new ArrayList<>();
    /**
     * Every label except gramLabel ends with a space so a value can be appended directly;
     * weightLabel + 250 gives the label, a space, then "250".
     */
    private final String weightLabel, proteinLabel, fatLabel, carbLabel, gramLabel;
    /**
     * dec0 shows whole numbers and dec1 shows one decimal, so 152.67 becomes "153" and "152.7";
     * both always use '.' as the decimal separator.
     */
    private final DecimalFormat dec0, dec1;
    /**
     * True once content has been moved into the containers; updateLayout uses it to skip
     * rebuilding, and reset clears it.
     */
    private boolean collected = false;

    /**
     * Inflates the root with no parent, so it has no layout params until something adds it to a
     * container. It starts GONE and stays hidden until toggleVisibility decides it has data to
     * show.
     */
    public EatingItem(LayoutInflater inflater, int id, String name, Resources res) {
        super(name);
        this.id = id;
        layout = (LinearLayout) inflater.inflate(R.layout.eating_holder, null);
        layout.setId(id);
        layout.setVisibility(View.GONE);

        // The symbols start from the default locale, but the separator is forced to '.' so numbers
        // read the same in locales that use a comma.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        dec0 = new DecimalFormat("0", symbols);
        dec1 = new DecimalFormat("0.0", symbols);
        weightLabel = res.getString(R.string.W_) + " ";
        proteinLabel = res.getString(R.string.B_) + " ";
        fatLabel = res.getString(R.string.G_) + " ";
        carbLabel = res.getString(R.string.U_) + " ";
        gramLabel = res.getString(R.string.g);
    }

    /**
     * Reads the view id, so a later setId changes what this returns.
     */
    public int getId() {
        return layout.getId();
    }

    public void setId(int id) {
        this.getLayout().setId(id);
    }

    /**
     * Clearing content matters because fillLayout appends rows without clearing; without this,
     * refilling would duplicate every row. Clearing collected lets the next updateLayout place the
     * new views.
     */
    @Override
    public void reset() {
        super.reset();
        content.clear();
        setCollected(false);
    }

    /**
     * Requires fillLayout to have run so the header is non-null. Both containers are emptied
     * before adding, so calling it again detaches and re-adds the same views instead of stacking
     * copies. The final toggleVisibility(false, null) shows or hides the root immediately, without
     * animation, depending on haveVisibleData.
     */
    public void collectContent(){
        ViewGroup holder = (ViewGroup) getLayout().findViewById(R.id.holder);
        ViewGroup headerCnt = holder.findViewById(R.id.headerContainer);
        headerCnt.removeAllViews();
        headerCnt.addView(getHeader());

        ViewGroup llLhead = holder.findViewById(R.id.linesContainer);
        llLhead.removeAllViews();
        for (View v : content) {
            llLhead.addView(v);
        }
        setCollected(true);
        toggleVisibility(false, null);
    }

    /**
     * Inflates a new header on every call and appends rows to content. Rows are added only when
     * haveVisibleData is true, and entries flagged as water or meal time get no row, so their ids
     * never appear in the lines container.
     */
    public void fillLayout(Context ctx, int headerColor, int bkColor) {
        LayoutInflater mInflator = LayoutInflater.from(ctx);
        header = mInflator.inflate(R.layout.eating_header_g, null);
        fillHeaderLayout(headerColor, ctx, bkColor);
        ArrayList<Diary> pl = getProductList();
        if (haveVisibleData()) {
            for (Diary aProductList : pl) {
                if (!aProductList.isWater() && !aProductList.isMealTime()) {
                    View v = mInflator.inflate(R.layout.higher_product_line_g, null);
                    fillProductLineLayout(v, aProductList);
                    content.add(v);
                }
            }
        }
    }

    /**
     * With a time, the name line is the visible name, the v_ string and the time as HH:mm, joined
     * by spaces; for "Lunch" at 13:05 that gives "Lunch", the v_ string, then "13:05". Without a
     * time it is just the visible name. mealId holds getName(), which is separate from the visible
     * name.
     */
    private void fillHeaderLayout(int headerTxtColor, Context context, int bkColor) {
        String eatName = getVisibleName();
        String txt = context.getResources().getString(R.string.v_);
        SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String res;

        if (isHaveTime()) {
            res = eatName + " " + txt + " " + formatTime.format(getTime().getTime());
        } else {
            res = eatName;
        }
        TextView name = (TextView) header.findViewById(R.id.name);
        name.setTextColor(headerTxtColor);
        name.setText(res);
        TextView mealId = (TextView) header.findViewById(R.id.mealId);
        mealId.setText(getName());
        TextView calorie = (TextView) header.findViewById(R.id.calorie);
        calorie.setText(dec0.format(getCalorie()));
        calorie.setTextColor(headerTxtColor);
        ((TextView) header.findViewById(R.id.weight)).setText(weightLabel + getWeight());
        ((TextView) header.findViewById(R.id.protein)).setText(proteinLabel + dec1.format(getProtein()));
        ((TextView) header.findViewById(R.id.fat)).setText(fatLabel + dec1.format(getFat()));
        ((TextView) header.findViewById(R.id.uglevod)).setText(carbLabel + dec1.format(getUglevod()));
        ((TextView) header.findViewById(R.id.gram)).setText(gramLabel);
        // The second setBackgroundColor and setAlpha override the first pair, so the divider ends
        // up bkColor at full opacity.
        View pr = header.findViewById(R.id.divider);
        pr.setBackgroundColor(headerTxtColor);
        pr.setAlpha(0.5f);
        pr.setBackgroundColor(bkColor);
        pr.setAlpha(1f);
    }

    /**
     * Writes the product id as decimal text into ProductID; deleteProduct, insertProduct and
     * updateProduct locate this row by that text. Weight is appended unformatted, while the other
     * nutrients go through dec0 or dec1.
     */
    private void fillProductLineLayout(View v, Diary a) {
        View b = v.findViewById(R.id.zeroLine);
        TextView productName = (TextView) b.findViewById(R.id.productName);
        productName.setText(a.getName());

        final TextView productId = (TextView) b.findViewById(R.id.ProductID);
        productId.setText(Integer.toString(a.getId()));
        TextView productCal = (TextView) b.findViewById(R.id.ProductCalorie);
        productCal.setText(dec0.format(a.getCalorie()));

        View b1 = v.findViewById(R.id.firstLine);
        ((TextView) b1.findViewById(R.id.ProductWeight)).setText(weightLabel + a.getWeight());
        ((TextView) b1.findViewById(R.id.ProductProtein)).setText(proteinLabel + dec1.format(a.getProtein()));
        ((TextView) b1.findViewById(R.id.ProductFat)).setText(fatLabel + dec1.format(a.getFat()));
        ((TextView) b1.findViewById(R.id.ProductUglevod)).setText(carbLabel + dec1.format(a.getUglevod()));
        ((TextView) b1.findViewById(R.id.gramLine1)).setText(gramLabel);
        // The second line is always hidden; only its gram label is filled.
        View b2 = v.findViewById(R.id.secondLine);
        b2.setVisibility(View.GONE);
        ((TextView) b2.findViewById(R.id.gramLine2)).setText(gramLabel);
    }

    /**
     * With true and visible data, a GONE root is made VISIBLE at alpha 0, and the show animation
     * is built only on the next global layout, because prepareLayoutShowAnimation reads getHeight,
     * which is 0 before measurement. With true and no data, the hide animator runs. With false,
     * visibility is set directly and the listener is never called.
     */
    public void toggleVisibility(boolean visibility, final AnimatorListenerAdapter listener) {
        if (visibility) {
            if (haveVisibleData()) {
                ViewGroup holder = (ViewGroup) getLayout().findViewById(R.id.holder);
                final ViewGroup headerVH = holder.findViewById(R.id.headerContainer);
                if (getLayout().getVisibility() == View.GONE) {
                    getLayout().setVisibility(View.VISIBLE);
                    getLayout().setAlpha(0.0f);
                    getLayout().getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // Removed first so the show runs once, not on every later
                                    // layout pass.
                                    getLayout().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    getLayout().setAlpha(0.0f);
                                    AnimatorSet showAnimator = prepareLayoutShowAnimation();
                                    if (listener != null) {
                                        showAnimator.addListener(listener);
                                    }
                                    // AnimatorSet.setDuration(0) overrides the 100 ms children, so
                                    // the change is instant, but the listener still receives start
                                    // and end callbacks.
                                    showAnimator.setDuration(0).start();
                                }
                            });
                } else {
                    // Already visible, so the height is known and the show animation can be built
                    // at once.
                    AnimatorSet toAnim = prepareLayoutShowAnimation();
                    if (listener != null) {
                        toAnim.addListener(listener);
                    }
                    toAnim.setDuration(0).start();
                }
            } else {
                // No visible data left: fade and collapse to GONE, again instantly because of
                // duration 0.
                AnimatorSet hideAnimator = prepareLayoutHideAnimator();
                hideAnimator.setDuration(0);
                if (listener != null) {
                    hideAnimator.addListener(listener);
                }
                hideAnimator.start();
            }
        } else {
            // Instant branch: no animation and no listener, only VISIBLE or GONE.
            if (haveVisibleData()) {
                ViewGroup holder = (ViewGroup) getLayout().findViewById(R.id.holder);
                final ViewGroup headerVH = holder.findViewById(R.id.headerContainer);
                getLayout().setVisibility(View.VISIBLE);
            } else {
                getLayout().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Call after fillLayout, since header must be non-null. Only views in content at call time get
     * the listener.
     */
    public void setOnClickListener(View.OnClickListener l) {
        header.setOnClickListener(l);
        for (View v : content) {
            v.setOnClickListener(l);
        }
    }

    /**
     * Registers the header and the current rows only; rows added to content later are not
     * registered here.
     */
    public void registerForContextMenu(Fragment frg) {
        frg.registerForContextMenu(header);
        for (View v : content) {
            frg.registerForContextMenu(v);
        }
    }

    /**
     * Moves views into the containers only the first time after construction or reset; the changed
     * flag is cleared either way.
     */
    public void updateLayout() {
        if (!isCollected()) {
            collectContent();
        }
        setChanged(false);
    }

    /**
     * Removes the first Diary with this id, refreshes visible data and updates the header totals
     * immediately, then animates the matching row. The row is removed from content synchronously
     * but stays in the container until its animation ends. If no row matches, nothing animates and
     * l is never called.
     */
    public void deleteProduct(int productId, final AnimatorListenerAdapter l) {
        for (Diary a : getProductList()) {
            if (a.getId() == productId) {
                getProductList().remove(a);
                findVisibleData(getProductList());
                // Stopping right after remove keeps the for-each loop from advancing over a
                // modified list, which would throw ConcurrentModificationException.
                break;
            }
        }
        updateHeaderValues();
        LinearLayout lContainer = getLinesContainer();
        for (int i = 0; i < lContainer.getChildCount(); i++) {
            final View b = lContainer.getChildAt(i);
            TextView productID = (TextView) b.findViewById(R.id.ProductID);
            if (productID.getText().equals(Integer.toString(productId))) {
                // The fade and collapse play one after the other, 500 ms in total.
                AnimatorSet set = new AnimatorSet();
                ObjectAnimator oa = ObjectAnimator.ofFloat(b, View.ALPHA, 1f, 0f);
                oa.setDuration(250);
                // Collapses from the row's current pixel height to 0; a 120 px row is 60 px
                // halfway through.
                ValueAnimator va = ValueAnimator.ofInt(b.getHeight(), 0);
                va.setDuration(250);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int animatedValue = (int) animation.getAnimatedValue();
                        ViewGroup.LayoutParams lp = b.getLayoutParams();
                        lp.height = animatedValue;
                        b.requestLayout();
                    }
                });

                va.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Once the row is gone, toggleVisibility(true, l) hides the whole meal if
                        // no visible data remains, or replays an instant show; either way l gets
                        // the end callback.
                        getLinesContainer().removeView(b);
                        toggleVisibility(true, l);
                    }
                });

                set.playSequentially(oa, va);
                set.start();
                break;
            }
        }
        // Matches on the id text, as above; the break again avoids continuing after a removal.
        for (View v : content) {
            TextView productIdTW = (TextView) v.findViewById(R.id.ProductID);
            if (productIdTW.getText().toString().equals(Integer.toString(productId))) {
                content.remove(v);
                break;
            }
        }
    }

    /**
     * Does not create rows; content must already hold the new row. Each content view whose id is
     * not among the container's current children gets a one-shot layout listener that grows it and
     * fades it in. The container is then rebuilt from content, which triggers that layout. l is
     * attached once per new view, so it fires once per inserted row, or never when none is new.
     */
    public void insertProduct(int productID, final AnimatorListenerAdapter l) {
        if (getLayout().getVisibility() == View.GONE) {
            int half = productID / 2;
        }

        // hasIt becomes true when any current child carries the same ProductID text as v.
        Iterator<View> iterator = content.iterator();
        while (iterator.hasNext()) {
            final View v = iterator.next();
            boolean hasIt = false;
            LinearLayout lContainer = getLinesContainer();
            for (int i = 0; i < lContainer.getChildCount(); i++) {
                View b = lContainer.getChildAt(i);
                TextView cid = (TextView) v.findViewById(R.id.ProductID);
                String productId = cid.getText().toString();
                TextView productCuId = (TextView) b.findViewById(R.id.ProductID);
                String cuProductId = productCuId.getText().toString();
                if (cuProductId.equals(productId)) {
                    hasIt = true;
                    continue;
                }
            }
            if (!hasIt) {
                v.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // One-shot: removed before doing anything so later layouts do not
                                // replay the animation.
                                v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                v.setAlpha(0.0f);
                                AnimatorSet set = new AnimatorSet();
                                ObjectAnimator oa = ObjectAnimator.ofFloat(v, View.ALPHA, 0f, 1f);
                                oa.setDuration(400);
                                // Read inside the layout callback, so this is the measured height;
                                // a 90 px row grows 0 to 90 in 200 ms, then fades in over 400 ms.
                                ValueAnimator va = ValueAnimator.ofInt(0, v.getHeight());
                                va.setDuration(200);
                                int h = v.getHeight();
                                int ch = getLinesContainer().getHeight();
                                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        int animatedValue = (int) animation.getAnimatedValue();
                                        ViewGroup.LayoutParams lp = v.getLayoutParams();
                                        lp.height = animatedValue;
                                        v.requestLayout();
                                    }
                                });

                                va.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        super.onAnimationStart(animation);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        // Returning to WRAP_CONTENT lets the row resize with its
                                        // text later instead of keeping the animated pixel height.
                                        ViewGroup.LayoutParams lp = v.getLayoutParams();
                                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        v.setLayoutParams(lp);
                                    }
                                });

                                set.playSequentially(va, oa);
                                if (l != null) {
                                    set.addListener(l);
                                }
                                set.start();
                            }
                        });
            }
        }
        // Runs synchronously before the animations, showing or hiding the root at once based on
        // haveVisibleData.
        toggleVisibility(false, null);
        updateHeaderValues();
        // The container is rebuilt in content order; this re-adds old rows and attaches new ones,
        // so their layout listeners fire.
        getLinesContainer().removeAllViews();
        for (View v : content) {
            getLinesContainer().addView(v);
        }
    }

    /**
     * Looked up on every call, so it follows a root replaced with setLayout.
     */
    public LinearLayout getLinesContainer() {
        return (LinearLayout) getLayout().findViewById(R.id.linesContainer);
    }

    /**
     * Re-binds header to the view under EatingHeader in the holder, so collectContent must already
     * have placed it there. It rewrites the totals and mealId only; the name line with its time,
     * and the colors, are left as they were.
     */
    private void updateHeaderValues() {
        ViewGroup holder = (ViewGroup) getLayout().findViewById(R.id.holder);
        final ViewGroup headerVH = holder.findViewById(R.id.headerContainer);
        View h = holder.findViewById(R.id.EatingHeader);
        this.header = h;
        TextView name = (TextView) h.findViewById(R.id.mealId);
        name.setText(getName());
        TextView cal = (TextView) h.findViewById(R.id.calorie);
        cal.setText(dec0.format(getCalorie()));
        TextView w = (TextView) h.findViewById(R.id.weight);
        w.setText(weightLabel + getWeight());
        TextView b = (TextView) h.findViewById(R.id.protein);
        b.setText(proteinLabel + dec1.format(getProtein()));
        TextView g = (TextView) h.findViewById(R.id.fat);
        g.setText(fatLabel + dec1.format(getFat()));
        TextView u = (TextView) h.findViewById(R.id.uglevod);
        u.setText(carbLabel + dec1.format(getUglevod()));
    }

    /**
     * Same fields as fillProductLineLayout except the gram labels, which do not change when
     * product values change.
     */
    private void updateLineValues(View v, Diary zaLine) {
        View b = v.findViewById(R.id.zeroLine);
        TextView productName = (TextView) b.findViewById(R.id.productName);
        productName.setText(zaLine.getName());
        TextView productId = (TextView) b.findViewById(R.id.ProductID);
        productId.setText(Integer.toString(zaLine.getId()));
        TextView productCal = (TextView) b.findViewById(R.id.ProductCalorie);
        productCal.setText(dec0.format(zaLine.getCalorie()));

        View b1 = v.findViewById(R.id.firstLine);
        TextView ProductWeight = (TextView) b1.findViewById(R.id.ProductWeight);
        ProductWeight.setText(weightLabel + zaLine.getWeight());
        TextView ProductProtein = (TextView) b1.findViewById(R.id.ProductProtein);
        ProductProtein.setText(proteinLabel + dec1.format(zaLine.getProtein()));
        TextView ProductFat = (TextView) b1.findViewById(R.id.ProductFat);
        ProductFat.setText(fatLabel + dec1.format(zaLine.getFat()));
        TextView ProductUglevod = (TextView) b1.findViewById(R.id.ProductUglevod);
        ProductUglevod.setText(carbLabel + dec1.format(zaLine.getUglevod()));
        View b2 = v.findViewById(R.id.secondLine);
        b2.setVisibility(View.GONE);
    }

    /**
     * The target height is read when the animation is built, so the root must already be measured.
     * Height grows first and alpha follows; the update listener writes into getLayoutParams, so
     * the root needs a parent by then. At the end, the root gets fresh MATCH_PARENT and
     * WRAP_CONTENT params so it tracks its content again.
     */
    private AnimatorSet prepareLayoutShowAnimation() {
        AnimatorSet animBS = new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(getLayout(), View.ALPHA, 0f, 1);
        alpha.setDuration(100);
        ValueAnimator va1 = ValueAnimator.ofInt(0, getLayout().getHeight());
        va1.setDuration(100);

        va1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = getLayout().getLayoutParams();
                lp.height = animatedValue;
                getLayout().requestLayout();
            }
        });
        va1.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                getLayout().setLayoutParams(lp);
                                getLayout().requestLayout();
                            }
                        }
        );
        animBS.playSequentially(va1, alpha);
        return animBS;
    }

    /**
     * Reverse order of the show: fade first, then collapse from the current height to 0.
     */
    private AnimatorSet prepareLayoutHideAnimator() {
        AnimatorSet animBS = new AnimatorSet();
        final ObjectAnimator alpha = ObjectAnimator.ofFloat(getLayout(), View.ALPHA, 1f, 0f);
        alpha.setDuration(100);
        final ValueAnimator va1 = ValueAnimator.ofInt(getLayout().getHeight(), 0);
        va1.setDuration(100);
        va1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = getLayout().getLayoutParams();
                lp.height = animatedValue;
                getLayout().requestLayout();
            }
        });
        va1.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // Back to alpha 1 and wrap-content params once GONE, so a later
                                // show starts from a known state.
                                getLayout().setVisibility(View.GONE);
                                getLayout().setAlpha(1.0f);
                                android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                getLayout().setLayoutParams(lp);
                            }
                        }
        );
        animBS.playSequentially(alpha, va1);
        return animBS;
    }

    /**
     * Replaces the Diary with the same id at its old index, keeping row order aligned with the
     * list, then animates the matching row: fade out, shrink to 80%, refill the values, grow back,
     * fade in, 150 ms each. The header totals update at once. If the list has no such id, the list
     * is unchanged but a matching row is still refreshed.
     */
    public void updateProduct(Diary diary, AnimatorListenerAdapter animL) {
        for (Diary a : getProductList()) {
            if (a.getId() == diary.getId()) {
                int selectedPosition = getProductList().indexOf(a);
                getProductList().remove(a);
                getProductList().add(selectedPosition, diary);
                break;
            }
        }
        findVisibleData(getProductList());

        LinearLayout lContainer = getLinesContainer();
        for (int i = 0; i < lContainer.getChildCount(); i++) {
            String zaId = String.valueOf(diary.getId());
            final View b = lContainer.getChildAt(i);
            TextView productID = (TextView) b.findViewById(R.id.ProductID);
            if (productID.getText().equals(zaId)) {
                // Captured once so both scalers use the same base: a 100 px row goes to 80 px and
                // back to 100 px. This leaves a fixed pixel height rather than wrap-content.
                final int height = b.getHeight();
                AnimatorSet set = new AnimatorSet();
                ObjectAnimator oa = ObjectAnimator.ofFloat(b, View.ALPHA, 1f, 0f);
                oa.setDuration(150);
                ValueAnimator va1 = ValueAnimator.ofFloat(1.0f, 0.8f);
                va1.setDuration(150);

                va1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float animatedValue = (float) animation.getAnimatedValue();
                        int aV = (int) (height * animatedValue);
                        ViewGroup.LayoutParams lp = b.getLayoutParams();
                        lp.height = aV;
                        b.requestLayout();
                    }
                });

                va1.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // New values are written while the row is invisible and shrunk, so the
                        // change is not seen mid-fade.
                        updateLineValues(b, diary);
                    }
                });

                ObjectAnimator oa2 = ObjectAnimator.ofFloat(b, View.ALPHA, 0f, 1f);
                oa2.setDuration(150);
                ValueAnimator va2 = ValueAnimator.ofFloat(0.8f, 1f);
                va2.setDuration(150);
                va2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float animatedValue = (float) animation.getAnimatedValue();
                        int aV = (int) (height * animatedValue);
                        ViewGroup.LayoutParams lp = b.getLayoutParams();
                        lp.height = aV;
                        b.requestLayout();
                    }
                });
                va2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });

                // Order matters: fade out, shrink, grow, fade in; animL gets the whole set's
                // callbacks.
                set.playSequentially(oa, va1, va2, oa2);
                if (animL != null) {
                    set.addListener(animL);
                }
                set.start();
                break;
            }
        }
        updateHeaderValues();
    }

    /**
     * Safe to call before fillLayout because of the null check. Only the name and calorie texts
     * are recolored, matching what fillHeaderLayout colors.
     */
    public void setHeaderTextColor(int headerTxtColor) {
        if (header != null) {
            TextView name = (TextView) header.findViewById(R.id.name);
            name.setTextColor(headerTxtColor);
            TextView calorie = (TextView) header.findViewById(R.id.calorie);
            calorie.setTextColor(headerTxtColor);
        }
    }

    /**
     * Returns the live list, so changes made by callers affect the rows placed by collectContent
     * and insertProduct.
     */
    public ArrayList<View> getContent() {
        return content;
    }

    public View getHeader() {
        return header;
    }

    public LinearLayout getLayout() {
        return layout;
    }

    public boolean isChanged() {
        return changed;
    }

    public boolean isCollected() {
        return collected;
    }

    /**
     * Only updateLayout clears this inside the class; setting it is left to callers.
     */
    public void setChanged(boolean b) {
        changed = b;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public void setHeader(View header) {
        this.header = header;
    }

    /**
     * Replaces the root that every view lookup in this class searches.
     */
    public void setLayout(LinearLayout layout) {
        this.layout = layout;
    }
}
