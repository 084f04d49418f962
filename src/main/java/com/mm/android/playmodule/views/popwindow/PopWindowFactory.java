/*
 * Builds the popups used by the preview screens, picking the layout and size for each
 * PopWindowType from pad mode, orientation and display size. createPopWindow dims the host window
 * to alpha 0.5 for every type except playback_time, then delegates to one private create method.
 * It attaches a dismiss listener that sets alpha back to 1.0 on the same LayoutParams object.
 * dimissAction resets the alpha on its own and also clears FLAG_DIM_BEHIND. The fav type needs the
 * presenter to be a PreviewPresenter, because it casts it to read the group list.
 */
package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.Group;

import java.util.List;

public class PopWindowFactory {
	public enum PopWindowType{
		delete, stream, fav, playback_time;
	}
	
	public BasePopWindow createPopWindow(final Activity context, PopWindowType type, boolean isPort, IBasePresenter presenter){
		BasePopWindow popWindow = null;
		
		// The params object is fetched once and captured by the dismiss listener, so the restore
		// step writes back the same attributes that were dimmed.
		final WindowManager.LayoutParams params = context.getWindow().getAttributes();
		if (type != PopWindowType.playback_time) {
			params.alpha = 0.5f;
			context.getWindow().setAttributes(params);
		}
		
		switch (type) {
		case playback_time:
			popWindow = createPlaybackTimePopWindow(context, isPort);
			break;
		case delete:
			popWindow = createDeletePopWindow(context);
			break;
		case stream:
			popWindow = createStreamPopWindow(context);
			break;
		case fav:
			popWindow = createFavPopWindow(context, isPort, presenter);
			break;

		default:
			break;
		}
		// The listener is attached for every type, including playback_time, which was never
		// dimmed. For that type, setting alpha to 1.0 simply reasserts full opacity.
		if (popWindow!=null) {
			// restore the window alpha when the popup closes
			popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					params.alpha = 1.0f;
					context.getWindow().setAttributes(params);
				}
			});
		}
		return popWindow;
	}
	/**
	 * Undoes dimming without a popup: it sets alpha to 1.0 and also clears FLAG_DIM_BEHIND, which
	 * the dismiss listener does not touch.
	 */
	public void dimissAction(final Activity context) {
		final WindowManager.LayoutParams params = context.getWindow().getAttributes();
		params.alpha = 1.0f;
		context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(params);
	}
	/**
	 * The delete popup spans the full display width, and its height wraps its content. In pad mode
	 * the left menu width is subtracted; for example, a 2048px display with a 400px menu yields
	 * 1648px.
	 */
	private BasePopWindow createDeletePopWindow(Activity context){
		BasePopWindow popWindow = null;
		View view = null;
		int width = 0;
		int height = 0;
		Display d = context.getWindowManager().getDefaultDisplay();
		width = d.getWidth();
		height = d.getHeight();
		if (ProviderManager.getDMSSCompatibleProvider().isPadMode()) {
			width = width - context.getResources().getDimensionPixelSize(com.mm.android.playmodule.R.dimen.left_menu_width);
		}

		view = LayoutInflater.from(context).inflate(R.layout.play_preview_delete_window, null);
		view.setFocusable(true);
		popWindow = new DeletePopWindow(view, width, WindowManager.LayoutParams.WRAP_CONTENT);
		return popWindow;
	}
	/**
	 * Phones get StreamSettingPopWindow at a fixed 300x120dp. Pad mode gets StreamPopWindow, which
	 * wraps its content and is the only branch whose view is made focusable.
	 */
	private BasePopWindow createStreamPopWindow(Activity context){
		BasePopWindow popWindow = null;
		View view = null;
		int width = 0;
		int height = 0;
		
		if (!ProviderManager.getDMSSCompatibleProvider().isPadMode()) {
			view = LayoutInflater.from(context).inflate(R.layout.play_preview_stream_setting, null);
			width = UIUtils.dip2px(context, 300);
			height = UIUtils.dip2px(context, 120);
			popWindow = new StreamSettingPopWindow(view, width, height);
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.play_preview_stream_pop, null);
			view.setFocusable(true);
			popWindow = new StreamPopWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		return popWindow;
	}
	
	/**
	 * Width is the shorter display side; for example, 1080x1920 gives 1080. A phone in landscape
	 * swaps in the horizontal layout, stretches the height to MATCH_PARENT and passes typeFlag 1
	 * to the adapter. Pad mode then overrides both dimensions: the width becomes the screen width
	 * minus the left menu, and the height comes from fav_pop_height.
	 */
	private BasePopWindow createFavPopWindow(Activity context, boolean isPort, IBasePresenter presenter){
		BasePopWindow popWindow = null;
		View view = null;
		int width = 0;
		int height = WindowManager.LayoutParams.WRAP_CONTENT;
		int typeFlag = 0;
		
		view = View.inflate(context, R.layout.play_preview_favorite, null);
		if (!isPort && !ProviderManager.getDMSSCompatibleProvider().isPadMode()) {
			view = View.inflate(context, R.layout.play_preview_favorite_hor, null);
			height = WindowManager.LayoutParams.MATCH_PARENT;
			typeFlag = 1;
		}
		view.setFocusable(true);
		Display d = context.getWindowManager().getDefaultDisplay();
		int screenWidth = d.getWidth();
		int screenHeigth = d.getHeight();
		width = screenWidth > screenHeigth ? screenHeigth : screenWidth;
		if (ProviderManager.getDMSSCompatibleProvider().isPadMode()) {
			width = screenWidth - context.getResources().getDimensionPixelSize(com.mm.android.playmodule.R.dimen.left_menu_width);
			height = context.getResources().getDimensionPixelSize(com.mm.android.playmodule.R.dimen.fav_pop_height);
		}
		// A presenter of any other type throws ClassCastException here. The group list is read
		// once at creation; later changes go through FavPopWindow.refresh.
		List<Group> groups = ((PreviewPresenter)presenter).getGroupList();
		popWindow = new FavPopWindow(context, groups, view, width, height, typeFlag);
		
		return popWindow;
	}

	/**
	 * Both dimensions wrap the inflated seek-time view, so its size comes entirely from the
	 * layout.
	 */
	private BasePopWindow createPlaybackTimePopWindow(Activity context, boolean isPort){
		BasePopWindow popWindow = null;
		View view = null;
		int width = 0;
		int height = 0;
		
		view = View.inflate(context, R.layout.play_cloud_playback_seek_time, null);
		width = WindowManager.LayoutParams.WRAP_CONTENT;
		height = WindowManager.LayoutParams.WRAP_CONTENT;
		popWindow = new PlaybackTimePopWindow(view, width, height);
		
		return popWindow;
		
	}

}
