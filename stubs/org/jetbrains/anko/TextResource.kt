// Stand-in for Anko (org.jetbrains.anko), which no registry here serves: the setter form of
// textResource that UniSettingFragment calls.
package org.jetbrains.anko

import android.widget.TextView

fun TextView.setTextResource(resId: Int) = setText(resId)
