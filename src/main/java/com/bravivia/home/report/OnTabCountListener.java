/*
 * Callback receiving four separate integer counts, one method per category.
 */
package com.bravivia.home.report;

public interface OnTabCountListener {

    void trendsCount(int count);

    void progressCount(int count);

    void disCussCount(int count);

    void approveCount(int count);

}
