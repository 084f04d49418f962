// Stand-in for Anko (org.jetbrains.anko), which no registry here serves: the click listeners the
// settings screens (com/mm/android/direct/gdmssphone/setting) use.
package org.jetbrains.anko

import android.view.View
import android.widget.AdapterView

fun View.onClick(l: (v: View?) -> Unit) {
    setOnClickListener { v -> l(v) }
}

fun AdapterView<*>.onItemClick(l: (p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) -> Unit) {
    setOnItemClickListener { p0, p1, p2, p3 -> l(p0, p1, p2, p3) }
}
