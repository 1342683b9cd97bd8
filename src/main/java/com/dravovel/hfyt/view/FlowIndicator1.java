/*
 * Extends ViewFlow's switch listener with scroll updates and binding to a ViewFlow1.
 */
package com.dravovel.hfyt.view;

public interface FlowIndicator1 extends ViewFlow.ViewSwitchListener {
    
    public void onScrolled(int h, int v, int oldh, int oldv);

    public void setViewFlow(ViewFlow1 view);
}
