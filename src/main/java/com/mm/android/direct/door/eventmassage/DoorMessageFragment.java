/*
 * Shows the stored door push messages in a list. It reloads them from DoorMessageManager on
 * resume, after each delete or read, and whenever DoorDataCenter reports a new push through
 * onReceive. One list instance is shared with MessageAdapter, so every refresh empties and refills
 * that list in place and then notifies the adapter. checkUI follows each refresh to switch between
 * the list and the empty view. A long press deletes one message after confirmation, the title
 * bar's right image clears all messages, a tap marks an unread non-call message as read, and the
 * push_config view opens DoorDevicePushActivity.
 */
package com.mm.android.direct.door.eventmassage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.commonmodule.c2dm.C2DMReciveListenter;
import com.mm.android.direct.commonmodule.c2dm.DoorDataCenter;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

import java.util.List;

public class DoorMessageFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		C2DMReciveListenter {
	// Data
	private List<DoorMessageBean> mMessageList;
	/**
	 * The adapter is built over mMessageList itself, not over a copy, so refreshList must clear
	 * and refill that list in place for the adapter to see new rows; reassigning mMessageList
	 * after getViewElement would leave the adapter on the old list.
	 */
	private MessageAdapter mAdapter;

	// View components
	private ListView mMaggageListView;
	/**
	 * checkUI shows this in place of the list whenever there are no messages.
	 */
	private View emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setRequestedOrientation(false);
		// Registers this fragment for onReceive callbacks; onDestroy undoes the registration by
		// passing null.
		DoorDataCenter.instance().setReciveListener(this);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View createView = inflater.inflate(R.layout.common_list, container,
				false);
		// initData must run before getViewElement, because getViewElement hands mMessageList to
		// the adapter; in the other order the adapter would receive null.
		initData();
		getViewElement(createView);
		return createView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads from storage on each resume and then updates which of the list and the empty
		// view is visible.
		refreshList();
		checkUI();
	}

	@Override
	public void onDestroy() {
		DoorDataCenter.instance().setReciveListener(null);
		super.onDestroy();
	}

	private void initData() {
		mMessageList = DoorMessageManager.instance().getMassages(
				getActivity());
	}

	private void getViewElement(View view) {
		// The fragment's own title layout is hidden, and the title bar found under the activity's
		// root view is reused instead.
		View mHeaderLayout = view.findViewById(R.id.title_layout);
		mHeaderLayout.setVisibility(View.GONE);

		View header = (View) UIUtility.getRootView(getActivity()).findViewById(
				com.mm.logic.R.id.title);

		// The right image becomes the clear-all button; its clicks arrive in onClick under
		// title_right_image.
		ImageView rightImage = (ImageView) header
				.findViewById(com.mm.android.playmodule.R.id.title_right_image);
		rightImage.setVisibility(View.VISIBLE);
		rightImage
				.setBackgroundResource(com.mm.android.playmodule.R.drawable.title_btn_clearall);
		rightImage.setOnClickListener(this);

		// Hides door_tag and shows the centered title with the event-list text.
		header.findViewById(R.id.door_tag).setVisibility(View.GONE);

		header.findViewById(R.id.title_center).setVisibility(View.VISIBLE);
		((TextView) header.findViewById(R.id.title_center))
				.setText(com.mm.android.playmodule.R.string.fun_event_list);

		emptyView = view.findViewById(R.id.empty_message_lv);
		mMaggageListView = (ListView) view.findViewById(R.id.list);
		mAdapter = new MessageAdapter(getActivity(), mMessageList);
		mMaggageListView.setAdapter(mAdapter);
		mMaggageListView.setOnItemClickListener(this);
		mMaggageListView.setOnItemLongClickListener(this);

		View btn_push_config = view.findViewById(R.id.push_config);
		btn_push_config.setVisibility(View.VISIBLE);
		btn_push_config.setOnClickListener(this);

	}

	/**
	 * Requires mMessageList to be non-null, which holds once initData has run in onCreateView.
	 */
	private void checkUI() {
		if (mMessageList.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			mMaggageListView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			mMaggageListView.setVisibility(View.VISIBLE);
		}
	}

	public void onClearAllClick() {
		// A missing or empty list shows a toast instead of opening a confirmation dialog.
		if ((mMessageList == null) || (mMessageList.size() == 0)) {
			showToast(com.mm.android.playmodule.R.string.push_no_data, 0);
		} else {
			new CommonAlertDialog.Builder(getActivity())
					.setMessage(
							com.mm.android.playmodule.R.string.common_msg_del_allpush_confirm)
					.setCancelable(false)
					.setPositiveButton(R.string.common_confirm,
							new CommonAlertDialog.OnClickListener() {
								public void onClick(CommonAlertDialog dialog,
										int id) {
									// Removes every stored message except the first and last
									// entries, then reloads so the list and empty view match
									// storage.
									DoorMessageManager.instance()
											.clearAllMessage(getActivity());
									refreshList();
									checkUI();
								}
							})
					.setNegativeButton(R.string.common_cancel,
							new CommonAlertDialog.OnClickListener() {
								public void onClick(CommonAlertDialog dialog,
										int which) {
									dialog.cancel();
								}
							}).show();
		}
	}

	private void refreshList() {
		// The list is cleared and refilled rather than replaced so that the adapter, which holds
		// this same list, sees the new contents when notified.
		mMessageList.clear();
		mMessageList.addAll(DoorMessageManager.instance().getMassages(
				getActivity()));
		mAdapter.notifyDataSetChanged();
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		final DoorMessageBean pressedMessage = mMessageList.get(position);
		new CommonAlertDialog.Builder(getActivity())
				.setMessage(com.mm.android.playmodule.R.string.common_msg_del_confirm)
				.setCancelable(false)
				.setPositiveButton(R.string.common_confirm,
						new CommonAlertDialog.OnClickListener() {
							public void onClick(CommonAlertDialog dialog,
									int id) {
								// pressedMessage is the row that was long-pressed, captured
								// before the dialog opened.
								DoorMessageManager.instance()
										.deleteMessageByKey(
												getActivity(),
												pressedMessage.mMessageKey);
								refreshList();
								checkUI();
							}
						})
				.setNegativeButton(R.string.common_cancel,
						new CommonAlertDialog.OnClickListener() {
							public void onClick(CommonAlertDialog dialog,
									int which) {
								dialog.cancel();
							}
						}).show();
		// Returning true consumes the long press, so onItemClick does not also fire for the same
		// touch.
		return true;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DoorMessageBean doorMessageBean = (DoorMessageBean)mMessageList.get(position);
		// Only unread non-call messages are marked as read on click
		if ("call".equals(doorMessageBean.mEventType) || doorMessageBean.mIsRead) {
			return;
		}
		// Only the in-memory bean is changed here; refreshList then rebuilds all beans from
		// storage, so the flag written by readMessageByKey is what the list finally shows.
		doorMessageBean.mIsRead = true;
		DoorMessageManager.instance()
				.readMessageByKey(getActivity(), doorMessageBean.mMessageKey);
		
		refreshList();
		checkUI();
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case com.mm.android.playmodule.R.id.title_right_image:
			onClearAllClick();
			break;
		// Opens push settings; nothing is reloaded here, because onResume reloads when this
		// fragment returns.
		case R.id.push_config:
			Intent intent = new Intent();
			intent.setClass(getActivity(), DoorDevicePushActivity.class);
			startActivity(intent);
			break;
		}
	}

	public void onReceive() {
		// Skips the reload while the fragment is hidden or before onCreateView has built the
		// adapter; onResume reloads when the fragment is shown again.
		if (!isVisible() || mAdapter == null) {
			return;
		}
		// List and view updates must happen on the UI thread, and onReceive may be called from
		// another thread.
		getActivity().runOnUiThread(new Runnable() {

			public void run() {
				refreshList();
				checkUI();
			}
		});
	}

	@Override
	public void handleMessage(Message msg) {
	}

	/**
	 * Renders rows straight from the shared list, so getCount always matches mMessageList.size().
	 */
	static class MessageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<DoorMessageBean> mData;

		public MessageAdapter(Context context, List<DoorMessageBean> data) {
			mInflater = LayoutInflater.from(context);
			mData = data;
		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Call rows use the call icon pair and all other event types use the alarm and news pair;
		 * within each pair mIsRead picks the icon.
		 */
		private static final int EVENT_ICON_ALARM = com.mm.android.playmodule.R.drawable.door_event_body_arm_n;

		private static final int EVENT_ICON_CALL = com.mm.android.playmodule.R.drawable.door_event_body_call_n;

		private static final int STATUE_ICON_READ = com.mm.android.playmodule.R.drawable.door_event_body_news_ok_n;

		private static final int STATUE_ICON_READ_NO = com.mm.android.playmodule.R.drawable.door_event_body_news_no_n;

		private static final int STATUE_ICON_CALL = com.mm.android.playmodule.R.drawable.door_event_body_call_ok_n;

		private static final int STATUE_ICON_CALL_NO = com.mm.android.playmodule.R.drawable.door_event_body_call_no_n;

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// New rows are inflated and their child lookups are cached in a ViewHolder stored as
			// the tag; recycled rows reuse that holder.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.door_massage_item,
						null);

				holder = new ViewHolder();
				holder.eventIcon = (ImageView) convertView
						.findViewById(R.id.event_icon);
				holder.statueIcon = (ImageView) convertView
						.findViewById(R.id.statue_icon);
				holder.deviceName = (TextView) convertView
						.findViewById(R.id.device_name);
				holder.eventType = (TextView) convertView
						.findViewById(R.id.event_type);
				holder.dateTime = (TextView) convertView
						.findViewById(com.mm.logic.R.id.time);
				holder.line = (View) convertView
						.findViewById(com.mm.logic.R.id.line);

				convertView.setTag(holder);
			} else {
				holder = (MessageAdapter.ViewHolder) convertView.getTag();
			}
			DoorMessageBean doorMassageBean = (DoorMessageBean) mData
					.get(position);
			holder.eventIcon.setVisibility(View.GONE);
			// Hides the divider under the last row only. Both branches set visibility because a
			// recycled view keeps its old state; with 3 rows, position 2 hides the line and
			// positions 0 and 1 show it.
			if (position == getCount() - 1) {
				holder.line.setVisibility(View.GONE);
			} else {
				holder.line.setVisibility(View.VISIBLE);
			}
			// Call rows show a fixed string, while other rows show the stored event type text as
			// it is.
			if ("call".equals(doorMassageBean.mEventType)) {
				holder.eventIcon.setBackgroundResource(EVENT_ICON_CALL);

				if (doorMassageBean.mIsRead) {
					holder.statueIcon.setBackgroundResource(STATUE_ICON_CALL);
				} else {
					holder.statueIcon.setBackgroundResource(STATUE_ICON_CALL_NO);
				}
				holder.eventType
						.setText(com.mm.android.playmodule.R.string.push_door_call);
			} else {
				holder.eventIcon.setBackgroundResource(EVENT_ICON_ALARM);
				if (doorMassageBean.mIsRead) {
					holder.statueIcon.setBackgroundResource(STATUE_ICON_READ);
				} else {
					holder.statueIcon.setBackgroundResource(STATUE_ICON_READ_NO);
				}
				holder.eventType.setText(doorMassageBean.mEventType);
			}
			holder.deviceName.setText(doorMassageBean.mDeviceName);
			holder.dateTime.setText(doorMassageBean.mDateTime);

			return convertView;
		}

		static class ViewHolder {
			ImageView eventIcon;
			ImageView statueIcon;
			TextView deviceName;
			TextView eventType;
			TextView dateTime;
			View line;
		}
	}
}
