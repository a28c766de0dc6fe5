/*
 * Shows forum categories in a grid loaded from "jc/jc_forum/forum_type_list". What a tap does
 * depends on the "tag" extra. When it is "1", the tap opens SomeSheqListActivity for that
 * category. Otherwise the category's name and id go back to the caller, and this screen finishes.
 */
package com.tv.gartetra;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetra.base.BaseActivity;
import com.gartetra.utils.MyHttpClient;
import com.gartetra.utils.Parse;
import com.gartetra.utils.Util;
import com.gartetra.utils.imageloader.ImageLoader;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SheqListActivity extends BaseActivity {
	
	private GridView sheq_list_gv;
	
	private String tag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sheq_list);
		setTitleBar(HIDE_RIGHT);
    	
    	// Read once in onCreate. The grid's click handler compares it with "1" to choose between
    	// browsing and returning a selection.
    	tag = getIntent().getStringExtra("tag");
    	
    	sheq_list_gv = (GridView)findViewById(R.id.sheq_list_gv);
    	
    	setSheqListPort();
	}

	
	
	
	//社区列表数据
	public void setSheqListPort()
	{
		// The category list request sends no parameters.
		RequestParams requestParams = new RequestParams();
		
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			
			@Override
			protected void onSuccess(JSONObject response) 
			{
				// The parsed result must hold at least one map, and its "list1" entry must be the
				// list of category maps. That list is cast without a check.
				List<Map<String,Object>> list_data = Parse.sheqListParse(response.toString());
				Map<String,Object> map = list_data.get(0);
				List<Map<String,Object>> list = (List<Map<String,Object>>)map.get("list1");
				
				SheqListAdapter adapter = new SheqListAdapter(list);
				sheq_list_gv.setAdapter(adapter);
				
			}
		};
		
		MyHttpClient.get(mContext, "jc/jc_forum/forum_type_list", requestParams, mhandler, "正在加载···");
	}
	
	
	
	//社区列表适配器
	class SheqListAdapter extends BaseAdapter
	{
		private ImageLoader mImageLoader;
		
		/**
		 * The empty starting list is always replaced by the constructor's argument.
		 */
		private List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
		
		public SheqListAdapter(List<Map<String,Object>> mdata)
		{
			data = mdata;
		}
		
		@Override
		public int getCount() {
			
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		/**
		 * Reuses the recycled cell's holder from its tag. Each cell needs "type_name", "icourl"
		 * and "id".
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHodler vh;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.sheq_page_grid_item, null);

				vh = new ViewHodler();
				vh.sheq_page_grid_item_img= (ImageView) convertView.findViewById(R.id.sheq_page_grid_item_img);
				vh.sheq_page_grid_item_name = (TextView)convertView.findViewById(R.id.sheq_page_grid_item_name);
				vh.sheq_page_grid_item = (LinearLayout)convertView.findViewById(R.id.sheq_page_grid_item);
				
				convertView.setTag(vh);
			} 
			else 
			{
				vh = (ViewHodler) convertView.getTag();
			}
			
			vh.sheq_page_grid_item_name.setText(data.get(position).get("type_name").toString());
			// The position goes on the cell so the handler reads the category bound now, even
			// after the cell is recycled.
			vh.sheq_page_grid_item.setTag(position);
			
			String url = data.get(position).get("icourl").toString();
			
			Util.loadImage(mContext, vh.sheq_page_grid_item_img, url);
			
			vh.sheq_page_grid_item.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) 
				{
					int position = (Integer)v.getTag();
					
					if(tag.equals("1"))
					{
						Intent intent = new Intent(mContext,SomeSheqListActivity.class);
						intent.putExtra("title", data.get(position).get("type_name").toString());
						intent.putExtra("type_id", data.get(position).get("id").toString());
						startActivity(intent);
					}
					else
					{
						// The selection is returned under "title" and "sheq_id" with RESULT_OK.
						// finish() then hands the result back to the caller.
						Intent intent = new Intent();
						intent.putExtra("title", data.get(position).get("type_name").toString());
						intent.putExtra("sheq_id", data.get(position).get("id").toString());
						setResult(RESULT_OK, intent);
						finish();
					}
					
				}
				
			});
			
			return convertView;
		}
		
		class ViewHodler 
		{
			LinearLayout sheq_page_grid_item;
			ImageView sheq_page_grid_item_img;
			TextView sheq_page_grid_item_name;
		}
		

		
		
	}

}
