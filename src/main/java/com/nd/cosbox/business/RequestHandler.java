/*
 * Gives the deal package's RequestHandler a same-named alias here, adding nothing.
 */
package com.nd.cosbox.business;

public interface RequestHandler<T> extends com.nd.cosbox.business.deal.RequestHandler<T> {
}
