/*
 * Builds the help menu list by SAX-parsing the raw XML resource help_listitems, whose item
 * elements hold title, id and htmlFile children. One mutable currentItem is filled by the child
 * listeners. When each item ends, copyObj's result is appended if the id passes the function
 * filter. Alarm, door and FAQ entries are appended afterwards, and ids -2, -3 and -4 are removed
 * when no cloud account is needed.
 */
package com.mm.android.direct.more.model;

import android.content.Context;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.more.entity.HelpListItem;
import com.mm.android.playmodule.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class HelpListModel implements IHelpListModel {
	private Context mContext;
	public HelpListModel(Context context){
		mContext = context;
	}
	public List<HelpListItem> getAdapterData(){
		final List<HelpListItem> items = new ArrayList<HelpListItem>();
		// Reused for every item element. A field that an item omits keeps the previous item's
		// value, which is why copyObj's result, not this object, goes into the list.
		final HelpListItem currentItem = new HelpListItem();
		final String[] functionItems = UIUtility.getFunctionItems(mContext);
		RootElement root = new RootElement("items");
		Element item = root.getChild("item");
		item.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				// A null functionItems keeps every item. Ids -1 to -4 are always kept. Any other
				// id is kept only if it appears in functionItems: with {"1","3"}, items 1 and 3
				// stay but 2 is dropped.
				boolean isFound = true;
				if (null != functionItems) {
					isFound = false;
					if(currentItem.getId().equals("-1") || currentItem.getId().equals("-2") || currentItem.getId().equals("-3") || currentItem.getId().equals("-4")){
						isFound = true;
					}else{
						for (int i = 0; i < functionItems.length; i++) {
							if (functionItems[i].equals(currentItem.getId())) {
								isFound = true;
								break;
							}
						}
					}
				}
				if (!isFound) {
					return;
				}
				items.add(currentItem.copyObj());
			}
		});
		
		item.getChild("title").setEndTextElementListener(new EndTextElementListener() {         
			@Override         
			public void end(String title) {
				// With a null type, title must name the full resource, such as "string/name".
				// getIdentifier returns 0 when nothing matches.
				int titleID = mContext.getResources().getIdentifier(title, null, mContext.getPackageName());
		        currentItem.setTitleID(titleID);         
			}     
		});
		
		item.getChild("id").setEndTextElementListener(new EndTextElementListener() {         
			@Override         
			public void end(String id) {             
				currentItem.setId(id);         
			}     
		});
		
		item.getChild("htmlFile").setEndTextElementListener(new EndTextElementListener() {         
			@Override         
			public void end(String htmlFile) {             
				currentItem.setHelpFileName(htmlFile);         
			}     
		}); 
		// Any parse or read failure is rethrown unchecked, so callers never receive a partial
		// list. The stream is still closed in finally.
		InputStream is = null;
		try {
			is = mContext.getResources().openRawResource(R.raw.help_listitems);
			Xml.parse(is, Xml.Encoding.UTF_8, root.getContentHandler());
	    } catch (Exception e) {
	    	throw new RuntimeException(e);
	    } finally {
	    	if (is != null) {
	    		try {
	    			is.close();
	    		} catch (IOException ignored) {
	    		}
	    	}
	    }
		
		// These fixed entries bypass the function filter. Alarm ("9") is added before door ("8").
		if(OEMMoudle.instance().isEnableDoorAlarm()){
			HelpListItem doorItem = new HelpListItem();
			doorItem.setId("8");
			doorItem.setTitleID(com.mm.android.direct.cspsslite.R.string.mian_menu_door);
			doorItem.setHelpFileName("help_Door.html");
			
			HelpListItem alarmItem = new HelpListItem();
			alarmItem.setId("9");
			alarmItem.setTitleID(R.string.fun_alarm_box);
			alarmItem.setHelpFileName("help_Alarm.html");
			
			items.add(alarmItem);
			items.add(doorItem);
		}
		
		HelpListItem faqItem = new HelpListItem();
		faqItem.setId("10");
		faqItem.setTitleID(R.string.faq_text);
		faqItem.setHelpFileName("help_FAQ.html");
		items.add(faqItem);
		
		// Matches are collected first and then removed in one removeAll, because removing from
		// items inside its own for-each loop would throw ConcurrentModificationException.
		if (!OEMMoudle.instance().isNeedCloudAccount()) {
			List<HelpListItem> list = new ArrayList<>();
			for (HelpListItem helpListItem : items) {
				if (helpListItem.getId().equals("-2") || helpListItem.getId().equals("-3")
						|| helpListItem.getId().equals("-4")) {
					list.add(helpListItem);
				}
			}

			items.removeAll(list);
		}

		return items;
	}
}
