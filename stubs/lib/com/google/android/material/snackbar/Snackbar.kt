// Stand-in for Material's Snackbar: shows its message as a Toast.
package com.google.android.material.snackbar

import android.view.View
import android.widget.Toast

class Snackbar private constructor(private val view: View, private val text: CharSequence) {
    fun show() = Toast.makeText(view.context, text, Toast.LENGTH_LONG).show()

    companion object {
        const val LENGTH_LONG = 0

        fun make(view: View, text: CharSequence, duration: Int) = Snackbar(view, text)
    }
}
