/*
 * Shows the user's reward-point tasks, grouped by category, and lets each task row expand to
 * reveal its details. Each time the screen resumes, TaskLoadTask sends a query with the user id
 * and current city in the background; on success the groups are reordered so a fully completed
 * "新手任务" group sinks to the end, then rebuilt as inflated views inside a LinearLayout held in a
 * ScrollView. firstLoad chooses between the base-class progress view and a loading dialog for the
 * wait. Row expansion is tracked by expandedView so that at most one detail area stays open.
 * animationEnabled makes taps that arrive during a running expand/collapse animation be ignored.
 */
package com.alnevan.app.activity.my;

import com.alnevan.app.activity.kgh.CurrentCity;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.activity.BaseActivity;
import com.alnevan.app.activity.my.bean.TaskBean;
import com.alnevan.app.activity.my.bean.TaskListResponse;
import com.alnevan.app.model.TaskGroup;
import com.alnevan.app.model.TaskQueryResult;
import com.alnevan.app.entity.db.CityInfo;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.utils.AnalyticsTracker;
import com.alnevan.app.utils.AppConstants;
import com.alnevan.app.utils.AppSettings;
import com.alnevan.app.utils.ImageLoader;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.ToastUtils;
import com.alnevan.app.view.CollapseAnimation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * initUserId must run before the first load, because the background query reads userId; onCreate
 * does this and onResume then starts the load.
 */
public class JFSCTaskListActivity extends BaseActivity {
	/** 用户id */
	private String userId;
	/** 是否首次加载 */
	private Boolean firstLoad;
	/** 任务加载异步 */
	private TaskLoadTask taskLoadTask;
	/** 任务列表视图元素 */
	private LinearLayout taskListLayout;
	/** 布局填充器 */
	private LayoutInflater inflater;
	/** 可显示委托二手房房源任务的城市名称 */
	final String[] cityNames = { "北京", "上海", "广州", "成都", 
			"武汉","杭州","深圳","天津",	"南京", "苏州",
			"重庆","南宁", "长沙", "昆明","石家庄","东莞", "南昌", "福州",
			"郑州", "西安","珠海","青岛","无锡","大连","沈阳","济南","长春",
			"厦门" };
	/** 滚动视图 */
	private ScrollView scrollLayout;
	/** 条目容器 */
	private List<TaskItemHolder> itemHolders = new ArrayList<TaskItemHolder>();
	/** 动画是否可执行 */
	private boolean animationEnabled = true;
	/** 展开中的条目 */
	private View expandedView;
	/** 任务组集合 **/
	private ArrayList<TaskGroup<TaskBean, TaskBean>> groupList = new ArrayList<TaskGroup<TaskBean, TaskBean>>();

