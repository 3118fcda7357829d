/*
 * Checks small helpers in isolation: hex colour parsing, the clock formatter, news category
 * colours, TikXml reading and writing of news items, the two custom buttons' state colours and the
 * pickers' callbacks. Graphics run in native mode at xxhdpi, so drawing a button into a bitmap
 * yields real pixels the test can read.
 */
package com.pelreto.infiny

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.DatePicker
import android.widget.TimePicker
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.pelreto.infiny.codebase.AppConfig
import com.pelreto.infiny.codebase.CooperativaNewsItem
import com.pelreto.infiny.codebase.InfinyAppConfig
import com.pelreto.infiny.codebase.InfinyNewsCategory
import com.pelreto.infiny.codebase.PerfilNewsItem
import com.pelreto.infiny.extensions.parseHexColor
import com.pelreto.infiny.ui.live.DatePickerFragment
import com.pelreto.infiny.ui.live.InfinyButton
import com.pelreto.infiny.ui.live.TimePickerFragment
import com.pelreto.infiny.ui.live.TintableImageButton
import com.pelreto.infiny.ui.live.formatToDigitalClock
import com.tickaroo.tikxml.TikXml
import okio.Buffer
import org.joda.time.DateTime
import org.joda.time.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
class HelpersTest {

    @Test
    fun colorsAndClockTextAreParsedAndFormatted() {
        assertEquals(Color.RED, "#FF0000".parseHexColor())
        // With addTransparency a six-digit colour gets alpha B3 in front; an eight-digit one,
        // which already has alpha, gives null, as does a word that isn't hex.
        assertEquals(0xB3336699.toInt(), "#336699".parseHexColor(addTransparency = true))
        assertNull("#FF336699".parseHexColor(addTransparency = true))
        assertNull("rojo".parseHexColor())
        // 3,723,000 ms is 1 h 2 min 3 s, shown as H:MM:SS once there is an hour; 25 h 5 s shows as
        // 1:00:05, so whole days drop out.
        assertEquals("1:02:03", formatToDigitalClock(3_723_000))
        assertEquals("1:00:05", formatToDigitalClock(25 * 3_600_000L + 5_000))
        // Under an hour the form is MM:SS, and milliseconds below a whole second are dropped, so
        // 999 ms gives 00:00.
        assertEquals("01:05", formatToDigitalClock(65_000))
        assertEquals("00:05", formatToDigitalClock(5_000))
        assertEquals("00:00", formatToDigitalClock(999))
        val category = InfinyNewsCategory("Deportes")
        // The colour is derived from the category rather than picked anew on each call, and it
        // comes from a set of six.
        assertEquals(category.getLocalColor(), category.getLocalColor())
        assertTrue(category.getLocalColor() in listOf("#25D366", "#4824FB", "#FD51E1", "#EEFF41", "#18FFFF", "#FD741F"))
    }

    @Test
    fun theTikXmlAdaptersReadAndWriteTheirItems() {
        // The lenient reader skips elements the item does not map, while the strict reader below
        // fails on them.
        val lenient = TikXml.Builder().exceptionOnUnreadXml(false).build()
        val item = lenient.read(Buffer().writeUtf8("<item><title>Sismo en el norte</title><guid>1</guid>" +
            "<link>https://coop.example/1</link><prontus_horap>10:30</prontus_horap></item>"), CooperativaNewsItem::class.java)
        assertEquals(CooperativaNewsItem("Sismo en el norte", "https://coop.example/1", "10:30", null), item)
        // Writing the item and reading the output back gives an equal item, so the adapter's write
        // side matches its read side.
        val written = Buffer().also { lenient.write(it, item) }.readUtf8()
        assertEquals(item, lenient.read(Buffer().writeUtf8(written), CooperativaNewsItem::class.java))

        val strict = TikXml.Builder().exceptionOnUnreadXml(true).build()
        // The strict reader raises an IOException on an element PerfilNewsItem does not read.
        val unread = runCatching { strict.read(Buffer().writeUtf8("<item><title>t</title><guid>1</guid></item>"), PerfilNewsItem::class.java) }
        assertTrue(unread.exceptionOrNull() is IOException)
        // An item without a title fails with NullPointerException even when read leniently, so the
        // title is required.
        val untitled = runCatching { lenient.read(Buffer().writeUtf8("<item><link>l</link></item>"), PerfilNewsItem::class.java) }
        assertTrue(untitled.exceptionOrNull() is NullPointerException)
    }

    @Test
    fun theCustomButtonsTakeTheRemoteColorsByState() {
        // The remote config supplies the two colours the buttons read; it is set back to null at
        // the end because this class does not extend AppTest, which would otherwise clear it.
        AppConfig.shared.remote = Gson().fromJson("{\"colors\": {\"primary\": \"#C62828\", \"secondary\": \"#FFC107\"}}", InfinyAppConfig::class.java)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Sets the pressed state first, then lays the view out at 200 by 100 px, draws it into a
        // bitmap and returns the centre pixel, so the background for that state is what gets read.
        fun View.centre(pressed: Boolean): Int {
            isPressed = pressed
            measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
            layout(0, 0, 200, 100)
            val bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)
            draw(Canvas(bitmap))
            return bitmap.getPixel(100, 50)
        }
        val button = InfinyButton(activity, null)
        // InfinyButton shows the secondary colour when pressed and the primary otherwise;
        // TintableImageButton uses the reverse.
        assertEquals(Color.parseColor("#FFC107"), button.centre(pressed = true))
        assertEquals(Color.parseColor("#C62828"), button.centre(pressed = false))
        val tintable = TintableImageButton(activity, null)
        assertEquals(Color.parseColor("#C62828"), tintable.centre(pressed = true))
        assertEquals(Color.parseColor("#FFC107"), tintable.centre(pressed = false))
        AppConfig.shared.remote = null
    }

    @Test
    fun thePickersHandOnTheChosenDateAndTime() {
        var date: DateTime? = null
        var time: LocalTime? = null
        // onDateSet receives a zero-based month, so month 0 must come out as Joda's 1-based month
        // 1.
        DatePickerFragment { date = it }.onDateSet(DatePicker(Robolectric.setupActivity(AppCompatActivity::class.java)), 2026, 0, 15)
        TimePickerFragment { time = it }.onTimeSet(TimePicker(Robolectric.setupActivity(AppCompatActivity::class.java)), 21, 5)
        assertEquals(listOf(2026, 1, 15), listOf(date!!.year, date!!.monthOfYear, date!!.dayOfMonth))
        assertEquals(LocalTime(21, 5), time)
    }
}
