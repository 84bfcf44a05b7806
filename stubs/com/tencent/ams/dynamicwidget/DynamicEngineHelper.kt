// Stand-in for the dynamic widget library's choice of script engine for a view; no engine runs here.
package com.tencent.ams.dynamicwidget

interface DynamicEngineHelper
