package corona.graffito.memory;

/**
 * Memory子项目占位类
 */

public final class MemoryPlaceholder {
}
