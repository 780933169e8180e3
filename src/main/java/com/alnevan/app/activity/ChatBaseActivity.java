/*
 * Abstract base activity for chat screens, holding the shared views, chat flags and local database
 * lookups that concrete chat activities build on. onCreate inflates the chat layout, binds the
 * header, menu and bottom views, records whether an agent id was passed, and loads quick-reply
 * greetings on a background thread. A subclass sets isGroup or isGroupFriend and calls
 * refreshChatType, which maps the flags to a ChatType_enum and shows or hides header buttons for
 * that type. The group type also starts an asynchronous group-info request whose result is posted
 * to ChatActivity's uiHandler. The same chatType picks which SQL queryChatMessages runs.
 */
package com.alnevan.app.activity;

import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.activity.base.FragmentBaseActivity;
import com.alnevan.app.chat.ChatActivity;
import com.alnevan.app.db.DbManager;
import com.alnevan.app.chatManager.tools.ChatManager;
import com.alnevan.app.chatManager.tools.ResultCallback;
import com.alnevan.app.entity.AgentInfo;
import com.alnevan.app.entity.db.ChatGreetings;
import com.alnevan.app.service.ChatService;
import com.alnevan.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public abstract class ChatBaseActivity extends FragmentBaseActivity {
	//===============================================
	// 数据库管理工具
	//===============================================
	/** 数据库管理工具 */
	public DbManager dbManager;
	//===============================================
	/** 聊天类型ENUM */
	public enum ChatType_enum {
		/**群聊*/
		GROUP_CHAT,
		/**群聊好友（群内点头像）*/
		GROUP_CHAT_FRIEND,
		/**
		 * refreshChatType never produces this constant. If it is set directly, refreshViewsForType
		 * changes no views and queryChatMessages returns null, because neither switch has a case
		 * for it.
		 */
		ChatType_enum,
		/**普通聊天*/
		COMMON_CHAT
	}

	//===============================================
	// 跳转参数
	//===============================================
	public String fromPage ;

	//===============================================
	//  聊天界面窗口
	//===============================================
	public Button backBtn;			//返回按钮
	public Button rightBtn1;
	public Button rightBtn2;
	public Button rightBtn3;
	public TextView zfButton;		//转发按钮
	public ImageView rightImageBtn;
	public TextView headView;		//标题
	public TextView subheadView;
	public TextView closeView;
	public TextView messageCountView;
	
	public LinearLayout headLayout;	//包含标题及下面按钮的布局
	public LinearLayout menuOneLayout,menuTwoLayout;
	public LinearLayout bottomZfLayout,bottomLayout;
	public RelativeLayout menuParent;
	
	//===============================================
	// 群聊相关
	//===============================================
	public String groupId;
	public String groupName;
	public String cachedGroupName;
	public String ownerRole,ownerName;
	public String customerName;
	public String tagName;
	public String sourceTag;
	public String shareTitle;
	
	/**房源ID*/
	public String houseId;
	/**房源roomId*/
	public String roomId ;
	/**群成员数量*/
	public long groupUserCount;

	//===============================================
	// 参数
	//===============================================
	public boolean hasAgent;

	//===============================================
	// 聊天参数
	//===============================================
	/** 聊天类型 */
	public ChatType_enum chatType = ChatType_enum.COMMON_CHAT;
	/**是否群聊*/
	public boolean isGroup = false;
	public boolean isFavorite = false;
	/**是否群聊好友*/
	public boolean isGroupFriend = false;
	/**普通聊天时是否显示右上角第二个按钮*/
	public boolean showTopRight = false;
	public boolean isOnline = false;
	/**聊天来源*/
	public int chatSource = 0;

	/**
	 * Stays null until the background thread started in onCreate finishes loadGreetings, so
	 * readers should expect null early on.
	 */
	protected List<ChatGreetings> greetings = null;
	
	/**
	 * Seeded for a user who has no stored greetings; each text's array index becomes its
	 * updatatime.
	 */
	private String[] greetingTexts = new String[]{
			"贷款预计几个工作日可以放贷呢？" ,
			"几个工作日可以出结果呢？" ,
			"我的订单现在办理进度是什么？"
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because findViewById returns null without it.
		setContentView(R.layout.chat);
		// dbManager must be assigned before the thread below starts, since loadGreetings uses it
		// at once.
		dbManager = CKghApp.getInstance().getDbManager();
		initViews();
		// True only when the "agentId" extra is present and non-empty; used by the COMMON_CHAT
		// branch of refreshViewsForType.
		hasAgent = !StringUtils.isNullOrEmpty(getIntent().getStringExtra("agentId"));
		new Thread(new Runnable() {

			@Override
			public void run() {
				loadGreetings();
				
			}
		}).start();
	}
	
	private void initViews() {
		// 聊天界面窗口
		backBtn = (Button) this.findViewById(R.id.btn_back);
		rightBtn1 = (Button) this.findViewById(R.id.btn_right1);
		menuParent = (RelativeLayout) this.findViewById(R.id.rela_menuparent);
		rightBtn2 = (Button) this.findViewById(R.id.btn_right2);
		rightBtn3 = (Button) this.findViewById(R.id.btn_right3);
		zfButton = (TextView) this.findViewById(R.id.btn_zf);
		rightImageBtn = (ImageView) this.findViewById(R.id.btn_right4);
		headView = (TextView) this.findViewById(R.id.tv_head);
		subheadView = (TextView) this.findViewById(R.id.tv_subhead);
		closeView = (TextView) this.findViewById(R.id.tv_close);
		subheadView.setVisibility(View.GONE);
		headLayout = (LinearLayout) this.findViewById(R.id.ll_head);
		menuOneLayout = (LinearLayout) this.findViewById(R.id.ll_menu_one);
		menuTwoLayout = (LinearLayout) this.findViewById(R.id.ll_menu_two);
		// Starting state: the subhead is hidden, menu one is shown, menu two is hidden, the normal
		// bottom bar is shown and the forward bar is hidden.
		menuTwoLayout.setVisibility(View.GONE);
		menuOneLayout.setVisibility(View.VISIBLE);
		bottomZfLayout = (LinearLayout) this.findViewById(R.id.ll_bottom_zf);
		bottomLayout = (LinearLayout) this.findViewById(R.id.ll_bottom);
		bottomLayout.setVisibility(View.VISIBLE);
		bottomZfLayout.setVisibility(View.GONE);
		messageCountView = (TextView) findViewById(R.id.tv_message_count);
	}

	/** 转义SQL字符串字面量中的单引号 */
	private static String escapeSql(String value) {
		// Doubles each single quote, so O'Neil becomes O''Neil inside a quoted literal. Null stays
		// null, and string concatenation then writes the text null into the query.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 加载聊天问候语
	 */
	protected void loadGreetings() {
		// Casting updatatime to an integer sorts it numerically, newest first.
		greetings = dbManager.queryList(ChatGreetings.class, "username='" + escapeSql(getUsername()) + "' ORDER BY CAST(updatatime AS INTEGER) DESC");
		if (greetings == null || greetings.size() == 0) {
			greetings = new ArrayList<ChatGreetings>();
			// Seeds three rows with updatatime 0, 1 and 2, saving each one as it is built.
			for (int i = 0; i < greetingTexts.length; i++) {
				ChatGreetings greeting = new ChatGreetings();
				greeting.username = getUsername();
				greeting.message = greetingTexts[i];
				greeting.defalt = "0";
				greeting.deletedefalt = "0";
				greeting.updatatime = i + "";
				greeting.uuid = UUID.randomUUID().toString();
				greetings.add(greeting);
				dbManager.insert(greeting, ChatGreetings.class.getSimpleName());
			}
			// The list is built as [t0, t1, t2]; reversing it gives [t2, t1, t0], the same order
			// the descending query returns on later loads.
			Collections.reverse(greetings);// 反序
		} else {
			for (int i = 0; i < greetings.size(); i++) {
				ChatGreetings greeting = greetings.get(i);
				// Drops default greetings the user marked deleted. The i-- re-checks the element
				// that shifted into slot i after the removal.
				if ("0".equals(greeting.defalt) && "1".equals(greeting.deletedefalt)) {// 0标识默认的，1标识删除的
					greetings.remove(greeting);
					i--;
				}
			}
		}
	}
	
	/**
	 * 文字特殊处理，当文字超出长度用...代替
	 * 
	 * @param dbName
	 *            名称
	 * @param addsth
	 *            加入后面的标识
	 * 
	 * @return 处理后的文字
	 */
	public String ellipsizeText(String dbName, String addsth) {
		if (dbName == null) {
			dbName = "";
			return dbName;
		}
		// A width of 0 means the header has not been measured yet, so the text is returned
		// untruncated.
		if (headLayout.getWidth() > 0) {
			// 计算文字占位
			int textSize = 0;
			// Without baseContext the text size stays 0, and every measured width is then 0.
			if (baseContext != null) {
				textSize = baseContext.getResources().getDimensionPixelSize(R.dimen.header_textsize);
			}
			int maxHeadWidth = headLayout.getWidth();// 父控件的宽度
			// 调整语音的位置
			View voiceBt = findViewById(R.id.btn_voice_tt);
			// Reserves 52dp when the voice button is visible and 17dp otherwise.
			if (voiceBt.getVisibility() == View.VISIBLE) {
				maxHeadWidth = headLayout.getWidth() - StringUtils.dpToPx(52.0f);
			}else{
				maxHeadWidth = headLayout.getWidth() - StringUtils.dpToPx(17.0f);
			}
			Paint mPaint = new Paint();
			mPaint.setTextSize(textSize);// 计算文字长度
			float w = mPaint.measureText("...");// 省略号的长度
			float w2 = mPaint.measureText(addsth);// 加上后面标识文字的长度
			CharSequence chars = dbName;
			float tw = 0;
			char[] schars = chars.toString().toCharArray();
			for(int i=0;i<schars.length;i++){//中文算1个字
				float charWidth = mPaint.measureText(schars, i, 1);
				// Stops at the first character that no longer fits beside the ellipsis and suffix.
				// For example, with 100px available, a 10px ellipsis, an empty suffix and 20px
				// characters, i=4 leaves 100-80-10=10, which is less than 20, so the result is the
				// first four characters plus "...". The suffix only reserves space; it is never
				// appended.
				if(maxHeadWidth - tw - w - w2 < charWidth){
					dbName = chars.subSequence(0, i)+"...";
					break;
				}
				tw += charWidth;
			}
		}
		return dbName;
	}

	/** 设置 聊天类型 */
	public void setChatType(ChatType_enum chatType) {
		// The views are refreshed on every call, even when the type is unchanged.
		this.chatType = chatType;
		refreshViewsForType();
	}
	
	/** 根据聊天类型，刷新界面 */
	public void refreshChatType() {
		ChatType_enum chatType;
		// isGroup takes precedence over isGroupFriend.
		if (isGroup)
			chatType = ChatType_enum.GROUP_CHAT;
		else if(isGroupFriend)
			chatType = ChatType_enum.GROUP_CHAT_FRIEND;
		else
			chatType = ChatType_enum.COMMON_CHAT;
		setChatType(chatType);
	}

	/** 获取群名key */
	public String getGroupKey(String groupId){
		// A null groupId yields "group_null".
		return "group_"+groupId;
	}
	
	/**查询群详情*/
	private String loadGroupInfo(){
		ChatManager.getInstance().getGroupInfo(groupId, new ResultCallback() {
			@Override
			public void onSuccess(AgentInfo entity) {
				// Acts only if still a group chat when the reply arrives; the cast requires
				// baseContext to be a ChatActivity.
				if (isGroup) {
					try {
						// An absent count makes parseLong throw NumberFormatException too, so it
						// becomes 0.
						groupUserCount = Long.parseLong(entity.groupusercnt);
					} catch (NumberFormatException e) {
						groupUserCount = 0;
					}
					cachedGroupName = entity.groupname;
					Message msg = new Message();
					msg.obj = entity;
					msg.what = ChatActivity.MSG_GROUP_INFO;
					((ChatActivity) baseContext).uiHandler.sendMessage(msg);
				}
			}
			
			// On failure the header keeps the intent's group name or "群聊天".
			@Override
			public void onFailure(String message) {
			}
		});
		// Returns at once; the fetched name arrives later through the MSG_GROUP_INFO message.
		return "群聊天";
	}
	
	/**
	 * 根据聊天的类型确定界面上显示什么控件
	 */
	private void refreshViewsForType() {
		switch (chatType) {
		case GROUP_CHAT:
			// The name passed in the intent is shown right away; loadGroupInfo's reply may replace
			// it later through the message handler.
			String groupName_temp = getIntent().getStringExtra("groupname");
			if(!StringUtils.isNullOrEmpty(groupName_temp)){
				headView.setText(ellipsizeText("" + groupName_temp, ""));
			}else{
				headView.setText("群聊天");
			}
			// Its return value is ignored here. A request is sent each time the type is set to
			// GROUP_CHAT.
			loadGroupInfo();
			rightBtn1.setBackgroundResource(R.drawable.group_detail);
			rightBtn2.setVisibility(View.GONE);
			rightBtn3.setVisibility(View.GONE);
			rightImageBtn.setVisibility(View.GONE);
			// The image is loaded into rightImageBtn even though the line above hides it.
			Glide.with(baseContext).load(R.drawable.chat_jfsc).centerCrop().transition(DrawableTransitionOptions.withCrossFade()).into(rightImageBtn);
			break;
		case GROUP_CHAT_FRIEND:
			rightBtn3.setVisibility(View.GONE);
			// Both branches hide rightBtn1; the other branch only sets its background first.
			if (ownerRole != null && (ownerRole.equals("landlord") || ownerRole.equals("sechandowner"))) {
				// landlord业主，要隐藏头像按钮
				rightBtn1.setVisibility(View.GONE);
			} else {
				rightBtn1.setBackgroundResource(R.drawable.chat_personal_bg);
				rightBtn1.setVisibility(View.GONE);
			}
			// This only turns rightBtn2 on; it never hides it.
			if (isGroupFriend) {
				rightBtn2.setVisibility(View.VISIBLE);
			}
			rightImageBtn.setVisibility(View.GONE);
			break;
		case COMMON_CHAT:
			// Sources 0 and 1 are hidden again further down. Only source 6 with an agent leaves
			// rightBtn1's visibility untouched by this method.
			if (hasAgent && (chatSource == 0 || 1 == chatSource || 6 == chatSource)) {
				rightBtn1.setBackgroundResource(R.drawable.chat_personal_bg);
			}else if(chatSource == 8 || 
					chatSource == 9 || 
					chatSource == 10 || 
					chatSource == 11 ||
					chatSource == 12){
				rightBtn1.setBackgroundResource(R.drawable.chat_personal_bg);
				rightBtn1.setVisibility(View.GONE);
			}else {
				rightBtn1.setVisibility(View.GONE);
			}
			// As in the friend case, this flag can only make rightBtn2 visible.
			if (showTopRight) {
				rightBtn2.setVisibility(View.VISIBLE);
			}
			rightBtn3.setVisibility(View.GONE);
			if(chatSource==0||1==chatSource){
				rightBtn1.setVisibility(View.GONE);
			}
			
			rightImageBtn.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/** 获得聊天的用户名 */
	public String getUsername() {
		// Greetings are stored under this "kc:"-prefixed name, or under the service default when
		// no user is logged in.
		return app.getUserInfo() != null ? "kc:" + app.getUserInfo().username : ChatService.defaultUsername;
	}
	
	/** 是否 群聊 类型 */
	public boolean isGroupChat() {
		if (chatType == ChatType_enum.GROUP_CHAT)
			return true;
		return false;
	}
	
	/** 是否 群聊好友 类型 */
	public boolean isGroupChatFriend() {
		if (chatType == ChatType_enum.GROUP_CHAT_FRIEND)
			return true;
		return false;
	}
	
	/**
	 * 获取群名称
	 */
	public String getGroupName() {
		// A name stored by a successful loadGroupInfo reply is returned without querying the
		// table.
		if(StringUtils.isNullOrEmpty(cachedGroupName)){
			List list = dbManager.queryColumn("chat_groups", "groupid='" + escapeSql(getGroupId()) + "'", "groupname");
			if (list != null && list.size() != 0) {
				cachedGroupName = (String) list.get(0);
			} else {
				// The fallback is cached too, so the table is not queried again unless cachedGroupName
				// is cleared.
				cachedGroupName = "群消息";
			}
		}
		return cachedGroupName;
	}

	/**
	 * 查询 saler 表中指定用户的字段值
	 */
	public String querySalerField(String username, String field) {
		// field is used as the column name as given. Only the first matching row's value is
		// returned, or null when there is none.
		List list = dbManager.queryColumn("saler", "username='" + escapeSql(username) + "'", field);
		if (list != null && list.size() != 0) {
			return (String) list.get(0);
		} else {
			return null;
		}
	}

	/** 获取聊天KEY */
	public String getChatKey(){
		// Uses the bare username without the "kc:" prefix that getUsername adds, and returns ""
		// when no user is logged in.
		return app.getUserInfo() != null ? app.getUserInfo().username + "_" + groupId + "_chat" : "";
	}
	
	/** 获取群ID */
	public String getGroupId() {
		return groupId;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/** 查询聊天记录 */
	public Cursor queryChatMessages(String userKey, String tempMessageTimeBefore, String tempChatIdBefore,String limitsql) {
		String sql = "";
		Cursor cursor = null;
		switch (chatType) {
		case GROUP_CHAT:
			// The inner query takes the newest rows at or after the given time and _id, collapses
			// duplicates by messageid and messagekey, and applies limitsql (appended raw, for
			// example " limit 20"). The outer query puts them back in ascending order for display.
			// The time and id are inserted unquoted, so they must be numeric text.
			sql = "select * from (select * from chat where  user_key='" + escapeSql(userKey) + "' and messagetime>=" + tempMessageTimeBefore
					+ " and _id>=" + tempChatIdBefore
					+ " group by messageid , messagekey  order by messagetime desc , _id desc " + limitsql
					+ ") order by messagetime asc , _id asc ";
			try {
				cursor = dbManager.rawQuery(sql, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case GROUP_CHAT_FRIEND:
			// Unlike the group case, agent-card command rows are excluded here.
			sql = "select * from  (select * from chat where  user_key='" + escapeSql(userKey) + "' and messagetime>=" + tempMessageTimeBefore
					+ " and _id>=" + tempChatIdBefore
					+ " and command !='chat_agent_card'  group by messageid , messagekey  order by messagetime desc , _id desc " + limitsql
					+ ") order by messagetime  asc , _id asc ";
			try {
				cursor = dbManager.rawQuery(sql, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case COMMON_CHAT:
			sql = "select * from  (select * from chat where  user_key='" + escapeSql(userKey) + "' and messagetime>=" + tempMessageTimeBefore
					+ " and _id>=" + tempChatIdBefore
					+ " and command !='chat_agent_card'  group by messageid , messagekey  order by messagetime desc , _id desc " + limitsql
					+ ") order by messagetime  asc , _id asc ";
			try {
				// A query error is printed, and the method returns null, as it also does for an
				// unhandled chatType.
				cursor = dbManager.rawQuery(sql, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		
		return cursor;
	}
}
