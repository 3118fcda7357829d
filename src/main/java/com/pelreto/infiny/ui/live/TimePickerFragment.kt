package com.pelreto.infiny.ui.live

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import org.joda.time.LocalTime
import java.util.Calendar

class TimePickerFragment(
        private val timePicked: ((LocalTime?) -> Unit)?
) : DialogFragment(), TimePickerDialog.OnTimeSetListener {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Use the current time as the default values for the picker
        val c = Calendar.getInstance()
        // Uses the current time as the default and follows the device's 12/24-hour setting.
        val hour = c.get(Calendar.HOUR_OF_DAY)
        val minute = c.get(Calendar.MINUTE)

        // Create a new instance of TimePickerDialog and return it
        return TimePickerDialog(
                activity, this, hour, minute,
                DateFormat.is24HourFormat(activity)
        )
    }

    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        // Both values come from the picker in range 0..23 and 0..59, so LocalTime accepts them.
        timePicked?.invoke(LocalTime(hourOfDay, minute))
    }
}
