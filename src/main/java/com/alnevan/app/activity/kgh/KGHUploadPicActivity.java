/*
 * Lets the user collect image URLs for one kind of material. It seeds a list from the
 * semicolon-separated pics extra. Each gallery pick is copied to the cache and uploaded on a
 * background thread, and on success its URL is added. The done click returns the list joined by
 * semicolons as uploadPics. The list comes from ImageSelectManager.getSelected and is cleared
 * before seeding. Events run in this order: onCreate, then any number of add/clear clicks and pick
 * results, then the done click that ends the screen.
 */
package com.alnevan.app.activity.kgh;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.utils.ImageSelectManager;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 上传一类材料的图片：extra selectName 为材料名，pics 为已有图片（以分号分隔）。
 * 从相册选图后上传，完成时返回 uploadPics（以分号分隔，可为空串）。
 */
public class KGHUploadPicActivity extends Activity implements View.OnClickListener {
    private static final int REQUEST_PICK = 1;
    private TextView countText;
    private List<String> pics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kgh_upload_pic);
        ((TextView) findViewById(R.id.tv_upload_pic_title)).setText(getIntent().getStringExtra("selectName"));
        countText = (TextView) findViewById(R.id.tv_upload_pic_count);
        // The selected list is emptied before seeding, so images from an earlier use of this
        // screen do not carry over.
        pics = ImageSelectManager.getInstance().getSelected();
        pics.clear();
        String old = getIntent().getStringExtra("pics");
        if (StringUtils.isNotEmpty(old)) {
            for (String pic : old.split(";")) {
                // Empty segments are dropped, so "a;;b;" yields two pictures, a and b.
                if (pic.length() > 0) {
                    pics.add(pic);
                }
            }
        }
        findViewById(R.id.btn_add_pic).setOnClickListener(this);
        findViewById(R.id.btn_clear_pic).setOnClickListener(this);
        findViewById(R.id.btn_upload_pic_done).setOnClickListener(this);
        showCount();
    }

    private void showCount() {
        countText.setText("已上传" + pics.size() + "张");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_pic:
                // ACTION_GET_CONTENT with an image MIME type asks a picker app for one image; the
                // result comes back to onActivityResult under REQUEST_PICK.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
                break;
            case R.id.btn_clear_pic:
                pics.clear();
                showCount();
                break;
            case R.id.btn_upload_pic_done:
                StringBuilder sb = new StringBuilder();
                for (String pic : pics) {
                    // The separator goes in only after the first entry, so [x, y] becomes "x;y"
                    // and an empty list gives "".
                    sb.append(sb.length() > 0 ? ";" : "").append(pic);
                }
                setResult(RESULT_OK, new Intent().putExtra("uploadPics", sb.toString()));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a URI are ignored, leaving the
        // count text unchanged.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            final Uri uri = data.getData();
            countText.setText("正在上传…");
            // Copying and uploading do I/O and a network call, so they run off the main thread;
            // the list and views are touched only back on the UI thread via runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String url = upload(uri);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // upload returns "" on any failure; then a toast is shown, and
                            // showCount replaces the progress text with the unchanged count.
                            if (StringUtils.isEmpty(url)) {
                                ToastUtils.showToast(KGHUploadPicActivity.this, "上传失败，请重试");
                            } else {
                                pics.add(url);
                            }
                            showCount();
                        }
                    });
                }
            }).start();
        }
    }

    /** 把选中的图片复制到缓存目录后上传，返回图片地址 */
    private String upload(Uri uri) {
        // Timestamped name in the cache dir; the outer finally deletes the file whether the upload
        // succeeds or throws.
        File file = new File(getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at end of stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            // Runs only after both streams are closed, so the whole image is on disk before it is
            // sent.
            return ApiClient.uploadImage(file.getAbsolutePath());
        } catch (Exception e) {
            // Any exception, from opening the URI, copying or uploading, becomes "", which the
            // caller treats as failure.
            return "";
        } finally {
            file.delete();
        }
    }
}
