package talvarix.internal;

/**
 * What an order check found about the card's product: the business code, the product id, the
 * carrier's own result code and the state tag.
 */
public final class ProductInfo {
    public int code;
    public int product;
    public int unicomRet;
    public String stateTag;

    @Override
    public String toString() {
        return "ProductInfo{code=" + code + ", product=" + product + ", unicomRet=" + unicomRet
                + ", stateTag='" + stateTag + "'}";
    }
}
