/*
 * Shows a date picker that opens on today's date and passes the chosen day to an optional callback
 * as a Joda DateTime; with a null callback the choice is dropped.
 */
package com.pelreto.infiny.ui.live

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import org.joda.time.DateTime
import java.util.Calendar

class DatePickerFragment(
        private val datePicked: ((DateTime) -> Unit)?
) : DialogFragment(), DatePickerDialog.OnDateSetListener {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DATE)
        return DatePickerDialog(activity ?: requireContext(), this, year, month, day)
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        datePicked?.let {
            // Calendar months start at 0 and Joda months at 1, so choosing March arrives as 2 and
            // becomes 3. The current time of day is kept.
            val dateTime = DateTime().withDate(year, month + 1, day)
            it(dateTime)
        }
    }
}
