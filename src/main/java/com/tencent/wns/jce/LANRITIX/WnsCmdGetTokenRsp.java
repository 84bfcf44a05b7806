/*
 * Encodes and decodes the account's token list as a single JCE list at tag 0, which is left out on
 * write when null.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

/**
 * The tokens the server holds for the account (see TokenInfo).
 */
public final class WnsCmdGetTokenRsp extends JceStruct {
    static ArrayList<TokenInfo> cache_tokens;
    public ArrayList<TokenInfo> tokens = null;

    public WnsCmdGetTokenRsp() {
    }

    public WnsCmdGetTokenRsp(ArrayList<TokenInfo> tokens) {
        this.tokens = tokens;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        if (this.tokens != null) {
            stream.write(this.tokens, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream stream) {
        // The static list holding one empty TokenInfo tells the stream the element type for tag 0.
        // It is built on the first read, and the unchecked cast restores the generic list type.
        if (cache_tokens == null) {
            cache_tokens = new ArrayList<TokenInfo>();
            cache_tokens.add(new TokenInfo());
        }
        this.tokens = (ArrayList<TokenInfo>) stream.read(cache_tokens, 0, false);
    }
}
