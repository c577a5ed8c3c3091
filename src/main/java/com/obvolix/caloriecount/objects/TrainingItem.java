/*
 * Builds the Android views for one training entry in a list and keeps them in sync: a hidden
 * holder layout, a header with the training name and its rounded calorie total, and one line view
 * per exercise record of three kinds. Typical order: construct, call fillLayout to build the
 * header and rows from getSportList, then call updateLayout or collectContent to place them in the
 * holder's containers and show or hide the entry by haveVisibleData. Later, deleteSport,
 * insertSport and updateSport change single rows with animations, finding a row by matching its
 * SportID text to the record id. The header, the content list and the collected flag are shared by
 * all these steps, and reset clears the content list and the collected flag. Counts are kept in
 * integer record fields, and the word shown after each count is picked from a three-form string
 * array by its last digits.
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
import java.util.ArrayList;

/**
 * Класс элементов, хранящихся в списке тренировок. Наследует {@link Training},
 * добавляет в него поле с общей {@link #layout} для списка тренировок и список представлений
 * {@link #content} для каждого упражнения тренировки. Так же, для каждой тренировки создаётся
 * отдеьное представление, в котором отображается общая информация по тренировке. {@link #header}.
 */
public class TrainingItem extends Training {
    /**
     * The holder is inflated with a null parent, so it has no LayoutParams until a container adds
     * it. It starts GONE and becomes visible only through toggleVisibility or collectContent once
     * there is visible data. The id goes both into the id field and onto the layout, and
     * TRAINING_TAG is set as its tag.
     */
    public TrainingItem(LayoutInflater inflater, int id, String trainingName, Resources res) {
        super(trainingName);
        setLayout((LinearLayout) inflater.inflate(R.layout.eating_holder, null));
        mRes = res;
        this.id = id;
        layout.setId(id);
        layout.setTag(TRAINING_TAG);
        layout.setVisibility(View.GONE);
        // The '.' separator is forced, so output does not follow the device locale's decimal mark.
        // intValues rounds to a whole number (152.6 shows as 153), and anotherValues keeps one
        // decimal (3.14 shows as 3.1).
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        intValues = new DecimalFormat("0", dfs);
        anotherValues = new DecimalFormat("0.0", dfs);
    }

    /**
     * The flag starts true and is cleared by updateLayout; in the shown code only setChanged can
     * set it back to true.
     */
    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /**
     * The value is read from the layout, not from the id field, so after setId this returns the
     * new id while the field keeps the constructor's value.
     */
    public int getId() {
        return layout.getId();
    }

    public void setId(int id) {
        layout.setId(id);
    }

    /**
     * Replacing the layout does not move the header or row views; collectContent,
     * getLinesContainer and the row methods search containers inside whatever layout is current.
     */
    public void setLayout(LinearLayout layout) {
        this.layout = layout;
    }

    public LinearLayout getLayout() {
        return layout;
    }

    public void setHeader(View header) {
        this.header = header;
    }

    public View getHeader() {
        return header;
    }

    /**
     * This returns the live list, not a copy, so views added to it are what collectContent and
     * insertSport put into the lines container.
     */
    public ArrayList<View> getContent() {
        return content;
    }


    /**
     * After super.reset, row views are dropped and collected is cleared, so the next updateLayout
     * lays everything out again; the header view is kept until fillLayout inflates a new one.
     */
    @Override
    public void reset() {
        super.reset();
        content.clear();
        setCollected(false);
    }

    /**
     * Метод раскладывает представления заголовка и упражнений из {@link #header} и
     * {@link #content} по контейнерам лэйаута {@link #layout}.
     */
    public void collectContent() {
        // fillLayout must have run first, since header must be non-null for addView. Both
        // containers are emptied first because a view that still has a parent cannot be added
        // again.
        ViewGroup holder = (ViewGroup) layout.findViewById(R.id.holder);
        ViewGroup headerContainer = (ViewGroup) holder.findViewById(R.id.headerContainer);
        headerContainer.removeAllViews();
        headerContainer.addView(getHeader());
        ViewGroup linesContainer = (ViewGroup) holder.findViewById(R.id.linesContainer);
        linesContainer.removeAllViews();
        for (View v : content) {
            linesContainer.addView(v);
        }
        // Setting collected lets updateLayout skip this work until reset. toggleVisibility(false)
        // then shows or hides the whole entry at once, without animation.
        setCollected(true);
        toggleVisibility(false);
    }

    public void setCollected(boolean b) {
        this.collected = b;
    }

    public boolean isCollected() {
        return collected;
    }

