/*
 * Shows a detail screen for the service tag passed in the "servicetag" extra: the tag's title and
 * intro text, a list of suggested agents, and a horizontal list of the services that the tag
 * refers to. Loading is chained: loadData fills the header texts and calls loadAgents, and a reply
 * with code "1" starts ServiceTagLoadTask. That task fetches all services in the background and
 * keeps those whose customColumn2 matches an id in the tag's comma-separated customColumn2.
 * Progress is driven through BaseActivity's progress methods, and tapping the progress view reruns
 * the whole chain.
 */
package com.alnevan.app.activity.kgh;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnevan.app.R;
import com.alnevan.app.activity.BaseActivity;
import com.alnevan.app.activity.CKghBrowserActivity;
import com.alnevan.app.activity.adpater.AgentListAdapter;
import com.alnevan.app.activity.adpater.CommonAdapter;
import com.alnevan.app.activity.adpater.CommonHolder;
import com.alnevan.app.e.AgentListResult;
import com.alnevan.app.model.ListResult;
import com.alnevan.app.model.ServiceItem;
import com.alnevan.app.e.ServiceTagInfo;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.http.HttpClient;
import com.alnevan.app.http.ResponseCallback;
import com.alnevan.app.utils.AsyncTaskUtils;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.view.ListViewForScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 找服务详情页
 */
public class ServiceTagDetailActivity extends BaseActivity {

    /**
     * Set only once, by initData from the intent extra. It may be null, in which case the header
     * texts keep their layout values and no services are selected.
     */
    private ServiceTagInfo serviceTag;
    private ListViewForScrollView agentListView;
    private RecyclerView serviceRecyclerView;
    private ServiceTagLoadTask loadTask;

    private TextView typeText;
    private TextView introText;

    /**
     * Replaced as a whole by each successful reply that has data. The click handler indexes it by
     * list position, so it has to match what the adapter shows.
     */
    List<AgentListResult.AgentInfo> agents = new ArrayList<>();
    /**
     * The subset of allServices shown in the horizontal list, in the order of the tag's id list.
     */
    private List<ServiceItem> applyServices = new ArrayList<>();
    /**
     * Holds every item from the latest service reply; it is refilled on each load.
     */
    private List<ServiceItem> allServices = new ArrayList<>();

    AgentListAdapter agentAdapter;

    private void initViews() {
        agentListView = findViewById(R.id.lv_recommend_agent);
        serviceRecyclerView = findViewById(R.id.rl_service_list);
        typeText = findViewById(R.id.tv_type);
        introText = findViewById(R.id.tv_intro);
    }

