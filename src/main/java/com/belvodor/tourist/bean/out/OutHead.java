/*
 * Serializable response header that carries a trade ID and input arguments along with the handling
 * class, method, their descriptions and a trade code with its description. It is pure data:
 * getters and setters store and return references as given, and toString quotes each string field
 * and appends the map.
 */
package com.belvodor.tourist.bean.out;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class OutHead implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 交易ID
     */
    private String tradeId;
    /**
     * 类名
     */
    private String tradeClass;
    /**
     * 方法名
     */
    private String method;
    /**
     * 方法名描述
     */
    private String methoddesc;
    /**
     * 交易码
     */
    private String tradeCode;
    /**
     * 交易码描述
     */
    private String tradeCodeDesc;
    /**
     * 传入属性
     */
    private Map inargs = new HashMap();

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public String getTradeClass() {
        return tradeClass;
    }

    public void setTradeClass(String tradeClass) {
        this.tradeClass = tradeClass;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * Returns the stored map itself, not a copy, so changes made by the caller show up in this
     * header; it starts as an empty HashMap unless setInargs replaces it, possibly with null.
     */
    public Map getInargs() {
        return inargs;
    }

    public void setInargs(Map inargs) {
        this.inargs = inargs;
    }

    public String getMethoddesc() {
        return methoddesc;
    }

    public void setMethoddesc(String methoddesc) {
        this.methoddesc = methoddesc;
    }

    public String getTradeCode() {
        return tradeCode;
    }

    public void setTradeCode(String tradeCode) {
        this.tradeCode = tradeCode;
    }

    public String getTradeCodeDesc() {
        return tradeCodeDesc;
    }

    public void setTradeCodeDesc(String tradeCodeDesc) {
        this.tradeCodeDesc = tradeCodeDesc;
    }

    /**
     * Null string fields print as 'null' inside the quotes, and the map prints with HashMap's own
     * key=value format in no fixed order.
     */
    @Override
    public String toString() {
        return "OutHead{" +
                "tradeId='" + tradeId + '\'' +
                ", tradeClass='" + tradeClass + '\'' +
                ", method='" + method + '\'' +
                ", methoddesc='" + methoddesc + '\'' +
                ", tradeCode='" + tradeCode + '\'' +
                ", tradeCodeDesc='" + tradeCodeDesc + '\'' +
                ", inargs=" + inargs +
                '}';
    }
}
