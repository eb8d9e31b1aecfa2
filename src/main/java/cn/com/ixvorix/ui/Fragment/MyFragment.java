/*
 * Shows a board of eight image buttons, each opening a URL in ADActivity, picked by a fixed index
 * from a list fetched for the current community. onCreateView reads the stored community, inflates
 * the layout into the base layer, wires the buttons, requests the URL list with act 5 and
 * registers a "changeshequ" receiver. That receiver refetches for the new community. onFinish
 * parses the reply into HeiBanBaoRoot and stores its data in list; the click handlers read that
 * shared list, so which button opens which URL depends only on the order of the reply. onFail only
 * shows a toast.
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
import android.widget.ImageView;

import cn.com.ixvorix.R;
import cn.com.ixvorix.Bean.HeiBanBaoRoot;
import cn.com.ixvorix.data.QResult;
import cn.com.ixvorix.http.QHttpClient;
import cn.com.ixvorix.http.QResponse;
import cn.com.ixvorix.task.NetTask;
import cn.com.ixvorix.ui.activity.ADActivity;
import cn.com.ixvorix.ui.activity.BaseFragment;
import cn.com.ixvorix.ui.activity.view.dialog.NormalDialog;
import cn.com.ixvorix.utils.L;
import cn.com.ixvorix.utils.SPHelper;
import cn.com.ixvorix.utils.StringUtils;
import cn.com.ixvorix.utils.Utils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFragment extends BaseFragment implements QHttpClient.RequestHandler {

    private Receiver mReceiver;
    private IntentFilter intentFilter;
    private NormalDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // A stored non-empty value replaces the default "3" declared in the shequtype field.
        if(!StringUtils.isEmpty(SPHelper.getValue(getActivity(), "shequtype")))
            shequtype = SPHelper.getValue(getActivity(), "shequtype");

        // Inflated into vg_underLayer rather than returned directly; onCreateView returns baseV.
        View v = inflater.inflate(R.layout.my_fragment, vg_underLayer);
        dialog = new NormalDialog(getActivity());
        initView(v);
        // Click handlers read list, which stays null until onFinish assigns it; until then a tap
        // opens nothing.
        initData();

        // Registered once, not again when the view is made again; onDestroy unregisters it.
        if (mReceiver == null) {
            intentFilter = new IntentFilter("changeshequ");
            mReceiver = new Receiver();
            getActivity().registerReceiver(mReceiver, intentFilter);
        }

        return baseV;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mReceiver != null){
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    private void initData(){
        Map<String,String> pairs =new HashMap<String, String>();
        // Only act and community_id are sent: no user id, paging or device id.
        pairs.put("act","5");
        pairs.put("community_id", shequtype + "");
        // onFinish does not check this reqId, so every reply is parsed as a HeiBanBaoRoot.
        NetTask.executeRequestByPost(getActivity(), "testTask", pairs, this);

    }

    /**
     * Replaced on each reply; only its data list is used afterwards.
     */
    private HeiBanBaoRoot root;
    /**
     * URLs in button order; index 0 belongs to zhuanyuan and index 7 to weishengzhan.
     */
    private List<String> list;

    private ImageView zhuanyuan, gonsshangju, jiedao, shequ, juweihui,
            wuye, paichushuo, weishengzhan;
    private void initView(View v) {
        zhuanyuan = (ImageView) v.findViewById(R.id.iv_zhuanyuan);
        zhuanyuan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (list == null)
                    return;
                // Each button reads its own fixed index, 0 through 7 in the order they are wired
                // here.
                String news_url = list.get(0);
                Intent intent = new Intent();
                intent.putExtra("news_url", news_url);
                // The title is empty for every button; only the URL differs.
                intent.putExtra("news_title", "");
                intent.setClass(getActivity(), ADActivity.class);
                startActivity(intent);

            }
        });
        gonsshangju = (ImageView) v.findViewById(R.id.iv_gonshangju);
        gonsshangju.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (list == null)
                    return;
                String news_url = list.get(1);
                Intent intent = new Intent();
                intent.putExtra("news_url", news_url);
                intent.putExtra("news_title", "");
                intent.setClass(getActivity(), ADActivity.class);
                startActivity(intent);

            }
        });
        jiedao = (ImageView) v.findViewById(R.id.iv_jiedao);
        jiedao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (list == null)
                    return;
                String news_url = list.get(2);
                Intent intent = new Intent();
                intent.putExtra("news_url", news_url);
                intent.putExtra("news_title", "");
                intent.setClass(getActivity(), ADActivity.class);
                startActivity(intent);

            }
        });
        shequ = (ImageView) v.findViewById(R.id.iv_shequ);
        shequ.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (list == null)
                    return;
                String news_url = list.get(3);
                Intent intent = new Intent();
                intent.putExtra("news_url", news_url);
                intent.putExtra("news_title", "");
                intent.setClass(getActivity(), ADActivity.class);
                startActivity(intent);

            }
        });
        juweihui = (ImageView) v.findViewById(R.id.iv_juweihui);
        juweihui.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (list == null)
                    return;
                String news_url = list.get(4);
                Intent intent = new Intent();
                intent.putExtra("news_url", news_url);
                intent.putExtra("news_title", "");
                intent.setClass(getActivity(), ADActivity.class);
                startActivity(intent);

            }
        });
        wuye = (ImageView) v.findViewById(R.id.iv_wuye);
        wuye.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (list == null)
                    return;
                String news_url = list.get(5);
                Intent intent = new Intent();
                intent.putExtra("news_url", news_url);
                intent.putExtra("news_title", "");
                intent.setClass(getActivity(), ADActivity.class);
                startActivity(intent);

            }
        });
        // Index 6 of list.
        paichushuo = (ImageView) v.findViewById(R.id.iv_bpiaochushuo);
        paichushuo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (list == null)
                    return;
                String news_url = list.get(6);
                Intent intent = new Intent();
                intent.putExtra("news_url", news_url);
                intent.putExtra("news_title", "");
                intent.setClass(getActivity(), ADActivity.class);
                startActivity(intent);

            }
        });
        // Reads index 7, the highest used, so every button has a URL only when the reply holds
        // eight or more entries.
        weishengzhan = (ImageView) v.findViewById(R.id.iv_fuwushan);
        weishengzhan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (list == null)
                    return;
                String news_url = list.get(7);
                Intent intent = new Intent();
                intent.putExtra("news_url", news_url);
                intent.putExtra("news_title", "");
                intent.setClass(getActivity(), ADActivity.class);
                startActivity(intent);

            }
        });
        // The refresh callback only hides the upper layer; it does not call initData again.
        setRefreshCallBack(new RefreshCallBack() {

            @Override
            public void refresh() {
                hideUpperLayer();

            }
        });

    }


    @Override
    public void onFinish(QResult result, String reqId) {

        // Reads the whole body, unlike MsgIMFragment which parses getData; list is replaced
        // outright, not merged.
        root= new Gson().fromJson(result.getBody(), HeiBanBaoRoot.class);
        list=root.getData();
        // Logs the first URL of the reply, if it has one.
        if (list != null && list.size() > 0)
            L.debug("nettask", "result= 0000"+list.get(0));
    }

    @Override
    public void onFail(QResponse response, String reqId) {
        // Shows only a toast; list keeps whatever the last successful reply set, or stays null.
        Utils.showToast(context, "黑板报加载失败");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Community id used when preferences hold none.
     */
    private String shequtype = "3";

    public class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("changeshequ")){
                // initData refetches for the new community; until onFinish replaces list, the
                // buttons keep opening the previous community's URLs.
                shequtype = intent.getExtras().getString("name");
                initData();
            }
        }
    }

}
