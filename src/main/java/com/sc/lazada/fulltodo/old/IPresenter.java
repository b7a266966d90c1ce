/*
 * Declares one entry point that loads data for a given integer state.
 */
package com.sc.lazada.fulltodo.old;

public interface IPresenter {
    public void loadData(int state);
}
