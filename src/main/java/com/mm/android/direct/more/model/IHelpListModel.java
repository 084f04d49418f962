package com.mm.android.direct.more.model;

import com.mm.android.direct.more.entity.HelpListItem;

import java.util.List;

/**
 * Builds the help topics shown in the help list.
 */
public interface IHelpListModel {
    List<HelpListItem> getAdapterData();
}
