/*
 * Serializable request header that pairs a trade ID with a raw Map of input arguments; the
 * constructor replaces the default empty HashMap, so inargs is whatever map the caller passes,
 * possibly null.
 */
package com.belvodor.tourist.bean.in;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class InHead implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 交易ID
     */
    private String tradeId;
    /**
     * 传入属性
     */
    private Map inargs = new HashMap();

    public InHead(String tradeId, Map inargs) {
        super();
        this.tradeId = tradeId;
        this.inargs = inargs;
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public Map getInargs() {
        return inargs;
    }

    public void setInargs(Map inargs) {
        this.inargs = inargs;
    }
}
