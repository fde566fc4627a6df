/*
 * Shows one knowledge entry passed in through the launching Intent. onCreate reads the "id" and
 * serialized "Event" extras, and showDetails fills the five section text views and the first
 * attachment's picture. That picture is a thumbnail of a cached file in a per-id directory, or it
 * is fetched through AsyncImageLoader when no cached file exists. Tapping the picture opens
 * KnowledgeImgExplorerActivity with that directory and the whole attachment list. The title button
 * toggles a popup index whose six entries scroll to a section by adding up section heights
 * measured at tap time. initView must run before showDetails, because showDetails writes into the
 * views it looks up.
 */
package com.soldevik.dgweathers.activity.earlywarn;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.base.BaseActivity;
import com.soldevik.dgweathers.bean.Attachment;
import com.soldevik.dgweathers.bean.KnowledgeEvent;
import com.soldevik.dgweathers.utils.AsyncImageLoader;
import com.soldevik.dgweathers.utils.CallbackImpl;
import com.soldevik.dgweathers.utils.EMSConstant;
import com.soldevik.dgweathers.utils.ThumbnailShowUtils;

import java.io.File;
import java.util.ArrayList;

public class KnowledgeDetailActivity extends BaseActivity {

	private TextView name;
	private TextView defination;
	private TextView factor;
	private TextView mainCase;
	private TextView measure;

	private ImageView picture;
	private ProgressBar refresh;
	private KnowledgeEvent knowledgeEvent;
	private String id;

	private PopupWindow popWindow;
	private TextView knowledgeNum;
	private Button bar;

	private ScrollView scrollView;
	/**
	 * Holds this activity so the anonymous listeners below can build Intents and adapters without
	 * qualifying the outer class.
	 */
	private Context context = this;

