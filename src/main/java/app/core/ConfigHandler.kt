package app.core

/**
 * 配置处理器：Config2 持有的处理器类型（Config2.handler 始终为 null，框架不调用其任何方法）
 */
interface ConfigHandler
