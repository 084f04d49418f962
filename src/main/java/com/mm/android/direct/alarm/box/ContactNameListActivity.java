/*
 * Lists the receiver names of an alarm box's contact configuration and lets the user add one. The
 * names come from the static AlarmBoxHelper.stuMMS cache. On each resume a filled cache is shown
 * directly; otherwise a worker thread gets a login handle from LoginModule, calls
 * AlarmBoxHelper.getContacList and posts a message to the main-thread handler, which either
 * rebuilds the list or shows an error toast. The add button opens AddContactNameActivity, and a
 * RESULT_OK return reloads the list from the cache.
 */
package com.mm.android.direct.alarm.box;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.alarm.wired.activity.AddContactNameActivity;
import com.mm.android.direct.cspsslite.R;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.AlarmBoxDevice;
import com.mm.db.Device;

import java.util.ArrayList;

public class ContactNameListActivity extends Activity implements OnClickListener {
	private ListView contactList;
	private ArrayList<String> contactDataList;
	private TreeViewAdapter adapter;
	/**
	 * Request code that ties the add screen's result to onActivityResult.
	 */
	private final int REQUEST_ADD_CONTACTNAME = 111;
	/**
	 * Message codes for mHandler; an ERROR_TOAST message carries a string resource id in obj.
	 */
	private final int ERROR_TOAST = 123232;
	private final int UPDATE_CONTACT_LIST = 234343;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UPDATE_CONTACT_LIST:
					updateContactDataList();
					break;
				case ERROR_TOAST:
					int resId = (Integer) (msg.obj);
					Toast.makeText(ContactNameListActivity.this, resId, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_channel_list);
		// The shared cache may hold another box's contacts: this box's are read on the first resume.
		AlarmBoxHelper.stuMMS = null;
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including after returning from the add screen.
		initData();
	}

	private Device mDevice;

	public void initData() {
		mDevice = (AlarmBoxDevice) getIntent().getExtras().getSerializable("alarmBoxInfo");
		// A non-empty cache is shown directly. Otherwise the query runs on a worker thread and
		// reports back through mHandler.
		if (AlarmBoxHelper.stuMMS != null && AlarmBoxHelper.stuMMS.length > 0) {
			updateContactDataList();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					final LoginHandle loginHandle = LoginModule.instance().getLoginHandle(mDevice);
					if (AlarmBoxHelper.getContacList(loginHandle)) {
						Message msg = mHandler.obtainMessage();
						msg.what = UPDATE_CONTACT_LIST;
						mHandler.sendMessage(msg);
					} else {
						Message msg = mHandler.obtainMessage();
						msg.obj = R.string.getcontactlist_failed;
						msg.what = ERROR_TOAST;
						mHandler.sendMessage(msg);
					}
				}
			}).start();
		}
	}

	public void updateContactDataList() {
		// Only the first cache entry is read. With no entries or zero receivers, the list is left
		// unchanged.
		if (AlarmBoxHelper.stuMMS != null && AlarmBoxHelper.stuMMS.length > 0
				&& AlarmBoxHelper.stuMMS[0] != null && AlarmBoxHelper.stuMMS[0].dwReceiverNum > 0) {
			for (int i = 0; i < AlarmBoxHelper.stuMMS[0].dwReceiverNum; i++) {
				// trim drops leading and trailing characters up to U+0020, which includes NUL
				// bytes left in a fixed-size name buffer.
				String receiverName = new String(AlarmBoxHelper.stuMMS[0].SZReceiver[i]).trim();
				// Duplicates are skipped because this runs on every resume and after an add:
				// receivers A and B read twice still give two rows.
				if (!contactDataList.contains(receiverName)) {
					contactDataList.add(receiverName);
				}
			}
			// The adapter is attached here rather than in initView, so the list stays empty until
			// data arrives.
			adapter.setData(contactDataList);
			contactList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	public void initView() {
		initTitle();
		contactList = (ListView) findViewById(com.mm.android.playmodule.R.id.fav_list);
		contactDataList = new ArrayList<String>();
		// The adapter shares this list object, so names added in updateContactDataList show up
		// without copying.
		adapter = new TreeViewAdapter(this, contactDataList);
	}

	private void initTitle() {
		ImageView title_left =  (ImageView) findViewById(R.id.title_left_image);
		title_left.setBackgroundResource(R.drawable.title_manage_back_btn);
		title_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageView title_right = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
		title_right.setOnClickListener(this);
		title_right.setBackgroundResource(com.mm.android.playmodule.R.drawable.title_add_btn);
		title_right.setVisibility(View.VISIBLE);

		TextView title_center = (TextView) findViewById(R.id.title_center);
		title_center.setText(R.string.phone_number);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case com.mm.android.playmodule.R.id.title_right_image:
				Intent intent = new Intent(ContactNameListActivity.this, AddContactNameActivity.class);
				Bundle bundle = new Bundle();
				// mDevice is set in initData during resume, before any click can arrive.
				bundle.putSerializable("alarmBoxInfo", mDevice);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_ADD_CONTACTNAME);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_ADD_CONTACTNAME:
				// Android delivers this before onResume, so a RESULT_OK refresh runs here and
				// initData may refresh again afterwards; the duplicate check keeps the rows
				// unique.
				if (resultCode == Activity.RESULT_OK) {
					updateContactDataList();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Shows each name as a text row; null data counts as an empty list.
	 */
	private class TreeViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<String> data;

		class ViewHolder {
			TextView commonText;
			RelativeLayout commonRL;
		}

		public TreeViewAdapter(Context context, ArrayList<String> dataList) {
			this.mInflater = LayoutInflater.from(context);
			data = dataList;
		}

		public void setData(ArrayList<String> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data == null ? null : data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are inflated once and reused through the ViewHolder tag. The background color
			// is set only at inflation, since recycled rows keep it.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.common_list_text_item, null);
				viewHolder = new ViewHolder();
				viewHolder.commonText = (TextView) convertView.findViewById(R.id.common_text);
				viewHolder.commonRL = (RelativeLayout) convertView.findViewById(R.id.common_rl);
				viewHolder.commonRL.setBackgroundColor(getResources().getColor(com.mm.android.playmodule.R.color.colour_title_background_n));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (data != null) {
				viewHolder.commonText.setText(data.get(position));
			}
			return convertView;
		}
	}
}
