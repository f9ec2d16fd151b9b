/*
 * Binds one comment element of a query-comments XML response, tolerating unknown and missing child
 * elements, and turns its fourteen-digit date text into a Date on demand. The parsed value is
 * cached per instance, and isNewComment picks whether the text is read in the device's default
 * time zone or in GMT+01.
 */
package com.velretro.rbt.rbtmanager.api.model;

import com.huawei.ambp.ability.log.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Comment info for use.
 */
@Root(strict = false)
public class CommentInfo {

    private static final String TAG = "CommentInfo";

    @Element(name = "uid", required = false)
    public String uid;

    @Element(name = "nickname", required = false)
    public String nickname;

    @Element(name = "comment", required = false)
    public String comment;

    @Element(name = "userphotourl", required = false)
    public String userphotourl;

    @Element(name = "date", required = false)
    public String date;

    /**
     * Lazily filled cache for getCommentDate; it stays null until a parse succeeds or
     * setCommentDate is called.
     */
    private Date commentDate;

    /**
     * Both formatters are static, so every CommentInfo shares them; they use the same pattern and
     * differ only in the time zone applied before parsing.
     */
    private static DateFormat currentTimeZoneFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    private static DateFormat ngrTimeZoneFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    private static TimeZone ngrTimezone = TimeZone.getTimeZone("GMT+01");

    public boolean isNewComment;

    /**
     * Returns null whenever date is null, even if a Date was set earlier. Otherwise the first
     * successful parse is kept, and later changes to date or isNewComment do not re-parse it.
     */
    public Date getCommentDate() {
        if (date == null) {
            return null;
        }

        if (commentDate == null) {
            try {
                if (isNewComment) {
                    commentDate = currentTimeZoneFormat.parse(date);
                } else {
                    // The GMT+01 zone is set on each call before parsing, so a text such as
                    // fourteen digits ending in 120000 means noon in GMT+01 rather than local
                    // noon.
                    ngrTimeZoneFormat.setTimeZone(ngrTimezone);
                    commentDate = ngrTimeZoneFormat.parse(date);
                }
            } catch (ParseException e) {
                // After a parse error commentDate stays null, so the next call tries to parse
                // again and returns null if it fails again.
                Logger.e(TAG, "Parse updatetime error" + e.getStackTrace());
            }
        }
        return commentDate;
    }

    /**
     * A Date set here is returned without parsing, but only while date is non-null.
     */
    public void setCommentDate(Date commentDate) {
        this.commentDate = commentDate;
    }
}
