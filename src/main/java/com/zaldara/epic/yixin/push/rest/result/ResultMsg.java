/*
 * Reply carrying a data block with two PushMessage lists, pmsgs and msgs, beside the inherited ret
 * code.
 */
package com.zaldara.epic.yixin.push.rest.result;

import com.zaldara.epic.yixin.push.cli.PushMessage;

import java.util.List;

public class ResultMsg extends Result
{

    public static class Data
    {
        public List<PushMessage> pmsgs;

        public List<PushMessage> msgs;
    }

    private static final long serialVersionUID = -6189636567005346415L;

    public Data data;
}
