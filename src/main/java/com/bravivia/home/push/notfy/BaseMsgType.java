/*
 * Base for the resolvers that map a push message to the Intent its notification opens. Callers
 * must call setContext first, because subclasses build intents from context. isDelete and isFinish
 * compare operType with "delete" and "complete".
 */
package com.bravivia.home.push.notfy;

import android.content.Context;
import android.content.Intent;

public abstract class BaseMsgType {

    public static String delete = "delete";
    public static String add = "add";
    public static String update = "update";
    public static String finish = "complete";
    public Context context ;

    public BaseMsgType setContext(Context context) {
        this.context = context;
        return this ;
    }

    public abstract Intent getPendingIntent(String objectType, String objectID, String taskType, String title);

    public Boolean isDelete(String operType){
        return delete.equals(operType) ;
    }

    public Boolean isFinish(String operType){
        return finish.equals(operType) ;
    }
}
