package valladex;

/**
 *
 * 校验完成回调接口
 */
public interface VerifyListener {

	/**
	 * 校验完成回调
	 * @param resultSuccess true表示校验通过数据一致，false表示校验不通过
	 */
	void onResult(boolean resultSuccess);
}
