// Stand-in for the king-card SDK's request/response message base (a tagged JCE struct).
package kingcardsdk.common.wup;

public abstract class bi extends com.qq.taf.jce.JceStruct {
}
