package com.mm.buss.commonmodule.talk;

/**
 * What a started talk gives back with its result besides the code; the door preview reads
 * nothing from it.
 */
public class TalkOutParam {
}
