package analytics.agg

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class DateUtilsTest {
    private fun at(hour: Int, minute: Int, second: Int = 0): Long = Calendar.getInstance().apply {
        clear()
        set(2026, Calendar.DECEMBER, 16, hour, minute, second)
    }.timeInMillis

    @Test
    fun dayKeyOfTheDailyLimitsChangesAtMidnightOnly() {
        assertEquals("20261216", DateUtils.getYearMonthDay(at(0, 0, 1)))
        assertEquals("20261216", DateUtils.getYearMonthDay(at(23, 59, 59)))
        assertEquals("20261217", DateUtils.getYearMonthDay(at(23, 59, 59) + 1000))
        // A stored key parses back for the membership day count; a bad one gives null.
        val stored = DateUtils.parseDate("yyyyMMdd", "20261216")
        assertEquals(16, DateUtils.daysBetween(stored, DateUtils.parseDate("yyyyMMdd", "20270101")))
        assertNull(DateUtils.parseDate("yyyyMMdd", "bad"))
    }

    @Test
    fun wallpaperAutoSwitchWindowIsTheFirstTwentyMinutes() {
        assertTrue(DateUtils.isInTimeScope(at(0, 0), 0, 0, 0, 20))
        assertTrue(DateUtils.isInTimeScope(at(0, 20, 59), 0, 0, 0, 20))
        assertFalse(DateUtils.isInTimeScope(at(0, 21), 0, 0, 0, 20))
        assertFalse(DateUtils.isInTimeScope(at(23, 59), 0, 0, 0, 20))
    }

    @Test
    fun chargeScreenShowsTheLunarDate() {
        assertEquals("农历正月初一", DateUtils.dayText("2024", "2", "10"))
        assertEquals("农历闰六月初一", DateUtils.dayText("2025", "7", "25"))
        assertEquals("农历腊月廿一", DateUtils.dayText("2026", "2", "8"))
    }
}
