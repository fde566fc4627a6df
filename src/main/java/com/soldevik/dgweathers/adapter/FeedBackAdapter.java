/*
 * Renders a feedback conversation as chat rows. Items of type "0" or "2" appear on the right with
 * the signed-in user's photo, and items of type "1" appear on the left with the sender's icon.
 * Each row hides the other side's layout. Avatars come from a local file under EMSConstant.HEAD
 * when one exists, or from the AsyncImageLoader otherwise. setDataList, addDataList and addOneData
 * change the backing list and refresh the ListView.
 */
package com.soldevik.dgweathers.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.bean.UserFeedBackBean;
import com.soldevik.dgweathers.listener.CircleImageView;
import com.soldevik.dgweathers.utils.AsyncImageLoader;
import com.soldevik.dgweathers.utils.CallbackImpl;
import com.soldevik.dgweathers.utils.Commonmethod;
import com.soldevik.dgweathers.utils.EMSConstant;
import com.soldevik.dgweathers.utils.ScreenCapUtils;
import com.soldevik.dgweathers.utils.ThumbnailShowUtils;

import java.io.File;
import java.util.ArrayList;

public class FeedBackAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<UserFeedBackBean> feedBackList = new ArrayList<UserFeedBackBean>();
	/**
	 * One loader per adapter, shared by every row's avatar request.
	 */
	private AsyncImageLoader loader = new AsyncImageLoader();

	public FeedBackAdapter(Context context, ArrayList<UserFeedBackBean> feedBackList) {
		this.context = context;
		this.feedBackList = feedBackList;

	}

	public void setDataList(ArrayList<UserFeedBackBean> datalist) {
		// Replaces the list reference; later addDataList and addOneData calls append to this same
		// list.
		feedBackList = datalist;
		this.notifyDataSetChanged();
	}

	public void addDataList(ArrayList<UserFeedBackBean> addList) {

		// Null or empty pages are ignored, so no refresh happens when nothing is added.
		if (addList != null && addList.size() != 0) {
			feedBackList.addAll(addList);
			this.notifyDataSetChanged();
		}
	}

	public void addOneData(UserFeedBackBean userFeedBackBean) {
		feedBackList.add(userFeedBackBean);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return feedBackList.size();
	}

	@Override
	public Object getItem(int position) {
		return feedBackList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Read before the row is set up so the type can choose the side; getType must not return
		// null, since equals is called on it.
		UserFeedBackBean userFeedBackBean = (UserFeedBackBean) getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.layout_feedback_item, null);
			viewHolder = new ViewHolder();
			viewHolder.rl_feedbackLeft = (RelativeLayout) view.findViewById(R.id.rl_feedback_left);
			viewHolder.rl_feedbackRight = (RelativeLayout) view.findViewById(R.id.rl_feedback_right);
			viewHolder.civ_circleUserPicLeft = (CircleImageView) view.findViewById(R.id.circleUser_pic_left);
			viewHolder.tv_txtfbContentLeft = (TextView) view.findViewById(R.id.txtfbContent_left);
			viewHolder.civ_circleUserPicRight = (CircleImageView) view.findViewById(R.id.circleUser_pic_right);
			viewHolder.tv_txtfbContentRight = (TextView) view.findViewById(R.id.txtfbContent_right);

			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Any type other than "0", "1" or "2" changes neither layout, so the row keeps whatever
		// visibility and text the recycled view had.
		if (userFeedBackBean.getType().equals("0") || userFeedBackBean.getType().equals("2")) {
			viewHolder.rl_feedbackLeft.setVisibility(View.GONE);
			viewHolder.rl_feedbackRight.setVisibility(View.VISIBLE);
			viewHolder.tv_txtfbContentRight.setText(userFeedBackBean.getContent());
			
			
			// The right side always shows the current user's photo from WeatherAppContext.USER,
			// not a value taken from the feedback item.
			String headName = WeatherAppContext.USER.getUser_photo();
			if (Commonmethod.checkData(headName)) {
				File file = new File(EMSConstant.HEAD, headName);
				ThumbnailShowUtils showUtils = new ThumbnailShowUtils(context);
				// A file already on disk is shown as a zoomed thumbnail; otherwise loadImage
				// requests it for the same view.
				if (file.exists()) {
					if (!headName.equals("")) {
						Bitmap bitmap = showUtils.getZoomedImageThumbnail(EMSConstant.HEAD+headName);
						viewHolder.civ_circleUserPicRight. setImageBitmap(bitmap);
					}
				} else {
					loadImage(EMSConstant.HEAD, headName, viewHolder.civ_circleUserPicRight);
				}
			}

		} else if (userFeedBackBean.getType().equals("1")) {
			viewHolder.rl_feedbackLeft.setVisibility(View.VISIBLE);
			viewHolder.rl_feedbackRight.setVisibility(View.GONE);
			viewHolder.tv_txtfbContentLeft.setText(userFeedBackBean.getContent());
			// The left side uses the icon named in the feedback item itself.
			String headName = feedBackList.get(position).getUserIcon();	
			
			
			if (Commonmethod.checkData(headName)) {
				File file = new File(EMSConstant.HEAD, headName);
				ThumbnailShowUtils showUtils = new ThumbnailShowUtils(context);
				if (file.exists()) {
					if (!headName.equals("")) {
						Bitmap bitmap = showUtils.getZoomedImageThumbnail(EMSConstant.HEAD+headName);
						viewHolder.civ_circleUserPicLeft.setImageBitmap(bitmap);
					}
				} else {
					loadImage(EMSConstant.HEAD, headName, viewHolder.civ_circleUserPicLeft);
				}
			} else {
				// A reused row shows no earlier item's icon.
				viewHolder.civ_circleUserPicLeft.setImageResource(R.drawable.message_default_photo);
			}
			
		}

		return view;
	}
	
	/**
	 * loadDrawable is given the view's CallbackImpl and the default photo. When it returns a
	 * drawable at once, that bitmap is scaled with ScreenCapUtils.zoomIn and set now; when it
	 * returns null, nothing is set here.
	 */
	private void loadImage(String path,String imageName,ImageView imageView){
		CallbackImpl callbackImpl = new CallbackImpl(imageView);
		Drawable cacheImage = loader.loadDrawable(path, 
				imageName, 
				callbackImpl,
				R.drawable.default_photo);
		if(cacheImage != null){
			imageView.setImageBitmap(ScreenCapUtils.zoomIn(context,((BitmapDrawable)cacheImage).getBitmap(), R.drawable.default_photo));
		}
	}

	class ViewHolder {
		
		/**
		 *左布局
		 */
		RelativeLayout rl_feedbackLeft;
		
		/**
		 *右布局
		 */
		RelativeLayout rl_feedbackRight;
		
		/**
		 * 左圆图像
		 */
		CircleImageView civ_circleUserPicLeft;
		/**
		 * 左侧内容
		 */
		TextView tv_txtfbContentLeft;
		
		/**
		 * 右圆图像
		 */
		CircleImageView civ_circleUserPicRight;
		/**
		 * 右侧内容
		 */
		TextView tv_txtfbContentRight;
		
		
	}
}
