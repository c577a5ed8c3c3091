package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KitFormatDateTest {

    @Test
    public void decimalSymbolsKeepTheGivenSeparatorInAnyLocale() {
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("ru", "RU"));
            assertEquals("12.5", new DecimalFormat("0.0", FormatUtils.decimalSymbols('.')).format(12.5));
            assertEquals("12,50", new DecimalFormat("0.00", FormatUtils.decimalSymbols(',')).format(12.5));
        } finally {
            Locale.setDefault(saved);
        }
        StringBuilder weight = FormatUtils.appendFormatted(new DecimalFormat("0.0", FormatUtils.decimalSymbols('.')), 2.5f, new StringBuilder("3 x 10; "), " ");
        assertEquals("3 x 10; 2.5 ", weight.toString());
    }

    @Test
    public void dayComparisonsIgnoreTimeAndCrossYears() {
        Calendar morning = Calendar.getInstance();
        morning.set(2024, Calendar.DECEMBER, 31, 0, 5);
        Calendar evening = Calendar.getInstance();
        evening.set(2024, Calendar.DECEMBER, 31, 23, 55);
        Calendar next = Calendar.getInstance();
        next.set(2025, Calendar.JANUARY, 1, 0, 1);
        assertTrue(DateUtils.isSameDay(morning, evening));
        assertFalse(DateUtils.isSameDay(evening, next));
        assertTrue(DateUtils.isSameOrAfterDay(next, evening));
        assertTrue(DateUtils.isSameOrAfterDay(morning, evening));
        assertFalse(DateUtils.isSameOrAfterDay(evening, next));
    }

    @Test
    public void blendMixesChannelsLinearly() {
        assertEquals(Color.rgb(0, 0, 0), ColorBlender.blend(0f, Color.BLACK, Color.WHITE));
        assertEquals(Color.rgb(114, 114, 114), ColorBlender.blend(0.45f, Color.BLACK, Color.WHITE));
    }
}
