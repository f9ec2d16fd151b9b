/*
 * Maps ringback-tone records between the store's transfer models and the list-row model that the
 * online mall lists display. The two static convertByContent overloads build a row from a
 * SearchRbtContent or an RbtContent. convertToContent turns a row back into a SearchRbtContent
 * when a store action such as buy or share needs one. Only the inherited play-info fields move in
 * each direction. Of the fields declared here, only newComments is touched by these conversions.
 */
package com.quaronia.mtn.ui.activity.onlinemall;

import com.dordatix.rbt.rbtmanager.api.model.RbtContent;
import com.dordatix.rbt.rbtstore.api.model.SearchRbtContent;
import com.quaronia.mtn.logic.player.RbtPlayInfo;

public class ListViewItemModel extends RbtPlayInfo {

    public String startTime;

    public String endTime;

    public String setId;

    public int timeType;

    /**
     * Filled only by the RbtContent overload of convertByContent; rows built from a
     * SearchRbtContent keep the default 0.
     */
    public int newComments;

    /**
     * Copies the eleven shared fields into a new SearchRbtContent. newComments, the time fields
     * and setId are not carried, so a row converted from an RbtContent and back loses its comment
     * count.
     */
    public SearchRbtContent convertToContent() {
        SearchRbtContent searchRbtContent = new SearchRbtContent();
        searchRbtContent.name = getName();
        searchRbtContent.ccode = getPrimaryKey();
        searchRbtContent.singer = getSinger();
        searchRbtContent.valid = getValid();
        searchRbtContent.price = getPrice();
        searchRbtContent.photourl = getPhotoUrl();
        searchRbtContent.preurl = getRemoteUrl();
        searchRbtContent.shortcode = getShortcode();
        searchRbtContent.averagestar = getAverageStar();
        searchRbtContent.spname = getProvider();
        searchRbtContent.period = getPeriod();
        return searchRbtContent;
    }

    public static ListViewItemModel convertByContent(SearchRbtContent searchRbtContent) {
        ListViewItemModel listViewItemModel = new ListViewItemModel();
        listViewItemModel.setName(searchRbtContent.name);
        listViewItemModel.setPrimaryKey(searchRbtContent.ccode);
        listViewItemModel.setSinger(searchRbtContent.singer);
        listViewItemModel.setValid(searchRbtContent.valid);
        listViewItemModel.setPrice(searchRbtContent.price);
        listViewItemModel.setPhotoUrl(searchRbtContent.photourl);
        listViewItemModel.setProvider(searchRbtContent.spname);
        listViewItemModel.setRemoteUrl(searchRbtContent.preurl);
        listViewItemModel.setShortcode(searchRbtContent.shortcode);
        listViewItemModel.setAverageStar(searchRbtContent.averagestar);
        listViewItemModel.setPeriod(searchRbtContent.period);
        return listViewItemModel;
    }

    /**
     * Same mapping as the SearchRbtContent overload, plus newcomments, which only this source type
     * supplies.
     */
    public static ListViewItemModel convertByContent(RbtContent rbtContent) {
        ListViewItemModel listViewItemModel = new ListViewItemModel();
        listViewItemModel.setName(rbtContent.name);
        listViewItemModel.setPrimaryKey(rbtContent.ccode);
        listViewItemModel.setSinger(rbtContent.singer);
        listViewItemModel.setValid(rbtContent.valid);
        listViewItemModel.setPrice(rbtContent.price);
        listViewItemModel.setPhotoUrl(rbtContent.photourl);
        listViewItemModel.setProvider(rbtContent.spname);
        listViewItemModel.setRemoteUrl(rbtContent.preurl);
        listViewItemModel.setShortcode(rbtContent.shortcode);
        listViewItemModel.setAverageStar(rbtContent.averagestar);
        listViewItemModel.setPeriod(rbtContent.period);
        listViewItemModel.newComments = rbtContent.newcomments;
        return listViewItemModel;
    }
}
