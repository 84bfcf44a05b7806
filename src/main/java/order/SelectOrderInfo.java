package order;

/**
 * 选单结果中的一个订单。
 */
public class SelectOrderInfo {
}