    private void registerListener() {
        agentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap opens the agent's page in the browser activity only when the URL is
                // non-empty; otherwise it does nothing.
                if(!StringUtils.isEmpty(agents.get(position).agentDetailPageUrl)) {
                    Intent intent = new Intent(mContext, CKghBrowserActivity.class);
                    intent.putExtra("url", agents.get(position).agentDetailPageUrl);
                    intent.putExtra("useWapTitle", true);
                    intent.putExtra("haveShare", true);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void handleOnClickProgress() {
        super.handleOnClickProgress();
        // Lets the error view act as a retry that reloads the header, the agents and the services.
        loadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_service_tag_detail, 3);

        // The views and serviceTag must be set before loadData, which writes to the text views and
        // reads the tag.
        initViews();
        initData();
        registerListener();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending service load so that its result is not applied after the activity is
        // gone.
        AsyncTaskUtils.cancel(loadTask);
    }

    private void initData() {
        serviceTag = (ServiceTagInfo) getIntent().getSerializableExtra("servicetag");
    }

    private void loadAgents() {
        // The progress state started here is ended by onPostExecuteProgress in the task, or by
        // onExecuteProgressError on any failure.
        onPreExecuteProgress();
        Map<String, String> params = new HashMap<>();
        params.put("messagename", "kgh_listSuggestedAgent");
        params.put("city", CurrentCity.getCityName());
        params.put("count", "30");
        HttpClient.request(params, "sfservice.jsp", new ResponseCallback<AgentListResult>() {
            @Override
            public void success(AgentListResult result) {
                // The service list is fetched once code "1" comes back, with or without agents.
                // Any other response shows the error state.
                if(result != null && StringUtils.isNotEmpty(result.code) && result.code.equals("1")) {
                        // An empty or missing agent list keeps the previous agents and adapter but
                        // still goes on to load services.
                        if(result.data != null && result.data.size() > 0) {
                            agents = result.data;
                            // The adapter is created on the first non-empty reply and is reused
                            // through updateData after that.
                            if(agentAdapter == null) {
                                agentAdapter = new AgentListAdapter(mContext, agents);
                                agentListView.setAdapter(agentAdapter);
                            } else {
                                agentAdapter.updateData(agents);
                            }
                        }
                        startServiceTagLoad();
                } else {
                    onExecuteProgressError();
                }
            }
            @Override
            public void failed(Exception e) {
                onExecuteProgressError();
                toast("网络连接失败，请稍后重试");
            }
        });
    }

    private void startServiceTagLoad() {
        // The previous task is passed to AsyncTaskUtils.cancel first, so a retry does not start a
        // second load beside it.
        AsyncTaskUtils.cancel(loadTask);
        loadTask = new ServiceTagLoadTask(this);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void loadData() {
        if(serviceTag != null) {
            setHeaderBar("您可能在找");
            if(StringUtils.isNotEmpty(serviceTag.title)) {
                typeText.setText(serviceTag.title);
            }
            if(StringUtils.isNotEmpty(serviceTag.customColumn1)) {
                introText.setText(serviceTag.customColumn1);
            }
        }
        // Agents are requested even when serviceTag is null.
        loadAgents();
    }

    /**
     * 服务标签接口加载任务
     */
    private class ServiceTagLoadTask extends AsyncTask<Void, Void, ListResult<ServiceItem>> {

        /**
         * A weak reference lets the activity be collected while the request is still running.
         */
        private WeakReference<ServiceTagDetailActivity> activityRef;

        ServiceTagLoadTask(ServiceTagDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected ListResult<ServiceItem> doInBackground(Void... voids) {
            HashMap<String, String> params = new HashMap<>();
            params.put("messagename", "cmsIndexInterface");
            params.put("city", CurrentCity.getCityName());
            params.put("id", "6");
            try {
                // Any exception becomes null, which onPostExecute treats like an empty reply.
                return ApiClient.getList(params, ServiceItem.class, "result", ServiceItem.class, "root", null, "sfservice.jsp");
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ListResult<ServiceItem> services) {
            super.onPostExecute(services);

            onPostExecuteProgress();
            ServiceTagDetailActivity activity = activityRef.get();
            if(activity == null) {
                return;
            }
            // A null or empty reply shows the error state and leaves both service lists unchanged.
            if (services == null || services.getList() == null || services.getList().size() <= 0){
                onExecuteProgressError();
                return;
            }

            if(allServices.size() >0 ){
                allServices.clear();
            }
            allServices.addAll(services.getList());

            applyServices.clear();
            if(serviceTag != null) {
                if(StringUtils.isNotEmpty(serviceTag.customColumn2)) {
                    // Matching is exact string equality, and the order follows the tag's ids. For
                    // example, "12,7" against items with customColumn2 "7" and "12" gives [item
                    // 12, item 7]. An id with no match adds nothing, the break takes only the
                    // first matching item, and a repeated id adds that item again.
                    String[] serviceIds = serviceTag.customColumn2.split(",");
                    for(int i=0; i<serviceIds.length; i++) {
                        for(int j=0; j<allServices.size(); j++) {
                            if(allServices.get(j).customColumn2.equals(serviceIds[i])) {
                                applyServices.add(allServices.get(j));
                                break;
                            }
                        }
                    }
                }
            }
            // A new layout manager and a new adapter are attached on every successful load,
            // replacing the previous ones.
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            serviceRecyclerView.setLayoutManager(manager);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            serviceRecyclerView.setAdapter(new ApplyServiceAdapter(applyServices,mContext,R.layout.item_service_apply));
        }
    }

    /**
     * 可申请服务列表adapter
     */
    public class ApplyServiceAdapter extends CommonAdapter<ServiceItem> {

        public ApplyServiceAdapter(List<ServiceItem> list, Context mContext, int layoutRes) {
            super(list, mContext, layoutRes);
        }

        @Override
        public void convert(CommonHolder holder, final ServiceItem item, int position) {
            holder.setImage(R.id.iv_intro, item.wirelessImg);
            holder.setText(R.id.tv_title, item.customColumn1);
            holder.setText(R.id.tv_des, item.customColumn4);
            holder.setText(R.id.tv_price, item.customColumn3);
            holder.setOnClickListener(R.id.ll_service_info, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Items without a wirelessUrl ignore taps.
                    if(!StringUtils.isEmpty(item.wirelessUrl)) {
                        Intent intent = new Intent();
                        intent.setClass(context , KGHProduceDetailActivity.class);
                        intent.putExtra("url", item.wirelessUrl);
                        intent.putExtra("id", item.customColumn2);
                        intent.putExtra("title", item.customColumn1);
                        // The "hideBuyBtn" extra is added only when customColumn5 is non-empty,
                        // and it is passed as the raw string.
                        if(StringUtils.isNotEmpty(item.customColumn5)) {
                            intent.putExtra("hideBuyBtn", item.customColumn5);
                        }
                        context.startActivity(intent);
                    }
                }
            });
        }
    }
}
