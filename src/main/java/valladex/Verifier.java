package valladex;

/**
 * MD5校验器接口
 *
 */
public interface Verifier {

	/**
	 * 设置校验回调接口
	 * @param listener verify listener
	 */
	void setListener(VerifyListener listener);

	/**
	 * 开始校验
	 * @param path 被校验文件路径
	 */
	void verify(String path);

}
