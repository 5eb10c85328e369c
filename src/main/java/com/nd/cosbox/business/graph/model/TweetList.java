/*
 * getList returns the first non-null list in the order praisers, tweets, collections, or null when
 * none is set; the single-item fields are read directly.
 */
package com.nd.cosbox.business.graph.model;

import com.nd.cosbox.business.model.ServerStatus;
import com.nd.cosbox.business.model.TiebaServerStatus;

import java.util.ArrayList;

public class TweetList extends ServerStatus{

	public ArrayList<TweetModel> tweets;
	public ArrayList<PraiserModel> praisers;
	public ArrayList<PraiserModel> collections;
	public TiebaServerStatus postTweet;
	public GraphQlModel collect;
	public GraphQlModel delTweets;
	public GraphQlModel delTweet;
	public TweetModel tweet;
	@Override
	public ArrayList getList() {
		if(praisers!=null)
			return praisers;
		else if(tweets!=null)
			return tweets;
		else if(collections!=null)
			return collections;
		else
			return null;
	}
	

}
