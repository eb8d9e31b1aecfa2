/*
 * Home-page news list: on view creation it reads the stored community id, builds the list with a
 * hot-news header and posts a page request under reqId "testTask". onFinish parses each reply with
 * Gson; on a fresh load it replaces the list and fills the header from the first focus item,
 * otherwise it appends the page. rNum and pNum drive paging: refresh and the "changeshequ"
 * broadcast reset rNum to 0 and drop the list and adapter, load-more adds pNum, and failures
 * subtract it. Tapping the header picture or a row opens ADActivity with that item's fields as
 * extras.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ixvorix.Bean.NewsData;
import cn.com.ixvorix.Bean.NewsList;
import cn.com.ixvorix.R;
import cn.com.ixvorix.adapter.ShenBianNewsListAdapter;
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
import cn.com.ixvorix.utils.L;
import cn.com.ixvorix.utils.SPHelper;
import cn.com.ixvorix.utils.StringUtils;
import cn.com.ixvorix.utils.XListViewUtils;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexFragment extends BaseFragment implements View.OnClickListener,QHttpClient.RequestHandler{

    XListView lv_news_list;
    private RelativeLayout header_view;  //热点新闻板块
    private ImageView topPic;
    private TextView top_Title;
    private ImProgressDialog loadingdialog;

    int rNum = 0; //分页开始位置所用
    /**
     * Also the fullness threshold: a reply with fewer than pNum items turns load-more off.
     */
    int pNum = 10; //一页已显示
    public NormalDialog dialog;

    /**
     * null marks a fresh load, so onFinish replaces it instead of appending and refills the
     * header.
     */
    List<NewsList> newslist;
    private Gson gson;

    private ShenBianNewsListAdapter newslistAdapter;
    /**
     * The top* fields copy the first focus item so the header picture's click can pass them to
     * ADActivity.
     */
    private String topTitle;
    private String topPicUrl;
    private String topNewsUrl;
    private String topNewsId;
    private String topIsGree;
    private String topCount;
    private String topCommentCount;
    private String topdesc;
    /**
     * Sent as community_id; the default "3" is replaced by a stored non-empty value or by the
     * broadcast's name extra.
     */
    private String shequtype = "3";

    private IntentFilter intentFilter;
    /**
     * Doubles as the registered-once flag in onCreateView and the check in onDestroy.
     */
    private Receiver mReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialog =  new NormalDialog(getActivity());
        gson = new Gson();
        loadingdialog = new ImProgressDialog.Builder(getActivity()).create();

        // Runs on every view creation, so a stored value wins over one set earlier by the
        // broadcast, which is never written back.
        if(!StringUtils.isEmpty(SPHelper.getValue(getActivity(),"shequtype"))){
            shequtype = SPHelper.getValue(getActivity(),"shequtype");
        }

        // Inflated with a null parent, so the root's layout params from the XML are not applied.
        View v = inflater.inflate(R.layout.index_layout, null);
        setViews(v);
        requestNews();

        // 接收器只注册一次，视图重建时不再注册；onDestroy 注销它
        if (mReceiver == null) {
            intentFilter = new IntentFilter("changeshequ");
            mReceiver = new Receiver();
            getActivity().registerReceiver(mReceiver,intentFilter);
        }
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * 字段说明
     channel_id	1 首页  2  吐槽 3 社区  4 商户
     community_id   首页默认0
     c_id	//发现频道标签
     letter  // 帖子子频道字母
     x	 //商户经度
     y	  //商户纬度
     distance  //商户距离
     act    //1 新闻 2  蜂鸟头条 3 vr 4 帖子 5 晒单 6 花边新闻  7 商户分类  8 商户列表
     pNum
     rNum
     ut_id //设备统一标识
     * 社区分类返回字段 act 返回 2
     News_id	  新闻id
     Title	   标题
     Urls	    URL地址
     create_time  创建时间
     Img_url     图片地址
     Focus	焦点  焦点 1 正常0
     Stick	置顶1   置顶 1 正常0
     Is_agree	1 点赞0 未点赞
     Agree	点赞数
     Template_type	模板类型 0 普通新闻 1 标题+右边图片  2 标题+三张图片  3 标题+大图
     Community_id	社区id 首页为0
     Comment_count	评论数目
     Description	简介
     */

    private void requestNews() {
        // Shown only if not already showing, so overlapping requests share one dialog; onFinish
        // and onFail dismiss it.
        if (loadingdialog != null && !loadingdialog.isShowing())
            loadingdialog.show();
        Map<String, String> map = new HashMap<String, String>();
        map.put("act", "1");
        // user_id is sent only when one is stored.
        if(!StringUtils.isEmpty(SPHelper.getValue(getActivity(),"user_id")))
        map.put("user_id",SPHelper.getValue(getActivity(),"user_id"));
        // Example: after one load-more the request carries pNum=10 and rNum=10.
        map.put("pNum", pNum + "");
        map.put("rNum", rNum + "");
        map.put("community_id",""+shequtype); //community_id  分类1 头条、2 蜂鸟头条 3 社区 4 商户 5 IT 6 房产 7 vr 9 时装 10 电竞
        map.put("channel_id","1"); //1 首页 2 吐槽
        map.put("ut_id", DeviceUtil.getDeviceUuid(getActivity()));
        // onFinish only parses replies carrying this reqId.
        NetTask.executeRequestByPost(getActivity(), "testTask", map, this);

    }

    private void setViews(View v) {
        header_view = (RelativeLayout) View.inflate(getActivity(), R.layout.hot_news_item, null);
        top_Title = (TextView) header_view.findViewById(R.id.top_title);
        topPic = (ImageView) header_view.findViewById(R.id.top_pic);
        // Reads the top* fields at click time, so it passes whatever the latest fresh load stored;
        // before any focus item they are null extras.
        topPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent();
                i.putExtra("news_url", topNewsUrl);
                i.putExtra("news_title", topTitle);
                i.putExtra("news_id", topNewsId);
                i.putExtra("isagree", topIsGree);
                i.putExtra("greecount", topCount);
                i.putExtra("commentcount", topCommentCount);
                i.putExtra("pagetype", "index");
                i.putExtra("news_pic_url",topPicUrl);
                i.putExtra("news_desc",topdesc);
                i.setClass(getActivity(), ADActivity.class);
                startActivity(i);
            }
        });
        lv_news_list = (XListView) v.findViewById(R.id.lv_news_list);
        // 热点板块不是一行新闻：点它的图片打开热点，点这一行本身什么也不做
        lv_news_list.addHeaderView(header_view, null, false);

        // Starts enabled; onFinish turns it off when a page comes back short.
        lv_news_list.setPullLoadEnable(true);
        lv_news_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Every extra comes from the same row; example: tapped position 5 maps to newslist
            // index 3.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // two header rows (pull-to-refresh header and hot news header) precede the list items
                String news_url = newslist.get(i - 2).getUrl();
                String news_title = newslist.get(i - 2).getTitle();
                String news_id = newslist.get(i-2).getNews_id();
                String isagree = newslist.get(i-2).getIs_agree();
                String greecount = newslist.get(i-2).getAgree();
                String commentcount = newslist.get(i-2).getComment_count();
                String news_pic_url = newslist.get(i-2).getImg_url();
                String news_desc = newslist.get(i-2).getDescription();
                Intent intent = new Intent();
                intent.putExtra("news_url", news_url);
                intent.putExtra("news_title", news_title);
                intent.putExtra("news_id", news_id);
                intent.putExtra("isagree", isagree);
                intent.putExtra("greecount", greecount);
                intent.putExtra("commentcount", commentcount);
                intent.putExtra("pagetype", "index");
                intent.putExtra("news_pic_url",news_pic_url);
                intent.putExtra("news_desc",news_desc);
                intent.setClass(getActivity(),ADActivity.class);
                startActivity(intent);
            }
        });

        lv_news_list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Clearing newslist and the adapter makes the next onFinish replace the list,
                // refill the header and build a new adapter.
                rNum = 0;
                newslist = null;
                newslistAdapter = null;
                requestNews();
            }

            @Override
            public void onLoadMore() {
                // Example: from rNum 0 a load-more requests rNum 10; if it fails, onFail steps
                // back to 0.
                rNum = rNum + pNum;
                requestNews();
            }
        });

    }


    @Override
    public void onClick(View v) {
    }

    @Override
    public void onFinish(QResult result, String reqId) {
        // Dismissed before any check, so the dialog closes even for another reqId or a null body.
        if (loadingdialog != null && loadingdialog.isShowing())
            loadingdialog.dismiss();
        L.debug("IndexFragment", "result= " + result.getData());

        // Other reqIds skip parsing but still reach onLoadEnd below.
        if (reqId.equals("testTask")) {
            if (result.getData() != null) {
                NewsData data = gson.fromJson(result.getData(), NewsData.class);

                // Example: 10 items with pNum 10 keep load-more on; 7 items or a missing list turn
                // it off.
                if(data.getList() != null && data.getList().size()>=pNum){
                    lv_news_list.setPullLoadEnable(true);
                }else{
                    lv_news_list.setPullLoadEnable(false);
                }

                // 已有的行保留；没有 list 的回复不追加
                if(newslist != null && newslist.size() > 0){
                    if (data.getList() != null)
                        newslist.addAll(data.getList());
                }else{
                    // Fresh load replaces the list outright, possibly with null.
                    newslist = data.getList();

                    // Only the first focus item feeds the header; without one the header is
                    // hidden.
                    if (data.getFocus() != null && data.getFocus().size() > 0) {
                        header_view.setVisibility(View.VISIBLE);
                        topTitle = data.getFocus().get(0).getTitle();
                        topPicUrl = data.getFocus().get(0).getImg_url();
                        topNewsUrl = data.getFocus().get(0).getUrl();
                        topNewsId = data.getFocus().get(0).getNews_id();
                        topIsGree = data.getFocus().get(0).getIs_agree();
                        topCount = data.getFocus().get(0).getAgree();
                        topCommentCount = data.getFocus().get(0).getComment_count();
                        topdesc = data.getFocus().get(0).getDescription();
                        top_Title.setText("" + topTitle);

                        ImageLoader.getInstance().displayImage(topPicUrl, topPic);
                    } else {
                        header_view.setVisibility(View.GONE);
                    }
                    if (newslist != null && newslist.size() != 0) {

                    } else {
                        // An empty fresh load steps rNum back; from 0 it becomes -10, so the next
                        // load-more sends rNum 0 again.
                        rNum = rNum - pNum;
                    }
                }
                // A surviving adapter is only notified; after a reset it is null and a new one is
                // built around the current list.
                if (newslistAdapter != null) {
                    newslistAdapter.notifyDataSetChanged();
                } else {
                    newslistAdapter = new ShenBianNewsListAdapter(getActivity(), newslist);
                    lv_news_list.setAdapter(newslistAdapter);
                }

            }
        }
        // Ends the pull-to-refresh and load-more states on every reply path, as onFail also does.
        XListViewUtils.onLoadEnd(lv_news_list);

    }

    @Override
    public void onFail(QResponse response, String reqId) {
        if (loadingdialog != null && loadingdialog.isShowing())
            loadingdialog.dismiss();
        // 这一页没有取到：退回分页位置，下次加载更多再取这一页；刷新丢下的旧行不再显示
        rNum = rNum - pNum;
        if (newslist == null)
            lv_news_list.setAdapter(null);
        XListViewUtils.onLoadEnd(lv_news_list);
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
        // mReceiver is registered once, so this unregisters it once, on the activity it was
        // registered with.
        if(mReceiver != null)
            getActivity().unregisterReceiver(mReceiver);
    }

    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored; this one reloads from the first page with the new
            // community id.
            if(intent.getAction().equals("changeshequ")){
                shequtype = intent.getExtras().getString("name");
                rNum = 0;
                newslist = null;
                newslistAdapter = null;
                requestNews();
            }

        }
    }

}
