/*
 * Handles a click on an attachment or photo view by showing a two-button dialog whose actions
 * depend on the clicked view's id. The first button's label is chosen from that id. For the
 * photo-related ids, the first button calls AttachmentUtils.photoMethod with imagePath and the
 * second calls AttachmentUtils.choosePhoto, and both then dismiss the dialog. The context must be
 * an Activity, because the dialog layout is inflated through it.
 */
package com.soldevik.dgweathers.listener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.utils.AttachmentUtils;

public class AttachmentListener implements View.OnClickListener{
	private Context context;
	private View view;
	private PopupWindow popWindow = null;
	private View popView = null;
	private String imagePath;
	public AttachmentListener(){

	}
	/**
	 * With this constructor imagePath stays null, so photoMethod receives null.
	 */
	public AttachmentListener(Context context, View view, PopupWindow popWindow) {
		super();
		this.popWindow = popWindow;
		this.popView = view;
		this.context = context;
	}
	/**
	 * This constructor supplies the imagePath that is passed to AttachmentUtils.photoMethod.
	 */
	public AttachmentListener(Context context, String imagePath) {
		super();
		this.context = context;
		this.imagePath = imagePath;
	}

	@Override
	public void onClick(View v) {
		// The clicked view's id selects both the label and the actions, so one listener can be
		// shared by several views.
		int id = v.getId();
		chooseDialog(id);
	}
	private void chooseDialog(final int id){
		// Casts context to Activity, so a non-Activity context throws ClassCastException here.
		view = ((Activity) context).getLayoutInflater().inflate(R.layout.report_dialog, null);	
		TextView createBtn = (TextView) view.findViewById(R.id.report_create);
		// The four photo ids get one label, attach_video gets another, and every other id falls
		// through to the last one.
		if(id == R.id.attach_photo||id==R.id.head_photo||id==R.id.modify_head||id==R.id.circleBtn_pic){
			createBtn.setText("拍照");
		}else if(id == R.id.attach_video){
			createBtn.setText("拍摄视频");
		}else {
			createBtn.setText("语音");
		}
		final Dialog dialog = new Dialog(context,R.style.CustomDialogTheme);
		dialog.setContentView(view);
		dialog.show();
		createBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the four photo ids have cases. For any other id, including attach_video,
				// the press does nothing and the dialog stays open.
				switch (id) {
					case R.id.attach_photo:
					case R.id.circleBtn_pic:
						AttachmentUtils.photoMethod(context, imagePath);
						dialog.dismiss();
						break;
					case R.id.head_photo:
						AttachmentUtils.photoMethod(context, imagePath);
						dialog.dismiss();
						break;
					case R.id.modify_head:
						AttachmentUtils.photoMethod(context, imagePath);
						dialog.dismiss();
						break;
						}
			}
		});
		TextView locationBtn = (TextView) view.findViewById(R.id.report_location);
		locationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Handles the same four ids as the first button, but opens a picker with
				// choosePhoto instead of photoMethod.
				switch (id) { 
				case R.id.attach_photo:
				case R.id.circleBtn_pic:
					AttachmentUtils.choosePhoto(context);
					dialog.dismiss();

					break;
				case R.id.head_photo:
					AttachmentUtils.choosePhoto(context);
					dialog.dismiss();

					break;
				case R.id.modify_head:
					AttachmentUtils.choosePhoto(context);
					dialog.dismiss();

				   break;
					
				}
			}
		});
	} 

}
