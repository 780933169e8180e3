/*
 * Full-screen, swipeable viewer for chat images, with an action to save an image to the gallery.
 * The "from_chat" extra picks where the pages come from. Mode 0 queries the "img" chats for the
 * passed chat's user_key on a background task; mode 1 shows only the passed chat; mode 2 splits a
 * comma-separated list in its dataname into one page per entry. PictureAdapter builds each page,
 * choosing a local file, a placeholder or a network load per chat, and wires long press and the
 * save button to showSavePopup. saveImage writes either an in-memory bitmap or a copied file into
 * a new image file and a MediaStore entry.
 */
package com.alnevan.app.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.db.DbManager;
import com.alnevan.app.chatManager.tools.Chat;
import com.alnevan.app.chatManager.tools.ChatStorage;
import com.alnevan.app.utils.FileUtils;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.AnalyticsTracker;
import com.alnevan.app.view.FaultViewPager;
import com.alnevan.app.view.LazyZoomImageView;
import com.alnevan.app.view.ZoomImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天图片库
 * 
 */
public class ChatPictureAlbumActivity extends BaseActivity {
	private FaultViewPager pager;

	private DbManager dbManager;

	/** 图片总数 */
	private int count = 0;
	/** 图片的idx */
	private int currentIndex = 0;
	/** 是否来自聊天界面 */
	private int fromChat = 0;

	// 图片的ID
	private long chatId;

	// 传入的chat
	private Chat chat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window flags and requestWindowFeature are set before super.onCreate and
		// setContentView, because a window feature cannot be requested after content has been
		// added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_picture_album);

		chat = (Chat) getIntent().getSerializableExtra("chat");
		// In mode 0 this is the _id of the image to open first, but in mode 2 it is used directly
		// as the starting page index.
		chatId = getIntent().getLongExtra("_id", 0);
		fromChat = getIntent().getIntExtra("from_chat", 0);
		
		// A history chat opened in mode 0 is shown alone, as in mode 1, instead of querying the
		// database.
		if (fromChat == 0 && chat.isMsgHistory){// 来自于查看更多聊天记录的
			fromChat = 1;
		}

		initPager();

