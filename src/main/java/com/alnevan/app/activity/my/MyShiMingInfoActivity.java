/*
 * Real-name form that requires both the name and the ID number to be non-blank, then finishes with
 * RESULT_OK and no result data.
 */
package com.alnevan.app.activity.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alnevan.app.R;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.ToastUtils;

/**
 * 实名认证：填写姓名和身份证号后提交，返回 RESULT_OK
 */
public class MyShiMingInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_shiming);
        final EditText nameEdit = (EditText) findViewById(R.id.et_shiming_name);
        final EditText idEdit = (EditText) findViewById(R.id.et_shiming_idcard);
        findViewById(R.id.btn_shiming_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If either field is blank, a toast is shown and the screen stays open; no other
                // check is made on the ID number.
                if (StringUtils.isBlank(nameEdit.getText().toString()) || StringUtils.isBlank(idEdit.getText().toString())) {
                    ToastUtils.showToast(MyShiMingInfoActivity.this, "请填写姓名和身份证号");
                    return;
                }
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
