/*
 * Abstract fragment base whose subclasses each implement doBackground with their own background
 * work.
 */
package com.bravivia.home.report;

import android.support.v4.app.Fragment;

public abstract  class SuperFragment extends Fragment {
    /**
     * 由子fragment实现各自的后台操作
     */
    public abstract void doBackground();
}
