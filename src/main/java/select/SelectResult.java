package select;

import com.tencent.ams.fusion.service.splash.model.SplashOrder;

import java.util.List;

import order.SelectOrderInfo;
import task.IdRecord;

/**
 * 选单结果
 */

public interface SelectResult extends IdRecord {

    /**
     * 选单结果（单个）
     *
     * @return 选单结果（单个）
     */
    SplashOrder getResult();

    /**
     * 选单结果（多个）
     *
     * @return 选单结果（多个）
     */
    List<SelectOrderInfo> getOrders();


    /**
     * 选单成功还是失败
     *
     * @return true：选单成功，否则失败
     */
    @Override
    boolean isValid();

    /**
     * 获取选单级别
     *
     * @return 选单级别
     */
    int getPriority();

    /**
     * 是否已经填充
     *
     * @return true：已经填充，false：未填充
     */
    boolean isFilled();

    /**
     * 获取选单数量
     *
     * @return 选单数
     */
    int getOrderCount();

    /**
     * 选单索引
     *
     * @return 选单索引
     */
    int getIndex();
}