	private AsyncImageLoader loader = new AsyncImageLoader();

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, normally
	 * the main thread. Any message hides the progress bar, and only what == 9 redraws the details.
	 */
	private Handler handler = new Handler() {
		/**
		 * 此方法用于，主线程接收副线程的信息，和更新UI界面
		 */
		@Override
		public void handleMessage(Message msg) {
			refresh.setVisibility(View.GONE);
			switch (msg.what) {
			case 9:
				showDetails();
				break;
			default:
				;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledge_detail);

		initView();
		
		// The id names the cache subdirectory that showDetails reads attachments from.
		id = getIntent().getStringExtra("id");
		knowledgeEvent = (KnowledgeEvent) getIntent().getSerializableExtra(
				"Event");
		// showDetails runs synchronously here, so the bar is hidden again before onCreate returns.
		refresh.setVisibility(View.VISIBLE);
		showDetails();
		refresh.setVisibility(View.GONE);

	}

	private void initView() {
		String nameStr = getIntent().getStringExtra("name");
		((Button) findViewById(R.id.bar)).setText(nameStr);

		name = (TextView) findViewById(R.id.name);
		defination = (TextView) findViewById(R.id.definition);
		factor = (TextView) findViewById(R.id.factor);
		mainCase = (TextView) findViewById(R.id.main_case);
		measure = (TextView) findViewById(R.id.measure);
		picture = (ImageView) findViewById(R.id.picture);
		knowledgeNum = (TextView) findViewById(R.id.knowledge_num);
		refresh = (ProgressBar) findViewById(R.id.refresh);
		scrollView = (ScrollView) findViewById(R.id.scroll_view);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		initPopupWindow();

		bar = (Button) findViewById(R.id.bar);
		bar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popWindow.isShowing()) {
					popWindow.dismiss();
				} else {
					popWindow.showAsDropDown(bar, 0, 24);
				}
			}
		});

	}

	private void showDetails() {
		// With no event or no definition, the views keep their layout defaults and no picture or
		// click listener is set.
		if (knowledgeEvent == null || knowledgeEvent.getDefinition() == null) {
			return;
		}
		// The leading spaces indent each paragraph. The padded name is trimmed again when it is
		// passed on as the album title.
		name.setText("          " + knowledgeEvent.getName());
		defination.setText("          " + knowledgeEvent.getDefinition());
		String temp = "         ";
		temp += knowledgeEvent.getCauses();
		factor.setText(temp);
		temp = "          ";
		temp += knowledgeEvent.getCauses();
		mainCase.setText(temp);
		temp = "          ";
		temp += knowledgeEvent.getMeasure();
		measure.setText(temp);

		final ArrayList<Attachment> attachments = knowledgeEvent
				.getAttachments();
		// getAttachments() is dereferenced without a check, so the event must carry a list,
		// possibly empty; zero is still shown as "0".
		knowledgeNum.setText(attachments.size() + "");

		if (attachments.size() != 0) {

			// For id "12" this gives EVENT_PATH + "knowledge/12/". The trailing separator lets the
			// explorer join path and file name by plain concatenation.
			final String path = EMSConstant.EVENT_PATH + "knowledge/" + id
					+ File.separator;
			final String pictureName1 = attachments.get(0).getAttachmentName();
			String relPath = attachments.get(0).getAttachmentUrl();

			knowledgeEvent.getAttachNameList();

			// Only the first attachment is shown here, and the explorer opens on it.
			File file = new File(path, pictureName1);
			ThumbnailShowUtils showUtils = new ThumbnailShowUtils(this);
			if (file.exists()) {
				// An empty attachment name leaves the picture unset even though the file check
				// passed.
				if (!pictureName1.equals("")) {

					Bitmap bitmap = showUtils.getZoomedImageThumbnail(path
							+ pictureName1);
					picture.setBackgroundDrawable(new BitmapDrawable(bitmap));

				}
			} else {
				// No cached copy, so the image is fetched using the attachment's URL and saved
				// under the same path and name.
				loadImage(path, pictureName1, picture, relPath);
			}

			// The listener is attached only when there is at least one attachment, so an entry
			// without pictures is not clickable.
			picture.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							KnowledgeImgExplorerActivity.class);
					intent.putExtra("path", path);
					intent.putExtra("currentFileName", pictureName1);
					intent.putExtra("photoAlbumName",
							name.getText().toString().trim());
					// The full list is passed so the explorer can page through every attachment,
					// not just the first.
					intent.putExtra("attachNameList", attachments);
					context.startActivity(intent);
				}
			});

		}

	}

	private void initPopupWindow() {
		View popView = getLayoutInflater().inflate(
				R.layout.command_event_list, null);
		popWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		ListView listView = (ListView) popView.findViewById(R.id.event_list);
		TextView tw = (TextView) popView.findViewById(R.id.pop_head);
		tw.setText("索引");
		String[] arrays = { "名称", "定义", "成因", "主要案例", "预防措施", "典型图片" };
		ListAdapter adapter = new ArrayAdapter<String>(context,
				R.layout.command_event_item, R.id.spin_text, arrays);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				popWindow.dismiss();
				// Heights are read when the item is tapped, after layout, so they match the
				// rendered text. Each section is its heading view plus its body view.
				int nameHeight = getWindow().findViewById(R.id.name_first)
						.getHeight()
						+ getWindow().findViewById(R.id.name).getHeight();
				int definitionHeight = getWindow().findViewById(
						R.id.definition_second).getHeight()
						+ getWindow().findViewById(R.id.definition).getHeight();
				int factorHeight = getWindow().findViewById(R.id.factor_third)
						.getHeight()
						+ getWindow().findViewById(R.id.factor).getHeight();
				int mainCaseHeight = getWindow().findViewById(
						R.id.main_case_fourth).getHeight()
						+ getWindow().findViewById(R.id.main_case).getHeight();
				int measureHeight = getWindow().findViewById(
						R.id.measure_fifth).getHeight()
						+ getWindow().findViewById(R.id.measure).getHeight();
				// Each case scrolls to the sum of the sections above it. With name 100 px and
				// definition 300 px, position 2 (causes) scrolls to y = 400; position 5 adds all
				// five sections to reach the picture.
				switch (position) {
				case 0:
					scrollView.smoothScrollTo(0, 0);
					break;
				case 1:
					scrollView.smoothScrollTo(0, nameHeight);
					break;
				case 2:
					scrollView.smoothScrollTo(0, nameHeight
							+ definitionHeight);
					break;
				case 3:
					scrollView.smoothScrollTo(0, nameHeight
							+ definitionHeight + factorHeight);
					break;
				case 4:
					scrollView.smoothScrollTo(0, nameHeight
							+ definitionHeight + factorHeight + mainCaseHeight);
					break;
				case 5:
					scrollView.smoothScrollTo(0, nameHeight
							+ definitionHeight + factorHeight + mainCaseHeight
							+ measureHeight);
					break;

				}
			}
		});
		// Together with the background drawable set below, these settings let a tap outside the
		// popup close it.
		popWindow.setFocusable(true);
		popWindow.setTouchable(true);
		popWindow.setOutsideTouchable(true);

		popWindow.setBackgroundDrawable(new BitmapDrawable());

	}

	/**
	 * Wraps the ImageView in a CallbackImpl for the loader and passes R.drawable.feedback_image as
	 * the fallback resource id.
	 */
	private void loadImage(final String path, final String imageName,
			ImageView imageView, final String relPath) {
		CallbackImpl callbackImpl = new CallbackImpl(imageView);
		loader.loadDrawable(path, imageName, callbackImpl,
				R.drawable.feedback_image, relPath);

	}

}
