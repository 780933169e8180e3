/*
 * Shows another chat participant's profile, fetched by username through ApiClient's "GetIMInfo"
 * message, and offers actions to open their shop page or start a chat with them. onCreate reads
 * agentId, username, city and chatClass from the intent before initViews runs, because the shop
 * entry's visibility depends on them. ProfileTask runs the request off the main thread. Its
 * applyProfile step fills the views and overwrites agentName, agentId and city, which the click
 * listener later puts into the outgoing intents. The task is cancelled in onDestroy.
 */
package com.alnevan.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.chat.ChatActivity;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.entity.AgentProfile;
import com.alnevan.app.utils.ImageLoader;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.AnalyticsTracker;
import com.alnevan.app.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 聊天界面，查看个人资料
 * 
 */
public class ChatPersonalDataActivity extends BaseActivity {
	// 页面tag
	private static final String TAG = ChatPersonalDataActivity.class
			.getSimpleName();
	private Context context;
	private TextView nameView;
	private TextView zanCountView;
	private TextView caiCountView;
	private RoundImageView portraitView;
	private View goDpView,// 顾问店铺
			sendMsgView;// 发送信息
	private String agentId = "";		//顾问id
	private String username = "";		//顾问注册的用户名
	private String city = "";
	/**
	 * Stays empty until a profile loads, and is sent to the chat screen as the partner's display
	 * name.
	 */
	private String agentName = "";		// 顾问的真是姓名

	private ProfileTask profileTask; 	//顾问信息请求
	
	//聊天类型，-1为未知
	private int chatClass;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setView(R.layout.chat_personal_data, 3);
		setHeaderBar("个人资料");

		// 获取聊天对象的信息
		Intent intent = getIntent();
		agentId = intent.getStringExtra("agentId");
		username = intent.getStringExtra("username");
		city= intent.getStringExtra("city");
		chatClass = intent.getIntExtra("chatClass", -1);

		initViews();
		loadProfile();
		bindListeners();
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		// 设置右边的更多
		setMoreView();
		
		// 头像
		portraitView = (RoundImageView) findViewById(R.id.iv_portrait);
		// 名字
		nameView = (TextView) findViewById(R.id.tv_name);
		// 获赞的数量
		zanCountView = (TextView) findViewById(R.id.tv_chat_xh);
		// 获踩的数量
		caiCountView = (TextView) findViewById(R.id.tv_chat_jd);
		// 顾问店铺
		goDpView = findViewById(R.id.rl_go_dp);
		// 发送信息
		sendMsgView = findViewById(R.id.rl_send_msg);
		
