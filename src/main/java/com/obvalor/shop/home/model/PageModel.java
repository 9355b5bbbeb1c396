/*
 * Holds the paging metadata that comes with a product list: the current and last page, the range
 * of items shown, the page size, the total count and the URLs of neighbouring pages. parseJSON
 * fills it from the top level of a response object, and ProductListModel calls it on the same
 * object it reads the product array from.
 */
package com.obvalor.shop.home.model;

import org.json.JSONObject;

public class PageModel {
    private int current_page;
    private int from;
    private int to;
    private int last_page;
    private String first_page_url;
    private String next_page_url;
    private String last_page_url;
    private String path;
    private int per_page;
    private String prev_page_url;
    /**
     * total is a long, while the page numbers and item positions are ints.
     */
    private long total;

    /**
     * Empty constructor used by parseJSON, which then sets each field through its setter.
     */
    public PageModel() {}

    public PageModel(int current_page, int from, int to, int last_page, String first_page_url, String next_page_url, String last_page_url, String path, int per_page, String prev_page_url, long total) {
        this.current_page = current_page;
        this.from = from;
        this.to = to;
        this.last_page = last_page;
        this.first_page_url = first_page_url;
        this.next_page_url = next_page_url;
        this.last_page_url = last_page_url;
        this.path = path;
        this.per_page = per_page;
        this.prev_page_url = prev_page_url;
        this.total = total;
    }

    /**
     * Missing keys do not throw. optInt and optLong give 0 and optString gives an empty string, so
     * a response without paging fields yields a model whose current_page and last_page are both 0.
     * Code that decides whether more pages exist by comparing these two must allow for that case.
     */
    public static PageModel parseJSON(JSONObject object) {
        PageModel model = new PageModel();

        model.setCurrent_page(object.optInt("current_page"));
        model.setFrom(object.optInt("from"));
        model.setTo(object.optInt("to"));
        model.setLast_page(object.optInt("last_page"));
        model.setFirst_page_url(object.optString("first_page_url"));
        // next_page_url and prev_page_url are read as plain strings, so an absent key gives an
        // empty string rather than null.
        model.setNext_page_url(object.optString("next_page_url"));
        model.setLast_page_url(object.optString("last_page_url"));
        model.setPath(object.optString("path"));
        model.setPer_page(object.optInt("per_page"));
        model.setPrev_page_url(object.optString("prev_page_url"));
        model.setTotal(object.optLong("total"));

        return model;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setTo(int to) {
        this.to = to;
    }

    public void setLast_page(int last_page) {
        this.last_page = last_page;
    }

    public void setFirst_page_url(String first_page_url) {
        this.first_page_url = first_page_url;
    }

    public void setNext_page_url(String next_page_url) {
        this.next_page_url = next_page_url;
    }

    public void setLast_page_url(String last_page_url) {
        this.last_page_url = last_page_url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPer_page(int per_page) {
        this.per_page = per_page;
    }

    public void setPrev_page_url(String prev_page_url) {
        this.prev_page_url = prev_page_url;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    public int getLast_page() {
        return last_page;
    }

    public String getFirst_page_url() {
        return first_page_url;
    }

    public String getNext_page_url() {
        return next_page_url;
    }

    public String getLast_page_url() {
        return last_page_url;
    }

    public String getPath() {
        return path;
    }

    public int getPer_page() {
        return per_page;
    }

    public String getPrev_page_url() {
        return prev_page_url;
    }

    public long getTotal() {
        return total;
    }
}
