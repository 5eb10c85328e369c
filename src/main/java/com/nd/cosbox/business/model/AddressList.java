/*
 * Response holder that carries a single Address alongside the status fields inherited from
 * ServerStatus.
 */
package com.nd.cosbox.business.model;

import com.nd.cosbox.business.graph.model.Address;

public class AddressList extends ServerStatus {

	Address address;

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

}
