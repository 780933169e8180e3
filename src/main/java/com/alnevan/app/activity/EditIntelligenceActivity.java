/*
 * Lets the user pick one of up to six assistant templates loaded from the server, give it a
 * nickname, and submit the choice, which is then remembered per user. onCreate binds the views,
 * reads the last saved choice from the "ZNZSstate" preferences under keys prefixed with the
 * username, attaches listeners, and starts LoadTemplatesTask. On the main thread that task copies
 * the templates into four parallel lists, restores or defaults the selection, and loads the six
 * slot images. The header action validates the nickname and runs UpdateAideTask, which sends the
 * choice, writes it back to the same preference keys on success, and finishes with RESULT_OK. The
 * avatar, nickname, sex and aideTypeId fields hold the current choice and are shared by both
 * tasks, the slot click handler and the text watcher.
 */
package com.alnevan.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.chatManager.ui.ChatRoundRectImageView;
import com.alnevan.app.entity.UserInfo;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.utils.ImageLoader;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

// 编辑智能助手的昵称和形象
public class EditIntelligenceActivity extends BaseActivity
{

    /**
     * avatar, nickname, sex and aideTypeId hold the current choice; savedAvatar and savedNickname
     * are snapshots taken once in loadSavedState and are used only for change detection and the
     * success message. All stay null when there is no current user, because loadSavedState skips
     * them.
     */
    private String avatar, savedAvatar, nickname, savedNickname, sex, aideTypeId;
    /**
     * These four lists are parallel: index i in each describes one template, and that template is
     * shown in slot i + 1. They are filled only in LoadTemplatesTask.onPostExecute.
     */
    private ArrayList<String> aideIds = new ArrayList<String>();
    private ArrayList<String> aideNicknames = new ArrayList<String>();
    private ArrayList<String> aideAvatars = new ArrayList<String>();
    private ArrayList<String> aideSexes = new ArrayList<String>();

    /**
     * Slot n uses container n, image n and mark n, and it maps to list index n - 1. After
     * onLogoClick or updateLogoSelection with a valid index, exactly one mark is visible.
     */
    private View selectedMark1, selectedMark2, selectedMark3, selectedMark4, selectedMark5, selectedMark6;
    private ChatRoundRectImageView logoImage1, logoImage2, logoImage3, logoImage4, logoImage5, logoImage6;
    private FrameLayout logoContainer1, logoContainer2, logoContainer3, logoContainer4, logoContainer5, logoContainer6;