    /**
     * Метод создаёт представления заголовка и упражнений тренировки по списку упражнений
     * {@link #getSportList()} и заполняет их данными для каждого типа упражнения.
     * @param ctx Контекст для создания представлений
     * @param headerMainTextColor Цвет главного текста заголовка
     * @param headerLineColor Цвет линии, отделяющей заголовок от последующих упражений
     */
    public void fillLayout(Context ctx, int headerMainTextColor, int headerLineColor) {
        // Each call inflates a new header, but row views are appended to content, which only reset
        // clears, so a second call without reset adds a second view per record.
        LayoutInflater li = LayoutInflater.from(ctx);
        header = li.inflate(R.layout.sport_header, null);
        fillHeaderLayout(headerMainTextColor, headerLineColor);
        // When haveVisibleData is false, only the header is built and content is left as it was;
        // records whose getEating matches none of the three strings below get no view.
        if (haveVisibleData()) {
            for (Diary diary : getSportList()) {
                // The record kind is picked by exact string match on getEating, and each kind has
                // its own row layout and filler. All three put the record id into SportID, which
                // deleteSport, insertSport and updateSport compare to find the row.
                if (diary.getEating().equals("Физическая нагрузка")) {
                    View v = li.inflate(R.layout.higher_sport_line, null);
                    fillSportLineLayout(v, diary, mRes);
                    content.add(v);
                } else if (diary.getEating().equals("Силовое упражнение")) {
                    View v = li.inflate(R.layout.higher_power_sport_line, null);
                    fillPowerSportLineLayout(v, diary, mRes);
                    content.add(v);
                } else if (diary.getEating().equals("Шагомер")) {
                    View v = li.inflate(R.layout.higher_step_sport_line, null);
                    fillStepSportLine(v, diary, mRes);
                    content.add(v);
                }
            }
        }
    }

    /**
     * Метод заполняет представление заголовка названием и калориями тренировки
     * @param mainText Основной цвет текста представления заголовка
     * @param linesColor Цвет отделяющей линии
     */
    public void fillHeaderLayout(int mainText, int linesColor) {
        // The name comes from getHeaderName, and the total comes from getCalorie rounded to a
        // whole number by intValues.
        TextView nameView = (TextView) header.findViewById(R.id.SportName);
        nameView.setText(getHeaderName());
        nameView.setTextColor(mainText);
        TextView calorieView = (TextView) header.findViewById(R.id.SportCalorie);
        calorieView.setText(intValues.format(getCalorie()));
        calorieView.setTextColor(mainText);
        // Colour and alpha are each set twice and the later calls win, so the divider ends up in
        // linesColor at full opacity.
        View divider = header.findViewById(R.id.sportDvider);
        divider.setBackgroundColor(mainText);
        divider.setAlpha(0.5f);
        divider.setBackgroundColor(linesColor);
        divider.setAlpha(1);
    }

    /**
     * Метод заполняет представление упражнения данными записи {@code diary}
     * @param v Представление, которое заполняется
     * @param diary Описание упражнения, которое используем
     * @param res Ресурсы для получения строк
     */
    private void fillSportLineLayout(View v, Diary diary, Resources res) {
        // A zero getUglevod is replaced with getUserWeight before extraction, and this writes into
        // the passed Diary itself; while the user weight is still 0, the value stays 0.
        if (diary.getUglevod() == 0) {
            diary.setUglevod(getUserWeight());
        }
        // SportStopwatch.extract reads the record into values, and the name, id, expense, time and
        // load weight shown below all come from values, not from diary.
        SportStopwatch values = new SportStopwatch();
        values.extract(diary);
        String strForm;
        String[] minStrings = res.getStringArray(R.array.Minutes);

        TextView name = (TextView) v.findViewById(R.id.SportName);
        name.setText(values.getName());
        TextView id = (TextView) v.findViewById(R.id.SportID);
        id.setText(String.valueOf(values.id));
        TextView cal = (TextView) v.findViewById(R.id.SportCalorie);
        cal.setText(anotherValues.format(values.getExpense()));
        TextView generalText = (TextView) v.findViewById(R.id.SportTime);
        // Form for the time: index 2 when the last two digits are 5 to 20, or the last digit is 0
        // or 5 to 9; index 0 when the last digit is 1; index 1 when it is 2 to 4. Trace: 21 % 100
        // = 21 is outside 5..20 and 21 % 10 = 1, so index 0; 12 gives index 2; 34 gives index 1.
        if (values.getTime() % 100 <= 20 && values.getTime() % 100 >= 5) {
            strForm = minStrings[2];
        } else {
            switch (values.getTime() % 10) {
                case 0:
                    strForm = minStrings[2];
                    break;
                case 1:
                    strForm = minStrings[0];
                    break;
                default:
                    if (values.getTime() % 10 > 1 && values.getTime() % 10 < 5) {
                        strForm = minStrings[1];
                    } else if (values.getTime() % 10 >= 5 && values.getTime() % 10 <= 9) {
                        strForm = minStrings[2];
                    } else {
                        // This is reached only when the remainder is negative, as for a negative
                        // time, and it leaves the word empty.
                        strForm = "";
                    }
            }
        }
        // For a time of 21 this gives the T_ string, then "21", then form 0. A positive load
        // weight appends a "; " part with the loadAppend string, the weight to one decimal and the
        // kg string.
        String text = res.getString(R.string.T_) + " " + values.getTime() + " " + strForm;
        if (values.getLoadWeight() > 0) {
            text += "; " + res.getString(R.string.loadAppend) + ": " + anotherValues.format(values.getLoadWeight()) + " " + res.getString(R.string.kg);
        }
        generalText.setText(text);
    }

