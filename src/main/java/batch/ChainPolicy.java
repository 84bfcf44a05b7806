package batch;

import java.util.List;

/**
 * 链式步骤策略 接口
 * 提供了一组通用的方法，用于管理步骤序列，包括获取步骤数量、设置步骤、插入步骤、检查是否完成以及是否已取消等操作。
 */
public interface ChainPolicy {

    /**
     * 获取当前步骤的数量。
     * @return 当前步骤的总数。
     */
    int getStepCount();

    /**
     * 设置步骤列表。
     * @param steps 要设置的步骤列表。
     */
    void setSteps(List<Step> steps);

    /**
     * 在指定的位置插入一个步骤。
     * @param index 插入的位置索引。
     * @param step 要插入的步骤。
     * @param immediately 是否立即启动插入的步骤。
     * @return 是否插入成功
     */
    boolean insertStep(int index, Step step, boolean immediately);

    /**
     * 检查步骤组是否已全部完成。
     * @return true 如果所有步骤都已完成，false 否则。
     */
    boolean isComplete();

    /**
     * 检查步骤组是否已被取消。
     * @return true 如果步骤组已被取消，false 否则。
     */
    boolean isCancelled();

}
