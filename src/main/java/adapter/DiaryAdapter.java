package adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;
import com.obvolix.caloriecount.view.CopyPasteListView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;

import app.model.DiaryRecord;
import app.model.ListItem;

public class DiaryAdapter extends BaseAdapter {

    // Интерфейс, при помощи которого сообщаем об удалении и дублировании строки записи
    public interface Listener {
        void onDelete(int position);
        void onDuplicate(int position);
    }
    // Ссылка на внешнего "слушателя" событий удаления и дублирования строки записи
    private Listener listener;
    // Массив объектов для заполнения строк
    private final ArrayList items = new ArrayList();
    // ListView, в котором происходит заполнение - для получения списка видимых строк
    private final CopyPasteListView listView;
    // Временный контейнер для хранения координат y строк перед удалением строки записи.
    // Используется для анимации перемещения строк записи после удаления.
    private final HashMap<Long, Integer> previousTops = new HashMap<>();
    // Временный контейнер для сохранения последовательных индексов записей в дневнике.
    // Используется для фиксации назначения id для строк записи.
    private final HashMap positionsById = new HashMap();
    private final Context context;
    private final Resources resources;
    // Форматы, для отображения чисел с разделительной точкой
    private final DecimalFormat wholeFormat;
    private final DecimalFormat decimalFormat;
    // Цвет изображений в кнопках
    private int imageColor = 0;

    public DiaryAdapter(Context context, ArrayList items, CopyPasteListView listView, Resources resources) {
        this.context = context;
        this.resources = resources;
        // Items are copied into this adapter's own list. Later removals here do not touch the
        // caller's list.
        this.items.addAll(items);

        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // The separator is forced to '.' whatever the device locale.
        symbols.setDecimalSeparator('.');
        // Rounds half-even with no fraction digits: 2.5 shows as "2", 3.5 as "4".
        wholeFormat = new DecimalFormat("0", symbols);
        decimalFormat = new DecimalFormat("0.0", symbols);

        this.listView = listView;
        listView.setAdapter(this);

        int n = items.size();
        for (int i = 0; i < n; i++) {
            // Builds the index-to-original-position map that getItemId reads. If two items share
            // an index, the later position wins.
            positionsById.put(((ListItem) items.get(i)).getIndex(), i);
        }
    }