    /**
     * Метод заполняет представление силового упражнения данными записи {@code diary}.
     * Количество подходов хранится в весе записи, делённом на 10000, повторы — в остатке.
     * @param v Представление, которое заполняется
     * @param diary Описание упражнения, которое используем
     * @param res Ресурсы для получения строк
     */
    private void fillPowerSportLineLayout(View v, Diary diary, Resources res) {
        String strForm1;
        String strForm2;
        String[] varRaz1 = res.getStringArray(R.array.Sets);
        String[] varRaz2 = res.getStringArray(R.array.Repeats);

        TextView name = (TextView) v.findViewById(R.id.SportName);
        // Power rows take their name, id and calories straight from the record, unlike general
        // rows, which go through SportStopwatch.
        name.setText(diary.getName());
        TextView id = (TextView) v.findViewById(R.id.SportID);
        id.setText(String.valueOf(diary.getId()));
        TextView cal = (TextView) v.findViewById(R.id.SportCalorie);
        cal.setText(anotherValues.format(diary.getCalorie()));
        TextView times = (TextView) v.findViewById(R.id.SportTime);
        float w = diary.getUglevod();
        // Integer division and remainder split the packed value: 30012 gives 3 sets and 12
        // repeats. The 5..20 test here uses the whole set count, while the repeats test below uses
        // only their last two digits.
        if (diary.getWeight() / 10000 <= 20 && diary.getWeight() / 10000 >= 5) {
            strForm1 = varRaz1[2];
        } else {
            switch (diary.getWeight() / 10000 % 10) {
                case 0:
                    strForm1 = varRaz1[2];
                    break;
                case 1:
                    strForm1 = varRaz1[0];
                    break;
                default:
                    if (diary.getWeight() / 10000 % 10 > 1 && diary.getWeight() / 10000 % 10 < 5) {
                        strForm1 = varRaz1[1];
                    } else if (diary.getWeight() / 10000 % 10 >= 5 && diary.getWeight() / 10000 % 10 <= 9) {
                        strForm1 = varRaz1[2];
                    } else {
                        strForm1 = "";
                    }
            }
        }
        // Repeats follow the same index rule on their last two digits: 12 falls in 5..20 and takes
        // index 2, 22 takes index 1, and 101 takes index 0.
        if (diary.getWeight() % 10000 % 100 <= 20 && diary.getWeight() % 10000 % 100 >= 5) {
            strForm2 = varRaz2[2];
        } else {
            switch (diary.getWeight() % 10000 % 10) {
                case 0:
                    strForm2 = varRaz2[2];
                    break;
                case 1:
                    strForm2 = varRaz2[0];
                    break;
                default:
                    if (diary.getWeight() % 10000 % 10 > 1 && diary.getWeight() % 10000 % 10 < 5) {
                        strForm2 = varRaz2[1];
                    } else if (diary.getWeight() % 10000 % 10 >= 5 && diary.getWeight() % 10000 % 10 <= 9) {
                        strForm2 = varRaz2[2];
                    } else {
                        strForm2 = "";
                    }
            }
        }
        String text = "";
        // The sets part is printed only for more than one set, so 10008 shows just "8 <form>; "
        // while 30012 shows "3 <form>; 12 <form>; ". A positive getUglevod is then appended with
        // one decimal and the kg string.
        if (diary.getWeight() / 10000 > 1) {
            text += diary.getWeight() / 10000 + " " + strForm1 + "; ";
        }
        text += diary.getWeight() % 10000 + " " + strForm2 + "; ";
        if (diary.getUglevod() > 0) {
            text += anotherValues.format(w) + " " + res.getString(R.string.kg);
        }
        times.setText(text);
    }

