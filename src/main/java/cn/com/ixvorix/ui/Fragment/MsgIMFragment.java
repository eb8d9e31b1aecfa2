/*
 * Shows a paged news list for one community and opens a tapped item in ADActivity. onCreateView
 * reads the stored community, builds the list view, sends the first request and registers a
 * "changeshequ" receiver. Pull-to-refresh, load-more and the receiver each change rNum and call
 * requestNews; refresh and the receiver also drop newslist and the adapter first. The POST reply
 * returns through onFinish or onFail, which close the loading dialog, update newslist and rNum,
 * and end the list's loading state. newslist, newslistAdapter, rNum and shequtype are state shared
 * by all these callbacks.
 */
package cn.com.ixvorix.ui.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.com.ixvorix.R;
import cn.com.ixvorix.Bean.NewsData;
import cn.com.ixvorix.Bean.NewsList;
import cn.com.ixvorix.adapter.NewsListAdapter;
import cn.com.ixvorix.data.QResult;
import cn.com.ixvorix.http.QHttpClient;
import cn.com.ixvorix.http.QResponse;
import cn.com.ixvorix.task.NetTask;
import cn.com.ixvorix.ui.activity.ADActivity;
import cn.com.ixvorix.ui.activity.BaseFragment;
import cn.com.ixvorix.ui.activity.view.XListView;
import cn.com.ixvorix.ui.activity.view.dialog.NormalDialog;
import cn.com.ixvorix.ui.dialog.ImProgressDialog;
import cn.com.ixvorix.utils.DeviceUtil;
import cn.com.ixvorix.utils.SPHelper;
import cn.com.ixvorix.utils.StringUtils;
import cn.com.ixvorix.utils.XListViewUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Paged news list for one community. rNum is the row offset and pNum the page size. shequtype is
 * the community id, taken from preferences or from a "changeshequ" broadcast.
 */
public class MsgIMFragment extends BaseFragment implements QHttpClient.RequestHandler {
    XListView lv_news_list;
    List<NewsList> newslist;
    private NewsListAdapter newslistAdapter;
    private Gson gson;
    public NormalDialog dialog;
    private IntentFilter intentFilter;
    private Receiver mReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialog = new NormalDialog(getActivity());
        gson = new Gson();
        // Built before requestNews runs below, so the first request already shows the loading
        // dialog.
        loadingdialog = new ImProgressDialog.Builder(getActivity()).create();
        // A stored non-empty value replaces the default "3" declared in the shequtype field.
        if(!StringUtils.isEmpty(SPHelper.getValue(getActivity(), "shequtype")))
            shequtype = SPHelper.getValue(getActivity(), "shequtype");

        View v = inflater.inflate(R.layout.msgim_fragment, null);
        setViews(v);
        // Runs after setViews because onFinish binds its adapter to lv_news_list, which setViews
        // assigns.
        requestNews();

        // Registered on the host activity once, not again when the view is made again;
        // onDestroy unregisters it.
        if (mReceiver == null) {
            intentFilter = new IntentFilter("changeshequ");
            mReceiver = new Receiver();
            getActivity().registerReceiver(mReceiver, intentFilter);
        }

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /*act	1
    user_id	用户ID
    pNum	10
    rNum	0
    community_id	社区ID
    channel_id	新闻栏目频道*/
    int rNum = 0;
    /**
     * Page size; onLoadMore adds it to rNum, so offsets run 0, 10, 20 and so on.
     */
    int pNum = 10;
    private ImProgressDialog loadingdialog;