		// 获取图片加载到控件
		loadAlbum();
		// 统计
		AnalyticsTracker.trackPage("3385-4.4.1-查看聊天图片页");
	}

	/**
	 * 加载控件
	 */
	private void initPager() {
		// 图库控件
		pager = (FaultViewPager) findViewById(R.id.vp_chat_album);
		pager.setOnPageChangeListener(pageListener);
	}

	/**
	 * 获取图片加载到控件
	 */
	private void loadAlbum() {
		switch (fromChat) {
		// 从数据库查询图片
		case 0:
			// From API 11 the task runs on the shared thread pool rather than the default serial
			// executor, so it is not queued behind other AsyncTasks.
			if (Build.VERSION.SDK_INT >= 11) {
				new ImageQueryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);	
			} else{
				new ImageQueryTask().execute();
			}
			break;
			
		// 只显示当前图片
		case 1:
			List<Chat> cs = new ArrayList<Chat>();
			cs.add(chat);
			// The cast holds because cs is created as an ArrayList.
			PictureAdapter adapter = new PictureAdapter((ArrayList<Chat>) cs,
					this);
			pager.setAdapter(adapter);
			break;
		
		// 多张图片地址以逗号分隔
		case 2:
			List<Chat> manys = new ArrayList<Chat>();
			if (!StringUtils.isEmpty(chat.dataname)) {
				// For example, a dataname of "a.jpg,b.jpg,c.jpg" gives three pages whose message
				// holds each entry, count becomes 3, and a chatId of 1 opens on b.jpg. Each
				// generated Chat has an empty dataname and isComMsg 1, so bindItem loads it from
				// message as a network image. An empty dataname leaves the pager with no pages.
				String paths[] = chat.dataname.split(",");
				count = paths.length;
				for (int i = 0; i < paths.length; i++) {
					Chat c = new Chat();
					c._id = i;
					c.dataname = "";
					c.isComMsg = 1;
					c.message = paths[i];
					manys.add(c);
				}
			}
			PictureAdapter adapterSql = new PictureAdapter((ArrayList<Chat>) manys,
					this);
			pager.setAdapter(adapterSql);
			pager.setCurrentItem((int) chatId);
			break;
		}
	}

	/**
	 * 异步查询聊天图片库
	 */
	private class ImageQueryTask extends AsyncTask<String, Void, List<Chat>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<Chat> doInBackground(String... params) {
			List<Chat> chatList = null;
			try {
				// The DbManager is fetched lazily on first use, on the worker thread.
				if(dbManager == null){
					dbManager = mApp.getDbManager();
				}
				// Any exception leaves chatList null, which onImagesLoaded treats the same as no
				// images.
				chatList = dbManager.queryChats("img" , chat.user_key);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			return chatList;
		}

		@Override
		protected void onPostExecute(final List<Chat> result) {
			onImagesLoaded(result);
			super.onPostExecute(result);
		}

		
		protected void onImagesLoaded(final List<Chat> result){
			// 有数据
			if (result != null && result.size() > 0) {
				// The loop does not break, so if several rows share chatId the last one wins; with
				// no match the viewer opens on the first image.
				for (int i = 0; i < result.size(); i++) {
					if (chatId == result.get(i)._id) {
						currentIndex = i;
					}
				}
				showImages(result);
			} 
			// 没有数据
			else {
				// With no images the viewer closes immediately.
				finish();
			}
		}
	};
	
	/**
	 * 显示图片
	 * 
	 * @param result
	 */
	private void showImages(final List<Chat> result) {
		count = result.size();
		PictureAdapter adapter = new PictureAdapter((ArrayList<Chat>) result, this);
		pager.setAdapter(adapter);
		pager.setCurrentItem(currentIndex);
	}

	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * 查看图片的适配器
	 */
	class PictureAdapter extends PagerAdapter {

		private Context context;
		private LayoutInflater inflater;
		// 图片数据
		private ArrayList<Chat> chats;

		/**
		 * 图片库
		 * 
		 * @param list
		 * @param context
		 */
		public PictureAdapter(ArrayList<Chat> list, Context context) {
			super();
			this.chats = list;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return chats.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = inflater.inflate(R.layout.chat_pic_album_item, null);
			// 图片
			LazyZoomImageView imgView = (LazyZoomImageView) view
					.findViewById(R.id.iv_chat_pic_album_item);
			// 进度条
			LinearLayout pb = (LinearLayout) view
					.findViewById(R.id.ll_chat_pic_album_item_pb);

			// 保存图片的按钮
			ImageView ivStorage = (ImageView) view
					.findViewById(R.id.iv_storage_pic);
			bindItem(imgView, pb, ivStorage, position);
			container.addView(view);

			// Returning the page View itself as the key object is what isViewFromObject compares
			// against, and destroyItem removes that same view.
			return view;
		}

		private void bindItem(LazyZoomImageView imgView,
				LinearLayout pb, ImageView ivStorage, int position) {
			Chat chat = chats.get(position);

			String path = null;
			// The stored path is first mapped from ChatStorage's source directory to its target
			// directory. If no regular file exists at the mapped path, the original dataname is
			// used instead.
			if (!StringUtils.isEmpty(chat.dataname)) {
				path = chat.dataname.replace(ChatStorage.getInstance().getSourcePath(), ChatStorage.getInstance().getTargetPath());
				File file = new File(path);
				if (!file.isFile() || !file.exists()) {
					path = chat.dataname;
				}
			} else {
				path = chat.dataname;
			}

			if (chat != null) {
				// Own images outside history show the local file, or message as a URL when there
				// is no path. The save button is enabled immediately when there is a local path.
				if (chat.isComMsg == 0 && !chat.isMsgHistory) {
					// 没有本地图片，加载网络图片
					if (StringUtils.isEmpty(path)) {
						com.alnevan.app.utils.ImageLoader.display(chat.message, imgView,
								R.drawable.chat_pic_qipao);
					} 
					// 加载本地图片
					else {
						// The mapped path is decoded, but for files over 1 MiB decodeBitmap
						// decodes the original dataname instead.
						Bitmap bitmap = decodeBitmap(path,
								chat.dataname);
						imgView.setImageBitmap(bitmap);
					}

					ivStorage.setVisibility(StringUtils.isEmpty(path) ? View.GONE : View.VISIBLE);
					final String path1 = path;
					ivStorage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showSavePopup(null, path1);
						}
					});
					
					imgView.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {

							if (!StringUtils.isEmpty(path1)) {
								showSavePopup(null, path1);
							}
							return true;
						}

					});
					
					imgView.setOnViewSingleTapUpListerner(new ZoomImageView.SingleTapListener() {
						
						@Override
						public void onSingleTapUp() {
							exit();
						}
					});

					pb.setVisibility(View.GONE);
				} else if("fail".equals(chat.dataname)){
					// 图片加载失败
					Bitmap bitmap = decodeBitmap(null, null);
					imgView.setImageBitmap(bitmap);
					imgView.setZoomable(false);
					
					pb.setVisibility(View.GONE);
				} else {
					// For any other chat, a non-empty dataname is decoded and shown first; an
					// empty one shows the placeholder and hides the progress bar.
					if (!StringUtils.isEmpty(chat.dataname)) {
						Bitmap bitmap = decodeBitmap(chat.dataname,
								chat.dataname);
						imgView.setImageBitmap(bitmap);
					} else {
						pb.setVisibility(View.GONE);
						Bitmap bitmap = decodeBitmap(null, null);
						imgView.setImageBitmap(bitmap);

					}
					// The message then decides the final state. "fail" or an empty message leaves
					// the placeholder with no progress bar. A URL shows the placeholder, replacing
					// any bitmap set just above, and starts a network load.
					if ("fail".equals(chat.message)) {
						Bitmap bitmap = decodeBitmap(null, null);
						imgView.setImageBitmap(bitmap);
						pb.setVisibility(View.GONE);
					} else if (!StringUtils.isEmpty(chat.message)) {
						// The tag records which URL this view expects, so onLoadingComplete can
						// ignore a result that belongs to an earlier binding of the view.
						imgView.setTag(chat.message);
						final String messageUrl = chat.message;
						Bitmap bitmap = decodeBitmap(null, null);
						imgView.setImageBitmap(bitmap);
						ImageLoader.getInstance().loadImage(messageUrl,
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(
											String imageUri, View view) {
										Bitmap bitmap = decodeBitmap(null, null);
										imgView.setImageBitmap(bitmap);
									}

									@Override
									public void onLoadingFailed(
											String imageUri, View view,
											FailReason failReason) {
										Bitmap bitmap = decodeBitmap(null, null);
										imgView.setImageBitmap(bitmap);
										pb.setVisibility(View.GONE);
									}

									@Override
									public void onLoadingComplete(
											final String imageUri, View view,
											final Bitmap loadedImage) {
										pb.setVisibility(View.GONE);
										// Only when the tag still matches the loaded URI is the
										// bitmap shown. Its save actions then pass the in-memory
										// bitmap rather than a file path.
										if (ivStorage != null
												&& imgView.getTag() != null
												&& imgView.getTag().equals(
														imageUri)) {
											imgView.setImageBitmap(loadedImage);
											ivStorage.setVisibility(View.VISIBLE);
											ivStorage
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															showSavePopup(
																	loadedImage,
																	null);
														}
													});

											imgView.setOnLongClickListener(new View.OnLongClickListener() {
												@Override
												public boolean onLongClick(
														View v) {

													showSavePopup(loadedImage,
															null);
													return true;
												}

											});
											
											imgView.setOnViewSingleTapUpListerner(new ZoomImageView.SingleTapListener() {
												
												@Override
												public void onSingleTapUp() {
													exit();
												}
											});
										}
									}

									@Override
									public void onLoadingCancelled(
											String imageUri, View view) {
									}
								});
					} else {
						Bitmap bitmap = decodeBitmap(null, null);
						imgView.setImageBitmap(bitmap);
						pb.setVisibility(View.GONE);

					}
				}
			} else {
				Bitmap bitmap = decodeBitmap(null, null);
				imgView.setImageBitmap(bitmap);
			}
		}

		/**
		 * 转换bitmap
		 * 
		 * @param path
		 * @return
		 */
		private Bitmap decodeBitmap(String path, String path2) {
			Bitmap bpout = null;
			// An empty path yields the placeholder. For an existing file larger than 1,048,576
			// bytes, path2 is decoded instead of path: a 2,000,000-byte file switches to path2,
			// while a 500,000-byte file is decoded from path itself. A missing file, or any
			// exception, also yields the placeholder. A file that BitmapFactory cannot decode
			// returns null.
			if (StringUtils.isEmpty(path)) {
				bpout = loadingPlaceholder();
			} else {
				File file = new File(path);
				try {
					if (file.exists()) {
						// 文件过大
						if (file.length() > (1024 * 1024)) {
							bpout = BitmapFactory.decodeFile(path2);
						} else {
							bpout = BitmapFactory.decodeFile(path);
						}

					} else {
						file.delete();
						bpout = loadingPlaceholder();
					}
				} catch (Exception e) {
					bpout = loadingPlaceholder();
				}
			}

			return bpout;
		}

		/**
		 * 默认加载图
		 * 
		 * @return
		 */
		private Bitmap loadingPlaceholder() {
			Drawable drawable = getResources().getDrawable(
					R.drawable.detail_loading_bg);
			Bitmap loadingBitmap = null;
			if (drawable != null) {
				int width = drawable.getIntrinsicWidth();
				int height = drawable.getIntrinsicHeight();
				// Drawables that are not fully opaque need the alpha channel of ARGB_8888; opaque
				// ones fit in the smaller RGB_565.
				Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565;
				// The bitmap takes the drawable's intrinsic size, and the drawable is drawn onto
				// it at those bounds.
				loadingBitmap = Bitmap.createBitmap(width, height, config);
				Canvas canvas = new Canvas(loadingBitmap);
				drawable.setBounds(0, 0, width, height);
				drawable.draw(canvas);
			}
			return loadingBitmap;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * 弹出框
	 */
	private void showSavePopup(final Bitmap loadedImage, final String path1) {
		// Callers pass either a loaded bitmap with a null path or a file path with a null bitmap.
		// Both are handed unchanged to saveImage, which prefers the bitmap.
		View popContent = LayoutInflater.from(mContext).inflate(
				R.layout.chat_storage_pic_pop, null);
		final PopupWindow popup = new PopupWindow(popContent,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		TextView btnStorage = (TextView) popContent
				.findViewById(R.id.tv_storage);
		TextView btnCancel = (TextView) popContent
				.findViewById(R.id.tv_negative);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popup.dismiss();
			}
		});

		btnStorage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveImage(loadedImage, path1);
				popup.dismiss();
			}
		});

		// A background drawable together with focusability lets a back press or an outside tap
		// dismiss the popup. That in turn runs the dismiss listener, which restores full window
		// opacity.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setFocusable(true);

		// The activity window is dimmed to 60% opacity while the popup is shown.
		setWindowAlpha(0.6f);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				setWindowAlpha(1.0f);
			}
		});

		popup.showAtLocation((View) findViewById(R.id.vp_chat_album), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				0);

	}

	/**
	 * 保存图片
	 * @param loadedImage
	 * @param path1
	 */
	private void saveImage(Bitmap loadedImage, String path1) {

		// The MediaStore row is inserted before the content is written (without the file path,
		// which the media store no longer lets apps set). A loaded bitmap is saved if present,
		// otherwise the file at path1 is copied. The scan broadcast is sent whether or not the
		// write succeeded.
		File file = FileUtils.createImageFile();
		if (file != null) {
			// 更新缓存文件
			ContentResolver cr = this.getContentResolver();
			// The initial capacity of 4 matches the four columns put below.
			ContentValues values = new ContentValues(4);
			values.put(MediaStore.Images.Media.TITLE, file.getName());
			values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
			values.put(MediaStore.Images.Media.DATE_TAKEN,
					System.currentTimeMillis());
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					values);
			boolean b = false;
			if (loadedImage != null) {
				b = FileUtils.saveBitmap(loadedImage, file);
			} else {
				b = FileUtils.copyFile(path1, file);
			}
			// The image is streamed into the MediaStore entry only after the local file was
			// written. If either step fails, the inserted row is deleted so no empty gallery entry
			// remains.
			if (b && uri != null) {
				b = copyToUri(cr, file, uri);
			}
			if (!b && uri != null) {
				cr.delete(uri, null, null);
			}
			// When insert returned null, success depends only on the local file write.
			if (b) {
				toast("保存成功");
			} else {
				toast("保存失败");
			}
			Intent intent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(file));
			this.sendBroadcast(intent);
		} else {
			toast("保存失败");
		}

	}

	/**
	 * Returns false if the resolver gives no stream or opening it throws IOException; otherwise it
	 * returns the result of FileUtils.copyFile into that stream.
	 */
	private boolean copyToUri(ContentResolver cr, File file, Uri uri) {
		try {
			OutputStream out = cr.openOutputStream(uri);
			return out != null && FileUtils.copyFile(file.getPath(), out);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * alpha ranges from 0, fully transparent, to 1, fully opaque, and applies to the whole
	 * activity window.
	 */
	private void setWindowAlpha(float percent) {
		WindowManager.LayoutParams attributes = getWindow()
				.getAttributes();
		attributes.alpha = percent;
		getWindow().setAttributes(attributes);
	}
}
