/*
 * Extends the preview contract for the main preview screen with groups, alarm output, favourites
 * and memory play.
 */
package com.mm.android.playmodule.mvp.constract;

import com.mm.db.Group;

import java.util.List;

public class PreviewConstract {
    public interface View extends BasePreviewConstract.View  {

        void showGroupAdd(int channelId);

        void showAlarmOutView(int realChannelId, boolean available);

        void updateAlarmOutState(boolean isOpen);

        void showMemoryDialog();

        void goAlarmboxPartPage();

        void setPageTips();

        void updateMemeoryBtn(boolean available);
    }

    public interface Presenter extends BasePreviewConstract.Presenter {

        void memorySwitchAction();

        /**
         * Groups are fetched by int id, and addChannel2Group adds a channel to a group by that
         * same id.
         */
        Group getGroup(int groupId);

        List<Group> getGroupList();

        void addChannel2Group(int groupId);

        void addGroupAction();

        void alarmOutAction();

        void favAction();

        boolean hasMemoryChannel();

        void memoryPlay();

        void saveAllPlayer(boolean pagerChanged);

        void saveAndcloseAll();

    }
}
