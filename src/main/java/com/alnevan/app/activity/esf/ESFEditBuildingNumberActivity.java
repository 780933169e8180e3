/*
 * Edit screen for building, unit and door numbers. The three fields start from the dongName,
 * danyuanName and menpaiName extras. The confirm button returns their trimmed text as loudonghao,
 * danyuanhao and menpaihao with RESULT_OK.
 */
package com.alnevan.app.activity.esf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alnevan.app.R;

/**
 * 手动填写楼栋号、单元号、门牌号，返回 loudonghao、danyuanhao、menpaihao
 */
public class ESFEditBuildingNumberActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esf_edit_building);
        final EditText dongEdit = (EditText) findViewById(R.id.et_loudong);
        final EditText danyuanEdit = (EditText) findViewById(R.id.et_danyuan);
        final EditText menpaiEdit = (EditText) findViewById(R.id.et_menpai);
        dongEdit.setText(getIntent().getStringExtra("dongName"));
        danyuanEdit.setText(getIntent().getStringExtra("danyuanName"));
        menpaiEdit.setText(getIntent().getStringExtra("menpaiName"));
        findViewById(R.id.btn_building_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields left blank come back as empty strings, not null. Leaving by Back sends no
                // result, so the caller sees RESULT_CANCELED.
                setResult(RESULT_OK, new Intent()
                        .putExtra("loudonghao", dongEdit.getText().toString().trim())
                        .putExtra("danyuanhao", danyuanEdit.getText().toString().trim())
                        .putExtra("menpaihao", menpaiEdit.getText().toString().trim()));
                finish();
            }
        });
    }
}