		// 根据聊天类型 显示或隐藏顾问店铺选项
		if(chatClass == 1){
			// The shop entry becomes visible only when chatClass is 1 and all three identifiers
			// arrived, since those are the extras CounselorShopActivity receives.
			if(agentId != null && username != null && city != null){
				goDpView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 加载顾问信息
	 */
	private void loadProfile(){
		startProfileTask();
	}
	
	/**
	 * 监听
	 */
	private void bindListeners(){
		// 顾问店铺
		goDpView.setOnClickListener(clickListener);
		// 发送信息
		sendMsgView.setOnClickListener(clickListener);
	}
	
	//点击事件
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//顾问店铺
			case R.id.rl_go_dp:
				// 聊天类型为1时进入顾问店铺
				if(chatClass != 0 && 1 == chatClass){
					AnalyticsTracker.trackEvent("3385-5.4.3-聊天页", "点击", "顾问头像");
					Intent goDpIntent = new Intent(context, CounselorShopActivity.class);
					goDpIntent.putExtra("username", username);
					goDpIntent.putExtra("counselor_id", agentId);
					goDpIntent.putExtra("city", city);
					startActivityForAnima(goDpIntent);
				}

				break;
			//发送信息
			case R.id.rl_send_msg:
				Intent chatIntent = new Intent();
				chatIntent.setClass(context, ChatActivity.class);
				chatIntent.putExtra("fromActivity", context.getClass().getName());
				chatIntent.putExtra("to", username);
				chatIntent.putExtra("agentId", agentId);
				chatIntent.putExtra("agentcity", city);
				
				// Usernames with the "kc:" prefix, the same prefix used when keying logged-in
				// users' greeting rows, open a friend chat and pass the name under "tonickname";
				// other usernames pass it as "agentname". Either way the name is empty if the
				// profile has not loaded yet.
				if(username.startsWith("kc:")){
					chatIntent.putExtra("isFriendChat", true);
					chatIntent.putExtra("tonickname", agentName);
				} else{
					chatIntent.putExtra("agentname", agentName);
				}
				chatIntent.putExtra("chatClass", chatClass);
				startActivityForAnima(chatIntent);
				break;
			}
		}
	};
	
	@Override
	public void onDestroy() {
		// Cancelling means onPostExecute is not invoked for a request still running, so its result
		// is never applied to a destroyed screen.
		if (profileTask != null) {
			profileTask.cancel(true);
		}
		super.onDestroy();
	}
	

	/**
	 * 开始获取顾问信息的网络请求任务
	 */
	private void startProfileTask() {
		// Only a task that has not started yet is cancelled; a running or finished task is simply
		// replaced by the new instance.
		if (profileTask != null
				&& profileTask.getStatus() == AsyncTask.Status.PENDING) {
			profileTask.cancel(true);
		}
		profileTask = new ProfileTask();
		profileTask.execute();
	}
	
	
	private class ProfileTask extends AsyncTask<String, Void, ArrayList<AgentProfile>> {

		/**
		 * Set on the worker thread in doInBackground and read on the main thread in onPostExecute,
		 * which runs after the background step completes.
		 */
		private boolean failed;

		@Override
		protected void onPreExecute() {
			onPreExecuteProgress();
		}

		@Override
		protected ArrayList<AgentProfile> doInBackground(String... params) {
			// Any exception leaves null and marks the request as failed.
			ArrayList<AgentProfile> agents = null;
			try {

				Map<String, String> argsMap = new HashMap<String, String>();
				argsMap.put("messagename", "GetIMInfo");
				argsMap.put("usernames", username);

				// Requests the profile for the single username; applyProfile accepts the result
				// only if it holds exactly one entry.
				agents = ApiClient.getList(argsMap, "User", AgentProfile.class, null, "sf2014");

			} catch (Exception e) {
				failed = true;
				e.printStackTrace();
			}

			return agents;
		}

		@Override
		protected void onPostExecute(ArrayList<AgentProfile> result) {
			// On failure the progress indicator is closed and a toast is shown, but the screen
			// stays open with its fields unfilled.
			if (failed) {
				onPostExecuteProgress();
				toast("网络连接失败，请稍后重试");
				return;
			}
			applyProfile(result);
		}
		
		/**
		 * 将网络请求的结果应用到控件
		 * @param result
		 */
		protected void applyProfile(ArrayList<AgentProfile> result) {
			// Anything other than exactly one profile, including null or an empty list, is treated
			// as an unknown user and closes the screen.
			if(result != null && 1 == result.size()){
				// 关闭对话框
				onPostExecuteProgress();
				
				AgentProfile agent = result.get(0);
				if (agent.Photo != null) { // 设置头像
					String url = StringUtils.resizeImageUrl(agent.Photo,48,48);
					ImageLoader.display(url, portraitView,
							R.drawable.agent_default);
				}
				// The displayed name falls back from RealName to Name to UserName, skipping null
				// or empty values. If all are empty, both the name view and agentName stay
				// unchanged.
				if (agent.RealName != null && !agent.RealName.equals("")) {
					nameView.setText(agent.RealName);
					agentName = agent.RealName;
				} else if (agent.Name != null && !agent.Name.equals("")) {
					nameView.setText(agent.Name);
					agentName = agent.Name;
				} else if (agent.UserName != null && !agent.UserName.equals("")) {
					nameView.setText(agent.UserName);
					agentName = agent.UserName;
				}

				if (agent.Zan != null) { // 获赞的数量
					// Counts are shown inside full-width parentheses, so a Zan of 12 displays as
					// （12）.
					zanCountView.setText("（" + agent.Zan + "）");
				}

				if (agent.Cai != null) { // 获踩的数量
					caiCountView.setText("（" + agent.Cai + "）");
				}
				
				// Server values replace the agentId and city taken from the intent, so later shop
				// and chat intents use them. A null field keeps the intent value.
				if (agent.AgentId != null) {
					agentId = agent.AgentId;
				}
				
				if (agent.City != null) {
					city = agent.City;
				}
			} else{
				toast("不存在该用户");
				finish();
			}
		}

	}
}
