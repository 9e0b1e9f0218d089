/*
 * Base for server replies, holding a public ret code where 0 means success, 0xfffe a parameter
 * error and 0xffff an internal error, with a toString that shows that code.
 */
package com.zaldara.epic.yixin.push.rest.result;

import java.io.Serializable;

public abstract class Result implements Serializable
{
    /**
     * 成功.
     */
    public static final int RET_SUCCESS = 0;
    /**
     * 参数错误.
     */
    public static final int RET_PARAMS = 0xfffe;

    /**
     * 内部错误.
     */
    public static final int RET_INNER = 0xffff;

    private static final long serialVersionUID = -177012828786642537L;

    /**
     * 返回码.
     */
    public int ret;

    @Override
    public String toString()
    {
        return "Result [ret=" + ret + "]";
    }

}
