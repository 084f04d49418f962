/*
 * Builds the help menu: topics read from a raw XML resource and filtered by the enabled function
 * ids, plus three fixed topics appended in code, each opening a local HTML page in
 * WebViewActivity. A topic's page URL is an asset folder chosen from the device country followed
 * by the topic's file name. The title bar's back button closes the screen, and its right button
 * opens a feedback page in CommonWebViewActivity at a country-dependent address. The list adapter
 * reads the same mData list that onCreate and the click handler change, so removals and file-name
 * changes show up in both.
 */
package com.mm.android.direct.more;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HelpListActivity extends BaseActivity{
	private List<HelpItem> mData;
	private MyAdapter adapter;
	/**
	 * Asset folders holding the help HTML, one per language; English is used for any country the
	 * click handler does not match.
	 */
	private String helpPathPrefixEN = "file:///android_asset/help_easyview/html-en/";
	private String helpPathPrefixZH = "file:///android_asset/help_easyview/html-zh/";
	private String helpPathPrefixSP = "file:///android_asset/help/html-sp/";
	private String helpPathPrefixPL = "file:///android_asset/help/html-pl/";
	private String helpPathPrefixVI = "file:///android_asset/help/html-vi/";
	private String helpPathPrefixHU = "file:///android_asset/help/html-hu/";
	private String helpPathPrefixJA = "file:///android_asset/help/html-ja/";


	/**
	 * Feedback page addresses: CN selects the one with the lang=cn query, every other country the
	 * plain one.
	 */
	private static final String URL_EN = "https://feedback.example/feedback/feedback.jsp";
	private static final String URL_CN = "https://feedback.example/feedback/feedback.jsp?lang=cn";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listtree_fragment);
		if ("EasyViewerLite".equals("EasyViewerLite")
				|| "EasyViewerPlus".equals("EasyViewerLite")) {
			helpPathPrefixEN = "file:///android_asset/help_easyview/html-en/";
			helpPathPrefixZH = "file:///android_asset/help_easyview/html-zh/";
		}
		View userTitle = UIUtility.getRootView(this);
		TextView center_textView = (TextView) userTitle.findViewById(R.id.title_center);
		center_textView.setText(com.mm.android.playmodule.R.string.fun_help);
		ImageView mIconBack = (ImageView) userTitle.findViewById(R.id.title_left_image);
		mIconBack.setBackgroundResource(com.mm.android.playmodule.R.drawable.title_back_btn_s);
		mIconBack.setOnClickListener(new View.OnClickListener() {//返回

			@Override
			public void onClick(View v) {
				HelpListActivity.this.finish();
				HelpListActivity.this.overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
			}
		});
		ImageView title_right_image = (ImageView) this.findViewById(com.mm.android.playmodule.R.id.title_right_image);
		title_right_image.setBackgroundResource(com.mm.android.playmodule.R.drawable.common_nav_feedback);
		// The feedback page is opened without HELP or isFeedBack extras, so CommonWebViewActivity
		// keeps its right title button hidden.
		title_right_image.setOnClickListener(new View.OnClickListener() {//意见反馈
			@Override
			public void onClick(View v){
				String url;
				if (Locale.getDefault().getCountry().equals("CN")) {
					url = URL_CN;
				}else {
					url = URL_EN;
				}
				Intent intent = new Intent();
				intent.putExtra("URL", url);
				intent.putExtra("title_center", com.mm.android.playmodule.R.string.fun_feedback);
				intent.setClass(HelpListActivity.this, CommonWebViewActivity.class);
				HelpListActivity.this.startActivityForResult(intent, 1);
			}
		});
		ListView list = (ListView) userTitle.findViewById(R.id.list);
		list.setBackgroundResource(com.mm.android.playmodule.R.color.colour_all_background_n);
		// Final order: filtered XML items first, then alarm (id 9), door (id 8) and FAQ (id 10),
		// in that order.
		mData = parseDemosXml();
		HelpItem doorItem = new HelpItem();
		doorItem.id = "8";
		doorItem.titleID = R.string.mian_menu_door;
		doorItem.helpFileName = "help_Door.html";
		HelpItem alarmItem = new HelpItem();
		alarmItem.id = "9";
		alarmItem.titleID = com.mm.android.playmodule.R.string.fun_alarm_box;
		alarmItem.helpFileName = "help_Alarm.html";
		HelpItem faqItem = new HelpItem();
		faqItem.id = "10";
		faqItem.titleID = com.mm.android.playmodule.R.string.faq_text;
		faqItem.helpFileName = "help_FAQ.html";

		mData.add(alarmItem);
		mData.add(doorItem);
		mData.add(faqItem);

		// Removal runs after the fixed items are appended; matching items are collected first so
		// mData is not changed while it is being iterated.
		if(!OEMMoudle.instance().isNeedCloudAccount()){//不需要云账号时，移除 id 为 -2、-3、-4 的帮助项
            List<HelpItem> del = new ArrayList<HelpItem>();
            for (HelpItem item : mData) {
                if(item.id.equals("-2") || item.id.equals("-3") || item.id.equals("-4")){
                    del.add(item);
                }
            }
            mData.removeAll(del);
        }
		// MyAdapter counts and reads rows from mData itself, so it must be handed this same list.
		adapter = new MyAdapter(this, R.layout.device_item, mData);

		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {

				// Positions are counted after the removal above, so index 2 and index 9 mean
				// whatever items sit there then; the new file name is written into the shared item
				// and stays for later taps.
				if(!OEMMoudle.instance().isNeedCloudAccount()){
					if(index==2){
						mData.get(index).helpFileName = "help_Device_us.html";
					}else if(index == 9){
						mData.get(index).helpFileName = "help_FAQ_us.html";
					}
				}

				int titleRes = mData.get(index).titleID;
				String country = Locale.getDefault().getCountry();
				String url = helpPathPrefixEN;
				LogHelper.i("info", "country=" + country, null);
				if (country.equals("CN")) {
					url = helpPathPrefixZH;
				}else if (country.equals("ES")) {
					url = helpPathPrefixSP;
				}else if (country.equals("PL")) {
					url = helpPathPrefixPL;
				}else if (country.equals("VN")) {
					url = helpPathPrefixVI;
				}else if (country.equals("HU")) {
					url = helpPathPrefixHU;
				}else if (country.equals("JP")) {
					url = helpPathPrefixJA;
				}

				url = url + mData.get(index).helpFileName;
				startActivity(url,titleRes,WebViewActivity.class);
			}
		});
	}

	/**
	 * Back always closes this screen with the reverse slide animation; every other key goes to the
	 * base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		switch ( keyCode ) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			HelpListActivity.this.overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
			returnValue = true;
			break;
		default:
			returnValue = super.onKeyDown(keyCode, event);
			break;
		}
		return returnValue;
	}

	/**
	 * Passes the URL and title resource as the extras the target screen reads, starts it with
	 * request code 1, then applies the forward slide animation.
	 */
	private void startActivity(String url,int titleRes,Class<?> clazz){
		Intent intent = new Intent();
		intent.putExtra("URL", url);
		intent.putExtra("title_center", titleRes);
		intent.setClass(HelpListActivity.this, clazz);
		this.startActivityForResult(intent,1);
		HelpListActivity.this.overridePendingTransition(com.mm.android.playmodule.R.anim.activity_right, com.mm.android.playmodule.R.anim.activity_left);
	}

	/**
	 * Uses android.sax listeners on one reused currentItem: each child listener overwrites a field
	 * when its id, title or htmlFile element ends, and the item end listener stores a copy, so a
	 * field absent from an item keeps the previous item's value. Without a function list every
	 * item is kept; otherwise ids -1 to -4 are always kept and any other id only if functionItems
	 * contains it. A parse failure is rethrown unchecked; a close failure is only logged.
	 */
	private List<HelpItem> parseDemosXml()
	{
		final List<HelpItem> items = new ArrayList<HelpItem>();
		final HelpItem currentItem = new HelpItem();
		final String[] functionItems = UIUtility.getFunctionItems(this);
		RootElement root = new RootElement("items");
		Element itemElement = root.getChild("item");
		itemElement.setEndElementListener(new EndElementListener(){
			@Override
			public void end() {
				if(functionItems != null){
					boolean flag = false;
					if(!currentItem.id.equals("-1") 
							&& !currentItem.id.equals("-2") 
							&& !currentItem.id.equals("-3") 
							&& !currentItem.id.equals("-4")){
						for(int i =0;i< functionItems.length;i++){
							if(functionItems[i].equals(currentItem.id)){
								flag = true;
								break;
							}
						}
					}else{
						flag = true;
					}
					if(!flag){
						return;
					}
				}
				// A copy is stored because currentItem is overwritten by the next item's elements.
				items.add(currentItem.copyObj());
			}
		});
		Element titleItem = itemElement.getChild("title");
		titleItem.setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				// The title text is resolved as a resource name in this app's package;
				// getIdentifier returns 0 when no such resource exists.
				int resId =getResources().getIdentifier(body, null, getPackageName());
				currentItem.titleID = resId;
			}});
		Element id = itemElement.getChild("id");
		id.setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				currentItem.id = body;
			}});
		Element htmlFile = itemElement.getChild("htmlFile");
		htmlFile.setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				currentItem.helpFileName = body;
			}});
		InputStream in = getResources().openRawResource(com.mm.android.playmodule.R.raw.help_listitems);
		try
		{
			Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				LogHelper.i("info", "close help_listitems failed", null);
			}
		}
		return items;
	}

	/**
	 * One help row: id string, string resource id for the title, and the HTML file name appended
	 * to the language folder.
	 */
	class HelpItem
	{
		public String id;
		public int titleID;
		public String helpFileName;
		public HelpItem copyObj(){
			HelpItem item =new HelpItem();
			item.id=id;
			item.titleID=titleID;
			item.helpFileName=helpFileName;
			return item;
		}
	}
	
	/**
	 * Row adapter over mData; each row shows the id and the resolved title, hides the icon and
	 * shows the arrow.
	 */
	private class MyAdapter extends ArrayAdapter<Object>{

		private LayoutInflater mInflater; 
		 private int mResouce;
		 class ViewHolder {
			 TextView deviceName;
			 TextView deviceId;
			 ImageView deviceImage;
			 ImageView deviceArrow;
			 View line;
		 }
		
		@Override
		public int getCount() {
			// The count comes from mData, so it follows the shared list after items are added or
			// removed.
			return mData.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 ViewHolder holder = null;  
			 // Views are inflated and looked up only for a new row and cached in a ViewHolder tag;
			 // recycled rows reuse the holder.
			 if(convertView == null){
				 holder = new ViewHolder();
				   convertView = mInflater.inflate(mResouce, null);
				   holder.deviceId = (TextView)convertView.findViewById(R.id.device_item_id);
				   holder.deviceName = (TextView)convertView.findViewById(R.id.device_item_desc);
				   holder.deviceImage = (ImageView) convertView. findViewById(R.id.device_icon);
				   holder.deviceArrow = (ImageView) convertView. findViewById(R.id.device_arrow);
				   holder.line =  convertView.findViewById(com.mm.logic.R.id.line);
				   convertView.setBackgroundResource(com.mm.android.playmodule.R.color.colour_title_background_n);
				   holder.deviceName.setTextColor(Color.WHITE);
				   convertView.setTag(holder);
			 }else{
				 holder = (ViewHolder)convertView.getTag();
			 }
			 // The divider line is hidden only on the last row; recycled rows must get it shown
			 // again, hence the else branch.
			 if(position == getCount()-1){
				 holder.line.setVisibility(View.GONE);
			 }else{
				 holder.line.setVisibility(View.VISIBLE);
			 }
			 String id = mData.get(position).id;
			 int nameResId = mData.get(position).titleID;
			 // titleID must be a valid string resource id here, since getString fails for an id
			 // with no resource.
			 String name = getString(nameResId);
			 holder.deviceId.setText(id);
			 holder.deviceName.setText(name);
			 holder.deviceImage.setVisibility(View.GONE);
			 holder.deviceArrow.setVisibility(View.VISIBLE);
			 return convertView;
		}
		
		  public MyAdapter(Context context, int textViewResourceId, List objects) {
			  super(context, textViewResourceId, objects);
			  mInflater = LayoutInflater.from(context);
			  mResouce = textViewResourceId;
		}

	}
	
}