    /**
     * Метод заполняет представление упражнения для шагомера данными записи {@code diary}
     * @param v Представление, которое заполняется
     * @param diary Описание упражнения, которое используем
     * @param res Ресурсы для получения строк
     */
    private void fillStepSportLine(View v, Diary diary, Resources res) {
        String strForm1;
        String[] varRaz1 = res.getStringArray(R.array.Steps);

        TextView name = (TextView) v.findViewById(R.id.SportName);
        // Step rows always show the sportStepName string as their name instead of the record's
        // name, and getWeight is the number printed with the Steps forms.
        name.setText(res.getString(R.string.sportStepName));
        TextView id = (TextView) v.findViewById(R.id.SportID);
        id.setText(String.valueOf(diary.getId()));
        TextView cal = (TextView) v.findViewById(R.id.SportCalorie);
        cal.setText(anotherValues.format(diary.getCalorie()));
        TextView times = (TextView) v.findViewById(R.id.SportTime);
        // The 5 to 20 range is tested on the step count's last two digits, so 112 gets form 2.
        if (diary.getWeight() % 100 <= 20 && diary.getWeight() % 100 >= 5) {
            strForm1 = varRaz1[2];
        } else {
            switch (diary.getWeight() % 10) {
                case 0:
                    strForm1 = varRaz1[2];
                    break;
                case 1:
                    strForm1 = varRaz1[0];
                    break;
                default:
                    if (diary.getWeight() % 10 > 1 && diary.getWeight() % 10 < 5) {
                        strForm1 = varRaz1[1];
                    } else if (diary.getWeight() % 10 >= 5 && diary.getWeight() % 10 <= 9) {
                        strForm1 = varRaz1[2];
                    } else {
                        strForm1 = "";
                    }
            }
        }
        // The raw number is followed by its form. For 1001: 1001 % 100 = 1 is not in 5..20 and the
        // last digit is 1, so index 0.
        times.setText("" + diary.getWeight() + " " + strForm1);
    }

    /**
     * Метод раскладывает содержание в лэйаут {@link #layout}, если оно ещё не собрано,
     * и сбрасывает флаг изменений
     */
    public void updateLayout() {
        // Collection happens at most once between resets, and later calls only clear the changed
        // flag. Views added to content after collection are not placed by this method.
        if (!isCollected()) {
            collectContent();
        }
        setChanged(false);
    }

