// Stand-in for the diagnosis SDK's long-term colour (log level) state.
package com.tencent.tddiag.protocol

class ColorStateLongTerm {
    @JvmField
    var enabled: Boolean = false

    @LogLevel
    @JvmField
    var level: Int = 7
}
