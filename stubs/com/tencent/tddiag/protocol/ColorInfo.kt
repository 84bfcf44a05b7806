// Stand-in for the diagnosis SDK's colour block of a log config answer.
package com.tencent.tddiag.protocol

import com.google.gson.annotations.SerializedName

class ColorInfo {
    @SerializedName("reset_color_level")
    @JvmField
    var resetColorLevel: Boolean = false

    @SerializedName("color_cmd")
    @JvmField
    var colorCmd: ColorCmdDetail? = null

    @SerializedName("color_state_long_term")
    @JvmField
    var colorStateLongTerm: ColorStateLongTerm? = null
}
