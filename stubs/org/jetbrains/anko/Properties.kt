// Stand-in for Anko (org.jetbrains.anko), which no registry here serves: the write-only view
// properties the settings screens use (reading one is an error, as the setters are all they are for).
package org.jetbrains.anko

import android.view.View
import android.widget.ImageView
import android.widget.TextView

var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("backgroundResource has no getter")
    set(v) = setBackgroundResource(v)

var ImageView.imageResource: Int
    get() = throw UnsupportedOperationException("imageResource has no getter")
    set(v) = setImageResource(v)

var TextView.textResource: Int
    get() = throw UnsupportedOperationException("textResource has no getter")
    set(v) = setText(v)

var TextView.textColor: Int
    get() = throw UnsupportedOperationException("textColor has no getter")
    set(v) = setTextColor(v)
