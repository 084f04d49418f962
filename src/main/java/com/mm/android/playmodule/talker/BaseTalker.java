package com.mm.android.playmodule.talker;

/**
 * A talk request, handed to the talk SDK as JSON (Gson of the talker): its kind and parameters.
 */
public abstract class BaseTalker {
    protected String className;

    protected BaseTalker(String className) {
        this.className = className;
    }
}
