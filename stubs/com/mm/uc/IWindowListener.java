// Stand-in for the legacy play SDK's window listener (com.mm.uc): what a play window reports to
// the app: taps on a window and on its buttons, play start, failure, time, end, and a recording
// stopped with its stream.
package com.mm.uc;

import com.mm.Api.Time;

public interface IWindowListener {
    enum ControlType {
        Control_Open, Control_Reflash, Control_Replay, Control_Lock
    }

    default void onControlClick(int nWinIndex, ControlType type) {
    }

    default void onWindowSelected(int nWinIndex) {
    }

    default boolean onWindowDBClick(int nWinIndex, int nType) {
        return false;
    }

    /** result: -1 when the stream failed; errType: the error the device or relay gave. */
    default void onPlayerResult(int winIndex, int result, int errType) {
    }

    default void onStreamPlayed(int winIndex) {
    }

    default void onPlayerTime(int winIndex, Time time) {
    }

    default void onPlayFinished(int winIndex) {
    }

    /** reason: 0 when the recording ended with its stream. */
    default void onRecordStop(int winIndex, int reason) {
    }
}
