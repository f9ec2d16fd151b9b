/*
 * Operations on the user's tone library: server and local-database queries, deleting a tone,
 * setting, editing and deleting tone settings, and clearing cached data and new-comment marks.
 */
package com.quaronia.mtn.logic.myrbt;

import com.dordatix.rbt.rbtmanager.api.model.QueryRbtResp;
import com.dordatix.rbt.rbtmanager.api.model.RbtContent;
import com.dordatix.rbt.rbtmanager.api.model.RbtSettoneReq;

public interface IUMyRBTLogic {

    void queryMyRBTFromServer();

    void queryMyRBTFromDB();

    void delPersonerRBT(RbtContent rbtContent);

    QueryRbtResp queryMyLibFromDB();

    void setTone(RbtSettoneReq tone, boolean isDefault);

    void deleteSetTone(String setId);

    void editTone(RbtSettoneReq tone);

    void clearCache();

    void clearNewComment(String ccode);
}
