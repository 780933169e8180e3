/*
 * Logs in with no password or server call. Any non-blank typed name becomes the user ID, user name
 * and nickname of a new UserInfo stored on the app object, and the screen returns RESULT_OK.
 */
package com.alnevan.app.activity.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.entity.UserInfo;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.ToastUtils;

/**
 * 登录页的替身：账号服务不在本项目中，输入用户名点“登录”即以该用户登录，返回 RESULT_OK。
 */
public class MyLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_login);
        final EditText nameEdit = (EditText) findViewById(R.id.et_login_name);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString().trim();
                // The name is trimmed first, so input of only spaces counts as empty and shows a
                // toast without closing.
                if (StringUtils.isEmpty(name)) {
                    ToastUtils.showToast(MyLoginActivity.this, "请输入用户名");
                    return;
                }
                UserInfo user = new UserInfo();
                user.userid = name;
                user.username = name;
                user.nickname = name;
                // Done before setResult and finish, so the user is already set when the caller
                // handles RESULT_OK.
                CKghApp.getInstance().setUserInfo(user);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
