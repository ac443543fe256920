/*
 * Serializable response wrapper that pairs an OutHead with an untyped data payload; callers must
 * cast data themselves, and toString prints both through their own toString.
 */
package com.belvodor.tourist.bean.out;

import java.io.Serializable;

public class OutEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 包头
     */
    private OutHead head;
    /**
     * 数据
     */
    private Object data;

    public Object getData() {
        return data;
    }

    /**
     * Java serialization of this wrapper fails with NotSerializableException if data holds an
     * object that is not Serializable.
     */
    public void setData(Object data) {
        this.data = data;
    }

    public OutHead getHead() {
        return head;
    }

    public void setHead(OutHead head) {
        this.head = head;
    }

    @Override
    public String toString() {
        return "OutEntity{" +
                "head=" + head +
                ", data=" + data +
                '}';
    }
}
