/*
 * A server status that also carries a list of HistoryModel entries in data.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.model.HistoryModel;
import com.nd.cosbox.business.model.ServerStatus;

import java.util.ArrayList;

public class MatchDetail extends ServerStatus {
	public ArrayList<HistoryModel> data;
}