    /**
     * Requests pNum rows starting at rNum for channel 2. The reqId "testTask" must match the
     * check in onFinish.
     */
    private void requestNews() {

        if (loadingdialog != null) {
            if (!loadingdialog.isShowing()) {
                loadingdialog.show();
            }
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("act", "1");

        // user_id is sent only when a non-empty value is stored; otherwise the request goes
        // without it.
        if(!StringUtils.isEmpty(SPHelper.getValue(getActivity(), "user_id"))){
            map.put("user_id", SPHelper.getValue(getActivity(), "user_id"));
        }

        map.put("pNum", pNum + "");
        map.put("rNum", rNum + "");
        map.put("community_id", shequtype + "");
        map.put("channel_id", "2");
        map.put("ut_id", DeviceUtil.getDeviceUuid(getActivity()));
        // This fragment is the handler, so the reply arrives in onFinish or onFail with the same
        // reqId.
        NetTask.executeRequestByPost(getActivity(), "testTask", map, this);
    }

    private void setViews(View v) {

        lv_news_list = (XListView) v.findViewById(R.id.lv_news_list);

        // On from the start; onFinish turns it off once a reply brings fewer than pNum rows.
        lv_news_list.setPullLoadEnable(true);

        lv_news_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every field is read at position - 1, so list view position 1 maps to newslist
                // index 0.
                String news_url = newslist.get(position - 1).getUrl();
                String news_title = newslist.get(position - 1).getTitle();
                String news_id = newslist.get(position - 1).getNews_id();
                String isagree = newslist.get(position - 1).getIs_agree();
                String greecount = newslist.get(position - 1).getAgree();
                String commentcount = newslist.get(position - 1).getComment_count();
                String news_pic_url = newslist.get(position - 1).getImg_url();
                String news_desc = newslist.get(position - 1).getDescription();

                Intent intent = new Intent();
                intent.putExtra("news_url", news_url);
                intent.putExtra("news_title", news_title);
                intent.putExtra("news_id", news_id);
                intent.putExtra("isagree", isagree);
                intent.putExtra("greecount", greecount);
                intent.putExtra("commentcount", commentcount);
                // pagetype is fixed to "msg"; the other extras come from the tapped item.
                intent.putExtra("pagetype", "msg");
                intent.putExtra("news_pic_url", news_pic_url);
                intent.putExtra("news_desc", news_desc);
                intent.setClass(getActivity(), ADActivity.class);
                startActivity(intent);

            }

        });
        lv_news_list.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Resetting the offset and dropping list and adapter sends the reply to onFinish's
                // replace branch and a new adapter, instead of appending to the old rows.
                rNum = 0;
                newslist = null;
                newslistAdapter = null;
                requestNews();
            }

            @Override
            public void onLoadMore() {
                // With pNum 10, an offset of 10 becomes 20 for the next page.
                rNum += pNum;
                requestNews();
            }
        });
    }

    @Override
    public void onFinish(QResult result, String reqId) {
        if (loadingdialog != null) {
            if (loadingdialog.isShowing()) {
                loadingdialog.dismiss();
            }
        }
        // Replies with another reqId skip parsing but still reach onLoadEnd below.
        if (reqId.equals("testTask")) {

            // A reply with null data leaves list, adapter and pull-to-load as they were.
            if (null != result.getData()) {
                NewsData newsData = gson.fromJson(result.getData(), NewsData.class);
                // Only a full page of pNum rows keeps pull-to-load enabled; a shorter page
                // means there is nothing more to fetch.
                if (null != newsData.getList() && newsData.getList().size() >= pNum) {
                    lv_news_list.setPullLoadEnable(true);
                } else {
                    lv_news_list.setPullLoadEnable(false);
                }

                // A non-empty list is appended to in place, and kept as it is by a reply with no
                // list. Otherwise the reply replaces it, with the first focus item inserted at
                // index 0.
                if (newslist != null && newslist.size() > 0) {
                    if (null != newsData.getList())
                        newslist.addAll(newsData.getList());
                } else {
                    newslist = newsData.getList();
                    if(null != newslist && null != newsData.getFocus() && newsData.getFocus().size() > 0)
                        newslist.add(0, newsData.getFocus().get(0));
                    if(null == newslist || newslist.size() == 0){
                        // An empty result takes back the step added for this request, e.g. an
                        // offset of 10 returns to 0.
                        rNum -= pNum;
                    }
                }
                // Refresh and a community change null the adapter, so they reach the else branch
                // and bind a new adapter over the new list; appends only need a notify.
                if (newslistAdapter != null) {
                    newslistAdapter.notifyDataSetChanged();
                } else {
                    newslistAdapter = new NewsListAdapter(getActivity(), newslist);
                    lv_news_list.setAdapter(newslistAdapter);
                }
            }

        }
        // Runs at the end of every onFinish path, so the list leaves its refreshing or loading
        // state even when nothing was parsed.
        XListViewUtils.onLoadEnd(lv_news_list);
    }

    @Override
    public void onFail(QResponse response, String reqId) {
        if (loadingdialog != null && loadingdialog.isShowing())
            loadingdialog.dismiss();
        // Nothing came: the offset takes back its page step, as for an empty result, and rows of
        // a list that a refresh dropped are no longer shown.
        rNum -= pNum;
        if (null == newslist)
            lv_news_list.setAdapter(null);
        XListViewUtils.onLoadEnd(lv_news_list);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onStart() {
        super.onStart();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the one-time registration in onCreateView.
        if(mReceiver != null)
            getActivity().unregisterReceiver(mReceiver);
    }

    /**
     * Community id used when preferences hold none.
     */
    private String shequtype = "3";

    public class Receiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("changeshequ")){
                // The new community id comes from the "name" extra; the resets that follow match
                // onRefresh, so the list restarts at offset 0 for that community.
                shequtype = intent.getExtras().getString("name");
                rNum = 0;
                newslist = null;
                newslistAdapter = null;
                requestNews();
            }
        }

    }

}
