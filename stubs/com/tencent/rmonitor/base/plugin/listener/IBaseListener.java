// Stand-in for the performance monitor's listener root type: what every monitor listener extends.
package com.tencent.rmonitor.base.plugin.listener;

public interface IBaseListener {
}
