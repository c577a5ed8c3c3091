/*
 * Builds and animates one training card: a header showing the training's name and rounded calorie
 * total, followed by one line view per sport record. It sorts each record into one of three
 * categories: cardio, strength or steps. Expected order: fillLayout inflates the header and line
 * views into the content list, then collectContent or updateLayout attaches them to the inflated
 * card and shows or hides it. The content list, the card's lines container and the Training sport
 * list must stay in step. deleteSport, insertSport and updateSport keep them in step while
 * animating single lines, and reset clears the list before a rebuild.
 */
package com.obvolix.caloriecount.object;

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
import java.util.ArrayList;

/**
 * Relies on Training for the sport list, the visible-data check and recount (haveVisibleData,
 * findVisibleData), the calorie total and the header name.
 */
public class TrainingItem extends Training {

    /**
     * Starts true; updateLayout clears it and only setChanged sets it again, so callers can use it
     * to tell whether the card still needs a refresh.
     */
    private boolean changed = true;
    /**
     * Set as the root view's tag so training cards can be told apart by tag.
     */
    public static final String TRAINING_TAG = "training";
    /**
     * Assigned once in the constructor; getId and setId work on the layout's view id instead.
     */
    private int id = 0;
    private LinearLayout layout;
    /**
     * Line views in sport-list order; reset empties it and fillLayout only appends, so a rebuild
     * needs reset first or lines are duplicated.
     */
    private final ArrayList<View> content = new ArrayList<>();
    /**
     * Null until fillLayout runs; every method that touches it except setHeaderTextColor needs
     * fillLayout to have been called.
     */
    private View header;
    /**
     * True once collectContent has attached header and lines; reset clears it so updateLayout will
     * collect again.
     */
    private boolean collected = false;
    /**
     * Fallback load for cardio records whose getUglevod() is 0; while it stays 0 such records keep
     * 0.
     */
    private float userWeight = 0f;
    /**
     * Kept from the constructor and used by fillLayout; updateSport uses the passed context's
     * resources instead.
     */
    private Resources resources;
    //DECIMAL FORMAT
    private DecimalFormat decimalFormat;
    /**
     * integerFormat shows whole numbers and decimalFormat one decimal place, e.g. 12.34 becomes
     * "12" and "12.3".
     */
    private DecimalFormat integerFormat;

    /**
     * The card starts hidden and stays so until collectContent or toggleVisibility finds visible
     * data.
     */
    public TrainingItem(LayoutInflater layoutInflater, int id, String headerName, Resources resources) {
        super(headerName);
        this.resources = resources;
        this.id = id;
        // Inflated with no parent, so the caller must add the returned layout to its own
        // container.
        layout = (LinearLayout) layoutInflater.inflate(R.layout.eating_holder, null);
        layout.setId(id);
        layout.setTag(TRAINING_TAG);
        layout.setVisibility(View.GONE);

        //FORMAT DECIMAL
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // Fixed to '.' because default symbols follow the device locale, which may use a comma.
        symbols.setDecimalSeparator('.');
        integerFormat = new DecimalFormat("0",symbols);
        decimalFormat = new DecimalFormat("0.0",symbols);
    }

    public boolean isChanged() {
        return this.changed;
    }

    public void setChanged(boolean isChanged) {changed = isChanged;}

    /**
     * Reads the id stored on the layout view, which setId also writes.
     */
    public int getId() {
        return this.layout.getId();
    }

    public void setId(int id) {
        layout.setId(id);
    }

    public LinearLayout getLayout() {
        return this.layout;
    }

    /**
     * Replaces the view reference only; later lookups of holder, headerContainer and
     * linesContainer go through this new layout.
     */
    public void setLayout(LinearLayout mLayout) {
        layout = mLayout;
    }

    @Override
    public void reset() {
        // After this the old line views are gone from content but stay in linesContainer until the
        // next collectContent clears it.
        super.reset();
        content.clear();
        setCollected(false);
    }

    /**
     * Returns the live list, so changes by the caller affect which views collectContent and
     * insertSport attach.
     */
    public ArrayList<View> getContent(){
        return content;
    }

