/*
 * Shows attending users as round avatars. Tapping an avatar opens that user's profile screen, with
 * the uid and name carried in the avatar's view tags.
 */
package com.nd.cosbox.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.AttendingUnproGame;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.model.TiebaUser;
import com.nd.cosbox.utils.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class GameAttendUserAdapter extends BaseListAdapter<AttendingUnproGame>
{
	private LayoutInflater layoutInflater;

	@Override
	public long getItemId(int position)
	{
		// Item ids are the positions themselves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			layoutInflater = LayoutInflater.from(parent.getContext());
			convertView = layoutInflater.inflate(R.layout.item_team_number, null);
			convertView.setTag(new ViewHolder(convertView));
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		User user = null;
		if (mData != null && mData.get(position) != null)
			user = mData.get(position).getUser();
		if (user != null && user.getAvatar() != null)
		{
			String url = user.getAvatar();
			// The avatar URL is rewritten by TiebaUser.getnewAvatar before it is loaded.
			url = TiebaUser.getnewAvatar(url);
			mImageLoader.displayImage(url, holder.personIcon, mDpOptionHeadIcon);
			// The uid is stored as a string because CickUser reads both tags back as String.
			holder.personIcon.setTag(R.string.tag_user, "" + user.getUid());
			holder.personIcon.setTag(R.string.tag_uname, user.getName());
			holder.personIcon.setOnClickListener(cickUser);
		}
		else
		{
			// A user without an avatar gets the default head image. Its tags and listener are
			// cleared so that a recycled row does not open the user it showed before.
			mImageLoader.displayImage(null, holder.personIcon, mDpOptionHeadIcon);
			holder.personIcon.setTag(R.string.tag_user, null);
			holder.personIcon.setTag(R.string.tag_uname, null);
			holder.personIcon.setOnClickListener(null);
		}
		return convertView;
	}

	/**
	 * One listener instance serves every avatar, since everything it needs comes from the tags.
	 */
	CickUser	cickUser	= new CickUser();

	class CickUser implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			String uid = (String) v.getTag(R.string.tag_user);
			String mName = (String) v.getTag(R.string.tag_uname);
			// A missing or empty uid does nothing; otherwise the profile opens with the extras
			// "uid" and "title".
			if (!StringUtils.isNullEmpty(uid))
			{
				Intent intent = new Intent(v.getContext(), OtherPersonActivity.class);
				intent.putExtra("uid", uid);
				intent.putExtra("title", mName);
				v.getContext().startActivity(intent);
			}
		}

	}

	protected class ViewHolder
	{

		public CircleImageView	personIcon;

		public ViewHolder(View view)
		{
			personIcon = (CircleImageView) view.findViewById(R.id.person_icon);
		}
	}
}
