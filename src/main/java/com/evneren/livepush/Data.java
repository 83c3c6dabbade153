package com.evneren.livepush;

/**
 * One pending live from toBeLiveList.
 */
public class Data {
    public String title;
    public String imgUrl;
    /**
     * server is the push URL handed to the activity's setServer.
     */
    public String server;
    public int liveId;
}