    /**
     * Needs fillLayout first so header is non-null; a View can have only one parent, hence each
     * container is emptied before re-adding.
     */
    public void collectContent(){
        //add header
        ViewGroup holder = layout.findViewById(R.id.holder);
        ViewGroup headerContainer = holder.findViewById(R.id.headerContainer);
        // Detaches a header added earlier, otherwise addView would fail because the view already
        // has a parent.
        headerContainer.removeAllViews();
        headerContainer.addView(getHeader());

        //add lines
        ViewGroup linesContainer = holder.findViewById(R.id.linesContainer);
        // Lines are re-added in content order, so any lines already shown are replaced rather than
        // doubled.
        linesContainer.removeAllViews();
        for(View view:content) linesContainer.addView(view);

        setCollected(true);
        // Shows the card without animation when there is visible data, otherwise keeps it GONE.
        toggleVisibility(false);
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    /**
     * Inflates a new header on each call, then one line per record only when haveVisibleData is
     * true; the two int arguments are the header text color and the divider color.
     */
    public void fillLayout(Context context, int sportHeaderColorIndicator,int sportHeaderColor){

        //inflaters
        LayoutInflater inflater = LayoutInflater.from(context);

        //header
        header = inflater.inflate(R.layout.sport_header,null);

        // Must follow the header inflate because fillHeaderLayout reads views from header.
        fillHeaderLayout(sportHeaderColorIndicator, sportHeaderColor);

        if(haveVisibleData()){
            //лайоаыты для упражнений
            String CategorySport = resources.getString(R.string.CategorySport);
            String CategoryPowerSport = resources.getString(R.string.CategoryPowerSport);
            String CategorySportStep = resources.getString(R.string.CategorySportStep);

            // Each record's getEating() is matched against three category strings; a record
            // matching none gets no line view.
            for(Diary record: getSportList()){

                //если категория кардио
                if(record.getEating().equals(CategorySport)){
                    //inflate
                    View view = inflater.inflate(R.layout.higher_sport_line,null);
                    fillSportLineLayout(view, record, resources);
                    content.add(view);
                }
                //если категория силовой
                else if(record.getEating().equals(CategoryPowerSport)){
                    //inflate
                    View view = inflater.inflate(R.layout.higher_power_sport_line,null);
                    fillPowerSportLineLayout(view, record, resources);
                    content.add(view);
                }
                //если категория шаги
                else if(record.getEating().equals(CategorySportStep)){
                    //inflate
                    View view = inflater.inflate(R.layout.higher_step_sport_line,null);
                    fillStepSportLine(view, record, resources);
                    content.add(view);
                }
            }

        }
    }

    public View getHeader() {
        return header;
    }

    public void setHeader(View header) {
        this.header = header;
    }

    /**
     * Name and total use the indicator color; the total is rounded to a whole number, e.g. 245.6
     * is shown as "246".
     */
    public void fillHeaderLayout(int sportHeaderColorIndicator, int sportHeaderColor){
        //Название
        TextView sportName = header.findViewById(R.id.SportName);
        sportName.setText(getHeaderName());
        sportName.setTextColor(sportHeaderColorIndicator);
        //Сумма расхода
        TextView sportCalorie = header.findViewById(R.id.SportCalorie);
        sportCalorie.setText(integerFormat.format(getCalorie()));
        sportCalorie.setTextColor(sportHeaderColorIndicator);
        //Линия
        View sportDivider = header.findViewById(R.id.sportDvider);
        sportDivider.setBackgroundColor(sportHeaderColorIndicator);
        sportDivider.setAlpha(0.5f);
        // The later color and alpha calls win, so the divider ends with sportHeaderColor at full
        // opacity.
        sportDivider.setBackgroundColor(sportHeaderColor);
        sportDivider.setAlpha(1f);
    }

    /**
     * Cardio line; may write userWeight into the record before SportStopwatch reads it, so the
     * record is changed as a side effect.
     */
    private void fillSportLineLayout(View view, Diary nextRecord, Resources resources){
        // A 0 load is replaced by the user's weight before extraction, so the stopwatch sees it
        // and shows it as a load when above 0.
        if(nextRecord.getUglevod()==0) nextRecord.setUglevod(userWeight);

        //Create Stopwatch entity
        final SportStopwatch sportStopwatch = new SportStopwatch();
        sportStopwatch.extract(nextRecord);

        //DATA
        //СТРОКА ЕД ИЗМ МИНУТ
        String[] minutesHolder = resources.getStringArray(R.array.Minutes);

        TextView SportName = view.findViewById(R.id.SportName);
        SportName.setText(sportStopwatch.getName());
        TextView SportId = view.findViewById(R.id.SportID);
        SportId.setText(String.valueOf(sportStopwatch.getId()));
        TextView sportCalorie = view.findViewById(R.id.SportCalorie);
        sportCalorie.setText(decimalFormat.format(sportStopwatch.getExpense()));
        TextView sportRealTime = view.findViewById(R.id.SportTime);

        //time and weight
        int liner = sportStopwatch.getTime() % 100;

        // The minutes array supplies three unit forms: index 0, 1 and 2.
        String tallyer = "";
        // Endings 5 to 20 of the last two digits take form 2; otherwise the last digit decides: 1
        // takes 0, 2 to 4 take 1, 0 and 5 to 9 take 2. E.g. 112 gives 12 and form 2, 21 gives form
        // 0, 3 gives form 1; a negative time leaves the word empty.
        if(liner<=20&&liner>=5){
            tallyer = minutesHolder[2];
        }
        else{
            // Reduces liner to its last digit, so the time shown below comes from getTime() again,
            // not from liner.
            liner = liner % 10;
            if(liner == 0) tallyer = minutesHolder[2];
            else if(liner == 1) tallyer = minutesHolder[0];
            else if(liner>1&&liner<5) tallyer = minutesHolder[1];
            else if(liner>=5&&liner<=9) tallyer = minutesHolder[2];
        }
        // E.g. time 25 with a load of 5 gives label, "25", form 2, then "; ", the load label, ":
        // 5.0" and the kg unit.
        String showTime = resources.getString(R.string.T_)+" "+sportStopwatch.getTime()+" "+tallyer;
        if(sportStopwatch.getLoadWeight()>0f){
            showTime += "; "+resources.getString(R.string.loadAppend)+": "+decimalFormat.format(sportStopwatch.getLoadWeight())+" "+resources.getString(R.string.kg);
        }
        sportRealTime.setText(showTime);
    }

    /**
     * Strength line: the record's weight field packs sets and repeats, and getUglevod() holds the
     * load.
     */
    private void fillPowerSportLineLayout(View view, Diary nextRecord, Resources resources){
        //Строка ед изм
        String[] setsHolder = resources.getStringArray(R.array.Sets);
        String[] repeatsHolder = resources.getStringArray(R.array.Repeats);

        TextView SportName = view.findViewById(R.id.SportName);
        SportName.setText(nextRecord.getName());
        TextView SportId = view.findViewById(R.id.SportID);
        SportId.setText(String.valueOf(nextRecord.getId()));
        TextView sportCalorie = view.findViewById(R.id.SportCalorie);
        sportCalorie.setText(decimalFormat.format(nextRecord.getCalorie()));
        TextView sportRealTime = view.findViewById(R.id.SportTime);

        //time and weight
        int kg = nextRecord.getWeight() / 10000;
        // Sets are weight / 10000 (kept in kg, which is a count, not kilograms) and repeats are
        // weight % 10000, e.g. 30012 means 3 sets of 12 repeats.
        int rpt = nextRecord.getWeight() % 10000;
        float loadWeight = nextRecord.getUglevod();

        String setsTallyer = "";
        // Same three-form choice as the cardio minutes, applied to the sets count and, below, the
        // repeats count.
        if(kg<=20&&kg>=5){
            setsTallyer = setsHolder[2];
        }
        else{
            kg = kg % 10;
            if(kg == 0) setsTallyer = setsHolder[2];
            else if(kg == 1) setsTallyer = setsHolder[0];
            else if(kg>1&&kg<5) setsTallyer = setsHolder[1];
            else if(kg>=5&&kg<=9) setsTallyer = setsHolder[2];
        }

        String repeatsTallyer = "";
        if(rpt<=20&&rpt>=5){
            repeatsTallyer = repeatsHolder[2];
        }
        else{
            rpt = rpt % 10;
            if(rpt == 0) repeatsTallyer = repeatsHolder[2];
            else if(rpt == 1) repeatsTallyer = repeatsHolder[0];
            else if(rpt>1&&rpt<5) repeatsTallyer = repeatsHolder[1];
            else if(rpt>=5&&rpt<=9) repeatsTallyer = repeatsHolder[2];
        }

        String setsLayout = "";
        // Both counts were cut to their last digit above, so the text re-reads getWeight(); sets
        // appear only when more than 1, e.g. 10012 shows only "12 …; ".
        if((nextRecord.getWeight()/10000)>1)
            setsLayout += ((nextRecord.getWeight()/10000)+" "+setsTallyer+"; ");
        setsLayout += ((nextRecord.getWeight()%10000)+" "+repeatsTallyer+"; ");
        // Load is appended only when above 0, e.g. 30012 with load 20 gives "3 …; 12 …; 20.0" and
        // the kg unit.
        if((nextRecord.getUglevod())>0)
            setsLayout += (decimalFormat.format(loadWeight)+" "+resources.getString(R.string.kg));

        sportRealTime.setText(setsLayout);
    }

    /**
     * Steps line: the step count sits in the record's weight field and the name is a fixed
     * resource string.
     */
    private void fillStepSportLine(View view,Diary nextRecord, Resources resources){
        //Строка ед изм
        String[] stepHolder = resources.getStringArray(R.array.Steps);
        TextView SportName = view.findViewById(R.id.SportName);
        SportName.setText(resources.getString(R.string.sportStepName));
        TextView SportId = view.findViewById(R.id.SportID);
        SportId.setText(String.valueOf(nextRecord.getId()));
        TextView sportCalorie = view.findViewById(R.id.SportCalorie);
        sportCalorie.setText(decimalFormat.format(nextRecord.getCalorie()));
        TextView sportRealTime = view.findViewById(R.id.SportTime);

        //time and weight
        int liner = nextRecord.getWeight() % 100;

        String tallyer = "";
        if(liner<=20&&liner>=5){
            tallyer = stepHolder[2];
        }
        else{
            liner = liner % 10;
            if(liner == 0) tallyer = stepHolder[2];
            else if(liner == 1) tallyer = stepHolder[0];
            else if(liner>1&&liner<5) tallyer = stepHolder[1];
            else if(liner>=5&&liner<=9) tallyer = stepHolder[2];
        }
        // Shows the full count, e.g. 1504 gives "1504" with form 1 because 04 ends in 4.
        String showTime = ""+nextRecord.getWeight()+" "+tallyer;
        sportRealTime.setText(showTime);
    }

    public float getUserWeight() {
        return userWeight;
    }

    /**
     * Set this before fillLayout or updateSport so cardio records with no load get it.
     */
    public void setUserWeight(float userWeight) {
        this.userWeight = userWeight;
    }

    /**
     * Collects only once until reset clears collected, then marks the card as up to date.
     */
    public void updateLayout(){
        if(!isCollected()) collectContent();
        setChanged(false);
    }

    /**
     * With animate false the card just becomes visible or GONE; with animate true a card with no
     * data left fades and collapses.
     */
    public void toggleVisibility(boolean animate){
        if(animate){
            // With data, the header is re-attached and the card shown at once with no animation.
            if(haveVisibleData()){
                ViewGroup holder = layout.findViewById(R.id.holder);
                ViewGroup headerContainer = holder.findViewById(R.id.headerContainer);
                headerContainer.removeAllViews();
                headerContainer.addView(getHeader());
                getLayout().setVisibility(View.VISIBLE);
            }
            else {
                //1) убираем по alpha
                AnimatorSet animatorSet = new AnimatorSet();
                // Fade runs first, then the height collapse, 300 ms each.
                ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(layout, View.ALPHA, 1f, 0f);
                alphaAnimation.setDuration(300);
                //2) убираем по размеру
                ValueAnimator sizeAnimate = ValueAnimator.ofInt(layout.getHeight(),0);
                // Starts from the current measured height, so the card must have been laid out for
                // the collapse to show.
                sizeAnimate.setDuration(300);
                sizeAnimate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Writes a fixed pixel height on each frame, shrinking the card to 0.
                        layout.getLayoutParams().height = (int) animation.getAnimatedValue();
                        layout.requestLayout();
                    }
                });
                sizeAnimate.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Hides the card, then restores alpha and a MATCH_PARENT by WRAP_CONTENT
                        // size so a later show is measured normally instead of staying 0 tall and
                        // transparent.
                        layout.setVisibility(View.GONE);
                        layout.setAlpha(1f);
                        //set start height
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                        layout.setLayoutParams(layoutParams);
                        layout.requestLayout();

                    }
                });

                //старт анимации
                animatorSet.playSequentially(alphaAnimation,sizeAnimate);
                animatorSet.start();
            }
        }
        else {
            // The header is re-attached each time because collectContent and insertSport call this
            // after emptying or re-filling containers.
            if(haveVisibleData()){
                ViewGroup holder = layout.findViewById(R.id.holder);
                ViewGroup headerContainer = holder.findViewById(R.id.headerContainer);
                headerContainer.removeAllViews();
                headerContainer.addView(getHeader());

                getLayout().setVisibility(View.VISIBLE);}
            else getLayout().setVisibility(View.GONE);
        }

    }

    /**
     * Applies to the header and the current line views only; views added to content later need
     * this call again.
     */
    public void setOnClickListener(View.OnClickListener onClickListener){
        header.setOnClickListener(onClickListener);
        for(View root:content) root.setOnClickListener(onClickListener);
    }

    /**
     * Like the click listener, covers only views in content at the time of the call.
     */
    public void registerForContextMenu(Fragment fragment){
        fragment.registerForContextMenu(header);
        for(View root:content) fragment.registerForContextMenu(root);
    }

    /**
     * id is the text of a line's SportID view and must parse as an int, or Integer.parseInt throws
     * NumberFormatException.
     */
    public void deleteSport(String id, AnimatorListenerAdapter onEndAnimate){
        //remove from sport list
        for(Diary diary :getSportList()){
            // Integer.parseInt runs once per record; the first record with a matching id is
            // removed.
            if(diary.getId()==Integer.parseInt(id)){
                getSportList().remove(diary);
                // Recomputes visible data from the shortened list before toggleVisibility checks
                // it, so removing the last visible record fades out the whole card.
                findVisibleData(getSportList());
                toggleVisibility(true);
                break;
            }
        }
        //remove root view
        ViewGroup exercises = layout.findViewById(R.id.linesContainer);
        // Finds the shown line whose SportID text equals id; only the first match is animated.
        for (int i = 0; i<exercises.getChildCount(); i++) {
            View operationPlace = exercises.getChildAt(i);
            TextView id_view = operationPlace.findViewById(R.id.SportID);
            if(id_view.getText().equals(id)) {

                //animate
                AnimatorSet animatorSet = new AnimatorSet();
                //1)alpha animate
                ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(operationPlace, View.ALPHA, 1f,0f);
                // Fade for 250 ms, then collapse to 0 height for 250 ms, then the view is removed
                // from linesContainer.
                alphaAnimation.setDuration(250);
                //2) size animate
                ValueAnimator sizeAnimate = ValueAnimator.ofInt(operationPlace.getHeight(),0);
                sizeAnimate.setDuration(250);
                sizeAnimate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {operationPlace.getLayoutParams().height = (int) animation.getAnimatedValue();
                        operationPlace.requestLayout();
                    }
                });
                sizeAnimate.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        //remove
                        getLinesContainer().removeView(operationPlace);
                    }
                });

                //start animate
                animatorSet.playSequentially(alphaAnimation,sizeAnimate);
                // onEndAnimate fires when the whole sequence ends; if no shown line matches id, no
                // animation starts and it never fires.
                animatorSet.addListener(onEndAnimate);
                animatorSet.start();

                // Stops after the first match so one id removes one line.
                break;
            }
        }
        //remove layout
        for(View viewUpdate: content){
            // Drops the matching view from content so later collects and insertSport do not bring
            // it back.
            TextView sportId = viewUpdate.findViewById(R.id.SportID);
            if(sportId.getText().equals(id)){
                // The break right after remove avoids ConcurrentModificationException from the
                // for-each loop.
                content.remove(viewUpdate);
                break;}
        }
        //update header
        updateHeaderValues();
    }

    /**
     * Views must already be in content; a view whose SportID is not yet shown gets a grow-in
     * animation, then the container is refilled in content order.
     */
    public void insertSport(){
        //find holder exercise item
        for(View inserted:content){
            // Stays true only when no shown line has the same SportID text, i.e. the view is new.
            boolean needAnimate = true;
            //compare inserted and existing lines
            for (int i=0; i< getLinesContainer().getChildCount();i++){
                View compare = getLinesContainer().getChildAt(i);
                //set insert animate false
                String idInserted = ((TextView) inserted.findViewById(R.id.SportID)).getText().toString();
                String idCompare = ((TextView) compare.findViewById(R.id.SportID)).getText().toString();
                // An id already on screen means an existing line, which is re-added without
                // animation.
                if(idCompare.equals(idInserted)){ needAnimate = false; break;}
            }
            //insert animate
            if(needAnimate){
                // Waits for the first layout after the view is added below, so getHeight() gives
                // its measured height.
                inserted.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removes itself first so the animation runs once and not on every later
                        // layout pass.
                        inserted.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        inserted.setAlpha(0f);
                        AnimatorSet animatorSet = new AnimatorSet();
                        //1)alpha animate
                        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(inserted, View.ALPHA, 0f,1f);
                        alphaAnimation.setDuration(400);

                        //2)size animate
                        ValueAnimator sizeAnimate = ValueAnimator.ofInt(0,inserted.getHeight());
                        // Grows from 0 to the measured height in 200 ms, then fades in over 400
                        // ms.
                        sizeAnimate.setDuration(200);
                        sizeAnimate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                inserted.getLayoutParams().height = (int) animation.getAnimatedValue();
                                inserted.requestLayout();
                                layout.requestLayout();
                            }
                        });

                        //start anim
                        animatorSet.playSequentially(sizeAnimate,alphaAnimation);
                        // Runs after the refill below has already placed the view, so both the
                        // line and the card are asked to re-layout on each frame.
                        animatorSet.start();

                    }
                });
            }
        }

        // Shows the card and re-attaches the header before the lines are replaced.
        toggleVisibility(false);
        updateHeaderValues();

        //remove views
        getLinesContainer().removeAllViews();

        //replace views
        for(View root: content){
            // Re-adding every view in content order puts the new line in place among the existing
            // ones.
            getLinesContainer().addView(root);
        }
    }

    /**
     * Looked up through layout on each call, so it follows a layout replaced by setLayout.
     */
    public LinearLayout getLinesContainer(){
        return layout.findViewById(R.id.linesContainer);
    }

    //update

    private void updateHeaderValues(){
        //Сумма расхода
        TextView sportCalorie = header.findViewById(R.id.SportCalorie);
        // Only the total is refreshed, rounded like in fillHeaderLayout; name and colors stay as
        // set.
        sportCalorie.setText(integerFormat.format(getCalorie()));
    }

    /**
     * Rewrites an existing cardio line in place with the same rules as fillSportLineLayout,
     * including writing userWeight into a record with 0 load.
     */
    private void updateSportLine(View view, Diary updateRecord, Resources resources){
        if(updateRecord.getUglevod()==0) updateRecord.setUglevod(userWeight);

        //Create Stopwatch entity
        final SportStopwatch sportStopwatch = new SportStopwatch();
        sportStopwatch.extract(updateRecord);

        //DATA
        //СТРОКА ЕД ИЗМ МИНУТ
        String[] minutesHolder = resources.getStringArray(R.array.Minutes);

        TextView SportName = view.findViewById(R.id.SportName);
        SportName.setText(sportStopwatch.getName());
        TextView SportId = view.findViewById(R.id.SportID);
        SportId.setText(String.valueOf(sportStopwatch.getId()));
        TextView sportCalorie = view.findViewById(R.id.SportCalorie);
        sportCalorie.setText(decimalFormat.format(sportStopwatch.getExpense()));
        TextView sportRealTime = view.findViewById(R.id.SportTime);


        //time and weight
        int liner = sportStopwatch.getTime() % 100;

        String tallyer = "";
        if(liner<=20&&liner>=5){
            tallyer = minutesHolder[2];
        }
        else{
            liner = liner % 10;
            if(liner == 0) tallyer = minutesHolder[2];
            else if(liner == 1) tallyer = minutesHolder[0];
            else if(liner>1&&liner<5) tallyer = minutesHolder[1];
            else if(liner>=5&&liner<=9) tallyer = minutesHolder[2];
        }
        String showTime = resources.getString(R.string.T_)+" "+sportStopwatch.getTime()+" "+tallyer;
        if(sportStopwatch.getLoadWeight()>0f){
            showTime += "; "+resources.getString(R.string.loadAppend)+": "+decimalFormat.format(sportStopwatch.getLoadWeight())+" "+resources.getString(R.string.kg);
        }
        sportRealTime.setText(showTime);
    }

    /**
     * Rewrites an existing strength line in place; sets and repeats are unpacked from the weight
     * field as in fillPowerSportLineLayout.
     */
    private void updatePowerSportLine(View view, Diary nextRecord, Resources resources){
        //Строка ед изм
        String[] setsHolder = resources.getStringArray(R.array.Sets);
        String[] repeatsHolder = resources.getStringArray(R.array.Repeats);

        TextView SportName = view.findViewById(R.id.SportName);
        SportName.setText(nextRecord.getName());
        TextView SportId = view.findViewById(R.id.SportID);
        SportId.setText(String.valueOf(nextRecord.getId()));
        TextView sportCalorie = view.findViewById(R.id.SportCalorie);
        sportCalorie.setText(decimalFormat.format(nextRecord.getCalorie()));
        TextView sportRealTime = view.findViewById(R.id.SportTime);

        //time and weight
        int kg = nextRecord.getWeight() / 10000;
        int rpt = nextRecord.getWeight() % 10000;
        float loadWeight = nextRecord.getUglevod();

        String setsTallyer = "";
        if(kg<=20&&kg>=5){
            setsTallyer = setsHolder[2];
        }
        else{
            kg = kg % 10;
            if(kg == 0) setsTallyer = setsHolder[2];
            else if(kg == 1) setsTallyer = setsHolder[0];
            else if(kg>1&&kg<5) setsTallyer = setsHolder[1];
            else if(kg>=5&&kg<=9) setsTallyer = setsHolder[2];
        }

        String repeatsTallyer = "";
        if(rpt<=20&&rpt>=5){
            repeatsTallyer = repeatsHolder[2];
        }
        else{
            rpt = rpt % 10;
            if(rpt == 0) repeatsTallyer = repeatsHolder[2];
            else if(rpt == 1) repeatsTallyer = repeatsHolder[0];
            else if(rpt>1&&rpt<5) repeatsTallyer = repeatsHolder[1];
            else if(rpt>=5&&rpt<=9) repeatsTallyer = repeatsHolder[2];
        }

        String setsLayout = "";
        if((nextRecord.getWeight()/10000)>1)
            setsLayout += ((nextRecord.getWeight()/10000)+" "+setsTallyer+"; ");
        setsLayout += ((nextRecord.getWeight()%10000)+" "+repeatsTallyer+"; ");
        if((nextRecord.getUglevod())>0)
            setsLayout += (decimalFormat.format(loadWeight)+" "+resources.getString(R.string.kg));

        sportRealTime.setText(setsLayout);
    }

    /**
     * Rewrites an existing steps line in place with the same unit-form choice as
     * fillStepSportLine.
     */
    private void updateStepSportLine(View view,Diary nextRecord, Resources resources){
        //Строка ед изм
        String[] stepHolder = resources.getStringArray(R.array.Steps);

        TextView SportName = view.findViewById(R.id.SportName);
        SportName.setText(resources.getString(R.string.sportStepName));
        TextView SportId = view.findViewById(R.id.SportID);
        SportId.setText(String.valueOf(nextRecord.getId()));
        TextView sportCalorie = view.findViewById(R.id.SportCalorie);
        sportCalorie.setText(decimalFormat.format(nextRecord.getCalorie()));
        TextView sportRealTime = view.findViewById(R.id.SportTime);

        //time and weight
        int liner = nextRecord.getWeight() % 100;

        String tallyer = "";
        if(liner<=20&&liner>=5){
            tallyer = stepHolder[2];
        }
        else{
            liner = liner % 10;
            if(liner == 0) tallyer = stepHolder[2];
            else if(liner == 1) tallyer = stepHolder[0];
            else if(liner>1&&liner<5) tallyer = stepHolder[1];
            else if(liner>=5&&liner<=9) tallyer = stepHolder[2];
        }
        // The full step count is shown, since liner was cut to one digit above.
        String selectedTime = nextRecord.getWeight()+" "+tallyer;
        sportRealTime.setText(selectedTime);
    }

    /**
     * Replaces the record with the same id in place, then animates its line: fade out, shrink,
     * rewrite, grow, fade in; onEndAnimate may be null.
     */
    public void updateSport(Diary updateRecord, AnimatorListenerAdapter onEndAnimate, Context context){
        //find updated sport and replace it in the sport list
        for(Diary diary:getSportList()){
            // Keeps the list position: indexOf, remove, then add at that index; the break stops
            // the for-each before it can throw.
            if(diary.getId()==updateRecord.getId()){
                int index = getSportList().indexOf(diary);
                getSportList().remove(diary);
                getSportList().add(index,updateRecord);
                break;
            }
        }
        // Runs even when no record matched, so visible data always follows the current list.
        findVisibleData(getSportList());

        //updated resources
        Resources resources = context.getResources();

        //1) find holder exercise item
        ViewGroup container = getLinesContainer();
        // Matches the line by SportID text against updateRecord's id; with no match nothing
        // animates and onEndAnimate never fires.
        for (int i = 0; i< container.getChildCount();i++){
            View exerciseItem = container.getChildAt(i);
            //comparce id inserted, and each item
            String idInserted = String.valueOf(updateRecord.getId());
            if(((TextView)exerciseItem.findViewById(R.id.SportID)).getText().equals(idInserted)){
                // Height captured once before any frame, so both size phases scale from the
                // original height.
                final int height = exerciseItem.getHeight();
                //scale animate
                AnimatorSet animatorSet = new AnimatorSet();
                //1)alpha hide
                ObjectAnimator alphaAnimation1 = ObjectAnimator.ofFloat(exerciseItem, View.ALPHA, 1f,0f);
                alphaAnimation1.setDuration(300);
                //2) size animate
                ValueAnimator sizeAnimate1 = ValueAnimator.ofFloat(1f,0.8f);
                // Shrinks to 0.8 of the height in 300 ms, e.g. 200 px down to 160 px.
                sizeAnimate1.setDuration(300);
                sizeAnimate1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Height times the animated factor, truncated to whole pixels.
                        int animateHeight = (int) ((float)height*(Float)animation.getAnimatedValue());
                        exerciseItem.getLayoutParams().height = animateHeight;
                        exerciseItem.requestLayout();
                    }
                });
                // Text is rewritten when the shrink ends, while the line is still fully
                // transparent, so the change is not seen.
                sizeAnimate1.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        //SPORT LINE
                        //строки сравнения
                        String categorySport = resources.getString(R.string.CategorySport);
                        String categoryPowerSport = resources.getString(R.string.CategoryPowerSport);
                        String categorySportStep = resources.getString(R.string.CategorySportStep);

                        //заполнение данных строк
                        if(updateRecord.getEating().equals(categorySport)){
                            // The layout of the existing view is kept; only the fill method for
                            // the record's category is chosen, and a record matching none leaves
                            // the view as it was.
                            updateSportLine(exerciseItem, updateRecord, resources);}
                        else if(updateRecord.getEating().equals(categoryPowerSport)){
                            updatePowerSportLine(exerciseItem, updateRecord, resources);}
                        else if(updateRecord.getEating().equals(categorySportStep)){
                            updateStepSportLine(exerciseItem, updateRecord, resources); }
                    }
                });
                //show animate
                //1)alpha show
                ObjectAnimator alphaAnimation2 = ObjectAnimator.ofFloat(exerciseItem, View.ALPHA, 0f,1f);
                alphaAnimation2.setDuration(300);
                //2) size animate
                ValueAnimator sizeAnimate2 = ValueAnimator.ofFloat(0.8f,1f);
                // Grows back from 0.8 to the full height in 300 ms, before the final 300 ms
                // fade-in.
                sizeAnimate2.setDuration(300);
                sizeAnimate2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int animateHeight = (int) ((float)height*(Float)animation.getAnimatedValue());
                        exerciseItem.getLayoutParams().height = animateHeight;
                        exerciseItem.requestLayout();
                    }
                });
                sizeAnimate2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });

                //play all animated list
                animatorSet.playSequentially(alphaAnimation1,sizeAnimate1,sizeAnimate2,alphaAnimation2);
                // The listener hears the end of all four steps, about 1200 ms after start.
                if(onEndAnimate!=null) animatorSet.addListener(onEndAnimate);
                // Starts the animation and returns; the header total below is updated right away,
                // not when the animation ends.
                animatorSet.start();
                break;
            }
        }

        //update header
        updateHeaderValues();

    }

    /**
     * Null check allows this before fillLayout; the divider color is not changed here.
     */
    public void setHeaderTextColor(int color){
        if(header !=null) {
            TextView sportName = header.findViewById(R.id.SportName);
            TextView sportCalorie = header.findViewById(R.id.SportCalorie);
            sportName.setTextColor(color);
            sportCalorie.setTextColor(color);
        }
    }
}