    // Метод, выполняемый после окончания анимации исчезновения удаляемой строки.
    // В нем требуется сделать следующее:
    // запомнить положение строк перед удалением после чего
    // удалить строку из массива(items) и
    // назначить позиционную анимацию для перемещения строк записи.
    private void removeWithAnimation(final View view) {
        // Перед удалением строки записи запоминаем координаты y всех строк
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int headerViewsCount = listView.getHeaderViewsCount();
        for (int i = 0; i < listView.getChildCount(); ++i) {
            View child = listView.getChildAt(i);
            // Запоминаем координаты y всех строк, кроме удаляемой
            if (child != view) {
                // Tops are keyed by stable item id rather than by row index, so the same row can
                // be found again after removal shifts every later position down by one.
                long itemId = listView.getAdapter().getItemId(firstVisiblePosition + i);
                previousTops.put(itemId, child.getTop());
            }
        }
        // Удаляем выбранную строку из массива items, используемого в адаптере.
        // Позиция строки ListView приводится к позиции в массиве items
        // с учетом headerViewsCount.
        int position = listView.getPositionForView(view);
        // ListView positions count header rows and items does not. With 1 header, list position 3
        // is items index 2.
        items.remove(position - headerViewsCount);

        // Устанавливаем "слушатель" события OnPreDraw,
        // которое происходит перед отрисовкой строк с новыми координатами.
        final ViewTreeObserver observer = listView.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                // Слушатель нужен только один раз
                observer.removeOnPreDrawListener(this);
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                int headerViewsCount = listView.getHeaderViewsCount();
                for (int i = 0; i < listView.getChildCount(); ++i) {
                    View child = listView.getChildAt(i);
                    long itemId = listView.getAdapter().getItemId(firstVisiblePosition + i);
                    // Если запомненной координаты нет, то это строка записи, вновь появившаяся
                    // в видимой области после удаления.
                    if (previousTops.get(itemId) == null) {
                        // Для строк в начале списка смещение задается вверх,
                        // для остальных - вниз.
                        int offset = child.getHeight() + listView.getDividerHeight();
                        // Rows that newly come into view at the top start one row above their
                        // slot; the others start one row below. With height 120 and divider 2, the
                        // offset is -122 or +122.
                        if (i <= headerViewsCount) offset = -offset;
                        // The two getTop() terms cancel, so the translation equals offset.
                        child.setTranslationY(child.getTop() + offset - child.getTop());
                        // Задаем анимацию, в результате которой смещение снимается
                        child.animate().setDuration(250).translationY(0);
                    } else {
                        // Для строки с запомненной координатой задаем смещение так,
                        // чтобы она стала на прежнее место.
                        // Если значения запомненное и текущее совпадают, то здесь ничего
                        // делать не требуется.
                        int was = previousTops.get(itemId);
                        int now = child.getTop();
                        // Only rows that actually moved get a translation, which is then animated
                        // back to 0 over 250 ms.
                        if (was != now) {
                            // Задаем смещение на "was - now" и анимировано
                            // убираем его.
                            child.setTranslationY(was - now);
                            child.animate().setDuration(250).translationY(0);
                        }
                    }
                }
                // Cleared so tops from this deletion cannot match ids in the next one.
                previousTops.clear();
                // Returning true lets this frame draw with the translations already applied, so
                // rows do not flash at their new places.
                return true;
            }
        });
    }

    // ======== Методы заполнения строк записи данным ==========================
    // Метод заполнения строки записи типа "Прием пищи"
    private void bindFoodRow(DiaryRecord record, View row) {
        String onWeight = resources.getString(R.string.basis_label);
        String forValue = resources.getString(R.string.unit_suffix); // На значение
        String energy = resources.getString(R.string.protein_label);
        String protein = resources.getString(R.string.fat_label);
        String fat = resources.getString(R.string.label_carbs);

        // Наименование продукта (блюда)
        TextView subtitle = row.findViewById(R.id.food_title);
        subtitle.setText(record.getSubtitle());

        // Количество (вес) продукта
        TextView amount = row.findViewById(R.id.food_amount);
        amount.setText(Integer.toString(record.getAmount()));

        // Калории (хранятся в carbs)
        TextView carbs = row.findViewById(R.id.food_carbs);
        carbs.setText(wholeFormat.format(record.getCarbs()));

        // На вес
        TextView basis = row.findViewById(R.id.food_basis);
        String sBasis = onWeight + " " + record.getBasis() + " " + forValue;
        basis.setText(sBasis);
        // The default color of the basis label is copied to the three value labels below so they
        // match it.
        int color = basis.getTextColors().getDefaultColor();

        // Белки (хранятся в energy)
        TextView value = row.findViewById(R.id.food_energy);
        String sValue = energy + " " + decimalFormat.format(record.getEnergy()) + " " + forValue;
        value.setText(sValue);
        value.setTextColor(color);

        // Жиры (хранятся в protein)
        value = row.findViewById(R.id.food_protein);
        sValue = protein + " " + decimalFormat.format(record.getProtein()) + " " + forValue;
        value.setText(sValue);
        value.setTextColor(color);

        // Углеводы (хранятся в fat)
        value = row.findViewById(R.id.food_fat);
        sValue = fat + " " + decimalFormat.format(record.getFat()) + " " + forValue;
        value.setText(sValue);
        value.setTextColor(color);

        // Скрываем нижнюю часть
        row.findViewById(R.id.food_bottom_panel).setVisibility(View.GONE);
    }
    // Заполнение строки записи типа "Силовое упражнение"
    private void bindStrengthRow(DiaryRecord record, View row) {
        String[] partsSuf = resources.getStringArray(R.array.strength_first_forms); // Формы слова для первого числа
        String[] partsAbb = resources.getStringArray(R.array.strength_second_forms); // Формы слова для второго числа
        // Наименование
        ((TextView)row.findViewById(R.id.row_title)).setText(record.getSubtitle());
        // Количество
        ((TextView)row.findViewById(R.id.row_amount)).setText(String.valueOf(record.getAmount()));
        ((TextView)row.findViewById(R.id.row_value)).setText(decimalFormat.format(record.getCarbs()));
        // Подробная информация об упражнении
        TextView value = row.findViewById(R.id.row_details);
        // Значение basis хранит два числа: basis / 10000 и basis % 10000.
        // Для каждого подбираем правильную форму слова.
        int r, s;
        r = record.getBasis() / 10000;
        s = record.getBasis() % 10000;
        float m = (float) record.getFat();
        // Форма слова для первого числа
        String days = "";
        int w;
        // Form index 0 is for numbers ending in 1, index 1 for endings 2 to 4, index 2 for 0, 5 to
        // 9 and for last two digits 5 to 20. For example, 21 gives form 0, 3 gives form 1, 12 and
        // 112 give form 2. A negative value leaves the word empty.
        if (r % 100 > 20 || r % 100 < 5) {
            w = r % 10;
            if (w == 0) days = partsSuf[2];
            else if (w == 1) days = partsSuf[0];
            else if (w > 1 && w < 5) days = partsSuf[1];
            else if (w >=5 && w <=9) days = partsSuf[2];
        } else days = partsSuf[2];
        // Форма слова для второго числа
        String minutes = "";
        if (s % 100 > 20 || s % 100 < 5) {
            w = s % 10;
            if (w == 0) minutes = partsAbb[2];
            else if (w == 1) minutes = partsAbb[0];
            else if (w > 1 && w < 5) minutes = partsAbb[1];
            else if (w >= 5 && w <= 9) minutes = partsAbb[2];
        } else minutes = partsAbb[2];

        // Сформируем строку вывода; первое число выводится, только если оно больше 1
        String s1 = "";
        // The first number is shown only when it is 2 or more. With basis 30012 the text starts "3
        // ..."; with 10012 it starts "12 ...".
        if (record.getBasis() / 10000 > 1) {
            s1 += (record.getBasis() / 10000) + " " + days + "; ";
        }
        s1 += (record.getBasis() % 10000) + " " + minutes + "; ";
        // Если есть дополнительное значение, то тоже добавим
        if (record.getFat() > 0) {
            s1 += decimalFormat.format(m) + " " + resources.getString(R.string.strength_value_unit);
        }

        value.setText(s1);
    }
    // Метод заполнения строки записи типа "Физическая нагрузка"
    private void bindActivityRow(DiaryRecord record, View row) {
        String[] partsDay = resources.getStringArray(R.array.activity_forms); // Формы слова для числа
        String pDuration = resources.getString(R.string.duration_label);
        // Наименование
        ((TextView)row.findViewById(R.id.row_title)).setText(record.getSubtitle());
        // Количество
        ((TextView)row.findViewById(R.id.row_amount)).setText(String.valueOf(record.getAmount()));
        ((TextView)row.findViewById(R.id.row_value)).setText(decimalFormat.format(record.getCarbs()));
        // Подробная информация об упражнении
        TextView value = row.findViewById(R.id.row_details);
        // Форма слова выбирается по двум последним цифрам
        int r = record.getBasis() % 100;
        String d = "";
        int w;
        if (r > 20 || r < 5) {
            w = r % 10;
            if (w == 0) d = partsDay[2];
            else if (w == 1) d = partsDay[0];
            else if (w > 1 && w < 5) d = partsDay[1];
            else if (w >=5 && w <=9) d = partsDay[2];
        } else d = partsDay[2];
        String s = pDuration + " " + record.getBasis() + " " + d;
        value.setText(s);
    }
    // Метод заполнения строки записи типа "Шагомер"
    private void bindStepsRow(DiaryRecord record, View row) {
        String[] partsDay = resources.getStringArray(R.array.steps_forms); // Формы слова для числа
        // Наименование - здесь оно постоянное
        ((TextView)row.findViewById(R.id.row_title)).setText(resources.getString(R.string.steps_title));
        // Количество
        ((TextView)row.findViewById(R.id.row_amount)).setText(String.valueOf(record.getAmount()));
        ((TextView)row.findViewById(R.id.row_value)).setText(decimalFormat.format(record.getCarbs()));
        // Подробная информация
        TextView value = row.findViewById(R.id.row_details);
        // The last two digits choose the form. For example, 121 gives form 0 and
        // 1000 gives form 2.
        int r = record.getBasis() % 100;
        String d = "";
        int w;
        if (r > 20 || r < 5) {
            w = r % 10;
            if (w == 0) d = partsDay[2];
            else if (w == 1) d = partsDay[0];
            else if (w > 1 && w < 5) d = partsDay[1];
            else if (w >=5 && w <=9) d = partsDay[2];
        } else d = partsDay[2];
        String s = record.getBasis() + " " + d;
        value.setText(s);
    }
    // Вывод описания (заметки) для каждой записи.
    // Если описание (заметка) отсутствует, не отображать.
    private void bindNote(String text, View convertView) {
        TextView label = convertView.findViewById(R.id.note);
        label.setText(text);
        // The text must not be null. An empty note hides the label, and a non-empty one shows it
        // again.
        if (text.isEmpty()) label.setVisibility(View.GONE);
        else label.setVisibility(View.VISIBLE);
    }

    // Настройка кнопок удаления и дублирования: цвета и обработчики нажатия
    private void setupButtons(View view, int index) {
        ContextCompat.getColor(context, R.color.button_frame);
        int pressMixColor = ContextCompat.getColor(context, R.color.button_press_mix);
        int pressFrameColor = ContextCompat.getColor(context, R.color.button_press_frame);

        ColoredImageButton button;
        button = view.findViewById(R.id.delete_button);
        button.setImageColor(imageColor);
        button.setColorsWithAlpha(pressMixColor, pressFrameColor, 0.3f);
        // The button remembers the adapter position of its row, which its click handlers later
        // read back.
        button.setIndex(index);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = ((ColoredImageButton)view).getIndex();
                if (position > -1 && position < items.size()) {
                    view.setEnabled(false);
                    // The listener is told before the fade starts, and setListener must have been
                    // called before any click. Position is the index stored when the row was
                    // bound, so it is checked against the current size.
                    listener.onDelete(position);

                    View row = ((ListItem) items.get(position)).getView();
                    if (row != null) {
                        // Keeps the ListView from recycling this view while it fades out, so the
                        // animator target still shows this record. It is released in
                        // onAnimationEnd.
                        row.setHasTransientState(true);
                        AnimatorSet set = new AnimatorSet();
                        ObjectAnimator objectAnimator =
                                ObjectAnimator.ofFloat(row, View.ALPHA, 1, 0).setDuration(100);
                        objectAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationCancel(Animator animator) { }
                            @SuppressLint("NotifyDataSetChanged")
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // The order matters. removeWithAnimation records the current tops
                                // before anything moves. notifyDataSetChanged then triggers the
                                // relayout that the one-shot pre-draw listener measures against.
                                View row = (View) ((ObjectAnimator)animator).getTarget();
                                removeWithAnimation(row);
                                notifyDataSetChanged();
                                if (row != null) {
                                    row.setHasTransientState(false);
                                }
                            }
                            @Override
                            public void onAnimationRepeat(Animator animator) { }
                            @Override
                            public void onAnimationStart(Animator animator) { }
                        });
                        objectAnimator.start();
                    }
                }
            }
        });

        // Кнопка дублирования записи
        button = view.findViewById(R.id.duplicate_button);
        button.setImageColor(imageColor);
        button.setColorsWithAlpha(pressMixColor, pressFrameColor, 0.2f);
        button.setIndex(index);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = ((ColoredImageButton)view).getIndex();
                if (position > -1 && position < items.size()) {
                    listener.onDuplicate(position);
                }
            }
        });
    }

    // Добавление строк записей всех типов в записи
    @SuppressLint("InflateParams")
    private void addRows(ArrayList<DiaryRecord> diaryRecords, LinearLayout panel,
                         LayoutInflater inflater) {
        for (int i = 0; i < diaryRecords.size(); i++) {
            View row = null;
            DiaryRecord dr = diaryRecords.get(i);
            // Первый вариант - физическая активность
            if (dr.getCategory().equals("Физическая нагрузка") ||
                dr.getCategory().equals("Силовое упражнение")  ||
                dr.getCategory().equals("Шагомер")) {
                if (dr.getCategory().equals("Физическая нагрузка")) {
                    row = inflater.inflate(R.layout.diary_row_activity, null);
                    bindActivityRow(dr, row);
                } else if (dr.getCategory().equals("Силовое упражнение")) {
                    row = inflater.inflate(R.layout.diary_row_strength, null);
                    bindStrengthRow(dr, row);
                } else if (dr.getCategory().equals("Шагомер")) {
                    row = inflater.inflate(R.layout.diary_row_steps, null);
                    bindStepsRow(dr, row);
                }
            } else { // Второй вариант - строка записи приема пищи
                row = inflater.inflate(R.layout.diary_row_food, null);
                bindFoodRow(dr, row);
            }
            if (row != null) {
                row.setClickable(false);
                row.setBackgroundColor(ContextCompat.getColor(context, R.color.row_background));
                panel.addView(row);
            }
        }
    }
    // ======== Конец: Методы заполнения строк записи данным ===================

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    // Стабильные идентификаторы строк, используемые для анимации.
    // Идентификатор - исходная позиция записи в массиве, переданном в конструктор.
    // Перед удалением запоминается положение Y видимых строк по их идентификаторам,
    // а после удаления смещение строк убирается с анимацией.
    // ======= Следующий фрагмент - для анимации удаления и перемещения строк =======
    @Override
    public long getItemId(int position) {
        // The id is the position the record had in the list given to the constructor, looked up by
        // ListItem.getIndex(). It does not change when earlier rows are removed, which is what
        // lets previousTops match rows across the relayout. An index missing from the map yields
        // 0.
        ListItem listItem = (ListItem) getItem(position);
        if (positionsById.containsKey(listItem.getIndex())) {
            return (int)positionsById.get(listItem.getIndex());
        } else return 0;
    }
    @Override
    public boolean hasStableIds() {
        // Must stay true. The delete animation relies on ids surviving the removal of other rows.
        return true;
    }
    // ======= Конец: анимации удаления и перемещения строк записей =================

    // Заполнение строки записи данным элемента массива items
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Разметка строки
        LayoutInflater inflater = LayoutInflater.from(context);
        // A new row is inflated on every call and convertView is never reused. Because of that,
        // the view stored by setView is always the latest one for this item.
        convertView = (LinearLayout)inflater.inflate(R.layout.diary_item, null);
        convertView.setClickable(false);

        // Строка записи содержит дочерние строки
        ListItem item = (ListItem) items.get(position);
        ArrayList<DiaryRecord> children = item.getChildren();

        // Панель для дочерних строк
        LinearLayout panel = convertView.findViewById(R.id.rows_panel);
        panel.removeAllViews();

        // Настройка панели кнопок и заметки
        bindNote(item.getText(), convertView);
        // Buttons get the adapter position, which does not include header rows.
        setupButtons(convertView, position);

        // Заполнение дочерних строк
        addRows(children, panel, inflater);

        // Запоминаем созданное окно строки для последующей анимации удаления.
        item.setView(convertView);

        return convertView;
    }

    /**
     * Must be called before rows are bound. Rows that are already bound keep the old color until
     * they are redrawn.
     */
    public void setImageColor(int v) {
        imageColor = v;
    }

    // Присваиваем "слушатель" событий удаления и дублирования строк записи
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
