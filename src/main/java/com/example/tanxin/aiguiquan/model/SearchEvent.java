package com.example.tanxin.aiguiquan.model;

/**
 * EventBus event of the search screen: city id, search text and the current tab.
 */
public class SearchEvent {

    public String cityid;
    public String content;
    public int position;

    public SearchEvent(String cityid, String content, int position) {
        this.cityid = cityid;
        this.content = content;
        this.position = position;
    }
}
