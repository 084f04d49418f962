/*
 * Receives batch query results as handler messages and drives a paged search. Each non-empty batch
 * goes to update. A full batch, whose size equals maxItemCount, then triggers continueSearch,
 * while a short or empty batch, or a message with what 2, ends the search through searchEnd.
 */
package com.mm.android.playmodule.handler;

import android.os.Message;

import com.mm.android.usermodule.handler.LCBusinessHandler;

import java.util.List;

/**
 * Description 分批查询任务的处理器
 */

public abstract class QueryInBatchHandler<T> extends LCBusinessHandler {
    @Override
    public void handleBusiness(Message msg) {
        // A canceled handler drops every later message, so no hook runs after cancellation.
        if (isCanceled()) {
            return;
        }

        switch (msg.what) {
            case 1:
            case 3:
                List<T> queryResult = (List<T>) msg.obj;
                if (queryResult == null || queryResult.isEmpty()) {
                    searchEnd(-1);
                } else {
                    this.update(queryResult);
                    // With maxItemCount 20, a batch of 20 asks for the next page, while a batch of
                    // 7 ends the search with -1.
                    if (queryResult.size() == maxItemCount()) {
                        // 分页查询，并且没有查询完，需要继续查询
                        continueSearch(queryResult);
                    } else {
                        //查询完了
                        searchEnd(-1);
                    }
                }
                break;
            case 2:
                // For failure messages, arg1 carries the count passed to searchEnd.
                searchEnd(msg.arg1);
                break;
            default:
        }
    }

    public abstract void update(List<T> subList);

    public abstract void continueSearch(List<T> subList);

    public abstract void searchEnd(int count);

    public abstract int maxItemCount();
}