    /**
     * Метод показывает запись тренировки, если в ней есть видимые данные, иначе скрывает её
     * @param vis Если {@code true}, то скрытие происходит с анимацией, иначе сразу
     */
    public void toggleVisibility(boolean vis) {
        // When there is visible data, both branches show the entry the same way: the header is
        // re-attached to its container and the layout is made visible. They differ only in how the
        // entry is hidden.
        if (vis) {
            if (haveVisibleData()) {
                ViewGroup holder = (ViewGroup) layout.findViewById(R.id.holder);
                ViewGroup headerContainer = (ViewGroup) holder.findViewById(R.id.headerContainer);
                headerContainer.removeAllViews();
                headerContainer.addView(getHeader());
                getLayout().setVisibility(View.VISIBLE);
            } else {
                // Hiding fades alpha from 1 to 0 in 300 ms, then shrinks the height from the
                // current height to 0 in 300 ms by rewriting LayoutParams.height on each frame. A
                // layout that has not been measured yet has height 0, so it only fades.
                AnimatorSet as = new AnimatorSet();
                ObjectAnimator alpha = ObjectAnimator.ofFloat(layout, View.ALPHA, 1, 0);
                alpha.setDuration(300);
                ValueAnimator shrink = ValueAnimator.ofInt(layout.getHeight(), 0);
                shrink.setDuration(300);
                shrink.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        ViewGroup.LayoutParams params = layout.getLayoutParams();
                        params.height = (int) animation.getAnimatedValue();
                        layout.requestLayout();
                    }
                });
                shrink.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // At the end, the layout is GONE, its alpha is back to 1, and new
                        // MATCH_PARENT by WRAP_CONTENT params replace the collapsed ones. A later
                        // show therefore starts at full size and opacity.
                        layout.setVisibility(View.GONE);
                        layout.setAlpha(1f);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layout.setLayoutParams(params);
                        layout.requestLayout();
                    }
                });
                as.playSequentially(alpha, shrink);
                as.start();
            }
        } else {
            if (haveVisibleData()) {
                ViewGroup holder = (ViewGroup) layout.findViewById(R.id.holder);
                ViewGroup headerContainer = (ViewGroup) holder.findViewById(R.id.headerContainer);
                headerContainer.removeAllViews();
                headerContainer.addView(getHeader());
                getLayout().setVisibility(View.VISIBLE);
            } else {
                getLayout().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Метод устанавливает слушатель нажатий на заголовок и на каждое представление из
     * {@link #content}
     * @param listener Option click listener that is set
     */
    public void setOnClickListener(View.OnClickListener listener) {
        // Only the header and the views in content at the time of the call get the listener. A
        // header from a later fillLayout, or rows added afterwards, need another call. header must
        // already exist, or this throws NullPointerException.
        header.setOnClickListener(listener);
        for (View v : content) {
            v.setOnClickListener(listener);
        }
    }

    /**
     * Метод регистрирует заголовок и представления упражнений из списка {@link #content}
     * для контекстного меню фрагмента
     * @param fragment Фрагмент, который использует регистрацию
     */
    public void registerForContextMenu(Fragment fragment) {
        // The scope is the same as setOnClickListener: the current header and the current content
        // views only.
        fragment.registerForContextMenu(header);
        for (View v : content) {
            fragment.registerForContextMenu(v);
        }
    }

    /**
     * Метод удаляя по идентификатору элемент из списка упражнений, с анимацией убирает
     * соответствующее ему представление из контейнера и из списка {@link #content}
     * @param id Идентификатор записи упражнения, которую нужно удалить
     * @param adapter Слушатель анимации удаления
     */
    public void deleteSport(final int id, AnimatorListenerAdapter adapter) {
        // Only the first record with a matching id is removed. The loop breaks at once, because
        // continuing a for-each over a standard java.util list after changing it throws
        // ConcurrentModificationException.
        for (final Diary s : getSportList()) {
            if (s.getId() == id) {
                getSportList().remove(s);
                // Visible data is recomputed from the shorter list. If none is left,
                // toggleVisibility(true) starts fading and collapsing the whole entry while the
                // row animation below also runs.
                findVisibleData(getSportList());
                toggleVisibility(true);
                break;
            }
        }
        // The matching row fades out in 250 ms, then collapses in 250 ms, and is removed from the
        // container only when the collapse ends. The caller's adapter is attached to the whole
        // set, so it hears when both steps are done.
        LinearLayout linesContainer = (LinearLayout) layout.findViewById(R.id.linesContainer);
        for (int i = 0; i < linesContainer.getChildCount(); i++) {
            final View v = linesContainer.getChildAt(i);
            TextView tv = (TextView) v.findViewById(R.id.SportID);
            if (tv.getText().equals(Integer.toString(id))) {
                AnimatorSet as = new AnimatorSet();
                ObjectAnimator alpha = ObjectAnimator.ofFloat(v, View.ALPHA, 1, 0);
                alpha.setDuration(250);
                ValueAnimator shrink = ValueAnimator.ofInt(v.getHeight(), 0);
                shrink.setDuration(250);
                shrink.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        ViewGroup.LayoutParams params = v.getLayoutParams();
                        params.height = (int) animation.getAnimatedValue();
                        v.requestLayout();
                    }
                });
                shrink.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        getLinesContainer().removeView(v);
                    }
                });
                as.playSequentially(alpha, shrink);
                as.addListener(adapter);
                as.start();
                break;
            }
        }
        // The view leaves content at once, so content already shows the deletion while the row is
        // still on screen. If no record, row or view matches, nothing is removed, no animation
        // starts and adapter is never called, but the header total is still refreshed.
        for (View v : content) {
            TextView tv = (TextView) v.findViewById(R.id.SportID);
            if (tv.getText().toString().equals(Integer.toString(id))) {
                content.remove(v);
                break;
            }
        }
        updateHeaderValues();
    }

    /**
     * Метод для каждого представления из {@link #content}, которого ещё нет в контейнере,
     * готовит анимацию появления, затем заново раскладывает все представления в контейнер
     */
    public void insertSport() {
        // A content view counts as new when no child of the lines container has the same SportID
        // text; only new views get an entry animation.
        for (final View v : content) {
            boolean found = false;
            for (int i = 0; i < getLinesContainer().getChildCount(); i++) {
                final View c = getLinesContainer().getChildAt(i);
                TextView id = (TextView) v.findViewById(R.id.SportID);
                String idString = id.getText().toString();
                id = (TextView) c.findViewById(R.id.SportID);
                if (id.getText().toString().equals(idString)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                // The listener runs on the first layout pass after the view is added below, and it
                // removes itself first so it fires only once. By then getHeight is the laid-out
                // height, say 96 px, which the row grows to from 0 over 200 ms before fading in
                // over 400 ms; the height then stays fixed at that pixel value.
                v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Alpha is set to 0 first because the fade only starts after the grow
                        // step, so the row stays invisible while its height expands.
                        v.setAlpha(0f);
                        AnimatorSet as = new AnimatorSet();
                        ObjectAnimator alpha = ObjectAnimator.ofFloat(v, View.ALPHA, 0, 1);
                        alpha.setDuration(400);
                        ValueAnimator shrink = ValueAnimator.ofInt(0, v.getHeight());
                        shrink.setDuration(200);
                        shrink.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                ViewGroup.LayoutParams params = v.getLayoutParams();
                                params.height = (int) animation.getAnimatedValue();
                                v.requestLayout();
                                // The outer layout is asked to lay out again as well, so the
                                // training entry grows along with the row.
                                layout.requestLayout();
                            }
                        });
                        as.playSequentially(shrink, alpha);
                        as.start();
                    }
                });
            }
        }
        // After the animations are registered, the entry is shown or hidden at once and the header
        // total is refreshed. Then the container is rebuilt from content, so rows appear in
        // content order; removeAllViews comes first because rows still in the container cannot be
        // added a second time.
        toggleVisibility(false);
        updateHeaderValues();
        ViewGroup linesContainer = (ViewGroup) getLinesContainer();
        linesContainer.removeAllViews();
        for (View v : content) {
            getLinesContainer().addView(v);
        }
    }

    /**
     * The container is looked up in the current layout on every call, not cached, so it follows
     * setLayout.
     */
    public LinearLayout getLinesContainer() {
        return (LinearLayout) layout.findViewById(R.id.linesContainer);
    }

    /**
     * Метод обновляет в представлении заголовка только значения калорий
     */
    private void updateHeaderValues() {
        // Only the calorie total is rewritten; the name and colours set by fillHeaderLayout stay.
        // The header from fillLayout must exist.
        TextView cal = (TextView) header.findViewById(R.id.SportCalorie);
        cal.setText(intValues.format(getCalorie()));
    }

    /**
     * Метод обновляет представление упражнения данными записи {@code diary}
     * @param v Представление, которое заполняется
     * @param diary Описание упражнения, которое используем
     * @param res Ресурсы для получения строк
     */
    private void updateSportLine(View v, Diary diary, Resources res) {
        // This is the same logic as fillSportLineLayout, applied to an existing row during
        // updateSport's animation. It too writes the user weight into a record whose getUglevod is
        // 0.
        if (diary.getUglevod() == 0) {
            diary.setUglevod(getUserWeight());
        }
        SportStopwatch values = new SportStopwatch();
        values.extract(diary);
        String strForm;
        String[] minStrings = res.getStringArray(R.array.Minutes);

        TextView name = (TextView) v.findViewById(R.id.SportName);
        name.setText(values.getName());
        TextView id = (TextView) v.findViewById(R.id.SportID);
        id.setText(String.valueOf(values.id));
        TextView cal = (TextView) v.findViewById(R.id.SportCalorie);
        cal.setText(anotherValues.format(values.getExpense()));
        TextView generalText = (TextView) v.findViewById(R.id.SportTime);
        if (values.getTime() % 100 <= 20 && values.getTime() % 100 >= 5) {
            strForm = minStrings[2];
        } else {
            switch (values.getTime() % 10) {
                case 0:
                    strForm = minStrings[2];
                    break;
                case 1:
                    strForm = minStrings[0];
                    break;
                default:
                    if (values.getTime() % 10 > 1 && values.getTime() % 10 < 5) {
                        strForm = minStrings[1];
                    } else if (values.getTime() % 10 >= 5 && values.getTime() % 10 <= 9) {
                        strForm = minStrings[2];
                    } else {
                        strForm = "";
                    }
            }
        }
        String text = res.getString(R.string.T_) + " " + values.getTime() + " " + strForm;
        if (values.getLoadWeight() > 0) {
            text += "; " + res.getString(R.string.loadAppend) + ": " + anotherValues.format(values.getLoadWeight()) + " " + res.getString(R.string.kg);
        }
        generalText.setText(text);
    }

    /**
     * Метод обновляет представление силового упражнения данными записи {@code diary}
     * @param v Представление, которое заполняется
     * @param diary Описание упражнения, которое используем
     * @param res Ресурсы для получения строк
     */
    private void updatePowerSportLine(View v, Diary diary, Resources res) {
        // The formatting matches fillPowerSportLineLayout: sets from getWeight() / 10000, repeats
        // from getWeight() % 10000, and the load from getUglevod when positive.
        String strForm1;
        String strForm2;
        String[] varRaz1 = res.getStringArray(R.array.Sets);
        String[] varRaz2 = res.getStringArray(R.array.Repeats);

        TextView name = (TextView) v.findViewById(R.id.SportName);
        name.setText(diary.getName());
        TextView id = (TextView) v.findViewById(R.id.SportID);
        id.setText(String.valueOf(diary.getId()));
        TextView cal = (TextView) v.findViewById(R.id.SportCalorie);
        cal.setText(anotherValues.format(diary.getCalorie()));
        TextView times = (TextView) v.findViewById(R.id.SportTime);
        float w = diary.getUglevod();
        if (diary.getWeight() / 10000 <= 20 && diary.getWeight() / 10000 >= 5) {
            strForm1 = varRaz1[2];
        } else {
            switch (diary.getWeight() / 10000 % 10) {
                case 0:
                    strForm1 = varRaz1[2];
                    break;
                case 1:
                    strForm1 = varRaz1[0];
                    break;
                default:
                    if (diary.getWeight() / 10000 % 10 > 1 && diary.getWeight() / 10000 % 10 < 5) {
                        strForm1 = varRaz1[1];
                    } else if (diary.getWeight() / 10000 % 10 >= 5 && diary.getWeight() / 10000 % 10 <= 9) {
                        strForm1 = varRaz1[2];
                    } else {
                        strForm1 = "";
                    }
            }
        }
        if (diary.getWeight() % 10000 % 100 <= 20 && diary.getWeight() % 10000 % 100 >= 5) {
            strForm2 = varRaz2[2];
        } else {
            switch (diary.getWeight() % 10000 % 10) {
                case 0:
                    strForm2 = varRaz2[2];
                    break;
                case 1:
                    strForm2 = varRaz2[0];
                    break;
                default:
                    if (diary.getWeight() % 10000 % 10 > 1 && diary.getWeight() % 10000 % 10 < 5) {
                        strForm2 = varRaz2[1];
                    } else if (diary.getWeight() % 10000 % 10 >= 5 && diary.getWeight() % 10000 % 10 <= 9) {
                        strForm2 = varRaz2[2];
                    } else {
                        strForm2 = "";
                    }
            }
        }
        String text = "";
        if (diary.getWeight() / 10000 > 1) {
            text += diary.getWeight() / 10000 + " " + strForm1 + "; ";
        }
        text += diary.getWeight() % 10000 + " " + strForm2 + "; ";
        if (diary.getUglevod() > 0) {
            text += anotherValues.format(w) + " " + res.getString(R.string.kg);
        }
        times.setText(text);
    }

    /**
     * Метод обновляет представление упражнения для шагомера данными записи {@code diary}
     * @param v Представление, которое заполняется
     * @param diary Описание упражнения, которое используем
     * @param res Ресурсы для получения строк
     */
    private void updateStepSportLine(View v, Diary diary, Resources res) {
        // The output matches fillStepSportLine. For 23: 23 % 100 = 23 is outside 5..20 and the
        // last digit is 3, so index 1.
        String strForm1;
        String[] varRaz1 = res.getStringArray(R.array.Steps);

        TextView name = (TextView) v.findViewById(R.id.SportName);
        name.setText(res.getString(R.string.sportStepName));
        TextView id = (TextView) v.findViewById(R.id.SportID);
        id.setText(String.valueOf(diary.getId()));
        TextView cal = (TextView) v.findViewById(R.id.SportCalorie);
        cal.setText(anotherValues.format(diary.getCalorie()));
        TextView times = (TextView) v.findViewById(R.id.SportTime);
        if (diary.getWeight() % 100 <= 20 && diary.getWeight() % 100 >= 5) {
            strForm1 = varRaz1[2];
        } else {
            switch (diary.getWeight() % 10) {
                case 0:
                    strForm1 = varRaz1[2];
                    break;
                case 1:
                    strForm1 = varRaz1[0];
                    break;
                default:
                    if (diary.getWeight() % 10 > 1 && diary.getWeight() % 10 < 5) {
                        strForm1 = varRaz1[1];
                    } else if (diary.getWeight() % 10 >= 5 && diary.getWeight() % 10 <= 9) {
                        strForm1 = varRaz1[2];
                    } else {
                        strForm1 = "";
                    }
            }
        }
        times.setText("" + diary.getWeight() + " " + strForm1);
    }

    /**
     * Метод заменяет в списке упражнений запись с тем же идентификатором, находит в контейнере
     * соответствующее ей представление и с анимацией обновляет его данные
     * @param diary Запись упражнения, которую используем
     * @param adapter Слушатель анимации, может быть {@code null}
     * @param ctx Контекст для получения ресурсов
     */
    public void updateSport(Diary diary, AnimatorListenerAdapter adapter, Context ctx) {
        // The record with the same id is replaced at its own index, so list order is kept, and the
        // loop breaks right after changing the list. With no match, the list is unchanged, and
        // only the row search and header refresh below run.
        for (Diary d : getSportList()) {
            if (d.getId() == diary.getId()) {
                int index = getSportList().indexOf(d);
                getSportList().remove(d);
                getSportList().add(index, diary);
                break;
            }
        }
        findVisibleData(getSportList());
        // Resources come from ctx here, not from the ones saved in the constructor. The local res
        // and d are captured by the animation listeners.
        Resources res = ctx.getResources();
        final Diary d = diary;
        LinearLayout linesContainer = getLinesContainer();
        for (int i = 0; i < linesContainer.getChildCount(); i++) {
            String id = String.valueOf(d.getId());
            final View v = linesContainer.getChildAt(i);
            TextView tv = (TextView) v.findViewById(R.id.SportID);
            // On the matching row, the set runs its steps in order: fade out, squeeze to 0.8 of
            // the height, refill the row by record kind when the squeeze ends, grow back to full
            // height, fade in. For a 120 px row, the height goes 120, 96, 120.
            if (tv.getText().equals(id)) {
                // The height is captured once, before any step, so both scale steps work from the
                // original size. Afterwards, LayoutParams.height stays at that pixel value.
                final int height = v.getHeight();
                AnimatorSet as = new AnimatorSet();
                ObjectAnimator alpha = ObjectAnimator.ofFloat(v, View.ALPHA, 1, 0);
                alpha.setDuration(300);
                ValueAnimator shrink = ValueAnimator.ofFloat(1, 0.8f);
                shrink.setDuration(300);
                shrink.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        ViewGroup.LayoutParams params = v.getLayoutParams();
                        params.height = (int) (height * (Float) animation.getAnimatedValue());
                        v.requestLayout();
                    }
                });
                shrink.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The new text is written while the row is faded out and squeezed. A
                        // record kind outside the three strings leaves the row text as it was.
                        if (d.getEating().equals("Физическая нагрузка")) {
                            updateSportLine(v, d, res);
                        } else if (d.getEating().equals("Силовое упражнение")) {
                            updatePowerSportLine(v, d, res);
                        } else if (d.getEating().equals("Шагомер")) {
                            updateStepSportLine(v, d, res);
                        }
                    }
                });
                ObjectAnimator alpha2 = ObjectAnimator.ofFloat(v, View.ALPHA, 0, 1);
                alpha.setDuration(300);
                ValueAnimator grow = ValueAnimator.ofFloat(0.8f, 1);
                grow.setDuration(300);
                grow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        ViewGroup.LayoutParams params = v.getLayoutParams();
                        params.height = (int) (height * (Float) animation.getAnimatedValue());
                        v.requestLayout();
                    }
                });
                grow.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
                as.playSequentially(alpha, shrink, grow, alpha2);
                // The adapter is optional; when given, it hears about the whole set, not a single
                // step.
                if (adapter != null) {
                    as.addListener(adapter);
                }
                as.start();
                break;
            }
        }
        // The header total is refreshed at once, before the row animation ends.
        updateHeaderValues();
    }

    /**
     * This does nothing before fillLayout creates the header, and it changes only the name and
     * calorie texts, not the divider.
     */
    public void setHeaderTextColor(int color) {
        if (header != null) {
            TextView tv = (TextView) header.findViewById(R.id.SportName);
            tv.setTextColor(color);
            tv = (TextView) header.findViewById(R.id.SportCalorie);
            tv.setTextColor(color);
        }
    }

    /**
     * This value is used only when a general exercise record has a zero getUglevod; the row
     * fillers then write it into the record. It starts at 0, so it has to be set before fillLayout
     * or updateSport for those rows to get a nonzero value.
     */
    public float getUserWeight() {
        return userWeight;
    }

    public void setUserWeight(float weightInKg) {
        this.userWeight = weightInKg;
    }

    /**
     * Set as the tag of the holder layout that the constructor inflates.
     */
    public final static String TRAINING_TAG = "training";

    // Флаг изменений
    private boolean changed = true;

    // Идентификатор, переданный при создании
    private int id = 0;

    // Форматы для вывода значений
    private DecimalFormat intValues;
    private DecimalFormat anotherValues;

    // Главный представляющий лэйаут, куда выкладываются записи тренировки
    private LinearLayout layout;

    // Представление заголовка тренировки, создаётся в fillLayout
    private View header;

    // Представления упражнений тренировки, заполненные данными из записей; очищается в reset()
    private final ArrayList<View> content = new ArrayList<View>();

    // Флаг, что контент и заголовок разложены в лэйаут
    private boolean collected = false;

    /**
     * Saved by the constructor and used by fillLayout's row fillers; updateSport takes its
     * resources from its own Context instead.
     */
    private Resources mRes;
    private float userWeight = 0;
}
