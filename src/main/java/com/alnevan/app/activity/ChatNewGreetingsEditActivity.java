/*
 * Lets the user write a new greeting or change an existing one, stores it through DbManager and
 * returns it to the caller with RESULT_OK. onCreate must run readIntent before initMode, because
 * the mode is chosen from the extras. A "newgreetings" value of "new" selects create; otherwise a
 * position other than -1 together with a passed greeting selects edit. The header confirm button
 * then inserts a row or runs an UPDATE keyed on username and uuid, and it closes the screen unless
 * the input is empty.
 */
package com.alnevan.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.db.DbManager;
import com.alnevan.app.entity.db.ChatGreetings;
import com.alnevan.app.service.ChatService;
import com.alnevan.app.utils.StringUtils;

import java.util.UUID;

/**
 * 创建和修改新的打招呼语
 */
public class ChatNewGreetingsEditActivity extends BaseActivity{
	
	private EditText messageInput;
	
	private ChatGreetings editingGreetings;
	/** 为新的打招呼语标识   值为：new */
	private String newGreetingsFlag;
	
	private DbManager dbManager;
	/** 修改或者新建的打招呼语在列表中的位置  */
	private int position;
	/** 默认:0;  新建:1; 修改:2 */
	private int editMode;
	
	/**
	 * Taken from the "maxId" extra, or 0 if it is absent, and written as text into updatatime on
	 * both insert and update.
	 */
	private int maxId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_chat_newgreetings_edit, 1);
		setHeaderBar("编辑", "确定");
		
		initViews();
		readIntent();
		
		initMode();
	}
	

	@Override
	public String getPageName() {
		return "im_ccy^bj_app";
	}

	
	/**
	 * If neither condition holds, editMode stays 0 and the confirm button saves nothing.
	 */
	private void initMode(){
		//新建
		if("new".equals(newGreetingsFlag)){
			editMode = 1;
		} 
		//修改
		else if(position != -1 && editingGreetings != null){
			editMode = 2;
			messageInput.setText(editingGreetings.message);
			messageInput.setSelection(messageInput.length());
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews(){
		dbManager = CKghApp.getInstance().getDbManager();
		
		messageInput = (EditText) findViewById(R.id.tv_message);
	}
	
	/**
	 * 接收传参
	 */
	private void readIntent(){
		Intent intent = getIntent();
		position = intent.getIntExtra("position", -1);
		newGreetingsFlag = intent.getStringExtra("newgreetings");
		maxId = intent.getIntExtra("maxId", 0);
		
		editingGreetings = (ChatGreetings) intent.getSerializableExtra("editgreetings");
	}
	
	
	
	@Override
	protected void handleHeaderEvent() {
		super.handleHeaderEvent();
		
		// Mode 0 skips saving. Modes 1 and 2 save only when the text is not blank, so a
		// whitespace-only entry neither writes a row nor sets a result.
		switch (editMode) {
		case 0:
			break;
		
		//新建
		case 1:
			String newGreetingsMessage = messageInput.getText().toString();
			if(!StringUtils.isBlank(newGreetingsMessage)){
				ChatGreetings newGreetings = new ChatGreetings();
				newGreetings.defalt = "1";
				newGreetings.message = newGreetingsMessage;
				// The numeric maxId is stored as its decimal text, for example 7 becomes "7".
				newGreetings.updatatime = maxId + "";
				newGreetings.uuid = UUID.randomUUID().toString();
				newGreetings.username = getUsername();
				
				dbManager.insert(newGreetings, ChatGreetings.class.getSimpleName());
				setResult(RESULT_OK, new Intent().putExtra("newgreetings", newGreetings));
			}
			
			break;
		
		//修改
		case 2:
			String editingGreetingsMessage = messageInput.getText().toString();
			if(!StringUtils.isBlank(editingGreetingsMessage)){
				editingGreetings.message = editingGreetingsMessage;
				editingGreetings.updatatime = maxId + "";
				// 单引号转义，避免破坏SQL语句
				String sql = "update "+ ChatGreetings.class.getSimpleName() + 
						" set message='"+ editingGreetings.message.replace("'", "''") + "' , updatatime='"+ 
						editingGreetings.updatatime + "' where username='"+ 
						quoteValue(editingGreetings.username) +"' and uuid='"+ 
						quoteValue(editingGreetings.uuid) + "'";
				
				dbManager.execSQL(sql);
				setResult(RESULT_OK, new Intent().putExtra("editgreetings", editingGreetings).putExtra("position", position));
			}
			break;
			
		}
		
		// Runs in every mode after the save step. Empty or whitespace-only input keeps the screen
		// open with a toast; anything else finishes it. In mode 0 that means non-empty text closes
		// the screen without saving.
		if(StringUtils.isEmpty(messageInput.getText().toString().trim())){
			toast("文字不能为空哦");
		} else{
			finish();
		}
	}
	
	
	/**
	 * Doubles each single quote for use inside a quoted SQL literal, so it's becomes it''s; null
	 * is passed through unchanged.
	 */
	private static String quoteValue(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * A logged-in user is keyed as "kc:" plus the username, otherwise ChatService.defaultUsername is
	 * used. This must match the username stored on the rows, because updates filter on it.
	 */
	public String getUsername(){
		if (mApp.getUserInfo() != null) {
			return "kc:" + mApp.getUserInfo().username;
		} else {
			return ChatService.defaultUsername;
		}
	}

}
