/*
 * Renders comment rows for the comments screen's pageable list, reusing row views through a holder
 * kept in each view's tag. CommentsActivity prepends newly posted comments with addNewComment and
 * hands getListData back to the list view. Paging is requested by the activity, so this adapter's
 * own loadMore does nothing. Tapping a row's right icon opens the activity's comment dialog
 * prefilled with a reply prefix naming that row's author, so the context passed in must be a
 * CommentsActivity.
 */
package com.quaronia.mtn.ui.activity.comments;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.ambp.ability.utils.string.StringUtil;
import com.huawei.softclient.common.widget.PageableListAdapter;
import com.velretro.rbt.rbtmanager.api.model.CommentInfo;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.ui.widget.imagLoader.ApplicationImageLoader;

import java.util.List;

public class CommentsAdpter extends PageableListAdapter<CommentInfo> {
	@SuppressWarnings("unused")
	private static final String TAG = "CommentsAdpter";
	private Context mContext;
	private LayoutInflater mInflater;

	public CommentsAdpter(Activity context) {
		// The page size of 10 matches the activity's DEFAULT_PAGE_SIZE.
		super(context, 10);
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	public void addNewComment(CommentInfo comment) {
		// Index 0 puts the newest local comment at the top.
		mListData.add(0, comment);
	}
	
	@Override
	protected void loadMore(View moreBtn, int totalItemCount, int itemCoutPerPage, int requestPageIndex) {

	}

	public List<CommentInfo> getListData() {
		// Returns the adapter's own list object, so any change made through it is seen by the
		// adapter.
		return this.mListData;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CommentInfo commentModel = mListData.get(position);
		MyViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.user_comments_item, null);
			viewHolder = new MyViewHolder();
			viewHolder.commentsImage = (ImageView) convertView.findViewById(R.id.comments_image);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.name_text);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.time_text);
			viewHolder.commentsText = (TextView) convertView.findViewById(R.id.comments_text);
			viewHolder.rightImage = (ImageView) convertView.findViewById(R.id.right_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MyViewHolder) convertView.getTag();
		}
		String nickName = commentModel.nickname;

		// An empty or null nickname is replaced with the placeholder string.
		if (TextUtils.isEmpty(nickName)) {
			nickName = mContext.getResources().getString(R.string.nickname_null);
		}

		// Example: a 13-character nickname becomes its first 11 characters plus "...", 14
		// characters in all.
		if (nickName != null && nickName.length() > 12) {
			nickName = commentModel.nickname.substring(0, 11) + "...";
		}

		viewHolder.nameText.setText(nickName);
		// The stored comment date is turned into display text by CommentsUtil.
		viewHolder.timeText.setText(CommentsUtil.getTime(commentModel.getCommentDate(), mContext));
		viewHolder.commentsText.setText(commentModel.comment);
		ApplicationImageLoader.getInstance().displayImageWithDisc(commentModel.userphotourl, viewHolder.commentsImage,
				R.drawable.base_account_info_default_headimage);
		// A new listener is bound on each getView, so the reused icon always carries the position
		// of the row it now shows.
		viewHolder.rightImage.setOnClickListener(new CommentOnClickListener(position));
		return convertView;
	}

	static class MyViewHolder {
		private ImageView commentsImage;
		private TextView nameText, timeText;
		private TextView commentsText;
		private ImageView rightImage;

		public MyViewHolder() {
		}
	}

	private class CommentOnClickListener implements View.OnClickListener {

		private int postion;

		public CommentOnClickListener(int postion) {
			this.postion = postion;
		}

		@Override
		public void onClick(View v) {
			// Reads the nickname at click time, falling back to the placeholder when it is empty.
			String reply = mListData.get(postion).nickname;
			if (StringUtil.isNullOrEmpty(reply)) {
				reply = mContext.getResources().getString(R.string.nickname_null);
			}

			((CommentsActivity) mContext).createCommentsDialog(mContext.getResources().getString(
					R.string.gui_tonelistopr_comment_commandbutton_reply)
					+ " " + reply + ": ");

		}

	}

}
