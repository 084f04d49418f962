// Stand-in for what the Gradle-only Kotlin Android Extensions plug-in (kotlinx.android.synthetic)
// would generate for res/layout/uni_setting_layout.xml: the views UniSettingFragment uses, looked
// up by id in the fragment's view.
package kotlinx.android.synthetic.main.uni_setting_layout

import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.mm.android.direct.gdmssphone.R

val Fragment.title_center: TextView get() = view!!.findViewById(R.id.title_center)
val Fragment.title_left_image: ImageView get() = view!!.findViewById(R.id.title_left_image)
val Fragment.local_config: RelativeLayout get() = view!!.findViewById(R.id.local_config)
val Fragment.general_setting: RelativeLayout get() = view!!.findViewById(R.id.general_setting)
val Fragment.sys_msg: RelativeLayout get() = view!!.findViewById(R.id.sys_msg)
val Fragment.sys_msg_line: View get() = view!!.findViewById(R.id.sys_msg_line)
val Fragment.country_select_change: RelativeLayout get() = view!!.findViewById(R.id.country_select_change)
val Fragment.pwd_protect: RelativeLayout get() = view!!.findViewById(R.id.pwd_protect)
val Fragment.help: RelativeLayout get() = view!!.findViewById(R.id.help)
val Fragment.about: RelativeLayout get() = view!!.findViewById(R.id.about)
val Fragment.feed_back: RelativeLayout get() = view!!.findViewById(R.id.feed_back)
