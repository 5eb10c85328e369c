/*
 * Contract for indicators tied to a ViewFlow: they receive the flow, its scroll offsets and its
 * switch callbacks.
 */
package com.nd.cosbox.widget;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {


    public void setViewFlow(ViewFlow view);

    public void onScrolled(int h, int v, int oldh, int oldv);

}