    private EditText nicknameEdit;
    private RelativeLayout noDataLayout;
    private UserInfo currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_edit_intelligence, 3);
        setHeaderBar("大变活人", "变身");

        // initView must run first because loadSavedState needs currentUser and setListeners needs
        // the views.
        initView();

        // The saved choice is read before the templates load, so onPostExecute can match the
        // stored avatar against the fetched list.
        loadSavedState();

        setListeners();

        // Loading is asynchronous; the slots show nothing useful until
        // LoadTemplatesTask.onPostExecute fills them.
        loadTemplates();
    }

    private void initView() {
        currentUser = CKghApp.getInstance().getUserInfo();
        nicknameEdit = (EditText) findViewById(R.id.et_setname);
        noDataLayout = (RelativeLayout) findViewById(R.id.rela_nodata);
        logoContainer1 = (FrameLayout) findViewById(R.id.fl_znzs_logo1);
        logoContainer2 = (FrameLayout) findViewById(R.id.fl_znzs_logo2);
        logoContainer3 = (FrameLayout) findViewById(R.id.fl_znzs_logo3);
        logoContainer4 = (FrameLayout) findViewById(R.id.fl_znzs_logo4);
        logoContainer5 = (FrameLayout) findViewById(R.id.fl_znzs_logo5);
        logoContainer6 = (FrameLayout) findViewById(R.id.fl_znzs_logo6);
        logoImage1 = (ChatRoundRectImageView) findViewById(R.id.iv_znzs_logo1);
        logoImage2 = (ChatRoundRectImageView) findViewById(R.id.iv_znzs_logo2);
        logoImage3 = (ChatRoundRectImageView) findViewById(R.id.iv_znzs_logo3);
        logoImage4 = (ChatRoundRectImageView) findViewById(R.id.iv_znzs_logo4);
        logoImage5 = (ChatRoundRectImageView) findViewById(R.id.iv_znzs_logo5);
        logoImage6 = (ChatRoundRectImageView) findViewById(R.id.iv_znzs_logo6);
        selectedMark1 = findViewById(R.id.rl_znzf_logo_ok1);
        selectedMark2 = findViewById(R.id.rl_znzf_logo_ok2);
        selectedMark3 = findViewById(R.id.rl_znzf_logo_ok3);
        selectedMark4 = findViewById(R.id.rl_znzf_logo_ok4);
        selectedMark5 = findViewById(R.id.rl_znzf_logo_ok5);
        selectedMark6 = findViewById(R.id.rl_znzf_logo_ok6);
    }

    /**
     * A weak reference lets a destroyed activity be collected while the request runs. Results are
     * gathered in the task's own lists off the main thread and are copied into the activity only
     * in onPostExecute, so the activity's lists are touched only on the UI thread.
     */
    private static class LoadTemplatesTask extends AsyncTask<String, Void, String> {
        private WeakReference<EditIntelligenceActivity> activityRef;
        private final ArrayList<String> ids = new ArrayList<String>();
        private final ArrayList<String> nicknames = new ArrayList<String>();
        private final ArrayList<String> avatars = new ArrayList<String>();
        private final ArrayList<String> sexes = new ArrayList<String>();

        LoadTemplatesTask(EditIntelligenceActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected String doInBackground(String... voids) {
            EditIntelligenceActivity activity = activityRef.get();
            if (activity == null) return null;

            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("messagename", "im_GetAide");
            paramMap.put("command", "getAideTemplateForeign");
            try {
                String strResult = ApiClient.getString(paramMap, "", "sfservice.jsp");
                JSONObject object = new JSONObject(strResult);
                String msg = object.getString("msg");
                int retCode = object.getInt("ret_code");
                if ("请求成功".equals(msg) && retCode == 1) {
                    JSONArray aeges = object.getJSONArray("data");
                    // Each array entry appends one value to each of the four lists in the same
                    // order, which keeps index i aligned across them. If getString throws partway
                    // through, the entries already appended stay in the lists.
                    for (int i = 0; i < aeges.length(); i++) {
                        JSONObject json = aeges.getJSONObject(i);
                        ids.add(json.getString("id"));
                        nicknames.add(json.getString("nickname"));
                        avatars.add(json.getString("avatar"));
                        sexes.add(json.getString("sex"));
                    }
                    return "1";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            EditIntelligenceActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Starts the base activity's progress indicator; both exits of onPostExecute end it
            // with onPostExecuteProgress.
            activity.onPreExecuteProgress();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            EditIntelligenceActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // The copy happens before the result check, so any entries parsed before a failure are
            // also kept.
            activity.aideIds.addAll(ids);
            activity.aideNicknames.addAll(nicknames);
            activity.aideAvatars.addAll(avatars);
            activity.aideSexes.addAll(sexes);
            // On failure, the no-data layout and a retry toast are shown, and both selection and
            // image loading are skipped.
            if (StringUtils.isNullOrEmpty(result)) {
                activity.noDataLayout.setVisibility(View.VISIBLE);
                ToastUtils.showToast(activity, "连接网络失败，请重试");
                activity.onPostExecuteProgress();
                return;
            }

            // Restores the saved choice when its avatar URL is still among the templates. For
            // example, if the saved avatar equals aideAvatars.get(2), indexOf gives 2 and the
            // third mark is shown. sex and aideTypeId keep their saved values, and an index above
            // 5 shows no mark.
            if (!StringUtils.isNullOrEmpty(activity.avatar) && activity.aideAvatars.contains(activity.avatar)) {
                activity.updateLogoSelection(activity.aideAvatars.indexOf(activity.avatar));
                activity.setNickname(activity.nickname);
            } else if (!activity.aideAvatars.isEmpty()) {
                activity.avatar = activity.aideAvatars.get(0);
                activity.nickname = activity.aideNicknames.get(0);
                activity.sex = activity.aideSexes.get(0);
                activity.aideTypeId = activity.aideIds.get(0);
                // 图片选中索引0
                activity.setNickname(activity.nickname);
                activity.onLogoClick(activity.logoContainer1);
            }

            // Slot i + 1 shows aids.get(i) when at least i + 1 templates exist and that entry is
            // non-null; otherwise it gets the default drawable. With four templates, slots 5 and 6
            // show the default, and templates after the sixth are never shown.
            ArrayList<String> aids = activity.aideAvatars;
            if (aids != null && aids.size() > 0 && aids.get(0) != null) {
                ImageLoader.display(aids.get(0), activity.logoImage1, R.drawable.chat_znzs_defualt);
            } else {
                ImageLoader.display("", activity.logoImage1, R.drawable.chat_znzs_defualt);
            }
            if (aids != null && aids.size() > 1 && aids.get(1) != null) {
                ImageLoader.display(aids.get(1), activity.logoImage2, R.drawable.chat_znzs_defualt);
            } else {
                ImageLoader.display("", activity.logoImage2, R.drawable.chat_znzs_defualt);
            }
            if (aids != null && aids.size() > 2 && aids.get(2) != null) {
                ImageLoader.display(aids.get(2), activity.logoImage3, R.drawable.chat_znzs_defualt);
            } else {
                ImageLoader.display("", activity.logoImage3, R.drawable.chat_znzs_defualt);
            }
            if (aids != null && aids.size() > 3 && aids.get(3) != null) {
                ImageLoader.display(aids.get(3), activity.logoImage4, R.drawable.chat_znzs_defualt);
            } else {
                ImageLoader.display("", activity.logoImage4, R.drawable.chat_znzs_defualt);
            }
            if (aids != null && aids.size() > 4 && aids.get(4) != null) {
                ImageLoader.display(aids.get(4), activity.logoImage5, R.drawable.chat_znzs_defualt);
            } else {
                ImageLoader.display("", activity.logoImage5, R.drawable.chat_znzs_defualt);
            }
            if (aids != null && aids.size() > 5 && aids.get(5) != null) {
                ImageLoader.display(aids.get(5), activity.logoImage6, R.drawable.chat_znzs_defualt);
            } else {
                ImageLoader.display("", activity.logoImage6, R.drawable.chat_znzs_defualt);
            }
            activity.onPostExecuteProgress();
        }
    }

    /**
     * A missing key yields "", so a first-time user has empty fields and snapshots. These are the
     * same keys UpdateAideTask writes after a successful submit.
     */
    private void loadSavedState() {
        if (currentUser != null) {
            SharedPreferences savedState = getSharedPreferences("ZNZSstate", Context.MODE_PRIVATE);
            avatar = savedState.getString(currentUser.username + "_avatar", "");
            savedAvatar = avatar;
            nickname = savedState.getString(currentUser.username + "_nickname", "");
            savedNickname = nickname;
            sex = savedState.getString(currentUser.username + "_sex", "");
            aideTypeId = savedState.getString(currentUser.username + "_aideTypeId", "");
        }
    }

    /**
     * A field counts as changed when it differs from the saved value. With nothing saved, any
     * choice is a change.
     */
    private boolean hasUnsavedChanges() {
        // Example: with saved avatar "A" and saved nickname "N", the current values "A" and "M"
        // make the second clause true, so a submit is allowed. The values "A" and "N" make both
        // clauses false.
        return (StringUtils.isNullOrEmpty(savedAvatar) || !savedAvatar.equals(avatar))
                || (StringUtils.isNullOrEmpty(savedNickname) || !savedNickname.equals(nickname));
    }

    /**
     * Accepts the trimmed text when it is non-empty, at most 10 chars, and made only of ASCII
     * letters, digits and CJK ideographs U+4E00 to U+9FA5. On success it overwrites nickname with
     * the trimmed text, so later checks and the request see that form. Example: "  Ava1 " passes
     * as "Ava1", while "Ava 1" fails because of the inner space.
     */
    private boolean isNicknameValid() {
        String newNickname = nicknameEdit.getText().toString().trim();
        if (!StringUtils.isNullOrEmpty(newNickname) && newNickname.length() <= 10) {
            Pattern pattern = Pattern.compile("^[a-zA-Z0-9\\u4e00-\\u9fa5]+$");
            Matcher matcher = pattern.matcher(newNickname);
            if (matcher.matches()) {
                nickname = newNickname;
                return true;
            }
        }
        return false;
    }

    private void setListeners() {
        // 创造选择部分的点击事件
        logoContainer1.setOnClickListener(logoClickListener);
        logoContainer2.setOnClickListener(logoClickListener);
        logoContainer3.setOnClickListener(logoClickListener);
        logoContainer4.setOnClickListener(logoClickListener);
        logoContainer5.setOnClickListener(logoClickListener);
        logoContainer6.setOnClickListener(logoClickListener);

        // Copies every edit into nickname, untrimmed, including programmatic setText calls from
        // setNickname. The before and on callbacks only log.
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtils.debug("lxybeforeTextChanged", s + "-----");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.debug("lxyonTextChanged", s + "-----");
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.debug("lxyafterTextChanged", s.toString() + "-----");
                // This keeps nickname equal to the box contents between submits; trimming happens
                // only in isNicknameValid.
                nickname = s.toString();
            }
        });
    }

    private void loadTemplates() {
        LoadTemplatesTask loadTask = new LoadTemplatesTask(this);
        loadTask.execute();
    }

    /**
     * Submits the current choice. The activity's fields are read on the background thread when
     * doInBackground runs, and the progress dialog is owned by the task.
     */
    private static class UpdateAideTask extends AsyncTask<String, Void, String> {
        private WeakReference<EditIntelligenceActivity> activityRef;
        private Dialog progressDialog;

        public UpdateAideTask(EditIntelligenceActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected String doInBackground(String... strings) {
            EditIntelligenceActivity activity = activityRef.get();
            if (activity == null) {
                return null;
            }
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("messagename", "im_GetAide");
            paramMap.put("command", "updateAideInfoForeign");
            // The user name is sent with a fixed prefix. Only the nickname and template id are
            // sent; avatar and sex are stored locally but not sent.
            paramMap.put("imusername", "kc:" + activity.currentUser.username);
            paramMap.put("aideNickname", activity.nickname);
            paramMap.put("aideTypeId", activity.aideTypeId);
            try {
                String strResult = ApiClient.getString(paramMap, "", "sfservice.jsp");
                JSONObject object = new JSONObject(strResult);
                String message = object.getString("msg");
                int retCode = object.getInt("ret_code");
                // Uses the same success test as loading. Preferences are written only on success,
                // so a failed submit leaves the earlier saved choice in place. apply() commits in
                // the background.
                if ("请求成功".equals(message) && 1 == retCode) {
                    // 保存状体
                    SharedPreferences savedState = activity.getSharedPreferences("ZNZSstate", MODE_PRIVATE);
                    SharedPreferences.Editor editor = savedState.edit();
                    editor.putString(activity.currentUser.username + "_avatar", activity.avatar);
                    editor.putString(activity.currentUser.username + "_nickname", activity.nickname);
                    editor.putString(activity.currentUser.username + "_sex", activity.sex);
                    editor.putString(activity.currentUser.username + "_aideTypeId", activity.aideTypeId);
                    editor.apply();

                    return "1";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            EditIntelligenceActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // The header button was disabled in handleHeaderEvent before execute, and
            // onPostExecute enables it again.
            progressDialog = ToastUtils.showProgressDialog(activity, "正在提交数据...");
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            EditIntelligenceActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // The button is re-enabled only when a dialog was created, that is, when the activity
            // still existed in onPreExecute.
            if (progressDialog != null) {
                progressDialog.dismiss();
                activity.baseLayout.headerButton.setEnabled(true);
            }
            // On failure, the screen stays open so the user can submit again.
            if (StringUtils.isNullOrEmpty(s)) {
                activity.toast("糟糕，网络不好，变身失败了");
                return;
            }
            // On success, the caller receives RESULT_OK, a toast describes the change, and the
            // activity closes.
            activity.setResult(RESULT_OK);
            // The first toast appears only when a nickname and avatar were saved before, the
            // nickname is unchanged, and the avatar differs. Example: saved "N"/"A" and now
            // "N"/"B" gives the first toast; any nickname change or an empty snapshot gives the
            // greeting that includes the nickname.
            if (!StringUtils.isNullOrEmpty(activity.savedNickname) && activity.savedNickname.equals(activity.nickname)
                    && !StringUtils.isNullOrEmpty(activity.savedAvatar) && !activity.savedAvatar.equals(activity.avatar)) {
                activity.toast("哇，变的更美了");
            } else {
                activity.toast(activity.nickname + "前来拜见");
            }
            activity.finish();
        }
    }

    @Override
    protected void handleHeaderEvent() {
        // isNicknameValid runs first both to short-circuit and to store the trimmed nickname
        // before hasUnsavedChanges compares it.
        if (isNicknameValid() && hasUnsavedChanges()) {
            // Disabling the button blocks a second submit while the task runs.
            baseLayout.headerButton.setEnabled(false);
            UpdateAideTask updateTask = new UpdateAideTask(this);
            updateTask.execute();
        } else if (StringUtils.isNullOrEmpty(nicknameEdit.getText().toString().trim())) {
            toast("我还没起名字呢");
        } else if (!StringUtils.isNullOrEmpty(nicknameEdit.getText().toString().trim()) &&
                nicknameEdit.getText().toString().trim().length() > 10) {
            toast("那么长的名字可能记不住哦");
        }
    }

    /**
     * setText fires the text watcher, so nickname is rewritten with the same value, and the cursor
     * moves to the end.
     */
    private void setNickname(String nickname) {
        nicknameEdit.setText(nickname);
        nicknameEdit.setSelection(nicknameEdit.length());
    }

    // 更新标记、名字的点击操作
    private void onLogoClick(View v) {
        // The fields are cleared first, so a slot with no template behind it leaves them empty.
        // Example: tapping slot 5 with three templates shows mark 5 while avatar, sex and
        // aideTypeId become "".
        avatar = "";
        sex = "";
        aideTypeId = "";
        // Each case shows only its own mark and copies index n - 1 from each list when that list
        // is long enough; unknown ids change no mark but leave the fields cleared.
        switch (v.getId()) {
            case R.id.fl_znzs_logo1:
                selectedMark1.setVisibility(View.VISIBLE);
                selectedMark2.setVisibility(View.GONE);
                selectedMark3.setVisibility(View.GONE);
                selectedMark4.setVisibility(View.GONE);
                selectedMark5.setVisibility(View.GONE);
                selectedMark6.setVisibility(View.GONE);
                if (aideAvatars != null && aideAvatars.size() > 0) {
                    avatar = aideAvatars.get(0);
                }
                if (aideSexes != null && aideSexes.size() > 0) {
                    sex = aideSexes.get(0);
                }
                if (aideIds != null && aideIds.size() > 0) {
                    aideTypeId = aideIds.get(0);
                }
                break;
            case R.id.fl_znzs_logo2:
                selectedMark1.setVisibility(View.GONE);
                selectedMark2.setVisibility(View.VISIBLE);
                selectedMark3.setVisibility(View.GONE);
                selectedMark4.setVisibility(View.GONE);
                selectedMark5.setVisibility(View.GONE);
                selectedMark6.setVisibility(View.GONE);
                if (aideAvatars != null && aideAvatars.size() > 1) {
                    avatar = aideAvatars.get(1);
                }
                if (aideSexes != null && aideSexes.size() > 1) {
                    sex = aideSexes.get(1);
                }
                if (aideIds != null && aideIds.size() > 1) {
                    aideTypeId = aideIds.get(1);
                }
                break;
            case R.id.fl_znzs_logo3:
                selectedMark1.setVisibility(View.GONE);
                selectedMark2.setVisibility(View.GONE);
                selectedMark3.setVisibility(View.VISIBLE);
                selectedMark4.setVisibility(View.GONE);
                selectedMark5.setVisibility(View.GONE);
                selectedMark6.setVisibility(View.GONE);
                if (aideAvatars != null && aideAvatars.size() > 2) {
                    avatar = aideAvatars.get(2);
                }
                if (aideSexes != null && aideSexes.size() > 2) {
                    sex = aideSexes.get(2);
                }
                if (aideIds != null && aideIds.size() > 2) {
                    aideTypeId = aideIds.get(2);
                }
                break;
            case R.id.fl_znzs_logo4:
                selectedMark1.setVisibility(View.GONE);
                selectedMark2.setVisibility(View.GONE);
                selectedMark3.setVisibility(View.GONE);
                selectedMark4.setVisibility(View.VISIBLE);
                selectedMark5.setVisibility(View.GONE);
                selectedMark6.setVisibility(View.GONE);
                if (aideAvatars != null && aideAvatars.size() > 3) {
                    avatar = aideAvatars.get(3);
                }
                if (aideSexes != null && aideSexes.size() > 3) {
                    sex = aideSexes.get(3);
                }
                if (aideIds != null && aideIds.size() > 3) {
                    aideTypeId = aideIds.get(3);
                }
                break;
            case R.id.fl_znzs_logo5:
                selectedMark1.setVisibility(View.GONE);
                selectedMark2.setVisibility(View.GONE);
                selectedMark3.setVisibility(View.GONE);
                selectedMark4.setVisibility(View.GONE);
                selectedMark5.setVisibility(View.VISIBLE);
                selectedMark6.setVisibility(View.GONE);
                if (aideAvatars != null && aideAvatars.size() > 4) {
                    avatar = aideAvatars.get(4);
                }
                if (aideSexes != null && aideSexes.size() > 4) {
                    sex = aideSexes.get(4);
                }
                if (aideIds != null && aideIds.size() > 4) {
                    aideTypeId = aideIds.get(4);
                }
                break;
            case R.id.fl_znzs_logo6:
                selectedMark1.setVisibility(View.GONE);
                selectedMark2.setVisibility(View.GONE);
                selectedMark3.setVisibility(View.GONE);
                selectedMark4.setVisibility(View.GONE);
                selectedMark5.setVisibility(View.GONE);
                selectedMark6.setVisibility(View.VISIBLE);
                if (aideAvatars != null && aideAvatars.size() > 5) {
                    avatar = aideAvatars.get(5);
                }
                if (aideSexes != null && aideSexes.size() > 5) {
                    sex = aideSexes.get(5);
                }
                if (aideIds != null && aideIds.size() > 5) {
                    aideTypeId = aideIds.get(5);
                }
                break;
            default:
                break;
        }

        // Picking a slot keeps the typed nickname rather than taking the template's nickname, and
        // it rewrites the box through setNickname.
        setNickname(nickname);
    }

    /**
     * Changes only the marks and leaves the choice fields untouched; it is used when restoring a
     * saved choice whose fields are already set.
     */
    private void updateLogoSelection(int selectedIndex) {
        switch (selectedIndex) {
            case 0:
                selectedMark1.setVisibility(View.VISIBLE);
                selectedMark2.setVisibility(View.GONE);
                selectedMark3.setVisibility(View.GONE);
                selectedMark4.setVisibility(View.GONE);
                selectedMark5.setVisibility(View.GONE);
                selectedMark6.setVisibility(View.GONE);
                break;
            case 1:
                selectedMark1.setVisibility(View.GONE);
                selectedMark2.setVisibility(View.VISIBLE);
                selectedMark3.setVisibility(View.GONE);
                selectedMark4.setVisibility(View.GONE);
                selectedMark5.setVisibility(View.GONE);
                selectedMark6.setVisibility(View.GONE);
                break;
            case 2:
                selectedMark1.setVisibility(View.GONE);
                selectedMark2.setVisibility(View.GONE);
                selectedMark3.setVisibility(View.VISIBLE);
                selectedMark4.setVisibility(View.GONE);
                selectedMark5.setVisibility(View.GONE);
                selectedMark6.setVisibility(View.GONE);
                break;
            case 3:
                selectedMark1.setVisibility(View.GONE);
                selectedMark2.setVisibility(View.GONE);
                selectedMark3.setVisibility(View.GONE);
                selectedMark4.setVisibility(View.VISIBLE);
                selectedMark5.setVisibility(View.GONE);
                selectedMark6.setVisibility(View.GONE);
                break;
            case 4:
                selectedMark1.setVisibility(View.GONE);
                selectedMark2.setVisibility(View.GONE);
                selectedMark3.setVisibility(View.GONE);
                selectedMark4.setVisibility(View.GONE);
                selectedMark5.setVisibility(View.VISIBLE);
                selectedMark6.setVisibility(View.GONE);
                break;
            case 5:
                selectedMark1.setVisibility(View.GONE);
                selectedMark2.setVisibility(View.GONE);
                selectedMark3.setVisibility(View.GONE);
                selectedMark4.setVisibility(View.GONE);
                selectedMark5.setVisibility(View.GONE);
                selectedMark6.setVisibility(View.VISIBLE);
                break;
            default:
                // 若索引超出范围，不进行操作
                break;
        }
    }

    /**
     * One listener serves all six containers, and onLogoClick tells them apart by view id. As a
     * field initializer it is set before onCreate, so setListeners never attaches null.
     */
    private View.OnClickListener logoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onLogoClick(v);
        }
    };
}
