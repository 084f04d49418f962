/*
 * One callback that takes a channel with a begin and end date.
 */
package com.mm.android.direct.cctv.playbackinterface;

import com.mm.db.Channel;

import java.util.Date;

public interface IOpenChannel
{
	
    public void openChannel(Channel channel,Date beginDate, Date endDate);
}