	/**
	 * Created only for loads after the first successful one; onPause dismisses and nulls it so a
	 * paused screen does not keep a dialog on top.
	 */
	Dialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.my_jfsc_main, 3);
		AnalyticsTracker.trackPage("3385-8.2-我的-任务列表");
		setHeaderBar("任务中心");
		// 初始化用户信息
		initUserId();
		// 初始化视图对象
		initViews();
	}

	/**
	 * Setting firstLoad back to true makes the retried load show the base-class progress view
	 * instead of the dialog, matching the state before any success.
	 */
	@Override
	protected void handleOnClickProgress() {
		firstLoad = true;
		refreshTasks();
	}

	@Override
	protected void onResume() {
		// Loading here rather than in onCreate means task statuses are fetched again on every
		// return to this screen, for example after finishing a task elsewhere.
		super.onResume();
		// 刷新任务
		refreshTasks();
	}

	@Override
	protected void onPause() {
		// A task cancelled with cancel(true) never reaches onPostExecute, so the dialog it would
		// have dismissed is dismissed directly below.
		super.onPause();
		// 任务停止
		if(null!=taskLoadTask&&taskLoadTask.getStatus() == AsyncTask.Status.RUNNING)
			taskLoadTask.cancel(true);
		if(loadingDialog!=null&&loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		loadingDialog=null;
	}

	// 刷新任务
	private void refreshTasks()
	{
		// 任务加载
		loadTasks();
	}

	// 任务加载
	private void loadTasks()
	{
		// 清理存在任务
		if (null!=taskLoadTask&&taskLoadTask.getStatus() == AsyncTask.Status.PENDING)
		{
			// Only a task that has not yet started is cancelled; a running one is left to finish,
			// and the new task is started regardless.
			taskLoadTask.cancel(true);
		}

		// 创建新的任务
		taskLoadTask = new TaskLoadTask();
		taskLoadTask.execute();
	}

	// 初始化用户信息
	private void initUserId()
	{
		// 用户信息存储
		if (CKghApp.getInstance().getUserInfo() != null)
			userId = CKghApp.getInstance().getUserInfo().userid;
		else
			userId = "";

		// 首次加载
		firstLoad = true;
	}

	// 初始化视图对象
	private void initViews()
	{
		// 布局填充器
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		scrollLayout = (ScrollView) findViewById(R.id.scrolllayout);
		taskListLayout = (LinearLayout) findViewById(R.id.introduction_base_layout);
	}

	private class TaskLoadTask extends AsyncTask<String, Void, TaskQueryResult<TaskBean, TaskListResponse, TaskBean>>
	{

		@Override
		protected TaskQueryResult<TaskBean, TaskListResponse, TaskBean> doInBackground(String... params)
		{
			// Stays null when the query throws, and onPostExecute treats null as a failed load.
			TaskQueryResult<TaskBean, TaskListResponse, TaskBean> resule = null;
			try
			{

				Map<String, String> mapParams = new HashMap<String, String>();
				// userId is an empty string when no user is logged in, so the request is still
				// sent without a user.
				mapParams.put("messagename", "getJiFenTaskFuture");
				mapParams.put("userid", userId);
				mapParams.put("city", CurrentCity.getCityName());
				// Group headers and list items are both parsed as TaskBean, so a category row and
				// a task row share one class and only CategoryName or the task fields are read
				// from each.
				resule = ApiClient.queryGroupedList(mapParams, // parament
						"Item", // tabname
						"Task", // listname
						null, // groupListName
						TaskBean.class, // type1
						TaskBean.class, // type2
						TaskListResponse.class, // jsonType
						null, // jsonName
						"",
						"sf2014.jsp");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return resule;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// 进度条
			if(firstLoad){
				onPreExecuteProgress();
			}else{
				loadingDialog = ToastUtils.showLoadingDialog(mContext);
			}
		}

		@Override
		protected void onPostExecute(TaskQueryResult<TaskBean, TaskListResponse, TaskBean> result)
		{
			super.onPostExecute(result);
			try
			{
				//非首次加载检测isShowing
				if(!firstLoad&&null!=loadingDialog&&loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				// 返回数据检查
				boolean returnFlag = true;
				// A load fails when the result is null or its Message contains "ERROR"; an empty
				// or null Message counts as success. For example, a Message of "ERROR timeout"
				// fails, and "" passes.
				if (null == result)
				{
					returnFlag = false;
				}
				// 网络返回异常
				else if (!StringUtils.isNullOrEmpty(result.bean.Message))
				{
					if (result.bean.Message.contains("ERROR"))
						returnFlag = false;
				}
				// 数据有效性检查
				if (returnFlag)
				{
					// 隐藏进度狂
					onPostExecuteProgress();
					
					//----解析任务数据,生成任务视图---//
					ArrayList<TaskGroup<TaskBean, TaskBean>> returnGroupList = result.getNewQueryList();
					// The field list is cleared and refilled rather than replaced, so it keeps the
					// same list object across reloads.
					groupList.clear();
					groupList.addAll(returnGroupList);
					if(groupList==null||groupList.size()<0){
						return;
					}
					groupList = moveNewbieGroupToEnd(groupList);
					// After the views are built, firstLoad becomes false, so every later refresh
					// uses the loading dialog.
					buildTaskList(groupList);
					//第一次加载非空判断调用
					firstLoad=false;
				}
				else
				{
					// Reached for a null result or an "ERROR" message; the list views from any
					// earlier load stay as they were.
					onExecuteProgressError();
						
				}
			}
			catch (Exception e)
			{
				// A runtime failure while building views, such as a non-numeric Reward, ends up
				// here and leaves the list partly built.
				e.printStackTrace();
			}
		}
	}
	

	/**
	 * 判断新手任务是否已经全部完成,如果完成则移动到集合的最后
	 * 
	 * @param NewbieGroupList
	 * @return 调整后的任务组集合
	 */
	private ArrayList<TaskGroup<TaskBean, TaskBean>> moveNewbieGroupToEnd(ArrayList<TaskGroup<TaskBean, TaskBean>> NewbieGroupList)
	{
		// Only a group whose header CategoryName exactly equals this string is checked; all other
		// groups keep their order.
		String newbie = "新手任务";
		for (int i = 0; i < NewbieGroupList.size(); i++)
		{
			if (!NewbieGroupList.get(i).getBean().CategoryName.equals(newbie))
			{
				continue;
			}
			int flag = 0;
			ArrayList<TaskBean> taskBeansList = NewbieGroupList.get(i).getList();
			for (int j = 0; j < taskBeansList.size(); j++)
			{
				
				if (taskBeansList.get(j).Status.equals("1"))
					flag++;
			}
			// The group moves to the end when every item has Status "1". For example, [新手任务, A, B]
			// with all newbie tasks done becomes [A, B, 新手任务]. An empty group also matches,
			// because a count of 0 equals a size of 0.
			if (flag == taskBeansList.size())
			{
				TaskGroup<TaskBean, TaskBean> preFirstTaskBeanList = NewbieGroupList.remove(i);
				NewbieGroupList.add(NewbieGroupList.size(), preFirstTaskBeanList);
			}
		}
		return NewbieGroupList;
	}
	
	/**
	 *  构建任务列表
	 * @param groupList 任务组
	 */
	private void buildTaskList(ArrayList<TaskGroup<TaskBean, TaskBean>> groupList)
	{
		// A fresh holder list replaces the old one, so toggleItem only searches rows from the
		// latest build.
		itemHolders = new ArrayList<TaskItemHolder>();
		List<String> list = Arrays.asList(cityNames);
		CityInfo defaultCity = CKghApp.getInstance().getCityManager().getCityInfo();
		// Clearing the container first keeps repeated loads from stacking duplicate rows.
		taskListLayout.removeAllViews();
		for (int i = 0; i < groupList.size(); i++)
		{
			TaskBean taskGroupBean = groupList.get(i).getBean();
			// Inflating with attachToRoot false applies the container's layout params without
			// adding the view; it is added explicitly below.
			View titleView = inflater.inflate(R.layout.my_jfsc_title, taskListLayout, false);
			TextView categoryName = (TextView)titleView.findViewById(R.id.task_category);
			categoryName.setText(taskGroupBean.CategoryName);
			taskListLayout.addView(titleView);

			ArrayList<TaskBean> taskBeans = groupList.get(i).getList();
			for (int j = 0; j < taskBeans.size(); j++)
			{
				View titleLayout = inflater.inflate(R.layout.my_jfsc_item, taskListLayout, false);
				// 根据数据设置样式
				final TaskBean bean = taskBeans.get(j);
				// The task named "委托二手房房源" is shown only when the current city's cn_city appears
				// in cityNames. A skipped task gets no view and no holder, so it is never part of
				// expand or collapse.
				if (bean.TaskName.equals("委托二手房房源"))//选择指定城市
				{
					if (!list.contains(defaultCity.cn_city))//不在指定城市的不能显示
						continue;
				}
				bindTaskView(bean, titleLayout);
				taskListLayout.addView(titleLayout);
				
				// 初始化条目对象
				TaskItemHolder itemHolder = new TaskItemHolder();

				// viewtitle is the tappable header and viewlayout is the collapsible detail area;
				// toggleItem casts these by child position, so they must keep their layout
				// structure.
				View titleV = titleLayout.findViewById(R.id.viewtitle);
				View v1 = titleLayout.findViewById(R.id.viewlayout);
				itemHolder.setTitleView(titleV);
				itemHolder.setLayoutView(v1);

				// 设置条目组件
				itemHolders.add(itemHolder);
			}
		}

		// 绑定条目展开折叠点击事件
		bindItemClicks(itemHolders);
	}
	
	// 绑定任务视图
	private void bindTaskView(final TaskBean bean, View titleLayout)
	{
		// 图片
		if (!StringUtils.isNullOrEmpty(bean.TaskImage))
		{
			ImageView taskImage = (ImageView) titleLayout.findViewById(R.id.img);
			// The image URL is requested at 60×60, with bk_my_task_default as the placeholder
			// image.
			ImageLoader.display(StringUtils.resizeImageUrl(bean.TaskImage, 60, 60), taskImage, R.drawable.bk_my_task_default);
		}

		// 任务名称
		if (!StringUtils.isNullOrEmpty(bean.TaskName))
		{
			TextView taskName = (TextView) titleLayout.findViewById(R.id.tv_task_name);
			taskName.setText(bean.TaskName);
		}

		// 积分
		int rewardInt = StringUtils.isNullOrEmpty(bean.Reward) ? 0 : Integer.parseInt(bean.Reward);
		// Reward is parsed with Integer.parseInt, so a non-numeric value throws. A value of 0 or
		// below leaves the reward text as the layout default.
		if (rewardInt > 0)
		{
			TextView taskReward = (TextView) titleLayout.findViewById(R.id.tv_task_reward);
			taskReward.setText("奖励" + bean.Reward + "积分");
		}

		// 任务说明
		if (!StringUtils.isNullOrEmpty(bean.Description))
		{
			TextView description = (TextView) titleLayout.findViewById(R.id.task_info_content);
			description.setText(bean.Description);
		}

		// 领取任务按钮状态和按钮功能
		Button go = (Button) titleLayout.findViewById(R.id.btn_go);
		// Status "1" shows a disabled "已完成" button, "0" "可领取" and "-1" "去完成". Any other value
		// keeps the layout's default button, which stays enabled.
		if (bean.Status.equals("1"))
		{
			go.setText("已完成");
			go.setTextColor(getResources().getColor(R.color.jfsc_n));
			go.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_jfsc_n));
			go.setEnabled(false);
		}
		else if (bean.Status.equals("0"))
		{
			go.setText("可领取");
			go.setTextColor(getResources().getColor(R.color.jfsc_c));
			go.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_jfsc_c));
		}
		else if (bean.Status.equals("-1"))
		{
			go.setText("去完成");
			go.setTextColor(getResources().getColor(R.color.jfsc_y));
			go.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_jfsc_y));
		}
		// 任务详情获取点击事件
		titleLayout.findViewById(R.id.btn_go).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The activity is passed as the Context, so any page launched from a task starts
				// from this screen.
				handleTaskClick(v, JFSCTaskListActivity.this, bean);
			}
		});
	}
	
	/**
	 * 绑定条目展开折叠点击事件
	 * 
	 * @param list
	 *            条目容器集合
	 */
	private void bindItemClicks(List<TaskItemHolder> list)
	{
		final List<TaskItemHolder> itemHolders = list;

		// 绑定点击事件
		for (TaskItemHolder holder : itemHolders)
		{
			// 获取展开和折叠按钮
			final View titleView = holder.getTitleView();
			final View itemLayoutView = holder.getLayoutView();

			// The header and the detail area both toggle the same pair, so tapping an open detail
			// area also collapses it.
			titleView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// 条目展开折叠
					toggleItem(titleView, itemLayoutView);
				}
			});

			itemLayoutView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// 条目展开折叠
					toggleItem(titleView, itemLayoutView);
				}
			});
		}
	}

	/**
	 * Opening rotates the arrow from 0 to 180 degrees and closing from 180 back to 0; fillAfter
	 * keeps the final angle after the 300 ms run.
	 */
	protected void rotateArrow(ImageView indicatorView, ImageView mapView, Boolean open)
	{
		float degrees = 180f;
		float fromDegrees = !open ? degrees : 0f;
		float toDegrees = open ? degrees : 0f;
		// Both pivots are 0.5 of the view's own size, so the arrow turns about its center.
		RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(300);
		animation.setFillAfter(true);
		indicatorView.setAnimation(animation);
		indicatorView.startAnimation(animation);
		if (open)
		{
			// INVISIBLE rather than GONE keeps this image's space while it is hidden, so the
			// header does not shift.
			mapView.setVisibility(View.VISIBLE);
		}
		else
		{
			mapView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 展开或折叠条目
	 */
	@SuppressLint("NewApi")
	private void toggleItem(View titleView, View toggleView)
	{
		if (animationEnabled)
		{
			// 定义展开折叠动画
			CollapseAnimation animation = new CollapseAnimation(toggleView, 300);

			// 动画显示
			if (animation.willExpand())
			{
				// The header must be a RelativeLayout whose child 1 holds the arrow ImageView at
				// index 1, and whose child 0 holds another ImageView at index 1. Reordering
				// my_jfsc_item breaks these casts.
				RelativeLayout indicatorLayout = (RelativeLayout) titleView;
				RelativeLayout indicatorRightLayout = (RelativeLayout) indicatorLayout.getChildAt(1);
				ImageView indicatorView = (ImageView) indicatorRightLayout.getChildAt(1);

				// Expanding tapped row B while row A is open: expandedView is A, not B, so the
				// recursive call below collapses A. That call takes the collapse branch, finds A's
				// header through itemHolders and clears expandedView, and then expandedView
				// becomes B.
				RelativeLayout mapLayout = (RelativeLayout) indicatorLayout.getChildAt(0);
				ImageView mapView = (ImageView) mapLayout.getChildAt(1);

				// 动画旋转图标
				rotateArrow(indicatorView, mapView, true);

				// 判断展开状态
				if (null == expandedView)
				{
					// 默认为首次显示视图
					expandedView = toggleView;
				}
				else if (expandedView == toggleView)
				{
					// 关闭展开条目
					expandedView = null;
				}
				else
				{
					// 收起原先展开的条目
					toggleItem(titleView, expandedView);

					// 记录当前展开的条目
					expandedView = toggleView;
				}
			}
			else
			{
				// 关闭原先展开的条目
				for (TaskItemHolder holder : itemHolders)
				{
					// 判断展开状态
					if (expandedView == holder.getLayoutView())
					{
						// 收起条目
						RelativeLayout indicatorLayout = (RelativeLayout) holder.getTitleView();
						RelativeLayout indicatorRightLayout = (RelativeLayout) indicatorLayout.getChildAt(1);
						ImageView indicatorView = (ImageView) indicatorRightLayout.getChildAt(1);

						RelativeLayout mapLayout = (RelativeLayout) indicatorLayout.getChildAt(0);
						ImageView mapView = (ImageView) mapLayout.getChildAt(1);

						// 动画旋转
						rotateArrow(indicatorView, mapView, false);

						// 收起条目后，清空记录
						if (expandedView == holder.getLayoutView())
						{
							expandedView = null;
						}
					}
				}
			}

			// 启动动画
			toggleView.startAnimation(animation);

			// 注册动画监听
			animation.setAnimationListener(animationListener);
		}
		else
		{
			// A tap during a running animation is dropped, leaving both the row and expandedView
			// unchanged.
			Log.d("JFSCTaskListActivity", "can't play animation");
		}
	}
	
	/**
	 * 动画监听类
	 */
	Animation.AnimationListener animationListener = new Animation.AnimationListener()
	{
		/** 停止动画 */
		@SuppressLint("NewApi")
		@Override
		public void onAnimationEnd(Animation animation)
		{
			// 更新状态
			animationEnabled = true;
			
			// 滚动视图优化处理
			if (expandedView != null)
			{
				// 保证展开区域优先显示
				int arrayOfInt[] = new int[2];

				// 获取展开区域
				expandedView.getLocationOnScreen(arrayOfInt);

				// 判断展开视图是否显示不全，如果是，则滚动超出的距离
				int delta = arrayOfInt[1] + expandedView.getHeight() - AppSettings.screenHeight;

				// 滚动视图
				if (delta > 0)
				{
					delta = delta < 0 ? 0 : delta;
					// Scrolls just far enough to show the bottom of the expanded area. For
					// example, a top at y=1500 with a height of 400 on an 1800-pixel screen gives
					// a delta of 100, so the view scrolls by 100.
					scrollLayout.smoothScrollBy(0, delta);
				}
			}
		}

		/** 重复动画 */
		@Override
		public void onAnimationRepeat(Animation animation)
		{

		}

		// Blocks further toggles until onAnimationEnd sets the flag back to true.
		@Override
		public void onAnimationStart(Animation animation)
		{
			// 更新状态
			animationEnabled = false;
		}
	};


	/**
	 * 任务项目容器
	 */
	private class TaskItemHolder
	{
		/**
		 * titleView receives taps and carries the arrow icons. layoutView is the area that expands
		 * and collapses, and it is what expandedView is compared against.
		 */
		private View titleView;
		private View layoutView;

		public View getLayoutView()
		{
			return layoutView;
		}

		public View getTitleView()
		{
			return titleView;
		}

		public void setLayoutView(View v)
		{
			layoutView = v;

		}

		public void setTitleView(View v)
		{
			titleView = v;
		}
	}
	
	private void jumpToTaskPage(Context context, TaskBean bean)
	{
		// Chooses the target by the JumpPage string; every branch that launches something also
		// records a click event named after the task.
		if(bean.JumpPage.equals("MyCount"))
		{
			AnalyticsTracker.trackEvent("3385-8.2.2-积分任务", "点击", bean.TaskName);
			Intent jumpintent = new Intent();
			// "MyCount" opens the account screen using an explicit activity class.
			jumpintent.setClass(context, MyAcountActivity.class);
			context.startActivity(jumpintent);
		}
		else if (bean.JumpPage.equals("WenDaHome"))
		{
			AnalyticsTracker.trackEvent("3385-8.2.2-积分任务", "点击", bean.TaskName);
			context.startActivity(new Intent());
		}
		else if (bean.JumpPage.equals("WenDaDailyList"))
		{
			AnalyticsTracker.trackEvent("3385-8.2.2-积分任务", "点击", bean.TaskName);
			context.startActivity(new Intent());
		}
		else if (bean.JumpPage.equals("XfWaitComments"))
		{

		}
		else if (bean.JumpPage.equals("EsfEntrustRelease"))

		{
			AnalyticsTracker.trackEvent("3385-8.2.2-积分任务", "点击", bean.TaskName);
			Intent jumpintent = new Intent();
			CityInfo city = CKghApp.getInstance().getCityManager().getCityInfo();
			if (city == null)
			{
			}
			else if ("1".equals(city.isLuodi))// 是否是落地城市
			{
				boolean isnoLuodiXf = "0".equals(city.isXFLuodi);// 是否是新房非落地城市，是为true
				if (isnoLuodiXf)
				{
				}
				else
				{
				}
			}
			else
			{
			}
			context.startActivity(jumpintent);
		}
		else if (bean.JumpPage.equals("ZfRentManner"))
		{
		}
		// This check is separate from the chain above, so "WenDaRecommendList" is tested after it
		// and only records the event.
		if(bean.JumpPage.equals("WenDaRecommendList"))
		{
			AnalyticsTracker.trackEvent("3385-8.2.2-积分任务", "点击", bean.TaskName);
		}
	}

	private void handleTaskClick(View view, Context context, TaskBean bean)
	{
		// Status "-1" opens the task's page and "0" claims it; "1", any other value and a null
		// Status do nothing.
		if ("-1".equals(bean.Status)) //完成任务
		{
			try {
				jumpToTaskPage(context, bean);
			} catch (android.content.ActivityNotFoundException e) {
				// 这几个任务页没有指定页面
				e.printStackTrace();
			}
		}
		else if ("0".equals(bean.Status)) //领取任务
		{
			handleTaskPending(view, bean);
		}
	}

	private void handleTaskPending(View view, TaskBean bean)
	{
	}
}
