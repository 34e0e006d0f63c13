/*
 * Bundles a Page with the ServerHotPoint records it holds; both stay null until set, and toString
 * then prints null for them.
 */
package com.evtatix.demo.entity;

import java.util.List;

public class ServerHotPointList {
    private Page page;
    private List<ServerHotPoint> list;
    public List<ServerHotPoint> getList() {
        return list;
    }
    public Page getPage() {
        return page;
    }
    public void setList(List<ServerHotPoint> list) {
        this.list = list;
    }
    public void setPage(Page page) {
        this.page = page;
    }

    @Override
    public String toString() {
        return "ServerHotPointList [page=" + page + ", list=" + list + "]";
    }
}
