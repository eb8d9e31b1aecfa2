/*
 * Shows a list of communities and records the one the user picks. On creation the activity binds
 * its views and posts a request with act "11" tagged "testTask". The reply comes back through
 * onFinish, which parses it with Gson and marks the stored or first row as chosen. It then sets up
 * an adapter whose click callback saves the id and position in SPHelper and broadcasts
 * "changeshequ". Both tv_ok and left_btn close the screen.
 */
package cn.com.ixvorix.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixvorix.R;
import cn.com.ixvorix.Bean.SheQuData;
import cn.com.ixvorix.adapter.SheQuListAdapter;
import cn.com.ixvorix.data.QResult;
import cn.com.ixvorix.http.QHttpClient;
import cn.com.ixvorix.http.QResponse;
import cn.com.ixvorix.task.NetTask;
import cn.com.ixvorix.ui.activity.view.XListView;
import cn.com.ixvorix.utils.SPHelper;
import cn.com.ixvorix.utils.StringUtils;
import cn.com.ixvorix.utils.XListViewUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 切换社区
 *
 */
public class ChangeSheQuActivity extends BaseActivity implements QHttpClient.RequestHandler {

	private XListView lv_shequ_list;
	private Gson gson;
	private SheQuListAdapter shequlistAdapter;
	private ImageView left_btn;
	private String shequtype;
	private TextView tv_ok;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shequ_adapter);
		gson = new Gson();
		initView();
		setViewListener();
		requestSheQu();
	}

	/**
	 * The reply is delivered to onFinish under the request id "testTask", which is the only id
	 * that onFinish handles.
	 */
	private void requestSheQu() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", "11");
		NetTask.executeRequestByPost(this, "testTask", map, this);
	}

	private void initView() {
		left_btn =  (ImageView) findViewById(R.id.left_btn);
		lv_shequ_list =  (XListView) findViewById(R.id.lv_shequ_list);
		tv_ok     = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	private void setViewListener() {
		left_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A failed request does nothing here, so the list stays as it was and onLoadEnd is not called.
	 */
	@Override
	public void onFail(QResponse response, String reqId) {
	}

	@Override
	public void onFinish(QResult result, String reqId) {
		if(reqId.equals("testTask")){
			if(result.getData()!=null){
				SheQuData sheQuData = gson.fromJson(result.getBody(), SheQuData.class);
				// A page of 10 or more entries allows pull-up loading. For example, 9 entries turn
				// it off, and so does a null list.
				if(sheQuData.getData()!=null&&sheQuData.getData().size()>=10)
					lv_shequ_list.setPullLoadEnable(true);
				else
					lv_shequ_list.setPullLoadEnable(false);
				
				if(!StringUtils.isEmpty(SPHelper.getValue(this, "shequtype"))){
					shequtype = SPHelper.getValue(this, "shequtype");
				}
				// Mark the previously chosen community, or the first one by default; an empty
				// list marks none
				if(!StringUtils.isEmpty(SPHelper.getValue(this, "shequtypePosition"))){
					String shequtypePosition = SPHelper.getValue(this, "shequtypePosition");
					// The stored position is an index into this freshly loaded list. Setting
					// sel_position to 1 marks that row as the chosen one; a position past the end
					// of this list marks none.
					if(Integer.parseInt(shequtypePosition) < sheQuData.getData().size())
						sheQuData.getData().get(Integer.parseInt(shequtypePosition)).sel_position = 1;
				}else if(!sheQuData.getData().isEmpty()){
					sheQuData.getData().get(0).sel_position = 1;
				}
				shequlistAdapter = new SheQuListAdapter(this,sheQuData.getData());
				lv_shequ_list.setAdapter(shequlistAdapter);
				shequlistAdapter.setOnAgreeClickListener(new SheQuListAdapter.OnAgreeClickListener() {
					
					@Override
					public void onClick(int position,int id) {
						// Id and position are stored as strings, so the next load of this screen
						// marks row "position" as chosen. Receivers of "changeshequ" get the id
						// under the extra "name".
						SPHelper.putValue(ChangeSheQuActivity.this, "shequtype", id+"");
						SPHelper.putValue(ChangeSheQuActivity.this, "shequtypePosition", position+"");
						Intent intent = new Intent();
						intent.setAction("changeshequ");
						intent.putExtra("name", id+"");
						sendBroadcast(intent);
					}
				});
			}
		}
		// Ends the list's loading state after every reply, including one with no data.
		XListViewUtils.onLoadEnd(lv_shequ_list);
	}

}
